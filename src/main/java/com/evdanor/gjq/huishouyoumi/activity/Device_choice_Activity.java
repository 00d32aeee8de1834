/*
 * Lets the user pick one of five device categories before choosing a model. onCreate binds five
 * image and title slots and requests the category list from RequestUrl.shebei_fenlei. A "200"
 * response is kept both as raw array text in data and as SheBeiFenLeidatas objects in listData,
 * and the first five entries fill the slots. Tapping a slot sends that entry's major_id, together
 * with the whole raw array, to XuanZeXingHao_Activity and closes this screen.
 */
package com.evdanor.gjq.huishouyoumi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evdanor.gjq.huishouyoumi.MyView.TiShiDialog;
import com.evdanor.gjq.huishouyoumi.R;
import com.evdanor.gjq.huishouyoumi.Request.OKHttpClass;
import com.evdanor.gjq.huishouyoumi.Request.RequestUrl;
import com.evdanor.gjq.huishouyoumi.Request.Request_CanShu;
import com.evdanor.gjq.huishouyoumi.datas.SheBeiFenLeidatas;
import com.evdanor.gjq.huishouyoumi.tools.L;
import com.evdanor.gjq.huishouyoumi.tools.SharedUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设备分类 选择类型
 */

public class Device_choice_Activity extends MainActivity implements View.OnClickListener {
    private ImageView idFanhui;
    private ImageView idItem1;
    private TextView idText1;
    private ImageView idItem2;
    private TextView idText2;
    private ImageView idItem3;
    private TextView idText3;
    private ImageView idItem4;
    private TextView idText4;
    private ImageView idItem5;
    private TextView idText5;

    /**
     * Raw JSON array text of the categories. It is set before listData is filled, so it is
     * non-null whenever a slot can be opened.
     */
    private String data;//返回的数据

    /**
     * Filled once per response, in array order. Slot N shows and opens entry N-1, and entries past
     * the fifth are parsed but never shown.
     */
    private List<SheBeiFenLeidatas> listData = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pinggushebei);
        initView();
        initData();
    }

    private void initView() {
        idFanhui = (ImageView) findViewById(R.id.id_fanhui);
        idItem1 = (ImageView) findViewById(R.id.id_item1);
        idText1 = (TextView) findViewById(R.id.id_text1);
        idItem2 = (ImageView) findViewById(R.id.id_item2);
        idText2 = (TextView) findViewById(R.id.id_text2);
        idItem3 = (ImageView) findViewById(R.id.id_item3);
        idText3 = (TextView) findViewById(R.id.id_text3);
        idItem4 = (ImageView) findViewById(R.id.id_item4);
        idText4 = (TextView) findViewById(R.id.id_text4);
        idItem5 = (ImageView) findViewById(R.id.id_item5);
        idText5 = (TextView) findViewById(R.id.id_text5);
        idFanhui.setOnClickListener(this);
        idItem1.setOnClickListener(this);
        idItem2.setOnClickListener(this);
        idItem3.setOnClickListener(this);
        idItem4.setOnClickListener(this);
        idItem5.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Slot taps index listData by position, so they do nothing until five categories loaded.
        if (view.getId() != R.id.id_fanhui && listData.size() < 5) {
            return;
        }
        switch (view.getId())
        {
            case R.id.id_fanhui:
                finish();
                break;
            case R.id.id_item1:
                openPage(listData.get(0).getMajor_id());
                break;
            case R.id.id_item2:
                openPage(listData.get(1).getMajor_id());
                break;
            case R.id.id_item3:
                openPage(listData.get(2).getMajor_id());
                break;
            case R.id.id_item4:
                openPage(listData.get(3).getMajor_id());
                break;
            case R.id.id_item5:
                openPage(listData.get(4).getMajor_id());
                break;
        }
    }
    /*
    * 所有分类都打开同一个选择型号页面
    * */

    private void openPage(String id)
    {
        Intent it = new Intent();
        it.setClass(this,XuanZeXingHao_Activity.class);
        it.putExtra("id",id);
        it.putExtra("data",data);
        startActivity(it);
        // finish() takes this picker off the back stack, so going back from the model page does
        // not return here.
        finish();
    }

    private void initData()
    {
        ArrayList<Request_CanShu> comList = new ArrayList<>();
        OKHttpClass okhc = new OKHttpClass();
        okhc.setGetCanShu(this, RequestUrl.shebei_fenlei,comList);
        okhc.setGetIntenetData(new OKHttpClass.GetData() {
            @Override
            public void requestData(String text) {
                L.log("设备分类：",text);
                try {
                    JSONObject json = new JSONObject(text);
                    String code = json.getString("code");
                    String message = json.getString("message");
                    // Codes 403100 and 403101 show the server message, call remove_data on a
                    // SharedUtils opened with "token", and stop without filling any slot.
                    if (code.equals("403100") || code.equals("403101")) {
                        new TiShiDialog(Device_choice_Activity.this).ShowDialog(message);
                        SharedUtils sh = new SharedUtils(Device_choice_Activity.this, "token");
                        sh.remove_data();
                        return;
                    }
                    if (code.equals("200")) {
                        data = json.getString("data");
                        // Each array element is taken as its JSON text and mapped by Gson onto
                        // SheBeiFenLeidatas, so the field names in the response must match that
                        // class.
                        JSONArray j = new JSONArray(data);
                        Gson gs = new Gson();
                        for(int i=0; i<j.length(); i++) {
                            String s = j.getString(i);
                            SheBeiFenLeidatas sbf = gs.fromJson(s, SheBeiFenLeidatas.class);
                            listData.add(sbf);
                        }
                        setData();
                    } else {
                        new TiShiDialog(Device_choice_Activity.this).ShowDialog(message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    // 然后设置进去
    private void setData()
    {
        // Glide loads are skipped for a destroyed activity, but the titles are still set. The five
        // fixed indexes require at least five parsed categories.
        if(!isDestroyed()) {
            Glide.with(this).load(listData.get(0).getImg_url()).asBitmap().into(idItem1);
            Glide.with(this).load(listData.get(1).getImg_url()).asBitmap().into(idItem2);
            Glide.with(this).load(listData.get(2).getImg_url()).asBitmap().into(idItem3);
            Glide.with(this).load(listData.get(3).getImg_url()).asBitmap().into(idItem4);
            Glide.with(this).load(listData.get(4).getImg_url()).asBitmap().into(idItem5);
        }
        idText1.setText(listData.get(0).getTitle());
        idText2.setText(listData.get(1).getTitle());
        idText3.setText(listData.get(2).getTitle());
        idText4.setText(listData.get(3).getTitle());
        idText5.setText(listData.get(4).getTitle());
    }
}
