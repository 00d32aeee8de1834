/*
 * Loads announcements from the gonggao endpoint with an empty parameter list and reports through
 * OnRequest. is_request_success runs for every reply, then is_response_success gets the "data"
 * string on code "200". Codes 403100 and 403101 show the message and clear the "token" data; other
 * codes and unparseable replies show a dialog.
 */
package com.evdanor.gjq.huishouyoumi.Request.SubmitData;

import android.content.Context;

import com.evdanor.gjq.huishouyoumi.MyView.TiShiDialog;
import com.evdanor.gjq.huishouyoumi.Request.OKHttpClass;
import com.evdanor.gjq.huishouyoumi.Request.RequestUrl;
import com.evdanor.gjq.huishouyoumi.Request.Request_CanShu;
import com.evdanor.gjq.huishouyoumi.tools.L;
import com.evdanor.gjq.huishouyoumi.tools.SharedUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class GongGaoRequestData {
    private Context context;
    public OnRequest onRequest;

    public GongGaoRequestData(Context context) {
        this.context = context;
    }

    public void setOnRequest(OnRequest onRequest) {
        this.onRequest = onRequest;
    }

    public void RequestData() {
        // An empty list rather than null; UserMessageCount passes null for its request without
        // parameters.
        ArrayList<Request_CanShu> list = new ArrayList<>();
        OKHttpClass okhc = new OKHttpClass();
        okhc.setGetCanShu(context, RequestUrl.gonggao, list);
        okhc.setGetIntenetData(new OKHttpClass.GetData() {
            @Override
            public void requestData(String data) {
                L.log("公告", data);
                if (onRequest != null) {
                    // Runs before the JSON is parsed, so the listener hears of every reply even
                    // when is_response_success never follows.
                    onRequest.is_request_success();
                }
                try {
                    JSONObject object = new JSONObject(data);
                    String code = object.getString("code");
                    String message = object.getString("message");
                    if (code.equals("403100") || code.equals("403101")) {
                        new TiShiDialog(context).ShowDialog(message);
                        new SharedUtils(context, "token").remove_data();
                    } else {
                        if (code.equals("200")) {
                            String d = object.getString("data");
                            if (onRequest != null) {
                                // The "data" value is passed unparsed as a String, though the
                                // parameter type is Object.
                                onRequest.is_response_success(d);
                            }
                        } else {
                            new TiShiDialog(context).ShowDialog(message);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // The dialog shows fixed retry text rather than anything from the reply, since
                    // the reply could not be parsed.
                    new TiShiDialog(context).ShowDialog("网络请求出错，请重试");
                }
            }
        });
    }

    public interface OnRequest {
        /**
         * 请求完成
         */
        void is_request_success();

        /**
         * 返回数据成功
         */
        void is_response_success(Object data);
    }
}
