/*
 * Turns a string into single-line Base64 text of its gzip-compressed bytes and back.
 * decompressString expects what compressString produces and throws IOException for input that is
 * not gzip data. Compression takes the platform default charset, while decompression decodes as
 * UTF-8.
 */
package com.teldelin.parentapp.util;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public abstract class GzipStringCodec {

    public static String compressString(String str) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream(str.length());
        GZIPOutputStream gzip = new GZIPOutputStream(out);
        gzip.write(str.getBytes());
        // Closing the gzip stream writes its trailer; reading the buffer before that would give
        // incomplete gzip data.
        gzip.close();
        out.close();
        return new String(android.util.Base64.encode(out.toByteArray(), Base64.DEFAULT)).replace("\r\n", "").replace("\n", "");
    }


    public static String decompressString(String str) throws IOException {
        byte[] decode = Base64.decode(str, Base64.DEFAULT);
        GZIPInputStream gis = new GZIPInputStream(
                new ByteArrayInputStream(decode));
        int nextByte;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        while ((nextByte = gis.read()) != -1) {
            bos.write(nextByte);
        }

        gis.close();
        bos.close();
        //to String
        return new String(bos.toByteArray(), "UTF-8");
    }

}
