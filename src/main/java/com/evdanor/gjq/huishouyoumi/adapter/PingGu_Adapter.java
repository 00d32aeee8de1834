/*
 * Shows an option list of PingGudatas built from four view types: 123 for titles, 522 for options,
 * 586 for a button row, and 8243 for a divider with nothing to bind. A tap on an option changes
 * status strings in the list objects themselves. When the item's is_more is "0", the tap first
 * clears every option in the same group, then toggles the tapped one. All rows are then rebound
 * and the tap is reported through OnClick; the button reports through gujia. The list is held by
 * reference, so these selections show in the caller's objects.
 */
package com.evdanor.gjq.huishouyoumi.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdanor.gjq.huishouyoumi.MyView.PaoMaDengTextView;
import com.evdanor.gjq.huishouyoumi.R;
import com.evdanor.gjq.huishouyoumi.datas.PingGudatas;

import java.util.ArrayList;
import java.util.List;

public class PingGu_Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<PingGudatas> listData = new ArrayList<>();
    private Context context;
    private LayoutInflater inflater;

    public PingGu_Adapter(Context context, List<PingGudatas> listData) {
        this.context = context;
        this.listData = listData;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemViewType(int position) {
        return listData.get(position).getType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any other type code reaches the final return with no holder.
        switch (viewType) {
            case 123:
                return new TitleView(inflater.inflate(R.layout.item_xuanze_title_view, parent, false));
            case 522:
                return new ItemView(inflater.inflate(R.layout.item_xuanxiang, parent, false));
            case 586:
                return new ButtonView(inflater.inflate(R.layout.view_xiangmu_button, parent, false));
            case 8243:
                return new FengeView(inflater.inflate(R.layout.view_fenge, parent, false));
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // 8243 has no case because FengeView binds nothing.
        switch (getItemViewType(position)) {
            case 586:
                ((ButtonView) holder).bindData(listData.get(position));
                break;
            case 123:
                ((TitleView) holder).bindData(listData.get(position));
                break;
            case 522:
                ((ItemView) holder).bindData(listData.get(position), position);
                break;
        }
    }

    @Override
    public int getItemCount() {
        return listData.size();
    }

    class ItemView extends RecyclerView.ViewHolder {
        private PaoMaDengTextView textView;

        public ItemView(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.id_text);
        }

        /**
         * Status "1" marks a selected option, shown with huang text on the yellow rounded
         * background; any other value gets black text on grey.
         */
        public void bindData(final PingGudatas pingGudatas, int p) {
            final PingGudatas.ItemData itemData = pingGudatas.getItem_text();
            textView.setText(itemData.getText());
            if (itemData.getStatus().equals("1")) {
                textView.setTextColor(context.getResources().getColor(R.color.huang));
                textView.setBackgroundResource(R.drawable.view_yj_m_huang);
            } else {
                textView.setTextColor(context.getResources().getColor(R.color.texhei));
                textView.setBackgroundResource(R.drawable.view_yj_m_hui);
            }
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Example: option A in group g is "1" and B is tapped with is_more "0".
                    // change_select sets A and B to "0", then B toggles to "1". Tapping A itself
                    // instead clears it and then toggles it back to "1", so in this mode a
                    // selection can't be removed.
                    if (pingGudatas.getIs_more().equals("0")) {
                        change_select(itemData.getFatcher_num(), itemData.getNum());
                    }
                    if (itemData.getStatus().equals("0")) {
                        itemData.setStatus("1");
                    } else {
                        itemData.setStatus("0");
                    }
                    // A full refresh is needed because change_select may have changed other rows,
                    // not just the tapped one.
                    notifyDataSetChanged();
                    if (onClick != null) {
                        onClick.onclick(pingGudatas, p);
                    }
                }
            });
        }
    }

    class TitleView extends RecyclerView.ViewHolder {
        private TextView idTextNum, idTitle;

        public TitleView(View itemView) {
            super(itemView);
            idTextNum = itemView.findViewById(R.id.id_text_num);
            idTitle = itemView.findViewById(R.id.id_title);
        }

        public void bindData(PingGudatas pingGudatas) {
            idTitle.setText(pingGudatas.getTitle());
            idTextNum.setText(pingGudatas.getTitle_num());
        }
    }

    class FengeView extends RecyclerView.ViewHolder {
        public FengeView(View itemView) {
            super(itemView);
        }
    }

    /**
     * 按钮布局
     */
    class ButtonView extends RecyclerView.ViewHolder {
        private LinearLayout idXieyiLay;
        private Button idButton;
        private TextView idTishi;

        /**
         * This reuses the view_xiangmu_button layout but hides its agreement row and tip, so this
         * button has no checkbox gate. Its label is set once, at creation.
         */
        public ButtonView(View itemView) {
            super(itemView);
            idXieyiLay = itemView.findViewById(R.id.id_xieyi_lay);
            idXieyiLay.setVisibility(View.GONE);
            idTishi = itemView.findViewById(R.id.id_tishi);
            idTishi.setVisibility(View.GONE);
            idButton = itemView.findViewById(R.id.id_button);
            idButton.setText("立即估价");
        }

        /**
         * The argument is not read; gujia fires only if a listener is set.
         */
        public void bindData(Object o) {
            idButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClick != null) {
                        onClick.gujia();
                    }
                }
            });
        }
    }

    /**
     * 修改某个大项的所有数据
     */
    private void change_select(String f, String n) {
        // Only rows of type 522 hold item data, so rows of other types are skipped before
        // getItem_text is read. Group membership is equality of getFatcher_num with f.
        for (int i = 0; i < listData.size(); i++) {
            if (listData.get(i).getType() == 522) {
                if (listData.get(i).getItem_text().getFatcher_num().equals(f)) {
                    listData.get(i).getItem_text().setStatus("0");
                }
            }
        }
    }

    public OnClick onClick;

    public interface OnClick {
        void onclick(PingGudatas pingGudatas, int p);

        void gujia();
    }

    public void setOnClick(OnClick c) {
        this.onClick = c;
    }
}
