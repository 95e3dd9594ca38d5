/*
 * Runs a small HTTP server on the loopback address and gives registered files and URLs local
 * playback URLs. start() binds a listening socket on a port the system picks and serves each
 * accepted connection on its own thread. The add methods check the licence where the content needs
 * one, then store a Source under a new numeric id. serve() looks that id up in the request path
 * and either proxies a remote non-NCG source or opens the content and writes a 200, 206 or 416
 * response. start() must run before any registration, because the returned URL carries the
 * socket's port.
 */
package com.privofen.ncg2;

import android.content.Context;
import android.net.Uri;

import com.privofen.ncg.jni.NcgCoreWrapper;
import com.privofen.ncg2.internal.NcgLogControl;
import com.privofen.ncg2.internal.SecurityStatus;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.net.URLConnection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The agent's local web server. Each registered local file or remote stream gets a loopback URL
 * (http://127.0.0.1:port/id/name) that answers GET and HEAD, with Range. NCG content needs a
 * valid licence to be registered (except through the WithoutChecking form) and is read through
 * Ncg2Agent.NcgFile, which checks the licence again. Other content is served as it is; remote
 * streams through a proxy that passes Range on and resolves relative paths (HLS variants and
 * segments) against the registered URL.
 */
class NcgLocalWebServerImpl implements Ncg2LocalWebServer {
    private static final String LOG_TAG = "NCG_LWS";
    /**
     * Used as the read timeout on each accepted connection and as the connect and read timeouts of
     * proxied requests.
     */
    private static final int TIMEOUT_MS = 10000;

    /**
     * What one registered id points at. location is a file path or URL. ncg selects reading
     * through NcgFile, and remote (when not ncg) selects proxying. size is the caller's byte
     * length, or -1, and a value of zero or less means the length is measured when the content is
     * opened.
     */
    private static final class Source {
        final String location;
        final boolean ncg;
        final boolean remote;
        final long size;

        Source(String location, boolean ncg, boolean remote, long size) {
            this.location = location;
            this.ncg = ncg;
            this.remote = remote;
            this.size = size;
        }
    }

    /** Registered content opened for one response. */
    private interface Content {
        long size();
        void seek(long position) throws Exception;
        /**
         * Returns the number of bytes placed at the start of buffer; sendContent stops at a count
         * of zero or less.
         */
        int read(byte[] buffer, int length) throws Exception;
        void close();
    }

    /**
     * Used here only to ask whether a local path is an NCG file.
     */
    private final NcgCoreWrapper coreWrapper;
    /**
     * A concurrent map, because registration runs on caller threads while request threads look ids
     * up at the same time.
     */
    private final Map<String, Source> sources = new ConcurrentHashMap<String, Source>();
    /**
     * Ids start at 1 and are never reused, so a URL whose id was cleared gets 404 instead of
     * reaching newer content.
     */
    private final AtomicInteger nextId = new AtomicInteger(1);
    /**
     * Volatile because it is set from the caller's thread and read from request threads in
     * notifyError.
     */
    private volatile WebServerListener listener;
    /**
     * Assigned by start(); register() and stop() dereference both fields, so they rely on start()
     * having run.
     */
    private ServerSocket serverSocket;
    private Thread acceptor;

    NcgLocalWebServerImpl(NcgCoreWrapper coreWrapper, Context context) {
        this.coreWrapper = coreWrapper;
    }

    void start() throws IOException {
        final ServerSocket server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        serverSocket = server;
        acceptor = new Thread(new Runnable() {
            @Override
            public void run() {
                // The loop ends after stop() closes the socket: accept() throws, the exception is
                // logged, and isClosed() is then true.
                while (!server.isClosed()) {
                    try {
                        final Socket socket = server.accept();
                        // One daemon thread per connection, so a slow response does not hold up
                        // accept() and a running request does not keep the process alive.
                        Thread worker = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                serve(socket);
                            }
                        }, "NcgLocalWebServer-request");
                        worker.setDaemon(true);
                        worker.start();
                    } catch (IOException e) {
                        NcgLogControl.d(LOG_TAG, "accept ended: " + e);
                    }
                }
            }
        }, "NcgLocalWebServer");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    /** Returns once the acceptor has left accept(): until then the listening socket can still take a connection. */
    void stop() {
        // Cleared first, so any request accepted before the socket closes gets 404.
        sources.clear();
        try {
            // Closing makes the blocked accept() throw so the acceptor can exit, and join() waits
            // for it. Request threads that are already running are not waited for.
            serverSocket.close();
            acceptor.join();
        } catch (IOException ignored) {
        } catch (InterruptedException e) {
            // Restores the interrupt flag that join() cleared, so the caller can still see it.
            Thread.currentThread().interrupt();
        }
    }

    @Override
    public void setWebServerListener(WebServerListener listener) {
        this.listener = listener;
    }

    @Override
    public String addHttpLiveStreamUrlForPlayback(String baseUrl, String contentId, String siteId)
            throws Ncg2InvalidLicenseException, Ncg2Exception {
        // The licence is checked by content and site ID before anything is registered. The stream
        // is stored as remote and non-NCG, so the playlist and segments go through the proxy.
        requireLicense(agent().checkLicenseValidByCID(contentId, siteId), contentId, baseUrl);
        return register(new Source(baseUrl, false, true, -1));
    }

    /**
     * HLS content is encrypted per segment under the playlist's key tag, so the playlist and its
     * segments are passed on as they are once the licence is valid.
     */
    @Override
    public String addHttpLiveStreamUrlForPlayback(String baseUrl) throws Ncg2InvalidLicenseException, Ncg2Exception {
        // Only NCG URLs need a licence; any other URL is registered without a check.
        if (agent().isNcgContent(baseUrl)) {
            requireLicense(agent().checkLicenseValid(baseUrl), null, baseUrl);
        }
        return register(new Source(baseUrl, false, true, -1));
    }

    @Override
    public String addHttpLiveStreamUrlForPlaybackWithoutChecking(String baseUrl) {
        // Registers the stream with no licence check at all.
        return register(new Source(baseUrl, false, true, -1));
    }

    @Override
    public String addProgressiveDownloadUrlForPlayback(String baseUrl)
            throws Ncg2InvalidLicenseException, Ncg2HttpException, Ncg2Exception {
        // NCG progressive content is marked ncg, so it is read and decrypted through NcgFile
        // rather than proxied. A non-NCG URL is proxied as it is.
        boolean ncg = agent().isNcgContent(baseUrl);
        if (ncg) {
            requireLicense(agent().checkLicenseValid(baseUrl), null, baseUrl);
        }
        return register(new Source(baseUrl, ncg, true, -1));
    }

    @Override
    public String addLocalFilePathForPlayback(String filePath, long fileSize) throws Ncg2InvalidLicenseException, Ncg2Exception {
        // With a null content ID, the licence is checked by file path.
        return addLocalFilePathForPlayback(filePath, null, fileSize);
    }

    @Override
    public String addLocalFilePathForPlayback(String filePath, String contentId, long fileSize)
            throws Ncg2InvalidLicenseException, Ncg2Exception {
        // Only a result of 1 counts as NCG; any other value makes the file be served as plain
        // bytes.
        boolean ncg = coreWrapper.isNcgFile(filePath) == 1;
        if (ncg) {
            // When a content ID is given, it takes precedence over the path for the licence check.
            requireLicense(contentId != null ? agent().checkLicenseValidByCID(contentId)
                    : agent().checkLicenseValid(filePath), contentId, filePath);
        }
        return register(new Source(filePath, ncg, false, fileSize));
    }

    @Override
    public void clearPlaybackUrls() {
        sources.clear();
    }

    // Cookie, user agent and connection checks are not enforced by this server.
    @Override
    public void setCookieChecking(boolean checkCookie) {}

    @Override
    public void setCustomCookie(String cookieName) {}

    @Override
    public void setEnableUserAgentChecking(boolean checkUA) {}

    @Override
    public void setEnableMultipleConnectDetection(boolean enableDetect) {}

    @Override
    public boolean isHdmiDetecting() {
        return SecurityStatus.getInstance().isExternalDisplayDetected();
    }

    private static NcgAgentImpl agent() {
        return NcgAgentImpl.getInstance();
    }

    /**
     * Any result other than ValidLicense throws with the invalid-licence listener code, so callers
     * and the listener share one error code. The enum name is passed as the licence information.
     */
    private static void requireLicense(Ncg2Agent.LicenseValidation validation, String contentId, String path)
            throws Ncg2InvalidLicenseException {
        if (validation != Ncg2Agent.LicenseValidation.ValidLicense) {
            throw new Ncg2InvalidLicenseException("No valid license for " + path + " : " + validation,
                    WebServerListener.LWS_ERROR_INVALID_LICENSE_ERROR, contentId, path, validation.name());
        }
    }

    private static String name(String location) {
        // The last path segment names the content in the local URL and drives the MIME guess. A
        // location with no path segment, such as a bare host URL, becomes "content".
        String name = Uri.parse(location).getLastPathSegment();
        return name == null || name.isEmpty() ? "content" : name;
    }

    private String register(Source source) {
        String id = String.valueOf(nextId.getAndIncrement());
        sources.put(id, source);
        return "http://127.0.0.1:" + serverSocket.getLocalPort() + "/" + id + "/" + Uri.encode(name(source.location));
    }

    private void notifyError(int errorCode, String message) {
        // The listener is read once into a local, so a concurrent setWebServerListener(null)
        // cannot null it between the check and the call.
        WebServerListener current = listener;
        if (current != null) {
            current.onError(errorCode, message);
        }
    }

    /** Answers one request on the connection, then closes it. */
    private void serve(Socket socket) {
        try {
            // A silent client makes the next read throw, which ends the request instead of holding
            // the thread forever.
            socket.setSoTimeout(TIMEOUT_MS);
            InputStream in = socket.getInputStream();
            // "GET /3/movie.mp4 HTTP/1.1" splits into method, target and version.
            String[] request = readLine(in).split(" ");
            String range = null;
            // Headers are read up to the blank line. At end of stream readLine returns "", which
            // also ends the loop. Only the Range header is kept.
            for (String line = readLine(in); !line.isEmpty(); line = readLine(in)) {
                // Matches the header name case-insensitively; substring(6) skips past "Range:".
                if (line.regionMatches(true, 0, "Range:", 0, 6)) {
                    range = line.substring(6).trim();
                }
            }
            OutputStream out = new BufferedOutputStream(socket.getOutputStream());
            // Any method other than HEAD is answered as GET.
            boolean head = "HEAD".equals(request[0]);
            String target = request.length > 1 ? request[1] : "/";
            // The id is the text between the first and second slash: "/3/movie.mp4" gives slash 2
            // and id "3". A target with no second slash gets 404.
            int slash = target.indexOf('/', 1);
            Source source = slash == -1 ? null : sources.get(target.substring(1, slash));
            if (source == null) {
                writeHead(out, 404, "Not Found", null, 0, null);
            } else if (source.remote && !source.ncg) {
                // The remainder after the id is passed on, so relative playlist entries that the
                // player requests under the same id resolve against the registered URL.
                proxy(source, target.substring(slash + 1), range, head, out);
            } else {
                sendContent(source, range, head, out);
            }
            // The stream is buffered, so nothing reaches the client until this flush.
            out.flush();
        } catch (IOException e) {
            NcgLogControl.d(LOG_TAG, "request ended: " + e);
        } finally {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Reads one byte at a time so nothing past the line is consumed, and drops CR. ISO-8859-1 maps
     * each byte to one char. At end of stream it returns what was read, or "".
     */
    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1 && c != '\n') {
            if (c != '\r') {
                line.write(c);
            }
        }
        return line.toString("ISO-8859-1");
    }

    private void sendContent(Source source, String range, boolean head, OutputStream out) throws IOException {
        Content content;
        try {
            content = open(source);
        } catch (Exception e) {
            // A licence failure answers 403 and reports the invalid-licence code. Any other open
            // failure, such as a missing file, answers 404 and reports the file I/O code.
            boolean license = e instanceof Ncg2InvalidLicenseException;
            notifyError(license ? WebServerListener.LWS_ERROR_INVALID_LICENSE_ERROR
                    : WebServerListener.LWS_ERROR_FILE_IO_ERROR, e.getMessage());
            writeHead(out, license ? 403 : 404, license ? "Forbidden" : "Not Found", null, 0, null);
            return;
        }
        try {
            long size = content.size();
            long[] span = parseRange(range, size);
            if (span != null && span.length == 0) {
                writeHead(out, 416, "Range Not Satisfiable", null, 0, "bytes */" + size);
                return;
            }
            // With size 1000 and "bytes=200-", the span is 200..999, sent as 206 with
            // Content-Length 800 and Content-Range bytes 200-999/1000.
            long start = span == null ? 0 : span[0];
            long end = span == null ? size - 1 : span[1];
            // The .ncg suffix is dropped first, so "movie.mp4.ncg" is guessed from "movie.mp4"; an
            // unknown type falls back to application/octet-stream.
            String type = URLConnection.guessContentTypeFromName(name(source.location).replaceAll("(?i)\\.ncg$", ""));
            writeHead(out, span == null ? 200 : 206, span == null ? "OK" : "Partial Content",
                    type != null ? type : "application/octet-stream", end - start + 1,
                    span == null ? null : "bytes " + start + "-" + end + "/" + size);
            // HEAD gets the same headers, but the content is never seeked or read.
            if (!head) {
                content.seek(start);
                byte[] buffer = new byte[64 * 1024];
                // Reads no more than the span, in 64 KiB chunks, and stops at the first count of
                // zero or less.
                for (long left = end - start + 1; left > 0; ) {
                    int count = content.read(buffer, (int) Math.min(buffer.length, left));
                    if (count <= 0) {
                        break;
                    }
                    out.write(buffer, 0, count);
                    left -= count;
                }
            }
        } catch (IOException e) {
            // Socket errors go back to serve(), which logs them and closes the connection. Other
            // failures, such as NcgFile read errors, reach the listener after the headers are
            // already out.
            throw e;
        } catch (Exception e) {
            notifyError(WebServerListener.LWS_ERROR_FILE_IO_ERROR, e.getMessage());
        } finally {
            // Runs on every path, including the 416 return, so the file or NcgFile is always
            // closed.
            content.close();
        }
    }

    private Content open(final Source source) throws Exception {
        if (!source.ncg) {
            final RandomAccessFile file = new RandomAccessFile(source.location, "r");
            // A caller size greater than 0 is trusted; otherwise the file's own length is used.
            final long size = source.size > 0 ? source.size : file.length();
            return new Content() {
                public long size() { return size; }
                public void seek(long position) throws IOException { file.seek(position); }
                public int read(byte[] buffer, int length) throws IOException { return file.read(buffer, 0, length); }
                public void close() {
                    try {
                        file.close();
                    } catch (IOException ignored) {
                    }
                }
            };
        }
        final Ncg2Agent.NcgFile file = agent().createNcgFile();
        try {
            // If open fails, the NcgFile is closed before the exception is rethrown, so it is not
            // left open.
            file.open(source.location);
        } catch (Ncg2Exception e) {
            file.close();
            throw e;
        }
        // The served size excludes the NCG header: a 1,000,100-byte file with a 100-byte header
        // serves 1,000,000 bytes.
        final long size = (source.size > 0 ? source.size : new File(source.location).length()) - file.getHeaderSize();
        return new Content() {
            public long size() { return size; }
            public void seek(long position) throws Ncg2Exception { file.seek(position, Ncg2Agent.NcgFile.SeekMethod.Begin); }
            public int read(byte[] buffer, int length) throws Ncg2Exception { return (int) file.read(buffer, length); }
            public void close() { file.close(); }
        };
    }

    private void proxy(Source source, String path, String range, boolean head, OutputStream out) throws IOException {
        URL base = new URL(source.location);
        URL target = path.equals(Uri.encode(name(source.location))) ? base : new URL(base, path);
        HttpURLConnection conn = (HttpURLConnection) target.openConnection();
        try {
            conn.setRequestMethod(head ? "HEAD" : "GET");
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            // The client's Range is passed on unchanged, so the origin decides the partial
            // response.
            if (range != null) {
                conn.setRequestProperty("Range", range);
            }
            int status;
            try {
                // When no response arrives at all, the client gets 502 and the listener gets the
                // proxy error code.
                status = conn.getResponseCode();
            } catch (IOException e) {
                notifyError(WebServerListener.LWS_ERROR_HTTP_PROXY_INTERNAL_ERROR, target + " : " + e.getMessage());
                writeHead(out, 502, "Bad Gateway", null, 0, null);
                return;
            }
            // The origin's status, reason, type, length and range are relayed. A missing
            // Content-Length comes back as -1, which writeHead leaves out.
            writeHead(out, status, conn.getResponseMessage(), conn.getContentType(),
                    conn.getHeaderFieldLong("Content-Length", -1), conn.getHeaderField("Content-Range"));
            // Error bodies must come from getErrorStream, because getInputStream throws for status
            // 400 and above. HEAD sends no body, and a null error stream writes none.
            InputStream in = head ? null : status >= 400 ? conn.getErrorStream() : conn.getInputStream();
            if (in != null) {
                byte[] buffer = new byte[64 * 1024];
                int count;
                while ((count = in.read(buffer)) > 0) {
                    out.write(buffer, 0, count);
                }
                in.close();
            }
        } finally {
            conn.disconnect();
        }
    }

    /**
     * {start, end} of a "bytes=a-b", "bytes=a-" or "bytes=-n" range within size; null for the whole
     * content; an empty array when the range cannot be met.
     */
    private static long[] parseRange(String range, long size) {
        // A missing header or a unit other than bytes serves the whole content.
        if (range == null || !range.startsWith("bytes=")) {
            return null;
        }
        // Only the first of comma-separated ranges is served.
        String spec = range.substring(6).split(",")[0].trim();
        int dash = spec.indexOf('-');
        try {
            long start;
            long end = size - 1;
            if (dash == 0) {
                // Suffix form: "bytes=-300" with size 1000 gives 700..999. A suffix longer than
                // the content clamps the start to 0.
                start = Math.max(0, size - Long.parseLong(spec.substring(1)));
            } else {
                start = Long.parseLong(spec.substring(0, dash));
                if (dash < spec.length() - 1) {
                    // The end is clamped to the last byte: "bytes=900-2000" with size 1000 gives
                    // 900..999.
                    end = Math.min(end, Long.parseLong(spec.substring(dash + 1)));
                }
            }
            // A start past the end, as with "bytes=1200-" and size 1000, yields the empty array
            // and so a 416.
            return start <= end ? new long[] {start, end} : new long[0];
        } catch (RuntimeException e) {
            // A spec without a dash (substring(0, -1) throws) or with a non-numeric value is
            // ignored, and the whole content is served.
            return null;
        }
    }

    private static void writeHead(OutputStream out, int status, String reason, String contentType, long length,
            String contentRange) throws IOException {
        // Builds the status line and headers in one string, so they go out in a single write.
        StringBuilder head = new StringBuilder("HTTP/1.1 ").append(status).append(' ').append(reason).append("\r\n");
        if (contentType != null) {
            head.append("Content-Type: ").append(contentType).append("\r\n");
        }
        head.append("Accept-Ranges: bytes\r\n");
        // A negative length leaves Content-Length out, as happens when the proxied origin sends
        // none.
        if (length >= 0) {
            head.append("Content-Length: ").append(length).append("\r\n");
        }
        if (contentRange != null) {
            head.append("Content-Range: ").append(contentRange).append("\r\n");
        }
        // Each connection answers one request and then closes, so the client must not reuse it.
        head.append("Connection: close\r\n\r\n");
        out.write(head.toString().getBytes("ISO-8859-1"));
    }
}
