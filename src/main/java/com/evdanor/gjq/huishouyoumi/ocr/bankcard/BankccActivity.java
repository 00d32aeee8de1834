/*
 * Starts a bank card scan in vertical or horizontal card orientation, after making sure camera and
 * storage permissions are held on Android M and later. The orientation doubles as the permission
 * request code, so the permission callback can tell which scan to start once every permission is
 * granted. A successful scan result is forwarded with all its extras to ResultActivity, and other
 * scan result codes are mapped to a tip message.
 */
package com.evdanor.gjq.huishouyoumi.ocr.bankcard;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evdanor.gjq.huishouyoumi.R;
import com.sensetime.sample.common.bankcard.BankCardActivity;
import com.sensetime.senseid.sdk.ocr.bank.BankCardApi;

import java.util.ArrayList;
import java.util.List;

public class BankccActivity extends Activity {
	/**
	 * Activity request codes; they share the values 1 and 2 with the orientation-based permission
	 * request codes, but permission and activity results arrive through separate callbacks.
	 */
	private static final int REQUEST_CODE_RESULT = 1;
	private static final int REQUEST_CODE_SCAN = 2;
	private TextView mTipsView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bankcc);
		TextView appNameView = (TextView) findViewById(R.id.txt_app_name);
		appNameView.setText(getString(R.string.app_name_with_version, BankCardApi.getVersion()));
		((TextView) findViewById(R.id.txt_copyright)).setText(getString(R.string.copyright));
		// 卡片方向：1 竖向，2 横向
		findViewById(R.id.txt_vertical_scan).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				checkPermissionToDetect(1);
			}
		});
		findViewById(R.id.txt_horizontal_scan).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				checkPermissionToDetect(2);
			}
		});
		mTipsView = (TextView) findViewById(R.id.txt_tips);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Returning from ResultActivity needs no handling, so only scan results reach the switch
		// below.
		if (requestCode == REQUEST_CODE_RESULT) {
			return;
		}
		switch (resultCode) {
			case RESULT_OK:
				mTipsView.setVisibility(View.INVISIBLE);
				mTipsView.setText("");
				// Copying the returned intent keeps every extra of the scan result, which
				// ResultActivity then reads by key; only the target class is changed.
				Intent intent = new Intent(data);
				intent.setClass(this, ResultActivity.class);
				startActivityForResult(intent, REQUEST_CODE_RESULT);
				break;
			case RESULT_CANCELED:
				mTipsView.setVisibility(View.VISIBLE);
				mTipsView.setText(R.string.canceled);
				break;
			// Codes other than OK and cancel each select a tip string; a code without a case
			// leaves the tip view as it was.
			case 2:
			case 3:
				mTipsView.setVisibility(View.VISIBLE);
				mTipsView.setText(R.string.error_camera);
				break;
			case 4:
				mTipsView.setVisibility(View.VISIBLE);
				mTipsView.setText(R.string.license_file_not_found);
				break;
			case 5:
				mTipsView.setVisibility(View.VISIBLE);
				mTipsView.setText(R.string.error_wrong_state);
				break;
			case 6:
				mTipsView.setVisibility(View.VISIBLE);
				mTipsView.setText(R.string.license_expire);
				break;
			case 7:
				mTipsView.setVisibility(View.VISIBLE);
				mTipsView.setText(R.string.error_package_name);
				break;
			case 8:
				mTipsView.setVisibility(View.VISIBLE);
				mTipsView.setText(R.string.license_invalid);
				break;
			case 9:
				mTipsView.setVisibility(View.VISIBLE);
				mTipsView.setText(R.string.timeout);
				break;
			case 10:
				mTipsView.setVisibility(View.VISIBLE);
				mTipsView.setText(R.string.model_fail);
				break;
			case 11:
				mTipsView.setVisibility(View.VISIBLE);
				mTipsView.setText(R.string.model_not_found);
				break;
			case 12:
				mTipsView.setVisibility(View.VISIBLE);
				mTipsView.setText(R.string.error_api_key_secret);
				break;
			case 13:
				mTipsView.setVisibility(View.VISIBLE);
				mTipsView.setText(R.string.model_expire);
				break;
			case 14:
				mTipsView.setVisibility(View.VISIBLE);
				mTipsView.setText(R.string.error_server);
				break;
			case 20:
				mTipsView.setVisibility(View.VISIBLE);
				mTipsView.setText(R.string.network_timeout);
				break;
			case 21:
				mTipsView.setVisibility(View.VISIBLE);
				mTipsView.setText(R.string.invalid_arguments);
				break;
			case 22:
				mTipsView.setVisibility(View.VISIBLE);
				mTipsView.setText(R.string.capability_not_supported);
				break;
			default:
				break;
		}
	}

	/**
	 * 开始扫描之前先检查权限
	 */
	private void checkPermissionToDetect(int cardOrientation) {
		// Below Android M, permissions are granted at install time, so the scan starts at once.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			List<String> permissionList = null;

			if (checkSelfPermission(Manifest.permission.CAMERA)
					!= PackageManager.PERMISSION_GRANTED) {
				permissionList = new ArrayList<>();
				permissionList.add(Manifest.permission.CAMERA);
			}

			if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
					!= PackageManager.PERMISSION_GRANTED) {
				if (permissionList == null) {
					permissionList = new ArrayList<>();
				}
				permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
			}

			// The list stays null when nothing is missing, which is what separates requesting
			// permissions from starting directly.
			if (permissionList != null) {
				String[] permissions = new String[permissionList.size()];
				permissionList.toArray(permissions);
				// Passing the orientation as the request code, for example 2 for horizontal, lets
				// dealPermissionResult start the matching scan.
				requestPermissions(permissions, cardOrientation);
			} else {
				startDetectActivity(cardOrientation);
			}
		} else {
			startDetectActivity(cardOrientation);
		}
	}

	/**
	 * 开始扫描界面
	 */
	private void startDetectActivity(int cardOrientation) {
		Intent intent = new Intent(this, BankCardActivity.class);
		intent.putExtra("extra_card_orientation", cardOrientation);
		startActivityForResult(intent, REQUEST_CODE_SCAN);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Only the two orientation values are handled here; other request codes just go to the
		// superclass.
		if (requestCode == 1
				|| requestCode == 2) {
			dealPermissionResult(requestCode, grantResults);
		}
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	/**
	 * 处理检查权限之后的结果
	 */
	private void dealPermissionResult(int cardOrientation, int[] results) {
		// Any denied permission, camera or storage, stops the scan and shows the camera error tip.
		// An empty result array passes the loop, and the scan starts.
		for (int result : results) {
			if (result != PackageManager.PERMISSION_GRANTED) {
				mTipsView.setVisibility(View.VISIBLE);
				mTipsView.setText(R.string.error_camera);
				return;
			}
		}
		// GONE here, unlike INVISIBLE after a successful scan, also frees the tip's layout space.
		mTipsView.setVisibility(View.GONE);
		startDetectActivity(cardOrientation);
	}
}
