package com.evdanor.gjq.huishouyoumi.backend;

import com.google.gson.JsonObject;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the app's backend hosts (the "v1" HTTP API host and the web host), run in memory on 127.0.0.1.
 * A plain socket loop (one thread per connection, HTTP/1.1, "Connection: close") that writes its header names
 * as spelled here, since the downloader reads "Content-Length" case-sensitively. The API and the web pages
 * live in {@link Api}; the pictures in {@link Png}.
 */
public class BackendServer {
    private static BackendServer shared;
    private static byte[] apk;
    private final ServerSocket socket;
    private final Api api;

    private BackendServer(ServerSocket socket) {
        this.socket = socket;
        this.api = new Api(webBase());
    }

    public static BackendServer start(int port) {
        try {
            final BackendServer s = new BackendServer(new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1")));
            Thread t = new Thread(s::acceptLoop, "backend-stand-in");
            t.setDaemon(true);
            t.start();
            return s;
        } catch (IOException e) {
            throw new IllegalStateException("backend stand-in cannot listen on port " + port, e);
        }
    }

    /** One instance per JVM on a free port; points the app's RequestUrl at it through two system properties. */
    public static synchronized BackendServer shared() {
        if (shared == null) {
            shared = start(0);
            System.setProperty("huishouyoumi.api", shared.apiBase());
            System.setProperty("huishouyoumi.web", shared.webBase());
        }
        return shared;
    }

    public static void main(String[] args) throws InterruptedException {
        BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("API: " + s.apiBase());
        System.out.println("WEB: " + s.webBase());
        Thread.currentThread().join();
    }

    public int getPort() { return socket.getLocalPort(); }

    public String apiBase() { return webBase() + "/v1/"; }

    public String webBase() { return "http://127.0.0.1:" + getPort(); }

    public void stop() {
        try {
            socket.close();
        } catch (IOException ignored) {
        }
    }

    /** The last SMS code the stand-in gateway "sent" to phone, or null. */
    public String lastSms(String phone) {
        synchronized (api) {
            return api.smsLog.get(phone);
        }
    }

    /** The code the captcha image of uuid shows, or null. */
    public String captchaOf(String uuid) {
        synchronized (api) {
            return api.captchas.get(uuid);
        }
    }

    /** The code of the captcha image served last (what the user reads off the screen), or null. */
    public String lastCaptcha() {
        synchronized (api) {
            return api.lastCaptcha;
        }
    }

    /** Wipes users, orders, codes and messages, and reloads the catalogue from its data file. */
    public void reset() {
        synchronized (api) {
            api.reset();
        }
    }

    /** The live catalogue (e.g. "campaign"."on_off", "app"."version", "clock_offset_days"); edits apply at once. */
    public JsonObject catalog() { return api.cat; }

    private void acceptLoop() {
        while (!socket.isClosed()) {
            try {
                final Socket c = socket.accept();
                Thread t = new Thread(() -> serve(c), "backend-conn");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                if (!socket.isClosed()) e.printStackTrace();
            }
        }
    }

    private void serve(Socket c) {
        try (Socket s = c) {
            InputStream in = new BufferedInputStream(s.getInputStream());
            String head = readHead(in);
            if (head == null) return;
            String[] lines = head.split("\r\n");
            String[] rl = lines[0].split(" ");
            if (rl.length < 2) return;
            Map<String, String> hdr = new HashMap<>();
            for (int i = 1; i < lines.length; i++) {
                int k = lines[i].indexOf(':');
                if (k > 0) hdr.put(lines[i].substring(0, k).trim().toLowerCase(), lines[i].substring(k + 1).trim());
            }
            String method = rl[0], target = rl[1];
            int q = target.indexOf('?');
            String path = q < 0 ? target : target.substring(0, q);
            Map<String, String> p = new HashMap<>();
            if (q >= 0) parse(target.substring(q + 1), p);
            int len = Integer.parseInt(hdr.getOrDefault("content-length", "0"));
            byte[] body = new byte[len];
            for (int n = 0; n < len; ) {
                int r = in.read(body, n, len - n);
                if (r < 0) break;
                n += r;
            }
            String ct = hdr.getOrDefault("content-type", "application/x-www-form-urlencoded");
            if (len > 0 && ct.contains("form-urlencoded")) parse(new String(body, StandardCharsets.UTF_8), p);
            respond(s.getOutputStream(), method, path, p, hdr.get("range"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void respond(OutputStream out, String method, String path, Map<String, String> p, String range)
            throws IOException {
        boolean head = method.equals("HEAD");
        if (path.startsWith("/v1/")) {
            String json;
            synchronized (api) {
                json = api.call(path.substring(4), p);
            }
            write(out, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8), null, head);
        } else if (path.startsWith("/captcha/") && path.endsWith(".png")) {
            String code = captchaOf(path.substring(9, path.length() - 4));
            if (code == null) write(out, 404, "text/plain", "no captcha".getBytes(), null, head);
            else write(out, 200, "image/png", Png.captcha(code), null, head);
        } else if (path.startsWith("/img/") && path.endsWith(".png")) {
            String name = path.substring(5);
            int rgb = name.contains("_off") ? 0xBBBBBB : 0x3A6EA5 ^ (name.hashCode() & 0x7F7F7F);
            write(out, 200, "image/png", name.startsWith("banner") ? Png.solid(750, 300, rgb) : Png.solid(96, 96, rgb),
                    null, head);
        } else if (path.equals("/download/app.apk")) {
            sendApk(out, range, head);
        } else {
            String html;
            synchronized (api) {
                html = api.page(path, p);
            }
            byte[] b = (html == null ? Api.html("页面不存在", "<p>404</p>") : html).getBytes(StandardCharsets.UTF_8);
            write(out, html == null ? 404 : 200, "text/html; charset=utf-8", b, null, head);
        }
    }

    /** A few hundred KB of fixed bytes standing in for the update package; honours "Range: bytes=N-[M]". */
    private static void sendApk(OutputStream out, String range, boolean head) throws IOException {
        synchronized (BackendServer.class) {
            if (apk == null) {
                apk = new byte[300_000];
                new java.util.Random(1).nextBytes(apk);
                apk[0] = 'P';
                apk[1] = 'K';
            }
        }
        int from = 0, to = apk.length - 1;
        if (range != null && range.startsWith("bytes=")) {
            String[] r = range.substring(6).split("-", -1);
            from = Integer.parseInt(r[0].trim());
            if (r.length > 1 && !r[1].trim().isEmpty()) to = Math.min(to, Integer.parseInt(r[1].trim()));
            if (from > to) {
                write(out, 416, "text/plain", new byte[0], "Content-Range: bytes */" + apk.length, head);
                return;
            }
        }
        byte[] part = java.util.Arrays.copyOfRange(apk, from, to + 1);
        write(out, range == null ? 200 : 206, "application/vnd.android.package-archive", part,
                range == null ? null : "Content-Range: bytes " + from + "-" + to + "/" + apk.length, head);
    }

    private static void write(OutputStream out, int status, String type, byte[] body, String extra, boolean head)
            throws IOException {
        String reason = status == 200 ? "OK" : status == 206 ? "Partial Content" : status == 416
                ? "Range Not Satisfiable" : "Not Found";
        String h = "HTTP/1.1 " + status + " " + reason + "\r\nContent-Type: " + type + "\r\nContent-Length: "
                + body.length + "\r\nAccept-Ranges: bytes\r\n" + (extra == null ? "" : extra + "\r\n")
                + "Connection: close\r\n\r\n";
        out.write(h.getBytes(StandardCharsets.ISO_8859_1));
        if (!head) out.write(body);
        out.flush();
    }

    private static String readHead(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        int c, m = 0;
        while ((c = in.read()) >= 0) {
            b.write(c);
            m = (c == '\r' || c == '\n') ? m + 1 : 0;
            if (m == 4) return b.toString("ISO-8859-1").trim();
        }
        return null;
    }

    private static void parse(String s, Map<String, String> into) {
        for (String kv : s.split("&")) {
            if (kv.isEmpty()) continue;
            int e = kv.indexOf('=');
            try {
                into.put(URLDecoder.decode(e < 0 ? kv : kv.substring(0, e), "UTF-8"),
                        e < 0 ? "" : URLDecoder.decode(kv.substring(e + 1), "UTF-8"));
            } catch (Exception ignored) {
            }
        }
    }
}
