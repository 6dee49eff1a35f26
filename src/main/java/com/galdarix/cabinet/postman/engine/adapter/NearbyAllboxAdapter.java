/*
 * Lists nearby whole cabinets with name, address, monthly price and an image, and opens
 * AllBoxDetailsActivity for a tapped row. The list comes in through setList, which replaces it, or
 * through addAll, which appends to whatever list is held. After setList, the caller's own list is
 * the one that grows.
 */
package com.galdarix.cabinet.postman.engine.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.galdarix.cabinet.postman.ContactValues;
import com.galdarix.cabinet.postman.R;
import com.galdarix.cabinet.postman.entity.NearbyAllBox;
import com.galdarix.cabinet.postman.ui.AllBoxDetailsActivity;
import com.galdarix.cabinet.postman.widget.CustomShapeTransformation;

import java.util.ArrayList;
import java.util.List;

public class NearbyAllboxAdapter extends RecyclerView.Adapter<NearbyAllboxAdapter.MyViewHolder> {

    private Context context;
    private LayoutInflater mInflater;
    private List<NearbyAllBox> list = new ArrayList<>();

    public NearbyAllboxAdapter(Context context) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Keeps the caller's list itself and rebinds all rows. A null list makes the adapter report
     * zero items.
     */
    public void setList(List<NearbyAllBox> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public NearbyAllboxAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(mInflater.inflate(R.layout.item_nearby_allbox, parent, false));
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        holder.tv_allboxname.setText(list.get(position).goodesName);
        holder.tv_allboxaddress.setText(list.get(position).goodesAddress);
        // The price is wrapped with a currency sign and a per-month suffix, so 99 becomes "￥99/月".
        holder.tv_allboxprice.setText("￥" + list.get(position).goodesPrice + "/月");
        // The image URL is the base image URL, the record's path, a slash and its file name. Path
        // "a/b" with file "c.jpg" gives the base followed directly by "a/b/c.jpg".
        String url = ContactValues.URL_IMAGE+list.get(position).attPath+"/"+list.get(position).attFileName;
        // The cabinet icon shows as the placeholder while loading and is also passed to
        // CustomShapeTransformation.
        RequestOptions options = new RequestOptions().centerCrop().placeholder(R.mipmap.icon_cabinet)
                .transform(new CustomShapeTransformation(context, R.mipmap.icon_cabinet));
        Glide.with(context).load(url).apply(options).transition(DrawableTransitionOptions.withCrossFade()).into(holder.iv_nearbyall);
        holder.rl_nearbyall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The details screen opens with the record's goodesNo and a type of 0.
                Intent intent = new Intent(context, AllBoxDetailsActivity.class);
                intent.putExtra("goodesNo",list.get(position).goodesNo);
                intent.putExtra("type",0);
                context.startActivity(intent);
            }
        });

    }


    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout rl_nearbyall;
        ImageView iv_nearbyall;
        TextView tv_allboxname,tv_allboxprice,tv_allboxaddress;
        public MyViewHolder(View itemView) {
            super(itemView);
            rl_nearbyall = (RelativeLayout)itemView.findViewById(R.id.rl_nearbyall);
            iv_nearbyall = (ImageView)itemView.findViewById(R.id.iv_nearbyall);
            tv_allboxname = (TextView)itemView.findViewById(R.id.tv_allboxname);
            tv_allboxprice = (TextView)itemView.findViewById(R.id.tv_allboxprice);
            tv_allboxaddress = (TextView)itemView.findViewById(R.id.tv_allboxaddress);
        }
    }


    /**
     * Appends to the held list and reports only the new range. With 4 rows held and 2 added, the
     * insert starts at index 4. An empty added list notifies nothing.
     */
    public void addAll(List<NearbyAllBox> list) {
        int lastIndex = this.list.size();
        if (this.list.addAll(list)) {
            notifyItemRangeInserted(lastIndex, list.size());
        }
    }
    /**
     * 清空列表数据
     */
    public void clear() {
        // Notifies the view of the full change so it drops the old item count.
        if (list.size() > 0) {
            list.clear();
            notifyDataSetChanged();
        }
    }




}
