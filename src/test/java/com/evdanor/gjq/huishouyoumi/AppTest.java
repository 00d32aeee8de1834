package com.evdanor.gjq.huishouyoumi;

import com.arialyy.aria.core.AriaManager;
import com.arialyy.aria.core.inf.AbsReceiver;
import com.evdanor.gjq.huishouyoumi.Request.MD5Utils;
import com.evdanor.gjq.huishouyoumi.Request.NetAbout;
import com.evdanor.gjq.huishouyoumi.backend.BackendServer;
import com.evdanor.gjq.huishouyoumi.start.Host;
import com.evdanor.gjq.huishouyoumi.tools.SharedUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

/** Base of the app's tests: the backend stand-in, reset for each test, and the host that runs the screens. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class AppTest {
    public static final String PHONE = "13800138000";
    protected BackendServer backend;
    protected Host host;
    /**
     * Stays empty until login() runs, so api() calls made before it send "token=" with no value.
     */
    protected String token = "";

    @Before
    public void setUpHost() {
        backend = Host.backend();
        backend.reset();
        host = new Host();
    }

    /** Closes the screens left open, as leaving the app does, so that no screen's state outlives its test. */
    @After
    public void closeScreens() {
        // Walks the stack from the top; only the last entry is paused and stopped before it is
        // destroyed, while the ones under it are only destroyed.
        for (int i = host.stack.size() - 1; i >= 0; i--) {
            try {
                if (i == host.stack.size() - 1) {
                    host.stack.get(i).pause().stop();
                }
                host.stack.get(i).destroy();
            } catch (RuntimeException ignored) {
                // already gone
            }
        }
        AriaManager aria = AriaManager.getInstance(); // outlives the test's app: drop what its screens registered
        if (aria != null) {
            // Destroys receivers from a copy of the map's values, so the live map is not iterated
            // while receivers are destroyed; the map is cleared afterwards.
            for (AbsReceiver receiver : new ArrayList<>(aria.getReceiver().values())) {
                receiver.destroy();
            }
            aria.getReceiver().clear();
        }
    }

    /** Calls the backend stand-in directly (signed, with the token of login()), for a test's setup. */
    protected JsonObject api(String path, String... kv) throws Exception {
        // The timestamp is in seconds, and the sign is the 32-character MD5 of that timestamp
        // followed by NetAbout.apiKey, as StartApp's api() builds it.
        String ts = "" + System.currentTimeMillis() / 1000;
        StringBuilder body = new StringBuilder("token=" + token + "&timestamp=" + ts + "&sign="
                + MD5Utils.MD5(ts + NetAbout.apiKey, 32));
        // kv alternates keys and values: ("phone", PHONE) appends "&phone=13800138000". Only
        // values are URL-encoded. An odd count throws ArrayIndexOutOfBoundsException on kv[i + 1].
        for (int i = 0; i < kv.length; i += 2) {
            body.append('&').append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(backend.apiBase() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes("UTF-8"));
        }
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            byte[] buf = new byte[8192];
            // read() returns -1 at the end of the stream, which ends the loop.
            for (int n; (n = in.read(buf)) > 0; ) {
                b.write(buf, 0, n);
            }
        }
        // Throws if the reply body is not a JSON object.
        return new JsonParser().parse(b.toString("UTF-8")).getAsJsonObject();
    }

    /** Runs r while the backend stand-in holds back its API replies, as a slow network does. */
    protected void beforeTheReply(Runnable r) {
        // Holds the monitor of the object in the backend's private field "api" while r runs, so
        // backend code synchronised on that object waits until r returns.
        synchronized (org.robolectric.util.ReflectionHelpers.<Object>getField(backend, "api")) {
            r.run();
        }
    }

    /** Logs PHONE in at the backend and stores the login as Login_Activity does. */
    protected void login() throws Exception {
        // The captcha read for uuid u1 unlocks the SMS to PHONE. A second uuid, u2, gives a fresh
        // captcha, which login/save sends together with that SMS code.
        api("login/vericode", "uuid", "u1");
        api("captcha/create", "phone", PHONE, "capcode", backend.captchaOf("u1"), "uuid", "u1");
        api("login/vericode", "uuid", "u2");
        JsonObject data = api("login/save", "phone", PHONE, "vericode", backend.captchaOf("u2"), "uuid", "u2",
                "captcha", backend.lastSms(PHONE)).getAsJsonObject("data");
        // Stored under the same "token"/"user_token" keys that StartApp's token() reads.
        token = data.get("token").getAsString();
        SharedUtils prefs = new SharedUtils(RuntimeEnvironment.getApplication(), "token");
        prefs.setData("user_token", token);
        prefs.setData("u_id", data.get("user_id").getAsString());
        prefs.setData("u_phone", PHONE);
    }

    /** Logs in and brings the user to borrow/init state n ("1" to "6") through the backend's own rules. */
    protected void toState(int n) throws Exception {
        login();
        // Steps are cumulative: toState(3) runs the steps for 2 and 3, toState(1) only logs in,
        // and toState(5) runs the same steps as toState(4).
        if (n >= 2) {
            api("borrow/setchoosendevice", "phone_model", "iPhone 13", "inner_memory", "128");
        }
        if (n >= 3) {
            api("verify/setevaluationconfirm", "items_json", "[\"11\",\"21\",\"31\",\"51\"]");
        }
        if (n >= 4) {
            // The only difference for state 5 is the ID number, whose birth part is 2010 instead
            // of 1990.
            api("ocr/idcard", "name", "张三", "sex", "男", "nation", "汉", "year", "1990", "month", "01", "day", "01",
                    "address", "上海市", "number", n == 5 ? "310101201001010012" : "310101199001010012",
                    "idcard_picture_1", "a", "idcard_picture_2", "b", "idcard_picture_3", "");
            api("ocr/livecheck", "livecheck_picture_1", "a", "livecheck_picture_2", "b", "livecheck_picture_3", "c",
                    "livecheck_picture_4", "d");
            api("ocr/liveness_encryfile", "linkness_id", "p1");
            api("verify/setbasicinfo", "job_company", "公司", "job_address", "上海市浦东新区一号", "job_phone", "02112345678",
                    "qq", "12345", "weixin", "wx123", "email", "a@b.cn", "marry_status", "1");
            api("verify/set_emergency_contact", "contacts", "[{\"relation\":\"1\",\"name\":\"李四\",\"phone\":\"13900000001\"},"
                    + "{\"relation\":\"5\",\"name\":\"王五\",\"phone\":\"13900000002\"}]");
            // The unique_code from this reply is confirmed next, together with the latest SMS code
            // sent to PHONE.
            String unique = api("verify/setBankcard", "phone", PHONE, "card_number", "6222021234567890", "bank_name", "工商银行",
                    "bank_identification_number", "", "card_name", "", "card_type", "")
                    .getAsJsonObject("data").get("unique_code").getAsString();
            api("verify/setBankcardConfirm", "code", backend.lastSms(PHONE), "unique_code", unique);
            completeWebItem();
            api("certification/submit_apply", "sn", "");
        }
        if (n >= 6) {
            api("certification/submit_weixin_email", "email", "a@b.cn", "weixin", "wx123");
            api("borrow/save");
        }
    }

    /** Completes the web authorisation item as its page does. */
    protected void completeWebItem() throws Exception {
        // getInputStream() is what sends the GET; the body is closed without being read.
        HttpURLConnection c = (HttpURLConnection) new URL(backend.webBase() + "/auth/complete?token=" + token
                + "&identification=operator").openConnection();
        c.getInputStream().close();
    }
}
