/*
 * Tests TMCMCore, the device monitor, and the TMAMCP wrapper, each called as a host app would call
 * it. A test usually runs initProtect, setProtect for one category and start, which must return 1,
 * 2 and 3. It then sends system broadcasts or content changes and reads back, through sent(), the
 * codes the core broadcast on com.dalvilia.mcm.receiver. tearDown calls finalProtect after each
 * test. The cases cover pause and resume, USB, tethering and Wi-Fi notices, a Wi-Fi exception
 * list, capture protection for a listed package, camera and screenshot files, and keeping device
 * keys out of the log.
 */
package com.dalvilia.mcm;

import static android.net.ConnectivityManager.CONNECTIVITY_ACTION;
import static java.util.Arrays.asList;
import static java.util.Collections.emptyList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.IBinder;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.WindowManager;

import com.android.tmamcp.TMAMCP;
import com.dalvilia.mcm.module.TMCMCore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** Device monitoring (job E1) called as an app calls it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DeviceMonitorTest {

	/**
	 * JUnit creates a new instance for each test, so each test gets its own core.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	private final TMCMCore core = new TMCMCore();

	@After
	public void tearDown() {
		core.finalProtect();
	}

	/** Codes TMCMCore broadcast as com.dalvilia.mcm.receiver since the last call. */
	private List<Integer> sent() {
		// Idles the main looper first so broadcasts the core posted there are counted. An intent
		// without the extra counts as 0.
		shadowOf(Looper.getMainLooper()).idle();
		List<Integer> codes = new ArrayList<>();
		for (Intent intent : shadowOf(app).getBroadcastIntents()) {
			if ("com.dalvilia.mcm.receiver".equals(intent.getAction()))
				codes.add(intent.getIntExtra("dalvilia.mcm.message", 0));
		}
		// Clearing the list makes each call return only the codes sent since the previous call.
		shadowOf(app).clearBroadcastIntents();
		return codes;
	}

	private void start(String category) {
		assertEquals(1, core.initProtect(app));
		assertEquals(2, core.setProtect(category, true));
		assertEquals(3, core.start(app));
		// Discards whatever start itself broadcast, so later asserts see only the reaction to the
		// test's own events.
		sent();
	}

	private void send(Intent intent) {
		app.sendBroadcast(intent);
	}

	private static Intent usb(boolean connected) {
		return new Intent("android.hardware.usb.action.USB_STATE").putExtra("connected", connected);
	}

	private static NetworkInfo connected(int type) {
		return ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED);
	}

	/**
	 * Marks Wi-Fi connected and sets the SSID and BSSID of the joined access point on the Wi-Fi
	 * manager. It then sends CONNECTIVITY_ACTION so the core sees the change.
	 */
	private void connectWifi(String ssid, String bssid) {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, connected(ConnectivityManager.TYPE_WIFI));
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID(ssid);
		shadowOf(info).setBSSID(bssid);
		shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
		send(new Intent(CONNECTIVITY_ACTION));
	}

	@Test
	public void lifecycleHoldsNoticesWhilePausedAndReportsOnResume() {
		start("USB");
		// While paused, a USB connect produces no broadcast. The later resume is expected to
		// report it as 105.
		core.pause();
		send(usb(true));
		assertEquals(emptyList(), sent());
		core.resume(app);
		assertEquals(asList(105), sent());

		// the remote-support app pauses and resumes through broadcasts
		send(new Intent("com.dalvilia.mcm.ACTION_MCM_PAUSE"));
		send(usb(false));
		assertEquals(emptyList(), sent());
		send(new Intent("com.dalvilia.mcm.ACTION_MCM_RESUME"));
		// After the broadcast resume, the disconnect made during the pause shows up as 150.
		assertEquals(asList(150), sent());

		// stop must return 4, and after it a USB change produces nothing.
		assertEquals(4, core.stop());
		send(usb(true));
		assertEquals(emptyList(), sent());

		// every module starts, pauses, resumes and stops under the host
		assertEquals(1, core.initProtect(app));
		// With ALL enabled at once, initProtect, setProtect, start and stop must still return 1,
		// 2, 3 and 4.
		assertEquals(2, core.setProtect("ALL", true));
		assertEquals(3, core.start(app));
		core.pause();
		core.resume(app);
		assertEquals(4, core.stop());
	}

	@Test
	public void usbTetheringAndWifiChangesAreBroadcastWithTheirCodes() {
		start("USB");
		send(usb(true));
		assertEquals(asList(105), sent());
		send(usb(false));
		assertEquals(asList(150), sent());

		// start runs again on the same core with another category, repeating initProtect and
		// setProtect each time.
		start("TETHERING");
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A connected TYPE_MOBILE_DUN network is how the test presents tethering, expected as 109.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE_DUN, connected(ConnectivityManager.TYPE_MOBILE_DUN));
		send(new Intent(CONNECTIVITY_ACTION));
		assertEquals(asList(109), sent());

		start("WIFI");
		// Only an SSID is set. With no exception registered, joining is expected to give 110.
		connectWifi("Cafe", null);
		assertEquals(asList(110), sent());
	}

	@Test
	public void wifiExceptionMatchesTheAccessPointJoined() {
		assertEquals(1, core.initProtect(app));
		assertEquals(2, core.setProtect("WIFI", true));
		// Two exceptions for one SSID with different BSSIDs. Both calls return 0 and are made
		// before start.
		assertEquals(0, core.setProtectOption(10, 201, "Office", "aa:bb:cc:00:00:01"));
		assertEquals(0, core.setProtectOption(10, 201, "Office", "aa:bb:cc:00:00:02"));
		assertEquals(3, core.start(app));
		connectWifi("Office", "aa:bb:cc:00:00:02"); // the second access point of the network
		// The joined BSSID matches the second exception, so nothing may be broadcast.
		assertEquals(emptyList(), sent());
	}

	/** A host app whose package TMCMCore lists. */
	public static class ListedActivity extends Activity {
		/**
		 * Returns this fixed package name whatever package Robolectric assigns, so the core sees a
		 * listed host.
		 */
		@Override
		public String getPackageName() { return "com.dalvilia.mcm.sample"; }
	}

	public static class ListedService extends Service {
		@Override
		public String getPackageName() { return "com.dalvilia.mcm.sample"; }

		@Override
		public IBinder onBind(Intent intent) { return null; }
	}

	@Test
	public void listedAppInForegroundIsSecuredAndPausesFromAService() {
		Activity activity = Robolectric.buildActivity(ListedActivity.class).create().get();
		assertEquals(1, core.initProtect(activity));
		core.setBackGround(false); // no remote-support process runs here
		assertEquals(2, core.setProtect("CAPTURE_KEY", true));
		assertEquals(3, core.start(activity));
		// On a listed activity, protection shows as the FLAG_SECURE bit on its window.
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);

		Service service = Robolectric.setupService(ListedService.class);
		assertEquals(1, core.initProtect(service));
		assertEquals(2, core.setProtect("CAPTURE_KEY", true));
		// A service has no window, so here only the lifecycle return codes are checked.
		assertEquals(3, core.start(service));
		core.pause();
		assertEquals(4, core.stop());
	}

	@Test
	public void cameraPhotoAddedWhileProtectedIsKept() throws Exception {
		// The modification time is set 5 s ahead so the photo counts as newer than the monitor's
		// start.
		File photo = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera/IMG_1.jpg");
		photo.getParentFile().mkdirs();
		Files.write(photo.toPath(), new byte[] { 1, 2, 3 });
		photo.setLastModified(System.currentTimeMillis() + 5000);
		// The MediaStore provider answers any query with one row: the file name, its path and the
		// current time in seconds, matched to the projection by position.
		ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() {
			@Override public boolean onCreate() { return true; }
			@Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
				MatrixCursor cursor = new MatrixCursor(projection);
				cursor.addRow(new Object[] { photo.getName(), photo.getPath(), System.currentTimeMillis() / 1000 });
				return cursor;
			}
			@Override public String getType(Uri uri) { return null; }
			@Override public Uri insert(Uri uri, ContentValues values) { return null; }
			@Override public int delete(Uri uri, String selection, String[] args) { return 0; }
			@Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
		});

		start("CAPTURE_KEY");
		// Announces a change under the external images URI, which the core is expected to look up
		// through the provider above.
		app.getContentResolver().notifyChange(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1"), null);
		shadowOf(Looper.getMainLooper()).idle();
		// A camera photo added during protection must not be deleted.
		assertTrue(photo.exists());
	}

	@Test
	public void deviceKeysStayOutOfTheLog() {
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		// ANDROID_ID gets a known value so every log line can be searched for it.
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
		assertEquals(1, core.initProtect(app));
		// Key type 1 returns ANDROID_ID unchanged.
		assertEquals("a1b2c3", core.getUniqueKey(1));
		for (ShadowLog.LogItem item : ShadowLog.getLogs())
			assertFalse(item.msg, item.msg.contains("a1b2c3"));
	}

	@Test
	public void newScreenshotInWatchedFolderIsRemoved() throws Exception {
		start("CAPTURE_KEY");
		File shot = new File(Environment.getExternalStorageDirectory(), "shot.tmp");
		Files.write(shot.toPath(), new byte[] { 1, 2, 3 });
		shot.setLastModified(System.currentTimeMillis() + 5000); // the monitor ignores files older than its start, to the second
		File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Screenshots");
		File target = new File(folder, "Screenshot_20261217.png");
		// The file is written elsewhere and moved in, so it appears in the Screenshots folder
		// complete, in one step.
		Files.move(shot.toPath(), target.toPath());

		List<Integer> codes = new ArrayList<>();
		// The removal happens off the test thread, so the loop polls up to 200 times at 50 ms,
		// about 10 s, until the file is gone and a code has arrived.
		for (int i = 0; i < 200 && (target.exists() || codes.isEmpty()); i++) {
			Thread.sleep(50);
			codes.addAll(sent());
		}
		assertFalse(target.exists());
		// Exactly one code, 114, may arrive for the removed screenshot.
		assertEquals(asList(114), codes);
	}

	@Test
	public void tmamcpGivesBackItsCodes() {
		TMAMCP cp = new TMAMCP();
		// Before initProtect, every call returns -100.
		assertEquals(-100, cp.isNetworkMode());
		assertEquals(-100, cp.setProtect(5));
		assertEquals(0, cp.initProtect(app));
		assertEquals(-300, cp.setAllowSpecialWiFi("Office")); // no Wi-Fi module yet
		assertEquals(0, cp.setProtect(10));
		assertEquals(0, cp.setAllowSpecialWiFi("Office"));
		// An empty SSID is refused with -300 even once the Wi-Fi module exists.
		assertEquals(-300, cp.setAllowSpecialWiFi(""));
		assertEquals(0, cp.start(app));
		assertEquals(202, cp.isNetworkMode());

		connectWifi("Office", null); // an allowed network is not reported
		assertEquals(emptyList(), sent());
		cp.checkProtect();
		// checkProtect reports the current state when asked, here 150, even though joining the
		// allowed network sent nothing.
		assertEquals(asList(150), sent());
		cp.finalProtect();
	}
}
