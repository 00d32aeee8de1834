/*
 * Shows the user's loan records as a "current loan" card above a paged history list. Every load,
 * whether on resume, pull-to-refresh or load-more, goes through OldJieKuan. It sends a GET request
 * carrying the page number and writes the JSON reply into the card's text views and into listData.
 * listData is handed to HuiZu_Adapter by reference, so replies change that list in place and then
 * notify the adapter. Tapping the card or a history row opens Order_msg_Activity with a borrow id
 * in the "id" extra.
 */
package com.evdanor.gjq.huishouyoumi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdanor.gjq.huishouyoumi.MyView.TiShiDialog;
import com.evdanor.gjq.huishouyoumi.R;
import com.evdanor.gjq.huishouyoumi.Request.OKHttpClass;
import com.evdanor.gjq.huishouyoumi.Request.RequestUrl;
import com.evdanor.gjq.huishouyoumi.Request.Request_CanShu;
import com.evdanor.gjq.huishouyoumi.adapter.HuiZu_Adapter;
import com.evdanor.gjq.huishouyoumi.datas.OldDingDandatas;
import com.evdanor.gjq.huishouyoumi.tools.L;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements HuiZu_Adapter.OnClick so the adapter can pass history-row taps back to Click below.
 */
public class Order_Lilst_Activity extends MainActivity implements HuiZu_Adapter.OnClick {

    private RefreshLayout refreshLayout;

    /**
     * The one list the adapter displays. A page-1 reply clears it and later pages append to it.
     * When page 1 has rows, the first entry is a synthetic total-count header rather than a
     * record.
     */
    private List<OldDingDandatas> listData = new ArrayList<>();
    private HuiZu_Adapter adapter;

    private ImageView idFanhui;                // 返回
    private ImageView null_img;                // 空图片

    private LinearLayout idNowJilu;            // 当前记录

    private TextView idPhoneName;            // 1.订单编号
    private TextView idRepayTime;            // 2.到期日
    private TextView idYuqiTime;            // 3.逾期天数
    /**
     * Filled from the latest reply's current_borrow and read by the card's click listener. The
     * card is shown only after a reply that gave a non-empty value.
     */
    private String now_borrow_id;            // 4.当前记录借款id

    /**
     * A 1-based page number sent to the server. Resume and refresh reset it to 1, and load-more
     * increments it before requesting.
     */
    private int page = 1;

    private RecyclerView idRecyclerview;

    private AVLoadingIndicatorView avLoadingIndicatorView;//动画


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_huizujilu);

        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads from the first page every time the screen comes back to the front.
        page = 1;
        OldJieKuan();
    }

    private void initView() {
        /**
         * 动画
         */
        avLoadingIndicatorView = (AVLoadingIndicatorView) findViewById(R.id.avi);
        // The indicator is shown again at the start of every request and hidden as soon as a reply
        // reaches requestData.
        avLoadingIndicatorView.show();

        idFanhui = (ImageView) findViewById(R.id.id_back);
        idFanhui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        null_img = (ImageView) findViewById(R.id.null_img);

        idNowJilu = (LinearLayout) findViewById(R.id.id_now_jilu);
        idPhoneName = (TextView) findViewById(R.id.id_phone_name);
        idRepayTime = (TextView) findViewById(R.id.id_repay_time);
        idYuqiTime = (TextView) findViewById(R.id.id_yuqi_time);

        // Opens the detail screen for the loan currently shown on the card, using the id stored by
        // the last reply.
        idNowJilu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(Order_Lilst_Activity.this, Order_msg_Activity.class);
                intent.putExtra("id", now_borrow_id);
                startActivity(intent);
            }
        });

        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshLoadmoreListener(new OnRefreshLoadmoreListener() {
            @Override
            public void onRefresh(final RefreshLayout refreshlayout) {
                // After the 2-second delay the spinner is closed first and only then is page 1
                // requested. The reply therefore arrives after the refresh animation has already
                // finished.
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshlayout.finishRefresh();

                        page = 1;
                        OldJieKuan();

                        // Re-enables load-more, so paging can start again after a refresh.
                        refreshlayout.setLoadmoreFinished(false);
                    }
                }, 2000);//延时2秒后关闭刷新
            }

            @Override
            public void onLoadmore(final RefreshLayout refreshlayout) {
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The page is advanced before the request, so the first load-more after
                        // page 1 asks for page 2.
                        page++;
                        OldJieKuan();

                        // The load-more spinner is closed right after the request is sent, without
                        // waiting for the reply.
                        refreshlayout.finishLoadmore();
                    }
                }, 1000);//延时1秒后关闭加载
            }
        });

        idRecyclerview = (RecyclerView) findViewById(R.id.id_recyclerview);
        //（1）RecyclerView列表样式
        LinearLayoutManager manager = new LinearLayoutManager(this);
        idRecyclerview.setLayoutManager(manager);
        //设置滑动模式为没有惯性
        idRecyclerview.setNestedScrollingEnabled(false);

        //（2）RecyclerView列表增删动画
        idRecyclerview.setItemAnimator(new DefaultItemAnimator());
    }

    /**
     * 1.获取借款记录
     */
    private void OldJieKuan() {
        // Shows the loading animation for this request; requestData hides it again whatever the
        // reply contains.
        avLoadingIndicatorView.show();
        List<Request_CanShu> canShus = new ArrayList<>();
        // The reply is handled for the page it was asked for, even if page has moved on since.
        final int this_page = page;
        canShus.add(new Request_CanShu("page", this_page + ""));
        OKHttpClass okHttpClass = new OKHttpClass();
        // Sends the page parameter to the old_zhangdan endpoint, and the reply text is passed to
        // the GetData callback registered below.
        okHttpClass.setGetCanShu(this, RequestUrl.old_zhangdan, canShus);
        okHttpClass.setGetIntenetData(new OKHttpClass.GetData() {
            @Override
            public void requestData(String request) {
                L.log("用户记录", request);
                // The indicator is hidden before parsing, so it also disappears when the reply is
                // malformed or reports an error.
                avLoadingIndicatorView.hide();
                try {
                    JSONObject jsonObject = new JSONObject(request);
                    String code = jsonObject.getString("code");
                    String message = jsonObject.getString("message");

                    // The status code is compared as a string. Any value other than "200" shows
                    // the server's message in a dialog and leaves listData unchanged.
                    if (code.equals("200")) {
                        String data = jsonObject.getString("data");
                        JSONObject dataJsonObject = new JSONObject(data);

                        // 1.当前记录
                        String current_borrow = dataJsonObject.getString("current_borrow");
                        // An empty JSON object means there is no current loan, so the card is
                        // hidden. A present object with an empty borrow_id hides it as well.
                        if (current_borrow.equals("{}")) {
                            idNowJilu.setVisibility(View.GONE);
                        } else {
                            idNowJilu.setVisibility(View.VISIBLE);
                            JSONObject current_borrow_JsonObject = new JSONObject(current_borrow);
                            now_borrow_id = current_borrow_JsonObject.getString("borrow_id");
                            if (now_borrow_id.equals(""))
                                idNowJilu.setVisibility(View.GONE);
                            else {
                                idNowJilu.setVisibility(View.VISIBLE);
                                String expect_repay_time = current_borrow_JsonObject.getString("expect_repay_time");
                                String overdue_days = current_borrow_JsonObject.getString("overdue_days");
                                String phone_model = current_borrow_JsonObject.getString("phone_model");
                                String inner_memory = current_borrow_JsonObject.getString("inner_memory");
                                String sn = current_borrow_JsonObject.getString("sn");
                                idPhoneName.setText("订单编号：" + sn);
                                idRepayTime.setText("到期日：" + expect_repay_time);

                                // The overdue label is hidden for "" or "0". Any other value is
                                // shown, so "3" becomes 逾期3天.
                                if (overdue_days.equals("") || overdue_days.equals("0")) {
                                    idYuqiTime.setVisibility(View.GONE);
                                } else {
                                    idYuqiTime.setVisibility(View.VISIBLE);
                                    idYuqiTime.setText("逾期" + overdue_days + "天");
                                }
                            }
                        }

                        // 2.历史记录
                        String history_borrow = dataJsonObject.getString("history_borrow");
                        JSONObject history_borrow_JsonObject = new JSONObject(history_borrow);
                        String all_num = history_borrow_JsonObject.getString("total");

                        String data1 = history_borrow_JsonObject.getString("data");
                        JSONArray data_JsonArray = new JSONArray(data1);

                        // Uses the page captured when the request was made, so only a reply for
                        // page 1 replaces the list and every other page appends.
                        if (this_page == 1)
                            listData.clear();

                        List<OldDingDandatas> dataList = new ArrayList<>();
                        for (int i = 0; i < data_JsonArray.length(); i++) {
                            Gson gson = new Gson();
                            // Each array element is read back as a JSON string and mapped by Gson
                            // onto OldDingDandatas.
                            dataList.add(gson.fromJson(data_JsonArray.getString(i), OldDingDandatas.class));
                        }

                        // 首页有数据时在列表头部加入总数条目
                        if (this_page == 1 && dataList.size() > 0) {
                            OldDingDandatas dingDandatas = new OldDingDandatas();
                            dingDandatas.setAll_num(all_num);
                            dingDandatas.setType(OldDingDandatas.ALL_NUM_TYPE);
                            listData.add(dingDandatas);
                        }

                        listData.addAll(dataList);

                        // The empty-state image depends on the merged list, not on this page. A
                        // later page with no rows therefore keeps the earlier rows visible.
                        if (listData.size() <= 0) {
                            null_img.setVisibility(View.VISIBLE);
                            idRecyclerview.setVisibility(View.GONE);
                        } else {
                            null_img.setVisibility(View.GONE);
                            idRecyclerview.setVisibility(View.VISIBLE);
                        }
                    } else {
                        new TiShiDialog(Order_Lilst_Activity.this).ShowDialog(message);
                    }

                } catch (Exception e) {
                    // Any JSON failure, such as a missing key or bad text, shows a generic
                    // network-error dialog. Anything already changed in listData before the
                    // failure stays changed.
                    new TiShiDialog(Order_Lilst_Activity.this).ShowDialog("网络请求出错，请重试");
                } finally {
                    // The adapter is created on the first reply, and every later reply only
                    // notifies it. Because this runs in finally, it also happens after error
                    // replies and parse failures, so the list always redraws from listData.
                    if (adapter != null)
                        adapter.notifyDataSetChanged();
                    else {
                        adapter = new HuiZu_Adapter(Order_Lilst_Activity.this, listData);
                        adapter.setOnClick(Order_Lilst_Activity.this);
                        idRecyclerview.setAdapter(adapter);
                    }
                }
            }
        });
    }


    @Override
    public void Click(OldDingDandatas dingDandatas) {
        Intent intent = new Intent();
        intent.setClass(Order_Lilst_Activity.this, Order_msg_Activity.class);
        intent.putExtra("id", dingDandatas.getBorrow_id());
        startActivity(intent);
    }

}
