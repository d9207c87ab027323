package com.evrabex.platform.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.evrabex.offline.dao.pirTimerSchedule.DAOOfflineSchedule;
import com.evrabex.platform.AddPopUpActivity;
import com.evrabex.platform.AppHost;
import com.evrabex.platform.R;
import com.evrabex.platform.databaseManagement.ScheduleDAO;
import com.evrabex.platform.scheduleOperation.ScheduleDTO;
import com.evrabex.platform.scheduleOperation.ScheduleDbManager;
import com.evrabex.platform.dashboardManagement.HomeActivity;
import com.evrabex.platform.deviceManagement.WiSeDevice;
import com.evrabex.platform.deviceManagement.db.WiSeDeviceDbManager;
import com.evrabex.platform.deviceManagement.sensorManagement.scan.SensorScanActivity;
import com.evrabex.platform.groupManagement.AddGroupActivity;
import com.evrabex.platform.groupManagement.ListGroupForMultipleLinkActivity;
import com.evrabex.platform.notification.PushNotificationIntentService2;
import com.evrabex.platform.schedulePIRTimer.ScheduleOperationDbManagement;
import com.evrabex.platform.schedulePIRTimer.ScheduleOperationModel;
import com.evrabex.platform.utility.ApiSyncTime;
import com.evrabex.platform.utility.StaticValues;
import com.evrabex.platform.utility.WiSeSharePreferences;
import com.evrabex.wiseconnect.utility.AesUtility;
import com.fasterxml.jackson.databind.JsonNode;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.UUID;

import stubs.ble.WiSeDeviceStandIn;
import stubs.cloud.KnownDevices;

/** Groups, sensors and schedules, from the app's start against the cloud and device stand-ins. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {WiSeDeviceStandIn.Advertiser.class, DeviceJobsTest.Spinner.class})
// by name, so that the sensor scan runs last: a test after it found that sensor already in its
// fresh local DB (left by some task of the scan test), and the commissioning scan hid it
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GroupSensorScheduleJobsTest {

    private static final UUID SCHEDULE_CHARACTERISTIC = UUID.fromString("b8b8b8b8-b8b8-b8b8-b8b8-b8b8b8b8b8b8");

    private static int accounts;

    private WiSeDeviceStandIn devices;

    @Before
    public void setUp() {
        devices = WiSeDeviceStandIn.install(RuntimeEnvironment.getApplication());
    }

    /**
     * The dashboard's add button, "add group", a name, save; then one light is moved into it
     * on its edit screen and another linked to it on its group-link screen: the group is in the
     * cloud, both lights hold it, and the app and the cloud hold both in it.
     */
    @Test
    public void createGroupOfTwoLights() throws Exception {
        Activity home = logIn();
        String first = DeviceJobsTest.commissionLight(home, KnownDevices.LIGHT_UUID);
        addGroup(home, "Hall");
        JsonNode hall = cloudGroup("Hall");
        assertNotNull(hall);

        // the first light is moved into the group from Default Group on its edit screen (a menu
        // item offered when the phone acts as bridge)
        new WiSeSharePreferences(home).setIntegerPrefValue("bridge_info", 1);
        moveToGroup(home, 0, first, "Hall");
        DeviceJobsTest.commissionLight(home, KnownDevices.LIGHT2_UUID);
        linkToGroup(home, KnownDevices.LIGHT2_UUID, "Hall");
        for (String uuid : new String[]{KnownDevices.LIGHT_UUID, KnownDevices.LIGHT2_UUID}) {
            assertTrue(devices.light(uuid).groups().contains(hall.path("groupMeshId").asInt()));
        }
        AppHost.settle();
        assertEquals(2, new WiSeDeviceDbManager(home).getDeviceArrayList(hall.path("groupId").asLong()).size());
        JsonNode cloudDevices = AppHost.cloud("wide/1").path("deviceDetails");
        assertEquals(2, cloudDevices.size());
        for (JsonNode device : cloudDevices) {
            List<String> links = device.path("groupAssociationDetails").findValuesAsText("groupId");
            assertTrue(links.contains(hall.path("groupId").asText()));
            // moved: Hall alone (Default Group de-linked, Hall linked once)
            if (KnownDevices.LIGHT_UUID.equalsIgnoreCase(device.path("deviceUuid").asText())) assertEquals(1, links.size());
        }

        // moved again, Hall -> Cellar: the cloud holds the light linked to Cellar alone
        addGroup(home, "Cellar");
        moveToGroup(home, 1, first, "Cellar"); // from Hall, the dashboard's second group
        AppHost.settle();
        for (JsonNode device : AppHost.cloud("wide/1").path("deviceDetails")) {
            if (!KnownDevices.LIGHT_UUID.equalsIgnoreCase(device.path("deviceUuid").asText())) continue;
            assertEquals(List.of(cloudGroup("Cellar").path("groupId").asText()), device.path("groupAssociationDetails").findValuesAsText("groupId"));
        }
    }

    /** Moves the device, as listed under the dashboard's group at that position, into the group on its edit screen (Device menu -> Edit). */
    private void moveToGroup(Activity home, int from, String device, String group) throws Exception {
        Activity edit = AppHost.open(deviceMenu(home, from, device, R.string.edit));
        android.widget.Spinner groups = edit.findViewById(R.id.spinner2);
        for (int i = 0; i < groups.getCount(); i++) if (group.equals(groups.getItemAtPosition(i))) groups.setSelection(i, false);
        AppHost.idle();
        shadowOf(edit).clickMenuItem(R.id.saveEditDevice);
        assertTrue(devices.runUntil(edit::isFinishing, 10000));
    }

    /** The group list's add popup: its "add group" row opens AddGroupActivity (it is offered when the phone acts as bridge). */
    @Test
    public void addPopUpGroupRowOpensAddGroup() throws Exception {
        new WiSeSharePreferences(RuntimeEnvironment.getApplication()).setIntegerPrefValue("bridge_info", 1);
        Activity popUp = AppHost.open(new Intent(RuntimeEnvironment.getApplication(), AddPopUpActivity.class));
        popUp.findViewById(R.id.ll_add_group).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AddGroupActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(popUp.isFinishing());
    }

    /** The group's menu on the dashboard: rename it, read its info, delete it (cloud and list). */
    @Test
    public void editInspectAndDeleteGroup() throws Exception {
        Activity home = logIn();
        // the user's "phone as bridge" setting (SettingsActivity.bridgeOnOff), which offers group delete
        new WiSeSharePreferences(home).setIntegerPrefValue("bridge_info", 1);
        addGroup(home, "Hall");

        Activity edit = AppHost.open(groupMenu(home, "Hall", "Edit"));
        EditText name = edit.findViewById(R.id.editTextGpname);
        name.setText("Lobby");
        edit.onOptionsItemSelected(new RoboMenuItem(R.id.saveEditGroup));
        AppHost.settle();
        assertNotNull(cloudGroup("Lobby"));

        Activity info = AppHost.open(groupMenu(home, "Lobby", "Group Info"));
        assertEquals(" Lobby", ((TextView) info.findViewById(R.id.tv_grp_name)).getText().toString());

        assertNull(groupMenu(home, "Lobby", "Delete"));
        pressPositive();
        AppHost.settle();
        assertNull(cloudGroup("Lobby"));
    }

    /**
     * A new icon picked with the network off, "Not now" to working offline, then saved
     * again once the network is back: the cloud holds the new icon.
     */
    @Test
    public void groupIconSavedAgainAfterOfflineNotNow() throws Exception {
        Activity home = logIn();
        new WiSeSharePreferences(home).setIntegerPrefValue("bridge_info", 1);
        addGroup(home, "Hall");
        Activity edit = AppHost.open(groupMenu(home, "Hall", "Edit"));
        ConnectivityManager connectivity = (ConnectivityManager) edit.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);

        GridView icons = edit.findViewById(R.id.grid_icons);
        icons.getChildAt(2).findViewById(R.id.rl_group).performClick();
        edit.onOptionsItemSelected(new RoboMenuItem(R.id.saveEditGroup));
        AppHost.idle();
        pressNegative(); // "Not now": no offline edit

        shadowOf(connectivity).setActiveNetworkInfo(network);
        edit.onOptionsItemSelected(new RoboMenuItem(R.id.saveEditGroup));
        AppHost.settle();
        assertEquals(StaticValues.GROUP_ICONS_ID[2], cloudGroup("Hall").path("iconId").asInt());
    }

    /** Links the device to the group on its group-link screen (MenuController's ITEM_BEACON_SETTINGS intent: no menu offers that item). */
    private void linkToGroup(Activity home, String uuid, String group) throws Exception {
        WiSeDevice device = new WiSeDeviceDbManager(home).getDeviceDataItem(uuid);
        Intent link = new Intent(home, ListGroupForMultipleLinkActivity.class)
                .putExtra("deviceLongId", device.getDeviceLongId())
                .putExtra("groupShortId", 0);
        Activity screen = AppHost.open(link);
        RecyclerView groups = screen.findViewById(R.id.recycler_view);
        groups.findViewHolderForAdapterPosition(position(groups, group)).itemView.findViewById(R.id.ll_main).performClick();
        AppHost.idle();
        shadowOf(screen).clickMenuItem(R.id.menu_link_group);
        assertTrue(devices.runUntil(screen::isFinishing, 10000));
    }

    /** The adapter position of the row showing this text. */
    private static int position(RecyclerView list, String text) {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(i);
            if (row != null && AppHost.texts(row.itemView).contains(text)) return i;
        }
        throw new AssertionError(text + " not listed");
    }

    /** The PIR timer's "PIR Timer Options": PIR-only mode set on the sensor, stored locally and in the cloud. */
    @Test
    public void pirTimerModeChange() throws Exception {
        Activity home = logIn();
        String name = commissionPirTimer(home);
        new WiSeSharePreferences(home).setIntegerPrefValue("bridge_info", 1);
        Activity options = AppHost.open(deviceMenu(home, name, R.string.menu_pirTimerOptions));
        options.findViewById(R.id.rb_pir).performClick();
        AppHost.idle();
        shadowOf(options).clickMenuItem(R.id.changeMode);
        assertTrue(devices.runUntil(options::isFinishing, 10000));
        AppHost.settle();
        assertEquals(options.getString(R.string.msg_pirTimerModeChangeSuccess), ShadowToast.getTextOfLatestToast());
        byte[] sent = scheduleWrites(KnownDevices.PIR_TIMER_UUID).get(0);
        assertEquals(32, sent[2]); // mode change
        assertEquals(1, sent[4]); // PIR
        assertEquals(1, AppHost.cloud("wide/1").path("deviceDetails").get(0).path("deviceStatus").asInt()); // mode 1: PIR
        Activity again = AppHost.open(deviceMenu(home, name, R.string.menu_pirTimerOptions));
        assertEquals("PIR", ((TextView) again.findViewById(R.id.tv_current_mode)).getText().toString());
    }

    /** The multi-sensor's "Multi Sensor Options": LDR mode set on the sensor, kept locally and reported to the cloud. */
    @Test
    public void multiSensorOptionSetOnSensor() throws Exception {
        Activity home = logIn();
        devices.addLight(KnownDevices.MULTI_SENSOR_UUID, KnownDevices.MULTI_SENSOR_PAIRING_KEY_HEX);
        String name = DeviceJobsTest.commissionLight(home, KnownDevices.MULTI_SENSOR_UUID);
        new WiSeSharePreferences(home).setIntegerPrefValue("bridge_info", 1);
        Activity options = AppHost.open(deviceMenu(home, name, R.string.multi_sensor_options));
        options.findViewById(R.id.rb_sensor_ldr).performClick();
        AppHost.idle();
        pressPositive(); // the reconfigure warning
        WiSeDeviceDbManager db = new WiSeDeviceDbManager(home);
        String sensorId = db.getDeviceDataItem(KnownDevices.MULTI_SENSOR_UUID).getDeviceLongId() + "";
        // kept once the sensor answered (the screen's label waits for the answer to its own cloud
        // call, which finds nothing to send when the status queue's timer sent the operation first)
        assertTrue(devices.runUntil(() -> db.getMultiSensorCurrentMode(sensorId) == 31, 10000));
        byte[] sent = devices.light(KnownDevices.MULTI_SENSOR_UUID).commands().get(0);
        assertEquals(21, sent[0]); // auxiliary command
        assertEquals(2, sent[7]); // LDR
        JsonNode[] reported = new JsonNode[1];
        assertTrue(devices.runUntil(() -> {
            try {
                return (reported[0] = AppHost.cloud("message/2").path("messageDetails").get(0)) != null;
            } catch (java.io.IOException e) {
                throw new AssertionError(e);
            }
        }, 10000));
        assertEquals(KnownDevices.MULTI_SENSOR_UUID, reported[0].path("message").path("uuid").asText());
        assertEquals(31, reported[0].path("message").path("opid").asInt());
    }

    /** A multi-sensor read from the local DB and saved back (the dashboard menu's updates, an offline edit) keeps its name; the dashboard shows the mode after it. */
    @Test
    public void multiSensorNameKeptWhenSavedBack() throws Exception {
        Activity home = logIn();
        devices.addLight(KnownDevices.MULTI_SENSOR_UUID, KnownDevices.MULTI_SENSOR_PAIRING_KEY_HEX);
        String name = DeviceJobsTest.commissionLight(home, KnownDevices.MULTI_SENSOR_UUID);
        WiSeDeviceDbManager db = new WiSeDeviceDbManager(home);
        db.updateDeviceInfo(db.getDeviceDataItem(KnownDevices.MULTI_SENSOR_UUID));
        db.editMeshDevice(db.getDeviceDataItem(KnownDevices.MULTI_SENSOR_UUID), 26, 0);
        assertEquals(name, db.getDeviceDataItem(KnownDevices.MULTI_SENSOR_UUID).getMeshDevice().getDeviceName());
        Activity dashboard = AppHost.open(new Intent(home, HomeActivity.class));
        AppHost.settle();
        ExpandableListView list = dashboard.findViewById(R.id.elv_dashboard);
        if (!list.isGroupExpanded(0)) list.getChildAt(0).findViewById(R.id.iv_arrow).performClick();
        AppHost.idle();
        assertEquals(name + "-PIR", ((TextView) findText(list, name)).getText().toString());
    }

    /** The light's "Set Sensor Off Time": the off time read from the light, a new one set on it and kept locally. */
    @Test
    public void pirOffTimeChange() throws Exception {
        Activity home = logIn();
        String name = DeviceJobsTest.commissionLight(home, KnownDevices.LIGHT_UUID);
        new WiSeSharePreferences(home).setIntegerPrefValue("bridge_info", 1);
        assertNull(deviceMenu(home, name, R.string.more_device_operation));
        Activity screen = AppHost.open(pick(home.getString(R.string.set_sensor_off_time)));
        TextView status = screen.findViewById(R.id.tv_status);
        assertTrue(devices.runUntil(() -> "Reading success".equals(status.getText().toString()), 10000));
        ((android.widget.SeekBar) screen.findViewById(R.id.sb_time)).setProgress(7);
        screen.findViewById(R.id.btn_sync).performClick();
        assertTrue(devices.runUntil(() -> "Update success".equals(status.getText().toString()), 10000));
        assertEquals("7", ((TextView) screen.findViewById(R.id.tv_currentTime)).getText().toString());
        assertTrue(sentTo(KnownDevices.LIGHT_UUID, 21));
    }

    /** An off time set on the light (7), then set back to 1 on the next visit, after the screen read the 7. */
    @Test
    public void pirOffTimeSetBackAfterRead() throws Exception {
        Activity home = logIn();
        String name = DeviceJobsTest.commissionLight(home, KnownDevices.LIGHT_UUID);
        new WiSeSharePreferences(home).setIntegerPrefValue("bridge_info", 1);
        for (int time : new int[]{7, 1}) {
            assertNull(deviceMenu(home, name, R.string.more_device_operation));
            Activity screen = AppHost.open(pick(home.getString(R.string.set_sensor_off_time)));
            TextView status = screen.findViewById(R.id.tv_status);
            assertTrue(devices.runUntil(() -> "Reading success".equals(status.getText().toString()), 10000));
            ((android.widget.SeekBar) screen.findViewById(R.id.sb_time)).setProgress(time);
            screen.findViewById(R.id.btn_sync).performClick();
            assertTrue(devices.runUntil(() -> "Update success".equals(status.getText().toString()), 10000));
            assertEquals("" + time, ((TextView) screen.findViewById(R.id.tv_currentTime)).getText().toString());
            screen.finish();
        }
    }

    /**
     * The light's "More Options", "Schedule": the time synced, an operation picked, the
     * schedule written to the light, listed and deleted.
     */
    @Test
    public void scheduleOnLight() throws Exception {
        Activity list = scheduleOnLight(logIn());
        assertTrue(sentTo(KnownDevices.LIGHT_UUID, 25)); // the schedule's two packets
        assertEquals(1, AppHost.cloud("device-scheduler/1").path("schedulerCount").asInt());

        InstrumentationRegistry.getInstrumentation().callActivityOnResume(list);
        RecyclerView rows = list.findViewById(R.id.rv_scheduledList);
        AppHost.idle();
        assertEquals(1, rows.getAdapter().getItemCount());
        String time = ((TextView) rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_scheduledTime)).getText().toString();
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_scheduler_item).performClick();
        Activity stored = AppHost.open(shadowOf(list).getNextStartedActivity());
        assertEquals(time.replace('\n', ' '), ((TextView) stored.findViewById(R.id.tv_scheduledTime)).getText().toString());
        stored.finish();

        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_delete).performClick();
        AppHost.idle();
        pressPositive();
        String deleted = list.getString(R.string.device_delete_scheduling_success);
        assertTrue(devices.runUntil(() -> deleted.equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertEquals(0, rows.getAdapter().getItemCount());
        assertTrue(sentTo(KnownDevices.LIGHT_UUID, 26)); // the auxiliary (delete) command
        AppHost.settle();
        assertEquals(0, AppHost.cloud("device-scheduler/1").path("schedulerCount").asInt());
    }

    /** The new-schedule screen for a light that holds all sixteen schedule ids says so and closes. */
    @Test
    public void newScheduleOnFullLightCloses() throws Exception {
        Activity home = logIn();
        DeviceJobsTest.commissionLight(home, KnownDevices.LIGHT_UUID);
        WiSeDevice light = new WiSeDeviceDbManager(home).getDeviceDataItem(KnownDevices.LIGHT_UUID);
        for (int id = 0; id < 16; id++) {
            ScheduleDTO schedule = new ScheduleDTO();
            schedule.getScheduleData().setWiSeMeshDevice(light.getMeshDevice());
            schedule.getScheduleData().setScheduleId(id);
            new ScheduleDAO().addOrUpdateSchedule(schedule);
        }
        Intent editor = new Intent(home, com.evrabex.platform.scheduleOperation.ScheduleOperationActivity.class);
        editor.putExtra("deviceUUID", KnownDevices.LIGHT_UUID);
        assertTrue(AppHost.open(editor).isFinishing());
        assertEquals("Maximum no:of schedule", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Read-back: the list's menu "sync" reads the light's schedules into a phone that lost
     * them (a schedule read back carries no cloud id, so this is kept apart from the delete above).
     */
    @Test
    public void scheduleSyncReadsLightBack() throws Exception {
        Activity list = scheduleOnLight(logIn());
        ScheduleDTO written = new ScheduleDAO().getSchedules(KnownDevices.LIGHT_UUID).get(0);
        new ScheduleDAO().deleteAllScheduleForDevice(KnownDevices.LIGHT_UUID);
        shadowOf(list).clickMenuItem(R.id.menu_scheduler_sync);
        String synced = list.getString(R.string.msg_pirTimerSyncScheduleSuccess);
        assertTrue(devices.runUntil(() -> synced.equals(ShadowToast.getTextOfLatestToast()), 15000));
        RecyclerView rows = list.findViewById(R.id.rv_scheduledList);
        AppHost.idle();
        assertEquals(1, rows.getAdapter().getItemCount());
        ScheduleDTO read = new ScheduleDAO().getSchedules(KnownDevices.LIGHT_UUID).get(0);
        assertEquals(written.getScheduleData().getScheduleId(), read.getScheduleData().getScheduleId());
        assertEquals(written.getScheduleData().getEpochScheduleTime() / 60000, read.getScheduleData().getEpochScheduleTime() / 60000);
    }

    /** Opens the light's schedule list, syncs its time, picks an operation and saves: the light confirms. */
    private Activity scheduleOnLight(Activity home) throws Exception {
        String name = DeviceJobsTest.commissionLight(home, KnownDevices.LIGHT_UUID);
        new WiSeSharePreferences(home).setIntegerPrefValue("bridge_info", 1);
        assertNull(deviceMenu(home, name, R.string.more_device_operation));
        Activity list = AppHost.open(pick(home.getString(R.string.menu_scheduleTimer)));
        list.findViewById(R.id.fab).performClick();
        AppHost.idle();
        pressPositive(); // sync the light's time first
        Activity editor = AppHost.open(waitForActivity(10000));
        editor.findViewById(R.id.tv_setOperation).performClick();
        Intent pickOperation = shadowOf(editor).getNextStartedActivityForResult().intent;
        Activity operation = AppHost.open(pickOperation);
        findText(operation.getWindow().getDecorView(), "Done").performClick();
        shadowOf(editor).receiveResult(pickOperation, Activity.RESULT_OK, shadowOf(operation).getResultIntent());
        editor.findViewById(R.id.fab).performClick();
        assertTrue(devices.runUntil(editor::isFinishing, 10000));
        assertEquals(editor.getString(R.string.device_scheduling_success), ShadowToast.getTextOfLatestToast());
        return list;
    }

    /** The PIR timer's "Schedule Timer": a daily schedule saved is written to the sensor over GATT and stored in the cloud. */
    @Test
    public void scheduleOnPirTimer() throws Exception {
        addPirTimerSchedule(logIn());

        boolean added = false;
        for (byte[] write : scheduleWrites(KnownDevices.PIR_TIMER_UUID)) added |= write[2] == 16; // add schedule
        assertTrue(added);
        assertEquals(1, AppHost.cloud("device-scheduler/1").path("schedulerCount").asInt());
    }

    /** A PIR timer's new schedule takes an id that another device's schedule holds: that schedule stays. */
    @Test
    public void scheduleOnPirTimerKeepsOtherDevicesSchedules() throws Exception {
        Activity home = logIn();
        ScheduleOperationDbManagement db = new ScheduleOperationDbManagement(home);
        String other = "0a0b0c0d-0000-1000-8000-00805f9b34fb";
        for (int id = 1; id <= 6; id++) { // every id a new PIR timer schedule can get
            ScheduleOperationModel model = new ScheduleOperationModel();
            model.setScheduleId(id);
            model.setDeviceUuid(other);
            db.saveScheduleDetails(model);
        }
        addPirTimerSchedule(home);
        assertEquals(1, db.getAllScheduledDetails(KnownDevices.PIR_TIMER_UUID).size());
        assertEquals(6, db.getAllScheduledDetails(other).size());
    }

    /** Offline delete: the PIR timer's schedule deleted with the network off leaves the cloud once the network is back. */
    @Test
    public void pirTimerScheduleDeletedOfflineReachesTheCloud() throws Exception {
        Activity home = logIn();
        Activity list = addPirTimerSchedule(home);
        assertEquals(1, AppHost.cloud("device-scheduler/1").path("schedulerCount").asInt());
        ConnectivityManager connectivity = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);

        InstrumentationRegistry.getInstrumentation().callActivityOnResume(list);
        ListView rows = list.findViewById(R.id.lv_scheduledList);
        AppHost.idle();
        rows.getChildAt(0).findViewById(R.id.iv_delete).performClick();
        AppHost.idle();
        pressPositive();
        String deleted = list.getString(R.string.msg_pirTimerDeleteScheduleSuccess);
        assertTrue(devices.runUntil(() -> deleted.equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertEquals(1, AppHost.cloud("device-scheduler/1").path("schedulerCount").asInt());

        shadowOf(connectivity).setActiveNetworkInfo(network);
        home.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        AppHost.idle();
        AppHost.settle();
        assertEquals(0, AppHost.cloud("device-scheduler/1").path("schedulerCount").asInt());
    }

    /**
     * Offline queue: a PIR timer schedule added offline and edited before a sync is still queued
     * as an add, with the edit; one deleted before a sync leaves the queue.
     */
    @Test
    public void pirTimerScheduleAddedOfflineStaysAnAddWhenEditedOrDeleted() throws Exception {
        Activity home = logIn();
        commissionPirTimer(home);
        int meshId = new WiSeDeviceDbManager(home).getDeviceDataItem(KnownDevices.PIR_TIMER_UUID).getMeshDevice().getDeviceId();
        DAOOfflineSchedule queue = new DAOOfflineSchedule();
        ScheduleOperationModel[] schedules = new ScheduleOperationModel[2];
        for (int i = 0; i < 2; i++) {
            schedules[i] = new ScheduleOperationModel();
            schedules[i].setScheduleId(i + 1);
            schedules[i].setDeviceUuid(KnownDevices.PIR_TIMER_UUID);
            schedules[i].setDeviceShortId(meshId);
            schedules[i].setRepeatDays(127); // every day
            queue.addSchedule(schedules[i], 0);
        }
        schedules[0].setRepeatDays(127 - 32); // every day but Monday
        queue.updateSchedule(schedules[0], 0);
        queue.editDeleteSchedule(schedules[1], 0);

        ArrayList<ScheduleDTO> added = queue.getAllAddedScheduleDetails();
        assertEquals(1, added.size());
        assertEquals(127 - 32, added.get(0).getScheduleData().getWeekDayRecurrence());
        assertEquals(0, queue.getAllEditedScheduleDetails().size());
        assertEquals(0, queue.getAllDeletedScheduleDetails().size());
    }

    /** The same through the schedule screen's store: a PIR timer schedule added offline and edited before a sync is still queued as an add. */
    @Test
    public void pirTimerScheduleAddedOfflineStaysAnAddWhenEditedOnTheScreen() throws Exception {
        Activity home = logIn();
        commissionPirTimer(home);
        ScheduleOperationModel schedule = new ScheduleOperationModel();
        schedule.setScheduleId(1);
        schedule.setDeviceUuid(KnownDevices.PIR_TIMER_UUID);
        schedule.setDeviceShortId(new WiSeDeviceDbManager(home).getDeviceDataItem(KnownDevices.PIR_TIMER_UUID).getMeshDevice().getDeviceId());
        schedule.setRepeatDays(127); // every day
        ScheduleDbManager store = new ScheduleDbManager(home);
        store.addScheduleForOfflineSyncForPIR(schedule, 0);
        schedule.setRepeatDays(127 - 32); // every day but Monday
        store.updateScheduleForOfflineSyncForPIR(schedule, 0);

        ArrayList<ScheduleDTO> added = store.getAllAddedScheduleDetailsForOfflineSyncForPIR();
        assertEquals(1, added.size());
        assertEquals(127 - 32, added.get(0).getScheduleData().getWeekDayRecurrence());
        assertEquals(0, store.getAllEditedScheduleDetailsForOfflineSyncForPIR().size());
    }

    /** Cloud sync: the PIR timer's schedule, fetched back by a fresh dashboard's cloud sync, keeps its end time (the cloud holds its length in seconds). */
    @Test
    public void scheduleOnPirTimerKeepsEndAfterCloudSync() throws Exception {
        Activity home = logIn();
        addPirTimerSchedule(home);
        ScheduleOperationDbManagement db = new ScheduleOperationDbManagement(home);
        ScheduleOperationModel saved = db.getAllScheduledDetails(KnownDevices.PIR_TIMER_UUID).get(0);
        ApiSyncTime sync = ApiSyncTime.getInstance(home);
        double before = sync.getScheduleSyncTime();
        AppHost.open(new Intent(home, HomeActivity.class));
        assertTrue(devices.runUntil(() -> sync.getScheduleSyncTime() > before, 15000));
        for (ScheduleOperationModel fetched : db.getAllScheduledDetails(KnownDevices.PIR_TIMER_UUID)) {
            assertEquals(saved.getEndHour() + ":" + saved.getEndMin(), fetched.getEndHour() + ":" + fetched.getEndMin());
        }
    }

    /** Edit: a day taken off the PIR timer's schedule, then back and "yes": the edited days are kept. */
    @Test
    public void pirTimerScheduleEditOnBackKeepsEdit() throws Exception {
        Activity home = logIn();
        Activity list = addPirTimerSchedule(home);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(list);
        ListView rows = list.findViewById(R.id.lv_scheduledList);
        AppHost.idle();
        rows.performItemClick(rows.getChildAt(0), 0, rows.getAdapter().getItemId(0));
        Activity editor = AppHost.open(shadowOf(list).getNextStartedActivity());
        editor.findViewById(R.id.btn_mon).performClick(); // every day but Monday
        editor.onBackPressed();
        AppHost.idle();
        pressPositive(); // update
        assertTrue(devices.runUntil(editor::isFinishing, 10000));
        AppHost.settle();
        assertEquals(127 - 32, new ScheduleOperationDbManagement(home).getAllScheduledDetails(KnownDevices.PIR_TIMER_UUID).get(0).getRepeatDays());
    }

    /** Opens the PIR timer's schedule list and saves a daily schedule from now to a minute on; returns the list. */
    private Activity addPirTimerSchedule(Activity home) throws Exception {
        String name = commissionPirTimer(home);
        new WiSeSharePreferences(home).setIntegerPrefValue("bridge_info", 1);
        Activity list = AppHost.open(deviceMenu(home, name, R.string.menu_scheduleTimer));
        list.findViewById(R.id.fab).performClick();
        Activity editor = AppHost.open(shadowOf(list).getNextStartedActivity());
        editor.findViewById(R.id.tv_scheduledTime).performClick();
        AppHost.idle();
        pressPositive();
        editor.findViewById(R.id.tv_scheduledEndTime).performClick();
        AppHost.idle();
        pressPositive();
        editor.findViewById(R.id.cb_repeat).performClick(); // every day
        shadowOf(editor).clickMenuItem(R.id.menu_schedule);
        assertTrue(devices.runUntil(editor::isFinishing, 10000));
        AppHost.settle();
        return list;
    }

    /** Drawer, Tools, Sensors: the sensor's reading, taken from its advertised record, shows in the scan list. */
    @Test
    public void sensorScanShowsReading() throws Exception {
        Activity home = logIn();
        commissionPirTimer(home);
        devices.light(KnownDevices.PIR_TIMER_UUID).sensorReading(new byte[]{0x1C, 0, 1, 0, 0x0B, (byte) 0xB8, 0, 0x2A});
        new WiSeSharePreferences(home).setIntegerPrefValue("bridge_info", 1); // the phone scans as the bridge
        ActivityController<SensorScanActivity> scan = sensorScan(home);
        View list = scan.get().findViewById(R.id.sensor_data);
        boolean shown = devices.runUntil(() -> AppHost.texts(list).contains(" 1C 00 01 00 0B B8 00 2A"), 10000);
        scan.pause().stop().destroy(); // its scan stops, as when the user leaves
        assertTrue(AppHost.texts(list), shown);
    }

    /** A fresh dashboard's drawer, Tools, Sensors: the sensor scan screen, set up. */
    private static ActivityController<SensorScanActivity> sensorScan(Activity home) throws Exception {
        Activity dashboard = AppHost.open(new Intent(home, HomeActivity.class));
        NavigationView drawer = dashboard.findViewById(R.id.nav_view);
        ((HomeActivity) dashboard).onNavigationItemSelected(drawer.getMenu().findItem(R.id.nav_tools));
        Activity tools = AppHost.open(shadowOf(dashboard).getNextStartedActivity());
        tools.findViewById(R.id.tv_sensors).performClick();
        return Robolectric.buildActivity(SensorScanActivity.class, shadowOf(tools).getNextStartedActivity()).setup();
    }

    /**
     * Remote: a reading that another phone sent to the cloud comes with the cloud's push
     * and shows in the scan list ("update sensor data via remote").
     */
    @Test
    public void remoteSensorReadingShownInScanList() throws Exception {
        Activity home = logIn();
        commissionPirTimer(home);
        new WiSeSharePreferences(home).setBooleanPrefValue("update_sensor_data_via_remote", true);
        ActivityController<SensorScanActivity> scan = sensorScan(home);
        View list = scan.get().findViewById(R.id.sensor_data);

        // the sensor's advertised record as the other phone read it: 8 bytes, then the reading
        WiSeDeviceStandIn.Light sensor = devices.light(KnownDevices.PIR_TIMER_UUID);
        byte[] record = new byte[16];
        System.arraycopy(new byte[]{0x1C, 0, 1, 0, 0x0B, (byte) 0xB8, 0, 0x2A}, 0, record, 8, 8);
        String trigger = Base64.getEncoder().encodeToString(new AesUtility(sensor.networkKey()).encrypt(record));
        int meshId = new WiSeDeviceDbManager(home).getDeviceDataItem(KnownDevices.PIR_TIMER_UUID).getMeshDevice().getDeviceId();
        AppHost.cloud("sensor", "[{\"sensorMeshId\":" + meshId + ",\"trigger\":\"" + trigger + "\"}]");

        Bundle push = new Bundle();
        push.putString("message", "{\"nId\":1}");
        GoogleCloudMessaging.deliver(RuntimeEnvironment.getApplication(), push);
        AppHost.idle();
        Robolectric.buildService(PushNotificationIntentService2.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService())
                .create().startCommand(0, 1);
        boolean shown = devices.runUntil(() -> AppHost.texts(list).contains(" 1C 00 01 00 0B B8 00 2A"), 10000);
        scan.pause().stop().destroy();
        assertTrue(AppHost.texts(list), shown);
    }

    /** The group's "Sensor Options": the PIR-timer sensor linked to the group and unlinked again. */
    @Test
    public void linkAndUnlinkSensorToGroup() throws Exception {
        Activity home = logIn();
        DeviceJobsTest.commissionLight(home, KnownDevices.LIGHT_UUID);
        commissionPirTimer(home);
        addGroup(home, "Hall");
        linkToGroup(home, KnownDevices.LIGHT_UUID, "Hall");
        new WiSeSharePreferences(home).setIntegerPrefValue("bridge_info", 1);
        Activity sensors = AppHost.open(groupMenu(home, "Hall", home.getString(R.string.sensor_options)));
        AppHost.settle();
        ListView list = sensors.findViewById(R.id.lv_sensor);
        long hall = cloudGroup("Hall").path("groupId").asLong();

        linkButton(list).performClick();
        assertTrue(devices.runUntil(() -> "Sensor linking success".equals(ShadowToast.getTextOfLatestToast()), 15000));
        AppHost.settle();
        JsonNode links = AppHost.cloud("sensor/1").path("sensorAssociationDetails");
        assertEquals(1, links.size());
        assertEquals(0, links.get(0).path("grpDvc").asInt()); // 0: a group
        assertEquals(hall, links.get(0).path("grpDvcId").asLong());
        assertEquals("De-Link", linkButton(list).getText().toString());

        linkButton(list).performClick();
        assertTrue(devices.runUntil(() -> "Sensor de-linking success".equals(ShadowToast.getTextOfLatestToast()), 15000));
        AppHost.settle();
        assertEquals(0, AppHost.cloud("sensor/1").path("sensorAssociationCount").asInt());
        assertEquals("Link", linkButton(list).getText().toString());
    }

    private static Button linkButton(ListView sensors) {
        AppHost.idle();
        return sensors.getChildAt(0).findViewById(R.id.btn_link_or_delink);
    }

    /** Whether an advertised command with this opcode reached the light. */
    private boolean sentTo(String uuid, int opcode) {
        for (byte[] command : devices.light(uuid).commands()) {
            if (command[0] == opcode) return true;
        }
        return false;
    }

    /** What the sensor got on its schedule characteristic, decrypted: CRC(2), command, values. */
    private List<byte[]> scheduleWrites(String uuid) throws Exception {
        WiSeDeviceStandIn.Light sensor = devices.light(uuid);
        List<byte[]> out = new ArrayList<>();
        for (byte[] write : sensor.writes(SCHEDULE_CHARACTERISTIC)) out.add(new AesUtility(sensor.networkKey()).decrypt(write));
        return out;
    }

    /** The PIR timer stand-in (a light with the PIR timer's uuid and key), commissioned from the dashboard. */
    private String commissionPirTimer(Activity home) throws Exception {
        devices.addLight(KnownDevices.PIR_TIMER_UUID, KnownDevices.PIR_TIMER_PAIRING_KEY_HEX);
        return DeviceJobsTest.commissionLight(home, KnownDevices.PIR_TIMER_UUID);
    }

    /** Starts the activity an intent names once the stand-in lights have answered, for at most the time. */
    private Intent waitForActivity(long millis) throws InterruptedException {
        Intent[] next = {null};
        devices.runUntil(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, millis);
        return next[0];
    }

    private Intent deviceMenu(Activity context, String device, int item) throws Exception {
        return deviceMenu(context, 0, device, item);
    }

    /** Long-presses the device's row under the dashboard's group at that position (its first, Default Group, by default) on a fresh dashboard and picks the item; returns what it started. */
    private Intent deviceMenu(Activity context, int group, String device, int item) throws Exception {
        Activity home = AppHost.open(new Intent(context, HomeActivity.class));
        AppHost.settle();
        ExpandableListView list = home.findViewById(R.id.elv_dashboard);
        if (!list.isGroupExpanded(group)) list.getChildAt(group).findViewById(R.id.iv_arrow).performClick();
        AppHost.idle();
        View row = findText(list, device);
        while (row.getParent() != list) row = (View) row.getParent();
        row.performLongClick();
        AppHost.idle();
        return pick(home.getString(item));
    }

    /** Picks the item with this text in the list dialog on top; returns the activity it started, if any. */
    private static Intent pick(String item) {
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        ListView menu = dialog instanceof android.support.v7.app.AlertDialog
                ? ((android.support.v7.app.AlertDialog) dialog).getListView() : ((AlertDialog) dialog).getListView();
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (item.equals(String.valueOf(menu.getAdapter().getItem(i)))) {
                menu.performItemClick(menu.getChildAt(i), i, menu.getAdapter().getItemId(i));
                AppHost.idle();
                return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
        }
        throw new AssertionError(item + " not offered");
    }

    private static View findText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().startsWith(text)) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = findText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** Opens a fresh dashboard, long-presses the group's row and picks the item; returns the screen it started. */
    private Intent groupMenu(Activity context, String group, String item) throws Exception {
        Activity home = AppHost.open(new Intent(context, HomeActivity.class));
        ExpandableListView list = home.findViewById(R.id.elv_dashboard);
        // the list is refreshed when the dashboard's cloud sync ends
        devices.runUntil(() -> AppHost.texts(list).contains(group + "\n"), 15000);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppHost.texts(list.getChildAt(i)).startsWith(group + "\n")) {
                list.getChildAt(i).performLongClick();
            }
        }
        AppHost.idle();
        return pick(item);
    }

    private Activity addGroup(Activity home, String name) throws Exception {
        home.findViewById(R.id.fab).performClick();
        AppHost.idle();
        home.findViewById(R.id.ll_add_group).performClick();
        Activity add = AppHost.open(AppHost.waitForStartedActivity(2000));
        ((EditText) add.findViewById(R.id.groupname)).setText(name);
        add.onOptionsItemSelected(new RoboMenuItem(R.id.saveNewGroup));
        AppHost.settle();
        return add;
    }

    /** From the start to the dashboard, on an account of this test's own (the cloud replacement lives on between tests). */
    private static Activity logIn() throws Exception {
        String org = "acme" + (char) ('a' + accounts++);
        return AppHost.logInToDashboard("alice@" + org, "Secret@123", org);
    }

    /** Presses the positive button of the alert on top (framework or support library). */
    private static void pressPositive() {
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog instanceof android.support.v7.app.AlertDialog) {
            ((android.support.v7.app.AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        } else {
            ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        }
        AppHost.idle();
    }

    /** Presses the negative button of the alert on top (support library). */
    private static void pressNegative() {
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        AppHost.idle();
    }

    /** The cloud replacement's record of the group with this name, or null. */
    private static JsonNode cloudGroup(String name) throws Exception {
        for (JsonNode group : AppHost.cloud("group/1").path("groupDetails")) {
            if (name.equals(group.path("groupName").asText())) return group;
        }
        return null;
    }
}
