/*
 * Drives the two password screens through Robolectric against the backend started for the test:
 * the forgotten-password screen, which needs no login, and the change-password screen opened from
 * the More screen of a logged-in driver. Each test fills the fields one at a time and checks the
 * toast the app shows for each missing or mismatched entry. It then reads the SMS code the backend
 * drew and submits it. The first test proves the new password by logging in with it; the second
 * proves it by letting the splash screen log in on its own from the saved value.
 */
package com.alsania.xdyc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.android.volley.RequestQueue;
import com.alsania.xdyc.activity.IndexActivity;
import com.alsania.xdyc.activity.MoreActivity;
import com.alsania.xdyc.activity.PasswordActivity;
import com.alsania.xdyc.activity.PasswordForgetActivity;
import com.alsania.xdyc.activity.SplashActivity;
import com.alsania.xdyc.common.AppConstants;
import com.alsania.xdyc.util.Md5Util;
import com.alsania.xdyc.util.PrefUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

public class PasswordTest extends AppTestBase {

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Taps the view just inside its top-left corner, through the window as a finger would. */
    private static void tapCorner(Activity activity, View view) {
        // Before layout the view has zero size and position, so a tap computed earlier would land
        // on the wrong point.
        waitFor(() -> view.getWidth() > 0);
        int[] at = new int[2];
        // Window coordinates are what the decor view's dispatchTouchEvent expects, so the event
        // passes through the real hit-testing of every parent.
        view.getLocationInWindow(at);
        // Both events share one down time, and the up comes 50 ms later, well under the long-press
        // timeout, so the pair counts as a click.
        long now = SystemClock.uptimeMillis();
        View window = activity.getWindow().getDecorView();
        // Offsetting 3 pixels from the top-left corner keeps the point just inside the view's
        // bounds, which checks that its touch area reaches its edge.
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at[0] + 3, at[1] + 3, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, at[0] + 3, at[1] + 3, 0));
    }

    /** Presses 提交 on the forgotten-password screen and confirms the dialog it asks. */
    private static void submitAndConfirm(PasswordForgetActivity forget) {
        click(forget, R.id.password_forget_bt);
        // Every press asks for confirmation, even with empty fields, and the checks whose toasts
        // the tests read run only after the positive button.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waiting for the dismissal lets the next assertion see the toast produced by confirming,
        // not an earlier one.
        waitFor(() -> !dialog.isShowing());
    }

    @Test
    public void forgottenPasswordIsResetWithTheTextedCode() throws Exception {
        startBackend();
        PasswordForgetActivity forget = Robolectric.buildActivity(PasswordForgetActivity.class).setup().get();
        List<Object> sent = new ArrayList<>();
        // Every request the app puts on its Volley queue is recorded, so the test can prove that
        // rejected input never reaches the network.
        MyApplication.getRequestQueue().addRequestEventListener((request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) sent.add(request);
        });

        click(forget, R.id.password_forget_sendcode);
        assertEquals(forget.getString(R.string.username_notempty), latestToast());
        type(forget, R.id.password_forget_et_phone, "12345678901");
        click(forget, R.id.password_forget_sendcode);
        // Eleven digits alone are not enough: this number is still rejected as not a mobile
        // number, and neither press queues a request.
        assertEquals(forget.getString(R.string.username_notmobile), latestToast());
        assertTrue(sent.isEmpty());

        type(forget, R.id.password_forget_et_phone, PHONE);
        click(forget, R.id.password_forget_sendcode);
        waitForToast("获取验证码成功...");
        assertEquals("已发送...", text(forget, R.id.password_forget_tv_sendcode));
        // A second press while the label reads 已发送... queues nothing, so the count stays at one.
        click(forget, R.id.password_forget_sendcode);
        assertEquals(1, sent.size());
        // The backend also prints each code it draws as "[sms] code <code> for <phone>", and the
        // log check ties the code in its state to that line.
        String code = driverState(PHONE).getString("smsCode");
        String log = new String(Files.readAllBytes(Paths.get("target/backend.log")), StandardCharsets.UTF_8);
        assertTrue(log.contains("[sms] code " + code + " for " + PHONE));

        submitAndConfirm(forget);
        assertEquals(forget.getString(R.string.code_notempty), latestToast());
        type(forget, R.id.password_forget_et_code, code);
        submitAndConfirm(forget);
        assertEquals(forget.getString(R.string.pwd_notempty), latestToast());
        type(forget, R.id.password_forget_et_newpwd, "246810");
        type(forget, R.id.password_forget_et_confirmpwd, "246811");
        submitAndConfirm(forget);
        assertEquals(forget.getString(R.string.pwd_notcompany), latestToast());
        // Still one request, the SMS one: the missing code, the missing password and the
        // mismatched confirmation were all stopped inside the app.
        assertEquals(1, sent.size());

        type(forget, R.id.password_forget_et_confirmpwd, "246810");
        submitAndConfirm(forget);
        waitForToast("密码修改成功");
        assertTrue(forget.isFinishing());

        // Logging in with the new password and reaching the index screen shows the backend stored
        // it.
        LoginTest.login(PHONE, "246810");
        follow(IndexActivity.class);
    }

    @Test
    public void passwordChangedFromMoreIsSavedForTheNextStart() throws Exception {
        loggedInIndex();
        MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
        click(more, R.id.more_password);
        PasswordActivity password = follow(PasswordActivity.class);
        // The phone field comes filled with the logged-in driver's number.
        assertEquals(PHONE, text(password, R.id.password_et_phone));

        // The user taps the 获取验证码 button, here near its edge.
        tapCorner(password, password.findViewById(R.id.password_sendcode));
        // The success toast shows that the tap near the edge reached the button's click handler.
        waitForToast("获取验证码成功...");
        assertEquals("已发送...", text(password, R.id.password_tv_sendcode));

        click(password, R.id.password_bt_update);
        assertEquals("请输入短信验证码", latestToast());
        type(password, R.id.password_et_code, driverState(PHONE).getString("smsCode"));
        type(password, R.id.password_et_newpwd, "135790");
        type(password, R.id.password_et_confirmpwd, "135791");
        click(password, R.id.password_bt_update);
        assertEquals("确认新密码不正确", latestToast());

        type(password, R.id.password_et_confirmpwd, "135790");
        click(password, R.id.password_bt_update);
        waitForToast("密码修改成功");
        assertTrue(password.isFinishing());
        // The saved preference holds the MD5 of the new password, not the plain text.
        assertEquals(Md5Util.md5("135790"),
                PrefUtil.getString(RuntimeEnvironment.getApplication(), AppConstants.userPwdKey));

        // The next start logs in by itself with the saved (new) password.
        Robolectric.buildActivity(SplashActivity.class).setup();
        follow(IndexActivity.class);
    }
}
