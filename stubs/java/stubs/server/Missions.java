package stubs.server;

import static stubs.server.StubServer.o;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import stubs.server.StubServer.Fail;
import stubs.server.StubServer.Req;

/**
 * The missions service (challenges the missions SDK fetches and reports progress on): each caller
 * (signed-in user, else "guest") gets the missions below, ASSIGNED with their first milestone
 * current; an update moves a mission to its next milestone, finishes it after the last one
 * (SUCCESS, with a coupon as reward) or fails it.
 */
final class Missions {

    static final long MILESTONE_DAYS_MS = 7L * 24 * 3600 * 1000;

    /** Mission id, title, then per milestone: id, type, required count, title, subtitle, brand. */
    static final String[][] MISSIONS = {
            {"M-VIEW", "Explore the store", "MS-VIEW-1", "PDP", "3", "View 3 products", "{count} more to go", "nike",
                    "MS-VIEW-2", "WISHLIST", "1", "Wishlist one", "Save {count} you like", "nike"},
            {"M-CART", "Fill your bag", "MS-CART-1", "CART", "2", "Add 2 to bag", "{count} more to add", ""},
    };

    /** Per caller: mission id -> state. */
    final Map<String, Map<String, State>> byCaller = new ConcurrentHashMap<>();

    static final class State {
        String status = "ASSIGNED";
        int current;
        long expiry = System.currentTimeMillis() + MILESTONE_DAYS_MS;
    }

    static void register(StubServer s) {
        Missions m = new Missions();
        s.route("GET", "/v2/usermission/all", r -> m.all(r));
        s.route("POST", "/v1/usermission/update", r -> m.update(r));
    }

    Map<String, State> states(Req r) {
        Store.User u = r.userOrNull();
        return byCaller.computeIfAbsent(u == null ? "guest" : u.uidx, k -> {
            Map<String, State> m = new LinkedHashMap<>();
            for (String[] def : MISSIONS) m.put(def[0], new State());
            return m;
        });
    }

    /** The caller's missions, less those in "exclude" (comma separated ids). */
    JsonObject all(Req r) {
        Set<String> exclude = r.q("exclude") == null ? Set.of() : new HashSet<>(Arrays.asList(r.q("exclude").split(",")));
        Map<String, State> states = states(r);
        JsonArray missions = new JsonArray();
        for (String[] def : MISSIONS) {
            if (exclude.contains(def[0])) continue;
            State st = states.get(def[0]);
            JsonArray milestones = new JsonArray();
            for (int i = 2; i < def.length; i += 6) {
                JsonArray attributes = new JsonArray();
                if (!def[i + 5].isEmpty()) {
                    JsonArray group = new JsonArray();
                    group.add(o("key", "brand", "value", def[i + 5], "extractedKey", "brand"));
                    attributes.add(group);
                }
                JsonArray types = new JsonArray();
                JsonArray typeGroup = new JsonArray();
                typeGroup.add(o("key", "type", "value", def[i + 1]));
                types.add(typeGroup);
                milestones.add(o("currentCount", 0, "description", def[i + 4], "milestoneId", def[i],
                        "milestoneType", def[i + 1], "requiredCount", Long.parseLong(def[i + 2]), "title", def[i + 3],
                        "exitCriteria", o("exitStrategy", "TIME", "timeInMillis", String.valueOf(MILESTONE_DAYS_MS)),
                        "typeIdentifier", o("typeMapping", types, "attributeMapping", attributes,
                                "uiData", o("title", def[i + 3], "subtitle", def[i + 4]))));
            }
            String current = st.current < milestones.size()
                    ? milestones.get(st.current).getAsJsonObject().get("milestoneId").getAsString() : null;
            missions.add(o("missionId", def[0], "title", def[1], "description", def[1], "missionStatus", st.status,
                    "currentMilestone", current, "currentMilestoneExpiry", String.valueOf(st.expiry), "milestones", milestones));
        }
        return o("data", o("missions", missions), "status", o("code", 200, "message", "OK"));
    }

    /**
     * {missionId, mileStoneId, status}: SUCCESS (or RETRY of a success) on the current milestone
     * moves on, after the last one the mission is SUCCESS and a coupon is the reward; FAILED fails
     * the mission. A mission the caller lacks is 404, a milestone not current 409.
     */
    JsonObject update(Req r) throws Fail {
        JsonObject b = r.json();
        String missionId = StubServer.str(b, "missionId");
        String milestoneId = StubServer.str(b, "mileStoneId");
        String status = StubServer.str(b, "status");
        State st = states(r).get(missionId);
        String[] def = Arrays.stream(MISSIONS).filter(d -> d[0].equals(missionId)).findFirst().orElse(null);
        if (st == null || def == null) throw new Fail(404, "No such mission");
        int count = (def.length - 2) / 6;
        boolean current = st.current < count && def[2 + st.current * 6].equals(milestoneId);
        if ("FAILED".equals(status)) {
            st.status = "FAILED";
        } else if (("SUCCESS".equals(status) || "RETRY".equals(status)) && current) {
            st.current++;
            st.status = st.current >= count ? "SUCCESS" : "ENROLLED";
            st.expiry = System.currentTimeMillis() + MILESTONE_DAYS_MS;
        } else if (!"SUCCESS".equals(st.status)) {
            throw new Fail(409, "Milestone " + milestoneId + " is not the current one");
        }
        String code = "MISSION" + Math.abs(missionId.hashCode() % 1000);
        JsonObject coupon = o("conditionMax", 5000, "conditionMin", 999, "couponBrandImg", "", "couponCode", code,
                "couponTitle", "10% off", "discountType", "percentage",
                "expiryDate", String.valueOf(System.currentTimeMillis() + MILESTONE_DAYS_MS), "isBrand", false,
                "isUsed", false, "listPageUrl", "/men-shirts", "shortDesc", "On orders of 999 or more");
        return o("status", o("code", 200, "message", st.status),
                "data", o("successAction", st.status, "title", def[1], "data", coupon,
                        "successUi", o("title", "SUCCESS".equals(st.status) ? "Mission complete" : "Milestone done",
                                "subtitle", def[1])));
    }
}
