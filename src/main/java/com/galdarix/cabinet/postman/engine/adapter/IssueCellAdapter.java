/*
 * Shows boxes as rows of a box number and a size label, from a list handed in through setData.
 */
package com.galdarix.cabinet.postman.engine.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galdarix.cabinet.postman.R;
import com.galdarix.cabinet.postman.entity.BoxInfo;

import java.util.ArrayList;

public class IssueCellAdapter extends RecyclerView.Adapter<IssueCellAdapter.MyViewHolder> {

    private ArrayList<BoxInfo> mData = new ArrayList<>();
    private Context context;
    private LayoutInflater mInflater;

    public IssueCellAdapter(Context context) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public IssueCellAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new IssueCellAdapter.MyViewHolder(mInflater.inflate(R.layout.item_aftersale, parent, false));
    }

    @Override
    public void onBindViewHolder(final IssueCellAdapter.MyViewHolder holder, final int position) {
        // Box numbers show with a "# " prefix, so box 12 appears as "# 12".
        holder.tvNum.setText("# " + mData.get(position).boxNo);
        // Size codes "1" to "5" map to five fixed labels. Any other code leaves the label that the
        // recycled holder already had.
        switch (mData.get(position).bsize) {
            case "1":
                holder.tvSize.setText("超大");
                break;
            case "2":
                holder.tvSize.setText("大箱");
                break;
            case "3":
                holder.tvSize.setText("中箱");
                break;
            case "4":
                holder.tvSize.setText("小箱");
                break;
            case "5":
                holder.tvSize.setText("迷你");
                break;
        }
    }

    /**
     * Keeps the caller's list itself rather than a copy. With null it clears the list it currently
     * holds, which may be one a caller passed in earlier, so that caller's list is emptied too.
     */
    public void setData(ArrayList<BoxInfo> mBoxInfo) {
        if (mBoxInfo != null) mData = mBoxInfo;
        else mData.clear();
        notifyDataSetChanged();
    }

    /**
     * Empties the held list, which may be a caller's list from setData, then rebinds all rows.
     */
    public void clear() {
        mData.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvSize;
        TextView tvNum;

        public MyViewHolder(View itemView) {
            super(itemView);
            tvSize = (TextView) itemView.findViewById(R.id.tv_size);
            tvNum = (TextView) itemView.findViewById(R.id.tv_id);
        }
    }
}
