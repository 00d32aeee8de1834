/*
 * Builds a single button in code that launches the motion liveness screen with a difficulty, a
 * voice switch and an action sequence. The difficulty and sequence come from Settings, and the
 * voice switch comes from the default shared preferences. The label is chosen from the extra_state
 * argument each time the fragment resumes, so the hosting activity can switch it between start and
 * retry without replacing the fragment.
 */
package com.evdanor.gjq.huishouyoumi.ocr.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.evdanor.gjq.huishouyoumi.ocr.MainActivity;
import com.evdanor.gjq.huishouyoumi.ocr.util.Constants;
import com.evdanor.gjq.huishouyoumi.ocr.util.Settings;
import com.sensetime.liveness.motion.MotionLivenessActivity;

/**
 * 底部按钮：开始检测，结果界面时为重新检测。检测结果回到MainActivity.onActivityResult
 */
public class BottomButtonFragment extends Fragment {

    private Button button;

    public BottomButtonFragment() {
        //MainActivity只把参数合并进已有的Bundle
        setArguments(new Bundle());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The button is created here and read in onResume, which relies on the view being created
        // before the first resume.
        button = new Button(getContext());
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Voice prompts default to on when the NOTICE preference has never been stored.
                boolean isNotice = PreferenceManager.getDefaultSharedPreferences(getContext())
                        .getBoolean(Constants.NOTICE, true);
                Intent intent = new Intent(getActivity(), MotionLivenessActivity.class);
                intent.putExtra("extra_difficulty", Settings.INSTANCE.getDifficulty(getContext()));
                intent.putExtra("extra_voice", isNotice);
                intent.putExtra("extra_sequences", Settings.INSTANCE.getSequencesInt(getContext()));
                // The request is started from the activity and not from this fragment, so the
                // result is delivered to the activity with request code 0.
                getActivity().startActivityForResult(intent, 0);
            }
        });
        return button;
    }

    /** MainActivity keeps this same fragment in place with new arguments, so the state is shown on each resume. */
    @Override
    public void onResume() {
        super.onResume();
        // A missing extra_state counts as STATE_START, so any state other than STATE_RESULT shows
        // the start label.
        int state = getArguments().getInt("extra_state", MainActivity.STATE_START);
        button.setText(state == MainActivity.STATE_RESULT ? "重新检测" : "开始检测");
    }
}
