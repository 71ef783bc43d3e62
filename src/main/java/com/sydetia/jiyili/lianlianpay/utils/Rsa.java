/*
 * Signs a string with an RSA private key given as Base64 PKCS8 bytes and returns the Base64
 * signature. Any failure is logged and returns null, so callers must check for it.
 */
package com.sydetia.jiyili.lianlianpay.utils;

import android.util.Base64;

import com.common.android.utils.Logger;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * RSA 签名 (SHA1withRSA, PKCS8 私钥)
 */
public class Rsa {

    private static final String SIGN_ALGORITHMS = "SHA1WithRSA";

    /**
     * @return Base64 编码的签名, 失败时返回 null
     */
    public static String sign(String content, String privateKey) {
        try {
            // privateKey must be Base64 of a PKCS8 DER key; a PEM header or bad Base64 ends in the
            // catch.
            PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT));
            PrivateKey priKey = KeyFactory.getInstance("RSA").generatePrivate(keySpec);
            Signature signature = Signature.getInstance(SIGN_ALGORITHMS);
            signature.initSign(priKey);
            // The content is hashed as UTF-8 bytes, so verification must use the same encoding.
            signature.update(content.getBytes("UTF-8"));
            // NO_WRAP keeps the signature on one line with no line breaks.
            return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
        } catch (Exception e) {
            Logger.e(e);
            return null;
        }
    }
}
