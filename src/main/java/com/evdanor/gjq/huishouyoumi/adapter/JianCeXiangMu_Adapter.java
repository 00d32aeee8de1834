/*
 * Renders a mixed list of JianCeXiangMuDatas in a RecyclerView, where each item's getItem_type
 * picks its holder: ItemView for BIJIAN and XUANCE rows, TitleView for the BI_TITLE and XUAN_TITLE
 * headers, and ButtonView for BUTTON. Each holder reads the item's status string to choose texts,
 * colors, images and visibility. The adapter never edits the list itself. User actions go out
 * through the OnClick listener registered with setOnClick: a tap on a row's status area, a tap on
 * the button once its checkbox is ticked, and a tap on the agreement text.
 */
package com.evdanor.gjq.huishouyoumi.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.evdanor.gjq.huishouyoumi.R;
import com.evdanor.gjq.huishouyoumi.datas.JianCeXiangMuDatas;
import com.evdanor.gjq.huishouyoumi.tools.TongYongFangFa;

import java.util.ArrayList;
import java.util.List;

public class JianCeXiangMu_Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<JianCeXiangMuDatas> listData = new ArrayList<>();
    private Context context;
    private View TitleView1, TitleView2;
    private LayoutInflater inflater;

    /**
     * The list is stored by reference, so changes the caller makes to it appear here after a
     * notify call; the inflater is taken once from this context and reused for every holder.
     */
    public JianCeXiangMu_Adapter(Context context, List<JianCeXiangMuDatas> listData, View titleView1, View titleView2) {
        this.context = context;
        this.listData = listData;
        this.TitleView1 = titleView1;
        this.TitleView2 = titleView2;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemViewType(int position) {
        // The item's own type code is the view type, so onCreateViewHolder and onBindViewHolder
        // must both handle the same set of JianCeXiangMuDatas constants.
        return listData.get(position).getItem_type();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // BIJIAN and XUANCE rows share the item_jiance layout and ItemView; the two title types
        // use different layouts but the same TitleView holder.
        switch (viewType) {
            case JianCeXiangMuDatas.BIJIAN:
                return new ItemView(inflater.inflate(R.layout.item_jiance, parent, false));
            case JianCeXiangMuDatas.XUANCE:
                return new ItemView(inflater.inflate(R.layout.item_jiance, parent, false));
            case JianCeXiangMuDatas.BUTTON:
                return new ButtonView(inflater.inflate(R.layout.view_xiangmu_button, parent, false));
            case JianCeXiangMuDatas.BI_TITLE:
                return new TitleView(inflater.inflate(R.layout.view_jiance_t1, parent, false));
            case JianCeXiangMuDatas.XUAN_TITLE:
                return new TitleView(inflater.inflate(R.layout.view_jiance_t2, parent, false));
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The type is derived again from the position, so each cast matches the holder class that
        // onCreateViewHolder built for that same type.
        switch (getItemViewType(position)) {
            case JianCeXiangMuDatas.BIJIAN:
                ((ItemView) holder).bindData(listData.get(position), position);
                break;
            case JianCeXiangMuDatas.XUANCE:
                ((ItemView) holder).bindData(listData.get(position), position);
                break;
            case JianCeXiangMuDatas.BUTTON:
                ((ButtonView) holder).bindData(listData.get(position));
                break;
            case JianCeXiangMuDatas.BI_TITLE:
            case JianCeXiangMuDatas.XUAN_TITLE:
                ((TitleView) holder).bindData(listData.get(position));
                break;
        }
    }

    @Override
    public int getItemCount() {
        return listData.size();
    }

    class ItemView extends RecyclerView.ViewHolder {
        private TextView id_tishi, idText, idStatus;
        private ImageView idImage, img;
        private LinearLayout id_status_lay;

        public ItemView(View itemView) {
            super(itemView);
            idImage = itemView.findViewById(R.id.id_image);
            idStatus = itemView.findViewById(R.id.id_status);
            idText = itemView.findViewById(R.id.id_text);
            id_tishi = itemView.findViewById(R.id.id_tishi);
            id_status_lay = itemView.findViewById(R.id.id_status_lay);
            img = itemView.findViewById(R.id.id_img);
        }

        /**
         * Holders are recycled, so every status branch sets the image, background, colors and
         * visibility explicitly rather than relying on layout defaults.
         */
        public void bindData(Object o, int p) {
            final JianCeXiangMuDatas datas = (JianCeXiangMuDatas) o;
            idText.setText(datas.getItem_text());
            // An empty tip string hides the tip view with GONE, so it takes no space; any other
            // value shows it with that text.
            if (datas.getItem_tishi().equals("")) {
                id_tishi.setVisibility(View.GONE);
            } else {
                id_tishi.setVisibility(View.VISIBLE);
                id_tishi.setText(datas.getItem_tishi());
            }
            String status = datas.getStatus();
            // Status "20" loads getOn_image and uses the blue rounded background, white status
            // text and a visible img. Every other status loads getOf_image, hides img and turns
            // both texts grey.
            switch (status) {
                case "20":
                    // The Glide load is skipped when context is null.
                    if (context != null)
                        Glide
                                .with(context)
                                .load(datas.getOn_image())
                                .asBitmap()
                                .into(idImage);
                    id_status_lay.setBackgroundResource(R.drawable.view_yuanjiao_mb_lan);
                    idStatus.setTextColor(context.getResources().getColor(R.color.baise));
                    idStatus.setText("已认证");
                    img.setVisibility(View.VISIBLE);
                    idText.setTextColor(context.getResources().getColor(R.color.texhei));
                    break;
                default:
                    img.setVisibility(View.GONE);
                    // Only "11", "10", "30" and "40" set a status label. Any other value leaves
                    // idStatus showing whatever text it already had.
                    switch (status) {
                        case "11":
                            idStatus.setText("认证中");
                            break;
                        case "10":
                            idStatus.setText("去认证");
                            break;
                        case "30":
                            idStatus.setText("认证驳回");
                            break;
                        case "40":
                            idStatus.setText("认证失败");
                            break;
                    }
                    if (context != null)
                        Glide
                                .with(context)
                                .load(datas.getOf_image())
                                .asBitmap()
                                .into(idImage);
                    id_status_lay.setBackgroundResource(R.drawable.view_yuanjiao_m_hui);
                    idStatus.setTextColor(context.getResources().getColor(R.color.texhui));
                    idText.setTextColor(context.getResources().getColor(R.color.texhui));
                    break;
            }
            // A new listener is attached on each bind, so it captures this item and p, the
            // position at bind time. onClick is read when the tap happens, so a listener set after
            // binding still receives it.
            id_status_lay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClick != null)
                        onClick.onclick(datas, p);
                }
            });
        }
    }

    class TitleView extends RecyclerView.ViewHolder {
        private TextView idF1, idText, idF2;
        private ImageView idImg;
        private LinearLayout idLay;

        public TitleView(View itemView) {
            super(itemView);
            idF1 = itemView.findViewById(R.id.id_f1);
            idLay = itemView.findViewById(R.id.id_lay);
            idImg = itemView.findViewById(R.id.id_img);
            idText = itemView.findViewById(R.id.id_text);
            idF2 = itemView.findViewById(R.id.id_f2);
        }

        /**
         * All four views are made visible first, so a holder last bound with a hiding status gets
         * them back when rebound with "20" or "40".
         */
        public void bindData(Object o) {
            JianCeXiangMuDatas datas = (JianCeXiangMuDatas) o;
            String status = datas.getStatus();
            idImg.setVisibility(View.VISIBLE);
            idText.setVisibility(View.VISIBLE);
            idF1.setVisibility(View.VISIBLE);
            idF2.setVisibility(View.VISIBLE);
            // "10", "30" and any unlisted status give the same collapsed header: bj background,
            // image INVISIBLE so it keeps its space, and the text and both idF views GONE. "20"
            // shows the success image with end_color on the text and both idF views. "40" shows
            // the fail image on the fen background.
            switch (status) {
                case "10":
                    idLay.setBackgroundResource(R.color.bj);
                    idImg.setVisibility(View.INVISIBLE);
                    idText.setVisibility(View.GONE);
                    idF1.setVisibility(View.GONE);
                    idF2.setVisibility(View.GONE);
                    break;
                case "20":
                    idLay.setBackgroundResource(R.color.hb);
                    idF1.setBackgroundResource(R.color.end_color);
                    idF2.setBackgroundResource(R.color.end_color);
                    idImg.setImageResource(R.drawable.success);
                    idText.setTextColor(context.getResources().getColor(R.color.end_color));
                    idText.setText("认证成功，可以去回收设备啦");
                    break;
                case "30":
                    idLay.setBackgroundResource(R.color.bj);
                    idImg.setVisibility(View.INVISIBLE);
                    idText.setVisibility(View.GONE);
                    idF1.setVisibility(View.GONE);
                    idF2.setVisibility(View.GONE);
                    break;
                // This branch sets neither the text color nor the idF backgrounds, so those keep
                // the layout's values or the ones from an earlier "20" binding.
                case "40":
                    idLay.setBackgroundResource(R.color.fen);
                    idText.setText("认证失败，请在14天后重新提交审核");
                    idImg.setImageResource(R.drawable.fail);
                    break;
                default:
                    idLay.setBackgroundResource(R.color.bj);
                    idImg.setVisibility(View.INVISIBLE);
                    idText.setVisibility(View.GONE);
                    idF1.setVisibility(View.GONE);
                    idF2.setVisibility(View.GONE);
                    break;
            }
        }
    }

    class ButtonView extends RecyclerView.ViewHolder {
        private Button button;
        private TextView id_xieyi;
        private CheckBox id_check;

        public ButtonView(View itemView) {
            super(itemView);
            button = itemView.findViewById(R.id.id_button);
            id_xieyi = itemView.findViewById(R.id.id_xieyi);
            id_check = itemView.findViewById(R.id.id_check);
            // TongYongFangFa.BigText is applied once, when the holder is created, not on each
            // bind.
            TongYongFangFa.BigText(id_xieyi);
        }

        /**
         * The argument is not read; binding only attaches the two click listeners.
         */
        public void bindData(Object o) {
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With the checkbox unticked, a short toast shows a prompt joined with the
                    // R.string.shouquan text, and request_jiance is not called.
                    if (!id_check.isChecked()) {
                        Toast.makeText(context, "请先同意" + context.getResources().getString(R.string.shouquan), Toast.LENGTH_SHORT).show();
                    } else {
                        onClick.request_jiance();
                    }
                }
            });
            id_xieyi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClick.xieyi();
                }
            });
        }
    }

    /**
     * Callbacks to the host: onclick comes from an ItemView status area with its data and
     * bind-time position, request_jiance from the button after the checkbox check, and xieyi from
     * a tap on the agreement text.
     */
    public interface OnClick {
        void onclick(JianCeXiangMuDatas datas, int p);

        void request_jiance();

        void xieyi();
    }

    public OnClick onClick;

    public void setOnClick(OnClick c) {
        this.onClick = c;
    }
}
