/*
 * Requests the unread_count endpoint with a null parameter list and hands the "data" string to a
 * listener typed as OrderMsgRequest.OnRequest_data. The reply is checked like OrderMsgRequest's:
 * 403100 or 403101 shows the message and clears the "token" data, "200" forwards the data, and
 * other codes show a dialog.
 */
package com.evdanor.gjq.huishouyoumi.Request.ResponseData;

import android.content.Context;

import com.evdanor.gjq.huishouyoumi.MyView.TiShiDialog;
import com.evdanor.gjq.huishouyoumi.Request.OKHttpClass;
import com.evdanor.gjq.huishouyoumi.Request.RequestUrl;
import com.evdanor.gjq.huishouyoumi.tools.L;
import com.evdanor.gjq.huishouyoumi.tools.SharedUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class UserMessageCount {
    private Context context;
    public OrderMsgRequest.OnRequest_data request_data;

    public UserMessageCount(Context context) {
        this.context = context;
    }


    /**
     * 用户未读消息数量
     */
    public void user_msg_count() {
        OKHttpClass okhc = new OKHttpClass();
        okhc.setGetCanShu(context, RequestUrl.unread_count, null);
        okhc.setGetIntenetData(new OKHttpClass.GetData() {
            @Override
            public void requestData(String data) {
                L.log("用户未读消息数量：", data);
                try {
                    JSONObject object = new JSONObject(data);
                    String code = object.getString("code");
                    String message = object.getString("message");
                    if (code.equals("403100") || code.equals("403101")) {
                        new TiShiDialog(context).ShowDialog(message);
                        new SharedUtils(context, "token").remove_data();
                    } else {
                        // "data" is read before the code is checked, so a non-200 reply without
                        // "data" throws into the catch and shows no dialog. In OrderMsgRequest the
                        // same reply still shows its message.
                        String d = object.getString("data");
                        if (code.equals("200")) {
                            if (request_data != null) {
                                request_data.response_data(d);
                            }
                        } else {
                            new TiShiDialog(context).ShowDialog(message);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Takes OrderMsgRequest's listener type, so one listener implementation can serve both
     * classes.
     */
    public void setOnRequest_data(OrderMsgRequest.OnRequest_data request_data) {
        this.request_data = request_data;
    }

    public interface OnRequest_data {
        void response_data(String data);
    }
}
