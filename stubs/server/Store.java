/*
 * Stand-in for the app's backend HTTP server (not to be had here): the in-memory state.
 * The records carry the JSON keys of the app's entities (model/entity/*), so Gson writes them as
 * they are; transient fields are the server's own bookkeeping and are not sent. What the app can't
 * create (clinics, doctors, products, videos, tags, areas, ...) is read from seed.json.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Store {

    // targetType 码表（likeOrCancel / collectOrCancel / 评论）
    public static final int ARTICLE = 1, DYNAMIC = 2, VIDEO = 3, PROBLEM = 4, ANSWER = 5, COMMENT = 6, PRODUCT = 10;
    /** 门诊收藏：app 里没有收藏门诊的调用方，这个码是本服务自定的。 */
    public static final int HOSPITAL = 11;

    public static class User {
        public int userId;
        public String userPhone, userNick, userHeader, userBg, userBirth, userSignature, cityCode;
        public int userSex = 1;
        public String userProvince, userCity, userDistrict, provinceName, cityName, districtName;
        public long createtime, modifytime;
        public boolean hasTopic;
        /** 按 app 发来的原样保存（EncryptUtils 之后的字符串）。 */
        public transient String password;
        public transient String topicIds, deviceToken;
    }

    public static class Sms {
        public String phone, code;
        public int type;
        public long time;
        public boolean used;
    }

    public static class Bind {
        public int id, userId, userType;
        public String accountId;
    }

    public static class ContentItem {
        public String imageId, content, imageUrl, imageDesc;
    }

    public static class Image {
        public String imageUrl, imageDesc;
        public int imageId;
    }

    public static class Article {
        public int articleId, articleStatus = 1, countRead, countShare;
        public String articleTitle, articleContent, articleThum, detailLink, topic;
        public long createtime;
        public List<ContentItem> contentItemList = new ArrayList<>();
        public transient int userId;
        public transient List<Integer> typeIds = new ArrayList<>();
    }

    public static class Dynamic {
        public int dynamicId, visibility, display = 1, countRead, evaluationId;
        public int ambienceScore, effectScore, serviceScore;
        public String dynamicContent, totalSocre;
        public long createtime;
        public List<Image> images = new ArrayList<>();
        public transient int userId, productId, orderId;
    }

    public static class Comment {
        public int commentId;
        public String commentContent;
        public long createtime;
        /** parentId: 根评论的 id（根评论为 0）；replyTo: 被回复的那条评论。 */
        public transient int userId, targetType, targetId, parentId, replyTo;
    }

    /** 点赞、收藏、关注各一份：userId 对 (targetType, targetId)；关注的 targetType 为 0。 */
    public static class Mark {
        public int userId, targetType, targetId;
        public long time;
    }

    public static class Question {
        public int id, status = 1, page_view, shares;
        public String title, content;
        public long created_at, updated_at;
        public List<Integer> markIds = new ArrayList<>();
        public List<String> images = new ArrayList<>();
        public transient int userId;
    }

    public static class Answer {
        public int id, p_id, user_id, page_view, status = 1, shares;
        public String content;
        public long created_at;
        public List<ContentItem> contentItemList = new ArrayList<>();
    }

    public static class Message {
        public int msgId, msgStatus, msgType, msgObjectId, msgObjectType;
        public String msgTitle, msgContent;
        public long createtime;
        public transient int toUserId, fromUserId, commentId;
    }

    public static class PushSet {
        public int id, userId, comment = 1, reply = 1, like = 1, attention = 1, collect = 1, system = 1;
    }

    public static class Calender {
        public int type;
        public long starttime, endtime;
    }

    public static class Braces {
        public int id, userId, diagnosisInterval;
        public Long beginTime, lastDiagnosisTime, nextDiagnosisTime, createdAt;
    }

    public static class Feedback {
        public int userId;
        public String content, imgurls;
        public long createtime;
    }

    public static class Report {
        public int userId, target_type, target_id;
        public String content, imgurls;
        public long createtime;
    }

    public static class Order {
        public int id, hospitalId, productId, userId, isReserve, status, useStatus;
        public String orderId, channel, channelOrderId, mobile, verificationCode;
        public double amount;
        public long createTime, updateTime;
        public transient JsonObject hbfqCost;
        public transient String refundReason;
    }

    public static class Appointment {
        public int id, hospital_id, status;
        public Integer type, activity_id, applicant_id, doctor_id;
        public String name, tel, age, remark, server_tag, hospital_name, hospital_logo_url, applicant_name,
                situation_registration, doctors_suggest, images, doctor_name;
        public long time, created_at;
        public List<String> imagesList = new ArrayList<>();
        public transient int userId, productId;
    }

    public static class StoredFile {
        public String key, contentType, hash;
        public byte[] bytes;
    }

    // ---- state ----
    public final Map<Integer, User> users = new LinkedHashMap<>();
    public final Map<String, Integer> tokens = new HashMap<>();
    /** 退出登录或被测试作废的 token：答 用户登录Token失效。 */
    public final Set<String> expiredTokens = new HashSet<>();
    public final List<Sms> sms = new ArrayList<>();
    public final List<Bind> binds = new ArrayList<>();
    public final Map<Integer, Article> articles = new LinkedHashMap<>();
    public final Map<Integer, Dynamic> dynamics = new LinkedHashMap<>();
    public final Map<Integer, Comment> comments = new LinkedHashMap<>();
    public final List<Mark> likes = new ArrayList<>(), collects = new ArrayList<>(), follows = new ArrayList<>();
    public final Map<Integer, Question> questions = new LinkedHashMap<>();
    public final Map<Integer, Answer> answers = new LinkedHashMap<>();
    public final List<Message> messages = new ArrayList<>();
    public final Map<Integer, Integer> systemMsgSeen = new HashMap<>();
    public final Map<Integer, PushSet> pushSets = new HashMap<>();
    public final Map<Integer, Calender> calenders = new HashMap<>();
    public final Map<Integer, Braces> braces = new HashMap<>();
    public final List<Feedback> feedbacks = new ArrayList<>();
    public final List<Report> reports = new ArrayList<>();
    public final Map<Integer, Order> orders = new LinkedHashMap<>();
    public final Map<Integer, Appointment> appointments = new LinkedHashMap<>();
    public final Map<Integer, Integer> viewCounts = new HashMap<>();
    public final Map<String, StoredFile> files = new LinkedHashMap<>();
    /** Qiniu upload tokens handed out by common/getQiNiuUpToken. */
    public final Set<String> upTokens = new HashSet<>();

    // ---- seed (read-only catalogue; JSON objects with the app's keys) ----
    public JsonArray hospitals, doctors, activities, products, productTypes, videos, articleTypes, topics, marks,
            banners, areas, cities, keywords, systemMessages;
    public JsonObject aboutUs;

    private int nextId = 1000;

    public int newId() {
        return ++nextId;
    }

    static final Gson GSON = new Gson();

    /** seed.json: 先找系统属性 server.seed，再找 user.dir 下的 stubs/server/seed.json，最后找类路径 /server/seed.json。 */
    public static Store load() {
        try {
            JsonObject seed;
            String prop = System.getProperty("server.seed");
            File file = prop != null ? new File(prop) : new File(System.getProperty("user.dir"), "stubs/server/seed.json");
            if (file.isFile()) {
                seed = new JsonParser().parse(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
            } else {
                InputStream in = Store.class.getResourceAsStream("/server/seed.json");
                if (in == null) throw new IllegalStateException("seed.json not found: " + file);
                try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                    seed = new JsonParser().parse(r).getAsJsonObject();
                }
            }
            return new Store(seed);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    Store(JsonObject seed) {
        hospitals = seed.getAsJsonArray("hospitals");
        doctors = seed.getAsJsonArray("doctors");
        activities = seed.getAsJsonArray("activities");
        products = seed.getAsJsonArray("products");
        productTypes = seed.getAsJsonArray("productTypes");
        videos = seed.getAsJsonArray("videos");
        articleTypes = seed.getAsJsonArray("articleTypes");
        topics = seed.getAsJsonArray("topics");
        marks = seed.getAsJsonArray("marks");
        banners = seed.getAsJsonArray("banners");
        areas = seed.getAsJsonArray("areas");
        cities = seed.getAsJsonArray("cities");
        keywords = seed.getAsJsonArray("keywords");
        systemMessages = seed.getAsJsonArray("systemMessages");
        aboutUs = seed.getAsJsonObject("aboutUs");
        List<User> seedUsers = GSON.fromJson(seed.get("users"), new TypeToken<List<User>>() { }.getType());
        for (User u : seedUsers) users.put(u.userId, u);
        for (JsonElement e : seed.getAsJsonArray("articles")) {
            Article a = GSON.fromJson(e, Article.class);
            a.userId = e.getAsJsonObject().get("userId").getAsInt();
            a.typeIds = GSON.fromJson(e.getAsJsonObject().get("typeIds"), new TypeToken<List<Integer>>() { }.getType());
            articles.put(a.articleId, a);
        }
    }

    /** A new account for this phone (first login or registration). */
    public User register(String phone) {
        User u = new User();
        u.userId = newId();
        u.userPhone = phone;
        u.userNick = "牙友" + phone.substring(Math.max(0, phone.length() - 4));
        u.createtime = u.modifytime = System.currentTimeMillis();
        users.put(u.userId, u);
        return u;
    }

    /** A new login token for the user; earlier tokens stay valid until logout. */
    public String issueToken(User u) {
        String token = java.util.UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, u.userId);
        return token;
    }

    // ---- look-ups ----
    public User userByPhone(String phone) {
        for (User u : users.values()) if (phone != null && phone.equals(u.userPhone)) return u;
        return null;
    }

    public static JsonObject byId(JsonArray list, String idKey, int id) {
        for (JsonElement e : list) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(idKey) && o.get(idKey).getAsInt() == id) return o;
        }
        return null;
    }

    public JsonObject hospital(int id) { return byId(hospitals, "hospital_id", id); }

    public JsonObject product(int id) { return byId(products, "id", id); }

    public JsonObject video(int id) { return byId(videos, "id", id); }

    // ---- likes, collections, follows ----
    public static Mark find(List<Mark> list, int userId, int type, int id) {
        for (Mark m : list) if (m.userId == userId && m.targetType == type && m.targetId == id) return m;
        return null;
    }

    public static boolean has(List<Mark> list, User u, int type, int id) {
        return u != null && find(list, u.userId, type, id) != null;
    }

    /** type 是想要的最终状态，重复调用结果不变。返回状态是否真的变了。 */
    public static boolean toggle(List<Mark> list, int userId, int type, int id, boolean on) {
        Mark m = find(list, userId, type, id);
        if (on && m == null) {
            m = new Mark();
            m.userId = userId;
            m.targetType = type;
            m.targetId = id;
            m.time = System.currentTimeMillis();
            list.add(m);
            return true;
        }
        if (!on && m != null) {
            list.remove(m);
            return true;
        }
        return false;
    }

    public static int count(List<Mark> list, int type, int id) {
        int n = 0;
        for (Mark m : list) if (m.targetType == type && m.targetId == id) n++;
        return n;
    }

    public int commentCount(int type, int id) {
        int n = 0;
        for (Comment c : comments.values()) if (c.targetType == type && c.targetId == id) n++;
        return n;
    }

    public int views(int type, int id) {
        Integer n = viewCounts.get(type * 1000000 + id);
        return n == null ? 0 : n;
    }

    public void addView(int type, int id) {
        viewCounts.put(type * 1000000 + id, views(type, id) + 1);
    }

    /** 目标内容的作者（消息的接收人）；没有作者时为 0。 */
    public int ownerOf(int type, int id) {
        switch (type) {
            case ARTICLE: return articles.containsKey(id) ? articles.get(id).userId : 0;
            case DYNAMIC: return dynamics.containsKey(id) ? dynamics.get(id).userId : 0;
            case VIDEO: JsonObject v = video(id); return v == null ? 0 : v.get("user_id").getAsInt();
            case PROBLEM: return questions.containsKey(id) ? questions.get(id).userId : 0;
            case ANSWER: return answers.containsKey(id) ? answers.get(id).user_id : 0;
            case COMMENT: return comments.containsKey(id) ? comments.get(id).userId : 0;
            default: return 0;
        }
    }

    public boolean exists(int type, int id) {
        switch (type) {
            case PRODUCT: return product(id) != null;
            case HOSPITAL: return hospital(id) != null;
            case VIDEO: return video(id) != null;
            default: return ownerOf(type, id) != 0;
        }
    }

    /** A message to the owner of what another user did (msgType 1 collect, 2 comment, 3 like, 4 follow, 5 reply). */
    public void addMessage(int toUserId, User from, int msgType, int objectType, int objectId, int commentId, String content) {
        if (toUserId == 0 || toUserId == from.userId) return;
        Message m = new Message();
        m.msgId = newId();
        m.toUserId = toUserId;
        m.fromUserId = from.userId;
        m.msgType = msgType;
        m.msgObjectType = objectType;
        m.msgObjectId = objectId;
        m.commentId = commentId;
        m.msgTitle = from.userNick;
        m.msgContent = content;
        m.createtime = System.currentTimeMillis();
        messages.add(m);
    }

    public PushSet pushSet(int userId) {
        PushSet p = pushSets.get(userId);
        if (p == null) {
            p = new PushSet();
            p.id = newId();
            p.userId = userId;
            pushSets.put(userId, p);
        }
        return p;
    }
}
