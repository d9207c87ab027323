package com.evrabex.platform.utility;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.text.TextUtils;
import android.util.TypedValue;

import com.evrabex.platform.R;
import com.jaldevex.cloud.utils.Utility;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * General helpers of the app: text and time formatting, the password hash and colour text that
 * the cloud expects (kept in the cloud SDK's Utility), app state and a few file tasks.
 */
public class Utils {

    private static final String TAG = "Utils";

    /**
     * getCurrentAppState values: no screen of the app is in front, or one is.
     */
    private static final int APP_STATE_BACKGROUND = 1;
    private static final int APP_STATE_FOREGROUND = 2;

    /**
     * Passwords go to the cloud hashed, in the cloud SDK's form.
     */
    public static String hashString(String value) {
        return Utility.hashString(value);
    }

    /**
     * @return the colour as the cloud keeps it ("r,g,b")
     */
    public static String colorCodeToString(int color) {
        return Utility.colorCodeToString(color);
    }

    /**
     * @param timeInMillis time since the epoch in milliseconds
     * @return local date and time, e.g. "2024-05-01 13:45:09.123"
     */
    public static String convertTime(long timeInMillis) {
        return com.evrabex.wisecloudurl.apicalls.utility.Utility.convertTime(timeInMillis);
    }

    /**
     * @param timeInMillis time since the epoch in milliseconds
     * @return the local date, e.g. "01 May 2024"
     */
    public static String getDate(long timeInMillis) {
        return new SimpleDateFormat("dd MMM yyyy", Locale.getDefault()).format(new Date(timeInMillis));
    }

    /**
     * Upper-cases the first letter of every word and lower-cases the rest: "living ROOM" gives
     * "Living Room". Null or empty text is returned as it is.
     */
    public static String toCamelCase(String text) {
        if (TextUtils.isEmpty(text)) {
            return text;
        }
        StringBuilder result = new StringBuilder(text.length());
        boolean startOfWord = true;
        for (char c : text.toCharArray()) {
            if (Character.isWhitespace(c)) {
                startOfWord = true;
                result.append(c);
            } else if (startOfWord) {
                result.append(Character.toUpperCase(c));
                startOfWord = false;
            } else {
                result.append(Character.toLowerCase(c));
            }
        }
        return result.toString();
    }

    /**
     * @return the versionName of the installed app, or null if it cannot be read
     */
    public static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.e(TAG, "App version not found: " + e.getMessage());
            return null;
        }
    }

    /**
     * @return colorPrimary of the context's theme
     */
    public static int getColorPrimary(Context context) {
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.colorPrimary, value, true);
        return value.data;
    }

    /**
     * @return 2 while a screen of the app is in front (BaseActivity resumed), else 1
     */
    public static int getCurrentAppState(Context context) {
        return ApplicationStateChecker.getAppState() ? APP_STATE_BACKGROUND : APP_STATE_FOREGROUND;
    }

    /**
     * @return the logged-in user's type as the login stored it ("user_type"), -1 when none
     */
    public static int getCurrentUserType(Context context) {
        return new WiSeSharePreferences(context).getIntegerPrefValue(PreferenceStaticValues.USER_TYPE);
    }

    /**
     * Copies the app's database file to the external storage folder (same name), where it can be
     * read for support. Nothing is copied while the database does not exist yet.
     */
    public static void copyDatabase(Context context, String databaseName) {
        File database = context.getDatabasePath(databaseName);
        if (!database.exists()) {
            Logger.i(TAG, "No database to copy: " + databaseName);
            return;
        }
        File copy = new File(Environment.getExternalStorageDirectory(), databaseName);
        try (InputStream in = new FileInputStream(database); OutputStream out = new FileOutputStream(copy)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
            Logger.i(TAG, "Database copied to " + copy.getAbsolutePath());
        } catch (IOException e) {
            Logger.e(TAG, "Database copy failed: " + e.getMessage());
        }
    }

    /**
     * Deletes the folder of that name in the external storage with everything in it.
     */
    public static void deleteDirectory(String folderName) {
        deleteRecursively(new File(Environment.getExternalStorageDirectory(), folderName));
    }

    private static void deleteRecursively(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        if (file.exists() && !file.delete()) {
            Logger.w(TAG, "Could not delete " + file.getAbsolutePath());
        }
    }
}
