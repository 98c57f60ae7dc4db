/*
 * Encrypts and decrypts text with DES in CBC mode and PKCS5 padding, using the key string's bytes
 * as the key and one fixed IV for every call. encrypt turns the UTF-8 bytes into ciphertext and
 * then Base64 text; decrypt undoes those steps in reverse. Any failure is rethrown as a
 * RuntimeException.
 */
package com.norvidor.utils;

import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class DES {

    private final static String TAG = "TAG.DES";

    /**
     * Both directions use this same IV, so text from encrypt decrypts here when given the same key
     * string.
     */
    private static byte[] _iv = { 1, 2, 3, 4, 5, 6, 7, 8 };

    // 二进制转字符串
    public static String parseByte2HexStr(byte buf[]) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < buf.length; i++) {
            // & 0xFF turns a signed byte into 0 to 255 and single digits are padded, so -1 gives
            // "FF" and 10 gives "0A".
            String hex = Integer.toHexString(buf[i] & 0xFF);
            if (hex.length() == 1) {
                hex = '0' + hex;
            }
            sb.append(hex.toUpperCase(Locale.getDefault()));
        }
        return sb.toString();
    }

    private static SecretKeySpec generateKey(String key) {
        // Key bytes come from the platform default charset, so both sides must use the same key
        // string and charset.
        return new SecretKeySpec(key.getBytes(), "DES");
    }

    /**
     * 加密
     *
     * @param plain
     *            原始字符串
     * @param key
     *            密钥
     * @return
     */
    public static String encrypt(String plain, String key) {
        String result = null;
        try {
            byte[] codes = encryptByte(plain.getBytes("UTF-8"), key);
            // Logs the raw ciphertext as hex at info level before it is encoded.
            Log.i(TAG, "before Base64:" + DES.parseByte2HexStr(codes));
            result = Base64.encode(codes); // 对二进制数据进行Base64编码
        } catch (Exception e) {
            throw new RuntimeException("Error encrypting data. Cause: " + e, e);
        }
        return result;
    }

    public static String decrypt(String codes, String key) {
        String result = null;
        byte[] plain, cod;
        try {
            // Malformed Base64 or a mismatched key surfaces as the wrapped RuntimeException.
            cod = Base64.decode(codes); // Base64解码为二进制数据
            plain = decryptByte(cod, key);
            result = new String(plain,"UTF-8");
        } catch (Exception e) {
            throw new RuntimeException("Error decrypting data. Cause: " + e, e);
        }
        return result;
    }

    /**
     * 加密
     *
     * @param plain
     *            原始二进制数据
     * @param info
     *            密钥
     */
    private static byte[] encryptByte(byte[] plain, final String info) {
        IvParameterSpec zeroIv = new IvParameterSpec(_iv);
        try {
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, generateKey(info), zeroIv);
            return cipher.doFinal(plain);
        } catch (Exception e) {
            throw new RuntimeException("Error initializing SqlMap class. Cause: " + e);
        }
    }

    /**
     * 解密
     *
     * @param cod
     *            加密二进制数据
     * @param info
     *            密钥
     */
    private static byte[] decryptByte(byte[] cod, final String info) {
        IvParameterSpec zeroIv = new IvParameterSpec(_iv);
        try {
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, generateKey(info), zeroIv);
            return cipher.doFinal(cod);
        } catch (Exception e) {
            throw new RuntimeException("Error initializing SqlMap class. Cause: " + e);
        }
    }
}
