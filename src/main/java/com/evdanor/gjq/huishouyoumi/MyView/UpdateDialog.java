/*
 * Shows an update prompt with an HTML message, a close icon and an update button, and later
 * reports download progress into the same dialog. ShouDialog stores the progress bar and its text
 * view in fields, which update_num then writes to, so update_num does nothing until ShouDialog has
 * run. Pressing update swaps the button for the progress row and hands control to the OnUpdate
 * callback.
 */
package com.evdanor.gjq.huishouyoumi.MyView;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evdanor.gjq.huishouyoumi.R;
import com.evdanor.gjq.huishouyoumi.tools.TongYongFangFa;

/**
 * 更新弹窗
 */

public class UpdateDialog {

    private Context context;

    private ProgressBar customProgressbar;

    private TextView idJinduText;

    public UpdateDialog(Context context)
    {
        this.context=context;
    }


    /**
     * s_content is rendered as HTML. The dialog cannot be cancelled, so only the shown buttons act
     * on it: the close icon dismisses it.
     */
    public void ShouDialog(String s_content)
    {
        final MyDialog dialog=new MyDialog(this.context,R.style.WoDeDialog,R.layout.dialog_update);

        TongYongFangFa.XiuGaiDialog(context,dialog);
        dialog.show();
        dialog.setCancelable(false);


        ImageView id_guanbi=(ImageView)dialog.findViewById(R.id.id_guanbi);
        TextView id_gengxin_text=(TextView)dialog.findViewById(R.id.id_update_text);
        Button id_update=(Button)dialog.findViewById(R.id.id_update);

        LinearLayout id_jindu_lay=(LinearLayout)dialog.findViewById(R.id.id_jindu_lay);

        idJinduText=(TextView)dialog.findViewById(R.id.id_jindu_text);

         customProgressbar=(ProgressBar)dialog.findViewById(R.id.custom_progressbar);


        id_gengxin_text.setText(Html.fromHtml(s_content));

        id_guanbi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });


        // With no OnUpdate set the click does nothing: the button stays, and the progress row
        // stays as the layout left it.
        id_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(onUpdate!=null)
                {
                    id_jindu_lay.setVisibility(View.VISIBLE);
                    id_update.setVisibility(View.GONE);
                    onUpdate.update();
                }
            }
        });




    }



    /**
     * 设置进度
     */
    public void update_num(int i){

        // Checks only the bar, but idJinduText is assigned in the same ShouDialog call, so both
        // are set together. For i = 42 the text reads "42%" and the bar gets 42.
        if(customProgressbar!=null)
        {
            idJinduText.setText(i+"%");
            customProgressbar.setProgress(i);
        }

    }



    /**
     * Read at click time, so it may be set before or after ShouDialog.
     */
    public OnUpdate onUpdate;


    public void setOnUpdate(OnUpdate onUpdate)
    {
        this.onUpdate=onUpdate;
    }


    public interface OnUpdate{

        public void update();
    }


}
