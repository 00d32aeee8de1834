/*
 * Sends five requests keyed by a borrow_id to different RequestUrl endpoints and hands each
 * successful payload to one shared listener. Each public method builds a fresh list of
 * Request_CanShu pairs, configures a new OKHttpClass through setGetCanShu or setPostCanShu, and
 * registers a GetData callback. Every callback reads a reply the same way: the codes 403100 and
 * 403101 show the server message and clear the stored "token" data, "200" forwards the "data"
 * string to request_data, and any other code shows the message in a dialog. The listener is read
 * when a reply arrives, not when the request starts.
 */
package com.evdanor.gjq.huishouyoumi.Request.ResponseData;

import android.content.Context;
import android.widget.Toast;

import com.evdanor.gjq.huishouyoumi.MyView.TiShiDialog;
import com.evdanor.gjq.huishouyoumi.Request.OKHttpClass;
import com.evdanor.gjq.huishouyoumi.Request.RequestUrl;
import com.evdanor.gjq.huishouyoumi.Request.Request_CanShu;
import com.evdanor.gjq.huishouyoumi.tools.L;
import com.evdanor.gjq.huishouyoumi.tools.SharedUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance can issue any number of these requests. All of them report to the same request_data
 * listener, and response_data receives only the data string, so one listener behind two pending
 * requests cannot tell which reply it got.
 */
public class OrderMsgRequest {
    private Context context;
    /**
     * Public and also settable through setOnRequest_data. A null listener only skips forwarding a
     * successful payload; dialogs, toasts and the token removal still happen.
     */
    public OnRequest_data request_data;

    public OrderMsgRequest(Context context) {
        this.context = context;
    }

    /**
     * 取消订单数据
     */
    public void get_cancel_order_data(String borrow_id) {
        List<Request_CanShu> list = new ArrayList<>();
        list.add(new Request_CanShu("borrow_id", borrow_id));
        OKHttpClass okhc = new OKHttpClass();
        // Goes through setGetCanShu, as do get_zhanqi_data and youji_msg; only YanQi and
        // request_youji_msg use setPostCanShu.
        okhc.setGetCanShu(context, RequestUrl.CancelOrder, list);
        okhc.setGetIntenetData(new OKHttpClass.GetData() {
            @Override
            public void requestData(String data) {
                L.log("取消订单数据：", data);
                try {
                    JSONObject object = new JSONObject(data);
                    // getString throws JSONException when "code" or "message" is absent, and the
                    // catch below takes it, so a reply missing either key produces no dialog and
                    // no callback.
                    String code = object.getString("code");
                    String message = object.getString("message");
                    // Codes are compared as text. A numeric code in the JSON still matches,
                    // because org.json's getString returns its text form, so 200 becomes "200".
                    if (code.equals("403100") || code.equals("403101")) {
                        new TiShiDialog(context).ShowDialog(message);
                        // The "token" data is removed after the dialog is shown. Neither step
                        // calls request_data, so the listener hears nothing for these two codes.
                        new SharedUtils(context, "token").remove_data();
                    } else {
                        // "data" is read only for 200, so a non-200 response without it still shows
                        // its message.
                        if (code.equals("200")) {
                            String d = object.getString("data");
                            if (request_data != null) {
                                // The payload is passed as its raw string; parsing it is left to
                                // the listener.
                                request_data.response_data(d);
                            }
                        } else {
                            new TiShiDialog(context).ShowDialog(message);
                        }
                    }
                } catch (JSONException e) {
                    // JSON errors are only printed: the user sees no dialog and the listener is
                    // not called. DingDanMessageRequestData instead shows a retry dialog in the
                    // same case.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 展期预览信息
     */
    public void get_zhanqi_data(String borrow_id) {
        List<Request_CanShu> list = new ArrayList<>();
        list.add(new Request_CanShu("borrow_id", borrow_id));
        OKHttpClass okhc = new OKHttpClass();
        okhc.setGetCanShu(context, RequestUrl.zhanqi_data, list);
        okhc.setGetIntenetData(new OKHttpClass.GetData() {
            @Override
            public void requestData(String data) {
                L.log("展期预览：", data);
                try {
                    JSONObject object = new JSONObject(data);
                    String code = object.getString("code");
                    String message = object.getString("message");
                    if (code.equals("403100") || code.equals("403101")) {
                        new TiShiDialog(context).ShowDialog(message);
                        new SharedUtils(context, "token").remove_data();
                    } else {
                        // Unlike YanQi, a successful reply here shows no toast; the payload goes
                        // only to the listener.
                        if (code.equals("200")) {
                            String d = object.getString("data");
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
     * 展期信息
     */
    public void YanQi(String borrow_id, String repay_type) {
        List<Request_CanShu> list = new ArrayList<>();
        list.add(new Request_CanShu("borrow_id", borrow_id));
        list.add(new Request_CanShu("repay_type", repay_type));
        OKHttpClass okhc = new OKHttpClass();
        okhc.setPostCanShu(context, RequestUrl.zhanqi, list);
        okhc.setGetIntenetData(new OKHttpClass.GetData() {
            @Override
            public void requestData(String data) {
                L.log("展期信息：", data);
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
                            // The server message appears as a toast before the listener runs, so
                            // the user sees it even when request_data is null.
                            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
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
     * 邮寄信息
     */
    public void youji_msg(String borrow_id) {
        List<Request_CanShu> list = new ArrayList<>();
        list.add(new Request_CanShu("borrow_id", borrow_id));
        OKHttpClass okhc = new OKHttpClass();
        okhc.setGetCanShu(context, RequestUrl.youji_msg, list);
        okhc.setGetIntenetData(new OKHttpClass.GetData() {
            @Override
            public void requestData(String data) {
                L.log("邮寄信息：", data);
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
     * 提交顺丰订单号
     */
    public void request_youji_msg(String borrow_id, String sf_order_id) {
        List<Request_CanShu> list = new ArrayList<>();
        list.add(new Request_CanShu("borrow_id", borrow_id));
        // sf_order_id follows borrow_id in the list, and both reach setPostCanShu unchanged.
        list.add(new Request_CanShu("sf_order_id", sf_order_id));
        OKHttpClass okhc = new OKHttpClass();
        okhc.setPostCanShu(context, RequestUrl.sf_dingdanhao, list);
        okhc.setGetIntenetData(new OKHttpClass.GetData() {
            @Override
            public void requestData(String data) {
                L.log("提交顺风订单号：", data);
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
                            // Same order as in YanQi: the message is toasted first, then the data
                            // string is forwarded if a listener is set.
                            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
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
     * Replaces any earlier listener. Passing null stops forwarding but leaves dialogs, toasts and
     * the token removal in place.
     */
    public void setOnRequest_data(OnRequest_data request_data) {
        this.request_data = request_data;
    }

    /**
     * UserMessageCount also types its listener with this interface, so both classes deliver
     * payloads through the same single-string callback.
     */
    public interface OnRequest_data {
        void response_data(String data);
    }
}
