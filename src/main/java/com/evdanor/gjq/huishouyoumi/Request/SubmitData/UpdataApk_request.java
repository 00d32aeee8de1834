/*
 * Asks the server whether a newer build exists: updata_req sends a GET to RequestUrl.banbenjiance
 * with market_id read from the manifest meta-data, then parses the reply in the OKHttpClass
 * callback. On code "200" it compares the server's numeric version with
 * TongYongFangFa.getVersionCode. Only when the server's version is larger does it pass
 * download_url and description to the listener set by setOnRequest. Codes 403100 and 403101 show
 * the message and clear the "token" preferences, and any other code shows the message.
 */
package com.evdanor.gjq.huishouyoumi.Request.SubmitData;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.evdanor.gjq.huishouyoumi.MyView.TiShiDialog;
import com.evdanor.gjq.huishouyoumi.Request.OKHttpClass;
import com.evdanor.gjq.huishouyoumi.Request.RequestUrl;
import com.evdanor.gjq.huishouyoumi.Request.Request_CanShu;
import com.evdanor.gjq.huishouyoumi.tools.L;
import com.evdanor.gjq.huishouyoumi.tools.SharedUtils;
import com.evdanor.gjq.huishouyoumi.tools.TongYongFangFa;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdataApk_request {
    private Context context;

    public UpdataApk_request(Context context) {
        this.context = context;
    }
    public void updata_req(){
        List<Request_CanShu> request_canshu_list=new ArrayList<>();
        request_canshu_list.add(new Request_CanShu("market_id",getMetaDataValue(context)));
        OKHttpClass okhc=new OKHttpClass();
        okhc.setGetCanShu(context,RequestUrl.banbenjiance,request_canshu_list);
        okhc.setGetIntenetData(new OKHttpClass.GetData() {
            @Override
            public void requestData(String data) {
                L.log("检测新版本",data);
                try {
                    JSONObject object=new JSONObject(data);
                    // getString throws JSONException when a key is absent, so a reply missing
                    // code, message or data lands in the catch and nothing is shown.
                    String code=object.getString("code");
                    String message=object.getString("message");
                    if (code.equals("403101")||code.equals("403100")){
                        TiShiDialog tiShiDialog=new TiShiDialog(context);
                        tiShiDialog.ShowDialog(message);
                        SharedUtils shared=new SharedUtils(context,"token");
                        shared.remove_data();
                    }else {
                        String data_str=object.getString("data");
                        if (code.equals("200")){
                            JSONObject data_obj=new JSONObject(data_str);
                            String version=data_obj.getString("version");
                            String description=data_obj.getString("description");
                            String download_url=data_obj.getString("download_url");
                            // An empty version or download URL ends the check silently, without
                            // calling the listener.
                            if (version.equals("")||download_url.equals("")){
                                return;
                            }
                            int versionCode = TongYongFangFa.getVersionCode(context);
                            // The versions are compared as integers. A server version "12" against
                            // an installed code of 11 triggers the callback, while "11" or lower
                            // does nothing.
                            if (Integer.parseInt(version)>versionCode){
                                if (onRequest!=null){
                                    onRequest.is_response_success(download_url,description);
                                }
                            }


                        }else {
                            TiShiDialog tiShiDialog=new TiShiDialog(context);
                            tiShiDialog.ShowDialog(message);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Receives the download URL and the description of a newer version.
     */
    public  interface  OnRequest{

        void is_response_success(String url,String desc);
    }
    /**
     * Reads the BaiduMobAd_CHANNEL entry from the application's manifest meta-data. This is the
     * value sent as market_id.
     */
    public String getMetaDataValue(Context context) {
        ApplicationInfo appInfo = null;
        try {
            appInfo = context.getPackageManager() .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String value = appInfo.metaData.getString("BaiduMobAd_CHANNEL");
        L.log("渠道号：",value);
        return value;
    }
    /**
     * Optional listener. If it is still null when a newer version is found, the result is dropped.
     */
    public OnRequest onRequest;
    public void setOnRequest(OnRequest onRequest){
        this.onRequest=onRequest;
    }
}
