/*
 * Shows the details of one order and runs the follow-up actions on it. onResume fetches the order
 * for the id from the launching Intent, and jiexi fills the header views and rebuilds the track
 * list. The list adapter calls back into this class, which either opens a web page or fetches
 * data, shows a dialog and sends the user's choice to the server. When a choice returns Alipay
 * order info, start_repay pays on a worker thread and mHandler handles the result on the main
 * thread. The alipay_sn and is_yanqi fields carry the dialog choice across the payment so that
 * repay_success reports to the matching endpoint.
 */
package com.evdanor.gjq.huishouyoumi.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.bqs.risk.df.android.BqsDF;
import com.evdanor.gjq.huishouyoumi.GetSheBeiZhiWen.BaseActivity;
import com.evdanor.gjq.huishouyoumi.GetSheBeiZhiWen.Global;
import com.evdanor.gjq.huishouyoumi.GetSheBeiZhiWen.PermissionUtils;
import com.evdanor.gjq.huishouyoumi.MyView.BorrowAgainDialog;
import com.evdanor.gjq.huishouyoumi.MyView.HuanKuanDialog;
import com.evdanor.gjq.huishouyoumi.MyView.JiShouMsgDialog;
import com.evdanor.gjq.huishouyoumi.MyView.TiShiDialog;
import com.evdanor.gjq.huishouyoumi.R;
import com.evdanor.gjq.huishouyoumi.Request.OKHttpClass;
import com.evdanor.gjq.huishouyoumi.Request.RequestUrl;
import com.evdanor.gjq.huishouyoumi.Request.Request_CanShu;
import com.evdanor.gjq.huishouyoumi.Request.ResponseData.OrderMsgRequest;
import com.evdanor.gjq.huishouyoumi.Request.SubmitData.DingDanMessageRequestData;
import com.evdanor.gjq.huishouyoumi.adapter.XiangQing_Adapter;
import com.evdanor.gjq.huishouyoumi.datas.CancelOrderdata;
import com.evdanor.gjq.huishouyoumi.datas.XiangQingDatas;
import com.evdanor.gjq.huishouyoumi.datas.YouJiMsgdatas;
import com.evdanor.gjq.huishouyoumi.datas.ZhanQidatas2;
import com.evdanor.gjq.huishouyoumi.tools.L;
import com.evdanor.gjq.huishouyoumi.tools.SharedUtils;
import com.evdanor.gjq.huishouyoumi.zhifubao.AuthResult;
import com.evdanor.gjq.huishouyoumi.zhifubao.PayResult;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the adapter's click callbacks so that each action button in a track row is handled
 * here, with the order id held in the id field.
 */
public class Order_msg_Activity extends BaseActivity implements XiangQing_Adapter.OnClick{
    private RecyclerView idRecyclerview;
    /**
     * Reused across reloads: jiexi clears it and refills it from borrow_track each time the order
     * is fetched.
     */
    private List<XiangQingDatas> ListData=new ArrayList<>();
    private XiangQing_Adapter adapter;
    private TextView id_phone_name,id_title,idHuishoujia,idFanzuqi,idHuishouri,top_message_tex;
    private ImageView idFanhui;
    /**
     * Taken from evaluate_price and limit_period in jiexi and used only for display in the header.
     */
    private String borrow_amount;
    private String borrow_days;
    /**
     * Set from a payment reply in YanQi or huanKuan and sent back by repay_success; it stays null
     * until one of those replies arrives.
     */
    private String alipay_sn;
    /**
     * Chooses both the confirmation endpoint in repay_success and the status screen mHandler
     * opens. The extension dialog sets it to true and the repayment dialog sets it to false.
     */
    private boolean is_yanqi=true;
    /**
     * Order id from the "id" extra; every request on this screen sends it, and it is null if the
     * extra was not supplied.
     */
    private String id;
    private LinearLayout idEnd_time_lay,idTishi;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();//隐藏标题
        setContentView(R.layout.activity_zushouxiangqing);
        id=getIntent().getStringExtra("id");
        L.log("订单ID",id);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching in onResume rather than onCreate refreshes the order whenever the user comes
        // back from the web, status or payment screens. onCreate always runs first, so the views
        // initView looks up exist before jiexi writes to them.
        initData();
    }

    private void initView() {
        idFanhui=findViewById(R.id.id_fanhui);
        idEnd_time_lay=findViewById(R.id.id_end_time_lay);
        idTishi=findViewById(R.id.id_tishi);
        idRecyclerview=findViewById(R.id.id_recyclerview);
        LinearLayoutManager layoutManager=new LinearLayoutManager(this);//设置布局
        idRecyclerview.setLayoutManager(layoutManager);
        idRecyclerview.setNestedScrollingEnabled(false);//设置禁用滑动

        idFanhui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        idHuishoujia=findViewById(R.id.id_huishoujia);
        id_title=findViewById(R.id.id_title);
        id_phone_name=findViewById(R.id.id_phone_name);
        idFanzuqi=findViewById(R.id.id_fanzuqi);
        idHuishouri=findViewById(R.id.id_huishouri);
        top_message_tex=findViewById(R.id.id_tishi_msg);



    }
    /**
     * Sends the order id and hands the raw response string to jiexi; success of the request itself
     * triggers nothing.
     */
    private void initData() {
        Map<String ,String>canshu=new HashMap<>();
        canshu.put("id",id);
        DingDanMessageRequestData requestData=new DingDanMessageRequestData(this);
        requestData.RequestData(canshu);
        requestData.setOnRequest(new DingDanMessageRequestData.OnRequest() {
            @Override
            public void is_request_success() {

            }

            @Override
            public void is_response_success(Object data) {
            jiexi((String) data);
            }
        });
    }
    //解析
    private void jiexi(String data) {
        // Every key is read with getString, so a missing key throws and the catch stops parsing
        // midway. For example, without "due_date" the tip row is already updated but the device
        // name, price and list keep their old content.
        try {
            JSONObject jsonObject=new JSONObject(data);
            borrow_amount=jsonObject.getString("evaluate_price");
            borrow_days=jsonObject.getString("limit_period");

            String top_message=jsonObject.getString("top_message");
            // An empty top_message hides the whole tip row instead of showing a blank message.
            if(top_message.equals("")){
                idTishi.setVisibility(View.GONE);
            }else {
                idTishi.setVisibility(View.VISIBLE);
                top_message_tex.setText(top_message);
            }
            String due_date=jsonObject.getString("due_date");
            String phone_model=jsonObject.getString("phone_model");
            id_phone_name.setText("设备名称："+phone_model);
            idHuishoujia.setText("¥"+borrow_amount);
            idFanzuqi.setText(borrow_days+"天内");
            idHuishouri.setText(due_date);
            // The due date text is set before this check, but an empty date hides its entire row.
            if(due_date.equals("")){
                idEnd_time_lay.setVisibility(View.GONE);
            }else {
                idEnd_time_lay.setVisibility(View.VISIBLE);
            }

            // Cleared before parsing so that repeated loads from onResume or after a submission do
            // not append duplicate track entries.
            ListData.clear();
            String borrow_track=jsonObject.getString("borrow_track");
            // Reading the field as a string and reparsing it accepts both a real JSON array and a
            // string holding array text, since getString turns an array value into its JSON text.
            JSONArray jsonArray=new JSONArray(borrow_track);
            for (int i=0;i<jsonArray.length();i++){
                // Each element is cast to JSONObject; a non-object element raises
                // ClassCastException, which the JSONException catch does not cover.
                JSONObject msg=(JSONObject) jsonArray.get(i);
                XiangQingDatas xiangQingDatas=new XiangQingDatas();
                xiangQingDatas.setStatus(msg.getString("status"));
                xiangQingDatas.setStatus_text(msg.getString("status_text"));
                xiangQingDatas.setExtra_data(msg.getString("extra_data"));
                xiangQingDatas.setInfo(msg.getString("info"));
                xiangQingDatas.setCreate_time(msg.getString("create_time"));
                ListData.add(xiangQingDatas);
            }
            // A new adapter is built on every load, and the click listener is attached again each
            // time.
            adapter=new XiangQing_Adapter(this,ListData);
            adapter.setOnClick(this);
            idRecyclerview.setAdapter(adapter);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
    @Override
    public void huankuan() {
        OrderMsgRequest orderMsgRequest=new OrderMsgRequest(this);
        orderMsgRequest.get_cancel_order_data(id);
        //json字符回调
        orderMsgRequest.setOnRequest_data(new OrderMsgRequest.OnRequest_data() {
            @Override
            public void response_data(String data) {
                //Gson转换
                CancelOrderdata cancelOrderdata=new Gson().fromJson(data,CancelOrderdata.class);
                showHuanKuanDialog(cancelOrderdata);
            }
        });

    }

    @Override
    public void zhanqi() {
        OrderMsgRequest request=new OrderMsgRequest(this);
        request.get_zhanqi_data(id);
        request.setOnRequest_data(new OrderMsgRequest.OnRequest_data() {
            @Override
            public void response_data(String data) {
                ZhanQidatas2 zhanQidatas=new Gson().fromJson(data,ZhanQidatas2.class);
                openBorrowAgainDialog(zhanQidatas);
            }
        });
    }

    @Override
    public void kuaidi() {
        SharedUtils sharedUtils=new SharedUtils(this,"token");
        Intent intent=new Intent();
        intent.setClass(this,Web_Activity.class);
        intent.putExtra("url",RequestUrl.kuaidi+"borrow_id="+id+"&token="+sharedUtils.getData("user_token"));
        intent.putExtra("title","查询物流");
        startActivity(intent);
    }

    @Override
    public void jishou() {
        OrderMsgRequest request=new OrderMsgRequest(this);
        request.youji_msg(id);
        request.setOnRequest_data(new OrderMsgRequest.OnRequest_data() {
            @Override
            public void response_data(String data) {
               YouJiMsgdatas youJiMsgdatas=new Gson().fromJson(data,YouJiMsgdatas.class);
                JiShou(youJiMsgdatas);
            }
        });
    }

    @Override
    public void hetong() {
        //查看合同
        List<Request_CanShu> list=new ArrayList<>();
        list.add(new Request_CanShu("borrow_id",id));
        OKHttpClass okHttpClass=new OKHttpClass();
        okHttpClass.setGetCanShu(this, RequestUrl.look_hetong,list);
        okHttpClass.setGetIntenetData(new OKHttpClass.GetData() {
            @Override
            public void requestData(String data) {
                L.log("合同地址",data);
                try {
                    JSONObject jsonObject=new JSONObject(data);
                    String code=jsonObject.getString("code");
                    String message=jsonObject.getString("message");
                    // For either of these two codes the server message is shown and the stored
                    // "token" preferences are cleared; "data" is not read.
                    if(code.equals("403100")||code.equals("403101")){
                        TiShiDialog tiShiDialog=new TiShiDialog(Order_msg_Activity.this);
                        tiShiDialog.ShowDialog(message);
                        SharedUtils sharedUtils=new SharedUtils(Order_msg_Activity.this,"token");
                        sharedUtils.remove_data();

                    }else{
                        // For all other codes "data" must be present. If it is missing, the
                        // JSONException skips the message dialog as well.
                        String msg=jsonObject.getString("data");

                        if(code.equals("200")){
                            // The data value is parsed as an object whose "url" key is the page to
                            // open.
                            JSONObject jsonObject1=new JSONObject(msg);
                            String url=jsonObject1.getString("url");
                            Intent intent=new Intent();
                            intent.setClass(Order_msg_Activity.this,Web_Activity.class);
                            intent.putExtra("url",url);
                            intent.putExtra("title","查看合同");
                            startActivity(intent);

                        }else{
                            TiShiDialog tiShiDialog=new TiShiDialog(Order_msg_Activity.this);
                            tiShiDialog.ShowDialog(message);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //延期
    private void openBorrowAgainDialog(ZhanQidatas2 zhanQidatas) {
        BorrowAgainDialog borrowAgainDialog=new BorrowAgainDialog(this);
        borrowAgainDialog.showDialog(zhanQidatas);
        borrowAgainDialog.setOnClickRepayMoney(new BorrowAgainDialog.OnClickRepayMoney() {
            @Override
            public void repay_money(String repay_type) {
                is_yanqi=true;
                YanQi(repay_type);
            }
        });
    }
    /**
     * Sends the chosen repay_type for this order. The reply either finishes the extension directly
     * or supplies payment info for start_repay.
     */
    private void YanQi(String repay_type){
        OrderMsgRequest orderMsgRequest=new OrderMsgRequest(this);
        orderMsgRequest.YanQi(id,repay_type);
        orderMsgRequest.setOnRequest_data(new OrderMsgRequest.OnRequest_data() {
            @Override
            public void response_data(String data) {
                // The order is reloaded first on every reply, whether or not the parsing below
                // succeeds.
                initData();
                try {
                    //延期
                    if(repay_type.equals("10")){
                        JSONObject jsonObject=new JSONObject(data);
                        String date=jsonObject.getString("date");
                        openYanQiSuccess(date);
                    }else{
                        JSONObject jsonObject=new JSONObject(data);
                        alipay_sn=jsonObject.getString("alipay_sn");
                        String str=jsonObject.getString("str");
                        start_repay(str);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }
    //延期成功
    private void openYanQiSuccess(String time){
        // The status screen gets "t" set to "zhanqi" and the time text; after a payment mHandler
        // passes an empty string because the payment result has no date.
        Intent intent=new Intent();
        intent.setClass(this,ShenHeStatus_Activity.class);
        intent.putExtra("t","zhanqi");
        intent.putExtra("time",time);
        startActivity(intent);
    }
    //寄送信息
    private void JiShou(YouJiMsgdatas youJiMsgdatas) {
        // Shows the mailing dialog. Its submit button sends the entered order_num with the order
        // id and reloads the order when the server replies.
        JiShouMsgDialog jiShouMsgDialog=new JiShouMsgDialog(this);
        jiShouMsgDialog.showDialog(youJiMsgdatas);
        jiShouMsgDialog.setOnClickRepayMoney(new JiShouMsgDialog.OnClickRepayMoney() {
            @Override
            public void tijiao(String order_num) {
                OrderMsgRequest orderMsgRequest=new OrderMsgRequest(Order_msg_Activity.this);
                orderMsgRequest.request_youji_msg(id,order_num);
                orderMsgRequest.setOnRequest_data(new OrderMsgRequest.OnRequest_data() {
                    @Override
                    public void response_data(String data) {
                     initData();
                    }
                });
            }
        });
    }
    /**
     * Sets is_yanqi to false before sending the choice, so a later Alipay confirmation goes to
     * zhifu_success and opens the cancel status screen.
     */
    private void showHuanKuanDialog(CancelOrderdata cancelOrderdata) {
        HuanKuanDialog hkd=new HuanKuanDialog(this);
        hkd.showDialog(cancelOrderdata);
        hkd.setOnClickRepayMoney(new HuanKuanDialog.OnClickRepayMoney() {
            @Override
            public void repay_money(String repay_type) {
                is_yanqi=false;
                huanKuan(repay_type);
            }
        });
    }
    /**
     * 申请还款
     */
    public void huanKuan(String repay_type){
        // Posts borrow_id and repay_type. The reply's code decides between a session-error dialog,
        // a direct finish, a payment, or showing the server message.
        List<Request_CanShu> list=new ArrayList<>();
        list.add(new Request_CanShu("borrow_id",id));
        list.add(new Request_CanShu("repay_type",repay_type));
        OKHttpClass okHttpClass=new OKHttpClass();
        okHttpClass.setPostCanShu(this,RequestUrl.huankuan,list);
        okHttpClass.setGetIntenetData(new OKHttpClass.GetData() {
            @Override
            public void requestData(String data) {
                L.log("订单详情还款：",data);
                try {
                    JSONObject jsonObject=new JSONObject(data);
                    String code=jsonObject.getString("code");
                    String message=jsonObject.getString("message");
                    if(code.equals("403100")||code.equals("403101")){
                        TiShiDialog tiShiDialog=new TiShiDialog(Order_msg_Activity.this);
                        tiShiDialog.ShowDialog(message);
                        SharedUtils sharedUtils=new SharedUtils(Order_msg_Activity.this,"token");
                        sharedUtils.remove_data();

                    }else{
                        // A reply without "data" still shows its message; only the payment needs it.
                        String msg=jsonObject.optString("data");

                        if(code.equals("200")){
                            // Type "10" completes without payment and opens the cancel status
                            // screen. Other types parse msg as an object; when "data" was absent,
                            // msg is empty, the parse throws, and the catch shows the retry
                            // dialog.
                            if(repay_type.equals("10")){
                                open_cancel_success();
                            }else{
                                JSONObject jsonObject1=new JSONObject(msg);
                                alipay_sn=jsonObject1.getString("alipay_sn");
                                String str=jsonObject1.getString("str");
                                start_repay(str);
                            }
                        }else{
                            TiShiDialog tiShiDialog=new TiShiDialog(Order_msg_Activity.this);
                            tiShiDialog.ShowDialog(message);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A reply that cannot be parsed still gives the user a visible error here, not
                    // only a stack trace.
                    new TiShiDialog(Order_msg_Activity.this).ShowDialog("网络请求出错，请重试");
                }
            }
        });
    }
    private void open_cancel_success(){
        Intent intent=new Intent();
        intent.setClass(this,ShenHeStatus_Activity.class);
        intent.putExtra("t","cancel");
        startActivity(intent);
    }

    //设备指纹
    private PermissionUtils.PermissionGrant mPermissionGrant = new PermissionUtils.PermissionGrant() {
        @Override
        public void onPermissionGranted(int requestCode, @NonNull String[] permissions,
                                        @NonNull int[] grantResults, String[] supplier) {
            Global.authRuntimePermissions = true;
            initBqsDFSDK();

        }
    };
    /**
     * Built when the activity object is constructed, before onCreate. The same array serves as the
     * permission request and as the list checked in the result callback.
     */
    String[] requestPermissions = BqsDF.getInstance().getRuntimePermissions(true, false, true);
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The stored array is passed in place of the permissions array the system returned, so the
        // grant check compares grantResults against the array this class requested.
        PermissionUtils.requestPermissionsResult(requestCode, requestPermissions, grantResults, requestPermissions, mPermissionGrant);
    }
    /**
     * Starts the multi-permission request; if the grant is confirmed, mPermissionGrant continues
     * with the SDK setup.
     */
    public void getPhoneZhiWen(){
        L.log("设备指纹");
        PermissionUtils.requestMultiPermissions(this, requestPermissions, mPermissionGrant);
    }
    /**
     * Message codes for mHandler: start_repay posts SDK_PAY_FLAG with the Alipay result map, and
     * SDK_AUTH_FLAG selects the authorization branch.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_AUTH_FLAG = 2;

    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {
        @Override
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(Order_msg_Activity.this,"支付成功",Toast.LENGTH_SHORT).show();
                        // The server is told about the payment before the status screen opens.
                        // repay_success uses the alipay_sn and is_yanqi values left by the most
                        // recent dialog choice.
                        repay_success();
                        if(is_yanqi){
                            openYanQiSuccess("");
                        }else{
                            open_cancel_success();
                        }

                    } else {
                        Toast.makeText(Order_msg_Activity.this,"支付失败",Toast.LENGTH_SHORT).show();

                    }
                    break;
                }
                case SDK_AUTH_FLAG: {
                    @SuppressWarnings("unchecked")
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    String resultStatus = authResult.getResultStatus();

                    // 判断resultStatus 为“9000”且result_code
                    // 为“200”则代表授权成功
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                    } else {
                        // 其他状态值则为授权失败
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };
    /**
     * payV2 blocks until the Alipay flow finishes, so it runs on a new thread; true asks it to
     * show its loading view. The result map comes back as an SDK_PAY_FLAG message to mHandler.
     */
    public void start_repay(String code){
        final String orderInfo = code;   // 订单信息
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(Order_msg_Activity.this);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }
    /**
     * Posts alipay_sn to the endpoint that matches is_yanqi. A 200 reply does nothing further,
     * because mHandler has already opened the status screen; other codes show the server message.
     */
    private void repay_success(){
        List<Request_CanShu> list=new ArrayList<>();
        list.add(new Request_CanShu("alipay_sn",alipay_sn));
        OKHttpClass okHttpClass=new OKHttpClass();
        if(!is_yanqi){
            okHttpClass.setPostCanShu(this,RequestUrl.zhifu_success,list);
        }else{
            okHttpClass.setPostCanShu(this,RequestUrl.zhanqi_success,list);
        }
        okHttpClass.setGetIntenetData(new OKHttpClass.GetData() {
            @Override
            public void requestData(String data) {
                L.log("支付宝支付成功调用：",data);
                try {
                    JSONObject jsonObject=new JSONObject(data);
                    String code=jsonObject.getString("code");
                    String message=jsonObject.getString("message");
                    if(code.equals("403100")||code.equals("403101")){
                        TiShiDialog tiShiDialog=new TiShiDialog(Order_msg_Activity.this);
                        tiShiDialog.ShowDialog(message);
                        SharedUtils sharedUtils=new SharedUtils(Order_msg_Activity.this,"token");
                        sharedUtils.remove_data();

                    }else{
                        // As in hetong, "data" is required even though the 200 branch does not use
                        // it; without it the JSONException skips the error dialog.
                        String msg=jsonObject.getString("data");

                        if(code.equals("200")){

                        }else{
                            TiShiDialog tiShiDialog=new TiShiDialog(Order_msg_Activity.this);
                            tiShiDialog.ShowDialog(message);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
