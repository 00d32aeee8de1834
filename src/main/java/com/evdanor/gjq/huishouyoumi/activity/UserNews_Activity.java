/*
 * Shows the user's messages in a paged list with pull-to-refresh and load-more. initData sends a
 * GET to RequestUrl.xiaoxi for the current page with 15 items per page, parses the nested data
 * array with Gson and appends the items to ListData, which the adapter shares. Refresh resets page
 * to 1 so the callback clears the list, and load-more raises page so new items are appended. A
 * parse failure steps page back so the same page can be asked for again. The adapter is created on
 * the first response and only notified afterwards.
 */
package com.evdanor.gjq.huishouyoumi.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evdanor.gjq.huishouyoumi.MyView.TiShiDialog;
import com.evdanor.gjq.huishouyoumi.R;
import com.evdanor.gjq.huishouyoumi.Request.OKHttpClass;
import com.evdanor.gjq.huishouyoumi.Request.RequestUrl;
import com.evdanor.gjq.huishouyoumi.Request.Request_CanShu;
import com.evdanor.gjq.huishouyoumi.adapter.UserNews_Adapter;
import com.evdanor.gjq.huishouyoumi.datas.UserNewsdata;
import com.evdanor.gjq.huishouyoumi.tools.L;
import com.evdanor.gjq.huishouyoumi.tools.SharedUtils;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserNews_Activity extends MainActivity {
    private TextView idTitle;
    private ImageView idBack,null_image;
    private AVLoadingIndicatorView avLoadingIndicatorView;
    private RefreshLayout refreshLayout;//上拉加载   或  下拉刷新 工具
    private RecyclerView idRecyclerview;
    /**
     * This one list instance is handed to the adapter, so items are added and cleared in place and
     * notifyDataSetChanged shows them; assigning a new list would leave the adapter on the old
     * one.
     */
    private List<UserNewsdata> ListData=new ArrayList<>();//主要数据集合
    private UserNews_Adapter adapter;
    /**
     * 1-based page sent with each request; refresh sets it to 1, load-more adds 1 before
     * requesting, and a failed parse takes 1 back off.
     */
    private int page=1;//默认请求页码

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_news);
        initView();
        initData();
    }

    //初始化界面
    private void initView() {
        avLoadingIndicatorView=(AVLoadingIndicatorView)findViewById(R.id.avi);
        avLoadingIndicatorView.show();
        null_image=(ImageView) findViewById(R.id.null_img);

        idTitle=(TextView)findViewById(R.id.id_title);//标题
        idTitle.setText("消息中心");
        idTitle.setOnClickListener(new View.OnClickListener() {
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

        refreshLayout=(RefreshLayout)findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshLoadmoreListener(new OnRefreshLoadmoreListener() {
            @Override
            public void onRefresh(final RefreshLayout refreshlayout) {
                // After 2000 ms the refresh indicator closes before the new data arrives, page
                // returns to 1 and load-more is enabled again.
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshlayout.finishRefresh();
                        page=1;
                        initData();
                        refreshlayout.setLoadmoreFinished(false);
                    }
                },2000);
            }
            @Override
            public void onLoadmore(final RefreshLayout refreshlayout) {
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The page is raised before the request, so initData asks for the next
                        // page; finishLoadmore runs right after sending, not when the response
                        // comes in.
                        page+=1;
                        initData();
                        refreshlayout.finishLoadmore();
                    }
                },1000);
            }
        });
        idRecyclerview=(RecyclerView)findViewById(R.id.id_recyclerview);
        LinearLayoutManager manager=new LinearLayoutManager(this);
        idRecyclerview.setLayoutManager(manager);
        idRecyclerview.setNestedScrollingEnabled(false);
    }
    //初始化数据
    private void initData(){
        avLoadingIndicatorView.show();
        List<Request_CanShu> list=new ArrayList<>();
        list.add(new Request_CanShu("page_count","15"));
        list.add(new Request_CanShu("page",""+page));
        OKHttpClass okhc=new OKHttpClass();
        okhc.setGetCanShu(this,RequestUrl.xiaoxi,list);
        okhc.setGetIntenetData(new OKHttpClass.GetData() {
            @Override
            public void requestData(String json) {
                L.log("用户消息",json);
                avLoadingIndicatorView.hide();

                // Page 1 clears old items only when the response arrives, so they stay visible
                // during the request; a page-1 response that fails to parse still leaves the list
                // empty.
                if (page==1){
                    ListData.clear();
                }

                try {
                    JSONObject object=new JSONObject(json);
                    String code=object.getString("code");
                    String message=object.getString("message");
                    // The early return still runs the finally block, so the adapter is created or
                    // notified even on these codes.
                    if (code.equals("403100") || code.equals("403101")){
                        new TiShiDialog(UserNews_Activity.this).ShowDialog(message);
                        new SharedUtils(UserNews_Activity.this,"token").remove_data();
                        return;
                    }
                    // data is read before the code is checked, so a response without it throws and
                    // ends in the catch branch instead of showing the server message.
                    String data=object.getString("data");
                    if (code.equals("200")){
                        JSONObject jsonObject=new JSONObject(data);
                        // The items sit one level down: the response's data is an object whose own
                        // data field is the array, as in {"data":{"data":[...]}}.
                        JSONArray jsonArray=new JSONArray(jsonObject.getString("data"));
                        // An empty later page only shows a toast; page is not lowered, so after an
                        // empty page 3 the next load-more asks for page 4.
                        if (jsonArray.length() == 0 && page > 1) {
                            Toast.makeText(UserNews_Activity.this, "没有更多了", Toast.LENGTH_SHORT).show();
                        }
                        Gson gson=new Gson();
                        for (int i = 0; i <jsonArray.length(); i++) {
                            UserNewsdata newsdata=gson.fromJson(jsonArray.getString(i),UserNewsdata.class);
                            ListData.add(newsdata);
                        }
                        // The empty-state image replaces the list only when nothing at all has
                        // been loaded, and this check runs only on code 200.
                        if (ListData.size()==0){
                            null_image.setVisibility(View.VISIBLE);
                            idRecyclerview.setVisibility(View.GONE);
                        }else {
                            null_image.setVisibility(View.GONE);
                            idRecyclerview.setVisibility(View.VISIBLE);
                        }
                    }else {
                        new TiShiDialog(UserNews_Activity.this).ShowDialog(message);
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                    new TiShiDialog(UserNews_Activity.this).ShowDialog("网络请求出错，请重试");
                    // Stepping back one page lets the next load-more request the same page again:
                    // a failure on page 3 sets page to 2, and the next load-more asks for 3.
                    if (page>1){
                        page-=1;//加载更多时再请求这一页
                    }
                }finally {
                    // The adapter is built on the first response, whatever its outcome, and later
                    // responses only notify it.
                    if (adapter==null){
                        adapter=new UserNews_Adapter(UserNews_Activity.this,ListData);
                        idRecyclerview.setAdapter(adapter);
                    }else {
                        adapter.notifyDataSetChanged();
                    }
                }

            }
        });
    }
}
