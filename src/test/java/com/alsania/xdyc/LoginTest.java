/*
 * Drives the splash and login screens under Robolectric, mostly against a backend started per
 * test. It checks that a blank phone is refused before any request is queued, and that wrong,
 * unreadable and correct replies each lead to the expected toast or screen. It also checks that
 * saved credentials let the splash screen log in by itself. The static login helper fills and
 * submits the form and returns the controller, so other test classes reuse it and wait on its
 * activity. Request-queue listeners record what the app sends, so tests can assert on the URLs or
 * on there being no request at all.
 */
package com.alsania.xdyc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.alsania.xdyc.activity.IndexActivity;
import com.alsania.xdyc.activity.LoginActivity;
import com.alsania.xdyc.activity.SplashActivity;
import com.alsania.xdyc.common.AppConstants;
import com.alsania.xdyc.common.ServerConfig;
import com.alsania.xdyc.util.PrefUtil;
import com.android.volley.RequestQueue;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LoginTest extends AppTestBase {

    @Test
    public void splashWithoutSavedLoginOpensLogin() {
        // No credentials are stored before this point, so the splash screen is expected to hand
        // over to the login screen.
        Robolectric.buildActivity(SplashActivity.class).setup();
        LoginActivity login = follow(LoginActivity.class);
        assertTrue(login.findViewById(R.id.login_username) instanceof EditText);
        assertTrue(login.findViewById(R.id.login_password) instanceof EditText);
    }

    @Test
    public void emptyPhoneIsRefusedWithoutRequest() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        List<Object> sent = new ArrayList<>();
        // The listener records the request on every event; no backend is started, so an empty list
        // shows the blank phone was caught before anything was queued.
        MyApplication.getRequestQueue().addRequestEventListener((request, event) -> sent.add(request));
        click(login, R.id.login_bt_login);
        assertEquals(login.getString(R.string.username_notempty), latestToast());
        assertTrue(sent.isEmpty());
    }

    /** Types the phone and password into the login screen and presses 登录. */
    public static ActivityController<LoginActivity> login(String phone, String password) {
        // setup runs create, start and resume so the fields exist before they are filled; the
        // controller is returned so callers can check whether the activity finished.
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity login = controller.get();
        ((EditText) login.findViewById(R.id.login_username)).setText(phone);
        ((EditText) login.findViewById(R.id.login_password)).setText(password);
        click(login, R.id.login_bt_login);
        return controller;
    }

    @Test
    public void wrongPasswordShowsTheBackendsMessage() throws Exception {
        startBackend();
        // The password differs from PASSWORD, so the backend rejects it and the app is expected to
        // show the backend's own message.
        login(PHONE, "wrong1");
        // The reply arrives asynchronously, so the test waits for any toast before comparing its
        // text.
        waitFor(() -> latestToast() != null);
        assertEquals("用户名或密码错误", latestToast());
    }

    @Test
    public void loginAndAutoLoginSendThePasswordInTheBodyNotTheUrl() throws Exception {
        startBackend();
        List<String> urls = Collections.synchronizedList(new ArrayList<>());
        MyApplication.getRequestQueue().addRequestEventListener((request, event) -> {
            // Only queued events are counted, so each request is recorded once rather than once
            // per event.
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) {
                urls.add(request.getUrl());
            }
        });
        login(PHONE, PASSWORD);
        // Exactly one request, and its URL is the bare login URL, so the password cannot have been
        // appended as a query string.
        assertEquals(Collections.singletonList(ServerConfig.driverExecUrl), urls);
        follow(IndexActivity.class);

        // Clearing here leaves only the splash screen's automatic login, which uses the
        // credentials saved by the successful login above.
        urls.clear();
        Robolectric.buildActivity(SplashActivity.class).setup();
        follow(IndexActivity.class);
        // Only the first URL is checked, because the index screen may send more requests once it
        // opens.
        assertEquals(ServerConfig.driverExecUrl, urls.get(0));
    }

    @Test
    public void anUnreadableReplyFailsLoginAndAutoLoginVisibly() throws Exception {
        startBackend();
        // Inside this block the backend's replies cannot be parsed, so both the typed login and
        // the automatic login must end visibly rather than hang.
        withUnreadableReplies(() -> {
            login(PHONE, PASSWORD);
            waitForToast("登录失败，请重新登录");

            // Credentials are stored directly, because the failed login may not have saved them
            // and the splash screen needs them to attempt an automatic login.
            PrefUtil.putString(RuntimeEnvironment.getApplication(), AppConstants.userNameKey, PHONE);
            PrefUtil.putString(RuntimeEnvironment.getApplication(), AppConstants.userPwdKey, PASSWORD);
            Robolectric.buildActivity(SplashActivity.class).setup();
            // A failed automatic login is expected to fall back to the login form.
            follow(LoginActivity.class);
        });
    }

    @Test
    public void passwordWhoseMd5StartsWithZeroLogsIn() throws Exception {
        // The backend keeps the standard MD5 hex: 100011 gives 09a146c8d1cfdbdb54ceb60ede93cdab.
        Path seed = Paths.get("target/seed-100011.json");
        // Writes a copy of the seed in which the seed's stored hash is replaced by the hash of
        // 100011, then points the backend at that copy through a system property.
        Files.write(seed, new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")), StandardCharsets.UTF_8)
                .replace("e10adc3949ba59abbe56e057f20f883e", "09b80dfe0d71e14d890e73dc1328c4ef").getBytes(StandardCharsets.UTF_8));
        startBackend("-Dxdyc.seed=" + seed);
        // Reaching the index screen shows the app sent a hash that matches, leading zero included.
        login(PHONE, "100011");
        follow(IndexActivity.class);
    }

    @Test
    public void loginOpensIndexAndTheNextStartLogsInByItself() throws Exception {
        startBackend();
        login(PHONE, PASSWORD);
        IndexActivity index = follow(IndexActivity.class);
        // The name, phone and current order count shown in the side menu come from the seeded
        // driver.
        assertEquals("张师傅", text(index, R.id.leftnav_header_name));
        assertEquals(PHONE, text(index, R.id.leftnav_header_phone));
        assertEquals("0", text(index, R.id.index_currentorder));

        // A second start of the splash screen, with the credentials saved by this login, must
        // reach the index screen without the form.
        Robolectric.buildActivity(SplashActivity.class).setup();
        follow(IndexActivity.class);
    }
}
