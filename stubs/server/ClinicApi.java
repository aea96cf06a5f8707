/*
 * Stand-in for the app's backend HTTP server (not to be had here): clinics, doctors and clinic
 * activities (seed), appointments, products, orders, payment signing, refunds and reviews
 * (api.md §2.12–2.14). Orders stay unpaid: the payment is the billing stand-in's, and only a
 * test's call (BackendServer.markOrderPaid / markOrderUsed / finishRefund) does what an operator would.
 */
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;

import server.BackendServer.Req;

import static server.BackendServer.fail;

class ClinicApi {

    private final Store s;
    private final Views views;
    private final BackendServer server;

    ClinicApi(Store store, Views views, BackendServer server) {
        this.s = store;
        this.views = views;
        this.server = server;
    }

    static Double number(String v) {
        try {
            return v == null ? null : Double.valueOf(v);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    Store.Order myOrder(Req q, int id) {
        Store.Order o = s.orders.get(id);
        if (o == null || o.userId != q.me().userId) throw fail("订单不存在");
        return o;
    }

    JsonObject activity(JsonObject seed) {
        JsonObject o = seed.deepCopy();
        int id = seed.get("id").getAsInt();
        int players = 0;
        for (Store.Appointment a : s.appointments.values()) if (a.activity_id != null && a.activity_id == id && a.status != 2) players++;
        o.addProperty("player_count", players);
        o.addProperty("page_view", s.views(Store.HOSPITAL * 10, id));
        return o;
    }

    /** An appointment from a ReserveEntity body (name, tel, time, age, server_tag, remark, ...). */
    Store.Appointment appointment(Req q, int hospitalId) {
        Store.User me = q.me();
        JsonObject h = s.hospital(hospitalId);
        if (h == null) throw fail("门诊不存在");
        Store.Appointment a = new Store.Appointment();
        a.id = s.newId();
        a.userId = me.userId;
        a.name = q.need("name");
        a.tel = q.need("tel");
        a.time = Long.parseLong(q.need("time"));
        a.age = q.str("age");
        a.server_tag = q.str("server_tag");
        a.remark = q.str("remark");
        a.hospital_id = hospitalId;
        a.hospital_name = h.get("name").getAsString();
        a.hospital_logo_url = h.get("logo_url").getAsString();
        a.applicant_id = me.userId;
        a.applicant_name = a.name;
        a.created_at = System.currentTimeMillis();
        a.type = 1;
        s.appointments.put(a.id, a);
        return a;
    }

    /**
     * Gives an unkeyed Base64 SHA-1 of the text, which is neither the RSA2 signature Alipay
     * expects nor the MD5 or HMAC-SHA256 hex signature WeChat Pay expects. Both payment SDKs would
     * reject the results of pay/{id}.
     */
    String sign(String content) {
        return Base64.getEncoder().encodeToString(BackendServer.sha1(content.getBytes(StandardCharsets.UTF_8)));
    }

    void register() {
        BackendServer r = server;

        // ---- 2.12 clinics ----
        r.route("hospitalInfo/productTypes", q -> s.productTypes);
        r.route("hospitalInfo/citys", q -> s.cities);
        r.route("hospitalInfo/near/list", q -> {
            Store.User v = q.viewer();
            Double lng = number(q.str("lng")), lat = number(q.str("lat"));
            if (lng != null && lat != null && lng == 0 && lat == 0) lng = lat = null;
            String city = q.str("city"), keyword = q.str("keyword"), type = q.str("type");
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement e : s.hospitals) {
                JsonObject h = e.getAsJsonObject();
                String hc = h.get("city").getAsString();
                if (city != null && !hc.contains(city) && !city.contains(hc)) continue;
                JsonObject o = views.hospital(h, v, lng, lat, true);
                boolean match = keyword == null || ContentApi.contains(h.get("name").getAsString(), keyword);
                boolean typed = type == null;
                for (JsonElement p : o.getAsJsonArray("products")) {
                    JsonObject po = p.getAsJsonObject();
                    match |= ContentApi.contains(po.get("title").getAsString(), keyword);
                    typed |= String.valueOf((int) Double.parseDouble(type == null ? "0" : type)).equals(po.get("type").getAsString());
                }
                if (match && typed) list.add(o);
            }
            if (lng != null && lat != null) list.sort((a, b) -> Double.compare(a.get("distance").getAsDouble(), b.get("distance").getAsDouble()));
            return q.page(list);
        });
        r.route("hospitalInfo/{id}", q -> {
            JsonObject h = s.hospital(q.id);
            if (h == null) throw fail("门诊不存在");
            return views.hospital(h, q.viewer(), number(q.str("lng")), number(q.str("lat")), true);
        });
        r.route("hospitalDoctor/list", q -> {
            int hospitalId = q.integer("hospitalId", 0);
            List<JsonElement> list = new ArrayList<>();
            for (JsonElement e : s.doctors) if (hospitalId == 0 || e.getAsJsonObject().get("hospital_id").getAsInt() == hospitalId) list.add(e);
            return Views.array(q.page(list));
        });
        r.route("hospitalActivity/last", q -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement e : s.activities) list.add(activity(e.getAsJsonObject()));
            list.sort((a, b) -> Long.compare(b.get("begin_time").getAsLong(), a.get("begin_time").getAsLong()));
            return q.page(list);
        });
        r.route("hospitalActivity/{id}", q -> {
            JsonObject a = Store.byId(s.activities, "id", q.id);
            if (a == null) throw fail("活动不存在");
            s.addView(Store.HOSPITAL * 10, q.id);
            return activity(a);
        });
        r.route("hospitalActivity/join", q -> {
            JsonObject act = Store.byId(s.activities, "id", q.integer("activity_id", 0));
            if (act == null) throw fail("活动不存在");
            if (act.get("end_time").getAsLong() < System.currentTimeMillis()) throw fail("活动已结束");
            Store.Appointment a = appointment(q, act.get("hospital_id").getAsInt());
            a.activity_id = act.get("id").getAsInt();
            a.type = 2;
            return null;
        });

        // ---- 2.13 appointments ----
        r.route("hospitalProduct/reserve/{id}", q -> {
            JsonObject p = s.product(q.id);
            if (p == null) throw fail("商品不存在");
            Store.Appointment a = appointment(q, p.get("hospitalId").getAsInt());
            a.productId = q.id;
            for (Store.Order o : s.orders.values()) {
                if (o.userId == a.userId && o.productId == q.id && o.status == 1 && o.useStatus == 0) o.isReserve = 1;
            }
            return null;
        });
        r.route("hospitalReserve/insert", q -> {
            appointment(q, q.integer("hospital_id", 0));
            return null;
        });
        r.route("hospitalReserve/myReserve", q -> {
            int me = q.me().userId;
            List<Store.Appointment> list = new ArrayList<>();
            for (Store.Appointment a : ContentApi.newestFirst(s.appointments.values())) if (a.userId == me) list.add(a);
            return q.page(list);
        });
        r.route("hospitalReserve/cancel/{id}", q -> {
            Store.Appointment a = s.appointments.get(q.id);
            if (a == null || a.userId != q.me().userId) throw fail("预约不存在");
            if (a.status != 0) throw fail("该预约不能取消");
            a.status = 2;
            return null;
        });
        r.route("hospitalReserve/reserveInfo/{id}", q -> {
            Store.Appointment a = s.appointments.get(q.id);
            if (a == null || a.userId != q.me().userId) throw fail("预约不存在");
            return a;
        });

        // ---- 2.14 products, orders, payment ----
        r.route("hospitalProduct/detail/{id}", q -> {
            JsonObject p = s.product(q.id);
            if (p == null) throw fail("商品不存在");
            s.addView(Store.PRODUCT, q.id);
            return views.product(p, q.viewer(), true);
        });
        r.route("hospitalProduct/list", q -> {
            int hospitalId = q.integer("hospitalId", 0);
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement e : s.products) {
                JsonObject p = e.getAsJsonObject();
                if (hospitalId == 0 || p.get("hospitalId").getAsInt() == hospitalId) list.add(views.product(p, q.viewer(), true));
            }
            return q.page(list);
        });
        r.route("hospitalProduct/create/order", q -> {
            Store.User me = q.me();
            JsonObject p = s.product(q.integer("targetId", 0));
            if (p == null) throw fail("商品不存在");
            String mobile = q.need("mobile");
            if (!mobile.matches("1\\d{10}")) throw fail("手机号格式错误");
            String channel = q.need("channel");
            if (!channel.matches("alipay|huabei|wxpay")) throw fail("不支持的支付方式");
            Store.Order o = new Store.Order();
            o.id = s.newId();
            o.orderId = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + o.id;
            o.userId = me.userId;
            o.productId = p.get("id").getAsInt();
            o.hospitalId = p.get("hospitalId").getAsInt();
            o.mobile = mobile;
            o.channel = channel;
            o.amount = Double.parseDouble(p.get("price").getAsString());
            JsonObject body = q.json != null && q.json.isJsonObject() ? q.json.getAsJsonObject() : new JsonObject();
            if ("huabei".equals(channel)) {
                if (!body.has("hbfqCost")) throw fail("请选择分期");
                o.hbfqCost = body.getAsJsonObject("hbfqCost");
            }
            o.createTime = o.updateTime = System.currentTimeMillis();
            s.orders.put(o.id, o);
            JsonObject out = new JsonObject();
            out.addProperty("id", o.id);
            out.addProperty("orderId", o.orderId);
            out.addProperty("amount", o.amount);
            out.addProperty("createTime", o.createTime);
            return out;
        });
        r.route("hospitalProduct/pay/{id}", q -> {
            Store.Order o = myOrder(q, q.id);
            if (o.status != 0) throw fail("订单已支付");
            String title = s.product(o.productId).get("title").getAsString();
            long now = System.currentTimeMillis();
            if ("wxpay".equals(o.channel)) {
                JsonObject w = new JsonObject();
                w.addProperty("return_code", "SUCCESS");
                w.addProperty("return_msg", "OK");
                w.addProperty("appid", "wxstandin");
                w.addProperty("mch_id", "1000000001");
                w.addProperty("nonce_str", Long.toHexString(server.random.nextLong()));
                w.addProperty("result_code", "SUCCESS");
                w.addProperty("prepay_id", "wx" + o.orderId);
                w.addProperty("trade_type", "APP");
                w.addProperty("pack", "Sign=WXPay");
                w.addProperty("time", String.valueOf(now / 1000));
                // WeChat Pay signs the sorted key=value parameters together with the merchant key.
                // This sign is taken over the JSON text with no key, so it only has the shape of
                // WeChat Pay's answer.
                w.addProperty("sign", sign(w.toString()));
                return w;
            }
            JsonObject biz = new JsonObject();
            biz.addProperty("out_trade_no", o.orderId);
            biz.addProperty("total_amount", String.format("%.2f", o.amount));
            biz.addProperty("subject", title);
            biz.addProperty("product_code", "QUICK_MSECURITY_PAY");
            if (o.hbfqCost != null) {
                JsonObject ext = new JsonObject();
                ext.addProperty("hb_fq_num", o.hbfqCost.get("hbfqNum").getAsString());
                ext.addProperty("hb_fq_seller_percent", "0");
                biz.add("extend_params", ext);
            }
            // sign_type says RSA2, which for Alipay means an RSA signature over SHA-256 made with
            // the merchant's private key. The sign appended below is the unkeyed SHA-1 from
            // sign(), so Alipay would not accept this order string.
            String content = "app_id=standin&biz_content=" + biz + "&charset=utf-8&method=alipay.trade.app.pay&sign_type=RSA2&timestamp="
                    + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(now)) + "&version=1.0";
            try {
                return content + "&sign=" + java.net.URLEncoder.encode(sign(content), "UTF-8");
            } catch (java.io.UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        });
        r.route("hospitalProductOrder/list", q -> {
            Store.User me = q.me();
            List<Store.Order> list = new ArrayList<>();
            for (Store.Order o : ContentApi.newestFirst(s.orders.values())) if (o.userId == me.userId && o.status != 0) list.add(o);
            List<JsonObject> out = new ArrayList<>();
            for (Store.Order o : q.page(list)) out.add(views.order(o, me));
            return out;
        });
        r.route("hospitalProductOrder/detail/{id}", q -> views.order(myOrder(q, q.id), q.me()));
        r.route("hospitalProduct/refund/{id}", q -> {
            Store.Order o = myOrder(q, q.id);
            if (o.status != 1 || o.useStatus != 0) throw fail("该订单不能退款");
            o.status = 3;
            o.refundReason = q.str("reason");
            o.updateTime = System.currentTimeMillis();
            return null;
        });
        r.route("hospitalProduct/evaluate", q -> {
            Store.Order o = myOrder(q, q.integer("orderId", 0));
            if (o.useStatus != 1) throw fail("该订单不能评价");
            Store.Dynamic d = new Store.Dynamic();
            d.dynamicId = s.newId();
            d.evaluationId = d.dynamicId;
            d.userId = o.userId;
            d.productId = o.productId;
            d.orderId = o.id;
            d.ambienceScore = q.integer("ambienceScore", 5);
            d.serviceScore = q.integer("serviceScore", 5);
            d.effectScore = q.integer("effectScore", 5);
            d.totalSocre = String.format("%.1f", (d.ambienceScore + d.serviceScore + d.effectScore) / 3.0);
            d.dynamicContent = q.need("content");
            JsonObject body = q.json != null && q.json.isJsonObject() ? q.json.getAsJsonObject() : new JsonObject();
            if (body.has("images")) {
                for (JsonElement e : body.getAsJsonArray("images")) {
                    Store.Image i = new Store.Image();
                    i.imageId = s.newId();
                    i.imageUrl = e.getAsString();
                    d.images.add(i);
                }
            }
            d.createtime = System.currentTimeMillis();
            s.dynamics.put(d.dynamicId, d);
            o.useStatus = 3;
            o.updateTime = d.createtime;
            return null;
        });
        r.route("hospitalProduct/getEvaluations", q -> {
            Store.User v = q.viewer();
            List<JsonObject> out = new ArrayList<>();
            for (Store.Dynamic d : q.page(views.evaluations(q.integer("hospitalId", 0), q.integer("productId", 0)))) out.add(views.dynamic(d, v));
            return out;
        });
        r.route("me/collected/products", q -> {
            Store.User me = q.me();
            List<JsonObject> out = new ArrayList<>();
            for (Store.Mark m : ContentApi.newestFirst(s.collects)) {
                if (m.userId == me.userId && m.targetType == Store.PRODUCT) out.add(views.product(s.product(m.targetId), me, true));
            }
            return q.page(out);
        });
        r.route("me/collected/hospitals", q -> {
            Store.User me = q.me();
            Double lng = number(q.str("lng")), lat = number(q.str("lat"));
            List<JsonObject> out = new ArrayList<>();
            for (Store.Mark m : ContentApi.newestFirst(s.collects)) {
                if (m.userId == me.userId && m.targetType == Store.HOSPITAL) out.add(views.hospital(s.hospital(m.targetId), me, lng, lat, true));
            }
            return q.page(out);
        });
    }
}
