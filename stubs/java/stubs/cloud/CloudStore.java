/*
 * Stand-in for the cloud server, which can't be had here: the in-memory tables behind
 * WiSeCloudServer. Every resource is a list of JSON rows kept per root organisation; deleted
 * rows move to an archive list with the time of deletion. Ids, mesh ids and time stamps are
 * assigned here. Own code, written from what the SDK managers send and parse.
 */
package stubs.cloud;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

final class CloudStore {

    static final ObjectMapper JSON = new ObjectMapper();

    /** Hidden field: the root organisation a row belongs to. Fields starting with '_' never leave the server. */
    static final String ROOT = "_root";
    static final String STAMP = "timestamp";

    /**
     * How one resource is kept: table name, id field, optional mesh id field (numbered per root
     * organisation in its own space), alternative match keys, and the field names the callers use
     * on the way in and read on the way out.
     */
    static final class Table {
        final String name;
        final String id;
        String mesh;
        String meshSpace;
        String[] keys = new String[0];
        final Map<String, String> renameIn = new LinkedHashMap<>();
        final Map<String, String> aliasOut = new LinkedHashMap<>();
        String actionField;
        Set<Integer> removeActions = Set.of();

        Table(String name, String id) {
            this.name = name;
            this.id = id;
        }

        Table mesh(String field, String space) {
            mesh = field;
            meshSpace = space;
            return this;
        }

        /** Fields that identify a row when the request carries no id (e.g. a device's uuid). */
        Table keys(String... fields) {
            keys = fields;
            return this;
        }

        /** A field the caller sends under another name than the one the lists are read with. */
        Table in(String sent, String stored) {
            renameIn.put(sent, stored);
            return this;
        }

        /** A stored field that some parser reads under a second name. */
        Table out(String stored, String alsoAs) {
            aliasOut.put(stored, alsoAs);
            return this;
        }

        /** For link tables: the action values that remove the link instead of setting it. */
        Table removeOn(String field, Integer... actions) {
            actionField = field;
            removeActions = Set.of(actions);
            return this;
        }
    }

    private final Map<String, List<ObjectNode>> rows = new HashMap<>();
    private final Map<String, List<ObjectNode>> archived = new HashMap<>();
    private final Map<String, Long> seq = new HashMap<>();
    private long lastMicros;

    long next(String name) {
        return seq.merge(name, 1L, Long::sum);
    }

    void bump(String name, long atLeast) {
        seq.merge(name, atLeast, Math::max);
    }

    /** Server time in seconds with six decimals, strictly rising, so "since" queries never repeat a row. */
    String stamp() {
        long micros = Math.max(System.currentTimeMillis() * 1000L, lastMicros + 1);
        lastMicros = micros;
        return BigDecimal.valueOf(micros, 6).toPlainString();
    }

    List<ObjectNode> rows(String table) {
        return rows.computeIfAbsent(table, k -> new ArrayList<>());
    }

    List<ObjectNode> archive(String table) {
        return archived.computeIfAbsent(table, k -> new ArrayList<>());
    }

    Set<String> tableNames() {
        Set<String> names = new TreeSet<>(rows.keySet());
        names.addAll(archived.keySet());
        return names;
    }

    static long num(JsonNode node, String field) {
        JsonNode v = node == null ? null : node.get(field);
        if (v == null || v.isNull()) return 0;
        if (v.isNumber()) return v.asLong();
        try {
            return new BigDecimal(v.asText().trim()).longValue();
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static String text(JsonNode node, String field) {
        JsonNode v = node == null ? null : node.get(field);
        return v == null || v.isNull() ? "" : v.asText();
    }

    ObjectNode byId(String table, long root, String field, long id) {
        if (id <= 0) return null;
        for (ObjectNode row : rows(table)) {
            if (num(row, ROOT) == root && num(row, field) == id) return row;
        }
        return null;
    }

    ObjectNode byField(String table, long root, String field, String value) {
        if (value == null || value.isEmpty()) return null;
        for (ObjectNode row : rows(table)) {
            if (num(row, ROOT) == root && value.equalsIgnoreCase(text(row, field))) return row;
        }
        return null;
    }

    /** The stored row an input item refers to: by its id, else by all of the table's match keys. */
    ObjectNode find(Table t, long root, ObjectNode in) {
        ObjectNode hit = byId(t.name, root, t.id, num(in, t.id));
        if (hit != null || t.keys.length == 0) return hit;
        for (String k : t.keys) {
            if (!in.hasNonNull(k) || text(in, k).isEmpty()) return null;
        }
        for (ObjectNode row : rows(t.name)) {
            if (num(row, ROOT) != root) continue;
            boolean same = true;
            for (String k : t.keys) {
                same &= text(row, k).equalsIgnoreCase(text(in, k));
            }
            if (same) return row;
        }
        return null;
    }

    /** Renames the caller's field names to the stored ones and drops what is per request only. */
    static ObjectNode normalise(Table t, JsonNode item) {
        ObjectNode in = item != null && item.isObject() ? ((ObjectNode) item).deepCopy() : JSON.createObjectNode();
        for (Map.Entry<String, String> e : t.renameIn.entrySet()) {
            if (in.has(e.getKey())) {
                JsonNode v = in.remove(e.getKey());
                if (!in.has(e.getValue())) in.set(e.getValue(), v);
            }
        }
        in.remove("tempId");
        in.remove("status");
        in.remove("message");
        return in;
    }

    ObjectNode insert(Table t, long root, ObjectNode in, long orgId) {
        ObjectNode row = in.deepCopy();
        if (num(row, t.id) <= 0) {
            row.put(t.id, next("id:" + t.name));
        } else {
            bump("id:" + t.name, num(row, t.id));
        }
        if (t.mesh != null) {
            String space = "mesh:" + t.meshSpace + ":" + root;
            // a device id the caller sent is kept, 0 included (the SDK pairs and addresses a device as 0)
            if (num(row, t.mesh) < 0 || num(row, t.mesh) == 0 && !(t.meshSpace.equals("node") && row.hasNonNull(t.mesh))) {
                row.put(t.mesh, next(space));
            } else {
                bump(space, num(row, t.mesh));
            }
        }
        if (num(row, "organizationId") <= 0) {
            long sub = num(row, "subOrganizationId");
            row.put("organizationId", sub > 0 ? sub : orgId);
        }
        row.put(ROOT, root);
        String now = stamp();
        row.put("createdTime", Dates.format(System.currentTimeMillis()));
        row.put("updatedTime", System.currentTimeMillis());
        row.put(STAMP, now);
        rows(t.name).add(row);
        return row;
    }

    void update(Table t, ObjectNode row, ObjectNode in) {
        for (Map.Entry<String, JsonNode> e : in.properties()) {
            String k = e.getKey();
            if (k.equals(t.id) || k.startsWith("_")) continue;
            if (k.equals(t.mesh) && num(in, k) <= 0) continue;
            row.set(k, e.getValue());
        }
        touch(row);
    }

    void touch(ObjectNode row) {
        row.put("updatedTime", System.currentTimeMillis());
        row.put(STAMP, stamp());
    }

    /** Removes the row and keeps a copy, stamped with the time of deletion, for the archive calls. */
    ObjectNode remove(String table, ObjectNode row) {
        rows(table).remove(row);
        ObjectNode gone = row.deepCopy();
        gone.put(STAMP, stamp());
        archive(table).add(gone);
        return gone;
    }

    void addArchive(String table, ObjectNode entry) {
        entry.put(STAMP, stamp());
        archive(table).add(entry);
    }

    /**
     * Rows of one root organisation changed after the "start" time stamp, of the sub-organisation
     * "orgId" when given, and equal to any of the named query fields that carry a value.
     */
    static List<ObjectNode> select(List<ObjectNode> from, long root, Map<String, String> query, String... filters) {
        BigDecimal since = decimal(query.get("start"));
        long orgId = longOf(query.get("orgId"));
        List<ObjectNode> out = new ArrayList<>();
        for (ObjectNode row : from) {
            if (num(row, ROOT) != root) continue;
            if (since != null) {
                BigDecimal ts = decimal(text(row, STAMP));
                if (ts != null && ts.compareTo(since) <= 0) continue;
            }
            if (orgId > 0 && num(row, "organizationId") > 0 && num(row, "organizationId") != orgId) continue;
            boolean keep = true;
            for (String f : filters) {
                String want = query.get(f);
                if (want == null || want.isEmpty() || want.equals("0") || want.equals("-1") || !row.has(f)) continue;
                keep &= want.equals(text(row, f));
            }
            if (keep) out.add(row);
        }
        return out;
    }

    static BigDecimal decimal(String s) {
        if (s == null || s.trim().isEmpty()) return null;
        try {
            return new BigDecimal(s.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    static long longOf(String s) {
        BigDecimal d = decimal(s);
        return d == null ? 0 : d.longValue();
    }

    /** A row as the callers see it: hidden fields left out, aliases added. */
    static ObjectNode out(Table t, ObjectNode row) {
        ObjectNode o = JSON.createObjectNode();
        for (Map.Entry<String, JsonNode> e : row.properties()) {
            if (!e.getKey().startsWith("_")) o.set(e.getKey(), e.getValue().deepCopy());
        }
        if (t != null) {
            for (Map.Entry<String, String> a : t.aliasOut.entrySet()) {
                if (o.has(a.getKey()) && !o.has(a.getValue())) o.set(a.getValue(), o.get(a.getKey()).deepCopy());
            }
        }
        return o;
    }

    static ArrayNode array() {
        return JSON.createArrayNode();
    }

    static ObjectNode object() {
        return JSON.createObjectNode();
    }

    /** The "yyyy-MM-dd HH:mm:ss" form the group and scene parsers read createdTime with. */
    static final class Dates {
        static String format(long millis) {
            return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.ENGLISH)
                    .format(new java.util.Date(millis));
        }

        static long parse(String text) {
            try {
                return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.ENGLISH).parse(text).getTime();
            } catch (java.text.ParseException e) {
                return 0;
            }
        }
    }
}
