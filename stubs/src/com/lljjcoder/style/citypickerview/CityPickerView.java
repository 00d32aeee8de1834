// Stand-in for com.lljjcoder.style.citypickerview.CityPickerView (city picker library, 3.1-style API), written from the app's calls.
package com.lljjcoder.style.citypickerview;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.lljjcoder.Interface.OnCityItemClickListener;
import com.lljjcoder.bean.CityBean;
import com.lljjcoder.bean.DistrictBean;
import com.lljjcoder.bean.ProvinceBean;
import com.lljjcoder.citywheel.CityConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

/**
 * A dialog with three lists side by side: province, city, district, read from the class-path
 * file /citydata.json ([{"name", "city": [{"name", "district": [names]}]}]). Choosing a province
 * or city refills the lists to its right and selects their first entries. "确定" reports the three
 * choices, "取消" or back reports a cancel. Views carry tags for tests: "province", "city",
 * "district" (the ListViews), "ok" and "cancel" (the buttons).
 */
public class CityPickerView {
    private static JSONArray provinces;
    private Activity activity;
    private CityConfig config;
    private OnCityItemClickListener listener;

    public void init(Activity activity) {
        this.activity = activity;
    }

    /**
     * The config is only stored and never read, so every picker shows the province, city and
     * district columns. In the library, CityConfig settings such as the wheel type decide which
     * columns appear.
     */
    public void setConfig(CityConfig config) {
        this.config = config;
    }

    public void setOnCityItemClickListener(OnCityItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Builds a plain Dialog of three ListViews each time it is called, where the library shows
     * scrolling wheels in a popup.
     */
    public void showCityPicker() {
        final JSONArray data = load();
        final int[] chosen = new int[3];
        final Dialog dialog = new Dialog(activity);
        dialog.setTitle("选择地区");
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout lists = new LinearLayout(activity);
        int height = (int) (240 * activity.getResources().getDisplayMetrics().density);
        root.addView(lists, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
        final ListView provinceList = column(lists, "province");
        final ListView cityList = column(lists, "city");
        final ListView districtList = column(lists, "district");
        fill(provinceList, names(data));
        fill(cityList, names(cities(data, 0)));
        fill(districtList, names(districts(data, 0, 0)));
        provinceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                chosen[0] = position;
                chosen[1] = 0;
                chosen[2] = 0;
                fill(cityList, names(cities(data, position)));
                fill(districtList, names(districts(data, position, 0)));
            }
        });
        cityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                chosen[1] = position;
                chosen[2] = 0;
                fill(districtList, names(districts(data, chosen[0], position)));
            }
        });
        districtList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                chosen[2] = position;
            }
        });
        LinearLayout buttons = new LinearLayout(activity);
        root.addView(buttons);
        Button cancel = button(buttons, "取消", "cancel");
        Button ok = button(buttons, "确定", "ok");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onSelected(
                            new ProvinceBean(names(data).get(chosen[0])),
                            new CityBean(names(cities(data, chosen[0])).get(chosen[1])),
                            new DistrictBean(names(districts(data, chosen[0], chosen[1])).get(chosen[2])));
                }
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
        dialog.setContentView(root);
        dialog.show();
    }

    private ListView column(LinearLayout parent, String tag) {
        ListView list = new ListView(activity);
        list.setTag(tag);
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        parent.addView(list, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        return list;
    }

    private Button button(LinearLayout parent, String text, String tag) {
        Button button = new Button(activity);
        button.setText(text);
        button.setTag(tag);
        parent.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        return button;
    }

    private void fill(ListView list, List<String> names) {
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_single_choice, names));
        list.setItemChecked(0, true);
    }

    private static JSONArray cities(JSONArray data, int province) {
        return data.optJSONObject(province).optJSONArray("city");
    }

    private static JSONArray districts(JSONArray data, int province, int city) {
        return cities(data, province).optJSONObject(city).optJSONArray("district");
    }

    /** The "name" of each object, or each plain string. */
    private static List<String> names(JSONArray array) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            Object item = array.opt(i);
            names.add(item instanceof JSONObject ? ((JSONObject) item).optString("name") : String.valueOf(item));
        }
        return names;
    }

    private static synchronized JSONArray load() {
        if (provinces == null) {
            try (InputStream in = CityPickerView.class.getResourceAsStream("/citydata.json")) {
                provinces = new JSONArray(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            } catch (java.io.IOException | JSONException e) {
                throw new IllegalStateException("citydata.json unreadable", e);
            }
        }
        return provinces;
    }
}
