/*
 * Collects an identity card's front and back scans from IdCardActivity, shows them, and posts the
 * scanned fields with Base64 images to RequestUrl.req_usercard before moving on to
 * LivenessNoteActivity. Tapping a card image runs checkPermissionToDetect. That either asks for
 * camera and storage permissions, with the scan type as request code and the answer routed through
 * onRequestPermissionsResult and dealPermissionsResult, or goes straight to startDetectActivity.
 * Scan results return to onActivityResult, where install_data and install_back_data fill the
 * bitmap and user_ fields that RequestData later reads. Submission needs both the front and back
 * bitmaps and a non-empty card number, and the submit listener is detached while a request is in
 * flight.
 */
package com.evdanor.gjq.huishouyoumi.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evdanor.gjq.huishouyoumi.MyView.DengDaiDialog;
import com.evdanor.gjq.huishouyoumi.MyView.TiShiDialog;
import com.evdanor.gjq.huishouyoumi.R;
import com.evdanor.gjq.huishouyoumi.Request.OKHttpClass;
import com.evdanor.gjq.huishouyoumi.Request.RequestUrl;
import com.evdanor.gjq.huishouyoumi.Request.Request_CanShu;
import com.evdanor.gjq.huishouyoumi.ocr.idcard.IdCardUtil;
import com.evdanor.gjq.huishouyoumi.tools.L;
import com.evdanor.gjq.huishouyoumi.tools.SharedUtils;
import com.evdanor.gjq.huishouyoumi.tools.TongYongFangFa;
import com.sensetime.sample.common.idcard.IdCardActivity;
import com.sensetime.senseid.sdk.ocr.id.IdCardSource;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ShiMingRenZheng_Activity extends MainActivity implements View.OnClickListener {
    private ImageView idBack;
    private EditText idName;
    private TextView idCardNum,idNext;
    private ImageView idCardOn,idCardOf;
    /**
     * bitmap1 holds the decoded front image and bitmap2 the back; bitmap3 is cut from bitmap1 when
     * the scan supplies a photo rectangle, and the submit check looks only at the first two.
     */
    private Bitmap bitmap1,bitmap2,bitmap3;
    /**
     * Filled from the front-scan extras; user_name is only copied into idName, and the request
     * sends whatever text idName holds at submit time, so a user edit wins over the scanned name.
     */
    private String user_name,user_nation,user_sex,user_number,user_address,user_year,user_month,user_day;
    private DengDaiDialog dengDaiDialog;
    public static final String TAG = ShiMingRenZheng_Activity.class.getSimpleName();
    /**
     * Results arriving with request code 1 are dropped at the top of onActivityResult; scans are
     * launched with REQUEST_CODE_SCAN (2), which goes on to the result-code switch.
     */
    private static final int REQUEST_CODE_RESULT = 1;
    /**
     * The scan types double as permission request codes, so onRequestPermissionsResult can tell
     * which scan to start once the user answers.
     */
    private static final int SCAN_TYPE_SINGLE_FRONT = 0;
    private static final int SCAN_TYPE_SINGLE_BACK = 1;
    private static final int SCAN_TYPE_DOUBLE_AUTO = 2;
    private static final int SCAN_TYPE_QUICK = 3;
    private static final int REQUEST_CODE_SCAN = 2;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shimingrenzheng);
        initView();
    }

    //初始化View
    private void initView() {
        dengDaiDialog = new DengDaiDialog(this);
        idBack=(ImageView)findViewById(R.id.id_back);
        idName=(EditText) findViewById(R.id.id_name);
        idCardNum=(TextView)findViewById(R.id.id_card_num);
        idNext=(TextView)findViewById(R.id.id_tijiao);
        idCardOn=(ImageView)findViewById(R.id.id_card_on);
        idCardOf=(ImageView)findViewById(R.id.id_card_of);

        idBack.setOnClickListener(this);
        idNext.setOnClickListener(this);
        idCardOn.setOnClickListener(this);
        idCardOf.setOnClickListener(this);
    }

    //点击事件
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.id_back://返回
                finish();
                break;
            case R.id.id_tijiao://提交
                // Only the two images are checked here; the card number is checked inside
                // RequestData. Removing the listener stops a second tap from sending a duplicate
                // request until RequestData or its callback restores it.
                if (bitmap1!=null && bitmap2!=null){
                    idNext.setOnClickListener(null);
                    dengDaiDialog.showDialog();
                    RequestData();
                }else {
                    new TiShiDialog(ShiMingRenZheng_Activity.this).ShowDialog("请先完成扫描");
                }
                break;
            case R.id.id_card_on://扫正面
                checkPermissionToDetect(SCAN_TYPE_SINGLE_FRONT);
                break;
            case R.id.id_card_of://扫反面
                checkPermissionToDetect(SCAN_TYPE_SINGLE_BACK);
                break;
        }
    }

    //提交实名认证 并 跳转
    private  void RequestData(){
        // Returns before any network call when the front scan has not supplied a number,
        // dismissing the dialog that onClick just opened and restoring the submit listener.
        if (user_number==null || user_number.equals("")) {
            dengDaiDialog.dismiss();
            idNext.setOnClickListener(this);
            Toast.makeText(this, "身份证号码未获取，请稍后重试", Toast.LENGTH_SHORT).show();
            return;
        }
        List<Request_CanShu> list=new ArrayList<>();
        // The name comes from the editable field rather than user_name; the other values are the
        // raw strings taken from the front scan.
        list.add(new Request_CanShu("name",idName.getText().toString().trim()));
        list.add(new Request_CanShu("sex",user_sex));
        list.add(new Request_CanShu("nation",user_nation));
        list.add(new Request_CanShu("year",user_year));
        list.add(new Request_CanShu("month",user_month));
        list.add(new Request_CanShu("day",user_day));
        list.add(new Request_CanShu("address",user_address));
        list.add(new Request_CanShu("number",user_number));
        // Each bitmap is converted with TongYongFangFa.BitmapToBase64 and sent as its own
        // parameter.
        list.add(new Request_CanShu("idcard_picture_1",TongYongFangFa.BitmapToBase64(bitmap1)));
        list.add(new Request_CanShu("idcard_picture_2",TongYongFangFa.BitmapToBase64(bitmap2)));
        list.add(new Request_CanShu("idcard_picture_3",TongYongFangFa.BitmapToBase64(bitmap3)));
        OKHttpClass okhc=new OKHttpClass();
        okhc.setPostCanShu(this, RequestUrl.req_usercard,list);
        okhc.setGetIntenetData(new OKHttpClass.GetData() {
            @Override
            public void requestData(String json) {
                L.log("提交身份证信息",json);
                // The dialog is dismissed and the listener re-attached before any branch, so every
                // outcome, including the error string and a parse failure, lets the user submit
                // again.
                dengDaiDialog.dismiss();
                idNext.setOnClickListener(ShiMingRenZheng_Activity.this);
                // The literal "error" marks a failed request and is checked before parsing because
                // it is not a JSON object.
                if (json.equals("error")){
                    Toast.makeText(ShiMingRenZheng_Activity.this, "网络请求错误", Toast.LENGTH_SHORT).show();
                    return;
                }
                try {
                    JSONObject object=new JSONObject(json);
                    String code=object.getString("code");
                    String message=object.getString("message");
                    // These two codes show the server message and call remove_data on the "token"
                    // store; the user stays on this screen.
                    if (code.equals("403100") || code.equals("403101")){
                        new TiShiDialog(ShiMingRenZheng_Activity.this).ShowDialog(message);
                        new SharedUtils(ShiMingRenZheng_Activity.this,"token").remove_data();
                        return;
                    }
                    // On code 200 the name and card number are saved first, then the liveness
                    // screen opens with an empty sn extra and this activity finishes, so back
                    // navigation skips it.
                    if (code.equals("200")){
                        SaveMsg();

                        Intent intent = new Intent();
                        intent.putExtra("sn", "");//设备号
                        intent.setClass(ShiMingRenZheng_Activity.this, LivenessNoteActivity.class);
                        startActivity(intent);
                        Toast.makeText(ShiMingRenZheng_Activity.this, message, Toast.LENGTH_SHORT).show();
                        finish();
                    }else {
                        new TiShiDialog(ShiMingRenZheng_Activity.this).ShowDialog(message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(ShiMingRenZheng_Activity.this, "网络请求错误", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    //保存一些信息
    private void SaveMsg() {
        // Both values go into the same "token" store that the 403100/403101 branch clears, under
        // the keys u_name and u_card_num.
        SharedUtils sharedUtils=new SharedUtils(this,"token");
        sharedUtils.setData("u_name",idName.getText().toString().trim());
        sharedUtils.setData("u_card_num",user_number);
    }

    //返回调用处理
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only requestCode 1 is filtered out; any other request code, including REQUEST_CODE_SCAN,
        // is handled purely by resultCode.
        if (requestCode == REQUEST_CODE_RESULT) { //最后一张确认图片页返回了
            return;
        }
        switch (resultCode) {
            case RESULT_OK://扫描成功
                // extra_card_side picks the handler: 1 fills the front data and 2 the back data; a
                // missing extra gives -1 and is ignored.
                switch (data.getIntExtra("extra_card_side", -1)) {
                    case 1://正面
                        install_data(data);
                        break;
                    case 2://背面
                        install_back_data(data);
                        break;
                    default:
                        break;
                }
                break;
            case RESULT_CANCELED://点击返回图标，或按物理返回键取消扫描
                showToast(R.string.canceled);
                break;
            case 2:
            case 3:// 相机错误
                showToast(R.string.error_camera);
                break;
            case 4:// 未找到授权文件
                showToast(R.string.license_file_not_found);
                break;
            case 5:// 状态错误
                showToast(R.string.error_wrong_state);
                break;
            case 6:// 授权过期
                showToast(R.string.license_expire);
                break;
            case 7:// 包名非法
                showToast(R.string.error_package_name);
                break;
            case 8:// 授权已失效
                showToast(R.string.license_invalid);
                break;
            case 9:// 默认的超时错误
                showToast(R.string.timeout);
                break;
            case 10:// 模型错误
                showToast(R.string.model_fail);
                break;
            case 11:// 模型未找到
                showToast(R.string.model_not_found);
                break;
            case 12:// APIKEY/APISECRET信息错误
                showToast(R.string.error_api_key_secret);
                break;
            case 13:// 模型过期
                showToast(R.string.model_expire);
                break;
            case 14:// 服务器连接错误
                showToast(R.string.error_server);
                break;
            case 20:// 网络超时
                showToast(R.string.network_timeout);
                break;
            case 21:// 非法参数
                showToast(R.string.invalid_arguments);
                break;
            case 22:// 功能不支持
                showToast(R.string.capability_not_supported);
                break;
            default:
                break;
        }
    }

    //显示提示
    private void showToast(int resId) {
        Toast.makeText(this, getResources().getText(resId), Toast.LENGTH_SHORT).show();
    }

    //获取到正面的数据
    private void install_data(Intent data) {
        String frontImgPath = data.getStringExtra("extra_front_result_image");
        bitmap1=BitmapFactory.decodeFile(frontImgPath);
        Rect photoRect = data.getExtras().getParcelable("extra_photo_rect");
        if (photoRect != null) {
            // Cuts the rect out of the front bitmap, turning its edges into width and height; left
            // 40, top 60, right 240, bottom 310 gives a 200 by 250 region starting at (40, 60).
            // When no rect is sent, bitmap3 keeps its previous value.
            bitmap3 = Bitmap.createBitmap(
                    bitmap1,
                    photoRect.left,
                    photoRect.top,
                    photoRect.right - photoRect.left,
                    photoRect.bottom - photoRect.top);
        }

        idCardOn.setImageBitmap(bitmap1);

        user_name = data.getStringExtra("extra_name");//姓名
        user_sex = data.getStringExtra("extra_sex");//性别
        user_nation = data.getStringExtra("extra_nation");//民族
        String birthday = data.getStringExtra("extra_birthday");//出生日期
        // The birthday is split on hyphens into three parts; "1990-05-12" gives year "1990", month
        // "05" and day "12", kept as strings for the request.
        user_year=birthday.split("-")[0];
        user_month=birthday.split("-")[1];
        user_day=birthday.split("-")[2];
        L.log("出生日期；",birthday);
        user_address = data.getStringExtra("extra_address");//地址
        user_number=data.getStringExtra("extra_number");//号码

        // Showing the scanned name in the editable field lets the user correct it before
        // submitting; the number goes into a TextView.
        idName.setText(user_name);
        idCardNum.setText(user_number);
    }

    //获取到背面的数据
    private void install_back_data(Intent data) {
        String backImgPath = data.getStringExtra("extra_back_result_image");
        // The back scan supplies only an image, which becomes bitmap2 and its preview; no text
        // fields are read from it.
        bitmap2=BitmapFactory.decodeFile(backImgPath);
        idCardOf.setImageBitmap(bitmap2);
        String sourceStr = data.getStringExtra("extra_back_image_source"); //图片来源
        // The source string is mapped to IdCardSource and then to a hint text, taken from the
        // unknown-source resource when the mapping yields null.
        IdCardSource source = IdCardSource.valueOf(sourceStr);
        String sourceHint;
        if (source == null) {
            sourceHint = getResources().getString(R.string.source_unknown);
        } else {
            sourceHint = IdCardUtil.getIdCardType(this, source); //介绍图片来源示例
        }
    }

    //检查权限
    private void checkPermissionToDetect(int type) {
        // From API 23 on, camera and storage permissions are checked at run time; below that they
        // are granted at install, so the scan starts at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { //6.0或以上
            // The list stays null while both permissions are held, which is how the code tells
            // whether a request is needed.
            List<String> permissions = null;
            int hasCameraPermission = checkSelfPermission(android.Manifest.permission.CAMERA);
            if (hasCameraPermission != PackageManager.PERMISSION_GRANTED) { // 相机权限
                permissions = new ArrayList<>();
                permissions.add(android.Manifest.permission.CAMERA);
            }
            int hasStoragePermission = checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (hasStoragePermission != PackageManager.PERMISSION_GRANTED) { // 文件存储权限
                if (permissions == null) {
                    permissions = new ArrayList<>();
                }
                permissions.add(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if (permissions != null) {
                String[] permissionArray = new String[permissions.size()];
                permissions.toArray(permissionArray);
                // Passing the scan type as the request code carries it through to
                // onRequestPermissionsResult.
                requestPermissions(permissionArray, type);
            } else { // 已经有相机和文件存储权限
                startDetectActivity(type);
            }
        } else {
            startDetectActivity(type);
        }
    }

    //启动扫描界面
    private void startDetectActivity(int type) {
        // Each scan type sets the scan mode, side and required-key extras for the scanner; an
        // unknown type adds none. Every launch uses REQUEST_CODE_SCAN, so the result reaches the
        // result-code switch in onActivityResult.
        Intent intent = new Intent(this, IdCardActivity.class);
        switch (type) {
            case SCAN_TYPE_SINGLE_FRONT://单扫正面
                intent.putExtra("extra_scan_mode", 1);
                intent.putExtra("extra_scan_side", 1);
                intent.putExtra("extra_key_require", 63);
                break;
            case SCAN_TYPE_SINGLE_BACK://单扫背面
                intent.putExtra("extra_scan_mode", 1);
                intent.putExtra("extra_scan_side", 2);
                intent.putExtra("extra_key_require", 192);
                break;
            case SCAN_TYPE_DOUBLE_AUTO://双扫
                intent.putExtra("extra_scan_mode", 2);
                intent.putExtra("extra_scan_side", 0);//正反面
                intent.putExtra("extra_key_require", 255);
                break;
            case SCAN_TYPE_QUICK://快速单扫
                intent.putExtra("extra_scan_mode", 1);
                intent.putExtra("extra_scan_side", 1);
                intent.putExtra("extra_key_require", 33);
                intent.putExtra("extra_is_only_name", true);//true只扫描人名模式
                break;
            default:
                break;
        }
        startActivityForResult(intent, REQUEST_CODE_SCAN);
    }

    //获取权限申请结果
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Only the four scan-type codes are handled here; the superclass is called afterwards for
        // every code.
        switch (requestCode) {
            case SCAN_TYPE_SINGLE_FRONT:
            case SCAN_TYPE_SINGLE_BACK:
            case SCAN_TYPE_DOUBLE_AUTO:
            case SCAN_TYPE_QUICK:
                dealPermissionsResult(requestCode, grantResults);
                break;
            default:
                break;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void dealPermissionsResult(int type, @NonNull int[] grantResults) {
        // Any single denial stops the scan and shows the camera-error toast, even if only storage
        // was refused. An empty result array passes the loop, and the scan starts.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) { // 如果没有允许拍照权限，给予用户提示
                showToast(R.string.error_camera);
                return;
            }
        }
        startDetectActivity(type);
    }
}
