package sdkserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;

import org.json.JSONObject;

/**
 * Stand-in for the SDK's server, which is not part of this project: a small working replacement on
 * the JDK's HttpServer. Its settings sit in server.properties beside it. It is a billing service
 * too, and its orders stay unpaid: only a test's own call to markPaid pays one.
 * Run: mvn -q test-compile exec:java -Dexec.mainClass=sdkserver.SdkServer -Dexec.classpathScope=test
 */
public class SdkServer {
    private final Properties settings;
    private HttpServer server;
    /** userid -> the server's number for that user */
    private final Map<String, Integer> userNumbers = new HashMap<>();
    private final Set<String> signedIn = new HashSet<>();
    /** orderid -> the pay request that created it */
    public final Map<String, JSONObject> orders = new HashMap<>();
    private final Set<String> paidOrders = new HashSet<>();
    /** role reports, in the order received */
    public final List<JSONObject> reports = new ArrayList<>();
    private int orderCount;

    public SdkServer(Properties settings) {
        this.settings = settings;
    }

    public static Properties loadSettings() throws IOException {
        Properties settings = new Properties();
        try (InputStream in = new FileInputStream("stubs/server/server.properties")) {
            settings.load(in);
        }
        return settings;
    }

    public static void main(String[] args) throws IOException {
        new SdkServer(loadSettings()).start();
    }

    public SdkServer start() throws IOException {
        int port = Integer.parseInt(settings.getProperty("port"));
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", this::handle);
        server.start();
        System.out.println("SDK server replacement on http://localhost:" + port);
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    /** A test's own call: marks an order paid. Nothing that the server serves does. */
    public synchronized void markPaid(String orderId) {
        paidOrders.add(orderId);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> form = parseForm("GET".equals(exchange.getRequestMethod())
                ? exchange.getRequestURI().getRawQuery() : body);
        String reply;
        int status = 200;
        try {
            if ("/payresult".equals(path)) {
                reply = payResult(form).toString();
            } else if ("/paypage".equals(path)) {
                reply = payPage(form.get("orderid"));
            } else {
                JSONObject request = new JSONObject(new String(
                        Base64.getDecoder().decode(form.get("data")), StandardCharsets.UTF_8));
                form.put("data", request.toString());
                reply = Base64.getEncoder().encodeToString(answer(path, request, exchange)
                        .toString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            status = 400;
            reply = "bad request: " + e;
        }
        System.out.println(exchange.getRequestMethod() + " " + path + " " + form + " -> " + status);
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "/paypage".equals(path)
                ? "text/html; charset=utf-8" : "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JSONObject answer(String path, JSONObject request, HttpExchange exchange) throws Exception {
        JSONObject reply = new JSONObject().put("result", 1);
        switch (path) {
            case "/init":
                return reply.put("options", new JSONObject().put("paytype", settings.getProperty("paytype")));
            case "/checklogin":
                return checkLogin(request);
            case "/version":
                int newest = Integer.parseInt(settings.getProperty("version_code"));
                int current = Integer.parseInt(request.optString("version_code", "0"));
                return reply.put("data", new JSONObject().put("flag", newest > current ? 1 : 0)
                        .put("version_code", newest).put("url", settings.getProperty("update_url")));
            case "/repinfo":
                reports.add(request);
                return reply;
            case "/pay":
                String userid = request.optString("userid");
                if (!signedIn.contains(userid)) {
                    return new JSONObject().put("result", 0).put("msg", "用户未登录");
                }
                String orderId = "GB" + System.currentTimeMillis() + (++orderCount);
                orders.put(orderId, request);
                return reply.put("orderid", orderId).put("url", "http://"
                        + exchange.getRequestHeaders().getFirst("Host") + "/paypage?orderid=" + orderId);
            case "/inquire":
                String inquired = request.optString("orderid");
                if (!orders.containsKey(inquired)) {
                    return new JSONObject().put("result", 0);
                }
                return reply.put("orderid", inquired)
                        .put("status", paidOrders.contains(inquired) ? "paid" : "unpaid");
            default:
                throw new IllegalArgumentException("unknown address " + path);
        }
    }

    private JSONObject checkLogin(JSONObject request) throws Exception {
        String uid = request.optString("uid");
        String token = null;
        for (String account : settings.getProperty("accounts").split(",")) {
            String[] uidToken = account.trim().split(":", 2);
            if (uidToken[0].equals(uid)) {
                token = uidToken[1];
            }
        }
        if (token == null || !token.equals(request.optString("token"))) {
            return new JSONObject().put("result", 0).put("msg", "token 校验失败");
        }
        signedIn.add(uid);
        Integer number = userNumbers.get(uid);
        if (number == null) {
            number = userNumbers.size() + 1;
            userNumbers.put(uid, number);
        }
        return new JSONObject().put("result", 1).put("userid", uid).put("uid", number)
                .put("sessionid", UUID.randomUUID().toString()).put("ext", request.optString("ext"));
    }

    /** The signed pay-result query: result 1 only for a paid order and a right sign. */
    private JSONObject payResult(Map<String, String> form) throws Exception {
        String orderId = form.get("orderid");
        String expected = md5(form.get("gameid") + form.get("channel") + orderId + form.get("time")
                + settings.getProperty("sign_key"));
        boolean paid = expected.equals(form.get("sign")) && paidOrders.contains(orderId);
        return new JSONObject().put("result", paid ? 1 : 0);
    }

    private String payPage(String orderId) {
        JSONObject order = orders.get(orderId);
        if (order == null) {
            return "<html><body>未知订单</body></html>";
        }
        return "<html><body><h3>订单 " + orderId + "</h3><p>" + order.optString("productname")
                + " 金额 " + order.optString("totalprice") + " 元, "
                + (paidOrders.contains(orderId) ? "已支付" : "未支付") + "</p></body></html>";
    }

    private static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, digest));
    }

    private static Map<String, String> parseForm(String text) throws IOException {
        Map<String, String> form = new HashMap<>();
        if (text != null && !text.isEmpty()) {
            for (String pair : text.split("&")) {
                String[] keyValue = pair.split("=", 2);
                form.put(URLDecoder.decode(keyValue[0], "UTF-8"),
                        keyValue.length > 1 ? URLDecoder.decode(keyValue[1], "UTF-8") : "");
            }
        }
        return form;
    }
}
