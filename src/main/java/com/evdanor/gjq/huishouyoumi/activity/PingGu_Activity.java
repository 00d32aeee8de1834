/*
 * Shows a device evaluation form and submits the user's choices. initData fetches the option
 * groups with a GET and flattens them, through open_data, into list_data. That list holds rows of
 * type 8243, 123, 522 and 586, shown in a two-column grid. While parsing, open_data also fills
 * all_num and bixuan with the groups that must be answered. When the adapter calls gujia,
 * getRequestData collects the selected option IDs and sets choice_num. The POST runs only if every
 * required group has a selection, and on success the screen returns to MainTabTwo.
 */
package com.evdanor.gjq.huishouyoumi.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evdanor.gjq.huishouyoumi.MianFragment.MainTabTwo;
import com.evdanor.gjq.huishouyoumi.MyView.TiShiDialog;
import com.evdanor.gjq.huishouyoumi.R;
import com.evdanor.gjq.huishouyoumi.Request.OKHttpClass;
import com.evdanor.gjq.huishouyoumi.Request.RequestUrl;
import com.evdanor.gjq.huishouyoumi.Request.Request_CanShu;
import com.evdanor.gjq.huishouyoumi.adapter.PingGu_Adapter;
import com.evdanor.gjq.huishouyoumi.datas.PingGudatas;
import com.evdanor.gjq.huishouyoumi.tools.L;
import com.evdanor.gjq.huishouyoumi.tools.SharedUtils;
import com.evdanor.gjq.huishouyoumi.tools.SystemUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as the adapter's click listener, so the adapter calls gujia from its own views.
 */
public class PingGu_Activity extends Activity implements PingGu_Adapter.OnClick{
    private ImageView idFanhui;
    private TextView idText;
    private RecyclerView idRecyclerview;
    private PingGu_Adapter adapter;
    private List<PingGudatas> list_data = new ArrayList<>();
    /**
     * Written only by getRequestData: the number of distinct required groups that have at least
     * one selected option.
     */
    private int choice_num;//用户已选的必选项数量
    /**
     * Reset on each successful load, then incremented once per group whose select_type is not "2".
     */
    private int all_num = 0;//应该选择的数量
    /**
     * A set, so a group ID listed twice is stored once, even though all_num would count it twice.
     */
    private Set<String> bixuan = new HashSet<>();//必选项的ID
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pinggu);
        initView();
        initData();
    }

    private void initView(){
        idFanhui = (ImageView)findViewById(R.id.id_fanhui);
        idFanhui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        idText = (TextView)findViewById(R.id.id_text);
        // Rounds the reported memory to the nearest whole number, e.g. "3.6" gives (int)4.1 = 4
        // and "3.4" gives 3; parseFloat throws if the string is not numeric.
        idText.setText("您的设备为 " +
                SystemUtil.getSystemModel() + " " + (int)(Float.parseFloat(
                SystemUtil.getTotalMemory(this))+0.5) + "G，请如实评估选择");

        idRecyclerview = (RecyclerView)findViewById(R.id.id_recyclerview);
        final GridLayoutManager manager = new GridLayoutManager(this,2);
        // Span rules for the two-column grid; they read list_data, which is the same list the
        // adapter is given.
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Option rows use their own line_num: 1 puts two options side by side, 2 fills the
                // row. Every other row type always spans both columns.
                if (list_data.get(position).getType()==522){
                    return list_data.get(position).getLine_num();
                }else {
                    return 2;
                }
            }
        });
        idRecyclerview.setLayoutManager(manager);
        idRecyclerview.setNestedScrollingEnabled(false);
    }

    /**
     * Loads the option groups with a GET carrying system_type=android, then rebuilds the list and
     * the adapter in the callback.
     */
    private void initData(){
        List<Request_CanShu> csList = new ArrayList<>();
        csList.add(new Request_CanShu("system_type","android"));
        OKHttpClass okHttpClass = new OKHttpClass();
        okHttpClass.setGetCanShu(this, RequestUrl.pinggu_items,csList);
        okHttpClass.setGetIntenetData(new OKHttpClass.GetData() {
            @Override
            public void requestData(String json) {
                L.log("设备评估选项：",json);
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    String code = jsonObject.getString("code");
                    String message = jsonObject.getString("message");
                    // These two codes show the server message and clear the "token" preferences,
                    // leaving list_data as it was.
                    if (code.equals("403100") || code.equals("403101")) {
                        new TiShiDialog(PingGu_Activity.this).ShowDialog(message);
                        new SharedUtils(PingGu_Activity.this,"token").remove_data();
                    }else {
                        // data is read before code is checked, so a reply without "data" throws
                        // here and skips straight to finally.
                        String data = jsonObject.getString("data");
                        if (code.equals("200")){
                            // Clears the list and both counters so that a second load does not add
                            // to the rows or required groups of the first.
                            list_data.clear();
                            all_num=0;
                            bixuan.clear();
                            PingGudatas pgf = new PingGudatas();
                            pgf.setLine_num(2);
                            pgf.setType(8243);
                            list_data.add(pgf);

                            JSONArray jArray = new JSONArray(data);
                            for (int i = 0; i < jArray.length(); i++) {
                                // Passes i+1 so the group titles are numbered from 1.
                                open_data(jArray.getString(i), i + 1);
                            }


                            //悬浮
                            PingGudatas pgk = new PingGudatas();
                            pgk.setLine_num(2);
                            pgk.setType(586);
                            list_data.add(pgk);
                        }else {
                            new TiShiDialog(PingGu_Activity.this).ShowDialog(message);
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }finally {
                    // Runs on success, server error or parse failure alike; the adapter may
                    // therefore get an empty or partly filled list.
                    adapter = new PingGu_Adapter(PingGu_Activity.this,list_data);
                    adapter.setOnClick(PingGu_Activity.this);
                    idRecyclerview.setAdapter(adapter);
                }

            }
        });

    }

    /**
     * Parses one group: an optional spacer row, a title row numbered num, then one type 522 row
     * per child option. A JSONException partway through leaves the rows already added in place.
     */
    private void open_data(String json,int num){
        //大块数据解析
        try {
            JSONObject jsonObject = new JSONObject(json);
            String device_reference_id = jsonObject.getString("device_reference_id");
            String reference_name = jsonObject.getString("reference_name");
            // The value is discarded, but getString throws if "sort" is absent, which drops the
            // rest of this group.
            jsonObject.getString("sort");
            String select_type = jsonObject.getString("select_type");
            jsonObject.getString("parent_id");
            String children = jsonObject.getString("children");

            // A group with select_type "2" gets an extra 8243 row before its title and is not
            // counted as required. Every other value counts toward all_num and bixuan.
            if (select_type.equals("2")){
                PingGudatas pgb = new PingGudatas();
                pgb.setLine_num(2);
                pgb.setType(8243);
                list_data.add(pgb);
            }else {
                all_num++;
                bixuan.add(device_reference_id);
            }
            PingGudatas pg = new PingGudatas();
            pg.setTitle(reference_name);
            pg.setLine_num(2);
            pg.setType(123);
            pg.setTitle_num(num+"");
            list_data.add(pg);

            //小块数据解析
            JSONArray jArray = new JSONArray(children);
            for (int i=0;i<jArray.length();i++){
                JSONObject job = (JSONObject)jArray.get(i);
                String xs_device_reference_id = job.getString("device_reference_id");
                String xs_reference_name = job.getString("reference_name");
                String xs_is_selected = job.getString("is_selected");
                job.getString("sort");
                job.getString("parent_id");

                PingGudatas xs_pg = new PingGudatas();
                xs_pg.setType(522);
                // With select_type "1" the options take one span, so they sit two per row, and
                // is_more is "0"; any other type gives full-width options with is_more "1".
                if (select_type.equals("1")){
                    //单行
                    xs_pg.setLine_num(1);
                    xs_pg.setIs_more("0");

                }else {
                    //多行
                    xs_pg.setLine_num(2);
                    xs_pg.setIs_more("1");

                }
                PingGudatas.ItemData ida = new PingGudatas.ItemData();
                ida.setNum(xs_device_reference_id);
                ida.setText(xs_reference_name);
                // Links the option to its group ID; getRequestData uses this to decide which
                // required group a selection satisfies.
                ida.setFatcher_num(device_reference_id);//父选项唯一ID
                // The server's is_selected is copied as the initial status; getRequestData treats
                // only "1" as selected.
                ida.setStatus(xs_is_selected);
                xs_pg.setItem_text(ida);
                list_data.add(xs_pg);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
    @Override
    public void onclick(PingGudatas pg,int where) {

    }

    /**
     * 开始评估请求
     * */
    @Override
    public void gujia() {
        // Must run before the check below, because it is what sets choice_num. For example, with
        // three required groups and selections in only two, choice_num is 2 < 3, so a dialog
        // appears and nothing is sent.
        String json = getRequestData();
        if (choice_num<all_num){
            //未完成评估
            TiShiDialog tsd = new TiShiDialog(this);
            tsd.ShowDialog("请完成所有选择项");
            return;
        }
        L.log(json);

        request_gujia(json);
    }

    /**
     * 获取用户选择的所有数据
     * */
    private String getRequestData(){
        //[1,2,5,8,10]

        JSONArray jarray = new JSONArray();
        // A set, so two selected options in the same required group count once; options in
        // optional groups are not counted at all.
        Set<String> yixuan = new HashSet<>();
        for (int i=0;i<list_data.size();i++){
            // Only rows of type 522 were given item data in open_data, so the type is checked
            // before reading it.
            if (list_data.get(i).getType() == 522){
                if (list_data.get(i).getItem_text().getStatus().equals("1")){
                    //选中
                    jarray.put(list_data.get(i).getItem_text().getNum());
                    if (bixuan.contains(list_data.get(i).getItem_text().getFatcher_num())){
                        yixuan.add(list_data.get(i).getItem_text().getFatcher_num());
                    }
                }
            }
        }
        choice_num = yixuan.size();
        return jarray.toString();
    }
    /**
     * POSTs the selected IDs as items_json; on code 200 it shows a toast, opens MainTabTwo and
     * closes this screen.
     */
    private void request_gujia(String items_json){
        List<Request_CanShu> lrc = new ArrayList<>();
        lrc.add(new Request_CanShu("items_json",items_json));
        OKHttpClass okHttpClass = new OKHttpClass();
        okHttpClass.setPostCanShu(this, RequestUrl.pinggu,lrc);
        okHttpClass.setGetIntenetData(new OKHttpClass.GetData() {
            @Override
            public void requestData(String json) {
                L.log("评估返回：",json);
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    String code = jsonObject.getString("code");
                    String message = jsonObject.getString("message");
                    if (code.equals("403100") || code.equals("403101")) {
                        new TiShiDialog(PingGu_Activity.this).ShowDialog(message);
                        new SharedUtils(PingGu_Activity.this,"token").remove_data();
                    }else {
                        // The value is unused, but a missing "data" key throws and leads to the
                        // retry dialog.
                        jsonObject.getString("data");
                        if (code.equals("200")){
                            Toast.makeText(PingGu_Activity.this,"提交完成",Toast.LENGTH_SHORT).show();
                            Intent in = new Intent();
                            in.setClass(PingGu_Activity.this,MainTabTwo.class);
                            // With CLEAR_TOP, if MainTabTwo is already in the task, the activities
                            // above it are removed instead of stacking a new copy.
                            in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(in);
                            finish();
                        }else {
                            new TiShiDialog(PingGu_Activity.this).ShowDialog(message);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Unlike initData, which only logs a parse failure, a bad reply here tells the
                    // user to retry.
                    new TiShiDialog(PingGu_Activity.this).ShowDialog("网络请求出错，请重试");
                }
            }
        });



    }

}
