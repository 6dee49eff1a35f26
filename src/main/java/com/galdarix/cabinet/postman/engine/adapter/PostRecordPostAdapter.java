/*
 * Lists post stages, one row per PostStage, with its name and four counters. Rows are replaced
 * with setList, appended with addAll or emptied with clear. The adapter is the click listener of
 * every row. Binding stores the stage's id, name, keeper phone and address in a map on the row's
 * tag, and a click hands that map to the registered listener.
 */
package com.galdarix.cabinet.postman.engine.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galdarix.cabinet.postman.R;
import com.galdarix.cabinet.postman.entity.PostStage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PostRecordPostAdapter extends RecyclerView.Adapter<PostRecordPostAdapter.MyViewHolder>
        implements View.OnClickListener {
    private List<PostStage> list;
    private Context context;

    public PostRecordPostAdapter(Context context) {
        this.context = context;
        list = new ArrayList<PostStage>();
    }

    public List<PostStage> getList() {
        return list;
    }

    /**
     * Keeps the caller's list by reference, so later addAll calls append to that same list object.
     */
    public void setList(List<PostStage> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * Only the appended range is announced: with 10 rows and 5 new stages,
     * notifyItemRangeInserted(10, 5) fires; an empty argument makes addAll return false, so
     * nothing is notified.
     */
    public void addAll(List<PostStage> List) {

        int positionStart = list.size();
        boolean result = list.addAll(List);
        if (result) {
            notifyItemRangeInserted(positionStart, List.size());
        }
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int position) {

        View view = LayoutInflater.from(
                parent.getContext()).inflate(R.layout.item_list_post_record_post, parent, false);
        view.setOnClickListener(this);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // dakName serves as the shown location and is also sent in the tag map.
        holder.mLocation.setText(list.get(position).dakName);
        holder.mWaitGet.setText(list.get(position).waitCount + "");
        holder.mTimeout.setText(list.get(position).troubleCount + "");
        holder.mTodayGet.setText(list.get(position).receiveCount + "");
        holder.mTodayPost.setText(list.get(position).sendCount + "");
        //将数据保存在itemView的Tag中，以便点击时进行获取
        Map<String, String> map = new HashMap<>();
        // Map keys differ from the field names: dakId goes under "tDakId" and address under
        // "dakAddress", and these keys are what the click listener receives.
        map.put("tDakId", list.get(position).dakId);
        map.put("dakName", list.get(position).dakName);
        map.put("keeperPhone", list.get(position).keeperPhone);
        map.put("dakAddress", list.get(position).address);
        holder.itemView.setTag(map);
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    /**
     * Empties the list without any notify call, so the rows on screen change only at the next
     * notification, for example from addAll or setList.
     */
    public void clear() {
        if (list.size() > 0) {
            list.clear();
        }
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        TextView mLocation;
        TextView mWaitGet;
        TextView mToogle;
        TextView mTimeout;
        TextView mTodayPost;
        TextView mTodayGet;
        LinearLayout mDetailsLayout;

        public MyViewHolder(View itemView) {
            super(itemView);
            mLocation = itemView.findViewById(R.id.mLocation);
            mToogle = itemView.findViewById(R.id.mToogle);
            mTimeout = itemView.findViewById(R.id.mTimeout);
            mTodayPost = itemView.findViewById(R.id.mTodayPost);
            mTodayGet = itemView.findViewById(R.id.mTodayGet);
            mWaitGet = itemView.findViewById(R.id.mWaitGet);
            mDetailsLayout = itemView.findViewById(R.id.mDetailsLayout);
        }
    }

    //define interface
    public static interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, Map<String, String> map);
    }

    /**
     * Null until setOnItemClickListener is called; clicks are dropped while it stays null.
     */
    private OnRecyclerViewItemClickListener mOnItemClickListener = null;

    /**
     * The tag map comes from the row's latest bind, so it describes whichever stage the recycled
     * view currently shows.
     */
    @Override
    public void onClick(View v) {
        if (mOnItemClickListener != null) {
            //注意这里使用getTag方法获取数据
            mOnItemClickListener.onItemClick(v, (Map<String, String>) v.getTag());
        }
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }
}
