/*
 * Runs the cloud SDK's managers against the in-process stub server (stubs.cloud.WiSeCloudServer),
 * which is started fresh for every test, so each test begins with empty lists. The @Before method
 * signs up and logs in, then keeps the token, phone id and root organization id that session()
 * writes onto every request. Each call goes through call() or fail(), which hand the SDK a
 * callback and run the Robolectric main looper until that callback fires. One test puts a
 * recording relay between the SDK and the server to check the method, path, session headers and
 * body that actually go out.
 */
package com.jaldevex.cloud;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.evrabex.platform.utility.Utils;
import com.jaldevex.cloud.alert.set.*;
import com.jaldevex.cloud.archive.WiseCloudArchiveManager;
import com.jaldevex.cloud.archive.group.WiseCloudGetAllArchivedGroupsRequest;
import com.jaldevex.cloud.beacon.WiseCloudBeacon;
import com.jaldevex.cloud.beacon.configure.WiseCloudConfigureBeaconRequest;
import com.jaldevex.cloud.beacon.reconfigure.*;
import com.jaldevex.cloud.device.WiSeCloudDevice;
import com.jaldevex.cloud.device.add.WiSeCloudAddDeviceRequest;
import com.jaldevex.cloud.device.delete.WiSeCloudDeleteDeviceRequest;
import com.jaldevex.cloud.device.edit.WiSeCloudEditDeviceRequest;
import com.jaldevex.cloud.device.get.*;
import com.jaldevex.cloud.group.WiSeCloudGroup;
import com.jaldevex.cloud.group.add.WiSeCloudAddGroupRequest;
import com.jaldevex.cloud.group.get.*;
import com.jaldevex.cloud.message.update.WiSeCloudUpdateMessageRequest;
import com.jaldevex.cloud.model.*;
import com.jaldevex.cloud.organization.add.WiSeCloudAddSubOrganizationRequest;
import com.jaldevex.cloud.room.WiSeCloudRoom;
import com.jaldevex.cloud.room.add.*;
import com.jaldevex.cloud.room.delete.WiSeCloudDeleteRoomRequest;
import com.jaldevex.cloud.room.get.*;
import com.jaldevex.cloud.scene.WiSeCloudScene;
import com.jaldevex.cloud.scene.add.WiSeCloudAddSceneRequest;
import com.jaldevex.cloud.scene.get.*;
import com.jaldevex.cloud.shutter.ShutterRemoteLinkModel;
import com.jaldevex.cloud.shutter.remote_association.WiSeCloudShutterRemoteLinkRequest;
import com.jaldevex.cloud.settings.WiSeCloudSettingsManager;
import com.jaldevex.cloud.settings.subscription.WiSeCloudMessageSubscriptionRequest;
import com.jaldevex.cloud.user.create.*;
import com.jaldevex.cloud.user.edit.*;
import com.jaldevex.cloud.user.login.*;
import com.jaldevex.cloud.user.signup.WiSeCloudSignupRequest;
import com.jaldevex.cloud.utils.*;
import com.jaldevex.cloud.zone.add_edit.WiSeCloudAddOrEditZoneRequest;
import com.jaldevex.cloud.zone.list_zone.*;
import com.jaldevex.cloud.zone.list_zone_device_map.*;
import com.jaldevex.cloud.zone.zone_listener_mapping.WiSeCloudMapZoneRequest;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.*;
import java.util.function.Function;

import stubs.cloud.WiSeCloudServer;

/**
 * The cloud SDK's own calls against the cloud replacement (stubs.cloud.WiSeCloudServer), with no
 * screen in between. The first test is the README's example: sign up and log in through the
 * user manager, then add a scene and a room and list them back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SdkCloudCallsTest {

    private WiSeCloudServer server;
    private String baseUrl;
    /**
     * Session values read from the login reply; session() copies all three onto each request.
     */
    private String token;
    private long phoneId;
    private long rootOrgId;

    @Before
    public void signUpAndLogIn() throws Exception {
        // Passes 0 as the port and then reads the base URL back from the server instead of
        // assuming a fixed address.
        server = WiSeCloudServer.start(0);
        baseUrl = server.getBaseUrl();
        WiSeConnectCloudManager.sNetworkReceiver = null; // static: may be left on an earlier test's Application
        // The lambda reads the baseUrl field each time it runs, so reassigning baseUrl later sends
        // any call that asks the supplier afterwards to the new address.
        WiSeConnectCloudManager.initialize(RuntimeEnvironment.getApplication(), () -> baseUrl);
        WiSeCloudSignupRequest signUp = new WiSeCloudSignupRequest();
        signUp.setUserName("ann@acme");
        signUp.setUserEmail("ann@acme.example");
        signUp.setOrganizationName("acme");
        // logIn() hashes the same literal with the same helper, so the login password matches the
        // one stored at sign-up.
        signUp.setUserPassword(Utils.hashString("Secret@123"));
        // The sign-up reply is discarded; call() still fails the test if sign-up reaches
        // onFailure.
        call(cb -> cloud().getUserManagementInterface().signUp(signUp, cb));
        WiSeCloudLoginResponse session = logIn();
        token = session.getToken();
        phoneId = session.getPhoneLongId();
        rootOrgId = session.getRootOrganization().getOrganizationId();
    }

    /**
     * Also used by loginNamesTheSubOrganizations to get a fresh view of the root organization
     * after a change.
     */
    private WiSeCloudLoginResponse logIn() throws Exception {
        WiSeCloudLoginRequest logIn = new WiSeCloudLoginRequest();
        logIn.setUserName("ann@acme");
        logIn.setUserPassword(Utils.hashString("Secret@123"));
        return (WiSeCloudLoginResponse) call(cb -> cloud().getUserManagementInterface().login(logIn, cb));
    }

    @After
    public void stopServer() {
        // Unregisters the receiver before stopping the server; the next @Before clears the static
        // field and initializes again.
        WiSeConnectCloudManager.unRegisterNetworkReceiver(RuntimeEnvironment.getApplication());
        server.stop();
    }

    @Test
    public void addsAndListsASceneAndARoom() throws Exception {
        // Both lists are read at index 0, which holds only because the server is empty at the
        // start of each test.
        WiSeCloudScene scene = new WiSeCloudScene();
        scene.setSceneName("Evening");
        WiSeCloudAddSceneRequest addScene = session(new WiSeCloudAddSceneRequest());
        addScene.setScenes(scene);
        call(cb -> cloud().getSceneManagementInterface().addScene(addScene, cb));
        WiSeCloudAddRoomRequest addRoom = session(new WiSeCloudAddRoomRequest());
        // Room id 0 is used for new rooms; the server assigns the real id.
        addRoom.setScenes(room("Kitchen", 0, 0));
        call(cb -> cloud().getRoomManager().addRoom(addRoom, cb));
        WiSeCloudGetAllScenesRequest scenes = session(new WiSeCloudGetAllScenesRequest());
        scenes.setLimit(50);
        WiSeCloudGetAllScenesResponse sceneList = (WiSeCloudGetAllScenesResponse) call(cb -> cloud().getSceneManagementInterface().getAllScenes(scenes, cb));
        assertEquals("Evening", sceneList.getScenesList().get(0).getSceneName());
        WiSeCloudGetAllRoomsRequest rooms = session(new WiSeCloudGetAllRoomsRequest());
        rooms.setLimit(50);
        WiSeCloudGetAllRoomsResponse roomList = (WiSeCloudGetAllRoomsResponse) call(cb -> cloud().getRoomManager().getAllRooms(rooms, cb));
        assertEquals("Kitchen", roomList.getRooms().get(0).getRoomName());
    }

    /** What the SDK sends (seen by a relay in front of the server) and what it makes of the reply. */
    @Test
    public void callsGoOutAsBuiltAndTheirRepliesAreParsed() throws Exception {
        // two zones, listed back with their names; the first is heard by listener 7, to be read back through the relay
        WiSeCloudZone zone = new WiSeCloudZone();
        zone.setZoneName("Ward");
        WiSeCloudZone porch = new WiSeCloudZone();
        porch.setZoneName("Porch");
        WiSeCloudAddOrEditZoneRequest addZone = session(new WiSeCloudAddOrEditZoneRequest());
        addZone.setZoneModels(new ArrayList<>(List.of(zone, porch)));
        call(cb -> cloud().getZoneManager().addOrEditZones(addZone, cb));
        WiSeCloudGetZoneRequest zones = session(new WiSeCloudGetZoneRequest());
        zones.setStartTime(0);
        zones.setLimit(50);
        WiSeCloudGetZoneResponse zoneList = (WiSeCloudGetZoneResponse) call(cb -> cloud().getZoneManager().getZones(zones, cb));
        // Checks both the names and their order, so the zones must come back in the order they
        // were added.
        assertEquals(List.of("Ward", "Porch"), zoneList.getZoneModels().stream().map(WiSeCloudZone::getZoneName).toList());
        WiSeCloudListener listener = new WiSeCloudListener();
        listener.setListenerCloudId(7);
        listener.setAction(1);
        WiSeCloudZoneListenerMapModel map = new WiSeCloudZoneListenerMapModel();
        // Zone cloud id 1 is the first zone added, "Ward", as the listing through zone/1 later
        // confirms.
        map.setZoneCloudId(1);
        map.setListenerModels(new ArrayList<>(List.of(listener)));
        WiSeCloudMapZoneRequest mapZone = session(new WiSeCloudMapZoneRequest());
        mapZone.setZoneListenerMapModels(new ArrayList<>(List.of(map)));
        call(cb -> cloud().getZoneManager().mapZoneToListeners(mapZone, cb));

        // Filled by the relay with one note per forwarded call, in arrival order: index 0 is the
        // add-room call and index 1 is the listener-mapping call.
        List<String> seen = new ArrayList<>();
        HttpServer relay = relayTo(server.getBaseUrl(), seen);
        // The relay's address gets the same API_PATH suffix as the server's, and the relay strips
        // that suffix back off before forwarding.
        baseUrl = "http://127.0.0.1:" + relay.getAddress().getPort() + WiSeCloudServer.API_PATH;
        try {
            WiSeCloudAddRoomRequest addRoom = session(new WiSeCloudAddRoomRequest());
            addRoom.setScenes(room("Hall", 0, 3));
            WiSeCloudAddRoomResponse added = (WiSeCloudAddRoomResponse) call(cb -> cloud().getRoomManager().addRoom(addRoom, cb));
            // The expected body carries the room's name, sub-organization and layer but not its
            // id, since the id is 0 for a new room.
            assertEquals("POST room token=" + token + " phoneId=" + phoneId + " organizationId=" + rootOrgId
                    + " [{\"room\":\"Hall\",\"subOrganizationId\":0,\"layerId\":3}]", seen.get(0));
            // Id 1 because "Hall" is the first room on this test's fresh server.
            assertEquals(1, added.getRooms().get(0).getRoomId());
            WiSeCloudGetZoneListenerRequest mapping = session(new WiSeCloudGetZoneListenerRequest());
            mapping.setStartTime(0);
            mapping.setLimit(50);
            WiSeCloudGetZoneListenerResponse listed = (WiSeCloudGetZoneListenerResponse) call(cb -> cloud().getZoneManager().getZoneListenerMapping(mapping, cb));
            // startsWith is used because the note goes on with the phoneId and organizationId
            // headers; the start value 0 is expected to appear in the query as 0.000000.
            assertTrue(seen.get(1), seen.get(1).startsWith("GET zone/1?start=0.000000&limit=50 token=" + token));
            assertEquals("Ward", listed.getZoneListenerMapModels().get(0).getZoneName());
            assertEquals(7, listed.getZoneListenerMapModels().get(0).getListenerCloudId());
        } finally {
            // Stopped in finally so the relay's port is released even when an assertion fails; the
            // stale baseUrl does no harm because the next @Before initializes again.
            relay.stop(0);
        }
    }

    @Test
    public void failureStatusesReachOnFailure() throws Exception {
        // Built with a valid session, then the token is overwritten so the server rejects it; the
        // test expects code 113 for that.
        WiSeCloudAddRoomRequest noSession = session(new WiSeCloudAddRoomRequest());
        noSession.setToken("not-a-token");
        noSession.setScenes(room("Kitchen", 0, 0));
        assertEquals(113, fail(cb -> cloud().getRoomManager().addRoom(noSession, cb)).getErrorCode());

        // a bulk call fails as a whole when a row is refused: here a room the server doesn't hold
        WiSeCloudDeleteRoomRequest delete = session(new WiSeCloudDeleteRoomRequest());
        // Room id 99 does not exist on the fresh server. The expected error has code 0 with the
        // message "Not found", so this failure is told apart by its message, not its code.
        delete.setScenes(room("Kitchen", 99, 0));
        WiSeCloudError refused = fail(cb -> cloud().getRoomManager().deleteRoom(delete, cb));
        assertEquals(0, refused.getErrorCode());
        assertEquals("Not found", refused.getErrorMessage());
    }

    /** Two archive calls queued on one manager: each reply reaches the callback passed with it. */
    @Test
    public void twoArchiveCallsOnOneManagerEachHearBack() throws Exception {
        // Built directly instead of being taken from cloud(), so both calls share this one
        // instance.
        WiseCloudArchiveManager archive = new WiseCloudArchiveManager();
        // The lambda builds a new request each time it runs, so the two queued calls do not share
        // a request object.
        assertBothCallsHearBack(cb -> {
            WiseCloudGetAllArchivedGroupsRequest groups = session(new WiseCloudGetAllArchivedGroupsRequest());
            groups.setStart(0);
            groups.setLimit(50);
            groups.setSubOrganizationId(rootOrgId);
            return archive.getArchivedGroups(groups, cb);
        });
    }

    /** Sends two calls at once through send; each reply must reach the callback passed with it. */
    private void assertBothCallsHearBack(Function<WiSeCloudResponseCallback, WiSeCloudStatus> send) throws Exception {
        // Each array is a holder written by its callback: slot 0 gets the response, slot 1 gets
        // the error.
        Object[] first = new Object[2];
        Object[] second = new Object[2];
        // Both calls are sent before either is awaited; status 0 means the call was queued, as in
        // await().
        for (Object[] result : List.of(first, second)) {
            assertEquals(0, send.apply(new WiSeCloudResponseCallback() {
                @Override public void onSuccess(WiSeCloudRequest request, WiSeCloudResponse response) { result[0] = response; }
                @Override public void onFailure(WiSeCloudRequest request, WiSeCloudError error) { result[1] = error; }
            }).getStatus());
        }
        // A shared ten-second deadline for both replies; if one call fails, the loop keeps waiting
        // until the deadline, because it only stops on two successes.
        long end = System.currentTimeMillis() + 10_000;
        while ((second[0] == null || first[0] == null) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        // Puts the second call's error, if any, into the assertion message.
        assertNotNull("second call: " + second[1], second[0]);
        assertNotNull("first call never heard back", first[0]);
    }

    /** A beacon configured in slot 1 is reconfigured (renamed) there. */
    @Test
    public void reconfiguresTheBeaconInSlotOne() throws Exception {
        // Configures a beacon in slot 1 of device 5; the reconfigure request built below differs
        // only in its name.
        WiseCloudConfigureBeaconRequest configure = session(new WiseCloudConfigureBeaconRequest());
        configure.setBeacon(beacon("Door"));
        call(cb -> cloud().getBeaconManagementInterface().addConfigureBeacon(configure, cb));
        WiseCloudReconfigureBeaconRequest reconfigure = session(new WiseCloudReconfigureBeaconRequest());
        reconfigure.setBeacon(beacon("Gate"));
        WiseCloudReconfigureBeaconResponse moved = (WiseCloudReconfigureBeaconResponse) call(cb -> cloud().getBeaconManagementInterface().reconfigureBeacon(reconfigure, cb));
        assertEquals("Gate", moved.getWiseCloudBeaconArrayList().get(0).getBeaconName());
        // The reply must keep slot 1, showing the beacon was updated in place and not moved.
        assertEquals(1, moved.getWiseCloudBeaconArrayList().get(0).getSlotNo());
    }

    /**
     * Every field is fixed except the name, so the beacons built for configure and reconfigure
     * point at the same device, mesh id and slot.
     */
    private static WiseCloudBeacon beacon(String name) {
        WiseCloudBeacon beacon = new WiseCloudBeacon();
        beacon.setBeaconName(name);
        beacon.setBeaconUuid("e2c56db5dffb48d2b060d0f5a71096e0");
        beacon.setPrefix("0215");
        beacon.setBeaconMajor(1);
        beacon.setBeaconMinor(2);
        beacon.setBeaconMeshId(3);
        beacon.setSlotNo(1);
        beacon.setDeviceCloudId(5);
        beacon.setTxPower(4);
        beacon.setAdvInterval(2);
        beacon.setRangeRssi(-60);
        beacon.setCapability(1);
        beacon.setBeaconType(1);
        beacon.setBeaconStatus(1);
        return beacon;
    }

    private static WiSeConnectCloudManager cloud() { return WiSeConnectCloudManager.getInstance(); }

    /**
     * Tests pass id 0 when adding, and a real id when the server must match an existing room, as
     * in the delete case.
     */
    private static WiSeCloudRoom room(String name, long id, int layer) {
        WiSeCloudRoom room = new WiSeCloudRoom();
        room.setRoomName(name);
        room.setRoomId(id);
        room.setLayerId(layer);
        return room;
    }

    /**
     * Changes the given request and returns it with its own type, so a request can be built and
     * given a session in one expression; tests may overwrite the token afterwards to force a
     * rejection.
     */
    private <T extends WiSeCloudRequest> T session(T request) {
        request.setToken(token);
        request.setPhoneId(phoneId);
        request.setRootOrganizationId(rootOrgId);
        return request;
    }

    /**
     * Fails the test if the callback reported an error or never ran, putting the error in the
     * message; callers cast the result to the reply type they expect.
     */
    private WiSeCloudResponse call(Function<WiSeCloudResponseCallback, WiSeCloudStatus> send) throws Exception {
        Object[] result = await(send);
        assertNotNull("failed: " + result[1], result[0]);
        return (WiSeCloudResponse) result[0];
    }

    /**
     * The mirror of call(): the test fails if the call succeeded, or if the callback never ran
     * before the deadline.
     */
    private WiSeCloudError fail(Function<WiSeCloudResponseCallback, WiSeCloudStatus> send) throws Exception {
        Object[] result = await(send);
        assertNotNull("did not fail: " + result[0], result[1]);
        return (WiSeCloudError) result[1];
    }

    /** Queues the call and idles the main looper (where the SDK's AsyncTasks answer) until the callback runs. */
    private static Object[] await(Function<WiSeCloudResponseCallback, WiSeCloudStatus> send) throws Exception {
        // A one-element-per-outcome holder, because the anonymous callback can only write to an
        // effectively final variable.
        Object[] result = new Object[2];
        WiSeCloudStatus queued = send.apply(new WiSeCloudResponseCallback() {
            @Override public void onSuccess(WiSeCloudRequest request, WiSeCloudResponse response) { result[0] = response; }
            @Override public void onFailure(WiSeCloudRequest request, WiSeCloudError error) { result[1] = error; }
        });
        // Status 0 means the call was queued; any other value means no callback will come, so the
        // test stops here.
        assertEquals("not queued", 0, queued.getStatus());
        // Each pass runs 50 ms of main-looper time so posted callbacks can run, then sleeps 20 ms
        // to let background work go on. After ten seconds it gives up and returns both slots
        // empty, which makes call() and fail() fail their assertions.
        long end = System.currentTimeMillis() + 10_000;
        while (result[0] == null && result[1] == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        return result;
    }

    /** A relay on 127.0.0.1 that passes each call on to the server and notes "METHOD path headers body". */
    private static HttpServer relayTo(String target, List<String> seen) throws Exception {
        // Binds to loopback on a free port; a backlog of 0 leaves the queue length to the system
        // default.
        HttpServer relay = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        relay.createContext("/", ex -> {
            // Removes the API_PATH prefix that the SDK adds, leaving the path and query that the
            // note records and that is appended to target.
            String uri = ex.getRequestURI().toString().substring(WiSeCloudServer.API_PATH.length());
            byte[] body = ex.getRequestBody().readAllBytes();
            HttpURLConnection out = (HttpURLConnection) new URL(target + uri).openConnection();
            out.setRequestMethod(ex.getRequestMethod());
            StringBuilder note = new StringBuilder(ex.getRequestMethod() + " " + uri);
            // Only these three session headers are copied onto the forwarded request and recorded;
            // any other request header is dropped.
            for (String h : new String[]{"token", "phoneId", "organizationId"}) {
                String v = ex.getRequestHeaders().getFirst(h);
                note.append(' ').append(h).append('=').append(v);
                out.setRequestProperty(h, v);
            }
            // The note is recorded before forwarding, so it appears in seen even if forwarding
            // then fails.
            seen.add(note.append(body.length > 0 ? " " + new String(body, StandardCharsets.UTF_8) : "").toString());
            // setDoOutput must be set before getOutputStream, and it is set only when there is a
            // body, so a GET goes out without one.
            if (body.length > 0) { out.setDoOutput(true); out.getOutputStream().write(body); }
            // HttpURLConnection.getInputStream throws for status 400 and above, so this relay only
            // passes on successful replies; the tests that use it expect success.
            byte[] reply = out.getInputStream().readAllBytes();
            // HttpServer reads a length of 0 as a chunked reply of any size, so an empty reply is
            // sent chunked rather than with no body.
            ex.sendResponseHeaders(out.getResponseCode(), reply.length);
            try (OutputStream o = ex.getResponseBody()) { o.write(reply); }
        });
        relay.start();
        return relay;
    }

    /** A group whose cloud id is past the int range is listed back with that id. */
    @Test
    public void listsAGroupIdPastTheIntRange() throws Exception {
        WiSeCloudGroup group = new WiSeCloudGroup();
        group.setGroupName("Hall");
        group.setGroupSequenceNumber(1);
        // 5,000,000,000 is more than Integer.MAX_VALUE (2,147,483,647), so any conversion to int
        // along the way would change the value that comes back.
        group.setGroupLongId(5_000_000_000L);
        WiSeCloudAddGroupRequest add = session(new WiSeCloudAddGroupRequest());
        add.setGroups(group);
        call(cb -> cloud().getGroupManagementInterface().addWiSeGroup(add, cb));
        WiSeCloudGetAllGroupsRequest groups = session(new WiSeCloudGetAllGroupsRequest());
        groups.setStartTime(0);
        groups.setLimit(50);
        WiSeCloudGetAllGroupsResponse listed = (WiSeCloudGetAllGroupsResponse) call(cb -> cloud().getGroupManagementInterface().getAllWiSeGroups(groups, cb));
        assertEquals(5_000_000_000L, listed.getGroupsList().get(0).getGroupLongId());
    }

    /** A shutter-remote link that can't reach the cloud is reported failed (the channel screen then drops its loader). */
    @Test
    public void aShutterLinkThatCannotReachTheCloudFails() throws Exception {
        ShutterRemoteLinkModel link = new ShutterRemoteLinkModel();
        link.setShutterCloudId(1);
        link.setRemoteCloudId(2);
        link.setSlot(1);
        WiSeCloudShutterRemoteLinkRequest request = session(new WiSeCloudShutterRemoteLinkRequest());
        request.setWiseShutterRemoteLinkModelList(link);
        // Takes a free port and closes the socket when the try block ends, so baseUrl points at a
        // port with nothing listening on it.
        try (ServerSocket closed = new ServerSocket(0)) {
            baseUrl = "http://127.0.0.1:" + closed.getLocalPort() + WiSeCloudServer.API_PATH;
        }
        // The test expects the connection failure to arrive as error code 502.
        assertEquals(502, fail(cb -> cloud().getShutterManager().linkShutterToRemote(request, cb)).getErrorCode());
    }

    /** Two subscription fetches queued on one settings manager: each reply reaches the callback passed with it. */
    @Test
    public void twoSubscriptionFetchesOnOneManagerEachHearBack() throws Exception {
        // Built directly, so both fetches are queued on the same instance.
        WiSeCloudSettingsManager settings = new WiSeCloudSettingsManager();
        assertBothCallsHearBack(cb -> settings.getMessageSubscription(session(new WiSeCloudMessageSubscriptionRequest()), cb));
    }

    /** A saved alert subscription answers with its user, organization and level each in its own field. */
    @Test
    public void savedAlertSubscriptionKeepsUserOrganizationAndLevel() throws Exception {
        WiSeCloudSetAlertSubscriptionRequest subscribe = session(new WiSeCloudSetAlertSubscriptionRequest());
        // User 7, the root organization and level 2 are all different values, so a reply that put
        // one in another's field would fail an assertion.
        subscribe.setUserId(7);
        subscribe.setSubOrganizationId(rootOrgId);
        subscribe.setSubscriptionLevel(2);
        WiSeCloudSetAlertSubscriptionResponse saved = (WiSeCloudSetAlertSubscriptionResponse) call(cb -> cloud().getAlertManager().setAllAlertSubscription(subscribe, cb));
        assertEquals(7, saved.getUserId());
        assertEquals(rootOrgId, saved.getOrganizationId());
        assertEquals(2, saved.getSubscriptionLevel());
    }

    /** A pairing call the server refuses (here: no session) reports the server's own code. */
    @Test
    public void refusedRemoveShortIdReportsTheServersCode() throws Exception {
        // removeShortIdForDevice takes an add-device request; the overwritten token makes the
        // server reject it with 113.
        WiSeCloudAddDeviceRequest remove = session(new WiSeCloudAddDeviceRequest());
        remove.setToken("not-a-token");
        WiSeCloudDevice device = new WiSeCloudDevice();
        device.setDeviceUUID("a1b2c3d4e5f60718");
        remove.setDevices(device);
        assertEquals(113, fail(cb -> cloud().getDeviceManagementInterface().removeShortIdForDevice(remove, cb)).getErrorCode());
    }

    /** A device added without coordinates, fetched back and renamed: the new name is stored. */
    @Test
    public void fetchedDeviceWithoutCoordinatesIsRenamed() throws Exception {
        addLamp();
        // The object that comes back from the fetch is edited and sent, so the edit carries
        // exactly the fields the fetch filled in, with no coordinates set.
        WiSeCloudDevice fetched = fetchDevices().get(0);
        fetched.setDeviceName("Desk lamp");
        WiSeCloudEditDeviceRequest edit = session(new WiSeCloudEditDeviceRequest());
        edit.setDevices(fetched);
        call(cb -> cloud().getDeviceManagementInterface().editDevice(edit, cb));
        assertEquals("Desk lamp", fetchDevices().get(0).getDeviceName());
    }

    /** A device deleted by its cloud id alone (no sub-organization set) is removed. */
    @Test
    public void deviceWithoutSubOrganizationIsDeleted() throws Exception {
        addLamp();
        WiSeCloudDevice gone = new WiSeCloudDevice();
        // The new device has only its cloud id set, taken from the fetch.
        gone.setDeviceCloudId(fetchDevices().get(0).getDeviceCloudId());
        WiSeCloudDeleteDeviceRequest delete = session(new WiSeCloudDeleteDeviceRequest());
        delete.setDeleteDevices(gone);
        call(cb -> cloud().getDeviceManagementInterface().deleteDevice(delete, cb));
        // The list must be empty afterwards; only the lamp had been added to the fresh server.
        assertTrue(fetchDevices().isEmpty());
    }

    /** Adds a light named "Lamp" without coordinates. */
    private void addLamp() throws Exception {
        // No coordinates are set; the edit and delete tests rely on a device in that state.
        WiSeCloudDevice light = new WiSeCloudDevice();
        light.setDeviceUUID("a1b2c3d4e5f60718");
        light.setDeviceName("Lamp");
        light.setFirmwareVersion("1.0");
        light.setHardwareVersion("1.0");
        light.setSoftwareVersion("1.0");
        light.setShortId(5);
        light.setDeviceType(1);
        light.setStatus(1);
        light.setGroupId(0);
        light.setSequenceNumber(1);
        WiSeCloudAddDeviceRequest add = session(new WiSeCloudAddDeviceRequest());
        add.setDevices(light);
        call(cb -> cloud().getDeviceManagementInterface().addDevice(add, cb));
    }

    /**
     * Reads the first 50 devices; the tests that call this only ever add one.
     */
    private List<WiSeCloudDevice> fetchDevices() throws Exception {
        WiSeCloudGetAllDevicesRequest all = session(new WiSeCloudGetAllDevicesRequest());
        all.setStart(0);
        all.setLimit(50);
        return ((WiSeCloudGetAllDevicesResponse) call(cb -> cloud().getDeviceManagementInterface().getAllDevices(all, cb))).getDeviceList();
    }

    /** Login names each sub-organization the account holds. */
    @Test
    public void loginNamesTheSubOrganizations() throws Exception {
        WiSeCloudSubOrganization site = new WiSeCloudSubOrganization();
        // Added as a sub-organization, then read back through a second login instead of through
        // the add reply.
        site.setSubOrganizationName("North wing");
        WiSeCloudAddSubOrganizationRequest add = session(new WiSeCloudAddSubOrganizationRequest());
        add.setSubOrgModels(site);
        call(cb -> cloud().getOrganisationManager().addSubOrganization(add, cb));
        assertEquals("North wing", logIn().getRootOrganization().getSubOrganizations().get(0).getSubOrganizationName());
    }

    /** Two users in one create request are both created, and both are renamed by one edit request. */
    @Test
    public void createsEveryUserOfARequest() throws Exception {
        WiSeCloudCreateUserRequest create = session(new WiSeCloudCreateUserRequest());
        for (String name : List.of("bea@acme", "cal@acme")) {
            WiSeCloudUser user = new WiSeCloudUser();
            user.setUserName(name);
            user.setUserPassword(Utils.hashString("Secret@123"));
            // Called once per user, and the test expects both users in the reply, so this setter
            // is relied on to add to the request's list, not replace it.
            create.setUserModels(user);
        }
        WiSeCloudCreateUserResponse created = (WiSeCloudCreateUserResponse) call(cb -> cloud().getUserManagementInterface().createUser(create, cb));
        assertEquals(List.of("bea@acme", "cal@acme"), created.getUserModels().stream().map(WiSeCloudUser::getUserName).toList());
        WiSeCloudEditUserRequest edit = session(new WiSeCloudEditUserRequest());
        // Sends back the user objects from the create reply, changing only their display names.
        for (WiSeCloudUser user : created.getUserModels()) {
            user.setUserDisplayName("Renamed " + user.getUserName());
            edit.setUserModels(user);
        }
        WiSeCloudEditUserResponse edited = (WiSeCloudEditUserResponse) call(cb -> cloud().getUserManagementInterface().editUser(edit, cb));
        assertEquals(List.of("Renamed bea@acme", "Renamed cal@acme"), edited.getUserModels().stream().map(WiSeCloudUser::getUserDisplayName).toList());
    }

    /** A message update the server refuses (the session has ended) reaches onFailure. */
    @Test
    public void aRefusedMessageUpdateReachesOnFailure() throws Exception {
        WiSeCloudUpdateMessageRequest update = session(new WiSeCloudUpdateMessageRequest());
        update.setToken("ended-session");
        // The token is overwritten after session() so the server treats the session as ended, for
        // message id 1 of the non-operation notification type; the test expects code 113.
        update.setMessageType(WiSeCloudUpdateMessageRequest.TYPE_NON_OPERATION_NOTIFICATION);
        update.addMessageId(1);
        assertEquals(113, fail(cb -> cloud().getMessageManagerInterface().updateMessage(update, cb)).getErrorCode());
    }
}
