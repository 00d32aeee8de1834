/*
 * Runs an Alipay payment for an order string and reports the outcome as a toast. start runs
 * PayTask.payV2, which blocks, on a new thread, then posts the result map to mHandler with
 * SDK_PAY_FLAG. mHandler handles it on the thread that created the activity and checks the status
 * with PayResult. Its SDK_AUTH_FLAG branch reads an authorization result through AuthResult in the
 * same way.
 */
package com.evdanor.gjq.huishouyoumi.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.evdanor.gjq.huishouyoumi.zhifubao.AuthResult;
import com.evdanor.gjq.huishouyoumi.zhifubao.PayResult;

import java.util.Map;

public class ZhiFuBaoCeShi_Activity extends Activity {
    /**
     * what codes that tell handleMessage which kind of result map msg.obj holds.
     */
    private static final int SDK_PAY_FLAG = 1;

    private static final int SDK_AUTH_FLAG = 2;

    public void start(String info){
        final String orderInfo = info;   // 订单信息

        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask payTask = new PayTask(ZhiFuBaoCeShi_Activity.this);
                // 调用支付接口，获取支付结果
                Map<String, String> result = payTask.payV2(orderInfo, true);

                // The result goes through a Message because payV2 runs on the worker thread, while
                // the toast must be shown on the handler's thread.
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        // 在子线程中调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }


    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(ZhiFuBaoCeShi_Activity.this,"支付成功",Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(ZhiFuBaoCeShi_Activity.this,"支付失败",Toast.LENGTH_SHORT).show();

                    }
                    break;
                }
                case SDK_AUTH_FLAG: {
                    @SuppressWarnings("unchecked")
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    String resultStatus = authResult.getResultStatus();

                    // 判断resultStatus 为“9000”且result_code
                    // 为“200”则代表授权成功
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                        Toast.makeText(ZhiFuBaoCeShi_Activity.this,
                                "授权成功\n" + String.format("authCode:%s", authResult.getAuthCode()), Toast.LENGTH_SHORT).show();

                    } else {
                        // 其他状态值则为授权失败
                        Toast.makeText(ZhiFuBaoCeShi_Activity.this,
                                "授权失败" + String.format("authCode:%s", authResult.getAuthCode()), Toast.LENGTH_SHORT).show();

                    }
                    break;
                }
                default:
                    break;
            }
        }
    };
}
