/*
 * Shows boxes (BoxInfo) as rows with a number and a size label. When the adapter is built with
 * isClick true, each row can also toggle a selected state. setData replaces the list and resets
 * the parallel isSelceted array, which onBindViewHolder reads to choose each row's background. A
 * click flips that row's flag, redraws every row and reports the BoxInfo, the layout position and
 * the new flag to the registered listener.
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
import com.galdarix.cabinet.postman.entity.BoxInfo;
import com.galdarix.cabinet.postman.utils.ToastUtils;

import java.util.ArrayList;

public class AfterSaleAdapter extends RecyclerView.Adapter<AfterSaleAdapter.MyViewHolder> {
    private OnRecyclerViewItemClickListener mListener;
    private ArrayList<BoxInfo> mData=new ArrayList<>();
    private LayoutInflater mInflater;

    private int layoutPosition;
    private boolean isClick;
    /**
     * One flag per mData entry, created only when setData gets non-null data; rows must not be
     * bound before that call, because binding indexes this array.
     */
    private boolean[] isSelceted;//记录是否选中
    private Context context;


    public AfterSaleAdapter(Context context,Boolean isClick){
        this.context = context;
        this.mInflater=LayoutInflater.from(context);
        this.isClick=isClick;
    }

    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View itemView,BoxInfo data,int position,boolean isSelect);
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener){
        this.mListener=listener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MyViewHolder holder=new MyViewHolder(mInflater.inflate(R.layout.item_aftersale, parent,false));
        return holder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // A row renders only when boxNo and bsize are both non-empty; otherwise a toast is shown
        // during binding and the row shows "--" placeholders.
        if(!TextUtils.isEmpty(mData.get(position).boxNo) && !TextUtils.isEmpty(mData.get(position).bsize)){
            holder.tvId.setText("# "+mData.get(position).boxNo);
            // Size codes "1" to "5" map to labels from extra large down to mini; any other code
            // sets no size text.
            switch (mData.get(position).bsize){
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
        }else {
            ToastUtils.show(context,"数据异常请您稍后重试！");
            holder.tvId.setText("# "+"--");
            holder.tvSize.setText("--");
        }
        // The row's BoxInfo is stored as the view tag so the click handler can pass it to the
        // listener.
        holder.itemView.setTag(mData.get(position));
        if (isClick){
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // position is the value captured at bind time and indexes isSelceted, while
                    // the listener receives getLayoutPosition(), the row's current position.
                    layoutPosition = holder.getLayoutPosition();
                    isSelceted[position] = !isSelceted[position];
                    // Every row is rebound so the new background shows; mListener is then called
                    // without a null check, so a listener must be set whenever isClick is true.
                    notifyDataSetChanged();
                    mListener.onItemClick(holder.itemView, (BoxInfo) holder.itemView.getTag(),layoutPosition,isSelceted[position]);
                }
            });
        }

        if (!isSelceted[position]){
            holder.llIssuecell.setBackgroundResource(R.drawable.shape_gray_round_radius_aftersale);
        }else {
            holder.llIssuecell.setBackgroundResource(R.drawable.shape_black_round_button);
        }
    }


    /**
     * A null argument empties the current list but keeps the previous isSelceted array; a non-null
     * list is stored by reference, so clear() later empties that same list.
     */
    public void setData(ArrayList<BoxInfo> data) {
        if (data!=null){
            mData = data;
            isSelceted = new boolean[mData.size()];
            for (int i = 0; i < mData.size(); i++) {
                isSelceted[i] = false;
            }
        }else {
            mData.clear();
        }
        notifyDataSetChanged();
    }

    public void clear(){
        mData.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mData==null?0:mData.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvSize;
        TextView tvId;
        LinearLayout llIssuecell;
        public MyViewHolder(View itemView) {
            super(itemView);
            tvId = (TextView) itemView.findViewById(R.id.tv_id);
            tvSize = (TextView) itemView.findViewById(R.id.tv_size);
            llIssuecell = itemView.findViewById(R.id.ll_issuecell);
        }
    }
}
