/*
 * Shows a bottom sheet with an expected time, a tail amount and up to two service numbers from a
 * YouJiMsgdatas. Tapping a number asks for confirmation and then opens the phone dialer.
 * showDialog fills the views and wires the taps. call_phone asks for confirmation through
 * XuanZeDialog before starting ACTION_DIAL.
 */
package com.evdanor.gjq.huishouyoumi.MyView;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdanor.gjq.huishouyoumi.R;
import com.evdanor.gjq.huishouyoumi.datas.YouJiMsgdatas;

public class JiShouMsgDialog {


    private Context context;
    private MyDialog dialog;

    public OnClickRepayMoney onClickRepayMoney;

    public JiShouMsgDialog(Context context){
        this.context=context;
    }

    public void showDialog(final YouJiMsgdatas msgdatas){

        dialog = new MyDialog(context,R.style.MyDialog,R.layout.dialog_jishoumsg);
        dialog.show();

        Window window=dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp=window.getAttributes();
        lp.width=WindowManager.LayoutParams.MATCH_PARENT;
        lp.height=WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);

        final TextView id_phone1=(TextView) dialog.findViewById(R.id.id_phone1);
        final TextView id_phone2=(TextView) dialog.findViewById(R.id.id_phone2);

        // getService_phones is split on 、. For example, "A、B" shows A and B, while "A" shows A and
        // hides the second view. Any parts after the second are never shown.
        id_phone1.setText(msgdatas.getService_phones().split("、")[0]);
        if (msgdatas.getService_phones().split("、").length==1){
            id_phone2.setVisibility(View.GONE);
        }else {
            id_phone2.setVisibility(View.VISIBLE);
            id_phone2.setText(msgdatas.getService_phones().split("、")[1]);
        }

        TextView id_daoqi_time=(TextView) dialog.findViewById(R.id.id_daoqi_time);
        TextView id_endmoney=(TextView) dialog.findViewById(R.id.id_endmoney);
        id_daoqi_time.setText(msgdatas.getExpect_repay_time());
        // The tail money is inserted as-is into the sentence shown in id_endmoney.
        id_endmoney.setText("验收通过后，您将立即获得尾款约"+msgdatas.getTail_money()+"元");


        ImageView id_guanbi=(ImageView) dialog.findViewById(R.id.id_guanbi);
        id_guanbi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        id_phone1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The sheet is dismissed right after call_phone shows its confirmation, so the
                // confirmation dialog outlives this sheet.
                call_phone(id_phone1.getText().toString().trim());
                dialog.dismiss();
            }
        });
        id_phone2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                call_phone(id_phone2.getText().toString().trim());
                dialog.dismiss();
            }
        });

    }

    /**
     * The local XuanZeDialog shadows the dialog field. Accepting starts ACTION_DIAL with a tel:
     * URI, which opens the dialer with the number filled in but does not place the call.
     */
    private void call_phone(final String phone_num){

        XuanZeDialog dialog = new XuanZeDialog(context);
        dialog.showDialog("要拨打电话 "+phone_num+" 吗？");
        dialog.setOnAccept(new XuanZeDialog.OnAccept() {
            @Override
            public void click_accept() {

                Intent intent = new Intent(Intent.ACTION_DIAL);
                // The number comes from the trimmed view text, so inner spaces are passed
                // unchanged into the URI.
                intent.setData(Uri.parse("tel:"+phone_num));
                context.startActivity(intent);
            }
        });


    }

    public void setOnClickRepayMoney(OnClickRepayMoney onClickRepayMoney) {
        this.onClickRepayMoney = onClickRepayMoney;
    }


    public interface OnClickRepayMoney{

        public void tijiao(String order_num);

    }

}
