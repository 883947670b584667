/*
 * Stand-in for the bike-sharing backend behind retrofit.HappyBikeService (and its image store),
 * which cannot be had here. Every form POST is routed by its "service" field and answered from an
 * in-memory store loaded from stubs/server/seed.json; rules are in stubs/server/README.md.
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

/**
 * 后台替身：表单POST按service分发，回复{ret,data,msg}，始终HTTP 200。
 */
public class BackendServer {
    static final String SIGN_KEY = "bicycle_client_sign";
    /** 附近车辆半径(米)，计费单位(秒)及单价(元)，模拟车速(米/秒)，验证码有效期(秒) */
    static final double RADIUS = 1000, UNIT_FEE = 1.0, SPEED = 3.0;
    static final int FEE_UNIT = 1800, CODE_TTL = 300;
    /** 出错时data须为空列表的服务 */
    static final List<String> LISTS = Arrays.asList("RemainConfig.getRemainConfig", "TranDetail.tranDetail",
            "Order.getOrderList", "Device.nearbyDevice", "Region.getRegion", "AddressCollect.getList",
            "Coupon.couponList", "Credit.creditDetail", "Message.getMessage");
    static final String[] CUSTOMER_KEYS = {"id", "user_id", "identity_card", "name", "phone_timestamp",
            "remaining_timestamp", "identity_timestamp", "riding_time", "riding_distance", "phone_approved",
            "remaining_approved", "identity_approved", "cash_pledge", "remaining"};
    static final String[] SUBJECTS = {"押金充值", "钱包充值", "押金提现", "骑行消费"};

    private final HttpServer http;
    private final Random random = new Random();
    private int seq = 1000;
    private JSONObject config, promos;
    private JSONArray region;
    private final Map<String, JSONObject> bikes = new LinkedHashMap<>();
    private final Map<Integer, JSONObject> users = new HashMap<>();
    private final List<JSONObject> orders = new ArrayList<>(), trades = new ArrayList<>(), coupons = new ArrayList<>(),
            credits = new ArrayList<>(), messages = new ArrayList<>(), addresses = new ArrayList<>(), reports = new ArrayList<>();
    /** phone -> {code, expiry, used} */
    private final Map<String, String[]> codes = new HashMap<>();
    /** upload token -> key */
    private final Map<String, String> uploadTokens = new HashMap<>();
    private final Map<String, byte[]> images = new HashMap<>();

    /** An error reply: ret and msg. */
    static class Fail extends RuntimeException {
        final int ret;

        Fail(int ret, String msg) {
            super(msg);
            this.ret = ret;
        }
    }

    private BackendServer(int port) throws IOException {
        String seed = System.getProperty("bike.seed", "stubs/server/seed.json");
        load(JSON.parseObject(new String(Files.readAllBytes(Paths.get(seed)), StandardCharsets.UTF_8)));
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        // the seed's pages are on the default port; a server on another port serves them itself
        for (JSONObject m : messages) m.put("url", m.getString("url").replace(":8686/", ":" + port() + "/"));
    }

    /** Starts a server on 127.0.0.1:port (0 = any free port) with a fresh store from the seed. */
    public static BackendServer start(int port) throws IOException {
        BackendServer s = new BackendServer(port);
        s.http.start();
        return s;
    }

    public void stop() {
        http.stop(0);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The last SMS code made for the phone (tests read it as the SMS would), or null. */
    public synchronized String lastCode(String phone) {
        String[] c = codes.get(phone);
        return c == null ? null : c[0];
    }

    /** The stored fault and parking reports, oldest first (tests read what a report sent; no call lists them). */
    public synchronized List<JSONObject> reports() {
        return new ArrayList<>(reports);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8686;
        start(port);
        System.out.println("Backend stand-in on http://127.0.0.1:" + port + "/");
    }

    // ---------------------------------------------------------------- HTTP

    private synchronized void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            byte[] body = readAll(ex.getRequestBody());
            String method = ex.getRequestMethod();
            // Uploads here carry token and key in the query string and the raw image as the body.
            // Qiniu's form upload instead sends token, key and file as multipart fields to Qiniu's
            // own upload host.
            if ("POST".equals(method) && path.endsWith("/upload")) {
                Map<String, String> q = parseForm(ex.getRequestURI().getRawQuery());
                String key = q.get("key");
                // Removing the token on first use means each token uploads exactly one image. A
                // Qiniu upload token instead stays valid until the deadline in its put policy.
                if (key == null || !key.equals(uploadTokens.remove(q.get("token")))) {
                    reply(ex, 401, "{\"error\":\"bad token\"}".getBytes(StandardCharsets.UTF_8), "application/json");
                } else {
                    images.put(key, body);
                    // The reply holds only the key, where Qiniu's default upload reply holds both
                    // hash and key.
                    reply(ex, 200, obj("key", key).toJSONString().getBytes(StandardCharsets.UTF_8), "application/json");
                }
            } else if ("GET".equals(method) && path.startsWith("/message/")) {
                byte[] page = messagePage(path);
                reply(ex, page == null ? 404 : 200, page == null ? new byte[0] : page, "text/html; charset=utf-8");
            } else if ("GET".equals(method) && path.length() > 1) {
                byte[] img = images.get(path.substring(path.lastIndexOf('/') + 1));
                reply(ex, img == null ? 404 : 200, img == null ? new byte[0] : img, "image/jpeg");
            } else {
                JSONObject r = api(parseForm(new String(body, StandardCharsets.UTF_8)));
                reply(ex, 200, r.toJSONString().getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
            }
        } finally {
            ex.close();
        }
    }

    /** The plain page of the message whose url ends with the path, or null. */
    private byte[] messagePage(String path) {
        for (JSONObject m : messages)
            if (m.getString("url").endsWith(path))
                return ("<html><head><meta charset=\"utf-8\"></head><body><h3>"
                        + m.getString("title") + "</h3><p>" + m.getString("content") + "</p></body></html>").getBytes(StandardCharsets.UTF_8);
        return null;
    }

    private static void reply(HttpExchange ex, int code, byte[] bytes, String type) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    static Map<String, String> parseForm(String s) throws IOException {
        Map<String, String> f = new HashMap<>();
        if (s == null || s.isEmpty()) return f;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i), v = i < 0 ? "" : pair.substring(i + 1);
            f.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
        return f;
    }

    /** utils.SignGenerate's rule: sorted k=v joined by &, plus &key=..., MD5 lowercase hex. */
    public static String sign(Map<String, String> f) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(f).entrySet()) {
            if ("sign".equals(e.getKey()) || e.getValue() == null) continue;
            if (sb.length() > 0) sb.append('&');
            sb.append(e.getKey()).append('=').append(e.getValue());
        }
        return md5(sb.append("&key=").append(SIGN_KEY).toString());
    }

    static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)))
                sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private JSONObject api(Map<String, String> f) {
        String service = f.get("service");
        Fail fail = null;
        Object data = null;
        try {
            if (service == null) throw new Fail(400, "缺少service");
            if (!sign(f).equals(f.get("sign"))) throw new Fail(401, "签名错误");
            data = call(service, f);
        } catch (Fail e) {
            fail = e;
        } catch (RuntimeException e) {
            e.printStackTrace();
            fail = new Fail(500, "服务器错误");
        }
        if (fail != null && LISTS.contains(service)) data = new JSONArray();
        if (fail != null && "User_Login.getAuthCode".equals(service)) data = status(fail.ret, fail.getMessage());
        return obj("ret", fail == null ? 200 : fail.ret, "data", data, "msg", fail == null ? "" : fail.getMessage());
    }

    // ---------------------------------------------------------------- dispatch

    private Object call(String service, Map<String, String> f) {
        switch (service) {
            case "User_Login.getAuthCode": return authCode(f);
            case "User_Login.login": return login(f);
            case "Device.nearbyDevice": return nearby(f);
            case "Region.getRegion": return region;
            case "ServiceUpload.add":
            case "ParkUpload.add": return report(service, f);
            case "QiNiu.getToken": return qiniuToken(f);
        }
        JSONObject u = user(f);
        int uid = u.getIntValue("id");
        switch (service) {
            case "User_Info.getUser": return obj("username", u.getString("phone"), "jzy_pass", u.getString("jzy_pass"));
            case "Customer.getCustomerInfo": return person(u);
            case "Customer.updateNickName": {
                String nick = need(f, "nick_name").trim();
                if (nick.isEmpty() || nick.length() > 16) throw new Fail(400, "昵称须为1到16个字");
                u.put("nick_name", nick);
                return person(u);
            }
            case "Customer.updateHeadImg":
                u.put("head_img", need(f, "head_img_url"));
                return u.getString("head_img");
            case "Customer.nameApprove": return nameApprove(u, f);
            case "Customer.getRemain":
                return obj("remain", u.getIntValue("remaining_approved") == 1 ? u.getDoubleValue("cash_pledge") : config.getDoubleValue("deposit"));
            case "Customer.depositAlipay":
            case "Customer.depositWechatpay":
                if (u.getIntValue("remaining_approved") == 1) throw new Fail(409, "押金已缴纳");
                return payInfo(trade(uid, 0, service.endsWith("Alipay") ? 2 : 1, config.getDoubleValue("deposit"), false));
            case "Customer.remainAlipay":
            case "Customer.remainWechatpay": {
                double money = num(f, "money");
                boolean listed = false;
                for (Object m : config.getJSONArray("topups")) listed |= ((Number) m).doubleValue() == money;
                if (!listed) throw new Fail(400, "充值金额不正确");
                return payInfo(trade(uid, 1, service.endsWith("Alipay") ? 2 : 1, money, false));
            }
            case "Pay.alipay": {
                double money = r2(num(f, "total_amount"));
                if (money <= 0) throw new Fail(400, "金额不正确");
                return payInfo(trade(uid, 1, 2, money, false));
            }
            // In this stub a trade counts as paid as soon as the app reports it, because no
            // payment service is asked to confirm it; TranDetail.payedForWechat below is settled
            // the same way.
            case "TranDetail.payed": return settle(u, find(trades, "out_trade_no", need(f, "out_trade_no"), uid, "交易不存在"));
            case "TranDetail.payedForWechat": return settle(u, find(trades, "prepayid", need(f, "prepayid"), uid, "交易不存在"));
            case "TranDetail.tranDetail": {
                List<JSONObject> l = new ArrayList<>();
                for (JSONObject t : newest(trades, "tran_timestamp"))
                    if (t.getIntValue("user_id") == uid && t.getIntValue("payed") == 1) l.add(pick(t, "id", "tran_type", "payment", "total_amount", "tran_timestamp"));
                return page(l, f);
            }
            case "Withdraw.apply": return withdraw(u);
            case "RemainConfig.getRemainConfig": {
                JSONArray a = new JSONArray();
                for (Object m : config.getJSONArray("topups")) a.add(obj("remain", ((Number) m).doubleValue()));
                return a;
            }
            case "Order.unPayedOrderNum": {
                JSONObject riding = order(uid, 1), unpaid = order(uid, 2);
                return obj("unPayedCount", unpaid == null ? 0 : 1, "unPayedorder", unpaid == null ? null : detail(unpaid),
                        "unLockedCount", riding == null ? 0 : 1, "unLockedOrder", riding == null ? null : detail(riding),
                        "remain", u.getDoubleValue("remaining"), "remaining_approved", u.getIntValue("remaining_approved"),
                        "identity_approved", u.getIntValue("identity_approved"));
            }
            case "Order.add": return addOrder(u, f);
            case "Order.openLock": {
                JSONObject o = order(f, uid);
                if (o.getIntValue("status") == 0) {
                    o.put("status", 1);
                    o.put("openlock_timestamp", now());
                } else if (o.getIntValue("status") != 1) throw new Fail(409, "订单已结束");
                return pick(o, "id");
            }
            case "Order.closeLock": return closeLock(u, order(f, uid));
            case "Order.payCal": return payCal(u, order(f, uid), f.get("coupon_id"));
            case "Order.pay": return pay(u, order(f, uid));
            case "Order.payResult": {
                JSONObject o = order(f, uid);
                if (o.getIntValue("status") < 2) throw new Fail(409, "订单未结束");
                return priced(u, o);
            }
            case "Order.getOrderList": {
                List<JSONObject> l = new ArrayList<>();
                for (JSONObject o : newest(orders, "openlock_timestamp"))
                    if (o.getIntValue("user_id") == uid && o.getIntValue("status") >= 2) l.add(trip(o, "id", "user_id", "bike_id", "bike_no",
                            "openlock_timestamp", "closelock_timestamp", "riding_timestamp", "riding_dis", "sum_cost"));
                for (JSONObject o : l) o.put("id", Integer.parseInt(o.getString("id")));
                return page(l, f);
            }
            case "Order.getOrderDetail": {
                JSONObject o = find(orders, "id", need(f, "orderId"), uid, "订单不存在");
                if (o.getIntValue("status") == 0) throw new Fail(409, "车锁未打开");
                JSONObject detail = trip(o, "id", "user_id", "username", "head_img", "nick_name", "bike_id", "bike_no",
                        "openlock_timestamp", "closelock_timestamp", "riding_timestamp", "riding_dis", "sum_cost");
                return obj("detail", detail, "route", route(o));
            }
            case "BikeInfo.getBikeMacByNo": return obj("device_id", bike(need(f, "bikeno")).getString("mac"));
            case "AddressCollect.getList": {
                List<JSONObject> l = new ArrayList<>();
                for (JSONObject a : addresses) if (a.getIntValue("user_id") == uid) l.add(pick(a, "id", "rank", "name", "address", "latitude", "longitude"));
                l.sort(Comparator.comparingInt(a -> a.getIntValue("rank")));
                return l;
            }
            case "AddressCollect.add": return saveAddress(uid, f, null);
            case "AddressCollect.update": return saveAddress(uid, f, find(addresses, "id", need(f, "id"), uid, "收藏地址不存在"));
            case "Coupon.couponList": {
                String type = need(f, "type");
                if (!"1".equals(type) && !"2".equals(type)) throw new Fail(400, "type须为1或2");
                List<JSONObject> l = new ArrayList<>();
                for (JSONObject c : newest(coupons, "over_timestamp"))
                    if (c.getIntValue("user_id") == uid && (couponStatus(c) == 0) == "1".equals(type)) l.add(coupon(c));
                if ("1".equals(type)) Collections.reverse(l);
                return page(l, f);
            }
            case "Coupon.promoCode": return promo(u, need(f, "code").trim());
            case "Credit.creditSum": return obj("sum", String.valueOf(creditSum(uid)));
            case "Credit.creditDetail": {
                List<JSONObject> l = new ArrayList<>();
                for (JSONObject c : newest(credits, "credit_timestamp")) {
                    if (c.getIntValue("user_id") != uid) continue;
                    JSONObject d = pick(c, "id", "user_id", "credit_config_id", "title", "credit_timestamp");
                    int n = c.getIntValue("credit");
                    d.put("id", c.getString("id"));
                    d.put("user_id", c.getString("user_id"));
                    d.put("credit", (n > 0 ? "+" : "") + n);
                    l.add(d);
                }
                return page(l, f);
            }
            case "Message.getMessage": return page(newest(messages, "message_time"), f);
            case "ElseQuestion.getServicePhone": return obj("customerServicePhone", config.getString("service_phone"));
        }
        throw new Fail(404, "未知服务: " + service);
    }

    // ---------------------------------------------------------------- account

    private JSONObject authCode(Map<String, String> f) {
        String phone = need(f, "username");
        if (!phone.matches("1\\d{10}")) throw new Fail(400, "手机号格式不正确");
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(phone, new String[]{code, String.valueOf(now() + CODE_TTL), "0"});
        // No SMS is sent in this stub: the code is only printed to standard output and kept in
        // codes for lastCode, where a real SMS service would deliver it to the phone.
        System.out.println("SMS code for " + phone + ": " + code);
        return status(200, "OK");
    }

    private static JSONObject status(int code, String msg) {
        return obj("statusCode", code, "statusMsg", msg);
    }

    private JSONObject login(Map<String, String> f) {
        String phone = need(f, "username"), code = need(f, "auth_code");
        String[] c = codes.get(phone);
        if (c == null || !c[0].equals(code) || "1".equals(c[2]) || Long.parseLong(c[1]) < now())
            throw new Fail(405, "验证码错误或已过期");
        c[2] = "1";
        JSONObject u = null;
        for (JSONObject x : users.values()) if (phone.equals(x.getString("phone"))) u = x;
        int first = u == null ? 1 : 0;
        if (u == null) u = newUser(phone);
        u.put("token", hex(16));
        return obj("token", u.getString("token"), "user_id", u.getIntValue("id"), "isFirstBind", first, "customer", customer(u));
    }

    private JSONObject newUser(String phone) {
        JSONObject u = JSON.parseObject("{head_img:'',name:'',identity_card:'',phone_approved:1,remaining_approved:0,"
                + "remaining_timestamp:'',cash_pledge:0.0,remaining:0.0,identity_approved:0,identity_timestamp:'',riding_time:0,"
                + "riding_distance:0,promo_used:[]}");
        int id = ++seq;
        u.put("id", id);
        u.put("user_id", id);
        u.put("phone", phone);
        u.put("nick_name", "用户" + phone.substring(phone.length() - 4));
        u.put("jzy_pass", hex(4));
        u.put("phone_timestamp", String.valueOf(now()));
        users.put(id, u);
        return u;
    }

    /** Checks user_id and token; 402 when they do not name a signed-in user. */
    private JSONObject user(Map<String, String> f) {
        JSONObject u = users.get(toInt(f.get("user_id")));
        if (u == null || u.getString("token") == null || !u.getString("token").equals(f.get("token")))
            throw new Fail(402, "请先登录");
        return u;
    }

    private JSONObject customer(JSONObject u) {
        JSONObject c = pick(u, CUSTOMER_KEYS);
        c.put("credit", creditSum(u.getIntValue("id")));
        return c;
    }

    private JSONObject person(JSONObject u) {
        JSONObject p = customer(u);
        p.put("user_id", u.getString("id"));
        p.put("cash_pledge", money(u.getDoubleValue("cash_pledge")));
        p.put("remaining", money(u.getDoubleValue("remaining")));
        p.put("credit", String.valueOf(creditSum(u.getIntValue("id"))));
        p.put("nick_name", u.getString("nick_name"));
        p.put("head_img", u.getString("head_img"));
        return p;
    }

    /** A failed check of the name or ID number answers 200 with identity_approved 0 (the app shows 认证未通过). */
    private JSONObject nameApprove(JSONObject u, Map<String, String> f) {
        if (u.getIntValue("identity_approved") == 1) throw new Fail(409, "已实名认证");
        String name = need(f, "name").trim(), card = need(f, "identity_card").trim().toUpperCase(Locale.ROOT);
        if (name.matches("[\\u4e00-\\u9fa5·]{2,15}") && idCardOk(card)) {
            u.put("name", name);
            u.put("identity_card", card);
            u.put("identity_approved", 1);
            u.put("identity_timestamp", String.valueOf(now()));
        }
        return customer(u);
    }

    /** 18-digit resident ID: 6-digit area, a real birth date, 3 digits, GB 11643 check character. */
    static boolean idCardOk(String s) {
        if (!s.matches("\\d{17}[\\dX]")) return false;
        try {
            LocalDate.parse(s.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
        } catch (RuntimeException e) {
            return false;
        }
        int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) sum += (s.charAt(i) - '0') * w[i];
        return "10X98765432".charAt(sum % 11) == s.charAt(17);
    }

    private int creditSum(int uid) {
        int sum = 0;
        for (JSONObject c : credits) if (c.getIntValue("user_id") == uid) sum += c.getIntValue("credit");
        return sum;
    }

    // ---------------------------------------------------------------- money

    /** A trade: tran_type 0 deposit / 1 top-up / 2 deposit refund / 3 ride; payment 0 balance / 1 WeChat / 2 Alipay. */
    private JSONObject trade(int uid, int type, int payment, double amount, boolean payed) {
        int id = ++seq;
        String no = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + id;
        JSONObject t = obj("id", id, "user_id", uid, "tran_type", type, "payment", payment, "total_amount", money(amount),
                "tran_timestamp", String.valueOf(now()), "payed", payed ? 1 : 0, "out_trade_no", no, "prepayid", "wx" + no);
        trades.add(t);
        return t;
    }

    /** What the payment SDK takes: {info} (Alipay order string) or the WeChat PayReq fields. */
    private JSONObject payInfo(JSONObject t) {
        Map<String, String> p = new TreeMap<>();
        if (t.getIntValue("payment") == 2) {
            p.put("app_id", config.getString("alipay_app_id"));
            p.put("biz_content", obj("out_trade_no", t.getString("out_trade_no"), "total_amount", t.getString("total_amount"),
                    "subject", SUBJECTS[t.getIntValue("tran_type")], "product_code", "QUICK_MSECURITY_PAY").toJSONString());
            p.put("charset", "utf-8");
            p.put("method", "alipay.trade.app.pay");
            // Alipay's app payment expects an RSA or RSA2 signature made with the merchant's
            // private key; this stub signs the order string with its own MD5 rule and SIGN_KEY, so
            // Alipay would not accept the string.
            p.put("sign_type", "MD5");
            p.put("timestamp", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            p.put("version", "1.0");
            p.put("sign", sign(p));
            StringBuilder sb = new StringBuilder();
            try {
                for (Map.Entry<String, String> e : p.entrySet())
                    sb.append(sb.length() > 0 ? "&" : "").append(e.getKey()).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            return obj("info", sb.toString());
        }
        p.put("appid", config.getString("wechat_appid"));
        p.put("partnerid", config.getString("wechat_partnerid"));
        // The prepayid comes from this stub's own trade record ("wx" plus out_trade_no), not from
        // a WeChat Pay unified order.
        p.put("prepayid", t.getString("prepayid"));
        p.put("noncestr", hex(8));
        p.put("timestamp", String.valueOf(now()));
        p.put("package", "Sign=WXPay");
        JSONObject d = new JSONObject(true);
        d.putAll(p);
        d.put("_package", "Sign=WXPay");
        // WeChat Pay signs these fields with the merchant's API key and upper-case MD5 hex; this
        // stub uses SIGN_KEY and lower-case hex through sign().
        d.put("sign", sign(p));
        return d;
    }

    /** Settles a pending trade once (deposit: paid; top-up: balance) and answers its state. */
    private JSONObject settle(JSONObject u, JSONObject t) {
        int type = t.getIntValue("tran_type");
        if (t.getIntValue("payed") == 0 && type <= 1) {
            t.put("payed", 1);
            t.put("tran_timestamp", String.valueOf(now()));
            double amount = t.getDoubleValue("total_amount");
            if (type == 0) {
                u.put("remaining_approved", 1);
                u.put("cash_pledge", amount);
                u.put("remaining_timestamp", String.valueOf(now()));
            } else {
                u.put("remaining", r2(u.getDoubleValue("remaining") + amount));
            }
        }
        return obj("payed", t.getIntValue("payed"), "tran_type", type, "authed", u.getIntValue("identity_approved"));
    }

    private JSONObject withdraw(JSONObject u) {
        int uid = u.getIntValue("id");
        if (u.getIntValue("remaining_approved") != 1) throw new Fail(406, "未缴纳押金");
        if (busy(uid)) throw new Fail(409, "您有进行中或未支付的订单");
        int payment = 0;
        for (JSONObject t : trades)
            if (t.getIntValue("user_id") == uid && t.getIntValue("tran_type") == 0 && t.getIntValue("payed") == 1) payment = t.getIntValue("payment");
        double amount = u.getDoubleValue("cash_pledge");
        trade(uid, 2, payment, amount, true);
        u.put("remaining_approved", 0);
        u.put("cash_pledge", 0.0);
        u.put("remaining_timestamp", String.valueOf(now()));
        return obj("message", "押金" + money(amount) + "元已退还");
    }

    // ---------------------------------------------------------------- bikes and rides

    private JSONObject bike(String no) {
        JSONObject b = bikes.get(no);
        if (b == null) throw new Fail(404, "车辆不存在");
        return b;
    }

    private JSONArray nearby(Map<String, String> f) {
        final double lat = num(f, "latitude"), lng = num(f, "longitude");
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject b : bikes.values()) {
            double d = dist(lat, lng, b.getDoubleValue("latitude"), b.getDoubleValue("longitude"));
            if (b.getIntValue("order_id") == 0 && d <= RADIUS) {
                JSONObject n = pick(b, "bike_no", "latitude", "longitude");
                n.put("distance", Math.round(d));
                l.add(n);
            }
        }
        l.sort(Comparator.comparingLong(n -> n.getLongValue("distance")));
        return new JSONArray(new ArrayList<Object>(l));
    }

    /** The user's order in the given status (0 created, 1 riding, 2 closed unpaid, 3 paid), or null. */
    private JSONObject order(int uid, int status) {
        for (JSONObject o : orders) if (o.getIntValue("user_id") == uid && o.getIntValue("status") == status) return o;
        return null;
    }

    /** The user's order named by the form's id; 404 otherwise. */
    private JSONObject order(Map<String, String> f, int uid) {
        return find(orders, "id", need(f, "id"), uid, "订单不存在");
    }

    /** A ride open (1) or closed and unpaid (2) blocks a new order and a refund. */
    private boolean busy(int uid) {
        return order(uid, 1) != null || order(uid, 2) != null;
    }

    private JSONObject addOrder(JSONObject u, Map<String, String> f) {
        int uid = u.getIntValue("id");
        JSONObject b = bike(need(f, "bike_no"));
        if (u.getIntValue("remaining_approved") != 1) throw new Fail(406, "未缴纳押金");
        if (u.getIntValue("identity_approved") != 1) throw new Fail(407, "未实名认证");
        if (busy(uid)) throw new Fail(409, "您有进行中或未支付的订单");
        JSONObject old = order(uid, 0);
        if (old != null) { // a created order whose lock never opened is dropped
            orders.remove(old);
            bikes.get(old.getString("bike_no")).remove("order_id");
        }
        if (b.getIntValue("order_id") != 0) throw new Fail(408, "车辆使用中");
        JSONObject o = newOrder(u, b, b.getDoubleValue("latitude"), b.getDoubleValue("longitude"));
        b.put("order_id", o.getIntValue("id"));
        return pick(o, "id");
    }

    private JSONObject newOrder(JSONObject u, JSONObject b, double lat, double lng) {
        JSONObject o = obj("id", ++seq, "user_id", u.getIntValue("id"), "username", u.getString("phone"), "bike_id", b.getIntValue("id"),
                "bike_no", b.getString("bike_no"), "mac", b.getString("mac"), "status", 0, "lat0", lat, "lng0", lng);
        for (String k : new String[]{"riding_timestamp", "riding_dis", "over_region", "payment", "coupon_id",
                "openlock_timestamp", "closelock_timestamp", "payed_timestamp"}) o.put(k, 0);
        for (String k : new String[]{"riding_cost", "over_region_cost", "coupon_cost", "sum_cost"}) o.put(k, 0.0);
        orders.add(o);
        return o;
    }

    /** Fills time, distance and cost: the fee rule (1 yuan per started 30 minutes) and the nominal speed. */
    private static void measure(JSONObject o, long end) {
        long secs = Math.max(0, end - o.getLongValue("openlock_timestamp"));
        double cost = Math.ceil(secs / (double) FEE_UNIT) * UNIT_FEE;
        o.put("riding_timestamp", secs);
        o.put("riding_dis", Math.round(secs * SPEED));
        o.put("riding_cost", cost);
        if (o.getIntValue("coupon_id") == 0) o.put("sum_cost", cost);
    }

    /** Where the simulated ride is after d metres: north-east of its start. */
    private static double[] at(JSONObject o, double d) {
        double lat = o.getDoubleValue("lat0");
        double step = d * Math.sqrt(0.5) / 111320;
        return new double[]{lat + step, o.getDoubleValue("lng0") + step / Math.cos(Math.toRadians(lat))};
    }

    private JSONObject closeLock(JSONObject u, JSONObject o) {
        int status = o.getIntValue("status");
        if (status == 0) throw new Fail(409, "车锁未打开");
        if (status == 1) {
            finish(u, o, now());
            JSONObject b = bikes.get(o.getString("bike_no"));
            double[] p = at(o, o.getDoubleValue("riding_dis"));
            b.put("latitude", Math.round(p[0] * 1e6) / 1e6);
            b.put("longitude", Math.round(p[1] * 1e6) / 1e6);
            b.remove("order_id");
        }
        return obj("rs", 1);
    }

    private void finish(JSONObject u, JSONObject o, long end) {
        measure(o, end);
        o.put("closelock_timestamp", end);
        o.put("status", 2);
        u.put("riding_time", u.getLongValue("riding_time") + o.getLongValue("riding_timestamp"));
        u.put("riding_distance", u.getLongValue("riding_distance") + o.getLongValue("riding_dis"));
    }

    private JSONObject payCal(JSONObject u, JSONObject o, String couponId) {
        if (o.getIntValue("status") != 2) throw new Fail(409, o.getIntValue("status") == 3 ? "订单已支付" : "订单未结束");
        int cid = toInt(couponId);
        double cost = o.getDoubleValue("riding_cost"), sum = cost;
        if (cid > 0) {
            JSONObject c = find(coupons, "id", couponId, u.getIntValue("id"), "优惠券不存在");
            if (couponStatus(c) != 0) throw new Fail(409, "优惠券不可用");
            sum = c.getIntValue("coupon_type") == 0 ? Math.max(0, cost - c.getDoubleValue("deduction"))
                    : cost * Double.parseDouble(c.getString("discount").replace("折", "")) / 10;
        }
        o.put("coupon_id", Math.max(cid, 0));
        o.put("sum_cost", r2(sum));
        o.put("coupon_cost", r2(cost - r2(sum)));
        return priced(u, o);
    }

    private JSONObject pay(JSONObject u, JSONObject o) {
        int status = o.getIntValue("status");
        if (status < 2) throw new Fail(409, "订单未结束");
        if (status == 2) {
            JSONObject c = null;
            for (JSONObject x : coupons) if (x.getIntValue("id") == o.getIntValue("coupon_id")) c = x;
            if (c != null && couponStatus(c) != 0) throw new Fail(409, "优惠券不可用");
            double sum = o.getDoubleValue("sum_cost"), balance = u.getDoubleValue("remaining");
            if (balance < sum) throw new Fail(410, "余额不足");
            u.put("remaining", r2(balance - sum));
            if (c != null) c.put("used", 1);
            o.put("status", 3);
            o.put("payment", 0);
            o.put("payed_timestamp", now());
            trade(u.getIntValue("id"), 3, 0, sum, true);
        }
        return obj("rs", 1);
    }

    /** OrderDetail (with mac) as the ride-state call shows it; a riding order is measured up to now. */
    private JSONObject detail(JSONObject o) {
        if (o.getIntValue("status") == 1) measure(o, now());
        JSONObject d = pick(o, "id", "user_id", "bike_no", "mac", "riding_timestamp", "riding_dis", "over_region", "payment",
                "coupon_id", "status", "riding_cost", "over_region_cost", "coupon_cost", "sum_cost");
        for (String k : new String[]{"openlock_timestamp", "closelock_timestamp", "payed_timestamp"}) d.put(k, ts(o, k));
        return d;
    }

    /** OrderDetailResult: the order plus coupon_num (usable coupons) and remain (balance). */
    private JSONObject priced(JSONObject u, JSONObject o) {
        JSONObject d = detail(o);
        d.remove("mac");
        int n = 0;
        for (JSONObject c : coupons) if (c.getIntValue("user_id") == u.getIntValue("id") && couponStatus(c) == 0) n++;
        d.put("coupon_num", n);
        d.put("remain", u.getDoubleValue("remaining"));
        return d;
    }

    /** MyRouteData / TripDetail: all values as strings. */
    private JSONObject trip(JSONObject o, String... keys) {
        JSONObject u = users.get(o.getIntValue("user_id")), src = detail(o), d = new JSONObject(true);
        src.put("username", o.getString("username"));
        src.put("nick_name", u.getString("nick_name"));
        src.put("head_img", u.getString("head_img"));
        src.put("bike_id", o.getString("bike_id"));
        src.put("sum_cost", money(o.getDoubleValue("sum_cost")));
        for (String k : keys) d.put(k, src.getString(k));
        return d;
    }

    /** Route points: the start, one a minute, and the end of the simulated ride. */
    private JSONArray route(JSONObject o) {
        JSONArray a = new JSONArray();
        long secs = o.getLongValue("riding_timestamp");
        for (long t = 0; ; t = Math.min(t + 60, secs)) {
            double[] p = at(o, t * SPEED);
            a.add(obj("latitude", String.format(Locale.ROOT, "%.6f", p[0]), "longitude", String.format(Locale.ROOT, "%.6f", p[1])));
            if (t >= secs) return a;
        }
    }

    static double dist(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    // ---------------------------------------------------------------- lists and the rest

    private String saveAddress(int uid, Map<String, String> f, JSONObject a) {
        String rank = need(f, "rank");
        if (!"1".equals(rank) && !"2".equals(rank)) throw new Fail(400, "rank须为1或2");
        num(f, "latitude");
        num(f, "longitude");
        for (int i = addresses.size() - 1; i >= 0; i--) { // one address per rank: home 1, company 2
            JSONObject x = addresses.get(i);
            if (x != a && x.getIntValue("user_id") == uid && rank.equals(x.getString("rank"))) addresses.remove(i);
        }
        if (a == null) {
            a = obj("id", ++seq, "user_id", uid);
            addresses.add(a);
        }
        for (String k : new String[]{"name", "address", "latitude", "longitude", "uid", "adcode", "district", "typecode"})
            a.put(k, f.get(k) == null ? "" : f.get(k));
        a.put("rank", Integer.parseInt(rank));
        return a.getString("id");
    }

    /** 0 usable, 1 used, 2 expired. */
    private int couponStatus(JSONObject c) {
        return c.getIntValue("used") == 1 ? 1 : c.getLongValue("over_timestamp") <= now() ? 2 : 0;
    }

    private JSONObject coupon(JSONObject c) {
        JSONObject d = pick(c, "id", "coupon_type", "deduction", "discount", "title");
        d.put("over_timestamp", c.getString("over_timestamp"));
        d.put("status", couponStatus(c));
        return d;
    }

    private JSONObject addCoupon(int uid, JSONObject tpl, long now) {
        JSONObject c = obj("id", ++seq, "user_id", uid, "coupon_type", tpl.getIntValue("coupon_type"),
                "deduction", tpl.getString("deduction") == null ? "0.00" : tpl.getString("deduction"),
                "discount", tpl.getString("discount") == null ? "" : tpl.getString("discount"), "title", tpl.getString("title"),
                "over_timestamp", String.valueOf(now + tpl.getLongValue("valid_days") * 86400), "used", tpl.getIntValue("used"));
        coupons.add(c);
        return c;
    }

    /** A seeded promo code grants its coupon once per user. */
    private JSONObject promo(JSONObject u, String code) {
        code = code.toUpperCase(Locale.ROOT);
        JSONObject tpl = promos.getJSONObject(code);
        if (tpl == null) throw new Fail(404, "兑换码无效");
        JSONArray used = u.getJSONArray("promo_used");
        if (used.contains(code)) throw new Fail(409, "兑换码已使用");
        used.add(code);
        return coupon(addCoupon(u.getIntValue("id"), tpl, now()));
    }

    /** ServiceUpload.add (fault) and ParkUpload.add (parking): user_id "0" is anonymous; no token. */
    private String report(String service, Map<String, String> f) {
        int uid = toInt(f.get("user_id"));
        if (uid != 0 && !users.containsKey(uid)) throw new Fail(402, "用户不存在");
        JSONObject r = obj("id", ++seq, "kind", service, "user_id", uid, "bike_no", need(f, "bike_no"), "service_img",
                need(f, "service_img"), "service_type", f.get("service_type"), "content", f.get("content"), "time", String.valueOf(now()));
        if (r.getString("bike_no").isEmpty() || r.getString("service_img").isEmpty()) throw new Fail(400, "车牌号和图片不能为空");
        reports.add(r);
        return r.getString("id");
    }

    /** An upload token for one fresh key of the image store; user_id "0" (anonymous report) needs no token. */
    private JSONObject qiniuToken(Map<String, String> f) {
        if (!"0".equals(f.get("user_id"))) user(f);
        // Qiniu's upload token is an access key, a signature and a put policy joined into one
        // string. This stub hands out 16 random bytes in hex, paired with a fresh key, that only
        // this server's /upload path redeems.
        JSONObject d = obj("token", hex(16), "key", "img" + (++seq) + hex(4) + ".jpg");
        uploadTokens.put(d.getString("token"), d.getString("key"));
        return d;
    }

    // ---------------------------------------------------------------- seed

    private void load(JSONObject seed) {
        long now = now();
        config = seed.getJSONObject("config");
        region = seed.getJSONArray("region");
        promos = seed.getJSONObject("promo_codes");
        for (Object x : seed.getJSONArray("bikes")) {
            JSONObject b = (JSONObject) x;
            b.put("id", bikes.size() + 1);
            bikes.put(b.getString("bike_no"), b);
        }
        for (Object x : seed.getJSONArray("messages")) {
            JSONObject m = (JSONObject) x;
            m.put("id", ++seq);
            m.put("message_time", String.valueOf(now - m.getLongValue("days_ago") * 86400));
            m.remove("days_ago");
            messages.add(m);
        }
        for (Object x : seed.getJSONArray("users")) {
            JSONObject s = (JSONObject) x, u = newUser(s.getString("phone"));
            int uid = u.getIntValue("id");
            for (String k : new String[]{"nick_name", "head_img", "name", "identity_card", "identity_approved",
                    "remaining_approved", "cash_pledge", "remaining"}) if (s.containsKey(k)) u.put(k, s.get(k));
            for (String k : new String[]{"phone_timestamp", "remaining_timestamp", "identity_timestamp"}) u.put(k, String.valueOf(now - 30 * 86400));
            for (Object c : s.getJSONArray("coupons")) addCoupon(uid, (JSONObject) c, now);
            for (Object c : s.getJSONArray("credits")) {
                JSONObject e = (JSONObject) c;
                e.put("id", ++seq);
                e.put("user_id", uid);
                e.put("credit_timestamp", String.valueOf(now - e.getLongValue("days_ago") * 86400));
                e.remove("days_ago");
                credits.add(e);
            }
            for (Object c : s.getJSONArray("addresses")) {
                JSONObject a = (JSONObject) c;
                a.put("id", ++seq);
                a.put("user_id", uid);
                addresses.add(a);
            }
            for (Object c : s.getJSONArray("trades")) {
                JSONObject t = (JSONObject) c, tr = trade(uid, t.getIntValue("tran_type"), t.getIntValue("payment"), t.getDoubleValue("total_amount"), true);
                tr.put("tran_timestamp", String.valueOf(now - t.getLongValue("days_ago") * 86400));
            }
            for (Object c : s.getJSONArray("rides")) { // past paid rides, paid from the balance before the seed's "remaining"
                JSONObject r = (JSONObject) c, o = newOrder(u, bike(r.getString("bike_no")), r.getDoubleValue("latitude"), r.getDoubleValue("longitude"));
                long start = now - r.getLongValue("days_ago") * 86400;
                o.put("openlock_timestamp", start);
                finish(u, o, start + r.getLongValue("seconds"));
                o.put("status", 3);
                o.put("payed_timestamp", start + r.getLongValue("seconds"));
                trade(uid, 3, 0, o.getDoubleValue("sum_cost"), true).put("tran_timestamp", o.getString("payed_timestamp"));
            }
        }
    }

    // ---------------------------------------------------------------- helpers

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private String hex(int bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes; i++) sb.append(String.format("%02x", random.nextInt(256)));
        return sb.toString();
    }

    static String money(double v) {
        return String.format(Locale.ROOT, "%.2f", v);
    }

    static double r2(double v) {
        return Math.round(v * 100) / 100.0;
    }

    private static String ts(JSONObject o, String k) {
        return o.getLongValue(k) == 0 ? "" : o.getString(k);
    }

    private static int toInt(String s) {
        try {
            return Integer.parseInt(s);
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static String need(Map<String, String> f, String k) {
        String v = f.get(k);
        if (v == null) throw new Fail(400, "缺少参数" + k);
        return v;
    }

    private static double num(Map<String, String> f, String k) {
        try {
            return Double.parseDouble(need(f, k));
        } catch (NumberFormatException e) {
            throw new Fail(400, "参数" + k + "不是数字");
        }
    }

    /** An ordered object from key, value pairs. */
    private static JSONObject obj(Object... kv) {
        JSONObject d = new JSONObject(true);
        for (int i = 0; i < kv.length; i += 2) d.put((String) kv[i], kv[i + 1]);
        return d;
    }

    private static JSONObject pick(JSONObject src, String... keys) {
        JSONObject d = new JSONObject(true);
        for (String k : keys) d.put(k, src.get(k));
        return d;
    }

    /** The record whose key equals value and that belongs to the user; 404 with msg otherwise. */
    private static JSONObject find(List<JSONObject> list, String key, String value, int uid, String msg) {
        for (JSONObject o : list) if (value.equals(o.getString(key)) && o.getIntValue("user_id") == uid) return o;
        throw new Fail(404, msg);
    }

    /** A copy sorted newest first by the epoch-seconds key. */
    private static List<JSONObject> newest(List<JSONObject> list, String key) {
        List<JSONObject> l = new ArrayList<>(list);
        l.sort((a, b) -> a.getLongValue(key) != b.getLongValue(key) ? Long.compare(b.getLongValue(key), a.getLongValue(key))
                : Integer.compare(b.getIntValue("id"), a.getIntValue("id")));
        return l;
    }

    /** Page currentpage (from 1) of pagesize items; past the end an empty list. */
    private static JSONArray page(List<JSONObject> all, Map<String, String> f) {
        int p = (int) num(f, "currentpage"), n = (int) num(f, "pagesize");
        if (p < 1 || n < 1) throw new Fail(400, "分页参数不正确");
        JSONArray a = new JSONArray();
        for (int i = (p - 1) * n; i < all.size() && i < p * n; i++) a.add(all.get(i));
        return a;
    }
}
