/*
 * Builds a canonical key=value string from a map and verifies a Base64 SHA256withRSA signature
 * over a string's UTF-8 bytes.
 */
package com.elrotro.mgarden.utils;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * RSA (SHA256withRSA) checks of signed pay results.
 */
public class SignUtils {

    /** The keys in ascending order as "key=value" joined by '&'; null values are left out. */
    public static String buildSignContent(Map<String, Object> params) {
        List<String> keys = new ArrayList<String>(params.keySet());
        // Natural String order is by char code, so uppercase keys sort before lowercase ones;
        // {b=2, a=1, c=null} gives "a=1&b=2".
        Collections.sort(keys);
        StringBuilder sb = new StringBuilder();
        for (String key : keys) {
            Object value = params.get(key);
            if (value == null) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append('&');
            }
            // Values are written with their toString, so the signer must render them the same way.
            sb.append(key).append('=').append(value);
        }
        return sb.toString();
    }

    /** sign and publicKey (X.509) are Base64; false on any failure. */
    public static boolean verify(String content, String sign, String publicKey) {
        try {
            PublicKey key = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT)));
            Signature signature = Signature.getInstance("SHA256withRSA");
            signature.initVerify(key);
            signature.update(content.getBytes("UTF-8"));
            // content and sign must match byte for byte; a signature made over differently encoded
            // text fails.
            return signature.verify(Base64.decode(sign, Base64.DEFAULT));
        } catch (Exception e) {
            return false;
        }
    }
}
