/*
 * Lists cabinets one per row, showing for each AllOrdered its name, box counts per size, cabinet
 * number and available/total boxes. addAll appends records and notifies only the inserted range,
 * while clear empties the backing list. Tapping a row opens BookedItemActivity with that row's
 * address and guiziNo in a Bundle.
 */
package com.galdarix.cabinet.postman.engine.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galdarix.cabinet.postman.R;
import com.galdarix.cabinet.postman.entity.AllOrdered;
import com.galdarix.cabinet.postman.ui.BookedItemActivity;

import java.util.ArrayList;
import java.util.List;

public class BookedAllAdapter extends RecyclerView.Adapter<BookedAllAdapter.MyViewHolder>{

	private LayoutInflater mInflater;
	private Context context;
	/**
	 * The backing list starts empty, and only addAll fills it.
	 */
	private List<AllOrdered> List=new ArrayList<AllOrdered>();

	
	public BookedAllAdapter(Context context){
		this.context = context;
		mInflater=LayoutInflater.from(context);
	}
	
	@Override
	public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new MyViewHolder(mInflater.inflate(R.layout.booked_list_item, parent, false));
	}
	
	public void addAll(List<AllOrdered> newItems) {
		// The old size is the first inserted position; 4 existing plus 2 new notifies positions 4
		// and 5.
		int size = List.size();
		// An empty newItems makes addAll return false, so nothing is notified.
		if(List.addAll(newItems)) {
			notifyItemRangeInserted(size, newItems.size());
		}
	}
	public void clear(){
		if (List.size()>0) {
			List.clear();
		}
	}
	
	@Override
	public int getItemCount() {
		return (List==null)?0:List.size();
	}

	@Override
	public void onBindViewHolder(MyViewHolder holder, final int position) {
		holder.booked_number.setText(List.get(position).guiziName);
		holder.booked_super.setText(List.get(position).hugeBoxCount);
		holder.booked_big.setText(List.get(position).bigBoxCount);
		holder.booked_middle.setText(List.get(position).middleBoxCount);
		holder.booked_small.setText(List.get(position).smallBoxCount);
		holder.booked_mini.setText(List.get(position).miniBoxCount);
		holder.tv_guiziNo.setText("柜子编号:"+List.get(position).guiziNo);
		// This shows available over total; 3 available of 20 displays "3/20".
		holder.ava_all.setText(List.get(position).availableboxnum + "/" + List.get(position).allboxnum);
		// Each bind sets a fresh listener on the row, which replaces the one left by any earlier
		// record on a recycled view.
		holder.ll_booked.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Bundle bundle= new Bundle();
				// The extras use the keys "adress" and "guiziNo" spelled exactly this way, so the
				// receiving activity must read the same keys.
				bundle.putString("adress", List.get(position).address);
				bundle.putString("guiziNo", List.get(position).guiziNo);
				Intent  intent = new Intent(context, BookedItemActivity.class);
				intent.putExtras(bundle);
				context.startActivity(intent);
			}
		});
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}

	public class MyViewHolder extends RecyclerView.ViewHolder {
		LinearLayout ll_booked;
		TextView booked_number;
		TextView booked_super;
		TextView booked_big;
		TextView booked_middle;
		TextView booked_small;
		TextView booked_mini;
		TextView ava_all;
		TextView tv_guiziNo;
		public MyViewHolder(View itemView) {
			super(itemView);
			ll_booked = (LinearLayout) itemView.findViewById(R.id.ll_booked);
			booked_number = (TextView) itemView.findViewById(R.id.booked_number);
			booked_super = (TextView) itemView.findViewById(R.id.booked_super);
			booked_big = (TextView) itemView.findViewById(R.id.booked_big);
        	booked_middle = (TextView) itemView.findViewById(R.id.booked_middle);
        	booked_small = (TextView) itemView.findViewById(R.id.booked_small);
        	booked_mini = (TextView) itemView.findViewById(R.id.booked_mini);
        	ava_all = (TextView) itemView.findViewById(R.id.ava_all);
        	tv_guiziNo = (TextView) itemView.findViewById(R.id.tv_guiziNo);
		}
	}

}
