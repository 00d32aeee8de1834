/*
 * Sends a repayment request: the caller's map becomes POST parameters for RequestUrl.repay_money,
 * and the reply string is parsed in the OKHttpClass callback. A listener set through setOnRequest
 * is told first that a response arrived, and then, for code "200", it receives the raw "data"
 * string. Codes 403100 and 403101 show the message and clear the "token" preferences. Any other
 * code only shows the message.
 */
package com.evdanor.gjq.huishouyoumi.Request.SubmitData;

import android.content.Context;

import com.evdanor.gjq.huishouyoumi.MyView.TiShiDialog;
import com.evdanor.gjq.huishouyoumi.Request.OKHttpClass;
import com.evdanor.gjq.huishouyoumi.Request.RequestUrl;
import com.evdanor.gjq.huishouyoumi.Request.Request_CanShu;
import com.evdanor.gjq.huishouyoumi.activity.MainActivity;
import com.evdanor.gjq.huishouyoumi.tools.L;
import com.evdanor.gjq.huishouyoumi.tools.SharedUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RepayMoneyRequestData {

    private Context context;
    public OnRequest onRequest;
    /**
     * Callbacks for RepayMoney: is_request_success fires on every response before parsing, and
     * is_response_success fires only for code "200".
     */
    public interface OnRequest{
        void is_request_success();

        void is_response_success(Object data);
    }
    public RepayMoneyRequestData(Context context) {
        this.context = context;
    }
    public void setOnRequest(OnRequest onRequest){
        this.onRequest=onRequest;
    }
    /**
     * Each map entry becomes one parameter. With an empty map the POST is still sent, with no
     * parameters.
     */
    public void RepayMoney(Map<String, String> map) {
        List<Request_CanShu> request_canshu_list = new ArrayList<>();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            request_canshu_list.add(new Request_CanShu(entry.getKey(), entry.getValue()));
        }
        OKHttpClass okhc = new OKHttpClass();
        okhc.setPostCanShu(context, RequestUrl.repay_money, request_canshu_list);
        okhc.setGetIntenetData(new OKHttpClass.GetData() {
            @Override
            public void requestData(String data) {
                L.log("支付生成订单返回",data);
                // The listener is optional, so both calls are guarded. It must be set before the
                // response arrives or nothing is notified.
                if (onRequest!=null){
                    onRequest.is_request_success();
                }
                try {
                    JSONObject object=new JSONObject(data);
                    // optString yields an empty string for a missing key, so a reply without
                    // "code" falls through to the dialog branch instead of throwing.
                    String code=object.optString("code");
                    String message=object.optString("message");
                    if (code.equals("403100")||code.equals("403101")){
                        TiShiDialog tiShiDialog=new TiShiDialog(context);
                        tiShiDialog.ShowDialog(message);
                        SharedUtils shared=new SharedUtils(context,"token");
                        shared.remove_data();
                    }else {
                        String data_str=object.optString("data");
                        if (code.equals("200")){
                            if (onRequest!=null){
                                onRequest.is_response_success(data_str);
                            }
                        }else {
                            TiShiDialog tiShiDialog=new TiShiDialog(context);
                            tiShiDialog.ShowDialog(message);
                        }
                    }
                } catch (JSONException e) {
                    ((MainActivity)context).shouErrorDialog(data);
                    e.printStackTrace();
                }

            }
        });
    }
}
