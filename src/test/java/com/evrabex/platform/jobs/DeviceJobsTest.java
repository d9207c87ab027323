package com.evrabex.platform.jobs;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsSpinner;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.evrabex.platform.AppHost;
import com.evrabex.platform.R;
import com.evrabex.platform.deviceManagement.bridgeManagement.BridgeCommissioningActivity;
import com.evrabex.platform.deviceManagement.bulkPairing.BulkPairingActivity;
import com.evrabex.platform.deviceManagement.bulkPairing.BulkPairingProceedureActivity;
import com.evrabex.platform.deviceManagement.bulkPairing.Fragment.QrScannerFragment;
import com.evrabex.platform.deviceManagement.cloud.DeviceInteractor;
import com.evrabex.platform.deviceManagement.db.WiSeDeviceDbManager;
import com.evrabex.platform.settingsManagement.SettingsActivity;
import com.evrabex.wiseconnect.commissioning.WiSeScanResult;
import com.evrabex.wiseconnect.utility.MyStateHandler;
import com.fasterxml.jackson.databind.JsonNode;
import com.google.zxing.BarcodeFormat;
import com.jaldevex.cloud.device.WiSeCloudDevice;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAbsSpinner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.ble.WiSeDeviceStandIn;
import stubs.cloud.KnownDevices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

/**
 * Devices (their status scan is in DashboardJobsTest) from the app's start against the cloud replacement and the BLE
 * light stand-in. commissionLight(dashboard, uuid) is for other job tests too: from a logged-in
 * dashboard it adds the stand-in light with that uuid (WiSeDeviceStandIn.install must have run
 * before the app start) through AddWiSeDeviceActivity, and returns with the dashboard resumed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {WiSeDeviceStandIn.Advertiser.class, DeviceJobsTest.Spinner.class})
public class DeviceJobsTest {

    /** A bridge (device type 13001) the cloud holds no pairing key for. */
    private static final String BRIDGE_UUID = "32C9450100000000A1B2C3D4E5F6B001";

    /** The light shows in the commissioning scan, pairs, and stands on the dashboard, in the local DB and in the cloud. */
    @Test
    public void commissionedLightStandsOnDashboardAndInCloud() throws Exception {
        WiSeDeviceStandIn standIn = WiSeDeviceStandIn.install(app());
        Activity dashboard = logIn("alice");

        String name = commissionLight(dashboard, KnownDevices.LIGHT_UUID);

        WiSeDeviceStandIn.Light light = standIn.light(KnownDevices.LIGHT_UUID);
        assertTrue(light.isPaired());
        String shown = AppHost.texts(openDefaultGroup(dashboard));
        assertTrue(shown, shown.contains(name + "\n" + KnownDevices.LIGHT_UUID.substring(22)));
        assertTrue(new DeviceInteractor().isDeviceExist(KnownDevices.LIGHT_UUID));
        JsonNode devices = AppHost.cloud("wide/1").path("deviceDetails");
        assertEquals(1, devices.size());
        assertEquals(KnownDevices.LIGHT_UUID, devices.get(0).path("deviceUuid").asText());
        assertEquals(light.deviceId(), devices.get(0).path("deviceMeshId").asInt());
    }

    /**
     * Two lights' QR codes (each holds the light's uuid, which is also its pairing key),
     * fed to the camera preview, are listed (the first, read again, once); Start pairing pairs
     * both by advertisement and lists them as completed; both then stand on the dashboard and in
     * the cloud, and answer a switch from their cards.
     */
    @Test
    public void qrCodeFromCameraPairsLightInBulk() throws Exception {
        WiSeDeviceStandIn standIn = WiSeDeviceStandIn.install(app());
        String[] qr = {"03F74501000000000000BEEF00C01017", "03F745010000000000005EED00D02028"};
        WiSeDeviceStandIn.Light[] lights = {standIn.addLight(qr[0], qr[0]), standIn.addLight(qr[1], qr[1])};
        shadowOf(app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
        Activity dashboard = logIn("frank");

        BulkPairingActivity bulk = AppHost.open(new Intent(app(), BulkPairingActivity.class));
        String status = null;
        for (String code : new String[]{qr[0], qr[1], qr[0]}) {
            QrScannerFragment scanner = (QrScannerFragment) bulk.getSupportFragmentManager().findFragmentById(R.id.grid_container);
            scanner.onPreviewFrame(qrFrame(code, 240), previewCamera(240));
            status = ((TextView) scanner.getView().findViewById(R.id.tv_scanStatus)).getText().toString();
            waitFor(() -> bulk.getSupportFragmentManager().findFragmentById(R.id.grid_container) != scanner, 3000);
        }
        assertEquals(bulk.getString(R.string.qr_code_exists), status);
        bulk.getSupportFragmentManager().findFragmentById(R.id.grid_container).getView().findViewById(R.id.btn_next).performClick();
        AppHost.idle();
        Fragment grid = bulk.getSupportFragmentManager().findFragmentById(R.id.grid_container);
        assertEquals(2, ((android.widget.GridView) grid.getView().findViewById(R.id.gv_main)).getAdapter().getCount());
        grid.getView().findViewById(R.id.btn_startPair).performClick();

        Activity pairing = AppHost.open(AppHost.waitForStartedActivity(3000));
        ViewPager tabs = pairing.findViewById(R.id.pager);
        standIn.runUntil(() -> tabs.getCurrentItem() == 1, 30000);
        assertEquals(1, tabs.getCurrentItem()); // the Completed tab
        assertTrue(AppHost.texts(tabs).contains(qr[0]) && AppHost.texts(tabs).contains(qr[1]));
        assertTrue(standIn.runUntil(() -> new DeviceInteractor().isDeviceExist(qr[0]) && new DeviceInteractor().isDeviceExist(qr[1]), 10000));
        assertEquals(2, AppHost.cloud("wide/1").path("deviceDetails").size());

        pairing.finish();
        phoneAsBridge();
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(dashboard);
        AppHost.settle();
        for (int i = 0; i < 2; i++) {
            View card = find(openDefaultGroup(dashboard), qr[i].substring(22));
            while (card.findViewById(R.id.btn_on) == null) card = (View) card.getParent();
            standIn.runUntil(() -> MyStateHandler.checkCurrentState() == 0, 10000); // the last operation's status scan ended
            card.findViewById(R.id.btn_on).performClick();
            assertTrue(standIn.runUntil(lights[i]::isOn, 10000));
        }
    }

    /** Error path: when the phone can't start advertising, bulk pairing ends with both lights on the Failed tab. */
    @Test
    @Config(shadows = RefusingAdvertiser.class)
    public void bulkPairingEndsFailedWhenAdvertisingCannotStart() throws Exception {
        WiSeDeviceStandIn standIn = WiSeDeviceStandIn.install(app());
        String[] qr = {"03F74501000000000000BEEF00C01017", "03F745010000000000005EED00D02028"};
        standIn.addLight(qr[0], qr[0]);
        standIn.addLight(qr[1], qr[1]);
        shadowOf(app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
        logIn("nina");

        BulkPairingActivity bulk = scanForBulkPairing(qr);
        RefusingAdvertiser.refusing = true;
        try {
            bulk.getSupportFragmentManager().findFragmentById(R.id.grid_container).getView().findViewById(R.id.btn_startPair).performClick();
            Activity pairing = AppHost.open(AppHost.waitForStartedActivity(3000));
            ViewPager tabs = pairing.findViewById(R.id.pager);
            assertTrue(standIn.runUntil(() -> tabs.getCurrentItem() == 2, 30000)); // the Failed tab
            assertTrue(AppHost.texts(tabs), AppHost.texts(tabs).contains(qr[0]) && AppHost.texts(tabs).contains(qr[1]));
        } finally {
            RefusingAdvertiser.refusing = false;
        }
        assertFalse(new DeviceInteractor().isDeviceExist(qr[0]));
    }

    /**
     * Error path, then leaving: a light that failed to pair is listed on the Failed tab, not the
     * Completed one, and its code is still on the QR screen opened again after the pairing screen
     * was left.
     */
    @Test
    @Config(shadows = RefusingAdvertiser.class)
    public void bulkPairingKeepsFailedCodeAfterLeaving() throws Exception {
        WiSeDeviceStandIn standIn = WiSeDeviceStandIn.install(app());
        String qr = "03F74501000000000000BEEF00C01017";
        standIn.addLight(qr, qr);
        shadowOf(app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
        logIn("olga");

        BulkPairingActivity bulk = scanForBulkPairing(qr);
        RefusingAdvertiser.refusing = true;
        ActivityController<BulkPairingProceedureActivity> pairing;
        try {
            bulk.getSupportFragmentManager().findFragmentById(R.id.grid_container).getView().findViewById(R.id.btn_startPair).performClick();
            pairing = Robolectric.buildActivity(BulkPairingProceedureActivity.class, AppHost.waitForStartedActivity(3000)).setup();
            ViewPager tabs = pairing.get().findViewById(R.id.pager);
            assertTrue(standIn.runUntil(() -> tabs.getCurrentItem() == 2, 30000)); // the Failed tab
        } finally {
            RefusingAdvertiser.refusing = false;
        }
        AppHost.idle();
        assertTrue(AppHost.texts(page(pairing.get(), 2)).contains(qr));
        assertFalse(AppHost.texts(page(pairing.get(), 1)).contains(qr));
        pairing.pause().stop().destroy();

        BulkPairingActivity again = AppHost.open(new Intent(app(), BulkPairingActivity.class));
        again.getSupportFragmentManager().findFragmentById(R.id.grid_container).getView().findViewById(R.id.btn_next).performClick();
        AppHost.idle();
        Fragment grid = again.getSupportFragmentManager().findFragmentById(R.id.grid_container);
        assertEquals(1, ((android.widget.GridView) grid.getView().findViewById(R.id.gv_main)).getAdapter().getCount());
    }

    /** Opens the bulk pairing screen, feeds each code to its camera preview and goes on to the list of codes. */
    private static BulkPairingActivity scanForBulkPairing(String... qr) throws Exception {
        BulkPairingActivity bulk = AppHost.open(new Intent(app(), BulkPairingActivity.class));
        for (String code : qr) {
            QrScannerFragment scanner = (QrScannerFragment) bulk.getSupportFragmentManager().findFragmentById(R.id.grid_container);
            scanner.onPreviewFrame(qrFrame(code, 240), previewCamera(240));
            waitFor(() -> bulk.getSupportFragmentManager().findFragmentById(R.id.grid_container) != scanner, 3000);
        }
        bulk.getSupportFragmentManager().findFragmentById(R.id.grid_container).getView().findViewById(R.id.btn_next).performClick();
        AppHost.idle();
        return bulk;
    }

    /** The pairing screen's tab page (0 pending, 1 completed, 2 failed). */
    private static View page(BulkPairingProceedureActivity pairing, int position) {
        return pairing.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + position).getView();
    }

    /** The stand-in's advertiser, which reports every start as failed (too many advertisers) while refusing is set. */
    @org.robolectric.annotation.Implements(android.bluetooth.le.BluetoothLeAdvertiser.class)
    public static class RefusingAdvertiser extends WiSeDeviceStandIn.Advertiser {
        static volatile boolean refusing;

        @org.robolectric.annotation.Implementation
        @Override
        protected void startAdvertising(android.bluetooth.le.AdvertiseSettings settings, android.bluetooth.le.AdvertiseData data, android.bluetooth.le.AdvertiseCallback callback) {
            if (!refusing) {
                super.startAdvertising(settings, data, callback);
            } else if (callback != null) {
                new android.os.Handler(android.os.Looper.getMainLooper()).post(() -> callback.onStartFailure(android.bluetooth.le.AdvertiseCallback.ADVERTISE_FAILED_TOO_MANY_ADVERTISERS));
            }
        }
    }

    /**
     * Drawer Tools, Configure bridge: the scan lists the bridge alone (not the lights);
     * tapping it connects and opens bridge commissioning for it, whose router form offers the
     * Wi-Fi networks the phone sees and whose cloud-server form holds the app's cloud address;
     * Configure commissions the bridge, which then stands in the cloud.
     */
    @Test
    public void configureBridgeListsBridgeAndCommissionsIt() throws Exception {
        WiSeDeviceStandIn standIn = WiSeDeviceStandIn.install(app());
        standIn.addLight(BRIDGE_UUID, KnownDevices.LIGHT_PAIRING_KEY_HEX);
        Activity dashboard = logIn("grace");

        Activity commissioning = openBridgeCommissioning(dashboard);
        assertEquals("HomeRouter", ((AutoCompleteTextView) commissioning.findViewById(R.id.et_ssid)).getAdapter().getItem(0));
        assertTrue(AppHost.texts(commissioning.getWindow().getDecorView()).contains(Uri.parse(AppHost.startCloud().getBaseUrl()).getAuthority()));

        // Configure: the Wi-Fi and cloud details go over GATT; the bridge pairs and is added to the account
        configureBridge(commissioning);
        assertEquals(Activity.RESULT_OK, shadowOf(commissioning).getResultCode());
        assertTrue(standIn.light(BRIDGE_UUID).isPaired());
        assertEquals(BRIDGE_UUID, AppHost.cloud("wide/1").path("deviceDetails").get(0).path("deviceUuid").asText());
    }

    /** Configure: the cloud password typed, then the cloud server's address touched: the password stays. */
    @Test
    public void bridgeCloudPasswordStaysWhenAddressTouched() throws Exception {
        WiSeDeviceStandIn standIn = WiSeDeviceStandIn.install(app());
        standIn.addLight(BRIDGE_UUID, KnownDevices.LIGHT_PAIRING_KEY_HEX);
        Activity commissioning = openBridgeCommissioning(logIn("kate"));
        EditText password = commissioning.findViewById(R.id.et_cloud_password);
        assertTrue(password.requestFocus());
        password.setText("Secret@123");
        assertTrue(commissioning.findViewById(R.id.et_base_url).requestFocus());
        AppHost.idle();
        assertEquals("Secret@123", password.getText().toString());
    }

    /**
     * Diagnose: a bridge commissioned through the screens, its device menu, Bridge
     * Diagnostic Mode: the bridge is told to enter diagnostic mode, and the screen shows the
     * status it then advertises.
     */
    @Test
    public void bridgeDiagnosisShowsStatusBridgeReports() throws Exception {
        WiSeDeviceStandIn standIn = WiSeDeviceStandIn.install(app());
        WiSeDeviceStandIn.Light bridge = standIn.addLight(BRIDGE_UUID, KnownDevices.LIGHT_PAIRING_KEY_HEX);
        Activity dashboard = logIn("judy");
        configureBridge(openBridgeCommissioning(dashboard));
        phoneAsBridge();
        bridge.bridgeStatus(117, new byte[]{(byte) 192, (byte) 168, 1, 23}); // ready to use
        String name = AppHost.cloud("wide/1").path("deviceDetails").get(0).path("deviceName").asText();

        Activity diagnosis = AppHost.open(deviceMenu(dashboard, name, R.string.bridge_diagnostic_mode));
        TextView code = diagnosis.findViewById(R.id.tv_error_code);
        // the SDK starts the diagnostic scan 5 s after the command's own operation ends
        assertTrue(standIn.runUntil(() -> "NONE".contentEquals(code.getText()), 30000));
        assertEquals(2, bridge.commands().get(0)[0]); // the diagnostic-mode command
        assertEquals("Device is ready to use", ((TextView) diagnosis.findViewById(R.id.tv_description)).getText().toString());
        assertEquals("IP : 192.168.1.23", ((TextView) diagnosis.findViewById(R.id.tv_ip)).getText().toString());
        diagnosis.onBackPressed(); // leaving asks to stop the diagnosis (its scan and countdown) first
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.idle();
        assertTrue(diagnosis.isFinishing());
    }

    /** Filter: filtering the scan by another device type hides the light; adding the light's type shows it. */
    @Test
    public void typeFilterShowsOnlyChosenTypes() throws Exception {
        WiSeDeviceStandIn standIn = WiSeDeviceStandIn.install(app());
        Activity add = openAddDevice(logIn("ivan"));
        ListView list = add.findViewById(R.id.lv_main);
        assertTrue(standIn.runUntil(() -> position(list, KnownDevices.LIGHT_UUID) >= 0, 5000));

        filterBy(add, "WiSe Light 1001");
        standIn.runUntil(() -> false, 1500);
        assertEquals(-1, position(list, KnownDevices.LIGHT_UUID));
        filterBy(add, "WiSe Light 1015"); // the light's type (0x03F7)
        assertTrue(standIn.runUntil(() -> position(list, KnownDevices.LIGHT_UUID) >= 0, 5000));
    }

    /** An edit renames the light on the dashboard and in the cloud; its info shows the new name. */
    @Test
    public void editRenamesLightOnDashboardAndInCloud() throws Exception {
        WiSeDeviceStandIn.install(app());
        Activity dashboard = logIn("bob");
        String name = commissionLight(dashboard, KnownDevices.LIGHT_UUID);
        phoneAsBridge();

        Activity edit = AppHost.open(deviceMenu(dashboard, name, R.string.edit));
        ((EditText) edit.findViewById(R.id.editText1)).setText("Hall Lamp");
        shadowOf(edit).clickMenuItem(R.id.saveEditDevice);
        waitFor(edit::isFinishing, 10000);

        InstrumentationRegistry.getInstrumentation().callActivityOnResume(dashboard);
        assertTrue(AppHost.texts(openDefaultGroup(dashboard)).contains("Hall Lamp"));
        assertEquals("Hall Lamp", AppHost.cloud("wide/1").path("deviceDetails").get(0).path("deviceName").asText());
        Activity info = AppHost.open(deviceMenu(dashboard, "Hall Lamp", R.string.device_info));
        assertEquals("Hall Lamp", ((TextView) info.findViewById(R.id.tv_deviceName)).getText().toString());
    }

    /** Delete resets the light over the mesh and removes it from the dashboard, the local DB and the cloud. */
    @Test
    public void deleteRemovesLightEverywhere() throws Exception {
        WiSeDeviceStandIn standIn = WiSeDeviceStandIn.install(app());
        Activity dashboard = logIn("carol");
        String name = commissionLight(dashboard, KnownDevices.LIGHT_UUID);
        phoneAsBridge();

        assertEquals(null, deviceMenu(dashboard, name, R.string.delete));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        standIn.runUntil(() -> !new DeviceInteractor().isDeviceExist(KnownDevices.LIGHT_UUID), 15000);

        List<byte[]> heard = standIn.light(KnownDevices.LIGHT_UUID).commands();
        assertEquals(22, heard.get(heard.size() - 1)[0]); // aux command
        assertEquals(2, heard.get(heard.size() - 1)[7]); // remove from the mesh
        assertFalse(new DeviceInteractor().isDeviceExist(KnownDevices.LIGHT_UUID));
        assertEquals(0, AppHost.cloud("wide/1").path("deviceDetails").size());
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(dashboard);
        assertFalse(AppHost.texts(openDefaultGroup(dashboard)).contains(name));
    }

    /** Offline: with the network off, the delete resets the light and is kept in the local DB for a later cloud sync. */
    @Test
    public void deleteOfflineIsKeptForLaterSync() throws Exception {
        WiSeDeviceStandIn standIn = WiSeDeviceStandIn.install(app());
        Activity dashboard = logIn("henry");
        String name = commissionLight(dashboard, KnownDevices.LIGHT_UUID);
        phoneAsBridge();
        ConnectivityManager connectivity = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);

        deviceMenu(dashboard, name, R.string.delete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        standIn.runUntil(() -> ShadowDialog.getLatestDialog() != confirm && ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing(), 10000);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick(); // work offline
        AppHost.idle();

        JsonNode cloud = AppHost.cloud("wide/1").path("deviceDetails"); // the cloud keeps it until the sync
        assertEquals(1, cloud.size());
        List<WiSeCloudDevice> pending = new WiSeDeviceDbManager(app()).getAllNonSyncedDeletedDeviceDetails();
        assertEquals(cloud.get(0).path("deviceId").asLong(), pending.get(0).getDeviceCloudId());
        assertEquals(22, standIn.light(KnownDevices.LIGHT_UUID).commands().get(0)[0]); // the reset reached the light
    }

    /** More options, enable connectable mode: the command reaches the light, the cloud keeps the mode. */
    @Test
    public void connectableModeReachesLightAndCloud() throws Exception {
        WiSeDeviceStandIn standIn = WiSeDeviceStandIn.install(app());
        Activity dashboard = logIn("dave");
        String name = commissionLight(dashboard, KnownDevices.LIGHT_UUID);
        phoneAsBridge();
        assertEquals(0, AppHost.cloud("wide/1").path("deviceDetails").get(0).path("conOrNot").asInt());

        deviceMenu(dashboard, name, R.string.more_device_operation);
        pickItem(dashboard.getString(R.string.enable_connectable_mode));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        long cloudId = AppHost.cloud("wide/1").path("deviceDetails").get(0).path("deviceId").asLong();
        standIn.runUntil(() -> new DeviceInteractor().getDevice(cloudId).getConnectibleMode() == 1, 10000);

        List<byte[]> heard = standIn.light(KnownDevices.LIGHT_UUID).commands();
        assertEquals(21, heard.get(heard.size() - 1)[0]); // aux command
        assertEquals(1, heard.get(heard.size() - 1)[7]); // connectable on
        assertEquals(1, new DeviceInteractor().getDevice(cloudId).getConnectibleMode());
        assertEquals(1, AppHost.cloud("wide/1").path("deviceDetails").get(0).path("conOrNot").asInt());
    }

    /** From the start to the dashboard, as a new user of a new organisation (the cloud replacement lives on between tests). */
    private static Activity logIn(String who) throws Exception {
        return AppHost.logInToDashboard(who + "@" + who + "co", "Secret@123", who + "co");
    }

    /**
     * From a logged-in dashboard: FAB, add device, tap the light with this uuid in the scan, Pair;
     * waits for "Device added", goes back and resumes the dashboard. Returns the device's name.
     */
    public static String commissionLight(Activity dashboard, String uuid) throws Exception {
        WiSeDeviceStandIn standIn = WiSeDeviceStandIn.current();
        Activity add = openAddDevice(dashboard);
        ListView list = add.findViewById(R.id.lv_main);
        int[] at = {-1};
        if (!standIn.runUntil(() -> (at[0] = position(list, uuid)) >= 0, 5000)) {
            throw new AssertionError("light " + uuid + " not in the commissioning scan");
        }
        String name = ((WiSeScanResult) list.getAdapter().getItem(at[0])).getDeviceName();
        list.performItemClick(null, at[0], at[0]);
        standIn.runUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing(), 10000);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        String added = add.getString(R.string.device_added_success);
        if (!standIn.runUntil(() -> added.equals(ShadowToast.getTextOfLatestToast()), 15000)) {
            throw new AssertionError("not added: " + ShadowToast.getTextOfLatestToast());
        }
        add.onBackPressed();
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(dashboard);
        AppHost.settle();
        return name;
    }

    /** The dashboard's FAB, then Add device: the commissioning screen (the dashboard is paused). */
    private static Activity openAddDevice(Activity dashboard) throws Exception {
        dashboard.findViewById(R.id.fab).performClick();
        AppHost.idle();
        dashboard.findViewById(R.id.ll_add_device).performClick();
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(dashboard);
        return AppHost.open(AppHost.waitForStartedActivity(3000));
    }

    /** Settings: Phone as bridge on (the device menu offers its full list only then). */
    private static void phoneAsBridge() throws Exception {
        Activity settings = AppHost.open(new Intent(app(), SettingsActivity.class));
        settings.findViewById(R.id.cb_bridgeOnOff).performClick();
        AppHost.idle();
        if (ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()) {
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        }
        settings.finish();
        AppHost.settle();
    }

    /**
     * From a logged-in dashboard: drawer Tools, Configure bridge, the bridge (the scan lists it
     * alone), Skip (no bridge users yet), pair without security (the cloud holds no pairing key for
     * it): returns bridge commissioning, shown, with the Wi-Fi networks the phone sees.
     */
    private static Activity openBridgeCommissioning(Activity dashboard) throws Exception {
        WiSeDeviceStandIn standIn = WiSeDeviceStandIn.current();
        ((NavigationView) dashboard.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_tools, 0);
        Activity tools = AppHost.open(AppHost.waitForStartedActivity(3000));
        tools.findViewById(R.id.tv_configure_bridge).performClick();
        Activity add = AppHost.open(AppHost.waitForStartedActivity(3000));
        ListView list = add.findViewById(R.id.lv_main);
        assertTrue(standIn.runUntil(() -> position(list, BRIDGE_UUID) >= 0, 5000));
        standIn.runUntil(() -> false, 500);
        assertEquals(1, list.getAdapter().getCount());

        list.performItemClick(null, 0, 0);
        AppHost.idle();
        Dialog noUsers = ShadowDialog.getLatestDialog();
        ((AlertDialog) noUsers).getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        standIn.runUntil(() -> ShadowDialog.getLatestDialog() != noUsers && ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing(), 10000);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent[] next = {null};
        standIn.runUntil(() -> (next[0] = shadowOf(app()).getNextStartedActivity()) != null, 10000);
        assertEquals(BridgeCommissioningActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals(BRIDGE_UUID, ((WiSeScanResult) next[0].getParcelableExtra("scanResult")).getDeviceUUID());
        // a phone's scan list is never null; Robolectric's starts so
        shadowOf((WifiManager) app().getSystemService(Context.WIFI_SERVICE)).setScanResults(
                Collections.singletonList(ShadowScanResult.newInstance("HomeRouter", "00:11:22:33:44:55", "[WPA2-PSK]", -40, 2412)));
        return AppHost.open(next[0]);
    }

    /** Bridge commissioning's forms filled (PSK Wi-Fi, a bridge user, the cloud password), then Configure, until the screen ends. */
    private static void configureBridge(Activity commissioning) throws Exception {
        ((android.widget.Spinner) commissioning.findViewById(R.id.sp_encryption)).setSelection(2, false); // PSK
        ((EditText) commissioning.findViewById(R.id.et_ssid)).setText("HomeRouter");
        ((EditText) commissioning.findViewById(R.id.et_password)).setText("wifi-pass-1");
        ((EditText) commissioning.findViewById(R.id.et_bridgeUserList)).setText("bridge1@graceco");
        ((EditText) commissioning.findViewById(R.id.et_cloud_password)).setText("Secret@123");
        commissioning.findViewById(R.id.btn_configure_bridge).performClick();
        assertTrue(WiSeDeviceStandIn.current().runUntil(commissioning::isFinishing, 20000));
        AppHost.settle();
    }

    /**
     * Long-presses the device's row on the dashboard and picks the context menu item with this
     * title; returns the activity it started, if any (the dashboard is paused then).
     */
    private static Intent deviceMenu(Activity dashboard, String deviceName, int title) throws InterruptedException {
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(dashboard);
        View row = find(openDefaultGroup(dashboard), deviceName);
        assertTrue(deviceName + " not on the dashboard", row != null);
        while (!(row.getParent() instanceof ExpandableListView)) row = (View) row.getParent();
        row.performLongClick();
        AppHost.idle();
        ListView items = ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        String wanted = dashboard.getString(title);
        for (int i = 0; i < items.getCount(); i++) {
            if (wanted.equals(String.valueOf(items.getAdapter().getItem(i)))) {
                items.performItemClick(items.getChildAt(i), i, i);
                AppHost.idle();
                Intent next = shadowOf(app()).getNextStartedActivity();
                if (next != null) InstrumentationRegistry.getInstrumentation().callActivityOnPause(dashboard);
                return next;
            }
        }
        throw new AssertionError(wanted + " not in the menu of " + deviceName);
    }

    /** A camera whose preview is size x size. */
    private static Camera previewCamera(int size) {
        Camera camera = Camera.open(1);
        Camera.Parameters parameters = camera.getParameters();
        parameters.setPreviewSize(size, size);
        camera.setParameters(parameters);
        return camera;
    }

    /** An NV21 preview frame (size x size) showing the QR code of this text: dark modules 0, the rest 255. */
    private static byte[] qrFrame(String text, int size) throws Exception {
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
        byte[] frame = new byte[size * size * 3 / 2];
        java.util.Arrays.fill(frame, (byte) 128);
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) frame[y * size + x] = (byte) (code.get(x, y) ? 0 : 255);
        }
        return frame;
    }

    /** The scan's Filter menu: adds this device type to the filter, applies it and scans again. */
    private static void filterBy(Activity add, String typeName) throws Exception {
        shadowOf(add).clickMenuItem(R.id.menu_filter);
        Intent open = shadowOf(add).getNextStartedActivityForResult().intent;
        Activity filter = AppHost.open(open);
        ((EditText) filter.findViewById(R.id.et_filter_text)).setText(typeName);
        filter.findViewById(R.id.btn_apply).performClick();
        filter.findViewById(R.id.btn_filter).performClick();
        shadowOf(add).receiveResult(open, Activity.RESULT_OK, shadowOf(filter).getResultIntent());
        shadowOf(add).clickMenuItem(R.id.menu_scan); // a new scan, through the filter
        AppHost.idle();
    }

    /** Picks the item with this text in the list dialog showing. */
    private static void pickItem(String text) {
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        for (int i = 0; i < items.getCount(); i++) {
            if (text.equals(String.valueOf(items.getAdapter().getItem(i)))) {
                items.performItemClick(items.getChildAt(i), i, i);
                AppHost.idle();
                return;
            }
        }
        throw new AssertionError(text + " not in the list");
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** Idles the main looper (real time passing) until done holds; fails after the time. */
    private static void waitFor(BooleanSupplier done, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            AppHost.idle();
            Thread.sleep(50);
        }
    }

    /** Taps the dashboard's first group (Default Group) open; returns the dashboard's list. */
    private static ExpandableListView openDefaultGroup(Activity dashboard) {
        ExpandableListView groups = dashboard.findViewById(R.id.elv_dashboard);
        if (!groups.isGroupExpanded(0)) groups.getChildAt(0).findViewById(R.id.iv_arrow).performClick();
        AppHost.idle();
        // a tall screen, so that every row is laid out
        groups.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        groups.layout(0, 0, 1080, 4000);
        return groups;
    }

    private static int position(ListView list, String uuid) {
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            if (uuid.equalsIgnoreCase(((WiSeScanResult) list.getAdapter().getItem(i)).getDeviceUUID())) return i;
        }
        return -1;
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * A phone's spinner reports a selection only when it changes; Robolectric's reports every
     * setSelection, which loops EditDeviceActivity's listener (it selects what was selected).
     * A change is selected (the spinner's own setSelection) before it is reported.
     */
    @Implements(AbsSpinner.class)
    public static class Spinner extends ShadowAbsSpinner {
        @RealObject
        private AbsSpinner spinner;

        @Implementation
        @Override
        protected void setSelection(int position) {
            if (position == spinner.getSelectedItemPosition()) return;
            reflector(Selection.class, spinner).setSelection(position);
            super.setSelection(position);
        }

        @ForType(AbsSpinner.class)
        interface Selection {
            @Direct
            void setSelection(int position);
        }
    }
}
