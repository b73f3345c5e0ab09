/*
 * Checks the profile screen and logout against a fresh stubs backend. After login, the fields and
 * picture must show the seed driver; logging out must open the login screen, clear both saved
 * credentials and end the driver's session and push socket on the backend.
 */
package com.alsania.xdyc;

import static org.junit.Assert.assertEquals;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.alsania.xdyc.activity.LoginActivity;
import com.alsania.xdyc.activity.PersonalActivity;
import com.alsania.xdyc.common.AppConstants;
import com.alsania.xdyc.util.PrefUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AccountTest extends AppTestBase {

    @Test
    public void profileShowsTheDriverAndLogOutEndsTheSession() throws Exception {
        loggedInIndex();
        // The profile opens only once the backend sees the push socket, so the final wait checks a
        // real disconnect.
        waitFor(() -> driverState(PHONE).getBooleanValue("socket"));

        PersonalActivity personal = Robolectric.buildActivity(PersonalActivity.class).setup().get();
        assertEquals("张师傅", text(personal, R.id.personal_tv_driverName));
        assertEquals("XD0001", text(personal, R.id.personal_tv_driverCode));
        assertEquals("男", text(personal, R.id.personal_tv_sex));
        assertEquals(PHONE, text(personal, R.id.personal_tv_driverPhone));
        assertEquals("5", text(personal, R.id.personal_tv_driverLevel));
        assertEquals("湘A·D1234", text(personal, R.id.personal_tv_vehicleLicenceNumber));
        // The backend's driver1.png is 64 px wide; the default picture is 48.
        ImageView picture = (ImageView) personal.findViewById(R.id.personal_img_userlogo);
        // Runs the looper until the picture request answers and the drawable is the backend's
        // image.
        waitFor(() -> {
            Drawable d = picture.getDrawable();
            return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap().getWidth() == 64;
        });

        click(personal, R.id.personal_bt_loginout);
        follow(LoginActivity.class);
        assertEquals("退出成功!", latestToast());
        assertEquals("", PrefUtil.getString(personal, AppConstants.userNameKey));
        assertEquals("", PrefUtil.getString(personal, AppConstants.userPwdKey));
        // The backend, not just the app, must record the logout.
        assertEquals(false, driverState(PHONE).getBooleanValue("loggedIn"));
        waitFor(() -> !driverState(PHONE).getBooleanValue("socket"));
    }
}
