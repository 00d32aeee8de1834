// Plain stand-in for the SenseTime liveness screen (com.sensetime.liveness.motion.MotionLivenessActivity);
// the camera check is not rebuilt. It lists the motions asked for and, on "完成检测" (view tag
// "done"), writes four placeholder frames (solid-colour JPEGs) into RESULT_PATH and returns
// RESULT_OK with the extra "protobufId". Back returns RESULT_CANCELED.
package com.sensetime.liveness.motion;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

public class MotionLivenessActivity extends Activity {
    /** Folder of the result frames, ending with a separator; this screen sets it to files/liveness/. */
    public static String RESULT_PATH = System.getProperty("java.io.tmpdir") + File.separator + "liveness" + File.separator;

    private static final String[] MOTIONS = {"眨眼", "张嘴", "摇头", "点头"};
    private static final int[] FRAME_COLORS = {0xFF90CAF9, 0xFFA5D6A7, 0xFFFFCC80, 0xFFCE93D8};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RESULT_PATH = new File(getFilesDir(), "liveness").getPath() + File.separator;
        new File(RESULT_PATH).mkdirs();
        StringBuilder steps = new StringBuilder("活体检测（替身，无相机）\n动作：");
        int[] sequences = getIntent().getIntArrayExtra("extra_sequences");
        if (sequences != null) {
            for (int motion : sequences) {
                steps.append(motion >= 0 && motion < MOTIONS.length ? MOTIONS[motion] : "?").append(' ');
            }
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView text = new TextView(this);
        text.setText(steps);
        root.addView(text);
        Button done = new Button(this);
        done.setText("完成检测");
        done.setTag("done");
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (int i = 0; i < FRAME_COLORS.length; i++) {
                    writeFrame(new File(RESULT_PATH, "motion_" + (i + 1) + ".jpg"), FRAME_COLORS[i]);
                }
                setResult(RESULT_OK, new Intent().putExtra("protobufId", UUID.randomUUID().toString()));
                finish();
            }
        });
        root.addView(done);
        setContentView(root);
    }

    private static void writeFrame(File file, int color) {
        Bitmap frame = Bitmap.createBitmap(120, 160, Bitmap.Config.ARGB_8888);
        frame.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            throw new IllegalStateException("cannot write " + file, e);
        }
    }
}
