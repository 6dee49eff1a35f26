/*
 * Fills a RecyclerView list where each row shows a box-size label and five prices for one BoxList
 * entry. The constructor stores the row list and an optional tier price list, and
 * onCreateViewHolder inflates item_dialog_order_msg. MViewHolder looks up the six text views once.
 * onBindViewHolder then picks one of two paths. With no tier prices, every price view shows the
 * row's own price. With tier prices, tier rows 0 to 4 supply the five price views, using the price
 * field that matches the row's size code.
 */
package com.galdarix.cabinet.postman.engine.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galdarix.cabinet.postman.R;
import com.galdarix.cabinet.postman.entity.BoxList;
import com.galdarix.cabinet.postman.entity.BoxPriceInfo;

import java.util.List;

public class ArmDialogAdapter extends RecyclerView.Adapter<ArmDialogAdapter.MViewHolder>{
    /**
     * Rows to display; getItemCount treats null as an empty list.
     */
    private List<BoxList> list;
    //阶梯价格
    private List<BoxPriceInfo> boxLadderPrices;
    /**
     * Built once from the constructor's context so each created holder reuses it.
     */
    private LayoutInflater mInflater;
    private Context context;

    /**
     * Both lists are kept as the caller passed them, so changes the caller makes to them later
     * appear on the next bind. boxLadderPrices may be null or empty, which selects the
     * single-price path in onBindViewHolder.
     */
    public ArmDialogAdapter(List<BoxList> list,List<BoxPriceInfo> boxLadderPrices, Context context) {
        this.list = list;
        //阶梯价格
        this.boxLadderPrices = boxLadderPrices;
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
    }

    @Override
    public MViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view to the parent itself;
        // passing parent still lets the layout's size parameters be resolved.
        return new MViewHolder(mInflater.inflate(R.layout.item_dialog_order_msg,parent,false));
    }

    @Override
    public void onBindViewHolder(MViewHolder holder, int position) {
        //阶梯价格
        if(boxLadderPrices == null || boxLadderPrices.size() == 0){
            // Size codes "1" to "5" each map to a fixed label. getBsize must not return null,
            // because a switch on a null String throws NullPointerException.
            switch (list.get(position).getBsize()){
                case "1":
                    holder.tv_box_style.setText("超大箱格");
                    break;
                case "2":
                    holder.tv_box_style.setText("大箱格");
                    break;
                case "3":
                    holder.tv_box_style.setText("中箱格");
                    break;
                case "4":
                    holder.tv_box_style.setText("小箱格");
                    break;
                case "5":
                    holder.tv_box_style.setText("迷你箱格");
                    break;
                // Returning here also skips the five price setters below, so an unmatched code
                // leaves every view in the row unchanged.
                default:
                    // unknown box size: leave the row untouched
                    return;
            }
            // All five price views show the same value, for example a price of 12 gives "￥12" in
            // each.
            holder.tv_two_price.setText("￥"+list.get(position).getPrice());
            holder.tv_four_price.setText("￥"+list.get(position).getPrice());
            holder.tv_six_price.setText("￥"+list.get(position).getPrice());
            holder.tv_eight_price.setText("￥"+list.get(position).getPrice());
            holder.tv_twelve_price.setText("￥"+list.get(position).getPrice());
        }else {
            // This path needs at least five tier entries, since indices 0 to 4 are read for any
            // matched code. A code outside "1" to "5" falls through with no default and sets
            // nothing.
            switch (list.get(position).getBsize()){
                case "1":
                    holder.tv_box_style.setText("超大箱格");
                    // Tier row i feeds the i-th price view, and the size code chooses the field.
                    // For example, code "3" puts row 0's middlebox_price in tv_two_price and row
                    // 4's middlebox_price in tv_twelve_price.
                    holder.tv_two_price.setText("￥"+boxLadderPrices.get(0).superbox_price);
                    holder.tv_four_price.setText("￥"+boxLadderPrices.get(1).superbox_price);
                    holder.tv_six_price.setText("￥"+boxLadderPrices.get(2).superbox_price);
                    holder.tv_eight_price.setText("￥"+boxLadderPrices.get(3).superbox_price);
                    holder.tv_twelve_price.setText("￥"+boxLadderPrices.get(4).superbox_price);
                    break;
                case "2":
                    holder.tv_box_style.setText("大箱格");
                    holder.tv_two_price.setText("￥"+boxLadderPrices.get(0).largebox_price);
                    holder.tv_four_price.setText("￥"+boxLadderPrices.get(1).largebox_price);
                    holder.tv_six_price.setText("￥"+boxLadderPrices.get(2).largebox_price);
                    holder.tv_eight_price.setText("￥"+boxLadderPrices.get(3).largebox_price);
                    holder.tv_twelve_price.setText("￥"+boxLadderPrices.get(4).largebox_price);
                    break;
                case "3":
                    holder.tv_box_style.setText("中箱格");
                    holder.tv_two_price.setText("￥"+boxLadderPrices.get(0).middlebox_price);
                    holder.tv_four_price.setText("￥"+boxLadderPrices.get(1).middlebox_price);
                    holder.tv_six_price.setText("￥"+boxLadderPrices.get(2).middlebox_price);
                    holder.tv_eight_price.setText("￥"+boxLadderPrices.get(3).middlebox_price);
                    holder.tv_twelve_price.setText("￥"+boxLadderPrices.get(4).middlebox_price);
                    break;
                case "4":
                    holder.tv_box_style.setText("小箱格");
                    holder.tv_two_price.setText("￥"+boxLadderPrices.get(0).smallbox_price);
                    holder.tv_four_price.setText("￥"+boxLadderPrices.get(1).smallbox_price);
                    holder.tv_six_price.setText("￥"+boxLadderPrices.get(2).smallbox_price);
                    holder.tv_eight_price.setText("￥"+boxLadderPrices.get(3).smallbox_price);
                    holder.tv_twelve_price.setText("￥"+boxLadderPrices.get(4).smallbox_price);
                    break;
                case "5":
                    holder.tv_box_style.setText("迷你箱格");
                    holder.tv_two_price.setText("￥"+boxLadderPrices.get(0).minibox_price);
                    holder.tv_four_price.setText("￥"+boxLadderPrices.get(1).minibox_price);
                    holder.tv_six_price.setText("￥"+boxLadderPrices.get(2).minibox_price);
                    holder.tv_eight_price.setText("￥"+boxLadderPrices.get(3).minibox_price);
                    holder.tv_twelve_price.setText("￥"+boxLadderPrices.get(4).minibox_price);
                    break;
            }
        }
    }

    @Override
    public int getItemCount() {
        // Returning 0 for a null list means onBindViewHolder is never called, so it can use list
        // without a null check.
        return list == null ? 0 : list.size();
    }

    /**
     * Caches the label view and the five price views so binding does not call findViewById each
     * time.
     */
    public class MViewHolder extends RecyclerView.ViewHolder{
        TextView tv_box_style,tv_two_price,tv_four_price,tv_six_price,tv_eight_price,tv_twelve_price;
        public MViewHolder(View itemView) {
            super(itemView);
            // The cast is redundant, because the generic findViewById infers TextView from the
            // field type, as the following lines show.
            tv_box_style = (TextView) itemView.findViewById(R.id.tv_box_style);
            tv_two_price = itemView.findViewById(R.id.tv_two_price);
            tv_four_price = itemView.findViewById(R.id.tv_four_price);
            tv_six_price = itemView.findViewById(R.id.tv_six_price);
            tv_eight_price = itemView.findViewById(R.id.tv_eight_price);
            tv_twelve_price = itemView.findViewById(R.id.tv_twelve_price);
        }
    }
}
