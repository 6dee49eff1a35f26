/*
 * Shows opinion type strings as tappable labels with at most one selected at a time. Tapping an
 * unselected type replaces the selection, tapping the selected one clears it, and a full refresh
 * redraws every background. FeedBackActivity reads the selection through getOpinionType.
 */
package com.brivitro.framework.zmas.feedback;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述：意见类型列表Adapter
 */
public class FeedbackAdapter extends RecyclerView.Adapter<FeedbackAdapter.ViewHolder> {

    private final Context context;
    private final List<String> data;
    private final List<String> selectData;

    /**
     * Returns the live selection list, holding zero or one type.
     */
    public List<String> getOpinionType() {
        return selectData;
    }

    public FeedbackAdapter(Context context, List<String> data) {
        this.context = context;
        this.data = data;
        selectData = new ArrayList<>();
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int position) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_opinion_type_layout, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final String type = data.get(position);
        holder.tvOpinionType.setText(type);
        // Background follows the selection, so each refresh shows the current choice.
        holder.tvOpinionType.setBackgroundResource(selectData.contains(type) ? R.drawable.bg_opinion_type_select : R.drawable.bg_opinion_type_unselect);
        holder.tvOpinionType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: with "A" selected, tapping "B" leaves only "B" and tapping "B" again
                // leaves none.
                if (!selectData.contains(type)) {
                    selectData.clear();
                    selectData.add(type);
                } else {
                    selectData.remove(type);
                }
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private final  TextView tvOpinionType;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tvOpinionType = itemView.findViewById(R.id.tvOpinionType);
        }
    }
}
