/*
 * Shows a list of check items fetched from the server, lets the user open them in order, and
 * submits the whole check at the end. initData fetches the list and analysis_data turns the JSON
 * array into rows. While any row has valid_status "11", requestAgain schedules up to four delayed
 * reloads. The rows are framed by a title row and a button row and handed to
 * JianCeXiangMu_Adapter, which calls back into onclick, request_jiance and xieyi. Every onResume
 * reloads the list and, unless the settings prompt is pending, asks for the call-log permission;
 * once that is granted, the BqsDF runtime permissions are requested through PermissionUtils and
 * their result arrives in mPermissionGrant.
 */
package com.evdanor.gjq.huishouyoumi.activity;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bqs.risk.df.android.BqsDF;
import com.evdanor.gjq.huishouyoumi.GetSheBeiZhiWen.BaseActivity;
import com.evdanor.gjq.huishouyoumi.GetSheBeiZhiWen.Global;
import com.evdanor.gjq.huishouyoumi.GetSheBeiZhiWen.PermissionUtils;
import com.evdanor.gjq.huishouyoumi.MyView.TiShiDialog;
import com.evdanor.gjq.huishouyoumi.R;
import com.evdanor.gjq.huishouyoumi.Request.OKHttpClass;
import com.evdanor.gjq.huishouyoumi.Request.RequestUrl;
import com.evdanor.gjq.huishouyoumi.Request.Request_CanShu;
import com.evdanor.gjq.huishouyoumi.adapter.JianCeXiangMu_Adapter;
import com.evdanor.gjq.huishouyoumi.datas.JianCeXiangMuDatas;
import com.evdanor.gjq.huishouyoumi.tools.L;
import com.evdanor.gjq.huishouyoumi.tools.SharedUtils;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.wang.avi.AVLoadingIndicatorView;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the adapter's OnClick listener, so row taps, the submit button and the agreement link
 * in the list all land in this activity.
 */
public class JianCeXiangMu_Activity extends BaseActivity implements JianCeXiangMu_Adapter.OnClick {
    /**
     * Used only as the log tag for the permission results below.
     */
    private static final String TAG = "RxPermissionTest";
    private RefreshLayout refreshLayout;//刷新控件
    private RecyclerView idRecyclerview;//数据列表
    private AVLoadingIndicatorView avl;

    private TextView id_title; //标题
    private ImageView idBack; //返回按钮

    private LayoutInflater inflater;//视图嵌入器
    private View titleView1;//布局1
    private View titleView2;//布局2

    private JianCeXiangMu_Adapter adapter;
    /**
     * The one list the adapter holds. initData refills it in place rather than replacing it, so
     * the adapter keeps the same reference across reloads.
     */
    private List<JianCeXiangMuDatas> listData = new ArrayList<>();
    private JianCeItemOnclick jianCeItemOnclick;

    private String user_continue="true";//根据user_continue的值，控制用户是否能继续下一步认证，false:不能继续认证  true:可以继续认证。
    private String user_status="10";//用户认证状态，未传入或为空时为10

    /**
     * Set by analysis_data while some row has valid_status "11". requestAgain posts a reload only
     * while it is true, and onStop and onDestroy clear it.
     */
    private boolean is_request_again=false;//是否需要重新请求
    private int now_num=0;//当前请求次数
    /**
     * With max_num 4 and sleep_time 3000 ms, one load can be followed by at most four reloads,
     * each posted 3000 ms after the previous reply.
     */
    private int max_num=4;//最大请求次数
    private int sleep_time=3000;
    /**
     * Blocks a second submit while one is in flight. It stays true after a reply that finishes the
     * activity.
     */
    private boolean is_again=false;
    /**
     * Created with the activity object, so it posts to the thread that constructed it; both
     * requestAgain and the stop and destroy cleanup use this one instance.
     */
    private Handler handler=new Handler();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_jiance_xiangmu);
        inflater = LayoutInflater.from(this);
        // Both header views are inflated once, with no parent, and passed to the adapter when it
        // is first built.
        titleView1 = inflater.inflate(R.layout.view_jiance_t1, null);
        titleView2 = inflater.inflate(R.layout.view_jiance_t2, null);

        // A missing or empty extra falls back to "10", the same value the field starts with, so
        // the title row never gets a null status.
        user_status=getIntent().getStringExtra("user_status");
        if(user_status==null || user_status.equals("")){
            user_status="10";
        }

        initView();

    }

    /**
     * Set while the go-to-settings dialog answers a permanent denial. It keeps onResume from
     * asking again, and only the dialog's OK button clears it.
     */
    private boolean isShow=false;
    @Override
    protected void onResume() {
        super.onResume();
        // The list is refetched each time the activity returns to the front, not only on creation.
        initData();
        if(!isShow) {
            requestPermissions();//设备指纹
        }
    }



    private void initView(){
        avl=(AVLoadingIndicatorView)findViewById(R.id.avi);

        id_title=(TextView)findViewById(R.id.id_title);
        // A tap on the title text closes the screen, the same as the back arrow.
        id_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        idBack=(ImageView)findViewById(R.id.id_back);
        idBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        //刷新控件监听事件
        refreshLayout.setOnRefreshLoadmoreListener(new OnRefreshLoadmoreListener() {
            @Override
            public void onRefresh(final RefreshLayout refreshlayout) {
                // The reload starts 2000 ms after the pull. finishRefresh runs before initData, so
                // the refresh indicator stops before the new reply arrives.
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshlayout.finishRefresh();
                        initData();
                        refreshlayout.setLoadmoreFinished(false);//恢复上拉状态
                    }
                }, 2000);
            }

            @Override
            public void onLoadmore(RefreshLayout layout) {

            }
        });

        idRecyclerview=(RecyclerView)findViewById(R.id.id_recyclerview);
        LinearLayoutManager manager=new LinearLayoutManager(this);
        idRecyclerview.setLayoutManager(manager);
        idRecyclerview.setNestedScrollingEnabled(false);
    }

    private void initData(){
        // Rows are built in this separate list and copied into listData only in the finally block,
        // so the adapter never sees a half-built list.
        final List<JianCeXiangMuDatas> jianceData=new ArrayList<>();
        ArrayList<Request_CanShu> cans=new ArrayList<>();
        OKHttpClass okhc=new OKHttpClass();
        // A GET with an empty parameter list; the reply comes back through the GetData callback
        // below.
        okhc.setGetCanShu(this, RequestUrl.jiancexiangmu,cans);
        okhc.setGetIntenetData(new OKHttpClass.GetData() {
            @Override
            public void requestData(String json) {
                L.log("检测项目：",json);
                avl.hide();
                try{
                    JSONObject jo=new JSONObject(json);
                    String code=jo.getString("code");
                    String message=jo.getString("message");
                    // Codes 403100 and 403101 show the server message in a dialog that finishes
                    // the activity when closed, and remove the stored "token" data. jianceData
                    // stays empty, so the shown list is cleared.
                    if(code.equals("403100") || code.equals("403101")){
                        TiShiDialog tisi=new TiShiDialog(JianCeXiangMu_Activity.this);
                        tisi.ShowDialog(message,false);
                        tisi.setOnGuanBi(new TiShiDialog.GuanBi() {
                            @Override
                            public void GuanBi() {
                                finish();
                            }
                        });
                        SharedUtils shu=new SharedUtils(JianCeXiangMu_Activity.this,"token");
                        shu.remove_data();
                    }else if(code.equals("200")){//查询成功
                        jianceData.clear();
                        String jsonarray=jo.getString("data");
                        List<JianCeXiangMuDatas> list3=analysis_data(jsonarray);

                        // Row layout: index 0 is the BI_TITLE row carrying user_status, then one
                        // BIJIAN row per item, then a BUTTON row. With three items the button sits
                        // at index 4. An empty array adds neither title nor button, so the list
                        // ends up empty.
                        if(list3.size()>0){
                            JianCeXiangMuDatas jdatas1=new JianCeXiangMuDatas();
                            jdatas1.setItem_type(JianCeXiangMuDatas.BI_TITLE);
                            jdatas1.setStatus(user_status);
                            jdatas1.setIdentification("bt");
                            jianceData.add(jdatas1);

                            jianceData.addAll(list3);
                        }
                        if(jianceData.size()>0){//大于0代表着检测项目数据请求成功了
                            JianCeXiangMuDatas jdatas2=new JianCeXiangMuDatas();
                            jdatas2.setItem_type(JianCeXiangMuDatas.BUTTON);
                            jdatas2.setIdentification("btn");
                            jianceData.add(jdatas2);
                        }
                    }else{
                        TiShiDialog tisi=new TiShiDialog(JianCeXiangMu_Activity.this);
                        tisi.ShowDialog(message);
                    }
                }catch (Exception e){
                    // An unreadable reply keeps the rows already shown.
                    jianceData.addAll(listData);
                    new TiShiDialog(JianCeXiangMu_Activity.this).ShowDialog("网络请求出错，请重试");
                }finally {
                    // The first reply builds the adapter around listData, and later replies refill
                    // that same list. The click listener is detached during the refill and
                    // attached again before notifyDataSetChanged.
                    if(adapter==null){
                        listData.clear();
                        listData.addAll(jianceData);
                        adapter=new JianCeXiangMu_Adapter(JianCeXiangMu_Activity.this,listData,titleView1,titleView2);
                        adapter.setOnClick(JianCeXiangMu_Activity.this);
                        idRecyclerview.setAdapter(adapter);
                    }else{
                        adapter.setOnClick(null);
                        listData.clear();
                        listData.addAll(jianceData);
                        adapter.setOnClick(JianCeXiangMu_Activity.this);
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    /*延迟重新请求*/
    private void requestAgain(){
        // Each pass is one link of a chain: the posted run increments now_num and calls initData,
        // whose reply goes through analysis_data and back here. Starting from 0, runs are posted
        // at now_num 0, 1, 2 and 3. Once now_num reaches 4, the else branch resets the counter and
        // the chain stops.
        if(now_num<max_num && is_request_again){
            handler.postDelayed(new Runnable() {
                public void run() {
                    now_num++;
                    initData();
                }
            }, sleep_time);
        }else{
            is_request_again=false;
            now_num=0;
        }
    }

    /*解析数据*/
    private List<JianCeXiangMuDatas> analysis_data(String json){
        // Every key is read with getString, so an item missing any of the seven keys throws. The
        // catch then returns the rows parsed before that item and skips the retry decision,
        // leaving is_request_again and now_num unchanged.
        List<JianCeXiangMuDatas> jlist=new ArrayList<>();
        try{
            JSONArray jsonArray=new JSONArray(json);
            boolean is_request=false;
            for(int i=0;i<jsonArray.length();i++){
                JSONObject jos = (JSONObject) jsonArray.get(i);
                String success_img_url=jos.getString("success_img_url");
                String failure_img_url=jos.getString("failure_img_url");
                String valid_status=jos.getString("valid_status");
                String name=jos.getString("name");
                String valid_date=jos.getString("valid_date");
                String verify_choice_id=jos.getString("verify_choice_id");
                String code=jos.getString("code");

                JianCeXiangMuDatas data=new JianCeXiangMuDatas();
                data.setId(verify_choice_id);
                data.setItem_text(name);
                data.setOf_image(failure_img_url);
                data.setOn_image(success_img_url);
                data.setStatus(valid_status);
                data.setItem_tishi(valid_date);
                data.setIdentification(code);
                data.setItem_type(JianCeXiangMuDatas.BIJIAN);
                // A single item with valid_status "11" is enough to keep polling.
                if(valid_status.equals("11")){
                    is_request=true;
                }
                jlist.add(data);
            }

            if(is_request){
                is_request_again=true;
                requestAgain();
            }else{
                // Without any "11" item, the counter resets, so a later "11" starts a new chain of
                // up to four reloads.
                is_request_again=false;
                now_num=0;
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
        return jlist;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the flag stops further reloads from being scheduled, and a reload already
        // posted is cancelled; onResume loads again.
        is_request_again=false;
        now_num=0;
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stopping also drops pending reloads, so polling runs only while the screen is visible.
        // The next onResume refetches and starts a new chain if an item still has status "11".
        is_request_again=false;
        now_num=0;
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onclick(JianCeXiangMuDatas datas, int position) {
        // Blocks every item, whatever its status, while user_continue is "false".
        if(user_continue.equals("false")){
            TiShiDialog tisi=new TiShiDialog(JianCeXiangMu_Activity.this);
            tisi.ShowDialog("您暂时不能进行下一步认证");
            return;
        }
        // Rows with status "20", "11" or "40" are not opened. Only a "40" row whose identification
        // is "setIdcard" gets a dialog; other "40" rows return silently.
        if(datas.getStatus().equals("20")){
            Toast.makeText(this,"该项目已检测完成",Toast.LENGTH_SHORT).show();
            return;
        }
        if(datas.getStatus().equals("11")){
            Toast.makeText(this,"该项目正在认证中",Toast.LENGTH_SHORT).show();
            return;
        }
        if(datas.getStatus().equals("40")){
            if(datas.getIdentification().equals("setIdcard")){
                TiShiDialog tisi=new TiShiDialog(JianCeXiangMu_Activity.this);
                tisi.ShowDialog(R.string.idcard_none);
            }
            return;
        }
        // Created on the first tap that gets past the status checks, then reused.
        if(jianCeItemOnclick==null) {
            jianCeItemOnclick = new JianCeItemOnclick(this, "");
        }
        // Index 0 is the title row, so position 1 is the first item and opens at once. A later
        // item opens only when the row above it has status "20" or "11". For example, tapping
        // position 3 checks listData.get(2).
        if(position==1) {//第一步认证
            jianCeItemOnclick.dianji(datas.getItem_text(),datas.getIdentification());
        }else{//完成第一步后其他步骤认证
            String status=listData.get(position-1).getStatus();
            if(status.equals("20") || status.equals("11")){
                // Label and identification are read from listData at the tapped position, not from
                // datas.
                jianCeItemOnclick.dianji(listData.get(position).getItem_text(),listData.get(position).getIdentification());
            }else{
                Toast.makeText(this,"请按顺序完成认证",Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void request_jiance() {
        if(is_again){
            return;
        }
        // The indicator is shown and the guard set before the request, and both are undone as soon
        // as any reply arrives.
        avl.show();
        is_again=true;
        List<Request_CanShu> list=new ArrayList<>();
        Request_CanShu cansu=new Request_CanShu("sn","");
        list.add(cansu);
        OKHttpClass httpClass=new OKHttpClass();
        httpClass.setPutCanShu(this, RequestUrl.request_jiance,list);
        httpClass.setGetIntenetData(new OKHttpClass.GetData() {
            @Override
            public void requestData(String str) {
                L.log("提交检测项目：",str);
                avl.hide();
                // Clearing the guard on every reply lets a rejected or failed submit be tried
                // again. The 200, 2001 and 2002 branches set it back because they finish the
                // activity.
                is_again=false;
                try{
                    JSONObject jo=new JSONObject(str);
                    String code=jo.getString("code");
                    String message=jo.getString("message");
                    // The value is discarded, so a reply without "data" still reaches the branches.
                    jo.optString("data");

                    // Unlike initData, these codes here only show the message and remove the
                    // stored token data; the dialog does not finish the activity.
                    if(code.equals("403100") || code.equals("403101")){
                        TiShiDialog tisi=new TiShiDialog(JianCeXiangMu_Activity.this);
                        tisi.ShowDialog(message);
                        SharedUtils shu=new SharedUtils(JianCeXiangMu_Activity.this,"token");
                        shu.remove_data();
                    }else if(code.equals("200")){
                        is_again=true;
                        Toast.makeText(JianCeXiangMu_Activity.this,"提交检测成功",Toast.LENGTH_SHORT).show();
                        Intent intent=new Intent();
                        intent.setClass(JianCeXiangMu_Activity.this, ZuShouXinXi_Activity.class);
                        startActivity(intent);
                        finish();
                    }else if(code.equals("2001")){
                        is_again=true;
                        Intent intent=new Intent();
                        intent.setClass(JianCeXiangMu_Activity.this, ShenHeStatus_Activity.class);
                        intent.putExtra("t","shibai");
                        startActivity(intent);
                        finish();
                    }else if(code.equals("2002")){
                        is_again=true;
                        Intent intent=new Intent();
                        intent.setClass(JianCeXiangMu_Activity.this, ShenHeStatus_Activity.class);
                        intent.putExtra("t","rengong");
                        startActivity(intent);
                        finish();
                    }else{
                        TiShiDialog tisi=new TiShiDialog(JianCeXiangMu_Activity.this);
                        tisi.ShowDialog(message);
                    }
                }catch (Exception e){
                    // The guard was already cleared above, so an unreadable reply still allows
                    // another submit.
                    new TiShiDialog(JianCeXiangMu_Activity.this).ShowDialog("网络请求出错，请重试");
                }
            }
        });
    }

    @Override
    public void xieyi() {
        // Opens Web_Activity on the agreement URL, with the title shown there passed as an extra.
        Intent intent=new Intent();
        intent.setClass(this, Web_Activity.class);
        intent.putExtra("url", RequestUrl.shouquan_xy);
        intent.putExtra("title","授权承诺书");
        startActivity(intent);

    }

    private void openJieguo(String zt){
        Intent intent=new Intent();
        intent.setClass(this, ShenHeStatus_Activity.class);
        intent.putExtra("t",zt);//区分状态
        startActivity(intent);
    }

    /**
     * Non-null while the rationale dialog is open, so repeated denials do not stack dialogs.
     */
    private TiShiDialog tdialog=null;
    public void QuanXianTiShi(){
        tdialog=new TiShiDialog(this);
        tdialog.setYinCang(false);
        tdialog.ShowDialog(getString(R.string.quanxian));
        // Closing the rationale dialog asks for the permission again, so the prompt repeats until
        // the permission is granted or permanently denied.
        tdialog.setOnGuanBi(new TiShiDialog.GuanBi() {
            @Override
            public void GuanBi() {
                tdialog=null;
                requestPermissions();
            }
        });
    }

    /*请求读取通话记录权限*/
    private void requestPermissions() {
        RxPermissions rxPermissions = new RxPermissions(this);
        // requestEach emits one Permission per requested permission. Only READ_CALL_LOG is asked
        // for, so accept runs once per request.
        rxPermissions.requestEach(Manifest.permission.READ_CALL_LOG)
                .subscribe(new Consumer<Permission>() {
                    @Override
                    public void accept(Permission permission) throws Exception {
                        if (permission.granted) {
                            Log.d(TAG, permission.name + " is granted.");
                            //权限授予成功回调在这里进行操作
                            getPhoneZhiWen();
                        } else if (permission.shouldShowRequestPermissionRationale) {
                            Log.d(TAG, permission.name + " is denied. More info should be provided.");
                            if(tdialog==null) {
                                QuanXianTiShi();
                            }
                        } else {
                            Log.d(TAG, permission.name + " is denied.");
                            //点击不在提示
                            openSettingActivity(JianCeXiangMu_Activity.this, "认证联系人信息，需要获取您的通讯录权限,拒绝将导致软件无法正常使用，需要到设置页面手动授权");
                        }
                    }
                });
    }

    private void openSettingActivity(final Activity activity, String message) {
        // Set before the dialog shows, so an onResume that happens while it is open does not start
        // another request.
        isShow=true;
        showMessageOKCancel(activity, message,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //跳转到应用设置界面
                        Intent intent2 = new Intent();
                        intent2.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
                        intent2.setData(uri);
                        activity.startActivity(intent2);

                        dialog.dismiss();
                        isShow=false;
                    }
                },
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Choosing "否" closes the whole screen.
                        finish();
                    }
                });
    }

    private static void showMessageOKCancel(final Activity context, String message, DialogInterface.OnClickListener okListener,
                                            DialogInterface.OnClickListener cancelListener) {
        // Not cancelable, so the back key and outside taps cannot dismiss it; one of the two
        // buttons must be chosen.
        new AlertDialog.Builder(context)
                .setCancelable(false)
                .setMessage(message)
                .setPositiveButton("是", okListener)
                .setNegativeButton("否", cancelListener)
                .create()
                .show();
    }



    /**************************************************设备指纹********************************************************/
    String[] requestPermissions = BqsDF.getInstance().getRuntimePermissions(true, false, true);

    /**
     * 权限授权回调接口。需要定义在这里，会在 {@link #onRequestPermissionsResult(int, String[], int[])} 中回调
     */
    private PermissionUtils.PermissionGrant mPermissionGrant = new PermissionUtils.PermissionGrant() {
        @Override
        public void onPermissionGranted(int requestCode, @NonNull String[] permissions, @NonNull int[]
                grantResults, String[] deniedPermissions) {
            // The global flag is set before the SDK is started, so anything reading it during
            // start-up already sees the grant.
            Global.authRuntimePermissions = true;
            initBqsDFSDK();
        }
    };

    /**
     * 权限回调。
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[]
            grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the platform result to PermissionUtils, which reports a grant through
        // mPermissionGrant.
        PermissionUtils.requestPermissionsResult(requestCode, requestPermissions,grantResults, requestPermissions,
                mPermissionGrant);
    }

    /*获取设备指纹数据*/
    public void getPhoneZhiWen(){
        L.log("设备指纹");
        // Requests the BqsDF permissions. The outcome returns through onRequestPermissionsResult,
        // and a grant starts the SDK in mPermissionGrant.
        PermissionUtils.requestMultiPermissions(this, requestPermissions, mPermissionGrant);
    }

}
