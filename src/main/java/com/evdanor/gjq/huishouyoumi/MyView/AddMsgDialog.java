/*
 * Collects two trimmed text values in a dialog and passes them to a caller-supplied OnAccept
 * callback once both pass validation. showDialog builds and shows the dialog, looks up its views
 * and wires the cancel and confirm buttons. input_ok checks the fields in order and shows the
 * first problem it finds in the hint TextView.
 */
package com.evdanor.gjq.huishouyoumi.MyView;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evdanor.gjq.huishouyoumi.R;
import com.evdanor.gjq.huishouyoumi.tools.TongYongFangFa;

public class AddMsgDialog {

    private Context context;
    /**
     * These are set only by showDialog, so input_ok and the confirm handler depend on showDialog
     * having run first.
     */
    private EditText idWeiin,idEmail;
    private TextView idTishi,idQuxiao,idQueding;
    public OnAccept onAccept;

    public AddMsgDialog(Context context){
        this.context=context;
    }

    public void showDialog(){

        final MyDialog dialog = new MyDialog(context,R.style.MyDialog,R.layout.dialog_buchong);
        TongYongFangFa.XiuGaiDialog(context,dialog);
        dialog.show();
        
        idWeiin=(EditText) dialog.findViewById(R.id.id_weiin);
        idEmail=(EditText) dialog.findViewById(R.id.id_email);
        idTishi=(TextView) dialog.findViewById(R.id.id_tishi);
        idQuxiao=(TextView) dialog.findViewById(R.id.id_quxiao);
        idQueding=(TextView) dialog.findViewById(R.id.id_queding);

        idQuxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        idQueding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // If validation fails, the dialog stays open with the hint visible. Only when both
                // checks pass does the callback fire, if one is set, and the dialog close.
                if (input_ok()){

                    if (onAccept!=null){

                        onAccept.click_accept(idWeiin.getText().toString().trim(),idEmail.getText().toString().trim());

                    }

                    dialog.dismiss();
                }

            }
        });


    }

    /**
     * Checks run in order and stop at the first failure, so an empty first field hides any email
     * problem. Nothing here hides the hint again, so after one failure it stays visible until the
     * dialog closes.
     */
    private boolean input_ok(){

        if (idWeiin.getText().toString().trim().isEmpty()){
            idTishi.setVisibility(View.VISIBLE);
            idTishi.setText("请检查微信号输入");
            return false;
        }

        if (idEmail.getText().toString().trim().isEmpty()){
            idTishi.setVisibility(View.VISIBLE);
            idTishi.setText("请检查邮箱输入");
            return false;
        }else {
            // Reached only for non-empty input; the format is judged by TongYongFangFa.is_Email on
            // the trimmed text.
            if (!TongYongFangFa.is_Email(idEmail.getText().toString().trim())){
                idTishi.setVisibility(View.VISIBLE);
                idTishi.setText("邮箱格式不正确");
                return false;
            }
        }

        return true;
    }

    public void setOnAccept(OnAccept onAccept) {
        this.onAccept = onAccept;
    }

    public interface OnAccept{

        public void click_accept(String vx,String email);
    }

}
