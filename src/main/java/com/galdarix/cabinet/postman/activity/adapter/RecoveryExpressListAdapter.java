/*
 * Binds PackageBox records to rows that show the cabinet name, box number, pickup code, package
 * number, customer mobile, delivery time and overdue time, each with an open-box button. Rows are
 * recycled through a ViewHolder tag as the list scrolls. The button does not act by itself: it
 * posts message 1007, with the row position in arg1, to the Handler supplied by the owner, which
 * maps the position back to its list.
 */
package com.galdarix.cabinet.postman.activity.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.galdarix.cabinet.postman.R;
import com.galdarix.cabinet.postman.entity.PackageBox;

import java.util.List;

public class RecoveryExpressListAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * The caller's list, held by reference; the owner's edits appear after notifyDataSetChanged.
	 */
	List<PackageBox> mPackagetList;
	private LayoutInflater mInflater;
	private Resources mResources;
	/**
	 * Receives the open-box messages, so the owner's handleMessage must handle what value 1007.
	 */
	private Handler mHandler;

	/**
	 * @Title: RecoveryExpressListAdapter
	 */ 
	public RecoveryExpressListAdapter(Context context,
			Handler handler, List<PackageBox> packagetList) {
		mContext = context;
		mPackagetList = packagetList;
		mInflater = LayoutInflater.from(mContext);
		mResources = context.getResources();
		mHandler = handler;
	}

	@Override
	public int getCount() {
		return mPackagetList.size();
	}

	@Override
	public Object getItem(int position) {
		return mPackagetList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder = null;

		// Inflate and look up the child views only for a new row; recycled rows reuse the holder
		// from their tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.layout_package_box_list_item,
					parent, false);
			viewHolder.cabinetNameText = (TextView) convertView
					.findViewById(R.id.cabinet_location_text);
			viewHolder.packageBoxNoText = (TextView) convertView
					.findViewById(R.id.packagebox_no_text);
			viewHolder.pickupNoText = (TextView) convertView
					.findViewById(R.id.pickup_no_text);
			viewHolder.expressNoText = (TextView) convertView
					.findViewById(R.id.express_no_text);
			viewHolder.customerMobileText = (TextView) convertView
					.findViewById(R.id.customer_telephone_text);
			viewHolder.deliveryTimeText = (TextView) convertView
					.findViewById(R.id.delivery_time_text);
			viewHolder.takeOffTimeText = (TextView) convertView
					.findViewById(R.id.take_off_time_text);
			viewHolder.openBoxBtn = (Button) convertView
					.findViewById(R.id.open_box_btn);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		PackageBox packageBox = mPackagetList.get(position);

		viewHolder.cabinetNameText.setText(packageBox.cabinetName);
		String packageBoxNo = String.format(
				mResources.getString(R.string.package_box_no), packageBox.boxNo);
		viewHolder.packageBoxNoText.setText(packageBoxNo);
		viewHolder.pickupNoText.setText(packageBox.pickUpNo);
		String expressNo = packageBox.packageNo + "";
		viewHolder.expressNoText.setText(expressNo);
		viewHolder.customerMobileText.setText(packageBox.customerMobile);
		viewHolder.deliveryTimeText.setText(packageBox.deliveredTime);
		viewHolder.takeOffTimeText.setText(packageBox.overdueTime);
		// A new listener is set on every bind, so a recycled row's button reports the position the
		// row shows now, not the one it was first inflated for.
		viewHolder.openBoxBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// arg1 is the row position and arg2 is -1; for example, a tap on the third row
				// sends arg1 = 2.
				mHandler.obtainMessage(1007, 
						position, -1).sendToTarget();
			}
		});
		return convertView;
	}

	/**
	 * Per-row cache of child views, including the open-box button that getView wires on each bind.
	 */
	class ViewHolder {
		TextView cabinetNameText;
		TextView packageBoxNoText;
		TextView pickupNoText;
		TextView expressNoText;
		TextView customerMobileText;
		TextView deliveryTimeText;
		TextView takeOffTimeText;
		Button openBoxBtn;
	}

}
