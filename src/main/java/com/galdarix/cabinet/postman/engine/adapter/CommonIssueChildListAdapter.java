/*
 * RecyclerView adapter that shows each string of its own list in a plain one-line system row,
 * inflated with the context given at construction.
 */
package com.galdarix.cabinet.postman.engine.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Answer steps of one FAQ question, one row each. setData copies the steps, as the caller reuses
 * its list for the next question.
 */
public class CommonIssueChildListAdapter extends RecyclerView.Adapter<CommonIssueChildListAdapter.StepHolder> {

    private Context mContext;
    private List<String> mData = new ArrayList<>();

    public CommonIssueChildListAdapter(Context context) {
        mContext = context;
    }

    public void setData(List<String> data) {
        mData.clear();
        // Unlike clear, setData does not call notifyDataSetChanged itself; a null list throws in
        // addAll.
        mData.addAll(data);
    }

    public void clear() {
        mData.clear();
        notifyDataSetChanged();
    }

    @Override
    public StepHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new StepHolder(LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_1, parent, false));
    }

    @Override
    public void onBindViewHolder(StepHolder holder, int position) {
        // position is always below getItemCount, which is the size of mData.
        holder.tvStep.setText(mData.get(position));
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    static class StepHolder extends RecyclerView.ViewHolder {
        TextView tvStep;

        StepHolder(View itemView) {
            super(itemView);
            // text1 is the only TextView in simple_list_item_1. It is looked up once per holder
            // and reused on every bind.
            tvStep = (TextView) itemView.findViewById(android.R.id.text1);
        }
    }
}
