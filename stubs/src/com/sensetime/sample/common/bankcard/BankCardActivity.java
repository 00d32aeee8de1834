// Plain stand-in for the SenseTime bank card scanner screen (com.sensetime.sample.common.bankcard.BankCardActivity);
// the camera scan is not rebuilt. The tester types what the card says into a form and confirms.
//
// Input extra: "extra_card_orientation" (1 vertical, 2 horizontal card image). Fields by view
// tag: "card_number", "bank_name", "bank_id", "card_name", "card_type"; button "confirm". Every
// field must be filled. RESULT_OK extras: "extra_" + tag of each field and
// "extra_card_result_image" (a placeholder JPEG path in the cache dir). Back returns RESULT_CANCELED.
package com.sensetime.sample.common.bankcard;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class BankCardActivity extends Activity {
    private static final String[][] FIELDS = {{"card_number", "卡号"}, {"bank_name", "银行名称"},
            {"bank_id", "银行识别码"}, {"card_name", "卡名"}, {"card_type", "卡类型"}};
    private final List<EditText> fields = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout form = new LinearLayout(this);
        form.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText("银行卡识别（替身，无相机）：请输入卡面上的内容");
        form.addView(title);
        for (String[] spec : FIELDS) {
            EditText field = new EditText(this);
            field.setTag(spec[0]);
            field.setHint(spec[1]);
            field.setSingleLine(true);
            fields.add(field);
            form.addView(field);
        }
        Button confirm = new Button(this);
        confirm.setText("确认");
        confirm.setTag("confirm");
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        });
        form.addView(confirm);
        ScrollView scroll = new ScrollView(this);
        scroll.addView(form);
        setContentView(scroll);
    }

    private void confirm() {
        Intent data = new Intent();
        for (EditText field : fields) {
            String value = field.getText().toString().trim();
            if (value.isEmpty()) {
                field.setError("请填写");
                return;
            }
            data.putExtra("extra_" + field.getTag(), value);
        }
        boolean vertical = getIntent().getIntExtra("extra_card_orientation", 2) == 1;
        File file = new File(getCacheDir(), "bankcard.jpg");
        Bitmap image = vertical ? Bitmap.createBitmap(270, 428, Bitmap.Config.ARGB_8888)
                : Bitmap.createBitmap(428, 270, Bitmap.Config.ARGB_8888);
        image.eraseColor(0xFFFFE082);
        try (FileOutputStream out = new FileOutputStream(file)) {
            image.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            throw new IllegalStateException("cannot write " + file, e);
        }
        data.putExtra("extra_card_result_image", file.getPath());
        setResult(RESULT_OK, data);
        finish();
    }
}
