package server;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the app's own content server, which can't be had: a small HTTP server on 127.0.0.1 (a free port)
 * answering the requests that the app's screens send to AppConfig.HOST (the "?ctl=" API and the /html/ pages), to
 * AppConfig.UPDATE_URL, to RecommendReporter.SERVER_URL and to the app recommendations' hosts
 * (HttpMiUtils.setHost). Answers are computed from the catalogue (Catalogue, catalogue.json) and the request;
 * comments, feedback, collections, likes and the nickname are kept in memory. A request that lacks what its answer
 * needs (an unknown ctl, id or page, or an id under a hidden, empty parameter name) gets the error answer that
 * the app checks for. The user centre, ad networks, pay and sign-in are not part of it.
 */
public class ContentServer {
    /** the error answers the app checks for: no such data, and a request it can't answer */
    static final String NOT_FOUND = "{\"status\":\"404\",\"notice\":\"DataBean Not Find\"}";
    static final String BAD_REQUEST = "{\"status\":\"400\",\"notice\":\"Bad Request\"}";

    private final HttpServer server;
    private final String host;
    final Catalogue catalogue;
    private final ContentApi api;
    /** a plain picture for every picture of the catalogue, and a placeholder for every play link */
    private final byte[] picture;
    private static final byte[] MEDIA = "albenex media placeholder".getBytes();

    public ContentServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        host = "http://127.0.0.1:" + server.getAddress().getPort();
        catalogue = new Catalogue(host);
        api = new ContentApi(catalogue, host);
        picture = readAll(ContentServer.class.getResourceAsStream("picture.png"));
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        return host;
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            byte[] body = readAll(exchange.getRequestBody());
            Map<String, String> params = new LinkedHashMap<>();
            parse(exchange.getRequestURI().getRawQuery(), params);
            String posted = new String(body, "UTF-8");
            if (posted.trim().startsWith("{")) {
                answer(exchange, "application/json", api.report(posted).getBytes("UTF-8"));
                return;
            }
            parse(posted, params);
            if (path.startsWith("/pic/")) {
                answer(exchange, "image/png", picture);
            } else if (path.startsWith("/media/")) {
                answer(exchange, "video/mp4", MEDIA);
            } else if (path.startsWith("/html/")) {
                answer(exchange, "text/html; charset=utf-8", page(path).getBytes("UTF-8"));
            } else if (params.containsKey("c") && params.containsKey("d")) {
                answer(exchange, "application/json", api.appStore(params.get("d"), params).getBytes("UTF-8"));
            } else if ("update".equals(params.get("type"))) {
                answer(exchange, "application/json", update(params).getBytes("UTF-8"));
            } else {
                String json = params.containsKey("ctl") ? api.answer(params.get("ctl"), params) : null;
                answer(exchange, "application/json", (json == null ? BAD_REQUEST : json).getBytes("UTF-8"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            answer(exchange, "application/json", BAD_REQUEST.getBytes("UTF-8"));
        }
    }

    /** the version entry of the catalogue: an update when it is newer than the app's version code */
    private String update(Map<String, String> params) {
        JsonObject version = catalogue.data.getAsJsonObject("version");
        JsonObject answer = new JsonObject();
        if (Catalogue.number(params.get("version")) >= version.get("version").getAsInt()) {
            answer.addProperty("updatetype", "none");
            return answer.toString();
        }
        answer.addProperty("updatetype", "update");
        answer.addProperty("version", version.get("version").getAsInt());
        answer.addProperty("user_version", Catalogue.text(version, "user_version"));
        answer.addProperty("updatelog", Catalogue.text(version, "updatelog"));
        answer.addProperty("downurl", host + Catalogue.text(version, "downurl"));
        answer.addProperty("need_update", Catalogue.text(version, "need_update"));
        return answer.toString();
    }

    /** the /html/ pages: plain pages that name what they are */
    private String page(String path) {
        String name = path.substring("/html/".length()).replace(".html", "");
        String title = PAGES.containsKey(name) ? PAGES.get(name) : null;
        if (title == null) return "<html><head><title>404</title></head><body><h1>页面不存在</h1></body></html>";
        return "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title
                + "</h1><p>" + title + "（本机内容服务器的页面）</p></body></html>";
    }

    private static final Map<String, String> PAGES = new LinkedHashMap<>();

    static {
        String[] pages = {"agreement", "用户协议", "privacy", "隐私政策", "faq", "常见问题", "message", "消息中心",
                "myCoin", "我的金币", "myVoucher", "我的观影券", "payCoin", "金币充值", "level", "会员等级",
                "sign", "每日签到", "coinHelp", "金币说明", "coinLog", "金币记录", "cancelAccount", "注销账号",
                "search", "搜索", "video", "影片介绍"};
        for (int i = 0; i < pages.length; i += 2) PAGES.put(pages[i], pages[i + 1]);
    }

    private static void answer(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().add("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static void parse(String form, Map<String, String> into) throws IOException {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq >= 0) {
                into.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
