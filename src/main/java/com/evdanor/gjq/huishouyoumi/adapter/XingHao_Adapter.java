/*
 * Shows XingHaodatas entries as item_xuanxiang rows, each a PaoMaDengTextView that reads model ×
 * memory G. A status string of "1" marks an entry as selected. A tap sets every entry in the
 * shared list to "0" and the tapped one to "1", redraws all rows with notifyDataSetChanged, then
 * passes the entry and its position to the OnClick from setOnClick. After any tap, exactly one
 * entry is selected.
 */
package com.evdanor.gjq.huishouyoumi.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evdanor.gjq.huishouyoumi.MyView.PaoMaDengTextView;
import com.evdanor.gjq.huishouyoumi.R;
import com.evdanor.gjq.huishouyoumi.datas.XingHaodatas;

import java.util.ArrayList;
import java.util.List;

public class XingHao_Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<XingHaodatas> listData = new ArrayList<>();
    private LayoutInflater inflater;
    private Context context;
    public OnClick onClick;
    public XingHao_Adapter(Context context, List<XingHaodatas> listData){
        this.context = context;
        this.listData=listData;
        // The inflater is only created for a non-null context, and onCreateViewHolder uses it
        // without a check, so rows can only be created when a context was given.
        if (context!=null){
            inflater = LayoutInflater.from(context);
        }

    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemView(inflater.inflate(R.layout.item_xuanxiang,parent,false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ItemView)holder).bindData(listData.get(position),position);
    }

    @Override
    public int getItemCount() {
        return listData.size();
    }

    class ItemView extends RecyclerView.ViewHolder{
        private PaoMaDengTextView idText;
        public ItemView(View itemView) {
            super(itemView);
            idText = itemView.findViewById(R.id.id_text);
        }

        /**
         * Example: model "A1" with inner_memory "64" shows as "A1 × 64G". Status "1" gives the
         * huang text colour and the view_yj_m_huang background; any other value gives texhei and
         * view_yj_m_hui.
         */
        public void bindData(XingHaodatas item, int pos){
            if (item.getStatus().equals("1")){
                idText.setTextColor(context.getResources().getColor(R.color.huang));
                idText.setBackgroundResource(R.drawable.view_yj_m_huang);
            }else {
                idText.setTextColor(context.getResources().getColor(R.color.texhei));
                idText.setBackgroundResource(R.drawable.view_yj_m_hui);
            }
            idText.setText(item.getPhone_model()+" × "+item.getInner_memory()+"G");
            idText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Clearing every entry first is what keeps the selection single. onClick is
                    // called without a null check, so setOnClick must run before the first tap.
                    for (int i=0;i<listData.size();i++){
                        listData.get(i).setStatus("0");
                    }
                    item.setStatus("1");
                    notifyDataSetChanged();
                    onClick.onclick(item,pos);
                }
            });
        }

    }
    class PingPaiView extends RecyclerView.ViewHolder{
        private PaoMaDengTextView idText;
        public PingPaiView(View itemView) {
            super(itemView);
            idText = itemView.findViewById(R.id.id_text);

        }

        public void bindData(XingHaodatas item, int pos){
            if (item.getStatus().equals("1")){
                idText.setBackgroundResource(R.color.bj);
            }else {
                idText.setBackgroundResource(R.color.baise);
            }
            idText.setText(item.getPhone_model()+" × "+item.getInner_memory()+"G");
            idText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    for (int i=0;i<listData.size();i++){
                        listData.get(i).setStatus("0");
                    }
                    item.setStatus("1");
                    notifyDataSetChanged();
                    onClick.onclick(item,pos);
                }
            });
        }

    }

    public void setOnClick(OnClick onClick) {
        this.onClick = onClick;
    }

    /**
     * Receives the tapped entry, already marked "1", and the adapter position it had when it was
     * bound.
     */
    public interface OnClick{
        void onclick(XingHaodatas data,int pos);
    }

}
