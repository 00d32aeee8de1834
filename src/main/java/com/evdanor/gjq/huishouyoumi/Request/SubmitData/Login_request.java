/*
 * Handles login through three endpoints. ImageCode calls img_code under a freshly made uuid and
 * returns the "url" from its data. Getyanzhengma sends "phone", "capcode" and "uuid" taken from a
 * map. DengLu posts the caller's list. All three report to one OnRequest listener tagged with the
 * constructor's request_code: ImageCode passes a map of "url" and "uuid", the other two the raw
 * "data" string on code "200". ImageCode never calls is_request_success.
 */
package com.evdanor.gjq.huishouyoumi.Request.SubmitData;

import android.content.Context;
import android.widget.Toast;

import com.evdanor.gjq.huishouyoumi.MyView.TiShiDialog;
import com.evdanor.gjq.huishouyoumi.Request.MD5Utils;
import com.evdanor.gjq.huishouyoumi.Request.OKHttpClass;
import com.evdanor.gjq.huishouyoumi.Request.RequestUrl;
import com.evdanor.gjq.huishouyoumi.Request.Request_CanShu;
import com.evdanor.gjq.huishouyoumi.tools.L;
import com.evdanor.gjq.huishouyoumi.tools.TongYongFangFa;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Login_request {
    public Login_request.OnRequest onRequest;
    private int request_code;
    private Context context;

    public Login_request(Context context, int request_code) {
        this.context = context;
        this.request_code = request_code;
    }

    public void ImageCode() {
        Map<String, Object> canshus = new HashMap<String, Object>();
        // Built from TongYongFangFa.getRandomString(40) joined with the current time in
        // milliseconds and passed through MD5Utils.MD5. The same value is sent as the "uuid"
        // parameter and later returned in the result map.
        final String uuid = MD5Utils.MD5(TongYongFangFa.getRandomString(40) + System.currentTimeMillis()
                , 32);
        List<Request_CanShu> list = new ArrayList<>();
        list.add(new Request_CanShu("uuid", uuid));
        OKHttpClass okhc = new OKHttpClass();
        okhc.setGetCanShu(context, RequestUrl.img_code, list);
        okhc.setGetIntenetData(new OKHttpClass.GetData() {
            @Override
            public void requestData(String data) {
                L.log("图片验证码返回：", data);
                try {
                    JSONObject object = new JSONObject(data);
                    // The code is read but not compared: any reply whose "data" object holds "url"
                    // counts as success. A missing "code" key ends in the catch, where nothing
                    // reaches the listener and no dialog shows.
                    object.getString("code");
                    String d = object.getString("data");
                    JSONObject o = new JSONObject(d);
                    String imageUrl = o.getString("url");
                    canshus.put("url", imageUrl);
                    canshus.put("uuid", uuid);
                    if (onRequest != null) {
                        onRequest.is_response_success(request_code, canshus);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void Getyanzhengma(Map<String, String> canshu) {
        List<Request_CanShu> list = new ArrayList<>();
        list.add(new Request_CanShu("phone", canshu.get("phone")));
        list.add(new Request_CanShu("capcode", canshu.get("capcode")));
        // Getyanzhengma has no link to ImageCode itself, so passing ImageCode's uuid under "uuid"
        // is left to the caller. An absent key gives null from Map.get and is added as is.
        list.add(new Request_CanShu("uuid", canshu.get("uuid")));
        OKHttpClass okhc = new OKHttpClass();
        okhc.setGetCanShu(context, RequestUrl.get_yan_zheng_ma, list);
        okhc.setGetIntenetData(new OKHttpClass.GetData() {
            @Override
            public void requestData(String data) {
                L.log("获取验证码返回：", data);
                if (onRequest != null) {
                    onRequest.is_request_success(request_code);
                }
                try {
                    JSONObject object = new JSONObject(data);
                    String code = object.getString("code");
                    String msg = object.getString("message");
                    if (code.equals("200")) {
                        String d = object.getString("data");
                        // On success the server message is toasted before the listener gets the
                        // data string.
                        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                        if (onRequest != null) {
                            onRequest.is_response_success(request_code, d);
                        }
                    } else {
                        new TiShiDialog(context).ShowDialog(msg);
                    }
                } catch (Exception e) {
                    new TiShiDialog(context).ShowDialog("网络请求出错，请重试");
                }
            }
        });
    }

    public void DengLu(List<Request_CanShu> list) {
        OKHttpClass okhc = new OKHttpClass();
        okhc.setPostCanShu(context, RequestUrl.denglu, list);
        okhc.setGetIntenetData(new OKHttpClass.GetData() {
            @Override
            public void requestData(String data) {
                L.log("登录返回：", data);
                if (onRequest != null) {
                    onRequest.is_request_success(request_code);
                }
                // A body equal to the literal "error" is not parsed and shows the retry dialog;
                // is_request_success has already run by then.
                if (data.equals("error")) {
                    new TiShiDialog(context).ShowDialog("网络请求出错，请重试");
                } else {
                    try {
                        JSONObject object = new JSONObject(data);
                        String code = object.getString("code");
                        // For non-200 codes the listener's only call is the earlier
                        // is_request_success; is_response_success is skipped.
                        if (code.equals("200")) {
                            String d = object.getString("data");
                            if (onRequest != null) {
                                onRequest.is_response_success(request_code, d);
                            }
                        }
                        // Read after the success callback, so the toast shows for every code. If
                        // "message" is missing, the listener has already run before the error
                        // dialog below shows.
                        String message = object.getString("message");
                        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        // Catches Exception, so a listener that throws after a 200 also lands
                        // here, and its toast is never shown.
                        new TiShiDialog(context).ShowDialog("网络请求出错，请重试");
                    }
                }
            }
        });
    }

    public void setOnRequest(Login_request.OnRequest onRequest) {
        this.onRequest = onRequest;
    }

    public interface OnRequest {
        /**
         * 请求完成
         */
        void is_request_success(int requestcode);

        /**
         * 返回数据成功
         */
        void is_response_success(int requestcode, Object data);
    }
}
