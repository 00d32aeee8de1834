package com.evdanor.gjq.huishouyoumi.start;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowToast;

/**
 * The host's part of text toasts that Robolectric leaves out (registered in robolectric.properties): a toast has
 * its text view, and while it shows (2 s, or 3.5 s when long, of wall-clock time) that view sits in a window, as on a device.
 */
@Implements(Toast.class)
public class HostToast extends ShadowToast {
    @RealObject
    private Toast real;

    @Implementation
    protected static Toast makeText(Context context, CharSequence text, int duration) {
        Toast toast = ShadowToast.makeText(context, text, duration);
        TextView view = new TextView(context);
        view.setText(text);
        toast.setView(view);
        return toast;
    }

    @Implementation
    @Override
    protected void show() {
        super.show();
        final View view = real.getView();
        if (view == null || view.getParent() != null) {
            return;
        }
        final WindowManager wm = (WindowManager) view.getContext().getSystemService(Context.WINDOW_SERVICE);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, 0);
        wm.addView(view, params);
        // timed by the wall clock, as the user of the start command sees it
        final long end = System.currentTimeMillis() + (getDuration() == Toast.LENGTH_LONG ? 3500 : 2000);
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (System.currentTimeMillis() < end) {
                    handler.postDelayed(this, 50);
                } else if (view.getParent() != null) {
                    wm.removeViewImmediate(view);
                }
            }
        }, 50);
    }
}
