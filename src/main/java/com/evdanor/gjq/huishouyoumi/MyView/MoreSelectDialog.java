/*
 * Shows a bottom-anchored list dialog of the texts from a list of XuanZedatas and reports the
 * tapped position. The constructor copies each getText() into a map under the "item" key.
 * SimpleAdapter binds that key to the id_item view of each row. shouDialog then sizes the window,
 * wires the click listener and sets the adapter.
 */
package com.evdanor.gjq.huishouyoumi.MyView;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.evdanor.gjq.huishouyoumi.R;
import com.evdanor.gjq.huishouyoumi.datas.XuanZedatas;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MoreSelectDialog {
    private Context context;
    private List<XuanZedatas> list_data;
    private List<HashMap<String, Object>> listmap = new ArrayList<>();

    public MoreSelectDialog(Context context, List<XuanZedatas> list_data) {
        this.context = context;
        this.list_data = list_data;
        setData();
    }

    private void setData() {
        // The maps are built once and in list order, so a clicked position equals the index into
        // list_data; later changes to list_data do not appear in the dialog.
        for (int i = 0; i < list_data.size(); i++) {
            HashMap<String, Object> hashMap = new HashMap<>();
            hashMap.put("item", list_data.get(i).getText());
            listmap.add(hashMap);
        }
    }

    public void shouDialog() {
        final MyDialog dialog = new MyDialog(context, R.style.MyDialog,R.layout.dialog_moreselect);
        dialog.show();
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        // More than eight entries caps the height at half the screen, e.g. 1920 pixels gives 960.
        // A reported height of zero falls back to 720, giving 360.
        if (list_data.size() > 8) {
            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            int Height = displayMetrics.heightPixels;
            if (Height == 0) {
                Height = 720;
            }
            Height = Height / 2;
            layoutParams.height = Height;
        } else {
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        }

        window.setAttributes(layoutParams);

        ListView listView = dialog.findViewById(R.id.id_listview);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The callback runs before dismissal; with no listener, a tap just closes the
                // dialog.
                if (itemClick != null) {
                    itemClick.click(position);
                }
                dialog.dismiss();
            }
        });
        SimpleAdapter simpleAdapter = new SimpleAdapter(context, listmap, R.layout.item_onedata,
                new String[]{"item"}, new int[]{R.id.id_item});
        listView.setAdapter(simpleAdapter);

    }

    public ItemClick itemClick;

    public void setOnItemClick(ItemClick itemClick) {
        this.itemClick = itemClick;
    }

    public interface ItemClick {
        /**
         * item被点击了
         */
        void click(int index);
    }
}
