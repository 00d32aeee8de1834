/*
 * Loads order details: RequestData turns a caller-supplied map into request parameters and sends
 * them to the dingdanxiangqing endpoint. The OnRequest listener gets is_request_success for every
 * reply, then is_response_success with the "data" string only when the code is "200". Codes 403100
 * and 403101 show the message and clear the stored "token" data. Other codes, and replies that
 * fail to parse, show a dialog.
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
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DingDanMessageRequestData {
    private Context context;
    public OnRequest onRequest;

    public DingDanMessageRequestData(Context context) {
        this.context = context;
    }

    public void setOnRequest(OnRequest onRequest) {
        this.onRequest = onRequest;
    }

    public void RequestData(Map<String, String> params) {
        List<Request_CanShu> list = new ArrayList<>();
        // Each entry becomes one Request_CanShu in the map's iteration order, so a HashMap gives
        // no fixed order. A null map throws NullPointerException here, before anything is sent.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // 获取key值
            String key = entry.getKey();
            // 获取对应的value值
            String value = entry.getValue();
            list.add(new Request_CanShu(key, value));
        }
        OKHttpClass okhc = new OKHttpClass();
        okhc.setGetCanShu(context, RequestUrl.dingdanxiangqing, list);
        okhc.setGetIntenetData(new OKHttpClass.GetData() {
            @Override
            public void requestData(String data) {
                L.log("订单详情：", data);
                // Called before parsing, so it fires even when the reply later fails to parse or
                // carries an error code.
                if (onRequest != null) {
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
                                // The value passed is a String, although the interface declares
                                // Object.
                                onRequest.is_response_success(d);
                            }
                        } else {
                            new TiShiDialog(context).ShowDialog(message);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Unlike OrderMsgRequest, a parse failure is shown to the user with a fixed
                    // retry message.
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
