/*
 * Stand-in for the app's backend HTTP server (not to be had here): the JSON views of the stored
 * records, as each screen reads them (model/entity/*), with the counts and the viewer's own flags
 * (liked, collected, attention) worked out from the state at the time of the call.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static server.Store.ANSWER;
import static server.Store.ARTICLE;
import static server.Store.COMMENT;
import static server.Store.DYNAMIC;
import static server.Store.HOSPITAL;
import static server.Store.PROBLEM;
import static server.Store.PRODUCT;
import static server.Store.VIDEO;

class Views {

    private final Store s;

    Views(Store store) {
        this.s = store;
    }

    static JsonObject tree(Object o) {
        return BackendServer.GSON.toJsonTree(o).getAsJsonObject();
    }

    static int flag(boolean b) {
        return b ? 1 : 0;
    }

    static JsonArray array(List<? extends JsonElement> list) {
        JsonArray a = new JsonArray();
        for (JsonElement e : list) a.add(e);
        return a;
    }

    // ---- users ----

    JsonObject user(Store.User u, Store.User v) {
        if (u == null) return null;
        JsonObject o = tree(u);
        int fans = 0, attentions = 0, dyn = 0, art = 0, liked = 0;
        for (Store.Mark m : s.follows) {
            if (m.targetId == u.userId) fans++;
            if (m.userId == u.userId) attentions++;
        }
        for (Store.Dynamic d : s.dynamics.values()) if (d.userId == u.userId) dyn++;
        for (Store.Article a : s.articles.values()) if (a.userId == u.userId) art++;
        for (Store.Mark m : s.likes) if (s.ownerOf(m.targetType, m.targetId) == u.userId) liked++;
        o.addProperty("fansNumber", fans);
        o.addProperty("attentionNumber", attentions);
        o.addProperty("dynamicNumber", dyn);
        o.addProperty("articleNumber", art);
        o.addProperty("likeNumber", liked);
        o.addProperty("attention", flag(v != null && Store.find(s.follows, v.userId, 0, u.userId) != null));
        return o;
    }

    JsonObject user(int id, Store.User v) {
        return user(s.users.get(id), v);
    }

    // ---- articles ----

    JsonObject article(Store.Article a, Store.User v) {
        JsonObject o = tree(a);
        o.addProperty("detailLink", a.detailLink);
        o.add("articleUser", user(a.userId, v));
        JsonArray types = new JsonArray();
        for (int id : a.typeIds) {
            JsonObject t = Store.byId(s.articleTypes, "typeId", id);
            if (t != null) types.add(t);
        }
        o.add("articleTypes", types);
        o.addProperty("countComment", s.commentCount(ARTICLE, a.articleId));
        o.addProperty("countLike", Store.count(s.likes, ARTICLE, a.articleId));
        o.addProperty("countCollect", Store.count(s.collects, ARTICLE, a.articleId));
        o.addProperty("countRead", a.countRead);
        o.addProperty("page_view", a.countRead);
        o.addProperty("liked", flag(Store.has(s.likes, v, ARTICLE, a.articleId)));
        o.addProperty("collected", flag(Store.has(s.collects, v, ARTICLE, a.articleId)));
        return o;
    }

    // ---- dynamics (and product evaluations) ----

    JsonObject dynamic(Store.Dynamic d, Store.User v) {
        JsonObject o = tree(d);
        o.add("dynamicUser", user(d.userId, v));
        JsonArray stars = new JsonArray();
        for (Store.Mark m : s.likes) {
            if (m.targetType == DYNAMIC && m.targetId == d.dynamicId && s.users.containsKey(m.userId)) {
                String header = s.users.get(m.userId).userHeader;
                stars.add(header == null ? "" : header);
            }
        }
        o.add("stars_header", stars);
        if (d.productId > 0 && s.product(d.productId) != null) o.add("product", product(s.product(d.productId), v, true));
        o.addProperty("countLike", stars.size());
        o.addProperty("countCollect", Store.count(s.collects, DYNAMIC, d.dynamicId));
        o.addProperty("countComment", s.commentCount(DYNAMIC, d.dynamicId));
        o.addProperty("liked", flag(Store.has(s.likes, v, DYNAMIC, d.dynamicId)));
        o.addProperty("collected", flag(Store.has(s.collects, v, DYNAMIC, d.dynamicId)));
        return o;
    }

    /** Visible to this viewer: public ones, and the viewer's own "only me" ones. */
    static boolean visible(Store.Dynamic d, Store.User v) {
        return d.visibility == 0 || (v != null && v.userId == d.userId);
    }

    // ---- comments ----

    JsonObject comment(Store.Comment c, Store.User v, boolean withReplies) {
        JsonObject o = tree(c);
        Store.User author = s.users.get(c.userId);
        o.add("commentUser", user(author, v));
        o.addProperty("commentStars", Store.count(s.likes, COMMENT, c.commentId));
        o.addProperty("isLiked", flag(Store.has(s.likes, v, COMMENT, c.commentId)));
        if (c.replyTo > 0 && s.comments.containsKey(c.replyTo) && s.comments.get(c.replyTo).parentId > 0) {
            Store.User to = s.users.get(s.comments.get(c.replyTo).userId);
            if (to != null) o.addProperty("commentContent", "回复" + to.userNick + "：" + c.commentContent);
        }
        JsonArray replies = new JsonArray();
        if (withReplies) {
            for (Store.Comment r : s.comments.values()) if (r.parentId == c.commentId) replies.add(comment(r, v, false));
        }
        o.add("replayList", replies);
        return o;
    }

    /** The root comments on a target, newest first, each with its replies. */
    List<JsonObject> comments(int type, int id, Store.User v) {
        List<JsonObject> list = new ArrayList<>();
        for (Store.Comment c : s.comments.values()) {
            if (c.targetType == type && c.targetId == id && c.parentId == 0) list.add(0, comment(c, v, true));
        }
        return list;
    }

    // ---- questions and answers ----

    JsonArray marks(List<Integer> ids) {
        JsonArray a = new JsonArray();
        for (int id : ids) {
            JsonObject m = Store.byId(s.marks, "id", id);
            if (m != null) a.add(m);
        }
        return a;
    }

    List<Store.Answer> answersOf(int questionId) {
        List<Store.Answer> list = new ArrayList<>();
        for (Store.Answer a : s.answers.values()) if (a.p_id == questionId) list.add(a);
        return list;
    }

    /** AskEntity. */
    JsonObject question(Store.Question q, Store.User v) {
        JsonObject o = tree(q);
        List<Store.Answer> answers = answersOf(q.id);
        o.addProperty("reply_count", answers.size());
        o.addProperty("reply_at", answers.isEmpty() ? 0 : answers.get(answers.size() - 1).created_at);
        o.addProperty("comment_count", s.commentCount(PROBLEM, q.id));
        o.addProperty("stars", Store.count(s.likes, PROBLEM, q.id));
        o.addProperty("favorites", Store.count(s.collects, PROBLEM, q.id));
        o.addProperty("isLiked", flag(Store.has(s.likes, v, PROBLEM, q.id)));
        o.addProperty("isCollected", flag(Store.has(s.collects, v, PROBLEM, q.id)));
        o.add("userInfo", user(q.userId, v));
        o.add("marks", marks(q.markIds));
        return o;
    }

    /** AnswerEntity. */
    JsonObject answer(Store.Answer a, Store.User v) {
        JsonObject o = tree(a);
        o.add("problem", question(s.questions.get(a.p_id), v));
        o.add("userInfo", user(a.user_id, v));
        o.addProperty("stars", Store.count(s.likes, ANSWER, a.id));
        o.addProperty("favorites", Store.count(s.collects, ANSWER, a.id));
        o.addProperty("comment_count", s.commentCount(ANSWER, a.id));
        o.addProperty("isCollected", flag(Store.has(s.collects, v, ANSWER, a.id)));
        return o;
    }

    /** ReplyEntity row for a question (oper 2); it also carries every AskEntity key at top level. */
    JsonObject questionRow(Store.Question q, Store.User v) {
        JsonObject o = question(q, v);
        o.add("problem", question(q, v));
        o.addProperty("oper", 2);
        o.addProperty("display", 1);
        return o;
    }

    /** ReplyEntity row for an answer (oper 1). */
    JsonObject answerRow(Store.Answer a, Store.User v) {
        JsonObject ans = answer(a, v);
        JsonObject o = new JsonObject();
        for (String k : new String[]{"id", "content", "created_at", "page_view", "stars", "shares", "favorites", "status", "isCollected", "userInfo", "problem"}) {
            o.add(k, ans.get(k));
        }
        o.addProperty("title", s.questions.get(a.p_id).title);
        o.addProperty("updated_at", a.created_at);
        o.addProperty("reply_count", 0);
        o.addProperty("isLiked", flag(Store.has(s.likes, v, ANSWER, a.id)));
        o.add("reply", ans);
        o.add("images", imagesOf(a.contentItemList));
        o.addProperty("oper", 1);
        o.addProperty("display", 1);
        return o;
    }

    static JsonArray imagesOf(List<Store.ContentItem> items) {
        JsonArray a = new JsonArray();
        for (Store.ContentItem i : items) if (i.imageUrl != null) a.add(i.imageUrl);
        return a;
    }

    /** ReplyDetailEntity (answer detail), with all its comments. */
    JsonObject replyDetail(Store.Answer a, Store.User v) {
        JsonObject ans = answer(a, v);
        JsonObject o = new JsonObject();
        List<Store.Answer> siblings = answersOf(a.p_id);
        int at = siblings.indexOf(a);
        o.addProperty("nextReplyId", at + 1 < siblings.size() ? siblings.get(at + 1).id : 0);
        o.addProperty("id", a.id);
        o.addProperty("pageView", a.page_view);
        o.addProperty("content", a.content);
        o.addProperty("display", 1);
        o.addProperty("shares", a.shares);
        o.add("favorites", ans.get("favorites"));
        o.add("stars", ans.get("stars"));
        o.add("countLike", ans.get("stars"));
        o.add("countCollect", ans.get("favorites"));
        o.add("comment_count", ans.get("comment_count"));
        o.add("isCollected", ans.get("isCollected"));
        o.addProperty("isLiked", flag(Store.has(s.likes, v, ANSWER, a.id)));
        o.add("reply", ans);
        o.add("problem", ans.get("problem"));
        o.add("userInfo", ans.get("userInfo"));
        o.add("comments", array(comments(ANSWER, a.id, v)));
        o.addProperty("oper", 1);
        o.add("contentItemList", BackendServer.GSON.toJsonTree(a.contentItemList));
        return o;
    }

    // ---- videos (seed) ----

    /** VideoEntity. */
    JsonObject videoEntity(JsonObject seed, Store.User v) {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"id", "source_url", "source_thum", "title", "description", "user_id", "status", "shares", "praise", "created_at", "updated_at", "order_at"}) {
            if (seed.has(k)) o.add(k, seed.get(k));
        }
        int id = seed.get("id").getAsInt();
        o.addProperty("source_url", seed.get("source_url").getAsString());
        o.addProperty("source_thum", seed.get("source_thum").getAsString());
        o.addProperty("stars", Store.count(s.likes, VIDEO, id));
        o.addProperty("favorites", Store.count(s.collects, VIDEO, id));
        o.addProperty("comment_count", s.commentCount(VIDEO, id));
        o.addProperty("page_view", s.views(VIDEO, id));
        o.addProperty("isLiked", flag(Store.has(s.likes, v, VIDEO, id)));
        o.addProperty("isCollected", flag(Store.has(s.collects, v, VIDEO, id)));
        return o;
    }

    /** VideoInfoEntity; related videos (sharing a tag) only when asked. */
    JsonObject video(JsonObject seed, Store.User v, boolean related) {
        JsonObject o = new JsonObject();
        JsonObject video = videoEntity(seed, v);
        o.add("video", video);
        o.add("userInfo", user(seed.get("user_id").getAsInt(), v));
        o.add("type", seed.get("type"));
        o.add("isLiked", video.get("isLiked"));
        o.add("isCollected", video.get("isCollected"));
        o.add("isRecommend", seed.get("isRecommend"));
        List<Integer> markIds = ints(seed.getAsJsonArray("markIds"));
        o.add("markIds", seed.get("markIds"));
        o.add("marks", marks(markIds));
        JsonArray assoc = new JsonArray();
        if (related) {
            for (JsonElement e : s.videos) {
                JsonObject other = e.getAsJsonObject();
                if (other == seed) continue;
                for (int m : ints(other.getAsJsonArray("markIds"))) {
                    if (markIds.contains(m)) {
                        assoc.add(video(other, v, false));
                        break;
                    }
                }
            }
        }
        o.add("associationData", assoc);
        return o;
    }

    static List<Integer> ints(JsonArray a) {
        List<Integer> list = new ArrayList<>();
        if (a != null) for (JsonElement e : a) list.add(e.getAsInt());
        return list;
    }

    // ---- clinics and products (seed) ----

    List<Store.Dynamic> evaluations(int hospitalId, int productId) {
        List<Store.Dynamic> list = new ArrayList<>();
        for (Store.Dynamic d : s.dynamics.values()) {
            if (d.productId <= 0 || s.product(d.productId) == null) continue;
            if (productId > 0 ? d.productId == productId : hospitalId == 0 || s.product(d.productId).get("hospitalId").getAsInt() == hospitalId) list.add(0, d);
        }
        return list;
    }

    /** The averages of the evaluations; the seed's scores while there are none. */
    void scores(JsonObject o, List<Store.Dynamic> evaluations) {
        if (evaluations.isEmpty()) return;
        double a = 0, e = 0, sv = 0;
        for (Store.Dynamic d : evaluations) {
            a += d.ambienceScore;
            e += d.effectScore;
            sv += d.serviceScore;
        }
        int n = evaluations.size();
        o.addProperty("ambienceScore", String.format("%.1f", a / n));
        o.addProperty("effectScore", String.format("%.1f", e / n));
        o.addProperty("serviceScore", String.format("%.1f", sv / n));
        o.addProperty("totalSocre", String.format("%.1f", (a + e + sv) / n / 3));
    }

    JsonObject product(JsonObject seed, Store.User v, boolean withHospital) {
        JsonObject o = seed.deepCopy();
        int id = seed.get("id").getAsInt();
        o.addProperty("detailLink", seed.get("detailLink").getAsString());
        o.addProperty("isCollected", flag(Store.has(s.collects, v, PRODUCT, id)));
        int paid = 0;
        for (Store.Order ord : s.orders.values()) if (ord.productId == id && ord.status >= 1) paid++;
        o.addProperty("payCount", seed.get("payCount").getAsInt() + paid);
        o.addProperty("pageView", s.views(PRODUCT, id));
        scores(o, evaluations(0, id));
        if (withHospital) o.add("hospitalInfo", hospital(s.hospital(seed.get("hospitalId").getAsInt()), v, null, null, false));
        return o;
    }

    JsonObject hospital(JsonObject seed, Store.User v, Double lng, Double lat, boolean withProducts) {
        JsonObject o = seed.deepCopy();
        int id = seed.get("hospital_id").getAsInt();
        o.addProperty("isCollected", flag(Store.has(s.collects, v, HOSPITAL, id)));
        if (lng != null && lat != null) o.addProperty("distance", distance(lng, lat, seed));
        JsonObject activity = null;
        for (JsonElement e : s.activities) {
            JsonObject act = e.getAsJsonObject();
            if (act.get("hospital_id").getAsInt() == id && (activity == null || act.get("begin_time").getAsLong() > activity.get("begin_time").getAsLong())) activity = act;
        }
        if (activity != null) o.add("activity", activity);
        o.addProperty("is_activity", flag(activity != null));
        scores(o, evaluations(id, 0));
        JsonArray products = new JsonArray();
        if (withProducts) {
            for (JsonElement e : s.products) {
                if (e.getAsJsonObject().get("hospitalId").getAsInt() == id) products.add(product(e.getAsJsonObject(), v, false));
            }
        }
        o.add("products", products);
        return o;
    }

    /** Kilometres on the sphere, one decimal. */
    static double distance(double lng, double lat, JsonObject h) {
        double lng2 = Double.parseDouble(h.get("lng").getAsString()), lat2 = Double.parseDouble(h.get("lat").getAsString());
        double p1 = Math.toRadians(lat), p2 = Math.toRadians(lat2);
        double dp = p2 - p1, dl = Math.toRadians(lng2 - lng);
        double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return Math.round(6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a)) * 10) / 10.0;
    }

    JsonObject order(Store.Order ord, Store.User v) {
        JsonObject o = tree(ord);
        o.add("product", product(s.product(ord.productId), v, true));
        o.add("hospital", hospital(s.hospital(ord.hospitalId), v, null, null, false));
        return o;
    }

    // ---- mixed feeds and messages ----

    /** The entity of a target (1 article, 2 dynamic, 3 video, 4 problem, 5 answer) or null if gone. */
    JsonObject target(int type, int id, Store.User v) {
        switch (type) {
            case ARTICLE: return s.articles.containsKey(id) ? article(s.articles.get(id), v) : null;
            case DYNAMIC: return s.dynamics.containsKey(id) ? dynamic(s.dynamics.get(id), v) : null;
            case VIDEO: return s.video(id) == null ? null : video(s.video(id), v, false);
            case PROBLEM: return s.questions.containsKey(id) ? question(s.questions.get(id), v) : null;
            case ANSWER: return s.answers.containsKey(id) ? answer(s.answers.get(id), v) : null;
            default: return null;
        }
    }

    static final String[] FEED_KEYS = {null, "article", "dynamic", "video", "problem", "replyProblem"};
    /** targetType -> oper in user_v2/attention/dynamic (1 dynamic, 2 problem, 3 answer, 4 article, 5 video). */
    static final int[] ATTENTION_OPER = {0, 4, 1, 5, 2, 3};

    /** AttentionEntity; attentionCoding picks the oper coding of the following feed, else the like/collect lists'. */
    JsonObject feedRow(int type, int id, Store.User v, boolean attentionCoding) {
        JsonObject item = target(type, id, v);
        if (item == null) return null;
        JsonObject o = new JsonObject();
        o.add(FEED_KEYS[type], item);
        o.addProperty("oper", attentionCoding ? ATTENTION_OPER[type] : type);
        return o;
    }

    /** MessageEntity, with operateType holding the target for MsgAdapter. */
    JsonObject message(Store.Message m, Store.User v) {
        JsonObject o = tree(m);
        o.add("operateUser", user(m.fromUserId, v));
        JsonObject op = new JsonObject();
        JsonObject target = null;
        if (m.msgObjectType == VIDEO) target = s.video(m.msgObjectId) == null ? null : videoEntity(s.video(m.msgObjectId), v);
        else if (m.msgObjectType == ANSWER) target = s.answers.containsKey(m.msgObjectId) ? answerRow(s.answers.get(m.msgObjectId), v) : null;
        else if (m.msgObjectType > 0) target = target(m.msgObjectType, m.msgObjectId, v);
        if (target != null) op.add(m.msgObjectType == ANSWER ? "reply" : FEED_KEYS[m.msgObjectType], target);
        if (m.commentId > 0 && s.comments.containsKey(m.commentId)) {
            JsonObject c = comment(s.comments.get(m.commentId), v, false);
            op.add("comment", c);
            o.add("comment", c);
        }
        o.add("operateType", op);
        return o;
    }

    // ---- the H5 pages that detailLink points at ----

    String page(String path, String id) {
        String title = null, text = "";
        try {
            if (path.equals("mobile/article.html") && id != null && s.articles.containsKey(Integer.parseInt(id))) {
                Store.Article a = s.articles.get(Integer.parseInt(id));
                title = a.articleTitle;
                for (Store.ContentItem i : a.contentItemList) if (i.content != null) text += "<p>" + esc(i.content) + "</p>";
            } else if (path.equals("mobile/commodity.html") && id != null && s.product(Integer.parseInt(id)) != null) {
                JsonObject p = s.product(Integer.parseInt(id));
                title = p.get("title").getAsString();
                text = "<p>" + esc(p.get("introduction").getAsString()) + "</p>";
            }
        } catch (NumberFormatException e) {
            return null;
        }
        return title == null ? null : "<html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body><h1>"
                + esc(title) + "</h1>" + text + "</body></html>";
    }

    static String esc(String t) {
        return t.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
