/*
 * Shows a one-button dialog from the dialog_yuqi layout; pressing the button runs the
 * OnClickMessage callback, if set, and then closes that dialog.
 */
package com.evdanor.gjq.huishouyoumi.MyView;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.evdanor.gjq.huishouyoumi.R;
import com.evdanor.gjq.huishouyoumi.tools.TongYongFangFa;

public class YuQiDialog {

    private Context context;

    /**
     * Holds only the most recently shown dialog; each showDialog call replaces it.
     */
    private MyDialog dialog;


    public YuQiDialog(Context context)
    {
        this.context=context;
    }


    public void showDialog()
    {
        // There is no setCancelable call here, so how back or outside touches behave is left to
        // MyDialog and the WoDeDialog style.
        dialog=new MyDialog(context,R.style.WoDeDialog,R.layout.dialog_yuqi);

        TongYongFangFa.XiuGaiDialog(context,dialog);

        dialog.show();

        Button id_mnessage=(Button)dialog.findViewById(R.id.id_mnessage);
        // The button closes the dialog it belongs to, even after a newer one was shown.
        final MyDialog shown=dialog;


      id_mnessage.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
              if(onClickMessage!=null)
              {
                  onClickMessage.message();
              }
              shown.dismiss();
          }
      });

    }



    /**
     * Read at click time, so it may be set after showDialog.
     */
    public OnClickMessage onClickMessage;

    public void setOnClickMessage(OnClickMessage onClickMessage)
    {
        this.onClickMessage=onClickMessage;
    }

    public interface OnClickMessage
    {

        void message();
    }


}
