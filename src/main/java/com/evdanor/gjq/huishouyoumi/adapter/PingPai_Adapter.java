/*
 * Shows brands from a PingPaidatas list as a single-choice list. A tap resets every item's status
 * to "0", sets the tapped one to "1", rebinds all rows so only that brand is highlighted, and
 * reports the choice through the OnClick set with setOnClick.
 */
package com.evdanor.gjq.huishouyoumi.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evdanor.gjq.huishouyoumi.MyView.PaoMaDengTextView;
import com.evdanor.gjq.huishouyoumi.R;
import com.evdanor.gjq.huishouyoumi.datas.PingPaidatas;

import java.util.ArrayList;
import java.util.List;

public class PingPai_Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<PingPaidatas> listData = new ArrayList<>();
    private Context context;
    private LayoutInflater inflater;

    public PingPai_Adapter(Context context, List<PingPaidatas> listData) {
        this.context = context;
        this.listData = listData;
        // The inflater is created only for a non-null context, and onCreateViewHolder depends on
        // it.
        if (context != null) {
            inflater = LayoutInflater.from(context);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemView(inflater.inflate(R.layout.item_pingpai, parent, false));

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ItemView) holder).bindData(listData.get(position), position);
    }

    @Override
    public int getItemCount() {
        return listData.size();
    }

    class ItemView extends RecyclerView.ViewHolder {
        private PaoMaDengTextView idText;

        public ItemView(View itemView) {
            super(itemView);
            idText = itemView.findViewById(R.id.id_text);
        }

        public void bindData(PingPaidatas o, int p) {
            final PingPaidatas pingPaidatas = o;
            final int position = p;
            // Status "1" gets the bj background; every other value gets baise.
            if (pingPaidatas.getStatus().equals("1")) {
                idText.setBackgroundResource(R.color.bj);
            } else {
                idText.setBackgroundResource(R.color.baise);
            }
            idText.setText(pingPaidatas.getBrand_name());
            idText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Example: with five brands, tapping the third leaves only index 2 at "1". A
                    // second tap on it keeps it selected.
                    for (int i = 0; i < listData.size(); i++) {
                        listData.get(i).setStatus("0");
                    }
                    pingPaidatas.setStatus("1");
                    // Rebinding every row lets the previously highlighted brand redraw with the
                    // baise background.
                    notifyDataSetChanged();
                    // position is the index captured when the row was bound.
                    onClick.onclick(pingPaidatas, position);
                }
            });
        }
    }

    public OnClick onClick;

    public interface OnClick {
        void onclick(PingPaidatas datas, int p);
    }

    public void setOnClick(OnClick c) {
        this.onClick = c;
    }
}
