package app.common.util;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {
    public static String md5(String str) {

        try {

            MessageDigest md = MessageDigest.getInstance("MD5");
            // Signum 1 keeps the digest non-negative. The hex form drops leading zero digits, and
            // an odd length gets one "0" prepended. If MD5 is unavailable, the input is returned
            // unchanged.
            BigInteger bigInteger = new BigInteger(1, md.digest(str.getBytes()));
            str = bigInteger.toString(16);
            if (str.length() % 2 != 0){
                str = "0" + str;
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return str;
    }
}
