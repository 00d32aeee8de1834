/*
 * Screen for binding a bank card: it lists the supported banks, shows the holder's phone and name,
 * and lets the user scan a card with BankCardActivity. The user then requests an SMS code and
 * submits it to bind the card. Card fields returned by the scanner are kept in fields and sent
 * with the code request, and the unique_code from that reply is stored in requestno. The bind
 * request is refused until requestno is set. Buttons that start a request lose their listener
 * until the response arrives. Codes 403100 or 403101 show the message and clear the "token"
 * preferences.
 */
package com.evdanor.gjq.huishouyoumi.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.evdanor.gjq.huishouyoumi.MyView.TiShiDialog;
import com.evdanor.gjq.huishouyoumi.R;
import com.evdanor.gjq.huishouyoumi.Request.OKHttpClass;
import com.evdanor.gjq.huishouyoumi.Request.RequestUrl;
import com.evdanor.gjq.huishouyoumi.Request.Request_CanShu;
import com.evdanor.gjq.huishouyoumi.datas.BankCardListdata;
import com.evdanor.gjq.huishouyoumi.tools.DaoJiShi;
import com.evdanor.gjq.huishouyoumi.tools.L;
import com.evdanor.gjq.huishouyoumi.tools.SharedUtils;
import com.google.gson.Gson;
import com.sensetime.sample.common.bankcard.BankCardActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddBank_Activity extends MainActivity implements View.OnClickListener{

    private ImageView back,id_band_card,idOkImg;
    private TextView id_activity_title,id_get_code,id_user_name;

    public static final String TAG = "AddBank_activity";
    private LayoutInflater inflater;
    private EditText idYinhangkahao,id_code;
    private TextView id_bank_name,idShoujihao;
    private Button idXiayibu;
    private SharedUtils shared;
    /**
     * Holds the unique_code returned by a successful SMS-code request. It stays empty until then,
     * and RequestAddBank refuses to run while it is empty.
     */
    private String requestno="";
    private String kahao = "";
    /**
     * Bank name, bank id, card name and card type from the last scan. They stay empty until a scan
     * succeeds and are sent as they are with the SMS-code request.
     */
    private String kaihuhang = "";
    private String shibiema = "";
    private String kapian_name = "";
    private String kapian_type = "";
    /**
     * Bound to the get-code TextView with the tag "bank". Jishi is called after each SMS-code
     * response.
     */
    private DaoJiShi daoJiShi;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_bank);
        // inflater and shared are set before initView and the requests. initView fills the phone
        // and name from shared, and the bank-list callback inflates rows with inflater.
        inflater = LayoutInflater.from(this);
        shared = new SharedUtils(this,"token");
        initView();
        // Both requests are started only after initView has bound every view their callbacks
        // touch.
        get_user_msg();
        getBankList();

    }
    private boolean data_idok=false;

    private void initView() {
        back = (ImageView) findViewById(R.id.id_back);
        id_band_card = (ImageView) findViewById(R.id.id_band_card);
        id_bank_name = (TextView) findViewById(R.id.id_bank_name);
        id_activity_title = (TextView) findViewById(R.id.id_activity_title);
        id_bank_list = (LinearLayout) findViewById(R.id.id_bank_list);
        id_get_code =(TextView) findViewById(R.id.id_get_code);
        id_user_name = (TextView) findViewById(R.id.id_user_name);
        idYinhangkahao =(EditText) findViewById(R.id.id_yinhangkahao);
        idShoujihao =(TextView) findViewById(R.id.id_shoujihao);
        id_code = (EditText) findViewById(R.id.id_code);
        idXiayibu = (Button) findViewById(R.id.id_xiayibu);
        idOkImg =(ImageView) findViewById(R.id.id_ok_img);
        idLay =(LinearLayout) findViewById(R.id.id_lay);
        daoJiShi=new DaoJiShi(this,id_get_code,"bank");

        back.setOnClickListener(this);
        id_activity_title.setOnClickListener(this);
        idXiayibu.setOnClickListener(this);
        id_band_card.setOnClickListener(this);
        idOkImg.setOnClickListener(this);
        id_get_code.setOnClickListener(this);
        // The reserved phone only comes from the stored u_phone value. The name shown here is
        // later replaced by real_name from get_user_msg.
        idShoujihao.setText(shared.getData("u_phone"));
        id_user_name.setText(shared.getData("u_name"));

    }

    private LinearLayout id_bank_list,idLay;

    /**
     * 获取支持银行卡列表
     */
    private void getBankList() {
        // Sends a GET with no parameters. The reply's data must be a JSON array with one element
        // per supported bank.
        List<Request_CanShu> list= new ArrayList<>();
        OKHttpClass okhc= new OKHttpClass();
        okhc.setGetCanShu(this, RequestUrl.now_bank_list,list);
        okhc.setGetIntenetData(new OKHttpClass.GetData() {
            @Override
            public void requestData(String data) {
                L.log("支持银行卡列表：",data);
                try {
                    JSONObject object = new JSONObject(data);
                    String data_str = object.getString("data");
                    JSONArray jsonArray = new JSONArray(data_str);
                    Gson gson = new Gson();
                        // Each array element becomes one inflated bank_view row appended to
                        // id_bank_list. The response code is not checked, and a JSONException
                        // partway through leaves the rows already added in place.
                        for (int i = 0;i < jsonArray.length();i++){
                            View v = inflater.inflate(R.layout.bank_view,null);
                            ImageView idBankImg = (ImageView) v.findViewById(R.id.id_bank_img);
                            TextView idBankName = (TextView) v.findViewById(R.id.id_bank_name);
                            TextView idXiane = (TextView) v.findViewById(R.id.id_xiane);
                            BankCardListdata bankCardListdata = gson.fromJson(jsonArray.getString(i), BankCardListdata.class);
                            // Glide loads each logo asynchronously as a bitmap into its row's
                            // ImageView.
                            Glide.with(AddBank_Activity.this).load(bankCardListdata.getLogo()).asBitmap().into(idBankImg);
                            idBankName.setText(bankCardListdata.getName());
                            idXiane.setText(bankCardListdata.getLimit());
                            id_bank_list.addView(v);
                        }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.id_back:
                finish();
                break;
            case R.id.id_band_card:
                // Both the card image and the ok image start scanning. REQUEST_CODE_SCAN is passed
                // both as the permission request code and as the orientation extra.
                checkPermissionToDetect(REQUEST_CODE_SCAN);
                break;
            case R.id.id_ok_img:
                checkPermissionToDetect(REQUEST_CODE_SCAN);
                break;
            case R.id.id_get_code:
                // Requires at least 11 characters in the phone field, which is filled from stored
                // data, before asking for a code.
                if (idShoujihao.getText().toString().trim().length()<11){
                    Toast.makeText(this,"请先输入手机号码",Toast.LENGTH_SHORT).show();
                    return;
                }
                // The listener is cleared so repeated taps send no second request. requestCode's
                // callback sets it again once a response arrives.
                id_get_code.setOnClickListener(null);
                requestCode();
                break;
            case R.id.id_xiayibu:
                // Binding runs only when YanZheng passes. RequestAddBank then adds its own checks
                // on the code and requestno.
                if (YanZheng()){
                    RequestAddBank();
                }
                break;
            case R.id.id_activity_title:
                finish();
                break;
            default:
                break;
        }
    }
    private void get_user_msg(){
        // GET with no parameters. For any code other than 403100 and 403101, data must hold
        // real_name, which replaces the name shown from preferences.
        List<Request_CanShu> list=new ArrayList<>();
        OKHttpClass okhc=new OKHttpClass();
        okhc.setGetCanShu(this,RequestUrl.user_few_msg,list);
        okhc.setGetIntenetData(new OKHttpClass.GetData() {
            @Override
            public void requestData(String data) {
                L.log("用户信息：",data);
                try {
                    JSONObject object=new JSONObject(data);
                    String code=object.getString("code");
                    String message=object.getString("message");
                    if (code.equals("403100")||code.equals("403101")){
                        TiShiDialog tiShiDialog=new TiShiDialog(AddBank_Activity.this);
                        tiShiDialog.ShowDialog(message);
                        SharedUtils shared=new SharedUtils(AddBank_Activity.this,"token");
                        shared.remove_data();
                        // After clearing the token preferences, onResume is called directly, so
                        // the onResume inherited from MainActivity runs again without a lifecycle
                        // change.
                        onResume();
                    }else {
                        String data_str=object.getString("data");
                        JSONObject data_obj=new JSONObject(data_str);
                        id_user_name.setText(data_obj.getString("real_name"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * 获取短信验证码
     */
    private void requestCode() {
        // Sends the phone, the typed card number and the four scanned card fields. The scanned
        // fields are empty strings if no scan has succeeded.
        List<Request_CanShu> list =new ArrayList<>();
        list.add(new Request_CanShu("phone",idShoujihao.getText().toString().trim()));
        list.add(new Request_CanShu("card_number",idYinhangkahao.getText().toString().trim()));
        list.add(new Request_CanShu("bank_name",kaihuhang));
        list.add(new Request_CanShu("bank_identification_number",shibiema));
        list.add(new Request_CanShu("card_name",kapian_name));
        list.add(new Request_CanShu("card_type",kapian_type));

        OKHttpClass okhc = new OKHttpClass();
        okhc.setPostCanShu(this, RequestUrl.bank_code,list);
        okhc.setGetIntenetData(new OKHttpClass.GetData() {
            @Override
            public void requestData(String data) {
                // The listener is restored and Jishi is called before parsing, so both happen for
                // every response, including errors and text that is not JSON.
                id_get_code.setOnClickListener(AddBank_Activity.this);
                daoJiShi.Jishi();
                L.log("获取短信验证码："+data);
                try {
                    JSONObject object = new JSONObject(data);
                    String  code= object.getString("code");
                    String message = object.getString("message");
                    if (code.equals("403100")||code.equals("403101")){
                        TiShiDialog tiShiDialog = new TiShiDialog(AddBank_Activity.this);
                        tiShiDialog.ShowDialog(message);
                        SharedUtils shared =new SharedUtils(AddBank_Activity.this,"token");
                        shared.remove_data();
                    }else {

                        String data_str = object.getString("data");
                        if (code.equals("200")){
                            JSONObject jsonObject = new JSONObject(data_str);
                            // Saved for the bind request. A later successful code request replaces
                            // it.
                            requestno =jsonObject.getString("unique_code");
                        }else {
                            TiShiDialog tiShiDialog = new TiShiDialog(AddBank_Activity.this);
                            tiShiDialog.ShowDialog(message);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }
    /**
     * REQUEST_CODE_RESULT is only compared against and is never sent from this class.
     * REQUEST_CODE_SCAN is the code used for permission requests and for the scanner activity.
     */
    private static final int REQUEST_CODE_RESULT = 1;
    private static final int REQUEST_CODE_SCAN = 2;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result whose request code is not REQUEST_CODE_RESULT is read as a scanner result by
        // its result code.
        if (requestCode == REQUEST_CODE_RESULT) {
            return;
        }
        // 银行卡识别返回的结果码
        switch (resultCode) {
            case Activity.RESULT_OK:
                install_bankcard_data(data);
                break;
            case Activity.RESULT_CANCELED:
                showToast(R.string.canceled);
                break;
            // Each other numeric result code maps to one toast string. Codes not listed, such as
            // 15 to 19, show nothing.
            case 2:
            case 3:
                showToast(R.string.error_camera);
                break;
            case 4:
                showToast(R.string.license_file_not_found);
                break;
            case 5:
                showToast(R.string.error_wrong_state);
                break;
            case 6:
                showToast(R.string.license_expire);
                break;
            case 7:
                showToast(R.string.error_package_name);
                break;
            case 8:
                showToast(R.string.license_invalid);
                break;
            case 9:
                showToast(R.string.timeout);
                break;
            case 10:
                showToast(R.string.model_fail);
                break;
            case 11:
                showToast(R.string.model_not_found);
                break;
            case 12:
                showToast(R.string.error_api_key_secret);
                break;
            case 13:
                showToast(R.string.model_expire);
                break;
            case 14:
                showToast(R.string.error_server);
                break;
            case 20:
                showToast(R.string.network_timeout);
                break;
            case 21:
                showToast(R.string.invalid_arguments);
                break;
            case 22:
                showToast(R.string.capability_not_supported);
                break;
            default:
                break;
        }
    }

    /**
     * Reads the scanner's extras. The saved card image path is decoded into the card ImageView,
     * and the card number fills the number field. Bank name, bank id, card name and card type are
     * kept for requestCode.
     */
    private void install_bankcard_data(Intent data) {
        String imgPath = data.getStringExtra("extra_card_result_image");
        Bitmap bitmap = BitmapFactory.decodeFile(imgPath);
         String card_number = data.getStringExtra("extra_card_number");
         kaihuhang = data.getStringExtra("extra_bank_name");
         shibiema = data.getStringExtra("extra_bank_id");
         kapian_name = data.getStringExtra("extra_card_name");
         kapian_type = data.getStringExtra("extra_card_type");
        id_band_card.setImageBitmap(bitmap);
        idYinhangkahao.setText(card_number);
        id_bank_name.setText(kaihuhang);
    }

    /**
     * On API 23 and later it collects CAMERA and WRITE_EXTERNAL_STORAGE if they are not yet
     * granted and requests them with the given code, and scanning then starts from
     * dealPermissionResult. If both are already granted, or on older versions, scanning starts at
     * once.
     */
    private void checkPermissionToDetect(int orientation) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List permissionList = null;
            if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                permissionList = new ArrayList<>();
                permissionList.add(Manifest.permission.CAMERA);
            }
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                if (permissionList == null) {
                    permissionList = new ArrayList<>();
                }
                permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if (permissionList != null) {
                String[] permissions = new String[permissionList.size()];
                permissionList.toArray(permissions);
                requestPermissions(permissions, orientation);
            } else {
                startDetectActivity(orientation);
            }
        } else {
            startDetectActivity(orientation);
        }
    }

    private void startDetectActivity(int orientation) {
        Intent intent = new Intent(AddBank_Activity.this, BankCardActivity.class);
        // The passed value is only sent as the orientation extra. The result always comes back
        // under REQUEST_CODE_SCAN.
        intent.putExtra("extra_card_orientation", orientation);
        startActivityForResult(intent, REQUEST_CODE_SCAN);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_RESULT:
            case REQUEST_CODE_SCAN:
                // Both local codes go to dealPermissionResult, and the superclass still receives
                // every result.
                dealPermissionResult(requestCode, grantResults);
                break;
            default:
                break;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void dealPermissionResult(int requestCode, int[] grantResults) {
        boolean permissionGranted = true;
        // Every requested permission must be granted. An empty grantResults array counts as
        // granted and starts scanning.
        for (int permissionResult : grantResults) {
            if (permissionResult != PackageManager.PERMISSION_GRANTED) {
                permissionGranted = false;
                break;
            }
        }
        if (permissionGranted) {
            startDetectActivity(requestCode);
        } else {
            showToast(R.string.error_camera);
        }
    }

    /**
     * Resolves the string resource and shows it as a short toast. It is used for every scanner and
     * permission message.
     */
    private void showToast(int messageId) {
        Toast.makeText(this, getResources().getText(messageId), Toast.LENGTH_SHORT).show();
    }
    /**
     * 绑定银行卡
     */
    private void RequestAddBank() {
        // Checks run in order: first a typed code, then a stored requestno from a successful code
        // request. Either failing shows a toast and sends nothing.
        if (id_code.getText().toString().trim().length()<=0){
            Toast.makeText(this,"请先输入验证码",Toast.LENGTH_SHORT).show();
            return;
        }
        if (requestno.equals("")){
            Toast.makeText(this,"请先获取验证码",Toast.LENGTH_SHORT).show();
            return;
        }
        // The next button has no listener until the bind response arrives and restores it.
        idXiayibu.setOnClickListener(null);
        List<Request_CanShu> list = new ArrayList<>();
        list.add(new Request_CanShu("code",id_code.getText().toString().trim()));
        list.add(new Request_CanShu("unique_code",requestno));
        OKHttpClass okhc = new OKHttpClass();
        okhc.setPostCanShu(this,RequestUrl.add_bankcard,list);
        okhc.setGetIntenetData(new OKHttpClass.GetData() {
            @Override
            public void requestData(String data) {
                // Restored before parsing, so a failed or unparseable reply still re-enables the
                // button.
                idXiayibu.setOnClickListener(AddBank_Activity.this);
                L.log("绑定银行卡："+data);
                try {
                    JSONObject jsonObject = new JSONObject(data);
                     String code =jsonObject.getString("code");
                    String message = jsonObject.getString("message");
                    if (code.equals("403100")||code.equals("403101")){
                        TiShiDialog tiShiDialog = new TiShiDialog(AddBank_Activity.this);
                        tiShiDialog.ShowDialog(message);
                        SharedUtils shared =new SharedUtils(AddBank_Activity.this,"token");
                        shared.remove_data();
                    }else {

                        // Reading data throws if the key is missing, which sends the reply to the
                        // catch before the 200 check. The value itself is not used.
                        jsonObject.getString("data");
                        if (code.equals("200")){
                            Toast.makeText(AddBank_Activity.this,"添加银行卡成功",Toast.LENGTH_SHORT).show();
                            finish();
                        }else {
                            TiShiDialog tiShiDialog = new TiShiDialog(AddBank_Activity.this);
                            tiShiDialog.ShowDialog(message);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * 检查银行卡号和预留手机号
     * @return 是否通过检查
     */
    private boolean YanZheng() {
        // The card number and the phone each need at least 6 characters after trimming. The
        // phone's 11-character check applies only to getting a code.
        if (idYinhangkahao.getText().toString().trim().length()<6){
            Toast.makeText(this,"请检查银行卡号",Toast.LENGTH_SHORT).show();
            return false;
        }
        if (idShoujihao.getText().toString().trim().length()<6){
            Toast.makeText(this,"请检查银行预留手机号",Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

}
