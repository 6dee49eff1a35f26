/*
 * Shows a scrolling list of bill records. Each Bills entry becomes one row with a label chosen by
 * its orderType, a signed amount ending in "元", the creation time and a balance line. addAll
 * appends records and notifies only the inserted range, while clear empties the backing list. The
 * adapter is also the click listener for every row: each row is tagged with its Bills record, and
 * onClick passes that record to the listener given to setListener.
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
import com.galdarix.cabinet.postman.entity.Bills;
import com.galdarix.cabinet.postman.utils.MathExtend;

import java.util.ArrayList;
import java.util.List;

public class BillActivityAdapter extends RecyclerView.Adapter implements View.OnClickListener{
	private static final String YUAN = "元";
	
	private LayoutInflater mInflater;
	private Context context;
	private List<Bills> billsList;
	private OnRecyclerViewItemClickListener listener;

	public BillActivityAdapter(Context context) {
		this.context = context;
		mInflater=LayoutInflater.from(context);
		// The list starts empty, so getItemCount returns 0 until addAll supplies records.
		billsList=new ArrayList<Bills>();
	}
	
	public void setListener(OnRecyclerViewItemClickListener listener) {
		this.listener = listener;
	}
	
	public void clear(){
		if (billsList.size()>0) {
			billsList.clear();
		}
	}
	public void addAll(List<Bills> newItems) {
		// The size before appending is the first inserted position; for example, 5 existing plus 3
		// new rows notifies positions 5 to 7.
		int size = billsList.size();
		// addAll returns false for an empty newItems, so no insert notification is sent then.
		if(billsList.addAll(newItems)) {
			notifyItemRangeInserted(size, newItems.size());
		}
	}
		
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new ViewHolder(mInflater.inflate(R.layout.item_bill, parent, false));
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
		ViewHolder viewHolder=(ViewHolder)holder;
		
		// orderType picks the label and sign. Types 0, 9 and 10 prefix the amount with "+", and
		// the other listed types show the amount with no prefix. An unlisted type falls to
		// default, which leaves the recycled row's label, amount and balance visibility as they
		// were.
		switch(billsList.get(position).orderType){
		case 0:  //  充值
			viewHolder.tv_bill_statue.setText("充值");
			// amountBak is turned into a string and passed through MathExtend.round with scale 2
			// before "元" is appended.
			viewHolder.tv_bill_num.setText("+"+ MathExtend.round(billsList.get(position).amountBak+"", 2)+"元");
			// A top-up always shows the balance line, whatever its payType.
			viewHolder.tv_bill_money.setVisibility(View.VISIBLE);
			break;
		case 1:   // 预约箱格
			viewHolder.tv_bill_statue.setText("预约箱格");
			viewHolder.tv_bill_num.setText(""+ MathExtend.round(billsList.get(position).amountBak+"", 2)+"元");
			// payType 1 hides the balance line and any other payType shows it. Both branches set
			// visibility because a recycled row may keep the state from a previous record.
			if (billsList.get(position).payType == 1) {
				viewHolder.tv_bill_money.setVisibility(View.GONE);
			}else{
				viewHolder.tv_bill_money.setVisibility(View.VISIBLE);
			}
			
			break;
		case 2:   // 整柜预约
			viewHolder.tv_bill_statue.setText("整柜预约");
			viewHolder.tv_bill_num.setText(""+ MathExtend.round(billsList.get(position).amountBak+"", 2)+"元");
			if (billsList.get(position).payType == 1) {
				viewHolder.tv_bill_money.setVisibility(View.GONE);
			}else{
				viewHolder.tv_bill_money.setVisibility(View.VISIBLE);
			}
			break;
		case 3:	//  普通投递
			viewHolder.tv_bill_statue.setText("普通投递");
			viewHolder.tv_bill_num.setText(""+ MathExtend.round(billsList.get(position).amountBak+"", 2)+"元");
			// Ordinary delivery also hides the balance for payType 10, not just 1.
			if (billsList.get(position).payType == 1 || billsList.get(position).payType == 10) {
				viewHolder.tv_bill_money.setVisibility(View.GONE);
			}else{
				viewHolder.tv_bill_money.setVisibility(View.VISIBLE);
			}
			break;
		case 4: // 驿站投递
			viewHolder.tv_bill_statue.setText("驿站投递");
			viewHolder.tv_bill_num.setText(""+ MathExtend.round(billsList.get(position).amountBak+"", 2)+"元");
			if (billsList.get(position).payType == 1) {
				viewHolder.tv_bill_money.setVisibility(View.GONE);
			}else{
				viewHolder.tv_bill_money.setVisibility(View.VISIBLE);
			}
			
			break;
		case 9:	// 退款
			viewHolder.tv_bill_statue.setText("退款");
			viewHolder.tv_bill_num.setText("+"+ MathExtend.round(billsList.get(position).amountBak+"", 2)+"元");
			if (billsList.get(position).payType == 1) {
				viewHolder.tv_bill_money.setVisibility(View.GONE);
			}else{
				viewHolder.tv_bill_money.setVisibility(View.VISIBLE);
			}
			
			break;
		case 10: // 余额转入
			viewHolder.tv_bill_statue.setText("余额转入");
			viewHolder.tv_bill_num.setText("+"+ MathExtend.round(billsList.get(position).amountBak+"", 2)+"元");
			if (billsList.get(position).payType == 1) {
				viewHolder.tv_bill_money.setVisibility(View.GONE);
			}else{
				viewHolder.tv_bill_money.setVisibility(View.VISIBLE);
			}
			
			break;
		case 11: // 余额转出
			viewHolder.tv_bill_statue.setText("余额转出");
			viewHolder.tv_bill_num.setText(""+ MathExtend.round(billsList.get(position).amountBak+"", 2)+"元");
			if (billsList.get(position).payType == 1) {
				viewHolder.tv_bill_money.setVisibility(View.GONE);
			}else{
				viewHolder.tv_bill_money.setVisibility(View.VISIBLE);
			}
			
			break;
		case 20: //	重发短信
			viewHolder.tv_bill_statue.setText("重发短信");
			viewHolder.tv_bill_num.setText(""+ MathExtend.round(billsList.get(position).amountBak+"", 2)+"元");
			if (billsList.get(position).payType == 1) {
				viewHolder.tv_bill_money.setVisibility(View.GONE);
			}else{
				viewHolder.tv_bill_money.setVisibility(View.VISIBLE);
			}
			
			break;
		default:
			
			
			break;
		}
		
		// The colour depends only on sign, for every orderType: above zero is green, while zero or
		// negative uses the black text colour.
		if (billsList.get(position).amountBak>0) { // 正数金额显示为绿色
			viewHolder.tv_bill_num.setTextColor(context.getResources().getColor(R.color.color_green_tv));
		}else{
			viewHolder.tv_bill_num.setTextColor(context.getResources().getColor(R.color.text_black1_color));
		}
		
		viewHolder.tv_bill_date.setText(billsList.get(position).createTime);
		
		// amountNew is rounded to scale 2 only when it is non-null.
		if (billsList.get(position).amountNew != null) { // 当amountNew ！= null
			viewHolder.tv_bill_money.setText("余额:"+MathExtend.round(billsList.get(position).amountNew, 2) +"元");
		}else{// 当amountNew  = null
			viewHolder.tv_bill_money.setText("余额:"+billsList.get(position).amountNew +"元");
		}
		
		//绑定点击事件
		viewHolder.item_bill_list.setOnClickListener(this);
		// The record itself is the tag, so onClick gets the Bills object without looking up a
		// position.
		viewHolder.item_bill_list.setTag(billsList.get(position)); 
		
	}


	@Override
	public int getItemCount() {
		return (billsList==null)?0:billsList.size();
	}
	
	@Override
	public long getItemId(int position) {
		// The id is the adapter position, so it changes whenever rows shift.
		return position;
	}


	/**
	 * Looks up the row's four text views and its clickable container once per inflated view, so
	 * binding only sets their content.
	 */
	private class ViewHolder extends RecyclerView.ViewHolder{
		TextView tv_bill_statue;
		TextView tv_bill_num;
		TextView tv_bill_date;
		TextView tv_bill_money;
		LinearLayout item_bill_list;
		public ViewHolder(View itemView) {
			super(itemView);
			tv_bill_statue = (TextView)itemView.findViewById(R.id.tv_bill_statue);
			tv_bill_num = (TextView)itemView.findViewById(R.id.tv_bill_num);
			tv_bill_date = (TextView)itemView.findViewById(R.id.tv_bill_date);
			tv_bill_money = (TextView)itemView.findViewById(R.id.tv_bill_money);
			item_bill_list = (LinearLayout) itemView.findViewById(R.id.item_bill_list);
		}
		
	}
	
	/**
	 * RecyclerView的点击事件
	 */
	@Override
	public void onClick(View v) {
		// Clicks made before setListener is called are ignored.
		if (listener !=null) {
			listener.onItemClick(v,(Bills)v.getTag());
		}
	}
	
	/**
	 * RecyclerView的Item点击的接口
	 */
	public interface OnRecyclerViewItemClickListener {
		/**
		 * RecyclerView Item点击回调事件方法
		 */
		public void onItemClick(View v, Bills data);
	}
}
