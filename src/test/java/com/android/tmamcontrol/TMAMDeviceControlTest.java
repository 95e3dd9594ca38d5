/*
 * Drives TMAMDeviceControl as an app would, against a TMAMStandInServer on the local machine.
 * setUp marks a connected Wi-Fi network as active, creates the server with one accepted app key,
 * and registers the test APK's path as the expected build. It then writes the address returned by
 * start() into the default preferences under TMAMData.PREF_DOMAIN. A receiver on
 * com.android.tmamcp records each MESSAGE extra, and checkProtect compares that list after
 * draining the main looper. Each test then walks through registration, policy, app and data checks
 * and asserts the integer codes they return.
 */
package com.android.tmamcontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.android.tmamcontrol.common.TMAMData;
import com.android.tmamcontrol.reg.TMAMStart;
import com.android.tmamcontrol.server.TMAMStandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Job E2: TMAMDeviceControl as an app calls it, against the TMAM server stand-in on loopback. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TMAMDeviceControlTest {

	private static final String APP_KEY = "TMAM-APP-KEY-1";

	private Application mApp;
	private TMAMStandInServer mServer;
	private final List<Integer> mMessages = new ArrayList<Integer>();

	@Before
	public void setUp() throws Exception {
		mApp = RuntimeEnvironment.getApplication();
		ConnectivityManager cm = (ConnectivityManager) mApp.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A connected Wi-Fi network is made active before any call, so connectivity checks in the
		// code under test find a network.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));

		mServer = new TMAMStandInServer(Collections.singleton(APP_KEY));
		// The running test APK is registered, so its hash is the one the server compares against
		// until a test registers another file.
		mServer.registerApk(mApp.getApplicationInfo().publicSourceDir);
		PreferenceManager.getDefaultSharedPreferences(mApp).edit()
				.putString(TMAMData.PREF_DOMAIN, mServer.start()).commit();

		mApp.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// -100 is recorded when a broadcast arrives without a MESSAGE extra.
				mMessages.add(intent.getIntExtra("MESSAGE", -100));
			}
		}, new IntentFilter("com.android.tmamcp"));
	}

	@After
	public void tearDown() throws Exception {
		mServer.stop();
	}

	@Test
	public void protectsAppAndDataAgainstServer() throws Exception {
		TMAMDeviceControl control = new TMAMDeviceControl();
		// The app check, called before initProtect, is expected to give 100.
		assertEquals(100, control.checkAppModify());

		// Setting.dat allows everything; registration brings the server's keys and policy
		assertEquals(0, control.initProtect(mApp, APP_KEY, "jsp"));
		assertEquals(0, control.checkAppModify());
		assertEquals(0, control.setProtectPolicy(101, false, null));
		assertEquals(0, control.checkDataModify("lecture", ".dat"));
		String strVerify = control.getVerifyData(mApp);
		assertNotNull(strVerify);
		assertTrue(strVerify.length() > 36);

		TMAMDeviceControl.setEventLog(4, null, null, null, null, 0L);
		// The event reaches the server off the test thread, so the loop polls up to 50 times at
		// 100 ms, about 5 s, until an event arrives.
		for (int i = 0; i < 50 && mServer.getEvents().isEmpty(); i++) Thread.sleep(100);
		assertEquals(Collections.singletonList(4), mServer.getEvents());

		// data check on: the assets folder is not in the APK, so no serial can be made
		assertEquals(0, control.setProtectPolicy(101, true, null));
		assertEquals(209, control.checkDataModify("lecture", ".dat"));

		// a build other than the registered one is refused
		File other = File.createTempFile("other", ".apk");
		// Three arbitrary bytes give a hash that cannot match the installed build.
		Files.write(other.toPath(), new byte[] { 1, 2, 3 });
		mServer.registerApk(other.getPath());
		assertEquals(201, control.checkAppModify());

		// Before start, checkProtect is expected to broadcast exactly -1.
		checkProtect(control, -1);
		control.start(null);
		mApp.sendStickyBroadcast(new Intent("android.hardware.usb.action.USB_STATE").putExtra("connected", true));
		// Idling the main looper delivers the sticky USB broadcast, and the next checkProtect is
		// expected to report 4.
		shadowOf(Looper.getMainLooper()).idle();
		checkProtect(control, 4);

		// an app key the server does not know: registration is refused, nothing runs
		TMAMDeviceControl refused = new TMAMDeviceControl();
		assertEquals(206, refused.initProtect(mApp, "UNKNOWN-KEY", "jsp"));
		// TMAMStart.SetProduct is expected to fail with the same 206 as the refused registration.
		assertEquals(206, new TMAMStart().SetProduct(mApp));
		// A control whose registration was refused still answers checkProtect, with message 0.
		checkProtect(refused, 0);
	}

	@Test
	public void checksOffByPolicyStillChainNotarizationKeys() throws Exception {
		// the server turns the app check off: no hash is compared, the key chain still starts
		mServer.setPolicy(0, 0, 0, 0, 0);
		mServer.registerApk(File.createTempFile("other", ".apk").getPath());
		TMAMDeviceControl control = new TMAMDeviceControl();
		assertEquals(0, control.initProtect(mApp, APP_KEY, "jsp"));
		assertEquals(0, control.checkAppModify());

		// another session of the same app moves the server's key on: this one's key is stale
		TMAMDeviceControl other = new TMAMDeviceControl();
		assertEquals(0, other.initProtect(mApp, APP_KEY, "jsp"));
		assertEquals(0, other.checkAppModify());
		assertEquals(202, control.checkDataModify("lecture", ".dat"));
		assertEquals("305", control.getVerifyData(mApp));
		assertEquals(0, other.checkDataModify("lecture", ".dat"));
	}

	@Test
	public void dataCheckHashesTheAskedExtensionsOnly() throws Exception {
		// the installed build: its lecture folder holds a .dat and a .txt file
		File apk = apk("data-1");
		// Adding the temp APK as an asset path and as publicSourceDir makes the app read, and
		// hash, its lecture assets from that file.
		mApp.getAssets().addAssetPath(apk.getPath());
		mApp.getApplicationInfo().publicSourceDir = apk.getPath();
		mServer.registerApk(apk.getPath());
		TMAMDeviceControl control = new TMAMDeviceControl();
		assertEquals(0, control.initProtect(mApp, APP_KEY, "jsp"));
		assertEquals(0, control.checkAppModify());
		assertEquals(0, control.setProtectPolicy(101, true, null));
		// With ".dat" asked for, only a.dat counts. The b.txt entry in the same folder does not
		// affect the match, so the result is 0.
		assertEquals(0, control.checkDataModify("lecture", ".dat"));

		// the registered build's .dat differs from the installed one
		mServer.registerApk(apk("data-2").getPath());
		assertEquals(202, control.checkDataModify("lecture", ".dat"));
	}

	/**
	 * Writes a zip with two entries under assets/lecture. Only a.dat depends on strData, so
	 * apk("data-1") and apk("data-2") differ in that entry alone, and close() finishes the last
	 * entry and the archive.
	 */
	private static File apk(String strData) throws Exception {
		File apk = File.createTempFile("lecture", ".apk");
		ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk));
		zip.putNextEntry(new ZipEntry("assets/lecture/a.dat"));
		zip.write(strData.getBytes());
		zip.putNextEntry(new ZipEntry("assets/lecture/b.txt"));
		zip.write("notes".getBytes());
		zip.close();
		return apk;
	}

	/**
	 * Clears earlier messages, runs the check, and drains the main looper so its broadcast
	 * arrives. It then requires exactly one message, equal to nMessage.
	 */
	private void checkProtect(TMAMDeviceControl control, int nMessage) {
		mMessages.clear();
		control.checkProtect();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Collections.singletonList(nMessage), mMessages);
	}
}
