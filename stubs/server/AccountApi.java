/*
 * Stand-in for the app's backend HTTP server (not to be had here): accounts and the tooth diary —
 * SMS codes (recorded, not sent), logins and tokens, social binds, profile and the social graph,
 * braces dates and the calendar, messages, push settings, the Qiniu upload token, feedback and
 * reports (api.md §2.1–2.3, 2.10, 2.11).
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static server.BackendServer.fail;

class AccountApi {

    static final long SMS_VALID_MS = 10 * 60 * 1000L;
    static final long DAY_MS = 24 * 3600 * 1000L;

    private final Store s;
    private final Views views;
    private final BackendServer server;

    AccountApi(Store store, Views views, BackendServer server) {
        this.s = store;
        this.views = views;
        this.server = server;
    }

    /** "yyyy-MM-dd" to epoch ms; null when empty. */
    static Long day(String text) {
        if (text == null || text.trim().isEmpty()) return null;
        try {
            return new SimpleDateFormat("yyyy-MM-dd").parse(text.trim()).getTime();
        } catch (ParseException e) {
            throw fail("日期格式错误");
        }
    }

    /** A login answer: the user as the owner sees it, with a new token. */
    JsonObject login(Store.User u, boolean isNew) {
        JsonObject o = views.user(u, u);
        o.addProperty("token", s.issueToken(u));
        o.addProperty("isNewUser", isNew);
        return o;
    }

    /** The code must be the phone's latest unused one, issued less than 10 minutes ago. */
    void checkCode(String phone, String code) {
        for (int i = s.sms.size() - 1; i >= 0; i--) {
            Store.Sms sms = s.sms.get(i);
            if (!sms.phone.equals(phone)) continue;
            if (sms.used || !sms.code.equals(code)) break;
            if (System.currentTimeMillis() - sms.time > SMS_VALID_MS) throw fail("验证码已过期");
            sms.used = true;
            return;
        }
        throw fail("验证码错误");
    }

    List<JsonObject> bindList(Store.User me) {
        List<JsonObject> list = new ArrayList<>();
        for (Store.Bind b : s.binds) {
            if (b.userId != me.userId) continue;
            JsonObject o = views.user(me, me);
            o.addProperty("id", b.id);
            o.addProperty("userType", b.userType);
            o.addProperty("userId", b.userId);
            list.add(o);
        }
        return list;
    }

    Store.Bind bindOf(int platformType, String accountId) {
        for (Store.Bind b : s.binds) if (b.userType == platformType && b.accountId.equals(accountId)) return b;
        return null;
    }

    void bind(Store.User u, int platformType, String accountId) {
        if (platformType < 2 || platformType > 4) throw fail("不支持的平台");
        Store.Bind other = bindOf(platformType, accountId);
        if (other != null && other.userId != u.userId) throw fail("该账号已绑定其他手机号");
        for (Store.Bind b : new ArrayList<>(s.binds)) if (b.userId == u.userId && b.userType == platformType) s.binds.remove(b);
        Store.Bind b = new Store.Bind();
        b.id = s.newId();
        b.userId = u.userId;
        b.userType = platformType;
        b.accountId = accountId;
        s.binds.add(b);
    }

    String areaName(String id) {
        if (id == null) return null;
        for (JsonElement e : s.areas) if (id.equals(e.getAsJsonObject().get("id").getAsString())) return e.getAsJsonObject().get("areaname").getAsString();
        return null;
    }

    List<JsonObject> users(List<Integer> ids, Store.User v) {
        List<JsonObject> list = new ArrayList<>();
        for (int id : ids) if (s.users.containsKey(id)) list.add(views.user(s.users.get(id), v));
        return list;
    }

    void register() {
        BackendServer r = server;

        // ---- 2.1 auth and account ----
        r.route("common/getSmsAuthCode", q -> {
            String phone = q.need("phone");
            if (!phone.matches("1\\d{10}")) throw fail("手机号格式错误");
            Store.Sms sms = new Store.Sms();
            sms.phone = phone;
            sms.type = q.integer("type", 0);
            sms.code = String.format("%06d", server.random.nextInt(1000000));
            sms.time = System.currentTimeMillis();
            s.sms.add(sms);
            System.out.println("[backend stand-in] SMS code for " + phone + ": " + sms.code);
            return null;
        });
        r.route("user_v2/login", q -> {
            String phone = q.need("tel");
            checkCode(phone, q.need("vcode"));
            Store.User u = s.userByPhone(phone);
            boolean isNew = u == null;
            if (isNew) u = s.register(phone);
            return login(u, isNew);
        });
        r.route("user/checkLoginStatus", q -> {
            JsonObject o = views.user(q.me(), q.me());
            o.addProperty("token", q.token());
            o.addProperty("isNewUser", false);
            return o;
        });
        r.route("user/login", q -> {
            Store.User u = s.userByPhone(q.need("username"));
            if (u == null || u.password == null || !u.password.equals(q.str("password"))) throw fail("用户名或密码错误");
            return login(u, false);
        });
        r.route("user/register", q -> {
            String phone = q.need("username");
            String password = q.need("password");
            if (s.userByPhone(phone) != null) throw fail("该手机号已注册");
            checkCode(phone, q.need("authcode"));
            s.register(phone).password = password;
            return null;
        });
        r.route("user/findPassword", q -> {
            Store.User u = s.userByPhone(q.need("username"));
            String password = q.need("password");
            if (u == null) throw fail("该手机号未注册");
            checkCode(u.userPhone, q.need("authcode"));
            u.password = password;
            return null;
        });
        r.route("user/updatePassword", q -> {
            Store.User me = q.me();
            String password = q.need("password");
            if (me.password == null || !me.password.equals(q.str("oldpwd"))) throw fail("原密码错误");
            me.password = password;
            return null;
        });
        r.route("user/loginFromAuthorized", q -> {
            Store.Bind b = bindOf(q.integer("platformType", 0), q.need("accountId"));
            if (b == null || !s.users.containsKey(b.userId)) throw fail("未绑定手机号");
            return login(s.users.get(b.userId), false);
        });
        r.route("user_v2/sns/bind", q -> {
            String phone = q.need("tel");
            String accountId = q.need("accountId");
            checkCode(phone, q.need("vcode"));
            Store.User u = s.userByPhone(phone);
            boolean isNew = u == null;
            if (isNew) u = s.register(phone);
            bind(u, q.integer("platformType", 0), accountId);
            return login(u, isNew);
        });
        r.route("common/bindDevice", q -> {
            q.me().deviceToken = q.str("device_token");
            return null;
        });
        r.route("user/getBindList", q -> bindList(q.me()));
        r.route("user/bindOtherPlatform", q -> {
            Store.User me = q.me();
            bind(me, q.integer("platformType", 0), q.need("accountId"));
            return bindList(me);
        });
        r.route("user/unBind", q -> {
            Store.User me = q.me();
            int id = q.integer("bindId", 0);
            Store.Bind found = null;
            for (Store.Bind b : s.binds) if (b.userId == me.userId && b.id == id) found = b;
            if (found == null) throw fail("绑定不存在");
            s.binds.remove(found);
            return bindList(me);
        });
        r.route("user/updateMobile", q -> {
            Store.User me = q.me();
            String phone = q.need("phone");
            Store.User other = s.userByPhone(phone);
            if (other != null && other != me) throw fail("该手机号已被使用");
            checkCode(phone, q.need("authcode"));
            me.userPhone = phone;
            me.modifytime = System.currentTimeMillis();
            return null;
        });
        r.route("user/logout", q -> {
            q.me();
            server.expireToken(q.token());
            return null;
        });

        // ---- 2.2 profile and the social graph ----
        r.route("user/getUserInfo", q -> {
            Store.User v = q.viewer();
            int id = q.integer("userId", v == null ? 0 : v.userId);
            if (id == 0) q.me();
            if (!s.users.containsKey(id)) throw fail("用户不存在");
            return views.user(s.users.get(id), v);
        });
        r.route("user/updateUserInfo", q -> {
            Store.User me = q.me();
            if (q.str("userNick") != null) me.userNick = q.str("userNick");
            if (q.params.containsKey("userSignature")) me.userSignature = q.params.get("userSignature").trim();
            if (q.str("userBirth") != null) me.userBirth = q.str("userBirth");
            if (q.str("userSex") != null) me.userSex = q.integer("userSex", me.userSex);
            if (q.str("userProvince") != null) me.provinceName = areaName(me.userProvince = q.str("userProvince"));
            if (q.str("userCity") != null) me.cityName = areaName(me.userCity = q.str("userCity"));
            if (q.str("userDistrict") != null) me.districtName = areaName(me.userDistrict = q.str("userDistrict"));
            if (q.str("userHeader") != null) me.userHeader = q.str("userHeader");
            me.modifytime = System.currentTimeMillis();
            JsonObject o = views.user(me, me);
            o.addProperty("token", q.token());
            return o;
        });
        r.route("user/updateUserHeader", q -> {
            Store.User me = q.me();
            me.userHeader = q.need("userHeader");
            me.modifytime = System.currentTimeMillis();
            return null;
        });
        r.route("user/attentionUser", q -> {
            Store.User me = q.me();
            int target = q.integer("targetUserId", 0);
            if (!s.users.containsKey(target)) throw fail("用户不存在");
            if (target == me.userId) throw fail("不能关注自己");
            if (Store.toggle(s.follows, me.userId, 0, target, q.integer("type", 1) == 1)
                    && q.integer("type", 1) == 1) {
                s.addMessage(target, me, 4, 0, 0, 0, "关注了你");
            }
            return null;
        });
        r.route("user/getUserFanList", q -> {
            Store.User v = q.viewer();
            int id = q.str("userId") != null ? q.integer("userId", 0) : q.me().userId;
            List<Integer> ids = new ArrayList<>();
            for (Store.Mark m : s.follows) if (m.targetId == id) ids.add(0, m.userId);
            return users(q.page(ids), v);
        });
        r.route("user/getUserAttentionList", q -> {
            Store.User v = q.viewer();
            int id = q.str("userId") != null ? q.integer("userId", 0) : q.me().userId;
            List<Integer> ids = new ArrayList<>();
            for (Store.Mark m : s.follows) if (m.userId == id) ids.add(0, m.targetId);
            return users(q.page(ids), v);
        });
        r.route("user/getRecommendUser", q -> {
            Store.User v = q.viewer();
            List<JsonObject> list = new ArrayList<>();
            for (Store.User u : s.users.values()) {
                if (v != null && (u.userId == v.userId || Store.find(s.follows, v.userId, 0, u.userId) != null)) continue;
                JsonObject o = views.user(u, v);
                JsonArray topics = new JsonArray();
                for (String t : u.topicIds == null ? new String[0] : u.topicIds.split("[|,]")) {
                    JsonObject topic = t.isEmpty() ? null : Store.byId(s.topics, "id", Integer.parseInt(t));
                    if (topic != null) topics.add(topic.get("name"));
                }
                o.add("topics", topics);
                JsonArray images = new JsonArray();
                List<Store.Dynamic> dyn = new ArrayList<>(s.dynamics.values());
                Collections.reverse(dyn);
                for (Store.Dynamic d : dyn) {
                    if (d.userId != u.userId || !Views.visible(d, v)) continue;
                    for (Store.Image i : d.images) if (images.size() < 3) images.add(i.imageUrl);
                }
                o.add("images", images);
                list.add(o);
            }
            list.sort((a, b) -> b.get("fansNumber").getAsInt() - a.get("fansNumber").getAsInt());
            return list.subList(0, Math.min(10, list.size()));
        });
        r.route("common/getFullArea", q -> {
            String parent = q.str("parentId") == null ? "0" : q.str("parentId");
            JsonArray list = new JsonArray();
            for (JsonElement e : s.areas) if (parent.equals(e.getAsJsonObject().get("parentid").getAsString())) list.add(e);
            return list;
        });

        // ---- 2.3 braces, calendar, topics ----
        r.route("braces/getToothBracesInfo", q -> {
            Store.Braces b = s.braces.get(q.me().userId);
            if (b == null) throw fail("无戴牙套");
            return b;
        });
        r.route("braces/saveToothBracesInfo", q -> {
            Store.User me = q.me();
            Store.Braces b = s.braces.get(me.userId);
            if (b == null) {
                b = new Store.Braces();
                b.id = s.newId();
                b.userId = me.userId;
                b.createdAt = System.currentTimeMillis();
                s.braces.put(me.userId, b);
            }
            b.beginTime = day(q.need("beginTime"));
            b.lastDiagnosisTime = day(q.str("lastDiagnosisTime"));
            b.diagnosisInterval = q.integer("diagnosisInterval", 4);
            long from = b.lastDiagnosisTime != null ? b.lastDiagnosisTime : b.beginTime;
            b.nextDiagnosisTime = from + b.diagnosisInterval * 7 * DAY_MS;
            return null;
        });
        r.route("home/timer", q -> {
            Store.Braces b = s.braces.get(q.me().userId);
            if (b == null) return null; // 没设置过：首页显示“还没有设置戴牙套的时间”
            long now = System.currentTimeMillis();
            JsonObject o = Views.tree(b);
            o.addProperty("totalDay", (now - b.beginTime) / DAY_MS);
            o.addProperty("diagnosisDay", Math.max(0, (b.nextDiagnosisTime - now + DAY_MS - 1) / DAY_MS));
            return o;
        });
        r.route("user/saveUserCalender", q -> {
            Store.Calender c = new Store.Calender();
            c.type = q.integer("type", 0);
            c.starttime = day(q.need("starttime"));
            Long end = day(q.str("endtime"));
            c.endtime = end == null ? 0 : end;
            s.calenders.put(q.me().userId, c);
            return null;
        });
        r.route("user/getUserCalender", q -> s.calenders.get(q.me().userId));
        r.route("topic/saveToothTopicUser", q -> {
            Store.User me = q.me();
            me.topicIds = q.need("ids");
            me.hasTopic = true;
            return null;
        });

        // ---- 2.10 messages and push ----
        r.route("user/getUserMessageList", q -> {
            Store.User me = q.me();
            int type = q.integer("messageType", 0);
            List<Store.Message> mine = new ArrayList<>();
            for (Store.Message m : s.messages) {
                if (m.toUserId != me.userId || (type != 0 && m.msgType != type)) continue;
                // 内容或评论已删除的消息不再列出
                if ((m.msgObjectType > 0 && !s.exists(m.msgObjectType, m.msgObjectId)) || (m.commentId > 0 && !s.comments.containsKey(m.commentId))) continue;
                mine.add(0, m);
            }
            List<JsonObject> page = new ArrayList<>();
            for (Store.Message m : q.page(mine)) {
                page.add(views.message(m, me));
                m.msgStatus = 1;
            }
            return page;
        });
        r.route("msg/systemMsg", q -> {
            Store.User me = q.me();
            List<JsonElement> all = new ArrayList<>();
            for (JsonElement e : s.systemMessages) all.add(0, e);
            Integer seen = s.systemMsgSeen.get(me.userId);
            JsonObject o = new JsonObject();
            o.addProperty("isNewMsg", Views.flag((seen == null ? 0 : seen) < all.size()));
            List<JsonElement> page = q.page(all);
            o.add("messageList", Views.array(page));
            // 列表真的送出消息才算已读（只看红点时 pageSize 为 0）
            if (!page.isEmpty()) s.systemMsgSeen.put(me.userId, all.size());
            return o;
        });
        r.route("common/getUserPushSet", q -> s.pushSet(q.me().userId));
        r.route("common/saveUserPushSet", q -> {
            Store.PushSet p = s.pushSet(q.me().userId);
            p.collect = q.integer("collect", p.collect);
            p.like = q.integer("like", p.like);
            p.comment = q.integer("comment", p.comment);
            p.reply = q.integer("reply", p.reply);
            p.attention = q.integer("attention", p.attention);
            p.system = q.integer("system", p.system);
            return null;
        });

        // ---- 2.11 uploads, feedback, report; about us; banners ----
        r.route("common/getQiNiuUpToken", q -> {
            q.me();
            JsonObject o = new JsonObject();
            o.addProperty("uptoken", server.newUpToken());
            o.addProperty("domain", server.uploadHost());
            return o;
        });
        r.route("common/feedback", q -> {
            Store.Feedback f = new Store.Feedback();
            Store.User v = q.viewer();
            f.userId = v != null ? v.userId : q.integer("userId", 0);
            f.content = q.need("content");
            f.imgurls = q.str("imgurls");
            f.createtime = System.currentTimeMillis();
            s.feedbacks.add(f);
            return null;
        });
        r.route("common/report", q -> {
            Store.Report p = new Store.Report();
            p.userId = q.me().userId;
            p.target_type = q.integer("target_type", 0);
            p.target_id = q.integer("target_id", 0);
            p.content = q.str("content");
            JsonElement imgs = q.json != null && q.json.isJsonObject() ? q.json.getAsJsonObject().get("imgurls") : null;
            if (imgs != null && imgs.isJsonArray()) {
                List<String> urls = new ArrayList<>();
                for (JsonElement e : imgs.getAsJsonArray()) urls.add(e.getAsString());
                p.imgurls = String.join(",", urls);
            } else {
                p.imgurls = q.str("imgurls");
            }
            p.createtime = System.currentTimeMillis();
            s.reports.add(p);
            return null;
        });
        r.route("common/getAboutUs", q -> s.aboutUs);
        // 最新发布的版本（运营方发布：BackendServer.publishRelease）；{id} 是 app 自己的 versionCode
        r.route("version/check/{id}", q -> {
            JsonObject o = new JsonObject();
            o.addProperty("version", s.aboutUs.get("versionName").getAsString());
            o.addProperty("version_code", s.aboutUs.get("versionCode").getAsInt());
            o.addProperty("is_show", Views.flag(q.id < s.aboutUs.get("versionCode").getAsInt()));
            return o;
        });
        r.route("banner/list", q -> s.banners);
    }
}
