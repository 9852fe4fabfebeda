// Stand-in for the app's backend (not the real server): the in-memory store, seeded from seed.json on the
// class path, with the logic of each request type of the app's API (see BACKEND.md).
package com.peltevo.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import javax.imageio.ImageIO;

final class Store {

    static final int OK = 40000, REFUSED = 20000, NO_SESSION = 30000;
    /** The authstatus that MeInfoRealNameAty treats as verified. */
    private static final String VERIFIED = "201511281735240XQUoH4h";
    /** Types answered without a session. */
    private static final List<String> OPEN = Arrays.asList("LOGIN", "USER_LOGINBYWECHAT", "REGISTER", "GETCODE", "FORGET", "VERSION", "CITY");

    /** One answer: the reply JSON and, after a log-in, the new session id for the cookie. */
    static final class Reply {
        final JsonObject json = new JsonObject();
        String session;

        Reply(int code, String msg, JsonElement data) {
            JsonObject res = new JsonObject();
            res.addProperty("code", code);
            res.addProperty("msg", msg);
            res.add("data", data);
            json.addProperty("state", 1);
            json.addProperty("msg", "");
            json.add("res", res);
        }

        Reply tag(int tag) {
            json.getAsJsonObject("res").addProperty("tag", tag);
            return this;
        }
    }

    /** A refusal, answered as code 20000 with its message. */
    private static final class Refusal extends RuntimeException {
        Refusal(String msg) {
            super(msg);
        }
    }

    private final String base;
    private final Random random = new Random();
    private final List<JsonObject> users, shops, orders = new ArrayList<>(), coupons, versions, cities = new ArrayList<>();
    private final Map<String, List<JsonObject>> goods = new HashMap<>(), customers = new HashMap<>();
    private final Map<String, String> sessions = new HashMap<>(), codes = new HashMap<>();
    private final Map<String, byte[]> images = new HashMap<>(), downloads = new HashMap<>();
    private final JsonObject welcome;
    private int orderSeq;

    /** A fresh store from the seed; base is the server's own URL, used for every address handed out. */
    Store(String base) throws Exception {
        this.base = base;
        JsonObject seed;
        try (Reader r = new InputStreamReader(Store.class.getResourceAsStream("seed.json"), StandardCharsets.UTF_8)) {
            seed = JsonParser.parseReader(r).getAsJsonObject();
        }
        users = rows(seed.getAsJsonArray("users"));
        shops = rows(seed.getAsJsonArray("shops"));
        coupons = rows(seed.getAsJsonArray("coupons"));
        versions = rows(seed.getAsJsonArray("versions"));
        welcome = seed.getAsJsonObject("welcomeCoupon");
        JsonArray names = seed.getAsJsonArray("cities");
        for (int i = 0; i < names.size(); i++) {
            JsonObject c = new JsonObject();
            c.addProperty("id", String.valueOf(i + 1));
            c.addProperty("kid", String.format("CT%02d", i + 1));
            c.addProperty("name", names.get(i).getAsString());
            c.addProperty("parent", "0");
            c.addProperty("status", "1");
            c.addProperty("listorder", String.valueOf(i + 1));
            c.addProperty("issite", "0");
            cities.add(c);
        }
        JsonArray factories = seed.getAsJsonArray("factories"), pics = seed.getAsJsonArray("goodsImages");
        for (int s = 0; s < shops.size(); s++) {
            String shop = s(shops.get(s), "SHOP_CUST_ID");
            List<JsonObject> list = new ArrayList<>();
            JsonArray rows = seed.getAsJsonObject("goods").getAsJsonArray(shop);
            for (int i = 0; rows != null && i < rows.size(); i++) {
                list.add(goodsRow(shop, String.format("G%d%04d", s + 1, i + 1), i, rows.get(i).getAsJsonArray(),
                        factories, pics.get(i % pics.size()).getAsString()));
            }
            goods.put(shop, list);
            JsonArray cs = seed.getAsJsonObject("customers").getAsJsonArray(shop);
            customers.put(shop, cs == null ? new ArrayList<JsonObject>() : rows(cs));
        }
        for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("images").entrySet()) {
            images.put(e.getKey(), png(e.getValue().getAsJsonArray()));
        }
        for (JsonObject v : versions) {
            downloads.put(s(v, "FILE"), ("Stand-in update package of version " + s(v, "VERSION")).getBytes(StandardCharsets.UTF_8));
        }
        for (JsonObject o : rows(seed.getAsJsonArray("orders"))) {
            addOrder(o, find(users, "userid", s(o, "userid")), s(o, "SO_ZT"), s(o, "ORDER_TJSJ"), false);
        }
    }

    /** Answers one API call of the app; session is the caller's SESSIONID cookie or null. */
    synchronized Reply call(String type, JsonObject p, String session) {
        String uid = session == null ? null : sessions.get(session);
        JsonObject me = uid == null ? null : find(users, "userid", uid);
        if (me == null && !OPEN.contains(type)) {
            return new Reply(NO_SESSION, "登录超时", null);
        }
        try {
            return answer(type, p, me);
        } catch (Refusal r) {
            Reply reply = new Reply(REFUSED, r.getMessage(), null);
            return type.equals("LOGIN") || type.equals("USER_LOGINBYWECHAT") ? reply.tag(NO_SESSION) : reply;
        }
    }

    private Reply answer(String type, JsonObject p, JsonObject me) {
        JsonObject u, d = new JsonObject();
        List<JsonObject> rows = new ArrayList<>();
        switch (type) {
        case "LOGIN":
            u = find(users, "mobile", s(p, "MOBILE"));
            if (u == null || !s(u, "pwd").equals(s(p, "PWD"))) {
                throw new Refusal("账号或密码错误");
            }
            return session(u, userInfo(u));
        case "USER_LOGINBYWECHAT":
            u = find(users, "wechatunionid", s(p, "WECHATUNIONID"));
            if (u == null) {
                throw new Refusal("该微信未绑定账号");
            }
            d = userInfo(u);
            d.addProperty("uuid", s(u, "device"));
            return session(u, d);
        case "GETCODE": {
            String m = s(p, "MOBILE");
            if (!m.matches("1\\d{10}")) {
                throw new Refusal("手机号格式不正确");
            }
            boolean exists = find(users, "mobile", m) != null, register = "1".equals(s(p, "TMPCODE"));
            String code = String.format("%06d", random.nextInt(1000000));
            codes.put(m, code);
            System.out.println("[stand-in SMS] " + m + " 验证码 " + code);
            d.addProperty("MESSAGE", register && exists ? "该手机号已注册" : !register && !exists ? "该手机号未注册" : "验证码已发送，请注意查收");
            d.addProperty("ISEXISTUSER", exists ? "1" : "0");
            return ok(d);
        }
        case "REGISTER": {
            String m = s(p, "MOBILE");
            if (!m.matches("1\\d{10}") || s(p, "PWD").length() < 6) {
                throw new Refusal("手机号或密码格式不正确");
            }
            verify(m, p);
            if (find(users, "mobile", m) != null) {
                throw new Refusal("该手机号已注册");
            }
            u = new JsonObject();
            u.addProperty("userid", String.valueOf(10001 + users.size()));
            u.addProperty("mobile", m);
            u.addProperty("pwd", s(p, "PWD"));
            u.addProperty("name", s(p, "NAME"));
            u.addProperty("nickname", s(p, "NAME"));
            u.add("shops", new JsonArray());
            users.add(u);
            JsonObject c = new JsonObject();
            c.addProperty("COUPON_ID", String.format("Q%03d", coupons.size() + 1));
            c.addProperty("USER_ID", s(u, "userid"));
            c.addProperty("TOTAL_MONEY", s(welcome, "TOTAL_MONEY"));
            c.addProperty("PROVIDE_TIME", date(0));
            c.addProperty("CUTOFF_DATE", date(welcome.get("DAYS").getAsInt()));
            c.addProperty("YXBZ", "0");
            c.addProperty("IMAGE", s(welcome, "IMAGE"));
            c.add("records", new JsonArray());
            coupons.add(c);
            d.addProperty("USERID", s(u, "userid"));
            d.addProperty("MOBILE", m);
            d.addProperty("URL", url(s(c, "IMAGE")));
            return ok(d);
        }
        case "FORGET":
            u = find(users, "mobile", s(p, "MOBILE"));
            if (u == null) {
                throw new Refusal("手机号不存在");
            }
            verify(s(p, "MOBILE"), p);
            return password(u, s(p, "NEWPWD"));
        case "CHANGE_PASSWORD":
            u = user(p, "USERID", me);
            if (!s(u, "pwd").equals(s(p, "OLDPWD"))) {
                throw new Refusal("原密码错误");
            }
            return password(u, s(p, "NEWPWD"));
        case "CHANGE_ACCOUNT": {
            String m = s(p, "MOBILE");
            verify(m, p);
            u = find(users, "mobile", m);
            if (u != null && u != me) {
                throw new Refusal("该手机号已注册");
            }
            me.addProperty("mobile", m);
            return ok("true");
        }
        case "VERSION": {
            // The app sends its versionCode (HomeAty); a dotted value is compared with VERSION instead.
            String v = s(p, "version");
            JsonArray out = new JsonArray();
            for (JsonObject ver : versions) {
                if (compareVersions(s(ver, v.contains(".") ? "VERSION" : "VERSION_CODE"), v) > 0) {
                    JsonObject r = copy(ver, "VERSION", "DETAIL", "IS_ENFORCE", "UPDATED_TIME");
                    r.addProperty("APP_ID", s(p, "app_id"));
                    r.addProperty("createTime", s(ver, "UPDATED_TIME"));
                    r.addProperty("platform", "android");
                    r.addProperty("status", "1");
                    r.addProperty("DOWNLOAD_LINK", base + "/download/" + s(ver, "FILE"));
                    out.add(r);
                }
            }
            return ok(out);
        }
        case "CITY":
            for (JsonObject c : cities) {
                rows.add(c.deepCopy());
            }
            return ok(array(rows));
        case "SHOP":
            for (JsonElement id : user(p, "USERID", me).getAsJsonArray("shops")) {
                rows.add(shopView(find(shops, "SHOP_CUST_ID", id.getAsString())));
            }
            return ok(page(rows, p));
        case "GET_ALL_SHOPS":
            for (JsonObject shop : shops) {
                if (matches(s(p, "SYSPARAM"), s(shop, "SHOPNAME"))) {
                    rows.add(shopView(shop));
                }
            }
            return ok(page(rows, p));
        case "CHECK_SHOP_lONIN_INFO": {
            JsonObject shop = find(shops, "SHOP_CUST_ID", s(p, "SHOP_CUST_ID"));
            if (shop == null) {
                throw new Refusal("店铺不存在");
            }
            if (!s(shop, "U_ACCOUNT").equals(s(p, "U_ACCOUNT")) || !s(shop, "PWD").equals(s(p, "PWD"))) {
                throw new Refusal("账号或密码错误");
            }
            u = user(p, "T_U_ID", me);
            if (!u.getAsJsonArray("shops").contains(shop.get("SHOP_CUST_ID"))) {
                u.getAsJsonArray("shops").add(s(shop, "SHOP_CUST_ID"));
            }
            u.addProperty("defaultShop", s(shop, "SHOP_CUST_ID"));
            return ok(copy(shop, "U_ID", "U_ACCOUNT", "U_NAME"));
        }
        case "REQUEST_AD": {
            // One HomeAdData (HomeMainFrag reads an object); an unknown or empty shop has no pictures.
            JsonObject shop = find(shops, "SHOP_CUST_ID", s(p, "SHOP_CUST_ID"));
            JsonArray pics = new JsonArray();
            d.addProperty("name", s(shop, "SHOPNAME"));
            d.addProperty("shop_short_name", s(shop, "SHOPNAME"));
            d.addProperty("shop_cust_id", s(shop, "SHOP_CUST_ID"));
            d.addProperty("userid", s(me, "userid"));
            d.addProperty("defaultuserid", s(shop, "U_ID"));
            if (shop != null) {
                for (JsonElement a : shop.getAsJsonArray("ads")) {
                    JsonObject o = new JsonObject();
                    o.addProperty("ADDRESS", url(a.getAsString()));
                    pics.add(o);
                }
            }
            d.add("imagesurl", pics);
            return ok(d);
        }
        case "GOODS_MAIN_LIST":
        case "GOODS_STOCK_LIST":
            for (JsonObject g : list(goods, s(p, "SHOP_CUST_ID"))) {
                if (matches(s(p, "ITEMPARAM"), s(g, "TYM"), s(g, "GGMX"), s(g, "T_FACTORY"), s(g, "ITEM_CODE"))) {
                    rows.add(goodsView(g, type.equals("GOODS_STOCK_LIST")));
                }
            }
            return ok(page(rows, p));
        case "CUSTOMER_AND_ADDRESS":
            for (JsonObject c : list(customers, s(p, "SHOP_CUST_ID"))) {
                if (matches(s(p, "ZJM"), s(c, "CUSTOMERNAME"), s(c, "ZJM"))) {
                    rows.add(c.deepCopy());
                }
            }
            return ok(page(rows, p));
        case "COMMIT_CUSTOMER_ORDERS":
            addOrder(p, me, "23", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()), true);
            return ok("true");
        case "GET_CUSTOMER_ORDERS":
            for (JsonObject o : orders) {
                if (s(o, "SHOP_CUST_ID").equals(s(p, "SHOP_CUST_ID"))
                        && (s(p, "ORDERTYPE").isEmpty() || s(p, "ORDERTYPE").equals(s(o, "SO_ZT")))) {
                    JsonObject v = o.deepCopy();
                    v.remove("lines");
                    rows.add(0, v);
                }
            }
            Collections.sort(rows, new Comparator<JsonObject>() {
                @Override
                public int compare(JsonObject a, JsonObject b) {
                    return s(b, "ORDER_TJSJ").compareTo(s(a, "ORDER_TJSJ"));
                }
            });
            return ok(page(rows, p));
        case "GET_CUSTOMER_ORDERS_LINES": {
            JsonObject o = find(orders, "B2B_ORDER_NUMBER", s(p, "B2B_ORDER_NUMBER"));
            if (o == null) {
                throw new Refusal("订单不存在");
            }
            // Matched (FST_QTY) once the order is past review (5, 6, 7), shipped (LINE_QTY) from 6 on; 8 is void.
            boolean matched = Arrays.asList("5", "6", "7").contains(s(o, "SO_ZT")), shipped = Arrays.asList("6", "7").contains(s(o, "SO_ZT"));
            for (JsonElement e : o.getAsJsonArray("lines")) {
                JsonObject v = e.getAsJsonObject().deepCopy();
                v.addProperty("FST_QTY", matched ? s(v, "ORDER_QTY") : "0");
                v.addProperty("LINE_QTY", shipped ? s(v, "ORDER_QTY") : "0");
                rows.add(v);
            }
            return ok(page(rows, p));
        }
        case "ME_COUPONS_LIST":
            u = user(p, "USER_ID", me);
            for (JsonObject c : coupons) {
                if (s(c, "USER_ID").equals(s(u, "userid"))) {
                    JsonObject v = copy(c, "COUPON_ID", "USER_ID", "TOTAL_MONEY", "PROVIDE_TIME", "CUTOFF_DATE", "YXBZ");
                    BigDecimal used = BigDecimal.ZERO;
                    for (JsonElement r : c.getAsJsonArray("records")) {
                        used = used.add(number(s(r.getAsJsonObject(), "USE_MONEY")));
                    }
                    v.addProperty("USED_MONEY", money(used));
                    v.addProperty("IMAGE_URL", url(s(c, "IMAGE")));
                    rows.add(v);
                }
            }
            return ok(page(rows, p));
        case "ME_COUPONS_USERECORD": {
            JsonObject c = find(coupons, "COUPON_ID", s(p, "COUPON_ID"));
            if (c == null) {
                throw new Refusal("优惠券不存在");
            }
            for (JsonElement r : c.getAsJsonArray("records")) {
                rows.add(r.getAsJsonObject().deepCopy());
            }
            return ok(page(rows, p));
        }
        case "ME_DETAIL":
            u = user(p, "brokerid", me);
            d = copy(u, "nickname", "sex", "cityname", "persionsign", "company", "introduce", "photopath", "authstatus", "name");
            d.addProperty("mobile", s(u, "mobile"));
            return ok(d);
        case "ME_INFO_EDIT": {
            u = user(p, "brokerid", me);
            String[] from = {"name", "sex", "company", "introduce", "areaid", "personsign"};
            String[] to = {"nickname", "sex", "company", "introduce", "cityname", "persionsign"};
            for (int i = 0; i < from.length; i++) {
                if (p.has(from[i]) && !p.get(from[i]).isJsonNull()) {
                    u.addProperty(to[i], s(p, from[i]));
                }
            }
            if (!s(p, "photopath").isEmpty()) {
                u.addProperty("photopath", s(p, "photopath"));
            }
            return ok("true");
        }
        case "ME_REAL_INFO":
            u = user(p, "brokerid", me);
            d = copy(u, "idcard", "idcardFrontpath", "idcardBackpath");
            d.addProperty("name", s(u, "realname"));
            return ok(d);
        case "ME_REAL_INFO_SUBMIT": {
            String front = s(p, "idcardfrontpath").isEmpty() ? s(me, "idcardFrontpath") : s(p, "idcardfrontpath");
            String back = s(p, "idcardbackpath").isEmpty() ? s(me, "idcardBackpath") : s(p, "idcardbackpath");
            if (s(p, "name").isEmpty() || s(p, "idcard").length() < 15) {
                throw new Refusal("请输入正确的姓名和身份证号");
            }
            if (front.isEmpty() || back.isEmpty()) {
                throw new Refusal(front.isEmpty() ? "请提交身份证正面照片" : "请提交身份证背面照片");
            }
            me.addProperty("realname", s(p, "name"));
            me.addProperty("idcard", s(p, "idcard"));
            me.addProperty("idcardFrontpath", front);
            me.addProperty("idcardBackpath", back);
            me.addProperty("authstatus", VERIFIED);
            return ok("true");
        }
        case "USER_RELIEVE_WECHAT_STATE":
            u = user(p, "USERID", me);
            d.addProperty("wechatunionid", s(u, "wechatunionid"));
            d.addProperty("status", s(u, "wechatunionid").isEmpty() ? "0" : "1");
            return ok(d);
        case "WECHAT_IS_BY_USE": {
            u = find(users, "wechatunionid", s(p, "WECHATUNIONID"));
            return ok(!s(p, "WECHATUNIONID").isEmpty() && (u == null || u == me) ? "true" : "false");
        }
        case "USER_WECHATUNIONID": {
            u = user(p, "USERID", me);
            JsonObject holder = find(users, "wechatunionid", s(p, "WECHATUNIONID"));
            if (holder != null && holder != u) {
                throw new Refusal("此微信已被其他账号绑定了");
            }
            u.addProperty("wechatunionid", s(p, "WECHATUNIONID"));
            return ok("true");
        }
        case "LOGIN_PUSH":
            u = find(users, "mobile", s(p, "usename"));
            (u == null ? me : u).addProperty("device", s(p, "uuid"));
            return ok((JsonElement) null);
        default:
            throw new Refusal("不支持的请求");
        }
    }

    /** Checks customer, address and stock, then stores the order and its lines; take = take the quantities off the stock. */
    private void addOrder(JsonObject p, JsonObject user, String status, String time, boolean take) {
        String shop = s(p, "SHOP_CUST_ID");
        JsonObject c = find(list(customers, shop), "CUSTOMERID", s(p, "U_CUST_ID"));
        if (c == null) {
            throw new Refusal("客户不存在");
        }
        if ("1".equals(s(c, "STATUS"))) {
            throw new Refusal(s(c, "CUSTOMERNAME") + ": " + s(c, "ZSYXQ"));
        }
        JsonObject a = find(c.getAsJsonArray("adress"), "ADDRESSID", s(p, "ADDRESSID"));
        if (a == null) {
            throw new Refusal("收货地址不存在");
        }
        JsonArray in = p.has("LINES") && p.get("LINES").isJsonArray() ? p.getAsJsonArray("LINES") : new JsonArray();
        if (in.size() == 0) {
            throw new Refusal("订单中没有商品");
        }
        String number = String.format("B2B%s%03d", time.replaceAll("\\D", ""), orderSeq + 1);
        Map<JsonObject, BigDecimal> need = new IdentityHashMap<>();
        JsonArray lines = new JsonArray();
        BigDecimal total = BigDecimal.ZERO;
        for (JsonElement e : in) {
            JsonObject l = e.getAsJsonObject();
            JsonObject g = find(list(goods, shop), "ITEM_CODE", s(l, "ITEM_CODE"));
            JsonObject b = g == null ? null : find(g.getAsJsonArray("BATCH"), "LOTS2", s(l, "LOTS2"));
            if (b == null) {
                throw new Refusal("商品" + s(l, "ITEM_CODE") + "(" + s(l, "LOTS2") + ")不存在");
            }
            BigDecimal qty = number(s(l, "ORDER_QTY")), price = number(s(l, "GUIDEPRICE"));
            if (qty == null || qty.signum() <= 0 || price == null || price.signum() < 0) {
                throw new Refusal(s(g, "TYM") + "数量或价格不正确");
            }
            BigDecimal sum = need.containsKey(b) ? need.get(b).add(qty) : qty;
            if (sum.compareTo(number(s(b, "QUANTITY"))) > 0) {
                throw new Refusal(s(g, "TYM") + "(批号" + s(b, "LOTS") + ")库存不足，库存" + s(b, "QUANTITY"));
            }
            need.put(b, sum);
            JsonObject line = copy(g, "ITEM_CODE", "T_FACTORY", "GGMX", "T_SPEC", "T_CHANGE_RATE", "T_PACK");
            line.addProperty("B2B_ORDER_NUMBER", number);
            line.addProperty("ORDER_LINE_ID", number + "-" + (lines.size() + 1));
            line.addProperty("T_ITEM_NAME", s(g, "TYM"));
            line.addProperty("ITEM_PH", s(b, "LOTS"));
            line.addProperty("XQ", s(b, "EXPIRYDATE"));
            line.addProperty("ORDER_QTY", qty.stripTrailingZeros().toPlainString());
            line.addProperty("UNIT_PRICE", money(price));
            line.addProperty("JE", money(qty.multiply(price)));
            line.addProperty("LINE_HSJE", money(qty.multiply(price)));
            lines.add(line);
            total = total.add(qty.multiply(price));
        }
        if (take) {
            for (Map.Entry<JsonObject, BigDecimal> e : need.entrySet()) {
                e.getKey().addProperty("QUANTITY", number(s(e.getKey(), "QUANTITY")).subtract(e.getValue()).stripTrailingZeros().toPlainString());
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("B2B_ORDER_NUMBER", number);
        o.addProperty("SHOP_CUST_ID", shop);
        o.addProperty("SO_ZT", status);
        o.addProperty("ORDER_TJSJ", time);
        o.addProperty("ORDER_ZE", money(total));
        o.addProperty("CUST_ID", s(c, "CUSTOMERID"));
        o.addProperty("CUST_NAME", s(c, "CUSTOMERNAME"));
        o.addProperty("SHIP_TO", s(a, "ADDRESS"));
        o.addProperty("SALES_REP", s(user, "name"));
        o.addProperty("BZ", s(p, "BZ"));
        o.add("lines", lines);
        orders.add(o);
        orderSeq++;
    }

    /** A goods row of a shop from its seed template (see seed.json), with one batch per seeded quantity. */
    private static JsonObject goodsRow(String shop, String code, int row, JsonArray t, JsonArray factories, String image) {
        JsonObject g = new JsonObject();
        g.addProperty("ITEM_CODE", code);
        g.addProperty("SHOP_CUST_ID", shop);
        g.addProperty("TYM", t.get(0).getAsString());
        g.addProperty("GGMX", t.get(1).getAsString());
        g.addProperty("T_SPEC", t.get(1).getAsString());
        g.addProperty("BZDW_MC", t.get(2).getAsString());
        g.addProperty("T_MEASURE_SPEC", t.get(2).getAsString());
        g.addProperty("T_FACTORY", factories.get(t.get(3).getAsInt()).getAsString());
        g.addProperty("GUIDEPRICE", t.get(4).getAsString());
        g.addProperty("LIMITPRICE", t.get(5).getAsString());
        g.addProperty("T_PACK", t.get(6).getAsString());
        g.addProperty("T_CHANGE_RATE", t.get(6).getAsString());
        g.addProperty("FL_NAME", "");
        g.addProperty("IMAGE", image);
        JsonArray batches = new JsonArray(), qty = t.get(7).getAsJsonArray();
        for (int j = 0; j < qty.size(); j++) {
            int y = 2024 - j, m = row % 12 + 1;
            JsonObject b = new JsonObject();
            b.addProperty("LOTS", String.format("%d%02d%02d", y, m, j + 1));
            b.addProperty("LOTS2", code + "-" + (j + 1));
            b.addProperty("LIMITPRICE", t.get(5).getAsString());
            b.addProperty("GUIDEPRICE", t.get(4).getAsString());
            b.addProperty("EXPIRYDATE", String.format("%d-%02d-14", y + 3, m));
            b.addProperty("SCRQ", String.format("%d-%02d-15", y, m));
            b.addProperty("QUANTITY", qty.get(j).getAsString());
            b.addProperty("HW", (char) ('A' + j) + "区");
            b.addProperty("HWBS", String.format("%c-%02d-%02d", 'A' + j, row + 1, j + 1));
            batches.add(b);
        }
        g.add("BATCH", batches);
        return g;
    }

    /** GoodsData (total QUANTITY of the batches) or, with batches, GoodsStockData. */
    private JsonObject goodsView(JsonObject g, boolean withBatches) {
        JsonObject v = g.deepCopy();
        v.remove("IMAGE");
        v.addProperty("IMAGEURL", url(s(g, "IMAGE")));
        if (!withBatches) {
            BigDecimal total = BigDecimal.ZERO;
            for (JsonElement b : v.remove("BATCH").getAsJsonArray()) {
                total = total.add(number(s(b.getAsJsonObject(), "QUANTITY")));
            }
            v.addProperty("QUANTITY", total.stripTrailingZeros().toPlainString());
            v.addProperty("DT_ID", "0");
        }
        return v;
    }

    private static JsonObject shopView(JsonObject shop) {
        JsonObject v = copy(shop, "SHOP_CUST_ID", "SHOPNAME", "LINKNAME", "PHONE", "SHOPADDRESS");
        v.addProperty("USERID", s(shop, "U_ID"));
        return v;
    }

    /** UserInfo, with the user's default shop; the phone is the name the app logs in with again. */
    private JsonObject userInfo(JsonObject u) {
        JsonObject shop = find(shops, "SHOP_CUST_ID", s(u, "defaultShop"));
        JsonObject d = new JsonObject();
        d.addProperty("userid", s(u, "userid"));
        d.addProperty("defaultuserid", s(shop, "U_ID"));
        d.addProperty("shop_short_name", s(shop, "SHOPNAME"));
        d.addProperty("name", s(u, "mobile"));
        d.addProperty("shop_cust_id", s(shop, "SHOP_CUST_ID"));
        return d;
    }

    private Reply session(JsonObject u, JsonObject data) {
        Reply r = ok(data).tag(OK);
        r.session = UUID.randomUUID().toString().replace("-", "");
        sessions.put(r.session, s(u, "userid"));
        return r;
    }

    /** Refuses unless VERIFYCODE is the code last sent to the phone, which it then uses up. */
    private void verify(String phone, JsonObject p) {
        if (!s(p, "VERIFYCODE").equals(codes.get(phone))) {
            throw new Refusal("验证码错误");
        }
        codes.remove(phone);
    }

    /** The code last sent to a phone and not yet used, as its SMS inbox shows it; null when none. */
    synchronized String sentCode(String phone) {
        return codes.get(phone);
    }

    private static Reply password(JsonObject u, String pwd) {
        if (pwd.length() < 6) {
            throw new Refusal("密码至少6位");
        }
        u.addProperty("pwd", pwd);
        return ok("true");
    }

    /** The user named by p's key, or the session's user when the key is missing. */
    private JsonObject user(JsonObject p, String key, JsonObject me) {
        if (s(p, key).isEmpty()) {
            return me;
        }
        JsonObject u = find(users, "userid", s(p, key));
        if (u == null) {
            throw new Refusal("用户不存在");
        }
        return u;
    }

    synchronized void expireSessions() {
        sessions.clear();
    }

    /** A stored picture; "<base>_500x500.<ext>" gives "<base>.<ext>". Null when unknown. */
    synchronized byte[] image(String name) {
        byte[] b = images.get(name);
        return b != null ? b : images.get(name.replace("_500x500.", "."));
    }

    synchronized String saveImage(String ext, byte[] data) {
        String name = UUID.randomUUID().toString().replace("-", "") + "." + ext;
        images.put(name, data);
        return name;
    }

    synchronized byte[] download(String name) {
        return downloads.get(name);
    }

    private String url(String name) {
        return name.isEmpty() ? "" : base + "/images/" + name;
    }

    private static Reply ok(JsonElement data) {
        return new Reply(OK, "", data);
    }

    private static Reply ok(String data) {
        return ok(new JsonPrimitive(data));
    }

    static String s(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static JsonObject copy(JsonObject from, String... keys) {
        JsonObject v = new JsonObject();
        for (String k : keys) {
            v.addProperty(k, s(from, k));
        }
        return v;
    }

    /** The first object whose key equals value; null for an empty value. */
    private static JsonObject find(Iterable<? extends JsonElement> rows, String key, String value) {
        for (JsonElement e : rows) {
            if (!value.isEmpty() && value.equals(s(e.getAsJsonObject(), key))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static List<JsonObject> rows(JsonArray a) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : a) {
            list.add(e.getAsJsonObject());
        }
        return list;
    }

    private static List<JsonObject> list(Map<String, List<JsonObject>> m, String shop) {
        List<JsonObject> l = m.get(shop);
        return l == null ? new ArrayList<JsonObject>() : l;
    }

    private static JsonArray array(List<JsonObject> rows) {
        JsonArray a = new JsonArray();
        for (JsonObject o : rows) {
            a.add(o);
        }
        return a;
    }

    /** Page NOWPAGE (from 1) of 20 rows, each with its row number RNO and the TOTAL count. */
    private static JsonArray page(List<JsonObject> rows, JsonObject p) {
        long n;
        try {
            n = Math.max(1, Long.parseLong(s(p, "NOWPAGE").trim()));
        } catch (NumberFormatException e) {
            n = 1;
        }
        JsonArray a = new JsonArray();
        for (long i = (n - 1) * 20; i < rows.size() && i < n * 20; i++) {
            JsonObject o = rows.get((int) i);
            o.addProperty("RNO", String.valueOf(i + 1));
            o.addProperty("TOTAL", String.valueOf(rows.size()));
            a.add(o);
        }
        return a;
    }

    /** An empty search word matches everything; otherwise a case-insensitive substring of one field. */
    private static boolean matches(String word, String... fields) {
        for (String f : fields) {
            if (f.toLowerCase().contains(word.trim().toLowerCase())) {
                return true;
            }
        }
        return false;
    }

    /** Compares dotted versions ("1.5.05" < "1.6.00") or plain numbers part by part. */
    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            BigDecimal u = i < x.length ? number(x[i]) : null, v = i < y.length ? number(y[i]) : null;
            int c = (u == null ? BigDecimal.ZERO : u).compareTo(v == null ? BigDecimal.ZERO : v);
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

    private static BigDecimal number(String s) {
        try {
            return new BigDecimal(s.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static String money(BigDecimal v) {
        return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private static String date(int daysFromNow) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + daysFromNow * 86400000L));
    }

    /** A small PNG from its seed spec [width, height, background, foreground]: a bar on a plain ground. */
    private static byte[] png(JsonArray spec) throws Exception {
        int w = spec.get(0).getAsInt(), h = spec.get(1).getAsInt();
        int bg = Integer.parseInt(spec.get(2).getAsString(), 16), fg = Integer.parseInt(spec.get(3).getAsString(), 16);
        BufferedImage im = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                im.setRGB(x, y, x >= w / 4 && x < w * 3 / 4 && y >= h * 3 / 8 && y < h * 5 / 8 ? fg : bg);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(im, "png", out);
        return out.toByteArray();
    }
}
