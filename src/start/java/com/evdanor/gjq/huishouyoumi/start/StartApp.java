package com.evdanor.gjq.huishouyoumi.start;

import android.app.Activity;
import android.content.Intent;

import com.evdanor.gjq.huishouyoumi.Request.MD5Utils;
import com.evdanor.gjq.huishouyoumi.Request.NetAbout;
import com.evdanor.gjq.huishouyoumi.backend.BackendServer;
import com.evdanor.gjq.huishouyoumi.tools.SharedUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

/**
 * The start command (see README): starts the backend stand-in, launches an activity of the app under
 * Robolectric (by default the launcher Start_Activity, whose splash hands over to MainTabTwo), lets it run,
 * prints what the screen shows and saves a PNG of it in target/screens/. Optional system properties:
 * activity (class name, e.g. Login_Activity or ocr.MainActivity), extras (k=v,k=v string extras), answer (how
 * permission requests are answered from the start: grant, deny or never),
 * script (a file of commands) or cmds (commands separated by ';'): click X, type X text, back, swipe X down|up,
 * wait ms, show, sms PHONE, answer grant|deny|never, call METHOD [text] (a public method of the top screen),
 * api PATH k=v&k=v (sets up the backend's side for the logged-in user; a "/..." path is a web page), clock DAYS
 * (moves the backend's clock), web link URL|js METHOD|progress N (what the page of the screen's WebView does),
 * page (prints the text of the web page in the screen's WebView), link TEXT (taps the link TEXT of that page).
 * X is a view id name, a view tag, a text on screen or text#n (its n-th match); ${sms:PHONE} and ${captcha} in
 * a command are replaced by the backend's last SMS code for PHONE and its last image captcha, ${token} by the
 * stored login token, ${reply:KEY} by KEY's value in the last api reply.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    private int shots;
    private String reply = "";

    @Test
    public void start() throws Exception {
        BackendServer backend = Host.backend();
        System.out.println("[start] backend stand-in at " + backend.apiBase() + " and " + backend.webBase());
        Host host = new Host();
        host.permissionAnswer = System.getProperty("answer", "grant");
        String name = System.getProperty("activity", "activity.Start_Activity");
        Class<? extends Activity> cls = activityClass(name);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
        String extras = System.getProperty("extras", "");
        for (String kv : extras.split(",")) {
            if (kv.contains("=")) {
                intent.putExtra(kv.substring(0, kv.indexOf('=')), kv.substring(kv.indexOf('=') + 1));
            }
        }
        host.start(cls, intent);
        host.settle(3000);
        show(host);
        List<String> cmds = new ArrayList<>();
        if (System.getProperty("script") != null) {
            cmds.addAll(Files.readAllLines(new File(System.getProperty("script")).toPath(), StandardCharsets.UTF_8));
        }
        if (System.getProperty("cmds") != null) {
            cmds.addAll(Arrays.asList(System.getProperty("cmds").split(";")));
        }
        for (String line : cmds) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            line = expand(line, backend);
            System.out.println("[start] > " + line);
            String[] w = line.split(" ", 3);
            switch (w[0]) {
                case "click": host.click(line.substring(6)); break;
                case "type": host.type(w[1], w.length > 2 ? w[2] : ""); break;
                case "back": host.back(); break;
                case "swipe": host.swipe(w[1], w[2]); break;
                case "wait": host.settle(Long.parseLong(w[1])); break;
                case "answer": host.permissionAnswer = w[1]; break;
                case "sms": System.out.println("[start] SMS code of " + w[1] + ": " + backend.lastSms(w[1])); break;
                case "show": show(host); break;
                case "call": call(host.top(), w[1], w.length > 2 ? w[2] : null); break;
                case "api": System.out.println("[start] reply: " + (reply = api(backend, w[1], w.length > 2 ? w[2] : ""))); break;
                case "web": web(host, w[1], w.length > 2 ? w[2] : ""); break;
                case "clock": backend.catalog().addProperty("clock_offset_days", Integer.parseInt(w[1])); break;
                case "page": web(host.page(host.webView())); break;
                case "link": web(host.followLink(line.substring(5))); break;
                default: System.out.println("[start] unknown command: " + line);
            }
            host.settle(1500);
            for (String t : host.newToasts()) {
                System.out.println("[start] toast: " + t);
            }
        }
        show(host);
    }

    private String expand(String line, BackendServer backend) {
        java.util.regex.Matcher m;
        while ((m = java.util.regex.Pattern.compile("\\$\\{reply:(\\w+)}").matcher(line)).find()) {
            java.util.regex.Matcher v = java.util.regex.Pattern.compile("\"" + m.group(1) + "\":\"([^\"]*)\"").matcher(reply);
            line = line.replace(m.group(), v.find() ? v.group(1) : "");
        }
        while (line.contains("${sms:")) {
            int a = line.indexOf("${sms:"), b = line.indexOf('}', a);
            line = line.substring(0, a) + backend.lastSms(line.substring(a + 6, b)) + line.substring(b + 1);
        }
        return line.replace("${captcha}", String.valueOf(backend.lastCaptcha())).replace("${token}", token());
    }

    private static String token() {
        return new SharedUtils(RuntimeEnvironment.getApplication(), "token").getData("user_token");
    }

    /**
     * Sets up the backend's side as another device of the logged-in user would: PATH (an API path) is posted,
     * signed, with the stored login token and the parameters k=v&amp;k=v; a web path ("/...") is fetched.
     */
    private static String api(BackendServer backend, String path, String params) throws Exception {
        HttpURLConnection c;
        if (path.startsWith("/")) {
            c = (HttpURLConnection) new URL(backend.webBase() + path + "?" + params).openConnection();
        } else {
            String ts = "" + System.currentTimeMillis() / 1000;
            c = (HttpURLConnection) new URL(backend.apiBase() + path).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            StringBuilder body = new StringBuilder("token=" + token() + "&timestamp=" + ts + "&sign="
                    + MD5Utils.MD5(ts + NetAbout.apiKey, 32));
            for (String kv : params.split("&")) {
                if (kv.contains("=")) {
                    body.append('&').append(kv, 0, kv.indexOf('=') + 1)
                            .append(URLEncoder.encode(kv.substring(kv.indexOf('=') + 1), "UTF-8"));
                }
            }
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
        }
        try (Scanner in = new Scanner(c.getInputStream(), "UTF-8")) {
            return in.useDelimiter("\\A").hasNext() ? in.next() : "";
        }
    }

    /** Prints a web page's text (the WebView under Robolectric shows none). */
    private static void web(String html) {
        System.out.println("[start] web page: " + html.replaceAll("(?s)<script.*?</script>|<title>.*?</title>", "")
                .replaceAll("<[^>]*>", " | ").replaceAll("(\\s*\\|\\s*)+", " | "));
    }

    private void show(Host host) throws Exception {
        for (String t : host.newToasts()) {
            System.out.println("[start] toast: " + t);
        }
        Activity top = host.top();
        System.out.println("[start] screen " + (top == null ? "-" : top.getClass().getName()) + ": " + host.texts());
        if (top != null) {
            File png = host.screenshot(new File("target/screens/" + (++shots) + "-" + top.getClass().getSimpleName() + ".png"));
            System.out.println("[start] picture: " + png.getAbsolutePath());
        }
    }

    /**
     * Does the part of a page that Robolectric's WebView leaves out: "link URL" (the page navigates to URL),
     * "js METHOD" (the page calls App.METHOD()), "progress N" (the page has loaded N percent).
     */
    private static void web(Host host, String what, String arg) throws Exception {
        android.webkit.WebView view = findWebView(host.top().getWindow().getDecorView());
        if (view == null) {
            throw new AssertionError("no web page on screen: " + host.texts());
        }
        switch (what) {
            case "link": Shadows.shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, arg); break;
            case "js": {
                Object app = Shadows.shadowOf(view).getJavascriptInterface("App");
                app.getClass().getMethod(arg).invoke(app);
                break;
            }
            case "progress": Shadows.shadowOf(view).getWebChromeClient().onProgressChanged(view, Integer.parseInt(arg)); break;
            default: System.out.println("[start] unknown web command: " + what);
        }
    }

    private static android.webkit.WebView findWebView(android.view.View v) {
        if (v instanceof android.webkit.WebView) {
            return (android.webkit.WebView) v;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                android.webkit.WebView w = findWebView(((android.view.ViewGroup) v).getChildAt(i));
                if (w != null) {
                    return w;
                }
            }
        }
        return null;
    }

    /** Calls the screen's public method as its (missing) caller would: with one String argument, or none. */
    private static void call(Activity top, String method, String arg) throws Exception {
        if (arg == null) {
            top.getClass().getMethod(method).invoke(top);
        } else {
            top.getClass().getMethod(method, String.class).invoke(top, arg);
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(String name) throws ClassNotFoundException {
        for (String prefix : new String[]{"", Host.APP + ".", Host.APP + ".activity.", Host.APP + ".MianFragment."}) {
            try {
                return (Class<? extends Activity>) Class.forName(prefix + name);
            } catch (ClassNotFoundException e) {
                // try the next package
            }
        }
        throw new ClassNotFoundException(name);
    }
}
