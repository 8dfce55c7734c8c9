/*
 * Stores records of type T as text, one line each, in a file. saveData appends, loadData reads up
 * to a limit, and deleteData or expiry cleanup rewrite the file without the dropped lines.
 * Subclasses supply the line format (toLine/parseLine), the validity test, the path, the size cap
 * and whether to clean before saving. The public save, load and delete paths hold one per-instance
 * lock. A rewrite streams the kept lines into a temporary file in 64K-character chunks and then
 * replaces the original.
 */
package com.quamedex.carassistant.car.base;

import android.text.TextUtils;

import app.util.LogUtils;
import app.util.PrefsUtils;

import com.quamedex.carassistant.car.app.AppApplication;
import com.quamedex.carassistant.car.io.common.CommonUtils;
import com.quamedex.carassistant.car.net.NetUtils;
import com.quamedex.carassistant.car.util.FileUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;

/**
 * 本类主要目的是对数据存储进行统一的管理 用法:将不同的数据按照行的形式存放到一个特定的文件里面. 读取时只读取特定数量的数据
 */
public abstract class FileDataManager<T> {

    /**
     * Serializes the read-modify-write sequences of this instance so that a save cannot interleave
     * with a rewrite. Two instances on the same path do not share it.
     */
    private final Object lock = new Object();

    /**
     * 持久化数据到文件，文件存在追加，不存在新建
     *
     * @Param datas 待持久化的数据
     */
    public void saveData(List<T> datas) {
        // Delegates with getFilePath(), as the one-argument loadData and deleteData do.
        saveData(datas, getFilePath());
    }

    //采用比较简单的方式实现缓存到本地的数据，采用分割符来区分记录
    public void saveData(List<T> datas, String filePath) {
        // A null or empty path makes the call a no-op, so nothing is trimmed, cleaned or written.
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        synchronized (lock) {
            // The size check runs before anything is appended. An oversized file is deleted whole,
            // so all stored records are discarded and the new batch starts a fresh file.
            trimOversizedFile(filePath);
            //进行过期数据清理
            if (shouldCleanBeforeSave()) {
                // Cleanup always targets getFilePath(), not the filePath argument, so a save to
                // another path cleans the default file.
                cleanExpiredData();
            }
            long currentTimeMillis = System.currentTimeMillis();
            if (datas != null && datas.size() > 0) {
                LogUtils.debug("BaseDataManager", "saveData :" + datas);
                int size = datas.size();
                StringBuilder sb = new StringBuilder();
                // Records are joined with "\n" and no trailing newline; for example, two records
                // give "a\nb".
                for (int i = 0; i < size; i++) {
                    T data = datas.get(i);
                    sb.append(toLine(data));
                    if (i < size - 1) {
                        sb.append("\n");
                    }
                }
                // The third argument true appends to an existing file or creates it.
                FileUtils.writeFile(filePath, sb.toString(), true);
            }
            LogUtils.debug("BaseDataManager", "saveData handle time=" + (System.currentTimeMillis() - currentTimeMillis));
        }
    }

    /**
     * 清理过期的离线数据,当数据不生效或者过期之后，将其删除，避免不必要的存储空间耗用
     */
    protected void cleanExpiredData() {
        deleteExpiredData(getFilePath());
    }

    /**
     * Drops the entire file, not just old lines, once its length exceeds getMaxFileSize(). A
     * length exactly equal to the cap is kept.
     */
    protected void trimOversizedFile(String filePath) {
        if (!TextUtils.isEmpty(filePath)) {
            long fileLength = FileUtils.getFileLength(filePath);
            LogUtils.info("BaseDataManager", "deleteBigData fileSize = " + fileLength);
            if (fileLength > getMaxFileSize()) {
                FileUtils.deleteFile(filePath);
            }
        }
    }

    /**
     * Rewrites the file keeping only the lines whose parsed record passes isValid, at most once
     * per 24 hours per path. Preferences track the time under the MD5 of the path.
     */
    protected void deleteExpiredData(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        //1天内最多执行一次
        String md5 = NetUtils.md5(path);
        long preTime = PrefsUtils.getLong(AppApplication.instance, md5, 0);
        long nowTime = System.currentTimeMillis();
        // 86400000 ms is 24 hours. Because of the absolute value, a stored time up to a day in the
        // future also skips the run.
        if (Math.abs(nowTime - preTime) < 86400000) {
            LogUtils.info("BaseDataManager", "deleteExpiredData time not support");
            return;
        }
        // A missing file returns before the timestamp is stored, so the next call tries again.
        if (!FileUtils.fileExists(path)) {
            LogUtils.info("BaseDataManager", "deleteExpiredData handle time=" + (System.currentTimeMillis() - nowTime));
            return;
        }
        // The timestamp is stored before the scan, so a scan that throws still blocks further
        // attempts for 24 hours.
        PrefsUtils.putLong(AppApplication.instance, md5, nowTime);
        //开始检验文件数据
        FileReader fileReader = null;
        BufferedReader br = null;
        try {
            fileReader = new FileReader(new File(path));
            br = new BufferedReader(fileReader);
            StringBuilder sb = new StringBuilder();
            String line;
            String tempFilePath = path + ".extemp";
            while ((line = br.readLine()) != null) {
                T parseData = parseLine(line);
                // Unlike loadData, no null check comes before isValid, so implementations must
                // accept a null returned by parseLine.
                boolean isValid = isValid(parseData);
                if (isValid) {
                    LogUtils.debug("BaseDataManager", "deleteExpiredData %s", line);
                    sb.append(line).append("\n");
                    // Kept lines are flushed to the temp file every 65536 characters so that a
                    // large file is never held whole in memory.
                    if (sb.length() >= 65536) {
                        FileUtils.writeFile(tempFilePath, sb.toString(), true);
                        sb.delete(0, sb.length());
                    }
                }
            }
            // The temp file exists only if a flush happened, that is, when the kept data reached
            // 64K characters. Smaller results are written straight over the original instead.
            if (FileUtils.fileExists(tempFilePath)) {
                //临时文件存在时,先将剩余数据写入临时文件,然后删除源文件,再将临时文件重命名为源文件
                if (sb.length() > 0) {
                    FileUtils.writeFile(tempFilePath, sb.toString(), true);
                    sb.delete(0, sb.length());
                }
                FileUtils.deleteFile(path);
                File newFile = new File(path);
                File oldFile = new File(tempFilePath);
                oldFile.renameTo(newFile);
            } else {
                // false overwrites the file. When no line is valid, the empty string leaves an
                // empty file.
                FileUtils.writeFile(path, sb.toString(), false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            CommonUtils.closeQuietly(fileReader);
            CommonUtils.closeQuietly(br);
        }
        LogUtils.info("BaseDataManager", "deleteExpiredData handle time=" + (System.currentTimeMillis() - nowTime));
    }

    public List<T> loadData(int limit) {
        return loadData(limit, getFilePath());
    }

    //采用最简单的readLine方式来解析数据
    public List<T> loadData(int limit, String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            // Returns null for an empty path or a missing file. Otherwise it returns a list,
            // possibly empty.
            return null;
        }
        synchronized (lock) {
            if (!FileUtils.fileExists(filePath)) {
                return null;
            }
            long startTime = System.currentTimeMillis();
            // Duplicates are detected by exact line text, not by the parsed records, so two lines
            // that differ only in formatting both count.
            List<String> sameLines = new ArrayList<>();//记录已读取的行，用于去重
            int count = 0;
            List<T> list = new ArrayList<>();
            FileReader fileReader = null;
            BufferedReader br = null;
            try {
                fileReader = new FileReader(new File(filePath));
                br = new BufferedReader(fileReader);
                String line;
                while ((line = br.readLine()) != null) {
                    T data = parseLine(line);
                    // For example, with limit 3 the lines a, a, b, invalid, c yield a, b, c. The
                    // second a is skipped as a duplicate and the invalid line is skipped by
                    // isValid.
                    if (data != null && isValid(data) && !sameLines.contains(line)) {//当数据不为null时，才插入到列表中
                        sameLines.add(line);
                        list.add(data);
                        count++;
                    }
                    // The test runs after each line, so a limit of 0 or less still admits the
                    // first line if it is valid and then stops.
                    if (count >= limit) {
                        break;
                    }
                }
                LogUtils.info("BaseDataManager", "readData count=" + count);
            } catch (Exception e) {
                // On a read error the records parsed so far are still returned.
                e.printStackTrace();
            } finally {
                CommonUtils.closeQuietly(fileReader);
                CommonUtils.closeQuietly(br);
            }
            sameLines.clear();
            LogUtils.info("BaseDataManager", "readData handle time=" + (System.currentTimeMillis() - startTime));
            return list;
        }
    }

    public void deleteData(List<T> list) {
        deleteData(list, getFilePath());
    }

    //通过判断是否包含的方式来创建新的文件,再将旧文件删除
    public void deleteData(List<T> list, String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        synchronized (lock) {
            // A null or empty list is a no-op and the file is not touched.
            if (list == null || list.size() <= 0) {
                return;
            }
            long startTime = System.currentTimeMillis();
            //首先判断文件是否存在
            if (!FileUtils.fileExists(filePath)) {
                LogUtils.info("BaseDataManager", "deleteGpsData handle time=" + (System.currentTimeMillis() - startTime));
                return;
            }
            // Matching compares stored lines with toLine output, so toLine must produce the same
            // text for a record that saveData wrote.
            List<String> writeLines = new ArrayList<>();
            for (T gpsData : list) {
                String line = toLine(gpsData);
                LogUtils.debug("BaseDataManager", "want delete data %s", line);
                writeLines.add(line);
            }
            StringBuilder sb = new StringBuilder();
            FileReader fileReader = null;
            BufferedReader br = null;
            int wirteCount = 0;
            try {
                fileReader = new FileReader(new File(filePath));
                br = new BufferedReader(fileReader);
                String line;
                String tempFilePath = filePath + ".temp";
                while ((line = br.readLine()) != null) {
                    // Invalid lines are dropped here as well, so every delete also removes expired
                    // records, independent of the daily limit in deleteExpiredData.
                    boolean isValid = isValid(parseLine(line));
                    // Every copy of a matching line is removed, not only the first.
                    boolean isPresent = writeLines.contains(line);
                    if (isValid && !isPresent) {
                        sb.append(line).append("\n");
                        if (sb.length() >= 65536) {//64k
                            FileUtils.writeFile(tempFilePath, sb.toString(), true);
                            sb.delete(0, sb.length());
                        }
                        wirteCount++;
                    }
                }
                if (FileUtils.fileExists(tempFilePath)) {
                    //临时文件存在时,先将剩余数据写入临时文件,然后删除源文件,再将临时文件重命名为源文件
                    LogUtils.debug("BaseDataManager", "临时文件存在");
                    if (sb.length() > 0) {
                        FileUtils.writeFile(tempFilePath, sb.toString(), true);
                        sb.delete(0, sb.length());
                    }
                    boolean isSuccess = FileUtils.deleteFile(filePath);
                    LogUtils.debug("BaseDataManager", "删除无效数据及已经上传成功的数据 %s", isSuccess);
                    File newFile = new File(filePath);
                    File oldFile = new File(tempFilePath);
                    oldFile.renameTo(newFile);
                } else {
                    LogUtils.debug("BaseDataManager", "没有存放数据到临时文件 %s", sb.toString());
                    // Without a flush the kept lines overwrite the file directly. If nothing
                    // remains, the file is left empty.
                    FileUtils.writeFile(filePath, sb.toString(), false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                CommonUtils.closeQuietly(fileReader);
                CommonUtils.closeQuietly(br);
            }
            LogUtils.info("BaseDataManager", "deleteData wirte number=" + wirteCount);
            LogUtils.info("BaseDataManager", "deleteGpsData handle time=" + (System.currentTimeMillis() - startTime));
        }
    }

    //将一行数据解析成对象
    public abstract T parseLine(String line);

    //验证数据是否可用
    public abstract boolean isValid(T data);

    //将将数据转成行
    public abstract String toLine(T data);

    //获取存放数据的文件路径
    public abstract String getFilePath();

    //获取最大的存储文件大小
    protected abstract long getMaxFileSize();

    //当数据存储之前，是否要进行过期数据清理
    protected abstract boolean shouldCleanBeforeSave();
}
