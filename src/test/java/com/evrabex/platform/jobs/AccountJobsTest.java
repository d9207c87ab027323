/*
 * Drives the app's screens under Robolectric against the cloud replacement that AppHost starts,
 * and checks the outcome through the intents that get started, the texts shown on screen, the
 * shared preferences, and what the replacement prints or returns. Each test first builds its state
 * with AppHost (sign up, log in, reach the dashboard), then taps views and dialog buttons. Started
 * screens are taken from the application's started-activity queue, one pop per start, so each
 * start must be consumed in order before the next one is read. The helpers at the end read
 * preferences, capture the replacement's console, open drawer screens and count open databases.
 */
package com.evrabex.platform.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import com.evrabex.platform.AppHost;
import com.evrabex.platform.R;
import com.evrabex.platform.SplashScreenActivity;
import com.evrabex.platform.dashboardManagement.HomeActivity;
import com.evrabex.platform.deviceManagement.db.WiSeDeviceDbManager;
import com.evrabex.platform.organizationManagement.CloudOrganizationInteractor;
import com.evrabex.platform.organizationManagement.CreateOrganizationActivity;
import com.evrabex.platform.organizationManagement.GetAllOrganizationActivity;
import com.evrabex.platform.organizationManagement.db.OrganizationDbManger;
import com.evrabex.platform.organizationManagement.SelectOrganizationActivity;
import com.evrabex.platform.settingsManagement.SettingsActivity;
import com.evrabex.platform.userManagement.login.LoginActivity;
import com.evrabex.platform.userManagement.otp.OtpActivity;
import com.evrabex.platform.userManagement.profile.UserProfileActivity;
import com.evrabex.platform.userManagement.users.UserHomeActivity;
import com.evrabex.platform.userManagement.users.adapter.UserRecyclerAdapter;
import com.evrabex.platform.userManagement.users.adapter.UserViewHolder;
import com.evrabex.platform.userManagement.signup.SignUpSingleActivity;
import com.evrabex.platform.utility.WiSeSharePreferences;
import com.fasterxml.jackson.databind.JsonNode;
import com.jaldevex.cloud.model.WiSeCloudUser;

import com.fasterxml.jackson.databind.JsonNode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubs.cloud.KnownDevices;

/** Start, account, session, organisations and users, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /**
     * Every account the tests sign up uses this password. Only changedPasswordLogsIn moves its
     * account to a second value.
     */
    private static final String PASSWORD = "Secret@123";

    /** The splash screen's timer opens the login screen, which offers its actions. */
    @Test
    public void startShowsLoginScreen() throws Exception {
        // The replacement is started before the splash runs, as in StartApp, so the login screen
        // that opens works against it.
        AppHost.startCloud();
        Intent next = AppHost.runSplash();
        // runSplash hands back the intent the splash's timer started, and only its target class is
        // compared here.
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        String shown = AppHost.texts(AppHost.open(next).getWindow().getDecorView());
        // The whole shown text is passed as the failure message, so a missing label shows what did
        // appear instead.
        assertTrue(shown, shown.contains("Sign in") && shown.contains("Create account") && shown.contains("Skip login"));
    }

    /** A splash left with Back before its timer ran out opens no login screen afterwards. */
    @Test
    public void splashLeftWithBackOpensNoLogin() throws Exception {
        AppHost.startCloud();
        // setup().visible() takes the splash through create, start and resume and attaches its
        // window, so its timer is already running when Back is pressed.
        ActivityController<SplashScreenActivity> splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().visible();
        splash.get().onBackPressed();
        splash.pause().stop().destroy();
        // A null here means no screen was started during the 3000 wait after the splash was torn
        // down.
        assertNull(AppHost.waitForStartedActivity(3000));
    }

    /** A signed-up account logs in (app and GCM registered, token stored) and reaches the organisation choice. */
    @Test
    public void logInOpensOrganisationChoice() throws Exception {
        AppHost.signUp("lena@login", PASSWORD, "login");
        AppHost.logIn("lena@login", PASSWORD);
        // A fresh account has no organisation yet, so login is expected to land on
        // CreateOrganizationActivity. Up to 15000 is allowed for the login's cloud calls.
        Intent next = AppHost.waitForStartedActivity(15000);
        assertEquals(CreateOrganizationActivity.class.getName(), next.getComponent().getClassName());
        WiSeSharePreferences pref = prefs();
        // These three values are what a successful login leaves behind: a non-empty token, an
        // appId above zero and a GCM id.
        assertFalse(pref.getStringPrefValue("web_token").isEmpty());
        assertTrue(pref.getIntegerPrefValue("appId") > 0);
        assertFalse(pref.getStringPrefValue("gcm_id").isEmpty());
    }

    /** Login refused: a wrong password keeps the login screen and shows the server's refusal. */
    @Test
    public void wrongPasswordIsRefused() throws Exception {
        AppHost.signUp("walt@login", PASSWORD, "login");
        Activity login = AppHost.logIn("walt@login", "Wrong@1234");
        // logIn returns as soon as Sign in is tapped, so settle runs first to let the refusal
        // reach the screen before its texts are read.
        AppHost.settle();
        String shown = AppHost.texts(login.getWindow().getDecorView());
        assertTrue(shown, shown.contains("Invalid user name or password"));
        assertFalse(login.isFinishing());
        // A null from the application's queue means login started no screen at all, which matches
        // the login activity not finishing.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** While the login request is in flight, Sign in stays disabled, so a second tap sends no second login. */
    @Test
    public void signInStaysDisabledWhileLoggingIn() throws Exception {
        AppHost.signUp("dora@tapped", PASSWORD, "tapped");
        Activity login = AppHost.logIn("dora@tapped", PASSWORD);
        // This is read right after logIn returns, with no settle in between, while the login
        // request is still unanswered.
        assertFalse(login.findViewById(R.id.signin).isEnabled());
        assertEquals(CreateOrganizationActivity.class.getName(),
                AppHost.waitForStartedActivity(15000).getComponent().getClassName());
    }

    /** The hidden server picker (five taps on the version), Custom, the replacement's URL; login then reaches it. */
    @Test
    public void customServerIsChosenOnLoginScreen() throws Exception {
        // The replacement's own base URL is what gets typed as the custom server, so the login
        // after the switch still reaches it.
        String url = AppHost.startCloud().getBaseUrl();
        AppHost.signUp("cora@cloud", PASSWORD, "cloud");
        // Emptying my_url first means the equality at the end of the dialog steps can only pass if
        // the dialog itself wrote the URL.
        prefs().setStringPrefValue("my_url", "");
        Activity login = AppHost.open(AppHost.runSplash());
        // Five clicks on the version label open the hidden picker.
        for (int i = 0; i < 5; i++) {
            login.findViewById(R.id.tv_versionName).performClick();
        }
        // idle runs the main looper's pending work so the picker dialog exists before
        // getLatestDialog reads it.
        AppHost.idle();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        // Item 2 is the Custom entry; the cloud_url_mode of 2 checked below is the value that
        // choice stores.
        shadowOf(picker.getListView()).performItemClick(2);
        AppHost.idle();
        // The picker has been replaced by the custom-URL dialog, so the latest dialog is now that
        // one.
        AlertDialog custom = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) custom.findViewById(R.id.custom_server)).setText(url);
        custom.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.idle();
        assertEquals(url, prefs().getStringPrefValue("my_url"));
        assertEquals(2, prefs().getIntegerPrefValue("cloud_url_mode"));
        // Settle before typing credentials, so any cloud work the server switch started finishes
        // against the new URL.
        AppHost.settle();
        ((EditText) login.findViewById(R.id.username1)).setText("cora@cloud");
        ((EditText) login.findViewById(R.id.password1)).setText(PASSWORD);
        login.findViewById(R.id.signin).performClick();
        // A longer wait, 45000, is allowed here than in the other login tests.
        assertEquals(CreateOrganizationActivity.class.getName(),
                AppHost.waitForStartedActivity(45000).getComponent().getClassName());
    }

    /** Skip login opens the dashboard in demo mode: the drawer says "Demo Home" and offers no logout. */
    @Test
    public void skipLoginOpensDemoDashboard() throws Exception {
        Activity home = AppHost.skipLogin();
        assertTrue(home instanceof HomeActivity);
        NavigationView drawer = home.findViewById(R.id.nav_view);
        // The drawer's first header view holds the display name, which demo mode sets to "Demo
        // Home".
        assertEquals("Demo Home", ((TextView) drawer.getHeaderView(0).findViewById(R.id.tv_userDisplayName)).getText().toString());
        // Demo mode has no session, so the Log out item is hidden rather than removed.
        assertFalse(drawer.getMenu().findItem(R.id.nav_logout).isVisible());
        assertTrue(prefs().getBooleanPrefValue("is_skipped_log_in"));
    }

    /** Create account fills the sign-up screen; the new account logs in, makes its site and reaches the dashboard. */
    @Test
    public void signUpThenLogInReachesDashboard() throws Exception {
        AppHost.startCloud();
        // the user lets sign-up read the phone's accounts (for the e-mail field) when it asks
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.GET_ACCOUNTS);
        Activity login = AppHost.open(AppHost.runSplash());
        login.findViewById(R.id.CreateAccount).performClick();
        // Create account starts sign-up for a result, so its intent is read from the login
        // activity's own shadow.
        Intent toSignUp = shadowOf(login).getNextStartedActivityForResult().intent;
        // The same start is also recorded in the application's queue. It is popped and dropped
        // here so later waits for a started screen do not find this one.
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity signUp = AppHost.open(toSignUp);
        assertTrue(signUp instanceof SignUpSingleActivity);
        ((EditText) signUp.findViewById(R.id.et_organizationName)).setText("newco");
        ((EditText) signUp.findViewById(R.id.et_username)).setText("nina");
        ((EditText) signUp.findViewById(R.id.et_user_displayInfo)).setText("Nina Novak");
        ((EditText) signUp.findViewById(R.id.et_email)).setText("nina@newco.com");
        ((EditText) signUp.findViewById(R.id.et_password)).setText(PASSWORD);
        ((EditText) signUp.findViewById(R.id.et_confirm_password)).setText(PASSWORD);
        signUp.findViewById(R.id.btn_signUp).performClick();
        AppHost.settle();
        // Sign-up finishing after settle is the sign that the cloud accepted the account.
        assertTrue(signUp.isFinishing());
        // Robolectric does not deliver results by itself, so sign-up's result code and intent are
        // handed back to the login screen by hand.
        shadowOf(login).receiveResult(toSignUp, shadowOf(signUp).getResultCode(), shadowOf(signUp).getResultIntent());
        EditText userName = login.findViewById(R.id.username1);
        // The login field is pre-filled with the typed user name joined to the organisation name:
        // "nina" with "newco" gives "nina@newco".
        assertEquals("nina@newco", userName.getText().toString());
        ((EditText) login.findViewById(R.id.password1)).setText(PASSWORD);
        login.findViewById(R.id.signin).performClick();
        // toDashboard creates the site under this name, and the last sub-organisation read below
        // must carry the same name.
        Activity home = AppHost.toDashboard("Head office");
        assertTrue(home instanceof HomeActivity);
        assertEquals("Head office", new CloudOrganizationInteractor(home).getLastSubOrganization().getSubOrganizationName());
    }

    /** Drawer Log out, confirmed, ends at the splash screen with the session cleared. */
    @Test
    public void logOutReturnsToSplash() throws Exception {
        Activity home = AppHost.logInToDashboard("otto@out", PASSWORD, "out");
        NavigationView drawer = home.findViewById(R.id.nav_view);
        // performIdentifierAction runs the drawer's item handler as a tap on Log out would.
        drawer.getMenu().performIdentifierAction(R.id.nav_logout, 0);
        // confirmUntilStarted confirms the dialogs that log out shows until a screen is started,
        // and returns that screen's intent.
        Intent next = AppHost.confirmUntilStarted();
        assertEquals(SplashScreenActivity.class.getName(), next.getComponent().getClassName());
        // After logout the preferences are back to their empty session values: not logged in, an
        // empty token and a sub_org of -1.
        assertFalse(prefs().getBooleanPrefValue("is_logged_in"));
        assertEquals("", prefs().getStringPrefValue("web_token"));
        assertEquals(-1L, prefs().getLongPrefValue("sub_org"));
    }

    /**
     * From Settings, with a group operation still queued (made offline): Log out offers
     * "Sync & Logout", which sends the queue (directopstatus) before the session ends at the splash.
     */
    @Test
    public void logOutFromSettingsFlushesQueuedOperations() throws Exception {
        Activity home = AppHost.logInToDashboard("quinn@queue", PASSWORD, "queue");
        // This inserts an operation row as if it had been made offline. Its payload's
        // phoneOperationId matches the second argument, and the last argument ties it to the
        // current site so the queue belongs to this session.
        new WiSeDeviceDbManager(home).insertToDeviceOperations(77, 5,
                "{\"phoneOperationId\":5,\"operationId\":1,\"timeStamp\":1,\"intensity\":80,\"cool\":0}", 0,
                prefs().getLongPrefValue("sub_org"));
        Activity settings = openFromDrawer(home, R.id.nav_settings);
        settings.findViewById(R.id.tv_logout).performClick();
        AppHost.idle();
        // The positive button is the Sync & Logout choice that appears because the queue is not
        // empty.
        AppHost.positive(ShadowDialog.getLatestDialog());
        // Settings ends and leaves its result for the dashboard, which then runs the actual
        // logout.
        assertTrue(settings.isFinishing());
        // A one-element array lets the lambda below hand the started intent back out, since it
        // cannot assign a local variable.
        Intent[] next = new Intent[1];
        String console = serverConsole(() -> {
            // The request intent is built the way the dashboard started Settings, so Robolectric
            // can match the result to that request.
            shadowOf(home).receiveResult(new Intent(home, SettingsActivity.class), shadowOf(settings).getResultCode(),
                    shadowOf(settings).getResultIntent());
            next[0] = AppHost.confirmUntilStarted();
        });
        // This is the replacement's log line for the queued operation being sent, captured while
        // the logout ran.
        assertTrue(console, console.contains("POST directopstatus -> 20001"));
        assertEquals(SplashScreenActivity.class.getName(), next[0].getComponent().getClassName());
    }

    /** Log out ends the session on the cloud too (login/1 DELETE with its body), not only on the phone. */
    @Test
    public void logOutEndsTheCloudSession() throws Exception {
        Activity home = AppHost.logInToDashboard("lena@leave", PASSWORD, "leave");
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_logout, 0);
        // The method reference serves as a Step, so the whole confirmation sequence and its settle
        // run inside the console capture.
        String console = serverConsole(AppHost::confirmUntilStarted);
        assertTrue(console, console.contains("DELETE login/1 -> 20001"));
    }

    /** OtpActivity (nothing in the app starts it) asks the server for a code and verifies it. */
    @Test
    public void otpIsGeneratedAndVerified() throws Exception {
        AppHost.signUp("olga@otp", PASSWORD, "otp");
        AppHost.logIn("olga@otp", PASSWORD);
        // The wait is only there so login has finished storing the session before OtpActivity asks
        // for a code.
        AppHost.waitForStartedActivity(15000);
        Activity otp = AppHost.open(new Intent(RuntimeEnvironment.getApplication(), OtpActivity.class));
        String console = serverConsole(() -> otp.findViewById(R.id.btn_generateOTP).performClick());
        // The replacement prints the code instead of mailing it. The pattern takes the six digits
        // after the user's name and a bracketed part.
        Matcher code = Pattern.compile("OTP for olga <[^>]*>: (\\d{6})").matcher(console);
        assertTrue(console, code.find());
        ((EditText) otp.findViewById(R.id.et_otp)).setText(code.group(1));
        otp.findViewById(R.id.btn_validate).performClick();
        AppHost.settle();
        assertEquals("Success", ShadowToast.getTextOfLatestToast());
    }

    /** Forgot password's dialog sends the user name; the server issues that user a reset code. */
    @Test
    public void forgotPasswordIssuesResetCode() throws Exception {
        AppHost.signUp("fay@forgot", PASSWORD, "forgot");
        Activity login = AppHost.open(AppHost.runSplash());
        login.findViewById(R.id.forgot_password).performClick();
        AppHost.idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edt_userName)).setText("fay@forgot");
        // Confirming the dialog sends the user name, and the reset code appears only in the
        // replacement's console.
        String console = serverConsole(() -> AppHost.positive(dialog));
        assertTrue(console, console.contains("OTP for fay@forgot"));
        // The user exists, so the login screen must not show the unknown-user message.
        assertFalse(AppHost.texts(login.getWindow().getDecorView()).contains("No such user"));
    }

    /** Drawer Settings, Change password; after logging out, the new password logs in. */
    @Test
    public void changedPasswordLogsIn() throws Exception {
        Activity home = AppHost.logInToDashboard("carl@pass", PASSWORD, "pass");
        Activity settings = openFromDrawer(home, R.id.nav_settings);
        settings.findViewById(R.id.tv_changePassword).performClick();
        // Change password starts its screen through the application, so the screen is popped from
        // the application's queue.
        Activity change = AppHost.open(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        ((EditText) change.findViewById(R.id.et_oldPassword)).setText(PASSWORD);
        ((EditText) change.findViewById(R.id.et_newPassword)).setText("Better@456");
        ((EditText) change.findViewById(R.id.et_confirmPassword)).setText("Better@456");
        // ll_update_menu serves as the submit control, and the screen finishing after settle shows
        // the change was accepted.
        change.findViewById(R.id.ll_update_menu).performClick();
        AppHost.settle();
        assertTrue(change.isFinishing());
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_logout, 0);
        assertEquals(SplashScreenActivity.class.getName(), AppHost.confirmUntilStarted().getComponent().getClassName());
        // The old session is over, so this login works only if the cloud now holds the new
        // password.
        AppHost.logIn("carl@pass", "Better@456");
        assertEquals(CreateOrganizationActivity.class.getName(),
                AppHost.waitForStartedActivity(15000).getComponent().getClassName());
    }

    /** The profile screen (nothing in the app opens it), a new name and e-mail, Update: the cloud and the prefs keep them. */
    @Test
    public void profileUpdateReachesTheCloud() throws Exception {
        AppHost.logInToDashboard("gwen@profile", PASSWORD, "profile");
        Activity profile = AppHost.open(new Intent(RuntimeEnvironment.getApplication(), UserProfileActivity.class));
        // texts can be called on a single view as well, here to check the control's label before
        // it is used.
        assertTrue(AppHost.texts(profile.findViewById(R.id.ll_update_menu)).contains("Update"));
        ((EditText) profile.findViewById(R.id.et_usernamechange)).setText("Gwen Harper");
        ((EditText) profile.findViewById(R.id.et_emailchange)).setText("gwen@harper.org");
        profile.findViewById(R.id.ll_update_menu).performClick();
        AppHost.settle();
        // The cloud is queried directly for this user's id. path never returns null: a missing
        // node reads as an empty string, so absent data fails the equality below instead of
        // throwing.
        JsonNode me = AppHost.cloud("user/1?user=" + prefs().getLongPrefValue("user_id")).path("userDetails").path(0);
        assertEquals("Gwen Harper", me.path("userDisplayName").asText());
        assertEquals("gwen@harper.org", me.path("userEmail").asText());
        // The prefs check shows the app also kept the new values locally, not only on the cloud.
        assertEquals("Gwen Harper", prefs().getStringPrefValue("user_display_name"));
        assertEquals("gwen@harper.org", prefs().getStringPrefValue("user_email"));
    }

    /** Settings' Change organisation reopens the list in switch mode; the new site, picked, is the current one. */
    @Test
    public void switchToNewSubOrganisation() throws Exception {
        Activity home = AppHost.logInToDashboard("sven@switch", PASSWORD, "Main site");
        Activity settings = openFromDrawer(home, R.id.nav_settings);
        settings.findViewById(R.id.tv_changeOrg).performClick();
        AppHost.idle();
        // This confirms the change-organisation dialog, after which Settings finishes with a
        // result for the dashboard.
        AppHost.positive(ShadowDialog.getLatestDialog());
        shadowOf(home).receiveResult(new Intent(home, SettingsActivity.class), shadowOf(settings).getResultCode(),
                shadowOf(settings).getResultIntent());
        // The organisation list is opened from the start that the dashboard made after receiving
        // Settings' result.
        Activity orgs = AppHost.open(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // Settle lets the list load its sites from the cloud before the FAB is used.
        AppHost.settle();
        orgs.findViewById(R.id.fab).performClick();
        AppHost.idle();
        Dialog create = ShadowDialog.getLatestDialog();
        ((EditText) create.findViewById(R.id.et_orgnization_name)).setText("Annex");
        AppHost.positive(create);
        AppHost.settle();
        // Creating a site in switch mode keeps the list open and starts no other screen.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        RecyclerView list = orgs.findViewById(R.id.recycler_view);
        TextView annex = null;
        // Positions 0 to count minus two are scanned. The last row named "Annex" wins, and annex
        // stays null if none matches, in which case the click below throws.
        for (int i = 0; i < list.getAdapter().getItemCount() - 1; i++) {
            TextView name = list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.tv_sub_org_name);
            annex = "Annex".contentEquals(name.getText()) ? name : annex;
        }
        annex.performClick();
        AppHost.idle();
        // Tapping a site asks for confirmation, and only after that is the dashboard started.
        AppHost.positive(ShadowDialog.getLatestDialog());
        assertEquals(HomeActivity.class.getName(), AppHost.waitForStartedActivity(15000).getComponent().getClassName());
        // The row's tag holds the site's cloud id as a Long. It is unboxed to compare with the
        // sub_org the switch stored.
        assertEquals((long) (Long) annex.getTag(), prefs().getLongPrefValue("sub_org"));
    }

    /**
     * The two other organisation screens (nothing in the app starts them, so they are opened
     * here): SelectOrganizationActivity lists the stored site, GetAllOrganizationActivity returns
     * the tapped one's id.
     */
    @Test
    public void otherOrganisationScreensOfferTheSite() throws Exception {
        AppHost.logInToDashboard("selma@select", PASSWORD, "Depot");
        // The current site's cloud id is read first, so it can be compared with the id
        // GetAllOrganizationActivity returns.
        long site = new CloudOrganizationInteractor(RuntimeEnvironment.getApplication()).getLastSubOrganizationCloudId();
        Activity select = AppHost.open(new Intent(RuntimeEnvironment.getApplication(), SelectOrganizationActivity.class));
        assertTrue(AppHost.texts(select.getWindow().getDecorView()).contains("Depot"));
        Activity all = AppHost.open(new Intent(RuntimeEnvironment.getApplication(), GetAllOrganizationActivity.class));
        RecyclerView list = all.findViewById(R.id.rv_organizations);
        // Tapping the first row's container stands for choosing an organisation.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_organization).performClick();
        assertTrue(all.isFinishing());
        // -1 is the default, so a missing org_id extra fails the comparison instead of passing.
        assertEquals(site, shadowOf(all).getResultIntent().getLongExtra("org_id", -1));
    }

    /** A device's site looked up in the local DB, again and again: each lookup closes the database it opened. */
    @Test
    public void deviceSiteLookupLeavesNoDatabaseOpen() throws Exception {
        OrganizationDbManger organisations = new OrganizationDbManger(RuntimeEnvironment.getApplication());
        // The count is taken before the lookups. If it were 2 and each lookup left one open, three
        // lookups would end at 5 instead of 2.
        int open = openDatabases();
        for (int i = 0; i < 3; i++) {
            // The same device UUID is looked up three times, so a leak would add up across the
            // loop.
            organisations.getSubOrganization(KnownDevices.LIGHT_UUID);
        }
        assertEquals(open, openDatabases());
    }

    /** Drawer Users, the FAB's Add user form; the new user is linked to the site in the cloud and listed among the site's users. */
    @Test
    public void addedUserIsListed() throws Exception {
        Activity home = AppHost.logInToDashboard("ursula@users", PASSWORD, "users");
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_user, 0);
        // The users screen is built through a controller and kept, so it can be paused and resumed
        // like a screen that the add form covers and then uncovers.
        ActivityController<UserHomeActivity> usersScreen = Robolectric.buildActivity(UserHomeActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().visible();
        AppHost.settle();
        Activity users = usersScreen.get();
        users.findViewById(R.id.fab).performClick();
        // Pause it as the add form comes to the front, in the order a device would.
        usersScreen.pause();
        Activity add = AppHost.open(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        ((EditText) add.findViewById(R.id.wet_user_name)).setText("tom");
        ((EditText) add.findViewById(R.id.et_first_name)).setText("Tom");
        ((EditText) add.findViewById(R.id.et_last_name)).setText("Tailor");
        ((EditText) add.findViewById(R.id.et_mail_id)).setText("tom@users.com");
        ((EditText) add.findViewById(R.id.et_password)).setText(PASSWORD);
        ((EditText) add.findViewById(R.id.et_confirm_password)).setText(PASSWORD);
        add.findViewById(R.id.tv_next).performClick();
        AppHost.settle();
        assertTrue(add.isFinishing());
        // The replacement is asked for the users of the current site, starting at the first one.
        String linked = AppHost.cloud("user/1?orgId=" + prefs().getLongPrefValue("sub_org") + "&start=0").toString(); // the site's users
        // The match has no closing quote, so a stored name that starts with "tom" and has a suffix
        // also counts.
        assertTrue(linked, linked.contains("\"userName\":\"tom"));
        // Resume puts the users screen back through onResume, as on returning from the form,
        // before its type grid is used.
        usersScreen.resume();
        AppHost.settle();
        GridView types = users.findViewById(R.id.gv_user_types);
        // Position 3 with id 3 is passed directly. No view is needed for the grid's click
        // listener.
        types.performItemClick(null, 3, 3);
        Activity list = AppHost.open(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        AppHost.settle();
        String shown = AppHost.texts(list.getWindow().getDecorView());
        assertTrue(shown, shown.contains("Tom Tailor"));

        // edit: the user's details, their Edit menu; the typed name and e-mail reach the cloud
        list.findViewById(R.id.ll_user_item).performClick();
        // Tapping the row opens the user's details, and its Edit menu item starts the edit form.
        Activity detail = AppHost.open(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        shadowOf(detail).clickMenuItem(R.id.menu_edit);
        Activity edit = AppHost.open(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        ((EditText) edit.findViewById(R.id.et_first_name)).setText("Tom Taylor");
        ((EditText) edit.findViewById(R.id.et_mail_id)).setText("taylor@users.com");
        ((EditText) edit.findViewById(R.id.et_password)).setText(PASSWORD);
        ((EditText) edit.findViewById(R.id.et_confirm_password)).setText(PASSWORD);
        edit.findViewById(R.id.tv_next).performClick();
        AppHost.settle();
        // findValuesAsText gathers the field from every user returned, so the check passes
        // whichever position the edited user holds.
        JsonNode cloudUsers = AppHost.cloud("user/1").path("userDetails");
        assertTrue(cloudUsers.findValuesAsText("userDisplayName").contains("Tom Taylor"));
        assertTrue(cloudUsers.findValuesAsText("userEmail").contains("taylor@users.com"));
    }

    /** A user row shown for a synced user and then reused for an unsynced one loses the synced row's white background. */
    @Test
    public void reusedUserRowDropsTheSyncedBackground() throws Exception {
        ArrayList<WiSeCloudUser> models = new ArrayList<>();
        // Three users are made: one synced (1) and two unsynced (-1 and 0), in that order.
        for (int status : new int[] {1, -1, 0}) {
            WiSeCloudUser user = new WiSeCloudUser();
            user.setUserDisplayName("User " + status);
            user.setSyncStatus(status);
            models.add(user);
        }
        UserRecyclerAdapter adapter = new UserRecyclerAdapter(RuntimeEnvironment.getApplication());
        adapter.setUserModels(models);
        UserViewHolder row = adapter.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
        // The row is first bound to the synced user, so it starts out with the synced background.
        adapter.onBindViewHolder(row, 0);
        for (int position : new int[] {1, 2}) {
            // Each unsynced position is bound onto a row just bound to the synced user. The
            // background must then be a transparent ColorDrawable, and the cast fails if it is any
            // other drawable.
            adapter.onBindViewHolder(row, position);
            assertEquals(Color.TRANSPARENT, ((ColorDrawable) row.llUserItem.getBackground()).getColor());
            // Rebinding position 0 restores the synced background, so the next unsynced position
            // is also tested on a reused synced row.
            adapter.onBindViewHolder(row, 0);
        }
    }

    /** Opens a drawer item of the dashboard and returns the screen it starts. */
    private static Activity openFromDrawer(Activity home, int item) throws Exception {
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        // getNextStartedActivity pops the start, so each drawer item's screen is consumed once.
        return AppHost.open(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** How many SQLite databases the process holds open. */
    private static int openDatabases() {
        int open = 0;
        // getActiveDatabases is a hidden static method of SQLiteDatabase, reached by reflection.
        // Only databases that are still open are counted.
        for (SQLiteDatabase db : ReflectionHelpers.<ArrayList<SQLiteDatabase>>callStaticMethod(SQLiteDatabase.class, "getActiveDatabases")) {
            if (db.isOpen()) open++;
        }
        return open;
    }

    /** What the cloud replacement prints (reset and OTP codes: it has no mail) while the action runs and settles. */
    private static String serverConsole(Step action) throws Exception {
        // System.err is swapped for an auto-flushing stream into memory, and the finally block
        // puts the original back even when the action throws.
        PrintStream err = System.err;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setErr(new PrintStream(out, true));
        try {
            action.run();
            // settle runs inside the capture, so lines printed by replies that arrive after the
            // action are caught too.
            AppHost.settle();
        } finally {
            System.setErr(err);
        }
        return out.toString();
    }

    /**
     * Works like Runnable but may throw checked exceptions, so lambdas can call AppHost methods
     * that declare Exception.
     */
    private interface Step {
        void run() throws Exception;
    }

    /**
     * A new wrapper is made on each call, always over the current test's application, so values
     * written in one step are seen by the next read.
     */
    private static WiSeSharePreferences prefs() {
        return new WiSeSharePreferences(RuntimeEnvironment.getApplication());
    }
}
