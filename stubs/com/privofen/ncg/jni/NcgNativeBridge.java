/*
 * STAND-IN for the NCG native core libraries (NCG2_JNI, sqlcipher, ...), which cannot be had.
 * It is plain Java: it loads no library, decrypts nothing and holds no licence. It knows a plain
 * test format of its own instead of real NCG files:
 *
 *   "NCGFILE_HEADER" + 8 ASCII digits giving the header length H (counted from byte 0)
 *   + header text (<cid>, <sid>, <url>, ... tags) up to byte H, then the content, stored as is.
 */
package com.privofen.ncg.jni;

import android.content.Context;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

public class NcgNativeBridge {
    static final String MAGIC = "NCGFILE_HEADER";
    private static final int PREFIX_LENGTH = MAGIC.length() + 8;

    /** The stand-in carries the whole core in Java, so every library it is asked for is present. */
    static boolean loadLibrary(Context context, String libName) {
        return true;
    }

    /** Header length H of the test format, or -1 when the bytes do not start one. */
    long headerSize(byte[] prefix, int length) {
        if (length < PREFIX_LENGTH) {
            return -1;
        }
        String text = new String(prefix, 0, PREFIX_LENGTH, Charset.forName("ISO-8859-1"));
        if (!text.startsWith(MAGIC)) {
            return -1;
        }
        try {
            long size = Long.parseLong(text.substring(MAGIC.length()));
            return size >= PREFIX_LENGTH ? size : -1;
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** Header length of a local file in the test format, or -1. */
    long headerSize(String path) {
        byte[] prefix = new byte[PREFIX_LENGTH];
        InputStream in = null;
        try {
            in = new FileInputStream(path);
            int length = 0;
            int count;
            while (length < prefix.length && (count = in.read(prefix, length, prefix.length - length)) > 0) {
                length += count;
            }
            return headerSize(prefix, length);
        } catch (IOException e) {
            return -1;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
