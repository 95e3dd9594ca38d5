/*
 * Runs PlayerActivity under Robolectric, with ExoPlayer decoding a small MP4 built byte by byte
 * for each test. setUp registers a baseline AVC decoder with the shadow codec list and gives it a
 * shadow codec that copies each input buffer to its output; tearDown releases NcgSdk after every
 * test. The tests open the player from the lecture list, checking the database columns and the
 * result sent back to MainActivity. They also open it from an ACTION_VIEW intent, with missing or
 * unplayable input, and with MS4 and NCG files that stop at licence checks. await advances the
 * main looper, and ExoPlayer's clock with it, in 20 ms steps with short real sleeps, since
 * database writes and licence tasks finish on other threads.
 */
package com.telbemex.russiatab.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import com.dalvilia.tms4webserver.TMS4WebServer;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;
import com.telbemex.player.listener.DrmSdkListener;
import com.telbemex.player.ncg.NcgSdk;
import com.telbemex.player.tms4.Tms4VideoPlayAsync;
import com.telbemex.russiatab.R;
import com.telbemex.russiatab.data.AppDatabase;
import com.telbemex.russiatab.data.SdCardImportTest;
import com.telbemex.russiatab.data.Lecture;
import com.telbemex.russiatab.data.SdcardInfo;
import com.telbemex.siwonlectureroom.ui.base.BaseLecturesFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * The player screen as the lecture list and other apps open it. The host's H.264 decoder is
 * Robolectric's shadow codec, registered with the codec list; Robolectric's SurfaceView gives no
 * surface, so ExoPlayer decodes onto its own dummy surface.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
    /**
     * The number of frames written into mdat and counted in the stts, stsc and stsz tables.
     */
    private static final int FRAMES = 40;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private Application app;
    /**
     * The intent of the latest launch from the list, kept so the player's result can be delivered
     * back to MainActivity for it.
     */
    private Intent lastStarted;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        SdCardImportTest.freshDatabase();
        MediaCodecInfo.CodecProfileLevel baseline = new MediaCodecInfo.CodecProfileLevel();
        baseline.profile = MediaCodecInfo.CodecProfileLevel.AVCProfileBaseline;
        // Declared as the decoder's only supported profile level, together with a 128x96 AVC video
        // format.
        baseline.level = MediaCodecInfo.CodecProfileLevel.AVCLevel3;
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("test.avc.decoder")
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                        .setMediaFormat(MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 128, 96))
                        .setProfileLevels(new MediaCodecInfo.CodecProfileLevel[] {baseline})
                        .setColorFormats(new int[] {MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible})
                        .build())
                .build());
        // Input and output buffers are 64 bytes each, which holds the 6-byte frames; the codec
        // copies each input buffer to the output unchanged.
        ShadowMediaCodec.addDecoder("test.avc.decoder", new ShadowMediaCodec.CodecConfig(64, 64,
                (in, out) -> out.put(in)));
    }

    @After
    public void tearDown() {
        // JUnit runs this after every test, failed ones included.
        NcgSdk.release();
    }

    @Test
    public void lectureFromTheListPlaysStoresItsTimesAndBackSavesTheProgress() throws Exception {
        Lecture lecture = new Lecture(1, "Intro", "", mp4("intro.mp4").getPath(), null, 0, 0, 0, false,
                "Reading", null, 1);
        // The insert runs on its own thread because Room rejects queries on the main thread; join
        // waits for the row before the list screen reads it.
        Thread insert = new Thread(() -> AppDatabase.Companion.getInstance(app).lectureDao()
                .insertAll(Collections.singletonList(lecture)));
        insert.start();
        insert.join();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.showLectureFragment(new SdcardInfo("/card", 1, 1, "1.0GB"));
        idle();
        BaseLecturesFragment<?> list = (BaseLecturesFragment<?>) main.getSupportFragmentManager()
                .findFragmentById(R.id.fl_contents);

        // First play: starts at 0, stores the total time and the play date.
        ActivityController<PlayerActivity> first = openFromList(main, list, lecture);
        // The clip is 4000 ms long, so the player is expected to store that total time and a
        // positive date while the first play is running.
        await(() -> 4000 == dbLong("lecture_total_time") && dbLong("lecture_date") > 0);
        first.get().onBackPressed();
        Lecture back = resultLecture(first.get());
        assertEquals(4000, back.getLectureTotalTime());
        // The first player is torn down before the second is started.
        first.pause().stop().destroy();

        // Played to 2.5 s: the next play resumes there, Back returns the position and the list's
        // activity saves it with the percent.
        back.setLectureCurTime(2500);
        ActivityController<PlayerActivity> second = openFromList(main, list, back);
        long resumed = player(second.get()).getCurrentPosition();
        // Up to 500 ms past the stored position is allowed, since playback moves on while await
        // steps the looper.
        assertTrue(String.valueOf(resumed), resumed >= 2500 && resumed < 3000);
        second.get().onBackPressed();
        // The player's result is delivered to MainActivity with the intent that launched it, as
        // the system would on finish.
        shadowOf(main).receiveResult(lastStarted, Activity.RESULT_OK,
                shadowOf(second.get()).getResultIntent());
        // 2500 of 4000 ms is 62.5%, so a progress of at least 62 is expected.
        await(() -> dbLong("lecture_cur_time") >= 2500 && dbLong("lecture_progress") >= 62);
        second.pause().stop().destroy();
    }

    @Test
    public void videoFromAnotherAppPlaysChangesSpeedAndMinimizesToANotification() throws Exception {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.fromFile(mp4("clip.mp4")));
        ActivityController<PlayerActivity> controller = Robolectric.buildActivity(PlayerActivity.class, view).setup();
        PlayerActivity activity = controller.get();
        await(() -> player(activity).getPlaybackState() == Player.STATE_READY);

        TextView label = activity.findViewById(R.id.tv_play_speed);
        assertEquals("x1.0", label.getText().toString());
        activity.findViewById(R.id.iv_speed_up).performClick();
        idle();
        // Each tap moves the label by 0.1, so 1.0 becomes 1.1.
        assertEquals("x1.1", label.getText().toString());
        // The player takes the speed 300 ms after the last tap.
        await(() -> Math.abs(player(activity).getPlaybackParameters().speed - 1.1f) < 0.01f);
        for (int i = 0; i < 12; i++) activity.findViewById(R.id.iv_speed_up).performClick();
        idle();
        // Twelve more taps from 1.1 would give 2.3, but the label stops at 2.0.
        assertEquals("x2.0", label.getText().toString());
        for (int i = 0; i < 20; i++) activity.findViewById(R.id.iv_speed_down).performClick();
        idle();
        // Twenty taps down from 2.0 would pass 0, but the label stops at 0.5.
        assertEquals("x0.5", label.getText().toString());

        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        activity.findViewById(R.id.iv_minimize).performClick();
        // Pausing and stopping stands in for the system moving the activity into the background
        // after the home screen has been started.
        controller.pause().stop();
        assertEquals(Intent.CATEGORY_HOME, shadowOf(activity).getNextStartedActivity().getCategories().iterator().next());
        await(() -> shadowOf(notifications).size() == 1);
        // Playback keeps running while the activity is stopped and the notification shows.
        assertTrue(player(activity).getPlayWhenReady());
        controller.restart().resume();
        // Coming back to the foreground removes the notification.
        await(() -> shadowOf(notifications).size() == 0);

        // A turn of the screen releases the player and builds a new one for the new screen.
        PlayerActivity turned = controller.recreate().get();
        await(() -> player(turned).getPlaybackState() == Player.STATE_READY);
        controller.pause().stop().destroy();
    }

    @Test
    public void noDataOrAnUnplayableFileShowsTheErrorDialogWhoseButtonCloses() throws Exception {
        // An intent with no data is expected to show the failed-play message built around the
        // empty-data text.
        ActivityController<PlayerActivity> empty = Robolectric.buildActivity(PlayerActivity.class, new Intent()).setup();
        assertDialogCloses(empty.get(), app.getString(R.string.message_failed_play, app.getString(R.string.message_empty_data)));
        empty.destroy();
        // Kept so that the next wait can tell when a new dialog has appeared.
        Dialog first = ShadowDialog.getLatestDialog();

        // newFile creates an empty file, which ExoPlayer fails to read, and that failure reaches
        // the dialog text as a source error.
        File junk = tmp.newFile("broken.mp4");
        ActivityController<PlayerActivity> broken = Robolectric.buildActivity(PlayerActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.fromFile(junk))).setup();
        // The source error arrives asynchronously, so the wait lasts until a dialog other than the
        // first one is showing.
        await(() -> ShadowDialog.getLatestDialog() != first);
        assertDialogCloses(broken.get(), app.getString(R.string.message_failed_play,
                "com.google.android.exoplayer2.ExoPlaybackException: Source error"));
        broken.destroy();

        // Another app's content link whose file path the lookup cannot find: no row, a null path.
        Robolectric.buildContentProvider(NoPathProvider.class).create("test.nopath");
        for (String path : new String[] {"/none", "/null"}) {
            ActivityController<PlayerActivity> link = Robolectric.buildActivity(PlayerActivity.class,
                    new Intent(Intent.ACTION_VIEW, Uri.parse("content://test.nopath" + path))).setup();
            // Both the missing row and the null path are expected to end in the same empty-data
            // message.
            assertDialogCloses(link.get(), app.getString(R.string.message_failed_play, app.getString(R.string.message_empty_data)));
            link.destroy();
        }
    }

    /** Answers the path query with no row, or for "/null" with a row whose path is null. */
    public static class NoPathProvider extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor takes the caller's projection; the "/null" row holds a single null, so a
            // one-column projection is expected.
            MatrixCursor cursor = new MatrixCursor(projection);
            if (uri.getPath().equals("/null")) cursor.addRow(new Object[] {null});
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void ms4LectureEndsInTheErrorCodeDialogOfTheLicenceCheckAndAFailedAccreditationPlaysNothing() throws Exception {
        // An empty file whose name ends in .MS4 sends the player down the MS4 path.
        Lecture lecture = new Lecture(1, "Alpha", "", tmp.newFile("0.Alpha.mp4.MS4").getPath(), null, 0, 0, 0,
                false, "Reading", null, 1);
        ActivityController<PlayerActivity> controller = Robolectric.buildActivity(PlayerActivity.class,
                listIntent(lecture)).setup();
        // No playback URL is asked of a server whose licence check failed: no later error replaces
        // the dialog.
        for (int i = 0; i < 30; i++) {
            // A fixed number of rounds instead of await, so that a dialog arriving later would
            // have time to replace the one checked next.
            idle();
            Thread.sleep(10);
        }
        assertDialogCloses(controller.get(),
                app.getString(R.string.message_failed_play, app.getString(R.string.error_code_format, 21)));
        controller.destroy();

        // A nonzero accreditation (here of a server without a licence) is one error, no playback.
        List<String> calls = new CopyOnWriteArrayList<>();
        // The task is run directly, with a new TMS4WebServer that has not been set up, to capture
        // every callback it makes.
        Tms4VideoPlayAsync.INSTANCE.executePlaybackUrlTask(new TMS4WebServer(), lecture.getLecturePath(), new DrmSdkListener() {
            @Override public void onDrmSuccess(String url) { calls.add("success " + url); }
            @Override public void onDrmException(String msg) { calls.add(msg); }
            @Override public void onDrmError(String msg) { calls.add(msg); }
            @Override public void onLicenseError(String msg) { calls.add(msg); }
        });
        for (int i = 0; i < 30; i++) {
            idle();
            Thread.sleep(10);
        }
        // Exactly one callback is expected: the accreditation failure with code 21, and no
        // success.
        assertEquals(Collections.singletonList("Fail Accredit : 21"), calls);
    }

    @Test
    public void ncgLectureReachesTheLicenceCheckAndShowsTheLicenceErrorDialog() throws Exception {
        String header = "<header><cid>CID-LECTURE-01</cid><sid>S01</sid></header>";
        File ncg = tmp.newFile("1.Zeta.mp4.ncg");
        try (FileOutputStream out = new FileOutputStream(ncg)) {
            // The 8-digit field holds 22 plus the header length: the 14-character marker, the 8
            // digits and the 56-character header give 78, written as 00000078, which is where the
            // trailing "video" bytes begin.
            out.write(("NCGFILE_HEADER" + String.format("%08d", 22 + header.length()) + header + "video")
                    .getBytes(StandardCharsets.UTF_8));
        }
        Lecture lecture = new Lecture(1, "Zeta", "", ncg.getPath(), null, 0, 0, 0, false, "Reading", null, 1);
        ActivityController<PlayerActivity> controller = Robolectric.buildActivity(PlayerActivity.class,
                listIntent(lecture)).setup();
        // Any dialog will do here, since none is showing before this player starts.
        await(() -> ShadowDialog.getLatestDialog() != null);
        assertDialogCloses(controller.get(), app.getString(R.string.alert_ncg_license_network_error));
        controller.destroy();
    }

    /** The intent BaseLecturesFragment.startPlayer builds. */
    private static Intent listIntent(Lecture lecture) {
        Bundle bundle = new Bundle();
        // The Lecture goes into a Bundle, and the Bundle into the intent, both under "video_info";
        // returned in LectureScreensTest reads it back the same way.
        bundle.putParcelable("video_info", lecture);
        return new Intent(RuntimeEnvironment.getApplication(), PlayerActivity.class).putExtra("video_info", bundle);
    }

    private ActivityController<PlayerActivity> openFromList(MainActivity main, BaseLecturesFragment<?> list,
            Lecture lecture) throws InterruptedException {
        // startPlayer only records the launch on MainActivity; the player is then built from the
        // recorded intent.
        list.startPlayer(lecture);
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        // The launch has to use MainActivity's player request code for the result to be matched to
        // it later.
        assertEquals(MainActivity.PLAYER_REQUEST_CODE, started.requestCode);
        lastStarted = started.intent;
        ActivityController<PlayerActivity> controller = Robolectric.buildActivity(PlayerActivity.class,
                started.intent).setup();
        // Playback must be ready before callers read the position or press Back.
        await(() -> player(controller.get()).getPlaybackState() == Player.STATE_READY);
        return controller;
    }

    private static Player player(PlayerActivity activity) {
        Player player = ((PlayerView) activity.findViewById(R.id.video_view)).getPlayer();
        // Fails the test with a clear assertion instead of a NullPointerException if the view
        // holds no player.
        assertNotNull(player);
        return player;
    }

    private static Lecture resultLecture(Activity activity) {
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The Lecture comes back as a parcelable extra of the result intent, not wrapped in a
        // Bundle as it was sent.
        return shadowOf(activity).getResultIntent().getParcelableExtra("video_info");
    }

    private void assertDialogCloses(Activity activity, String message) {
        // Idles first so that a dialog posted to the looper is showing before it is read.
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(message, ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The positive button is expected to close the dialog and finish the activity as well.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
    }

    private long dbLong(String column) {
        // A raw query on Room's open helper reads one column of the lecture whose index is 1;
        // index is backquoted because it is an SQL keyword.
        try (Cursor c = AppDatabase.Companion.getInstance(app).getOpenHelper().getReadableDatabase()
                .query("SELECT " + column + " FROM Lecture WHERE `index` = 1")) {
            // -1 for no row or a NULL value keeps the await conditions false until the value is
            // written.
            return c.moveToFirst() && !c.isNull(0) ? c.getLong(0) : -1;
        }
    }

    private static void idle() {
        // Each call moves the looper clock 20 ms forward, so the player's position advances with
        // it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /** Runs the main looper (the player's clock with it) until the condition holds. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // At most 500 rounds, about 10 s on the looper clock.
        for (int i = 0; i < 500; i++) {
            idle();
            if (done.getAsBoolean()) return;
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }

    /** A 4 s 128x96 H.264 MP4 at 10 frames a second (the frames are empty slices), moov after mdat. */
    private File mp4(String name) throws IOException {
        byte[] ascii = "isomisommp41vide".getBytes(StandardCharsets.US_ASCII);
        // The ASCII string is sliced for the four-character codes: its first four bytes and the
        // next eight go into ftyp, and its last four are the handler type in hdlr.
        byte[] ftyp = box("ftyp", Arrays.copyOf(ascii, 4), ints(0x200), Arrays.copyOfRange(ascii, 4, 12));
        byte[] sps = {0x67, 0x42, 0x00, 0x0a, (byte) 0xf8, 0x41, (byte) 0xa2};
        // 8 + 7 + 5 = 20 bytes fill the buffer exactly, so the array has no trailing zeros.
        byte[] avcC = ByteBuffer.allocate(20).put(new byte[] {1, 0x42, 0x00, 0x0a, (byte) 0xff, (byte) 0xe1, 0, 7})
                .put(sps).put(new byte[] {1, 0, 2, 0x68, (byte) 0xce}).array();
        // 2 + 32 + 2 + 2 = 38 bytes, again exactly the size allocated.
        byte[] entryTail = ByteBuffer.allocate(38).putShort((short) 1).put(new byte[32]).putShort((short) 0x18)
                .putShort((short) -1).array();
        int[] matrix = {0x10000, 0, 0, 0, 0x10000, 0, 0, 0, 0x40000000};
        // stsz gives every sample the same size of 6 bytes, and stco points the single chunk at
        // ftyp.length + 8, past mdat's 8-byte header, which holds because mdat is written directly
        // after ftyp.
        byte[] stbl = box("stbl",
                box("stsd", ints(0, 1), box("avc1", ints(0, 1, 0, 0, 0, 0, (128 << 16) | 96, 0x480000, 0x480000, 0),
                        entryTail, box("avcC", avcC))),
                box("stts", ints(0, 1, FRAMES, 100)),
                box("stsc", ints(0, 1, 1, FRAMES, 1)),
                box("stsz", ints(0, 6, FRAMES)),
                box("stco", ints(0, 1, ftyp.length + 8)));
        byte[] trak = box("trak",
                box("tkhd", ints(7, 0, 0, 1, 0, 4000, 0, 0, 0, 0), ints(matrix), ints(128 << 16, 96 << 16)),
                box("mdia",
                        box("mdhd", ints(0, 0, 0, 1000, 4000, 0x55c40000)),
                        box("hdlr", ints(0, 0), Arrays.copyOfRange(ascii, 12, 16), ints(0, 0, 0), new byte[1]),
                        box("minf", box("vmhd", ints(1, 0, 0)), stbl)));
        byte[] moov = box("moov", box("mvhd", ints(0, 0, 0, 1000, 4000, 0x10000, 0x01000000, 0, 0), ints(matrix),
                ints(0, 0, 0, 0, 0, 0, 2)), trak);
        // Each frame is a 4-byte length of 2 followed by two bytes, 6 bytes in all, so 40 frames
        // fill 240 bytes.
        ByteBuffer frames = ByteBuffer.allocate(6 * FRAMES);
        while (frames.hasRemaining()) frames.putInt(2).put((byte) 0x65).put((byte) 0x88);
        File file = tmp.newFile(name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(ftyp);
            out.write(box("mdat", frames.array()));
            out.write(moov);
        }
        return file;
    }

    private static byte[] box(String type, byte[]... parts) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] part : parts) out.write(part);
        // The size field counts the 8-byte header (size and type) along with the payload, and
        // ByteBuffer writes it big-endian.
        return ByteBuffer.allocate(8 + out.size()).putInt(8 + out.size())
                .put(type.getBytes(StandardCharsets.US_ASCII)).put(out.toByteArray()).array();
    }

    private static byte[] ints(int... values) {
        // Each value takes 4 big-endian bytes, in the order given.
        ByteBuffer buffer = ByteBuffer.allocate(4 * values.length);
        for (int v : values) buffer.putInt(v);
        return buffer.array();
    }
}
