/*
 * Gzips UTF-8 text and returns it as Base64 on one line (NO_WRAP). Null or empty input returns
 * null.
 */
package com.teldelin.parentapp.util;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPOutputStream;

public abstract class GzipCompressor {

    public static String compressToBase64(String text) throws IOException {
        if (text == null || text.length() == 0) {
            return null;
        }
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        GZIPOutputStream gzipOS = new GZIPOutputStream(bos);
        gzipOS.write(text.getBytes("UTF-8"));
        // Closing writes the gzip trailer before the bytes are read.
        gzipOS.close();
        String outStr = Base64.encodeToString(bos.toByteArray(), Base64.NO_WRAP);
        bos.close();
        return outStr;
    }

}
