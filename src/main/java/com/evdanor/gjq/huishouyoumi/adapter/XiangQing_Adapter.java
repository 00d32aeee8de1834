/*
 * Binds a list of XiangQingDatas records into item_jindu rows of a RecyclerView, one row per
 * element in list order. Each ItemView holder looks up its child views once when it is created.
 * bindData, called from onBindViewHolder, then sets texts, colours and the visibility of the
 * action views from the record's status, extra_data and the row position. Row 0 gets its own
 * colours and timeline settings, and it is the only row where id_youji, idRepayMoney,
 * idBorrowAgain and idYouji_chaxun can show. Clicks on those views and on id_hetong go to the
 * OnClick given to setOnClick; with none set, they do nothing.
 */
package com.evdanor.gjq.huishouyoumi.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdanor.gjq.huishouyoumi.MyView.XuXianView;
import com.evdanor.gjq.huishouyoumi.MyView.YuanView;
import com.evdanor.gjq.huishouyoumi.R;
import com.evdanor.gjq.huishouyoumi.datas.XiangQingDatas;
import com.evdanor.gjq.huishouyoumi.tools.TongYongFangFa;

import java.util.ArrayList;
import java.util.List;

public class XiangQing_Adapter extends RecyclerView.Adapter {
    /**
     * The constructor replaces this with the caller's list and keeps a reference to it, so later
     * changes to that list show only after a notify call.
     */
    private List<XiangQingDatas> ListData = new ArrayList<>();
    private LayoutInflater inflater;
    private Context context;
    /**
     * Read when a click happens, not when a row is bound, so a listener set after binding still
     * receives clicks.
     */
    public OnClick onClick;
    /**
     * LayoutInflater.from needs a non-null context, and onCreateViewHolder relies on the inflater
     * built here.
     */
    public XiangQing_Adapter(Context context, List<XiangQingDatas> ListData){
        this.context = context;
        this.ListData = ListData;
        inflater = LayoutInflater.from(context);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflated against the parent with attachToRoot false, so the parent's layout params apply
        // while RecyclerView attaches the view itself.
        return new ItemView(inflater.inflate(R.layout.item_jindu,viewGroup,false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        ((ItemView)viewHolder).bindData(ListData.get(i),i);
    }

    @Override
    public int getItemCount() {
        return ListData.size();
    }

    /**
     * Caches every child view of item_jindu in fields, so a reused holder does not search the view
     * tree again on each bind.
     */
    class ItemView extends RecyclerView.ViewHolder{
        private TextView idStatusText,idMsgText,idMsgTime,idRepayMoney,idBorrowAgain,idYouji_chaxun;
        private LinearLayout id_button_lay;
        private TextView id_hetong,id_youji;
        private YuanView dian0,dian1;
        private XuXianView xuXianView;
        public ItemView(View itemView) {
            super(itemView);
            idStatusText = itemView.findViewById(R.id.id_status_text);
            idMsgText = itemView.findViewById(R.id.id_msg_text);
            idMsgTime = itemView.findViewById(R.id.id_msg_time);
            idRepayMoney = itemView.findViewById(R.id.id_repay_money);
            idBorrowAgain = itemView.findViewById(R.id.id_borrow_again);
            idYouji_chaxun = itemView.findViewById(R.id.id_youji_chaxun);
            id_hetong = itemView.findViewById(R.id.id_hetong);
            id_youji = itemView.findViewById(R.id.id_youji);
            id_button_lay = itemView.findViewById(R.id.id_button_lay);
            dian0 = itemView.findViewById(R.id.id_dian0);
            dian1 = itemView.findViewById(R.id.id_dian1);
            xuXianView = itemView.findViewById(R.id.id_xuxian);
        }


         /**
          * Every visibility and colour is set on both branches of each test because holders are
          * recycled; a view left untouched would keep the state of the row it showed before. The
          * argument is cast to XiangQingDatas, so any other type throws ClassCastException.
          */
         public void bindData(Object datas,int position) {
             XiangQingDatas item = (XiangQingDatas) datas;
             String extra_data = item.getExtra_data();
             idStatusText.setText(item.getStatus_text());
             // An empty info string hides the message line instead of leaving a blank gap.
             if (item.getInfo().equals("")){
                 idMsgText.setVisibility(View.GONE);
             }else {
                 idMsgText.setVisibility(View.VISIBLE);
                 idMsgText.setText(item.getInfo());
             }
            idMsgTime.setText(item.getCreate_time());
             // Position 0 uses texhei for the status, message and time texts, and every other row
             // uses texhui.
             if (position == 0){
                 idStatusText.setTextColor(context.getResources().getColor(R.color.texhei));
                 idMsgText.setTextColor(context.getResources().getColor(R.color.texhei));
                 idMsgTime.setTextColor(context.getResources().getColor(R.color.texhei));
             }else {
                 idStatusText.setTextColor(context.getResources().getColor(R.color.texhui));
                 idMsgText.setTextColor(context.getResources().getColor(R.color.texhui));
                 idMsgTime.setTextColor(context.getResources().getColor(R.color.texhui));
             }

             // The id_hetong view can appear on any row, not only the first, when status is "21"
             // and extra_data is "1".
             if (item.getStatus().equals("21") && extra_data.equals("1")){
                 id_hetong.setVisibility(View.VISIBLE);
             }else {
                 id_hetong.setVisibility(View.GONE);
             }

             // Example: a first row with status "61" shows id_youji and idRepayMoney, and shows
             // idBorrowAgain only if extra_data is "1"; the same record at position 1 hides all
             // three.
             if (position == 0 && (item.getStatus().equals("30") || item.getStatus().equals("61") || item.getStatus().equals("50"))){
                 id_youji.setVisibility(View.VISIBLE);
                 idRepayMoney.setVisibility(View.VISIBLE);
                 if (extra_data.equals("1")){
                     idBorrowAgain.setVisibility(View.VISIBLE);
                 }else {
                     idBorrowAgain.setVisibility(View.GONE);
                 }

             }else {
                 id_youji.setVisibility(View.GONE);
                 idRepayMoney.setVisibility(View.GONE);
                 idBorrowAgain.setVisibility(View.GONE);
             }

             // Status "31" at position 0 shows idYouji_chaxun only when extra_data is "1"; every
             // other case hides it.
             if (position == 0 && item.getStatus().equals("31")){
                 if (extra_data.equals("1")){
                     idYouji_chaxun.setVisibility(View.VISIBLE);
                 }else {
                     idYouji_chaxun.setVisibility(View.GONE);
                 }

             }else {
                 idYouji_chaxun.setVisibility(View.GONE);
             }

             // the first row is the current step and gets the highlighted timeline
             if (position ==0){
                 // dian0 shows only on this branch, and the line width comes from
                 // TongYongFangFa.diptopx: 3 dp here against 2 dp on later rows.
                 dian0.setVisibility(View.VISIBLE);
                 dian0.setColor(0xffd4f2d3);
                 dian1.setColor(0xff6dd56d);
                 xuXianView.setColor(0xff999999);
                 xuXianView.setLine_w(TongYongFangFa.diptopx(context,3));
             }else {
                 dian0.setVisibility(View.GONE);
                 idBorrowAgain.setVisibility(View.GONE);
                 dian1.setColor(0xffcccccc);
                 xuXianView.setColor(0xffcccccc);
                 xuXianView.setLine_w(TongYongFangFa.diptopx(context,2));
             }

             // Listeners are attached again on each bind, and each one replaces the last. The
             // callbacks get no row or record, so the receiver cannot tell from the call which row
             // was tapped.
             idRepayMoney.setOnClickListener(new View.OnClickListener() {
                 @Override
                 public void onClick(View view) {
                     if (onClick != null){
                         onClick.huankuan();
                     }
                 }
             });
             id_hetong.setOnClickListener(new View.OnClickListener() {
                 @Override
                 public void onClick(View view) {
                     if (onClick != null){
                         onClick.hetong();
                     }
                 }
             });
             idBorrowAgain.setOnClickListener(new View.OnClickListener() {
                 @Override
                 public void onClick(View view) {
                     if (onClick != null){
                         onClick.zhanqi();
                     }
                 }
             });

             idYouji_chaxun.setOnClickListener(new View.OnClickListener() {
                 @Override
                 public void onClick(View view) {
                     if (onClick != null){
                         onClick.kuaidi();
                     }
                 }
             });
             id_youji.setOnClickListener(new View.OnClickListener() {
                 @Override
                 public void onClick(View view) {
                     if (onClick != null){
                         onClick.jishou();
                     }
                 }
             });

        }
    }

    /**
     * Can be called at any time, because each click reads the field when it happens.
     */
    public void setOnClick(OnClick onClick) {
        this.onClick = onClick;
    }

    /**
     * One method per action view: huankuan for idRepayMoney, hetong for id_hetong, zhanqi for
     * idBorrowAgain, kuaidi for idYouji_chaxun and jishou for id_youji. None of them takes
     * arguments.
     */
    public interface OnClick{
        void  huankuan();
        void hetong();
        void zhanqi();
        void kuaidi();
        void jishou();
    }
}
