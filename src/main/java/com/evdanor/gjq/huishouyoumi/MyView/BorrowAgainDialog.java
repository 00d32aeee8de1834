/*
 * Shows a full-width bottom sheet that lists a deferral's amounts from a ZhanQidatas2 and lets the
 * user pick one of two repayment types before confirming. Two image toggles flip the shared
 * s_repay_type flag. The confirm button requires the agreement box to be ticked, maps the flag to
 * a type code and hands it to the OnClickRepayMoney callback. The agreement label and the
 * bank-card label open other activities, and the card label also closes the sheet.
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
import com.evdanor.gjq.huishouyoumi.datas.ZhanQidatas2;

/**
 * 分期还款
 */
public class BorrowAgainDialog {

    private Context context;
    private MyDialog dialog;

    public OnClickRepayMoney onClickRepayMoney;
    /**
     * showDialog does not reset this flag, so a second showing on the same instance keeps whatever
     * was last picked. While it is false, confirming sends "30".
     */
    private boolean s_repay_type=false;

    public BorrowAgainDialog(Context context) {
        this.context = context;
    }

    public void showDialog(ZhanQidatas2 data){

        dialog = new MyDialog(context,R.style.MyDialog,R.layout.dialog_borrowagain);
        dialog.show();
        // The window is adjusted after show(). Gravity BOTTOM with MATCH_PARENT width and
        // WRAP_CONTENT height makes the dialog a full-width bottom sheet sized by its content.
        Window window=dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp=window.getAttributes();
        lp.width=WindowManager.LayoutParams.MATCH_PARENT;
        lp.height=WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        ImageView id_guanbi =(ImageView) dialog.findViewById(R.id.id_guanbi);
        TextView id_pay_money=(TextView) dialog.findViewById(R.id.id_pay_money);
        TextView id_repay_bank=(TextView) dialog.findViewById(R.id.id_repay_bank);
        TextView id_service_money=(TextView) dialog.findViewById(R.id.id_service_money);
        TextView id_one_day=(TextView) dialog.findViewById(R.id.id_one_day);
        TextView id_damages_money=(TextView) dialog.findViewById(R.id.id_damages_money);
        TextView id_all_money=(TextView) dialog.findViewById(R.id.id_all_money);
        CheckBox id_check=(CheckBox) dialog.findViewById(R.id.id_check);

        TextView id_agreement=(TextView) dialog.findViewById(R.id.id_agreement);
        Button id_repay=(Button) dialog.findViewById(R.id.id_repay);

        final ImageView id_repay_check1=(ImageView) dialog.findViewById(R.id.id_repay_check1);
        final ImageView id_repay_check2=(ImageView) dialog.findViewById(R.id.id_repay_check2);

        // The two images act as a radio pair. Each click sets the flag and swaps the pay_yes and
        // no drawables on both images, so after any click exactly one of them looks selected.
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

        id_repay_bank.setText(data.getBankcard_info());
        // Amounts are appended unformatted after ¥. The pay amount and the total both come from
        // getTotal_amount().
        id_pay_money.setText("¥"+data.getTotal_amount());
        id_service_money.setText("¥"+data.getDelay_service_fee());
        id_damages_money.setText("¥"+data.getOverdue_fee());
        id_one_day.setText("¥"+data.getLate_fee()+"/天");
        id_all_money.setText("¥"+data.getTotal_amount());

        //关闭按钮
        id_guanbi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        //点击协议
        id_agreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent1=new Intent();
                intent1.setClass(context,Web_Activity.class);
                intent1.putExtra("url", RequestUrl.yanqi_xy);
                intent1.putExtra("title", "延期服务协议");
                context.startActivity(intent1);
            }
        });

        // The sheet is dismissed after the bank-card screen starts, so a changed card appears only
        // when showDialog is called again with new data.
        id_repay_bank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent1=new Intent();
                intent1.setClass(context,BankCard_Activity.class);
                context.startActivity(intent1);
                dialog.dismiss();
            }
        });

        //弹出还款

        id_repay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // If the box is ticked but no callback is set, nothing happens and the sheet stays
                // open.
                if (id_check.isChecked()){

                    if (onClickRepayMoney!=null){

//                        10 全款	30	分期

                        String repay_type="";

                       // Example: tapping id_repay_check1 last sets the flag true and sends "10".
                       // Tapping id_repay_check2 last, or tapping neither, sends "30".
                       if (s_repay_type){

                           repay_type="10";

                       }else {

                           repay_type="30";
                       }

                        onClickRepayMoney.repay_money(repay_type);
                        dialog.dismiss();

                    }

                }else {
                    Toast.makeText(context,"请先同意"+context.getString(R.string.borrow_again_agreement),Toast.LENGTH_SHORT).show();
                }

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
