/*
 * Shows the result of an application review, chosen by the "t" extra. "cancel" and "zhanqi" each
 * get their own title, image and message, and only "zhanqi" shows the "time" extra. Values ending
 * in "rengong" keep the layout's default content, and any other value shows the failure screen.
 * Both the back icon and the button just close the screen.
 */
package com.evdanor.gjq.huishouyoumi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdanor.gjq.huishouyoumi.R;

public class ShenHeStatus_Activity extends MainActivity {
    private ImageView idBack;
    private TextView idTitle;
    private ImageView Img;
    private TextView idJieguoTex;
    private TextView idMsg;
    private Button idFanhui;
    /**
     * Overwritten in onCreate by the "t" extra, which must be present, because initView calls
     * equals on it.
     */
    private String type = "";
    private String time = "";
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shenhe);
        Intent in = getIntent();
        type = in.getStringExtra("t");
        time = in.getStringExtra("time");
        // A missing time becomes "" so the zhanqi branch shows empty text instead of null.
        if (time==null)time="";
        initView();
    }

    private void initView(){
        idBack = (ImageView)findViewById(R.id.id_back);
        idTitle = (TextView)findViewById(R.id.id_title);
        Img = (ImageView)findViewById(R.id._img);
        idJieguoTex = (TextView)findViewById(R.id.id_jieguo_tex);
        idMsg = (TextView)findViewById(R.id.id_msg);
        idFanhui = (Button)findViewById(R.id.id_fanhui);

        idBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        idFanhui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Checked in order. endsWith matches any value ending in "rengong", and everything
        // unmatched, including "", falls to the failure branch.
        if (type.equals("cancel")){
            //取消
            idTitle.setText("取消中");
            Img.setImageResource(R.drawable.pic_examfail);
            idJieguoTex.setText("");
            idMsg.setText(R.string.quxiao);
        }else if(type.equals("zhanqi")){
            idTitle.setText("延期中");
            Img.setImageResource(R.drawable.pic_examfail);
            // Only the zhanqi branch shows the time passed in the intent.
            idJieguoTex.setText(time);
            idMsg.setText("延期申请中，请耐心等待");
        } else if (type.endsWith("rengong")) {
            //人工审核时不改动界面
        }else {
            //审核失败
            idTitle.setText("申请失败");
            Img.setImageResource(R.drawable.pic_examfail);
            idJieguoTex.setText("审核失败");
            idMsg.setText(R.string.jujue_msg);
        }

    }
}
