// Stand-in for com.lljjcoder.Interface.OnCityItemClickListener (city picker library), written from the app's calls.
package com.lljjcoder.Interface;

import com.lljjcoder.bean.CityBean;
import com.lljjcoder.bean.DistrictBean;
import com.lljjcoder.bean.ProvinceBean;

public interface OnCityItemClickListener {
    /** The confirm button: the chosen province, city and district. */
    void onSelected(ProvinceBean province, CityBean city, DistrictBean district);

    /** The cancel button, or the dialog closed with back. */
    void onCancel();
}
