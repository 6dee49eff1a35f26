/*
 * Row widget like RowView but inflated from widget_round_text_row, adding a right-hand value text
 * set through setValueText. The icon and title come from the same RowView attributes and are read
 * before the view is built. A stored RowDescriptor is applied only when notifyDataChanged is
 * called, and taps go to the OnRowClickListener along with the row itself.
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

public class TextRightRowView extends LinearLayout implements
OnClickListener {
	private Context mContext;

	private RowDescriptor descriptor;

	private OnRowClickListener mOnRowClickListener;

	ImageView mWidgetRowActionBtn;
	ImageView mWidgetRowIconImg;
	TextView mWidgetRowLabel;
	Drawable mIcon;
	String mTitle;
	private TextView value;

	public TextRightRowView(Context context, AttributeSet paramAttributeSet) {
		super(context, paramAttributeSet);
		mContext = context;
		// Reuses RowView's styleable, taking the drawable at index 0 and the string at index 2, so
		// both views accept the same XML attributes.
		TypedArray localTypedArray = context.obtainStyledAttributes(paramAttributeSet, R.styleable.RowView);
		mIcon = localTypedArray.getDrawable(0);
		mTitle = localTypedArray.getString(2);
		localTypedArray.recycle();
		initailizeView();
	}

	public TextRightRowView(Context paramContext) {
		super(paramContext);
		mContext = paramContext;
		initailizeView();
	}

	private void initailizeView() {
		LayoutInflater.from(mContext).inflate(R.layout.widget_round_text_row,this);
		mWidgetRowActionBtn = ((ImageView) findViewById(R.id.mWidgetRowActionBtn));
		mWidgetRowIconImg = ((ImageView) findViewById(R.id.mWidgetRowIconImg));
		mWidgetRowLabel = ((TextView) findViewById(R.id.mWidgetRowLabel));
		// value is the only view this row adds; setValueText writes to it, and nothing else
		// changes it.
		value=((TextView) findViewById(R.id.mWidgetRowValue));
		mWidgetRowActionBtn.setImageResource(R.mipmap.icon_xsarrow);
		if (ValidateUtils.validateString(this.mTitle))
			mWidgetRowLabel.setText(this.mTitle);
		mWidgetRowIconImg.setImageDrawable(this.mIcon);
		// Registered unconditionally, so taps reach the listener even for descriptors without an
		// action.
		setOnClickListener(this);
	}

	public void onClick(View paramView) {
		if (mOnRowClickListener != null)
			mOnRowClickListener.onRowClick(this);
	}

	public void notifyDataChanged() {
		// A null descriptor removes the row from the layout and leaves the child views untouched.
		if (descriptor == null) {
			setVisibility(GONE);
			return;
		}
		mWidgetRowIconImg.setImageResource(descriptor.iconRes);

		mWidgetRowLabel.setText(descriptor.lable);

		// Without an action the row is white and has no arrow; with one it gets the selector
		// background and a visible arrow.
		if (descriptor.action == null) {
			setBackgroundColor(Color.WHITE);
			mWidgetRowActionBtn.setVisibility(GONE);
		} else {
			setOnClickListener(this);
			setBackgroundResource(R.drawable.widget_general_row_selector);
			mWidgetRowActionBtn.setVisibility(VISIBLE);
		}

	}

	public void hideActionBtn() {
		if (mWidgetRowActionBtn != null) {
			// INVISIBLE keeps the arrow's space in the layout, unlike the GONE used in
			// notifyDataChanged, so the other views keep their positions.
			mWidgetRowActionBtn.setVisibility(INVISIBLE);
		}
	}

	public void initailizeData(RowDescriptor paramRowDescriptor,
			OnRowClickListener paramOnRowClickListener) {
		// Only stores the values; call notifyDataChanged to apply the descriptor.
		descriptor = paramRowDescriptor;
		mOnRowClickListener = paramOnRowClickListener;
	}

	public void setText(String text) {
		mWidgetRowLabel.setText(text);
	}

	public void setOnRowClickListener(OnRowClickListener paramOnRowClickListener) {
		mOnRowClickListener = paramOnRowClickListener;
	}

	public void setIconVisibility(int Visibility) {
		mWidgetRowIconImg.setVisibility(Visibility);
	}

	public void setValueText(String text) {
		value.setText(text);
	}

	public void initailizeData(RowDescriptor paramRowDescriptor) {
	}

	public void setImageRes(int res) {
	}

}
