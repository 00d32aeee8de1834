/*
 * Builds every server endpoint address the app uses as public static strings, computed once when
 * the class is first loaded. Two bases come from JVM system properties with fallbacks: one for the
 * JSON API and one for web pages shown to the user. Every other field is one of these bases plus a
 * fixed path, so the bases must stay declared first. Static initializers run top to bottom, and a
 * derived field initialized before its base would concatenate the text null. The fields are not
 * final, so reassigning a base later leaves the URLs already built from it unchanged.
 */
package com.evdanor.gjq.huishouyoumi.Request;

public class RequestUrl {
    /**
     * The huishouyoumi.api property overrides this base. Paths below are appended with no leading
     * slash, so a replacement value must end in one; with the default, login/save? becomes the
     * default base followed directly by login/save?.
     */
    public static String RequestUrl = System.getProperty("huishouyoumi.api", "http://api.appbackend.example/v1/");
    /**
     * The web base has no trailing slash, so every page path built from it starts with one.
     */
    public static String WEBRequestUrl = System.getProperty("huishouyoumi.web", "http://web.appbackend.example");
    public static String changjianwenti = WEBRequestUrl + "/help/qa";
    /**
     * Unlike the other web pages, this address ends in '?', so callers can append a query string
     * directly.
     */
    public static String kuaidi = WEBRequestUrl + "/sflogistic/index.html?";
    public static String about_me = WEBRequestUrl + "/help/about_us";
    public static String zhuce_xy = WEBRequestUrl + "/help/register_service_protocol";
    public static String huishou_xy = WEBRequestUrl + "/help/recovery_service_protocol";
    public static String zulini_xy = WEBRequestUrl + "/help/rent_protocol";
    public static String shouquan_xy = WEBRequestUrl + "/help/auth_protocol";
    public static String yanqi_xy = WEBRequestUrl + "/help/extend_service_protocol";

    /**
     * API endpoints end in '?', so request code can append key=value pairs without adding its own
     * separator.
     */
    public static String img_code = RequestUrl + "login/vericode?";//  登录主界面图形验证码
    public static String get_yan_zheng_ma = RequestUrl + "captcha/create?";//   获取短信验证码
    public static String shebei_fenlei = RequestUrl + "borrow/getfivemajorcatagory?";//  设备分类
    public static String xinghao = RequestUrl + "borrow/getdevicelistofbrand?";
    public static String pingpai = RequestUrl + "borrow/getbrandlistofmajor?";
    public static String tijiao = RequestUrl + "borrow/setchoosendevice?";//   提交型号
    public static String activityUrl = RequestUrl + "Activity/onOff?";// 活动
    public static String liuyan_fankui = RequestUrl + "feedback?";//   意见反馈
    public static String denglu = RequestUrl + "login/save?";//   登录
    public static String user_status = RequestUrl + "borrow/init?";//    租赁设备订单状态
    public static String phone_money = RequestUrl + "logout/init_price?";//   给设备的钱
    public static String repay_money = RequestUrl + "borrow/save?";//  提交订单
    public static String dingdanxiangqing = RequestUrl + "borrow/read?";//    订单详情
    public static String gonggao = RequestUrl + "notification?";//    公告弹窗
    public static String put_tokenkey = RequestUrl + "login/set_tokenkey?";//    往服务器添加tokenkey

    public static String pinggu_items = RequestUrl + "verify/getevaluationitems?";
    public static String bank_msg = RequestUrl + "user/bank_info?";
    public static String add_bankcard = RequestUrl + "verify/setBankcardConfirm?";
    /**
     * add_bankcard_ceshi and bank_code hold the same string. The confirmation call goes through
     * add_bankcard, which uses a different path.
     */
    public static String add_bankcard_ceshi = RequestUrl + "verify/setBankcard?";
    public static String bank_code = RequestUrl + "verify/setBankcard?";

    public static String req_usercard = RequestUrl + "ocr/idcard?";
    public static String huoti = RequestUrl + "ocr/livecheck?";
    public static String huoti_file = RequestUrl + "ocr/liveness_encryfile?";

    public static String jibenxinxi = RequestUrl + "verify/setbasicinfo?";
    public static String user_few_msg = RequestUrl + "verify/getbaseinfo?";
    public static String lianxiren = RequestUrl + "verify/set_emergency_contact?";
    public static String add_phone = RequestUrl + "application/get_sys_phone?";

    public static String request_tongxunlu = RequestUrl + "user/contacts?";
    public static String rz_status = RequestUrl + "user/verifyInfo?";
    public static String pinggu = RequestUrl + "verify/setevaluationconfirm?";
    public static String CancelOrder = RequestUrl + "repay/cancelorderdata?";
    public static String look_hetong = RequestUrl + "borrow/getcontractpreviewurl?";//   查看合同
    public static String xiaoxi = RequestUrl + "message/lists?";//  消息
    public static String unread_count = RequestUrl + "message/unread?";//  红点
    public static String old_zhangdan = RequestUrl + "user/recoveryhistory?";//   历史账单
    public static String zhanqi_data = RequestUrl + "repay/extend_period_index?";//  展期数据展示
    public static String zhanqi = RequestUrl + "repay/extend_period_save?";//  提交展期
    public static String youji_msg = RequestUrl + "borrow/sforderinfo?";
    public static String sf_dingdanhao = RequestUrl + "borrow/setsforderid?";//输入顺丰单号
    public static String kuaidi_msg = RequestUrl + "borrow/getsforderdetail?";
    public static String huankuan = RequestUrl + "repay/save?";
    public static String dingdanyulan = RequestUrl + "certification/audit_success?";//   审核订单
    public static String zhifu_success = RequestUrl + "repay/realcancel?";
    public static String zhanqi_success = RequestUrl + "repay/realextend?";
    public static String add_msg = RequestUrl + "certification/submit_weixin_email?";
    public static String now_bank_list = RequestUrl + "application/allow_bank?";

    public static String jiance_url = RequestUrl + "verify/force_verify_router?";
    public static String zhima_url = RequestUrl + "verify/zhima?";
    public static String jiancexiangmu = RequestUrl + "certification/verify_choice?";
    public static String request_jiance = RequestUrl + "certification/submit_apply?";
    public static String banbenjiance = RequestUrl + "application/check?";

}
