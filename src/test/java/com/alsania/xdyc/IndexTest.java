/*
 * Tests the home screen for a logged-in driver against the backend started by AppTestBase. Most
 * tests begin with loggedInIndex. driverState(PHONE) reads the backend's record for the driver, so
 * effects on the server side are checked as well as the screen. Location fixes are fed with
 * locate. The looper is advanced by hand, or real time passes with sleeps, so that timers and
 * network replies can arrive. Several tests also check SharedPreferences, dialogs, started intents
 * and files written under target.
 */
package com.alsania.xdyc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.alsania.xdyc.activity.InComeActivity;
import com.alsania.xdyc.activity.IndexActivity;
import com.alsania.xdyc.activity.MoreActivity;
import com.alsania.xdyc.activity.NoticeActivity;
import com.alsania.xdyc.activity.OrderTravelActivity;
import com.alsania.xdyc.activity.PersonalActivity;
import com.alsania.xdyc.dialog.DownloadDialog;
import com.alsania.xdyc.dialog.UpdateDialog;
import com.alsania.xdyc.common.AppConstants;
import com.alsania.xdyc.util.PrefUtil;
import com.youth.banner.Banner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

/** The home screen: work state, trail uploads, banner, version check, drawer and entries. */
public class IndexTest extends AppTestBase {

    @Test
    public void startAndStopWorkSurviveARestart() throws Exception {
        IndexActivity index = loggedInIndex();
        OrderFlowTest.goOnDuty(index);
        assertEquals(View.GONE, index.findViewById(R.id.index_bt_chuche).getVisibility());
        assertTrue(driverState(PHONE).getBooleanValue("onDuty"));

        IndexActivity again = Robolectric.buildActivity(IndexActivity.class).setup().get();
        assertEquals(View.VISIBLE, again.findViewById(R.id.index_Layout_shouche).getVisibility());
        click(again, R.id.index_tv_shouche);
        waitFor(() -> again.findViewById(R.id.index_bt_chuche).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, again.findViewById(R.id.index_Layout_shouche).getVisibility());
        assertFalse(driverState(PHONE).getBooleanValue("onDuty"));

        IndexActivity third = Robolectric.buildActivity(IndexActivity.class).setup().get();
        assertEquals(View.VISIBLE, third.findViewById(R.id.index_bt_chuche).getVisibility());
    }

    @Test
    public void workStateIsSavedOnlyWhenConfirmedAndNeedsNoCachedVehicle() throws Exception {
        IndexActivity index = loggedInIndex();
        SharedPreferences prefs = PrefUtil.getPrefs(index);
        // While withUnreadableReplies is in force, going on duty ends in the failure toast, and
        // neither duty flag may be saved.
        withUnreadableReplies(() -> {
            click(index, R.id.index_bt_chuche);
            waitForToast("出车失败!");
        });
        assertFalse(prefs.getBoolean(AppConstants.isChucheKey, false));
        assertFalse(prefs.getBoolean(AppConstants.sendGuiJiKey, false));

        // An empty cached vehicle list does not stop going on duty.
        prefs.edit().putString(AppConstants.vehicleInfoKey, "[]").commit();
        OrderFlowTest.goOnDuty(index);
        assertTrue(prefs.getBoolean(AppConstants.isChucheKey, false));
        assertTrue(driverState(PHONE).getBooleanValue("onDuty"));
    }

    @Test
    public void aClosedHomeScreenUploadsNoMoreFixes() throws Exception {
        startBackend();
        LoginTest.login(PHONE, PASSWORD);
        // The home screen is built with the intent the login started, so it gets the login's
        // extras.
        ActivityController<IndexActivity> home = Robolectric.buildActivity(IndexActivity.class, nextStarted()).setup();
        OrderFlowTest.goOnDuty(home.get());
        // Full teardown. The clock then moves 5 s so that any timer left behind would have fired.
        home.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        locate(28.3, 112.93);
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(1000); // an upload would reach the backend
        // The backend still holds latitude 28.2, not 28.3, so the fix after teardown was not
        // uploaded.
        assertEquals(28.2, driverState(PHONE).getDoubleValue("latitude"), 0.0001);
    }

    @Test
    public void eachFixOnDutyIsUploadedAndEveryFifthReplyRefreshesTheFigures() throws Exception {
        IndexActivity index = loggedInIndex();
        OrderFlowTest.goOnDuty(index);
        Thread.sleep(1100); // a second on duty, so today's time is no longer 0
        // Fixes go to 28.201 through 28.205. The duty-time label stays "0" before each of them, so
        // only a reply after the fifth upload may change it.
        for (int fix = 1; fix <= 5; fix++) {
            assertEquals("0", text(index, R.id.index_tv_zxsc));
            // The clock is advanced five seconds before each fix.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            double latitude = 28.2 + fix / 1000.0;
            locate(latitude, 112.93);
            // Each fix must reach the backend before the next one is sent.
            waitFor(() -> driverState(PHONE).getDoubleValue("latitude") == latitude);
            Thread.sleep(200); // the reply reaches the main looper
            shadowOf(Looper.getMainLooper()).idle();
        }
        waitFor(() -> !"0".equals(text(index, R.id.index_tv_zxsc)));
    }

    @Test
    public void bannerShowsTheAdvertsAndANewVersionIsOfferedAndChecked() throws Exception {
        IndexActivity index = loggedInIndex();
        Banner banner = index.findViewById(R.id.index_banner);
        // The banner's first page showing an image means the adverts arrived.
        waitFor(() -> ((ImageView) banner.getChildAt(0)).getDrawable() != null);

        waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_update_confirm).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof DownloadDialog);
        Dialog progress = ShadowDialog.getLatestDialog();
        // The download dialog closes when the download ends, and the backend log shows that the
        // file was requested.
        waitFor(() -> !progress.isShowing());
        String log = new String(Files.readAllBytes(Paths.get("target/backend.log")), "UTF-8");
        assertTrue(log.contains("file /files/xdyc.apk"));
        // The stand-in APK is not signed like the app: it is deleted, and no installer opens.
        assertFalse(new File(index.getFilesDir(), "xdyc.apk").exists());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void anUpdateSignedLikeTheAppIsInstalledFromTheAppsOwnFolder() throws Exception {
        File apk = new File(RuntimeEnvironment.getApplication().getFilesDir(), "xdyc.apk");
        // The installed package and the downloaded archive get the same signature, so the
        // signature check passes.
        android.content.pm.Signature[] signers = {new android.content.pm.Signature("0a0b0c")};
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packages.getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).signatures = signers;
        PackageInfo archive = new PackageInfo();
        archive.packageName = RuntimeEnvironment.getApplication().getPackageName();
        archive.signatures = signers;
        packages.setPackageArchiveInfo(apk.getAbsolutePath(), archive);

        loggedInIndex();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_update_confirm).performClick();
        Intent install = nextStarted();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("file://" + apk.getAbsolutePath(), install.getDataString());
        assertTrue(apk.exists());
    }

    @Test
    public void drawerRowsBadgeAndOrderPanelOpenTheirScreens() throws Exception {
        IndexActivity index = loggedInIndex();
        click(index, R.id.index_img_nav);
        waitFor(() -> ((DrawerLayout) index.findViewById(R.id.index_drawer_layout)).isDrawerOpen(Gravity.START));
        ListView menu = index.findViewById(R.id.index_left_menu);
        // Entries are indexed by menu position. Positions 0 and 4 are never tapped, and position 5
        // is checked for a dial intent instead.
        Class<?>[] rows = {null, PersonalActivity.class, OrderTravelActivity.class, InComeActivity.class, null, null, MoreActivity.class};
        for (int row : new int[] {1, 2, 3, 5, 6}) {
            // performItemClick takes the row's view, its position and its id.
            menu.performItemClick(menu.getChildAt(row), row, row);
            Intent opened = nextStarted();
            if (row == 5) {
                assertEquals(Intent.ACTION_DIAL, opened.getAction());
            } else {
                assertEquals(rows[row].getName(), opened.getComponent().getClassName());
            }
        }
        click(index, R.id.index_badge);
        assertEquals(NoticeActivity.class.getName(), nextStarted().getComponent().getClassName());
        click(index, R.id.index_Layout_order);
        assertEquals(OrderTravelActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    @Config(qualifiers = "land")
    public void aDrawerRowTappedWhileLaterRowsAreOffScreenOpensItsScreen() throws Exception {
        IndexActivity index = loggedInIndex();
        click(index, R.id.index_img_nav);
        ListView menu = index.findViewById(R.id.index_left_menu);
        waitFor(() -> menu.getChildCount() > 1);
        menu.performItemClick(menu.getChildAt(1), 1, 1);
        assertEquals(PersonalActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void aForcedUpdateDownloadsAtOnce() throws Exception {
        // The seed is copied with isForceUpdate set to 1, and the copy is handed to loggedInIndex
        // as a system property. The test passes once the download dialog appears without the
        // update dialog being confirmed.
        String seed = new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")), "UTF-8");
        Files.write(Paths.get("target/forced-seed.json"),
                seed.replace("\"isForceUpdate\": 0", "\"isForceUpdate\": 1").getBytes("UTF-8"));
        loggedInIndex("-Dxdyc.seed=target/forced-seed.json");
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof DownloadDialog);
    }
}
