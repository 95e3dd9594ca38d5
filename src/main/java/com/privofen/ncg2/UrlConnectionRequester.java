/*
 * Sends a form body by POST and returns the response body as UTF-8 text, turning every failure
 * into an Ncg2HttpException. A non-200 status carries that status, and an I/O failure carries -1.
 */
package com.privofen.ncg2;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Plain HTTP requests the agent makes itself.
 */
class UrlConnectionRequester {
    private static final int TIMEOUT_MS = 10000;

    /** Posts a form body and returns the response body as UTF-8 text. */
    static String sendRequestByPostMethod(String url, String formData) throws Ncg2HttpException {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = conn.getOutputStream();
            // formData must already be URL-encoded; it is sent as UTF-8 bytes.
            out.write(formData.getBytes("UTF-8"));
            out.close();
            int code = conn.getResponseCode();
            // Any status other than 200, including other 2xx codes, is a failure. This exception
            // is not an IOException, so it passes the catch below unchanged.
            if (code != HttpURLConnection.HTTP_OK) {
                throw new Ncg2HttpException(url, conn.getResponseMessage(), code);
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int count;
            while ((count = in.read(buf)) > 0) {
                body.write(buf, 0, count);
            }
            in.close();
            return body.toString("UTF-8");
        } catch (IOException e) {
            // Connect failures, timeouts and a malformed URL all end here, with -1 as the status
            // and the original exception as the cause.
            throw new Ncg2HttpException(e, url, e.getMessage(), -1);
        } finally {
            // conn is still null when the URL cannot be parsed or opened.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
