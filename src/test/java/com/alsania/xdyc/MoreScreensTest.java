/*
 * Checks the more screen's version label and the screens it opens: the about screen with its dial
 * link and the driver guide web page. For the guide it checks that a link opens inside the page
 * and that back returns to the earlier page. It also checks that the login screen opens its
 * agreement in the same web page screen. pressBack sends a full press and release of the back key,
 * so the activity's back handling sees a complete key press.
 */
package com.alsania.xdyc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.alsania.xdyc.activity.AboutActivity;
import com.alsania.xdyc.activity.LoginActivity;
import com.alsania.xdyc.activity.MoreActivity;
import com.alsania.xdyc.activity.PasswordActivity;
import com.alsania.xdyc.activity.ReplayActivity;
import com.alsania.xdyc.activity.WebViewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MoreScreensTest extends AppTestBase {

    private static void pressBack(Activity activity) {
        // Both events are sent because Android's back handling acts on the release that follows a
        // matching press.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void moreShowsTheVersionAndOpensItsScreens() {
        MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
        assertEquals("版本号1.0", text(more, R.id.more_tv_version));
        click(more, R.id.more_password);
        // The password and replay screens are checked by the class in the started intent alone.
        assertEquals(PasswordActivity.class.getName(), nextStarted().getComponent().getClassName());
        click(more, R.id.more_replay);
        assertEquals(ReplayActivity.class.getName(), nextStarted().getComponent().getClassName());

        click(more, R.id.more_about);
        AboutActivity about = follow(AboutActivity.class);
        assertEquals("版本号1.0", text(about, R.id.about_tv_version));
        // The about screen's phone label opens the dialer with a fixed number.
        click(about, R.id.about_tv_phone);
        Intent dial = nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4000000000", dial.getDataString());

        click(more, R.id.more_siji);
        WebViewActivity guide = follow(WebViewActivity.class);
        assertEquals("司机指南", text(guide, R.id.tv_title));
        WebView web = (WebView) guide.findViewById(R.id.wv_advert);
        String page = "http://www.app-host.example/app/page/h5/cmslist.html?channelId=CHANNELI_1709180953200002";
        assertEquals(page, shadowOf(web).getLastLoadedUrl());

        // A link inside the page opens in the same view; back returns to the page.
        // (The shadow WebView keeps no history by itself: the test records each page as loaded.)
        shadowOf(web).pushEntryToHistory(page);
        String link = "http://www.app-host.example/app/page/h5/cmscontent.html?id=1";
        // Returning true means the client loaded the link itself in this view instead of handing
        // it to another app.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link));
        assertEquals(link, shadowOf(web).getLastLoadedUrl());
        shadowOf(web).pushEntryToHistory(link);
        pressBack(guide);
        // Back steps to the previous page in the view instead of closing the screen, so the
        // activity is not finishing.
        assertEquals(page, web.getUrl());
        assertFalse(guide.isFinishing());
    }

    @Test
    public void loginAgreementOpensInTheWebPage() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.login_tv_yhxy);
        WebViewActivity agreement = follow(WebViewActivity.class);
        assertEquals("云途出行用户协议", text(agreement, R.id.tv_title));
        WebView web = (WebView) agreement.findViewById(R.id.wv_advert);
        assertEquals("http://www.portal.example/app/page/h5/cmscontent.html?id=8daaad9b6ec541abaca4f74626bfd9e9",
                shadowOf(web).getLastLoadedUrl());
    }
}
