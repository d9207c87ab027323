/*
 * Stand-in for the cloud server, which can't be had here: the routes of WiSeCloudServer. Each call
 * of the cloud SDK (method + path after the base URL) maps to a handler; most are the generic
 * add/edit/delete/link/list/archive handlers over a CloudStore table, with per-resource id fields
 * and field names taken from what the SDK managers send and parse. Replies use the envelope the
 * managers read: {"Response":{"Status":{"statusCode":20001,...},"Data":...}}.
 */
package stubs.cloud;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static stubs.cloud.CloudStore.Table;
import static stubs.cloud.CloudStore.array;
import static stubs.cloud.CloudStore.num;
import static stubs.cloud.CloudStore.object;
import static stubs.cloud.CloudStore.text;

final class CloudApi {

    /** Status codes. 20001 is the only one the SDK takes as success. */
    static final int OK = 20001;
    /** Missing or unknown token; the SDK's own code for an invalid token. */
    static final int INVALID_TOKEN = 113;
    static final int BAD_LOGIN = 20002;
    static final int EXISTS = 20003;
    static final int BAD_REQUEST = 20004;
    static final int NOT_FOUND = 20005;
    static final int BAD_OTP = 20006;

    static final class Reply {
        final int httpCode;
        final String contentType;
        final byte[] bytes;

        Reply(int httpCode, String contentType, byte[] bytes) {
            this.httpCode = httpCode;
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    static final class Fail extends Exception {
        private static final long serialVersionUID = 1L;
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private static final class Session {
        final long userId;
        final long root;
        final long phoneLongId;

        Session(long userId, long root, long phoneLongId) {
            this.userId = userId;
            this.root = root;
            this.phoneLongId = phoneLongId;
        }
    }

    /** One call as received. */
    private static final class Call {
        String path;
        String[] seg;
        Map<String, String> query;
        Map<String, String> headers;
        JsonNode body;
        String raw;
        Session session;
        ObjectNode statusExtra = object();

        long root() {
            return session == null ? 0 : session.root;
        }

        long phone() {
            return session == null ? 0 : session.phoneLongId;
        }

        long orgId() {
            return CloudStore.longOf(query.get("orgId"));
        }

        /** The body's items: the elements of an array body, or the body object itself. */
        List<ObjectNode> items() {
            List<ObjectNode> list = new ArrayList<>();
            if (body != null && body.isArray()) {
                for (JsonNode n : body) {
                    if (n.isObject()) list.add((ObjectNode) n);
                }
            } else if (body != null && body.isObject()) {
                list.add((ObjectNode) body);
            }
            return list;
        }

        ObjectNode one() throws Fail {
            List<ObjectNode> items = items();
            if (items.isEmpty()) throw new Fail(BAD_REQUEST, "Invalid request body");
            return items.get(0);
        }
    }

    private interface Handler {
        JsonNode handle(Call c) throws Fail;
    }

    private static final class Route {
        final String method;
        final String[] pattern;
        final boolean open;
        final Handler handler;
        final int apiId;
        final Table listed;

        Route(String method, String path, boolean open, Handler handler, int apiId, Table listed) {
            this.method = method;
            this.pattern = path.split("/");
            this.open = open;
            this.handler = handler;
            this.apiId = apiId;
            this.listed = listed;
        }

        boolean matches(String m, String[] seg) {
            if (!method.equals(m) || pattern.length != seg.length) return false;
            for (int i = 0; i < seg.length; i++) {
                if (pattern[i].equals("#") ? !seg[i].matches("\\d+") : !pattern[i].equals("*") && !pattern[i].equals(seg[i])) {
                    return false;
                }
            }
            return true;
        }
    }

    private final CloudStore db = new CloudStore();
    private final Map<String, Session> sessions = new HashMap<>();
    private final List<Route> routes = new ArrayList<>();
    private final SecureRandom random = new SecureRandom();
    private String baseUrl = "";

    // Tables: name, id field, mesh id field, and the names callers send / read.
    private final Table rootOrgs = new Table("rootOrganization", "organizationId");
    private final Table orgs = new Table("organization", "organizationId");
    private final Table users = new Table("user", "userId");
    private final Table userOrgLinks = new Table("userOrganization", "userId");
    private final Table phones = new Table("phone", "phoneLongId").mesh("phoneMeshId", "node");
    private final Table apps = new Table("app", "appId").keys("deviceId");
    private final Table otps = new Table("otp", "otpId");
    private final Table appPrefs = new Table("appPreference", "appPreferenceId").keys("type", "phoneId");
    private final Table devices = new Table("device", "deviceId").mesh("deviceMeshId", "node")
            .keys("deviceUuid").in("status", "deviceStatus");
    private final Table deviceLinks = new Table("deviceAssociation", "deviceId");
    private final Table pairings = new Table("devicePairing", "pairingId").mesh("deviceMeshId", "node").keys("deviceUuid");
    private final Table groups = new Table("group", "groupId").mesh("groupMeshId", "group")
            .in("groupIconId", "iconId").in("warmCool", "cool").in("groupPath", "parentGroupPath")
            .out("parentGroupPath", "groupPath").out("groupStatus", "status");
    private final Table logicalLinks = new Table("logicalGroupAssociation", "associationId")
            .keys("superGroupId", "subGroupId").removeOn("action", 0, 2);
    private final Table scenes = new Table("scene", "sceneId").mesh("sceneMeshId", "scene");
    private final Table rooms = new Table("room", "roomId").in("subOrganizationId", "organizationId");
    private final Table wiseSchedules = new Table("wiseScheduler", "schedulerId").mesh("schedulerMeshId", "scheduler")
            .in("warmCool", "cool").out("schedulerMeshId", "deviceMeshId").out("id", "deviceId").out("cool", "warmCool");
    private final Table deviceSchedules = new Table("deviceScheduler", "schedulerId").mesh("schedulerMeshId", "scheduler")
            .in("scheduleName", "schedulerName");
    private final Table sceneSchedules = new Table("sceneScheduler", "schedulerId").mesh("schedulerMeshId", "scheduler");
    private final Table sceneScheduleLinks = new Table("sceneScheduleAssociation", "associationId")
            .keys("schedulerId", "sceneId", "deviceId").removeOn("action", 0, 2);
    private final Table sensorLinks = new Table("sensorAssociation", "associationId")
            .keys("sensorId", "grpDvc", "grpDvcId").removeOn("action", 2);
    private final Table operations = new Table("operation", "operateLogId");
    private final Table feedback = new Table("operationFeedback", "feedbackId");
    private final Table messages = new Table("message", "messageId");
    private final Table subscriptions = new Table("subscription", "subscriptionRowId").keys("userId", "organizationId");
    private final Table alertSettings = new Table("alertSetting", "alertSettingId").keys("organizationId", "alertType");
    private final Table library = new Table("beaconLibrary", "beaconId").mesh("beaconMeshId", "beacon");
    private final Table beaconConfigs = new Table("beaconConfiguration", "beaconId").mesh("beaconMeshId", "beacon")
            .keys("deviceId", "beaconSlot").out("beaconSlot", "beaconslot");
    private final Table listens = new Table("beaconListen", "listenId").keys("beaconId", "deviceId")
            .in("action", "listenStatus").out("listenStatus", "action").removeOn("listenStatus", 2);
    private final Table beaconLogs = new Table("beaconLog", "logId");
    private final Table tags = new Table("tag", "tagId").mesh("tagMeshId", "tag").keys("deviceUuid")
            .in("latitude", "tagLatitude").in("longitude", "tagLongitude").out("tagMajor", "major").out("tagMinor", "minor");
    private final Table tagPairings = new Table("tagPairing", "pairingId").keys("deviceUuid");
    private final Table tagSettings = new Table("tagSettings", "settingsId");
    private final Table infants = new Table("infant", "infantId");
    private final Table zones = new Table("zone", "zoneId");
    private final Table maps = new Table("map", "mapId");
    private final Table icons = new Table("icon", "iconId");
    private final Table privileges = new Table("privilegeSetting", "privilegeSettingId").keys("userId", "indexId");

    /** Server configuration: user roles, features and alert types. */
    private static final String[][] ROLES = {{"1", "Admin", "1", "1"}, {"2", "User", "2", "2"}};
    private static final String[] FEATURES = {"Organization", "User", "Device", "Group", "Scene", "Schedule",
            "Sensor", "Beacon", "Tag", "Asset", "Zone", "Alert"};
    private static final String[][] ALERT_TYPES = {{"1", "Tamper", "1"}, {"2", "Low battery", "2"},
            {"3", "Zone breach", "4"}, {"4", "Check out", "8"}};

    CloudApi() {
        // ---- user, organisation, app ----
        open("POST", "signup", this::signUp);
        open("POST", "login", this::login);
        open("POST", "forgot", this::forgotPassword);
        open("PUT", "reset/1", this::resetPassword);
        open("POST", "otpverification", this::generateOtp);
        open("PUT", "otpverification/1", this::verifyOtp);
        open("POST", "check-organization-exists", this::checkOrganizationName);
        open("POST", "app-registration", this::registerApp);
        open("POST", "app", this::registerApp);
        open("POST", "app/1", this::registerApp);
        on("PUT", "change-password/1", this::changePassword);
        on("DELETE", "login/1", this::logOut);
        on("POST", "user", this::createUser);
        on("PUT", "user/1", this::editUser);
        on("DELETE", "user/*", this::deleteUser);
        list("GET", "user/1", users, c -> userList(c));
        on("POST", "check-user-exists", this::checkUserName);
        on("GET", "user-privilege/1", this::privilegeList);
        list("GET", "user-privilege-settings/1", privileges, this::privilegeSettings);
        on("POST", "user-privilege-settings", c -> write(c, privileges, false, (row, in) -> {
            row.put("defaultPrivilegeValue", 1);
            if (num(row, "userId") <= 0) row.put("userId", c.session.userId);
        }));
        on("POST", "organization", this::addSubOrganizations);
        on("PUT", "organization/1", c -> write(c, orgs, true, null));
        on("POST", "bulkorganization", this::deleteSubOrganizations);
        list("GET", "organization/1", orgs, c -> listed(c, orgs, "organizationCount", "subOrganizationDetails"));
        on("GET", "listroles/1", c -> roles());
        on("GET", "feature-permission/1", this::features);
        list("GET", "sync/1", null, this::syncDetails);
        list("GET", "app-preference/1", appPrefs, this::appPreferences);
        on("POST", "app-preference", c -> write(c, appPrefs, false, null, in -> in.put("phoneId",
                num(in, "allPhone") == 1 ? 0 : c.phone())));
        on("POST", "app-preference/1", c -> {
            for (ObjectNode in : c.items()) in.put("phoneId", num(in, "allPhone") == 1 ? 0 : c.phone());
            return removeByKeys(c, appPrefs);
        });
        on("GET", "server-sync-time/1", c -> object().put("serverSyncTime", db.stamp()));

        // ---- devices ----
        on("POST", "device", c -> write(c, devices, false, this::afterDeviceWrite));
        on("POST", "wide", c -> write(c, devices, false, this::afterDeviceWrite));
        on("PUT", "wide/0", c -> write(c, devices, true, this::afterDeviceWrite));
        on("PUT", "device/1", c -> write(c, devices, false, this::afterDeviceWrite));
        on("POST", "bulkdevice", c -> delete(c, devices));
        list("GET", "wide/1", devices, c -> listed(c, devices, "deviceCount", "deviceDetails"));
        on("GET", "#", this::deviceDetails);
        on("POST", "securedevice-pairing", this::pairDevices);
        on("PUT", "securedevice-pairing/1", c -> removeByKeys(c, pairings));
        on("POST", "securedevice-pairing/1", c -> removeByKeys(c, pairings));
        on("POST", "firmware-update", this::firmwareViaBridge);
        on("GET", "firmware-ota/1", this::firmware);
        list("GET", "widearchive/1", devices, c -> archived(c, devices, "deviceArchiveCount", "deviceArchiveDetails"));
        list("GET", "wide/1archive/1", deviceLinks, c -> archived(c, deviceLinks, "deviceArchiveCount", "deviceArchiveDetails"));
        list("GET", "device-association-archive/1", deviceLinks,
                c -> archived(c, deviceLinks, "deviceAssociationArchiveCount", "deviceAssociationArchiveDetails"));

        // ---- groups, scenes, rooms ----
        on("POST", "group", c -> write(c, groups, false, null));
        on("POST", "wise-group", c -> write(c, groups, false, null));
        on("PUT", "group/1", c -> write(c, groups, true, null));
        on("PUT", "wise-group/1", c -> write(c, groups, true, null));
        on("POST", "bulkgroup", c -> delete(c, groups));
        list("GET", "group/1", groups, c -> listed(c, groups, "groupCount", "groupDetails"));
        list("GET", "wise-group/1", groups, c -> listed(c, groups, "groupCount", "groupDetails", "category"));
        list("GET", "grouparchive/1", groups, c -> archived(c, groups, "groupArchiveCount", "groupArchiveDetails", "category"));
        on("POST", "logical-group-association", c -> link(c, logicalLinks));
        list("GET", "logical-group-association/1", logicalLinks,
                c -> listed(c, logicalLinks, "associationCount", "associationDetails", "superGroupId"));
        list("GET", "logical-group-association-archive/1", logicalLinks,
                c -> archived(c, logicalLinks, "associationCount", "associationDetails", "superGroupId"));
        on("POST", "scene", c -> write(c, scenes, false, null));
        on("POST", "bulkscene", c -> delete(c, scenes));
        list("GET", "scene/1", scenes, c -> listed(c, scenes, "sceneCount", "sceneDetails"));
        list("GET", "scenearchive/1", scenes, c -> archived(c, scenes, "sceneArchiveCount", "sceneArchiveDetails"));
        on("POST", "room", c -> write(c, rooms, false, null));
        on("PUT", "room/1", c -> delete(c, rooms));
        list("GET", "room/1", rooms, c -> listed(c, rooms, "roomsCount", "roomsDetails", "layerId"));
        list("GET", "room-archive/1", rooms, c -> archived(c, rooms, "roomArchiveCount", "roomArchiveDetails", "layerId"));

        // ---- schedules ----
        on("POST", "wise-scheduler", c -> write(c, wiseSchedules, false, null));
        list("GET", "wise-scheduler/1", wiseSchedules, c -> listed(c, wiseSchedules, "schedulerCount", "schedulerDetails", "category"));
        on("POST", "scheduler", this::deviceSchedulerWrite);
        list("GET", "device-scheduler/1", deviceSchedules, c -> listed(c, deviceSchedules, "schedulerCount", "schedulerDetails", "deviceId"));
        on("POST", "bulk-scheduler", c -> deleteFrom(c, deviceSchedules, wiseSchedules));
        on("POST", "scene-scheduler", c -> write(c, sceneSchedules, false, null));
        list("GET", "scene-scheduler/1", sceneSchedules, c -> listed(c, sceneSchedules, "schedulerCount", "schedulerDetails"));
        on("DELETE", "bulk-scene-scheduler", c -> delete(c, sceneSchedules));
        on("POST", "device-scheduler-association", c -> link(c, sceneScheduleLinks));
        list("GET", "device-scheduler-association/1", sceneScheduleLinks,
                c -> listed(c, sceneScheduleLinks, "schedulerCount", "schedulerDetails", "schedulerId"));
        list("GET", "scheduler-archive/1", deviceSchedules, this::deviceScheduleArchive);
        list("GET", "wise-scheduler-archive/1", wiseSchedules,
                c -> archived(c, wiseSchedules, "schedulerArchiveCount", "schedulerArchiveDetails", "category"));
        list("GET", "device-scheduler-archive/1", deviceSchedules,
                c -> archived(c, deviceSchedules, "schedulerArchiveCount", "schedulerArchiveDetails"));
        list("GET", "scene-scheduler-archive/1", sceneSchedules,
                c -> archived(c, sceneSchedules, "schedulerArchiveCount", "schedulerArchiveDetails"));
        list("GET", "device-scheduler-association-archive/1", sceneScheduleLinks,
                c -> archived(c, sceneScheduleLinks, "schedulerArchiveCount", "schedulerArchiveDetails", "schedulerId"));

        // ---- sensors, shutters ----
        on("POST", "sensor", this::sensorTriggers);
        on("POST", "sensor/1", this::sensorLinkOrDeLink);
        on("PUT", "sensor/1", c -> link(c, sensorLinks));
        on("PUT", "sensor-grpdvc-link/1", c -> link(c, sensorLinks));
        list("GET", "sensor/1", sensorLinks, c -> listed(c, sensorLinks, "sensorAssociationCount", "sensorAssociationDetails"));
        list("GET", "sensorassociationarchive/1", sensorLinks,
                c -> archived(c, sensorLinks, "sensorAssociationArchiveCount", "sensorAssociationArchiveDetails"));

        // ---- operations, messages, bridge ----
        on("POST", "directopstatus", this::directOperationStatus);
        on("POST", "operate", this::requestRemoteOperation);
        on("PUT", "operate/1", this::remoteOperationFeedback);
        list("GET", "message/*", messages, this::messageList);
        on("PUT", "message/*", this::messageRead);
        on("PUT", "bridge/1", this::bridgeStatus);
        on("POST", "wideusage", this::wideUsage);

        // ---- alerts, subscriptions ----
        list("GET", "subscription/1", subscriptions, this::subscriptionGet);
        on("PUT", "subscription/1", this::subscriptionSet);
        list("GET", "alert-settings/1", alertSettings, c -> listed(c, alertSettings, "alertSettingsCount", "alertSettingsDetails"));
        on("POST", "alert-settings", c -> write(c, alertSettings, false, null));
        on("POST", "alert", this::assignAlert);
        on("POST", "escalate", this::escalate);
        on("GET", "alert-type/*", c -> alertTypes());
        on("PUT", "alert/*", this::checkOutInfant);

        // ---- beacons ----
        on("POST", "library", c -> write(c, library, false, null));
        on("PUT", "library/1", c -> write(c, library, true, null));
        on("PUT", "beaconlibrary/1", c -> write(c, library, true, null));
        list("GET", "library/1", library, c -> listed(c, library, "beaconCount", "beaconDetails"));
        on("POST", "librarydelete", c -> delete(c, library));
        list("GET", "beaconarchive/1", library, c -> archived(c, library, "beaconArchiveCount", "beaconArchiveDetails"));
        on("POST", "configure", c -> write(c, beaconConfigs, false, null));
        list("GET", "configure/1", beaconConfigs, c -> listed(c, beaconConfigs, "beaconCount", "beaconDetails"));
        on("PUT", "beaconconfigure/1", c -> write(c, beaconConfigs, true, null));
        on("DELETE", "beaconconfigure/*", this::deleteBeaconConfiguration);
        on("PUT", "beaconbattery/1", this::beaconBattery);
        on("POST", "listen", this::listen);
        list("GET", "listen/1", listens, c -> listed(c, listens, "beaconDeviceAssociationCount", "beaconDeviceAssociationDetails"));
        list("GET", "beaconlistenarchive/1", listens,
                c -> archived(c, listens, "beaconDeviceAssociationArchiveCount", "beaconDeviceAssociationArchiveDetails"));
        on("POST", "beaconlog", this::beaconLog);

        // ---- tags, assets, zones, maps, icons ----
        on("POST", "tagdetail", c -> write(c, tags, false, null));
        list("GET", "tagdetail/0", tags, c -> listed(c, tags, "tagCount", "tagDetails"));
        on("POST", "bulktag", c -> delete(c, tags));
        list("GET", "tagarchive/1", tags, c -> archived(c, tags, "tagArchiveCount", "tagArchiveDetails"));
        on("POST", "securetag-pairing", this::pairTags);
        on("POST", "securetag-pairing/1", c -> removeByKeys(c, tagPairings));
        on("GET", "securetag-pairing", this::tagPairingList);
        on("POST", "tag-coordinates", c -> write(c, tags, true, null));
        on("PUT", "tagsettings/1", this::setTagSettings);
        on("POST", "batterystatus/1", this::tagBattery);
        on("POST", "tagcheck", this::validateTags);
        on("POST", "infant", c -> write(c, infants, false, null));
        on("POST", "infanttaglink", c -> write(c, infants, true, null));
        on("POST", "tagrule", this::infantRules);
        on("POST", "bulkinfant", c -> delete(c, infants));
        list("GET", "infant/1", infants, c -> listed(c, infants, "infantCount", "infantDetails"));
        list("GET", "infantarchive/1", infants, c -> archived(c, infants, "infantArchiveCount", "infantArchiveDetails"));
        on("GET", "infantposition/*", this::infantPosition);
        on("GET", "bulkinfant/1", this::infantPositions);
        on("POST", "zone", c -> write(c, zones, false, null));
        on("POST", "org/bulkzone", c -> delete(c, zones));
        on("PUT", "zone/1", this::mapZoneListeners);
        list("GET", "zone/0", zones, this::zoneList);
        list("GET", "zonearchive/1", zones, c -> archived(c, zones, "zoneArchiveCount", "archiveZoneDetails"));
        list("GET", "map-file", maps, c -> listed(c, maps, "mapListCount", "mapListDetails", "layerId"));
        list("GET", "map-archive/1", maps, c -> archived(c, maps, "mapArchiveCount", "mapArchiveDetails"));
        list("GET", "upload-icon/1", icons, c -> listed(c, icons, "iconsCount", "iconsDetails", "typeId"));
        list("GET", "orgarchive/1", orgs, c -> archived(c, orgs, "organizationArchiveCount", "organizationArchiveDetails"));
        list("GET", "userorgarchive/1", userOrgLinks, this::userArchive);
        list("GET", "zone/1", zones, c -> zoneList(c).get("zoneDetails"));
        list("GET", "infant-statistics/1", infants, this::infantStatistics);
    }

    void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    // ------------------------------------------------------------------ dispatch and envelope

    private void on(String method, String path, Handler h) {
        routes.add(new Route(method, path, false, h, routes.size() + 1, null));
    }

    private void open(String method, String path, Handler h) {
        routes.add(new Route(method, path, true, h, routes.size() + 1, null));
    }

    /** A read route; its table is what sync/1 reports changes of. */
    private void list(String method, String path, Table table, Handler h) {
        routes.add(new Route(method, path, false, h, routes.size() + 1, table));
    }

    synchronized Reply dispatch(String method, String path, Map<String, String> query, Map<String, String> headers, String raw) {
        if (method.equals("GET") && path.startsWith("firmware/")) {
            return firmwareFile(path.substring("firmware/".length()));
        }
        Call c = new Call();
        c.path = path;
        c.seg = path.split("/", -1);
        c.query = query;
        c.headers = headers;
        c.raw = raw;
        Route route = null;
        for (Route r : routes) {
            if (r.matches(method, c.seg)) {
                route = r;
                break;
            }
        }
        if (route == null) return notFound(method + " " + path);
        ObjectNode status = object();
        JsonNode data = null;
        try {
            if (!raw.trim().isEmpty() && !"text/plain".equalsIgnoreCase(headers.get("content-type"))) {
                try {
                    c.body = CloudStore.JSON.readTree(raw);
                } catch (java.io.IOException e) {
                    throw new Fail(BAD_REQUEST, "Invalid JSON body");
                }
            }
            if (!route.open) {
                c.session = sessions.get(headers.getOrDefault("token", ""));
                if (c.session == null) throw new Fail(INVALID_TOKEN, "Invalid token");
            }
            data = route.handler.handle(c);
            status.put("statusCode", OK).put("statusMessage", "Success");
        } catch (Fail f) {
            status.put("statusCode", f.code).put("statusMessage", f.getMessage());
        } catch (RuntimeException e) {
            e.printStackTrace();
            status.put("statusCode", BAD_REQUEST).put("statusMessage", "Invalid request: " + e);
        }
        status.put("apiId", route.apiId).put("apiID", route.apiId);
        status.setAll(c.statusExtra);
        ObjectNode response = object();
        response.set("Status", status);
        if (data != null) response.set("Data", data);
        System.err.println("cloud stand-in: " + method + " " + path + " -> " + status.get("statusCode").asInt());
        return json(200, object().set("Response", response));
    }

    Reply notFound(String what) {
        ObjectNode status = object().put("statusCode", NOT_FOUND).put("statusMessage", "No such API: " + what);
        return json(404, object().set("Response", object().set("Status", status)));
    }

    private static Reply json(int code, JsonNode node) {
        return new Reply(code, "application/json", node.toString().getBytes(StandardCharsets.UTF_8));
    }

    // ------------------------------------------------------------------ generic handlers

    private interface AfterWrite {
        void apply(ObjectNode row, ObjectNode in) throws Fail;
    }

    private interface BeforeWrite {
        void apply(ObjectNode in);
    }

    private JsonNode write(Call c, Table t, boolean mustExist, AfterWrite after) throws Fail {
        return write(c, t, mustExist, after, null);
    }

    /**
     * Adds or changes one row per input item (found by id, else by the table's keys) and answers one
     * row per item: the stored row with status 1, the ids assigned and the caller's tempId.
     */
    private JsonNode write(Call c, Table t, boolean mustExist, AfterWrite after, BeforeWrite before) throws Fail {
        ArrayNode out = array();
        for (ObjectNode item : c.items()) {
            ObjectNode in = CloudStore.normalise(t, item);
            if (before != null) before.apply(in);
            ObjectNode row = db.find(t, c.root(), in);
            if (row == null && mustExist) {
                out.add(rowStatus(echo(object().put(t.id, num(in, t.id)), item), 0, "Not found"));
                continue;
            }
            if (row == null) {
                row = db.insert(t, c.root(), in, c.orgId());
            } else {
                db.update(t, row, in);
            }
            if (after != null) after.apply(row, item);
            out.add(rowStatus(echo(show(t, row), item), 1, "Success"));
        }
        return out;
    }

    /** Removes the rows named by the items' ids; the archive calls return them afterwards. */
    private JsonNode delete(Call c, Table t) {
        ArrayNode out = array();
        for (ObjectNode item : c.items()) {
            long id = num(item, t.id);
            ObjectNode row = db.byId(t.name, c.root(), t.id, id);
            if (row == null) {
                out.add(rowStatus(object().put(t.id, id), 0, "Not found"));
                continue;
            }
            ObjectNode r = show(t, row);
            removeWithDependants(t, row);
            out.add(rowStatus(r, 1, "Deleted"));
        }
        return out;
    }

    /** bulk-scheduler: a schedule id is looked for in each of the given tables. */
    private JsonNode deleteFrom(Call c, Table... tables) {
        ArrayNode out = array();
        for (ObjectNode item : c.items()) {
            long id = num(item, "schedulerId");
            ObjectNode r = object().put("schedulerId", id).put("organizationId", num(item, "organizationId"));
            boolean found = false;
            for (Table t : tables) {
                ObjectNode row = db.byId(t.name, c.root(), t.id, id);
                if (row != null) {
                    db.remove(t.name, row);
                    found = true;
                }
            }
            out.add(rowStatus(r, found ? 1 : 0, found ? "Deleted" : "Not found"));
        }
        return out;
    }

    /** Removes the rows that match the items' keys (e.g. deviceUuid); answers the item with status 1 or 0. */
    private JsonNode removeByKeys(Call c, Table t) {
        ArrayNode out = array();
        for (ObjectNode item : c.items()) {
            ObjectNode row = db.find(t, c.root(), CloudStore.normalise(t, item));
            if (row != null) db.remove(t.name, row);
            out.add(rowStatus(item.deepCopy(), row != null ? 1 : 0, row != null ? "Removed" : "Not found"));
        }
        return out;
    }

    /** Sets or removes associations: the table's action field says which. */
    private JsonNode link(Call c, Table t) {
        ArrayNode out = array();
        for (ObjectNode item : c.items()) {
            ObjectNode in = CloudStore.normalise(t, item);
            ObjectNode row = db.find(t, c.root(), in);
            boolean remove = t.actionField != null && t.removeActions.contains((int) num(in, t.actionField));
            ObjectNode shown;
            if (remove) {
                if (row != null) db.remove(t.name, row);
                shown = CloudStore.out(t, in);
            } else {
                if (row == null) {
                    row = db.insert(t, c.root(), in, c.orgId());
                } else {
                    db.update(t, row, in);
                }
                shown = show(t, row);
            }
            out.add(rowStatus(echo(shown, item), 1, remove ? "Removed" : "Linked"));
        }
        return out;
    }

    /** listen: beacon id 0 asks for a new library entry, made from the beacon's values; the link and the reply name its id. */
    private JsonNode listen(Call c) {
        for (ObjectNode item : c.items()) {
            if (num(item, "beaconId") == 0) item.put("beaconId", num(db.insert(library, c.root(), CloudStore.normalise(library, item), c.orgId()), "beaconId"));
        }
        return link(c, listens);
    }

    private JsonNode listed(Call c, Table t, String countKey, String detailsKey, String... filters) {
        return page(c, t, CloudStore.select(db.rows(t.name), c.root(), c.query, filters), countKey, detailsKey);
    }

    private JsonNode archived(Call c, Table t, String countKey, String detailsKey, String... filters) {
        return page(c, t, CloudStore.select(db.archive(t.name), c.root(), c.query, filters), countKey, detailsKey);
    }

    private JsonNode page(Call c, Table t, List<ObjectNode> rows, String countKey, String detailsKey) {
        ArrayNode details = array();
        for (ObjectNode row : rows) details.add(show(t, row));
        ObjectNode data = object().put(countKey, details.size());
        data.set(detailsKey, details);
        return data;
    }

    private static ObjectNode rowStatus(ObjectNode r, int status, String message) {
        r.put("status", status).put("message", message);
        if (!r.has("beaconStatus") && r.has("beaconId")) r.put("beaconStatus", status);
        return r;
    }

    private static ObjectNode echo(ObjectNode r, ObjectNode item) {
        if (item.has("tempId")) r.set("tempId", item.get("tempId"));
        return r;
    }

    /** A row as the parsers read it, with the fields the server works out from other tables. */
    private ObjectNode show(Table t, ObjectNode row) {
        ObjectNode o = CloudStore.out(t, row);
        long root = num(row, CloudStore.ROOT);
        if (t == groups || t == scenes || t == devices || t == orgs) {
            ObjectNode org = db.byId(orgs.name, root, "organizationId", num(row, "organizationId"));
            ObjectNode top = db.byId(rootOrgs.name, root, "organizationId", root);
            if (t != orgs) o.put("networkId", org != null ? num(org, "networkId") : top != null ? num(top, "networkId") : 0);
            if (t == groups && top != null) o.put("networkKey", text(top, "networkKey"));
            if (t == groups) o.put("deviceCount", devicesInGroup(root, num(row, "groupId")));
        }
        if (t == sensorLinks) {
            long id = num(row, "grpDvcId");
            o.put("deviceId", num(row, "grpDvc") == 1 ? id : num(row, "deviceId"));
            o.put("groupId", num(row, "grpDvc") == 1 ? 0 : id);
        }
        if (t == groups || t == scenes || t == devices) o.put("iconUrl", text(row, "iconUrl"));
        if (t == tags) o.put("active", 1);
        if (t == infants) {
            ObjectNode tag = db.byId(tags.name, root, "tagId", num(row, "tagId"));
            o.put("active", 1).put("tagMeshId", num(tag, "tagMeshId")).put("tagName", text(tag, "tagName"));
        }
        return o;
    }

    private void removeWithDependants(Table t, ObjectNode row) {
        long root = num(row, CloudStore.ROOT);
        db.remove(t.name, row);
        if (t == devices) {
            for (JsonNode link : row.path("groupAssociationDetails")) archiveDeviceLink(root, row, link);
            for (Table dep : new Table[]{sensorLinks, listens, deviceSchedules}) {
                for (ObjectNode r : new ArrayList<>(db.rows(dep.name))) {
                    if (num(r, CloudStore.ROOT) == root && (num(r, "deviceId") == num(row, "deviceId")
                            || (num(r, "grpDvc") == 1 && num(r, "grpDvcId") == num(row, "deviceId"))
                            || num(r, "sensorId") == num(row, "deviceId"))) {
                        db.remove(dep.name, r);
                    }
                }
            }
        }
        if (t == groups) {
            for (ObjectNode d : db.rows(devices.name)) {
                if (num(d, CloudStore.ROOT) != root || !d.path("groupAssociationDetails").isArray()) continue;
                ArrayNode links = (ArrayNode) d.get("groupAssociationDetails");
                for (int i = links.size() - 1; i >= 0; i--) {
                    if (num(links.get(i), "groupId") == num(row, "groupId")) {
                        archiveDeviceLink(root, d, links.remove(i));
                        db.touch(d);
                    }
                }
            }
            for (ObjectNode r : new ArrayList<>(db.rows(logicalLinks.name))) {
                if (num(r, CloudStore.ROOT) == root && (num(r, "superGroupId") == num(row, "groupId")
                        || num(r, "subGroupId") == num(row, "groupId"))) {
                    db.remove(logicalLinks.name, r);
                }
            }
        }
        if (t == orgs) {
            for (Table dep : new Table[]{devices, groups, scenes, rooms, wiseSchedules, deviceSchedules, sceneSchedules, zones, infants, tags}) {
                for (ObjectNode r : new ArrayList<>(db.rows(dep.name))) {
                    if (num(r, CloudStore.ROOT) == root && num(r, "organizationId") == num(row, "organizationId")) {
                        removeWithDependants(dep, r);
                    }
                }
            }
        }
    }

    // ------------------------------------------------------------------ users, organisations, apps

    private JsonNode registerApp(Call c) throws Fail {
        ObjectNode in = CloudStore.normalise(apps, c.one());
        ObjectNode row = db.find(apps, 0, in);
        if (row == null) {
            row = db.insert(apps, 0, in, 0);
        } else {
            db.update(apps, row, in);
        }
        return object().put("appId", num(row, "appId"));
    }

    private JsonNode signUp(Call c) throws Fail {
        ObjectNode in = c.one();
        String orgName = text(in, "organizationName");
        // the account is stored, and logs in, as name@organisation (the form the sign-up screen previews)
        String userName = text(in, "name").contains("@") || orgName.isEmpty() ? text(in, "name") : text(in, "name") + "@" + orgName;
        if (text(in, "name").isEmpty() || text(in, "userPassword").isEmpty()) throw new Fail(BAD_REQUEST, "User name and password required");
        if (userByName(userName) != null) throw new Fail(EXISTS, "User name already exists");
        if (!orgName.isEmpty() && rootOrgByName(orgName) != null) throw new Fail(EXISTS, "Organization name already exists");
        long rootId = db.next("id:" + orgs.name);
        byte[] key = new byte[16];
        random.nextBytes(key);
        ObjectNode org = object().put("organizationId", rootId)
                .put("organizationName", orgName.isEmpty() ? userName : orgName)
                .put("networkId", db.next("network"))
                .put("networkKey", Base64.getEncoder().encodeToString(key))
                .put("customerId", c.headers.getOrDefault("customerid", ""))
                .put("customerKey", hex(8));
        db.insert(rootOrgs, rootId, org, 0);
        ObjectNode user = object().put("userName", userName)
                .put("userPassword", text(in, "userPassword"))
                .put("userDisplayName", text(in, "userDisplayName"))
                .put("userEmail", text(in, "userEmail"))
                .put("userPhone", text(in, "userPhone"))
                .put("userKey", text(in, "userKey"))
                .put("userType", in.has("userType") ? num(in, "userType") : 1)
                .put("userStatus", 1)
                .put("_owner", true);
        user.set("organizationDetails", array());
        ObjectNode row = db.insert(users, rootId, user, 0);
        ArrayNode details = array();
        details.add(object().put("userId", num(row, "userId")).put("userName", userName).put("status", 1).put("message", "Success"));
        return object().set("userDetails", details);
    }

    private JsonNode login(Call c) throws Fail {
        ObjectNode in = c.one();
        ObjectNode user = userByName(text(in, "userName"));
        if (user == null || !text(user, "userPassword").equals(text(in, "userPassword")) || num(user, "userStatus") != 1) {
            throw new Fail(BAD_LOGIN, "Invalid user name or password");
        }
        long root = num(user, CloudStore.ROOT);
        long appId = num(in, "appId");
        ObjectNode phone = null;
        for (ObjectNode p : db.rows(phones.name)) {
            if (num(p, CloudStore.ROOT) == root && num(p, "userId") == num(user, "userId") && num(p, "appId") == appId) phone = p;
        }
        if (phone == null) {
            phone = db.insert(phones, root, object().put("userId", num(user, "userId")).put("appId", appId)
                    .put("isBridge", 0).put("sequenceNumber", 0), 0);
        }
        String token = hex(16);
        sessions.put(token, new Session(num(user, "userId"), root, num(phone, "phoneLongId")));
        ObjectNode top = db.byId(rootOrgs.name, root, "organizationId", root);
        ArrayNode details = array();
        for (ObjectNode org : visibleOrgs(user)) {
            details.add(object().put("organizationId", num(org, "organizationId"))
                    .put("organizationName", text(org, "organizationName"))
                    .put("parentId", root).put("networkId", num(org, "networkId"))
                    .put("tracking_subscription_id", num(org, "tracking_subscription_id"))
                    .put("permissionId", permissionIn(user, num(org, "organizationId"))));
        }
        String now = db.stamp();
        ObjectNode data = object().put("token", token)
                .put("userId", num(user, "userId"))
                .put("userName", text(user, "userName"))
                .put("userDisplayName", text(user, "userDisplayName"))
                .put("userEmail", text(user, "userEmail"))
                .put("userPhone", text(user, "userPhone"))
                .put("userType", num(user, "userType"))
                .put("networkKey", text(top, "networkKey"))
                .put("networkId", num(top, "networkId"))
                .put("phoneLongId", num(phone, "phoneLongId"))
                .put("phoneMeshId", num(phone, "phoneMeshId"))
                .put("isBridge", num(phone, "isBridge"))
                .put("sequenceNumber", num(phone, "sequenceNumber"))
                .put("customerKey", text(top, "customerKey"))
                .put("messageId", String.valueOf(lastMessageId(root)))
                .put("operationMessageTimestamp", now)
                .put("otherMessageTimestamp", now)
                .put("trackingMessageTimestamp", now)
                .put("timeSyncInterval", 3600)
                .put("timestamp", now)
                .put("userDefaultGroupId", 0)
                .put("organizationId", root)
                .put("organizationName", text(top, "organizationName"))
                .put("organizationCount", details.size());
        data.set("organizationDetails", details);
        return data;
    }

    private JsonNode logOut(Call c) {
        sessions.values().removeIf(s -> s == c.session);
        return null;
    }

    private JsonNode changePassword(Call c) throws Fail {
        ObjectNode in = c.one();
        ObjectNode user = db.byId(users.name, c.root(), "userId", c.session.userId);
        if (user == null || !text(user, "userPassword").equals(text(in, "oldPassword"))) {
            throw new Fail(BAD_LOGIN, "Old password is wrong");
        }
        user.put("userPassword", text(in, "newPassword"));
        db.touch(user);
        return null;
    }

    /** forgot: a reset code is made and shown on the server's console (there is no mail here). */
    private JsonNode forgotPassword(Call c) throws Fail {
        ObjectNode in = c.one();
        ObjectNode user = userByName(text(in, "userName"));
        if (user == null) user = userByField("userEmail", text(in, "userEmail"));
        if (user == null) throw new Fail(NOT_FOUND, "No such user");
        newOtp(text(user, "userName"), text(user, "userEmail"));
        return null;
    }

    private JsonNode resetPassword(Call c) throws Fail {
        ObjectNode in = c.one();
        ObjectNode otp = otpRow(text(in, "otp"));
        if (otp == null) throw new Fail(BAD_OTP, "Invalid OTP");
        ObjectNode user = userByName(text(otp, "userName"));
        if (user == null) throw new Fail(NOT_FOUND, "No such user");
        user.put("userPassword", text(in, "userPassword"));
        db.touch(user);
        db.rows(otps.name).remove(otp);
        return null;
    }

    private JsonNode generateOtp(Call c) throws Fail {
        ObjectNode in = c.one();
        ObjectNode otp = newOtp(text(in, "userName"), text(in, "userEmail"));
        return object().put("otpId", num(otp, "otpId")).put("status", 1).put("message", "OTP sent");
    }

    private JsonNode verifyOtp(Call c) throws Fail {
        ObjectNode in = c.one();
        ObjectNode otp = otpRow(text(in, "otp"));
        if (otp == null || !text(otp, "userName").equalsIgnoreCase(text(in, "userName"))) throw new Fail(BAD_OTP, "Invalid OTP");
        otp.put("verified", 1);
        return object().put("status", 1).put("message", "OTP verified");
    }

    private ObjectNode newOtp(String userName, String email) {
        String code = String.format("%06d", random.nextInt(1_000_000));
        System.err.println("cloud stand-in: OTP for " + userName + " <" + email + ">: " + code);
        return db.insert(otps, 0, object().put("userName", userName).put("userEmail", email).put("otp", code), 0);
    }

    private ObjectNode otpRow(String code) {
        for (ObjectNode o : db.rows(otps.name)) {
            if (!code.isEmpty() && text(o, "otp").equals(code)) return o;
        }
        return null;
    }

    private JsonNode checkOrganizationName(Call c) throws Fail {
        boolean exists = rootOrgByName(text(c.one(), "orgName")) != null;
        return object().put("status", exists ? 1 : 0).put("message", exists ? "Organization exists" : "Organization name available");
    }

    private JsonNode checkUserName(Call c) throws Fail {
        boolean exists = userByName(text(c.one(), "userName")) != null;
        return object().put("status", exists ? 1 : 0).put("message", exists ? "User name exists" : "User name available");
    }

    private JsonNode createUser(Call c) throws Fail {
        ArrayNode out = array();
        for (ObjectNode item : c.items()) {
            ObjectNode in = CloudStore.normalise(users, item);
            if (text(in, "userName").isEmpty() || userByName(text(in, "userName")) != null) {
                out.add(echo(object().put("userId", 0).put("userName", text(in, "userName")), item)
                        .put("status", 0).put("message", "User name already exists"));
                continue;
            }
            in.put("userStatus", 1);
            JsonNode asked = in.remove("organizationDetails");
            ArrayNode wanted = asked != null && asked.isArray() ? (ArrayNode) asked : array();
            in.set("organizationDetails", array());
            ObjectNode row = db.insert(users, c.root(), in, 0);
            applyUserOrgs(row, wanted);
            out.add(rowStatus(echo(userView(row), item), 1, "Success"));
        }
        return object().set("userDetails", out);
    }

    private JsonNode editUser(Call c) throws Fail {
        ArrayNode out = array();
        for (ObjectNode item : c.items()) {
            ObjectNode in = CloudStore.normalise(users, item);
            long id = num(in, "userId") > 0 ? num(in, "userId") : c.session.userId;
            ObjectNode row = db.byId(users.name, c.root(), "userId", id);
            if (row == null) {
                out.add(object().put("userId", id).put("status", 0).put("message", "Not found"));
                continue;
            }
            JsonNode wanted = in.remove("organizationDetails");
            if (text(in, "userPassword").isEmpty()) in.remove("userPassword");
            db.update(users, row, in);
            if (wanted != null && wanted.isArray()) applyUserOrgs(row, (ArrayNode) wanted);
            out.add(rowStatus(echo(userView(row), item), 1, "Success"));
        }
        return object().set("userDetails", out);
    }

    private JsonNode deleteUser(Call c) throws Fail {
        long id = CloudStore.longOf(c.seg[1]);
        ObjectNode row = db.byId(users.name, c.root(), "userId", id);
        if (row == null) throw new Fail(NOT_FOUND, "No such user");
        row.put("userStatus", 0);
        db.touch(row);
        ArrayNode details = array();
        details.add(object().put("userId", id).put("userName", text(row, "userName")).put("status", 1).put("message", "Disabled"));
        sessions.values().removeIf(s -> s.userId == id);
        return object().set("userDetails", details);
    }

    private JsonNode userList(Call c) {
        long only = CloudStore.longOf(c.query.get("user"));
        long orgId = c.orgId();
        ArrayNode details = array();
        for (ObjectNode u : CloudStore.select(db.rows(users.name), c.root(), Map.of("start", c.query.getOrDefault("start", "")))) {
            if (only > 0 && num(u, "userId") != only) continue;
            if (orgId > 0 && !u.path("_owner").asBoolean() && permissionIn(u, orgId) == 0) continue;
            details.add(rowStatus(userView(u), 1, "Success"));
        }
        ObjectNode data = object().put("userCount", details.size());
        data.set("userDetails", details);
        return data;
    }

    private ObjectNode userView(ObjectNode u) {
        ObjectNode o = CloudStore.out(users, u);
        for (JsonNode link : o.path("organizationDetails")) {
            if (link.isObject()) ((ObjectNode) link).put("parentId", num(u, CloudStore.ROOT));
        }
        return o;
    }

    /** Sets the user's sub-organisation links as the SDK's link convention: action 1 removes one, 0 (link) adds or changes it. */
    private void applyUserOrgs(ObjectNode user, ArrayNode wanted) {
        ArrayNode have = (ArrayNode) user.get("organizationDetails");
        for (JsonNode w : wanted) {
            if (!w.isObject()) continue;
            long org = num(w, "organizationId");
            for (int i = have.size() - 1; i >= 0; i--) {
                if (num(have.get(i), "organizationId") == org) {
                    JsonNode old = have.remove(i);
                    if (num(w, "action") == 1) archiveUserOrg(user, old);
                }
            }
            if (num(w, "action") != 1) {
                have.add(object().put("organizationId", org).put("permissionId", num(w, "permissionId")));
            }
        }
        db.touch(user);
    }

    private void archiveUserOrg(ObjectNode user, JsonNode link) {
        db.addArchive(userOrgLinks.name, object().put("userId", num(user, "userId"))
                .put("organizationId", num(link, "organizationId"))
                .put("parentId", num(user, CloudStore.ROOT)).put(CloudStore.ROOT, num(user, CloudStore.ROOT)));
    }

    private JsonNode userArchive(Call c) {
        Map<Long, ArrayNode> byUser = new java.util.LinkedHashMap<>();
        for (ObjectNode a : CloudStore.select(db.archive(userOrgLinks.name), c.root(), c.query)) {
            byUser.computeIfAbsent(num(a, "userId"), k -> array()).add(CloudStore.out(null, a));
        }
        ArrayNode details = array();
        for (Map.Entry<Long, ArrayNode> e : byUser.entrySet()) {
            ObjectNode u = object().put("userId", e.getKey()).put("OrgnizationArchiveCount", e.getValue().size());
            u.set("userOrgnizationArchiveDetails", e.getValue());
            details.add(u);
        }
        ObjectNode data = object().put("archiveUserCount", details.size());
        data.set("userArchiveDetails", details);
        return data;
    }

    private List<ObjectNode> visibleOrgs(ObjectNode user) {
        List<ObjectNode> list = new ArrayList<>();
        for (ObjectNode org : db.rows(orgs.name)) {
            if (num(org, CloudStore.ROOT) == num(user, CloudStore.ROOT)
                    && (user.path("_owner").asBoolean() || permissionIn(user, num(org, "organizationId")) > 0)) {
                list.add(org);
            }
        }
        return list;
    }

    private static long permissionIn(ObjectNode user, long orgId) {
        if (user.path("_owner").asBoolean()) return 1;
        for (JsonNode link : user.path("organizationDetails")) {
            if (num(link, "organizationId") == orgId) return Math.max(1, num(link, "permissionId"));
        }
        return 0;
    }

    private ObjectNode userByName(String name) {
        return userByField("userName", name);
    }

    private ObjectNode userByField(String field, String value) {
        if (value == null || value.isEmpty()) return null;
        for (ObjectNode u : db.rows(users.name)) {
            if (value.equalsIgnoreCase(text(u, field))) return u;
        }
        return null;
    }

    private ObjectNode rootOrgByName(String name) {
        if (name == null || name.isEmpty()) return null;
        for (ObjectNode o : db.rows(rootOrgs.name)) {
            if (name.equalsIgnoreCase(text(o, "organizationName"))) return o;
        }
        return null;
    }

    private JsonNode addSubOrganizations(Call c) {
        ArrayNode out = array();
        for (ObjectNode item : c.items()) {
            ObjectNode in = CloudStore.normalise(orgs, item);
            in.remove("organizationId");
            if (db.byField(orgs.name, c.root(), "organizationName", text(in, "organizationName")) != null) {
                out.add(echo(object().put("organizationId", 0).put("organizationName", text(in, "organizationName")), item)
                        .put("status", 0).put("message", "Organization name already exists"));
                continue;
            }
            // a site is on its account's mesh network (the network id and key that login gives)
            long network = num(db.byId(rootOrgs.name, c.root(), "organizationId", c.root()), "networkId");
            in.put("parentId", c.root()).put("rootOrgId", c.root()).put("networkId", network)
                    .put("tracking_subscription_id", 0).put("permissionId", 1).put("iconUrl", "");
            ObjectNode row = db.insert(orgs, c.root(), in, 0);
            // each sub-organisation has its default group (mesh id 0), where a new device stands
            db.insert(groups, c.root(), object().put("groupName", "Default Group"), num(row, "organizationId"))
                    .put("groupMeshId", 0);
            out.add(rowStatus(echo(show(orgs, row), item), 1, "Success"));
        }
        return out;
    }

    private JsonNode deleteSubOrganizations(Call c) {
        return delete(c, orgs);
    }

    private JsonNode privilegeList(Call c) {
        ArrayNode details = array();
        for (Route r : routes) {
            details.add(object().put("apiId", r.apiId).put("apiName", r.method + " " + String.join("/", r.pattern))
                    .put("privilegeValue", 1));
        }
        ObjectNode data = object().put("privilegeCount", details.size());
        data.set("privilegeDetails", details);
        return data;
    }

    private JsonNode privilegeSettings(Call c) {
        long userId = "1".equals(c.query.get("self")) ? c.session.userId : CloudStore.longOf(c.query.get("userId"));
        ArrayNode details = array();
        for (ObjectNode row : CloudStore.select(db.rows(privileges.name), c.root(), c.query)) {
            if (userId <= 0 || num(row, "userId") == userId) details.add(show(privileges, row));
        }
        ObjectNode data = object().put("privilegeCount", details.size());
        data.set("privilegeDetails", details);
        return data;
    }

    private static JsonNode roles() {
        ArrayNode out = array();
        for (String[] r : ROLES) {
            out.add(object().put("roleId", Integer.parseInt(r[0])).put("roleName", r[1]).put("roleValue", Integer.parseInt(r[2]))
                    .put("permissionId", Integer.parseInt(r[3])).put("status", 1).put("message", "Success"));
        }
        return out;
    }

    private JsonNode features(Call c) {
        ObjectNode user = db.byId(users.name, c.root(), "userId", c.session.userId);
        long userType = c.query.containsKey("userType") ? CloudStore.longOf(c.query.get("userType")) : num(user, "userType");
        ArrayNode details = array();
        for (int i = 0; i < FEATURES.length; i++) {
            details.add(object().put("featureId", i + 1).put("featureName", FEATURES[i])
                    .put("permission", userType == 1 ? 1 : 0).put("status", 1));
        }
        return object().set("featureDetails", details);
    }

    private static JsonNode alertTypes() {
        ArrayNode out = array();
        for (String[] a : ALERT_TYPES) {
            out.add(object().put("alertId", Integer.parseInt(a[0])).put("alertName", a[1]).put("alertValue", Integer.parseInt(a[2]))
                    .put("status", 1).put("message", "Success"));
        }
        return out;
    }

    /** sync/1: for every list call, the newest change (row or deletion) after "start". */
    private JsonNode syncDetails(Call c) {
        ArrayNode details = array();
        String last = c.query.getOrDefault("start", "0");
        for (Route r : routes) {
            if (r.listed == null) continue;
            java.math.BigDecimal newest = null;
            List<ObjectNode> changed = new ArrayList<>(CloudStore.select(db.rows(r.listed.name), c.root(), c.query));
            changed.addAll(CloudStore.select(db.archive(r.listed.name), c.root(), c.query));
            for (ObjectNode row : changed) {
                java.math.BigDecimal ts = CloudStore.decimal(text(row, CloudStore.STAMP));
                if (ts != null && (newest == null || ts.compareTo(newest) > 0)) newest = ts;
            }
            if (newest != null) {
                details.add(object().put("apiId", r.apiId).put("lastSyncTime", newest.toPlainString()));
                if (CloudStore.decimal(last) == null || newest.compareTo(CloudStore.decimal(last)) > 0) last = newest.toPlainString();
            }
        }
        ObjectNode data = object().put("apiCount", details.size()).put("lastSyncTime", last);
        data.set("apiDetails", details);
        return data;
    }

    /** The calling phone's own preferences and those set for all phones (phoneId 0). */
    private JsonNode appPreferences(Call c) {
        List<ObjectNode> mine = new ArrayList<>();
        for (ObjectNode row : CloudStore.select(db.rows(appPrefs.name), c.root(), c.query)) {
            if (num(row, "phoneId") == 0 || num(row, "phoneId") == c.phone()) mine.add(row);
        }
        return page(c, appPrefs, mine, "appPreferenceCount", "appPreferenceDetails");
    }

    // ------------------------------------------------------------------ devices

    /** Keeps the device's group links: groupAssociationDetails / device/1's groupAssociations (as the cloud SDK's association model: action 0 link / 1 de-link), wide/0's old/new pairs. */
    private void afterDeviceWrite(ObjectNode row, ObjectNode item) {
        long root = num(row, CloudStore.ROOT);
        ArrayNode have = row.has("groupAssociationDetails") && row.get("groupAssociationDetails").isArray()
                ? (ArrayNode) row.get("groupAssociationDetails") : array();
        ArrayNode next = array();
        List<JsonNode> requested = new ArrayList<>();
        for (String f : new String[]{"groupAssociationDetails", "groupAssociations"}) {
            for (JsonNode n : item.path(f)) if (n.isObject()) requested.add(n);
        }
        for (JsonNode n : item.path("groupAssociation")) {
            if (!n.isObject()) continue;
            if (num(n, "oldGroupId") > 0) requested.add(object().put("groupId", num(n, "oldGroupId")).put("action", 1));
            if (num(n, "newGroupId") > 0) requested.add(object().put("groupId", num(n, "newGroupId")).put("action", 0));
        }
        if (requested.isEmpty() && !item.has("groupAssociationDetails") && num(row, "groupId") > 0) {
            requested.add(object().put("groupId", num(row, "groupId")).put("action", 0));
        }
        for (JsonNode h : have) next.add(h);
        for (JsonNode r : requested) {
            long groupId = num(r, "groupId");
            if (groupId <= 0) continue;
            for (int i = next.size() - 1; i >= 0; i--) {
                if (num(next.get(i), "groupId") == groupId) {
                    JsonNode old = next.remove(i);
                    if (num(r, "action") == 1) archiveDeviceLink(root, row, old);
                }
            }
            if (num(r, "action") != 1) {
                ObjectNode link = ((ObjectNode) r).deepCopy();
                link.put("action", 0).put("status", 1).put("message", "Success").put(CloudStore.STAMP, db.stamp());
                next.add(link);
            }
        }
        row.set("groupAssociationDetails", next);
    }

    private void archiveDeviceLink(long root, ObjectNode device, JsonNode link) {
        db.addArchive(deviceLinks.name, object().put("deviceId", num(device, "deviceId"))
                .put("deviceUuid", text(device, "deviceUuid")).put("deviceMeshId", num(device, "deviceMeshId"))
                .put("groupId", num(link, "groupId")).put("controlElement", num(link, "controlElement"))
                .put("organizationId", num(device, "organizationId")).put(CloudStore.ROOT, root));
    }

    private long devicesInGroup(long root, long groupId) {
        long n = 0;
        for (ObjectNode d : db.rows(devices.name)) {
            if (num(d, CloudStore.ROOT) != root) continue;
            boolean in = num(d, "groupId") == groupId;
            for (JsonNode link : d.path("groupAssociationDetails")) in |= num(link, "groupId") == groupId;
            if (in) n++;
        }
        return n;
    }

    private JsonNode deviceDetails(Call c) throws Fail {
        ObjectNode row = db.byId(devices.name, c.root(), "deviceId", CloudStore.longOf(c.seg[0]));
        if (row == null) throw new Fail(NOT_FOUND, "No such device");
        ObjectNode o = show(devices, row);
        o.put("status", num(row, "deviceStatus")).put("message", "Success");
        return array().add(o);
    }

    /** securedevice-pairing: the pairing key of a known device and the mesh id kept for it. */
    private JsonNode pairDevices(Call c) {
        ArrayNode out = array();
        for (ObjectNode item : c.items()) {
            String uuid = text(item, "deviceUuid");
            byte[] key = KnownDevices.pairingKey(uuid);
            ObjectNode r = object().put("deviceUuid", uuid).put("deviceType", num(item, "deviceType"));
            if (key == null) {
                out.add(r.put("status", 0).put("message", "Unknown device"));
                continue;
            }
            ObjectNode in = CloudStore.normalise(pairings, item);
            ObjectNode row = db.find(pairings, c.root(), in);
            if (row == null) {
                ObjectNode device = db.byField(devices.name, c.root(), "deviceUuid", uuid);
                if (device != null) in.put("deviceMeshId", num(device, "deviceMeshId"));
                row = db.insert(pairings, c.root(), in, c.orgId());
            }
            r.put("deviceMeshId", num(row, "deviceMeshId")).put("organizationId", num(row, "organizationId"))
                    .put("devicePairingKey", Base64.getEncoder().encodeToString(key));
            out.add(r.put("status", 1).put("message", "Success"));
        }
        return out;
    }

    /**
     * The firmware the server holds for a device type: a zip archive (the app unzips what it
     * downloads) of one small generated image, "<name>.img", in the text form the SDK's OTA handler
     * reads (data from character 29, one 16-bit word in 4 upper-case hex digits every 16
     * characters): a 19-character header line, then 256 lines "@address   word". The image starts
     * with its version, 1.0.1, a byte a part (words 0100 0100); word i from 2 on is i * 31 + the
     * length of the archive's name.
     */
    private static byte[] firmwareImage(String fileName) {
        StringBuilder image = new StringBuilder(String.format("%-17.17s\r\n", fileName));
        for (int i = 0; i < 256; i++) {
            image.append(String.format("@%06X   %04X\r\n", i, i < 2 ? 0x0100 : (i * 31 + fileName.length()) & 0xFFFF));
        }
        java.io.ByteArrayOutputStream archive = new java.io.ByteArrayOutputStream();
        try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(archive)) {
            zip.putNextEntry(new java.util.zip.ZipEntry(fileName.replace(".zip", ".img")));
            zip.write(image.toString().getBytes(StandardCharsets.US_ASCII));
            zip.closeEntry();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        return archive.toByteArray();
    }

    private static String firmwareName(Call c) {
        return "fw_" + CloudStore.longOf(c.query.get("deviceType")) + "_" + CloudStore.longOf(c.query.get("hardwareType")) + "_v1.0.1.zip";
    }

    private JsonNode firmware(Call c) {
        String name = firmwareName(c);
        c.statusExtra.put("version", "1.0.1");
        return object().put("status", 1).put("message", "New firmware available")
                .put("organizationId", c.orgId()).put("version", "1.0.1").put("fileName", name)
                .put("filePath", baseUrl + "firmware/" + name).put("fileSize", firmwareImage(name).length);
    }

    private Reply firmwareFile(String name) {
        if (!name.matches("fw_\\d+_\\d+_v1\\.0\\.1\\.zip")) return notFound("firmware/" + name);
        return new Reply(200, "application/octet-stream", firmwareImage(name));
    }

    private JsonNode firmwareViaBridge(Call c) throws Fail {
        ObjectNode in = c.one();
        ObjectNode op = queueOperation(c, in.deepCopy().put("grpDvcId", num(in, "deviceId")).put("operationId", "firmware"));
        return object().put("apiToSocketTime", 0).put("totalExecTime", 0).put("operateLogId", num(op, "operateLogId"))
                .put("message", "Firmware update queued for the bridge");
    }

    // ------------------------------------------------------------------ schedules

    /** scheduler: one item per device, each with its schedules in schedulerDetails. */
    private JsonNode deviceSchedulerWrite(Call c) {
        ArrayNode out = array();
        for (ObjectNode item : c.items()) {
            ObjectNode r = object().put("deviceId", num(item, "deviceId")).put("deviceMeshId", num(item, "deviceMeshId"))
                    .put("deviceUuid", text(item, "deviceUuid"));
            ArrayNode done = array();
            for (JsonNode d : item.path("schedulerDetails")) {
                if (!d.isObject()) continue;
                ObjectNode in = CloudStore.normalise(deviceSchedules, d);
                in.put("deviceId", num(item, "deviceId")).put("deviceMeshId", num(item, "deviceMeshId"))
                        .put("deviceUuid", text(item, "deviceUuid"));
                if (num(item, "organizationId") > 0) in.put("organizationId", num(item, "organizationId"));
                ObjectNode row = db.find(deviceSchedules, c.root(), in);
                if (row == null) {
                    row = db.insert(deviceSchedules, c.root(), in, c.orgId());
                } else {
                    db.update(deviceSchedules, row, in);
                }
                done.add(rowStatus(echo(object().put("schedulerId", num(row, "schedulerId")), (ObjectNode) d), 1, "Success"));
            }
            r.set("schedulerDetails", done);
            out.add(rowStatus(r, 1, "Success"));
        }
        return out;
    }

    /** scheduler-archive: deleted device schedules grouped by device. */
    private JsonNode deviceScheduleArchive(Call c) {
        long deviceId = CloudStore.longOf(c.query.get("deviceId"));
        Map<Long, ObjectNode> byDevice = new java.util.LinkedHashMap<>();
        for (ObjectNode a : CloudStore.select(db.archive(deviceSchedules.name), c.root(), c.query)) {
            if (deviceId > 0 && num(a, "deviceId") != deviceId) continue;
            ObjectNode d = byDevice.computeIfAbsent(num(a, "deviceId"), k -> {
                ObjectNode n = object().put("deviceId", k).put("deviceUuid", text(a, "deviceUuid"))
                        .put("deviceShortId", num(a, "deviceMeshId"));
                n.set("schedulerDetails", array());
                return n;
            });
            ((ArrayNode) d.get("schedulerDetails")).add(show(deviceSchedules, a));
        }
        ArrayNode info = array();
        byDevice.values().forEach(info::add);
        ObjectNode data = object().put("schedulerCount", info.size());
        data.set("schedulerInfo", info);
        return data;
    }

    // ------------------------------------------------------------------ sensors

    /**
     * POST sensor/1: action 2 de-links; so does the shutter's de-link, which sends action 1 with a
     * channel and no sequence number. Anything else links.
     */
    private JsonNode sensorLinkOrDeLink(Call c) {
        for (ObjectNode item : c.items()) {
            if (item.has("channel") && !item.has("sequenceNumber")) item.put("action", 2);
        }
        return link(c, sensorLinks);
    }

    /** POST sensor: trigger data read by a phone; sent on to the other phones as type 8 messages. */
    private JsonNode sensorTriggers(Call c) {
        ArrayNode out = array();
        for (ObjectNode item : c.items()) {
            ObjectNode sensor = null;
            for (ObjectNode d : db.rows(devices.name)) {
                if (num(d, CloudStore.ROOT) == c.root() && num(d, "deviceMeshId") == num(item, "sensorMeshId")) sensor = d;
            }
            if (sensor != null) {
                ObjectNode m = statusMessage(c, 8, sensor, 1).put("applicationData", text(item, "trigger"))
                        .put("deviceId", num(sensor, "deviceId"))
                        .put("message", "Sensor " + text(sensor, "deviceName") + " triggered");
                db.insert(messages, c.root(), m, num(sensor, "organizationId"));
            }
            out.add(object().put("sensorMeshId", num(item, "sensorMeshId")).put("status", sensor != null ? 1 : 0)
                    .put("message", sensor != null ? "Success" : "Unknown sensor"));
        }
        return out;
    }

    // ------------------------------------------------------------------ operations and messages

    /** directopstatus: states set from a phone; kept on the device/group and sent to the other phones (type 4). */
    private JsonNode directOperationStatus(Call c) throws Fail {
        ObjectNode body = c.one();
        ArrayNode out = array();
        for (String list : new String[]{"devices", "groups", "scenes"}) {
            for (JsonNode n : body.path(list)) {
                if (!n.isObject()) continue;
                int kind = (int) num(n, "grpDvc");
                ObjectNode target = kind == 1 ? db.byId(devices.name, c.root(), "deviceId", num(n, "grpDvcId"))
                        : kind == 3 ? db.byId(scenes.name, c.root(), "sceneId", num(n, "grpDvcId"))
                        : db.byId(groups.name, c.root(), "groupId", num(n, "grpDvcId"));
                if (target != null) {
                    copyState(n, target, kind);
                    ObjectNode m = statusMessage(c, 4, target, kind).put("opid", num(n, "operationId"))
                            .put("status", n.has("status") ? num(n, "status") : num(n, "operationId") > 0 ? 1 : 0)
                            .put("message", "Operation from another phone");
                    copyLevels(n, m);
                    db.insert(messages, c.root(), m, num(target, "organizationId"));
                }
                out.add(object().put("sequenceNumber", num(n, "sequenceNumber")).put("grpDvcId", num(n, "grpDvcId"))
                        .put("grpDvc", kind).put("operationId", num(n, "operationId"))
                        .put("phoneOperationId", num(n, "phoneOperationId"))
                        .put("status", target != null ? 1 : 0).put("message", target != null ? "Success" : "Not found"));
            }
        }
        return out;
    }

    private void copyState(JsonNode n, ObjectNode target, int kind) {
        for (String f : new String[]{"intensity", "rgb", "cool"}) {
            if (n.has(f)) target.set(f, n.get(f));
        }
        if (n.has("warm") && !n.has("cool")) target.set("cool", n.get("warm"));
        target.put(kind == 1 ? "deviceStatus" : kind == 3 ? "sceneStatus" : "groupStatus",
                n.has("status") ? num(n, "status") : num(n, "operationId") > 0 ? 1 : 0);
        if (n.has("sequenceNumber")) {
            target.put(kind == 1 ? "deviceSequenceNumber" : kind == 3 ? "sceneSequenceNumber" : "groupSequenceNumber",
                    num(n, "sequenceNumber"));
        }
        db.touch(target);
    }

    private static void copyLevels(JsonNode n, ObjectNode m) {
        m.put("intensity", n.has("intensity") ? num(n, "intensity") : -1)
                .put("warmCool", n.has("cool") ? num(n, "cool") : n.has("warm") ? num(n, "warm") : -1)
                .put("rgb", text(n, "rgb"));
    }

    /** A light's draw at full intensity (kW) for the usage report: a nominal 10 W lamp. */
    private static final double RATED_KW = 0.010;

    /**
     * wideusage: a device's energy (kWh) from start to end, per hour (request 0, daily) or per day
     * (1 weekly, 2 monthly), worked out from the device's stored on/off and intensity reports.
     */
    private JsonNode wideUsage(Call c) throws Fail {
        ObjectNode in = c.one();
        long deviceId = CloudStore.longOf(text(in, "device_id"));
        java.text.SimpleDateFormat at = new java.text.SimpleDateFormat("yyyy-M-d H:m:s", java.util.Locale.ENGLISH);
        long from;
        long to;
        try {
            from = at.parse(text(in, "start")).getTime();
            to = at.parse(text(in, "end")).getTime();
        } catch (java.text.ParseException e) {
            throw new Fail(BAD_REQUEST, "Invalid start or end");
        }
        if (db.byId(devices.name, c.root(), "deviceId", deviceId) == null) throw new Fail(NOT_FOUND, "No such device");
        List<ObjectNode> reports = new ArrayList<>();
        for (ObjectNode m : db.rows(messages.name)) {
            if (num(m, CloudStore.ROOT) == c.root() && num(m, "grpDvc") == 1 && num(m, "grpDvcId") == deviceId
                    && m.has("status") && (num(m, "type") == 2 || num(m, "type") == 4)) reports.add(m);
        }
        reports.sort(java.util.Comparator.comparing(m -> text(m, "time")));
        boolean hourly = num(in, "request") == 0;
        java.util.Calendar bucket = java.util.Calendar.getInstance();
        bucket.setTimeInMillis(from);
        ArrayNode out = array();
        while (bucket.getTimeInMillis() <= to) {
            long begin = bucket.getTimeInMillis();
            String label = hourly ? bucket.get(java.util.Calendar.HOUR_OF_DAY) + ":00"
                    : bucket.get(java.util.Calendar.DAY_OF_MONTH) + "/" + (bucket.get(java.util.Calendar.MONTH) + 1);
            bucket.add(hourly ? java.util.Calendar.HOUR_OF_DAY : java.util.Calendar.DAY_OF_MONTH, 1);
            long end = Math.min(bucket.getTimeInMillis(), Math.min(to, System.currentTimeMillis()));
            out.add(object().put("time", label).put("usage", energy(reports, begin, end)));
        }
        return out;
    }

    /** kWh drawn between two times: each report's state (on at its intensity, or off) lasts until the next one. */
    private static double energy(List<ObjectNode> reports, long begin, long end) {
        double kwh = 0;
        for (int i = 0; i < reports.size(); i++) {
            ObjectNode r = reports.get(i);
            long since = CloudStore.Dates.parse(text(r, "time"));
            long until = i + 1 < reports.size() ? CloudStore.Dates.parse(text(reports.get(i + 1), "time")) : end;
            long overlap = Math.min(until, end) - Math.max(since, begin);
            if (num(r, "status") == 1 && overlap > 0) {
                long level = num(r, "intensity");
                kwh += RATED_KW * (level < 0 || level > 100 ? 100 : level) / 100.0 * overlap / 3_600_000.0;
            }
        }
        return kwh;
    }

    /** A message about a device/group/scene, from the calling phone. */
    private ObjectNode statusMessage(Call c, int type, ObjectNode target, int kind) {
        long id = kind == 1 ? num(target, "deviceId") : kind == 3 ? num(target, "sceneId") : num(target, "groupId");
        return object().put("_kind", 2).put("type", type).put("grpDvc", kind).put("grpDvcId", id)
                .put("grpDvcMeshId", num(target, kind == 1 ? "deviceMeshId" : kind == 3 ? "sceneMeshId" : "groupMeshId"))
                .put("uuid", text(target, "deviceUuid")).put("deviceType", num(target, "deviceType"))
                .put("operatePhoneId", c.phone()).put("time", CloudStore.Dates.format(System.currentTimeMillis()));
    }

    /** operate: a remote operation for the bridge phone; it is served to it by message/1. */
    private JsonNode requestRemoteOperation(Call c) throws Fail {
        ObjectNode op = queueOperation(c, c.one());
        return object().put("operateLogId", num(op, "operateLogId"));
    }

    private ObjectNode queueOperation(Call c, ObjectNode in) throws Fail {
        int kind = (int) num(in, "grpDvc");
        ObjectNode target = kind == 1 ? db.byId(devices.name, c.root(), "deviceId", num(in, "grpDvcId"))
                : db.byId(groups.name, c.root(), "groupId", num(in, "grpDvcId"));
        if (target == null) throw new Fail(NOT_FOUND, kind == 1 ? "No such device" : "No such group");
        ObjectNode op = db.insert(operations, c.root(), CloudStore.normalise(operations, in).put("pending", 1)
                .put("operatePhoneId", c.phone()), num(target, "organizationId"));
        // encData: an opaque reference of this operation, which the bridge answers with in operate/1
        ObjectNode m = object().put("_kind", 1).put("operationId", text(in, "operationId")).put("grpDvc", kind)
                .put("grpDvcId", num(in, "grpDvcId"))
                .put("grpDvcMeshId", num(target, kind == 1 ? "deviceMeshId" : "groupMeshId"))
                .put("uuid", text(target, "deviceUuid")).put("sequenceNumber", num(in, "sequenceNumber"))
                .put("operateLogId", num(op, "operateLogId")).put("bridgeData", "").put("encKey", "").put("encData", java.util.Base64.getEncoder().encodeToString(hex(16).getBytes(StandardCharsets.UTF_8)))
                .put("operatePhoneId", c.phone()).put("time", CloudStore.Dates.format(System.currentTimeMillis()));
        for (String f : new String[]{"intensity", "rgb", "cool", "warm", "timer", "direction"}) {
            if (in.has(f)) m.set(f, in.get(f));
        }
        db.insert(messages, c.root(), m, num(target, "organizationId"));
        return op;
    }

    /** operate/1: the bridge reports what a device did; pending operations on it are closed and the phones told (type 2). */
    private JsonNode remoteOperationFeedback(Call c) {
        ArrayNode out = array();
        for (ObjectNode item : c.items()) {
            db.insert(feedback, c.root(), CloudStore.normalise(feedback, item).put("phoneLongId", c.phone()), 0);
            ObjectNode device = null;
            for (ObjectNode d : db.rows(devices.name)) {
                if (num(d, CloudStore.ROOT) == c.root() && num(d, "deviceMeshId") == num(item, "deviceMeshId")) device = d;
            }
            if (device != null) {
                for (ObjectNode op : db.rows(operations.name)) {
                    if (num(op, CloudStore.ROOT) == c.root() && num(op, "pending") == 1 && num(op, "grpDvc") == 1
                            && num(op, "grpDvcId") == num(device, "deviceId")) {
                        op.put("pending", 0);
                        db.touch(op);
                        copyState(op, device, 1);
                        ObjectNode m = statusMessage(c, 2, device, 1).put("operatePhoneId", num(op, "operatePhoneId"))
                                .put("opid", num(op, "operationId"))
                                .put("status", num(op, "operationId") > 0 ? 1 : 0)
                                .put("message", "Remote operation done by the bridge");
                        copyLevels(op, m);
                        db.insert(messages, c.root(), m, num(device, "organizationId"));
                    }
                }
            }
            out.add(object().put("deviceMeshId", num(item, "deviceMeshId")).put("encData", text(item, "encData"))
                    .put("status", device != null ? 1 : 0).put("message", device != null ? "Success" : "Unknown device"));
        }
        return out;
    }

    /**
     * message/1: operation messages (flat), message/2: other messages (messageId + "message"
     * object), message/N with a "type" parameter: tracking alerts (flat). Messages this phone has
     * marked read are left out.
     */
    private JsonNode messageList(Call c) {
        boolean alerts = c.query.containsKey("type");
        int kind = alerts ? 3 : "1".equals(c.seg[1]) ? 1 : 2;
        long infant = CloudStore.longOf(c.query.get("infantId"));
        long type = CloudStore.longOf(c.query.get("type"));
        ArrayNode details = array();
        for (ObjectNode m : CloudStore.select(db.rows(messages.name), c.root(), c.query)) {
            if (num(m, "_kind") != kind || readBy(m, c.phone())) continue;
            if (kind == 1 && num(m, "operateLogId") > 0) {
                ObjectNode op = db.byId(operations.name, c.root(), "operateLogId", num(m, "operateLogId"));
                if (op == null || num(op, "pending") == 0) continue;
            }
            if (alerts && ((infant > 0 && num(m, "infantId") != infant) || (type > 0 && num(m, "messageType") != type))) continue;
            ObjectNode flat = CloudStore.out(messages, m);
            if (kind == 2) {
                ObjectNode wrapped = object().put("messageId", num(m, "messageId"));
                flat.remove("messageId");
                wrapped.set("message", flat);
                details.add(wrapped);
            } else {
                details.add(flat);
            }
        }
        ObjectNode data = object().put("messageCount", details.size());
        data.set("messageDetails", details);
        return data;
    }

    private static boolean readBy(ObjectNode m, long phone) {
        for (JsonNode p : m.path("_readBy")) if (p.asLong() == phone) return true;
        return false;
    }

    /** PUT message/N {msgIdArray:"4,9,12"}: the phone has these messages. */
    private JsonNode messageRead(Call c) throws Fail {
        ArrayNode out = array();
        for (String id : text(c.one(), "msgIdArray").split(",")) {
            ObjectNode m = db.byId(messages.name, c.root(), "messageId", CloudStore.longOf(id));
            if (m == null) continue;
            if (!m.has("_readBy")) m.set("_readBy", array());
            ((ArrayNode) m.get("_readBy")).add(c.phone());
            out.add(object().put("messageId", num(m, "messageId")).put("status", 1));
        }
        return out;
    }

    private long lastMessageId(long root) {
        long last = 0;
        for (ObjectNode m : db.rows(messages.name)) if (num(m, CloudStore.ROOT) == root) last = Math.max(last, num(m, "messageId"));
        return last;
    }

    private JsonNode bridgeStatus(Call c) throws Fail {
        ObjectNode phone = db.byId(phones.name, c.root(), "phoneLongId", c.phone());
        if (phone == null) throw new Fail(NOT_FOUND, "No such phone");
        phone.put("isBridge", num(c.one(), "action"));
        db.touch(phone);
        return null;
    }

    // ------------------------------------------------------------------ subscriptions and alerts

    /** Both subscription readers: the phone's message subscription and bridge flag, and the tracking subscriptions. */
    private JsonNode subscriptionGet(Call c) {
        ObjectNode phone = db.byId(phones.name, c.root(), "phoneLongId", c.phone());
        long userId = CloudStore.longOf(c.query.get("userId"));
        ArrayNode details = array();
        for (ObjectNode s : CloudStore.select(db.rows(subscriptions.name), c.root(), c.query)) {
            if (userId > 0 && num(s, "userId") != userId) continue;
            details.add(object().put("organizationId", num(s, "organizationId")).put("userId", num(s, "userId"))
                    .put("subscriptionLevel", num(s, "subscriptionLevel"))
                    .put("thisPhoneSubscriptionId", num(s, "trackingSubscriptionId"))
                    .put("overridenSubscriptionId", num(s, "subscriptionId")));
        }
        ObjectNode data = object().put("subscriptionId", num(phone, "subscriptionId")).put("isBridge", num(phone, "isBridge"))
                .put("subscriptionCount", details.size()).put("userTypeSubscriptionId", 0);
        data.set("subscriptionDetails", details);
        return data;
    }

    /** PUT subscription/1: with a userId (alert subscription) kept per user and organisation, else the phone's own. */
    private JsonNode subscriptionSet(Call c) throws Fail {
        ObjectNode in = c.one();
        if (in.has("userId")) return write(c, subscriptions, false, null);
        ObjectNode phone = db.byId(phones.name, c.root(), "phoneLongId", c.phone());
        if (phone == null) throw new Fail(NOT_FOUND, "No such phone");
        phone.put("subscriptionId", num(in, "subscriptionId"));
        db.touch(phone);
        return array().add(object().put("subscriptionId", num(phone, "subscriptionId")).put("status", 1).put("message", "Success"));
    }

    private JsonNode assignAlert(Call c) throws Fail {
        ObjectNode in = c.one();
        ObjectNode m = db.byId(messages.name, c.root(), "messageId", num(in, "messageId"));
        if (m == null) throw new Fail(NOT_FOUND, "No such alert");
        m.put("assignName", text(in, "assignName")).put("assignStatus", 1);
        db.touch(m);
        return in.deepCopy().put("assignStatus", 1).put("status", 1).put("message", "Assigned");
    }

    private JsonNode escalate(Call c) {
        ArrayNode out = array();
        for (ObjectNode item : c.items()) {
            ObjectNode m = db.byId(messages.name, c.root(), "messageId", num(item, "messageId"));
            if (m != null) {
                m.put("priority", num(m, "priority") + 1);
                db.touch(m);
            }
            out.add(object().put("messageId", num(item, "messageId")).put("status", m != null ? 1 : 0)
                    .put("message", m != null ? "Escalated" : "Not found"));
        }
        return out;
    }

    private JsonNode checkOutInfant(Call c) throws Fail {
        ObjectNode in = c.one();
        long tagId = CloudStore.longOf(c.seg[1]);
        ObjectNode infant = db.byField(infants.name, c.root(), "tagId", String.valueOf(tagId));
        if (infant == null) throw new Fail(NOT_FOUND, "No asset with this tag");
        infant.put("checkOutStatus", num(in, "action")).put("checkOutInterval", num(in, "checkOutInterval"));
        db.touch(infant);
        return object().put("action", num(in, "action")).put("checkOutInterval", num(in, "checkOutInterval"))
                .put("tagId", tagId).put("status", 1).put("message", "Success");
    }

    // ------------------------------------------------------------------ beacons

    private JsonNode deleteBeaconConfiguration(Call c) throws Fail {
        long id = CloudStore.longOf(c.seg[1]);
        ObjectNode row = db.byId(beaconConfigs.name, c.root(), "beaconId", id);
        if (row == null) throw new Fail(NOT_FOUND, "No such beacon");
        db.remove(beaconConfigs.name, row);
        return object().put("beaconId", id).put("beaconStatus", 1);
    }

    private JsonNode beaconBattery(Call c) {
        ArrayNode out = array();
        for (ObjectNode item : c.items()) {
            ObjectNode device = db.byId(devices.name, c.root(), "deviceId", num(item, "deviceId"));
            if (device != null) {
                device.put("batteryLow", 1);
                db.touch(device);
            }
            out.add(object().put("deviceId", num(item, "deviceId")).put("beaconStatus", device != null ? 1 : 0)
                    .put("detailMessage", device != null ? "Battery status updated" : "No such device"));
        }
        return out;
    }

    private JsonNode beaconLog(Call c) {
        db.insert(beaconLogs, c.root(), object().put("log", c.raw).put("phoneLongId", c.phone()), 0);
        return object().put("beaconStatus", 1);
    }

    // ------------------------------------------------------------------ tags, assets, zones

    /** securetag-pairing: the key of a known tag, with the tag's stored settings. */
    private JsonNode pairTags(Call c) {
        ArrayNode out = array();
        ObjectNode settings = db.byId(tagSettings.name, c.root(), "settingsId", c.root());
        for (ObjectNode item : c.items()) {
            String uuid = text(item, "deviceUuid");
            byte[] key = KnownDevices.pairingKey(uuid);
            ObjectNode r = object().put("deviceUuid", uuid);
            if (key == null) {
                out.add(r.put("status", 0).put("message", "Unknown tag").put("tagPairStatus", 0));
                continue;
            }
            ObjectNode row = db.find(tagPairings, c.root(), CloudStore.normalise(tagPairings, item));
            if (row == null) {
                row = db.insert(tagPairings, c.root(), object().put("deviceUuid", uuid)
                        .put("devicePairingKey", Base64.getEncoder().encodeToString(key)).put("deviceType", num(item, "deviceType")), 0);
            }
            out.add(rowStatus(tagPairingView(c.root(), row, settings), 1, "Success"));
        }
        return out;
    }

    private JsonNode tagPairingList(Call c) {
        ObjectNode settings = db.byId(tagSettings.name, c.root(), "settingsId", c.root());
        ArrayNode details = array();
        for (ObjectNode row : CloudStore.select(db.rows(tagPairings.name), c.root(), c.query)) {
            details.add(rowStatus(tagPairingView(c.root(), row, settings), 1, "Success"));
        }
        return object().set("tagSettingsDetails", details);
    }

    private ObjectNode tagPairingView(long root, ObjectNode pairing, ObjectNode settings) {
        ObjectNode o = CloudStore.out(tagPairings, pairing).put("tagPairStatus", 1);
        if (settings != null) {
            for (String f : new String[]{"major", "minor", "advInterval", "txPower", "channel"}) {
                if (settings.has(f)) o.set(f, settings.get(f));
            }
        }
        ObjectNode tag = db.byField(tags.name, root, "deviceUuid", text(pairing, "deviceUuid"));
        if (tag != null) {
            o.put("tagId", num(tag, "tagId")).put("tagName", text(tag, "tagName"))
                    .put("tagMajor", num(tag, "tagMajor")).put("tagMinor", num(tag, "tagMinor"));
        }
        ObjectNode top = db.byId(rootOrgs.name, root, "organizationId", root);
        return o.put("customerId", text(top, "customerId"));
    }

    /** tagsettings/1: the organisation's tag radio settings, used by the tag pairing replies. */
    private JsonNode setTagSettings(Call c) throws Fail {
        ObjectNode in = c.one();
        ObjectNode row = db.byId(tagSettings.name, c.root(), "settingsId", c.root());
        if (row == null) {
            row = db.insert(tagSettings, c.root(), CloudStore.normalise(tagSettings, in).put("settingsId", c.root()), 0);
        } else {
            db.update(tagSettings, row, CloudStore.normalise(tagSettings, in));
        }
        ArrayNode out = array();
        for (ObjectNode p : db.rows(tagPairings.name)) {
            if (num(p, CloudStore.ROOT) == c.root()) out.add(rowStatus(tagPairingView(c.root(), p, row), 1, "Success"));
        }
        if (out.isEmpty()) out.add(rowStatus(CloudStore.out(tagSettings, row), 1, "Success"));
        return out;
    }

    private JsonNode tagBattery(Call c) {
        ArrayNode out = array();
        for (ObjectNode t : CloudStore.select(db.rows(tags.name), c.root(), Map.of())) {
            out.add(rowStatus(show(tags, t), 1, "Success"));
        }
        return out;
    }

    /** tagcheck: whether a tag with the major/minor pair is registered (tagStatus 1) and its id. */
    private JsonNode validateTags(Call c) {
        ArrayNode out = array();
        for (ObjectNode item : c.items()) {
            ObjectNode hit = null;
            for (ObjectNode t : db.rows(tags.name)) {
                if (num(t, CloudStore.ROOT) == c.root() && num(t, "tagMajor") == num(item, "tagMajor")
                        && num(t, "tagMinor") == num(item, "tagMinor")) hit = t;
            }
            out.add(object().put("tagId", hit == null ? 0 : num(hit, "tagId")).put("tagMajor", num(item, "tagMajor"))
                    .put("tagMinor", num(item, "tagMinor")).put("tagStatus", hit == null ? 0 : 1).put("status", 1));
        }
        return out;
    }

    /** tagrule: the zone rules of an asset; one reply row per rule. */
    private JsonNode infantRules(Call c) {
        ArrayNode out = array();
        for (ObjectNode item : c.items()) {
            ObjectNode infant = db.byId(infants.name, c.root(), "infantId", num(item, "infantId"));
            if (infant != null) {
                infant.set("zoneRules", item.path("zoneRules").deepCopy());
                db.touch(infant);
            }
            for (JsonNode rule : item.path("zoneRules")) {
                out.add(object().put("zoneId", num(rule, "zoneId")).put("zoneType", num(rule, "zoneType"))
                        .put("zoneSafeTime", num(rule, "zoneSafeTime")).put("status", infant != null ? 1 : 0)
                        .put("message", infant != null ? "Success" : "No such asset"));
            }
        }
        return out;
    }

    /** infantposition/N: where the asset's tag was last placed (tag-coordinates); with type=1 as heat map rows. */
    private JsonNode infantPosition(Call c) throws Fail {
        ObjectNode infant = db.byId(infants.name, c.root(), "infantId", CloudStore.longOf(c.seg[1]));
        if (infant == null) throw new Fail(NOT_FOUND, "No such asset");
        ObjectNode at = positionOf(c.root(), infant);
        if (c.query.containsKey("type")) return at == null ? array() : array().add(at.put("probability", 1.0));
        if (at == null) throw new Fail(NOT_FOUND, "No position reported for this asset");
        return at;
    }

    /** bulkinfant/1: the positions of all placed assets, on the given layer when one is named. */
    private JsonNode infantPositions(Call c) {
        long layer = CloudStore.longOf(c.query.get("layerId"));
        ArrayNode details = array();
        for (ObjectNode infant : CloudStore.select(db.rows(infants.name), c.root(), Map.of("orgId", c.query.getOrDefault("orgId", "")))) {
            ObjectNode at = positionOf(c.root(), infant);
            if (at != null && (layer <= 0 || num(at, "layerId") == layer)) details.add(at);
        }
        ObjectNode data = object().put("positionCount", details.size());
        data.set("positionDetails", details);
        return data;
    }

    private ObjectNode positionOf(long root, ObjectNode infant) {
        ObjectNode tag = db.byId(tags.name, root, "tagId", num(infant, "tagId"));
        if (tag == null || !tag.has("tagLatitude")) return null;
        return object().put("infantId", num(infant, "infantId")).put("infantFname", text(infant, "infantFname"))
                .put("infantLname", text(infant, "infantLname")).put("fname", text(infant, "infantFname"))
                .put("lname", text(infant, "infantLname")).put("organizationId", num(infant, "organizationId"))
                .put("tagId", num(tag, "tagId")).put("layerId", num(tag, "layerId"))
                .put("latitude", tag.get("tagLatitude").asDouble()).put("longitude", tag.path("tagLongitude").asDouble())
                .put("battery", num(infant, "batteryLevel")).put("confidenceLevel", 100).put("status", 1);
    }

    /** infant-statistics/1: each asset with its check-out state and open tamper / zone alerts (types 1 and 4). */
    private JsonNode infantStatistics(Call c) {
        ArrayNode details = array();
        for (ObjectNode infant : CloudStore.select(db.rows(infants.name), c.root(), Map.of("orgId", c.query.getOrDefault("orgId", "")))) {
            ObjectNode o = show(infants, infant).put("tamperStatus", 0).put("zoneStatus", 0);
            for (ObjectNode m : db.rows(messages.name)) {
                if (num(m, CloudStore.ROOT) != c.root() || num(m, "infantId") != num(infant, "infantId") || num(m, "assignStatus") == 1) continue;
                if (num(m, "messageType") == 1) o.put("tamperStatus", 1);
                if (num(m, "messageType") == 4) o.put("zoneStatus", 1);
            }
            details.add(o);
        }
        ObjectNode data = object().put("infantCount", details.size());
        data.set("infantDetails", details);
        return data;
    }

    /** zone/1: sets (action 1) or removes (other actions) listeners of zones. */
    private JsonNode mapZoneListeners(Call c) {
        ArrayNode out = array();
        for (ObjectNode item : c.items()) {
            ObjectNode zone = db.byId(zones.name, c.root(), "zoneId", num(item, "zoneId"));
            ArrayNode done = array();
            if (zone != null) {
                ArrayNode have = zone.has("listenerMap") ? (ArrayNode) zone.get("listenerMap") : array();
                for (JsonNode l : item.path("listenerMap")) {
                    for (int i = have.size() - 1; i >= 0; i--) {
                        if (num(have.get(i), "listenerId") == num(l, "listenerId")) have.remove(i);
                    }
                    if (num(l, "action") == 1) have.add(object().put("listenerId", num(l, "listenerId")));
                    done.add(object().put("listenerId", num(l, "listenerId")).put("action", num(l, "action")).put("status", 1));
                }
                zone.set("listenerMap", have);
                db.touch(zone);
            }
            ObjectNode r = object().put("zoneId", num(item, "zoneId")).put("organizationId", num(item, "organizationId"));
            r.set("listenerMap", done);
            out.add(rowStatus(r, zone != null ? 1 : 0, zone != null ? "Success" : "Not found"));
        }
        return out;
    }

    /** zone/0: one detail row per zone and listener (a zone without listeners gives one row). */
    private JsonNode zoneList(Call c) {
        ArrayNode details = array();
        List<ObjectNode> rows = CloudStore.select(db.rows(zones.name), c.root(), c.query);
        for (ObjectNode z : rows) {
            if (z.path("listenerMap").size() == 0) {
                details.add(show(zones, z));
            }
            for (JsonNode l : z.path("listenerMap")) {
                details.add(show(zones, z).put("listenerId", num(l, "listenerId")));
            }
        }
        ObjectNode data = object().put("zoneCount", rows.size());
        data.set("zoneDetails", details);
        return data;
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02x", x & 0xff));
        return s.toString();
    }
}
