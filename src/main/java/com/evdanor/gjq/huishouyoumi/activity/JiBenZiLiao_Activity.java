/*
 * Collects the user's basic profile (marital status, company name, phone and address, WeChat and
 * email) and posts it to RequestUrl.jibenxinxi. onCreate prepares the city picker, binds the
 * views, and requests the name, nation and ID number from RequestUrl.user_few_msg for read-only
 * display. It also fills the four marital options. The city picker writes the chosen region into
 * company_address and its label. Submission checks the fields in a fixed order, builds the
 * parameter list from the views plus company_address and hunyin, and closes the screen once the
 * server answers "200".
 */
package com.evdanor.gjq.huishouyoumi.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evdanor.gjq.huishouyoumi.MyView.MoreSelectDialog;
import com.evdanor.gjq.huishouyoumi.MyView.TiShiDialog;
import com.evdanor.gjq.huishouyoumi.R;
import com.evdanor.gjq.huishouyoumi.Request.OKHttpClass;
import com.evdanor.gjq.huishouyoumi.Request.RequestUrl;
import com.evdanor.gjq.huishouyoumi.Request.Request_CanShu;
import com.evdanor.gjq.huishouyoumi.datas.XuanZedatas;
import com.evdanor.gjq.huishouyoumi.tools.L;
import com.evdanor.gjq.huishouyoumi.tools.SharedUtils;
import com.evdanor.gjq.huishouyoumi.tools.TongYongFangFa;
import com.lljjcoder.Interface.OnCityItemClickListener;
import com.lljjcoder.bean.CityBean;
import com.lljjcoder.bean.DistrictBean;
import com.lljjcoder.bean.ProvinceBean;
import com.lljjcoder.citywheel.CityConfig;
import com.lljjcoder.style.citypickerview.CityPickerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 基本资料
 */

public class JiBenZiLiao_Activity extends MainActivity implements View.OnClickListener {

    private ImageView idBack;
    private Button idQueren;

    private RelativeLayout id_hunyuin_lay;
    private TextView id_hunyin_text;
    private EditText idCompanyName;
    private EditText idCompany_phone;
    private RelativeLayout idCompanyAddressLay;
    private TextView idCompanyAddressText;
    private EditText idCompanyAddressMsg;
    private EditText idWeixin;
    private EditText idEmail;
    private TextView id_title;
    private TextView idQq;

    private TextView id_user_name; //真实姓名
    private TextView id_user_family;//民族
    private TextView id_idcard_num; //身份证号

    private boolean is_company = false;//是否在选择公司地址

    CityPickerView mPicker;
    String user_address;    //用户地址
    /**
     * Province, city and district names from the last picker selection. A level that the picker
     * reports as null keeps its earlier value.
     */
    String user_sheng;
    String user_shi;
    String user_qu;
    /**
     * Selected region text without the street detail. TiJiao appends the typed detail to it to
     * form job_address.
     */
    String company_address;   //公司地址

    private List<XuanZedatas> hunyin_list = new ArrayList<>();
    /**
     * Code of the chosen marital status, taken from hunyin_list. It stays empty until a choice is
     * made in the dialog, and isExist does not check it.
     */
    private String hunyin = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jibenziliao);
        // The picker is initialised with this activity before any call to city_xuanze, which only
        // configures and shows it.
        mPicker = new CityPickerView();
        mPicker.init(this);
        initView();
        get_user_msg();
        // The list is filled after the user-info request starts. It only has to be ready before
        // the marital dialog opens.
        setData();
    }

    private void setData() {
        hunyin_list.add(new XuanZedatas("1","未婚"));
        hunyin_list.add(new XuanZedatas("2","已婚"));
        hunyin_list.add(new XuanZedatas("3","离异"));
        hunyin_list.add(new XuanZedatas("4","丧偶"));
    }

    private void initView() {
        idBack = (ImageView) findViewById(R.id.id_back);
        id_hunyuin_lay = (RelativeLayout) findViewById(R.id.id_hunyuin_lay);
        id_title = (TextView) findViewById(R.id.id_title);
        idQq = (TextView) findViewById(R.id.id_qq);
        id_user_name = (TextView) findViewById(R.id.id_user_name);
        id_user_family = (TextView) findViewById(R.id.id_user_family);
        id_idcard_num = (TextView) findViewById(R.id.id_idcard_num);
        id_hunyin_text = (TextView) findViewById(R.id.id_hunyin_text);
        idCompanyName = (EditText) findViewById(R.id.id_company_name);
        idCompany_phone = (EditText) findViewById(R.id.id_company_phone);
        idCompanyAddressLay = (RelativeLayout) findViewById(R.id.id_company_address_lay);
        idCompanyAddressText = (TextView) findViewById(R.id.id_company_address_text);
        idCompanyAddressMsg = (EditText) findViewById(R.id.id_company_address_msg);
        idQueren = (Button) findViewById(R.id.id_queren);
        idWeixin = (EditText) findViewById(R.id.id_weixin);
        idEmail = (EditText) findViewById(R.id.id_email);
        idBack.setOnClickListener(this);
        idCompanyAddressLay.setOnClickListener(this);
        idQueren.setOnClickListener(this);
        id_hunyuin_lay.setOnClickListener(this);
        id_title.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId())
        {
            case R.id.id_back:
                finish();
                break;
            case R.id.id_company_address_lay:  //公司地址点击
                Company_address();
                break;
            case R.id.id_queren:
                TiJiao();
                break;
            case R.id.id_hunyuin_lay: //点击婚姻状态
                clickHunYin();
                break;
            // Tapping the title closes the screen, just like the back icon.
            case R.id.id_title:
                finish();
                break;
        }
    }
    //点击婚姻状态
    private void clickHunYin()
    {
        // The dialog reports the tapped position, which indexes hunyin_list, so the order used in
        // setData is the order offered.
        MoreSelectDialog dialog = new MoreSelectDialog(this,hunyin_list);
        dialog.shouDialog();
        dialog.setOnItemClick(new MoreSelectDialog.ItemClick() {
            @Override
            public void click(int index) {
                hunyin = hunyin_list.get(index).getCode();
                id_hunyin_text.setText(hunyin_list.get(index).getText());
            }
        });
    }

    //点击公司地址
    private void Company_address() {
        is_company = true;
        city_xuanze();
    }

    /*
    * 选择城市通用代码
    * */
    private void city_xuanze() {
        // Each opening builds a default CityConfig and sets a new listener, replacing the previous
        // one.
        CityConfig cityConfig = new CityConfig.Builder().build();
        mPicker.setConfig(cityConfig);
        mPicker.setOnCityItemClickListener(new OnCityItemClickListener() {
            @Override
            public void onSelected(ProvinceBean province, CityBean city, DistrictBean district) {
                if (province != null) {
                    user_sheng = province.getName();
                }
                if (city != null) {
                    user_shi = city.getName();
                }
                if (district != null) {
                    user_qu = district.getName();
                }
                // When the province and city names match, the province is left out: province "X",
                // city "X", district "Y" gives "XY", while "X", "Z", "Y" gives "XZY".
                if (user_sheng.equals(user_shi)) {
                    company_address = user_shi + user_qu;
                } else {
                    company_address = user_sheng + user_shi + user_qu;
                }
                idCompanyAddressText.setText(company_address);
            }

            @Override
            public void onCancel() {
                Toast.makeText(JiBenZiLiao_Activity.this, "已取消", Toast.LENGTH_SHORT).show();
            }
        });
        mPicker.showCityPicker();
    }
    //提交信息
    private void TiJiao()
    {
        // Nothing is sent unless every check in isExist passes. The first failing check shows its
        // own toast.
        if(!isExist()) return;
        List<Request_CanShu> list = new ArrayList<>();
        list.add(new Request_CanShu("job_company",idCompanyName.getText().toString().trim()));
        // job_address joins the picked region and the typed detail with no separator.
        list.add(new Request_CanShu("job_address",company_address+idCompanyAddressMsg.getText().toString().trim()));
        list.add(new Request_CanShu("job_phone",idCompany_phone.getText().toString().trim()));
        // idQq is not validated, and its current text is sent as is.
        list.add(new Request_CanShu("qq",idQq.getText().toString().trim()));
        list.add(new Request_CanShu("weixin",idWeixin.getText().toString().trim()));
        list.add(new Request_CanShu("email",idEmail.getText().toString().trim()));
        list.add(new Request_CanShu("marry_status",hunyin));
        OKHttpClass okhc = new OKHttpClass();
        okhc.setPostCanShu(this, RequestUrl.jibenxinxi,list);
        okhc.setGetIntenetData(new OKHttpClass.GetData() {
            @Override
            public void requestData(String text) {
                L.log("提交基本信息",text);
                try {
                    JSONObject json = new JSONObject(text);
                    String code = json.getString("code");
                    String message = json.getString("message");
                    // On "200" the server message is toasted and the screen closes. Any other code
                    // keeps the form open and shows the message in a dialog.
                    if (code.equals("200"))
                    {
                        Toast.makeText(JiBenZiLiao_Activity.this, message, Toast.LENGTH_SHORT).show();
                        finish();
                    }
                    else
                    {
                        new TiShiDialog(JiBenZiLiao_Activity.this).ShowDialog(message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    //判断是否存在
    private boolean isExist()
    {
        // Every length is measured on trimmed text. The minimums are: name 1, region label 4,
        // phone 5, address detail 3, WeChat 3 and email 3. An email of three or more characters
        // must also pass TongYongFangFa.is_Email.
        if(idCompanyName.getText().toString().trim().length()<1)
        {
            Toast.makeText(this, "请正确填写您的公司名称", Toast.LENGTH_SHORT).show();
            return false;
        }
        // The region check reads the label set by the picker rather than company_address.
        if(idCompanyAddressText.getText().toString().trim().length()<4)
        {
            Toast.makeText(this, "请选择您的公司地址", Toast.LENGTH_SHORT).show();
            return false;
        }
        if(idCompany_phone.getText().toString().trim().length()<5)
        {
            Toast.makeText(this, "请填写您的公司电话", Toast.LENGTH_SHORT).show();
            return false;
        }
        if(idCompanyAddressMsg.getText().toString().trim().length()<3)
        {
            Toast.makeText(this, "请正确填写您的公司地址", Toast.LENGTH_SHORT).show();
            return false;
        }
        if(idWeixin.getText().toString().trim().length()<3)
        {
            Toast.makeText(this, "请填写您的微信号", Toast.LENGTH_SHORT).show();
            return false;
        }
        if(idEmail.getText().toString().trim().length()<3)
        {
            Toast.makeText(this, "请填写您的常用邮箱", Toast.LENGTH_SHORT).show();
            return false;
        }
        else if(!TongYongFangFa.is_Email(idEmail.getText().toString().trim()))
        {
            Toast.makeText(this, "邮箱格式不正确", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }
    /*
    * 获取用户重要信息
    * */
    private void get_user_msg()
    {
        List<Request_CanShu> comList = new ArrayList<>();
        OKHttpClass okhc = new OKHttpClass();
        okhc.setGetCanShu(this, RequestUrl.user_few_msg,comList);
        okhc.setGetIntenetData(new OKHttpClass.GetData() {
            @Override
            public void requestData(String text) {
                L.log("用户信息：",text);
                try {
                    JSONObject json = new JSONObject(text);
                    String code = json.getString("code");
                    String message = json.getString("message");
                    // Codes 403100 and 403101 show the message, call remove_data on a SharedUtils
                    // opened with "token", call onResume directly, and return without filling the
                    // identity fields.
                    if(code.equals("403100") || code.equals("403101"))
                    {
                        new TiShiDialog(JiBenZiLiao_Activity.this).ShowDialog(message);
                        SharedUtils sh = new SharedUtils(JiBenZiLiao_Activity.this,"token");
                        sh.remove_data();
                        onResume();
                        return;
                    }
                    // The "data" member is parsed as its own object. A missing real_name, nation
                    // or id_number throws JSONException, which leaves that field and the ones
                    // after it unchanged.
                    String data = json.getString("data");
                    JSONObject j = new JSONObject(data);
                    id_user_name.setText(j.getString("real_name"));
                    id_user_family.setText(j.getString("nation"));
                    id_idcard_num.setText(j.getString("id_number"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
