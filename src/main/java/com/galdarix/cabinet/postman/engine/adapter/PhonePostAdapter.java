/*
 * Shows phone-appointment post entries, one row per PostByAppointmentEntity, with order number,
 * customer phone and a localized box-size label. The list starts empty and is replaced wholesale
 * through setList, which redraws every row, while getItemCount treats a null list as empty.
 * Tapping a row's modify view opens SubscribePostActivity with the bound entity attached as a
 * Serializable extra, so the entity has to implement Serializable for the cast at click time to
 * succeed.
 */
package com.galdarix.cabinet.postman.engine.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galdarix.cabinet.postman.R;
import com.galdarix.cabinet.postman.entity.PostByAppointmentEntity;
import com.galdarix.cabinet.postman.ui.SubscribePostActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 手机预约投件列表适配器
 */
public class PhonePostAdapter extends RecyclerView.Adapter<PhonePostAdapter.MyViewHolder> {

    /**
     * After setList this is the caller's own list object, so getList hands back the same live list
     * the adapter reads from.
     */
    private List<PostByAppointmentEntity> dataList;
    /**
     * Used both to start SubscribePostActivity and to resolve the box-size string resources.
     */
    private Context context;

    public PhonePostAdapter(Context context) {
        this.dataList = new ArrayList<>();
        this.context = context;
    }

    @Override
    public PhonePostAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_phone_post, parent, false);
        return new PhonePostAdapter.MyViewHolder(view);
    }

    public List<PostByAppointmentEntity> getList() {
        return dataList;
    }

    public void setList(List<PostByAppointmentEntity> list) {
        this.dataList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public void onBindViewHolder(PhonePostAdapter.MyViewHolder holder, final int position) {
        // position is captured when the row is bound, and the click reads dataList at that index
        // when tapped.
        holder.modify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, SubscribePostActivity.class);
                intent.putExtra("extra_to_post_details", (Serializable) dataList.get(position));
                context.startActivity(intent);
            }
        });
        // Maps the one-letter box code to a string resource, e.g. "M" gives boxTypeMiddle; a code
        // other than S, M, L, B or N leaves type null, and TextView.setText(null) shows an empty
        // label.
        String boxType = dataList.get(position).getBoxType();
        String type = null;
        switch (boxType){
            case "S":
                type = context.getString(R.string.boxTypeSmall);
                break;
            case "M":
                type = context.getString(R.string.boxTypeMiddle);
                break;
            case "L":
                type = context.getString(R.string.boxTypeLarge);
                break;
            case "B":
                type = context.getString(R.string.boxTypeBig);
                break;
            case "N":
                type = context.getString(R.string.boxTypeMini);
                break;
        }
        holder.boxType.setText(type);
        holder.customerPhone.setText(dataList.get(position).getCustomerPhone());
        holder.orderNo.setText(dataList.get(position).getOrderNo());
    }

    /**
     * Caches the four row views once per inflated layout so that binding does no view lookups.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        TextView orderNo;
        TextView customerPhone;
        TextView boxType;
        TextView modify;

        public MyViewHolder(View itemView) {
            super(itemView);
            orderNo = itemView.findViewById(R.id.mExpressNo);
            customerPhone = itemView.findViewById(R.id.mGetterNo);
            boxType = itemView.findViewById(R.id.box_size);
            modify = itemView.findViewById(R.id.mModify);
        }
    }
}
