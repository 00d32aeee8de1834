/*
 * Shows a confirm/cancel dialog from the dialog_xuanze layout with a given message. Cancel only
 * closes it, while confirm runs the OnAccept callback, if set, and then closes it. Each showDialog
 * call builds a new dialog and keeps no reference to it.
 */
package com.evdanor.gjq.huishouyoumi.MyView;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.evdanor.gjq.huishouyoumi.R;
import com.evdanor.gjq.huishouyoumi.tools.TongYongFangFa;

public class XuanZeDialog {

    private Context context;

    public XuanZeDialog(Context context) {
        this.context = context;
    }


    public  void showDialog(String message)
    {

        MyDialog dialog=new MyDialog(context,R.style.MyDialog,R.layout.dialog_xuanze);

        TongYongFangFa.XiuGaiDialog(context,dialog);
        dialog.show();

        TextView text=(TextView)dialog.findViewById(R.id.id_text);

        TextView quxiao=(TextView)dialog.findViewById(R.id.id_quxiao);
        TextView queding=(TextView)dialog.findViewById(R.id.id_queding);
        text.setText(message);

        quxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });


        queding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback runs before dismissal and is read at click time, so one set after
                // showDialog still applies.
                if(onAccept!=null)
                {
                    onAccept.click_accept();
                }

                dialog.dismiss();
            }
        });



    }





    public interface OnAccept
    {
        public void click_accept();

    }

    public  OnAccept onAccept;

    public void setOnAccept(OnAccept on)
    {
        this.onAccept=on;
    }






}
