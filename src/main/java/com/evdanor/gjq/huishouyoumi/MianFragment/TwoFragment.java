package com.evdanor.gjq.huishouyoumi.MianFragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evdanor.gjq.huishouyoumi.R;

public class TwoFragment extends MyFragment implements View.OnClickListener {
    private View view;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The inflated view is cached and returned again whenever the fragment's view is
        // recreated, for example after being swapped back in.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_two, container, false);
        }
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs on every onActivityCreated, so on the cached view it repeats work already done.
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 初始化控件
     */
    private void initView() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }


    /**
     * 获取类的实例方法
     *
     * @return TwoFragment
     */
    public static TwoFragment newInstance() {
        // Empty arguments; this fragment takes no parameters.
        Bundle args = new Bundle();
        TwoFragment fragment = new TwoFragment();
        fragment.setArguments(args);
        return fragment;
    }
}
