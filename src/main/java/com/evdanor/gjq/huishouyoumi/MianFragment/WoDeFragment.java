package com.evdanor.gjq.huishouyoumi.MianFragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evdanor.gjq.huishouyoumi.MyView.XuanZeDialog;
import com.evdanor.gjq.huishouyoumi.R;
import com.evdanor.gjq.huishouyoumi.Request.RequestUrl;
import com.evdanor.gjq.huishouyoumi.Request.ResponseData.OrderMsgRequest;
import com.evdanor.gjq.huishouyoumi.Request.ResponseData.UserMessageCount;
import com.evdanor.gjq.huishouyoumi.activity.Order_Lilst_Activity;
import com.evdanor.gjq.huishouyoumi.activity.UserNews_Activity;
import com.evdanor.gjq.huishouyoumi.activity.Web_Activity;
import com.evdanor.gjq.huishouyoumi.tools.L;
import com.evdanor.gjq.huishouyoumi.tools.SharedUtils;
import com.evdanor.gjq.huishouyoumi.tools.TongYongFangFa;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的: login entry or phone, order history, message centre with the unread count, service phones
 * and the help pages.
 */
public class WoDeFragment extends MyFragment implements View.OnClickListener {

    private TextView id_user_phone, id_msg_count, id_phone1, id_phone2;
    private View id_kefu_lay;
    private String tuser_token = "";

    public static WoDeFragment newInstance() {
        Bundle args = new Bundle();
        WoDeFragment fragment = new WoDeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup parent, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wode, parent, false);
        id_user_phone = view.findViewById(R.id.id_user_phone);
        id_msg_count = view.findViewById(R.id.id_msg_count);
        id_phone1 = view.findViewById(R.id.id_phone1);
        id_phone2 = view.findViewById(R.id.id_phone2);
        id_kefu_lay = view.findViewById(R.id.id_kefu_lay);
        int[] ids = {R.id.id_user_phone, R.id.id_dingdan, R.id.id_xiaoxi, R.id.id_phone1, R.id.id_phone2,
                R.id.id_wenti, R.id.id_guanyu, R.id.id_xieyi};
        for (int id : ids) {
            view.findViewById(id).setOnClickListener(this);
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        SharedUtils sharedUtils = new SharedUtils(getContext(), "token");
        tuser_token = sharedUtils.getData("user_token");
        id_msg_count.setVisibility(View.GONE);
        if (tuser_token.equals("")) {
            id_user_phone.setText("点击登录");
        } else {
            id_user_phone.setText(sharedUtils.getData("u_phone"));
            msgCount();
        }
        // Saved by the home tab from the notification reply.
        SharedUtils company = new SharedUtils(getContext(), "company");
        showPhone(id_phone1, company.getData("company_phone1"));
        showPhone(id_phone2, company.getData("company_phone2"));
        id_kefu_lay.setVisibility(id_phone1.getVisibility() == View.GONE && id_phone2.getVisibility() == View.GONE
                ? View.GONE : View.VISIBLE);
    }

    private void showPhone(TextView tv, String phone) {
        tv.setText(phone);
        tv.setVisibility(phone.equals("") ? View.GONE : View.VISIBLE);
    }

    //未读消息数量
    private void msgCount() {
        UserMessageCount count = new UserMessageCount(getContext());
        count.setOnRequest_data(new OrderMsgRequest.OnRequest_data() {
            @Override
            public void response_data(String data) {
                L.log("未读消息：", data);
                try {
                    String num = new JSONObject(data).getString("count");
                    id_msg_count.setText(num);
                    id_msg_count.setVisibility(num.equals("0") || num.equals("") ? View.GONE : View.VISIBLE);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        count.user_msg_count();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_user_phone:
                if (tuser_token.equals("")) {
                    TongYongFangFa.DengLu(getContext());
                }
                break;
            case R.id.id_dingdan:
                openAfterLogin(Order_Lilst_Activity.class);
                break;
            case R.id.id_xiaoxi:
                openAfterLogin(UserNews_Activity.class);
                break;
            case R.id.id_phone1:
            case R.id.id_phone2:
                call_phone(((TextView) v).getText().toString().trim());
                break;
            case R.id.id_wenti:
                openWeb(RequestUrl.changjianwenti, "常见问题");
                break;
            case R.id.id_guanyu:
                openWeb(RequestUrl.about_me, "关于我们");
                break;
            case R.id.id_xieyi:
                openWeb(RequestUrl.zulini_xy, "租赁协议");
                break;
        }
    }

    private void openAfterLogin(Class<?> cls) {
        if (tuser_token.equals("")) {
            TongYongFangFa.DengLu(getContext());
        } else {
            startActivity(new Intent(getContext(), cls));
        }
    }

    private void openWeb(String url, String title) {
        Intent intent = new Intent(getContext(), Web_Activity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        startActivity(intent);
    }

    //拨打客服电话，先确认
    private void call_phone(final String phone_num) {
        XuanZeDialog dialog = new XuanZeDialog(getContext());
        dialog.showDialog("要拨打电话 " + phone_num + " 吗？");
        dialog.setOnAccept(new XuanZeDialog.OnAccept() {
            @Override
            public void click_accept() {
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + phone_num));
                startActivity(intent);
            }
        });
    }
}
