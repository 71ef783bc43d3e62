package standin.server;

// Stand-in for the app's backend server (JiyiliClubAppService / ClubAppService / AppService, matched
// on the path tail from /api/ or /version.json whatever the host) and for WeChat's sign-in service
// (/sns/oauth2/access_token, /sns/userinfo). In-memory state seeded from stubs/server/seed.json;
// uploads are kept in memory and served back under /files/<name>. Runs in-process for tests.

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

public class StandInServer {
    static final String SIGN_KEY = "JiYILI@Sydetia";
    static final String SEED_FILE = "stubs/server/seed.json";

    private final HttpServer mHttp;
    private final String mOrigin;
    private final JSONObject mState;
    private final Map<String, byte[]> mFiles = new ConcurrentHashMap<>();
    final Map<String, String> mSmsCodes = new ConcurrentHashMap<>();
    private final Api mApi;

    private StandInServer(int port) throws IOException {
        mHttp = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        mOrigin = "http://127.0.0.1:" + mHttp.getAddress().getPort();
        String seed = new String(Files.readAllBytes(Paths.get(SEED_FILE)), StandardCharsets.UTF_8);
        mState = JSON.parseObject(seed.replace("${origin}", mOrigin), Feature.OrderedField);
        prepareState();
        mApi = new Api(this, mState);
        mHttp.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                serve(ex);
            }
        });
    }

    public static StandInServer start(int port) throws IOException {
        StandInServer server = new StandInServer(port);
        server.mHttp.start();
        System.out.println("[stand-in] server at " + server.mOrigin);
        return server;
    }

    public String origin() {
        return mOrigin;
    }

    public void stop() {
        mHttp.stop(0);
    }

    /** The live state: one JSONArray per collection (users, orders, mediaOrders, …), plus tokens. Lock on it to change it. */
    public JSONObject state() {
        return mState;
    }

    public String lastSmsCode(String phone) {
        return mSmsCodes.get(phone);
    }

    // 种子里的明文密码存成 MD5（应用发送的是 MD5），时间 <= 0 表示相对现在的秒数，规则页面放进文件表
    private void prepareState() {
        int now = Api.now();
        for (String key : mState.keySet()) {
            Object value = mState.get(key);
            if (!(value instanceof JSONArray)) {
                continue;
            }
            for (Object item : (JSONArray) value) {
                if (!(item instanceof JSONObject)) {
                    continue;
                }
                JSONObject o = (JSONObject) item;
                for (String time : new String[]{"insTime", "stsUpdTime", "updTime"}) {
                    if (o.containsKey(time) && o.getIntValue(time) <= 0) {
                        o.put(time, now + o.getIntValue(time));
                    }
                }
            }
        }
        for (Object item : mState.getJSONArray("users")) {
            JSONObject u = (JSONObject) item;
            String password = u.getString("password");
            if (password != null && !password.matches("[0-9a-f]{32}")) {
                u.put("password", md5(password));
            }
        }
        JSONObject pages = mState.getJSONObject("pages");
        for (String name : pages.keySet()) {
            String html = "<html><head><meta charset=\"utf-8\"></head><body>" + pages.getString(name) + "</body></html>";
            mFiles.put(name + ".html", html.getBytes(StandardCharsets.UTF_8));
        }
        if (!mState.containsKey("tokens")) {
            mState.put("tokens", new JSONObject());
        }
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/files/")) {
                byte[] data = file(path.substring("/files/".length()));
                if (data == null) {
                    send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 200, contentType(path), data);
                }
                return;
            }
            String tail = tail(path);
            if (tail == null) {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                return;
            }
            Request r = Request.read(ex, tail);
            Object answer;
            synchronized (mState) {
                answer = answer(r);
            }
            String body = JSON.toJSONString(answer);
            System.out.println("[stand-in] " + ex.getRequestMethod() + " " + tail + " " + r.params + " -> " + abbreviate(body));
            send(ex, 200, "application/json; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private Object answer(Request r) {
        boolean raw = r.path.equals("/version.json") || r.path.startsWith("/sns/");
        JSONObject result = new JSONObject(true);
        try {
            if (!raw && !signOk(r)) {
                throw new Api.Fail(0, "签名错误");
            }
            Object data = mApi.call(r);
            if (raw) {
                return data;
            }
            result.put("code", 1);
            result.put("error", "");
            result.put("data", data);
        } catch (Api.Fail f) {
            if (raw) {
                result.put("errcode", f.code);
                result.put("errmsg", f.getMessage());
                return result;
            }
            result.put("code", f.code);
            result.put("error", f.getMessage());
        }
        return result;
    }

    static String tail(String path) {
        if (path.endsWith("/version.json")) {
            return "/version.json";
        }
        int i = path.indexOf("/api/");
        if (i < 0) {
            i = path.indexOf("/sns/");
        }
        return i < 0 ? null : path.substring(i);
    }

    // 签名：其余参数中某个子集的非空值升序拼接后加密钥的 MD5；没有 sign 的请求（上传）不校验
    static boolean signOk(Request r) {
        String sign = r.params.get("sign");
        if (sign == null) {
            return true;
        }
        List<String> values = new ArrayList<>();
        for (Map.Entry<String, String> e : r.params.entrySet()) {
            if (!e.getKey().equals("sign") && r.str(e.getKey()) != null) {
                values.add(e.getValue());
            }
        }
        Collections.sort(values);
        int n = Math.min(values.size(), 20);
        for (int mask = 0; mask < (1 << n); mask++) {
            StringBuilder text = new StringBuilder();
            for (int i = 0; i < n; i++) {
                if ((mask & (1 << i)) != 0) {
                    text.append(values.get(i));
                }
            }
            if (md5(text + SIGN_KEY).equals(sign)) {
                return true;
            }
        }
        return false;
    }

    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Keeps an upload and answers its URL under this origin. */
    String saveFile(String prefix, Request r) {
        String name = r.fileName == null ? "" : r.fileName;
        int dot = name.lastIndexOf('.');
        String stored = prefix + "_" + System.nanoTime() + (dot < 0 ? "" : name.substring(dot));
        mFiles.put(stored, r.fileData);
        return mOrigin + "/files/" + stored;
    }

    // 种子数据里的图片（未上传的 png/jpg）按名字生成一张纯色图
    private byte[] file(String name) {
        byte[] data = mFiles.get(name);
        if (data == null && name.matches("[\\w.-]+\\.(png|jpg)")) {
            BufferedImage image = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
            int rgb = Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.45f, 0.9f);
            for (int i = 0; i < 96 * 96; i++) {
                image.setRGB(i % 96, i / 96, rgb);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                ImageIO.write(image, name.endsWith("png") ? "png" : "jpg", out);
            } catch (IOException e) {
                return null;
            }
            data = out.toByteArray();
            mFiles.put(name, data);
        }
        return data;
    }

    private static String contentType(String path) {
        if (path.endsWith(".html")) {
            return "text/html; charset=utf-8";
        } else if (path.endsWith(".png")) {
            return "image/png";
        } else if (path.endsWith(".jpg") || path.endsWith(".jpeg")) {
            return "image/jpeg";
        } else if (path.endsWith(".mp4")) {
            return "video/mp4";
        }
        return "application/octet-stream";
    }

    private static String abbreviate(String text) {
        return text.length() > 300 ? text.substring(0, 300) + "…" : text;
    }

    private static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, data.length);
        OutputStream out = ex.getResponseBody();
        out.write(data);
        out.close();
    }
}
