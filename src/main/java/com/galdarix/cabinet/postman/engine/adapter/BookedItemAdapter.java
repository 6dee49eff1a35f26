/*
 * Shows the booked orders for one cabinet, with one card per Box listing box counts by size,
 * totals, due date, order number and order type. setList swaps in the whole list and redraws every
 * card. The first letters of the trimmed order number decide two things: a leading "B" adds a
 * price to each size row, and "C", "c", "EC" or "ec" labels the order as a whole-cabinet booking.
 * Only the last card shows the cabinet address given at construction, together with a map link and
 * a call button.
 */
package com.galdarix.cabinet.postman.engine.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galdarix.cabinet.postman.R;
import com.galdarix.cabinet.postman.entity.Box;
import com.galdarix.cabinet.postman.ui.CabinetMapActivity;
import com.galdarix.cabinet.postman.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class BookedItemAdapter extends RecyclerView.Adapter<BookedItemAdapter.MyViewHolder>{

	private LayoutInflater mInflater;
	private Context context;
	private String guiziAdress;
	/**
	 * The list starts empty; setList replaces this reference with the caller's list and getList
	 * returns whichever list is current.
	 */
	private List<Box> List=new ArrayList<Box>();

	
	public BookedItemAdapter(Context context, String guiziAdress){
		this.context = context;
		this.guiziAdress = guiziAdress;
		mInflater=LayoutInflater.from(context);
	}
	
	@Override
	public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new MyViewHolder(mInflater.inflate(R.layout.booked_item_item, parent, false));
	}
	
	public List<Box> getList() {
		return List;
	}

	/**
	 * The caller's list becomes the backing list by reference, and notifyDataSetChanged redraws
	 * all cards because any item may differ.
	 */
	public void setList(List<Box> list) {
		List = list;
		this.notifyDataSetChanged();
	}

	@Override
	public int getItemCount() {
		return (List==null)?0:List.size();
	}

	@Override
	public void onBindViewHolder(MyViewHolder holder, final int position) {
		
		// A trimmed order number starting with uppercase "B" selects the priced layout. For each
		// size, a count other than "0" shows a row such as "￥5/个" and "X2" when the price is 5 and
		// the count is 2; otherwise the row is hidden.
		if (List.get(position).tradeWaterNo.trim().substring(0, 1).equals("B")) {
			// Counts are compared as strings, so only the exact text "0" hides a size row.
			if (!List.get(position).hugeBoxCount.equals("0")) {
				// The row, price label and price are all made visible here because a recycled card
				// may have hidden them in the unpriced branch.
				holder.line1.setVisibility(View.VISIBLE);
				holder.tv_hugeprice.setVisibility(View.VISIBLE);
				holder.huge_price.setVisibility(View.VISIBLE);
				holder.huge_price.setText("￥" + List.get(position).hugeBoxPrice + "/个");
				holder.huge_num.setText("X" + List.get(position).hugeBoxCount);
			}else{
				holder.line1.setVisibility(View.GONE);
			}
			if (!List.get(position).bigBoxCount.equals("0")) {
				holder.line2.setVisibility(View.VISIBLE);
				holder.tv_bigprice.setVisibility(View.VISIBLE);
				holder.big_price.setVisibility(View.VISIBLE);
				holder.big_price.setText("￥" + List.get(position).bigBoxPrice + "/个");
				holder.big_num.setText("X" + List.get(position).bigBoxCount);
			}else{
				holder.line2.setVisibility(View.GONE);
			}
			if (!List.get(position).middleBoxCount.equals("0")) {
				holder.line3.setVisibility(View.VISIBLE);
				holder.tv_midprice.setVisibility(View.VISIBLE);
				holder.mid_price.setVisibility(View.VISIBLE);
				holder.mid_price.setText("￥" + List.get(position).middleBoxPrice + "/个");
				holder.mid_num.setText("X" + List.get(position).middleBoxCount);
			}else{
				holder.line3.setVisibility(View.GONE);
			}
			if (!List.get(position).smallBoxCount.equals("0")) {
				holder.line4.setVisibility(View.VISIBLE);
				holder.tv_smallprice.setVisibility(View.VISIBLE);
				holder.small_price.setVisibility(View.VISIBLE);
				holder.small_price.setText("￥" + List.get(position).smallBoxPrice + "/个");
				holder.small_num.setText("X" + List.get(position).smallBoxCount);
			}else{
				holder.line4.setVisibility(View.GONE);
			}
			if (!List.get(position).miniBoxCount.equals("0")) {
				holder.line5.setVisibility(View.VISIBLE);
				holder.tv_miniprice.setVisibility(View.VISIBLE);
				holder.mini_price.setVisibility(View.VISIBLE);
				holder.mini_price.setText("￥" + List.get(position).miniBoxPrice + "/个");
				holder.mini_num.setText("X" + List.get(position).miniBoxCount);
			}else{
				holder.line5.setVisibility(View.GONE);
			}
		}else{
			// Orders not starting with "B" show counts only. The price label and price are hidden,
			// while the size row itself still follows the count.
			if (!List.get(position).hugeBoxCount.equals("0")) { //超大箱格
				holder.line1.setVisibility(View.VISIBLE);
				holder.tv_hugeprice.setVisibility(View.GONE);
				holder.huge_price.setVisibility(View.GONE);
				holder.huge_num.setText("X" + List.get(position).hugeBoxCount);
			}else{
				holder.line1.setVisibility(View.GONE);
			}
			if (!List.get(position).bigBoxCount.equals("0")) { //大箱格
				holder.line2.setVisibility(View.VISIBLE);
				holder.tv_bigprice.setVisibility(View.GONE);
				holder.big_price.setVisibility(View.GONE);
				holder.big_num.setText("X" + List.get(position).bigBoxCount);
			}else{
				holder.line2.setVisibility(View.GONE);
			}
			if (!List.get(position).middleBoxCount.equals("0")) { 
				holder.line3.setVisibility(View.VISIBLE);
				holder.tv_midprice.setVisibility(View.GONE);
				holder.mid_price.setVisibility(View.GONE);
				holder.mid_num.setText("X" + List.get(position).middleBoxCount);
			}else{
				holder.line3.setVisibility(View.GONE);
			}
			if (!List.get(position).smallBoxCount.equals("0")) {
				holder.line4.setVisibility(View.VISIBLE);
				holder.tv_smallprice.setVisibility(View.GONE);
				holder.small_price.setVisibility(View.GONE);
				holder.small_num.setText("X" + List.get(position).smallBoxCount);
			}else{
				holder.line4.setVisibility(View.GONE);
			}
			if (!List.get(position).miniBoxCount.equals("0")) {
				holder.line5.setVisibility(View.VISIBLE);
				holder.tv_miniprice.setVisibility(View.GONE);
				holder.mini_price.setVisibility(View.GONE);
				holder.mini_num.setText("X" + List.get(position).miniBoxCount);
			}else{
				holder.line5.setVisibility(View.GONE);
			}
			
		}
		// The total box count and the available/total figure both come from the record, not from
		// adding up the size counts.
		holder.all_boxes.setText("共计" + List.get(position).allboxnum + "个箱格");
		holder.ava_all.setText(List.get(position).availableboxnum + "/" + List.get(position).allboxnum);
		holder.all_payed.setText("合计：￥" + List.get(position).prepareMoney);
		
		// orderEndDate is a string holding a whole number, which is parsed as a long and formatted
		// by DateUtils.formattoCN. Text that is not a whole number makes parseLong throw
		// NumberFormatException.
		String dueDate = DateUtils.formattoCN(Long.parseLong(List.get(position).orderEndDate),null);
		holder.due_data.setText(dueDate+"到期 请及时投递");
		
		holder.water_number.setText("订单编号: " + List.get(position).tradeWaterNo);
		
		String tradeWaterNo = List.get(position).tradeWaterNo;
		// This check is separate from the "B" price check. An order number starting with "C" or
		// "c", or with "EC" or "ec", is labelled whole-cabinet booking, while mixed case such as
		// "Ec" and every other prefix is labelled box booking.
		if ("C".equals(tradeWaterNo.trim().substring(0, 1)) || "c".equals(tradeWaterNo.trim().substring(0, 1))
			|| "EC".equals(tradeWaterNo.trim().substring(0, 2)) || "ec".equals(tradeWaterNo.trim().substring(0, 2))) {
			holder.tv_box_style.setText("订单类型: 整柜预约");
		}else{
			holder.tv_box_style.setText("订单类型: 预约箱格");
		}
		
		//控制最后一项布局显示
		if (List.size()==position+1) {
			// Only the card at the last position, for example position 2 of 3, shows the address
			// row, call button and the two spacer views.
			holder.rl_address.setVisibility(View.VISIBLE);
			holder.tv_call_to.setVisibility(View.VISIBLE);
			holder.empty_view.setVisibility(View.VISIBLE);
			holder.empty_view2.setVisibility(View.VISIBLE);
			// Every card uses the same address, which comes from the constructor rather than from
			// the Box record.
			holder.tv_allboxaddress.setText(guiziAdress);	
			//点击柜子地址跳转到地图
			holder.rl_address.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putString("tag", "order");
					// The coordinates come from the last card's Box. The extras use tag "order"
					// and the key "longtitude" spelled exactly this way, which the map activity
					// must match.
					bundle.putString("latitude", List.get(position).latitude);
					bundle.putString("longtitude", List.get(position).longitude);
					Intent  intent = new Intent(context, CabinetMapActivity.class);
					intent.putExtras(bundle);
					context.startActivity(intent);
				}
			});
			//拨打电话
			holder.tv_call_to.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A dialog titled with the service number asks for confirmation before
					// dialling. Cancel only dismisses the dialog.
					final AlertDialog.Builder builder = new AlertDialog.Builder(context);
					builder.setTitle("4000-123-456");
					builder.setInverseBackgroundForced(true);
					builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					builder.setPositiveButton("呼叫", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// ACTION_DIAL opens the phone dialer with the number filled in rather
							// than placing the call itself.
							Intent intent = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:4000123456"));
							context.startActivity(intent);
						}
					});
					builder.show();
				}
			});
		}else{
			// Cards other than the last hide these views, because a recycled holder may previously
			// have been the last card.
			holder.rl_address.setVisibility(View.GONE);
			holder.tv_call_to.setVisibility(View.GONE);
			holder.empty_view.setVisibility(View.GONE);
			holder.empty_view2.setVisibility(View.GONE);
		}
		
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Holds one row view per box size, where line1 to line5 stand for huge, big, middle, small and
	 * mini, each with its count and price text. It also holds the address and call views, which
	 * only the last card uses.
	 */
	public class MyViewHolder extends RecyclerView.ViewHolder {
		TextView due_data;
		TextView water_number;
		TextView all_payed;
		TextView ava_all;
		LinearLayout line1;
		TextView huge_price;
		TextView huge_num;
		LinearLayout line2;
		TextView big_price;
		TextView big_num;
		LinearLayout line3;
		TextView mid_price;
		TextView mid_num;
		LinearLayout line4;
		TextView small_price;
		TextView small_num;
		LinearLayout line5;
		TextView mini_price;
		TextView mini_num;
		TextView all_boxes;
		RelativeLayout rl_address;
		TextView tv_call_to;
        TextView tv_allboxaddress;
        TextView tv_hugeprice;
        TextView tv_bigprice;
        TextView tv_midprice;
        TextView tv_smallprice;
        TextView tv_miniprice;
        TextView tv_box_style;
        View empty_view;
        View empty_view2;
		public MyViewHolder(View itemView) {
			super(itemView);
			due_data = (TextView) itemView.findViewById(R.id.due_data);
			water_number = (TextView) itemView.findViewById(R.id.water_number);
			all_payed = (TextView) itemView.findViewById(R.id.all_payed);
			ava_all = (TextView) itemView.findViewById(R.id.ava_all);
			line1 = (LinearLayout) itemView.findViewById(R.id.line1);
			huge_price = (TextView) itemView.findViewById(R.id.huge_price);
			huge_num = (TextView) itemView.findViewById(R.id.huge_num);
			line2 = (LinearLayout) itemView.findViewById(R.id.line2);
			big_price = (TextView) itemView.findViewById(R.id.big_price);
        	big_num = (TextView) itemView.findViewById(R.id.big_num);
        	line3 = (LinearLayout) itemView.findViewById(R.id.line3);
        	mid_price = (TextView) itemView.findViewById(R.id.mid_price);
        	mid_num = (TextView) itemView.findViewById(R.id.mid_num);
        	line4 = (LinearLayout) itemView.findViewById(R.id.line4);
        	small_price = (TextView) itemView.findViewById(R.id.small_price);
        	small_num = (TextView) itemView.findViewById(R.id.small_num);
        	line5 = (LinearLayout) itemView.findViewById(R.id.line5);
        	mini_price = (TextView) itemView.findViewById(R.id.mini_price);
        	mini_num = (TextView) itemView.findViewById(R.id.mini_num);
        	all_boxes = (TextView) itemView.findViewById(R.id.all_boxes);
        	rl_address = (RelativeLayout) itemView.findViewById(R.id.rl_address);
        	tv_call_to = (TextView) itemView.findViewById(R.id.tv_call_to);
        	tv_allboxaddress = (TextView) itemView.findViewById(R.id.tv_allboxaddress);
        	tv_hugeprice = (TextView) itemView.findViewById(R.id.tv_hugeprice);
        	tv_bigprice = (TextView) itemView.findViewById(R.id.tv_bigprice);
        	tv_midprice = (TextView) itemView.findViewById(R.id.tv_midprice);
        	tv_smallprice = (TextView) itemView.findViewById(R.id.tv_smallprice);
        	tv_miniprice = (TextView) itemView.findViewById(R.id.tv_miniprice);
        	tv_box_style = (TextView) itemView.findViewById(R.id.tv_box_style);
        	empty_view = itemView.findViewById(R.id.empty_view);
        	empty_view2 = itemView.findViewById(R.id.empty_view2);
		}
	}

}
