package com.dalvilia.mcm;

import static android.net.ConnectivityManager.CONNECTIVITY_ACTION;
import static java.util.Arrays.asList;
import static java.util.Collections.emptyList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;

import com.android.tmamcp.TMAMCP;
import com.dalvilia.mcm.module.TMCMCore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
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

	private final Application app = RuntimeEnvironment.getApplication();
	private final TMCMCore core = new TMCMCore();

	@After
	public void tearDown() {
		core.finalProtect();
	}

	/** Codes TMCMCore broadcast as com.dalvilia.mcm.receiver since the last call. */
	private List<Integer> sent() {
		shadowOf(Looper.getMainLooper()).idle();
		List<Integer> codes = new ArrayList<>();
		for (Intent intent : shadowOf(app).getBroadcastIntents()) {
			if ("com.dalvilia.mcm.receiver".equals(intent.getAction()))
				codes.add(intent.getIntExtra("dalvilia.mcm.message", 0));
		}
		shadowOf(app).clearBroadcastIntents();
		return codes;
	}

	private void start(String category) {
		assertEquals(1, core.initProtect(app));
		assertEquals(2, core.setProtect(category, true));
		assertEquals(3, core.start(app));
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

	private void connectWifi(String ssid) {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, connected(ConnectivityManager.TYPE_WIFI));
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID(ssid);
		shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
		send(new Intent(CONNECTIVITY_ACTION));
	}

	@Test
	public void lifecycleHoldsNoticesWhilePausedAndReportsOnResume() {
		start("USB");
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
		assertEquals(asList(150), sent());

		assertEquals(4, core.stop());
		send(usb(true));
		assertEquals(emptyList(), sent());

		// every module starts, pauses, resumes and stops under the host
		assertEquals(1, core.initProtect(app));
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

		start("TETHERING");
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE_DUN, connected(ConnectivityManager.TYPE_MOBILE_DUN));
		send(new Intent(CONNECTIVITY_ACTION));
		assertEquals(asList(109), sent());

		start("WIFI");
		connectWifi("Cafe");
		assertEquals(asList(110), sent());
	}

	@Test
	public void newScreenshotInWatchedFolderIsRemoved() throws Exception {
		start("CAPTURE_KEY");
		File shot = new File(Environment.getExternalStorageDirectory(), "shot.tmp");
		Files.write(shot.toPath(), new byte[] { 1, 2, 3 });
		shot.setLastModified(System.currentTimeMillis() + 5000); // the monitor ignores files older than its start, to the second
		File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Screenshots");
		File target = new File(folder, "Screenshot_20261217.png");
		Files.move(shot.toPath(), target.toPath());

		List<Integer> codes = new ArrayList<>();
		for (int i = 0; i < 200 && (target.exists() || codes.isEmpty()); i++) {
			Thread.sleep(50);
			codes.addAll(sent());
		}
		assertFalse(target.exists());
		assertEquals(asList(114), codes);
	}

	@Test
	public void tmamcpGivesBackItsCodes() {
		TMAMCP cp = new TMAMCP();
		assertEquals(-100, cp.isNetworkMode());
		assertEquals(-100, cp.setProtect(5));
		assertEquals(0, cp.initProtect(app));
		assertEquals(-300, cp.setAllowSpecialWiFi("Office")); // no Wi-Fi module yet
		assertEquals(0, cp.setProtect(10));
		assertEquals(0, cp.setAllowSpecialWiFi("Office"));
		assertEquals(-300, cp.setAllowSpecialWiFi(""));
		assertEquals(0, cp.start(app));
		assertEquals(202, cp.isNetworkMode());

		connectWifi("Office"); // an allowed network is not reported
		assertEquals(emptyList(), sent());
		cp.checkProtect();
		assertEquals(asList(150), sent());
		cp.finalProtect();
	}
}
