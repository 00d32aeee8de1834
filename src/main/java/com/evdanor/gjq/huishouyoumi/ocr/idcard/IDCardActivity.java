/*
 * Offers four ID card scan modes from a start screen, launches the SDK's IdCardActivity scanner
 * with extras for the chosen mode, and forwards a successful scan to ResultActivity. A tap goes
 * through checkPermissionToDetect. On Android 6.0 and later, that method may first make a runtime
 * permission request whose request code is the scan type itself, so onRequestPermissionsResult can
 * resume the same scan. Scanner outcomes come back in onActivityResult, where a non-OK result code
 * becomes a message in the shared tips view.
 */
package com.evdanor.gjq.huishouyoumi.ocr.idcard;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evdanor.gjq.huishouyoumi.R;
import com.sensetime.sample.common.idcard.IdCardActivity;
import com.sensetime.senseid.sdk.ocr.id.IdCardApi;

import java.util.ArrayList;
import java.util.List;

public class IDCardActivity extends Activity {

    /**
     * Request codes for startActivityForResult; onActivityResult tells the launches apart only by
     * REQUEST_CODE_RESULT and treats every other code as a scan result.
     */
    private static final int REQUEST_CODE_SCAN = 2;
    private static final int REQUEST_CODE_RESULT = 1;

    /**
     * Scan types also serve as permission request codes, so onRequestPermissionsResult accepts
     * exactly the values 0 to 3; they share numbers with the activity request codes above but
     * arrive through a separate callback.
     */
    private static final int SCAN_TYPE_SINGLE_FRONT = 0;
    private static final int SCAN_TYPE_SINGLE_BACK = 1;
    private static final int SCAN_TYPE_DOUBLE_AUTO = 2;
    private static final int SCAN_TYPE_QUICK = 3;
    /**
     * Single status line reused for every error or cancel message; a successful scan or granted
     * permissions hide it again.
     */
    private TextView mTipsView = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_user_idcard);

        TextView nameView = (TextView) findViewById(R.id.txt_app_name);
        String appName = getString(R.string.app_name_with_version, IdCardApi.getVersion());
        nameView.setText(appName);

        TextView copyrightView = (TextView) findViewById(R.id.txt_copyright);
        copyrightView.setText(getString(R.string.copyright));

        // Each button only picks a scan type; permission checks and launching happen in
        // checkPermissionToDetect.
        findViewById(R.id.txt_front_scan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkPermissionToDetect(SCAN_TYPE_SINGLE_FRONT);
            }
        });

        findViewById(R.id.txt_back_scan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkPermissionToDetect(SCAN_TYPE_SINGLE_BACK);
            }
        });

        findViewById(R.id.txt_continuous_scan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkPermissionToDetect(SCAN_TYPE_DOUBLE_AUTO);
            }
        });

        findViewById(R.id.txt_quick_scan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkPermissionToDetect(SCAN_TYPE_QUICK);
            }
        });

        mTipsView = (TextView) findViewById(R.id.txt_tips);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // ResultActivity's back arrow finishes without setResult, which gives RESULT_CANCELED;
        // without this return that would show the canceled tip.
        if (requestCode == REQUEST_CODE_RESULT) {
            return;
        }
        // result codes reported by the scanner activity
        switch (resultCode) {
            case RESULT_OK:
                mTipsView.setVisibility(View.INVISIBLE);
                mTipsView.setText("");
                // Copies the scanner's result intent with its extras and retargets it, so
                // ResultActivity reads the card side and scan data from what the scanner returned.
                Intent intent = new Intent(data);
                intent.setClass(this, ResultActivity.class);
                startActivityForResult(intent, REQUEST_CODE_RESULT);
                break;
            // Codes 2 and 3 share the camera error message; a code not listed falls to default and
            // leaves the tips view unchanged.
            case 2:
            case 3:
                mTipsView.setVisibility(View.VISIBLE);
                mTipsView.setText(R.string.error_camera);
                break;
            // Android also delivers RESULT_CANCELED when the scanner finishes without setting a
            // result.
            case RESULT_CANCELED:
                mTipsView.setVisibility(View.VISIBLE);
                mTipsView.setText(R.string.canceled);
                break;
            case 12:
                mTipsView.setVisibility(View.VISIBLE);
                mTipsView.setText(R.string.error_api_key_secret);
                break;
            case 8:
                mTipsView.setVisibility(View.VISIBLE);
                mTipsView.setText(R.string.license_invalid);
                break;
            case 6:
                mTipsView.setVisibility(View.VISIBLE);
                mTipsView.setText(R.string.license_expire);
                break;
            case 4:
                mTipsView.setVisibility(View.VISIBLE);
                mTipsView.setText(R.string.license_file_not_found);
                break;
            case 9:
                mTipsView.setVisibility(View.VISIBLE);
                mTipsView.setText(R.string.timeout);
                break;
            case 20:
                mTipsView.setVisibility(View.VISIBLE);
                mTipsView.setText(R.string.network_timeout);
                break;
            case 5:
                mTipsView.setVisibility(View.VISIBLE);
                mTipsView.setText(R.string.error_wrong_state);
                break;
            case 10:
                mTipsView.setVisibility(View.VISIBLE);
                mTipsView.setText(R.string.model_fail);
                break;
            case 11:
                mTipsView.setVisibility(View.VISIBLE);
                mTipsView.setText(R.string.model_not_found);
                break;
            case 7:
                mTipsView.setVisibility(View.VISIBLE);
                mTipsView.setText(R.string.error_package_name);
                break;
            case 13:
                mTipsView.setVisibility(View.VISIBLE);
                mTipsView.setText(R.string.model_expire);
                break;
            case 21:
                mTipsView.setVisibility(View.VISIBLE);
                mTipsView.setText(R.string.invalid_arguments);
                break;
            case 22:
                mTipsView.setVisibility(View.VISIBLE);
                mTipsView.setText(R.string.capability_not_supported);
                break;
            case 14:
                mTipsView.setVisibility(View.VISIBLE);
                mTipsView.setText(R.string.error_server);
                break;
            default:
                break;
        }
    }

    /**
     * On API 23 and later, the list of missing permissions is created lazily, so it stays null
     * when nothing is missing and a non-null list means a request is needed. Below API 23
     * permissions are granted at install, so the scan starts at once.
     */
    private void checkPermissionToDetect(int type) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> permissions = null;
            if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                if (permissions == null)
                    permissions = new ArrayList<String>();
                permissions.add(Manifest.permission.CAMERA);
            }
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                if (permissions == null)
                    permissions = new ArrayList<String>();
                permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if (permissions != null) {
                String[] permissionArray = new String[permissions.size()];
                permissions.toArray(permissionArray);
                // The scan type is the request code; the scan continues only from
                // onRequestPermissionsResult, and only if every requested permission is granted.
                this.requestPermissions(permissionArray, type);
            } else {
                startDetectActivity(type);
            }
        } else {
            startDetectActivity(type);
        }
    }

    /**
     * Front, back and quick use mode 1 with a side, while the two-sided mode uses mode 2 with side
     * 0. The two-sided mask 255 equals 63 | 192, the union of the front and back masks, and the
     * quick mask 33 sets only bits also set in 63. An unknown type falls to default and launches
     * the scanner with no extras.
     */
    private void startDetectActivity(int type) {
        Intent intent = new Intent(this, IdCardActivity.class);
        // scan mode, card side and bit mask of required fields for the scanner
        switch (type) {
            case SCAN_TYPE_SINGLE_FRONT:
                intent.putExtra("extra_scan_mode", 1);
                intent.putExtra("extra_scan_side", 1);
                intent.putExtra("extra_key_require", 63);
                break;
            case SCAN_TYPE_SINGLE_BACK:
                intent.putExtra("extra_scan_mode", 1);
                intent.putExtra("extra_scan_side", 2);
                intent.putExtra("extra_key_require", 192);
                break;
            case SCAN_TYPE_DOUBLE_AUTO:
                intent.putExtra("extra_scan_mode", 2);
                intent.putExtra("extra_scan_side", 0);
                intent.putExtra("extra_key_require", 255);
                break;
            case SCAN_TYPE_QUICK:
                intent.putExtra("extra_scan_mode", 1);
                intent.putExtra("extra_scan_side", 1);
                intent.putExtra("extra_key_require", 33);
                // ResultActivity reads an extra of the same name from the scan result to pick its
                // reduced front fragment.
                intent.putExtra("extra_is_only_name", true);
                break;
            default:
                break;
        }
        startActivityForResult(intent, REQUEST_CODE_SCAN);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Other request codes go straight to the superclass.
        if (requestCode == SCAN_TYPE_SINGLE_FRONT
                || requestCode == SCAN_TYPE_SINGLE_BACK
                || requestCode == SCAN_TYPE_DOUBLE_AUTO
                || requestCode == SCAN_TYPE_QUICK) {
            dealPermissionsResult(requestCode, grantResults);
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Permission counts as granted only if every entry is PERMISSION_GRANTED; an empty
     * grantResults array leaves hasPermission true and starts the scan. A denial of either camera
     * or storage shows the camera error message.
     */
    private void dealPermissionsResult(int requestCode, int[] grantResults) {
        boolean hasPermission = true;
        for (int i : grantResults) {
            if (i != PackageManager.PERMISSION_GRANTED) {
                hasPermission = false;
            }
        }
        if (hasPermission) {
            mTipsView.setVisibility(View.GONE);
            startDetectActivity(requestCode);
        } else {
            mTipsView.setVisibility(View.VISIBLE);
            mTipsView.setText(R.string.error_camera);
        }
    }
}
