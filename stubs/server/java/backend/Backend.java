package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

/**
 * Stand-in for the app's backend server (the one NetworkRequestInterface talks to): a small working
 * replacement on 127.0.0.1, with its content in stubs/server/backend.json. It runs inside the test JVM.
 */
public class Backend {

    private final HttpServer server;
    private final JsonObject data;
    private final String base;
    private final byte[] png;
    private final Random random = new Random();

    //账号 key: appCode + " " + 手机号
    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, Account> tokens = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, Integer> clicks = new HashMap<>();
    private final List<Map<String, String>> reports = new ArrayList<>();
    private final List<Map<String, String>> feedback = new ArrayList<>();

    private static class Account {
        String appCode;
        String phone;
        String password;
        String memberFlag = "0";
        String vipExpirationTime = "";
    }

    /**
     * Loads stubs/server/backend.json from the working directory and serves on a free port.
     */
    public static Backend start() {
        try {
            return new Backend(new String(Files.readAllBytes(Paths.get("stubs/server/backend.json")), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private Backend(String json) throws IOException {
        data = JsonParser.parseString(json).getAsJsonObject();
        for (JsonElement scene : data.getAsJsonArray("scenes")) {
            for (JsonElement m : scene.getAsJsonObject().getAsJsonArray("materials")) {
                clicks.put(str(m, "id"), m.getAsJsonObject().get("clicks").getAsInt());
            }
        }
        //占位图片
        System.setProperty("java.awt.headless", "true");
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 64; y++) {
                image.setRGB(x, y, 0x9CC8F0);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        png = out.toByteArray();

        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        System.out.println("[backend] serving at " + base);
    }

    public String url() {
        return base;
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized String lastCode(String phone) {
        return codes.get(phone);
    }

    /**
     * The only way an account becomes a member: paying is not rebuilt here.
     */
    public synchronized void makeMember(String appCode, String phone, String vipExpirationTime) {
        Account account = accounts.get(appCode + " " + phone);
        if (account == null) {
            throw new IllegalStateException("no account " + appCode + " " + phone);
        }
        account.memberFlag = "1";
        account.vipExpirationTime = vipExpirationTime;
    }

    /** Sets a switch that getAppControlInfo answers, as the server's operator would. */
    public synchronized void setSwitch(String name, String value) {
        data.getAsJsonObject("switches").addProperty(name, value);
    }

    public synchronized List<Map<String, String>> reports() {
        return new ArrayList<>(reports);
    }

    public synchronized List<Map<String, String>> feedback() {
        return new ArrayList<>(feedback);
    }

    public synchronized boolean hasAccount(String appCode, String phone) {
        return accounts.containsKey(appCode + " " + phone);
    }

    public synchronized int clickVolume(String materialId) {
        return clicks.get(materialId);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            //App 请求的路径是 "//app/..."，连续的斜杠当作一个（getPath() 会把 "//app" 当作主机名，所以用原始串）
            String path = ex.getRequestURI().toString().split("\\?")[0].replaceAll("/+", "/");
            System.out.println("[backend] " + ex.getRequestMethod() + " " + path);
            if (path.startsWith("/img/") && path.endsWith(".png")) {
                send(ex, 200, "image/png", png);
            } else if (path.startsWith("/video/")) {
                send(ex, 200, "video/mp4", ("stand-in video " + path).getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/apk/")) {
                send(ex, 200, "application/vnd.android.package-archive", ("stand-in apk " + path).getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/app/") || path.startsWith("/pay/")) {
                Map<String, String> form = form(ex);
                JsonObject reply;
                if (!checkToken().equals(ex.getRequestHeaders().getFirst("app_check_token"))) {
                    reply = fail(403, "请求校验失败");
                } else {
                    try {
                        reply = answer(path, form);
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                        reply = fail(500, "服务器错误");
                    }
                }
                send(ex, 200, "application/json;charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } finally {
            ex.close();
        }
    }

    private synchronized JsonObject answer(String path, Map<String, String> f) {
        String appCode = p(f, "appCode");
        String phone = p(f, "phonenumber");
        String token = p(f, "app_sso_token");
        Account account;
        switch (path) {
            case "/app/resources/appOpenScreenDataReport":
                reports.add(f);
                return ok(null, "上报成功");
            case "/app/resources/getAppControlInfo":
                return ok(data.get("switches"), "获取成功");
            case "/app/resources/sendAuthCode":
                String code = String.format("%06d", random.nextInt(1000000));
                codes.put(phone, code);
                System.out.println("[backend] auth code for " + phone + ": " + code);
                return ok(null, "验证码已发送");
            case "/app/sso/registered":
                if (accounts.containsKey(appCode + " " + phone)) {
                    return fail(500, "该手机号已注册");
                }
                if (!p(f, "password").equals(p(f, "repassword"))) {
                    return fail(500, "两次输入的密码不一致");
                }
                account = new Account();
                account.appCode = appCode;
                account.phone = phone;
                account.password = p(f, "password");
                accounts.put(appCode + " " + phone, account);
                return ok(null, "注册成功");
            case "/app/sso/login":
                account = accounts.get(appCode + " " + phone);
                if (account == null) {
                    return fail(500, "该手机号未注册");
                }
                if (!account.password.equals(p(f, "password"))) {
                    return fail(500, "密码错误");
                }
                String newToken = UUID.randomUUID().toString();
                tokens.put(newToken, account);
                return ok(obj("app_sso_token", newToken), "登录成功");
            case "/app/member/getMemberInfo":
                account = user(null, token);
                if (account == null) {
                    return fail(401, "登录已失效，请重新登录");
                }
                return ok(obj("userName", "用户" + account.phone.substring(Math.max(0, account.phone.length() - 4)),
                        "memberFlag", account.memberFlag,
                        "vipExpirationTime", account.vipExpirationTime,
                        "phonenumber", account.phone), "获取成功");
            case "/app/member/forgetPassword":
                account = accounts.get(appCode + " " + phone);
                if (account == null) {
                    return fail(500, "该手机号未注册");
                }
                if (!p(f, "code").equals(codes.get(phone))) {
                    return fail(500, "验证码错误");
                }
                codes.remove(phone);
                account.password = p(f, "password");
                return ok(null, "密码修改成功");
            case "/app/sso/logout":
                if (tokens.remove(token) == null) {
                    return fail(401, "登录已失效，请重新登录");
                }
                return ok(null, "退出成功");
            case "/app/member/destroy":
                Account gone = accounts.get(appCode + " " + phone);
                if (gone == null) {
                    return fail(500, "账号不存在");
                }
                if (tokens.get(token) != gone) {
                    return fail(401, "登录已失效，请重新登录");
                }
                accounts.remove(appCode + " " + phone);
                tokens.values().removeIf(a -> a == gone);
                return ok(null, "注销成功");
            case "/app/resources/getMemberJurisdiction":
                JsonArray privileges = new JsonArray();
                for (JsonElement e : data.getAsJsonArray("privileges")) {
                    privileges.add(obj("content", e.getAsString()));
                }
                return ok(privileges, "获取成功");
            case "/app/member/getAppMemberPlan":
                if (user(appCode, token) == null) {
                    return fail(401, "登录已失效，请重新登录");
                }
                return ok(data.get("plans"), "获取成功");
            case "/pay/aliPay/appPay":
            case "/pay/wxPay/appPay":
                return pay(path.startsWith("/pay/aliPay"), user(appCode, token), p(f, "planId"));
            case "/app/resources/getAppMaterialList":
                JsonArray list = new JsonArray();
                JsonObject scene = scene(p(f, "scenesAbbreviation"));
                if (scene != null) {
                    for (JsonElement m : scene.getAsJsonArray("materials")) {
                        list.add(obj("materialId", str(m, "id"),
                                "materialName", str(m, "name"),
                                "materialCover", base + str(m, "cover"),
                                "materialClickVolume", String.valueOf(clicks.get(str(m, "id")))));
                    }
                }
                return ok(list, "获取成功");
            case "/app/resources/getAppMaterialInfo":
                String id = p(f, "materialId");
                for (JsonElement s : data.getAsJsonArray("scenes")) {
                    for (JsonElement m : s.getAsJsonObject().getAsJsonArray("materials")) {
                        if (str(m, "id").equals(id)) {
                            clicks.put(id, clicks.get(id) + 1);
                            return ok(obj("materialId", id,
                                    "materialName", str(m, "name"),
                                    "materialCover", base + str(m, "cover"),
                                    "materialPreview", base + str(m, "video"),
                                    "materialClickVolume", String.valueOf(clicks.get(id)),
                                    "scenesAbbreviation", str(s, "abbreviation"),
                                    "scenesName", str(s, "name")), "获取成功");
                        }
                    }
                }
                return fail(500, "素材不存在");
            case "/app/read/getChapterTree":
                if (user(null, token) == null) {
                    return fail(401, "登录已失效，请重新登录");
                }
                JsonArray book = data.getAsJsonObject("books").getAsJsonArray(p(f, "bookAbbreviation"));
                if (book == null) {
                    return fail(500, "没有该书籍");
                }
                JsonArray tree = new JsonArray();
                for (JsonElement node : book) {
                    JsonArray children = new JsonArray();
                    for (JsonElement c : node.getAsJsonObject().getAsJsonArray("children")) {
                        children.add(obj("contentId", str(c, "contentId"), "name", str(c, "name")));
                    }
                    JsonObject top = obj("name", str(node, "name"));
                    top.add("children", children);
                    tree.add(top);
                }
                return ok(tree, "获取成功");
            case "/app/read/getChapterContent":
                if (user(null, token) == null) {
                    return fail(401, "登录已失效，请重新登录");
                }
                for (Map.Entry<String, JsonElement> b : data.getAsJsonObject("books").entrySet()) {
                    for (JsonElement node : b.getValue().getAsJsonArray()) {
                        for (JsonElement c : node.getAsJsonObject().getAsJsonArray("children")) {
                            if (str(c, "contentId").equals(p(f, "contentId"))) {
                                return ok(obj("contentId", str(c, "contentId"), "name", str(c, "name"),
                                        "content", str(c, "content")), "获取成功");
                            }
                        }
                    }
                }
                return fail(500, "内容不存在");
            case "/app/resources/getAppVersionInfo":
                JsonObject version = data.getAsJsonObject("version").deepCopy();
                version.addProperty("appDownloadUrl", base + str(version, "appDownloadUrl"));
                return ok(version, "获取成功");
            case "/app/feedback/add":
                feedback.add(f);
                return ok(null, "反馈成功");
            case "/app/resources/getSysCustomerService":
                JsonObject service = data.getAsJsonObject("customerService");
                return ok(obj("qq", str(service, "qq"), "wxQr", base + str(service, "wxQr")), "获取成功");
            default:
                return fail(404, "接口不存在");
        }
    }

    /**
     * An order for the plan and user. Nothing here marks anyone as a member.
     */
    private JsonObject pay(boolean aliPay, Account account, String planId) {
        if (account == null) {
            return fail(401, "登录已失效，请重新登录");
        }
        JsonObject plan = null;
        for (JsonElement e : data.getAsJsonArray("plans")) {
            if (str(e, "planId").equals(planId)) {
                plan = e.getAsJsonObject();
            }
        }
        if (plan == null) {
            return fail(500, "套餐不存在");
        }
        String orderNo = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date())
                + String.format("%06d", random.nextInt(1000000));
        if (aliPay) {
            JsonObject biz = obj("out_trade_no", orderNo, "total_amount", str(plan, "actualPrice"),
                    "subject", str(plan, "planName"), "body", account.appCode + " " + account.phone,
                    "product_code", "QUICK_MSECURITY_PAY");
            try {
                // The order string has only app_id, method, charset and biz_content, with app_id
                // set to the appCode. Alipay's app pay order string also carries sign_type,
                // timestamp, version and a sign computed with the merchant's private key, so no
                // signature is made here.
                String payBody = "app_id=" + account.appCode + "&method=alipay.trade.app.pay&charset=utf-8"
                        + "&biz_content=" + URLEncoder.encode(biz.toString(), "UTF-8");
                return ok(obj("payBody", payBody), "下单成功");
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        JsonObject pay = data.getAsJsonObject("pay");
        String prepayid = "wx" + orderNo;
        String noncestr = UUID.randomUUID().toString().replace("-", "");
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        // WeChat Pay's APP signature appends "&key=" and the merchant API key to the sorted fields
        // before the MD5. This hash covers the six fields alone. The prepayid is built locally
        // from the order number, while WeChat issues a real one from its unified order call.
        String sign = md5("appid=" + str(pay, "wxAppId") + "&noncestr=" + noncestr + "&package=Sign=WXPay&partnerid="
                + str(pay, "wxPartnerId") + "&prepayid=" + prepayid + "&timestamp=" + timestamp).toUpperCase();
        return ok(obj("appid", str(pay, "wxAppId"), "partnerid", str(pay, "wxPartnerId"), "prepayid", prepayid,
                "noncestr", noncestr, "timestamp", timestamp, "sign", sign), "下单成功");
    }

    //token 找账号，appCode 不为 null 时账号还要属于该 appCode
    private Account user(String appCode, String token) {
        Account account = tokens.get(token);
        if (account == null || (appCode != null && !account.appCode.equals(appCode))) {
            return null;
        }
        return account;
    }

    private JsonObject scene(String abbreviation) {
        for (JsonElement s : data.getAsJsonArray("scenes")) {
            if (str(s, "abbreviation").equals(abbreviation)) {
                return s.getAsJsonObject();
            }
        }
        return null;
    }

    private static String checkToken() {
        return md5("YOUR_TOKEN_SALT" + new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
    }

    private static String md5(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> form(HttpExchange ex) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        InputStream in = ex.getRequestBody();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            body.write(buffer, 0, n);
        }
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(body.toByteArray(), StandardCharsets.UTF_8).split("&")) {
            if (pair.length() > 0) {
                String[] kv = pair.split("=", 2);
                form.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
        }
        return form;
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static String p(Map<String, String> form, String key) {
        return form.containsKey(key) ? form.get(key) : "";
    }

    private static String str(JsonElement o, String key) {
        return o.getAsJsonObject().get(key).getAsString();
    }

    private static JsonObject obj(String... keysAndValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            o.addProperty(keysAndValues[i], keysAndValues[i + 1]);
        }
        return o;
    }

    private static JsonObject ok(JsonElement data, String msg) {
        JsonObject o = fail(200, msg);
        if (data != null) {
            o.add("data", data);
        }
        return o;
    }

    private static JsonObject fail(int code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        return o;
    }
}
