/*
 * Shows a list of UserNewsdata messages with one layout per item, filling each row with the
 * message's title, creation time and content.
 */
package com.evdanor.gjq.huishouyoumi.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evdanor.gjq.huishouyoumi.MyView.YuanView;
import com.evdanor.gjq.huishouyoumi.R;
import com.evdanor.gjq.huishouyoumi.datas.UserNewsdata;

import java.util.ArrayList;
import java.util.List;

/**
 * This extends the raw Adapter type, so onBindViewHolder casts the holder to ItemView;
 * onCreateViewHolder always builds one.
 */
public class UserNews_Adapter extends RecyclerView.Adapter {
    private List<UserNewsdata> ListData = new ArrayList<>();
    private Context context;
    private LayoutInflater inflater;

    public UserNews_Adapter(Context context, List<UserNewsdata> listData) {
        this.context = context;
        this.ListData = listData;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemView(inflater.inflate(R.layout.item_user_news, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ItemView) holder).bindData(ListData.get(position));
    }

    @Override
    public int getItemCount() {
        return ListData.size();
    }

    class ItemView extends RecyclerView.ViewHolder {
        private TextView idTitle, idTime, idMsg, idXiangqing;
        private YuanView idTishi;

        public ItemView(View itemView) {
            super(itemView);
            idTitle = itemView.findViewById(R.id.id_title);
            idTishi = itemView.findViewById(R.id.id_tishi);
            idTime = itemView.findViewById(R.id.id_time);
            idMsg = itemView.findViewById(R.id.id_msg);
            idXiangqing = itemView.findViewById(R.id.id_xiangqing);
        }

        /**
         * All three texts are overwritten on every bind, so a recycled row keeps none of the
         * previous message's text.
         */
        public void bindData(Object o) {
            UserNewsdata newsdata = (UserNewsdata) o;
            idTitle.setText(newsdata.getTitle());
            idTime.setText(newsdata.getCreate_time());
            idMsg.setText(newsdata.getContent());
        }
    }

}
