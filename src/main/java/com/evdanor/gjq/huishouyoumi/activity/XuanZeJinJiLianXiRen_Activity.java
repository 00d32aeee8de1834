package com.evdanor.gjq.huishouyoumi.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evdanor.gjq.huishouyoumi.MyView.DengDaiDialog;
import com.evdanor.gjq.huishouyoumi.MyView.MoreSelectDialog;
import com.evdanor.gjq.huishouyoumi.MyView.TiShiDialog;
import com.evdanor.gjq.huishouyoumi.R;
import com.evdanor.gjq.huishouyoumi.Request.OKHttpClass;
import com.evdanor.gjq.huishouyoumi.Request.RequestUrl;
import com.evdanor.gjq.huishouyoumi.Request.Request_CanShu;
import com.evdanor.gjq.huishouyoumi.datas.XuanZedatas;
import com.evdanor.gjq.huishouyoumi.tools.L;
import com.evdanor.gjq.huishouyoumi.tools.SharedUtils;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 紧急联系人: two contacts, each a relation, a name and a phone (picked from the contacts or
 * typed). Submitting uploads the address book, then the two contacts.
 */
public class XuanZeJinJiLianXiRen_Activity extends MainActivity implements View.OnClickListener {

    private static final String[] DI = {"第一位", "第二位"};
    private TextView[] id_guanxi_text = new TextView[2];
    private EditText[] id_name = new EditText[2];
    private EditText[] id_phone = new EditText[2];
    private String[] guanxi = {"", ""};
    private Button id_tijiao;
    private DengDaiDialog dengDaiDialog;
    private List<XuanZedatas> guanxi_list = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xuanzejinjilianxiren);
        dengDaiDialog = new DengDaiDialog(this);
        guanxi_list.add(new XuanZedatas("1", "父母"));
        guanxi_list.add(new XuanZedatas("2", "配偶"));
        guanxi_list.add(new XuanZedatas("3", "子女"));
        guanxi_list.add(new XuanZedatas("4", "兄弟姐妹"));
        guanxi_list.add(new XuanZedatas("5", "朋友"));
        guanxi_list.add(new XuanZedatas("6", "同事"));
        initView();
    }

    private void initView() {
        ImageView idBack = (ImageView) findViewById(R.id.id_back);
        id_guanxi_text[0] = (TextView) findViewById(R.id.id_guanxi_text1);
        id_guanxi_text[1] = (TextView) findViewById(R.id.id_guanxi_text2);
        id_name[0] = (EditText) findViewById(R.id.id_name1);
        id_name[1] = (EditText) findViewById(R.id.id_name2);
        id_phone[0] = (EditText) findViewById(R.id.id_phone1);
        id_phone[1] = (EditText) findViewById(R.id.id_phone2);
        id_tijiao = (Button) findViewById(R.id.id_tijiao);
        idBack.setOnClickListener(this);
        id_tijiao.setOnClickListener(this);
        findViewById(R.id.id_guanxi_lay1).setOnClickListener(this);
        findViewById(R.id.id_guanxi_lay2).setOnClickListener(this);
        findViewById(R.id.id_xuanze1).setOnClickListener(this);
        findViewById(R.id.id_xuanze2).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.id_back:
                finish();
                break;
            case R.id.id_guanxi_lay1:
                clickGuanXi(0);
                break;
            case R.id.id_guanxi_lay2:
                clickGuanXi(1);
                break;
            case R.id.id_xuanze1:
            case R.id.id_xuanze2:
                // The request code is the contact's index + 1.
                Intent intent = new Intent(Intent.ACTION_PICK, Phone.CONTENT_URI);
                startActivityForResult(intent, view.getId() == R.id.id_xuanze1 ? 1 : 2);
                break;
            case R.id.id_tijiao:
                TiJiao();
                break;
        }
    }

    //选择关系
    private void clickGuanXi(final int i) {
        MoreSelectDialog dialog = new MoreSelectDialog(this, guanxi_list);
        dialog.shouDialog();
        dialog.setOnItemClick(new MoreSelectDialog.ItemClick() {
            @Override
            public void click(int index) {
                guanxi[i] = guanxi_list.get(index).getCode();
                id_guanxi_text[i].setText(guanxi_list.get(index).getText());
            }
        });
    }

    //从通讯录选择的联系人
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if ((requestCode != 1 && requestCode != 2) || resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        Cursor cursor = getContentResolver().query(data.getData(), new String[]{Phone.DISPLAY_NAME, Phone.NUMBER}, null, null, null);
        if (cursor == null) {
            return;
        }
        if (cursor.moveToFirst()) {
            String number = cursor.getString(1) == null ? "" : cursor.getString(1).replaceAll("[^0-9]", "");
            // Drops the country code of numbers stored as +86 1xx xxxx xxxx.
            if (number.length() == 13 && number.startsWith("86")) {
                number = number.substring(2);
            }
            id_name[requestCode - 1].setText(cursor.getString(0));
            id_phone[requestCode - 1].setText(number);
        }
        cursor.close();
    }

    //提交
    private void TiJiao() {
        if (!isExist()) return;
        id_tijiao.setEnabled(false);
        // A refusal still sends the typed contacts, with an empty address book.
        new RxPermissions(this).requestEach(Manifest.permission.READ_CONTACTS)
                .subscribe(new Consumer<Permission>() {
                    @Override
                    public void accept(Permission permission) throws Exception {
                        L.log(permission.name, "granted " + permission.granted);
                        dengDaiDialog.showDialog("提交中，请稍候");
                        sendTongXunLu(permission.granted ? getTongXunLu() : "[]");
                    }
                });
    }

    //检查输入
    private boolean isExist() {
        for (int i = 0; i < 2; i++) {
            if (guanxi[i].equals("")) {
                Toast.makeText(this, "请选择" + DI[i] + "联系人的关系", Toast.LENGTH_SHORT).show();
                return false;
            }
            if (id_name[i].getText().toString().trim().length() < 1) {
                Toast.makeText(this, "请填写" + DI[i] + "联系人的姓名", Toast.LENGTH_SHORT).show();
                return false;
            }
            if (!id_phone[i].getText().toString().trim().matches("\\d{11}")) {
                Toast.makeText(this, "请正确填写" + DI[i] + "联系人的手机号", Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        return true;
    }

    //读取通讯录
    private String getTongXunLu() {
        JSONArray array = new JSONArray();
        Cursor cursor = getContentResolver().query(Phone.CONTENT_URI, new String[]{Phone.DISPLAY_NAME, Phone.NUMBER}, null, null, null);
        if (cursor == null) {
            return array.toString();
        }
        try {
            while (cursor.moveToNext()) {
                array.put(new JSONObject().put("name", cursor.getString(0)).put("phone", cursor.getString(1)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            cursor.close();
        }
        return array.toString();
    }

    //上传通讯录，成功后提交联系人
    private void sendTongXunLu(String contacts) {
        List<Request_CanShu> list = new ArrayList<>();
        list.add(new Request_CanShu("contacts", contacts));
        OKHttpClass okhc = new OKHttpClass();
        okhc.setPostCanShu(this, RequestUrl.request_tongxunlu, list);
        okhc.setGetIntenetData(new OKHttpClass.GetData() {
            @Override
            public void requestData(String text) {
                L.log("上传通讯录：", text);
                if (jieGuo(text) == null) {
                    jieShu();
                } else {
                    sendLianXiRen();
                }
            }
        });
    }

    //提交紧急联系人
    private void sendLianXiRen() {
        JSONArray array = new JSONArray();
        try {
            for (int i = 0; i < 2; i++) {
                array.put(new JSONObject().put("relation", guanxi[i])
                        .put("name", id_name[i].getText().toString().trim())
                        .put("phone", id_phone[i].getText().toString().trim()));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        List<Request_CanShu> list = new ArrayList<>();
        list.add(new Request_CanShu("contacts", array.toString()));
        OKHttpClass okhc = new OKHttpClass();
        okhc.setPostCanShu(this, RequestUrl.lianxiren, list);
        okhc.setGetIntenetData(new OKHttpClass.GetData() {
            @Override
            public void requestData(String text) {
                L.log("紧急联系人：", text);
                jieShu();
                JSONObject json = jieGuo(text);
                if (json != null) {
                    Toast.makeText(XuanZeJinJiLianXiRen_Activity.this, json.optString("message"), Toast.LENGTH_SHORT).show();
                    finish();
                }
            }
        });
    }

    private void jieShu() {
        dengDaiDialog.dismiss();
        id_tijiao.setEnabled(true);
    }

    /**
     * Returns the reply on code 200. Otherwise shows the error, clears the login on 403100/403101,
     * and returns null.
     */
    private JSONObject jieGuo(String text) {
        if (text.equals("error")) {
            Toast.makeText(this, "网络请求出错，请重试", Toast.LENGTH_SHORT).show();
            return null;
        }
        try {
            JSONObject json = new JSONObject(text);
            String code = json.getString("code");
            String message = json.getString("message");
            if (code.equals("200")) {
                return json;
            }
            new TiShiDialog(this).ShowDialog(message);
            if (code.equals("403100") || code.equals("403101")) {
                new SharedUtils(this, "token").remove_data();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(this, "操作有误，请重试", Toast.LENGTH_SHORT).show();
        }
        return null;
    }
}
