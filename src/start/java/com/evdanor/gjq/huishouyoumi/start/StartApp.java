package com.evdanor.gjq.huishouyoumi.start;

import android.app.Activity;
import android.content.Intent;

import com.evdanor.gjq.huishouyoumi.backend.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The start command (see README): starts the backend stand-in, launches an activity of the app under
 * Robolectric (by default the launcher Start_Activity, whose splash hands over to MainTabTwo), lets it run,
 * prints what the screen shows and saves a PNG of it in target/screens/. Optional system properties:
 * activity (class name, e.g. Login_Activity or ocr.MainActivity), extras (k=v,k=v string extras), answer (how
 * permission requests are answered from the start: grant, deny or never),
 * script (a file of commands) or cmds (commands separated by ';'): click X, type X text, back, swipe X down|up,
 * wait ms, show, sms PHONE, answer grant|deny|never. X is a view id name or a text on screen; ${sms:PHONE} and
 * ${captcha} in a command are replaced by the backend's last SMS code for PHONE and its last image captcha.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    private int shots;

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
                default: System.out.println("[start] unknown command: " + line);
            }
            host.settle(1500);
            for (String t : host.newToasts()) {
                System.out.println("[start] toast: " + t);
            }
        }
        show(host);
    }

    private static String expand(String line, BackendServer backend) {
        while (line.contains("${sms:")) {
            int a = line.indexOf("${sms:"), b = line.indexOf('}', a);
            line = line.substring(0, a) + backend.lastSms(line.substring(a + 6, b)) + line.substring(b + 1);
        }
        return line.replace("${captcha}", String.valueOf(backend.lastCaptcha()));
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
