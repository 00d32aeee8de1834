/*
 * Lets the user pick a device model and submit it. onCreate parses the JSON category array passed
 * in the intent into top_list, builds one tab per category, and requests the brands for the
 * current id. The brand reply flags the first brand and requests its models. A tap on a model
 * stores phone_model and inner_memory, and the confirm button posts those two values, closing the
 * page on code 200. Every request treats codes 403100 and 403101 by showing the message and
 * removing the stored token. pingpai_list and listData are cleared and refilled in place, and the
 * adapters built over them are then notified.
 */
package com.evdanor.gjq.huishouyoumi.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.evdanor.gjq.huishouyoumi.MyView.TiShiDialog;
import com.evdanor.gjq.huishouyoumi.R;
import com.evdanor.gjq.huishouyoumi.Request.OKHttpClass;
import com.evdanor.gjq.huishouyoumi.Request.RequestUrl;
import com.evdanor.gjq.huishouyoumi.Request.Request_CanShu;
import com.evdanor.gjq.huishouyoumi.adapter.PingPai_Adapter;
import com.evdanor.gjq.huishouyoumi.adapter.XingHao_Adapter;
import com.evdanor.gjq.huishouyoumi.datas.PingPaidatas;
import com.evdanor.gjq.huishouyoumi.datas.SheBeiFenLeidatas;
import com.evdanor.gjq.huishouyoumi.datas.XingHaodatas;
import com.evdanor.gjq.huishouyoumi.tools.L;
import com.evdanor.gjq.huishouyoumi.tools.SharedUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择型号页面
 */
public class XuanZeXingHao_Activity extends MainActivity implements XingHao_Adapter.OnClick,PingPai_Adapter.OnClick{
    private RecyclerView idRecyclerview,idRecyclerview1;
    private XingHao_Adapter adapter;
    private TabLayout tabLayout;

    /**
     * id is the category (major_id) whose brands are shown and is overwritten when another tab is
     * selected; data is the JSON array text of all categories.
     */
    private String id,data;// 上个页面传过来的id
    /**
     * Models of the brand last requested; cleared on every model reply and also when a brand reply
     * has no brands.
     */
    private List<XingHaodatas> listData = new ArrayList<>();
    private List<PingPaidatas>pingpai_list = new ArrayList<>();
    private PingPai_Adapter pingpai_adapter;
    private List<SheBeiFenLeidatas>top_list = new ArrayList<>();
    private ImageView idFanhui;
    private Button idQueding;
    // 设备型号
    private String phone_model = "";
    /**
     * An empty inner_memory is what queren treats as "no model chosen yet"; phone_model is not
     * checked.
     */
    private String inner_memory= "";


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xuanzexinghao);
        id = getIntent().getStringExtra("id");
        data = getIntent().getStringExtra("data");

        // Order matters: addTabLayout inside initView reads top_list, so it must be filled first,
        // and initPingpai's callback uses idRecyclerview1, which initView looks up.
        top_data(data);
        initView();
        initPingpai();
    }

   // 提取上一页面的选项数据
    private void top_data(String data){
        // Each array element is turned back into text with getString and parsed by Gson; on a
        // JSONException the trace is printed and any categories already added are kept.
        try {
            JSONArray array = new JSONArray(data);
            Gson gson = new Gson();
            for (int i = 0;i<array.length();i++){
                SheBeiFenLeidatas datas = gson.fromJson(array.getString(i), SheBeiFenLeidatas.class);
                top_list.add(datas);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void initView() {
        tabLayout = findViewById(R.id.tab_layout);
        addTabLayout();

        idFanhui = findViewById(R.id.id_fanhui);
        idQueding = findViewById(R.id.id_queding);

        idQueding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                queren();
            }
        });

        idFanhui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        idRecyclerview1 = findViewById(R.id.id_recyclerview1);
        idRecyclerview = findViewById(R.id.id_recyclerview);
        // A span count of 1 makes the grid a single-column list; the brand list below uses the
        // same layout.
        GridLayoutManager layoutManager = new GridLayoutManager(this,1);
        idRecyclerview.setLayoutManager(layoutManager);
        idRecyclerview.setNestedScrollingEnabled(false);

        GridLayoutManager layoutManager1= new GridLayoutManager(this,1);
        idRecyclerview1.setLayoutManager(layoutManager1);
        idRecyclerview1.setNestedScrollingEnabled(false);
    }

   // 装配tab数据
    private void addTabLayout(){
        for (int i = 0;i<top_list.size();i++){
            // The tab whose major_id equals the incoming id is added as selected, so the page
            // opens on the category chosen before.
            if (top_list.get(i).getMajor_id().equals(id)){
                tabLayout.addTab(tabLayout.newTab().setText(top_list.get(i).getTitle()), true);
            }else {
                tabLayout.addTab(tabLayout.newTab().setText(top_list.get(i).getTitle()));
            }
        }

        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);

        // The listener is added only after the tabs, so the preselection above does not fire it;
        // onCreate loads the brands itself. A later tab change resets id and reloads brands, while
        // reselecting a tab does nothing.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                id = top_list.get(tab.getPosition()).getMajor_id();
                initPingpai();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

    }

    /**
     * Posts the chosen model to RequestUrl.tijiao; without a model it only shows a toast.
     */
    private void queren(){
        if (inner_memory.equals("")){
            Toast.makeText(XuanZeXingHao_Activity.this,"请先选择设备型号",Toast.LENGTH_SHORT).show();
            return;
        }

        List<Request_CanShu>canshu = new ArrayList<>();
        canshu.add(new Request_CanShu("phone_model",phone_model));
        canshu.add(new Request_CanShu("inner_memory",inner_memory));
        OKHttpClass okhc = new OKHttpClass();
        okhc.setPostCanShu(XuanZeXingHao_Activity.this, RequestUrl.tijiao,canshu);
        okhc.setGetIntenetData(new OKHttpClass.GetData() {
            @Override
            public void requestData(String s) {
                L.log("提交选择：",s);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    String code = jsonObject.getString("code");
                    String message = jsonObject.getString("message");
                    // For these two codes the token store is cleared and the page stays open.
                    if (code.equals("403100")||code.equals("403101")){
                        new TiShiDialog(XuanZeXingHao_Activity.this).ShowDialog(message);
                        new SharedUtils(XuanZeXingHao_Activity.this,"token").remove_data();
                        return;
                    }
                    // data is read before the code check, so a reply with no data key goes to the
                    // catch and shows no dialog.
                    String data = jsonObject.getString("data");
                    if (code.equals("200")){
                        finish();
                    }else {
                        new TiShiDialog(XuanZeXingHao_Activity.this).ShowDialog(message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    // 获取上面tabLayout数据(品牌)
    private void initPingpai(){
        // Requests the brands of the category in id with a GET to RequestUrl.pingpai.
        List<Request_CanShu> list = new ArrayList<>();
        list.add(new Request_CanShu("major_id",id));

        OKHttpClass okhc = new OKHttpClass();
        okhc.setGetCanShu(XuanZeXingHao_Activity.this,RequestUrl.pingpai,list);

        okhc.setGetIntenetData(new OKHttpClass.GetData() {
            @Override
            public void requestData(String s) {
                L.log("品牌下设备：",s);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    String code = jsonObject.getString("code");
                    String message = jsonObject.getString("message");
                    if (code.equals("403100")||code.equals("403101")){
                        new TiShiDialog(XuanZeXingHao_Activity.this).ShowDialog(message);
                        new SharedUtils(XuanZeXingHao_Activity.this,"token").remove_data();
                        return;
                    }
                    // Cleared only after the auth check, so on codes 403100 or 403101 the old
                    // brands stay listed.
                    pingpai_list.clear();
                    String data = jsonObject.getString("data");
                    if (code.equals("200")){
                        JSONArray jsonArray = new JSONArray(data);
                        Gson gson = new Gson();
                        // With no brands, initData is never called, so the old models are cleared
                        // here and the finally block refreshes the view.
                        if (jsonArray.length()==0){
                            listData.clear();
                        }
                        for (int i = 0;i<jsonArray.length();i++){
                            PingPaidatas data1 = gson.fromJson(jsonArray.getString(i), PingPaidatas.class);
                            // The first brand gets status "1" and its models are loaded. For
                            // example, with brands [A, B], A is flagged and initData(A's
                            // device_brand_id) runs.
                            if (i==0){
                                data1.setStatus("1");
                                initData(data1.getDevice_brand_id());
                            }
                            pingpai_list.add(data1);
                        }
                    }else {
                        new TiShiDialog(XuanZeXingHao_Activity.this).ShowDialog(message);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }finally {
                    // finally also runs after the return on an auth code or a parse error, so the
                    // lists are redrawn in every case. On the first reply the brand adapter is
                    // created here, unless initData's callback has already made one.
                    if (adapter!=null){
                        adapter.notifyDataSetChanged();
                    }
                    if (pingpai_adapter!=null){
                        pingpai_adapter.notifyDataSetChanged();
                    }else {
                        pingpai_adapter  = new PingPai_Adapter(XuanZeXingHao_Activity.this,pingpai_list);
                        pingpai_adapter.setOnClick(XuanZeXingHao_Activity.this);
                        idRecyclerview1.setAdapter(pingpai_adapter);
                    }
                }
            }
        });
    }

      // 根据品牌选择设备型号这里
    private void initData(String id){
        // The parameter id is a device_brand_id and hides the field id, which stays the category.
        List<Request_CanShu> canshu = new ArrayList<>();
        canshu.add(new Request_CanShu("device_brand_id",id));

        OKHttpClass okhc = new OKHttpClass();
        okhc.setGetCanShu(XuanZeXingHao_Activity.this,RequestUrl.xinghao,canshu);

        okhc.setGetIntenetData(new OKHttpClass.GetData() {
            @Override
            public void requestData(String s) {
                L.log("设备型号：",s);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    String code = jsonObject.getString("code");
                    String message = jsonObject.getString("message");
                    if (code.equals("403100")||code.equals("403101")){
                        new TiShiDialog(XuanZeXingHao_Activity.this).ShowDialog(message);
                        new SharedUtils(XuanZeXingHao_Activity.this,"token").remove_data();
                        return;
                    }
                    // Cleared after the auth check, so on an auth code the previous models remain.
                    listData.clear();
                    String data = jsonObject.getString("data");
                    if (code.equals("200")){
                        JSONArray jsonArray = new JSONArray(data);
                        Gson gson = new Gson();
                        for (int i = 0;i<jsonArray.length();i++){
                            XingHaodatas data1 = gson.fromJson(jsonArray.getString(i), XingHaodatas.class);
                            listData.add(data1);
                        }
                    }else {
                        new TiShiDialog(XuanZeXingHao_Activity.this).ShowDialog(message);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }finally {
                    // adapter and pingpai_adapter are only created together below, so
                    // pingpai_adapter is never null when adapter exists. The else branch replaces
                    // any brand adapter set by initPingpai with a new one over the same list.
                    if (adapter!=null){
                        adapter.notifyDataSetChanged();
                        pingpai_adapter.notifyDataSetChanged();
                    }else {
                        adapter = new XingHao_Adapter(XuanZeXingHao_Activity.this,listData);
                        pingpai_adapter  = new PingPai_Adapter(XuanZeXingHao_Activity.this,pingpai_list);
                        adapter.setOnClick(XuanZeXingHao_Activity.this);
                        pingpai_adapter.setOnClick(XuanZeXingHao_Activity.this);
                        idRecyclerview.setAdapter(adapter);
                        idRecyclerview1.setAdapter(pingpai_adapter);
                    }
                }
            }
        });
    }

    // 选择设备型号
    @Override
    public void onclick(XingHaodatas xingHaodatas, int position) {
        // The choice stays stored across brand and tab changes; this activity never resets it, so
        // confirm sends the last model tapped.
        phone_model = xingHaodatas.getPhone_model();
        inner_memory = xingHaodatas.getInner_memory();
    }

    // 选择品牌
    @Override
    public void onclick(PingPaidatas paidatas, int position) {
        // Only the model list is reloaded; the brand list and its status flags are not touched
        // here.
        initData(paidatas.getDevice_brand_id());
    }
}
