/*
 * Shows a bottom sheet that summarises a rental recycle order and reports confirmation through
 * OnClickRepayMoney. The day count, deposit and card text are fixed at construction, and a name is
 * passed to showDialog. The confirm button first requires the agreement box to be ticked. The
 * agreement and card labels open other activities without closing the sheet.
 */
package com.evdanor.gjq.huishouyoumi.MyView;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evdanor.gjq.huishouyoumi.R;
import com.evdanor.gjq.huishouyoumi.Request.RequestUrl;
import com.evdanor.gjq.huishouyoumi.activity.BankCard_Activity;
import com.evdanor.gjq.huishouyoumi.activity.Web_Activity;
import com.evdanor.gjq.huishouyoumi.tools.TongYongFangFa;

/**
 * 租用回收
 */
public class FanZuMessageDialog {
    private Context context;

    private MyDialog dialog;
    /**
     * Shown with a 天 suffix. Only the constructor sets it, so a new instance is needed to change
     * it.
     */
    private int borrow_day=0;
    /**
     * dingjin fills both the deposit label and the pay-amount label, each prefixed with ¥ and not
     * formatted; for example, "200" shows as ¥200 in both places.
     */
    private String dingjin,bank_card;
    private TextView id_pay_money;
    private TextView id_agreement;
    private CheckBox checkBox;

    public OnClickRepayMoney onClickRepayMoney;

    public FanZuMessageDialog(Context context,int borrow_day,String dingjin,String bank_card){
        this.context=context;
        this.borrow_day=borrow_day;
        this.dingjin=dingjin;
        this.bank_card=bank_card;

    }

    public void showDialog(String phone_name){

        dialog = new MyDialog(context,R.style.MyDialog,R.layout.dialog_fanzumsg);
        dialog.show();
        Window window=dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp=window.getAttributes();
        lp.width=WindowManager.LayoutParams.MATCH_PARENT;
        lp.height=WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);

        checkBox=(CheckBox) dialog.findViewById(R.id.id_check);
        id_pay_money=(TextView) dialog.findViewById(R.id.id_pay_money);
        id_agreement=(TextView) dialog.findViewById(R.id.id_agreement);
        // This is applied to the agreement label before its click handler is set.
        TongYongFangFa.BigText(id_agreement);

        id_agreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent1=new Intent();
                intent1.setClass(context,Web_Activity.class);
                intent1.putExtra("url", RequestUrl.huishou_xy);
                intent1.putExtra("title", "回收服务协议");
                context.startActivity(intent1);
            }
        });

        TextView id_borrow_time=(TextView) dialog.findViewById(R.id.id_borrow_time);
        id_borrow_time.setText(borrow_day+"天");

        TextView id_dingjin=(TextView) dialog.findViewById(R.id.id_dingjin);
        id_dingjin.setText("¥"+dingjin);
        id_pay_money.setText("¥"+dingjin);

        TextView id_bankcard=(TextView) dialog.findViewById(R.id.id_bankcard);
        id_bankcard.setText(bank_card);
        // This handler leaves the dialog open, unlike the bank-card handler in BorrowAgainDialog.
        // After returning, the card text still shows the constructor value.
        id_bankcard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent1=new Intent();
                intent1.setClass(context,BankCard_Activity.class);
                context.startActivity(intent1);
            }
        });

        TextView id_phone_name=(TextView) dialog.findViewById(R.id.id_phone_name);
        id_phone_name.setText(phone_name);


        ImageView id_guanbi=(ImageView) dialog.findViewById(R.id.id_guanbi);
        id_guanbi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        Button id_repay=(Button) dialog.findViewById(R.id.id_repay);
        id_repay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An unticked box shows a toast and returns early. If the box is ticked but no
                // callback is set, the click does nothing and the sheet stays open.
                if (!checkBox.isChecked()){
                    Toast.makeText(context,"请先同意相关协议",Toast.LENGTH_SHORT).show();
                    return;
                }


                if (onClickRepayMoney!=null){

                    // The callback carries no arguments, so the caller must already hold any order
                    // data it needs.
                    onClickRepayMoney.repay_money();
                    dialog.dismiss();
                }

            }
        });

    }

    public void setOnClickRepayMoney(OnClickRepayMoney onClickRepayMoney) {
        this.onClickRepayMoney = onClickRepayMoney;
    }

    public interface OnClickRepayMoney{

        public void repay_money();

    }


}
