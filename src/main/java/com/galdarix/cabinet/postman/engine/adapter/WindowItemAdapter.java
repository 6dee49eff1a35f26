/*
 * Shows a five-row price table in a RecyclerView: setMap supplies unit prices keyed "1" to "5",
 * and each bound row prints one box-size label with that price multiplied by 2, 4, 6, 8 and 12.
 * Replacing the map through setMap rebinds every row, and the row count follows the map's size
 * rather than the fixed five cases.
 */
package com.galdarix.cabinet.postman.engine.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galdarix.cabinet.postman.R;

import java.util.HashMap;
import java.util.Map;

public class WindowItemAdapter extends RecyclerView.Adapter {
    private Context context  ;
    private LayoutInflater mInflater;
    /**
     * Unit prices as decimal strings keyed "1" to "5"; it starts as an empty map, so getItemCount
     * returns 0 until setMap is called.
     */
    private Map<String, String> map ;

    /**
     * Swaps the map reference and rebinds every row; a null map is tolerated by getItemCount,
     * which then reports no rows.
     */
    public void setMap(Map<String, String> map ){
        this.map = map;
        notifyDataSetChanged();
    }
    public WindowItemAdapter(Context context) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
        map = new HashMap<String,String>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same layout; attachToRoot is false because RecyclerView attaches the
        // view itself.
        return new MViewHolder(mInflater.inflate(R.layout.item_dialog_order_msg,parent,false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MViewHolder mholder = (MViewHolder) holder;

        // Position picks both the label and the key: row i reads key i+1, so row 0 uses "1". That
        // key must hold a decimal integer string when its row binds. Example: map "1" = "3" shows
        // ￥6, ￥12, ￥18, ￥24 and ￥36.
        switch (position){
            case 0 :
                mholder.tv_boxname.setText("超大箱格:");
                mholder.tv_two_price.setText("￥"+(Integer.valueOf(map.get("1"))* 2));
                mholder.tv_four_price.setText("￥"+(Integer.valueOf(map.get("1"))* 4));
                mholder.tv_six_price.setText("￥"+(Integer.valueOf(map.get("1"))* 6));
                mholder.tv_eight_price.setText("￥"+(Integer.valueOf(map.get("1"))* 8));
                mholder.tv_twelve_price.setText("￥"+(Integer.valueOf(map.get("1"))* 12));
                break;
            case 1 :
                mholder.tv_boxname.setText("大箱格:");
                mholder.tv_two_price.setText("￥"+(Integer.valueOf(map.get("2"))* 2));
                mholder.tv_four_price.setText("￥"+(Integer.valueOf(map.get("2"))* 4));
                mholder.tv_six_price.setText("￥"+(Integer.valueOf(map.get("2"))* 6));
                mholder.tv_eight_price.setText("￥"+(Integer.valueOf(map.get("2"))* 8));
                mholder.tv_twelve_price.setText("￥"+(Integer.valueOf(map.get("2"))* 12));
                break;
            case 2 :
                mholder.tv_boxname.setText("中箱格:");
                mholder.tv_two_price.setText("￥"+(Integer.valueOf(map.get("3"))* 2));
                mholder.tv_four_price.setText("￥"+(Integer.valueOf(map.get("3"))* 4));
                mholder.tv_six_price.setText("￥"+(Integer.valueOf(map.get("3"))* 6));
                mholder.tv_eight_price.setText("￥"+(Integer.valueOf(map.get("3"))* 8));
                mholder.tv_twelve_price.setText("￥"+(Integer.valueOf(map.get("3"))* 12));
                break;
            case 3 :
                mholder.tv_boxname.setText("小箱格:");
                mholder.tv_two_price.setText("￥"+(Integer.valueOf(map.get("4"))* 2));
                mholder.tv_four_price.setText("￥"+(Integer.valueOf(map.get("4"))* 4));
                mholder.tv_six_price.setText("￥"+(Integer.valueOf(map.get("4"))* 6));
                mholder.tv_eight_price.setText("￥"+(Integer.valueOf(map.get("4"))* 8));
                mholder.tv_twelve_price.setText("￥"+(Integer.valueOf(map.get("4"))* 12));
                break;
            case 4 :
                mholder.tv_boxname.setText("迷你箱格:");
                mholder.tv_two_price.setText("￥"+(Integer.valueOf(map.get("5"))* 2));
                mholder.tv_four_price.setText("￥"+(Integer.valueOf(map.get("5"))* 4));
                mholder.tv_six_price.setText("￥"+(Integer.valueOf(map.get("5"))* 6));
                mholder.tv_eight_price.setText("￥"+(Integer.valueOf(map.get("5"))* 8));
                mholder.tv_twelve_price.setText("￥"+(Integer.valueOf(map.get("5"))* 12));
                break;
            // Positions past 4 occur when the map has more than five entries; they leave whatever
            // text the recycled view already held.
            default:
                break;
        }
    }

    @Override
    public int getItemCount() {
        // Because the count is the map size, a map with fewer than five keys shows fewer rows,
        // starting from the largest box size.
        return  map == null ? 0 : map.size();
    }

    /**
     * Caches the six text views of one row, so binding does not repeat findViewById.
     */
    class MViewHolder extends RecyclerView.ViewHolder{
        TextView tv_boxname;
        TextView tv_two_price;
        TextView tv_four_price;
        TextView tv_six_price;
        TextView tv_eight_price;
        TextView tv_twelve_price;

        public MViewHolder(View itemView) {
            super(itemView);
            tv_boxname = itemView.findViewById(R.id.tv_boxname);
            tv_two_price =  itemView.findViewById(R.id.tv_two_price);
            tv_four_price =  itemView.findViewById(R.id.tv_four_price);
            tv_six_price =  itemView.findViewById(R.id.tv_six_price);
            tv_eight_price =  itemView.findViewById(R.id.tv_eight_price);
            tv_twelve_price =  itemView.findViewById(R.id.tv_twelve_price);
        }
    }
}
