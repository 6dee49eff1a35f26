/*
 * Lists cabinet records, one row per CabinetRecord, showing the location and four counters:
 * waiting, overtime, picked today and stored today. The adapter itself is the click listener of
 * every inflated row. On bind it puts the record's guiziNo and location in a map on the row's tag,
 * and on click it passes that map to the listener set with setOnItemClickListener. A non-empty
 * type given to the constructor switches two captions to history wording.
 */
package com.galdarix.cabinet.postman.engine.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galdarix.cabinet.postman.R;
import com.galdarix.cabinet.postman.entity.CabinetRecord;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PostRecordAdapter extends RecyclerView.Adapter<PostRecordAdapter.MyViewHolder>
        implements View.OnClickListener {
    private List<CabinetRecord> list;
    private Context context;
    /**
     * Only its emptiness matters: any non-empty value selects the history captions, and the
     * content is never read.
     */
    private String type;

    public PostRecordAdapter(Context context, String type) {
        this.context = context;
        this.type = type;
        list = new ArrayList<CabinetRecord>();
    }

    public List<CabinetRecord> getList() {
        return list;
    }

    /**
     * Keeps the list by reference and redraws everything; a null list yields zero rows through
     * getItemCount.
     */
    public void setList(List<CabinetRecord> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int position) {

        View view = LayoutInflater.from(
                parent.getContext()).inflate(R.layout.item_list_post_record, parent, false);
        // Registered once per created view rather than on each bind, because the row's data
        // reaches the click through the tag instead of a captured position.
        view.setOnClickListener(this);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Captions are only overwritten, never reset, so with an empty type the layout's own texts
        // stay as inflated.
        if (!TextUtils.isEmpty(type)) {
            holder.tv_today.setText("历史投递");
            holder.tv_history.setText("历史已取");
        }
        holder.mLocation.setText(list.get(position).location);
        // Counters are joined with "" to make a String, since setText with a plain int would be
        // taken as a string resource id.
        holder.mWaitGet.setText(list.get(position).ungetCount + "");
        holder.mTimeout.setText(list.get(position).overTimeCount + "");
        holder.mTodayGet.setText(list.get(position).tdpickCount + "");
        holder.mTodayPost.setText(list.get(position).tdstoreCount + "");
        //将数据保存在itemView的Tag中，以便点击时进行获取
        Map<String, String> map = new HashMap<>();
        // A fresh map on every bind, so a recycled row never keeps the keys of the record it
        // showed before.
        map.put("guiziNo", list.get(position).guiziNo);
        map.put("location", list.get(position).location);
        holder.itemView.setTag(map);
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    //define interface
    public static interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, Map<String, String> map);
    }

    /**
     * Stays null until setOnItemClickListener is called, and clicks arriving before then are
     * ignored.
     */
    private PostRecordAdapter.OnRecyclerViewItemClickListener mOnItemClickListener = null;

    /**
     * The tag holds the map from the row's latest bind, so the listener receives the keys
     * "guiziNo" and "location" of the record now on screen.
     */
    @Override
    public void onClick(View v) {
        if (mOnItemClickListener != null) {
            //注意这里使用getTag方法获取数据
            mOnItemClickListener.onItemClick(v, (Map<String, String>) v.getTag());
        }
    }

    public void setOnItemClickListener(PostRecordAdapter.OnRecyclerViewItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    /**
     * mToogle and mDetailsLayout are looked up here but are not filled during binding.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        TextView mLocation;
        TextView mWaitGet;
        TextView mToogle;
        TextView mTimeout;
        TextView mTodayPost;
        TextView mTodayGet;
        LinearLayout mDetailsLayout;
        TextView tv_today;
        TextView tv_history;

        public MyViewHolder(View itemView) {
            super(itemView);
            tv_today = itemView.findViewById(R.id.tv_today);
            tv_history = itemView.findViewById(R.id.tv_history);
            mLocation = itemView.findViewById(R.id.mLocation);
            mToogle = itemView.findViewById(R.id.mToogle);
            mTimeout = itemView.findViewById(R.id.mTimeout);
            mTodayPost = itemView.findViewById(R.id.mTodayPost);
            mTodayGet = itemView.findViewById(R.id.mTodayGet);
            mWaitGet = itemView.findViewById(R.id.mWaitGet);
            mDetailsLayout = itemView.findViewById(R.id.mDetailsLayout);
        }
    }
}
