/*
 * Shows the data from a finished ID card scan in fragments swapped into one container, chosen by
 * the card-side extra that IDCardActivity forwards from the scanner. A one-sided result hides the
 * side switcher and shows a single fragment. A two-sided result shows the switcher, whose two tabs
 * call changeSwitcherState to recolour the labels, move the underline and swap in the matching
 * fragment.
 */
package com.evdanor.gjq.huishouyoumi.ocr.idcard;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evdanor.gjq.huishouyoumi.R;

public class ResultActivity extends Activity {

    private View mSideSwitcherView = null;
    private View mFrontLineView = null;
    private View mBackLineView = null;
    private TextView mFrontView = null;
    private TextView mBackView = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_idcard_result_info);

        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes without setResult, so the caller receives RESULT_CANCELED and ignores
                // it by its request code.
                finish();
            }
        });

        mSideSwitcherView = findViewById(R.id.layout_side_switcher);

        mFrontView = (TextView) findViewById(R.id.txt_show_front);
        mFrontView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeSwitcherState(true);
            }
        });
        mFrontLineView = findViewById(R.id.view_show_front);

        mBackView = (TextView) findViewById(R.id.txt_show_back);
        mBackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeSwitcherState(false);
            }
        });
        mBackLineView = findViewById(R.id.view_show_back);

        // 1 = front side, 2 = back side, 0 = both sides
        int side = getIntent().getIntExtra("extra_card_side", -1);
        // Any other value, including the -1 default when the extra is absent, adds no fragment and
        // leaves the switcher as the layout defines it.
        switch (side) {
            case 1:
                mSideSwitcherView.setVisibility(View.GONE);
                boolean isOnlyName = getIntent().getBooleanExtra("extra_is_only_name", false);
                // The reduced fragment is used only for a front-only result; the two-sided tabs
                // always load the full FrontSideFragment.
                if (isOnlyName) {
                    switchFragment(new FrontSideNameNumberOnlyFragment());
                } else {
                    switchFragment(new FrontSideFragment());
                }
                break;
            case 2:
                mSideSwitcherView.setVisibility(View.GONE);
                switchFragment(new BackSideFragment());
                break;
            case 0:
                mSideSwitcherView.setVisibility(View.VISIBLE);
                changeSwitcherState(true);
                break;
        }
    }

    /**
     * Each call, even for the tab already selected, builds a new fragment and replaces the current
     * one.
     */
    private void changeSwitcherState(boolean isShowFront) {
        if (isShowFront) {
            mFrontView.setTextColor(getResources().getColor(R.color.huang));
            mBackView.setTextColor(getResources().getColor(android.R.color.black));
            mFrontLineView.setVisibility(View.VISIBLE);
            mBackLineView.setVisibility(View.GONE);
            switchFragment(new FrontSideFragment());
        } else {
            mFrontView.setTextColor(getResources().getColor(android.R.color.black));
            mBackView.setTextColor(getResources().getColor(R.color.huang));
            mFrontLineView.setVisibility(View.GONE);
            mBackLineView.setVisibility(View.VISIBLE);
            switchFragment(new BackSideFragment());
        }
    }

    private void switchFragment(Fragment fragment) {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.replace(R.id.layout_container, fragment);
        // Allowing state loss keeps the commit from throwing if it runs after the activity state
        // is saved, but such a change may be missing when the activity is restored.
        ft.commitAllowingStateLoss();
    }
}
