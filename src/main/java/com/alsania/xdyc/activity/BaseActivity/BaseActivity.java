package com.alsania.xdyc.activity.BaseActivity;

import android.app.Activity;
import android.os.Bundle;

import com.alsania.xdyc.MyApplication;
import com.alsania.xdyc.common.AppConstants;
import com.alsania.xdyc.util.PrefUtil;

/**
 * Base of every screen: registers itself with the application and keeps the login token.
 */
public class BaseActivity extends Activity {

    /**
     * Subclasses must call super.onCreate, or the screen is never registered and
     * finishAllActivities will leave it open.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered so that finishAllActivities can close every open screen.
        ((MyApplication) getApplication()).addActivity(this);
    }

    /**
     * The token the server issued with its last reply; null before the first login.
     */
    public String getTokenKey() {
        // Read from preferences on every call, so a token saved by any screen is used by the next
        // request from any other.
        return PrefUtil.getString(this, AppConstants.tokenKey);
    }

    /**
     * Saves the token from a reply, so the next request sends it back. A reply without one
     * (the common commands carry no driver) keeps the saved token.
     */
    public void setTokenKey(String tokenKey) {
        if (tokenKey != null)
            PrefUtil.putString(this, AppConstants.tokenKey, tokenKey);
    }

    /**
     * Finishes every registered screen (used when leaving the app).
     */
    public void finishAllActivities() {
        ((MyApplication) getApplication()).finishAllActivities();
    }
}
