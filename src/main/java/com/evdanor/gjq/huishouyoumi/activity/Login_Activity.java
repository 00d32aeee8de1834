/*
 * Drives phone-number login with an image captcha and an SMS code. onCreate asks for location
 * permission, loads the first captcha image and requests the runtime permissions listed by the
 * BqsDF device-fingerprint SDK. Each Login_request carries an int tag (getimgcode, getCode or
 * login) and reports back through two callbacks. is_request_success re-arms the matching control,
 * and is_response_success handles the payload. Later requests share uuid from the captcha reply
 * and the coordinates cached by getPosition. A successful login stores the user's id, token and
 * phone, sets the push alias and closes the screen.
 */
package com.evdanor.gjq.huishouyoumi.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bqs.risk.df.android.BqsDF;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.evdanor.gjq.huishouyoumi.GetSheBeiZhiWen.BaseActivity;
import com.evdanor.gjq.huishouyoumi.GetSheBeiZhiWen.Global;
import com.evdanor.gjq.huishouyoumi.GetSheBeiZhiWen.PermissionUtils;
import com.evdanor.gjq.huishouyoumi.Jpush.BieMing;
import com.evdanor.gjq.huishouyoumi.MyView.DengDaiDialog;
import com.evdanor.gjq.huishouyoumi.MyView.PermissionDialog;
import com.evdanor.gjq.huishouyoumi.MyView.TiShiDialog;
import com.evdanor.gjq.huishouyoumi.QuanXian;
import com.evdanor.gjq.huishouyoumi.R;
import com.evdanor.gjq.huishouyoumi.Request.RequestUrl;
import com.evdanor.gjq.huishouyoumi.Request.Request_CanShu;
import com.evdanor.gjq.huishouyoumi.Request.ResponseData.Logindata;
import com.evdanor.gjq.huishouyoumi.Request.SubmitData.Login_request;
import com.evdanor.gjq.huishouyoumi.tools.DaoJiShi;
import com.evdanor.gjq.huishouyoumi.tools.L;
import com.evdanor.gjq.huishouyoumi.tools.MyLocationManager;
import com.evdanor.gjq.huishouyoumi.tools.SharedUtils;
import com.evdanor.gjq.huishouyoumi.tools.TongYongFangFa;
import com.google.gson.Gson;
import com.jaeger.library.StatusBarUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Login_Activity extends BaseActivity implements View.OnClickListener, Login_request.OnRequest,QuanXian.OnPermission {

    private EditText idPhone;
    private EditText idImgCode;
    private EditText idCode;
    private TextView idGetCode;
    private Button idLogin;
    private TextView idAgreement;
    private ImageView idImagecode;
    private ImageView id_back;
    private DaoJiShi daoJiShi;
    private CheckBox id_check;
    private DengDaiDialog dengDaiDialog;
    private PermissionDialog permissionDialog;
    //地理位置
    private double jingdu = 0.0,weidu = 0.0;
    //获取图形验证码
    private final int getimgcode = 123;
    /**
     * Set by every captcha image reply and sent with both the SMS code request and the login, so
     * it must belong to the image on screen; null until the first reply arrives.
     */
    private String uuid;
    //获取验证码
    private final int getCode = 133;
    //登录
    private final int login = 153;

    /**
     * Null until location permission is granted; destroyed in onPause and rebuilt by initGps.
     */
    private MyLocationManager mLocation;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_login);
        StatusBarUtil.setTranslucentForImageViewInFragment(this, null);
        requestPermissions();
        initView();
        get_img_code();
        getPhoneZhiWen();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Starts the location updates again that onPause removed.
        if (mLocation != null) {
            initGps();
        }
    }

    /**
     * 初始化控件
     */
    private void initView() {
        dengDaiDialog = new DengDaiDialog(this);
        idPhone = (EditText) findViewById(R.id.id_phone);
        idImgCode = (EditText) findViewById(R.id.id_img_code);
        idCode = (EditText) findViewById(R.id.id_code);
        idGetCode = (TextView) findViewById(R.id.id_get_code);
        idLogin = (Button) findViewById(R.id.id_login);
        idAgreement = (TextView) findViewById(R.id.id_agreement);
        idImagecode = (ImageView) findViewById(R.id.id_imagecode);
        id_back = (ImageView) findViewById(R.id.id_back);
        id_check = (CheckBox) findViewById(R.id.id_check);
        idLogin.setOnClickListener(this);
        idImagecode.setOnClickListener(this);
        idGetCode.setOnClickListener(this);
        idAgreement.setOnClickListener(this);
        id_back.setOnClickListener(this);

        //协议变蓝
        TongYongFangFa.BigText(idAgreement);
        //设置倒计时
        daoJiShi = new DaoJiShi(this, idGetCode, "login");
    }





    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.id_back:
                finish();
                break;

            case R.id.id_login:
                if (is_input()) {
                    if (!id_check.isChecked()) {
                        Toast.makeText(this, "请先同意注册协议", Toast.LENGTH_SHORT).show();
                        // The same listener is set again, so the login button stays usable after
                        // this refusal.
                        idLogin.setOnClickListener(this);
                        return;
                    }
                    dengDaiDialog.showDialog("登录中，请稍候");
                    // Detached so repeated taps cannot send a second login. The login tag in
                    // is_request_success sets it again, and so does getPosition on failure.
                    idLogin.setOnClickListener(null);
                    // When getPosition fails it has already closed the waiting dialog and re-armed
                    // the button, so nothing more is needed here.
                    if (getPosition()) {
                        login_req();
                    }
                }
                break;
            case R.id.id_agreement:
                //协议
                intent = new Intent();
                intent.setClass(Login_Activity.this, Web_Activity.class);
                intent.putExtra("url", RequestUrl.zhuce_xy);
                intent.putExtra("title", "注册协议");
                startActivity(intent);
                break;
            case R.id.id_get_code://获取验证码
                if (is_input()) {
                    // The get-code button stays detached until is_request_success receives the
                    // getCode tag.
                    idGetCode.setOnClickListener(null);
                    get_code();
                }
                break;
            case R.id.id_imagecode://获取图形验证码
                // The code box is emptied whenever a new captcha image is requested.
                idCode.setText("");
                get_img_code();
                break;
            default:
                break;
        }
    }

    //获取地理位置
    private boolean getPosition() {
        if(jingdu!=0&&weidu!=0){
            return true;
        }
        for(int i = 0;i<3;i++){
            try {
                // jingdu is written before weidu is read. If the second read throws, jingdu keeps
                // its new value while weidu stays 0, so the cache check still fails next time.
                jingdu = mLocation.getGpsNum().getLongitude();
                weidu  = mLocation.getGpsNum().getLatitude();
                return true;
            } catch (Exception e) {
                if(mLocation!=null){
                    mLocation.destroyLocationManager();
                }
                initGps();
            }
        }

        dengDaiDialog.dismiss();
        idLogin.setOnClickListener(this);
        final TiShiDialog tiShiDialog = new TiShiDialog(Login_Activity.this);
        String message = "获取定位失败，请检查您的定位设置，或退出后重试！";
        tiShiDialog.ShowDialog(message);
        tiShiDialog.setOnGuanBi(new TiShiDialog.GuanBi() {
            @Override
            public void GuanBi() {
                Intent intent = new Intent();
                intent.setAction(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(intent);
            }
        });

        return false;
    }


    /**
     * 登录成功保存数据
     *
     * @param result
     */
    private void saveUserMsg(String result) {
        Gson gson = new Gson();
        Logindata logindata = gson.fromJson(result, Logindata.class);
        SharedUtils sharedUtils = new SharedUtils(this, "token");
        sharedUtils.setData("u_id", logindata.getUser_id());
        sharedUtils.setData("user_token", logindata.getToken());
        sharedUtils.setData("u_phone",idPhone.getText().toString().trim());
        setJpushBieMing(logindata.getUser_id());
        finish();

    }

    /**
     * 获取图形验证码
     */
    public void get_img_code() {
        Login_request login_request = new Login_request(this, getimgcode);
        login_request.ImageCode();
        login_request.setOnRequest(this);
    }

    /**
     * 检查输入框的内容
     *
     * @return
     */
    private boolean is_input() {
        // Checks trimmed lengths only: the image code needs at least 4 characters and the phone at
        // least 11, so "1380013800" (10 characters) is refused. The SMS code box is not part of
        // this check.
        if (idImgCode.getText().toString().trim().length() < 4) {
            Toast.makeText(this, "请检查图形验证码", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (idPhone.getText().toString().trim().length() < 11) {
            Toast.makeText(this, "请检查您的手机号", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }


    /**
     * 获取验证码
     */
    public void get_code() {
        // Focus moves to the code box so the SMS code can be typed next.
        idCode.requestFocus();
        Map<String, String> map = new HashMap<>();
        map.put("phone", idPhone.getText().toString().trim());
        map.put("capcode", idImgCode.getText().toString().trim());
        map.put("uuid", uuid);
        Login_request login_request = new Login_request(this, getCode);
        login_request.Getyanzhengma(map);
        login_request.setOnRequest(this);
    }





    /**
     * 登录
     */
    private void  login_req(){
        List<Request_CanShu> list = new ArrayList<>();
        list.add(new Request_CanShu("phone", idPhone.getText().toString().trim()));
        list.add(new Request_CanShu("vericode", idImgCode.getText().toString().trim()));
        list.add(new Request_CanShu("uuid", uuid));
        list.add(new Request_CanShu("captcha", idCode.getText().toString().trim()));
        list.add(new Request_CanShu("token_key", getUser_token_key()));
        // Concatenation uses Double.toString, so 116.40 is sent as "116.4" and an unread 0.0 as
        // "0.0".
        list.add(new Request_CanShu("register_lng", "" + jingdu));
        list.add(new Request_CanShu("register_lat", "" + weidu));
        list.add(new Request_CanShu("register_type", "android"));
        list.add(new Request_CanShu("device", "android"));
        Login_request login_request = new Login_request(this, login);
        login_request.DengLu(list);
        login_request.setOnRequest(this);
    }






    @Override
    public void is_request_success(int i) {
        switch (i) {
            case getimgcode:

                break;
            case getCode:
                idGetCode.setOnClickListener(this);
                break;
            case login:
                if(dengDaiDialog!=null){
                    dengDaiDialog.dismiss();
                }
                idLogin.setOnClickListener(this);
                break;
            default:
                break;
        }
    }

    @Override
    public void is_response_success(int i, Object o) {
        switch (i) {
            case getimgcode:
                Map<String, String> map = (Map<String, String>) o;
                uuid = map.get("uuid");
                String url = map.get("url");
                // Glide.with rejects a destroyed activity, so a captcha reply that arrives after
                // the screen closed is dropped.
                if (!isDestroyed()) {
                    // Memory and disk caching are both off, so each refresh fetches a new image
                    // even when the URL repeats.
                    Glide.with(this).load(url).asBitmap().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(idImagecode);
                }
                break;
            case getCode:
                //设置倒计时
                daoJiShi.Jishi();
                break;
            case login:
                String result = (String) o;
                saveUserMsg(result);
                break;
            default:
                break;
        }
    }

    /**
     * 设置推送别名
     * @param bieming
     */
    private void setJpushBieMing(String bieming){
        BieMing bieMing = new BieMing(this);
        bieMing.setAlias(bieming);
    }


    //获取实例
    private void initGps() {
        // Runs MyLocationManager.init on every call, then keeps the instance it returns.
        MyLocationManager.init(this);
        mLocation  = MyLocationManager.getInstance();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The location manager is torn down on pause; onResume rebuilds it, and so does
        // getPosition through initGps when a read fails.
        if(mLocation!=null){
            mLocation.destroyLocationManager();
        }
    }

    //请求权限
    private void requestPermissions(){
        QuanXian quanXian = new QuanXian(this,this);
        quanXian.setOnPermission_isok(this);
        quanXian.requestPermissions(
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION
                );
    }
    @Override
    public void one_permission_isok(String s) {
        L.log("用户同意定位授权");

        // Granting location creates the location manager that getPosition reads.
        initGps();
    }

    @Override
    public void one_permission_is_refuse(String s) {
        L.log("用户拒绝");
        // A refusal asks again at once, so each refusal leads to another request.
        requestPermissions();
    }

    @Override
    public void one_permission_is_refuse_no_prompt(String s) {
        L.log("用户拒绝1111");
        // Built and shown only once per activity instance; later refusals of this kind do nothing.
        if(permissionDialog == null){
            permissionDialog = new PermissionDialog(this,this);
            permissionDialog.openSettingActivity("为保证APP正常运行，需要您授予部分权限，是否前往设置页面设置？");
        }
    }


    //设备指纹=======================================================================================================================
    public String getMetaDataValue(Context context){
        ApplicationInfo appInfo = null;
        try {
            appInfo = this.getPackageManager()
                    .getApplicationInfo(this.getPackageName(),
                            PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return appInfo.metaData.getString("BaiduMobAd_CHANNEL");
    }
    /*
 需要申请的运行时权限
  */
    String[] requestPermissions = BqsDF.getInstance()
            .getRuntimePermissions(true, false, true);

    /*
    运行时权限申请授权情况回调
     */
    private PermissionUtils.PermissionGrant mPermissionGrant = new PermissionUtils.PermissionGrant() {
        @Override
        public void onPermissionGranted(int requestCode, @NonNull String[] permissions, @NonNull int[] results, String[] failPermissions) {
            // With only a default branch, any request code sets Global.authRuntimePermissions and
            // calls initBqsDFSDK.
            switch (requestCode) {

                default:
                    // 权限全部授权或拒绝回调包含的权限
                    Global.authRuntimePermissions = true;
                    initBqsDFSDK();
                    break;
            }
        }
    };

    /*
    运行时权限申请授权情况回调
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Passes the BqsDF permission list to PermissionUtils with mPermissionGrant as the
        // callback.
        PermissionUtils.requestPermissionsResult(requestCode, requestPermissions, grantResults, requestPermissions, mPermissionGrant);
    }

    /*
    申请设备指纹所需的运行时权限
     */
    private void getPhoneZhiWen() {
        L.log("设备指纹");
        // Runs last in onCreate, after the location request and the first captcha load.
        PermissionUtils.requestMultiPermissions(Login_Activity.this, requestPermissions, mPermissionGrant);
    }
}
