/*
 * Shows a one-button message dialog from the dialog_success layout with the given text, and calls
 * an optional GuanBi listener when the button is pressed. Each call creates a new dialog, shows it
 * before looking up views, and dismisses it before calling the listener.
 */
package com.evdanor.gjq.huishouyoumi.MyView;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.evdanor.gjq.huishouyoumi.R;
import com.evdanor.gjq.huishouyoumi.tools.PublicMethod;

public class SuccessDialog {
    private Context context;

    public SuccessDialog(Context context) {
        this.context = context;
    }

    boolean yincang = true;

    public GuanBi guanBi;

    public void setOnGuanBi(GuanBi guanBi) {
        this.guanBi = guanBi;
    }

    public interface GuanBi {
        /**
         * 关闭界面
         */
        void GuanBi();
    }

    public void setYinCang(boolean yincang) {
        this.yincang = yincang;
    }

    public void ShowDialog(String msg) {
        final MyDialog dialog = new MyDialog(context, R.style.MyDialog,R.layout.dialog_success);
        // show() comes before PublicMethod.XiuGaiDialog and the view lookups, because MyDialog
        // sets its content only when the dialog is created.
        dialog.show();
        PublicMethod.XiuGaiDialog(context, dialog);
        TextView queding = dialog.findViewById(R.id.id_queding);
        TextView textView = dialog.findViewById(R.id.id_tex);
        textView.setText(msg);
        queding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissal comes first, so the listener runs with the dialog already closing; a
                // null listener only closes the dialog.
                dialog.dismiss();
                if (guanBi != null) {
                    guanBi.GuanBi();
                }
            }
        });
    }

    /**
     * Runs the same steps on the same layout as ShowDialog; only the method name differs.
     */
    public void ErrorDialog(String msg) {
        final MyDialog dialog = new MyDialog(context, R.style.MyDialog,R.layout.dialog_success);
        dialog.show();
        PublicMethod.XiuGaiDialog(context, dialog);
        TextView queding = dialog.findViewById(R.id.id_queding);
        TextView textView = dialog.findViewById(R.id.id_tex);
        textView.setText(msg);
        queding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (guanBi != null) {
                    guanBi.GuanBi();
                }
            }
        });
    }
}
