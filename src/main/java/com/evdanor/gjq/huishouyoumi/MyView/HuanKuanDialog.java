/*
 * Shows a bottom sheet with the repayment breakdown of a CancelOrderdata and lets the user pick
 * one of two repayment types before paying. The two check images set the shared s_repay_type flag.
 * The pay button turns that flag into a type code for the OnClickRepayMoney callback and closes
 * the sheet. Unlike BorrowAgainDialog, this sheet has no agreement check.
 */
package com.evdanor.gjq.huishouyoumi.MyView;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdanor.gjq.huishouyoumi.R;
import com.evdanor.gjq.huishouyoumi.activity.BankCard_Activity;
import com.evdanor.gjq.huishouyoumi.datas.CancelOrderdata;

public class HuanKuanDialog {

    private Context context;
    private MyDialog dialog;
    /**
     * showDialog does not reset this flag, so reusing an instance keeps the last choice. The
     * default false yields "30".
     */
    private boolean s_repay_type=false;

    public OnClickRepayMoney onClickRepayMoney;

    public HuanKuanDialog( Context context){
        this.context=context;
    }

    public void showDialog(final CancelOrderdata orderdata){

        dialog = new MyDialog(context,R.style.MyDialog,R.layout.dialog_huankuan);
        dialog.show();
        // The attributes are changed after show() and written back with setAttributes. This pins
        // the sheet to the bottom at full screen width and content height.
        Window window=dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp=window.getAttributes();
        lp.width=WindowManager.LayoutParams.MATCH_PARENT;
        lp.height=WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);

        ImageView id_guanbi =(ImageView) dialog.findViewById(R.id.id_guanbi);

        TextView id_repay_money=(TextView) dialog.findViewById(R.id.id_repay_money);
        TextView id_repy_type=(TextView) dialog.findViewById(R.id.id_repy_type);
        TextView id_dingjin=(TextView) dialog.findViewById(R.id.id_dingjin);
        TextView id_fuwufei=(TextView) dialog.findViewById(R.id.id_fuwufei);
        TextView id_oneday=(TextView) dialog.findViewById(R.id.id_oneday);
        TextView id_zhinajin=(TextView) dialog.findViewById(R.id.id_zhinajin);
        TextView id_all_money=(TextView) dialog.findViewById(R.id.id_all_money);
        Button id_huankuaun=(Button) dialog.findViewById(R.id.id_huankuaun);

        final ImageView id_repay_check1=(ImageView) dialog.findViewById(R.id.id_repay_check1);
        final ImageView id_repay_check2=(ImageView) dialog.findViewById(R.id.id_repay_check2);

        // The two images work as a radio pair. A click on either one sets the flag and swaps the
        // pay_yes and no drawables on both images.
        id_repay_check1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                s_repay_type=true;

                id_repay_check1.setImageDrawable(context.getResources().getDrawable(R.drawable.pay_yes));
                id_repay_check2.setImageDrawable(context.getResources().getDrawable(R.drawable.no));


            }
        });

        id_repay_check2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                s_repay_type=false;
                id_repay_check2.setImageDrawable(context.getResources().getDrawable(R.drawable.pay_yes));
                id_repay_check1.setImageDrawable(context.getResources().getDrawable(R.drawable.no));
            }
        });

        // Repay amount and total both show getTotal_amount(), prefixed with ¥ and shown
        // unformatted; the bank card is shown plainly.
        id_repay_money.setText("¥"+orderdata.getTotal_amount());
        // The bank-card text goes into id_repy_type, which is also the label that opens the card
        // screen further down.
        id_repy_type.setText(orderdata.getBankcard_info());
        id_fuwufei.setText("¥"+orderdata.getAsset_certificate_fee());
        id_dingjin.setText("¥"+orderdata.getDeopsit_fee());
        // The late fee is shown per day with a /天 suffix and the overdue fee separately. All
        // values appear raw after ¥.
        id_oneday.setText("¥"+orderdata.getLate_fee()+"/天");
        id_zhinajin.setText("¥"+orderdata.getOverdue_fee());
        id_all_money.setText("¥"+orderdata.getTotal_amount());

//        10 全款	30	分期

        id_huankuaun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a callback the click is ignored and the sheet stays open. Otherwise the
                // type is "10" if id_repay_check1 was tapped last and "30" in every other case.
                // For example, tapping check2 and then check1 sends "10".
                if (onClickRepayMoney!=null){

                    String repay_type="";

                    if (s_repay_type){

                        repay_type="10";

                    }else {

                        repay_type="30";
                    }

                    onClickRepayMoney.repay_money(repay_type);
                    dialog.dismiss();

                }
            }
        });

        id_repy_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts the card screen but keeps this sheet open, so this class never refreshes
                // the displayed card text.
                Intent intent1=new Intent();
                intent1.setClass(context,BankCard_Activity.class);
                context.startActivity(intent1);
            }
        });

        //关闭按钮
        id_guanbi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });



    }

    public void setOnClickRepayMoney(OnClickRepayMoney onClickRepayMoney) {
        this.onClickRepayMoney = onClickRepayMoney;
    }

    public interface OnClickRepayMoney{

        public void repay_money(String repay_type);

    }

}
