package com.evdanor.gjq.huishouyoumi.MianFragment;

import android.support.v4.app.Fragment;

/**
 * Common base type so the activity can keep both tab fragments in one typed list.
 */
public class MyFragment extends Fragment {
}
