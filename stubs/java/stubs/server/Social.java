package stubs.server;

import static stubs.server.StubServer.o;
import static stubs.server.StubServer.ok;
import static stubs.server.StubServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import stubs.server.Store.User;
import stubs.server.StubServer.Fail;
import stubs.server.StubServer.Req;
import stubs.server.StubServer.Resp;

/**
 * Stand-in for the app's social and retention servers: refer and earn (codes, code checks, OTP,
 * earnings), the new-user coupons, the onboarding config, interest topics and topic follows.
 * Seeded from stubs/data/social.json; referrals, OTPs and follows live in memory.
 */
final class Social {

    final JsonObject data = Store.read("social.json");
    /** A referral: who was referred by whom, when, and whether the first order came. */
    final List<JsonObject> referrals = new ArrayList<>();
    /** The OTP sent to each user (uidx) for the code being applied, and the trials left. */
    final Map<String, String[]> otps = new HashMap<>();
    final Map<String, Integer> otpTrials = new HashMap<>();
    final Map<String, Set<String>> follows = new HashMap<>();
    final Random random = new Random();
    StubServer s;

    static void register(StubServer s) {
        Social so = new Social();
        s.social = so;
        so.s = s;
        Store st = s.store;
        JsonObject ref = so.data.getAsJsonObject("referral");

        // ---- refer and earn ----
        s.route("GET", "/referral/code/me", r -> {
            User u = r.user();
            String code = code(u);
            String link = s.base + "/app/referral?code=" + code;
            return ok(o("data", o("code", code, "shareLink", link, "imageUrl", ref.get("imageUrl").getAsString().replace("{BASE}", s.base),
                    "description", ref.get("description").getAsString(), "width", ref.get("width").getAsInt(), "height", ref.get("height").getAsInt(),
                    "shareHeader", ref.get("shareHeader").getAsString(),
                    "shareMessage", ref.get("shareHeader").getAsString() + ": use my code " + code + " at " + link)));
        });
        s.route("POST", "/referral/code/verify", r -> {
            User u = r.user();
            String code = str(r.json(), "code");
            String refusal = so.refusal(st, u, code);
            if (refusal != null) return ok(o("data", o("success", false, "message", refusal, "otpEnabled", false, "retrials", 0)));
            if (!u.phoneVerified) {
                // The code holds until the user's phone is verified with an OTP (otp/verify applies it).
                return ok(o("data", o("success", true, "message", "Verify your mobile number to apply the code", "otpEnabled", true,
                        "retrials", ref.get("maxOtpTrials").getAsInt())));
            }
            so.apply(st, u, code);
            return ok(o("data", o("success", true, "message", "Code applied: you get Rs. " + ref.get("firstOrderReward").getAsInt()
                    + " off your first order", "otpEnabled", false, "retrials", 0)));
        });
        s.route("POST", "/v2/referral/otp/send", r -> {
            User u = r.user();
            String mobile = str(r.json(), "mobile");
            if (mobile == null || !mobile.matches("[6-9]\\d{9}")) {
                return ok(o("data", o("success", false, "message", "Please enter a valid 10 digit mobile number", "retrials", 0)));
            }
            String otp = String.format("%04d", so.random.nextInt(10000));
            so.otps.put(u.uidx, new String[]{mobile, otp});
            so.otpTrials.put(u.uidx, ref.get("maxOtpTrials").getAsInt());
            // The OTP is only printed to this stub's console and never sent to the phone, unlike a
            // real referral server, which delivers it to the number by SMS; read it from the log
            // to pass /referral/otp/verify.
            System.out.println("[stub] referral OTP for " + mobile + ": " + otp);
            return ok(o("data", o("success", true, "message", "OTP sent to " + mobile, "retrials", so.otpTrials.get(u.uidx))));
        });
        s.route("POST", "/referral/otp/verify", r -> {
            User u = r.user();
            JsonObject b = r.json();
            String[] sent = so.otps.get(u.uidx);
            if (sent == null || !sent[0].equals(str(b, "mobile"))) {
                return ok(o("data", o("success", false, "message", "Please request an OTP for this number first", "retrials", 0)));
            }
            if (!sent[1].equals(str(b, "otp"))) {
                int left = so.otpTrials.merge(u.uidx, -1, Integer::sum);
                if (left <= 0) so.otps.remove(u.uidx);
                return ok(o("data", o("success", false, "message", left <= 0 ? "Too many wrong attempts" : "Wrong OTP, " + left + " attempts left",
                        "retrials", Math.max(left, 0))));
            }
            String refusal = so.refusal(st, u, str(b, "code"));
            if (refusal != null) return ok(o("data", o("success", false, "message", refusal, "retrials", 0)));
            so.otps.remove(u.uidx);
            u.phone = sent[0];
            u.phoneVerified = true;
            so.apply(st, u, str(b, "code"));
            return ok(o("data", o("success", true, "message", "Code applied: you get Rs. " + ref.get("firstOrderReward").getAsInt()
                    + " off your first order", "retrials", 0)));
        });
        s.route("GET", "/referral/details/me", r -> {
            User u = r.user();
            JsonArray friends = new JsonArray();
            JsonArray invitedBy = new JsonArray();
            int total = 0, onHold = 0;
            for (JsonObject x : so.referrals) {
                if (u.uidx.equals(str(x, "referrerUserId"))) {
                    friends.add(x);
                    total += x.get("amount").getAsInt();
                    if (x.get("onHold").getAsBoolean()) onHold += x.get("amount").getAsInt();
                }
                if (u.uidx.equals(str(x, "friendUserId"))) invitedBy.add(x);
            }
            return ok(o("data", o("totalEarnings", total, "onHoldEarnings", onHold, "activeEarnings", total - onHold,
                    "otpEnabled", !u.phoneVerified, "invitedBy", invitedBy, "referrals", friends)));
        });
        s.route("GET", "/referral/tnc", r -> {
            Resp resp = new Resp(200, null);
            resp.type = "text/html; charset=utf-8";
            resp.bytes = ("<html><body><h3>Refer and earn</h3><p>" + ref.get("description").getAsString()
                    + "</p><p>Codes are for new users only, once per account.</p></body></html>").getBytes(java.nio.charset.StandardCharsets.UTF_8);
            return resp;
        });

        registerForum(s, so);
        registerShots(s, so);

        // ---- retention ----
        s.route("GET", "/coupons/specialCoupon", r -> {
            User u = r.userOrNull();
            String tag = r.q("specialTag");
            JsonArray out = new JsonArray();
            // The new-user coupons are for accounts without an order, valid for a number of days.
            if (u == null || !u.hasPurchased) {
                for (JsonElement e : so.data.getAsJsonArray("coupons")) {
                    JsonObject c = e.getAsJsonObject().deepCopy();
                    if (tag != null && !tag.equals(str(c, "tag"))) continue;
                    c.addProperty("expiryDate", st.startedAt + TimeUnit.DAYS.toMillis(c.remove("validDays").getAsLong()));
                    c.remove("tag");
                    out.add(c);
                }
            }
            return ok(o("data", out));
        });
        s.route("GET", "/onboarding/config", r -> {
            JsonObject cfg = so.data.getAsJsonObject("onboarding").deepCopy();
            JsonObject up = cfg.getAsJsonObject("upgrade");
            // One upgrade screen per app version: the key changes with it.
            up.addProperty("key", "upgrade-" + (r.q("appVersion") == null ? "0" : r.q("appVersion")));
            up.addProperty("imageUrl", str(up, "imageUrl").replace("{BASE}", s.base));
            return ok(o("data", cfg));
        });
        s.route("GET", "/user/interests/{uidx}", r -> {
            Set<String> mine = so.follows.getOrDefault(r.param("uidx"), new LinkedHashSet<>());
            JsonArray out = new JsonArray();
            for (JsonElement e : so.data.getAsJsonArray("topics")) {
                JsonObject t = e.getAsJsonObject().deepCopy();
                t.addProperty("selectedState", mine.contains(str(t, "type") + ":" + str(t, "name")));
                out.add(t);
            }
            return ok(o("data", out));
        });
        // Whether the viewer follows the topic ("type:name"), as the JSON string "true" or "false".
        s.route("GET", "/lgp/topic/{topicId}/following", r -> {
            User u = r.userOrNull();
            return new com.google.gson.JsonPrimitive(String.valueOf(u != null && so.follows.getOrDefault(u.uidx, new LinkedHashSet<>()).contains(r.param("topicId"))));
        });
        s.route("POST", "/lgp/topic/follow|/lgp/topic/unfollow", r -> {
            User u = r.user();
            String whom = str(r.json(), "whom");
            if (whom == null || !whom.contains(":")) throw new Fail(400, "whom must be type:name");
            Set<String> mine = so.follows.computeIfAbsent(u.uidx, k -> new LinkedHashSet<>());
            if (r.path.endsWith("/unfollow")) mine.remove(whom); else mine.add(whom);
            return ok(o("following", new ArrayList<>(mine)));
        });
    }

    // ---- forum ----

    /** A forum post (question, answer, poll, comment) and the activity on it. */
    static final class Post {
        String id, type, owner, parentId, parentType, pollType;
        long since, duration;
        boolean anonymous, deleted, featured;
        JsonArray description = new JsonArray(), topics = new JsonArray(), options = new JsonArray();
        final Set<String> followers = new LinkedHashSet<>(), likers = new LinkedHashSet<>(), spammers = new LinkedHashSet<>();
        /** Poll votes: voter uidx to option id. */
        final Map<String, String> votes = new LinkedHashMap<>();
    }

    final Map<String, Post> posts = new LinkedHashMap<>();
    int nextPost = 1;

    Post post(String type, String owner, JsonObject body) {
        Post p = new Post();
        p.id = type.toLowerCase() + "-" + (nextPost++);
        p.type = type;
        p.owner = owner;
        p.since = System.currentTimeMillis();
        p.anonymous = body.has("isAnonymous") && body.get("isAnonymous").getAsBoolean();
        if (body.has("description") && body.get("description").isJsonArray()) p.description = tagged(body.getAsJsonArray("description"));
        if (body.has("topics") && body.get("topics").isJsonArray()) p.topics = body.getAsJsonArray("topics");
        boolean text = false;
        for (JsonElement d : p.description) {
            String v = str(d.getAsJsonObject(), "value");
            if (v != null && !v.trim().isEmpty()) text = true;
            if (d.getAsJsonObject().has("images") || d.getAsJsonObject().has("products")) text = true;
        }
        if (!text) return null;
        posts.put(p.id, p);
        return p;
    }

    /** The description with each tagged product (as the app sends its list, {"products":[gist]}) the catalogue's gist of that style, in the array the app reads back. */
    JsonArray tagged(JsonArray description) {
        for (JsonElement d : description) {
            JsonElement products = d.getAsJsonObject().get("products");
            if (products != null && products.isJsonObject()) products = products.getAsJsonObject().get("products");
            if (products == null || !products.isJsonArray()) continue;
            JsonArray gists = new JsonArray();
            for (JsonElement g : products.getAsJsonArray()) {
                Store.Product pr = s.store.products.get((g.isJsonObject() ? g.getAsJsonObject().get("id") : g).getAsInt());
                if (pr != null) gists.add(s.store.gist(s.base, pr));
            }
            d.getAsJsonObject().add("products", gists);
        }
        return description;
    }

    /** A poll's options, each with its id by position (poll-4-o1 ...); votes for an option gone are dropped. */
    void options(Post p, JsonArray options) {
        JsonArray opts = new JsonArray();
        Set<String> ids = new LinkedHashSet<>();
        for (int i = 0; i < options.size(); i++) {
            JsonObject opt = options.get(i).getAsJsonObject().deepCopy();
            opt.addProperty("id", p.id + "-o" + (i + 1));
            ids.add(p.id + "-o" + (i + 1));
            opts.add(opt);
        }
        p.options = opts;
        p.votes.values().removeIf(id -> !ids.contains(id));
    }

    Post find(String id, String type) throws Fail {
        Post p = posts.get(id);
        // The feed's cards name a post by its number alone (poll 4 is poll-4).
        for (Post x : posts.values()) if (p == null && x.id.endsWith("-" + id)) p = x;
        if (p == null || p.deleted || (type != null && !type.equalsIgnoreCase(p.type))) throw new Fail(404, "This post is no longer available");
        return p;
    }

    List<Post> children(Post parent, String type) {
        List<Post> out = new ArrayList<>();
        for (Post c : posts.values()) if (!c.deleted && parent.id.equals(c.parentId) && type.equals(c.type)) out.add(c);
        return out;
    }

    /** A post as the app's FeedItem reads it, with the viewer's own state. */
    JsonObject json(Store st, Post p, User viewer, boolean full) {
        JsonObject x = o("id", p.id, "type", p.type, "since", Math.max(1L, System.currentTimeMillis() - p.since), "isAnonymous", p.anonymous, "isFeatured", p.featured,
                "description", p.description, "topics", p.topics,
                "user", p.anonymous ? null : st.userJson(st.users.get(p.owner)),
                "isOwner", viewer != null && viewer.uidx.equals(p.owner),
                "isSpammed", viewer != null && p.spammers.contains(viewer.uidx));
        String first = null;
        for (JsonElement d : p.description) if ("TEXT".equalsIgnoreCase(str(d.getAsJsonObject(), "type")) && first == null) first = str(d.getAsJsonObject(), "value");
        x.addProperty("value", first);
        x.add("commentCount", StubServer.tree(children(p, "COMMENT").size()));
        if (p.parentId != null) x.add("topParent", o("id", p.parentId, "type", p.parentType));
        switch (p.type) {
            case "QUESTION": {
                List<Post> answers = children(p, "ANSWER");
                x.addProperty("answerCount", answers.size());
                x.addProperty("followCount", (long) p.followers.size());
                x.addProperty("hasAnswered", viewer != null && answers.stream().anyMatch(a -> a.owner.equals(viewer.uidx)));
                x.addProperty("isFollowing", viewer != null && p.followers.contains(viewer.uidx));
                JsonArray list = new JsonArray();
                for (Post a : answers.subList(0, Math.min(answers.size(), full ? 10 : 1))) list.add(json(st, a, viewer, false));
                x.add("answers", list);
                break;
            }
            case "ANSWER":
                x.addProperty("questionId", p.parentId);
                x.addProperty("likeCount", (long) p.likers.size());
                x.addProperty("isLiked", viewer != null && p.likers.contains(viewer.uidx));
                break;
            case "POLL": {
                Map<String, Integer> counts = new HashMap<>();
                for (String o : p.votes.values()) counts.merge(o, 1, Integer::sum);
                int top = counts.values().stream().max(Integer::compare).orElse(0);
                String mine = viewer == null ? null : p.votes.get(viewer.uidx);
                JsonArray options = new JsonArray();
                for (JsonElement e : p.options) {
                    JsonObject opt = Feed.fill(s, e.getAsJsonObject());
                    if (opt.has("product") && opt.get("product").isJsonPrimitive()) opt.add("product", st.gist(s.base, st.products.get(opt.get("product").getAsInt())));
                    int n = counts.getOrDefault(str(opt, "id"), 0);
                    opt.addProperty("votes", n);
                    opt.addProperty("isVoted", str(opt, "id").equals(mine));
                    opt.addProperty("top", n > 0 && n == top);
                    options.add(opt);
                }
                x.addProperty("pollType", p.pollType);
                x.add("options", options);
                x.addProperty("totalVotes", p.votes.size());
                x.addProperty("hasVoted", mine != null);
                x.addProperty("duration", p.duration);
                x.addProperty("timeLeft", Math.max(0L, p.since + p.duration - System.currentTimeMillis()));
                break;
            }
            default:
                break;
        }
        return x;
    }

    JsonObject feed(Store st, User viewer, java.util.function.Predicate<Post> keep, Req r) {
        List<Post> all = new ArrayList<>();
        for (Post p : posts.values()) if (!p.deleted && (p.type.equals("QUESTION") || p.type.equals("POLL")) && keep.test(p)) all.add(0, p);
        // Trending ("featured"): the most active first, newest first among equals; others newest first.
        if ("featured".equals(r.q("type"))) all.sort(java.util.Comparator.comparingInt(this::activity).reversed());
        int start = 0;
        // The next page: the cards after the one that action=before&id=... names.
        // (A carousel card, carousel-ID, stands after the card ID.)
        if ("before".equals(r.q("action"))) for (int i = 0; i < all.size(); i++) if (all.get(i).id.equals(r.q("id").replaceFirst("^carousel-", ""))) start = i + 1;
        int limit = r.qInt("limit", r.qInt("size", 10));
        JsonArray cards = new JsonArray();
        for (Post p : all.subList(Math.min(start, all.size()), Math.min(all.size(), start + limit))) {
            JsonArray entries = new JsonArray();
            entries.add(json(st, p, viewer, false));
            cards.add(o("cardId", p.id, "cardType", p.type, "postEntries", entries));
        }
        return ok(o("data", o("feedItems", cards)));
    }

    /** A post's activity: its likes, follows and votes, and its answers and comments with theirs. */
    int activity(Post p) {
        int n = p.likers.size() + p.followers.size() + p.votes.size();
        for (Post c : posts.values()) if (!c.deleted && p.id.equals(c.parentId)) n += 1 + activity(c);
        return n;
    }

    void seedForum(Store st) {
        JsonObject f = data.getAsJsonObject("forum");
        if (f == null) return;
        for (JsonElement e : f.getAsJsonArray("posts")) {
            JsonObject b = e.getAsJsonObject();
            Post p = post(str(b, "type"), str(b, "owner"), b);
            if (b.has("parent")) {
                Post parent = posts.get(str(b, "parent"));
                p.parentId = parent.id;
                p.parentType = parent.type;
            }
            if ("POLL".equals(p.type)) {
                p.pollType = str(b, "pollType");
                p.duration = b.get("duration").getAsLong();
                p.options = b.getAsJsonArray("options");
                if (b.has("votes")) for (Map.Entry<String, JsonElement> v : b.getAsJsonObject("votes").entrySet()) p.votes.put(v.getKey(), v.getValue().getAsString());
            }
            if (b.has("spammers")) for (JsonElement u : b.getAsJsonArray("spammers")) p.spammers.add(u.getAsString());
        }
    }

    static void registerForum(StubServer s, Social so) {
        Store st = s.store;
        so.seedForum(st);
        s.route("GET", "/forum/forum/topics|/forum/topics", r -> ok(o("data", o("topics", so.data.getAsJsonObject("forum").getAsJsonArray("topics")))));
        // The landing's feed: a question with an answer is an ANSWER card (the question carrying its
        // first answer); the first page of Trending and New holds, after its first card, a CAROUSEL
        // card of the topic's questions still unanswered, newest first.
        s.route("GET", "/forum/feed", r -> {
            String topic = r.q("topic"); // 0: all topics
            boolean unanswered = "unanswered".equals(r.q("type"));
            java.util.function.Predicate<Post> inTopic = p -> topic == null || topic.equals("0") || p.topics.toString().contains("\"topicId\":" + topic);
            java.util.function.Predicate<Post> open = p -> inTopic.test(p) && p.type.equals("QUESTION") && so.children(p, "ANSWER").isEmpty();
            JsonObject feed = so.feed(st, r.userOrNull(), p -> unanswered ? open.test(p) : inTopic.test(p), r);
            List<JsonElement> cards = feed.getAsJsonObject("data").getAsJsonArray("feedItems").asList();
            for (JsonElement c : cards) if ("QUESTION".equals(str(c.getAsJsonObject(), "cardType")) && !so.children(so.posts.get(str(c.getAsJsonObject(), "cardId")), "ANSWER").isEmpty()) c.getAsJsonObject().addProperty("cardType", "ANSWER");
            JsonArray questions = new JsonArray();
            List<Post> newest = new ArrayList<>(so.posts.values());
            java.util.Collections.reverse(newest);
            for (Post p : newest) if (!p.deleted && open.test(p)) questions.add(so.json(st, p, r.userOrNull(), false));
            if (!unanswered && !"before".equals(r.q("action")) && !cards.isEmpty() && questions.size() > 0)
                cards.add(1, o("cardId", "carousel-" + str(cards.get(0).getAsJsonObject(), "cardId"), "cardType", "CAROUSEL", "postEntries", questions));
            return feed;
        });
        s.route("GET", "/forum/{uidx}/feed|/forum/p/{ppid}/feed", r -> {
            String uidx = r.param("uidx");
            if (uidx == null) for (User u : st.users.values()) if (r.param("ppid").equals(u.publicProfileId)) uidx = u.uidx;
            String owner = uidx;
            return so.feed(st, r.userOrNull(), p -> p.owner.equals(owner) && !p.anonymous, r);
        });
        s.route("POST", "/forum/personalized/posts", r -> {
            User u = r.user();
            JsonArray out = new JsonArray();
            for (JsonElement e : r.json().getAsJsonArray("postIds")) {
                Post p = so.posts.get(str(e.getAsJsonObject(), "id"));
                if (p == null) continue;
                JsonObject j = so.json(st, p, u, false);
                out.add(o("id", p.id, "type", p.type, "isOwner", j.get("isOwner"), "isSpammed", j.get("isSpammed"),
                        "isLiked", j.has("isLiked") && j.get("isLiked").getAsBoolean(), "isFollowing", j.has("isFollowing") && j.get("isFollowing").getAsBoolean(),
                        "hasAnswered", j.has("hasAnswered") && j.get("hasAnswered").getAsBoolean(), "hasVoted", p.votes.containsKey(u.uidx),
                        "votedOptionId", p.votes.get(u.uidx)));
            }
            return ok(o("data", o("posts", out)));
        });
        s.route("POST", "/forum/ask/question", r -> {
            Post p = so.post("QUESTION", r.user().uidx, r.json());
            if (p == null) throw new Fail(400, "Please write your question");
            return ok(o("data", so.json(st, p, r.user(), true)));
        });
        s.route("POST", "/forum/update/question/{id}", r -> {
            Post p = so.find(r.param("id"), "QUESTION");
            if (!p.owner.equals(r.user().uidx)) throw new Fail(403, "Only the author can edit this question");
            JsonObject b = r.json();
            p.description = so.tagged(b.getAsJsonArray("description"));
            if (b.has("topics")) p.topics = b.getAsJsonArray("topics");
            return ok(o("data", so.json(st, p, r.user(), true)));
        });
        s.route("GET", "/forum/question/{id}", r -> {
            Post p = so.find(r.param("id"), "QUESTION");
            JsonObject x = so.json(st, p, r.userOrNull(), true);
            x.add("relatedQuestions", o("feedItemList", so.related(st, p, r.userOrNull())));
            return ok(o("data", x));
        });
        s.route("GET", "/forum/question/{id}/related|/forum/v1/poll/{id}/related", r ->
                ok(o("data", o("feedItemList", so.related(st, so.find(r.param("id"), null), r.userOrNull())))));
        s.route("GET", "/forum/question/{id}/answers", r -> {
            Post q = so.find(r.param("id"), "QUESTION");
            List<Post> answers = so.children(q, "ANSWER");
            int offset = r.qInt("offset", 0), limit = r.qInt("limit", 10);
            JsonArray list = new JsonArray();
            for (Post a : answers.subList(Math.min(offset, answers.size()), Math.min(answers.size(), offset + limit))) list.add(so.json(st, a, r.userOrNull(), false));
            return ok(o("data", o("answers", list, "count", answers.size())));
        });
        // An answer's page: its question, with that answer alone in its answers.
        s.route("GET", "/forum/answer/{id}", r -> {
            Post a = so.find(r.param("id"), "ANSWER");
            JsonObject q = so.json(st, so.find(a.parentId, "QUESTION"), r.userOrNull(), false);
            JsonArray list = new JsonArray();
            list.add(so.json(st, a, r.userOrNull(), false));
            q.add("answers", list);
            return ok(o("data", q));
        });
        s.route("POST", "/forum/ask/question/{id}/answer", r -> {
            User u = r.user();
            Post q = so.find(r.param("id"), "QUESTION");
            Post a = so.post("ANSWER", u.uidx, r.json());
            if (a == null) throw new Fail(400, "Please write your answer");
            a.parentId = q.id;
            a.parentType = q.type;
            return ok(o("data", so.json(st, a, u, true)));
        });
        s.route("POST", "/forum/ask/question/{id}/answer/{aid}", r -> {
            Post a = so.find(r.param("aid"), "ANSWER");
            if (!a.owner.equals(r.user().uidx)) throw new Fail(403, "Only the author can edit this answer");
            a.description = so.tagged(r.json().getAsJsonArray("description"));
            return ok(o("data", so.json(st, a, r.user(), true)));
        });
        s.route("POST", "/forum/ask/polls", r -> {
            User u = r.user();
            JsonObject b = r.json();
            JsonArray options = b.has("options") ? b.getAsJsonArray("options") : new JsonArray();
            if (options.size() < 2) throw new Fail(400, "A poll needs at least two options");
            Post p = so.post("POLL", u.uidx, b);
            if (p == null) throw new Fail(400, "Please write your poll question");
            p.pollType = str(b, "pollType");
            p.duration = b.has("duration") ? b.get("duration").getAsLong() : TimeUnit.DAYS.toMillis(1);
            so.options(p, options);
            return ok(o("data", so.json(st, p, u, true)));
        });
        // The author edits a poll (its text, topic, options): votes for options it no longer has are dropped.
        s.route("POST", "/forum/update/poll/{id}", r -> {
            Post p = so.find(r.param("id"), "POLL");
            if (!p.owner.equals(r.user().uidx)) throw new Fail(403, "Only the author can edit this poll");
            JsonObject b = r.json();
            if (b.has("description")) p.description = b.getAsJsonArray("description");
            if (b.has("topics")) p.topics = b.getAsJsonArray("topics");
            if (b.has("options") && b.getAsJsonArray("options").size() >= 2) so.options(p, b.getAsJsonArray("options"));
            return ok(o("data", so.json(st, p, r.user(), true)));
        });
        s.route("GET", "/forum/poll/{id}", r -> ok(o("data", so.json(st, so.find(r.param("id"), "POLL"), r.userOrNull(), true))));
        // A vote: one per user, for one of the poll's options, while the poll runs; the owner does not vote.
        s.route("POST", "/forum/poll/{id}/vote/{optionId}", r -> {
            User u = r.user();
            Post p = so.find(r.param("id"), "POLL");
            // The feed's poll cards name an option by its number (2 is poll-4-o2).
            String option = r.param("optionId").matches("\\d+") ? p.id + "-o" + r.param("optionId") : r.param("optionId");
            boolean known = false;
            for (JsonElement e : p.options) known |= option.equals(str(e.getAsJsonObject(), "id"));
            if (!known) throw new Fail(400, "No such option in this poll");
            if (p.owner.equals(u.uidx)) throw new Fail(403, "You cannot vote in your own poll");
            if (System.currentTimeMillis() > p.since + p.duration) throw new Fail(409, "This poll has ended");
            if (p.votes.containsKey(u.uidx)) throw new Fail(409, "You have already voted in this poll");
            p.votes.put(u.uidx, option);
            return ok(o("data", so.json(st, p, u, true)));
        });
        s.route("GET", "/forum/{type}/{id}/comments", r -> {
            Post p = so.find(r.param("id"), null);
            List<Post> comments = so.children(p, "COMMENT");
            int offset = r.qInt("offset", 0), limit = r.qInt("limit", 20);
            JsonArray list = new JsonArray();
            for (Post c : comments.subList(Math.min(offset, comments.size()), Math.min(comments.size(), offset + limit))) list.add(so.json(st, c, r.userOrNull(), false));
            return ok(o("data", o("commentItems", list, "count", comments.size())));
        });
        s.route("POST", "/forum/ask/{type}/{id}/comment", r -> {
            User u = r.user();
            Post parent = so.find(r.param("id"), r.param("type"));
            Post c = so.post("COMMENT", u.uidx, r.json());
            if (c == null) throw new Fail(400, "Please write your comment");
            c.parentId = parent.id;
            c.parentType = parent.type;
            return ok(o("data", so.json(st, c, u, false)));
        });
        s.route("GET", "/forum/feed/moderation", r -> {
            JsonObject feed = so.feed(st, r.userOrNull(), p -> !p.spammers.isEmpty(), r);
            // Each reported card carries its moderation id, which its Delete and Unflag go by.
            for (JsonElement c : feed.getAsJsonObject("data").getAsJsonArray("feedItems")) c.getAsJsonObject().addProperty("mfId", "mf-" + str(c.getAsJsonObject(), "cardId"));
            return feed;
        });
        // A moderator's action on a reported post by its moderation id: delete removes the post, unflag clears its reports.
        s.route("POST", "/forum/action/moderation/{id}/{action}", r -> {
            User u = r.user();
            JsonElement roles = u.tags == null ? null : com.google.gson.JsonParser.parseString(u.tags).getAsJsonObject().get("roles");
            if (roles == null || !roles.getAsJsonArray().contains(new com.google.gson.JsonPrimitive("MODERATOR"))) throw new Fail(403, "Only a moderator can do this");
            Post p = so.find(r.param("id").replaceFirst("^mf-", ""), null);
            switch (r.param("action")) {
                case "delete": p.deleted = true; break;
                case "unflag": p.spammers.clear(); break;
                default: throw new Fail(404, "No such action: " + r.param("action"));
            }
            return ok(o("data", so.json(st, p, u, false)));
        });
        s.route("POST", "/forum/action/{type}/{id}/{action}", r -> {
            User u = r.user();
            Post p = so.find(r.param("id"), r.param("type"));
            switch (r.param("action")) {
                case "follows": p.followers.add(u.uidx); break;
                case "unfollows": p.followers.remove(u.uidx); break;
                case "like": p.likers.add(u.uidx); break;
                case "unlike": p.likers.remove(u.uidx); break;
                case "spam": p.spammers.add(u.uidx); break;
                case "unspam": p.spammers.remove(u.uidx); break;
                case "feature": p.featured = true; break;
                case "unfeature": p.featured = false; break;
                case "delete":
                    if (!p.owner.equals(u.uidx)) throw new Fail(403, "Only the author can delete this post");
                    p.deleted = true;
                    break;
                default: throw new Fail(404, "No such action: " + r.param("action"));
            }
            return ok(o("data", so.json(st, p, u, false)));
        });
    }

    /** Other questions and polls sharing a topic with this post, newest first. */
    JsonArray related(Store st, Post p, User viewer) {
        JsonArray out = new JsonArray();
        List<Post> all = new ArrayList<>(posts.values());
        java.util.Collections.reverse(all);
        for (Post x : all) {
            if (x == p || x.deleted || !x.type.equals(p.type)) continue;
            boolean shared = false;
            for (JsonElement t : x.topics) shared |= p.topics.contains(t);
            if (shared) out.add(json(st, x, viewer, false));
        }
        return out;
    }

    // ---- shots ----

    /** Published shots, newest last; ids "shot-N". */
    final List<JsonObject> shots = new ArrayList<>();
    final Map<String, Set<String>> shotLikes = new HashMap<>();

    JsonObject shotList(List<JsonObject> all, Req r) {
        List<JsonObject> newest = new ArrayList<>(all);
        java.util.Collections.reverse(newest);
        int offset = r.qInt("offset", 0), limit = r.qInt("limit", 10);
        List<JsonObject> page = newest.subList(Math.min(offset, newest.size()), Math.min(newest.size(), offset + limit));
        return ok(o("data", o("shots", new ArrayList<>(page), "totalCount", newest.size(),
                "next", offset + limit < newest.size() ? offset + limit : null)));
    }

    List<JsonObject> shotsOf(String uidx) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject x : shots) if (uidx.equals(x.getAsJsonObject("user").get("uidx").getAsString())) out.add(x);
        return out;
    }

    JsonObject shot(String id) throws Fail {
        for (JsonObject x : shots) if (id.equals(str(x, "objectId"))) return x;
        throw new Fail(404, "This shot is no longer available");
    }

    static void registerShots(StubServer s, Social so) {
        Store st = s.store;
        // A shot is published from an image the user uploaded (user/image/upload) and up to five
        // occasions; products are the catalogue's styles by id. authoredOn is India time to the
        // millisecond, ending in 'Z', as ShotsDetailsActivity parses it.
        s.route("POST", "/shots/create", r -> {
            User u = r.user();
            JsonObject b = r.json();
            String imageId = str(b, "imageId");
            if (imageId == null || !st.uploads.containsKey(imageId) || str(b, "image") == null) throw new Fail(400, "Please add an image to your shot");
            JsonArray tags = b.has("tags") && b.get("tags").isJsonArray() ? b.getAsJsonArray("tags") : new JsonArray();
            if (tags.size() > 5) throw new Fail(400, "A shot can have at most five occasions");
            String id = "shot-" + (so.shots.size() + 1);
            JsonObject shot = o("id", id, "objectId", id, "type", "shot", "description", str(b, "description"),
                    "aspectRatio", str(b, "aspectRatio"), "image", str(b, "image"), "url", s.base + "/shots/" + id,
                    "tags", tags, "products", so.productsAt(s, st, b), "user", flatUser(u), "isLiked", false, "isSpammed", false,
                    "likeCount", 0, "authoredOn", java.time.LocalDateTime.now(java.time.ZoneId.of("Asia/Kolkata"))
                            .format(java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")));
            so.shots.add(shot);
            return ok(shot.deepCopy());
        });
        s.route("GET", "/shots/me", r -> so.shotList(so.shotsOf(r.user().uidx), r));
        s.route("GET", "/shots/u/{uidx}", r -> so.shotList(so.shotsOf("me".equals(r.param("uidx")) ? r.user().uidx : r.param("uidx")), r));
        s.route("GET", "/shots/p/{ppId}", r -> {
            for (User u : st.users.values()) if (r.param("ppId").equals(u.publicProfileId)) return so.shotList(so.shotsOf(u.uidx), r);
            throw new Fail(404, "No such profile");
        });
        s.route("GET", "/shots/topics", r -> ok(o("data", o("topics", so.data.getAsJsonObject("shots").getAsJsonArray("occasions")))));
        s.route("GET", "/shots/occasion/{type}/{name}", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject x : so.shots) {
                for (JsonElement t : x.getAsJsonArray("tags")) {
                    if (r.param("name").equals(str(t.getAsJsonObject(), "name")) && r.param("type").equals(str(t.getAsJsonObject(), "type"))) {
                        out.add(x);
                        break;
                    }
                }
            }
            return so.shotList(out, r);
        });
        s.route("GET", "/shots/{id}", r -> {
            JsonObject x = so.shot(r.param("id")).deepCopy();
            User u = r.userOrNull();
            Set<String> likes = so.shotLikes.getOrDefault(str(x, "objectId"), new LinkedHashSet<>());
            x.addProperty("likeCount", likes.size());
            x.addProperty("isLiked", u != null && likes.contains(u.uidx));
            return ok(x);
        });
        s.route("POST", "/shots/edit/{id}", r -> {
            JsonObject x = so.shot(r.param("id"));
            if (!r.user().uidx.equals(x.getAsJsonObject("user").get("uidx").getAsString())) throw new Fail(403, "Only the author can edit this shot");
            JsonObject b = r.json();
            if (b.has("description")) x.add("description", b.get("description"));
            if (b.has("tags")) x.add("tags", b.get("tags"));
            if (b.has("products")) x.add("products", so.productsAt(s, st, b));
            return ok(o("data", x.deepCopy()));
        });
        s.route("POST", "/shots/delete/{id}", r -> {
            JsonObject x = so.shot(r.param("id"));
            if (!r.user().uidx.equals(x.getAsJsonObject("user").get("uidx").getAsString())) throw new Fail(403, "Only the author can delete this shot");
            so.shots.remove(x);
            return ok(o("data", o("deleted", true)));
        });
        s.route("POST", "/user/me/objects/relations", r -> {
            User u = r.user();
            JsonArray liked = new JsonArray();
            for (JsonElement id : com.google.gson.JsonParser.parseString(r.text()).getAsJsonArray()) {
                if (so.shotLikes.getOrDefault(id.getAsString(), new LinkedHashSet<>()).contains(u.uidx)) liked.add(id);
            }
            return ok(o("liked", liked, "spammed", new JsonArray()));
        });
    }

    /** The poster as the shot's User reads it with plain field names. */
    static JsonObject flatUser(User u) {
        return o("uidx", u.uidx, "publicProfileId", u.publicProfileId, "firstname", u.firstName, "lastname", u.lastName,
                "name", (u.firstName + " " + (u.lastName == null ? "" : u.lastName)).trim(), "gender", u.gender, "image", u.image);
    }

    /** The catalogue's styles named by the body's product ids, as product gists. */
    JsonArray productsAt(StubServer s, Store st, JsonObject b) {
        String base = s.base;
        JsonArray out = new JsonArray();
        if (!b.has("products") || !b.get("products").isJsonArray()) return out;
        for (JsonElement e : b.getAsJsonArray("products")) {
            Store.Product p = st.products.get(e.getAsInt());
            if (p != null) out.add(st.gist(base, p));
        }
        return out;
    }

    /** A user's own referral code: the first name in capitals and the digits of the uidx. */
    static String code(User u) {
        return (u.firstName == null ? "FRIEND" : u.firstName.toUpperCase().replaceAll("[^A-Z]", "")) + u.uidx.replaceAll("\\D", "");
    }

    /** Why this user cannot apply this code, or null when it can be applied. */
    String refusal(Store st, User u, String code) {
        if (code == null || code.trim().isEmpty()) return "Please enter a referral code";
        User owner = null;
        for (User x : st.users.values()) if (code(x).equalsIgnoreCase(code.trim())) owner = x;
        if (owner == null) return "This referral code is not valid";
        if (owner == u) return "You cannot use your own referral code";
        if (u.hasPurchased) return "Referral codes are for new users only";
        for (JsonObject x : referrals) if (u.uidx.equals(str(x, "friendUserId"))) return "A referral code is already applied to your account";
        return null;
    }

    /** Records the referral: the referrer's signup reward is on hold until the friend's first order. */
    void apply(Store st, User u, String code) {
        User owner = null;
        for (User x : st.users.values()) if (code(x).equalsIgnoreCase(code.trim())) owner = x;
        JsonObject ref = data.getAsJsonObject("referral");
        referrals.add(o("eventName", "signup", "friendUserId", u.uidx, "referrerUserId", owner.uidx,
                "amount", ref.get("signupReward").getAsInt(), "timestamp", System.currentTimeMillis(), "onHold", true));
    }
}
