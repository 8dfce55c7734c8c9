/*
 * Static helpers for the I/O code: stack trace to text, a null-or-empty test, splitting a list
 * into fixed-size groups, and closing a stream with success reported as a boolean. They share no
 * state.
 */
package com.quamedex.carassistant.car.io.common;

import java.io.Closeable;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * @Title 公共工具类
 */

public class CommonUtils {
    /**
     * 异常转化为字符
     * @param e 异常
     * @return 字符
     */
    public static String stackTraceToString(Exception e) {
        // printStackTrace, cause chain included, is sent into an in-memory buffer instead of
        // standard error.
        StringWriter errors = new StringWriter();
        e.printStackTrace(new PrintWriter(errors));
        return errors.toString();
    }

    /**
     * 判断字符串是否为空
     * @param str 字符串
     * @return 为空返回TRUE，否则返回FALSE
     */
    public static boolean isNullOrEmpty(String str) {
        // Only null and "" count as empty; a string of spaces does not.
        return str == null || "".equals(str);
    }

    /**
     * 集合切分
     * @param list 集合
     * @param groupSize 每组大小
     * @return 切分结果
     */
    public static <T> List<List<T>> partition(List<T> list, int groupSize) {
        // Null or empty input, or a group size below one, gives null, not an empty list.
        if (list == null || list.size() == 0 || groupSize < 1) {
            return null;
        }

        List<List<T>> groupList = new ArrayList<>();
        // A list that fits in one group is returned itself as that group; the groups from subList
        // below are views backed by the source list.
        if (list.size() <= groupSize) {
            groupList.add(list);
        } else {
            // The group count is size over groupSize rounded up: 10 and 3 give 3 remainder 1, so 4
            // groups, [0,3), [3,6), [6,9), [9,10).
            int sum = list.size() / groupSize;
            if (list.size() % groupSize != 0) {
                sum++;
            }
            for (int index = 0; index < sum; index++) {
                int fromIndex = index * groupSize;
                int toIndex = index < sum - 1 ? (index + 1) * groupSize : list.size();
                groupList.add(list.subList(fromIndex, toIndex));
            }
        }
        return groupList;
    }

    /**
     * 关闭数据流
     * @param closeable 数据流
     * @return 关闭成功返回TRUE,否则返回FALSE
     */
    public static boolean closeQuietly(Closeable closeable) {
        boolean result;
        try {
            // Null counts as success; only IOException is caught, so other exceptions propagate.
            if (closeable != null) {
                closeable.close();
                result = true;
            } else {
                result = true;
            }
        } catch (IOException ex) {
            ex.printStackTrace();
            result = false;
        }
        return result;
    }
}
