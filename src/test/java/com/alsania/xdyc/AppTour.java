/*
 * Drives the app screen by screen inside Robolectric, either from main or as a JUnit test. main
 * turns the optional phone and password into system properties, then runs tour through JUnitCore.
 * tour starts SplashActivity and then loops. In each pass, show prints and screenshots the current
 * screen, and the login form is filled and submitted if a phone was given. Then waitForNext polls
 * for the next started intent, and the next screen is built from it. The loop ends when no screen
 * starts within the polling window.
 */
package com.alsania.xdyc;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alsania.xdyc.activity.LoginActivity;
import com.alsania.xdyc.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the app as the launcher would: SplashActivity in Robolectric, then each screen it opens,
 * printing the screen's activity and visible texts and saving a screenshot under target/tour/.
 * With a phone and password as arguments it logs in on the login screen.
 * Run: mvn -q test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=com.alsania.xdyc.AppTour
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppTour {

    public static void main(String[] args) {
        // Set before JUnitCore creates the Robolectric runner, which reads this property when it
        // loads the Android framework.
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        // With fewer than two arguments no properties are set, so tour never logs in; arguments
        // after the second are ignored.
        if (args.length >= 2) {
            System.setProperty("tour.phone", args[0]);
            System.setProperty("tour.password", args[1]);
        }
        Result result = JUnitCore.runClasses(AppTour.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        // The exit code is 0 only if every test in the run passed; each failure's stack trace is
        // printed above.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void tour() throws Exception {
        new File("target/tour").mkdirs();
        // Frame callbacks then run only as the main looper is idled, which show and waitForNext do
        // in 20 ms steps.
        ShadowChoreographer.setPaused(true);
        Activity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // step starts at 1 and numbers the screenshots in the order the screens appeared.
        for (int step = 1; activity != null; step++) {
            show(activity, step);
            // Read on every pass because main sets it only when given two arguments; a plain test
            // run leaves it null and skips the login.
            String phone = System.getProperty("tour.phone");
            // This check is repeated on each pass, so the form is filled and submitted again every
            // time LoginActivity comes back.
            if (activity instanceof LoginActivity && phone != null) {
                ((EditText) activity.findViewById(R.id.login_username)).setText(phone);
                ((EditText) activity.findViewById(R.id.login_password)).setText(System.getProperty("tour.password"));
                activity.findViewById(R.id.login_bt_login).performClick();
            }
            Intent next = waitForNext();
            // The started intent is passed to buildActivity, so getIntent() in the new screen
            // carries the extras its caller set.
            activity = next == null ? null : Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        }
    }

    /**
     * Gives up after 250 rounds, each advancing the looper clock 20 ms and then sleeping 20 ms of
     * real time: about 5 s on each clock. The sleep gives background threads time to post their
     * replies.
     */
    private static Intent waitForNext() throws InterruptedException {
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            // getNextStartedActivity removes the intent it returns, so each started screen is seen
            // only once.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(20);
        }
        return null;
    }

    /**
     * Idles 20 ms first so work posted while the screen was set up, such as layout, is done before
     * texts and pixels are read.
     */
    private static void show(Activity activity, int step) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        String name = activity.getClass().getSimpleName();
        System.out.println("== " + name);
        View root = activity.getWindow().getDecorView();
        printTexts(root);
        // The bitmap takes the decor view's laid-out size; step 1 writes
        // target/tour/1-SplashActivity.png.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/tour", step + "-" + name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   screenshot: " + file);
    }

    /**
     * Walks the view tree depth first and skips a view that is not VISIBLE together with its whole
     * subtree.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // Text wins over hint; an empty field with hint "code" prints as "[code]", and a view
            // with neither prints nothing.
            String shown = text.getText().length() > 0 ? text.getText().toString()
                    : text.getHint() == null ? "" : "[" + text.getHint() + "]";
            if (!shown.isEmpty()) {
                System.out.println("   " + shown);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
