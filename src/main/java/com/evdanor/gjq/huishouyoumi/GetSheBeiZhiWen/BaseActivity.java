package com.evdanor.gjq.huishouyoumi.GetSheBeiZhiWen;

import android.support.v7.app.AppCompatActivity;

import com.bqs.risk.df.android.BqsDF;
import com.evdanor.gjq.huishouyoumi.Request.OKHttpClass;
import com.evdanor.gjq.huishouyoumi.Request.RequestUrl;
import com.evdanor.gjq.huishouyoumi.Request.Request_CanShu;
import com.evdanor.gjq.huishouyoumi.tools.L;
import com.evdanor.gjq.huishouyoumi.tools.SharedUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 需要设备指纹的页面的基类。
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * 运行时权限处理完之后初始化设备指纹SDK；已登录时把指纹的tokenkey提交到服务器。
     */
    public void initBqsDFSDK() {
        if (!Global.authRuntimePermissions) {
            return;
        }
        BqsDF.getInstance().initialize(this);
        String token = new SharedUtils(this, "token").getData("user_token");
        String token_key = getUser_token_key();
        if (token.equals("") || token_key.equals("")) {
            return;
        }
        List<Request_CanShu> list = new ArrayList<>();
        list.add(new Request_CanShu("token_key", token_key));
        OKHttpClass okhc = new OKHttpClass();
        okhc.setPostCanShu(this, RequestUrl.put_tokenkey, list);
        okhc.setGetIntenetData(new OKHttpClass.GetData() {
            @Override
            public void requestData(String data) {
                L.log("提交tokenkey：", data);
            }
        });
    }

    /**
     * 设备指纹的tokenkey，初始化之前为空字符串
     */
    public String getUser_token_key() {
        return BqsDF.getInstance().getTokenKey();
    }
}
