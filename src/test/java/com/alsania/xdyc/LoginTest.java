package com.alsania.xdyc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.alsania.xdyc.activity.LoginActivity;
import com.alsania.xdyc.activity.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

public class LoginTest extends AppTestBase {

    @Test
    public void splashWithoutSavedLoginOpensLogin() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        LoginActivity login = follow(LoginActivity.class);
        assertTrue(login.findViewById(R.id.login_username) instanceof EditText);
        assertTrue(login.findViewById(R.id.login_password) instanceof EditText);
    }

    @Test
    public void emptyPhoneIsRefusedWithoutRequest() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        List<Object> sent = new ArrayList<>();
        MyApplication.getRequestQueue().addRequestEventListener((request, event) -> sent.add(request));
        click(login, R.id.login_bt_login);
        assertEquals(login.getString(R.string.username_notempty), latestToast());
        assertTrue(sent.isEmpty());
    }
}
