package com.evdanor.gjq.huishouyoumi.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Part of the backend stand-in (stubs/backend): the logic of the app's server, the "v1" API and the web pages.
 * Everything is kept in memory and computed from the catalogue (data/catalog.json) and what the app sent before:
 * users, captcha and SMS codes (a stand-in SMS gateway prints them), evaluations, verification items, bank
 * cards, orders with fees and timeline, payments and messages.
 */
final class Api {
    static final String API_KEY = "hsym2019apikey";
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final List<String> OPEN = Arrays.asList("login/vericode", "captcha/create", "login/save",
            "logout/init_price", "notification", "Activity/onOff", "application/check");
    private static final List<String> ORDER_PATHS = Arrays.asList("borrow/read", "borrow/getcontractpreviewurl",
            "borrow/sforderinfo", "borrow/setsforderid", "repay/cancelorderdata", "repay/save",
            "repay/extend_period_index", "repay/extend_period_save");
    private static final String PHONE = "1\\d{10}";
    final String web;
    JsonObject cat;
    final Map<String, String> captchas = new HashMap<>(), smsLog = new HashMap<>();
    String lastCaptcha;
    private final Map<String, String> smsValid = new HashMap<>();
    private final Map<String, User> users = new HashMap<>(), tokens = new HashMap<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final Map<String, Pay> pays = new HashMap<>();
    private final SecureRandom rnd = new SecureRandom();

    static final class User {
        String id, phone, token, tokenKey = "", email = "", weixin = "";
        JsonObject device, idcard, basic, bank, pendingBank;
        JsonArray emergency;
        List<String> answers;
        int price, livePics, contacts, days;
        boolean approved, refused;
        final Set<String> done = new HashSet<>();
        final List<Msg> msgs = new ArrayList<>();
    }

    static final class Msg {
        String title, create_time, content;
        transient boolean read;
    }

    static final class Order {
        String id, sn, model, mem, time, sf = "";
        User user;
        int price, days, deposit, fee, late, extendFee, ext;
        LocalDate due, shipped;
        boolean done, overdue;
        final List<JsonObject> track = new ArrayList<>();
    }

    static final class Pay {
        String sn, kind;
        Order order;
        int amount;
        boolean paid;
    }

    static final class Fail extends RuntimeException {
        final String code;

        Fail(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    Api(String web) {
        this.web = web;
        reset();
    }

    void reset() {
        try (InputStream in = BackendServer.class.getResourceAsStream("/catalog.json")) {
            cat = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (Exception e) {
            throw new IllegalStateException("catalog.json not on the class path", e);
        }
        for (Map<?, ?> m : Arrays.asList(captchas, smsLog, smsValid, users, tokens, orders, pays)) m.clear();
    }

    String call(String path, Map<String, String> p) {
        JsonObject r;
        try {
            r = route(path, p);
        } catch (Fail f) {
            r = obj("code", f.code, "message", f.getMessage(), "data", "");
        } catch (RuntimeException e) {
            e.printStackTrace();
            r = obj("code", "500100", "message", "服务器错误：" + e, "data", "");
        }
        return GSON.toJson(r);
    }

    private JsonObject route(String path, Map<String, String> p) {
        need(md5(s(p, "timestamp") + API_KEY).equalsIgnoreCase(s(p, "sign")), "400100", "签名错误");
        User u = tokens.get(s(p, "token"));
        need(u != null || OPEN.contains(path), "403100", "登录已失效，请重新登录");
        switch (path) {
            case "login/vericode":
                need(s(p, "uuid").matches("[\\w-]+"), "请求参数错误");
                captchas.put(s(p, "uuid"), lastCaptcha = digits(4));
                return ok("ok", obj("url", web + "/captcha/" + s(p, "uuid") + ".png"));
            case "captcha/create": {
                need(s(p, "phone").matches(PHONE), "请输入正确的手机号");
                need(s(p, "capcode").equalsIgnoreCase(captchas.get(s(p, "uuid"))), "图形验证码错误");
                smsValid.put(s(p, "phone"), sms(s(p, "phone")));
                return ok("验证码已发送", "");
            }
            case "login/save":
                return login(p);
            case "login/set_tokenkey":
                need(!s(p, "token_key").isEmpty(), "token_key不能为空");
                u.tokenKey = s(p, "token_key");
                return ok("ok", "");
            case "logout/init_price":
                return ok("ok", obj("result", estimate(s(p, "device_model"), s(p, "device_ram"))));
            case "notification": {
                JsonArray banners = new JsonArray();
                for (JsonElement b : cat.getAsJsonArray("banners")) banners.add(url(b.getAsString()));
                return ok("ok", obj("notification", cat.get("notices"), "company", cat.get("company"), "banner", banners));
            }
            case "Activity/onOff": {
                JsonObject c = cat.getAsJsonObject("campaign");
                JsonObject r = ok("ok", obj("on_off", c.get("on_off").getAsBoolean(), "url", url(str(c, "url")),
                        "activity_name", str(c, "activity_name")));
                r.addProperty("code", 200);
                return r;
            }
            case "application/check": {
                JsonObject a = cat.getAsJsonObject("app");
                return ok("ok", obj("version", str(a, "version"), "description", str(a, "description"),
                        "download_url", url(str(a, "download_url"))));
            }
            case "application/allow_bank": {
                JsonArray out = new JsonArray();
                for (JsonObject b : list(cat, "banks"))
                    out.add(obj("logo", url(str(b, "logo")), "name", str(b, "name"), "limit", str(b, "limit")));
                return ok("ok", out);
            }
            case "borrow/getfivemajorcatagory": {
                JsonArray out = new JsonArray();
                for (JsonObject c : list(cat, "categories"))
                    out.add(obj("major_id", str(c, "major_id"), "title", str(c, "title"), "img_url", url(str(c, "img_url"))));
                return ok("ok", out);
            }
            case "borrow/getbrandlistofmajor":
                for (JsonObject c : list(cat, "categories")) {
                    if (!str(c, "major_id").equals(s(p, "major_id"))) continue;
                    JsonArray out = new JsonArray();
                    for (JsonObject b : list(c, "brands"))
                        out.add(obj("device_brand_id", str(b, "device_brand_id"), "brand_name", str(b, "brand_name"), "status", "0"));
                    return ok("ok", out);
                }
                throw new Fail("404100", "设备分类不存在");
            case "borrow/getdevicelistofbrand":
                for (JsonObject c : list(cat, "categories"))
                    for (JsonObject b : list(c, "brands")) {
                        if (!str(b, "device_brand_id").equals(s(p, "device_brand_id"))) continue;
                        JsonArray out = new JsonArray();
                        for (JsonObject m : list(b, "models"))
                            out.add(obj("phone_model", str(m, "phone_model"), "inner_memory", str(m, "inner_memory"), "status", "0"));
                        return ok("ok", out);
                    }
                throw new Fail("404100", "品牌不存在");
            case "borrow/setchoosendevice": {
                need(active(u) == null, "您有一笔回收正在进行中");
                JsonObject m = model(s(p, "phone_model"), s(p, "inner_memory"));
                need(m != null, "暂不支持该设备型号");
                u.device = m;
                u.answers = null;
                u.approved = u.refused = false;
                return ok("设备已选择", "");
            }
            case "borrow/init": {
                Order o = active(u);
                String st = state(u);
                String price = st.equals("1") ? estimate(s(p, "device_model"), s(p, "device_ram"))
                        : st.equals("2") ? "待评估" : "" + (o != null ? o.price : u.price);
                return ok("ok", obj("alertprompt", "", "device_model", o != null ? o.model : u.device != null
                                ? str(u.device, "phone_model") : "", "device_ram", o != null ? o.mem : u.device != null
                                ? str(u.device, "inner_memory") : "", "order_id", o != null ? o.id : "",
                        "current_hs_state", st, "evaluation_price", price));
            }
            case "verify/getevaluationitems":
                return ok("ok", evaluationItems(u));
            case "verify/setevaluationconfirm":
                return evaluate(u, s(p, "items_json"));
            case "certification/verify_choice": {
                JsonArray out = new JsonArray();
                int i = 0;
                for (JsonObject it : list(cat, "verify_items")) {
                    String code = str(it, "code");
                    out.add(obj("verify_choice_id", "" + ++i, "name", str(it, "name"), "code", code, "valid_status",
                            u.done.contains(code) ? "20" : "10", "valid_date", str(it, "tip"), "success_img_url",
                            web + "/img/item_" + code + ".png", "failure_img_url", web + "/img/item_" + code + "_off.png"));
                }
                return ok("ok", out);
            }
            case "ocr/idcard": {
                String num = s(p, "number").toUpperCase();
                need(!s(p, "name").isEmpty(), "请填写姓名");
                need(!s(p, "idcard_picture_1").isEmpty() && !s(p, "idcard_picture_2").isEmpty(), "请上传身份证正反面照片");
                need(num.matches("\\d{17}[\\dX]"), "身份证号码有误");
                LocalDate birth;
                try {
                    birth = LocalDate.parse(num.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
                } catch (Exception e) {
                    throw new Fail("400200", "身份证号码有误");
                }
                u.idcard = obj("name", s(p, "name"), "sex", s(p, "sex"), "nation", s(p, "nation"), "year", s(p, "year"),
                        "month", s(p, "month"), "day", s(p, "day"), "address",
                        s(p, "address"), "number", num, "birth", birth.toString());
                u.done.add("setIdcard");
                return ok("实名认证成功", "");
            }
            case "ocr/livecheck": {
                need(u.idcard != null, "请先完成实名认证");
                int n = 0;
                for (int i = 1; i <= 4; i++) if (!s(p, "livecheck_picture_" + i).isEmpty()) n++;
                need(n > 0, "请上传活体照片");
                u.livePics = n;
                return ok("上传成功", "");
            }
            case "ocr/liveness_encryfile":
                need(u.livePics > 0, "请先上传活体照片");
                u.done.add("livebodyCheck");
                return ok("活体检测通过", "");
            case "verify/setbasicinfo":
                need(!s(p, "job_company").isEmpty() && !s(p, "job_address").isEmpty(), "请填写单位名称和地址");
                need(s(p, "job_phone").length() >= 5, "请填写正确的单位电话");
                need(s(p, "email").matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"), "邮箱格式不正确");
                need(!s(p, "weixin").isEmpty(), "请填写微信号");
                need(s(p, "marry_status").matches("[1-4]?"), "婚姻状况有误");
                u.basic = obj("job_company", s(p, "job_company"), "job_address", s(p, "job_address"), "job_phone",
                        s(p, "job_phone"), "qq", s(p, "qq"), "weixin", s(p, "weixin"), "email", s(p, "email"),
                        "marry_status", s(p, "marry_status"));
                u.done.add("setBasicInfo");
                return ok("保存成功", "");
            case "verify/getbaseinfo":
                return ok("ok", obj("real_name", u.idcard == null ? "" : str(u.idcard, "name"), "nation",
                        u.idcard == null ? "" : str(u.idcard, "nation"), "id_number", u.idcard == null ? "" : str(u.idcard, "number")));
            case "verify/set_emergency_contact": {
                JsonArray a = array(s(p, "contacts"));
                need(a != null && a.size() == 2, "请填写两位紧急联系人");
                for (JsonElement e : a) {
                    JsonObject c = e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
                    need(!str(c, "name").trim().isEmpty(), "联系人姓名不能为空");
                    need(str(c, "phone").replaceAll("[\\s-]", "").matches(PHONE), "联系人手机号有误");
                }
                u.emergency = a;
                u.done.add("setEmergencycontact");
                return ok("保存成功", "");
            }
            case "user/contacts": {
                JsonArray a = array(s(p, "contacts"));
                need(a != null, "通讯录格式有误");
                u.contacts = a.size();
                return ok("上传成功", obj("count", "" + a.size()));
            }
            case "verify/setBankcard": {
                need(u.idcard != null, "请先完成实名认证");
                String card = s(p, "card_number").replaceAll("\\s", "");
                need(s(p, "phone").matches(PHONE), "请输入正确的手机号");
                need(card.matches("\\d{12,19}"), "银行卡号有误");
                JsonObject bank = bankOf(card, s(p, "bank_name"));
                need(bank != null, "暂不支持该银行卡");
                u.pendingBank = obj("unique_code", hex(8), "code", sms(s(p, "phone")), "card", card, "phone",
                        s(p, "phone"), "bank", str(bank, "name"), "logo", str(bank, "logo"));
                return ok("验证码已发送", obj("unique_code", str(u.pendingBank, "unique_code")));
            }
            case "verify/setBankcardConfirm": {
                JsonObject b = u.pendingBank;
                need(b != null && str(b, "unique_code").equals(s(p, "unique_code")), "请先获取验证码");
                need(str(b, "code").equals(s(p, "code")), "验证码错误");
                u.bank = b;
                u.pendingBank = null;
                u.done.add("setBank");
                msg(u, "银行卡绑定成功", "您已绑定" + bankInfo(u) + "，回收款将打入此卡。");
                return ok("绑定成功", "");
            }
            case "user/bank_info":
                return ok("ok", obj("bankcard_bank", u.bank == null ? "" : str(u.bank, "bank"), "bankcard_number",
                        u.bank == null ? "" : str(u.bank, "card"), "bankcard_img", u.bank == null ? "" : url(str(u.bank, "logo"))));
            case "verify/force_verify_router":
            case "verify/zhima": {
                String id = path.equals("verify/zhima") ? "zhima" : s(p, "identification");
                need(item(id) != null, "未开通该认证项目");
                return ok("ok", obj("auth_url", web + "/auth/page?token=" + u.token + "&identification=" + id));
            }
            case "certification/submit_apply":
                return submit(u);
            case "certification/audit_success": {
                need(u.approved && u.answers != null, "请先完成审核");
                int days;
                try {
                    days = Integer.parseInt(s(p, "borrow_days"));
                } catch (NumberFormatException e) {
                    days = fee("limit_period");
                }
                u.days = Math.max(1, Math.min(60, days));
                int dep = pct(u.price, "deposit_pct"), fee = pct(u.price, "service_pct");
                return ok("ok", obj("device_model", str(u.device, "phone_model"), "device_ram", str(u.device, "inner_memory"),
                        "limit_period", "" + u.days, "bankcard_tail", u.bank == null ? "" : tail(u), "evaluate_price",
                        "" + u.price, "deopsit_fee", "" + dep, "asset_certificate_fee", "" + fee, "tail_amount", "" + dep,
                        "text", "评估价¥" + u.price + "，扣除定金¥" + dep + "与服务费¥" + fee + "后，立即到账¥" + (u.price - dep - fee),
                        "cancel_order_text", u.days + "天内可取消回收，退还¥" + (u.price - dep) + "即可取回设备",
                        "email_weixin_status", u.email.isEmpty() ? "0" : "1"));
            }
            case "certification/submit_weixin_email":
                need(s(p, "email").matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"), "邮箱格式不正确");
                need(!s(p, "weixin").isEmpty(), "请填写微信号");
                u.email = s(p, "email");
                u.weixin = s(p, "weixin");
                return ok("保存成功", "");
            case "borrow/save":
                return createOrder(u);
            case "message/unread": {
                int n = 0;
                for (Msg m : u.msgs) if (!m.read) n++;
                return ok("ok", obj("count", "" + n));
            }
            case "message/lists": {
                int page = num(s(p, "page"), 1), size = num(s(p, "page_count"), 15);
                JsonArray out = new JsonArray();
                for (int i = u.msgs.size() - 1 - (page - 1) * size, k = 0; i >= 0 && k < size; i--, k++) {
                    u.msgs.get(i).read = true;
                    out.add(GSON.toJsonTree(u.msgs.get(i)));
                }
                return ok("ok", obj("data", out));
            }
            case "user/recoveryhistory":
                return history(u, num(s(p, "page"), 1));
            case "repay/realcancel":
                return paid(u, s(p, "alipay_sn"), "cancel");
            case "repay/realextend":
                return paid(u, s(p, "alipay_sn"), "extend");
        }
        need(ORDER_PATHS.contains(path), "404100", "接口不存在");
        return orderCall(path, u, order(u, s(p, path.equals("borrow/read") ? "id" : "borrow_id")), p);
    }

    private JsonObject orderCall(String path, User u, Order o, Map<String, String> p) {
        int od = overdue(o), late = od * o.late;
        switch (path) {
            case "borrow/read": {
                JsonArray tr = new JsonArray();
                if (od > 0) tr.add(obj("status", "50", "status_text", "已逾期", "extra_data", o.ext < fee("max_extend")
                        ? "1" : "0", "info", "已逾期" + od + "天，每天滞纳金¥" + o.late, "create_time", o.due.plusDays(1) + " 00:00:00"));
                for (int i = o.track.size() - 1; i >= 0; i--) tr.add(o.track.get(i));
                String top = o.done ? "" : od > 0 ? "您的订单已逾期" + od + "天，请尽快处理" : o.sf.isEmpty()
                        ? "请于" + o.due + "前取消订单或寄出设备" : "设备已寄出，验收通过后支付尾款¥" + o.deposit;
                return ok("ok", obj("evaluate_price", "" + o.price, "limit_period", "" + o.days, "top_message", top,
                        "due_date", o.done ? "" : o.due.toString(), "phone_model", o.model + " " + o.mem + "G", "borrow_track", tr));
            }
            case "borrow/getcontractpreviewurl":
                return ok("ok", obj("url", web + "/contract/" + o.id + "?token=" + u.token));
            case "borrow/sforderinfo": {
                JsonObject c = cat.getAsJsonObject("company");
                return ok("ok", obj("tail_money", "" + o.deposit, "expect_repay_time", o.due.toString(), "service_phones",
                        str(c, "service_phone1") + "、" + str(c, "service_phone2")));
            }
            case "borrow/setsforderid":
                need(open(o), "该订单当前无法寄出");
                need(s(p, "sf_order_id").toUpperCase().matches("(SF)?\\d{12}"), "请输入正确的顺丰单号");
                o.sf = s(p, "sf_order_id").toUpperCase();
                o.shipped = today();
                track(o, "31", "设备已寄出", "1", "顺丰单号 " + o.sf);
                return ok("提交成功", "");
            case "repay/cancelorderdata":
                need(open(o), "该订单当前无法取消");
                return ok("ok", obj("borrow_id", o.id, "overdue_fee", "" + late, "late_fee", "" + o.late,
                        "asset_certificate_fee", "" + o.fee, "deopsit_fee", "" + o.deposit, "bankcard_info", bankInfo(u),
                        "total_amount", "" + (o.price - o.deposit + late)));
            case "repay/save":
                need(open(o), "该订单当前无法取消");
                if (s(p, "repay_type").equals("10")) {
                    finish(o, "已从" + bankInfo(u) + "扣款¥" + (o.price - o.deposit + late));
                    return ok("取消成功", "");
                }
                need(s(p, "repay_type").equals("30"), "还款方式有误");
                return ok("ok", pay(o, "cancel", o.price - o.deposit + late));
            case "repay/extend_period_index":
                need(open(o) && o.ext < fee("max_extend"), "该订单不能延期");
                return ok("ok", obj("bankcard_info", bankInfo(u), "total_amount", "" + (o.extendFee + late),
                        "delay_service_fee", "" + o.extendFee, "overdue_fee", "" + late, "late_fee", "" + o.late));
            case "repay/extend_period_save":
                need(open(o) && o.ext < fee("max_extend"), "该订单不能延期");
                if (s(p, "repay_type").equals("10")) {
                    extend(o, "已从" + bankInfo(u) + "扣款¥" + (o.extendFee + late));
                    return ok("延期成功", obj("date", o.due.toString()));
                }
                need(s(p, "repay_type").equals("30"), "支付方式有误");
                return ok("ok", pay(o, "extend", o.extendFee + late));
        }
        throw new Fail("404100", "接口不存在");
    }

    private JsonObject login(Map<String, String> p) {
        String phone = s(p, "phone");
        need(phone.matches(PHONE), "请输入正确的手机号");
        need(s(p, "vericode").equalsIgnoreCase(captchas.get(s(p, "uuid"))), "图形验证码错误");
        need(s(p, "captcha").equals(smsValid.get(phone)), "短信验证码错误");
        captchas.remove(s(p, "uuid"));
        smsValid.remove(phone);
        User u = users.get(phone);
        if (u == null) {
            u = new User();
            u.id = "" + (10001 + users.size());
            u.phone = phone;
            users.put(phone, u);
            JsonArray welcome = cat.getAsJsonArray("welcome"); // a catalogue without it sends none
            if (welcome != null) msg(u, welcome.get(0).getAsString(), welcome.get(1).getAsString());
        }
        if (u.token != null) tokens.remove(u.token);
        u.token = hex(16);
        tokens.put(u.token, u);
        if (!s(p, "token_key").isEmpty()) u.tokenKey = s(p, "token_key");
        return ok("登录成功", obj("user_id", u.id, "token", u.token));
    }

    private JsonArray evaluationItems(User u) {
        need(u.device != null, "请先选择设备");
        JsonArray out = new JsonArray();
        int gs = 0;
        for (JsonObject g : list(cat, "evaluation")) {
            JsonArray ch = new JsonArray();
            int cs = 0;
            for (JsonObject o : list(g, "children")) {
                String id = str(o, "device_reference_id");
                ch.add(obj("device_reference_id", id, "reference_name", str(o, "reference_name"), "is_selected",
                        u.answers != null && u.answers.contains(id) ? "1" : "0", "sort", "" + ++cs, "parent_id",
                        str(g, "device_reference_id")));
            }
            out.add(obj("device_reference_id", str(g, "device_reference_id"), "reference_name", str(g, "reference_name"),
                    "sort", "" + ++gs, "select_type", str(g, "select_type"), "parent_id", "0", "children", ch));
        }
        return out;
    }

    /** Base price less the chosen options' deductions (percent of base), not below the floor. */
    private JsonObject evaluate(User u, String itemsJson) {
        need(u.device != null, "请先选择设备");
        JsonArray a = array(itemsJson);
        need(a != null, "评估选项格式错误");
        List<String> ids = new ArrayList<>();
        for (JsonElement e : a) ids.add(e.isJsonPrimitive() ? e.getAsString() : "");
        int pct = 0, found = 0;
        for (JsonObject g : list(cat, "evaluation")) {
            int n = 0;
            for (JsonObject o : list(g, "children"))
                if (ids.contains(str(o, "device_reference_id"))) {
                    n++;
                    pct += o.get("deduction").getAsInt();
                }
            String t = str(g, "select_type");
            need(!t.equals("1") || n == 1, "请为“" + str(g, "reference_name") + "”选择一项");
            need(t.equals("1") || t.equals("2") || n > 0, "请完成“" + str(g, "reference_name") + "”");
            found += n;
        }
        need(found == ids.size() && new HashSet<>(ids).size() == ids.size(), "评估选项无效");
        u.answers = ids;
        u.price = Math.max(cat.get("price_floor").getAsInt(),
                (int) Math.round(u.device.get("price").getAsInt() * (100 - pct) / 100.0));
        u.approved = false;
        return ok("评估完成", obj("evaluation_price", "" + u.price));
    }

    private JsonObject submit(User u) {
        need(u.answers != null, "请先完成设备估价");
        for (JsonObject it : list(cat, "verify_items"))
            need(u.done.contains(str(it, "code")), "请先完成" + str(it, "name"));
        u.approved = false;
        if (u.idcard != null && Period.between(LocalDate.parse(str(u.idcard, "birth")), today()).getYears()
                < cat.get("min_age").getAsInt()) {
            u.refused = true;
            msg(u, "审核未通过", "很抱歉，您的回收申请未通过审核。");
            throw new Fail("2001", "很抱歉，您的申请未通过审核");
        }
        if (u.price >= cat.get("review_threshold").getAsInt()) {
            msg(u, "申请已转人工审核", "您的设备评估价较高，申请已转入人工审核。");
            throw new Fail("2002", "您的申请已转入人工审核，请耐心等待");
        }
        u.approved = true;
        msg(u, "审核通过", "您的回收申请已通过审核，请确认订单。");
        return ok("提交检测成功", "");
    }

    private JsonObject createOrder(User u) {
        need(active(u) == null, "您有一笔回收正在进行中");
        need(u.approved && u.answers != null, "请先完成审核");
        need(u.bank != null, "请先绑定银行卡");
        need(!u.email.isEmpty(), "请先填写微信和邮箱");
        Order o = new Order();
        o.id = "" + (orders.size() + 1);
        o.sn = "HS" + now().format(DateTimeFormatter.BASIC_ISO_DATE) + String.format("%04d", orders.size() + 1);
        o.user = u;
        o.model = str(u.device, "phone_model");
        o.mem = str(u.device, "inner_memory");
        o.price = u.price;
        o.days = u.days > 0 ? u.days : fee("limit_period");
        o.deposit = pct(o.price, "deposit_pct");
        o.fee = pct(o.price, "service_pct");
        o.late = Math.max(1, pct(o.price, "late_fee_pct"));
        o.extendFee = pct(o.price, "extend_pct");
        o.time = stamp();
        o.due = today().plusDays(o.days);
        int paid = o.price - o.deposit - o.fee;
        track(o, "10", "订单已提交", "0", "");
        track(o, "21", "合同已签署", "1", "可点击查看合同");
        track(o, "30", "回收款已打款", "1", "¥" + paid + "已打入" + bankInfo(u) + "，请于" + o.due + "前取消订单或寄出设备");
        orders.put(o.id, o);
        u.device = null;
        u.answers = null;
        u.approved = false;
        msg(u, "订单已生成", "订单" + o.sn + "已生成，¥" + paid + "已打入" + bankInfo(u) + "。");
        return ok("订单提交成功", obj("borrow_id", o.id));
    }

    private JsonObject history(User u, int page) {
        Order a = active(u);
        JsonObject cur = a == null ? new JsonObject() : obj("borrow_id", a.id, "expect_repay_time", a.due.toString(),
                "overdue_days", "" + overdue(a), "phone_model", a.model, "inner_memory", a.mem, "sn", a.sn);
        List<Order> done = new ArrayList<>();
        for (Order o : orders.values()) if (o.user == u && settle(o).done) done.add(0, o);
        JsonArray items = new JsonArray();
        for (int i = (page - 1) * 10; i >= 0 && i < done.size() && i < page * 10; i++) {
            Order o = done.get(i);
            items.add(obj("borrow_id", o.id, "sn", o.sn, "creat_time", o.time, "status",
                    str(o.track.get(o.track.size() - 1), "status_text"), "is_overdue", o.overdue ? "1" : "0"));
        }
        return ok("ok", obj("current_borrow", cur, "history_borrow", obj("total", "" + done.size(), "data", items)));
    }

    private JsonObject pay(Order o, String kind, int amount) {
        Pay p = new Pay();
        p.sn = "AP" + now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")) + (pays.size() + 1);
        p.kind = kind;
        p.order = o;
        p.amount = amount;
        pays.put(p.sn, p);
        return obj("alipay_sn", p.sn, "str", "app_id=2019000000000000&method=alipay.trade.app.pay&out_trade_no=" + p.sn
                + "&total_amount=" + amount + ".00&subject=" + (kind.equals("cancel") ? "取消回收订单" : "回收订单延期")
                + "&sign_type=RSA2&sign=stand-in");
    }

    /** repay/realcancel and repay/realextend: only a known, unpaid payment of this user takes effect. */
    private JsonObject paid(User u, String sn, String kind) {
        Pay p = pays.get(sn);
        need(p != null && p.order.user == u && p.kind.equals(kind), "支付单不存在");
        need(!p.paid, "该支付单已处理");
        need(open(p.order), "该订单当前无法处理");
        p.paid = true;
        if (kind.equals("cancel")) finish(p.order, "支付宝支付¥" + p.amount);
        else extend(p.order, "支付宝支付¥" + p.amount);
        return ok("支付成功", kind.equals("cancel") ? "" : obj("date", p.order.due.toString()));
    }

    private void finish(Order o, String how) {
        o.overdue = overdue(o) > 0;
        o.done = true;
        track(o, "40", "订单已取消", "0", how + "，设备无需寄出");
        msg(o.user, "订单已取消", "订单" + o.sn + "已取消：" + how + "。");
    }

    private void extend(Order o, String how) {
        o.due = (overdue(o) > 0 ? today() : o.due).plusDays(o.days);
        o.ext++;
        track(o, "61", "延期成功", o.ext < fee("max_extend") ? "1" : "0", how + "，新的到期日 " + o.due);
        msg(o.user, "延期成功", "订单" + o.sn + "已延期至" + o.due + "。");
    }

    // ---- web pages ----

    String page(String path, Map<String, String> p) {
        User u = tokens.get(s(p, "token"));
        JsonObject c = cat.getAsJsonObject("campaign");
        if (path.startsWith("/help/") && cat.getAsJsonObject("pages").has(path.substring(6))) {
            JsonArray pg = cat.getAsJsonObject("pages").getAsJsonArray(path.substring(6));
            return html(pg.get(0).getAsString(), pg.get(1).getAsString());
        }
        if (path.equals(str(c, "url").replaceAll("\\?.*", ""))) {
            boolean ok = md5(s(p, "timestamp") + API_KEY).equalsIgnoreCase(s(p, "sign"));
            return html(str(c, "activity_name"), "<p>timestamp: " + esc(s(p, "timestamp")) + "</p><p>token: "
                    + esc(s(p, "token")) + "</p><p>签名校验：" + (ok ? "通过" : "失败") + "</p><p>"
                    + (u == null ? "未登录" : "用户：" + u.phone.substring(0, 3) + "****" + u.phone.substring(7)) + "</p>");
        }
        if (path.equals("/sflogistic/index.html") || path.startsWith("/contract/")) {
            Order o = orders.get(path.startsWith("/contract/") ? path.substring(10) : s(p, "borrow_id"));
            if (o == null || o.user != u) return html("订单", "<p>订单不存在或登录已失效</p>");
            settle(o);
            if (path.startsWith("/contract/"))
                return html("回收合同", "<p>合同编号：" + o.sn + "</p><p>甲方（用户）：" + esc(u.idcard == null ? u.phone
                        : str(u.idcard, "name")) + "，手机 " + u.phone + "</p><p>乙方：平台运营方</p><p>回收设备：" + esc(o.model)
                        + " " + o.mem + "G，评估价¥" + o.price + "</p><p>定金¥" + o.deposit + "，服务费¥" + o.fee
                        + "，回收期" + o.days + "天，到期日 " + o.due + "，逾期每天¥" + o.late + "</p><p>签署时间：" + o.time + "</p>");
            StringBuilder b = new StringBuilder("<p>订单编号：" + o.sn + "</p>");
            b.append(o.sf.isEmpty() ? "<p>设备尚未寄出</p>" : "<p>顺丰单号：" + esc(o.sf) + "</p><p>物流状态：已揽收，运输中</p>");
            for (int i = o.track.size() - 1; i >= 0; i--)
                b.append("<p>").append(str(o.track.get(i), "create_time")).append(" ").append(str(o.track.get(i), "status_text")).append("</p>");
            return html("查询物流", b.toString());
        }
        if (path.equals("/auth/page") || path.equals("/auth/complete")) {
            String id = s(p, "identification");
            JsonObject it = item(id);
            if (u == null || it == null) return html("授权", "<p>登录已失效或认证项目不存在</p><p><a href=\"hsym://back\">返回</a></p>");
            if (path.equals("/auth/page"))
                return html(str(it, "name"), "<p>" + esc(str(it, "tip")) + "</p><form action=\"/auth/complete\" method=\"get\">"
                        + "<input type=\"hidden\" name=\"token\" value=\"" + u.token + "\"><input type=\"hidden\" name=\"identification\" value=\""
                        + esc(id) + "\"><p>手机号 " + u.phone + "</p><button type=\"submit\">同意授权并完成认证</button></form>"
                        + "<p><a href=\"/auth/complete?token=" + u.token + "&identification=" + esc(id) + "\">完成认证</a></p>");
            u.done.add(id);
            return html("认证完成", "<p>" + esc(str(it, "name")) + "已完成</p><p><a href=\"hsym://back\">返回应用</a></p>"
                    + "<script>setTimeout(function(){if(window.App&&App.backApp){App.backApp()}else{location.href='hsym://back'}},800)</script>");
        }
        return null;
    }

    static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>"
                + esc(title) + "</title></head><body><h3>" + esc(title) + "</h3>" + body + "</body></html>";
    }

    // ---- helpers ----

    private String state(User u) {
        return active(u) != null ? "6" : u.refused ? "5" : u.device == null ? "1" : u.answers == null ? "2" : u.approved ? "4" : "3";
    }

    private Order active(User u) {
        for (Order o : orders.values()) if (o.user == u && !settle(o).done) return o;
        return null;
    }

    private Order order(User u, String id) {
        Order o = orders.get(id);
        if (o == null || o.user != u) throw new Fail("404100", "订单不存在");
        return settle(o);
    }

    /** A shipped device is inspected and the order completed (balance paid) "inspect_days" after shipping. */
    private Order settle(Order o) {
        if (!o.done && o.shipped != null && !today().isBefore(o.shipped.plusDays(fee("inspect_days")))) {
            o.done = true;
            track(o, "70", "交易完成", "0", "设备验收通过，尾款¥" + o.deposit + "已打入" + bankInfo(o.user));
            msg(o.user, "交易完成", "订单" + o.sn + "已完成，尾款¥" + o.deposit + "已打入" + bankInfo(o.user) + "。");
        }
        return o;
    }

    /** Still in its return period: neither finished nor shipped, so it may be cancelled or extended. */
    private static boolean open(Order o) { return !o.done && o.sf.isEmpty(); }

    private int overdue(Order o) { return open(o) ? (int) Math.max(0, ChronoUnit.DAYS.between(o.due, today())) : 0; }

    private void track(Order o, String status, String text, String extra, String info) {
        o.track.add(obj("status", status, "status_text", text, "extra_data", extra, "info", info, "create_time", stamp()));
    }

    private void msg(User u, String title, String content) {
        Msg m = new Msg();
        m.title = title;
        m.content = content;
        m.create_time = stamp();
        u.msgs.add(m);
    }

    private String sms(String phone) {
        String code = digits(6);
        smsLog.put(phone, code);
        System.out.println("[SMS] " + phone + ": " + code);
        return code;
    }

    private String estimate(String model, String ram) {
        int best = -1;
        for (JsonObject c : list(cat, "categories"))
            for (JsonObject b : list(c, "brands"))
                for (JsonObject m : list(b, "models")) {
                    if (!str(m, "phone_model").replace(" ", "").equalsIgnoreCase(model.replace(" ", ""))) continue;
                    if (str(m, "inner_memory").equals(ram)) return "最高可估¥" + m.get("price").getAsInt();
                    best = Math.max(best, m.get("price").getAsInt());
                }
        return best >= 0 ? "最高可估¥" + best : "同类设备最高可估¥" + cat.get("generic_price").getAsInt();
    }

    private JsonObject model(String model, String mem) {
        for (JsonObject c : list(cat, "categories"))
            for (JsonObject b : list(c, "brands"))
                for (JsonObject m : list(b, "models"))
                    if (str(m, "phone_model").equals(model) && str(m, "inner_memory").equals(mem)) return m;
        return null;
    }

    private JsonObject item(String code) {
        for (JsonObject it : list(cat, "verify_items")) if (str(it, "code").equals(code)) return it;
        return null;
    }

    private JsonObject bankOf(String card, String name) {
        for (JsonObject b : list(cat, "banks")) {
            if (!name.isEmpty()) {
                if (name.contains(str(b, "name")) || str(b, "name").contains(name)) return b;
                continue;
            }
            for (JsonElement bin : b.getAsJsonArray("bins")) if (card.startsWith(bin.getAsString())) return b;
        }
        return null;
    }

    private static String tail(User u) {
        String c = str(u.bank, "card");
        return c.substring(c.length() - 4);
    }

    private static String bankInfo(User u) { return u.bank == null ? "" : str(u.bank, "bank") + "(尾号" + tail(u) + ")"; }

    private int fee(String key) { return cat.getAsJsonObject("fees").get(key).getAsInt(); }

    private int pct(int price, String key) { return (int) Math.round(price * fee(key) / 100.0); }

    private LocalDateTime now() { return LocalDateTime.now().plusDays(cat.get("clock_offset_days").getAsLong()); }

    private LocalDate today() { return now().toLocalDate(); }

    private String stamp() { return now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")); }

    private String digits(int n) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) b.append(rnd.nextInt(10));
        return b.toString();
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        rnd.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02x", x));
        return s.toString();
    }

    static String md5(String s) {
        try {
            StringBuilder b = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)))
                b.append(String.format("%02x", x));
            return b.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static JsonArray array(String text) {
        try {
            return JsonParser.parseString(text).getAsJsonArray();
        } catch (Exception e) {
            return null;
        }
    }

    private static int num(String s, int def) {
        try {
            return Math.max(1, Integer.parseInt(s));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static List<JsonObject> list(JsonObject o, String key) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : o.getAsJsonArray(key)) l.add(e.getAsJsonObject());
        return l;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static String s(Map<String, String> p, String key) {
        String v = p.get(key);
        return v == null ? "" : v.trim();
    }

    private String url(String path) { return path.startsWith("/") ? web + path : path; }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static void need(boolean ok, String message) {
        need(ok, "400200", message);
    }

    private static void need(boolean ok, String code, String message) { if (!ok) throw new Fail(code, message); }

    private static JsonObject ok(String message, Object data) {
        return obj("code", "200", "message", message, "data", data);
    }

    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            if (v instanceof JsonElement) o.add((String) kv[i], (JsonElement) v);
            else if (v instanceof Boolean) o.addProperty((String) kv[i], (Boolean) v);
            else o.addProperty((String) kv[i], String.valueOf(v));
        }
        return o;
    }
}
