/*
 * Binds a list of NearbyCell records into rows built from item_nearby_cell. Each row shows the
 * cabinet name, distance, availability, pinned and lease markers, and a count for each of five box
 * sizes. Callers fill the list through addAll and empty it through clear, and each of these ends
 * with notifyDataSetChanged. Tapping a row redraws all rows and then passes that row's NearbyCell
 * and position to the listener given to setOnItemClickListener.
 */
package com.galdarix.cabinet.postman.engine.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galdarix.cabinet.postman.R;
import com.galdarix.cabinet.postman.entity.NearbyCell;
import com.galdarix.cabinet.postman.utils.MathExtend;

import java.util.ArrayList;
import java.util.List;

public class NearbyCellAdapter extends RecyclerView.Adapter<NearbyCellAdapter.MyViewHolder> {

    /**
     * Layout position of the last tapped row, written by the click handler before the listener is
     * called.
     */
    private int layoutPosition;
    private Context context;
    private LayoutInflater mInflater;
    /**
     * Backing data for every row: addAll only grows it, clear empties it, and getItemCount follows
     * its size.
     */
    private List<NearbyCell> List = new ArrayList<>();
    private OnRecyclerViewItemClickListener mOnItemClickListener;
    public NearbyCellAdapter(Context context) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        MyViewHolder holder = new MyViewHolder(mInflater.inflate(R.layout.item_nearby_cell, parent, false));
        return holder;
    }
    /**
     * Holders are recycled, so each visibility and count view is set in every branch here. The
     * NearbyCell is stored as the item view's tag, so a tap hands the listener the object bound
     * most recently.
     */
    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int  position) {
        holder.itemView.setTag(List.get(position));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layoutPosition = holder.getLayoutPosition();
                notifyDataSetChanged();
                mOnItemClickListener.onItemClick(holder.itemView, (NearbyCell) holder.itemView.getTag(),layoutPosition);
            }
        });
        holder.tv_celladdress.setText(List.get(position).guiziName+"");

        try {
            // The distance is parsed only to choose the unit. E.g. "850.4" rounds to 850, which is
            // below 1000, so the raw string shows as 850.4m. "1234.6" rounds to 1235 and is
            // divided by 1000 to one decimal, giving 1.2km. A string that does not parse is caught
            // below, and then no distance text is set.
            if(MathExtend.round(Double.valueOf(List.get(position).distance),0)<1000){
                holder. tv_distance.setText("" + List.get(position).distance+"m");
            }else {
                holder. tv_distance.setText(""+MathExtend.divide(MathExtend.round(Double.valueOf(List.get(position).distance),0),1000.0,1)+"km");
            }

        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        if(List.get(position).status.equals("0")){//0标记不可用，1 标记可用
            holder. tv_goto_order.setVisibility(View.GONE);
        }else {
            holder. tv_goto_order.setVisibility(View.VISIBLE);
        }
        // Only the exact string "true" shows the pin icon. equals is called on the field itself,
        // so isTopFlag, like status above, must be non-null.
        if(List.get(position).isTopFlag.equals("true")){
            holder.im_stick.setVisibility(View.VISIBLE);
        }else {
            holder.im_stick.setVisibility(View.GONE);
        }
        // An empty or null guiziLease hides the lease label, and so does any value other than
        // "true".
        if(!TextUtils.isEmpty(List.get(position).guiziLease)) {
            if(List.get(position).guiziLease.equals("true")) {
                holder.tv_guiziorder.setVisibility(View.VISIBLE);//true是贡献循环柜
            }else {
                holder.tv_guiziorder.setVisibility(View.GONE);
            }
        }else {
            holder.tv_guiziorder.setVisibility(View.GONE);
        }

        // The counts are reset to "0" first, so a size missing from boxNum shows zero rather than
        // a recycled row's count.
        holder.tv_hugecount.setText("0");
        holder. tv_bigcount.setText("0");
        holder.tv_midcount.setText("0");
        holder. tv_smallcount.setText("0");
        holder.tv_minicount.setText("0");
        if(List.get(position).boxNum.size()!=0){
            // Size codes "1" to "5" fill the huge, big, mid, small and mini count views in that
            // order. Other codes are skipped, and for a repeated code the last entry wins.
            for (int i = 0; i < List.get(position).boxNum.size() ; i++) {
                String boxType = List.get(position).boxNum.get(i).size;
                if ("1".equals(boxType)) {
                    holder.  tv_hugecount.setText(""+List.get(position).boxNum.get(i).count);
                }
                if ("2".equals(boxType)) {
                    holder. tv_bigcount.setText(""+List.get(position).boxNum.get(i).count);
                }
                if ("3".equals(boxType)) {
                    holder.tv_midcount.setText(""+List.get(position).boxNum.get(i).count);
                }
                if ("4".equals(boxType)) {
                    holder. tv_smallcount.setText(""+List.get(position).boxNum.get(i).count);
                }
                if ("5".equals(boxType)) {
                    holder. tv_minicount.setText(""+List.get(position).boxNum.get(i).count);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return List == null ? 0 : List.size();
    }

    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, NearbyCell data,int position);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tv_celladdress,tv_distance,tv_goto_order,tv_hugecount,tv_bigcount,tv_midcount,tv_smallcount,tv_minicount,tv_guiziorder;
        ImageView im_stick;
        public MyViewHolder(View itemView) {
            super(itemView);
            tv_celladdress = (TextView) itemView.findViewById(R.id.tv_celladdress);
            im_stick = (ImageView) itemView.findViewById(R.id.im_stick);
            tv_goto_order = (TextView) itemView.findViewById(R.id.tv_goto_order);
            tv_distance = (TextView) itemView.findViewById(R.id.tv_distance);
            tv_guiziorder = (TextView) itemView.findViewById(R.id.tv_guiziorder);
            tv_hugecount = (TextView) itemView.findViewById(R.id.tv_hugecount);
            tv_bigcount = (TextView) itemView.findViewById(R.id.tv_bigcount);
            tv_midcount = (TextView) itemView.findViewById(R.id.tv_midcount);
            tv_smallcount = (TextView) itemView.findViewById(R.id.tv_smallcount);
            tv_minicount = (TextView) itemView.findViewById(R.id.tv_minicount);
        }


    }
    /**
     * When isFirstIn is false, the new items are announced as a range at the old end: 10 existing
     * plus 5 new gives start 10, count 5. Both paths then call notifyDataSetChanged, which redraws
     * every row.
     */
    public void addAll(boolean isFirstIn,List<NearbyCell> list) {
        if (isFirstIn) {
            this.List.addAll(list);
        } else {
            int startPosition = List.size();
            if (this.List.addAll(list)) {
                notifyItemRangeInserted(startPosition, list.size());
            }

        }
        notifyDataSetChanged();
    }
    public void clear() {
        if (List != null) {
            List.clear();
        }
        notifyDataSetChanged();
    }
}
