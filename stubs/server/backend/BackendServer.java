/*
 * Backend stand-in: a small working replacement for the app's own backend server, which can't be had here.
 * State lives in memory, loaded at start from seed.json beside this class; the app reaches it through the
 * JVM proxy properties (http.proxyHost/http.proxyPort), so it answers by the request path whatever the host.
 *
 * Seed test accounts (login by phone, or by wechat_open_id):
 *   13800000001  agent, approved, filled, open id wx-agent-1, code A10001, money 200.00; team 3,4,6,7;
 *                leads in every status 0-5
 *   13800000002  service provider, approved, filled, code S20002, gold 500; team 5,8; holds leads 6 and 11
 *   13800000003  agent, approved, profile not filled (no name, no role), code A10003
 *   13800000004  agent, filled, under review (status 0), code A10004
 *   13800000005  service provider, approved, filled, code S20005, gold 0 (too little gold to pay)
 *   13800000006/7 agents and 13800000008 a service provider, team members; codes A10006, A10007, S20008
 *   Platform invitation codes: PA0001 (agent side, type 1), PS0001 (service side, type 2).
 *   Free published leads (status 3): 4, 5, 8, 10. SMS codes are printed on stdout ("SMS to <phone>: <code>").
 */
package backend;

import com.google.gson.*;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import javax.sound.sampled.*;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.*;
import java.util.function.*;
import java.util.regex.*;
import java.util.stream.*;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class BackendServer {
    static final String BASE = "http://203.0.113.10:10086/";
    static final DateTimeFormatter TS = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final List<String> EDIT_FIELDS = List.of("customer_name", "customer_phone", "house_district",
            "house_estate_name", "house_local", "house_type", "house_area", "plan_quantity_house_datetime",
            "house_finish_budget", "house_decorate_type", "house_decorate_way", "bank_code", "remark");
    static final Gson GSON = new GsonBuilder().serializeNulls().create();

    static class User {
        int id, inviter, auth_id, invitation_type, status, level_value;
        String phone, wechat_open_id, wechat_name, username, head_portrait, invitation_code;
        double gold, money;
    }

    public static class Lead {
        public int id, is_loans, status, agent_id, service_id;
        public Integer days_ago;
        public String customer_name, customer_phone, house_district, house_estate_name, house_local, house_type,
                house_area, house_finish_budget, default_order_price, plan_quantity_house_datetime, send_datetime,
                created_at, updated_at, house_decorate_type, house_decorate_way, video_url_cut, bank_code, remark;
    }

    static class Order { String sn; int lead, user; double price; boolean paid; }
    static class Msg { int user_id; String message_txt; }
    static class Seed {
        String version, partner_id;
        List<String> roles;
        Map<String, Double> prices;
        Map<String, Integer> platform_codes;
        Map<String, String> files;
        List<JsonObject> banners, charge_types;
        List<User> users;
        List<Lead> leads;
        List<Msg> messages;
    }

    static class Refuse extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;
        Refuse(int code, String msg) { super(msg); this.code = code; }
    }

    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r); t.setDaemon(true); return t; });
    private final SecureRandom rnd = new SecureRandom();
    private final Seed s;
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final Map<String, Integer> tokens = new HashMap<>();
    private final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private int seq;

    private BackendServer(int port) throws IOException {
        try (Reader r = new InputStreamReader(BackendServer.class.getResourceAsStream("seed.json"), UTF_8)) {
            s = GSON.fromJson(r, Seed.class);
        }
        LocalDateTime now = LocalDateTime.now();
        for (User u : s.users) u.head_portrait = url(u.head_portrait);
        for (Lead l : s.leads) {
            LocalDate day = now.toLocalDate().minusDays(l.days_ago);
            LocalDateTime t = now.minusDays(l.days_ago).minusMinutes(l.id);
            if (!t.toLocalDate().equals(day)) t = day.atStartOfDay();
            l.created_at = l.updated_at = l.send_datetime = t.format(TS);
            l.default_order_price = fmt(s.prices.get(l.house_finish_budget));
            l.video_url_cut = url(l.video_url_cut);
            if (l.service_id > 0) addOrder(l, l.service_id).paid = true;
        }
        for (Map.Entry<String, String> f : s.files.entrySet()) files.put(f.getKey(), makeFile(f.getKey(), f.getValue()));
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(pool);
        http.start();
    }

    public static BackendServer start(int port) {
        try { return new BackendServer(port); } catch (IOException e) { throw new UncheckedIOException(e); }
    }

    public int port() { return http.getAddress().getPort(); }

    /** While set, every api call fails with HTTP 503, as a server that is down would. */
    public volatile boolean down;

    public void stop() { http.stop(0); pool.shutdownNow(); }

    public String smsCode(String phone) { return smsCodes.get(phone); }

    public static void main(String[] args) throws InterruptedException {
        BackendServer b = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("backend stand-in listening on 127.0.0.1:" + b.port());
        Thread.currentThread().join();
    }

    // ---- HTTP plumbing ----

    private void handle(HttpExchange ex) throws IOException {
        try (ex) {
            String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
            if (path.startsWith("api/") && down) {
                send(ex, 503, "text/plain", "down".getBytes(UTF_8));
            } else if (path.startsWith("api/")) {
                Map<String, String> form = parseBody(ex);
                JsonObject out = new JsonObject();
                try {
                    JsonElement data;
                    synchronized (this) { data = api(path, form, ex.getRequestHeaders().getFirst("token")); }
                    if (data == null) { send(ex, 404, "text/plain", "not found".getBytes(UTF_8)); return; }
                    out.addProperty("code", 1);
                    out.addProperty("msg", "ok");
                    out.add("data", data);
                } catch (Refuse r) {
                    out.addProperty("code", r.code);
                    out.addProperty("msg", r.getMessage());
                    out.add("data", JsonNull.INSTANCE);
                }
                send(ex, 200, "application/json; charset=utf-8", GSON.toJson(out).getBytes(UTF_8));
            } else if (path.startsWith("files/") && files.containsKey(path.substring(6))) {
                String name = path.substring(6);
                send(ex, 200, name.endsWith(".png") ? "image/png" : name.endsWith(".wav") ? "audio/wav"
                        : name.endsWith(".jpg") || name.endsWith(".jpeg") ? "image/jpeg" : "application/octet-stream", files.get(name));
            } else if (path.matches("qr/[^/]+\\.png") && userByCode(path.substring(3, path.length() - 4)) != null) {
                send(ex, 200, "image/png", qr(path.substring(3, path.length() - 4)));
            } else {
                send(ex, 404, "text/plain", "not found".getBytes(UTF_8));
            }
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        ex.getResponseBody().write(body);
    }

    /** Form fields of a urlencoded or multipart body (a file part's bytes kept as an ISO-8859-1 string). */
    private static Map<String, String> parseBody(HttpExchange ex) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(ex.getRequestBody().readAllBytes(), ISO_8859_1);
        String ct = Objects.requireNonNullElse(ex.getRequestHeaders().getFirst("Content-Type"), "");
        Matcher bm = Pattern.compile("boundary=\"?([^\";]+)").matcher(ct);
        if (ct.startsWith("multipart/") && bm.find()) {
            for (String part : body.split(Pattern.quote("--" + bm.group(1)))) {
                int h = part.indexOf("\r\n\r\n");
                Matcher n = Pattern.compile("name=\"([^\"]*)\"").matcher(h < 0 ? "" : part.substring(0, h));
                if (!n.find()) continue;
                String content = part.substring(h + 4, part.length() - (part.endsWith("\r\n") ? 2 : 0));
                Matcher fn = Pattern.compile("filename=\"([^\"]*)\"").matcher(part.substring(0, h));
                if (fn.find()) { form.put(n.group(1), content); form.put(n.group(1) + ".name", fn.group(1)); }
                else form.put(n.group(1), new String(content.getBytes(ISO_8859_1), UTF_8));
            }
        } else {
            String q = ex.getRequestURI().getRawQuery();
            for (String kv : ((q == null ? "" : q + "&") + body).split("&")) {
                int i = kv.indexOf('=');
                if (i > 0) form.put(dec(kv.substring(0, i)), dec(kv.substring(i + 1)));
            }
        }
        return form;
    }

    private static String dec(String s) { return URLDecoder.decode(new String(s.getBytes(ISO_8859_1), UTF_8), UTF_8); }

    // ---- the api ----

    private JsonElement api(String path, Map<String, String> f, String token) {
        switch (path) {
            case "api/user/getCode": return getCode(f);
            case "api/user/register": return register(f);
            case "api/user/login": return login(f);
        }
        Integer uid = token == null ? null : tokens.get(token);
        if (uid == null) throw new Refuse(-10, "登录已过期，请重新登录");
        User me = user(uid);
        switch (path) {
            case "api/user/info": return info(me);
            case "api/user/update": return update(me, f);
            case "api/upFile": return upFile(f);
            case "api/getSoftVer": return obj("version", s.version, "url", BASE + "download/app.apk");
            case "api/banner/select": return arr(s.banners.stream().map(b -> obj("id", b.get("id"), "title", b.get("title"),
                    "img_url", url(b.get("img").getAsString()))));
            case "api/resource/select": return resourceSelect(me, f);
            case "api/resource/my": return obj("list", arr(page(s.leads.stream().filter(l -> l.agent_id == me.id
                    && (!f.containsKey("status") || l.status == num(f, "status", -1))).sorted(NEWEST).toList(), f).stream().map(l -> lead(l, me))));
            case "api/resource/edit": return edit(me, f);
            case "api/resource/grabAnOrder": return grab(me, f);
            case "api/resource/payOrder": return pay(me, f);
            case "api/gold/getChargeType": return arr(s.charge_types.stream().map(JsonObject::deepCopy));
            case "api/gold/charge": {
                int id = num(f, "charge_type_id", -1);
                if (s.charge_types.stream().noneMatch(c -> c.get("id").getAsInt() == id)) throw new Refuse(0, "充值类型不存在");
                return wxPay();
            }
            case "api/agent/withdraw": {
                double m = dnum(f, "money", 0);
                if (!(m > 0)) throw new Refuse(0, "提现金额不正确");
                if (m > me.money + 1e-9) throw new Refuse(0, "余额不足");
                me.money = Math.max(0, me.money - m);
                return new JsonPrimitive("提现申请已提交：" + money(m) + "元");
            }
            case "api/rank/personalPost": return agentRank(f, this::posts);
            case "api/rank/personalMoney": return agentRank(f, this::income);
            case "api/rank/teamPost": return agentRank(f, u -> sum(team(u), this::posts));
            case "api/rank/teamMoney": return agentRank(f, u -> sum(team(u), this::income));
            case "api/rank/teamMoneyAll": return agentRank(f, u -> income(u) + sum(team(u), this::income));
            case "api/rank/grabOrderRank": {
                int t = num(f, "type", 0);
                ToDoubleFunction<User> key = t == 1 ? this::held : t == 2 ? u -> sum(team(u), this::held)
                        : t == 3 ? this::points : u -> held(u) + sum(team(u), this::held);
                return ranked(serviceRanking(key), f, u -> obj("head_portrait", u.head_portrait, "service_username", name(u),
                        "count_order", held(u), "count_order_team", (int) sum(team(u), this::held), "sum_money_point", fmtNum(points(u))));
            }
            case "api/rank/grabOrderTeam": {
                int t = num(f, "type", 0);
                ToDoubleFunction<User> key = t == 1 ? this::held : t == 2 ? this::points
                        : t == 3 ? u -> team(u).size() : u -> held(u) + team(u).size();
                return ranked(serviceRanking(key), f, u -> obj("head_portrait", u.head_portrait, "service_username", name(u),
                        "count_order", held(u), "sum_money_point", fmtNum(points(u)), "count_num_team", team(u).size()));
            }
            case "api/user/statisticsAgent": {
                List<User> team = team(me);
                double own = income(me), teamMoney = sum(team, this::income);
                return obj("my_post", obj("my_post", today(me), "all_post", posts(me)),
                        "team", obj("my_team_post", (int) sum(team, this::today), "all_post", (int) sum(team, this::posts)),
                        "all", obj("today_post", (int) s.leads.stream().filter(this::isToday).count(), "all_post", s.leads.size()),
                        "myRank", obj("name", me.username, "head_portrait", me.head_portrait, "total_post", posts(me),
                                "total_money", money(own), "my_team_money", (int) Math.round(teamMoney),
                                "all_money", (int) Math.round(own + teamMoney), "rank", position(agentRanking(this::posts), me)));
            }
            case "api/user/statisticsService": {
                int mine = held(me), team = (int) sum(team(me), this::held);
                return obj("myRank", obj("name", me.username, "head_portrait", me.head_portrait,
                                "rank", position(serviceRanking(u -> held(u) + sum(team(u), this::held)), me),
                                "my_get", mine, "my_team_get", team, "all_get", mine + team),
                        "all", obj("today_post", (int) s.leads.stream().filter(this::isToday).count(), "all_post", s.leads.size(),
                                "today_post_order", (int) s.leads.stream().filter(this::free).count()));
            }
            case "api/money/my": {
                List<User> team = team(me);
                return obj("agent_id", me.id, "total_money", money(income(me)), "total_money_team", money(sum(team, this::income)),
                        "total_post", posts(me), "total_post_team", String.valueOf((int) sum(team, this::posts)));
            }
            case "api/user/message": {
                List<Msg> mine = s.messages.stream().filter(m -> m.user_id == me.id).toList();
                return paged(mine, f, m -> obj("recipient_name", name(me), "message_txt", m.message_txt));
            }
            case "api/user/myTeamList":
                return paged(team(me), f, u -> obj("head_portrait", u.head_portrait, "agent_username", u.username,
                        "wechat_name", u.wechat_name, "gold", fmt(u.gold), "total_money", money(income(u))));
            case "api/user/myTeamPost": {
                List<User> team = team(me).stream().sorted(Comparator.comparingDouble((User u) -> income(u) + sum(team(u), this::income))
                        .reversed().thenComparingInt(u -> u.id)).toList();
                return ranked(team, f, this::agentRow);
            }
        }
        return null;
    }

    private JsonElement getCode(Map<String, String> f) {
        String phone = f.getOrDefault("phone", "");
        if (phone.isEmpty() || !md5(phone + "AUTH_SALT_PLACEHOLDER").equals(f.get("auth_code"))) throw new Refuse(0, "验证码校验失败");
        String code = String.format("%06d", rnd.nextInt(1_000_000));
        smsCodes.put(phone, code);
        System.out.println("SMS to " + phone + ": " + code);
        return new JsonPrimitive("验证码已发送至" + phone);
    }

    private JsonElement register(Map<String, String> f) {
        String phone = f.getOrDefault("phone", ""), code = f.getOrDefault("invitation_code", "");
        if (phone.isEmpty() || !f.getOrDefault("phone_code", "").equals(smsCodes.get(phone))) throw new Refuse(0, "验证码错误");
        if (s.users.stream().anyMatch(u -> phone.equals(u.phone))) throw new Refuse(0, "该手机号已注册");
        User inviter = userByCode(code);
        Integer platform = s.platform_codes.get(code);
        if (inviter == null && platform == null) throw new Refuse(0, "邀请码不存在");
        User u = new User();
        u.id = s.users.stream().mapToInt(x -> x.id).max().orElse(0) + 1;
        u.phone = phone;
        u.wechat_open_id = nullIfBlank(f.get("wechat_open_id"));
        u.wechat_name = f.getOrDefault("wechat_name", "");
        u.username = u.head_portrait = "";
        u.level_value = 1;
        u.inviter = inviter == null ? 0 : inviter.id;
        u.invitation_type = inviter == null ? platform : isAgent(inviter) ? 3 : 4;
        u.invitation_code = (isAgent(u) ? "A" : "S") + (10000 * (isAgent(u) ? 1 : 2) + u.id);
        s.users.add(u);
        smsCodes.remove(phone);
        return obj("token", newToken(u));
    }

    private JsonElement login(Map<String, String> f) {
        String phone = nullIfBlank(f.get("phone")), open = nullIfBlank(f.get("wechat_open_id"));
        User u = s.users.stream().filter(x -> phone != null ? phone.equals(x.phone) : open != null && open.equals(x.wechat_open_id))
                .findFirst().orElseThrow(() -> new Refuse(0, "用户不存在"));
        return obj("token", newToken(u));
    }

    private JsonElement info(User u) {
        return obj("is_app_fill", filled(u) ? 1 : 0, "invitation_type", u.invitation_type, "status", u.status,
                "head_portrait", u.head_portrait, "wechat_name", u.wechat_name, "username", u.username, "phone", u.phone,
                "gold", fmt(u.gold), "money", money(u.money), "level_value", u.level_value,
                "qrCode", BASE + "qr/" + u.invitation_code + ".png", "invitation_code", u.invitation_code,
                "auth_value", u.auth_id >= 1 && u.auth_id <= s.roles.size() ? s.roles.get(u.auth_id - 1) : "");
    }

    private JsonElement update(User u, Map<String, String> f) {
        List<String> keys = Stream.of("wechat_name", "username", "auth_id", "head_portrait").filter(f::containsKey).toList();
        if (keys.size() != 1) throw new Refuse(0, "参数错误");
        String v = f.get(keys.get(0)).trim();
        switch (keys.get(0)) {
            case "wechat_name" -> u.wechat_name = v;
            case "username" -> u.username = v;
            case "head_portrait" -> u.head_portrait = v;
            default -> {
                int a = num(f, "auth_id", 0);
                if (a < 1 || a > s.roles.size()) throw new Refuse(0, "角色不存在");
                u.auth_id = a;
            }
        }
        return JsonNull.INSTANCE;
    }

    private JsonElement upFile(Map<String, String> f) {
        if (!f.containsKey("file")) throw new Refuse(0, "请选择文件");
        Matcher m = Pattern.compile("(\\.[A-Za-z0-9]{1,5})$").matcher(f.getOrDefault("file.name", ""));
        String name = "up" + (++seq) + (m.find() ? m.group(1).toLowerCase() : "");
        files.put(name, f.get("file").getBytes(ISO_8859_1));
        return obj("url", BASE + "files/" + name);
    }

    private JsonElement resourceSelect(User me, Map<String, String> f) {
        // Leads that passed review, published (3) or grabbed (4), whichever filter the screen sends.
        Predicate<Lead> which = l -> l.status == 3 || l.status == 4;
        return obj("list", arr(page(s.leads.stream().filter(which).sorted(NEWEST).toList(), f).stream().map(l -> lead(l, me))));
    }

    private JsonElement edit(User me, Map<String, String> f) {
        Lead l = new Lead();
        try {
            for (String k : EDIT_FIELDS) Lead.class.getField(k).set(l, f.getOrDefault(k, "").trim());
        } catch (ReflectiveOperationException e) { throw new IllegalStateException(e); }
        if (EDIT_FIELDS.subList(0, 11).stream().anyMatch(k -> f.getOrDefault(k, "").isBlank()) || !f.containsKey("is_loans"))
            throw new Refuse(0, "请填写完整信息");
        Double price = s.prices.get(l.house_finish_budget);
        if (price == null) throw new Refuse(0, "装修预算不正确");
        l.id = s.leads.stream().mapToInt(x -> x.id).max().orElse(0) + 1;
        l.is_loans = num(f, "is_loans", 0);
        l.status = 1;
        l.agent_id = me.id;
        l.default_order_price = fmt(price);
        l.created_at = l.updated_at = l.send_datetime = LocalDateTime.now().format(TS);
        l.video_url_cut = "";
        s.leads.add(l);
        return JsonNull.INSTANCE;
    }

    private JsonElement grab(User me, Map<String, String> f) {
        int id = num(f, "id", -1);
        Lead l = s.leads.stream().filter(x -> x.id == id && free(x)).findFirst().orElseThrow(() -> new Refuse(0, "该资源已被抢或不存在"));
        return obj("order_sn", addOrder(l, me.id).sn);
    }

    private JsonElement pay(User me, Map<String, String> f) {
        Order o = orders.get(f.getOrDefault("order_sn", ""));
        if (o == null || o.user != me.id || o.paid) throw new Refuse(0, "订单不存在");
        Lead l = lead(o.lead);
        if (!free(l)) throw new Refuse(0, "该资源已被抢");
        switch (num(f, "pay_type", 0)) {
            case 1:
                if (me.gold + 1e-9 < o.price) throw new Refuse(0, "金币不足");
                me.gold -= o.price;
                o.paid = true;
                l.status = 4;
                l.service_id = me.id;
                l.updated_at = LocalDateTime.now().format(TS);
                user(l.agent_id).money += o.price;
                return JsonNull.INSTANCE;
            case 2: return wxPay();
            default: throw new Refuse(0, "支付方式不正确");
        }
    }

    // ---- derived figures ----

    static final Comparator<Lead> NEWEST = Comparator.comparing((Lead l) -> l.created_at).thenComparingInt(l -> l.id).reversed();

    private boolean free(Lead l) { return l.status == 3 && l.service_id == 0; }
    private boolean isToday(Lead l) { return l.created_at.startsWith(LocalDate.now().toString()); }
    static boolean isAgent(User u) { return u.invitation_type % 2 == 1; }
    static boolean filled(User u) { return u.username != null && !u.username.isBlank() && u.auth_id > 0; }
    private List<User> team(User u) { return s.users.stream().filter(m -> m.inviter == u.id).toList(); }
    private int posts(User u) { return (int) s.leads.stream().filter(l -> l.agent_id == u.id).count(); }
    private int today(User u) { return (int) s.leads.stream().filter(l -> l.agent_id == u.id && isToday(l)).count(); }
    private int held(User u) { return (int) s.leads.stream().filter(l -> l.service_id == u.id).count(); }
    private double points(User u) { return orders.values().stream().filter(o -> o.paid && o.user == u.id).mapToDouble(o -> o.price).sum(); }
    private double income(User u) {
        return orders.values().stream().filter(o -> o.paid && lead(o.lead).agent_id == u.id).mapToDouble(o -> o.price).sum();
    }
    static double sum(List<User> us, ToDoubleFunction<User> f) { return us.stream().mapToDouble(f).sum(); }

    private List<User> ranking(Predicate<User> side, ToDoubleFunction<User> key) {
        return s.users.stream().filter(u -> u.status == 1 && side.test(u))
                .sorted(Comparator.comparingDouble(key).reversed().thenComparingInt(u -> u.id)).toList();
    }
    private List<User> agentRanking(ToDoubleFunction<User> key) { return ranking(BackendServer::isAgent, key); }
    private List<User> serviceRanking(ToDoubleFunction<User> key) { return ranking(u -> !isAgent(u), key); }
    static int position(List<User> ranking, User u) { return ranking.indexOf(u) + 1; }

    private JsonElement agentRank(Map<String, String> f, ToDoubleFunction<User> key) {
        return ranked(agentRanking(key), f, this::agentRow);
    }

    private JsonObject agentRow(User u) {
        List<User> team = team(u);
        double own = income(u), teamMoney = sum(team, this::income);
        return obj("head_portrait", u.head_portrait, "agent_username", name(u), "total_post", posts(u),
                "total_money", money(own), "total_post_count", String.valueOf((int) sum(team, this::posts)),
                "total_money_sum", money(teamMoney), "total_all_money", money(own + teamMoney));
    }

    /** One page of an ordered list, each row with its 1-based position as rank. */
    private JsonArray ranked(List<User> all, Map<String, String> f, Function<User, JsonObject> row) {
        return arr(page(all, f).stream().map(u -> {
            JsonObject o = row.apply(u);
            o.addProperty("rank", position(all, u));
            return o;
        }));
    }

    private <T> JsonObject paged(List<T> all, Map<String, String> f, Function<T, JsonObject> row) {
        return obj("list", arr(page(all, f).stream().map(row)), "count", all.size(), "page_size", size(f),
                "page_count", (all.size() + size(f) - 1) / size(f), "current_page", page(f));
    }

    static <T> List<T> page(List<T> all, Map<String, String> f) {
        int from = Math.min(all.size(), (page(f) - 1) * size(f));
        return all.subList(from, Math.min(all.size(), from + size(f)));
    }
    static int page(Map<String, String> f) { return Math.max(1, num(f, "page", 1)); }
    static int size(Map<String, String> f) { return Math.max(1, num(f, "page_size", 10)); }

    private JsonObject lead(Lead l, User me) {
        JsonObject o = GSON.toJsonTree(l).getAsJsonObject();
        o.remove("days_ago");
        User a = user(l.agent_id), sv = l.service_id > 0 ? user(l.service_id) : null;
        o.addProperty("agent_name", a == null ? "" : name(a));
        o.addProperty("agent_phone", a == null ? "" : a.phone);
        o.addProperty("agent_header_icon", a == null ? "" : a.head_portrait);
        o.addProperty("service_name", sv == null ? "" : name(sv));
        o.addProperty("created_by", l.agent_id);
        o.addProperty("is_order", free(l) ? "1" : "0");
        o.addProperty("is_get_order", l.service_id == me.id ? 1 : 0);
        return o;
    }

    private Order addOrder(Lead l, int userId) {
        Order o = new Order();
        o.sn = "SN" + LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")) + String.format("%04d", ++seq);
        o.lead = l.id;
        o.user = userId;
        o.price = Double.parseDouble(l.default_order_price);
        orders.put(o.sn, o);
        return o;
    }

    /**
     * The WeChat Pay app-payment fields are all made up locally. The prepay id comes from the
     * clock and random hex rather than from WeChat Pay's order API. The sign is an upper-case MD5
     * of the partner id, prepay id, nonce and timestamp run together, whereas WeChat Pay signs the
     * sorted key=value pairs, with appid and package among them, using the merchant key.
     */
    private JsonObject wxPay() {
        String prepay = "wx" + LocalDateTime.now().format(DateTimeFormatter.ofPattern("ddHHmmss")) + hex(12);
        String nonce = hex(16), ts = String.valueOf(System.currentTimeMillis() / 1000);
        return obj("partnerid", s.partner_id, "prepayid", prepay, "noncestr", nonce, "timestamp", ts,
                "sign", md5(s.partner_id + prepay + nonce + ts).toUpperCase());
    }

    private String newToken(User u) {
        String t = hex(16);
        tokens.put(t, u.id);
        return t;
    }

    // ---- small helpers ----

    private User user(int id) { return s.users.stream().filter(u -> u.id == id).findFirst().orElse(null); }
    private User userByCode(String c) { return s.users.stream().filter(u -> c.equals(u.invitation_code)).findFirst().orElse(null); }
    private Lead lead(int id) { return s.leads.stream().filter(l -> l.id == id).findFirst().orElse(null); }
    static String name(User u) { return u.username == null || u.username.isEmpty() ? u.wechat_name : u.username; }
    static String nullIfBlank(String v) { return v == null || v.isBlank() ? null : v.trim(); }
    static String url(String v) { return v == null || v.isEmpty() || v.startsWith("http") ? Objects.requireNonNullElse(v, "") : BASE + "files/" + v; }
    static String money(double d) { return String.format("%.2f", d); }
    static Number fmtNum(double d) { return d == Math.rint(d) ? (Number) (long) d : (Number) d; }
    static String fmt(double d) { return fmtNum(d).toString(); }

    static double dnum(Map<String, String> f, String k, double def) {
        try { return Double.parseDouble(f.get(k).trim()); } catch (RuntimeException e) { return def; }
    }
    static int num(Map<String, String> f, String k, int def) { return (int) dnum(f, k, def); }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        rnd.nextBytes(b);
        return HexFormat.of().formatHex(b);
    }

    static String md5(String v) {
        try { return HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(v.getBytes(UTF_8))); }
        catch (Exception e) { throw new IllegalStateException(e); }
    }

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], GSON.toJsonTree(kv[i + 1]));
        return o;
    }

    static JsonArray arr(Stream<? extends JsonElement> items) {
        JsonArray a = new JsonArray();
        items.forEach(a::add);
        return a;
    }

    /** A seed file: "*.wav" = a one-second tone of the given Hz, else a PNG "#rrggbb WxH". */
    static byte[] makeFile(String name, String spec) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (name.endsWith(".wav")) {
            byte[] pcm = new byte[16000];
            for (int i = 0; i < 8000; i++) {
                short v = (short) (Math.sin(2 * Math.PI * i * Double.parseDouble(spec) / 8000) * 8000);
                pcm[2 * i] = (byte) v;
                pcm[2 * i + 1] = (byte) (v >> 8);
            }
            AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(pcm), new AudioFormat(8000, 16, 1, true, false), 8000),
                    AudioFileFormat.Type.WAVE, out);
        } else {
            String[] p = spec.split("[ x]");
            BufferedImage img = new BufferedImage(Integer.parseInt(p[1]), Integer.parseInt(p[2]), BufferedImage.TYPE_INT_RGB);
            var g = img.createGraphics();
            g.setColor(Color.decode(p[0]));
            g.fillRect(0, 0, img.getWidth(), img.getHeight());
            g.dispose();
            ImageIO.write(img, "png", out);
        }
        return out.toByteArray();
    }

    static byte[] qr(String text) throws IOException {
        try {
            BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
            BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < m.getWidth(); x++)
                for (int y = 0; y < m.getHeight(); y++) img.setRGB(x, y, m.get(x, y) ? 0x000000 : 0xFFFFFF);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return out.toByteArray();
        } catch (com.google.zxing.WriterException e) { throw new IOException(e); }
    }
}
