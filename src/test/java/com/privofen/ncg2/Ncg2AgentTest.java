/*
 * Exercises the NCG agent end to end under Robolectric. setUp initialises the agent with offline
 * support and writes a small protected file into a temporary folder, and tearDown clears the HTTP
 * callback and releases the agent. The tests cover starting and stopping the local web server and
 * its range serving of plain files, the licence check that stops protected content from opening,
 * the M3U8 extractor fed through a map-backed HTTP callback, and reading a zip entry through the
 * NCG zip classes.
 */
package com.privofen.ncg2;

import android.app.Application;

import com.privofen.ncg.zip.NcgZipArchive;
import com.privofen.ncg.zip.NcgZipCore;
import com.privofen.ncg.zip.NcgZipEntry;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

/** The NCG agent as the player drives it; the licence server stand-in refuses every licence. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class Ncg2AgentTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Ncg2Agent agent = Ncg2SdkFactory.getNcgAgentInstance();
    private File ncgFile;

    @Before
    public void setUp() throws Exception {
        agent.init(RuntimeEnvironment.getApplication(), Ncg2Agent.OfflineSupportPolicy.OfflineSupport);
        String header = "<header><cid>CID-LECTURE-01</cid><sid>S01</sid>"
                + "<url>http://license.test/ri/licenseManager.do</url><encryption binding=\"none\"/></header>";
        // The length field is eight zero-padded digits. It counts the 14-character marker, the 8
        // digits themselves and the XML, hence 22 plus the header length. The trailing payload
        // bytes are not counted.
        ncgFile = write("01.Intro.mp4.ncg", ("NCGFILE_HEADER" + String.format("%08d", 22 + header.length())
                + header + "video bytes").getBytes("UTF-8"));
    }

    @After
    public void tearDown() {
        // Cleared before release so that a callback set in one test is not left on the agent.
        agent.setHttpRequestCallback(null);
        agent.release();
    }

    /**
     * TemporaryFolder.newFile throws if the name already exists, so each file name can be written
     * only once per test.
     */
    private File write(String name, byte[] data) throws IOException {
        File file = tmp.newFile(name);
        FileOutputStream out = new FileOutputStream(file);
        out.write(data);
        out.close();
        return file;
    }

    /**
     * Copies the stream in 4 KB chunks until read returns -1 (or 0), then returns everything
     * collected.
     */
    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    @Test
    public void initAndReleaseStartAndStopTheLocalWebServer() throws Exception {
        assertTrue(agent.isInitialized());
        File plain = write("a.mp4", new byte[10]);
        String url = agent.getLocalWebServer().addLocalFilePathForPlayback(plain.getPath(), plain.length());
        // A 200 here shows the server is listening right after init, before release is exercised.
        assertEquals(200, ((HttpURLConnection) new URL(url).openConnection()).getResponseCode());

        agent.release();
        assertFalse(agent.isInitialized());
        // After release nothing is listening, so connecting to the same URL fails with an
        // IOException rather than returning an HTTP status.
        assertThrows(IOException.class, () -> ((HttpURLConnection) new URL(url).openConnection()).getResponseCode());

        // Initialising again leaves the agent in the state tearDown's release expects.
        agent.init(RuntimeEnvironment.getApplication(), Ncg2Agent.OfflineSupportPolicy.OfflineSupport);
        assertTrue(agent.isInitialized());
    }

    @Test
    public void ncgContentStopsAtTheLicenceCheck() throws Exception {
        String path = ncgFile.getPath();
        assertTrue(agent.isNcgContent(path));
        assertFalse(agent.isNcgContent(write("plain.mp4", "plain video".getBytes("UTF-8")).getPath()));

        assertEquals(Ncg2Agent.LicenseValidation.NotExistLicense, agent.checkLicenseValid(path));
        // Acquisition uses the licence URL from the header and fails with an HTTP exception. The
        // repeated check on the next line shows the failed attempt stored no licence.
        assertThrows(Ncg2HttpException.class, () -> agent.acquireLicenseByPath(path, "ncg_sample", ""));
        assertEquals(Ncg2Agent.LicenseValidation.NotExistLicense, agent.checkLicenseValid(path));
        // Both opening the file directly and registering it for local playback refuse with the
        // same invalid-licence exception while no licence exists.
        assertThrows(Ncg2InvalidLicenseException.class, () -> agent.createNcgFile().open(path));
        assertThrows(Ncg2InvalidLicenseException.class,
                () -> agent.getLocalWebServer().addLocalFilePathForPlayback(path, ncgFile.length()));
    }

    @Test
    public void localFilePlaybackUrlAnswersRangeRequests() throws Exception {
        byte[] data = new byte[1000];
        for (int i = 0; i < data.length; i++) {
            // Each byte holds its offset modulo 256, so a slice taken from the wrong offset would
            // not equal the expected copy.
            data[i] = (byte) i;
        }
        File video = write("lecture.mp4", data);
        String url = agent.getLocalWebServer().addLocalFilePathForPlayback(video.getPath(), video.length());
        assertTrue(url, url.startsWith("http://127.0.0.1:"));

        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        // The range 100-199 is inclusive, so the body must be exactly the 100 bytes at offsets 100
        // through 199.
        conn.setRequestProperty("Range", "bytes=100-199");
        assertEquals(206, conn.getResponseCode());
        assertEquals("bytes 100-199/1000", conn.getHeaderField("Content-Range"));
        assertArrayEquals(Arrays.copyOfRange(data, 100, 200), readAll(conn.getInputStream()));

        conn = (HttpURLConnection) new URL(url).openConnection();
        // An open range from 990 returns the last 1000 - 990 = 10 bytes.
        conn.setRequestProperty("Range", "bytes=990-");
        assertEquals(206, conn.getResponseCode());
        assertArrayEquals(Arrays.copyOfRange(data, 990, 1000), readAll(conn.getInputStream()));

        agent.getLocalWebServer().clearPlaybackUrls();
        // Clearing the registered URLs leaves the server running but no longer serving the path,
        // so it answers 404 instead of refusing the connection.
        assertEquals(404, ((HttpURLConnection) new URL(url).openConnection()).getResponseCode());
    }

    @Test
    public void m3u8KeyFileExtractorFollowsTheVariantToTheKeyFile() throws Exception {
        // Maps each URL to the body the callback returns for it.
        final Map<String, String> server = new HashMap<String, String>();
        server.put("http://cdn.test/a/master.m3u8", "#EXTM3U\n#EXT-X-STREAM-INF:BANDWIDTH=800000\nv1/index.m3u8\n");
        server.put("http://cdn.test/a/v1/index.m3u8", "#EXTM3U\n#EXT-X-KEY:METHOD=AES-128,URI=\"key.ncg\"\nseg0.ts\n");
        server.put("http://cdn.test/a/v1/key.ncg", "NCGFILE_HEADER<cid>CID-HLS-7</cid><sid>S02</sid>");
        server.put("http://cdn.test/b/master.m3u8", "#EXTM3U\r\n#EXT-X-STREAM-INF:BANDWIDTH=800000\r\nv2/index.m3u8\r\n");
        server.put("http://cdn.test/b/v2/index.m3u8", "#EXTM3U\r\n#EXT-X-KEY:METHOD=AES-128,URI=\"key.ncg\"\r\n");
        server.put("http://cdn.test/b/v2/key.ncg", "0123456789abcdef");
        agent.setHttpRequestCallback(new Ncg2Agent.HttpRequestCallback() {
            @Override
            public byte[] sendRequest(String url, String varName, int offset, int bufferSize)
                    throws Ncg2Agent.NcgHttpRequestException {
                if (!server.containsKey(url)) {
                    // Unknown URLs raise the callback's own exception with status 404 and the
                    // message Not Found. The last case checks that both values reach the caller
                    // inside Ncg2HttpException.
                    throw new Ncg2Agent.NcgHttpRequestException(404, "Not Found", "");
                }
                return server.get(url).getBytes();
            }

            @Override
            public byte[] sendRequestResponseBytes(String url, String varName) {
                // The other two request methods throw, so the extractor passes only if it fetches
                // everything through the offset overload above.
                throw new UnsupportedOperationException();
            }

            @Override
            public String sendRequest(String url, String reqData) {
                throw new UnsupportedOperationException();
            }
        });

        M3U8KeyFileExtractor extractor = new M3U8KeyFileExtractor();
        // The master playlist names v1/index.m3u8, which is resolved against the master's folder.
        // That playlist's key URI, key.ncg, is then resolved against v1, giving the key URL below.
        // The CID and site ID come from the cid and sid tags in the key file.
        extractor.doExtract("http://cdn.test/a/master.m3u8");
        assertEquals("http://cdn.test/a/v1/key.ncg", extractor.getKeyURL());
        assertTrue(extractor.isNcgContent());
        assertEquals("CID-HLS-7", extractor.getCID());
        assertEquals("S02", extractor.getSiteID());

        extractor = new M3U8KeyFileExtractor();
        // Case b uses CRLF line endings, so the carriage returns must be dropped or the URL would
        // end in one. Only the key URL is checked, because this key file has no NCG marker.
        extractor.doExtract("http://cdn.test/b/master.m3u8");
        assertEquals("http://cdn.test/b/v2/key.ncg", extractor.getKeyURL());

        Ncg2HttpException e = assertThrows(Ncg2HttpException.class,
                () -> new M3U8KeyFileExtractor().doExtract("http://cdn.test/missing.m3u8"));
        assertEquals(404, e.getHttpStatusCode());
        assertEquals("Not Found", e.getMessage());
    }

    @Test
    public void zipEntryIsReadThroughNcgZipArchive() throws Exception {
        String text = "Chapter one: introduction";
        File zip = tmp.newFile("lecture.zip");
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
        out.putNextEntry(new ZipEntry("lecture/notes.txt"));
        out.write(text.getBytes("UTF-8"));
        out.close();

        NcgZipCore core = new NcgZipCore();
        core.initNcgCore(agent.getNcgCoreContext(), "", "", "");
        NcgZipArchive archive = new NcgZipArchive(core);
        archive.open(zip.getPath());
        assertNull(archive.findEntry("missing.txt"));
        NcgZipEntry entry = archive.findEntry("lecture/notes.txt");
        // getSize reports the uncompressed length of 25 bytes, even though ZipOutputStream
        // deflates entries by default.
        assertEquals(text.length(), entry.getSize());

        InputStream in = entry.getInputStream();
        byte[] buf = new byte[64];
        assertEquals(7, in.read(buf, 0, 7));
        // After the first 7 bytes, 18 of the 25 remain. The comparison below passes only if this
        // single call returns all 18.
        int rest = in.read(buf, 7, 57);
        assertEquals(text, new String(buf, 0, 7 + rest, "UTF-8"));
        // -1 after the last byte marks the end of the entry.
        assertEquals(-1, in.read(buf, 0, 64));
        in.close();
        entry.close();
        archive.close();
    }
}
