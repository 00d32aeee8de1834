// Plain stand-in for the SenseTime ID card scanner screen (com.sensetime.sample.common.idcard.IdCardActivity);
// the camera scan is not rebuilt. The tester types what the card says into a form and confirms.
//
// Input extras: "extra_scan_side" (1 front, 2 back, 0 both; default 1), "extra_is_only_name"
// (front shows only name and number). Fields by view tag: front "name", "sex", "nation",
// "birthday" (YYYY-MM-DD), "address", "number"; back "authority", "timelimit"; button "confirm".
// Every field shown must be filled. RESULT_OK extras: "extra_card_side", "extra_is_only_name",
// "extra_" + tag of each field; front: "extra_front_result_image" (a placeholder JPEG path in the
// cache dir) and "extra_photo_rect" (a Rect inside it); back: "extra_back_result_image" and
// "extra_back_image_source" ("NORMAL"). Back returns RESULT_CANCELED.
package com.sensetime.sample.common.idcard;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.sensetime.senseid.sdk.ocr.id.IdCardSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class IdCardActivity extends Activity {
    private static final String[][] FRONT = {{"name", "姓名"}, {"sex", "性别"}, {"nation", "民族"},
            {"birthday", "出生 YYYY-MM-DD"}, {"address", "住址"}, {"number", "公民身份号码"}};
    private static final String[][] BACK = {{"authority", "签发机关"}, {"timelimit", "有效期限"}};
    private final List<EditText> fields = new ArrayList<>();
    private LinearLayout form;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final int side = getIntent().getIntExtra("extra_scan_side", 1);
        final boolean onlyName = getIntent().getBooleanExtra("extra_is_only_name", false);
        form = new LinearLayout(this);
        form.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText("身份证识别（替身，无相机）：请输入证件上的内容");
        form.addView(title);
        if (side != 2) {
            for (String[] field : FRONT) {
                if (!onlyName || field[0].equals("name") || field[0].equals("number")) {
                    addField(field[0], field[1]);
                }
            }
        }
        if (side != 1) {
            for (String[] field : BACK) {
                addField(field[0], field[1]);
            }
        }
        Button confirm = new Button(this);
        confirm.setText("确认");
        confirm.setTag("confirm");
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm(side, onlyName);
            }
        });
        form.addView(confirm);
        ScrollView scroll = new ScrollView(this);
        scroll.addView(form);
        setContentView(scroll);
    }

    private void addField(String tag, String hint) {
        EditText field = new EditText(this);
        field.setTag(tag);
        field.setHint(hint);
        field.setSingleLine(true);
        fields.add(field);
        form.addView(field);
    }

    private void confirm(int side, boolean onlyName) {
        Intent data = new Intent();
        for (EditText field : fields) {
            String value = field.getText().toString().trim();
            if (value.isEmpty()) {
                field.setError("请填写");
                return;
            }
            if (field.getTag().equals("birthday") && !value.matches("\\d{4}-\\d{2}-\\d{2}")) {
                field.setError("格式 YYYY-MM-DD");
                return;
            }
            data.putExtra("extra_" + field.getTag(), value);
        }
        data.putExtra("extra_card_side", side);
        data.putExtra("extra_is_only_name", onlyName);
        if (side != 2) {
            data.putExtra("extra_front_result_image", writeImage("idcard_front.jpg", 0xFFBBDEFB));
            data.putExtra("extra_photo_rect", new Rect(300, 50, 400, 180));
        }
        if (side != 1) {
            data.putExtra("extra_back_result_image", writeImage("idcard_back.jpg", 0xFFC8E6C9));
            data.putExtra("extra_back_image_source", IdCardSource.NORMAL.name());
        }
        setResult(RESULT_OK, data);
        finish();
    }

    /** A 428x270 solid-colour JPEG in the cache dir; returns its path. */
    private String writeImage(String name, int color) {
        File file = new File(getCacheDir(), name);
        Bitmap image = Bitmap.createBitmap(428, 270, Bitmap.Config.ARGB_8888);
        image.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            image.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            throw new IllegalStateException("cannot write " + file, e);
        }
        return file.getPath();
    }
}
