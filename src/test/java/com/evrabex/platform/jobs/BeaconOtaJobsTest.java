package com.evrabex.platform.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.app.DownloadManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TextInputLayout;
import android.view.ContextMenu;
import android.view.View;
import android.support.v7.widget.RecyclerView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.evrabex.platform.AppHost;
import com.evrabex.platform.R;
import com.evrabex.platform.beaconManagement.beaconLibrary.model.AddNewBeaconModel;
import com.evrabex.platform.beaconManagement.beaconLibrary.model.BeaconLibraryItem;
import com.evrabex.platform.beaconManagement.callback.BeaconLibraryCallback;
import com.evrabex.platform.beaconManagement.databaseManagement.BeaconDbManager;
import com.evrabex.platform.dashboardManagement.dasboardPresenter.cloudManager.beacon.CloudBeaconManagement;
import com.evrabex.platform.deviceManagement.cloud.DeviceInteractor;
import com.jaldevex.cloud.beacon.WiseCloudBeacon;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.nio.file.Files;
import java.util.List;
import java.util.UUID;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import stubs.ble.WiSeDeviceStandIn;
import stubs.cloud.KnownDevices;

/**
 * Beacon slots, beacon listening, the beacon library, beacon tracking, OTA, firmware via
 * the bridge. Run in name order. After an OTA, OtaActivity checks the light's version on a 30 s
 * java.util.Timer; each OTA test waits for that check's outcome.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
@Config(shadows = WiSeDeviceStandIn.Advertiser.class)
public class BeaconOtaJobsTest {

    private static final String BEACON_UUID = "E2C56DB5DFFB48D2B060D0F5A71096E0";
    private static final String OTHER_BEACON_UUID = "B9407F30F5F8466EAFF925556B57FE6D";

    /** Slot 1 of the light is configured as an iBeacon over BLE, stored in the cloud and listed in the slots. */
    @Test
    public void slotConfiguredOnLightIsStoredAndListed() throws Exception {
        WiSeDeviceStandIn standIn = WiSeDeviceStandIn.install(app());
        Activity configure = configureSlot(beaconSlots(lightOnDashboardWithFullMenu("slots")), 0);
        android.widget.Button configured = configure.findViewById(R.id.btn_configure);
        assertTrue(standIn.runUntil(() -> "ReConfigure".contentEquals(configured.getText()), 15000));
        AppHost.settle();
        String stored = AppHost.cloud("configure/1?start=0").toString();
        assertTrue(stored, stored.contains(BEACON_UUID));

        configure.onBackPressed(); // hides the hex keyboard
        configure.onBackPressed(); // back to the slots
        String shown = AppHost.texts(AppHost.open(next()).getWindow().getDecorView());
        assertTrue(shown, shown.contains("Major ID   : 0102"));
    }

    /** The duplicate rule: the beacon of slot 1 is refused for slot 2 of the same light, and nothing is sent. */
    @Test
    public void beaconAlreadyInAnotherSlotIsRefused() throws Exception {
        WiSeDeviceStandIn standIn = WiSeDeviceStandIn.install(app());
        Activity first = configureSlot(beaconSlots(lightOnDashboardWithFullMenu("twoslots")), 0);
        android.widget.Button configured = first.findViewById(R.id.btn_configure);
        assertTrue(standIn.runUntil(() -> "ReConfigure".contentEquals(configured.getText()), 15000));
        AppHost.settle();
        first.onBackPressed();
        first.onBackPressed();

        Activity second = configureSlot(AppHost.open(next()), 1);
        standIn.runUntil(() -> false, 1000);
        String shown = AppHost.texts(second.getWindow().getDecorView());
        assertTrue(shown, shown.contains(second.getString(R.string.beacon_already_exist) + 1));
        assertEquals("Configure", ((android.widget.Button) second.findViewById(R.id.btn_configure)).getText().toString());
        assertTrue(AppHost.cloud("configure/1?start=0").toString().contains("\"beaconCount\":1"));
    }

    /** Custom: with the values typed, Custom beacon is picked and its last prefix byte typed; the slot is stored with the custom prefix. */
    @Test
    public void customBeaconPickedAfterTypingKeepsCustomPrefix() throws Exception {
        WiSeDeviceStandIn standIn = WiSeDeviceStandIn.install(app());
        Activity slots = beaconSlots(lightOnDashboardWithFullMenu("customslot"));
        RecyclerView slotList = slots.findViewById(R.id.recycler_view);
        slotList.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rl_beacon_slot).performClick();
        Activity configure = AppHost.open(next());
        ((EditText) configure.findViewById(R.id.et_configureBeaconPrefix)).setText("4c000215"); // iBeacon first
        ((EditText) configure.findViewById(R.id.et_configureBeaconUUID)).setText(BEACON_UUID);
        ((EditText) configure.findViewById(R.id.et_configureBeaconMajor)).setText("0102");
        ((EditText) configure.findViewById(R.id.et_configureBeaconMinor)).setText("0304");
        ((EditText) configure.findViewById(R.id.et_configureBeaconTxRxPower)).setText("4");
        ((EditText) configure.findViewById(R.id.et_configureBeaconAdvrtiseIntrvl)).setText("2");
        configure.findViewById(R.id.rb_custom_beacon).performClick();
        ((EditText) configure.findViewById(R.id.et_configureBeaconLastPrefix)).setText("01");
        configure.findViewById(R.id.btn_configure).performClick();
        android.widget.Button configured = configure.findViewById(R.id.btn_configure);
        assertTrue(standIn.runUntil(() -> "ReConfigure".contentEquals(configured.getText()), 15000));
        AppHost.settle();
        String stored = AppHost.cloud("configure/1?start=0").toString();
        assertTrue(stored, stored.contains("97010701") && !stored.contains("4c000215"));
    }

    /** The light's More Options, Configure beacon, Configure: the beacon slots screen. */
    private static Activity beaconSlots(Activity dashboard) throws Exception {
        deviceMenu(dashboard, "WiSe Light 1015", dashboard.getString(R.string.more_device_operation));
        pick(dashboard.getString(R.string.configure_beacon));
        AppHost.open(next()).findViewById(R.id.btn_configure).performClick();
        return AppHost.open(next());
    }

    /** Taps a slot, types the iBeacon (uuid, major 0102, minor 0304, tx power 4, interval 2) and presses Configure. */
    private static Activity configureSlot(Activity slots, int position) throws Exception {
        RecyclerView slotList = slots.findViewById(R.id.recycler_view);
        slotList.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.rl_beacon_slot).performClick();
        Activity configure = AppHost.open(next());
        ((EditText) configure.findViewById(R.id.et_configureBeaconPrefix)).setText("4c000215"); // iBeacon
        ((EditText) configure.findViewById(R.id.et_configureBeaconUUID)).setText(BEACON_UUID);
        ((EditText) configure.findViewById(R.id.et_configureBeaconMajor)).setText("0102");
        ((EditText) configure.findViewById(R.id.et_configureBeaconMinor)).setText("0304");
        ((EditText) configure.findViewById(R.id.et_configureBeaconTxRxPower)).setText("4");
        ((EditText) configure.findViewById(R.id.et_configureBeaconAdvrtiseIntrvl)).setText("2");
        configure.findViewById(R.id.btn_configure).performClick();
        return configure;
    }

    /** The light is set to listen for a library beacon (over BLE, stored in the cloud), then the listening is removed. */
    @Test
    public void lightListensForLibraryBeaconThenStops() throws Exception {
        WiSeDeviceStandIn standIn = WiSeDeviceStandIn.install(app());
        standIn.addBeacon(BEACON_UUID, 0x0102, 0x0304);
        Activity dashboard = dashboard("listen");
        addScannedBeacon(standIn, beaconsHome(dashboard), "Dock");
        lightWithFullMenu(dashboard);

        Activity listen = listenToStoredBeacon(standIn, dashboard, "Dock");
        View delete = listen.findViewById(R.id.btn_delete);
        String listened = AppHost.cloud("listen/1?start=0").toString();
        assertTrue(listened, listened.contains("\"beaconDeviceAssociationCount\":1"));

        delete.performClick();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(standIn.runUntil(listen::isFinishing, 15000));
        AppHost.settle();
        listened = AppHost.cloud("listen/1?start=0").toString();
        assertTrue(listened, listened.contains("\"beaconDeviceAssociationCount\":0"));
    }

    /** Custom: the light is set to listen for the beacon typed on the custom screen; named, it is listed in the cloud's library. */
    @Test
    public void lightListensForCustomBeaconListedInLibrary() throws Exception {
        WiSeDeviceStandIn standIn = WiSeDeviceStandIn.install(app());
        Activity dashboard = lightOnDashboardWithFullMenu("custom");
        deviceMenu(dashboard, "WiSe Light 1015", dashboard.getString(R.string.more_device_operation));
        pick(dashboard.getString(R.string.configure_beacon));
        AppHost.open(next()).findViewById(R.id.btn_listener).performClick();
        AppHost.open(next()).findViewById(R.id.btn_customBeacon).performClick();
        Activity custom = AppHost.open(next());
        ((EditText) custom.findViewById(R.id.et_configureBeaconLastPrefix)).setText("01"); // the prefix's last byte; the other values are the screen's own
        custom.findViewById(R.id.btn_configure).performClick();
        assertTrue(standIn.runUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && AppHost.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Enter Beacon Name"), 15000));
        Dialog name = ShadowDialog.getLatestDialog();
        first(name.getWindow().getDecorView(), EditText.class).setText("Crane hook");
        ((android.support.v7.app.AlertDialog) name).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.settle();
        String library = AppHost.cloud("library/1?start=0").toString();
        assertTrue(library, library.contains("\"Crane hook\""));
    }

    /** After a new log in: the light's listening, made before another library beacon was deleted, is synced back. */
    @Test
    public void listeningMadeBeforeALibraryDeleteIsSyncedAfterLogIn() throws Exception {
        WiSeDeviceStandIn standIn = WiSeDeviceStandIn.install(app());
        standIn.addBeacon(BEACON_UUID, 0x0102, 0x0304);
        standIn.addBeacon(OTHER_BEACON_UUID, 0x0506, 0x0708);
        Activity dashboard = dashboard("relisten");
        Activity beacons = beaconsHome(dashboard);
        addScannedBeacon(standIn, beacons, "Dock");
        beacons.findViewById(R.id.tv_add_new_beacon).performClick();
        Activity add = AppHost.open(next());
        nameScannedBeacon(standIn, add, OTHER_BEACON_UUID, "Gate");
        AppHost.settle();
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(add);
        add.finish();
        lightWithFullMenu(dashboard);
        listenToStoredBeacon(standIn, dashboard, "Dock");

        beaconsHome(dashboard).findViewById(R.id.tv_storedBeacon).performClick();
        Activity stored = AppHost.open(next());
        AppHost.settle();
        ListView list = stored.findViewById(R.id.lv_beacon_saved);
        contextItem(stored, list, libraryRow(list, "Gate"), 1);
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.settle();
        assertFalse(AppHost.cloud("library/1?start=0").toString().contains("Gate"));
        long dockId = -1;
        for (com.fasterxml.jackson.databind.JsonNode b : AppHost.cloud("library/1?start=0").findParents("beaconName")) {
            if ("Dock".equals(b.path("beaconName").asText())) dockId = b.path("beaconId").asLong();
        }

        ((NavigationView) dashboard.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_logout, 0);
        assertNotNull("not logged out", AppHost.confirmUntilStarted());
        dashboard("relisten");
        long dock = dockId;
        assertTrue("Dock's listening not synced", standIn.runUntil(() -> listeners(dock) == 1, 15000));
    }

    /** A beacon the stand-in advertises is scanned, added to the library, renamed and deleted. */
    @Test
    public void scannedBeaconIsAddedRenamedAndDeleted() throws Exception {
        WiSeDeviceStandIn standIn = WiSeDeviceStandIn.install(app());
        standIn.addBeacon(BEACON_UUID, 0x0102, 0x0304);
        Activity beacons = beaconsHome(dashboard("library"));
        addScannedBeacon(standIn, beacons, "Dock");
        assertTrue(AppHost.cloud("library/1?start=0").toString().contains("\"Dock\""));

        beacons.findViewById(R.id.tv_storedBeacon).performClick();
        Activity library = AppHost.open(next());
        AppHost.settle();
        ListView list = library.findViewById(R.id.lv_beacon_saved);
        assertEquals(1, list.getAdapter().getCount());
        contextItem(library, list, 2);
        Dialog rename = ShadowDialog.getLatestDialog();
        ((TextInputLayout) rename.findViewById(R.id.et_beaconName)).getEditText().setText("Front door");
        ((android.support.v7.app.AlertDialog) rename).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.settle();
        assertTrue(AppHost.texts(list).contains("Front door"));
        assertTrue(AppHost.cloud("library/1?start=0").toString().contains("\"Front door\""));

        contextItem(library, list, 1);
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.settle();
        assertEquals(0, list.getAdapter().getCount());
        assertFalse(AppHost.cloud("library/1?start=0").toString().contains("Front door"));
    }

    /** Offline: the library asked for a light comes back twice (stored, then "synced") with the same beacons, leaving out one deleted offline. */
    @Test
    public void libraryForALightOfflineIsTheSameListTwice() throws Exception {
        WiseCloudBeacon dock = new WiseCloudBeacon();
        dock.setBeaconCloudId(5);
        dock.setBeaconName("Dock");
        dock.setBeaconUuid(BEACON_UUID);
        BeaconDbManager library = new BeaconDbManager(app());
        library.addConfiguredBeaconToLibrary(dock); // as a library sync stores it
        library.offlineDeleteBeacon(5); // as the library's Delete leaves it offline
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        List<Integer> sizes = new ArrayList<>();
        new CloudBeaconManagement(app()).getBeaconLibraryFromCloud(7, 100, new BeaconLibraryCallback() {
            @Override
            public void onGetLibraryOfBeacon(ArrayList<BeaconLibraryItem> beacons, boolean synced) {
                sizes.add(beacons.size());
            }

            @Override
            public void onFailed() {
            }
        });
        assertEquals(Arrays.asList(0, 0), sizes);
    }

    /** The name rule: a second beacon under a name the library already holds is refused, and not stored. */
    @Test
    public void beaconNameAlreadyInLibraryIsRefused() throws Exception {
        WiSeDeviceStandIn standIn = WiSeDeviceStandIn.install(app());
        standIn.addBeacon(BEACON_UUID, 0x0102, 0x0304);
        standIn.addBeacon(OTHER_BEACON_UUID, 0x0506, 0x0708);
        Activity beacons = beaconsHome(dashboard("names"));
        addScannedBeacon(standIn, beacons, "Dock");

        beacons.findViewById(R.id.tv_add_new_beacon).performClick();
        Activity add = AppHost.open(next());
        Dialog dialog = nameScannedBeacon(standIn, add, OTHER_BEACON_UUID, "Dock");
        AppHost.settle();
        assertTrue(dialog.isShowing());
        assertEquals(add.getString(R.string.beacon_name_exist),
                String.valueOf(((TextInputLayout) dialog.findViewById(R.id.et_beaconName)).getError()));
        String library = AppHost.cloud("library/1?start=0").toString();
        assertTrue(library, library.contains(BEACON_UUID) && !library.contains(OTHER_BEACON_UUID));
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(add); // the SDK's one scan is left free
    }

    /** The tracking screen lists the library beacon the stand-in advertises, by its name. */
    @Test
    public void trackingListsAdvertisedLibraryBeacon() throws Exception {
        WiSeDeviceStandIn standIn = WiSeDeviceStandIn.install(app());
        standIn.addBeacon(BEACON_UUID, 0x0102, 0x0304);
        Activity beacons = beaconsHome(dashboard("tracking"));
        addScannedBeacon(standIn, beacons, "Dock");

        beacons.findViewById(R.id.tv_beaconTracking).performClick();
        Activity tracking = AppHost.open(next());
        View window = tracking.getWindow().getDecorView();
        assertTrue(standIn.runUntil(() -> AppHost.texts(window).contains("Dock"), 5000));
    }

    /** "FW update via bridge" on a commissioned light's menu reaches the cloud replacement as a bridge message. */
    @Test
    public void firmwareUpdateViaBridgeReachesCloud() throws Exception {
        WiSeDeviceStandIn.install(app());
        Activity dashboard = dashboard("bridge");
        String light = DeviceJobsTest.commissionLight(dashboard, KnownDevices.LIGHT_UUID);

        deviceMenu(dashboard, light, dashboard.getString(R.string.fw_update_via_bridge));
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.settle();
        String messages = AppHost.cloud("message/1?start=0").toString();
        assertTrue(messages, messages.contains("\"operationId\":\"firmware\""));
    }

    /** Local file: the image chosen in the file chooser is written to the light over GATT to the end, with the progress shown. */
    @Test
    public void otaFromLocalFileIsWrittenToTheLight() throws Exception {
        WiSeDeviceStandIn standIn = WiSeDeviceStandIn.install(app());
        // the text form the SDK's OTA handler reads: a 19-character header line, then "@address   word" lines
        StringBuilder text = new StringBuilder("light firmware   \r\n");
        // the image starts with its version, 1.5.0, a byte a part (words 0105 0001)
        for (int word = 0; word < 256; word++) text.append(String.format("@%06X   %04X\r\n", word, word == 0 ? 0x0105 : word));
        File image = new File(Environment.getExternalStorageDirectory(), "light_v1.5.0.img");
        Files.write(image.toPath(), text.toString().getBytes(StandardCharsets.US_ASCII));
        Activity dashboard = lightOnDashboardWithFullMenu("otalocal");

        firmwareSource(standIn, dashboard, DialogInterface.BUTTON_POSITIVE); // Local file
        Activity ota = AppHost.open(next());
        ListView files = first(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
        for (int i = 0; i < files.getCount(); i++) {
            if (image.getName().equals(files.getItemAtPosition(i))) files.performItemClick(null, i, i);
        }
        assertImageWritten(standIn, ota, new int[]{248, 249, 250, 251, 252, 253, 254, 255}, R.string.msg_otaUpgraded, "1.5.0");
    }

    /** Cloud: the image the cloud replacement offers is downloaded, then written to the light to the end. */
    @Test
    @Config(shadows = {WiSeDeviceStandIn.Advertiser.class, OwnFolderDownload.class})
    public void otaFromCloudImageIsWrittenToTheLight() throws Exception {
        WiSeDeviceStandIn standIn = WiSeDeviceStandIn.install(app());
        Activity dashboard = lightOnDashboardWithFullMenu("otacloud");

        firmwareSource(standIn, dashboard, DialogInterface.BUTTON_NEGATIVE); // Cloud
        Activity download = AppHost.open(next());
        runDownload(standIn);
        View proceed = download.findViewById(R.id.btn_ota_proceed);
        assertTrue(standIn.runUntil(() -> proceed.getVisibility() == View.VISIBLE
                && "Proceed for Ota".equals(((android.widget.Button) proceed).getText().toString()), 5000));
        proceed.performClick();
        Activity ota = AppHost.open(next());
        // the server's image: 256 words, word i (from 2) = i * 31 + the length of "fw_1015_<hardware>_v1.0.1.zip"
        String name = queuedDownload().getTitle().toString();
        int[] last = new int[8];
        for (int i = 0; i < 8; i++) last[i] = (248 + i) * 31 + name.length();
        assertImageWritten(standIn, ota, last, R.string.msg_otaDowngraded, "1.0.1"); // from 1.4.0
    }

    /** Cloud: a firmware download that fails is shown as failed, with Retry offered. */
    @Test
    @Config(shadows = {WiSeDeviceStandIn.Advertiser.class, OwnFolderDownload.class})
    public void failedFirmwareDownloadIsReported() throws Exception {
        WiSeDeviceStandIn standIn = WiSeDeviceStandIn.install(app());
        Activity dashboard = lightOnDashboardWithFullMenu("otafail");

        firmwareSource(standIn, dashboard, DialogInterface.BUTTON_NEGATIVE); // Cloud
        Activity download = AppHost.open(next());
        assertTrue(standIn.runUntil(() -> queuedDownload() != null, 5000));
        queuedDownload().setStatus(DownloadManager.STATUS_FAILED);
        app().getContentResolver().notifyChange(Uri.parse("content://downloads/my_downloads"), null);
        View screen = download.getWindow().getDecorView();
        View retry = download.findViewById(R.id.btn_ota_proceed);
        assertTrue(AppHost.texts(screen), standIn.runUntil(() -> AppHost.texts(screen).contains(download.getString(R.string.download_failed))
                && retry.getVisibility() == View.VISIBLE
                && download.getString(R.string.retry).equals(((android.widget.Button) retry).getText().toString()), 5000));
    }

    /**
     * Plays the phone's download manager, which Robolectric leaves out: fetches the URL the app
     * queued into the file it named, marks it done and tells the app's observer.
     */
    private static void runDownload(WiSeDeviceStandIn standIn) throws Exception {
        assertTrue(standIn.runUntil(() -> queuedDownload() != null, 5000));
        ShadowDownloadManager.ShadowRequest request = queuedDownload();
        try (InputStream in = new URL(request.getUri().toString()).openStream()) {
            Files.write(new File(request.getDestination().getPath()).toPath(), in.readAllBytes());
        }
        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        app().getContentResolver().notifyChange(Uri.parse("content://downloads/my_downloads"), null);
    }

    /** The download the app queued, or null. */
    private static ShadowDownloadManager.ShadowRequest queuedDownload() {
        ShadowDownloadManager downloads = shadowOf((DownloadManager) app().getSystemService(Context.DOWNLOAD_SERVICE));
        for (long id = 0; id <= downloads.getRequestCount(); id++) {
            if (downloads.getRequest(id) != null) return shadowOf(downloads.getRequest(id));
        }
        return null;
    }

    /**
     * A download into a folder of its own on external storage, as the phone allows the app (made for
     * SDK 28); Robolectric's request accepts only the standard public folders of SDK 29 and later.
     */
    @Implements(DownloadManager.Request.class)
    public static class OwnFolderDownload extends ShadowDownloadManager.ShadowRequest {
        @RealObject
        private DownloadManager.Request request;

        @Implementation
        @Override
        protected DownloadManager.Request setDestinationInExternalPublicDir(String dirType, String subPath) {
            File folder = new File(Environment.getExternalStorageDirectory(), dirType);
            folder.mkdirs();
            setDestinationFromBase(folder, subPath);
            return request;
        }
    }

    /** The light's More Options, OTA update: connectable mode is switched on, then the firmware source is picked. */
    private static void firmwareSource(WiSeDeviceStandIn standIn, Activity dashboard, int button) throws Exception {
        deviceMenu(dashboard, "WiSe Light 1015", dashboard.getString(R.string.more_device_operation));
        pick(dashboard.getString(R.string.ota_update));
        answer(standIn, "connectable mode", DialogInterface.BUTTON_POSITIVE); // Yes: the light is set connectable first
        answer(standIn, dashboard.getString(R.string.fm_selection), button);
    }

    /**
     * The light's OTA characteristics got the header and the image's words to the last (16 bytes a
     * packet), then the end mark; the screen shows the update complete, then (the app reads the
     * version 30 s later) this message, and the app stores the version the light now runs.
     */
    private static void assertImageWritten(WiSeDeviceStandIn standIn, Activity ota, int[] lastWords, int message, String version) throws Exception {
        WiSeDeviceStandIn.Light light = standIn.light(KnownDevices.LIGHT_UUID);
        UUID end = UUID.fromString("e2e2e2e2-e2e2-e2e2-e2e2-e2e2e2e2e2e2");
        assertTrue(standIn.runUntil(() -> !light.writes(end).isEmpty(), 20000));
        List<byte[]> packets = light.writes(UUID.fromString("e1e1e1e1-e1e1-e1e1-e1e1-e1e1e1e1e1e1"));
        assertEquals(1 + 256 * 2 / 16, packets.size());
        // this light's firmware (1.4.0) takes the plain form: header opcode 01 01, words as written
        assertEquals(1, packets.get(0)[5]);
        byte[] last = packets.get(packets.size() - 1);
        for (int i = 0; i < 8; i++) assertEquals(lastWords[i], ((last[2 * i] & 0xFF) << 8) | (last[2 * i + 1] & 0xFF));
        assertEquals(1, light.writes(end).get(0)[0]);
        View screen = ota.getWindow().getDecorView();
        // the complete state: progress at 100 and the device rebooting
        assertTrue(standIn.runUntil(() -> AppHost.texts(screen).contains("Device is rebooting"), 2000));
        assertTrue(AppHost.texts(screen), standIn.runUntil(() -> AppHost.texts(screen).contains(ota.getString(message)), 45000));
        long cloudId = AppHost.cloud("wide/1").path("deviceDetails").get(0).path("deviceId").asLong();
        assertEquals(version, new DeviceInteractor().getDevice(cloudId).getMeshDevice().getDeviceSoftwareVersion());
    }

    /** From the start: signed up and logged in to an account and organisation of this test's own. */
    private static Activity dashboard(String organisation) throws Exception {
        return AppHost.logInToDashboard("beth@" + organisation, "Secret@123", organisation);
    }

    /** From the start: logged in, with the light commissioned and the full device menu. */
    private static Activity lightOnDashboardWithFullMenu(String organisation) throws Exception {
        Activity dashboard = dashboard(organisation);
        lightWithFullMenu(dashboard);
        return dashboard;
    }

    /** Settings' phone-as-bridge on (the full device menu), then the light commissioned from the dashboard. */
    private static void lightWithFullMenu(Activity dashboard) throws Exception {
        ((NavigationView) dashboard.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_settings, 0);
        Activity settings = AppHost.open(next());
        AppHost.settle();
        settings.findViewById(R.id.cb_bridgeOnOff).performClick();
        AppHost.idle();
        Dialog confirm = ShadowDialog.getLatestDialog();
        if (confirm instanceof android.support.v7.app.AlertDialog && confirm.isShowing()) {
            ((android.support.v7.app.AlertDialog) confirm).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        AppHost.settle();
        settings.finish();
        assertEquals("WiSe Light 1015", DeviceJobsTest.commissionLight(dashboard, KnownDevices.LIGHT_UUID));
    }

    /** Long-presses the device's row on the dashboard and picks the context menu item with this title. */
    private static void deviceMenu(Activity dashboard, String deviceName, String title) {
        android.widget.ExpandableListView groups = first(dashboard.getWindow().getDecorView(), android.widget.ExpandableListView.class);
        for (int g = 0; g < groups.getExpandableListAdapter().getGroupCount(); g++) groups.expandGroup(g);
        AppHost.idle();
        View row = find(groups, deviceName);
        assertNotNull(deviceName + " not on the dashboard", row);
        while (!(row.getParent() instanceof android.widget.ExpandableListView)) row = (View) row.getParent();
        row.performLongClick();
        AppHost.idle();
        pick(title);
    }

    /** Waits for the dialog showing this text and presses one of its buttons. */
    private static void answer(WiSeDeviceStandIn standIn, String text, int button) throws Exception {
        assertTrue(text, standIn.runUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && AppHost.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(text), 10000));
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        AppHost.idle();
    }

    /** Taps the item with this title in the list dialog on top (a context menu or an items dialog). */
    private static void pick(String title) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView items = first(dialog.getWindow().getDecorView(), ListView.class);
        for (int i = 0; i < items.getCount(); i++) {
            if (title.equals(String.valueOf(items.getItemAtPosition(i)))) {
                items.performItemClick(items.getChildAt(i), i, i);
                AppHost.idle();
                return;
            }
        }
        throw new AssertionError(title + " not in " + AppHost.texts(dialog.getWindow().getDecorView()));
    }

    private static <T extends View> T first(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                T found = first(((android.view.ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static View find(View view, String text) {
        if (view instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) view).getText())) return view;
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                View found = find(((android.view.ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The add-new screen: the stand-in's beacon is tapped, named and stored; then the screen is left. */
    private static void addScannedBeacon(WiSeDeviceStandIn standIn, Activity beacons, String name) throws Exception {
        beacons.findViewById(R.id.tv_add_new_beacon).performClick();
        Activity add = AppHost.open(next());
        nameScannedBeacon(standIn, add, BEACON_UUID, name);
        AppHost.settle();
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(add); // leaving it stops its scan
        add.finish();
    }

    /** Waits for the scanned beacon with this uuid, taps it, types the name and presses OK; returns the name dialog. */
    private static Dialog nameScannedBeacon(WiSeDeviceStandIn standIn, Activity add, String uuid, String name) throws Exception {
        ListView scanned = add.findViewById(R.id.lv_newBeaconList);
        int[] row = {-1};
        assertTrue(standIn.runUntil(() -> (row[0] = beaconRow(scanned, uuid)) >= 0, 15000));
        scanned.performItemClick(null, row[0], row[0]);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextInputLayout) dialog.findViewById(R.id.et_beaconName)).getEditText().setText(name);
        ((android.support.v7.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return dialog;
    }

    /** The row of the scanned beacon with this uuid (a paired light is listed too), or -1. */
    private static int beaconRow(ListView scanned, String uuid) {
        for (int i = 0; scanned.getAdapter() != null && i < scanned.getAdapter().getCount(); i++) {
            if (uuid.equals(((AddNewBeaconModel) scanned.getAdapter().getItem(i)).getBeaconUuid())) return i;
        }
        return -1;
    }

    /** How many lights the app's database has listening to this library beacon. */
    private static int listeners(long beaconCloudId) {
        android.database.Cursor rows = new com.evrabex.platform.beaconManagement.databaseManagement.BeaconDbManager(app())
                .getBeaconInfoForDeleteListenedBeacon(beaconCloudId, 0);
        try {
            return rows == null ? 0 : rows.getCount();
        } finally {
            if (rows != null) rows.close();
        }
    }

    /**
     * The light's More Options, Configure beacon, Listener, Stored beacon: picks the named library
     * beacon and configures the listening; returns the listen screen once it offers Delete.
     */
    private static Activity listenToStoredBeacon(WiSeDeviceStandIn standIn, Activity dashboard, String beaconName) throws Exception {
        deviceMenu(dashboard, "WiSe Light 1015", dashboard.getString(R.string.more_device_operation));
        pick(dashboard.getString(R.string.configure_beacon));
        AppHost.open(next()).findViewById(R.id.btn_listener).performClick();
        AppHost.open(next()).findViewById(R.id.btn_storedBeacon).performClick();
        Activity library = AppHost.open(next());
        AppHost.settle();
        ListView rows = library.findViewById(R.id.lv_beacon_saved);
        int row = libraryRow(rows, beaconName);
        rows.performItemClick(rows.getChildAt(row), row, row);
        Activity listen = AppHost.open(next());
        listen.findViewById(R.id.btn_configure).performClick();
        assertTrue(standIn.runUntil(() -> listen.findViewById(R.id.btn_delete).getVisibility() == View.VISIBLE, 15000));
        AppHost.settle();
        return listen;
    }

    /** The row of the library beacon with this name. */
    private static int libraryRow(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (name.equals(((com.evrabex.platform.beaconManagement.beaconLibrary.model.BeaconLibraryItem) list.getAdapter().getItem(i)).getBeaconName())) return i;
        }
        throw new AssertionError(name + " not in the library");
    }

    /** The drawer's Tools item, then Tools' Beacons item: the beacons home screen. */
    private static Activity beaconsHome(Activity dashboard) throws Exception {
        NavigationView drawer = dashboard.findViewById(R.id.nav_view);
        drawer.getMenu().performIdentifierAction(R.id.nav_tools, 0);
        Activity tools = AppHost.open(next());
        tools.findViewById(R.id.tv_beacons).performClick();
        return AppHost.open(next());
    }

    /** Picks an item of a list row's context menu, as a long press on the first row would. */
    private static void contextItem(Activity activity, ListView list, int id) {
        contextItem(activity, list, 0, id);
    }

    /** Picks an item of a list row's context menu, as a long press on that row would. */
    private static void contextItem(Activity activity, ListView list, int position, int id) {
        AdapterView.AdapterContextMenuInfo row = new AdapterView.AdapterContextMenuInfo(list.getChildAt(position), position, position);
        activity.onContextItemSelected(new RoboMenuItem(id) {
            @Override
            public ContextMenu.ContextMenuInfo getMenuInfo() {
                return row;
            }
        });
        AppHost.idle();
    }

    private static android.content.Intent next() {
        android.content.Intent next = shadowOf(app()).getNextStartedActivity();
        assertNotNull("no screen opened", next);
        return next;
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }
}
