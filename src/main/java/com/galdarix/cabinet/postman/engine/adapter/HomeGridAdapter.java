/*
 * Shows home-screen entries, each an icon and a title, in a RecyclerView that can carry one
 * optional header view at position 0. Once a header is set, every position-based method shifts
 * data indices by one. getItemViewType reports the header type for position 0, getItemCount adds
 * one, addAll notifies from one past the data size, and getRealPosition subtracts one. Taps on
 * data rows go to the listener set with setOnItemClickListener with the data index, not the
 * adapter position.
 */
package com.galdarix.cabinet.postman.engine.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.galdarix.cabinet.postman.R;
import com.galdarix.cabinet.postman.entity.HomeData;
import com.galdarix.cabinet.postman.utils.SPUtil;

import java.util.ArrayList;
import java.util.List;

public class HomeGridAdapter extends RecyclerView.Adapter<HomeGridAdapter.MyViewHolder> {
    private Context context;

    private Handler mHandler;

    private ArrayList<HomeData> homeDatas = new ArrayList<>();

    private LayoutInflater mInflater;

    private HomeGridAdapter.OnRecyclerViewItemClickListener mOnItemClickListener;

    private SPUtil spUtil;

    private int itemHeight;

    public int getItemHeight() {
        return itemHeight;
    }

    //item类型
    public static final int TYPE_NORMAL = 1;      //普通布局
    public static final int TYPE_HEADER = 0;      //头部布局

    /**
     * HeaderView
     */
    private View mHeaderView;

    //HeaderView的处理
    public void setHeaderView(View headerView) {
        this.mHeaderView = headerView;
        // The header is announced as one inserted row at position 0, which moves every data row
        // down by one.
        notifyItemInserted(0);
    }

    public View getHeaderView() {
        return mHeaderView;
    }

    @Override
    public int getItemViewType(int position) {
        if (mHeaderView == null) return TYPE_NORMAL;
        if (position == 0) return TYPE_HEADER;
        else return TYPE_NORMAL;
    }

    /**
     * Maps a holder's layout position to a homeDatas index; for example, layout position 3 with a
     * header becomes index 2.
     */
    public int getRealPosition(RecyclerView.ViewHolder holder) {
        int position = holder.getLayoutPosition();
        return mHeaderView == null ? position : position - 1;
    }

    public HomeGridAdapter(Context context, Handler mHandler) {
        this.context = context;
        this.mHandler = mHandler;
        mInflater = LayoutInflater.from(context);
        homeDatas = new ArrayList<HomeData>();
        spUtil = new SPUtil(context);
    }

    @Override
    public int getItemCount() {
        return mHeaderView == null ? homeDatas.size() : homeDatas.size() + 1;
    }

    public void setOnItemClickListener(
            HomeGridAdapter.OnRecyclerViewItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public void addAll(List<HomeData> list) {
        // With a header, the new rows start one past the data size; for example, 4 items plus a
        // header put the first new row at position 5.
        int startIndex = mHeaderView == null ? homeDatas.size() : homeDatas.size() + 1;
        if (homeDatas.addAll(list)) {

            notifyItemRangeInserted(startIndex, list.size());
        }
    }

    /**
     * Empties the data without a change notification, so a notify call must follow.
     */
    public void clear() {
        if (homeDatas.size()>0){
            homeDatas.clear();
        }
    }

    @NonNull
    @Override
    public HomeGridAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // The header holder wraps the stored header view itself instead of inflating the item
        // layout.
        if (mHeaderView != null && viewType == TYPE_HEADER) return new HomeGridAdapter.MyViewHolder(mHeaderView);
        return new HomeGridAdapter.MyViewHolder(mInflater.inflate(R.layout.layout_home_list_item,parent, false));
    }

    @Override
    public void onBindViewHolder(final HomeGridAdapter.MyViewHolder holder, final int position) {
        // The header row has no data to bind, and skipping it keeps getRealPosition from yielding
        // -1 for it.
        if (getItemViewType(position) == TYPE_HEADER) return;
        final int pos = getRealPosition(holder);
        holder.iv_home_icon.setImageDrawable(ContextCompat.getDrawable(context, homeDatas.get(pos).icon_resId));
        holder.tv_home_name.setText(homeDatas.get(pos).title + "");

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener must be set before a tap, because it is called without a null
                // check.
                mOnItemClickListener.onItemClick(holder.itemView, homeDatas.get(pos), pos);
            }
        });
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tv_home_name;
        ImageView iv_home_icon;

        public MyViewHolder(View view) {
            super(view);

            // Lookups are skipped for the header view, so both fields stay null in the header's
            // holder.
            if (view == mHeaderView) {
                return;
            }
            tv_home_name = (TextView) view.findViewById(R.id.tv_home_name);
            iv_home_icon = (ImageView) view.findViewById(R.id.iv_home_icon);

        }
    }

    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, HomeData data, int position);
    }

}
