/*
 * Shows the bank card fields forwarded by BankccActivity, reading each one from an intent string
 * extra by key, and closes on the back button.
 */
package com.evdanor.gjq.huishouyoumi.ocr.bankcard;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdanor.gjq.huishouyoumi.R;

public class ResultActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_result_info);
		findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.txt_card_number)).setText(getIntent().getStringExtra("extra_card_number"));
		((TextView) findViewById(R.id.txt_bank_name)).setText(getIntent().getStringExtra("extra_bank_name"));
		((TextView) findViewById(R.id.txt_bank_id)).setText(getIntent().getStringExtra("extra_bank_id"));
		((TextView) findViewById(R.id.txt_card_name)).setText(getIntent().getStringExtra("extra_card_name"));
		((TextView) findViewById(R.id.txt_card_type)).setText(getIntent().getStringExtra("extra_card_type"));
		// The image extra is a file path. Without it the image view keeps its layout default, and
		// a path that cannot be decoded gives a null bitmap, which clears the view.
		if (getIntent().getStringExtra("extra_card_result_image") != null) {
			((ImageView) findViewById(R.id.img_card)).setImageBitmap(BitmapFactory.decodeFile(getIntent().getStringExtra("extra_card_result_image")));
		}
	}
}
