/*
 * A plain stand-in for the game's account and billing server: the JDK's HTTP server on the port of
 * ApiConstants.BASE_URL (localhost) and a WebSocket server on the next port. Accounts, SMS and email
 * codes, bind tokens, orders and roles live in memory; every answer is computed from the request.
 * Rules the login and pay replies follow:
 * - Password login: three wrong answers in a row for a name (a phone for SMS codes) → 202 until a
 *   request carries captcha_token; then 203 if the account is not real-named (data: UserInfo),
 *   209 {bind_token} if it has no bound mobile (Tap phone bind: taptap* URLs), else the UserInfo.
 * - SMS login: the phone's own account → UserInfo, or 207 (data: UserInfo) while it has no username;
 *   no phone account but accounts with usernames bound to that mobile → 206 {bind_account_token,
 *   account_list}; otherwise a new phone account (is_register 1). WeChat code / QQ open_id: unknown
 *   → 209 {bind_token} (the token login URL creates the account), no username → 207, else UserInfo.
 * - Pay order: trial account (user_type 2) → 204, not real-named → 203. Orders stay unpaid until
 *   markPaid(sn); only a paid order's status has its detail. Real name needs a bound mobile (or
 *   mobile + vcode) and an 18-digit id card.
 */
package gameserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import jalvero.sdk.lib.api.ApiConstants;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.security.Signature;
import java.time.Instant;
import java.time.LocalDate;
import java.time.Period;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GameServer {

    static final class Account {
        int id, type = 1, age;
        long created = now();
        String username = "", password = "", mobile = "", email = "", realName = "", idCard = "";
        String phoneKey = "", wechat = "", qq = "", nickname = "";

        int adult() {
            return realName.isEmpty() ? 0 : age >= 18 ? 1 : 2;
        }
    }

    static final class Order {
        String sn, payType, productId, serverName, roleName, roleLevel;
        int user, money, status;
        long created = now();
    }

    /** A pending step: kind wechat/qq (key = code/open_id), phone (key = mobile, ids), tap or reset (account). */
    static final class Bind {
        String kind, key = "";
        int account;
        List<Integer> ids = new ArrayList<>();
    }

    static final class Fail extends RuntimeException {
        final int code;
        final Object data;

        Fail(int code, String message, Object data) {
            super(message);
            this.code = code;
            this.data = data;
        }
    }

    interface Api {
        Object[] handle(Map<String, String> p);
    }

    interface Page {
        String render(Map<String, String> p, HttpExchange ex);
    }

    private static final String SHARED = "gameserver.GameServer";
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final Object LOCK = new Object();
    private static final AtomicInteger PENDING = new AtomicInteger();
    /** Requests answered since the server started. */
    private static final AtomicInteger SERVED = new AtomicInteger();
    /** The parameters of the last request on each path, for tests. */
    private static final Map<String, Map<String, String>> LAST = new HashMap<>();
    private static final AtomicInteger SOCKET_SEQ = new AtomicInteger();
    /** The one game registered here. */
    private static final String APPKEY = "YOUR_APP_ID", SECRET = "YOUR_APP_KEY", SLUG = "cnhty", NAME = "示例游戏", VERSION = "1.0.0";
    private static final int GAME_ID = 1001;
    private static final String[] BLOCKED = {"外挂", "代练", "赌博", "色情", "傻逼", "fuck"};
    private static final String[] PRIZES = {"金币 x100", "钻石 x10", "体力药水", "限定头像框", "谢谢参与"};
    private static final String[][] AREAS = {{"中国大陆", "86"}, {"中国香港", "852"}, {"中国澳门", "853"},
            {"中国台湾", "886"}, {"美国", "1"}, {"日本", "81"}, {"韩国", "82"}, {"新加坡", "65"},
            {"马来西亚", "60"}, {"英国", "44"}};

    private static final Map<Integer, Account> ACCOUNTS = new LinkedHashMap<>();
    private static final Map<String, Integer> TOKENS = new HashMap<>();
    private static final Map<String, Bind> BINDS = new HashMap<>();
    private static final Map<String, String> CODES = new HashMap<>();
    private static final Map<String, String> SENT = new HashMap<>();
    private static final Map<String, Integer> FAILS = new HashMap<>();
    private static final Map<String, Order> ORDERS = new LinkedHashMap<>();
    private static final Map<String, Map<String, Object>> ROLES = new LinkedHashMap<>();
    private static final Map<Integer, Integer> DRAWS = new HashMap<>();
    private static final Map<String, Api> APIS = new HashMap<>();
    private static final Map<String, Page> PAGES = new HashMap<>();
    private static int accountSeq = 10000, orderSeq;
    private static String base, wsUrl;
    private static KeyPair alipayKeys;
    private static WebSocketServer socket;
    private static boolean started;

    // ---------------------------------------------------------------- test driver

    /** Starts the server once; returns at once if something already answers on the port. */
    public static synchronized void start() {
        if (started || System.getProperties().get(SHARED) != null) {
            return;
        }
        try {
            URL url = new URL(ApiConstants.BASE_URL);
            int port = url.getPort() == -1 ? url.getDefaultPort() : url.getPort();
            if (answers(port)) {
                return;
            }
            base = ApiConstants.BASE_URL.replaceAll("/+$", "");
            wsUrl = "ws://" + url.getHost() + ":" + (port + 1) + "/ws";
            routes();
            final CountDownLatch wsUp = new CountDownLatch(1);
            final Exception[] error = new Exception[1];
            // Started from a daemon thread, so that the servers' threads don't keep the JVM alive.
            Thread t = new Thread(() -> {
                try {
                    HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 50);
                    http.createContext("/", GameServer::serve);
                    http.setExecutor(Executors.newCachedThreadPool(r -> {
                        Thread w = new Thread(r, "game-server");
                        w.setDaemon(true);
                        return w;
                    }));
                    http.start();
                    socket = new Sockets(new InetSocketAddress(InetAddress.getLoopbackAddress(), port + 1), wsUp);
                    socket.setReuseAddr(true);
                    socket.setDaemon(true);
                    socket.start();
                } catch (Exception e) {
                    error[0] = e;
                }
            });
            t.setDaemon(true);
            t.start();
            t.join();
            if (error[0] != null) {
                throw error[0];
            }
            wsUp.await(5, TimeUnit.SECONDS);
            started = true;
            Function<Object[], Object> admin = GameServer::admin;
            System.getProperties().put(SHARED, admin);
            System.out.println("Game server stand-in on " + base + " and " + wsUrl);
        } catch (Exception e) {
            throw new IllegalStateException("game server stand-in: " + e, e);
        }
    }

    /** Requests being handled right now. */
    public static int pending() {
        return System.getProperties().get(SHARED) == null ? 0 : (Integer) call("pending");
    }

    /** Requests answered so far: a change tells of a request that began and ended unseen. */
    public static int served() {
        return System.getProperties().get(SHARED) == null ? 0 : (Integer) call("served");
    }

    /** The last code "sent" to this mobile, or null. */
    public static String lastSmsCode(String mobile) {
        return (String) call("code", "m:" + mobile);
    }

    /** The last code "sent" to this email address, or null. */
    public static String lastEmailCode(String email) {
        return (String) call("code", "e:" + email);
    }

    /** Marks an order paid: the only way an order leaves status 0. */
    public static void markPaid(String sn) {
        call("paid", sn);
    }

    /** Sends {"op":2,"data":{"msg":msg,"type":type}} to every open socket. */
    public static void pushPrompt(String msg, int type) {
        call("push", msg, type);
    }

    /** An account made on the game's website: real-named as an adult, no phone; email may be empty. */
    public static void account(String username, String password, String email) {
        call("account", username, password, email);
    }

    /** The parameters of the last request on this URL (of ApiConstants), or null. */
    @SuppressWarnings("unchecked")
    public static Map<String, String> lastParams(String url) {
        return (Map<String, String>) call("params", url);
    }

    /** Drops every account, token, code, order and role. */
    public static void reset() {
        if (System.getProperties().get(SHARED) != null) {
            call("reset");
        }
    }

    /**
     * The calls go through a JDK function kept in the system properties, so that a copy of this
     * class in another class loader (a second Robolectric sandbox) reaches the running server.
     */
    @SuppressWarnings("unchecked")
    private static Object call(Object... args) {
        Object f = System.getProperties().get(SHARED);
        if (f == null) {
            throw new IllegalStateException("no game server stand-in runs in this process");
        }
        return ((Function<Object[], Object>) f).apply(args);
    }

    private static Object admin(Object[] a) {
        String op = (String) a[0];
        if (op.equals("pending")) {
            return PENDING.get();
        }
        if (op.equals("served")) {
            return SERVED.get();
        }
        if (op.equals("push")) {
            socket.broadcast(GSON.toJson(m("op", 2, "data", m("msg", a[1], "type", a[2]))));
            return null;
        }
        synchronized (LOCK) {
            if (op.equals("params")) {
                try {
                    Map<String, String> last = LAST.get(new URL((String) a[1]).getPath());
                    return last == null ? null : new TreeMap<>(last);
                } catch (IOException e) {
                    throw new IllegalArgumentException(e);
                }
            } else if (op.equals("code")) {
                return SENT.get((String) a[1]);
            } else if (op.equals("paid")) {
                Order o = ORDERS.get((String) a[1]);
                if (o == null) {
                    throw new IllegalArgumentException("no order " + a[1]);
                }
                o.status = 1;
            } else if (op.equals("account")) {
                Account account = new Account();
                newName(account.username = (String) a[1]);
                newPassword(account.password = (String) a[2]);
                Map<String, String> card = new HashMap<>();
                card.put("real_name", "网站用户");
                card.put("id_card", "110105199003071239");
                realName(account, card);
                account.email = (String) a[3];
                create(account);
            } else if (op.equals("reset")) {
                for (Map<?, ?> map : Arrays.asList(ACCOUNTS, TOKENS, BINDS, CODES, SENT, FAILS, ORDERS, ROLES, DRAWS, LAST)) {
                    map.clear();
                }
            }
            return null;
        }
    }

    private static boolean answers(int port) {
        try (Socket s = new Socket()) {
            s.connect(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 300);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    static final class Sockets extends WebSocketServer {
        private final CountDownLatch up;

        Sockets(InetSocketAddress address, CountDownLatch up) {
            super(address);
            this.up = up;
        }

        @Override
        public void onOpen(WebSocket conn, ClientHandshake handshake) {
            conn.send(GSON.toJson(m("op", 1, "data", m("id", String.valueOf(SOCKET_SEQ.incrementAndGet())))));
        }

        @Override
        public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        }

        @Override
        public void onMessage(WebSocket conn, String message) {
        }

        @Override
        public void onError(WebSocket conn, Exception ex) {
            System.out.println("game server socket: " + ex);
        }

        @Override
        public void onStart() {
            up.countDown();
        }
    }

    // ---------------------------------------------------------------- HTTP plumbing

    private static void serve(HttpExchange ex) {
        PENDING.incrementAndGet();
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> p = params(ex);
            Api api = APIS.get(path);
            if (api != null) {
                Object[] reply;
                synchronized (LOCK) {
                    LAST.put(path, p);
                    try {
                        checkSign(p);
                        reply = api.handle(p);
                    } catch (Fail f) {
                        reply = new Object[]{f.code, f.getMessage(), f.data};
                    }
                }
                Map<String, Object> body = m("code", reply[0], "message", reply[1], "data", reply[2] == null ? m() : reply[2]);
                send(ex, 200, "application/json; charset=utf-8", GSON.toJson(body));
                return;
            }
            Page page = PAGES.get(path);
            if (page == null && path.matches("/(agreement|privacy|download)/[^/]+\\.html")) {
                page = PAGES.get(path.substring(0, path.indexOf('/', 1) + 1));
            }
            String html = null;
            if (page != null) {
                synchronized (LOCK) {
                    html = page.render(p, ex);
                }
            }
            if (html == null) {
                send(ex, 404, "text/html; charset=utf-8", html("未找到", "<p>没有这个页面：" + esc(path) + "</p>"));
            } else {
                send(ex, 200, "text/html; charset=utf-8", html);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            try {
                send(ex, 500, "application/json; charset=utf-8", GSON.toJson(m("code", 500, "message", "服务器错误：" + e)));
            } catch (IOException ignored) {
            }
        } finally {
            ex.close();
            SERVED.incrementAndGet();
            PENDING.decrementAndGet();
        }
    }

    private static void send(HttpExchange ex, int status, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
    }

    /** GET params from the query string, POST params from a url-encoded body (UTF-8). */
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new LinkedHashMap<>();
        parse(ex.getRequestURI().getRawQuery(), p);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type == null || type.contains("x-www-form-urlencoded")) {
            InputStream in = ex.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                body.write(buf, 0, n);
            }
            parse(new String(body.toByteArray(), StandardCharsets.UTF_8), p);
        }
        return p;
    }

    private static void parse(String s, Map<String, String> p) throws UnsupportedEncodingException {
        if (s == null) {
            return;
        }
        for (String pair : s.split("&")) {
            if (!pair.isEmpty()) {
                int i = pair.indexOf('=');
                p.put(URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8"),
                        i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
            }
        }
    }

    /** access_token, when sent, is md5 of the non-empty params sorted by key (k=v&…) + "#" + secret. */
    private static void checkSign(Map<String, String> p) {
        String token = p.get("access_token");
        if (token == null) {
            return;
        }
        if (!APPKEY.equals(p.get("appkey"))) {
            throw new Fail(403, "appkey无效", null);
        }
        Map<String, String> rest = new TreeMap<>(p);
        rest.remove("access_token");
        if (!sign(rest, SECRET).equals(token)) {
            throw new Fail(403, "签名错误", null);
        }
    }

    private static String sign(Map<String, String> params, String secret) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
            if (!e.getValue().isEmpty()) {
                sb.append(sb.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
            }
        }
        return md5(sb.append('#').append(secret).toString());
    }

    private static String md5(String s) {
        try {
            return hex(MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    // ---------------------------------------------------------------- small helpers

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            map.put((String) kv[i], kv[i + 1]);
        }
        return map;
    }

    private static Object[] ok(String message, Object data) {
        return new Object[]{200, message, data};
    }

    private static Fail fail(String message) {
        return new Fail(400, message, null);
    }

    private static void failIf(boolean bad, String message) {
        if (bad) {
            throw fail(message);
        }
    }

    private static long now() {
        return Instant.now().getEpochSecond();
    }

    private static String time(long seconds, String pattern) {
        return DateTimeFormatter.ofPattern(pattern).withZone(ZoneId.systemDefault()).format(Instant.ofEpochSecond(seconds));
    }

    private static String time(long seconds) {
        return time(seconds, "yyyy-MM-dd HH:mm:ss");
    }

    private static String random(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        return hex(b);
    }

    private static String enc(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String get(Map<String, String> p, String key) {
        String v = p.get(key);
        return v == null ? "" : v.trim();
    }

    private static String yuan(int cents) {
        return String.format("%d.%02d", cents / 100, cents % 100);
    }

    private static String mask(String mobile) {
        return mobile.length() < 7 ? mobile : mobile.substring(0, 3) + "****" + mobile.substring(mobile.length() - 4);
    }

    private static String maskEmail(String email) {
        int at = email.indexOf('@');
        return at < 1 ? email : email.charAt(0) + "***" + email.substring(at);
    }

    // ---------------------------------------------------------------- accounts, tokens, codes

    private static Account create(Account a) {
        a.id = ++accountSeq;
        ACCOUNTS.put(a.id, a);
        return a;
    }

    private static Account find(String field, String value) {
        for (Account a : ACCOUNTS.values()) {
            String v = field.equals("username") ? a.username : field.equals("phone") ? a.phoneKey
                    : field.equals("wechat") ? a.wechat : a.qq;
            if (!value.isEmpty() && v.equals(value)) {
                return a;
            }
        }
        return null;
    }

    private static Account byName(Map<String, String> p) {
        Account a = find("username", get(p, "username"));
        failIf(a == null, "帐号不存在");
        return a;
    }

    /** The account of user_id, when user_token is one of the tokens given to it. */
    private static Account byToken(Map<String, String> p) {
        Integer id = TOKENS.get(get(p, "user_token"));
        if (id == null || !String.valueOf(id).equals(get(p, "user_id")) || !ACCOUNTS.containsKey(id)) {
            throw new Fail(205, "登录状态已失效，请重新登录", null);
        }
        return ACCOUNTS.get(id);
    }

    /** UserInfo as model/UserInfo reads it; login_data is signed with the game's secret. */
    private static Map<String, Object> user(Account a, String token, int isRegister) {
        long now = now();
        int bound = a.mobile.isEmpty() ? 0 : 1;
        Map<String, Object> data = m("user_id", String.valueOf(a.id), "user_type", a.type, "age", a.age,
                "is_adult", a.adult(), "is_bind_mobile", bound, "timestamp", String.valueOf(now), "ext_param", "");
        Map<String, String> signed = new TreeMap<>();
        for (Map.Entry<String, Object> e : data.entrySet()) {
            signed.put(e.getKey(), String.valueOf(e.getValue()));
        }
        data.put("signature", sign(signed, SECRET));
        return m("user_id", a.id, "username", a.username, "user_type", a.type, "user_token", token,
                "is_register", isRegister, "is_adult", a.adult(), "is_real_name", a.realName.isEmpty() ? 0 : 1,
                "is_bind_mobile", bound, "nickname", a.nickname, "mobile", a.mobile, "created_at", time(a.created),
                "time", time(now), "ws_url", wsUrl + "?user_id=" + a.id, "login_data", data);
    }

    /** A login: a new user_token for the account. */
    private static Map<String, Object> login(Account a, int isRegister) {
        String token = random(16);
        TOKENS.put(token, a.id);
        return user(a, token, isRegister);
    }

    private static Account phoneAccount(String mobile) {
        Account a = new Account();
        a.phoneKey = mobile;
        a.mobile = mobile;
        a.nickname = mask(mobile);
        return create(a);
    }

    private static String bind(String kind, String key, int account, List<Integer> ids) {
        Bind b = new Bind();
        b.kind = kind;
        b.key = key;
        b.account = account;
        b.ids.addAll(ids);
        String token = random(16);
        BINDS.put(token, b);
        return token;
    }

    private static Bind bindOf(String token, String kind) {
        Bind b = BINDS.get(token);
        failIf(b == null || !b.kind.equals(kind), "授权信息已失效，请重新登录");
        return b;
    }

    /** 202 while three wrong answers in a row for this key stand and no captcha token comes. */
    private static void guard(String key, Map<String, String> p) {
        Integer fails = FAILS.get(key);
        if (fails != null && fails >= 3 && get(p, "captcha_token").isEmpty()) {
            throw new Fail(202, "错误次数过多，请完成安全验证", null);
        }
    }

    private static Fail wrong(String key, String message) {
        FAILS.put(key, FAILS.containsKey(key) ? FAILS.get(key) + 1 : 1);
        return fail(message);
    }

    private static void sendCode(String key, String to) {
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        CODES.put(key, code);
        SENT.put(key, code);
        // No SMS or email goes out. The code is only printed and kept in SENT, which is where
        // lastSmsCode and lastEmailCode read it from.
        System.out.println((key.startsWith("m:") ? "SMS to " : "Email to ") + to + ": " + code);
    }

    /** Checks a code; a right one is used up. */
    private static boolean codeOk(String key, String code) {
        if (code.isEmpty() || !code.equals(CODES.get(key))) {
            return false;
        }
        CODES.remove(key);
        return true;
    }

    private static String smsTo(Map<String, String> p) {
        String mobile = get(p, "mobile"), area = get(p, "area_code");
        failIf(!mobile.matches(area.isEmpty() || area.equals("86") ? "1\\d{10}" : "\\d{5,15}"), "请输入正确的手机号");
        sendCode("m:" + mobile, mobile);
        return mobile;
    }

    private static void checkSms(String mobile, Map<String, String> p) {
        failIf(!codeOk("m:" + mobile, get(p, "vcode")), "验证码错误或已失效");
    }

    private static void newName(String name) {
        failIf(!name.matches("[A-Za-z0-9_]{4,20}"), "用户名需为4-20位字母、数字或下划线");
        failIf(find("username", name) != null, "该用户名已被注册");
    }

    private static void newPassword(String password) {
        failIf(password.length() < 6, "请输入长度为6位以上的密码");
    }

    /** Age from an 18-digit id card (check digit and birth date), or a failure. */
    private static int age(String id) {
        int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        if (id.matches("\\d{17}[\\dXx]")) {
            int sum = 0;
            for (int i = 0; i < 17; i++) {
                sum += (id.charAt(i) - '0') * w[i];
            }
            if ("10X98765432".charAt(sum % 11) == Character.toUpperCase(id.charAt(17))) {
                try {
                    LocalDate birth = LocalDate.parse(id.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
                    if (!birth.isAfter(LocalDate.now())) {
                        return Period.between(birth, LocalDate.now()).getYears();
                    }
                } catch (Exception ignored) {
                }
            }
        }
        throw fail("请输入正确的身份证号码");
    }

    private static void realName(Account a, Map<String, String> p) {
        String name = get(p, "real_name");
        failIf(name.length() < 2, "请输入真实姓名");
        int age = age(get(p, "id_card"));
        a.realName = name;
        a.idCard = get(p, "id_card");
        a.age = age;
    }

    // ---------------------------------------------------------------- the URLs

    private static String path(String url) {
        try {
            return new URL(url).getPath();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void api(String url, Api api) {
        APIS.put(path(url), api);
    }

    private static void routes() {
        api(ApiConstants.initUrl, p -> ok("ok", m("qq_login", 1, "weixin_login", 1, "oaid_md5", "1",
                "real_auth", 1, "register", 1, "trial_login", 1, "mobile_login", 1, "ball_switch", 1,
                "alipay_app", 1, "wxpay_app", 1, "wxpay_h5", 1, "yeepay", 1, "game_id", GAME_ID, "slug", SLUG,
                "real_auth_bind_mobile", 1, "init_view", 1, "tsafe_status", 1, "tcaptcha_url", base + "/captcha.html",
                "taptap_login", 1, "ads", m("app_id", APPKEY, "app_name", NAME, "ad_type", 1),
                "timestamp", now())));
        api(ApiConstants.loginUrl, p -> {
            String name = get(p, "username"), key = "u:" + name;
            guard(key, p);
            Account a = find("username", name);
            if (a == null || !a.password.equals(get(p, "password"))) {
                throw wrong(key, "帐号或密码错误");
            }
            FAILS.remove(key);
            if (a.realName.isEmpty()) {
                throw new Fail(203, "根据国家规定，请先完成实名认证", login(a, 0));
            }
            if (a.mobile.isEmpty()) {
                throw new Fail(209, "为了帐号安全，请绑定手机号", m("bind_token", bind("tap", "", a.id, new ArrayList<>())));
            }
            return ok("登录成功", login(a, 0));
        });
        api(ApiConstants.autoLoginUrl, p -> ok("登录成功", login(byToken(p), 0)));
        api(ApiConstants.trialRegisterUrl, p -> {
            Account a = new Account();
            a.type = 2;
            a.password = random(8);
            create(a).username = "gy" + (20000000 + a.id);
            return ok("试玩帐号已生成", login(a, 1));
        });
        api(ApiConstants.checkNameUrl, p -> {
            newName(get(p, "username"));
            return ok("用户名可以使用", m("username", get(p, "username")));
        });
        api(ApiConstants.registerUrl, p -> {
            Account a = new Account();
            newName(a.username = get(p, "username"));
            newPassword(a.password = get(p, "password"));
            if (!get(p, "mobile").isEmpty()) {
                checkSms(a.mobile = get(p, "mobile"), p);
            }
            if (!get(p, "real_name").isEmpty() || !get(p, "id_card").isEmpty()) {
                realName(a, p);
            }
            a.email = get(p, "email");
            return ok("注册成功", login(create(a), 1));
        });
        api(ApiConstants.findPwdUserUrl, p -> {
            Account a = byName(p);
            return ok("ok", m("username", a.username, "mobile", mask(a.mobile), "email", maskEmail(a.email),
                    "is_bind_mobile", a.mobile.isEmpty() ? 0 : 1, "is_bind_email", a.email.isEmpty() ? 0 : 1));
        });
        api(ApiConstants.findPwdSendMobileCodeUrl, p -> {
            Account a = byName(p);
            failIf(a.mobile.isEmpty() || !a.mobile.equals(get(p, "mobile")), "手机号与密保手机不一致");
            smsTo(p);
            return ok("验证码已发送", m("mobile", a.mobile, "area_code", get(p, "area_code")));
        });
        api(ApiConstants.findPwdSendEmailCodeUrl, p -> {
            Account a = byName(p);
            failIf(a.email.isEmpty() || !a.email.equals(get(p, "email")), "邮箱与密保邮箱不一致");
            sendCode("e:" + a.email, a.email);
            return ok("验证码已发送", m("email", a.email));
        });
        api(ApiConstants.findPwdVerifyMobileCodeUrl, p -> {
            Account a = byName(p);
            failIf(!a.mobile.equals(get(p, "mobile")), "手机号与密保手机不一致");
            checkSms(a.mobile, p);
            return ok("验证成功", m("username", a.username, "reset_pwd_token", bind("reset", "", a.id, new ArrayList<>())));
        });
        api(ApiConstants.findPwdVerifyEmailCodeUrl, p -> {
            Account a = byName(p);
            failIf(!a.email.equals(get(p, "email")) || !codeOk("e:" + a.email, get(p, "vcode")), "验证码错误或已失效");
            return ok("验证成功", m("username", a.username, "reset_pwd_token", bind("reset", "", a.id, new ArrayList<>())));
        });
        api(ApiConstants.findPwdResetUrl, p -> {
            Account a = byName(p);
            Bind b = bindOf(get(p, "reset_pwd_token"), "reset");
            failIf(b.account != a.id, "授权信息已失效，请重新验证");
            newPassword(get(p, "password"));
            a.password = get(p, "password");
            BINDS.remove(get(p, "reset_pwd_token"));
            return ok("密码重置成功，请使用新密码登录", m("username", a.username));
        });
        api(ApiConstants.smsSendUrl, p -> ok("验证码已发送", m("mobile", smsTo(p), "area_code", get(p, "area_code"))));
        api(ApiConstants.smsLoginUrl, p -> {
            String mobile = get(p, "mobile"), key = "m:" + mobile;
            guard(key, p);
            if (!codeOk(key, get(p, "vcode"))) {
                throw wrong(key, "验证码错误或已失效");
            }
            FAILS.remove(key);
            Account a = find("phone", mobile);
            if (a != null) {
                if (a.username.isEmpty()) {
                    throw new Fail(207, "请绑定帐号，以免丢失", login(a, 0));
                }
                return ok("登录成功", login(a, 0));
            }
            List<Integer> ids = new ArrayList<>();
            List<Map<String, Object>> list = new ArrayList<>();
            for (Account old : ACCOUNTS.values()) {
                if (old.mobile.equals(mobile) && !old.username.isEmpty()) {
                    ids.add(old.id);
                    list.add(m("user_id", String.valueOf(old.id), "username", old.username));
                }
            }
            if (!ids.isEmpty()) {
                throw new Fail(206, "该手机号曾经绑定过帐号", m("bind_account_token", bind("phone", mobile, 0, ids), "account_list", list));
            }
            return ok("登录成功", login(phoneAccount(mobile), 1));
        });
        api(ApiConstants.smsTokenLoginUrl, p -> {
            Bind b = bindOf(get(p, "bind_token"), "phone");
            BINDS.remove(get(p, "bind_token"));
            Account a = find("phone", b.key);
            return a != null ? ok("登录成功", login(a, 0)) : ok("登录成功", login(phoneAccount(b.key), 1));
        });
        api(ApiConstants.smsBindAccountUrl, p -> {
            String token = get(p, "bind_account_token");
            Bind b = bindOf(token, "phone");
            if (get(p, "user_id").equals("0")) {
                BINDS.remove(token);
                return ok("登录成功", login(phoneAccount(b.key), 1));
            }
            String name = get(p, "username"), key = "u:" + name;
            guard(key, p);
            Account a = get(p, "user_id").matches("\\d{1,9}") ? ACCOUNTS.get(Integer.valueOf(get(p, "user_id"))) : null;
            if (a == null || !b.ids.contains(a.id) || !a.username.equals(name) || !a.password.equals(get(p, "password"))) {
                throw wrong(key, "帐号或密码错误");
            }
            FAILS.remove(key);
            BINDS.remove(token);
            a.phoneKey = b.key;
            return ok("绑定成功", login(a, 0));
        });
        api(ApiConstants.trialActiveUrl, p -> {
            Account a = byToken(p);
            failIf(a.type != 2, "该帐号不是试玩帐号");
            newName(get(p, "username"));
            newPassword(get(p, "password"));
            a.username = get(p, "username");
            a.password = get(p, "password");
            a.type = 1;
            return ok("激活成功", login(a, 0));
        });
        api(ApiConstants.wechatLoginUrl, p -> social("wechat", get(p, "code")));
        api(ApiConstants.qqLoginUrl, p -> social("qq", get(p, "open_id")));
        api(ApiConstants.wechatTokenLoginUrl, p -> socialToken("wechat", p));
        api(ApiConstants.qqTokenLoginUrl, p -> socialToken("qq", p));
        api(ApiConstants.realNameUrl, p -> {
            Account a = byToken(p);
            failIf(!a.realName.isEmpty(), "该帐号已经通过实名认证");
            realName(new Account(), p);
            if (a.mobile.isEmpty()) {
                failIf(get(p, "mobile").isEmpty(), "请输入手机号");
                checkSms(get(p, "mobile"), p);
                a.mobile = get(p, "mobile");
            }
            realName(a, p);
            return ok("实名认证成功", login(a, 0));
        });
        api(ApiConstants.areaCodeListUrl, p -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (String[] area : AREAS) {
                list.add(m("name", area[0], "code", area[1]));
            }
            return ok("ok", list);
        });
        api(ApiConstants.bindLoginUsernameUrl, p -> {
            Account a = byToken(p);
            failIf(!a.username.isEmpty(), "该帐号已绑定用户名");
            newName(get(p, "username"));
            newPassword(get(p, "password"));
            a.username = get(p, "username");
            a.password = get(p, "password");
            return ok("绑定成功", login(a, 0));
        });
        api(ApiConstants.qqBindLoginUrl, p -> socialBind("qq", get(p, "open_id"), p));
        api(ApiConstants.wechatBindLoginUrl, p -> socialBind("wechat", get(p, "code"), p));
        api(ApiConstants.userInfoUrl, p -> ok("ok", user(byToken(p), get(p, "user_token"), 0)));
        api(ApiConstants.taptapSendMsgUrl, p -> {
            bindOf(get(p, "bind_token"), "tap");
            return ok("验证码已发送", m("mobile", smsTo(p), "area_code", get(p, "area_code")));
        });
        api(ApiConstants.taptapBindMobileUrl, p -> {
            Bind b = bindOf(get(p, "bind_token"), "tap");
            checkSms(get(p, "mobile"), p);
            BINDS.remove(get(p, "bind_token"));
            Account a = ACCOUNTS.get(b.account);
            a.mobile = get(p, "mobile");
            return ok("绑定成功", login(a, 0));
        });
        api(ApiConstants.taptapTokenLoginUrl, p -> {
            Bind b = bindOf(get(p, "bind_token"), "tap");
            BINDS.remove(get(p, "bind_token"));
            return ok("登录成功", login(ACCOUNTS.get(b.account), 0));
        });
        api(ApiConstants.ballInfoUrl, p -> {
            Account a = byToken(p);
            String q = "?user_id=" + a.id + "&user_token=" + enc(get(p, "user_token"));
            return ok("ok", m("user_center_url", base + "/center.html" + q, "url", base + "/social.html" + q,
                    "lottery_url", base + "/lottery.html" + q));
        });
        api(ApiConstants.payOrderUrl, p -> {
            Account a = byToken(p);
            if (a.type == 2) {
                throw new Fail(204, "试玩帐号需要激活后才能充值", null);
            }
            if (a.realName.isEmpty()) {
                throw new Fail(203, "根据国家规定，充值前需要完成实名认证", null);
            }
            Order o = new Order();
            try {
                o.money = Integer.parseInt(get(p, "money"));
            } catch (NumberFormatException e) {
                o.money = 0;
            }
            failIf(o.money <= 0, "充值金额错误");
            o.payType = get(p, "pay_type");
            failIf(!Arrays.asList("alipay", "wechat_h5", "yeepay").contains(o.payType), "不支持的支付方式");
            o.user = a.id;
            o.sn = time(o.created, "yyyyMMddHHmmss") + String.format("%06d", ++orderSeq);
            o.productId = get(p, "product_id");
            o.serverName = get(p, "server_name");
            o.roleName = get(p, "role_name");
            o.roleLevel = get(p, "role_level");
            ORDERS.put(o.sn, o);
            String url = o.payType.equals("alipay") ? alipayOrder(o)
                    : base + (o.payType.equals("yeepay") ? "/pay/yeepay.html" : "/pay/wechat.html") + "?sn=" + o.sn;
            return ok("下单成功", m("pay_url", url, "sn", o.sn));
        });
        api(ApiConstants.payStatusUrl, p -> {
            Order o = order(byToken(p), get(p, "sn"));
            // Only a paid order's answer has the detail that the purchase report reads.
            return o.status == 1 ? ok("支付成功", m("status", o.status, "detail", m("report", o.status,
                    "money", o.money / 100, "pay_type", o.payType, "product_name", o.productId, "product_id", o.productId)))
                    : ok("订单未支付", m("status", o.status));
        });
        api(ApiConstants.payOrderListUrl, p -> {
            Account a = byToken(p);
            String status = get(p, "status").isEmpty() ? "2" : get(p, "status");
            List<Map<String, Object>> list = new ArrayList<>();
            for (Order o : ORDERS.values()) {
                if (o.user == a.id && (status.equals("2") || status.equals(String.valueOf(o.status)))) {
                    list.add(0, m("sn", o.sn, "time", time(o.created), "money", "¥" + yuan(o.money), "status", o.status));
                }
            }
            return ok("ok", list);
        });
        api(ApiConstants.roleReportUrl, p -> {
            Account a = byToken(p);
            failIf(get(p, "role_id").isEmpty(), "角色信息错误");
            String key = a.id + "/" + get(p, "server_id") + "/" + get(p, "role_id");
            Map<String, Object> role = ROLES.get(key);
            String message = role == null ? "角色创建成功" : get(p, "role_level").isEmpty() ? "角色信息已更新" : "角色等级已更新";
            if (role == null) {
                ROLES.put(key, role = m("user_id", a.id, "server_id", get(p, "server_id"), "role_id", get(p, "role_id")));
            }
            role.put("server_name", get(p, "server_name"));
            role.put("role_name", get(p, "role_name"));
            if (!get(p, "role_level").isEmpty()) {
                role.put("role_level", get(p, "role_level"));
            }
            role.put("time", time(now()));
            return ok(message, role);
        });
        api(ApiConstants.downloadInfoUrl, p -> ok("ok", m("game_id", GAME_ID, "slug", SLUG, "name", NAME,
                "version", VERSION, "download_url", base + "/download/" + SLUG + ".html")));
        api(ApiConstants.textCheckUrl, p -> {
            String text = get(p, "text");
            for (String word : BLOCKED) {
                Matcher matcher = Pattern.compile(Pattern.quote(word), Pattern.CASE_INSENSITIVE).matcher(text);
                text = matcher.replaceAll(new String(new char[word.length()]).replace('\0', '*'));
            }
            return ok("ok", m("content", text));
        });
        // The user center page's own calls.
        api(base + "/center/mobile", p -> {
            Account a = byToken(p);
            checkSms(get(p, "mobile"), p);
            a.mobile = get(p, "mobile");
            return ok("手机绑定成功", user(a, get(p, "user_token"), 0));
        });
        api(base + "/center/email/send", p -> {
            byToken(p);
            failIf(!get(p, "email").matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"), "请输入正确的邮箱");
            sendCode("e:" + get(p, "email"), get(p, "email"));
            return ok("验证码已发送", m("email", get(p, "email")));
        });
        api(base + "/center/email", p -> {
            Account a = byToken(p);
            failIf(!codeOk("e:" + get(p, "email"), get(p, "vcode")), "验证码错误或已失效");
            a.email = get(p, "email");
            return ok("邮箱绑定成功", user(a, get(p, "user_token"), 0));
        });
        api(base + "/center/password", p -> {
            Account a = byToken(p);
            failIf(a.username.isEmpty() || !a.password.equals(get(p, "old_password")), "原密码错误");
            newPassword(get(p, "password"));
            a.password = get(p, "password");
            return ok("密码修改成功", user(a, get(p, "user_token"), 0));
        });
        api(base + "/lottery/draw", p -> {
            Account a = byToken(p);
            int n = DRAWS.containsKey(a.id) ? DRAWS.get(a.id) + 1 : 1;
            failIf(n > 3, "抽奖次数已用完");
            DRAWS.put(a.id, n);
            return ok("恭喜获得：" + PRIZES[(a.id + n) % PRIZES.length], m("prize", PRIZES[(a.id + n) % PRIZES.length], "left", 3 - n));
        });
        pages();
    }

    private static Object[] social(String kind, String key) {
        failIf(key.isEmpty(), "授权失败，请重试");
        Account a = find(kind, key);
        if (a == null) {
            throw new Fail(209, "请阅读并同意用户协议和隐私政策", m("bind_token", bind(kind, key, 0, new ArrayList<>())));
        }
        if (a.username.isEmpty()) {
            throw new Fail(207, "请绑定帐号，以免丢失", login(a, 0));
        }
        return ok("登录成功", login(a, 0));
    }

    private static Object[] socialToken(String kind, Map<String, String> p) {
        Bind b = bindOf(get(p, "bind_token"), kind);
        BINDS.remove(get(p, "bind_token"));
        Account a = find(kind, b.key);
        if (a != null) {
            return ok("登录成功", login(a, 0));
        }
        a = create(new Account());
        if (kind.equals("wechat")) {
            a.wechat = b.key;
            a.nickname = "微信用户" + a.id;
        } else {
            a.qq = b.key;
            a.nickname = "QQ用户" + a.id;
        }
        return ok("登录成功", login(a, 1));
    }

    private static Object[] socialBind(String kind, String key, Map<String, String> p) {
        Account a = byToken(p);
        failIf(key.isEmpty(), "授权失败，请重试");
        Account other = find(kind, key);
        if (other != null && other != a) {
            throw fail(kind.equals("qq") ? "该QQ已绑定其他帐号" : "该微信已绑定其他帐号");
        }
        if (kind.equals("qq")) {
            a.qq = key;
        } else {
            a.wechat = key;
        }
        return ok("绑定成功", user(a, get(p, "user_token"), 0));
    }

    private static Order order(Account a, String sn) {
        Order o = ORDERS.get(sn);
        failIf(o == null || o.user != a.id, "订单不存在");
        return o;
    }

    /** The order string for Alipay's PayTask.payV2, signed SHA256withRSA with this server's own key. */
    private static String alipayOrder(Order o) {
        try {
            if (alipayKeys == null) {
                KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
                generator.initialize(2048);
                alipayKeys = generator.generateKeyPair();
            }
            Map<String, String> fields = new TreeMap<>();
            // The app_id is fixed and the key pair is made in this process, so Alipay, which
            // checks the sign against the public key registered for the app, would not accept this
            // order. Only the form of the string follows Alipay's app-pay order string: the fields
            // are sorted and signed with raw values, then sent URL-encoded with sign last.
            fields.put("app_id", "2021000000000001");
            fields.put("biz_content", GSON.toJson(m("out_trade_no", o.sn, "total_amount", yuan(o.money),
                    "subject", o.productId, "product_code", "QUICK_MSECURITY_PAY", "timeout_express", "30m")));
            fields.put("charset", "utf-8");
            fields.put("format", "json");
            fields.put("method", "alipay.trade.app.pay");
            fields.put("sign_type", "RSA2");
            fields.put("timestamp", time(o.created));
            fields.put("version", "1.0");
            StringBuilder content = new StringBuilder(), order = new StringBuilder();
            for (Map.Entry<String, String> e : fields.entrySet()) {
                content.append(content.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
                order.append(e.getKey()).append('=').append(enc(e.getValue())).append('&');
            }
            Signature signature = Signature.getInstance("SHA256withRSA");
            signature.initSign(alipayKeys.getPrivate());
            signature.update(content.toString().getBytes(StandardCharsets.UTF_8));
            return order.append("sign=").append(enc(Base64.getEncoder().encodeToString(signature.sign()))).toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---------------------------------------------------------------- pages

    private static final String SCRIPT = "<script>"
            + "function say(t){document.getElementById('msg').textContent=t;}"
            + "function call(url,data,then){var d=new URLSearchParams(data);for(var k in U)d.append(k,U[k]);"
            + "fetch(url,{method:'POST',body:d}).then(function(r){return r.json()}).then(function(j){say(j.message);"
            + "if(j.code==200&&then)then(j.data);});}"
            + "function send(f,js){call(f.getAttribute('action'),new FormData(f),function(){"
            + "if(js&&window.GYSDK)GYSDK[js](JSON.stringify(U));else setTimeout(function(){location.reload()},800);});return false;}"
            + "function code(f,url){call(url,{mobile:f.mobile?f.mobile.value:'',email:f.email?f.email.value:'',area_code:'86',scenes:'default'});}"
            + "function bound(d){say('绑定结果：'+JSON.stringify(d));setTimeout(function(){location.reload()},800);}"
            + "</script>";

    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width,initial-scale=1\">"
                + "<title>" + esc(title) + "</title><style>body{font:14px sans-serif;margin:12px;color:#333}"
                + "input{margin:3px 0;padding:5px;width:60%}button{margin:4px 2px;padding:6px 10px;background:#2a82e4;color:#fff;border:0;border-radius:4px}"
                + "form{border-top:1px solid #ddd;padding:6px 0}#msg{color:#d33}</style></head><body><h3>" + esc(title) + "</h3>"
                + body + "<p id=\"msg\"></p></body></html>";
    }

    private static String form(String action, String js, String title, String... fields) {
        StringBuilder sb = new StringBuilder("<form action=\"" + action + "\" onsubmit=\"return send(this," + (js == null ? "null" : "'" + js + "'") + ")\"><b>" + title + "</b><br>");
        for (String field : fields) {
            String[] f = field.split(":");
            if (f[0].equals("code")) {
                sb.append("<button type=\"button\" onclick=\"code(this.form,'").append(f[1]).append("')\">获取验证码</button><br>");
            } else {
                sb.append("<input name=\"").append(f[0]).append("\" placeholder=\"").append(f[1]).append("\"><br>");
            }
        }
        return sb.append("<button>提交</button></form>").toString();
    }

    /** The page's user from user_id/user_token, or null. */
    private static Account pageUser(Map<String, String> p) {
        try {
            return byToken(p);
        } catch (Fail f) {
            return null;
        }
    }

    private static String userScript(Map<String, String> p) {
        return "<script>var U=" + GSON.toJson(m("user_id", get(p, "user_id"), "user_token", get(p, "user_token"))) + ";</script>" + SCRIPT;
    }

    private static void pages() {
        PAGES.put(path(ApiConstants.payApiUrl), (p, ex) -> html(NAME + " 服务", "<p>游戏帐号与支付服务（本机）。</p>"));
        PAGES.put("/captcha.html", (p, ex) -> html("安全验证", "<p>请点击下方按钮完成验证。</p>"
                + "<button onclick='jsBridge.getData(JSON.stringify({ret:0,ticket:\"" + random(16) + "\",randstr:\"" + random(4) + "\"}))'>点击完成验证</button>"
                + "<button onclick='jsBridge.getData(JSON.stringify({ret:2}))'>取消</button>"));
        PAGES.put("/agreement/", (p, ex) -> slugPage(ex, "用户协议", "欢迎使用" + NAME + "。注册或登录即表示您同意遵守本协议：请妥善保管帐号与密码，"
                + "遵守法律法规与游戏规则，未成年人须在监护人同意下使用，并遵守防沉迷规定。"));
        PAGES.put("/privacy/", (p, ex) -> slugPage(ex, "隐私政策", NAME + "收集帐号、手机号、实名信息和设备标识，仅用于登录、实名认证、防沉迷、"
                + "支付和安全保护；除法律规定外不会向第三方提供。您可以在个人中心查看和修改您的信息。"));
        PAGES.put("/download/", (p, ex) -> slugPage(ex, "下载", NAME + " 最新版本 " + VERSION + "。"));
        PAGES.put(path(ApiConstants.overseasRealNameUrl), (p, ex) -> {
            Account a = pageUser(p);
            if (a == null) {
                return html("海外用户实名认证", "<p>登录状态已失效，请重新登录。</p>");
            }
            if (ex.getRequestMethod().equals("POST")) {
                try {
                    LocalDate birth = LocalDate.parse(get(p, "birthday"));
                    if (get(p, "real_name").isEmpty() || get(p, "document_no").isEmpty() || birth.isAfter(LocalDate.now())) {
                        throw new IllegalArgumentException();
                    }
                    a.realName = get(p, "real_name");
                    a.idCard = get(p, "document_no");
                    a.age = Period.between(birth, LocalDate.now()).getYears();
                    return html("海外用户实名认证", "<p>认证已完成，请返回游戏。</p>");
                } catch (Exception e) {
                    return html("海外用户实名认证", "<p>信息不完整或出生日期有误，请返回重填。</p>");
                }
            }
            return html("海外用户实名认证", a.realName.isEmpty() ? "<form method=\"post\">"
                    + "<input type=\"hidden\" name=\"user_id\" value=\"" + a.id + "\"><input type=\"hidden\" name=\"user_token\" value=\"" + esc(get(p, "user_token")) + "\">"
                    + "<input name=\"real_name\" placeholder=\"姓名（与证件一致）\"><br><input name=\"country\" placeholder=\"国家或地区\"><br>"
                    + "<input name=\"document_no\" placeholder=\"护照或证件号码\"><br><input name=\"birthday\" placeholder=\"出生日期 yyyy-MM-dd\"><br>"
                    + "<button>提交认证</button></form>" : "<p>该帐号已经通过实名认证。</p>");
        });
        PAGES.put("/center.html", (p, ex) -> {
            Account a = pageUser(p);
            if (a == null) {
                return html("个人中心", "<p>登录状态已失效，请重新登录。</p>");
            }
            StringBuilder b = new StringBuilder(userScript(p));
            b.append("<p>用户ID：").append(a.id).append("<br>帐号：").append(a.username.isEmpty() ? "未设置" : esc(a.username))
                    .append(a.type == 2 ? "（试玩）" : "").append("<br>手机：").append(a.mobile.isEmpty() ? "未绑定" : mask(a.mobile))
                    .append("<br>邮箱：").append(a.email.isEmpty() ? "未绑定" : esc(maskEmail(a.email)))
                    .append("<br>实名：").append(a.realName.isEmpty() ? "未认证" : a.adult() == 1 ? "已认证" : "已认证（未成年）").append("</p>");
            if (a.type == 2) {
                b.append(form(path(ApiConstants.trialActiveUrl), "trialActive", "激活试玩帐号", "username:用户名", "password:密码（6位以上）"));
            }
            if (a.realName.isEmpty()) {
                b.append(a.mobile.isEmpty()
                        ? form(path(ApiConstants.realNameUrl), "realAuth", "实名认证", "real_name:真实姓名", "id_card:身份证号码", "mobile:手机号", "code:" + path(ApiConstants.smsSendUrl), "vcode:短信验证码")
                        : form(path(ApiConstants.realNameUrl), "realAuth", "实名认证", "real_name:真实姓名", "id_card:身份证号码"));
            }
            if (a.mobile.isEmpty()) {
                b.append(form("/center/mobile", "bindMobile", "绑定手机", "mobile:手机号", "code:" + path(ApiConstants.smsSendUrl), "vcode:短信验证码"));
            }
            if (a.email.isEmpty()) {
                b.append(form("/center/email", null, "绑定邮箱", "email:邮箱", "code:/center/email/send", "vcode:邮箱验证码"));
            }
            if (a.type != 2) {
                b.append(a.username.isEmpty()
                        ? form(path(ApiConstants.bindLoginUsernameUrl), "bindUsername", "设置帐号密码", "username:用户名", "password:密码（6位以上）")
                        : form("/center/password", "changePassword", "修改密码", "old_password:原密码", "password:新密码（6位以上）"));
            }
            b.append("<p>");
            if (a.qq.isEmpty()) {
                b.append("<button onclick=\"GYSDK.bindLoginQQ('bound')\">绑定QQ</button>");
            }
            if (a.wechat.isEmpty()) {
                b.append("<button onclick=\"GYSDK.bindLoginWechat('bound')\">绑定微信</button>");
            }
            return html("个人中心", b.append("<button onclick=\"GYSDK.openQQ(JSON.stringify({qq:'8000000000'}))\">联系客服</button>")
                    .append("<button onclick=\"GYSDK.switchAccount()\">切换帐号</button></p>").toString());
        });
        PAGES.put("/social.html", (p, ex) -> {
            Account a = pageUser(p);
            if (a == null) {
                return html("社区", "<p>登录状态已失效，请重新登录。</p>");
            }
            String q = "?user_id=" + a.id + "&user_token=" + enc(get(p, "user_token"));
            return html(NAME + " 社区", userScript(p) + "<p id=\"info\"></p>"
                    + "<script>function info(d){document.getElementById('info').textContent='游戏 '+d.slug+'，版本 '+d.game_version+'，用户 '+d.user_id;}"
                    + "if(window.GYSDK)GYSDK.ballInfo('info');</script>"
                    + "<p><button onclick='GYSDK.openUrl(JSON.stringify({url:" + GSON.toJson(base + "/center.html" + q) + "}))'>个人中心</button>"
                    + "<button onclick='GYSDK.openUrl(JSON.stringify({url:" + GSON.toJson(base + "/lottery.html" + q) + "}))'>抽奖活动</button>"
                    + (a.wechat.isEmpty() ? "<button onclick=\"GYSDK.bindLoginWechat('bound')\">绑定微信</button>" : "") + "</p>");
        });
        PAGES.put("/lottery.html", (p, ex) -> {
            Account a = pageUser(p);
            if (a == null) {
                return html("主播抽奖", "<p>登录状态已失效，请重新登录。</p>");
            }
            int left = 3 - (DRAWS.containsKey(a.id) ? DRAWS.get(a.id) : 0);
            return html("主播抽奖", userScript(p) + "<p>奖品：" + esc(String.join("、", PRIZES)) + "</p><p>剩余次数：" + left + "</p>"
                    + "<form action=\"/lottery/draw\" onsubmit=\"return send(this,null)\"><button>抽奖</button></form>"
                    + "<button onclick=\"GYSDK.switchAccount()\">切换帐号</button>");
        });
        PAGES.put("/pay/wechat.html", (p, ex) -> {
            Order o = ORDERS.get(get(p, "sn"));
            if (o == null || !"wechat_h5".equals(o.payType)) {
                return html("微信支付", "<p>订单不存在。</p>");
            }
            // The Referer must equal payApiUrl in full. WeChat's H5 pay instead checks that the
            // Referer's domain is one the merchant registered, and answers a mismatch with this
            // same error text.
            if (!ApiConstants.payApiUrl.equals(ex.getRequestHeaders().getFirst("Referer"))) {
                return html("微信支付", "<p>商家参数格式有误，请联系商家（请求来源不正确）。</p>");
            }
            String wx = "weixin://wap/pay?prepayid%3D" + o.sn + "&package=" + Math.abs(o.sn.hashCode()) + "&noncestr=" + random(8);
            return html("微信支付", orderInfo(o) + "<p><a href=\"" + wx + "\">打开微信完成支付</a></p>"
                    + "<script>setTimeout(function(){location.href=" + GSON.toJson(wx) + "},500);</script>");
        });
        PAGES.put("/pay/yeepay.html", (p, ex) -> {
            Order o = ORDERS.get(get(p, "sn"));
            if (o == null || !"yeepay".equals(o.payType)) {
                return html("易宝支付", "<p>订单不存在。</p>");
            }
            return html("易宝支付", orderInfo(o) + "<p>本机服务不收取真实款项，订单保持未支付状态。</p>");
        });
    }

    private static String slugPage(HttpExchange ex, String title, String text) {
        String path = ex.getRequestURI().getPath();
        if (!path.endsWith("/" + SLUG + ".html")) {
            return null;
        }
        return html(NAME + title, "<p>" + esc(text) + "</p>" + (path.startsWith("/download/")
                ? "<p>版本：" + VERSION + "</p>" : "<p>更新日期：" + time(now(), "yyyy-MM-dd") + "</p>"));
    }

    private static String orderInfo(Order o) {
        return "<p>订单号：" + o.sn + "<br>商品：" + esc(o.productId) + "<br>金额：¥" + yuan(o.money)
                + "<br>角色：" + esc(o.roleName + "（" + o.serverName + "，等级 " + o.roleLevel + "）")
                + "<br>状态：" + (o.status == 1 ? "已支付" : "未支付") + "</p>";
    }
}
