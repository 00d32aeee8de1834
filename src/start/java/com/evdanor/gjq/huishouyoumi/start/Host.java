package com.evdanor.gjq.huishouyoumi.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.evdanor.gjq.huishouyoumi.backend.BackendServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The host's part that Robolectric leaves out, for the start command and the tests: it brings up each
 * activity that the app starts (Robolectric only records started intents) and hands results back, answers
 * permission requests as the user would, supplies a location fix and free disk space, lets time pass on the
 * main looper, and reads the screen (texts of the visible views, toasts, a PNG).
 */
public class Host {
    public static final String APP = "com.evdanor.gjq.huishouyoumi";
    /** How the user answers permission requests: "grant", "deny" (ask again allowed) or "never". */
    public String permissionAnswer = "grant";
    public final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    public final List<Intent> outside = new ArrayList<>();
    private final Map<Activity, Integer> requestCodes = new IdentityHashMap<>();
    private final Map<Activity, Activity> parents = new IdentityHashMap<>();
    private final Map<Activity, Intent> intents = new IdentityHashMap<>();
    private int toastsSeen;
    private static Host current;
    /** Each permission request's asking activity and its caller and request code, taken when it starts. */
    private final Map<Intent, Object[]> askers = new IdentityHashMap<>();
    private final List<Intent> permissionRequests = new ArrayList<>();

    /** Starts the backend stand-in (once per JVM) and points the app at it; call before any app class runs. */
    public static BackendServer backend() {
        return BackendServer.shared();
    }

    public Host() {
        current = this;
        backend();
        Application app = RuntimeEnvironment.getApplication();
        for (File f : new File[]{app.getCacheDir(), app.getFilesDir(), Environment.getExternalStorageDirectory(),
                new File(Environment.getExternalStorageDirectory(), "apk")}) {
            f.mkdirs();
            ShadowStatFs.registerStats(f, 100_000, 100_000, 100_000);
        }
        // the manifest's install-time permissions, which a device grants on installing the app
        shadowOf(app).grantPermissions(android.Manifest.permission.INTERNET, android.Manifest.permission.ACCESS_NETWORK_STATE);
        // Robolectric keeps one caller per kind of intent, so two permission requests in a row (an activity's
        // and a fragment's) would both answer the last caller: note each asker as its request starts
        Object instr = ReflectionHelpers.callInstanceMethod(RuntimeEnvironment.getActivityThread(), "getInstrumentation");
        ((android.app.Instrumentation) instr).addMonitor(new android.app.Instrumentation.ActivityMonitor() {
            @Override
            public android.app.Instrumentation.ActivityResult onStartActivity(Intent intent) {
                if ("android.content.pm.action.REQUEST_PERMISSIONS".equals(intent.getAction()) && top() != null) {
                    askers.put(intent, new Object[]{top(), ReflectionHelpers.callInstanceMethod(
                            org.robolectric.shadow.api.Shadow.extract(instr), "getTargetAndRequestCodeForIntent",
                            ReflectionHelpers.ClassParameter.from(Intent.class, intent))});
                }
                return null;
            }
        });
        android.app.ActivityManager.MemoryInfo mem = new android.app.ActivityManager.MemoryInfo();
        mem.totalMem = 4L * 1024 * 1024 * 1024;
        mem.availMem = mem.totalMem / 2;
        shadowOf((android.app.ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(mem);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
    }

    public <T extends Activity> T start(Class<T> cls, Intent intent) {
        if (intent == null) {
            intent = new Intent(RuntimeEnvironment.getApplication(), cls);
        }
        ActivityController<T> c = Robolectric.buildActivity(cls, intent);
        pauseTop();
        stack.add(c);
        intents.put(c.get(), intent);
        c.setup();
        settle(300);
        return c.get();
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /**
     * Lets about ms of time pass, running what the app posted and doing the host's part meanwhile: ms of the
     * wall clock (for the backend's threads) and at least ms of the app's clock (however slow a step was).
     */
    public void settle(long ms) {
        long end = System.currentTimeMillis() + ms, appEnd = android.os.SystemClock.uptimeMillis() + ms;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            feedLocation();
            followStarts();
            closeFinished();
            try {
                Thread.sleep(15);
            } catch (InterruptedException e) {
                return;
            }
        } while (System.currentTimeMillis() < end || android.os.SystemClock.uptimeMillis() < appEnd);
    }

    /** Settles until the condition holds, failing after timeoutMs. */
    public void until(java.util.function.BooleanSupplier done, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out after " + timeoutMs + " ms; screen: " + texts());
            }
            settle(50);
        }
    }

    private int[] decide(String[] perms) {
        Application app = RuntimeEnvironment.getApplication();
        int[] results = new int[perms.length];
        for (int i = 0; i < perms.length; i++) {
            if (permissionAnswer.equals("grant")) {
                shadowOf(app).grantPermissions(perms[i]);
                results[i] = PackageManager.PERMISSION_GRANTED;
            } else {
                shadowOf(app).denyPermissions(perms[i]);
                shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(perms[i],
                        permissionAnswer.equals("deny"));
                results[i] = PackageManager.PERMISSION_DENIED;
            }
        }
        return results;
    }

    private void feedLocation() {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(31.2304);
        l.setLongitude(121.4737);
        l.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(l);
    }

    private void followStarts() {
        Application app = RuntimeEnvironment.getApplication();
        List<Intent> started = new ArrayList<>();
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
            started.add(0, i); // Robolectric hands out the newest first
        }
        for (Intent next : started) {
            if ("android.content.pm.action.REQUEST_PERMISSIONS".equals(next.getAction())) {
                permissionRequests.add(next);
                continue;
            }
            Object instr = org.robolectric.shadow.api.Shadow.extract(ReflectionHelpers.callInstanceMethod(
                    RuntimeEnvironment.getActivityThread(), "getInstrumentation"));
            Object target = ReflectionHelpers.callInstanceMethod(instr, "getTargetAndRequestCodeForIntent",
                    ReflectionHelpers.ClassParameter.from(Intent.class, next));
            int code = target == null ? -1 : (int) (Integer) ReflectionHelpers.getField(target, "requestCode");
            Activity parent = top();
            Class<? extends Activity> cls = appClass(next);
            if (cls == null) {
                outside.add(next);
                System.out.println("[host] intent outside the app: " + next);
                continue;
            }
            if ((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
                for (int i = stack.size() - 1; i >= 0; i--) {
                    if (stack.get(i).get().getClass() == cls) {
                        while (stack.size() > i + 1) {
                            destroy(stack.remove(stack.size() - 1));
                        }
                        stack.get(i).newIntent(next);
                        stack.get(i).restart().resume();
                        next = null;
                        break;
                    }
                }
                if (next == null) {
                    continue;
                }
            }
            ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, next);
            pauseTop();
            stack.add(c);
            intents.put(c.get(), next);
            if (code >= 0 && parent != null) {
                requestCodes.put(c.get(), code);
                parents.put(c.get(), parent);
            }
            c.setup();
        }
        // as on a device, one permission request is on screen at a time: the user answers one a step
        if (!permissionRequests.isEmpty()) {
            answer(permissionRequests.remove(0));
        }
    }

    private void answer(Intent request) {
        String[] perms = request.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        Intent data = new Intent();
        data.putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", perms);
        data.putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", decide(perms));
        Object[] asker = askers.remove(request);
        if (asker != null) {
            if (!((Activity) asker[0]).isDestroyed()) {
                shadowOf((Activity) asker[0]).internalCallDispatchActivityResult(
                        ReflectionHelpers.getField(asker[1], "target"),
                        (int) (Integer) ReflectionHelpers.getField(asker[1], "requestCode"), Activity.RESULT_OK, data);
            }
            return;
        }
        for (ActivityController<? extends Activity> c : new ArrayList<>(stack)) {
            try {
                shadowOf(c.get()).receiveResult(request, Activity.RESULT_OK, data);
                return;
            } catch (RuntimeException ignored) {
                // not this activity's request
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> appClass(Intent i) {
        if (i.getComponent() == null) {
            return null;
        }
        try {
            return (Class<? extends Activity>) Class.forName(i.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    private void pauseTop() {
        if (!stack.isEmpty() && !top().isFinishing()) {
            stack.get(stack.size() - 1).pause().stop();
        }
    }

    private void closeFinished() {
        boolean changed = false;
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = stack.get(i);
            Activity a = c.get();
            if (!a.isFinishing()) {
                continue;
            }
            boolean wasTop = i == stack.size() - 1;
            stack.remove(i);
            destroy(c);
            Activity parent = parents.remove(a);
            Integer code = requestCodes.remove(a);
            if (parent != null && code != null && !parent.isFinishing()) {
                shadowOf(parent).receiveResult(intents.get(a), shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
            }
            changed |= wasTop;
        }
        if (changed && !stack.isEmpty()) {
            stack.get(stack.size() - 1).restart().resume();
        }
    }

    private static void destroy(ActivityController<? extends Activity> c) {
        try {
            c.pause().stop().destroy();
        } catch (RuntimeException e) {
            System.out.println("[host] " + e);
        }
    }

    // ---- the user's part: find, click, type, back, swipe ----

    /** Views of the topmost window: the newest showing dialog, else the top activity. */
    public View window() {
        Dialog d = topDialog();
        return d != null ? d.getWindow().getDecorView() : top().getWindow().getDecorView();
    }

    public static Dialog topDialog() {
        List<Dialog> ds = ShadowDialog.getShownDialogs();
        for (int i = ds.size() - 1; i >= 0; i--) {
            if (onTop(ds.get(i))) {
                return ds.get(i);
            }
        }
        return null;
    }

    /** A showing dialog of the top activity (one of an activity underneath is hidden with it). */
    private static boolean onTop(Dialog d) {
        Context c = d.getContext();
        while (!(c instanceof Activity) && c instanceof android.content.ContextWrapper
                && ((android.content.ContextWrapper) c).getBaseContext() != null) {
            c = ((android.content.ContextWrapper) c).getBaseContext();
        }
        return d.isShowing() && (current == null || !(c instanceof Activity) || c == current.top());
    }

    /**
     * A view by id name, by tag (the scanner stand-ins' fields) or by text (whole, else partial), in the topmost
     * window; null when not shown.
     */
    public View find(String target) {
        View root = window();
        if (target.matches(".+#\\d+")) { // "text#n": the n-th shown view (from 1) whose text holds text
            List<View> all = new ArrayList<>();
            allByText(root, target.substring(0, target.lastIndexOf('#')), all);
            int n = Integer.parseInt(target.substring(target.lastIndexOf('#') + 1));
            return n <= all.size() ? all.get(n - 1) : null;
        }
        int id = root.getResources().getIdentifier(target, "id", APP);
        if (id != 0) {
            View v = root.findViewById(id);
            if (v != null) {
                return v;
            }
        }
        View tagged = root.findViewWithTag(target);
        if (tagged != null) {
            return tagged;
        }
        View exact = byText(root, target, true);
        return exact != null ? exact : byText(root, target, false);
    }

    private static void allByText(View v, String text, List<View> out) {
        if (!v.isShown()) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) {
            out.add(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                allByText(((ViewGroup) v).getChildAt(i), text, out);
            }
        }
    }

    private static View byText(View v, String text, boolean exact) {
        if (!v.isShown()) {
            return null;
        }
        if (v instanceof TextView && (exact ? ((TextView) v).getText().toString().equals(text)
                : ((TextView) v).getText().toString().contains(text))) {
            return v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View f = byText(g.getChildAt(i), text, exact);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    public View need(String target) {
        View v = find(target);
        if (v == null) {
            throw new AssertionError("no view '" + target + "' on screen: " + texts());
        }
        return v;
    }

    public void click(String target) {
        View v = need(target);
        View c = v;
        while (c != null && !c.isClickable() && c.getParent() instanceof View) {
            if (c.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) c.getParent();
                int pos = list.getPositionForView(c);
                list.performItemClick(c, pos, list.getItemIdAtPosition(pos));
                settle(300);
                return;
            }
            c = (View) c.getParent();
        }
        (c != null && c.isClickable() ? c : v).performClick();
        settle(300);
    }

    public void type(String target, String text) {
        ((TextView) need(target)).setText(text);
        settle(100);
    }

    public void back() {
        Dialog d = topDialog();
        if (d != null) {
            d.onBackPressed();
        } else {
            Activity a = top();
            a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        }
        settle(300);
    }

    /** Drags a finger over the view: "down" pulls the content down (refresh), "up" pushes it up (load more). */
    public void swipe(String target, String direction) {
        View v = need(target);
        float x = v.getWidth() / 2f;
        float from = direction.equals("down") ? v.getHeight() * 0.2f : v.getHeight() * 0.8f;
        float to = direction.equals("down") ? v.getHeight() * 0.2f + 600 : v.getHeight() * 0.8f - 600;
        long t = android.os.SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, from, 0));
        for (int i = 1; i <= 10; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, MotionEvent.ACTION_MOVE, x, from + (to - from) * i / 10, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, to, 0));
        settle(500);
    }

    // ---- the browser's part for a WebView (Robolectric loads no pages) ----

    /** The first WebView shown by the top activity, or null. */
    public WebView webView() {
        List<View> views = new ArrayList<>();
        allByClass(top().getWindow().getDecorView(), WebView.class, views);
        return views.isEmpty() ? null : (WebView) views.get(0);
    }

    private static void allByClass(View v, Class<?> cls, List<View> out) {
        if (cls.isInstance(v)) {
            out.add(v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                allByClass(((ViewGroup) v).getChildAt(i), cls, out);
            }
        }
    }

    /** Fetches the page last loaded into the WebView, as the WebView would; its HTML, or "" for none. */
    public String page(WebView web) throws Exception {
        String url = shadowOf(web).getLastLoadedUrl();
        if (url == null || !url.startsWith("http")) {
            return "";
        }
        try (InputStream in = new URL(url).openStream()) {
            return new String(readAll(in), StandardCharsets.UTF_8);
        }
    }

    private static byte[] readAll(InputStream in) throws java.io.IOException {
        java.io.ByteArrayOutputStream b = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            b.write(buf, 0, n);
        }
        return b.toByteArray();
    }

    /**
     * A tap on the link of the WebView's current page whose text holds linkText: the page's WebViewClient gets
     * the link's URL, as it would from the WebView, and a web page it loads is fetched. Returns the page's HTML
     * ("" when the screen closed).
     */
    public String followLink(String linkText) throws Exception {
        Activity screen = top();
        WebView web = webView();
        String url = shadowOf(web).getLastLoadedUrl();
        Matcher m = Pattern.compile("<a href=\"([^\"]*)\">([^<]*)</a>").matcher(page(web));
        while (m.find()) {
            if (m.group(2).contains(linkText)) {
                String link = URI.create(url).resolve(m.group(1).replace("&amp;", "&")).toString();
                shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link);
                settle(300);
                return screen.isFinishing() ? "" : page(web);
            }
        }
        throw new AssertionError("no link '" + linkText + "' on the page " + url);
    }

    // ---- reading the screen ----

    /** The texts of the visible views of the top activity and of the showing dialogs, in order. */
    public String texts() {
        StringBuilder sb = new StringBuilder();
        if (top() != null) {
            collect(top().getWindow().getDecorView(), sb);
        }
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (onTop(d)) {
                sb.append(" [dialog]");
                collect(d.getWindow().getDecorView(), sb);
            }
        }
        return sb.toString().trim();
    }

    private static void collect(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t.length() > 0) {
                sb.append(" | ").append(t.toString().replace('\n', ' '));
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), sb);
            }
        }
    }

    /** Toasts shown since the last call. */
    public List<String> newToasts() {
        List<Toast> all = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        List<String> out = new ArrayList<>();
        for (int i = toastsSeen; i < all.size(); i++) {
            out.add(String.valueOf((Object) ReflectionHelpers.getField(shadowOf(all.get(i)), "text")));
        }
        toastsSeen = all.size();
        return out;
    }

    /** Draws the top activity, with the showing dialogs over it, into a PNG. */
    public File screenshot(File file) throws Exception {
        View decor = top().getWindow().getDecorView();
        int w = Math.max(decor.getWidth(), 1), h = Math.max(decor.getHeight(), 1);
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        decor.draw(canvas);
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (!onTop(d)) {
                continue;
            }
            View dv = d.getWindow().getDecorView();
            if (dv.getWidth() == 0) {
                dv.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.AT_MOST),
                        View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.AT_MOST));
                dv.layout(0, 0, dv.getMeasuredWidth(), dv.getMeasuredHeight());
            }
            canvas.drawARGB(96, 0, 0, 0);
            canvas.save();
            canvas.translate((w - dv.getWidth()) / 2f, (h - dv.getHeight()) / 2f);
            dv.draw(canvas);
            canvas.restore();
        }
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
