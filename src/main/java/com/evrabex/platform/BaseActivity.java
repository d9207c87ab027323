/*
 * Shared base for the app's activities. In onCreate it applies the theme index stored in
 * preferences before the superclass runs, cancels notifications and, outside the login, sign-up
 * and organization-creation screens, asks the user to enable location. Between onResume and
 * onPause it listens for "connectivity" broadcasts, which show or remove a no-internet popup under
 * the toolbar, and for "ChangeTheme" broadcasts, which store a new theme index and recreate the
 * activity. It also sets up the toolbar, picks the cloud base URL from preferences, and offers
 * dialogs for Bluetooth, organization switching and offline mode. A single static GPS dialog is
 * shared by all instances and dismissed only by the activity that owns it.
 */
package com.evrabex.platform;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.jaldevex.cloud.WiSeCloudUrlConfigurationCallBack;
import com.jaldevex.cloud.WiSeConnectCloudManager;
import com.evrabex.platform.databaseManagement.DbMethodsNew;
import com.evrabex.platform.locationManagement.GPSTracker;
import com.evrabex.platform.notification.NotificationCreator;
import com.evrabex.platform.offlineSupport.OfflineActionListener;
import com.evrabex.platform.organizationManagement.CreateOrganizationActivity;
import com.evrabex.platform.userManagement.login.LoginActivity;
import com.evrabex.platform.userManagement.signup.SignUpSingleActivity;
import com.evrabex.platform.utility.ApiSyncTime;
import com.evrabex.platform.utility.ApplicationStateChecker;
import com.evrabex.platform.utility.Logger;
import com.evrabex.platform.utility.MyNetworkUtility;
import com.evrabex.platform.utility.WebServiceUrl;
import com.evrabex.platform.utility.WiSeConnectUtils;
import com.evrabex.platform.utility.WiSeSharePreferences;
import com.evrabex.platform.views.WiSeAlertDialog;
import com.evrabex.wiseconnect.utility.BleUtilis;

/**
 * BaseActivity provide the implementation of required behaviors of those
 * activities which extends this only.
 */
public abstract class BaseActivity extends AppCompatActivity implements WiSeCloudUrlConfigurationCallBack{

    private static final String TAG = "BaseActivity";

    /**
     * Static, so it is shared by every BaseActivity instance: while one activity's GPS dialog is
     * showing, showSettingsAlert shows no second one. onDestroy clears it only in its owner
     * activity.
     */
    static Dialog dialog;
    /**
     * <p>
     * The Interface OnUiUpdate.
     * </p>
     *
     */
    public interface OnUiUpdate {

        public abstract void onUserInterfaceUpdated(int number);
    }

    protected Toolbar mToolBar;
    /**
     * Non-null while the no-internet popup exists. Each dismiss path sets it back to null, and the
     * network receiver shows a new popup only when it is null.
     */
    PopupWindow popupWindow ;
    /**
     * Touch x positions recorded on ACTION_DOWN and ACTION_UP in the popup, used to detect a swipe
     * that dismisses it.
     */
    int startX = 0;
    int endX = 0;
    /**
     * Per-activity switch set through showNetworkAlert(boolean). When false, this activity never
     * shows the no-internet popup but still removes it when the connection returns.
     */
    boolean showNetworkAlert = true;


    public void showNetworkAlert(boolean showNetworkAlert) {
        this.showNetworkAlert = showNetworkAlert;
    }

    /**
     * Registered in onResume and unregistered in onPause, so it only reacts while the activity is
     * in the foreground. The work is posted to the UI thread because it touches the popup window.
     */
    BroadcastReceiver networkBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            if(intent.getAction().equals("connectivity") && BaseActivity.this != null) {
                BaseActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        boolean isConnected = MyNetworkUtility.checkInternetConnection(context);

                        WiSeSharePreferences mPref = new WiSeSharePreferences(BaseActivity.this);
                        boolean isSkippedLogin = mPref.getBooleanPrefValue("is_skipped_log_in");
                        boolean showPopup = mPref.getBooleanPrefValue("do_not_show_network_connection");
                        boolean isNetWorkAlertAlreadyShowed = mPref.getBooleanPrefValue("IS_NETWORK_ALREADY_SHOWED");
                        // The popup appears only when all six conditions hold: login was not
                        // skipped, "do not show" is unchecked, the device is offline, no popup
                        // exists, none has been shown since the last connection, and this activity
                        // allows alerts.
                        if (! isSkippedLogin && ! showPopup && ! isConnected && popupWindow == null && !isNetWorkAlertAlreadyShowed && showNetworkAlert) {
                            mPref.setBooleanPrefValue("IS_NETWORK_ALREADY_SHOWED", true);
                            showNoInternetConnectionDialog();
                            mPref.getBooleanPrefValue("IS_NETWORK_ALREADY_SHOWED");
                        } else if (isConnected) {
                            mPref.setBooleanPrefValue("IS_NETWORK_ALREADY_SHOWED", false);
                            if (popupWindow != null && popupWindow.isShowing()) {
                                popupWindow.dismiss();
                                popupWindow = null;
                            }
                        }
                    }
                });
            }
        }
    };

    BroadcastReceiver changeThemeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            // A missing "color" extra falls back to 0, which setMyTheme maps to the green theme.
            if(intent.getAction().equals("ChangeTheme"))
            {
                int color = intent.getIntExtra("color",0);
                changeWiSeTheme(color);
            }
        }
    };

    /**
     * Get System them and change all activity.
     *
     * @param themeResourceId Resource colour
     */
    public void changeWiSeTheme(int themeResourceId)
    {
        // recreate() runs onCreate again, where setMyTheme reads this stored index before the
        // superclass applies the layout.
        new WiSeSharePreferences(this).setIntegerPrefValue("theme_selection",themeResourceId);
        recreate();
    }

    /**
     * <p>
     * Provides dialog to turn on the GPS of the device.
     * </p>
     *
     */
    public void showSettingsAlert() {
        // The check uses the static dialog, so a dialog already showing from any instance
        // suppresses this one.
        if(dialog==null || !dialog.isShowing()) {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
            // Setting Dialog Title
            alertDialog.setTitle(R.string.GPSAlertDialogTitle);
            // Setting Dialog Message
            alertDialog.setMessage(R.string.GPSAlertDialogMessage);
            // On pressing Settings button
            alertDialog.setPositiveButton(R.string.action_settings, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    Intent intent = new Intent(
                            Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivity(intent);
                }
            });
            // on pressing cancel button
            alertDialog.setNegativeButton(R.string.cancel,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            dialog.cancel();
                        }
                    });
            dialog = alertDialog.create();
            // Owner recorded so onDestroy can tell whether this instance created the shared
            // dialog.
            dialog.setOwnerActivity(this);
            dialog.show();
        }
    }

    /**
     * Show dialog when user try to switch the organization.
     */
    protected void showAlertToChangeOrg(){
        final BaseActivity activity = BaseActivity.this;
        // Posted to the UI thread so callers on background threads can trigger the dialog.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                android.support.v7.app.AlertDialog.Builder alertDialog = new  android.support.v7.app.AlertDialog.Builder(activity);
                // Not cancelable, so the user must choose Switch or Not now.
                alertDialog.setCancelable(false);
                alertDialog.setMessage(activity.getString(R.string.change_org_msg));
                alertDialog.setTitle(activity.getString(R.string.warning));
                alertDialog.setPositiveButton(R.string.switchBtn, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switchToSubOrganisations(activity);
                    }
                });
                alertDialog.setNegativeButton(R.string.not_now, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                alertDialog.create();
                alertDialog.show();
            }
        });
    }

    /**
     * Switch to sub organization of parent organization.
     */
    protected void switchToSubOrganisations(Context activity) {

        // Clearing Data base
        new DbMethodsNew(activity).clearDBWithoutOrganization();
        // Clearing the API sync times.
        ApiSyncTime syncTime = ApiSyncTime.getInstance(activity);
        // Stored API sync times are cleared along with the database, so they are not carried over
        // to the newly chosen organization.
        syncTime.clear();
        // Clearing the shared value
        WiSeSharePreferences mPref = new WiSeSharePreferences(activity);
        // Resets the stored sub-organization id to -1.
        mPref.setLongPrefValue("sub_org", -1L);
        // Clear the SDK queue.
        WiSeConnectCloudManager.getInstance().clearQue();


        // closing current activity
        finish();
        // Moving to organization list activity

        Intent intent = new Intent(activity, CreateOrganizationActivity.class);
        // switchMode tells CreateOrganizationActivity that it was opened to switch organizations.
        // This activity has already called finish() before the start.
        intent.putExtra("switchMode", true);
        startActivity(intent);
    }

    /**
     * Check bluetooth is enable or disable. If it is disable show dialog to
     * enable the bluetooth.
     * @return value is true if bluetooth is on.
     */
    protected boolean isBluetoothEnabled() {
        // Returns at once and does not wait for the dialog, so false only means the prompt was
        // shown. The user's choice does not change the value.
        boolean isBluetoothEnabled = true;
        if (!BleUtilis.isBluetoothEnabled()) {
            String title = getString(R.string.warning_title_enableBle);
            String msg = getString(R.string.warning_msg_enableBle);
            android.support.v7.app.AlertDialog.Builder myAlertDialog = WiSeAlertDialog.getAlertDialog(BaseActivity.this);
            myAlertDialog.setTitle(title)
                    .setMessage(msg)
                    .setCancelable(false)
                    .setPositiveButton(getString(R.string.ok),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intentOpenBluetoothSettings = new Intent();
                                    intentOpenBluetoothSettings
                                            .setAction(Settings.ACTION_BLUETOOTH_SETTINGS);
                                    startActivity(intentOpenBluetoothSettings);
                                }
                            }).setNegativeButton(
                    getString(R.string.alert_button_notNow),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                            // Choosing "not now" closes the calling activity instead of continuing
                            // without Bluetooth.
                            finish();
                        }
                    }).setIcon(android.R.drawable.ic_dialog_alert);

            Dialog alertDialog = myAlertDialog.create();
            alertDialog.show();
            isBluetoothEnabled = false;
        }

        return isBluetoothEnabled;
    }

    /**
     * Set theme selected by user.
     * Show a dialog to enable the GPS if GPS is disable on Android.
     *
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Must run before super.onCreate so the chosen theme is in place before any views are
        // inflated.
        setMyTheme();
        super.onCreate(savedInstanceState);
        //Cancel the notification when Activity is launch
        NotificationCreator.cancelNotification(this);
        // Setting the alert to enable GPS.
        if(!isLocationEnabled()){
            // Login, organization creation and sign-up screens never get the GPS prompt.
            if(!(this instanceof LoginActivity) && !(this instanceof CreateOrganizationActivity) && !(this instanceof SignUpSingleActivity)){
                showSettingsAlert();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Only the activity that created the shared dialog dismisses it. An activity being
        // destroyed does not close a dialog that another instance created.
        if (dialog != null && dialog.getOwnerActivity() == this) {
            dialog.dismiss();
            dialog = null;
        }
        super.onDestroy();
    }

    /**
     * Get user selection value and set theme.
     */
    public void setMyTheme()
    {
        int theme = 0;
        theme = new WiSeSharePreferences(this).getIntegerPrefValue("theme_selection");
        // Stored indexes 0 to 5 each select a style. Any other value uses AppTheme1, the same
        // style as index 2.
        switch(theme){
            case 0:
                setTheme(R.style.AppThemeGreen);
                break;
            case 1:
                setTheme(R.style.AppThemeTeal);
                break;
            case 2:
                setTheme(R.style.AppTheme1);
                break;
            case 3:
                setTheme(R.style.AppThemeBlueGrey);
                break;
            case 4:
                setTheme(R.style.AppThemePink);
                break;
            case 5:
                setTheme(R.style.AppThemeRed);
                break;
            default:
                setTheme(R.style.AppTheme1);
                break;
        }
    }

    /**
     * <p>
     * Provides whether Location of the device is enabled or not.
     * </p>
     *
     *
     */
    public boolean isLocationEnabled(){
        GPSTracker gps = new GPSTracker(this);
        return ((gps.isLocationEnabled()));
    }

    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        // This overload only cancels notifications. It applies no stored theme and does no
        // location check.
        super.onCreate(savedInstanceState, persistentState);
        //Cancel the notification when Activity is launch
        NotificationCreator.cancelNotification(this);
    }

    /**
     * <p>
     * Get tool bar view.
     * </p>
     *
     *
     */
    public Toolbar getToolBar() {
        return mToolBar;
    }

    /**
     * <p>
     * Set up Tool Bar i.e. Title of Tool Bar and back image.
     * </p>
     *
     * @param title Toolbar title set up
     * @return Toolbar title
     */
    public Toolbar setUpToolBar(String title) {
        Logger.d(TAG, "ACTIVITY NAME>>>" + this.getClass().getName());
        Logger.d(TAG, "ACTIVITY NAME>>>" + this.getClass().getSimpleName());

        // Tablets are locked to sensor landscape and phones to portrait, every time a toolbar is
        // set up.
        if (WiSeConnectUtils.isTablet(this.getApplicationContext())) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);

        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // Requires a content view containing R.id.app_bar. Without it mToolBar is null and the
        // action-bar calls below fail.
        mToolBar = findViewById(R.id.app_bar);

        setSupportActionBar(mToolBar);
        getSupportActionBar().setTitle(title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The navigation (up) icon behaves the same as the system back button.
        mToolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        return mToolBar;

    }

    /**
     * Setup up toolbar.
     */
    public void setUpToolBar() {


        if (WiSeConnectUtils.isTablet(this.getApplicationContext())) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);

        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        mToolBar = findViewById(R.id.app_bar);

        setSupportActionBar(mToolBar);
        // Unlike setUpToolBar(String), this sets no title, hides the up arrow and attaches no
        // navigation listener.
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);

    }

    /**
     * Show subtitle on Toolbar.
     *
     * @param subTitle of type String.
     */
    public void setUpToolBarSubTitle(String subTitle)
    {
        // Only valid after one of the setUpToolBar methods has installed the action bar.
        getSupportActionBar().setSubtitle(subTitle);
    }

    @Override
    protected void onStart() {
        Logger.d(TAG, "In onStart()");
        super.onStart();
    }

    /**
     * Set your activity as resumed and register the network and theme broadcast receivers.
     */
    @Override
    protected void onResume() {
        Logger.d(TAG, "In onResume()");
        // These action strings must match exactly the actions the senders broadcast.
        IntentFilter intentFilter = new IntentFilter("connectivity");

        IntentFilter intentFilterChangeTheme = new IntentFilter("ChangeTheme");

        ApplicationStateChecker.viewResumed(this);
        // Registered on every resume, and paired with the unregister calls in onPause. Changing
        // one side without the other leaves receivers registered or throws on unregister.
        registerReceiver(networkBroadcastReceiver, intentFilter);
        registerReceiver(changeThemeReceiver, intentFilterChangeTheme);
        // Any exception thrown by the superclass onResume is discarded.
        try {
            super.onResume();
        } catch (Exception ex) {
        }

    }

    @Override
    public String getCloudUrl() {
        String url = "";
        WiSeSharePreferences mPref = new WiSeSharePreferences(this);
        url =  mPref.getStringPrefValue("my_url");
        int urlMode = mPref.getIntegerPrefValue("cloud_url_mode");
        // A non-empty stored "my_url" always wins. Otherwise mode 1 gives LOCAL_URL, mode 2 reads
        // "my_url" again, and any other mode gives PUBLIC_URL. Example: empty url with mode 0
        // returns PUBLIC_URL.
        if(TextUtils.isEmpty(url)) {
            switch (urlMode) {
                case 1:
                    url = WebServiceUrl.LOCAL_URL;
                    break;
                case 2:
                    url = mPref.getStringPrefValue("my_url");
                    break;
                default:
                    url = WebServiceUrl.PUBLIC_URL;
                    break;
            }
        }
        Logger.v(TAG,"In get Url : "+urlMode +":"+url);
        // Each call also stores the result as the web service base URL, as well as returning it to
        // the cloud SDK.
        WebServiceUrl.setBaseUrl(this, url);
        return url;
    }

    /**
     * Show network connection popup if network is disable. Called from the
     * network broadcast receiver.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void showNoInternetConnectionDialog() {

        try {
            LayoutInflater layoutInflater = (LayoutInflater) getBaseContext()
                    .getSystemService(LAYOUT_INFLATER_SERVICE);
            View popupView = layoutInflater.inflate(R.layout.network_connection_popup_window, null);
            popupWindow = new PopupWindow(popupView,
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT);

            ImageView dismissView = popupView.findViewById(R.id.iv_dismiss);
            CheckBox cb_doNotShow = popupView.findViewById(R.id.cb_doNotShow);
            // Writes the preference that the network receiver reads as
            // "do_not_show_network_connection". Once checked, no further popups appear.
            cb_doNotShow.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    WiSeSharePreferences mPref = new WiSeSharePreferences(BaseActivity.this);
                    mPref.setBooleanPrefValue("do_not_show_network_connection", isChecked);
                }
            });
            dismissView.setVisibility(View.VISIBLE);
            dismissView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Setting the field back to null lets the receiver show the popup again on the
                    // next offline broadcast.
                    popupWindow.dismiss();
                    popupWindow = null;
                }
            });

            //Show Network alert popup on Tool Bar

            popupWindow.setAnimationStyle(R.style.PopUpAnimation);
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setTouchable(true);
            // Gives the popup a background, which PopupWindow needs for outside touches to dismiss
            // it.
            popupWindow.setBackgroundDrawable(new BitmapDrawable());

            if (popupWindow != null && !popupWindow.isShowing()) {
                // Anchored to mToolBar with offsets of 30 and 200, so a toolbar must have been set
                // up first.
                popupWindow.showAsDropDown(mToolBar, 30, 200, Gravity.CENTER);
            }

            popupView.findViewById(R.id.rl_connectionPrompt).setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    switch (motionEvent.getAction()) {
                        case MotionEvent.ACTION_DOWN: {
                            startX = (int) motionEvent.getX();
                            break;
                        }
                        case MotionEvent.ACTION_UP: {
                            endX = (int) motionEvent.getX();
                            // Only a rightward swipe of more than 5 px dismisses the popup.
                            // Example: down at x=100 and up at x=110 gives 10 > 5, so it closes.
                            // Up at x=90 gives -10, so it stays.
                            if (endX - startX > 5) {
                                popupWindow.dismiss();
                                popupWindow = null;
                            }
                            break;
                        }
                    }
                    // Returning true consumes every touch on the prompt area, so the swipe
                    // gestures are not passed on.
                    return true;
                }
            });
        }
        catch(Exception ex){
            // Failures while building or showing the popup are only logged and are not rethrown to
            // the receiver.
            Logger.e(TAG,"EXCEPTION IN INTERNET CONNECTION POPUP WINDOW ||"+ex.getLocalizedMessage());
        }
    }


    @Override
    protected void onStop() {
        // Hides the keyboard before the activity leaves the screen, as onPause also does.
        hideKeyBoard();
        Logger.d(TAG, "In onStop()");
        ApplicationStateChecker.viewStopped(this);
        super.onStop();
    }

    /**
     * Pause an application's all views and close the network broadcast receiver.
     */
    @Override
    protected void onPause() {
        Logger.d(TAG, "In onPause()");
        hideKeyBoard();
        ApplicationStateChecker.viewPaused(this);
        super.onPause();
        // Unregistered after super.onPause, matching the registration made in onResume.
        unregisterReceiver(networkBroadcastReceiver);
        unregisterReceiver(changeThemeReceiver);

    }

    /**
     * Every failure is swallowed, and the call does nothing when no view has focus or no input
     * manager is available.
     */
    private void hideKeyBoard() {
        try {
            InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            if(getCurrentFocus() != null && inputManager != null) {
                inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } catch (Exception ex) {}
    }

    /**
     * Hook for subclasses that need to be told that some UI update is to be performed.
     * Does nothing here.
     * @param mOnUiUpdate
     */
    public void addOnUiUpdateListener(OnUiUpdate mOnUiUpdate){

    }

    /**
     * Enable offline mode if offline mode is disable and initialize the Offline Action Listeners.
     *
     * @param mContext Application context
     * @param offlineActionListener Callback to update the offline mode.
     */
    public void showOfflineHandlingAlert(Context mContext, final OfflineActionListener offlineActionListener) {

        // With a null context or listener, nothing happens and no callback is invoked.
        if(mContext != null && offlineActionListener != null) {

            boolean isOfflineModeEnabled = new WiSeSharePreferences(mContext).getBooleanPrefValue("is_offline_mode_enabled");

            // When offline mode is already on, the listener is called at once and no dialog is
            // shown.
            if (isOfflineModeEnabled) {
                offlineActionListener.onOfflineActionSelected();
            } else {
                android.support.v7.app.AlertDialog.Builder dialog = WiSeAlertDialog.getAlertDialog(mContext);

                dialog.setTitle(R.string.msg_offline);
                dialog.setMessage(R.string.alert_msg_offlineOperation);

                final WiSeSharePreferences mPref = new WiSeSharePreferences(mContext);
                dialog.setIcon(R.drawable.warning);
                dialog.setPositiveButton(R.string.alert_button_enableAndContinue, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // The flag is saved before the callback runs, so later calls skip the
                        // dialog and go straight to onOfflineActionSelected.
                        mPref.setBooleanPrefValue("is_offline_mode_enabled", true);
                        if (offlineActionListener != null) {
                            offlineActionListener.onOfflineActionSelected();
                        }
                    }
                });
                dialog.setNegativeButton(R.string.alert_button_notNow, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        if (offlineActionListener != null) {
                            offlineActionListener.onOfflineActionCanceled();
                        }
                    }
                });
                // Not cancelable, so exactly one of the two listener callbacks follows.
                dialog.setCancelable(false).create().show();

            }
        }
    }

    /**
     * Unlike hideKeyBoard, this passes flag 0, catches nothing and does not null-check the input
     * manager.
     */
    public void hideSoftKeyboard() {
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
