/*
 * Shows a modal dialog built from the dialog_jinxingzhong layout and reports a press of its single
 * button to an optional listener. Each showDialog call creates a new dialog and shows it before
 * looking up the button. On click, the listener runs first and the dialog is dismissed afterwards.
 */
package com.evdanor.gjq.huishouyoumi.MyView;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.evdanor.gjq.huishouyoumi.R;
import com.evdanor.gjq.huishouyoumi.tools.TongYongFangFa;

public class JinXingZhongDialog {

    private Context context;
    private MyDialog dialog;

    public JinXingZhongDialog(Context context) {
        this.context = context;
    }

    public void showDialog() {
        dialog = new MyDialog(context, R.style.WoDeDialog,R.layout.dialog_jinxingzhong);
        TongYongFangFa.XiuGaiDialog(context, dialog);
        dialog.show();
        Button button = dialog.findViewById(R.id.id_mnessage);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickMessage != null) {
                    onClickMessage.message();
                }
                dialog.dismiss();
            }
        });
    }

    /**
     * Optional; when it is null, the button only dismisses the dialog.
     */
    public OnClickMessage onClickMessage;

    public void setOnClickMessage(OnClickMessage onClickMessage) {
        this.onClickMessage = onClickMessage;
    }

    public interface OnClickMessage {
        void message();
    }
}
