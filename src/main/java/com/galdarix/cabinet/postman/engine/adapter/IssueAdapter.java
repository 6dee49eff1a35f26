/*
 * Lists cabinets. Each row is a label plus a nested three-column grid of that cabinet's boxes,
 * served by an AfterSaleAdapter made once per holder. Box taps in any row report through that grid
 * adapter's listener into one list shared by the whole adapter, which getItemSelect returns.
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
import com.galdarix.cabinet.postman.entity.IssueInfo;
import com.galdarix.cabinet.postman.ui.recyclerview.FullyGridLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class IssueAdapter extends RecyclerView.Adapter<IssueAdapter.MyViewHolder> {
    private Context context;
    private List<IssueInfo> listDatas;
    private LayoutInflater mInflater;
    private ArrayList<BoxInfo> mData = new ArrayList<>();

    public IssueAdapter(Context context, List<IssueInfo> listDatas) {
        this.context = context;
        this.listDatas = listDatas;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public IssueAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        IssueAdapter.MyViewHolder holder = new IssueAdapter.MyViewHolder(mInflater.inflate(R.layout.item_info, parent, false));
        // Created once per holder and reused on every rebind, so a recycled row puts its new data
        // into the same grid adapter.
        holder.gridAdapter = new AfterSaleAdapter(context,true);
        return holder;
    }

    @Override
    public void onBindViewHolder(final IssueAdapter.MyViewHolder holder, final int position) {
        IssueInfo i = listDatas.get(position);
        AfterSaleAdapter afterSaleAdapter = holder.gridAdapter;
        // The equals call starts from the constant, so a null cabinet type falls to the second
        // label instead of throwing.
        if("1".equals(i.guiziType)){
            holder.tv.setText("单柜编号：" + i.guiziNoIndex + "号主柜");
        }else{
            holder.tv.setText("单柜编号：" + i.guiziNoIndex + "号副柜");
        }
        // Rows with no boxes, including a null box list, hide the grid.
        if (i.boxInfo != null && i.boxInfo.size() > 0){
            afterSaleAdapter.setData(i.boxInfo);
            afterSaleAdapter.notifyDataSetChanged();
            // The layout manager and the adapter are set again on every bind, with three columns.
            holder.rv_grid.setLayoutManager(new FullyGridLayoutManager(context, 3));
            holder.rv_grid.setAdapter(afterSaleAdapter);
            holder.rv_grid.setVisibility(View.VISIBLE);
        }else{
            holder.rv_grid.setVisibility(View.GONE);
        }

        // Every row's listener adds to or removes from the same mData, so the selection spans all
        // rows. Removal drops the first entry equal to the tapped box.
        afterSaleAdapter.setOnItemClickListener(new AfterSaleAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, BoxInfo data, int position, boolean b) {
                if(b) mData.add(data);
                else mData.remove(data);
            }
        });
    }

    /**
     * Returns the live list, not a copy, so later taps change what the caller holds.
     */
    public ArrayList<BoxInfo> getItemSelect(){
        return mData;
    }

    @Override
    public int getItemCount() {
        return listDatas.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv;
        RecyclerView rv_grid;
        AfterSaleAdapter gridAdapter;

        public MyViewHolder(View view) {
            super(view);
            tv = (TextView) view.findViewById(R.id.tv_issuecell);
            rv_grid = (RecyclerView) view.findViewById(R.id.rv_grid);
        }
    }
}
