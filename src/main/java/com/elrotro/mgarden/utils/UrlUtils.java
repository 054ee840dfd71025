/*
 * Hashes a URL into a fixed-length hex name for cached files.
 */
package com.elrotro.mgarden.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class UrlUtils {

    /**
     * A file-name stem for the URL: the MD5 of the whole URL in hex, so it is safe on any file
     * system and two URLs never share a name. Callers add the extension.
     */
    public static String getFileName(String url) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // MD5 gives 16 bytes, so the name is always 32 lowercase hex digits; masking keeps
                // a byte of -1 as "ff".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // MD5 and UTF-8 exist on every Java platform, so these are rethrown unchecked and
            // callers need no try.
            throw new IllegalStateException(e);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
