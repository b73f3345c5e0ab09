package com.alsania.xdyc;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alsania.xdyc.common.AppLifecycleCallbacks;
import com.alsania.xdyc.common.NaviVoiceHelper;
import com.alsania.xdyc.common.ServerConfig;
import com.alsania.xdyc.util.SocketUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * What the app's tests share: the stubs/ backend in its own JVM, and waiting on the main looper
 * while Volley and the push socket answer.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /**
     * Credentials of the seed driver.
     */
    public static final String PHONE = "13800000001";
    public static final String PASSWORD = "123456";

    /** The ports follow ServerConfig's settings, so that two checkouts can test side by side. */
    public static final int HTTP_PORT = Integer.getInteger("xdyc.http.port", 8090);
    public static final int PUSH_PORT = Integer.getInteger("xdyc.socket.port", 8091);

    /**
     * At most one backend runs per test JVM; startBackend stops the previous one.
     */
    private static Process backend;

    /** Starts a fresh backend (seed state) on HTTP_PORT and PUSH_PORT and waits until it listens. */
    public static void startBackend(String... settings) throws Exception {
        // Stopping first means each start begins from seed state.
        stopBackend();
        // The same Java runtime and class path as the tests, so backend.BackendServer loads
        // without a separate build.
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        List<String> command = new ArrayList<>(Arrays.asList(java, "-cp",
                System.getProperty("java.class.path"), "-Dxdyc.http.port=" + HTTP_PORT, "-Dxdyc.socket.port=" + PUSH_PORT));
        // Settings come before the class name, so they must be JVM options such as -D properties,
        // not program arguments.
        command.addAll(Arrays.asList(settings));
        command.add("backend.BackendServer");
        ProcessBuilder builder = new ProcessBuilder(command);
        // The redirect needs target/ to exist. The path is relative to the working directory.
        new File("target").mkdirs();
        builder.redirectErrorStream(true);
        // Appended, so the log keeps the output of every run in this JVM.
        builder.redirectOutput(ProcessBuilder.Redirect.appendTo(new File("target/backend.log")));
        backend = builder.start();
        // Up to 20 s for both ports: the push socket must accept a connection and the HTTP state
        // path must answer. Either failing is retried every 100 ms.
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            try (Socket push = new Socket("localhost", PUSH_PORT)) {
                operator("operator/state");
                return;
            } catch (Exception notYet) {
                Thread.sleep(100);
            }
        }
        throw new IllegalStateException("backend did not start, see target/backend.log");
    }

    public static void stopBackend() throws InterruptedException {
        if (backend != null) {
            // waitFor returns only once the process has exited, so its ports are released before
            // the next start.
            backend.destroy();
            backend.waitFor();
            backend = null;
        }
    }

    @Before
    public void newProcess() throws Exception {
        // Frames come only as the clock moves, so the loading spinner's endless animation
        // cannot keep the main looper busy forever.
        ShadowChoreographer.setPaused(true);
        // Each test is a new process: no activity of an earlier test is still started.
        java.lang.reflect.Field started = AppLifecycleCallbacks.class.getDeclaredField("startedCount");
        started.setAccessible(true);
        // Static field: null is the target, and the value is reset before every test.
        started.setInt(null, 0);
    }

    @After
    public void tearDownApp() throws Exception {
        // The app's socket and voice helper are shut down before the backend goes away.
        SocketUtil.stop();
        NaviVoiceHelper.getInstance(RuntimeEnvironment.getApplication()).destroy();
        stopBackend();
    }

    /** Runs the steps while the driver commands are answered by a picture, a reply that is no command answer. */
    public static void withUnreadableReplies(Runnable steps) {
        String exec = ServerConfig.driverExecUrl;
        // Restored in finally because the URL is static and later tests would otherwise inherit
        // it.
        ServerConfig.driverExecUrl = ServerConfig.baseUrl + "files/banner1.png";
        try {
            steps.run();
        } finally {
            ServerConfig.driverExecUrl = exec;
        }
    }

    /** Calls one of the backend's operator paths and returns its answer. */
    public static String operator(String pathAndQuery) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://localhost:" + HTTP_PORT + "/" + pathAndQuery).openConnection();
        // Answers of 400 and up are returned as text too. getInputStream would throw on them.
        try (InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The backend's operator view of the driver with this phone: smsCode, loggedIn, socket, onDuty... */
    public static JSONObject driverState(String phone) {
        try {
            // Fetches the whole state on every call. A phone not listed gives null.
            for (JSONObject d : JSON.parseObject(operator("operator/state")).getJSONArray("drivers").toJavaList(JSONObject.class)) {
                if (phone.equals(d.getString("phone"))) {
                    return d;
                }
            }
            return null;
        } catch (Exception e) {
            // Unchecked, so it fits inside the BooleanSupplier lambdas passed to waitFor.
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper until the condition holds, for at most 15 s. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // Each round runs 20 ms of main-looper time so posted work and responses are
            // delivered. The sleep gives the network threads real time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            // The 15 s are wall-clock time, and the condition is always checked once more before
            // timing out.
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits for the next activity the app starts and returns its intent. */
    public static Intent nextStarted() {
        final Intent[] started = new Intent[1];
        // Each started intent is taken off the queue, so successive calls see successive
        // activities.
        waitFor(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return started[0];
    }

    /** Waits for the next started activity, checks its class and brings it up. */
    public static <T extends Activity> T follow(Class<T> expected) {
        return followController(expected).get();
    }

    /** As follow, but returns the controller, so a test can take the screen through the rest of its life. */
    public static <T extends Activity> ActivityController<T> followController(Class<T> expected) {
        Intent intent = nextStarted();
        // Compares class names, so the intent must name its component explicitly.
        org.junit.Assert.assertEquals(expected.getName(), intent.getComponent().getClassName());
        // setup() takes the activity through create, start and resume.
        return Robolectric.buildActivity(expected, intent).setup();
    }

    /** Logs the seed driver in through the login screen and returns the home screen it opens. */
    public static com.alsania.xdyc.activity.IndexActivity loggedInIndex(String... backendSettings) throws Exception {
        // Each logged-in test gets a fresh backend; backendSettings go to its JVM.
        startBackend(backendSettings);
        LoginTest.login(PHONE, PASSWORD);
        return follow(com.alsania.xdyc.activity.IndexActivity.class);
    }

    /** Gives the device a GPS fix, as the location stand-in reads it from LocationManager. */
    public static void locate(double latitude, double longitude) {
        android.location.Location fix = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setTime(System.currentTimeMillis());
        // Both the wall-clock time and elapsed realtime are set, so the fix looks current by
        // either clock.
        fix.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
        shadowOf((android.location.LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.LOCATION_SERVICE)).simulateLocation(fix);
    }

    public static String latestToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    public static void waitForToast(String text) {
        // Only the latest toast counts. A matching toast that a later one replaced is missed.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static void click(Activity activity, int id) {
        // Listeners run at once, but work they post needs waitFor to run.
        activity.findViewById(id).performClick();
    }

    /** The text of a TextView inside a view, such as a list row. */
    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The view of a list's row at the position, once the list has laid it out. */
    public static View row(RecyclerView list, int position) {
        // Rows exist only after layout, which happens as the main looper runs.
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Whether a list's load-more footer is laid out with this one of its views showing. */
    public static boolean footerShows(RecyclerView list, int footerViewId) {
        // The footer is the last adapter row. If there is no footer, that row is a data row
        // without the id, and the answer is false.
        RecyclerView.ViewHolder footer = list.findViewHolderForAdapterPosition(list.getAdapter().getItemCount() - 1);
        // The footer's views are switched with GONE, so VISIBLE means this one is shown.
        return footer != null && footer.itemView.findViewById(footerViewId) != null
                && footer.itemView.findViewById(footerViewId).getVisibility() == View.VISIBLE;
    }
}
