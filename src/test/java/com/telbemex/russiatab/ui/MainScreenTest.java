/*
 * Runs MainActivity's frame under Robolectric: the drawer and what its items open, the toolbar
 * state on each screen, Back handling and the home web page. Tests call start only after they have
 * set the network, because home chooses its page when the activity is built. idle steps the main
 * looper in 16 ms frames and calls the drawer's computeScroll after each one, so the drawer
 * animation has settled after every click. toolbar packs the title and the visibility of the
 * search, refresh and more icons into one string, so a single assertEquals checks a screen's whole
 * toolbar. setNetwork swaps the shadow ConnectivityManager's active network to switch between
 * online and offline.
 */
package com.telbemex.russiatab.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.telbemex.russiatab.R;
import com.telbemex.russiatab.data.SdCardImportTest;

import java.security.Permission;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * MainActivity started directly (behind the device lock, which Robolectric's device does not pass):
 * the drawer, the toolbar it drives, Back, the home page and the settings screen.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * Null until start runs; idle skips the drawer while it is null.
     */
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        SdCardImportTest.freshDatabase();
    }

    /**
     * Kept out of setUp so that a test can set the network before the activity is built.
     */
    private void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
    }

    private void idle() {
        // Robolectric draws no frames, so the drawer's slide is stepped here the way drawing does.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            if (activity != null) drawer().computeScroll();
        }
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    private DrawerLayout drawer() {
        return activity.findViewById(R.id.drawer_layout);
    }

    private Fragment shown() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fl_contents);
    }

    /** Title text and which of search, refresh and more show, e.g. "Home S- R+ M-". */
    private String toolbar() {
        ViewGroup bar = activity.findViewById(R.id.toolbar);
        // The title is read as the toolbar's second child; the cast fails if the toolbar's child
        // order changes.
        return ((TextView) bar.getChildAt(1)).getText()
                + " S" + sign(R.id.iv_search) + " R" + sign(R.id.iv_refresh) + " M" + sign(R.id.iv_more);
    }

    private String sign(int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE ? "+" : "-";
    }

    private void setNetwork(boolean up) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device offline; the online case uses a connected Wi-Fi
        // network info.
        shadowOf(cm).setActiveNetworkInfo(up ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    @Test
    public void drawerItemsOpenTheirScreensWithTitleAndToolbarIcons() {
        start();
        assertTrue(shown() instanceof HomeFragment);
        // On home only refresh shows, which reloads the page.
        assertEquals("Home S- R+ M-", toolbar());
        // Robolectric's network is up by default: home shows the online page.
        assertEquals(activity.getString(R.string.home_webview_url),
                shadowOf((WebView) activity.findViewById(R.id.webview_home)).getLastLoadedUrl());

        click(R.id.ll_lectures);
        assertTrue(shown() instanceof SDCardFragment);
        assertEquals("SD card S- R+ M-", toolbar());

        click(R.id.ll_recent_lectures);
        assertTrue(shown() instanceof RecentLecturesFragment);
        assertEquals("Recent lectures S- R- M-", toolbar());

        click(R.id.ll_favorite_lectures);
        assertTrue(shown() instanceof FavoriteLecturesFragment);
        assertEquals("Favourite lectures S- R- M-", toolbar());

        click(R.id.ll_setting);
        assertTrue(shown() instanceof SettingFragment);
        assertEquals("Settings S- R- M-", toolbar());
        // The version line is the formatted setting_app_version string with the version "1.0".
        assertEquals(activity.getString(R.string.setting_app_version, "1.0"),
                ((TextView) activity.findViewById(R.id.tv_app_version)).getText().toString());

        click(R.id.ll_home);
        assertTrue(shown() instanceof HomeFragment);
        assertEquals("Home S- R+ M-", toolbar());
    }

    @Test
    public void menuIconTogglesTheDrawerAndBackClosesItThenGoesHomeThenExits() {
        start();
        ImageView menu = activity.findViewById(R.id.iv_left_icon);
        // getCreatedFromResId tells which drawable resource the icon shows: the menu icon while
        // the drawer is closed, the back icon while it is open.
        assertEquals(R.drawable.ico_menu, shadowOf(menu.getDrawable()).getCreatedFromResId());

        click(R.id.iv_left_icon);
        assertTrue(drawer().isDrawerOpen(Gravity.START));
        assertEquals(R.drawable.ico_back, shadowOf(menu.getDrawable()).getCreatedFromResId());
        click(R.id.iv_left_icon);
        assertFalse(drawer().isDrawerOpen(Gravity.START));
        assertEquals(R.drawable.ico_menu, shadowOf(menu.getDrawable()).getCreatedFromResId());

        // A drawer item closes the drawer as it opens its screen.
        click(R.id.iv_left_icon);
        click(R.id.ll_setting);
        assertFalse(drawer().isDrawerOpen(Gravity.START));

        click(R.id.iv_left_icon);
        // With the drawer open, Back only closes it and leaves the settings screen in place.
        activity.onBackPressed();
        idle();
        assertFalse(drawer().isDrawerOpen(Gravity.START));
        assertTrue(shown() instanceof SettingFragment);

        // On any screen other than home, Back returns to home instead of finishing the activity.
        activity.onBackPressed();
        idle();
        assertTrue(shown() instanceof HomeFragment);
        assertEquals("Home S- R+ M-", toolbar());
        assertFalse(activity.isFinishing());

        // Back on home ends the process: the exit is caught here instead of ending the test JVM.
        SecurityManager before = System.getSecurityManager();
        // checkPermission allows everything, including putting the earlier manager back in
        // finally; checkExit turns the exit into an exception that carries its status.
        System.setSecurityManager(new SecurityManager() {
            @Override public void checkPermission(Permission perm) {}
            @Override public void checkExit(int status) { throw new SecurityException("exit " + status); }
        });
        try {
            activity.onBackPressed();
            fail("no exit");
        } catch (SecurityException e) {
            // The process is expected to exit with status 0.
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(before);
        }
        // The activity has been finished before the exit call.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void homeLoadsTheLocalPageOfflineAndTheOnlinePageOnRefreshWithLoadingBarAndSslWarning() {
        // Set before start so home's first load already sees no network.
        setNetwork(false);
        start();
        WebView web = activity.findViewById(R.id.webview_home);
        assertEquals(activity.getString(R.string.home_webview_local), shadowOf(web).getLastLoadedUrl());
        // A secure page loads no plain-HTTP resources into the page that the bridge serves.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.getSettings().getMixedContentMode());

        setNetwork(true);
        click(R.id.iv_refresh);
        assertEquals(activity.getString(R.string.home_webview_url), shadowOf(web).getLastLoadedUrl());

        // The loading bar follows the page; the page can ask for the device model.
        WebViewClient client = shadowOf(web).getWebViewClient();
        View loading = activity.findViewById(R.id.loading_progress);
        // The client's callbacks are called directly with a dummy URL to drive the loading bar; no
        // page really loads.
        client.onPageFinished(web, "u");
        idle();
        assertEquals(View.GONE, loading.getVisibility());
        client.onPageStarted(web, "u", null);
        idle();
        assertEquals(View.VISIBLE, loading.getVisibility());
        assertEquals(Build.MODEL, ((HomeFragment.WebAppInterface) shadowOf(web).getJavascriptInterface("Webview")).getDeviceModel());

        // A certificate error shows a warning; confirm does not continue loading.
        String[] answer = {"none"};
        // A null SslError is passed; the handler subclass only records which of its two methods is
        // called.
        client.onReceivedSslError(web, new SslErrorHandler() {
            @Override public void proceed() { answer[0] = "proceed"; }
            @Override public void cancel() { answer[0] = "cancel"; }
        }, null);
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.ssl_warning_msg), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // Showing the dialog alone neither proceeds nor cancels; only the button answers the
        // handler.
        assertEquals("none", answer[0]);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("cancel", answer[0]);
    }
}
