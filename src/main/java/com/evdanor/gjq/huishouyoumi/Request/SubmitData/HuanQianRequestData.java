/*
 * Calls the user_status endpoint with the device model and a rounded memory figure, and tags each
 * callback with the request_code given to the constructor. The listener gets is_request_success
 * for every reply and is_response_success with the "data" string on "200". After the codes 403100
 * or 403101 have shown the message and cleared the "token" data, it gets un_login. Other codes
 * show a dialog; JSON errors are only printed.
 */
package com.evdanor.gjq.huishouyoumi.Request.SubmitData;

import android.content.Context;

import com.evdanor.gjq.huishouyoumi.MyView.TiShiDialog;
import com.evdanor.gjq.huishouyoumi.Request.OKHttpClass;
import com.evdanor.gjq.huishouyoumi.Request.RequestUrl;
import com.evdanor.gjq.huishouyoumi.Request.Request_CanShu;
import com.evdanor.gjq.huishouyoumi.tools.L;
import com.evdanor.gjq.huishouyoumi.tools.SharedUtils;
import com.evdanor.gjq.huishouyoumi.tools.SystemUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HuanQianRequestData {
    private Context context;
    public OnRequest onRequest;
    /**
     * Fixed per instance and echoed into each callback, so a listener shared by several instances
     * can tell their replies apart.
     */
    private int request_code;

    public HuanQianRequestData(Context context, int request_code) {
        this.context = context;
        this.request_code = request_code;
    }

    public void setOnRequest(OnRequest onRequest) {
        this.onRequest = onRequest;
    }

    public void UserStatus() {
        List<Request_CanShu> list = new ArrayList<>();
        String model = SystemUtil.getSystemModel();
        list.add(new Request_CanShu("device_model", model));
        String phone_size = SystemUtil.getTotalMemory(context);
        // getTotalMemory returns text. A value that Float.parseFloat cannot read throws
        // NumberFormatException here, before any request is built.
        double memory = Float.parseFloat(phone_size);
        // Adding 0.5 before the int cast rounds positive values to the nearest whole number: 3.6
        // becomes 4.1 and then 4, while 3.4 becomes 3.9 and then 3.
        int ram = (int) (memory + 0.5);
        String device_ram = ram + "";
        list.add(new Request_CanShu("device_ram", device_ram));
        OKHttpClass okhc = new OKHttpClass();
        okhc.setGetCanShu(context, RequestUrl.user_status, list);
        okhc.setGetIntenetData(new OKHttpClass.GetData() {
            @Override
            public void requestData(String data) {
                L.log("点击手机换钱返回", data);
                if (onRequest != null) {
                    onRequest.is_request_success(request_code);
                }
                try {
                    JSONObject object = new JSONObject(data);
                    String code = object.getString("code");
                    String message = object.getString("message");
                    if (code.equals("403100") || code.equals("403101")) {
                        new TiShiDialog(context).ShowDialog(message);
                        new SharedUtils(context, "token").remove_data();
                        if (onRequest != null) {
                            // Runs after the dialog and the token removal, and only for these two
                            // codes.
                            onRequest.un_login();
                        }
                    } else {
                        // As in UserMessageCount, "data" is read before the code check, so a reply
                        // without it ends in the catch with no dialog.
                        String d = object.getString("data");
                        if (code.equals("200")) {
                            if (onRequest != null) {
                                // is_response_success may throw JSONException; the surrounding
                                // catch takes it and only prints the trace.
                                onRequest.is_response_success(request_code, d);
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

    public interface OnRequest {
        /**
         * 请求完成
         */
        void is_request_success(int requestcode);

        /**
         * 返回数据成功
         */
        void is_response_success(int requestcode, Object data) throws JSONException;

        void un_login();
    }
}
