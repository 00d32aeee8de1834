/*
 * Wraps the JCA RSA primitives: it turns Base64 key text into key objects, encrypts and decrypts
 * strings with PKCS#1 v1.5 padding, and makes and checks MD5-with-RSA signatures. The string
 * helpers encode text as UTF-8, or in a caller-given charset for signing. They pass the bytes to
 * the chunked byte-array encrypt or decrypt and wrap the result in Android Base64. Chunking lets
 * payloads longer than one RSA block through, but output from encrypt only decrypts correctly when
 * sliced at the matching block width. The class keeps no state between calls.
 */
package com.evdanor.gjq.huishouyoumi.Request;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.security.Key;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RsaUtils {

    /**
     * 117 is the most plaintext PKCS#1 v1.5 padding lets a 1024-bit key take in one block: 128
     * bytes minus 11 bytes of padding. A 300-byte input is therefore split into 117, 117 and 66
     * bytes.
     */
    private static final int MaxEncryptStr = 117;
    /**
     * Each block encrypted with a 1024-bit key is 128 bytes, so decrypt slices at that width. The
     * 300-byte example comes back as 384 bytes, cut into three slices.
     */
    private static final int MaxDecryptStr = 128;

    private static final String INSTANCE = "RSA/ECB/PKCS1Padding";

    /**
     * Signing and verifying both use this algorithm name, so the other side must verify with the
     * same one for signatures to match.
     */
    private static final String SIGN_ALGORITHMS = "MD5WithRSA";

    /**
     * 通过公钥字符串返回公钥
     */
    public static RSAPublicKey loadPublicKeyByStr(String pubkeyStr) throws Exception {
        try {
            // The decoded bytes must form an X.509 SubjectPublicKeyInfo structure; a bare PKCS#1
            // public key fails as an invalid key spec.
            byte[] buffer = Base64.decode(pubkeyStr, Base64.DEFAULT);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            X509EncodedKeySpec keySpec = new X509EncodedKeySpec(buffer);
            return (RSAPublicKey) keyFactory.generatePublic(keySpec);
        } catch (NoSuchAlgorithmException e) {
            throw new Exception("无此算法");
        } catch (InvalidKeySpecException e) {
            throw new Exception("公钥非法");
        } catch (NullPointerException e) {
            throw new Exception("公钥数据为空");
        }
    }

    /**
     * 通过私钥字符串返回私钥
     */
    public static RSAPrivateKey loadPrivateKeyByStr(String priKeyStr)
            throws Exception {
        try {
            byte[] buffer = Base64.decode(priKeyStr, Base64.DEFAULT);
            // The private key text must be PKCS#8 encoded; a PKCS#1 key is rejected here as
            // illegal.
            PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(buffer);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            return (RSAPrivateKey) keyFactory.generatePrivate(keySpec);
        } catch (NoSuchAlgorithmException e) {
            throw new Exception("无此算法");
        } catch (InvalidKeySpecException e) {
            throw new Exception("私钥非法");
        } catch (NullPointerException e) {
            throw new Exception("私钥数据为空");
        }
    }

    /**
     * 加密过程
     *
     * @param publicKey     公钥
     * @param plainTextData 明文数据
     * @throws Exception 加密过程中的异常信息
     */
    public static byte[] encrypt(Key publicKey, byte[] plainTextData)
            throws Exception {
        Cipher cipher = Cipher.getInstance(INSTANCE);
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        // An empty array skips the loop and returns an empty result, and a null array throws
        // NullPointerException here.
        int inputLen = plainTextData.length;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int offSet = 0;
        byte[] cache;
        int i = 0;
        // 对数据分段加密
        while (inputLen - offSet > 0) {
            if (inputLen - offSet > MaxEncryptStr) {
                // doFinal completes and resets the cipher each time, so the same instance encrypts
                // every chunk as an independent block.
                cache = cipher.doFinal(plainTextData, offSet, MaxEncryptStr);
            } else {
                cache = cipher.doFinal(plainTextData, offSet, inputLen - offSet);
            }
            out.write(cache, 0, cache.length);
            i++;
            // The offset is recomputed from the chunk counter, giving 0, 117 and 234 in the
            // 300-byte example. The loop ends once the offset reaches or passes the input length.
            offSet = i * MaxEncryptStr;
        }
        byte[] encryptedData = out.toByteArray();
        out.close();
        return encryptedData;
    }

    /**
     * 加密
     */
    public static String encrypt(Key publicKey, String plainTextData)
            throws Exception {
        byte[] encrypted = encrypt(publicKey, plainTextData.getBytes("UTF-8"));
        // Base64.DEFAULT wraps lines and ends with a newline, so the returned text can contain
        // line breaks.
        return Base64.encodeToString(encrypted, Base64.DEFAULT);
    }

    /**
     * 使用公钥对明文数据进行加密
     */
    public static String encryptByPublicKey(PublicKey publicKey,
                                            String plainTextData) throws Exception {
        // Gives the same result as encrypt(Key, String); only the parameter type differs.
        byte[] encrypted = encrypt(publicKey, plainTextData.getBytes("UTF-8"));
        return Base64.encodeToString(encrypted, Base64.DEFAULT);
    }

    /**
     * 使用私钥对明文数据进行加密
     */
    public static String encryptByPrivateKey(PrivateKey privateKey,
                                             String plainTextData) throws Exception {
        // Encrypts with the private key. The output pairs with decryptByPublicKey, which reverses
        // the same chunking.
        byte[] encrypted = encrypt(privateKey, plainTextData.getBytes("UTF-8"));
        return Base64.encodeToString(encrypted, Base64.DEFAULT);
    }

    /**
     * 解密过程
     *
     * @param privateKey 私钥
     * @param cipherData 密文数据
     * @return 明文
     * @throws Exception 解密过程中的异常信息
     */
    public static byte[] decrypt(Key privateKey, byte[] cipherData)
            throws Exception {
        Cipher cipher = Cipher.getInstance(INSTANCE);
        cipher.init(Cipher.DECRYPT_MODE, privateKey);
        int inputLen = cipherData.length;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int offSet = 0;
        byte[] cache;
        int i = 0;
        // 对数据分段解密
        while (inputLen - offSet > 0) {
            // Every slice except the last is exactly 128 bytes, so the input must be the
            // concatenated blocks produced by encrypt. A slice that is not a whole block makes
            // doFinal fail.
            if (inputLen - offSet > MaxDecryptStr) {
                cache = cipher.doFinal(cipherData, offSet, MaxDecryptStr);
            } else {
                cache = cipher.doFinal(cipherData, offSet, inputLen - offSet);
            }
            out.write(cache, 0, cache.length);
            i++;
            offSet = i * MaxDecryptStr;
        }
        byte[] decryptedData = out.toByteArray();
        out.close();
        return decryptedData;
    }

    /**
     * 解密
     */
    public static String decrypt(Key privateKey, String cipherText) throws Exception {
        byte[] cipherData = Base64.decode(cipherText, Base64.DEFAULT);
        byte[] decrypted = decrypt(privateKey, cipherData);
        // The decrypted bytes are read as UTF-8, matching the encoding the string encrypt helpers
        // use.
        return new String(decrypted, "UTF-8");
    }

    /**
     * 使用私钥对密文数据进行解密
     */
    public static String decryptByPrivateKey(PrivateKey privateKey,
                                             String cipherText) throws Exception {
        byte[] cipherData = Base64.decode(cipherText, Base64.DEFAULT);
        byte[] decrypted = decrypt(privateKey, cipherData);
        return new String(decrypted, "UTF-8");
    }

    /**
     * 使用公钥对密文数据进行解密
     */
    public static String decryptByPublicKey(PublicKey publicKey,
                                            String cipherText) throws Exception {
        byte[] cipherData = Base64.decode(cipherText, Base64.DEFAULT);
        byte[] decrypted = decrypt(publicKey, cipherData);
        return new String(decrypted, "UTF-8");
    }

    /**
     * 通过私钥进行签名操作
     *
     * @param content    签名内容
     * @param priKeyText 私钥
     * @param charset    编码
     */
    public static String sign(String content, String priKeyText, String charset) throws Exception {
        // This key parsing does not go through loadPrivateKeyByStr, so bad key text surfaces as
        // the raw Base64 or JCA exception instead of a translated message.
        byte[] buffer = Base64.decode(priKeyText, Base64.DEFAULT);
        PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(buffer);
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        PrivateKey key = keyFactory.generatePrivate(keySpec);

        Signature signature = Signature.getInstance(SIGN_ALGORITHMS);

        signature.initSign(key);

        // The signature covers the encoded bytes, not the string, so the verifier must encode the
        // content with the same charset.
        signature.update(content.getBytes(charset));

        byte[] signed = signature.sign();

        return Base64.encodeToString(signed, Base64.DEFAULT);
    }

    /**
     * 通过私钥进行签名操作，签名编码设为系统默认编码
     *
     * @param content    签名内容
     * @param priKeyText 私钥
     */
    public static String sign(String content, String priKeyText) throws Exception {
        // The charset comes from the file.encoding property, so a signer and a verifier with
        // different values produce different bytes. If the property is absent, getBytes(null)
        // throws NullPointerException.
        return sign(content, priKeyText, System.getProperty("file.encoding"));
    }

    /**
     * 通过公钥进行签名验证操作
     *
     * @param content          签名内容
     * @param signText         签名文本
     * @param publicKeyContent 公钥字符串
     * @param charset          编码
     */
    public static boolean verifySign(String content, String signText, String publicKeyContent, String charset) throws Exception {
        // 从字符串中得到公钥
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        byte[] buffer = Base64.decode(publicKeyContent, Base64.DEFAULT);
        // Unlike loadPublicKeyByStr, parse errors here reach the caller untranslated.
        PublicKey publicKey = keyFactory.generatePublic(new X509EncodedKeySpec(buffer));

        Signature signature = Signature.getInstance(SIGN_ALGORITHMS);

        signature.initVerify(publicKey);

        signature.update(content.getBytes(charset));

        // A signature that does not match gives false; malformed signature bytes can instead throw
        // SignatureException.
        boolean bverify = signature.verify(Base64.decode(signText, Base64.DEFAULT));

        return bverify;
    }

    /**
     * 通过公钥进行签名验证操作，签名编码设为系统默认编码
     *
     * @param content          签名内容
     * @param signText         签名文本
     * @param publicKeyContent 公钥字符串
     */
    public static boolean verifySign(String content, String signText, String publicKeyContent) throws Exception {
        // Uses the same file.encoding default as the two-argument sign, so both sides must run
        // with the same value.
        return verifySign(content, signText, publicKeyContent, System.getProperty("file.encoding"));
    }
}
