/*
 * Packs text as UTF-8 gzip wrapped in single-line Base64, and unpacks it the same way; the two
 * methods are exact inverses for any string.
 */
package com.elrotro.mgarden.utils;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Stored values as Base64 of gzip: every compressed value starts with "H4s", the Base64 of the
 * gzip magic.
 */
public class ByteCodec {

    public static String compress(String text) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GZIPOutputStream gzip = new GZIPOutputStream(out);
        try {
            gzip.write(text.getBytes("UTF-8"));
        } finally {
            // Closing before toByteArray is required: close writes the remaining compressed data
            // and the gzip trailer, and without them decompress fails.
            gzip.close();
        }
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    public static String decompress(String data) throws IOException {
        GZIPInputStream gzip;
        try {
            // Bad Base64 surfaces as IllegalArgumentException and is rethrown as IOException, so
            // callers handle one failure type; input that is not gzip also fails here, in the
            // constructor, with an IOException.
            gzip = new GZIPInputStream(new ByteArrayInputStream(Base64.decode(data, Base64.DEFAULT)));
        } catch (IllegalArgumentException e) {
            throw new IOException(e);
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = gzip.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return out.toString("UTF-8");
        } finally {
            gzip.close();
        }
    }
}
