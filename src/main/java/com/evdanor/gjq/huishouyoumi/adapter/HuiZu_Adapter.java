/*
 * Binds a list of OldDingDandatas to three row kinds chosen by each item's getType(): a history
 * order, a current bill, and a history count. getItemViewType passes that type to
 * onCreateViewHolder, which inflates the matching layout. onBindViewHolder switches on the same
 * type, so each cast matches the holder that was created. Taps on history order rows go to the
 * listener given through setOnClick.
 */
package com.evdanor.gjq.huishouyoumi.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdanor.gjq.huishouyoumi.R;
import com.evdanor.gjq.huishouyoumi.datas.OldDingDandatas;

import java.util.ArrayList;
import java.util.List;

public class HuiZu_Adapter extends RecyclerView.Adapter
{

    private Context context;
    private List<OldDingDandatas> listData=new ArrayList<>();
    private LayoutInflater inflater;
    private OnClick onClick;
    /**
     * Keeps the caller's list reference rather than a copy, so changes to that list show only
     * after the caller notifies the adapter.
     */
    public HuiZu_Adapter(Context context,List<OldDingDandatas> listData)
    {
        this.listData=listData;
        this.context=context;
        if (this.context!=null)
        {
            inflater=LayoutInflater.from(this.context);
        }
    }

    @Override
    public int getItemViewType(int position)
    {
        return listData.get(position).getType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // An item's type must be one of the three constants, because any other value returns null
        // here.
        switch (viewType)
		{
			case OldDingDandatas.OLD_TYPE://这个是历史订单
				return new ItemView(inflater.inflate(R.layout.item_old_dingdan,parent,false));
			case OldDingDandatas.NOW_TYPE://本期账单
                return new NowItemView(inflater.inflate(R.layout.item_now_dingdan,parent,false));
			case OldDingDandatas.ALL_NUM_TYPE://总历史
			    return new OldNumItemView(inflater.inflate(R.layout.item_jiekuan_num,parent,false));
		}
    	return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        // The type is read from the item again. It equals what getItemViewType returned, so the
        // holder cast is the one created for it.
        switch (listData.get(position).getType())
		{
			case OldDingDandatas.OLD_TYPE:
                ((ItemView) holder).BindData(listData.get(position));
                break;
			case OldDingDandatas.NOW_TYPE:
                ((NowItemView) holder).BindData(listData.get(position));
                break;
			case OldDingDandatas.ALL_NUM_TYPE:
                ((OldNumItemView) holder).BindData(listData.get(position));
                break;

		}
    }

    @Override
    public int getItemCount()
    {
        // Reports no rows when context was null, because the inflater was never created in that
        // case.
        return context==null?0:listData.size();
    }

    class ItemView extends RecyclerView.ViewHolder
	{

        private TextView idDingdanhao,idJiekuanTime,idYuqiView,id_status_tex;
        private RelativeLayout id_f_view;
		public ItemView(View itemView)
		{
			super(itemView);
			idDingdanhao=(TextView)itemView.findViewById(R.id.id_dingdanhao);
			idJiekuanTime=(TextView)itemView.findViewById(R.id.id_jiekuan_time);
            idYuqiView=(TextView)itemView.findViewById(R.id.id_yuqi_view);
            id_status_tex=(TextView)itemView.findViewById(R.id.id_status_tex);
            id_f_view=(RelativeLayout)itemView.findViewById(R.id.id_f_view);
		}
        private void BindData(Object data){
            final OldDingDandatas jieKuanJiLuDatas=(OldDingDandatas)data;
			idDingdanhao.setText("订单编号："+jieKuanJiLuDatas.getSn());
			idJiekuanTime.setText(jieKuanJiLuDatas.getCreat_time());
            id_status_tex.setText(jieKuanJiLuDatas.getStatus());
			// Visibility is set in both branches because holders are reused, and a row would
			// otherwise keep the overdue mark from a previous item.
			if (jieKuanJiLuDatas.getIs_overdue().equals("1"))
            {
                idYuqiView.setVisibility(View.VISIBLE);
            }else
            {
                idYuqiView.setVisibility(View.GONE);
            }
            // The listener is set again on each bind so it captures this row's item. setOnClick
            // must have been called before the first tap.
            id_f_view.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    onClick.Click(jieKuanJiLuDatas);
                }
            });
        }

	}
	class NowItemView extends RecyclerView.ViewHolder
	{
        private TextView idJiekuanMoney,idYuqiMoney,idRepayTime,idYuqiTime;
        private RelativeLayout idFView;
		public NowItemView(View itemView)
		{
			super(itemView);
            idJiekuanMoney=(TextView)itemView.findViewById(R.id.id_jiekuan_money);
            idYuqiMoney=(TextView)itemView.findViewById(R.id.id_yuqi_money);
            idRepayTime=(TextView)itemView.findViewById(R.id.id_repay_time);
            idYuqiTime=(TextView)itemView.findViewById(R.id.id_yuqi_time);
            idFView=(RelativeLayout)itemView.findViewById(R.id.id_f_view);
		}
        private void BindData(Object data){
			
        }

	}


    class OldNumItemView extends RecyclerView.ViewHolder
    {
        private TextView idJiekunNum;
        public OldNumItemView(View itemView)
        {
            super(itemView);
            idJiekunNum=(TextView)itemView.findViewById(R.id.id_jiekun_num);
        }
        private void BindData(Object data){
            final OldDingDandatas oldDingDandatas=(OldDingDandatas)data;
            // Shows the all_num count inside the sentence, e.g. "5" gives "历史记录共5笔".
            idJiekunNum.setText("历史记录共"+oldDingDandatas.getAll_num()+"笔");
        }

    }


    /**
     * Callback for a tap on a history order row, which receives that row's item.
     */
    public interface OnClick{
        void Click(OldDingDandatas item);
    }
    public void setOnClick(OnClick onClick){
        this.onClick=onClick;
    }
}
