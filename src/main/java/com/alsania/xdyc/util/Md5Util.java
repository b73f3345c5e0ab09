package com.alsania.xdyc.util;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * md5加密工具类
 */
public class Md5Util {
    public static String md5(String text){
        return digest(text,"MD5");
    }

    private static String digest(String plainText, String digestType) {
        String result = null;
        try {
            MessageDigest md = MessageDigest.getInstance(digestType);
            md.update(plainText.getBytes());

            // BigInteger drops leading zeros, so the hex is padded back to two characters per
            // digest byte (32 for MD5). The input bytes use the default charset.
            BigInteger bi = new BigInteger(1, md.digest());//将摘要字节数组转换为正的BigInteger
            result = String.format("%0" + md.getDigestLength() * 2 + "x", bi);          //转换为16进制字符串
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // Null when the digest type is not available.
        return result;
    }
}
