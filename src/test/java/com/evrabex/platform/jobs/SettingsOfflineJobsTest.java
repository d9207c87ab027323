package com.evrabex.platform.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.bluetooth.BluetoothAdapter;
import android.os.Bundle;
import android.os.Looper;
import android.speech.SpeechRecognizer;
import android.view.MotionEvent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.evrabex.platform.AppHost;
import com.evrabex.platform.R;
import com.evrabex.platform.dashboardManagement.menuMangement.MenuController;
import com.evrabex.platform.groupManagement.db.WiSeGroupDbManager;
import com.evrabex.platform.deviceManagement.WiSeDevice;
import com.evrabex.platform.deviceManagement.db.WiSeDeviceDbManager;
import com.evrabex.platform.powerManagement.PowerConsumptionActivity;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.evrabex.platform.settingsManagement.HelpActivity;
import com.evrabex.platform.settingsManagement.MessageSubscriptionSettingsActivity;
import com.evrabex.platform.settingsManagement.SettingsActivity;
import com.evrabex.platform.utility.WiSeSharePreferences;
import com.evrabex.platform.utility.TestACtivity;
import com.jaldevex.cloud.WiSeConnectCloudManager;
import com.jaldevex.cloud.utils.log.WiSeCloudLog;
import com.evrabex.platform.speech.SpeechRecognitionService;
import com.evrabex.platform.speech.SpeechWidgetProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowBluetoothLeScanner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSpeechRecognizer;

import java.util.ArrayList;
import java.util.Arrays;

import stubs.ble.WiSeDeviceStandIn;
import stubs.cloud.KnownDevices;

/** Settings, offline sync, the speech widget, the log overlay and the power chart. */
@RunWith(RobolectricTestRunner.class)
public class SettingsOfflineJobsTest {

    /** The widget's mic starts the speech service, the service's state shows, close stops it. */
    @Test
    public void speechWidgetStartsAndStopsTheSpeechService() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        // createWidget runs the provider for a new widget id with this layout; getViewFor returns
        // the view built from the RemoteViews most recently applied to that id.
        int id = widgets.createWidget(SpeechWidgetProvider.class, R.layout.layout_speech_widget);
        View widget = widgets.getViewFor(id);

        widget.findViewById(R.id.iv_mic).performClick();
        // Idling the main looper runs the work the click queued, after which the service start is
        // recorded on the shadow application.
        shadowOf(Looper.getMainLooper()).idle();
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(SpeechRecognitionService.class.getName(), start.getComponent().getClassName());
        // Robolectric only records startService, so the service is built from the recorded intent
        // and its onCreate and onStartCommand (flags 0, startId 1) are called here.
        ServiceController<SpeechRecognitionService> service =
                Robolectric.buildService(SpeechRecognitionService.class, start).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        // The view is fetched again because the status text and buttons change only through a
        // later widget update, which the earlier View object need not show.
        widget = widgets.getViewFor(id);
        assertEquals("Listening...", ((TextView) widget.findViewById(R.id.tv_speech_status)).getText().toString());
        assertEquals(View.VISIBLE, widget.findViewById(R.id.iv_close).getVisibility());

        widget.findViewById(R.id.iv_close).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Clicking close only records a stopService intent; the service is not destroyed until
        // service.destroy() below, whose onDestroy is what restores the mic and hides close.
        Intent stop = shadowOf(app).getNextStoppedService();
        assertNotNull(stop);
        assertEquals(SpeechRecognitionService.class.getName(), stop.getComponent().getClassName());
        service.destroy();
        shadowOf(Looper.getMainLooper()).idle();
        widget = widgets.getViewFor(id);
        assertEquals(View.VISIBLE, widget.findViewById(R.id.iv_mic).getVisibility());
        assertEquals(View.GONE, widget.findViewById(R.id.iv_close).getVisibility());
    }

    /** A widget update (the launcher's periodic one) while the service listens keeps the close button. */
    @Test
    public void widgetUpdateWhileListeningKeepsCloseButton() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        int id = widgets.createWidget(SpeechWidgetProvider.class, R.layout.layout_speech_widget);
        widgets.getViewFor(id).findViewById(R.id.iv_mic).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ServiceController<SpeechRecognitionService> service = Robolectric.buildService(SpeechRecognitionService.class,
                shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();

        // Sends the same update broadcast the launcher sends, aimed at the provider with this one
        // widget id, while the service built above is still alive and listening.
        Intent update = new Intent(app, SpeechWidgetProvider.class).setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        app.sendBroadcast(update.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{id}));
        shadowOf(Looper.getMainLooper()).idle();
        View widget = widgets.getViewFor(id);
        assertEquals("Listening...", ((TextView) widget.findViewById(R.id.tv_speech_status)).getText().toString());
        assertEquals(View.VISIBLE, widget.findViewById(R.id.iv_close).getVisibility());
        // Destroying the service keeps its state from leaking into the next test.
        service.destroy();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** "turn on" and a light's name, said to the widget's speech service, switch that light on; "turn off" switches it off, in the cloud too. */
    @Test
    public void spokenCommandSwitchesTheNamedLightOn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        WiSeDeviceStandIn standIn = WiSeDeviceStandIn.install(app);
        String name = DeviceJobsTest.commissionLight(AppHost.logInToDashboard("hal@hazel", "Secret@123", "hazel"), KnownDevices.LIGHT_UUID);
        // Stores 1 under bridge_info so commands go to the light over BLE rather than only through
        // the cloud.
        new WiSeSharePreferences(app).setIntegerPrefValue("bridge_info", 1); // the phone operates over BLE (Settings' bridge switch)
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        int id = widgets.createWidget(SpeechWidgetProvider.class, R.layout.layout_speech_widget);
        widgets.getViewFor(id).findViewById(R.id.iv_mic).performClick();
        assertTrue(standIn.runUntil(() -> ShadowSpeechRecognizer.getLatestSpeechRecognizer() != null, 3000));

        Bundle heard = new Bundle();
        // The recognizer's results hold a single phrase: the command followed by the name
        // commissionLight gave the light.
        heard.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList("turn on " + name)));
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(heard);
        assertTrue(standIn.runUntil(standIn.light(KnownDevices.LIGHT_UUID)::isOn, 15000));
        standIn.runUntil(() -> false, 500);
        assertEquals(View.VISIBLE, widgets.getViewFor(id).findViewById(R.id.iv_mic).getVisibility());
        // The cloud's device row must follow the BLE switch, with deviceStatus 1 for on.
        assertTrue(standIn.runUntil(() -> deviceStatus() == 1, 10000));

        widgets.getViewFor(id).findViewById(R.id.iv_mic).performClick(); // "turn off": the light and the cloud's device row
        assertTrue(standIn.runUntil(() -> ShadowSpeechRecognizer.getLatestSpeechRecognizer() != null, 3000));
        // The same bundle is reused; putStringArrayList replaces the earlier phrase under the same
        // key.
        heard.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList("turn off " + name)));
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(heard);
        assertTrue(standIn.runUntil(() -> !standIn.light(KnownDevices.LIGHT_UUID).isOn(), 15000));
        // The 40 s wait covers one full 30 s reporting interval plus margin.
        assertTrue(standIn.runUntil(() -> deviceStatus() == 0, 40000)); // the app reports operations every 30 s
    }

    /** The bridge switch of Settings and a message subscription are stored in the cloud. */
    @Test
    public void bridgeSwitchAndSubscriptionAreStoredInTheCloud() throws Exception {
        WiSeDeviceStandIn.install(RuntimeEnvironment.getApplication());
        SettingsActivity settings = (SettingsActivity) fromDrawer(
                AppHost.logInToDashboard("bea@birch", "Secret@123", "birch"), R.id.nav_settings);
        settings.findViewById(R.id.cb_bridgeOnOff).performClick();
        confirm(settings);
        // The first subscription row's isBridge must be 1 once the switch is confirmed.
        assertEquals(1, AppHost.cloud("subscription/1?start=0&limit=100").path("isBridge").asInt());

        settings.findViewById(R.id.tv_moreSettings).performClick();
        MessageSubscriptionSettingsActivity more = AppHost.open(AppHost.waitForStartedActivity(5000));
        AppHost.settle();
        more.findViewById(R.id.cb_sensorTrigger).performClick();
        confirm(more);
        more.getToolBar().getMenu().findItem(R.id.tick_image).getActionView().performClick();
        AppHost.settle();
        // Masking keeps only bit 8, which checking the sensor trigger is expected to set; other
        // bits may be anything, e.g. 12 & 8 = 8 passes while 4 & 8 = 0 fails.
        assertEquals(8, AppHost.cloud("subscription/1?start=0&limit=100").path("subscriptionId").asInt() & 8);
    }

    /** Settings stores the offline-support choice, and opens Help and About. */
    @Test
    public void settingsStorePreferencesAndOpenHelpAndAbout() throws Exception {
        Activity settings = fromDrawer(AppHost.logInToDashboard("cai@cedar", "Secret@123", "cedar"), R.id.nav_settings);
        // The stored value is read first so the test holds whatever the default is; confirming the
        // click must flip it.
        boolean offline = new WiSeSharePreferences(settings).getBooleanPrefValue("is_offline_mode_enabled");
        settings.findViewById(R.id.cb_offlineSupport).performClick();
        confirm(settings);
        assertEquals(!offline, new WiSeSharePreferences(settings).getBooleanPrefValue("is_offline_mode_enabled"));

        settings.findViewById(R.id.tv_help).performClick();
        Activity help = AppHost.open(AppHost.waitForStartedActivity(2000));
        assertEquals(HelpActivity.class, help.getClass());
        // Robolectric's WebView draws nothing: the page it loads is read from the app's assets
        String page = shadowOf((WebView) help.findViewById(R.id.webView1)).getLastLoadedUrl().replace("file:///android_asset/", "");
        // The asset is read directly and must mention offline support, proving the right help page
        // was loaded.
        assertTrue(new String(help.getAssets().open(page).readAllBytes(), "UTF-8").contains("Offline support"));
        settings.findViewById(R.id.tv_about).performClick();
        Activity about = AppHost.open(AppHost.waitForStartedActivity(2000));
        // AppHost.texts gathers the visible text of the About screen's whole view tree.
        assertTrue(AppHost.texts(about.getWindow().getDecorView()).contains("Version: "));
    }

    /** "What is this?" on a setting's confirmation opens Help and leaves the switch as the setting is stored. */
    @Test
    public void helpFromASettingsConfirmationLeavesTheSwitchAsStored() throws Exception {
        Activity settings = fromDrawer(AppHost.logInToDashboard("hugo@hornbeam", "Secret@123", "hornbeam"), R.id.nav_settings);
        boolean offline = new WiSeSharePreferences(settings).getBooleanPrefValue("is_offline_mode_enabled");
        settings.findViewById(R.id.cb_offlineSupport).performClick();
        AppHost.idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        assertEquals(HelpActivity.class.getName(), AppHost.waitForStartedActivity(2000).getComponent().getClassName());
        // Both the stored preference and the checkbox must still show the value read before the
        // click.
        assertEquals(offline, new WiSeSharePreferences(settings).getBooleanPrefValue("is_offline_mode_enabled"));
        assertEquals(offline, ((CheckBox) settings.findViewById(R.id.cb_offlineSupport)).isChecked());
    }

    /** The scan test screen starts a BLE scan; the cloud SDK's log overlay opens, shows a login's log line once on a tap and closes. */
    @Test
    public void logOverlayAndScanTestScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        WiSeDeviceStandIn standIn = WiSeDeviceStandIn.install(app);
        // setup() takes the activity through create, start and resume so its button is live.
        Activity test = Robolectric.buildActivity(TestACtivity.class).setup().get();
        ShadowBluetoothLeScanner scanner = shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner());
        test.findViewById(R.id.btn_startScan).performClick();
        // A registered scan callback on the shadow LE scanner shows the scan really started.
        assertTrue(standIn.runUntil(() -> !scanner.getScanCallbacks().isEmpty(), 3000));
        WiSeConnectCloudManager.getInstance().startUiLogging();
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(WiSeCloudLog.class.getName(), start.getComponent().getClassName());
        // Only create() is run, which is enough for the overlay to attach its view to the window.
        ServiceController<WiSeCloudLog> overlay = Robolectric.buildService(WiSeCloudLog.class, start).create();
        // The overlay's root view is private, so it is read by reflection; renaming the layoutView
        // field breaks this test.
        java.lang.reflect.Field layout = WiSeCloudLog.class.getDeclaredField("layoutView");
        layout.setAccessible(true);
        View view = (View) layout.get(overlay.get());
        assertTrue(view.isAttachedToWindow());
        AppHost.signUp("lou@larch", "Secret@123", "larch");
        AppHost.logIn("lou@larch", "Secret@123");
        AppHost.settle();
        View log = view.findViewById(com.jaldevex.cloud.R.id.tv_log);
        View info = view.findViewById(com.jaldevex.cloud.R.id.iv_info);
        // A down then an up event at (0, 0) count as a tap on the info icon, which shows the log
        // text.
        info.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        info.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        assertEquals(View.VISIBLE, log.getVisibility());
        String shown = AppHost.texts(view);
        assertTrue(shown.contains("WiSeUserManger : PHONE ID"));
        // The first and last positions match only when the line appears once, so a duplicated log
        // entry fails here.
        assertEquals(shown.indexOf("WiSeUserManger : PHONE ID"), shown.lastIndexOf("WiSeUserManger : PHONE ID"));
        WiSeConnectCloudManager.getInstance().stopUiLogging();
        assertEquals(WiSeCloudLog.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        overlay.destroy();
        // Destroying the overlay service must detach its view from the window.
        assertFalse(view.isAttachedToWindow());
    }

    /** A group made with the network off is kept locally, and reaches the cloud when the network is back. */
    @Test
    public void groupMadeOfflineReachesTheCloudWhenTheNetworkReturns() throws Exception {
        Activity home = AppHost.logInToDashboard("eve@elm", "Secret@123", "elm");
        ConnectivityManager connectivity = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is saved so it can be restored later; a null active network below
        // makes the app see itself as offline.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);

        home.findViewById(R.id.fab).performClick();
        AppHost.idle();
        home.findViewById(R.id.ll_add_group).performClick();
        Activity add = AppHost.open(AppHost.waitForStartedActivity(2000));
        ((EditText) add.findViewById(R.id.groupname)).setText("Attic");
        add.onOptionsItemSelected(new RoboMenuItem(R.id.saveNewGroup));
        AppHost.idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick(); // enable offline and continue
        AppHost.idle();
        // The group is stored locally among the groups not yet synced.
        assertEquals("Attic", new WiSeGroupDbManager(add).getAllNonSyncedAddedGroupDetails().get(0).getMeshGroup().getGroupName());
        // While offline the cloud's group list must not hold the name.
        assertFalse(AppHost.cloud("group/1?start=0").path("groupDetails").toString().contains("\"Attic\""));

        shadowOf(connectivity).setActiveNetworkInfo(network);
        // The connectivity broadcast, sent after the network is restored, is what prompts the app
        // to sync pending groups.
        home.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        AppHost.idle();
        AppHost.settle();
        assertTrue(AppHost.cloud("group/1?start=0").path("groupDetails").toString().contains("\"groupName\":\"Attic\""));
        // After the sync the non-synced query returns null rather than an empty list.
        assertEquals(null, new WiSeGroupDbManager(add).getAllNonSyncedAddedGroupDetails());
    }

    /** The device menu's power consumption draws, as a bar chart, the usage the cloud works out. */
    @Test
    public void powerChartDrawsTheUsageTheCloudReturns() throws Exception {
        WiSeDeviceStandIn.install(RuntimeEnvironment.getApplication());
        Activity dashboard = AppHost.logInToDashboard("dan@delta", "Secret@123", "delta");
        DeviceJobsTest.commissionLight(dashboard, KnownDevices.LIGHT_UUID);
        WiSeDevice device = new WiSeDeviceDbManager(dashboard).getAllDeviceArrayList().get(0);
        // another phone of the account switched the light on a moment ago
        AppHost.cloud("directopstatus", "{\"devices\":[{\"grpDvc\":1,\"grpDvcId\":" + device.getDeviceLongId()
                + ",\"status\":1,\"intensity\":100,\"operationId\":1}]}");
        // Two seconds of real time pass with the light on, so the cloud has a small nonzero usage
        // to compute.
        Thread.sleep(2000);

        // The power consumption item is clicked for the commissioned device at position 0, with no
        // view passed.
        new MenuController(dashboard).onDeviceMenuItemClicked(new RoboMenuItem(MenuController.ITEM_POWER_CONSUMPTION), device, 0, null);
        Activity types = AppHost.open(AppHost.waitForStartedActivity(2000));
        ListView periods = first(types.getWindow().getDecorView(), ListView.class);
        periods.performItemClick(null, 0, 0); // Daily
        Activity chart = AppHost.open(AppHost.waitForStartedActivity(2000));
        assertEquals(PowerConsumptionActivity.class, chart.getClass());
        BarChart bars = null;
        // The chart is added to ll_graph only after the cloud answers, so the layout is polled
        // every 100 ms for up to 5 s, idling the main looper each time.
        for (long end = System.currentTimeMillis() + 5000; bars == null && System.currentTimeMillis() < end; Thread.sleep(100)) {
            AppHost.idle();
            bars = first(chart.findViewById(R.id.ll_graph), BarChart.class);
        }
        // The chart's data is read by reflection from the mData field declared on BarChart's
        // direct superclass, then its entries are summed.
        java.lang.reflect.Field data = bars.getClass().getSuperclass().getDeclaredField("mData");
        data.setAccessible(true);
        double drawn = 0;
        for (BarEntry entry : ((BarData) data.get(bars)).getDataSet().getEntries()) {
            drawn += entry.getVal();
        }
        // The bound is 0.010 × 60 ÷ 3600 ≈ 0.000167, so the summed bars must be above zero yet
        // stay small for a light switched on only briefly.
        assertTrue("drawn " + drawn, drawn > 0 && drawn < 0.010 * 60 / 3600);
    }

    /** Opens a drawer item of the dashboard and returns the screen it starts. */
    private static Activity fromDrawer(Activity dashboard, int item) throws Exception {
        ((NavigationView) dashboard.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        // The drawer action starts the screen; waitForStartedActivity returns its intent and
        // AppHost.open brings it up, then settle lets its cloud calls finish.
        Activity next = AppHost.open(AppHost.waitForStartedActivity(5000));
        AppHost.settle();
        return next;
    }

    /** Presses Yes on the settings-change dialog, when one is shown, and lets the cloud call finish. */
    private static void confirm(Activity screen) throws InterruptedException {
        // Idling first lets the click's dialog appear before it is looked up.
        AppHost.idle();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        // The latest dialog may be an older one or none, so Yes is pressed only on a showing
        // AlertDialog; otherwise the method only settles.
        if (dialog instanceof AlertDialog && dialog.isShowing()) {
            ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        }
        AppHost.settle();
    }

    /** The first view of a type in a view tree, or null. */
    /** The light's on/off state in the cloud's device row. */
    private static int deviceStatus() {
        // Throws AssertionError in place of IOException so the method can be called from
        // runUntil's lambdas, which cannot throw checked exceptions.
        try {
            // asInt(-1) gives -1 when the field is absent or not a number, so a missing row never
            // passes as off (0).
            return AppHost.cloud("wide/1?start=0").path("deviceDetails").get(0).path("deviceStatus").asInt(-1);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Searches depth-first in pre-order, the view itself before its children, and returns the
     * first view that is an instance of type; a null view is not an instance, so null is returned.
     */
    private static <T extends View> T first(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        // For a view that is not a ViewGroup the loop condition is false at once, so leaves end
        // the search with null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = first(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
