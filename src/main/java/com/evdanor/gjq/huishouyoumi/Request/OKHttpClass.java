package com.evdanor.gjq.huishouyoumi.Request;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.evdanor.gjq.huishouyoumi.tools.L;
import com.evdanor.gjq.huishouyoumi.tools.SharedUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 所有网络请求的入口。set*CanShu 立即发出异步请求，返回内容在主线程交给 GetData，
 * 监听在返回时才读取，所以可以在 set*CanShu 之后再设置。
 * 每个请求都附带登录信息 token、秒级时间戳 timestamp 和 sign = MD5(timestamp + NetAbout.apiKey)。
 * 网络失败返回 "error"，非2xx状态返回 "error2"。
 */
public class OKHttpClass {

    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .build();

    private GetData getData;

    /**
     * GET：参数编码后拼接在url的?之后
     */
    public void setGetCanShu(Context context, String url, List<Request_CanShu> canShus) {
        StringBuilder sb = new StringBuilder(url);
        if (url.indexOf('?') < 0) {
            sb.append('?');
        }
        for (Request_CanShu canShu : addDengLu(context, canShus)) {
            char last = sb.charAt(sb.length() - 1);
            if (last != '?' && last != '&') {
                sb.append('&');
            }
            sb.append(encode(canShu.getKey())).append('=').append(encode(canShu.getValue()));
        }
        send(context, "GET", sb.toString(), null);
    }

    /**
     * POST：表单提交
     */
    public void setPostCanShu(Context context, String url, List<Request_CanShu> canShus) {
        send(context, "POST", url, formBody(context, canShus));
    }

    /**
     * PUT：表单提交
     */
    public void setPutCanShu(Context context, String url, List<Request_CanShu> canShus) {
        send(context, "PUT", url, formBody(context, canShus));
    }

    public void setGetIntenetData(GetData getData) {
        this.getData = getData;
    }

    public interface GetData {
        void requestData(String data);
    }

    //调用者的参数之后加上登录信息
    private List<Request_CanShu> addDengLu(Context context, List<Request_CanShu> canShus) {
        List<Request_CanShu> list = new ArrayList<>();
        if (canShus != null) {
            list.addAll(canShus);
        }
        long timestamp = System.currentTimeMillis() / 1000;//精确到秒
        list.add(new Request_CanShu("token", new SharedUtils(context, "token").getData("user_token")));
        list.add(new Request_CanShu("timestamp", timestamp + ""));
        list.add(new Request_CanShu("sign", MD5Utils.MD5(timestamp + NetAbout.apiKey, 32)));
        return list;
    }

    private FormBody formBody(Context context, List<Request_CanShu> canShus) {
        FormBody.Builder builder = new FormBody.Builder();
        for (Request_CanShu canShu : addDengLu(context, canShus)) {
            builder.add(canShu.getKey(), canShu.getValue() == null ? "" : canShu.getValue());
        }
        return builder.build();
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s == null ? "" : s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }

    private void send(Context context, String method, String url, FormBody body) {
        L.log("请求：", method + " " + url);
        Request request;
        try {
            request = new Request.Builder().url(url).method(method, body).build();
        } catch (IllegalArgumentException e) {
            //地址不合法，按网络错误处理
            fanHui("error");
            return;
        }
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fanHui("error");
            }

            @Override
            public void onResponse(Call call, Response response) {
                String data;
                try {
                    if (response.isSuccessful()) {
                        data = response.body() == null ? "" : response.body().string();
                    } else {
                        data = "error2";
                    }
                } catch (IOException e) {
                    data = "error";
                } finally {
                    response.close();
                }
                fanHui(data);
            }
        });
    }

    //回到主线程，返回时才读取监听
    private void fanHui(final String data) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                L.log("返回：", data);
                if (getData != null) {
                    getData.requestData(data);
                }
            }
        });
    }
}
