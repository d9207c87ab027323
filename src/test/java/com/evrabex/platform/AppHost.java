package com.evrabex.platform;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrabex.platform.utility.WiSeSharePreferences;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import android.widget.EditText;
import android.os.AsyncTask;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;

import com.evrabex.platform.views.DisplayInfo;

import org.robolectric.shadows.ShadowDialog;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.concurrent.ThreadPoolExecutor;

import stubs.cloud.WiSeCloudServer;

/** The app's host under Robolectric: the cloud replacement, the app's start, and what a screen shows. */
public final class AppHost {

    private static WiSeCloudServer cloud;

    private AppHost() {
    }

    /** Starts the cloud replacement on 127.0.0.1 and points the app at it through its own URL setting. */
    public static WiSeCloudServer startCloud() throws IOException {
        if (cloud == null) {
            cloud = WiSeCloudServer.start(0);
        }
        WiSeApplication app = (WiSeApplication) RuntimeEnvironment.getApplication();
        WiSeSharePreferences pref = new WiSeSharePreferences(app);
        pref.setStringPrefValue("my_url", cloud.getBaseUrl());
        pref.setIntegerPrefValue("cloud_url_mode", 2);
        app.getCloudUrl();
        // a phone has an ANDROID_ID, which the app registers with; Robolectric's starts empty
        android.provider.Settings.Secure.putString(app.getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID, "5a1e5a1e5a1e5a1e");
        // and Bluetooth LE, which the BLE SDK checks before it initialises
        shadowOf(app.getPackageManager()).setSystemFeature(android.content.pm.PackageManager.FEATURE_BLUETOOTH_LE, true);
        return cloud;
    }

    /** Makes an account on the cloud replacement, as the sign-up screen would (AccountJobsTest tests that screen itself). */
    public static void signUp(String userName, String password, String organization) throws IOException {
        HttpURLConnection http = (HttpURLConnection) new URL(startCloud().getBaseUrl() + "signup").openConnection();
        http.setRequestMethod("POST");
        http.setDoOutput(true);
        http.setRequestProperty("Content-Type", "application/json");
        String body = "{\"name\":\"" + userName + "\",\"userPassword\":\"" + com.evrabex.platform.utility.Utils.hashString(password)
                + "\",\"userDisplayName\":\"" + userName + "\",\"organizationName\":\"" + organization + "\"}";
        try (OutputStream out = http.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        if (http.getResponseCode() != 200) {
            throw new IOException("signup: HTTP " + http.getResponseCode());
        }
        http.getInputStream().close();
    }

    /** A call on the cloud replacement with the token the app stored at log in (a GET, or a POST of the body): the reply's Data. */
    public static JsonNode cloud(String path, String... body) throws IOException {
        HttpURLConnection http = (HttpURLConnection) new URL(startCloud().getBaseUrl() + path).openConnection();
        http.setRequestProperty("token", new WiSeSharePreferences(RuntimeEnvironment.getApplication()).getStringPrefValue("web_token"));
        if (body.length > 0) {
            http.setRequestMethod("POST");
            http.setDoOutput(true);
            http.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = http.getOutputStream()) {
                out.write(body[0].getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = http.getInputStream()) {
            return new ObjectMapper().readTree(in).path("Response").path("Data");
        }
    }

    /**
     * From the start: splash, then the login screen, where the name and password are typed and
     * Sign in pressed. Returns the login screen; the next started activity is what login opened.
     */
    public static Activity logIn(String userName, String password) throws Exception {
        startCloud();
        Activity login = open(runSplash());
        // the start's app and GCM registrations end first: a login queued while one of them is in
        // flight waits in the cloud SDK's queue for the next queued call
        settle();
        ((EditText) login.findViewById(R.id.username1)).setText(userName);
        ((EditText) login.findViewById(R.id.password1)).setText(password);
        login.findViewById(R.id.signin).performClick();
        return login;
    }

    /**
     * From the start to the dashboard: signs up, logs in, creates the sub-organisation through
     * CreateOrganizationActivity's FAB dialog (or picks it when the account already has one), and
     * returns the dashboard that opens (HomeActivity, or DeviceListingActivity when
     * is_new_ui_selected), shown, after its first cloud fetch settled.
     */
    public static Activity logInToDashboard(String user, String password, String org) throws Exception {
        try {
            signUp(user, password, org);
        } catch (IOException exists) {
            // the account was made by an earlier test of this run
        }
        logIn(user, password);
        return toDashboard(org);
    }

    /**
     * After Sign in was pressed: the organisation screen that login opens, the sub-organisation
     * created through its FAB dialog (or the first one picked), and the dashboard that follows.
     */
    public static Activity toDashboard(String org) throws Exception {
        Intent next = waitForStartedActivity(15000);
        if (next == null || next.getComponent() == null) {
            throw new IllegalStateException("login opened " + next);
        }
        Activity orgs = open(next);
        settle();
        RecyclerView list = orgs.findViewById(R.id.recycler_view);
        Intent home = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (home == null && (list.getAdapter() == null || list.getAdapter().getItemCount() <= 1)) {
            orgs.findViewById(R.id.fab).performClick();
            idle();
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            ((EditText) dialog.findViewById(R.id.et_orgnization_name)).setText(org);
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            settle();
            // with a sub-organisation stored, the screen goes on to the dashboard by itself
            home = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        if (home == null) {
            list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_sub_org_name).performClick();
            idle();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            home = waitForStartedActivity(15000);
        }
        if (home == null) {
            throw new IllegalStateException("no dashboard opened from " + orgs.getClass().getSimpleName());
        }
        return openDashboard(home);
    }

    /** From the start: LoginActivity's Skip login, and the dashboard it opens in demo mode. */
    public static Activity skipLogin() throws Exception {
        startCloud();
        Activity login = open(runSplash());
        login.findViewById(R.id.btn_skipLogin).performClick();
        return openDashboard(waitForStartedActivity(5000));
    }

    /** Opens the dashboard an intent names (following HomeActivity on to DeviceListingActivity). */
    private static Activity openDashboard(Intent intent) throws Exception {
        Activity dashboard = open(intent);
        if (dashboard.isFinishing()) {
            dashboard = open(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        }
        settle();
        return dashboard;
    }

    /**
     * Lets the app's cloud calls finish: idles the main looper while real time passes, until
     * no AsyncTask (the SDKs' HTTP calls) runs or waits and no loader dialog shows, for at most 15 s.
     */
    public static void settle() throws InterruptedException {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        long end = System.currentTimeMillis() + 15000;
        int quiet = 0;
        while (quiet < 3 && System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(100);
            boolean busy = pool.getActiveCount() > 0 || !pool.getQueue().isEmpty() || DisplayInfo.isLoaderShowing();
            quiet = busy ? 0 : quiet + 1;
        }
    }

    /** Runs what is due on the main looper. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Runs SplashScreenActivity until its timer opens the next screen, and returns that intent. */
    public static Intent runSplash() throws InterruptedException {
        Robolectric.buildActivity(SplashScreenActivity.class).setup().visible();
        // its timer's thread starts the next screen after 1.5 s: more on a loaded machine
        return waitForStartedActivity(15000);
    }

    /** Idles the main looper until an activity start is recorded, for at most the given time. */
    public static Intent waitForStartedActivity(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(50);
        }
        return null;
    }

    /** Presses the positive button of a framework or support AlertDialog, then idles. */
    public static void positive(Dialog dialog) {
        if (dialog instanceof android.app.AlertDialog) {
            ((android.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        } else {
            ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        idle();
    }

    /** Presses the positive button of each dialog the app shows until an activity starts. */
    public static Intent confirmUntilStarted() throws InterruptedException {
        for (int i = 0; i < 5; i++) {
            settle();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertNotNull(dialog);
            positive(dialog);
        }
        return waitForStartedActivity(5000);
    }

    /** Creates, starts and shows the activity that an intent names. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Intent intent) throws ClassNotFoundException {
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().visible().get();
    }

    /** The texts of the visible views, one a line. */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            CharSequence hint = ((TextView) view).getHint();
            if (text != null && text.length() > 0) {
                out.append(text).append('\n');
            } else if (hint != null && hint.length() > 0) {
                out.append('[').append(hint).append("]\n");
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /** Draws the activity's window into a PNG file. */
    public static void png(Activity activity, File file) throws IOException {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
