/*
 * Computes MD5 digests as lowercase hexadecimal text from a byte array, a string or a file's
 * contents; each method prints a stack trace and returns null when the digest cannot be produced.
 */
package com.norvidor.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class MD5 {
    /**
     * MD5加密字符串，返回加密后的字符串
     * @param bytes
     * @return
     */
    public static String getMD5(byte[] bytes) {

        char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
                'a', 'b', 'c', 'd', 'e', 'f' };

        try {
            MessageDigest mdTemp = MessageDigest.getInstance("MD5");
            mdTemp.update(bytes);
            byte[] md = mdTemp.digest();
            int j = md.length;
            char str[] = new char[j * 2];
            int k = 0;
            // An MD5 digest is always 16 bytes, giving 32 hex characters; for byte 0xA5 the
            // unsigned shift and mask give 0xA and 0x5, so "a5" is written.
            for (int i = 0; i < 16; i++) {
                byte digestByte = md[i];
                str[k++] = hexDigits[digestByte >>> 4 & 0xf];
                str[k++] = hexDigits[digestByte & 0xf];
            }
            return new String(str);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * MD5 加密方式
     * @param s 原String 的字符串
     * @return 加密后的字符串
     */
    public static String makeMd5(String s) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.reset();
            // Uses the platform default charset, so the digest of non-ASCII text depends on it; a
            // null s throws NullPointerException because only NoSuchAlgorithmException is caught.
            digest.update(s.getBytes());

            byte[] re = digest.digest();
            StringBuilder sb = new StringBuilder(re.length << 1);
            for (int i = 0; i < re.length; i++) {
                // Masking splits each byte into two nibbles, so every byte yields exactly two
                // characters, keeping leading zeros: 0x05 gives "05".
                sb.append(Character.forDigit((re[i] & 0xf0) >> 4, 16));
                sb.append(Character.forDigit(re[i] & 0x0f, 16));
            }
            return sb.toString();
        }
        catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 计算文件md5值
     * @param file
     * @return
     */
    private static String getFileMD5(File file){
        // Directories and missing paths return null before any stream is opened.
        if(!file.isFile()){
            return null;
        }

        MessageDigest digest = null;

        FileInputStream in = null;

        byte buffer[] = new byte[1024];

        int len;

        try {
            digest = MessageDigest.getInstance("MD5");

            in = new FileInputStream(file);

            // Feeds the file in 1024-byte chunks, passing only the bytes actually read each time.
            while ((len = in.read(buffer, 0, 1024)) != -1) {

                digest.update(buffer, 0, len);

            }
            in.close();

            // Signum 1 reads the digest as a positive number; toString(16) drops leading zeros, so
            // this result can be shorter than 32 characters.
            BigInteger bigInt = new BigInteger(1, digest.digest());

            return bigInt.toString(16);

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
    public static void main(String args[]){
        System.out.println(makeMd5("123456"));
    }

}
