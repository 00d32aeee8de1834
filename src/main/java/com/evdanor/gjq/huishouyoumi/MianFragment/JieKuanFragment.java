/*
 * Drives the home screen, which shows the device model, RAM and estimated price, a notice marquee,
 * a banner and a server-controlled activity button. Each resume it asks the server for the user's
 * recycle state when a token is stored, and otherwise asks for a price estimate based on local
 * device data. The "start" response sets the labels and stores the state in dingdan_type. The
 * "onclick" response opens the screen for that state. The fragment also checks for an app update,
 * downloads the APK with Aria into file_path, and opens the installer only when the package name
 * and signer set match the running app. The fields tuser_token, url, file_path and updateDialog
 * are shared between request callbacks, click handling and the download callbacks.
 */
package com.evdanor.gjq.huishouyoumi.MianFragment;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.arialyy.annotations.Download;
import com.arialyy.aria.core.Aria;
import com.arialyy.aria.core.task.DownloadTask;
import com.evdanor.gjq.huishouyoumi.MyView.JinXingZhongDialog;
import com.evdanor.gjq.huishouyoumi.MyView.PermissionDialog;
import com.evdanor.gjq.huishouyoumi.MyView.TiShiDialog;
import com.evdanor.gjq.huishouyoumi.MyView.UpdateDialog;
import com.evdanor.gjq.huishouyoumi.QuanXian;
import com.evdanor.gjq.huishouyoumi.R;
import com.evdanor.gjq.huishouyoumi.Request.MD5Utils;
import com.evdanor.gjq.huishouyoumi.Request.NetAbout;
import com.evdanor.gjq.huishouyoumi.Request.OKHttpClass;
import com.evdanor.gjq.huishouyoumi.Request.RequestUrl;
import com.evdanor.gjq.huishouyoumi.Request.Request_CanShu;
import com.evdanor.gjq.huishouyoumi.Request.SubmitData.GongGaoRequestData;
import com.evdanor.gjq.huishouyoumi.Request.SubmitData.HuanQianRequestData;
import com.evdanor.gjq.huishouyoumi.Request.SubmitData.UpdataApk_request;
import com.evdanor.gjq.huishouyoumi.activity.Device_choice_Activity;
import com.evdanor.gjq.huishouyoumi.activity.JianCeXiangMu_Activity;
import com.evdanor.gjq.huishouyoumi.activity.Order_msg_Activity;
import com.evdanor.gjq.huishouyoumi.activity.PingGu_Activity;
import com.evdanor.gjq.huishouyoumi.activity.ShenHeStatus_Activity;
import com.evdanor.gjq.huishouyoumi.activity.UserNews_Activity;
import com.evdanor.gjq.huishouyoumi.activity.Web_Activity;
import com.evdanor.gjq.huishouyoumi.activity.ZuShouXinXi_Activity;
import com.evdanor.gjq.huishouyoumi.banner.GlideImageLoader;
import com.evdanor.gjq.huishouyoumi.datas.HuanQiandatas;
import com.evdanor.gjq.huishouyoumi.tools.L;
import com.evdanor.gjq.huishouyoumi.tools.SharedUtils;
import com.evdanor.gjq.huishouyoumi.tools.SystemUtil;
import com.evdanor.gjq.huishouyoumi.tools.TongYongFangFa;
import com.google.gson.Gson;
import com.sunfusheng.marqueeview.MarqueeView;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JieKuanFragment extends MyFragment implements View.OnClickListener, QuanXian.OnPermission {

    /**
     * Cached root view, so a repeated onCreateView on the same instance returns the same inflated
     * layout instead of inflating again.
     */
    private View view;
    private TextView id_qita;//回收其他数码产品
    private MarqueeView marqueeView;
    /**
     * An empty string means the user is not logged in. It is reloaded in onResume and cleared by
     * the un_login callbacks, and every click branch checks it first.
     */
    private String tuser_token = "";
    /**
     * Starts as "0" so that, before the first "start" status arrives, the other-products link is
     * not blocked by the state-6 check.
     */
    private String dingdan_type = "0";//订单状态：6为订单正在进行中
    private List<String> new_list = new ArrayList<>();
    private TextView idPhoneTime, idPhoneName, idPhoneMoney;
    private Button idShenhe;
    private Banner banner;
    private List<String> banner_list = new ArrayList<>();
    private UpdateDialog updateDialog;
    private HuanQiandatas huanQiandata;
    /**
     * Overwritten with the full APK path in DownloadApk, and read back in taskComplete, so only
     * the latest download's file is tracked.
     */
    private String file_path = Environment.getExternalStorageDirectory() + "/apk/";

    private ImageView idUserNews;
    private Button btn_activity;
    /**
     * Base activity-page URL from requestActivity. getUrlWithParams appends the timestamp, sign
     * and token to it.
     */
    private String url;
    private boolean isShowActivityBtn;
    private boolean hasClickedActivityBtn;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup parent, @Nullable Bundle savedInstanceState) {
        // The view is inflated only once; later calls reuse it together with the views already
        // bound in initView.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_home, parent, false);
        }
        return view;
    }

    /*轮播图*/
    private void initBanner() {
        banner = view.findViewById(R.id.banner);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int mWidth = dm.widthPixels;
        // Keeps a 642:296 width-to-height ratio. For example, a width of 1080 gives 1080*296/642 =
        // 497. Multiplying first means the integer division truncates only once.
        int mHeight = mWidth * 296 / 642;
        //设置Banner的高度
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mHeight);
        banner.setLayoutParams(linearParams);
        // Banner taps are accepted but do nothing.
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
            }
        });
    }

    //轮播图设置首页banner数据
    private void setBanner(List<String> list) {
        // Loads the given image addresses through GlideImageLoader and restarts the carousel.
        banner.setImages(list).setImageLoader(new GlideImageLoader()).start();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering with Aria lets the @Download-annotated running and taskComplete methods
        // receive progress and completion for downloads started in DownloadApk.
        Aria.download(this).register();//注册Aria
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Order matters: initView binds the views that showSystemParameter writes to and that the
        // initData response uses, and initBanner prepares the banner before setBanner fills it.
        requestPermissions();
        initView();
        initBanner();
        getNewVersion();
        showSystemParameter();
        initData();
    }

    /**
     * Posts to the activity endpoint with no parameters. Only a response with code 200 changes the
     * button; any other code leaves its visibility and text as they were.
     */
    private void requestActivity() {
        OKHttpClass okhc = new OKHttpClass();
        ArrayList<Request_CanShu> list = new ArrayList<>();
        okhc.setPostCanShu(getActivity(), RequestUrl.activityUrl, list);
        okhc.setGetIntenetData(new OKHttpClass.GetData() {
            @Override
            public void requestData(String data) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    int code = jsonObject.optInt("code");
                    boolean is_success = code == 200;
                    if (is_success) {
                        JSONObject dataObject = jsonObject.optJSONObject("data");
                        // A missing "data" object makes dataObject null, and the exception this
                        // causes is caught below, so the button keeps its previous state.
                        isShowActivityBtn = dataObject.optBoolean("on_off");
                        url = dataObject.optString("url");
                        String text = dataObject.optString("activity_name");
                        if (isShowActivityBtn) {
                            btn_activity.setText(text);
                            btn_activity.setVisibility(View.VISIBLE);
                        } else {
                            btn_activity.setText("");
                            btn_activity.setVisibility(View.GONE);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-requested on every resume so the activity button follows the server switch, and the
        // token is reread because the user may have logged in or out elsewhere.
        requestActivity();
        SharedUtils sharedUtils = new SharedUtils(getContext(), "token");
        tuser_token = sharedUtils.getData("user_token");
        // With no token the price comes from the local model and RAM. With a token,
        // huanQian("start") replaces it with server state.
        if (tuser_token.equals("")) {
            phone_money();
        } else {
            huanQian("start");
        }
    }

    //获取设备说明请求设备初始评估价
    private void phone_money() {
        List<Request_CanShu> is_cs = new ArrayList<>();
        String device_model = SystemUtil.getSystemModel();
        is_cs.add(new Request_CanShu("device_model", device_model));
        float f = Float.parseFloat(SystemUtil.getTotalMemory(getContext()));//系统运行内存四舍五入取整
        // Rounds to the nearest whole unit by adding 0.5 and truncating. For example, 3.6 gives
        // 4.1, which becomes 4, and 3.4 gives 3.9, which becomes 3.
        String device_ram = ((int) (f + 0.5)) + "";
        is_cs.add(new Request_CanShu("device_ram", device_ram));
        OKHttpClass okhc = new OKHttpClass();
        okhc.setGetCanShu(getContext(), RequestUrl.phone_money, is_cs);
        okhc.setGetIntenetData(new OKHttpClass.GetData() {
            @Override
            public void requestData(String data) {
                L.log("设备初始评估价：", data);
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // The price is nested two levels deep as data.result. A missing key throws
                    // JSONException, which is caught, so the displayed price stays unchanged.
                    String data_1 = jsonObject.getString("data");
                    JSONObject jsonObject1 = new JSONObject(data_1);
                    String result = jsonObject1.getString("result");
                    idPhoneMoney.setText(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //首页需要加载的数据
    private void initData() {
        GongGaoRequestData gonggao = new GongGaoRequestData(getContext());
        gonggao.RequestData();
        gonggao.setOnRequest(new GongGaoRequestData.OnRequest() {
            @Override
            public void is_request_success() {

            }

            @Override
            public void is_response_success(Object o) {
                try {
                    // The response must contain notification, company and banner. Because all
                    // parsing shares one try block, a missing or malformed key stops every later
                    // step, including the banner update.
                    JSONObject jsonObject = new JSONObject((String) o);
                    String notification = jsonObject.getString("notification");
                    String company = jsonObject.getString("company");
                    String banners = jsonObject.getString("banner");
                    JSONArray jsonArray = new JSONArray(notification);
                    // Cleared before refilling, so repeated responses replace the notices instead
                    // of appending to them.
                    new_list.clear();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        new_list.add(jsonArray.getString(i));
                    }
                    marqueeView.startWithList(new_list, R.anim.anim_bottom_in, R.anim.anim_top_out);
                    /*获取公司信息*/
                    JSONObject jsonObject1 = new JSONObject(company);
                    String service_phone1 = jsonObject1.getString("service_phone1");
                    String service_phone2 = jsonObject1.getString("service_phone2");
                    // The service phone numbers go into the "company" shared store and overwrite
                    // the earlier values.
                    SharedUtils sharedUtils = new SharedUtils(getContext(), "company");
                    if (service_phone1 != null) {
                        sharedUtils.setData("company_phone1", service_phone1);
                    }
                    if (service_phone1 != null) {
                        sharedUtils.setData("company_phone2", service_phone2);
                    }
                    JSONArray jsonArray1 = new JSONArray(banners);
                    // Cleared for the same reason as new_list, then passed whole to setBanner.
                    banner_list.clear();
                    for (int i = 0; i < jsonArray1.length(); i++) {
                        banner_list.add(jsonArray1.getString(i));
                    }
                    setBanner(banner_list);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Binds the views this fragment writes to and routes clicks on four of them to onClick, which
     * dispatches by view id.
     */
    private void initView() {
        marqueeView = view.findViewById(R.id.marqueeView);
        idUserNews = view.findViewById(R.id.id_user_news);
        idPhoneName = view.findViewById(R.id.id_phone_name);
        idPhoneTime = view.findViewById(R.id.id_phone_time);
        idPhoneMoney = view.findViewById(R.id.id_phone_money);
        idShenhe = view.findViewById(R.id.id_shenhe);
        id_qita = view.findViewById(R.id.id_qita);
        id_qita.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        btn_activity = view.findViewById(R.id.btn_activity);
        btn_activity.setOnClickListener(this);
        idUserNews.setOnClickListener(this);
        idShenhe.setOnClickListener(this);
        id_qita.setOnClickListener(this);
    }

    /**
     * The returned fragment carries an empty arguments bundle.
     */
    public static JieKuanFragment newInstance() {
        Bundle args = new Bundle();
        JieKuanFragment fragment = new JieKuanFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.id_user_news:
                // Every branch sends a user without a token to TongYongFangFa.DengLu before doing
                // anything else.
                if (tuser_token.equals("")) {
                    TongYongFangFa.DengLu(getContext());
                } else {
                    intent = new Intent();
                    intent.setClass(getContext(), UserNews_Activity.class);
                    startActivity(intent);
                }
                break;
            case R.id.id_shenhe:
                if (tuser_token.equals("")) {
                    TongYongFangFa.DengLu(getContext());
                } else {
                    // Fetches a fresh status, and the "onclick" path then navigates according to
                    // the returned state.
                    huanQian("onclick");
                }
                break;
            case R.id.id_qita:
                if (tuser_token.equals("")) {
                    TongYongFangFa.DengLu(getContext());
                } else {
                    // Uses dingdan_type from the last "start" status, not a fresh request, so the
                    // check is only as current as the most recent resume.
                    if (dingdan_type.equals("6")) {//有一笔回收正在进行中，不支持回收其他产品
                        new TiShiDialog(getContext()).ShowDialog("您有一笔回收正在进行中，当前不支持回收其他数码产品");
                    } else {
                        intent = new Intent();
                        intent.setClass(getContext(), Device_choice_Activity.class);
                        startActivity(intent);
                    }
                }
                break;
            case R.id.btn_activity:
                // Set before the login check, so it records the tap even when the user is sent to
                // log in.
                hasClickedActivityBtn = true;

                //判断是否登陆
                if (tuser_token.equals("")) {
                    TongYongFangFa.DengLu(getContext());
                    return;
                }

                HuanQianRequestData data = new HuanQianRequestData(getContext(), 123);
                data.UserStatus();
                data.setOnRequest(new HuanQianRequestData.OnRequest() {
                    @Override
                    public void is_request_success(int requestCodeName) {
                    }

                    @Override
                    public void is_response_success(int requestCodeName, Object o) throws JSONException {
                        // The token is checked again when the response arrives because un_login
                        // can clear it. An empty token leads to login instead of the activity
                        // page.
                        if (tuser_token.equals("")) {
                            TongYongFangFa.DengLu(getContext());
                            return;
                        }
                        Gson gson = new Gson();
                        // This local shadows the field: both checks below use this fresh response.
                        HuanQiandatas huanQiandata = gson.fromJson((String) o, HuanQiandatas.class);
                        /* 弹出新用户提示框，不允许同时两笔订单*/
                        if (!TextUtils.isEmpty(huanQiandata.getAlertprompt())) {
                            // A non-empty prompt has priority: it is shown and nothing else
                            // happens. Otherwise state "6" shows the order-in-progress dialog, and
                            // any other state opens the activity page.
                            alertPrompt(huanQiandata.getAlertprompt());
                            return;
                        } else {
                            if (huanQiandata.getCurrent_hs_state().equals("6")) {
                                //如果有订单进行中，则展示方式和首页点击按钮方式一样
                                showJingXingDialog(huanQiandata.getOrder_id());
                                return;
                            }
                        }
                        goActivityPage();
                    }

                    @Override
                    public void un_login() {
                        /*用户未登录判断*/
                        tuser_token = "";
                    }
                });
                break;
        }
    }

    /**
     * Shows the server's prompt text. The null button listener means the OK button only dismisses
     * the dialog.
     */
    private void alertPrompt(String prompt) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("提示");
        builder.setMessage(prompt).setPositiveButton("确定", null);
        builder.create().show();
    }

    private void goActivityPage() {
        String url = getUrlWithParams();
        // Nothing opens when no activity URL has been received yet, because getUrlWithParams
        // returns null in that case.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(getActivity(), Web_Activity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", "");
        startActivity(intent);
    }

    /**
     * Appends timestamp, sign and token to the stored URL. For example, "x/act" becomes
     * "x/act?timestamp=T&sign=S&token=K", and "x/act?id=1" becomes "x/act?id=1&timestamp=…". A URL
     * already ending in "?" or "&" gets no extra separator.
     */
    private String getUrlWithParams() {
        if (TextUtils.isEmpty(this.url)) {
            return null;
        }
        // Milliseconds are divided by 1000 to give whole seconds. For example, 12345678 becomes
        // 12345. The sign is MD5Utils.MD5 of that number concatenated with NetAbout.apiKey.
        long timestamp = System.currentTimeMillis() / 1000;//精确到秒
        String url = this.url;
        // Adds "?" when the url has no query yet, else "&" unless it already ends the url.
        if (!this.url.contains("?")) {
            url = url + "?";
        } else if (!this.url.endsWith("?") && !this.url.endsWith("&")) {
            url = url + "&";
        }
        url = url + "timestamp=" + timestamp + "&sign=" + MD5Utils.MD5(timestamp + NetAbout.apiKey, 32) + "&token=" + this.tuser_token;
        return url;
    }

    //检测客户是否登陆，操作按钮状态返回
    private void huanQian(final String type) {
        idShenhe.setOnClickListener(null);
        HuanQianRequestData data = new HuanQianRequestData(getContext(), 123);
        data.UserStatus();
        data.setOnRequest(new HuanQianRequestData.OnRequest() {
            @Override
            public void is_request_success(int requestCodeName) {
                idShenhe.setOnClickListener(JieKuanFragment.this);
            }

            @Override
            public void un_login() {
                tuser_token = "";
            }

            @Override
            public void is_response_success(int requestCodeName, Object o) {
                Gson gson = new Gson();
                // Stored in the field, unlike the local copy in the activity-button handler.
                huanQiandata = gson.fromJson((String) o, HuanQiandatas.class);
                /*服务端返回的设备型号*/
                if (!huanQiandata.getDevice_model().equals("")) {
                    idPhoneName.setText("运行内存：" + huanQiandata.getDevice_ram() + "G");
                    idPhoneTime.setText("设备型号：" + huanQiandata.getDevice_model());
                }
                /* 弹出新用户提示框，不允许同时两笔订单*/
                if (type.equals("onclick")) {
                    // The prompt is checked only on a tap. On "start" it is ignored, so opening
                    // the screen never shows it.
                    if (!TextUtils.isEmpty(huanQiandata.getAlertprompt())) {
                        alertPrompt(huanQiandata.getAlertprompt());
                        return;
                    }
                }
                //更改按钮状态  start:启动，之后返回状态:onclick
                if (type.equals("start")) {
                    String new_money = huanQiandata.getEvaluation_price();
                    // State "1" hides the other-products link. States "2", "6" and any other value
                    // show it, and each case sets the main button's label.
                    switch (huanQiandata.getCurrent_hs_state()) {
                        case "1":
                            idShenhe.setText("回收其他数码产品");
                            id_qita.setVisibility(View.GONE);
                            break;
                        case "2"://待评估
                            idShenhe.setText("设备估价");
                            id_qita.setVisibility(View.VISIBLE);
                            break;
                        case "6":
                            id_qita.setVisibility(View.VISIBLE);
                            idShenhe.setText("设备换钱");
                            break;
                        default:
                            id_qita.setVisibility(View.VISIBLE);
                            idShenhe.setText("设备换钱");
                            break;
                    }
                    // State "1" shows the price text as is, while other states add the price label
                    // in front of it.
                    if (huanQiandata.getCurrent_hs_state().equals("1")) {
                        idPhoneMoney.setText(new_money);
                    } else {
                        idPhoneMoney.setText("设备评估价：" + new_money);
                    }
                    // Stored for the other-products click check in onClick.
                    dingdan_type = huanQiandata.getCurrent_hs_state();
                } else {
                    Intent intent;
                    String order_id = huanQiandata.getOrder_id();
                    String current_hs_state = huanQiandata.getCurrent_hs_state();
                    // Maps the state to a screen: 1 device choice, 2 appraisal, 3 inspection
                    // items, 4 rental info, 5 review status, 6 order-in-progress dialog. Any other
                    // value does nothing.
                    switch (current_hs_state) {
                        case "1":
                        {
                            intent = new Intent();
                            intent.setClass(getContext(), Device_choice_Activity.class);
                            startActivity(intent);
                        }
                        break;
                        case "2"://待评估
                            openPingGu();
                            break;
                        case "3": {//检测项目
                            intent = new Intent();
                            intent.setClass(getContext(), JianCeXiangMu_Activity.class);
                            startActivity(intent);
                        }
                        break;
                        case "4":
                            // Passes the whole raw response string, not only the parsed fields.
                            openZuShouMessage((String) o);
                            break;
                        case "5": {//审核失败
                            intent = new Intent();
                            intent.setClass(getContext(), ShenHeStatus_Activity.class);
                            // The "t" extra tells ShenHeStatus_Activity which status to show.
                            intent.putExtra("t", "shibai");
                            startActivity(intent);
                        }
                        break;
                        case "6": {//订单进行中
                            if (huanQiandata.getCurrent_hs_state().equals("1")) {
                                new TiShiDialog(getContext()).ShowDialog("您有一笔回收正在进行中，当前不支持回收其他数码产品");
                            } else {
                                showJingXingDialog(order_id);
                            }
                        }
                        break;
                    }
                }
            }
        });
    }

    //打开租售信息页面
    private void openZuShouMessage(String data) {
        // The raw status JSON travels under the "data" extra.
        Intent intent = new Intent();
        intent.setClass(getContext(), ZuShouXinXi_Activity.class);
        intent.putExtra("data", data);
        startActivity(intent);
    }

    //打开评估页面
    private void openPingGu() {
        Intent intent = new Intent();
        intent.setClass(getContext(), PingGu_Activity.class);
        startActivity(intent);
    }


    //展示交易详情
    private void showJingXingDialog(String order_id) {
        // Tapping the dialog's message opens the order details, passing order_id under the "id"
        // extra. The listener is attached after showDialog.
        JinXingZhongDialog dialog = new JinXingZhongDialog(getActivity());
        dialog.showDialog();
        dialog.setOnClickMessage(new JinXingZhongDialog.OnClickMessage() {
            @Override
            public void message() {
                Intent intent = new Intent();
                intent.setClass(getContext(), Order_msg_Activity.class);
                intent.putExtra("id", order_id);
                startActivity(intent);
            }
        });
    }

    //开启展示首页系统参数设备型号 运行内存
    private void showSystemParameter() {
        // Uses the same rounding as phone_money, so both show the same RAM figure before the
        // server answers.
        idPhoneName.setText("运行内存：" + ((int) (Float.parseFloat(SystemUtil.getTotalMemory(getContext())) + 0.5)) + "G");
        idPhoneTime.setText("设备型号：" + SystemUtil.getSystemModel());
    }

    /*权限*/
    private void requestPermissions() {
        // Requests six runtime permissions, with this fragment receiving the result callbacks.
        QuanXian quanXian = new QuanXian(getContext(), getActivity());
        quanXian.setOnPermission_isok(this);
        quanXian.requestPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }


    /**
     * Created at most once, so later permanent refusals do not stack more settings prompts.
     */
    private PermissionDialog permissionDialog;

    /*权限回调*/
    @Override
    public void one_permission_isok(String txt) {
        L.log("用户同意");

    }

    @Override
    public void one_permission_is_refuse(String txt) {
        L.log("用户拒绝");
        // A refusal asks again straight away, so the request repeats until the user grants it or
        // chooses not to be asked again.
        requestPermissions();

    }

    @Override
    public void one_permission_is_refuse_no_prompt(String txt) {
        L.log("用户拒绝1111");

        /*打开设置页面的提示框*/
        if (permissionDialog == null) {
            permissionDialog = new PermissionDialog(getContext(), getActivity());
            permissionDialog.openSettingActivity("为保证APP正常运行，需要您授予部分权限，是否前往设置页面设置？");
        }

    }


    /*获取最新版本*/
    private void getNewVersion() {
        // The response callback supplies the APK address and the message for the update dialog.
        UpdataApk_request updataApk_request = new UpdataApk_request(getContext());
        updataApk_request.updata_req();
        updataApk_request.setOnRequest(new UpdataApk_request.OnRequest() {
            @Override
            public void is_response_success(String apk_url, String msg) {
                /*弹出提示框*/
                showDownloadDialog(msg, apk_url);
            }
        });
    }

    private void showDownloadDialog(String msg, final String url) {
        // Each call replaces updateDialog, and the download callbacks update whichever dialog the
        // field holds.
        updateDialog = new UpdateDialog(getContext());
        updateDialog.ShouDialog(msg);
        updateDialog.setOnUpdate(new UpdateDialog.OnUpdate() {
            @Override
            public void update() {
                DownloadApk(url);
            }
        });
    }

    //开始下载
    private void DownloadApk(String url) {
        // A millisecond timestamp gives each download its own file name. The path is kept in the
        // field so taskComplete can find the finished file.
        file_path = Environment.getExternalStorageDirectory() + "/apk/" + System.currentTimeMillis() + ".apk";
        Aria.download(this)
                .load(url)     //读取下载地址
                .setFilePath(file_path) //设置文件保存的完整路径
                .create();   //启动下载
    }

    //更新下载进度
    @Download.onTaskRunning
    protected void running(DownloadTask task) {
        // Percent progress goes straight to the dialog. Both callbacks assume showDownloadDialog
        // has already created updateDialog.
        int p = task.getPercent();    //任务进度百分比
        updateDialog.update_num(p);
    }

    //下载完成打开APK
    @Download.onTaskComplete
    void taskComplete(DownloadTask task) {
        // Completion forces the dialog to 100 even if the last progress callback reported less.
        updateDialog.update_num(100);
        File apk = new File(file_path);
        // An APK that fails the package and signer check is deleted instead of being offered for
        // install.
        if (hasSameSigner(apk)) {
            openFile(apk);
        } else {
            apk.delete();
        }
    }

    //校验安装包与当前应用包名、签名一致
    private boolean hasSameSigner(File file) {
        PackageManager pm = getContext().getPackageManager();
        String packageName = getContext().getPackageName();
        PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        // The archive must parse, have at least one signature and declare the same package name as
        // this app.
        if (archive == null || archive.signatures == null || archive.signatures.length == 0
                || !packageName.equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            if (installed.signatures == null) {
                return false;
            }
            // Compares the signatures as sets, so order and duplicates do not matter. For example,
            // {A,B} equals {B,A}, but {A} does not equal {A,B}.
            return new HashSet<Signature>(Arrays.asList(installed.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(archive.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    //    安装apk
    public void openFile(File file) {
        // NEW_TASK lets the installer start as its own task.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri contentUri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//判断版本大于等于7.0
            // authority须与清单文件中配置的authorities一致
            contentUri = FileProvider.getUriForFile(getContext(), "com.evdanor.gjq.huishouyoumi.fileProvider", file);
            // 给目标应用一个临时授予权限
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            contentUri = Uri.fromFile(file);
        }
        // This MIME type routes the intent to the system package installer.
        intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
        startActivity(intent);
    }
}
