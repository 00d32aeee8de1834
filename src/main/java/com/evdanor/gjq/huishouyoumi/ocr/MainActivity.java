/*
 * Hosts the OCR flow in one activity built from three fragment slots: a title, a top area showing
 * either the start page or the result page, and a bottom button bar. The start page is shown first
 * with the launch intent's extras. A later RESULT_OK shows the result page, and any other result
 * goes back to the start page with the result code added as an extra. Each switch replaces the
 * slots in one transaction, reusing the cached page and button fragments.
 */
package com.evdanor.gjq.huishouyoumi.ocr;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.Window;

import com.evdanor.gjq.huishouyoumi.R;
import com.evdanor.gjq.huishouyoumi.ocr.fragment.BottomButtonFragment;
import com.evdanor.gjq.huishouyoumi.ocr.fragment.ResultFragment;
import com.evdanor.gjq.huishouyoumi.ocr.fragment.StartPageFragment;
import com.evdanor.gjq.huishouyoumi.ocr.fragment.TitleFragment;

public class MainActivity extends FragmentActivity {
    /**
     * 当前页面状态记录
     */
    public static final int STATE_START = 0;
    public static final int STATE_RESULT = 1;
    private StartPageFragment mStartPageFragment = null;
    private BottomButtonFragment mBottomButtonFragment = null;
    private ResultFragment mResultFragment = null;

    public static final String EXTRA_RESULT_CODE = "extra_result_code";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because Android rejects window feature requests once
        // content has been set.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main);
        switchFragment(STATE_START, getIntent());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switchFragment(STATE_RESULT, data);
        } else {
            // A cancelled or failed result may arrive without an intent, so one is created to
            // carry the result code to the start page.
            if (data == null) {
                data = new Intent();
            }
            data.putExtra(EXTRA_RESULT_CODE, resultCode);
            switchFragment(STATE_START, data);
        }
    }

    /**
     * 切换 Fragment
     */
    private void switchFragment(int state, Intent data) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // A new title fragment replaces the old one on every switch, unlike the other slots whose
        // instances are kept in fields.
        transaction.replace(R.id.layout_title, new TitleFragment());
        switch (state) {
            case STATE_START: {
                // 起始界面
                if (mStartPageFragment == null) {
                    mStartPageFragment = new StartPageFragment();
                }
                setFragmentArguments(mStartPageFragment, data);
                transaction.replace(R.id.layout_top, mStartPageFragment);
            }
            break;
            case STATE_RESULT: {
                // 结果界面
                if (mResultFragment == null) {
                    mResultFragment = new ResultFragment();
                }
                setFragmentArguments(mResultFragment, data);
                transaction.replace(R.id.layout_top, mResultFragment);
            }
            break;
            default:
                break;
        }

        // 底部按钮
        if (mBottomButtonFragment == null) {
            mBottomButtonFragment = new BottomButtonFragment();
        }
        if (data == null) {
            data = new Intent();
        }
        // This changes the passed intent itself, which on the first switch is the activity's own
        // launch intent.
        data.putExtra("extra_state", state);
        setFragmentArguments(mBottomButtonFragment, data);
        transaction.replace(R.id.layout_bottom, mBottomButtonFragment);

        // Allows committing after state has been saved, where commit would throw, at the risk that
        // this change is lost on restore.
        transaction.commitAllowingStateLoss();
    }

    /**
     * 给 Fragment 添加所需的参数
     */
    private void setFragmentArguments(Fragment fragment, Intent data) {
        if (data == null) {
            return;
        }
        Bundle inputArguments = data.getExtras();
        if (inputArguments == null) {
            return;
        }
        if (fragment == null) {
            return;
        }
        // Extras are merged only into an arguments bundle that already exists; a fragment without
        // one gets nothing, since no bundle is created here.
        if (fragment.getArguments() == null) {
            return;
        }
        fragment.getArguments().putAll(inputArguments);
    }
}
