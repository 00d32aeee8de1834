/*
 * Shows a wait dialog that cannot be cancelled, optionally with custom text, and closes it on
 * request. Each showDialog call replaces the dengdaiDialog field with a new dialog. So dismiss
 * closes only the most recent one, and it must follow a showDialog call.
 */
package com.evdanor.gjq.huishouyoumi.MyView;

import android.content.Context;
import android.widget.TextView;

import com.evdanor.gjq.huishouyoumi.R;
import com.evdanor.gjq.huishouyoumi.tools.PublicMethod;

public class DengDaiDialog {

    private Context context;
    private MyDialog dengdaiDialog;

    public DengDaiDialog(Context context){
        this.context=context;
    }

    public void showDialog(){

        dengdaiDialog=new MyDialog(context,R.style.MyDialog,R.layout.dialog_dengdai);

        dengdaiDialog.show();

        PublicMethod.XiuGaiDialog(context,dengdaiDialog);

        dengdaiDialog.setCancelable(false);


    }

    public void showDialog(String text){

        dengdaiDialog=new MyDialog(context,R.style.MyDialog,R.layout.dialog_dengdai);

        dengdaiDialog.show();

        PublicMethod.XiuGaiDialog(context,dengdaiDialog);
        TextView id_text=(TextView) dengdaiDialog.findViewById(R.id.id_text);
        id_text.setText(text);
        dengdaiDialog.setCancelable(false);


    }

    public void dismiss(){

        dengdaiDialog.dismiss();
    }
}
