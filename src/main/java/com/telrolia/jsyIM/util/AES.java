/*
 * Decrypts Base64 text with a caller-supplied AES key in one call, turning every failure into a
 * null result.
 */
package com.telrolia.jsyIM.util;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES 解密（AES/ECB/PKCS5Padding，密文为 Base64 文本），用于深度链接登录的 token。
 * 32 字节的 key 即 AES-256。
 */
public class AES {
    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

    /**
     * 解密 Base64 编码的密文，失败（格式错误、key 不对等）时返回 null
     */
    public byte[] decrypt(String content, byte[] key) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            // The key must be 16, 24 or 32 bytes; any other length makes init throw, which the
            // catch turns into null.
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
            // Malformed Base64 and bad padding after decrypting with a wrong key both throw here
            // and also end in null, so callers test for null rather than catching.
            return cipher.doFinal(Base64.decode(content, Base64.DEFAULT));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
