/*
 * Shows a one-button notice dialog built from the dialog_tishi layout. Each show method creates a
 * new MyDialog, shows it, passes it to PublicMethod.XiuGaiDialog, fills the message view and wires
 * the confirm view. Pressing confirm dismisses the dialog and then runs the GuanBi callback if one
 * is set. The overloads differ only in where the text comes from and whether back or outside
 * touches may cancel the dialog. No dialog reference is kept, so a caller cannot close one from
 * outside.
 */
package com.evdanor.gjq.huishouyoumi.MyView;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.evdanor.gjq.huishouyoumi.R;
import com.evdanor.gjq.huishouyoumi.tools.PublicMethod;

public class TiShiDialog {

    private Context context;

    public TiShiDialog(Context context)
    {
        this.context=context;
    }

    /**
     * Read when confirm is pressed, not when the dialog is shown, so a callback set after a show
     * call still runs for that dialog.
     */
    public GuanBi guanBi;


    public void setOnGuanBi(GuanBi guanBi)
    {
        this.guanBi=guanBi;
    }

    public interface GuanBi
    {
        void GuanBi();
    }

     boolean yincang=true;


    public void setYinCang(boolean is)
    {
        this.yincang=is;
    }



    /**
     * 显示
     * @param text
     */
    public void ShowDialog(String text)
    {
        MyDialog dialog=new MyDialog(context,R.style.MyDialog,R.layout.dialog_tishi);
        dialog.show();

        PublicMethod.XiuGaiDialog(context,dialog);

            // Not cancelable, so the confirm view is the only way shown here to close it and to
            // reach the callback.
            dialog.setCancelable(false);


        TextView id_queding=(TextView)dialog.findViewById(R.id.id_queding);
        TextView id_tex=(TextView)dialog.findViewById(R.id.id_tex);

            id_tex.setText(text);

        id_queding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if(guanBi!=null)
                {
                        guanBi.GuanBi();
                }
            }
        });

    }



    public void ShowDialog(int res)
    {
        MyDialog dialog=new MyDialog(context,R.style.MyDialog,R.layout.dialog_tishi);

        dialog.show();
        PublicMethod.XiuGaiDialog(context,dialog);


            dialog.setCancelable(false);

        TextView id_queding=(TextView)dialog.findViewById(R.id.id_queding);
        TextView id_tex=(TextView)dialog.findViewById(R.id.id_tex);

        // res is a string resource id, passed to the TextView's int overload, not a number to
        // display.
        id_tex.setText(res);


        id_queding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if(guanBi!=null)
                    guanBi.GuanBi();
            }
        });

    }



    public void ShowDialog(String text,boolean yincang)
    {
        MyDialog dialog=new MyDialog(context,R.style.MyDialog,R.layout.dialog_tishi);
        dialog.show();

        PublicMethod.XiuGaiDialog(context,dialog);


           // Cancelable when yincang is true. Cancelling by back or outside touch closes the
           // dialog without running the GuanBi callback, which only the confirm click calls.
           dialog.setCancelable(yincang);


        TextView id_queding=(TextView)dialog.findViewById(R.id.id_queding);
        TextView id_tex=(TextView)dialog.findViewById(R.id.id_tex);

        id_tex.setText(text);
        id_queding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if(guanBi!=null)
                    guanBi.GuanBi();
            }
        });

    }





    /**
     * 显示
     * @param text
     */
    public void ShowOnOffDialog(String text)
    {
        // Unlike the ShowDialog variants, this method never calls setCancelable, so cancelability
        // stays as MyDialog and its style leave it.
        MyDialog dialog=new MyDialog(context,R.style.MyDialog,R.layout.dialog_tishi);

        dialog.show();

        PublicMethod.XiuGaiDialog(context,dialog);


        TextView id_queding=(TextView)dialog.findViewById(R.id.id_queding);
        TextView id_tex=(TextView)dialog.findViewById(R.id.id_tex);

        id_tex.setText(text);

        id_queding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if(guanBi!=null)
                {
                    guanBi.GuanBi();
                }
            }
        });

    }



}
