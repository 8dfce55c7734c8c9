package app.common.util;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {
    public static String md5(String str) {

        try {

            MessageDigest md = MessageDigest.getInstance("MD5");
            // Signum 1 keeps the digest non-negative. The hex form drops leading zero digits, so
            // they are prepended again up to the 32 digits of the digest. If MD5 is unavailable,
            // the input is returned unchanged.
            BigInteger bigInteger = new BigInteger(1, md.digest(str.getBytes()));
            str = bigInteger.toString(16);
            while (str.length() < 32){
                str = "0" + str;
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return str;
    }
}
