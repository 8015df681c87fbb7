package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for the project's ad servers (ad services, not rebuilt; the README names it): a loopback
 * HTTP server that answers the API-ads request (/requestAd), the zenvelio ad request (/ad/request)
 * and the video SDK's config and tracking (/video/config.php, /video/rpt.php, also when reached as
 * an HTTP proxy), serves the ad images, pages and APKs the answers name, and records every request.
 */
public class StandInAdServer {

    private final HttpServer server;
    private final List<String> requests = new ArrayList<String>();

    private StandInAdServer(HttpServer server) {
        this.server = server;
    }

    /** Starts on 127.0.0.1 at the given port (0 = any free port). */
    public static StandInAdServer start(int port) throws IOException {
        final StandInAdServer s = new StandInAdServer(HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0));
        s.server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException {
                s.handle(ex);
            }
        });
        s.server.start();
        return s;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    /** Every request so far as "METHOD target" (target as in the request line), in arrival order. */
    public synchronized List<String> requests() {
        return new ArrayList<String>(requests);
    }

    /** Lets an exchange under way finish (up to a second): a client cut off mid-answer would wait out its timeout. */
    public void stop() {
        server.stop(1);
    }

    private void handle(HttpExchange ex) throws IOException {
        URI uri = ex.getRequestURI();
        synchronized (this) {
            requests.add(ex.getRequestMethod() + " " + uri);
        }
        String path = uri.getPath();
        String body = new String(readAll(ex.getRequestBody()), "UTF-8");
        try {
            if (path.equals("/requestAd")) {
                sendJson(ex, apiAd(new JSONObject(body).getJSONObject("json")));
            } else if (path.equals("/ad/request")) {
                JSONObject slot = new JSONObject(body).getJSONArray("adslot").getJSONObject(0);
                int k = slot.getInt("ad_block_key");
                if (k == 500) {
                    send(ex, 500, "text/plain", "server error".getBytes("UTF-8"));
                    return;
                }
                JSONArray ads = new JSONArray();
                if (k != 201 && k != 202) {
                    ads.put(zenvelioAd(k, slot.getInt("adslot_type")));
                }
                sendJson(ex, new JSONObject().put("id", UUID.randomUUID().toString())
                        .put("result", k == 201 ? 1 : k == 202 ? 2 : 0).put("ads", ads));
            } else if (path.equals("/video/config.php")) {
                String appid = new JSONObject(body).getString("appid");
                JSONObject params = new JSONObject().put("params", new JSONObject().put("key1", appid).put("key2", ""));
                sendJson(ex, new JSONObject().put("res", 0).put("msg", "ok")
                        .put("body", new JSONObject().put(appid, new JSONObject().put("disable", 0)
                                .put("adcontent", new JSONObject().put("wanzhuan", 50).put("vungle", 50))))
                        .put("sdk", new JSONObject().put("wanzhuan", params).put("vungle", params)));
            } else if (path.equals("/img/ad.png") || path.equals("/img/icon.png")) {
                send(ex, 200, "image/png", readAll(StandInAdServer.class.getResourceAsStream("/standin" + path.substring(4))));
            } else if (path.startsWith("/apk/") && path.endsWith(".apk")) {
                send(ex, 200, "application/vnd.android.package-archive", "stand-in apk".getBytes("UTF-8"));
            } else if (path.equals("/page") || path.equals("/landing")) {
                send(ex, 200, "text/html; charset=UTF-8",
                        "<html><body><h1>Stand-in ad page</h1></body></html>".getBytes("UTF-8"));
            } else if (path.startsWith("/notify/") || path.startsWith("/report") || path.equals("/video/rpt.php")) {
                send(ex, 200, "text/plain", "ok".getBytes("UTF-8"));
            } else {
                send(ex, 404, "text/plain", "not found".getBytes("UTF-8"));
            }
        } catch (JSONException e) {
            send(ex, 400, "text/plain", ("bad request: " + e.getMessage()).getBytes("UTF-8"));
        }
    }

    /** The API-ads answer (fastjson reads it into AdPopupParams) for the asked platform and ad type. */
    private JSONObject apiAd(JSONObject req) throws JSONException, IOException {
        String base = baseUrl();
        String platform = req.getString("ad");
        String query = "?type=" + URLEncoder.encode(req.getString("ad_type"), "UTF-8")
                + "&ad=" + URLEncoder.encode(platform, "UTF-8");
        JSONObject ad = new JSONObject().put("ad_platform", platform)
                .put("showNotifyUrls", new JSONArray().put(base + "/notify/show" + query))
                .put("clickNotifyUrls", new JSONArray().put(base + "/notify/click" + query));
        if (platform.contains("html")) {
            ad.put("contentType", 5).put("htmlCode", "<html><body><img src=\"" + base
                    + "/img/ad.png\" width=\"100%\"><p>Stand-in ad " + platform + "</p></body></html>");
        } else {
            ad.put("contentType", 2).put("imageUrl", base + "/img/ad.png").put("iconUrl", base + "/img/icon.png");
        }
        if (platform.contains("download")) {
            ad.put("action", 2).put("downloadUrl", base + "/apk/app.apk");
        } else {
            ad.put("action", 1).put("pageUrl", base + "/page");
        }
        return ad;
    }

    /** One zenvelio ad for block key k and slot type t (14 interstitial, 15 splash, 16 banner, 17 native). */
    private JSONObject zenvelioAd(int k, int t) throws JSONException {
        String base = baseUrl();
        String slot = "slot=" + k;
        boolean download = k % 10 == 1;
        String clickUrl = download ? base + "/apk/" + k + ".apk" : base + "/landing?" + slot;
        JSONObject ad = new JSONObject().put("adslot_id", k).put("control", 1).put("expired", 30)
                .put("click_type", download ? 1 : 2).put("refresh", 30).put("show_duration", 5).put("skip", 2)
                .put("action_url", new JSONArray().put(base + "/report?event={action}&" + slot + "&t={time}"))
                .put("exposure", new JSONArray().put(base + "/report/exposure?" + slot))
                .put("click", new JSONArray().put(base + "/report/click?" + slot))
                .put("click_url", new JSONArray().put(clickUrl)).put("logo_position", 1);
        if (download) {
            ad.put("deep_url", "com.example.promoted");
        }
        if (t == 15) {
            ad.put("resource", base + "/img/ad.png?" + slot);
        } else if (t == 17) {
            ad.put("title", "Stand-in ad " + k).put("desc", "A stand-in native ad for slot " + k)
                    .put("icon", base + "/img/icon.png?" + slot).put("logo_url", base + "/img/icon.png?logo=" + k)
                    .put("imgs", new JSONArray().put(base + "/img/ad.png?" + slot)).put("button", "Open");
        } else {
            ad.put("resource", "<html><body><script>window.onload = function() { location.href = 'biddingx://finishLoad'; };</script>"
                    + "<a href=\"" + clickUrl + "\"><img src=\"" + base + "/img/ad.png?" + slot + "\" width=\"100%\"></a>"
                    + "<a href=\"biddingx://close\">Close</a></body></html>");
        }
        return ad;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) != -1; ) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    private static void sendJson(HttpExchange ex, JSONObject json) throws IOException {
        send(ex, 200, "application/json; charset=UTF-8", json.toString().getBytes("UTF-8"));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }
}
