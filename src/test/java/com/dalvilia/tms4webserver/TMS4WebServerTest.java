/*
 * Drives the local media server through its licence gate and, separately, through the socket and
 * request classes it is built on. The first test calls InitInstance and then MediaAccreditation
 * with the same key, expects both to refuse with a non-zero code, and then stops the server. The
 * second test forces the reported SDK level below Pie so the acceptor opens plain sockets, then
 * occupies ports to see how the acceptor picks a free one. The third test parses raw request text
 * and checks the 200 or 206 header built for it.
 */
package com.dalvilia.tms4webserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Build;

import com.dalvilia.tms4webserver.dispatch.HttpRequest;
import com.dalvilia.tms4webserver.dispatch.SocketAcceptor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.StringReader;
import java.net.InetAddress;
import java.net.ServerSocket;

/**
 * The MS4 local server: the licence check in InitInstance, then the parts behind it that can run.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TMS4WebServerTest {

    @Test
    public void placeholderKeyIsRefusedAndNothingIsServed() {
        // The order Tms4Sdk and Tms4VideoPlayAsync call in, with Tms4Sdk.SIWON_KEY.
        TMS4WebServer server = new TMS4WebServer();
        // Refusal shows only as a non-zero return, so the test checks that the result is not zero
        // and does not check which code comes back.
        assertNotEquals(0, server.InitInstance(RuntimeEnvironment.getApplication(), "YOUR_TMS4_KEY"));
        assertNotEquals(0, server.MediaAccreditation("/sdcard/Ielts/lecture.MS4", "YOUR_TMS4_KEY"));
        // StopServer runs even though nothing was served, so shutting down after a refused init
        // must not throw.
        server.StopServer();
    }

    @Test
    public void acceptorTakesTheNextPortWhenBusy() throws Exception {
        // Plain sockets before Android 9; from Pie on, the TLS protocol name is a hidden string.
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is a static final field, so it is changed through reflection. The finally block
        // restores it; otherwise later tests in the same JVM would see the lowered level.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.O_MR1);
        ServerSocket top = null;
        ServerSocket[] busy = new ServerSocket[1000];
        try {
            // isCheckPieVersion reads the level set just above, so false confirms the override
            // took effect before any acceptor is built.
            assertFalse(TMS4WebServer.isCheckPieVersion());
            // Port 0 lets the acceptor take any free port. That port, still held, is then asked of
            // the second acceptor, which must move upward.
            SocketAcceptor first = new SocketAcceptor(0, null);
            int port = first.getPort();
            SocketAcceptor second = new SocketAcceptor(port, null);
            assertTrue(second.getPort() > port);
            first.stopServer();
            second.stopServer();

            // Busy at the top of the range: it steps back instead of past 65535.
            try {
                top = new ServerSocket(65535, 1, InetAddress.getLoopbackAddress());
            } catch (java.io.IOException alreadyBusy) {
                // held elsewhere: busy all the same
            }
            SocketAcceptor last = new SocketAcceptor(65535, null);
            // The accepted span is 64536 to 65534, the thousand ports just below the busy top
            // port, so the search moved down and stayed within valid port numbers.
            assertTrue(last.getPort() > 64535 && last.getPort() < 65535);
            last.stopServer();

            // The whole top thousand busy: it gives up after one round instead of going round again.
            for (int i = 0; i < busy.length; i++) {
                try {
                    // Fills ports 64536 through 65535, one thousand in all, the same span the
                    // previous assertion allowed.
                    busy[i] = new ServerSocket(64536 + i, 1, InetAddress.getLoopbackAddress());
                } catch (java.io.IOException alreadyBusy) {
                    // busy all the same
                }
            }
            // Nothing is asserted about the port here; the test passes as long as construction
            // returns and stopServer completes.
            new SocketAcceptor(65535, null).stopServer();
        } finally {
            // Held sockets are closed and SDK_INT is restored even after a failed assertion, so
            // neither the ports nor the level leak into other tests.
            if (top != null) top.close();
            for (ServerSocket socket : busy) if (socket != null) socket.close();
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    @Test
    public void rangeRequestIsAnsweredWithContentRange() throws Exception {
        // The header name is lower-case here, so the parser must match it regardless of case. The
        // open-ended bytes=100- gives a start of 100 and no end.
        HttpRequest ranged = new HttpRequest(new BufferedReader(new StringReader(
                "GET /Ielts/a.MS4 HTTP/1.1\r\nHost: 127.0.0.1\r\nrange: bytes=100-\r\n\r\n")));
        assertEquals("/Ielts/a.MS4", ranged.getPath());
        assertEquals(100, ranged.getRange()[0]);
        // 1000 is the total length the range is measured against, so the open range runs to the
        // last byte, 999, and carries 1000 - 100 = 900 bytes.
        String header = ranged.buildHeader(1, 1000, "date", "video/mp4");
        assertTrue(header, header.startsWith("HTTP/1.1 206 "));
        assertTrue(header, header.contains("Content-Range: bytes 100-999/1000\r\n"));
        assertTrue(header, header.contains("Content-Length: 900\r\n") && header.endsWith("\r\n\r\n"));

        // A closed range is inclusive at both ends, so 0-99 gives Content-Length 99 - 0 + 1 = 100.
        header = new HttpRequest(new BufferedReader(new StringReader("GET /a HTTP/1.1\r\nRange: bytes=0-99\r\n\r\n")))
                .buildHeader(1, 1000, "date", "video/mp4");
        assertTrue(header, header.contains("Content-Range: bytes 0-99/1000\r\n") && header.contains("Content-Length: 100\r\n"));

        // With no Range header, all 1000 bytes go out as a plain 200 and no Content-Range line is
        // written.
        header = new HttpRequest(new BufferedReader(new StringReader("GET /a HTTP/1.1\r\n\r\n")))
                .buildHeader(1, 1000, "date", "video/mp4");
        assertTrue(header, header.startsWith("HTTP/1.1 200 ") && header.contains("Content-Length: 1000\r\n"));
        assertFalse(header, header.contains("Content-Range"));
    }
}
