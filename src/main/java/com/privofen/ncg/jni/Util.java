package com.privofen.ncg.jni;

import android.content.Context;

import com.privofen.ncg2.Ncg2Exception;
import com.privofen.ncg2.Ncg2HttpException;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Helpers of the agent: loading the core's native libraries, reading the start of a local or
 * remote file, and reading tags and attributes out of NCG header text.
 */
public class Util {
    private static final int TIMEOUT_MS = 10000;

    /**
     * Loads a native library of the NCG core; the core's bridge tells whether it is present.
     */
    public static boolean loadLibrary(Context context, String libName) {
        return NcgNativeBridge.loadLibrary(context, libName);
    }

    public static boolean isHttp(String path) {
        String lower = path.toLowerCase();
        return lower.startsWith("http://") || lower.startsWith("https://");
    }

    /**
     * Returns at most the first {@code size} bytes of a local file or an HTTP URL as UTF-8 text,
     * or null when the local file cannot be opened.
     */
    public static String readFile(String path, int size) throws Ncg2Exception {
        InputStream in = null;
        HttpURLConnection conn = null;
        try {
            if (isHttp(path)) {
                conn = (HttpURLConnection) new URL(path).openConnection();
                conn.setRequestProperty("Range", "bytes=0-" + (size - 1));
                conn.setConnectTimeout(TIMEOUT_MS);
                conn.setReadTimeout(TIMEOUT_MS);
                int code = conn.getResponseCode();
                if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                    throw new Ncg2HttpException(path, conn.getResponseMessage(), code);
                }
                in = conn.getInputStream();
            } else {
                try {
                    in = new FileInputStream(path);
                } catch (IOException e) {
                    return null;
                }
            }
            byte[] buf = new byte[size];
            int length = 0;
            int count;
            while (length < size && (count = in.read(buf, length, size - length)) > 0) {
                length += count;
            }
            return new String(buf, 0, length, "UTF-8");
        } catch (IOException e) {
            if (conn != null) {
                throw new Ncg2HttpException(e, path, e.getMessage(), -1);
            }
            throw new Ncg2Exception(e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Text between the first {@code <tag>} and the following {@code </tag>}, or null.
     */
    public static String parserTag(String text, String tag) {
        String begin = "<" + tag + ">";
        int start = text.indexOf(begin);
        if (start == -1) {
            return null;
        }
        start += begin.length();
        int end = text.indexOf("</" + tag + ">", start);
        return end == -1 ? null : text.substring(start, end);
    }

    /**
     * Value of {@code attr} in the first {@code <tag ...>} element that has it, without its quotes,
     * or null.
     */
    public static String parserAttr(String text, String tag, String attr) {
        Matcher m = Pattern.compile("<" + Pattern.quote(tag) + "\\b[^>]*?\\s" + Pattern.quote(attr)
                + "\\s*=\\s*(?:\"([^\"]*)\"|'([^']*)'|([^\\s/>]+))").matcher(text);
        if (!m.find()) {
            return null;
        }
        return m.group(1) != null ? m.group(1) : m.group(2) != null ? m.group(2) : m.group(3);
    }
}
