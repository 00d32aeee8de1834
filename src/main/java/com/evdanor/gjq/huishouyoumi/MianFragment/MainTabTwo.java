package com.evdanor.gjq.huishouyoumi.MianFragment;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.evdanor.gjq.huishouyoumi.GetSheBeiZhiWen.BaseActivity;
import com.evdanor.gjq.huishouyoumi.R;
import com.evdanor.gjq.huishouyoumi.tools.L;
import com.jaeger.library.StatusBarUtil;

import java.util.ArrayList;

//主页面
public class MainTabTwo extends BaseActivity implements View.OnClickListener {

    private ImageView idWageImg;
    private TextView wageTex;
    private ImageView idMtImg;
    private TextView idMyText;
    private LinearLayout idOneTab;
    private LinearLayout idThreeTab;
    private ArrayList<MyFragment> fragments;
    private FrameLayout layFrame;
    private Toast toast;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_tab);
        StatService.start(this);
        StatService.setDebugOn(true);
        init();
        StatusBarUtil.setTranslucentForImageViewInFragment(this, null);
        getSupportActionBar().hide();
        initView();
    }

    private void initView() {
        layFrame = (FrameLayout) findViewById(R.id.layFrame);
        idOneTab = (LinearLayout) findViewById(R.id.id_one_tab);
        idWageImg = (ImageView) findViewById(R.id.id_wage_img);
        wageTex = (TextView) findViewById(R.id.wage_tex);
        idThreeTab = (LinearLayout) findViewById(R.id.id_three_tab);
        idMtImg = (ImageView) findViewById(R.id.id_mt_img);
        idMyText = (TextView) findViewById(R.id.id_my_text);
        idOneTab.setOnClickListener(this);
        idThreeTab.setOnClickListener(this);
        fragments = getFragments();
        setDefaultFragment();
    }


    /**
     * Index 0 is the first tab and index 1 the id_three_tab tab; onClick and onTabSelected both
     * rely on this order.
     */
    private ArrayList<MyFragment> getFragments() {
        ArrayList<MyFragment> fragments = new ArrayList<>();
        fragments.add(JieKuanFragment.newInstance());
        fragments.add(WoDeFragment.newInstance());

        return fragments;

    }

    private void setDefaultFragment() {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // This is a separate JieKuanFragment from the one at index 0, so the first tap on the
        // first tab swaps in the stored instance.
        transaction.replace(R.id.layFrame, JieKuanFragment.newInstance());
        transaction.commit();
    }


    public void onTabSelected(int position) {
        L.log(position + "pp");
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // Position must be 0 or 1, otherwise get throws IndexOutOfBoundsException. The commit
        // below runs even when nothing was replaced.
        MyFragment myFragment = fragments.get(position);
        if (myFragment != null) {
            transaction.replace(R.id.layFrame, myFragment);
        }
        transaction.commit();
    }

    @Override
    public void onClick(View v) {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        MyFragment fragment = null;
        // In this class only the two tab layouts register this listener, so one case always sets
        // fragment.
        switch (v.getId()) {
            case R.id.id_one_tab:
                fragment = fragments.get(0);
                // The selected tab gets the _sel icon and texhei text color, and the other tab
                // gets _nor and texhui.
                idWageImg.setImageResource(R.drawable.icon_home_sel);
                idMtImg.setImageResource(R.drawable.icon_my_nor);
                idMyText.setTextColor(getResources().getColor(R.color.texhui));
                wageTex.setTextColor(getResources().getColor(R.color.texhei));
                break;


            case R.id.id_three_tab:
                fragment = fragments.get(1);
                idWageImg.setImageResource(R.drawable.icon_home_nor);
                idMtImg.setImageResource(R.drawable.icon_my_sel);
                idMyText.setTextColor(getResources().getColor(R.color.texhei));
                wageTex.setTextColor(getResources().getColor(R.color.texhui));
                break;
        }
        transaction.replace(R.id.layFrame,
                fragment);
        transaction.commit();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false without calling super keeps the first back press from closing the
        // screen. A second press while the toast is still up goes to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            boolean flag = quitToast();
            if (!flag) {
                return false;
            } else {
                return super.onKeyDown(keyCode, event);
            }

        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Built once with the application context so every back press checks the same toast.
     */
    private void init() {
        toast = Toast.makeText(getApplicationContext(), "再按一次退出", Toast.LENGTH_SHORT);
    }

    public boolean quitToast() {
        // The toast view has a parent only while it is on screen, so a second press within
        // LENGTH_SHORT counts as confirmation.
        if (toast.getView().getParent() == null) {// 提示未显示，先弹出提示
            toast.show();
            return false;
        } else// 提示正在显示
        {
            return true;// 允许退出
        }
    }


}
