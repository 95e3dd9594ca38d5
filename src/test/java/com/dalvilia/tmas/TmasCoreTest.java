/*
 * Tests TMASCore driven by an activity against a TMASStandInServer, along with its watermark, its
 * device keys and the Blowfish routine. setUp marks Wi-Fi connected, gives user u1 the POLICY
 * JSON, registers the test APK and starts the server, keeping the address it returns as domain.
 * Helpers collect the MCM codes broadcast on the main looper, find the overlay as the last child
 * of the content view, record every string a view draws through an overriding Canvas, and decrypt
 * the certification code. tearDown stops the server and resets two static fields the core changes
 * for the whole process.
 */
package com.dalvilia.tmas;

import static java.util.Arrays.asList;
import static java.util.Collections.emptyList;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;

import com.android.tmamcontrol.TMAMDeviceControl;
import com.android.tmamcontrol.common.TMAMAESCipher;
import com.android.tmamcontrol.common.TMAMData;
import com.dalvilia.tmas.common.TMASData;
import com.dalvilia.tmas.server.TMASStandInServer;
import com.e.cipher.Blowfish;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.TreeSet;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/** Jobs E3 to E5: TMASCore run by an activity against the TMAS server stand-in, its watermark, the utilities. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TmasCoreTest {

	/**
	 * Turns on the app check, USB monitoring, USB's log flag LP304 and a watermark showing CONF,
	 * the user name Kim and the user ID, with a wmTimeInterval of 30.
	 */
	private static final String POLICY = "{appCheck:true, usb:true, LP304:true, watermark:true, wmTimeInterval:30,"
			+ " wmText:'CONF', wmUserNameVisible:true, wmUserName:'Kim', wmUserIDVisible:true}";

	private final Application app = RuntimeEnvironment.getApplication();
	private final TMASStandInServer server = new TMASStandInServer();
	private String domain;
	private Activity activity;

	@Before
	public void setUp() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		server.setPolicy("u1", POLICY);
		server.registerApk(app.getApplicationInfo().publicSourceDir);
		domain = server.start();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void tearDown() {
		server.stop();
		// TMASCore switches the MAM library process-wide; other MAM users start from its default
		TMAMData.PRODUCT_TYPE = 1;
		TMASData.mStrDomainURL = null;
	}

	/** Codes MCM broadcast (com.dalvilia.mcm.receiver) since the last call. */
	private List<Integer> mcmCodes() {
		shadowOf(Looper.getMainLooper()).idle();
		List<Integer> codes = new ArrayList<Integer>();
		for (Intent intent : shadowOf(app).getBroadcastIntents()) {
			if ("com.dalvilia.mcm.receiver".equals(intent.getAction()))
				codes.add(intent.getIntExtra("dalvilia.mcm.message", 0));
		}
		shadowOf(app).clearBroadcastIntents();
		return codes;
	}

	private void usb(boolean connected) {
		app.sendBroadcast(new Intent("android.hardware.usb.action.USB_STATE").putExtra("connected", connected));
	}

	/** The view the watermark lays over the activity's content, if any. */
	private View watermark() {
		ViewGroup content = activity.findViewById(android.R.id.content);
		// Returns null for an empty content view. Otherwise it takes the last child, because an
		// overlay added after the activity's own views sits at the end.
		return content.getChildCount() == 0 ? null : content.getChildAt(content.getChildCount() - 1);
	}

	/** The lines of text a view draws. */
	private static TreeSet<String> drawnText(View view) {
		final TreeSet<String> texts = new TreeSet<String>();
		// Draws into a 480×800 bitmap canvas whose text calls only record the trimmed strings. The
		// set sorts them and drops duplicates, so the comparison ignores order and repeats.
		view.draw(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawText(CharSequence text, int start, int end, float x, float y, Paint paint) {
				texts.add(text.subSequence(start, end).toString().trim());
			}

			@Override
			public void drawText(char[] text, int index, int count, float x, float y, Paint paint) {
				texts.add(new String(text, index, count).trim());
			}

			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				texts.add(text.trim());
			}

			@Override
			public void drawTextRun(CharSequence text, int start, int end, int contextStart, int contextEnd, float x,
					float y, boolean isRtl, Paint paint) {
				texts.add(text.subSequence(start, end).toString().trim());
			}
		});
		return texts;
	}

	private static String decrypt(String strKeyAndHex) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		// The first 16 characters are used as the AES-128 key bytes and the rest is hex
		// ciphertext. ECB with PKCS5 padding has to match how the code was encrypted.
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(strKeyAndHex.substring(0, 16).getBytes(), "AES"));
		return new String(cipher.doFinal(TMAMAESCipher.HexToDec(strKeyAndHex.substring(16))));
	}

	@Test
	public void activityRunsTmasOnServerPolicy() throws Exception {
		TMASCore tmas = new TMASCore(activity, domain, "u1", "COMP", null, 7);
		// init sends the company name in the policy request, which the next line reads back.
		assertEquals(0, tmas.init());
		assertEquals("COMP", server.getRequests("policy").get(0).get("company"));

		assertEquals(0, tmas.startTMAS(activity));
		tmas.resumeTMAS(activity);
		// Resuming is expected to report 150 before any USB event.
		assertEquals(asList(150), mcmCodes());
		usb(true);
		assertEquals(asList(105), mcmCodes());
		// the policy's log flag for USB (LP304) sends the event through TMAS
		assertEquals("A005", server.getRequests("report").get(0).get("log"));
		View mark = watermark();
		assertEquals(View.VISIBLE, mark.getVisibility());
		// The overlay must draw exactly the policy's text, the user name and the user ID, and
		// nothing else.
		assertEquals(new TreeSet<String>(asList("CONF", "Kim", "u1")), drawnText(mark));

		// the app check hashes the installed build with the policy's hash key at the server
		assertEquals(0, tmas.checkApp());
		// Decrypting the certification code must give exactly the one key the server issued.
		assertEquals(server.getIssuedKeys(), asList(decrypt(tmas.getCertificationCode())));
		assertEquals(0, tmas.registerApplication(activity, domain, "extra-1"));
		assertEquals(activity.getPackageName(), server.getRequests("appinsert").get(0).get("packagename"));
		assertEquals(0, tmas.putEventLog("log-1"));
		assertEquals("log-1", server.getRequests("report").get(1).get("log"));
		TMASCore.sendReport(activity, "report-1");
		// sendReport returns before the request arrives, so the loop polls up to 50 times at 100
		// ms for the eventlog request.
		for (int i = 0; i < 50 && server.getRequests("eventlog").isEmpty(); i++) Thread.sleep(100);
		assertEquals("report-1", server.getRequests("eventlog").get(0).get("log"));

		// pause: the pause thread finds no own task on top, so MCM and the watermark pause
		tmas.pauseTMAS(activity);
		// The pause runs on another thread, so the loop idles the main looper until the overlay
		// turns invisible or about 5 s pass.
		for (int i = 0; i < 50 && mark.getVisibility() == View.VISIBLE; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(View.INVISIBLE, mark.getVisibility());
		Thread.sleep(500); // MCM pauses on that thread right after it posts the watermark's pause
		usb(false);
		assertEquals(emptyList(), mcmCodes());
		tmas.resumeTMAS(activity);
		assertEquals(View.VISIBLE, mark.getVisibility());
		assertEquals(asList(150, 150), mcmCodes());

		tmas.stopTMAS(activity);
		// stopTMAS takes the overlay out of the content view, and after it a USB change is silent.
		assertNull(mark.getParent());
		usb(true);
		assertEquals(emptyList(), mcmCodes());

		// a build other than the registered one
		server.registerApk(File.createTempFile("other", ".apk").getPath());
		assertEquals(201, tmas.checkApp());
	}

	@Test
	public void serverRulesAndOldVersions() throws Exception {
		// the device clock 60 s off the server's, 30 s allowed
		server.setClockOffset(60000);
		assertEquals(-109, new TMASCore(activity, domain, "u1", "COMP", null, 7).init());
		// With the clock still off, an unknown user gets -106 and version 8 gets -105, so those
		// checks answer before the clock check does.
		assertEquals(-106, new TMASCore(activity, domain, "nobody", "COMP", null, 7).init());
		assertEquals(-105, new TMASCore(activity, domain, "u1", "COMP", null, 8).init());

		// the policy turns the app check off: nothing to check, no certification code
		server.setPolicy("u2", "{appCheck:false}");
		TMASCore unchecked = new TMASCore(activity, domain, "u2", "COMP", null, 7);
		assertEquals(0, unchecked.init());
		assertEquals(0, unchecked.checkApp());
		// With the app check off, no certification code is made.
		assertNull(unchecked.getCertificationCode());

		// versions before 7 register the application (GCM with a sender ID) and take its policy
		TMASCore old = new TMASCore(activity, domain, "u1", "COMP", "sender-1", 6);
		assertEquals(0, old.init());
		// The sender ID reaches the server in the register request.
		assertEquals("sender-1", server.getRequests("register").get(0).get("senderid"));
		assertEquals(0, old.checkApp());

		// the device keys through MCM
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
		assertEquals("a1b2c3", old.getUniqueKey(1));
		// Key type 2 is the name-based (version 3) UUID of the ANDROID_ID bytes.
		assertEquals(UUID.nameUUIDFromBytes("a1b2c3".getBytes()).toString(), old.getUniqueKey(2));

		server.stop();
		// With the server down, init returns -104. The server is started again so tearDown has one
		// to stop.
		assertEquals(-104, new TMASCore(activity, domain, "u1", "COMP", null, 7).init());
		server.start();
	}

	@Test
	public void callsWithoutContextOrInit() {
		// A null context is refused with -101.
		assertEquals(-101, new TMASCore().init(null, domain, "u1", "COMP", null, 7));

		// registering needs no init; it saves the domain, where folder hashes register too
		TMASCore fresh = new TMASCore();
		// An empty domain is refused with -103.
		assertEquals(-103, fresh.registerApplication(activity, "", "extra-1"));
		assertEquals(0, fresh.registerApplication(activity, domain, "extra-1"));
		assertEquals(0, new TMAMDeviceControl().insertFolderHashData(activity, "1.0", "assets/lecture", null, "fh-1", "2", "dh-1"));
		// Only the last segment of assets/lecture is sent as the folder name.
		assertEquals("lecture", server.getRequests("folderinsert").get(0).get("foldername"));
	}

	@Test
	public void blowfishDecryptsWhatItEncrypts() {
		// A fixed seed gives the same subkeys and S-boxes on every run.
		Random random = new Random(7);
		// 18 subkeys and four S-boxes of 256 entries each, the Blowfish layout, used with 16
		// rounds.
		int[] subKeys = new int[18];
		int[][] sBoxes = new int[4][256];
		for (int i = 0; i < subKeys.length; i++) subKeys[i] = random.nextInt();
		for (int[] box : sBoxes) for (int i = 0; i < box.length; i++) box[i] = random.nextInt();
		int[] keys = subKeys.clone();

		int[] cipher = new int[2];
		Blowfish.crypt(0x01234567, 0x89abcdef, true, 16, subKeys, sBoxes, cipher);
		// Encryption must change at least one half of the block.
		assertFalse(cipher[0] == 0x01234567 && cipher[1] == 0x89abcdef);
		int[] plain = new int[2];
		Blowfish.crypt(cipher[0], cipher[1], false, 16, subKeys, sBoxes, plain);
		assertArrayEquals(new int[] { 0x01234567, 0x89abcdef }, plain);
		// crypt must leave the subkey array it is given unchanged.
		assertArrayEquals(keys, subKeys);
	}
}
