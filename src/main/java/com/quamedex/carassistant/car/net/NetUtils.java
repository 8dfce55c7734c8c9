/*
 * Static helpers: a check for any connected network and an MD5 hex digest of a string.
 */
package com.quamedex.carassistant.car.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class NetUtils {
    /**
     * 检查网络是否可用
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo[] infos = cm.getAllNetworkInfo();
            if (infos != null) {
                for (int i = 0; i < infos.length; i++) {
                    if (infos[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Returns 32 lowercase hex digits of the MD5 of the string's bytes; the final return is
     * reached only when MD5 is unavailable.
     */
    public static String md5(String source) {
        try {
            //获取md5加密对象
            MessageDigest instance = MessageDigest.getInstance("MD5");
            //获取字节数组
            byte[] digest = instance.digest(source.getBytes());
            //转换为字符串
            BigInteger bigInteger = new BigInteger(1, digest);
            //转换成16进制
            StringBuilder stringBuilder = new StringBuilder(bigInteger.toString(16));
            // BigInteger drops leading zero digits, so "0"s are put back in front up to 32 digits.
            // For example, "abc" becomes 29 "0"s and "abc".
            String res = stringBuilder.toString();
            // 前补 0 至 32 位
            return String.format("%32s", res).replace(' ', '0');
        } catch (NoSuchAlgorithmException e) {
        }
        return "";
    }
}
