/*
 * Shows the user's bound bank card. The launching intent's "data" extra chooses between an empty
 * placeholder and the card layout. Each time the screen resumes it fetches the card from
 * RequestUrl.bank_msg and fills in the bank name, the masked number and the bank image. The
 * change-card button opens AddBank_Activity, and because the fetch runs in onResume rather than
 * onCreate, coming back from that screen reloads the card.
 */
package com.evdanor.gjq.huishouyoumi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evdanor.gjq.huishouyoumi.R;
import com.evdanor.gjq.huishouyoumi.Request.OKHttpClass;
import com.evdanor.gjq.huishouyoumi.Request.RequestUrl;
import com.evdanor.gjq.huishouyoumi.Request.Request_CanShu;
import com.evdanor.gjq.huishouyoumi.tools.L;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 银行卡认证
 */

public class BankCard_Activity extends MainActivity implements View.OnClickListener {
    private ImageView idBack;
    private TextView idChangeBankCard;
    private RelativeLayout id_bank_lay;
    private RelativeLayout null_img;

    private ImageView idBankImg;
    private TextView idBankName;
    private TextView idBankcardNum;

    /**
     * Only the exact string "0" selects the empty page. A missing extra is replaced by "1" in
     * onCreate, so every other value, including absence, shows the card layout.
     */
    String data;//认证状态  0-显示空页面
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_bankcard);
        data = getIntent().getStringExtra("data");
        if(data == null)
        {
            // Defaulting here keeps the equals call in initView from being made on null.
            data = "1";
        }
        initView();
    }
    @Override
    protected void onResume() {
        super.onResume();
        initData();
    }

    private void initView() {
        idBack = (ImageView) findViewById(R.id.id_back);
        idBankImg = (ImageView) findViewById(R.id.id_bank_img);
        null_img = (RelativeLayout) findViewById(R.id.null_img);
        idBankName = (TextView) findViewById(R.id.id_bank_name);
        idBankcardNum = (TextView) findViewById(R.id.id_bankcard_num);
        idChangeBankCard = (TextView) findViewById(R.id.id_changeBankCard);
        id_bank_lay = (RelativeLayout) findViewById(R.id.id_bank_lay);
        L.log("银行卡认证状态",data);
        if(data.equals("0"))
        {
            null_img.setVisibility(View.VISIBLE);
            id_bank_lay.setVisibility(View.GONE);
            idChangeBankCard.setVisibility(View.GONE);
        }
        else
        {
            null_img.setVisibility(View.GONE);
            id_bank_lay.setVisibility(View.VISIBLE);
            idChangeBankCard.setVisibility(View.VISIBLE);
        }
        idBack.setOnClickListener(this);
        idChangeBankCard.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId())
        {
            case R.id.id_back:
                finish();
                break;
            case R.id.id_changeBankCard:
                ChangeBankCard();
                break;
        }
    }
    //点击切换银行卡
    private void ChangeBankCard() {
        Intent it = new Intent();
        it.setClass(this,AddBank_Activity.class);
        startActivity(it);
    }
    /*
    * 请求数据
    * */
    private void initData()
    {
        // The request carries no parameters, but the empty list is still passed.
        ArrayList<Request_CanShu> comList = new ArrayList<>();
        OKHttpClass okhc = new OKHttpClass();
        okhc.setGetCanShu(this, RequestUrl.bank_msg,comList);
        okhc.setGetIntenetData(new OKHttpClass.GetData() {
            @Override
            public void requestData(String text) {
                L.log("个人银行卡：",text);
                try {
                    JSONObject jj = new JSONObject(text);
                    // The response's "data" member is read as a string and parsed again as its own
                    // object, which must hold bankcard_bank, bankcard_number and bankcard_img. A
                    // missing key throws JSONException, which is caught below and leaves the views
                    // as they were.
                    String dat = jj.getString("data");
                    JSONObject j = new JSONObject(dat);
                    String bankcard_bank = j.getString("bankcard_bank");
                    String bankcard_number = j.getString("bankcard_number");
                    String bankcard_img = j.getString("bankcard_img");
                    // Only numbers longer than eight characters are masked, keeping the first and
                    // last four: "6222021234567890" becomes "6222   ****   ****   7890". A number
                    // of eight or fewer characters leaves the number view unchanged.
                    if(bankcard_number.length() > 8)
                    {
                        String num1 = bankcard_number.substring(0,4);
                        String num2 = bankcard_number.substring(bankcard_number.length()-4,bankcard_number.length());
                        idBankcardNum.setText(num1+"   ****   ****   "+num2);
                    }

                    idBankName.setText(bankcard_bank);
                   // The response can arrive after the activity is gone, and Glide will not start
                   // a load for a destroyed activity, so the image load is skipped in that case.
                   if(!isDestroyed())
                   {
                       Glide.with(BankCard_Activity.this).load(bankcard_img).asBitmap().into(idBankImg);
                   }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
