/*
 * Splash screen: records the display's width and height in pixels under pm_w and pm_h in the "pm"
 * store, then after 2000 ms opens MainTabTwo and finishes itself.
 */
package com.evdanor.gjq.huishouyoumi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import com.evdanor.gjq.huishouyoumi.MianFragment.MainTabTwo;
import com.evdanor.gjq.huishouyoumi.R;
import com.evdanor.gjq.huishouyoumi.tools.SharedUtils;

public class Start_Activity extends MainActivity {
    private ImageView id_img;
    private Handler handler;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        getScreenSize();
        initView();
        // The handler is kept in a field so that onDestroy can remove the pending hand-over.
        handler=new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                Intent intent=new Intent();
                intent.setClass(Start_Activity.this,MainTabTwo.class);
                startActivity(intent);

                // Finishing keeps the splash out of the back stack, so pressing back in MainTabTwo
                // does not return here.
                finish();
            }
        },2000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaving during the splash cancels the hand-over.
        handler.removeCallbacksAndMessages(null);
    }

    private void initView() {
        id_img=(ImageView)findViewById(R.id.id_img);
    }

    private void getScreenSize() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        SharedUtils sharedUtils=new SharedUtils(this,"pm");
        // Sizes are stored as decimal strings, so a 1080-pixel width is saved as "1080".
        sharedUtils.setData("pm_w",screenWidth+"");
        sharedUtils.setData("pm_h",screenHeight+"");
    }

}
