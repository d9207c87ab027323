package com.evrabex.platform.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.evrabex.platform.AppHost;
import com.evrabex.platform.BaseActivity;
import com.evrabex.platform.R;
import com.evrabex.platform.allDeviceStatusScan.DeviceStatusScanResultActivity;
import com.evrabex.platform.cloudSyncManagement.ServerSyncDbManager;
import com.evrabex.platform.dashboardManagement.HomeActivity;
import com.evrabex.platform.dashboardManagement.dashboardNew.DeviceListingActivity;
import com.evrabex.platform.dashboardManagement.dashboardNew.GroupListingActivity;
import com.evrabex.platform.dashboardManagement.dashboardNew.NewDashBoardActivity;
import com.evrabex.platform.deviceManagement.WiSeDevice;
import com.evrabex.platform.deviceManagement.db.WiSeDeviceDbManager;
import com.evrabex.platform.deviceManagement.shutterManagement.ShutterChannelSelectionActivity;
import com.evrabex.platform.deviceManagement.shutterManagement.ShutterRemoteSelectionActivity;
import com.evrabex.platform.notification.NotificationActivity;
import com.evrabex.platform.notification.db.NotificationDbManager;
import com.evrabex.platform.settingsManagement.SettingsActivity;
import com.evrabex.platform.utility.ApiSyncTime;
import com.evrabex.platform.utility.WiSeSharePreferences;
import com.evrabex.wiseconnect.utility.MyStateHandler;
import com.fasterxml.jackson.databind.JsonNode;
import com.jaldevex.cloud.message.WiSeCloudMessagesModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Base64;
import java.util.concurrent.ThreadPoolExecutor;

import stubs.ble.WiSeDeviceStandIn;
import stubs.cloud.KnownDevices;

import static org.robolectric.Shadows.shadowOf;

/**
 * From the app's start: the dashboards (old HomeActivity, new DeviceListingActivity),
 * switching, dimming and colouring a light and a whole group over BLE (the device stand-in), the
 * remote operation through the cloud replacement, shutters with their LDR limit and remote link, and
 * the notification list. Lights are put in place as commissioned before each test: stored in the
 * cloud replacement over HTTP with the app's token, and paired on the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WiSeDeviceStandIn.Advertiser.class)
public class DashboardJobsTest {

    private WiSeDeviceStandIn devices;

    @Before
    public void phone() {
        devices = WiSeDeviceStandIn.install(RuntimeEnvironment.getApplication());
    }

    /** Skip login: the old dashboard in demo mode lists its Default Group. */
    @Test
    public void skipLoginDashboardListsDefaultGroup() throws Exception {
        AppHost.startCloud();
        Activity login = AppHost.open(AppHost.runSplash());
        login.findViewById(R.id.btn_skipLogin).performClick();
        Intent next = AppHost.waitForStartedActivity(3000);
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        Activity home = AppHost.open(next);
        String shown = AppHost.texts(home.getWindow().getDecorView());
        assertTrue(shown, shown.contains("Default Group"));
    }

    /** Skip login: a pull to refresh on the old dashboard lists the stored groups and ends its spinner. */
    @Test
    public void skipLoginRefreshEndsTheSpinner() throws Exception {
        Activity home = AppHost.skipLogin();
        SwipeRefreshLayout swipe = home.findViewById(R.id.swipe_layout);
        swipe.setRefreshing(true); // as the pull itself does, before it calls the listener
        refresh(home);
        assertFalse(swipe.isRefreshing());
    }

    /**
     * After log in, a refresh lists the cloud's group and light; the search filters them; the
     * layout switch moves to the new dashboard, whose page of the group lists the light, and back.
     */
    @Test
    public void dashboardListsCloudGroupsAndSwitchesLayout() throws Exception {
        Activity home = AppHost.logInToDashboard("ann@alder", "Secret@123", "alder");
        cloudLight(KnownDevices.LIGHT_UUID, "Desk lamp", cloudGroup("Hall"));
        refresh(home);
        deviceCard(home, "Desk lamp");
        ExpandableListView list = home.findViewById(R.id.elv_dashboard);
        ((android.support.v7.widget.SearchView) home.findViewById(R.id.sv_search)).setQuery("zzz", false);
        AppHost.idle();
        assertNull(findCard(list, "Desk lamp"));

        home.onOptionsItemSelected(new RoboMenuItem(R.id.action_switch_layout));
        Intent next = AppHost.waitForStartedActivity(2000);
        assertEquals(DeviceListingActivity.class.getName(), next.getComponent().getClassName());
        BaseActivity listing = AppHost.open(next);
        assertTrue(devices.runUntil(() -> AppHost.texts(listing.getWindow().getDecorView()).contains("Desk lamp"), 10000));
        assertTrue(AppHost.texts(listing.getWindow().getDecorView()).contains("Hall"));

        listing.getToolBar().getMenu().findItem(R.id.action_switch_layout).getActionView().findViewById(R.id.iv_layout).performClick();
        next = AppHost.waitForStartedActivity(2000);
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(new WiSeSharePreferences(listing).getBooleanPrefValue("is_new_ui_selected"));
    }

    /** Search: a light's name narrows its group to that light; clearing the search lists the group's other light again. */
    @Test
    public void clearedSearchListsTheGroupsLightsAgain() throws Exception {
        Activity home = AppHost.logInToDashboard("sue@sumac", "Secret@123", "sumac");
        JsonNode hall = cloudGroup("Hall");
        cloudLight(KnownDevices.LIGHT_UUID, "Desk lamp", hall);
        cloudLight(KnownDevices.LIGHT2_UUID, "Floor lamp", hall);
        refresh(home);
        deviceCard(home, "Floor lamp");
        ExpandableListView list = home.findViewById(R.id.elv_dashboard);
        android.support.v7.widget.SearchView search = home.findViewById(R.id.sv_search);

        search.setQuery("desk", false);
        assertTrue(devices.runUntil(() -> findCard(list, "Floor lamp") == null, 5000));
        assertNotNull(findCard(list, "Desk lamp"));
        search.setQuery("", false);
        assertTrue(devices.runUntil(() -> findCard(list, "Floor lamp") != null, 5000));
    }

    /** Offline: with no network a refresh keeps listing what the phone holds and says so. */
    @Test
    public void offlineRefreshListsStoredDevices() throws Exception {
        Activity home = AppHost.logInToDashboard("ivy@ilex", "Secret@123", "ilex");
        cloudLight(KnownDevices.LIGHT_UUID, "Desk lamp", cloudGroup("Hall"));
        refresh(home);
        deviceCard(home, "Desk lamp");

        shadowOf((ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ShadowToast.reset();
        refresh(home);
        assertEquals(home.getString(R.string.network_error), ShadowToast.getTextOfLatestToast());
        assertNotNull(findCard(home.findViewById(R.id.elv_dashboard), "Desk lamp"));
    }

    /** After Settings' Change organisation to the other site, the dashboard lists only that site's groups. */
    @Test
    public void switchedSiteListsOnlyItsGroups() throws Exception {
        Activity home = AppHost.logInToDashboard("noa@yards", "Secret@123", "North Yard");
        cloudGroup("North lamps");
        long south = AppHost.cloud("organization", "[{\"organizationName\":\"South Yard\"}]").get(0).path("organizationId").asLong();
        AppHost.cloud("group", "[{\"groupName\":\"South lamps\",\"organizationId\":" + south + "}]");
        refresh(home);
        devices.runUntil(() -> groupNames(home).contains("lamps"), 15000);
        assertEquals("Default Group\nNorth lamps\n", groupNames(home));

        ((HomeActivity) home).onNavigationItemSelected(new RoboMenuItem(R.id.nav_settings));
        Activity settings = AppHost.open(AppHost.waitForStartedActivity(2000));
        settings.findViewById(R.id.tv_changeOrg).performClick();
        AppHost.idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.idle();
        shadowOf(home).receiveResult(new Intent(home, SettingsActivity.class), shadowOf(settings).getResultCode(), shadowOf(settings).getResultIntent());
        Activity orgs = AppHost.open(AppHost.waitForStartedActivity(2000));
        AppHost.settle();
        labelled(orgs.findViewById(R.id.recycler_view), "South Yard").performClick();
        AppHost.idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Activity southHome = AppHost.open(AppHost.waitForStartedActivity(15000));
        devices.runUntil(() -> groupNames(southHome).contains("lamps"), 15000);
        assertEquals("Default Group\nSouth lamps\n", groupNames(southHome));
    }

    /** The dashboard's Device status scans the site, twice; the light answers, the lamp on another network doesn't; each tab lists its one, and not another site's light; Floor lamp's row refresh leaves it unanswered. */
    @Test
    public void deviceStatusScanFromTheDashboardMenu() throws Exception {
        Activity home = AppHost.logInToDashboard("dot@dogwood", "Secret@123", "dogwood");
        JsonNode hall = cloudGroup("Hall");
        cloudLight(KnownDevices.LIGHT_UUID, "Desk lamp", hall);
        WiSeDeviceStandIn.Light silent = cloudLight(KnownDevices.LIGHT2_UUID, "Floor lamp", hall);
        silent.paired(silent.deviceId(), silent.networkId() + 1, silent.networkKey());
        refresh(home);
        deviceCard(home, "Desk lamp");
        deviceCard(home, "Floor lamp");

        MenuItem item = ((BaseActivity) home).getToolBar().getMenu().findItem(R.id.action_device_status);
        assertEquals("Device Status", item.getTitle().toString());
        for (int scan = 1; scan <= 2; scan++) {
            home.onOptionsItemSelected(item);
            Intent[] next = new Intent[1];
            assertTrue("scan " + scan, devices.runUntil(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, 20000));
            DeviceStatusScanResultActivity status = AppHost.open(next[0]);
            AppHost.idle();
            assertEquals(1, status.mPager.getCurrentItem());
            String responded = AppHost.texts(tab(status, 0)), notResponded = AppHost.texts(tab(status, 1));
            assertTrue(responded, responded.contains("Desk lamp") && !responded.contains("Floor lamp"));
            assertTrue(notResponded, notResponded.contains("Floor lamp") && !notResponded.contains("Desk lamp"));
            assertFalse(responded + notResponded, (responded + notResponded).contains("Shed lamp"));
            if (scan == 1) { // before the second scan, a light of another site (same network id) is in the local DB, as after opening that site
                WiSeDevice shed = new WiSeDeviceDbManager(home).getDeviceDataItem(KnownDevices.LIGHT2_UUID);
                shed.getMeshDevice().setDeviceUUID("shed-lamp");
                shed.getMeshDevice().setDeviceName("Shed lamp");
                shed.setSubOrgId(shed.getSubOrgId() + 1);
                new WiSeDeviceDbManager(home).addDevice(shed);
            } else { // Floor lamp's row refresh: for the app it is on this network, under a mesh id no light there plays
                ShadowToast.reset();
                tab(status, 1).findViewById(R.id.iv_refresh).performClick();
                assertTrue(devices.runUntil(() -> "Device status scan time out.".equals(ShadowToast.getTextOfLatestToast()), 30000));
                assertTrue(AppHost.texts(tab(status, 1)).contains("Floor lamp"));
                assertFalse(AppHost.texts(tab(status, 0)).contains("Floor lamp"));
            }
        }
    }

    /** A commissioned light on the dashboard is switched on and dimmed; the light and its card follow. */
    @Test
    public void lightSwitchedAndDimmedFromItsCard() throws Exception {
        Activity home = AppHost.logInToDashboard("eve@elm", "Secret@123", "elm");
        phoneAsBridge(home);
        JsonNode hall = cloudGroup("Hall");
        WiSeDeviceStandIn.Light light = cloudLight(KnownDevices.LIGHT_UUID, "Desk lamp", hall);
        refresh(home);

        View card = deviceCard(home, "Desk lamp");
        card.findViewById(R.id.btn_on).performClick();
        assertTrue(devices.runUntil(light::isOn, 10000));

        SeekBar dimmer = deviceCard(home, "Desk lamp").findViewById(R.id.sb_normalIntensity);
        dimmer.setProgress(40);
        shadowOf(dimmer).getOnSeekBarChangeListener().onStopTrackingTouch(dimmer);
        assertTrue(devices.runUntil(() -> light.intensity() == 40, 10000));
        ExpandableListView list = home.findViewById(R.id.elv_dashboard);
        assertTrue(devices.runUntil(() -> ((SeekBar) findCard(list, "Desk lamp").findViewById(R.id.sb_normalIntensity)).getProgress() == 40, 5000));
    }

    /** A scan result without a scan record (Android may report one) is passed over while the light is switched on. */
    @Test
    public void resultWithoutScanRecordLeavesTheLightSwitchedOn() throws Exception {
        Activity home = AppHost.logInToDashboard("yan@yew", "Secret@123", "yew");
        phoneAsBridge(home);
        WiSeDeviceStandIn.Light light = cloudLight(KnownDevices.LIGHT_UUID, "Desk lamp", cloudGroup("Hall"));
        refresh(home);

        deviceCard(home, "Desk lamp").findViewById(R.id.btn_on).performClick();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothLeScanner scanner = adapter.getBluetoothLeScanner();
        assertTrue(devices.runUntil(() -> !shadowOf(scanner).getScanCallbacks().isEmpty(), 10000));
        ScanResult bare = new ScanResult(adapter.getRemoteDevice("00:1B:35:00:00:7E"), null, -60, SystemClock.elapsedRealtimeNanos());
        for (ScanCallback callback : new ArrayList<>(shadowOf(scanner).getScanCallbacks())) {
            callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, bare);
        }
        assertTrue(devices.runUntil(light::isOn, 10000));
    }

    /** New layout: a light's card on the new dashboard's group page switches it on. */
    @Test
    public void lightSwitchedFromTheNewDashboard() throws Exception {
        Activity home = AppHost.logInToDashboard("nat@nutmeg", "Secret@123", "nutmeg");
        phoneAsBridge(home);
        WiSeDeviceStandIn.Light light = cloudLight(KnownDevices.LIGHT_UUID, "Desk lamp", cloudGroup("Hall"));
        refresh(home);
        home.onOptionsItemSelected(new RoboMenuItem(R.id.action_switch_layout));
        Activity listing = AppHost.open(AppHost.waitForStartedActivity(2000));
        View[] tab = new View[1];
        assertTrue(devices.runUntil(() -> (tab[0] = labelled(listing.findViewById(R.id.viewpagertab), "Hall")) != null, 10000));
        tab[0].performClick();

        View[] card = new View[1];
        assertTrue(devices.runUntil(() -> (card[0] = cardIn(listing.getWindow().getDecorView(), "Desk lamp")) != null, 10000));
        card[0].findViewById(R.id.btn_on).performClick();
        assertTrue(devices.runUntil(light::isOn, 10000));
    }

    /** New layout: the new dashboard, made anew as on turning the phone, opens again with its group's tab. */
    @Test
    public void newDashboardOpensAgainWhenMadeAnew() throws Exception {
        Activity home = AppHost.logInToDashboard("qin@quince", "Secret@123", "quince");
        cloudLight(KnownDevices.LIGHT_UUID, "Desk lamp", cloudGroup("Hall"));
        refresh(home);
        home.onOptionsItemSelected(new RoboMenuItem(R.id.action_switch_layout));
        org.robolectric.android.controller.ActivityController<DeviceListingActivity> listing =
                org.robolectric.Robolectric.buildActivity(DeviceListingActivity.class, AppHost.waitForStartedActivity(2000)).setup().visible();
        assertTrue(devices.runUntil(() -> AppHost.texts(listing.get().getWindow().getDecorView()).contains("Desk lamp"), 10000));

        listing.recreate();
        AppHost.idle();
        assertTrue(devices.runUntil(() -> AppHost.texts(listing.get().getWindow().getDecorView()).contains("Hall"), 10000));
    }

    /** New layout: with more sensor links in the cloud than one page (100), the new dashboard's fetch pages through them and ends. */
    @Test
    public void newDashboardFetchOfManySensorLinksEnds() throws Exception {
        Activity home = AppHost.logInToDashboard("wyn@whin", "Secret@123", "whin");
        StringBuilder links = new StringBuilder("[");
        for (int i = 1; i <= 101; i++) {
            links.append(i > 1 ? "," : "").append("{\"sensorId\":").append(i).append(",\"grpDvc\":1,\"grpDvcId\":").append(1000 + i).append("}");
        }
        AppHost.cloud("sensor/1", links.append("]").toString());
        home.onOptionsItemSelected(new RoboMenuItem(R.id.action_switch_layout));
        AppHost.open(AppHost.waitForStartedActivity(2000));
        ServerSyncDbManager syncTimes = new ServerSyncDbManager(RuntimeEnvironment.getApplication());
        assertTrue(devices.runUntil(() -> !"0".equals(syncTimes.getLastServerSyncTimeForAPICall(6)), 15000));

        // then no cloud call runs any more
        ThreadPoolExecutor calls = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        devices.runUntil(() -> false, 2000);
        long made = calls.getCompletedTaskCount();
        devices.runUntil(() -> false, 2000);
        assertEquals("cloud calls still made", made, calls.getCompletedTaskCount());
    }

    /** New layout: the new dashboard's sync keeps the beacon library's sync time, also when its next sync finds nothing changed. */
    @Test
    public void newDashboardKeepsTheLibrarySyncTime() throws Exception {
        Activity home = AppHost.logInToDashboard("xia@xylo", "Secret@123", "xylo");
        SwipeRefreshLayout swipe = home.findViewById(R.id.swipe_layout);
        assertTrue(devices.runUntil(() -> !swipe.isRefreshing(), 15000)); // the old dashboard's own sync has ended
        long site = new WiSeSharePreferences(RuntimeEnvironment.getApplication()).getLongPrefValue("sub_org");
        AppHost.cloud("library", "[{\"beaconName\":\"Dock\",\"beaconUuid\":\"E2C56DB5DFFB48D2B060D0F5A71096E0\","
                + "\"beaconMajor\":258,\"beaconMinor\":772,\"organizationId\":" + site + "}]");
        double stamp = AppHost.cloud("library/1?start=0").path("beaconDetails").get(0).path("timestamp").asDouble();
        home.onOptionsItemSelected(new RoboMenuItem(R.id.action_switch_layout));
        org.robolectric.android.controller.ActivityController<DeviceListingActivity> listing =
                org.robolectric.Robolectric.buildActivity(DeviceListingActivity.class, AppHost.waitForStartedActivity(2000)).setup().visible();
        ApiSyncTime times = ApiSyncTime.getInstance(RuntimeEnvironment.getApplication());
        assertTrue(devices.runUntil(() -> times.getLibraryBeaconSyncTime() == stamp, 15000));

        listing.recreate(); // syncs again, with nothing changed since
        assertFalse(devices.runUntil(() -> times.getLibraryBeaconSyncTime() != stamp, 5000));
    }

    /** Error path: a light that doesn't answer (not on this network) leaves the card with "Feedback not received.". */
    @Test
    public void silentLightReportsNoFeedback() throws Exception {
        Activity home = AppHost.logInToDashboard("ola@olive", "Secret@123", "olive");
        phoneAsBridge(home);
        WiSeDeviceStandIn.Light light = cloudLight(KnownDevices.LIGHT_UUID, "Desk lamp", cloudGroup("Hall"));
        light.paired(light.deviceId(), light.networkId() + 1, light.networkKey());
        refresh(home);

        deviceCard(home, "Desk lamp").findViewById(R.id.btn_on).performClick();
        assertTrue(devices.runUntil(() -> "Feedback not received.".equals(ShadowToast.getTextOfLatestToast()), 15000));
        assertFalse(light.isOn());
    }

    /** A colour picked on an RGB light's colour wheel reaches the light. */
    @Test
    public void lightColouredFromTheColourWheel() throws Exception {
        Activity home = AppHost.logInToDashboard("cal@cedar", "Secret@123", "cedar");
        phoneAsBridge(home);
        WiSeDeviceStandIn.Light light = cloudDevice(KnownDevices.LIGHT_UUID, "Strip", 1007, cloudGroup("Hall"));
        refresh(home);

        deviceCard(home, "Strip").findViewById(R.id.rl_child).performClick();
        pickRedOnColourWheel();
        assertTrue(devices.runUntil(() -> (light.colour()[0] & 0xFF) == 255 && light.colour()[1] == 0 && light.colour()[2] == 0, 10000));
        assertTrue(light.isOn());
    }

    /** Colour, location permission not granted: the colour dialog reports the failure and the colour is not sent. */
    @Test
    public void lightNotColouredWithoutLocationPermission() throws Exception {
        Activity home = AppHost.logInToDashboard("lou@linden", "Secret@123", "linden");
        phoneAsBridge(home);
        WiSeDeviceStandIn.Light light = cloudDevice(KnownDevices.LIGHT_UUID, "Strip", 1007, cloudGroup("Hall"));
        refresh(home);
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);

        deviceCard(home, "Strip").findViewById(R.id.rl_child).performClick();
        pickRedOnColourWheel();
        assertFalse(devices.runUntil(() -> (light.colour()[0] & 0xFF) == 255 && light.colour()[1] == 0 && light.colour()[2] == 0, 3000));
        assertEquals("Operation failed.", ShadowToast.getTextOfLatestToast());
    }

    /** A mixer's card opens its operation dialog; "speed 2" reaches the mixer. */
    @Test
    public void mixerSpeedSetFromItsDialog() throws Exception {
        Activity home = AppHost.logInToDashboard("max@maple", "Secret@123", "maple");
        phoneAsBridge(home);
        WiSeDeviceStandIn.Light mixer = cloudDevice(KnownDevices.LIGHT_UUID, "Blender", 9001, cloudGroup("Kitchen"));
        refresh(home);

        deviceCard(home, "Blender").findViewById(R.id.rl_child).performClick();
        AppHost.idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_speed2).performClick();
        // the command's last sub-command byte: 0x13 is speed 2
        assertTrue(devices.runUntil(() -> mixer.commands().stream().anyMatch(c -> (c[7] & 0xFF) == 0x13), 10000));
        // the cloud records the operation performed: speed 2 (the button's tag, 50)
        assertTrue(devices.runUntil(() -> cloudGet("message/2").findValuesAsText("opid").contains("50"), 10000));
    }

    /** The group's on button on the dashboard reaches every light of the group. */
    @Test
    public void groupSwitchedOnReachesEveryLight() throws Exception {
        Activity home = AppHost.logInToDashboard("gus@gum", "Secret@123", "gum");
        phoneAsBridge(home);
        JsonNode hall = cloudGroup("Hall");
        int hallMeshId = hall.path("groupMeshId").asInt();
        WiSeDeviceStandIn.Light one = cloudLight(KnownDevices.LIGHT_UUID, "Desk lamp", hall);
        WiSeDeviceStandIn.Light two = cloudLight(KnownDevices.LIGHT2_UUID, "Floor lamp", hall);
        one.groups().add(hallMeshId);
        two.groups().add(hallMeshId);
        refresh(home);
        deviceCard(home, "Floor lamp");

        groupRow(home, "Hall").findViewById(R.id.btn_on).performClick();
        assertTrue(devices.runUntil(() -> one.isOn() && two.isOn(), 10000));
    }

    /** New layout: the group's on switch on the new dashboard's group grid reaches both lights. */
    @Test
    public void groupSwitchedOnFromTheNewDashboard() throws Exception {
        Activity home = AppHost.logInToDashboard("una@upas", "Secret@123", "upas");
        phoneAsBridge(home);
        JsonNode hall = cloudGroup("Hall");
        WiSeDeviceStandIn.Light one = cloudLight(KnownDevices.LIGHT_UUID, "Desk lamp", hall);
        WiSeDeviceStandIn.Light two = cloudLight(KnownDevices.LIGHT2_UUID, "Floor lamp", hall);
        one.groups().add(hall.path("groupMeshId").asInt());
        two.groups().add(hall.path("groupMeshId").asInt());
        refresh(home);

        Activity tiles = AppHost.open(new Intent(home, NewDashBoardActivity.class));
        ((GridView) tiles.findViewById(R.id.list)).performItemClick(null, 0, 0);
        Intent next = AppHost.waitForStartedActivity(2000);
        assertEquals(GroupListingActivity.class.getName(), next.getComponent().getClassName());
        Activity groups = AppHost.open(next);
        View[] label = new View[1];
        assertTrue(devices.runUntil(() -> (label[0] = labelled(groups.findViewById(R.id.rv_groupViews), "Hall")) != null, 10000));
        View card = label[0];
        while (card.findViewById(R.id.tv_on) == null) card = (View) card.getParent();
        card.findViewById(R.id.tv_on).performClick();
        assertTrue(devices.runUntil(() -> one.isOn() && two.isOn(), 10000));
        // and the operation is reported to the cloud as this group's
        long hallId = hall.path("groupId").asLong();
        assertTrue(devices.runUntil(() -> {
            for (JsonNode group : cloudGet("group/1?start=0").path("groupDetails")) {
                if (group.path("groupId").asLong() == hallId) return group.path("groupStatus").asInt() == 1;
            }
            return false;
        }, 10000));
    }

    /** An RGB group's control panel opens the group colour wheel; the colour picked reaches its light. */
    @Test
    public void groupColouredFromTheColourWheel() throws Exception {
        Activity home = AppHost.logInToDashboard("ria@rue", "Secret@123", "rue");
        phoneAsBridge(home);
        JsonNode hall = cloudGroup("Hall");
        WiSeDeviceStandIn.Light strip = cloudDevice(KnownDevices.LIGHT_UUID, "Strip", 1007, hall);
        strip.groups().add(hall.path("groupMeshId").asInt());
        refresh(home);
        deviceCard(home, "Strip");

        groupRow(home, "Hall").findViewById(R.id.btn_contolPanel).performClick();
        pickRedOnColourWheel();
        assertTrue(devices.runUntil(() -> (strip.colour()[0] & 0xFF) == 255 && strip.colour()[1] == 0 && strip.colour()[2] == 0, 10000));
    }

    /** With the phone not acting as bridge (no BLE link), the card's operation goes to the cloud. */
    @Test
    public void operationOutOfRangeGoesToTheCloud() throws Exception {
        Activity home = AppHost.logInToDashboard("rex@rowan", "Secret@123", "rowan");
        WiSeDeviceStandIn.Light light = cloudLight(KnownDevices.LIGHT_UUID, "Desk lamp", cloudGroup("Hall"));
        refresh(home);

        deviceCard(home, "Desk lamp").findViewById(R.id.btn_on).performClick();
        AppHost.settle();
        JsonNode queued = AppHost.cloud("message/1?start=0").path("messageDetails");
        assertEquals(1, queued.size());
        assertEquals(light.deviceId(), queued.get(0).path("grpDvcMeshId").asInt());
        assertFalse(light.isOn());

        // the group's slider: the cloud gets the level with the group's operation
        SeekBar dim = groupRow(home, "Hall").findViewById(R.id.sb_normalIntensity);
        dim.setProgress(55);
        shadowOf(dim).getOnSeekBarChangeListener().onStopTrackingTouch(dim);
        AppHost.settle();
        JsonNode group = AppHost.cloud("message/1?start=0").path("messageDetails").get(1);
        assertEquals(0, group.path("grpDvc").asInt());
        assertEquals(55, group.path("intensity").asInt());
    }

    /** Out of range, a T5 light's slider raised from off sends the level to the cloud and marks the light on. */
    @Test
    public void sliderRaisedOutOfRangeMarksTheLightOn() throws Exception {
        Activity home = AppHost.logInToDashboard("vic@vetch", "Secret@123", "vetch");
        cloudLight(KnownDevices.LIGHT_UUID, "Desk lamp", cloudGroup("Hall"));
        refresh(home);
        ExpandableListView list = home.findViewById(R.id.elv_dashboard);
        View card = deviceCard(home, "Desk lamp");
        long at = list.getExpandableListPosition(list.getPositionForView(card));
        WiSeDevice lamp = (WiSeDevice) list.getExpandableListAdapter().getChild(
                ExpandableListView.getPackedPositionGroup(at), ExpandableListView.getPackedPositionChild(at));

        SeekBar dim = card.findViewById(R.id.sb_normalIntensity);
        dim.setProgress(55);
        shadowOf(dim).getOnSeekBarChangeListener().onStopTrackingTouch(dim);
        AppHost.settle();
        assertEquals(55, AppHost.cloud("message/1?start=0").path("messageDetails").get(0).path("intensity").asInt());
        assertEquals(1, lamp.getMeshDevice().getStatus());
    }

    /** A shutter's card opens its operation dialog; "up" reaches the shutter and is reported to the cloud. */
    @Test
    public void shutterMovedUpFromItsDialog() throws Exception {
        Activity home = AppHost.logInToDashboard("sam@sorb", "Secret@123", "sorb");
        phoneAsBridge(home);
        cloudDevice(KnownDevices.LIGHT2_UUID, "Blind", 4001, cloudGroup("Hall"));
        refresh(home);

        deviceCard(home, "Blind").findViewById(R.id.rl_child).performClick();
        AppHost.idle();
        ShadowToast.reset();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_up).performClick();
        assertTrue(devices.runUntil(() -> cloudDeviceField("Blind", "deviceSequenceNumber") > 0, 10000));
        assertNull(ShadowToast.getLatestToast());
    }

    /**
     * Rotation while a shutter group's dialog shows, and then a shutter's: the dashboard is made
     * again from its saved state, with the dialog closed.
     */
    @Test
    public void shutterDialogsCloseWhenTheDashboardIsRecreated() throws Exception {
        Activity home = AppHost.logInToDashboard("rob@rata", "Secret@123", "rata");
        phoneAsBridge(home);
        cloudDevice(KnownDevices.LIGHT2_UUID, "Blind", 4001, cloudGroup("Hall"));
        refresh(home);

        deviceCard(home, "Blind");
        groupRow(home, "Hall").findViewById(R.id.btn_contolPanel).performClick();
        AppHost.idle();
        Activity again = recreated(home);
        assertNull(again.getFragmentManager().findFragmentByTag("Dialog"));

        deviceCard(again, "Blind").findViewById(R.id.rl_child).performClick();
        AppHost.idle();
        assertNull(recreated(again).getFragmentManager().findFragmentByTag("Dialog"));
    }

    /** Lock: a shutter unlocked from its dialog stays unlocked in the local DB after a dashboard refresh. */
    @Test
    public void shutterUnlockedStaysUnlockedAfterRefresh() throws Exception {
        Activity home = AppHost.logInToDashboard("una@umber", "Secret@123", "umber");
        phoneAsBridge(home);
        cloudDevice(KnownDevices.LIGHT2_UUID, "Blind", 4001, cloudGroup("Hall"));
        refresh(home);

        deviceCard(home, "Blind").findViewById(R.id.rl_child).performClick();
        AppHost.idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.findViewById(R.id.btn_lock).isSelected()); // locked
        dialog.findViewById(R.id.btn_lock).performClick();
        assertTrue(devices.runUntil(() -> cloudDeviceField("Blind", "deviceStatus") == 1, 10000));
        dialog.findViewById(R.id.btn_close).performClick();
        devices.runUntil(() -> MyStateHandler.checkCurrentState() == 0, 10000); // the operation's status scan ended
        refresh(home);

        assertEquals(1, new WiSeDeviceDbManager(home).getDeviceDataItem(KnownDevices.LIGHT2_UUID).getMeshDevice().getStatus()); // 0 is locked
    }

    /** Lock: "up" on a locked shutter group, never toggled from its dialog, leaves the group locked. */
    @Test
    public void shutterGroupStaysLockedAfterUp() throws Exception {
        Activity home = AppHost.logInToDashboard("gia@gorse", "Secret@123", "gorse");
        phoneAsBridge(home);
        JsonNode hall = cloudGroup("Hall");
        WiSeDeviceStandIn.Light blind = cloudDevice(KnownDevices.LIGHT2_UUID, "Blind", 4001, hall);
        blind.groups().add(hall.path("groupMeshId").asInt());
        refresh(home);

        deviceCard(home, "Blind");
        groupRow(home, "Hall").findViewById(R.id.btn_contolPanel).performClick();
        AppHost.idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.findViewById(R.id.btn_lock).isSelected()); // locked
        dialog.findViewById(R.id.btn_up).performClick();
        assertTrue(devices.runUntil(() -> !blind.commands().isEmpty() && dialog.findViewById(R.id.btn_up).isEnabled(), 10000));
        assertTrue(dialog.findViewById(R.id.btn_lock).isSelected());
    }

    /** Remote: a remote is linked to channel 1 of a shutter from the shutter's menu. */
    @Test
    public void remoteLinkedToShutterChannel() throws Exception {
        Activity home = AppHost.logInToDashboard("tia@teak", "Secret@123", "teak");
        phoneAsBridge(home);
        JsonNode hall = cloudGroup("Hall");
        cloudDevice(KnownDevices.LIGHT2_UUID, "Blind", 4001, hall);
        cloudDevice(KnownDevices.LIGHT_UUID, "Wall remote", 5001, hall);
        refresh(home);

        longPressMenu(home, "Blind", home.getString(R.string.remote_options));
        Intent next = AppHost.waitForStartedActivity(2000);
        assertEquals(ShutterRemoteSelectionActivity.class.getName(), next.getComponent().getClassName());
        Activity remotes = AppHost.open(next);
        ListView remoteList = remotes.findViewById(R.id.lv_remoteList);
        remoteList.performItemClick(null, 0, 0);
        next = AppHost.waitForStartedActivity(2000);
        assertEquals(ShutterChannelSelectionActivity.class.getName(), next.getComponent().getClassName());
        Activity channels = AppHost.open(next);
        channels.findViewById(R.id.btn_1).performClick();
        channels.findViewById(R.id.btn_link).performClick();
        assertTrue(devices.runUntil(() -> cloudGet("sensor/1?start=0").path("sensorAssociationCount").asInt() == 1, 10000));
        JsonNode link = cloudGet("sensor/1?start=0").path("sensorAssociationDetails").get(0);
        assertEquals(1, link.path("channel").asInt());
        assertEquals(cloudDeviceField("Wall remote", "deviceId"), link.path("sensorId").asInt());
        assertEquals(cloudDeviceField("Blind", "deviceId"), link.path("grpDvcId").asInt());
    }

    /** LDR limit: "Set LDR shutter max" from an LDR shutter's menu is taken by the shutter. */
    @Test
    public void ldrShutterMaxSetFromItsMenu() throws Exception {
        Activity home = AppHost.logInToDashboard("lee@larch", "Secret@123", "larch");
        phoneAsBridge(home);
        cloudDevice(KnownDevices.LIGHT2_UUID, "Sun blind", 2014, cloudGroup("Hall"));
        refresh(home);

        longPressMenu(home, "Sun blind", home.getString(R.string.set_ldr_shutter_max));
        assertTrue(devices.runUntil(() -> home.getString(R.string.msg_changedMaxIntensity).equals(ShadowToast.getTextOfLatestToast()), 10000));
    }

    /** Wind limit: "Set max wind speed" from a wind sensor's menu sends the slider's limit and is taken by the sensor. */
    @Test
    public void windSpeedMaxSetFromItsMenu() throws Exception {
        Activity home = AppHost.logInToDashboard("wes@wattle", "Secret@123", "wattle");
        phoneAsBridge(home);
        WiSeDeviceStandIn.Light sensor = cloudDevice(KnownDevices.LIGHT2_UUID, "Roof wind", 2016, cloudGroup("Hall"));
        refresh(home);

        android.app.AlertDialog prompt = windSpeedPromptAt50(home);
        assertEquals(home.getString(R.string.set_maxWindSpeed), shadowOf(prompt).getTitle().toString());
        prompt.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(devices.runUntil(() -> home.getString(R.string.msg_windSpeedChanged).equals(ShadowToast.getTextOfLatestToast()), 10000));
        byte[] sent = sensor.commands().get(sensor.commands().size() - 1);
        assertEquals(360000 / 50, ((sent[3] & 0xFF) << 24) | ((sent[4] & 0xFF) << 16) | ((sent[5] & 0xFF) << 8) | (sent[6] & 0xFF));
    }

    /** Wind limit, error path: when the phone can't start advertising, the change is reported failed. */
    @Test
    @Config(shadows = DeviceJobsTest.RefusingAdvertiser.class)
    public void windSpeedMaxReportedFailedWhenAdvertisingCannotStart() throws Exception {
        Activity home = AppHost.logInToDashboard("jo@juniper", "Secret@123", "juniper");
        phoneAsBridge(home);
        cloudDevice(KnownDevices.LIGHT2_UUID, "Roof wind", 2016, cloudGroup("Hall"));
        refresh(home);

        android.app.AlertDialog prompt = windSpeedPromptAt50(home);
        DeviceJobsTest.RefusingAdvertiser.refusing = true;
        try {
            prompt.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
            assertTrue(devices.runUntil(() -> home.getString(R.string.msg_windSpeedChangeFailed).equals(ShadowToast.getTextOfLatestToast()), 10000));
        } finally {
            DeviceJobsTest.RefusingAdvertiser.refusing = false;
        }
    }

    /** The drawer's Notifications lists the stored notifications, and clearing empties the list. */
    @Test
    public void notificationListShowsAndClears() throws Exception {
        HomeActivity home = (HomeActivity) AppHost.logInToDashboard("nia@nyssa", "Secret@123", "nyssa");
        WiSeCloudMessagesModel message = new WiSeCloudMessagesModel();
        message.setMessageId(7);
        message.setMessageType(2);
        message.setMessage("Hall switched on by another phone");
        message.setFormattedTime("2026-12-15 10:00:00");
        new NotificationDbManager(home).addAllNotifications(message);

        home.onNavigationItemSelected(new RoboMenuItem(R.id.nav_notifications));
        Intent next = AppHost.waitForStartedActivity(2000);
        assertEquals(NotificationActivity.class.getName(), next.getComponent().getClassName());
        NotificationActivity list = AppHost.open(next);
        assertTrue(AppHost.texts(list.lv_notifications).contains("Hall switched on by another phone"));

        list.onOptionsItemSelected(new RoboMenuItem(R.id.clear_notification));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.idle();
        assertEquals(0, list.lv_notifications.getAdapter().getCount());
        assertEquals(View.VISIBLE, list.findViewById(R.id.tv_emptyNotification).getVisibility());
    }

    // ------------------------------------------------------------------ helpers

    /** The row of the named group in the old dashboard's list. */
    private static View groupRow(Activity home, String name) {
        ExpandableListView list = home.findViewById(R.id.elv_dashboard);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView label = list.getChildAt(i).findViewById(R.id.tv_groupName);
            if (label != null && name.equals(label.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError(name + " not listed:\n" + AppHost.texts(list));
    }

    /** The activity as the system makes it again after a rotation, from its saved state: the new instance. */
    private static Activity recreated(Activity activity) {
        activity.recreate();
        AppHost.idle();
        return ((ActivityController<?>) ReflectionHelpers.getField(shadowOf(activity), "controller")).get();
    }

    /** The group names the old dashboard's list shows, one a line. */
    private static String groupNames(Activity home) {
        ExpandableListView list = home.findViewById(R.id.elv_dashboard);
        findCard(list, "");
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView label = list.getChildAt(i).findViewById(R.id.tv_groupName);
            if (label != null) names.append(label.getText()).append('\n');
        }
        return names.toString();
    }

    /** The page of the status result's tab (0 responded, 1 not responded). */
    private static View tab(DeviceStatusScanResultActivity status, int position) {
        return status.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + position).getView();
    }

    /** The visible TextView under root that shows the text; null if none. */
    private static View labelled(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) return null;
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = labelled(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The card (with its on button) that shows the named device, anywhere under root; null if none. */
    private static View cardIn(View root, String name) {
        if (root.getId() == R.id.tv_deviceName && name.equals(((TextView) root).getText().toString())) {
            View card = root;
            while (card.findViewById(R.id.btn_on) == null && card.getParent() instanceof View) {
                card = (View) card.getParent();
            }
            return card;
        }
        if (root instanceof ViewGroup && root.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = cardIn(((ViewGroup) root).getChildAt(i), name);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Long press on a device card of the old dashboard, and the named item of the menu it shows. */
    /** Opens "Set max wind speed" from the "Roof wind" sensor's menu and moves its slider to 50. */
    private android.app.AlertDialog windSpeedPromptAt50(Activity home) throws InterruptedException {
        longPressMenu(home, "Roof wind", home.getString(R.string.set_maxWindSpeed));
        AppHost.idle();
        android.app.AlertDialog prompt = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        SeekBar max = prompt.findViewById(R.id.sb_wind_max);
        max.setProgress(50);
        shadowOf(max).getOnSeekBarChangeListener().onStopTrackingTouch(max);
        return prompt;
    }

    private void longPressMenu(Activity home, String device, String item) throws InterruptedException {
        ((ExpandableListView) home.findViewById(R.id.elv_dashboard)).showContextMenuForChild(deviceCard(home, device));
        AppHost.idle();
        ListView menu = ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (item.equals(String.valueOf(menu.getAdapter().getItem(i)))) {
                menu.performItemClick(null, i, 0);
                return;
            }
        }
        throw new AssertionError(item + " not in the menu of " + device);
    }

    /** Settings → "phone as bridge" on: the phone operates the lights over BLE itself. */
    private static void phoneAsBridge(Activity dashboard) throws Exception {
        ((HomeActivity) dashboard).onNavigationItemSelected(new RoboMenuItem(R.id.nav_settings));
        Intent next = AppHost.waitForStartedActivity(2000);
        assertEquals(SettingsActivity.class.getName(), next.getComponent().getClassName());
        Activity settings = AppHost.open(next);
        settings.findViewById(R.id.cb_bridgeOnOff).performClick();
        AppHost.idle();
        if (ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()) {
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        }
        AppHost.settle();
        assertEquals(1, new WiSeSharePreferences(settings).getIntegerPrefValue("bridge_info"));
        settings.finish();
    }

    /** On the colour wheel of the dialog just opened, a touch on its rim at 3 o'clock: pure red. */
    private static void pickRedOnColourWheel() {
        AppHost.idle();
        View wheel = ShadowDialog.getLatestDialog().findViewById(R.id.colorPicker);
        wheel.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        wheel.layout(0, 0, 300, 300);
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 300, 150, 0));
    }

    /** Pull to refresh on the old dashboard, until its cloud fetch has settled. */
    private static void refresh(Activity home) throws Exception {
        SwipeRefreshLayout swipe = home.findViewById(R.id.swipe_layout);
        SwipeRefreshLayout.OnRefreshListener listener = ReflectionHelpers.getField(swipe, "mListener");
        listener.onRefresh();
        AppHost.settle();
    }

    /** The card (child row) of the named device in the old dashboard's expanded list, once it is listed. */
    private View deviceCard(Activity home, String name) throws InterruptedException {
        ExpandableListView list = home.findViewById(R.id.elv_dashboard);
        View[] card = new View[1];
        devices.runUntil(() -> (card[0] = findCard(list, name)) != null, 10000);
        assertNotNull(name + " not listed:\n" + AppHost.texts(list), card[0]);
        return card[0];
    }

    private static View findCard(ExpandableListView list, String name) {
        for (int g = 0; g < list.getExpandableListAdapter().getGroupCount(); g++) {
            list.expandGroup(g);
        }
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView label = list.getChildAt(i).findViewById(R.id.tv_deviceName);
            if (label != null && name.equals(label.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** A group made in the cloud replacement for the logged-in organisation (groupId, groupMeshId, ...). */
    private static JsonNode cloudGroup(String name) throws Exception {
        long org = new WiSeSharePreferences(RuntimeEnvironment.getApplication()).getLongPrefValue("sub_org");
        return AppHost.cloud("group", "[{\"groupName\":\"" + name + "\",\"organizationId\":" + org + "}]").get(0);
    }

    /**
     * A light commissioned before the test: stored in the cloud replacement in the group (as the
     * commissioning flow's device-add call does) and paired on the device stand-in with the mesh
     * id and network id the cloud gave it and the account's network key.
     */
    private WiSeDeviceStandIn.Light cloudLight(String uuid, String name, JsonNode group) throws Exception {
        return cloudDevice(uuid, name, 1005, group);
    }

    /** As cloudLight, for a device of the given type (the stand-in answers as that device). */
    private WiSeDeviceStandIn.Light cloudDevice(String uuid, String name, int type, JsonNode group) throws Exception {
        WiSeSharePreferences pref = new WiSeSharePreferences(RuntimeEnvironment.getApplication());
        JsonNode device = AppHost.cloud("wide", "[{\"deviceName\":\"" + name + "\",\"deviceUuid\":\"" + uuid
                + "\",\"deviceType\":" + type + ",\"groupId\":" + group.path("groupId").asLong() + ",\"organizationId\":"
                + pref.getLongPrefValue("sub_org") + ",\"feedback\":1}]").get(0);
        return devices.light(uuid).paired(device.path("deviceMeshId").asInt(), device.path("networkId").asInt(),
                Base64.getDecoder().decode(pref.getStringPrefValue("network_key")));
    }

    /** A GET on the cloud replacement, for polling. */
    private static JsonNode cloudGet(String path) {
        try {
            return AppHost.cloud(path);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** A number the cloud replacement holds for the named device (0 when absent, e.g. no sequence number before any reported operation). */
    private static int cloudDeviceField(String name, String field) {
        for (JsonNode device : cloudGet("wide/1?orgs=0&zones=0&start=0").path("deviceDetails")) {
            if (name.equals(device.path("deviceName").asText())) return device.path(field).asInt();
        }
        return 0;
    }
}
