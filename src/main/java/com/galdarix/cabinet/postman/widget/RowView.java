/*
 * Single-row widget with an icon, a label and a trailing arrow, inflated from widget_round_row
 * into itself. The XML constructor reads the icon and title from attributes before building the
 * view, while the other constructor starts bare. A RowDescriptor can later be stored with
 * initailizeData and applied by notifyDataChanged, which must be called before it shows. Every tap
 * on the row goes to the stored OnRowClickListener along with the row itself.
 */
package com.galdarix.cabinet.postman.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galdarix.cabinet.postman.R;
import com.galdarix.cabinet.postman.utils.ValidateUtils;

/**
 * 自定义单行控件
 */
public class RowView extends LinearLayout implements OnClickListener {

	private Context mContext;
	
	private RowDescriptor descriptor;
	
	private OnRowClickListener mOnRowClickListener;

	ImageView mWidgetRowActionBtn;

	ImageView mWidgetRowIconImg;

	TextView mWidgetRowLabel;

	Drawable mIcon;

	String mTitle;

	public RowView(Context context, AttributeSet paramAttributeSet) {
		super(context, paramAttributeSet);
		this.mContext = context;
		// Attributes are read by index (the drawable at 0, the string at 2) and must be taken
		// before initailizeView, which uses mIcon and mTitle.
		TypedArray localTypedArray = context.obtainStyledAttributes(
				paramAttributeSet, R.styleable.RowView);
		this.mIcon = localTypedArray.getDrawable(0);
		this.mTitle = localTypedArray.getString(2);
		// recycle returns the TypedArray to the system after reading, so it must not be used
		// afterwards.
		localTypedArray.recycle();
		initailizeView();
	}

	public RowView(Context paramContext) {
		super(paramContext);
		this.mContext = paramContext;
		initailizeView();
	}

	private void initailizeView() {
		LayoutInflater.from(this.mContext).inflate(R.layout.widget_round_row,this);
		this.mWidgetRowActionBtn = ((ImageView) findViewById(R.id.mWidgetRowActionBtn));
		this.mWidgetRowIconImg = ((ImageView) findViewById(R.id.mWidgetRowIconImg));
		this.mWidgetRowLabel = ((TextView) findViewById(R.id.mWidgetRowLabel));
		this.mWidgetRowActionBtn.setImageResource(R.mipmap.icon_xsarrow);
		// The label keeps the layout's text unless ValidateUtils.validateString accepts the title;
		// the one-argument constructor leaves mTitle null.
		if (ValidateUtils.validateString(this.mTitle))
			this.mWidgetRowLabel.setText(this.mTitle);
		this.mWidgetRowIconImg.setImageDrawable(this.mIcon);
		// The click listener is set here unconditionally, so the row stays clickable even when
		// notifyDataChanged later hides the arrow for a descriptor without an action.
		setOnClickListener(this);
	}

	public void onClick(View paramView) {
		if (this.mOnRowClickListener != null)
			this.mOnRowClickListener.onRowClick(this);
	}
	
	public void notifyDataChanged(){
		// With no descriptor, the whole row is hidden and the rest is skipped.
		if(this.descriptor==null){
			setVisibility(GONE);
			return;
		}
		mWidgetRowIconImg.setImageResource(this.descriptor.iconRes);
		
		mWidgetRowLabel.setText(this.descriptor.lable);

		// A null action gives a plain white row with no arrow; any action gives the pressed-state
		// selector background and shows the arrow.
		if(this.descriptor.action==null){
			setBackgroundColor(Color.WHITE);
			mWidgetRowActionBtn.setVisibility(GONE);
		}else{
			setOnClickListener(this);
			setBackgroundResource(R.drawable.widget_general_row_selector);
			mWidgetRowActionBtn.setVisibility(VISIBLE);
		}

	}

	public void initailizeData(RowDescriptor paramRowDescriptor,OnRowClickListener paramOnRowClickListener)
	{
		// Only stores the values; nothing on screen changes until notifyDataChanged is called.
		this.descriptor = paramRowDescriptor;
		this.mOnRowClickListener = paramOnRowClickListener;
	}
	
	public void setText(String text){
		this.mWidgetRowLabel.setText(text);
	}

	public void setOnRowClickListener(OnRowClickListener paramOnRowClickListener) {
		this.mOnRowClickListener = paramOnRowClickListener;
	}
	
	public void setIconVisibility(int Visibility)
	{
		this.mWidgetRowIconImg.setVisibility(Visibility);
	}

	public void initailizeData(RowDescriptor paramRowDescriptor) {
	}

	public void setImageRes(int res) {
	}
}
