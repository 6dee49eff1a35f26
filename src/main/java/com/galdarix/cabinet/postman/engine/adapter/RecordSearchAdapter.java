/*
 * Binds a list of Record objects to rows of an Android BaseAdapter, showing each record's order
 * number, box number, customer phone and store time, and choosing the status badge, visible
 * buttons and tip lines from the record's status code. Rows also start actions beyond the adapter:
 * resending a message after a price confirmation, showing a QR code built from the record, opening
 * a call dialog, opening a detail screen, loading the delivery type on demand and changing the
 * customer's phone. Network work goes through HttpHelper with JsonHandler callbacks. Those
 * callbacks write results back into the shared list and call notifyDataSetChanged, so getView
 * rebinds the row. The phone-change flow keeps its dialog and confirm button in adapter fields, so
 * only one such dialog is tracked at a time, and its request callbacks act on whichever dialog is
 * stored there when they run.
 */
package com.galdarix.cabinet.postman.engine.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Color;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.Gson;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.galdarix.cabinet.postman.R;
import com.galdarix.cabinet.postman.engine.ExpressUtils;
import com.galdarix.cabinet.postman.engine.http.HttpHelper;
import com.galdarix.cabinet.postman.engine.http.JsonHandler;
import com.galdarix.cabinet.postman.entity.ChangeMobileRecord;
import com.galdarix.cabinet.postman.entity.DeliveryType;
import com.galdarix.cabinet.postman.entity.Info;
import com.galdarix.cabinet.postman.entity.Record;
import com.galdarix.cabinet.postman.ui.RechargeActivity;
import com.galdarix.cabinet.postman.ui.ShortMsgDetailActivity;
import com.galdarix.cabinet.postman.utils.AppUtils;
import com.galdarix.cabinet.postman.utils.DialogHelper;
import com.galdarix.cabinet.postman.utils.MyDialog;
import com.galdarix.cabinet.postman.utils.SPUtil;
import com.galdarix.cabinet.postman.utils.ToastUtil;
import com.galdarix.cabinet.postman.utils.ToastUtils;
import com.galdarix.cabinet.postman.utils.ToolUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class RecordSearchAdapter extends BaseAdapter {

	/**
	 * Once the constructor runs this is the caller's list itself, not a copy, since assignment
	 * copies only the reference; addAll, setList and the request callbacks all change what the
	 * rows show through it.
	 */
	private List<Record> list = new ArrayList<Record>();
	private Context context;
	/**
	 * Set by showModifyDialog each time it opens and read by the cancel button and the
	 * modifyPhoneNumber callbacks; the success path sets it back to null after dismissing.
	 */
	AlertDialog dialog = null;
	/**
	 * Confirm button of the most recent phone-change dialog; disabled while a request is pending
	 * and re-enabled by validation failures and by the non-success callbacks.
	 */
	Button btnModify = null;
	/**
	 * Read once from preferences under the key name, defaulting to null; it is the middle field of
	 * the QR payload built by the recycle button.
	 */
	private String name;

	/**
	 * Caches a row's child views so findViewById runs only when a row is first inflated; getView
	 * gets it back through the view tag.
	 */
	static class MyViewHolder {
		TextView mExpressNo;
		TextView customer_phone;
		TextView mInbox_cell;
		TextView mInboxTime;
		LinearLayout bottom_layout;
		TextView mExpressStatus;
		LinearLayout layout_tips;
		TextView content_time;

		TextView mExpressTip;

		TextView mRecycle;

		TextView call_to;// 回拨
		TextView mReSendMsg;// 余额重发
		TextView admin_recycle;

		View view_line;

		LinearLayout btn_layout;

		TextView content_tips;

		TextView inBox;

		ImageView imgModify;
		TextView tvModifyTip;
		TextView tvBoxType;
		TextView tvDeliveryType;
		TextView tvDeliveryDetail;
	}

	private HttpHelper helper;
	private SPUtil spUtil;

	private static int nopick = 6;
	public static int overTime = 5;

	/**
	 * Creates one HttpHelper, used by getDeliveryType; modifyPhoneNumber and smsRewire each create
	 * their own per call.
	 */
	public RecordSearchAdapter(Context context, List<Record> result) {
		this.context = context;
		list = result;

		helper = new HttpHelper();

		spUtil = new SPUtil(context);
		name = spUtil.getString("name", null);
	}

	/**
	 * Appends to the current list without calling notifyDataSetChanged, so the caller has to
	 * notify afterwards for the new rows to appear.
	 */
	public void addAll(List<Record> result) {
		list.addAll(result);
	}

	public List<Record> getList() {
		return list;
	}

	/**
	 * Replaces the reference and refreshes at once; bound listeners capture only a position, so
	 * they read from the new list when clicked.
	 */
	public void setList(List<Record> result) {
		list = result;
		this.notifyDataSetChanged();
	}

	private void getDeliveryType(Context context, String tradeWaterNo, String guiziNo, String lockNo, String inBoxTime, JsonHandler<DeliveryType> jsonHandler) {
		helper.getDeliveryType(context, tradeWaterNo, guiziNo, lockNo, inBoxTime, jsonHandler);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int i) {
		return list.get(i);
	}

	@Override
	public long getItemId(int i) {
		// The row id is the position itself, so ids shift when records are inserted or removed.
		return i;
	}

	/**
	 * Every bind re-sets texts, visibilities and click listeners because a recycled row still
	 * carries the state of the record it showed before; each listener captures position and reads
	 * list.get(position) when clicked, not when bound.
	 */
	@Override
	public View getView(final int position, View view, ViewGroup viewGroup) {
		MyViewHolder holder;

		// inflate new layout and create a ViewHolder for it
		if (view == null) {
			holder = new MyViewHolder();

			// Inflated without a parent, so the layout parameters on the XML root are not applied.
			view = LayoutInflater.from(context).inflate(R.layout.list_item, null);

			holder.mExpressNo = (TextView) view.findViewById(R.id.mExpressNo);
			holder.customer_phone = (TextView) view.findViewById(R.id.customer_phone);
			holder.mInbox_cell = (TextView) view.findViewById(R.id.mInbox_cell);
			holder.mInboxTime = (TextView) view.findViewById(R.id.mInboxTime);
			holder.bottom_layout = (LinearLayout) view.findViewById(R.id.bottom_layout);
			holder.mExpressStatus = (TextView) view.findViewById(R.id.mExpressStatus);

			holder.mExpressTip = (TextView) view.findViewById(R.id.mExpressTip);

			holder.mRecycle = (TextView) view.findViewById(R.id.mRecycle);
			holder.call_to = (TextView) view.findViewById(R.id.call_to);
			holder.mReSendMsg = (TextView) view.findViewById(R.id.mReSendMsgs);
			holder.view_line = view.findViewById(R.id.view_line);

			holder.layout_tips = (LinearLayout) view.findViewById(R.id.layout_tips);
			holder.content_time = (TextView) view.findViewById(R.id.content_time);

			holder.admin_recycle = (TextView) view.findViewById(R.id.admin_recycle);
			holder.btn_layout = (LinearLayout) view.findViewById(R.id.btn_layout);
			holder.content_tips = (TextView) view.findViewById(R.id.content_tips);

			holder.inBox = (TextView) view.findViewById(R.id.inBox);

			holder.imgModify = (ImageView) view.findViewById(R.id.img_modifyphonenumber);
			holder.tvModifyTip = (TextView) view.findViewById(R.id.tv_modified_tip);
			holder.tvBoxType = (TextView) view.findViewById(R.id.mInbox_cell_type);
			holder.tvDeliveryDetail = (TextView) view.findViewById(R.id.mInboxDetail);
			holder.tvDeliveryType = (TextView) view.findViewById(R.id.mInboxType);

			view.setTag(holder);
		} else {
			holder = (MyViewHolder) view.getTag();
		}

		holder.mInboxTime.setText(list.get(position).storeTime);

		holder.mExpressNo.setText(list.get(position).orderNo);
		// The box number gets the 号箱 suffix, e.g. boxNo 12 shows as 12号箱.
		holder.mInbox_cell.setText(list.get(position).boxNo + "号箱");
		holder.customer_phone.setText(list.get(position).customerPhone);

		// Statuses 9, 5 and 6 share the gray 收回 badge with the button row hidden; 8 is a green 已取
		// with the pick time; 0 gets the full action set; any other value shows 已操作 and hides the
		// box and bottom rows.
		switch (list.get(position).status) {

			case 9:
				holder.mExpressStatus.setBackgroundResource(R.drawable.shape_black_round_button2);
				holder.mExpressStatus.setTextColor(context.getResources().getColor(R.color.text_gray3_color));
				holder.mExpressStatus.setText("收回");

				holder.btn_layout.setVisibility(View.GONE);
				holder.content_time.setText(list.get(position).pickTime);
				holder.layout_tips.setVisibility(View.VISIBLE);
				holder.mInbox_cell.setVisibility(View.VISIBLE);
				holder.inBox.setVisibility(View.VISIBLE);
				holder.mExpressTip.setVisibility(View.GONE);
				holder.tvBoxType.setVisibility(View.VISIBLE);
				break;


			// Unlike 9, 5 and 6, this case also relabels the tip to 取件时间, shows the bottom layout
			// and hides admin_recycle.
			case 8://已取

				holder.mExpressStatus.setBackgroundResource(R.drawable.shape_green_round_button);

				holder.mExpressStatus.setTextColor(context.getResources().getColor(R.color.text_green_color));
				holder.mExpressStatus.setText("已取");


				holder.content_tips.setText("取件时间");
				holder.layout_tips.setVisibility(View.VISIBLE);
				holder.bottom_layout.setVisibility(View.VISIBLE);
				holder.admin_recycle.setVisibility(View.GONE);

				holder.content_time.setText(list.get(position).pickTime);
				holder.btn_layout.setVisibility(View.GONE);
				holder.mInbox_cell.setVisibility(View.VISIBLE);

				holder.inBox.setVisibility(View.VISIBLE);

				holder.mExpressTip.setVisibility(View.GONE);
				holder.tvBoxType.setVisibility(View.VISIBLE);
				break;


			case 5:
				holder.mExpressStatus.setBackgroundResource(R.drawable.shape_black_round_button2);

				holder.mExpressStatus.setTextColor(context.getResources().getColor(R.color.text_gray3_color));
				holder.mExpressStatus.setText("收回");


				holder.btn_layout.setVisibility(View.GONE);


				holder.content_time.setText(list.get(position).pickTime);
				holder.layout_tips.setVisibility(View.VISIBLE);
				holder.mInbox_cell.setVisibility(View.VISIBLE);
				holder.inBox.setVisibility(View.VISIBLE);
				holder.mExpressTip.setVisibility(View.GONE);
				holder.tvBoxType.setVisibility(View.VISIBLE);

				break;
			case 6:
				holder.mExpressStatus.setBackgroundResource(R.drawable.shape_black_round_button2);

				holder.mExpressStatus.setTextColor(context.getResources().getColor(R.color.text_gray3_color));
				holder.mExpressStatus.setText("收回");


				holder.btn_layout.setVisibility(View.GONE);


				holder.content_time.setText(list.get(position).pickTime);
				holder.layout_tips.setVisibility(View.VISIBLE);
				holder.mInbox_cell.setVisibility(View.VISIBLE);
				holder.inBox.setVisibility(View.VISIBLE);
				holder.mExpressTip.setVisibility(View.GONE);
				holder.tvBoxType.setVisibility(View.VISIBLE);
				break;


			case 0://未取
				/*判断是否超期**/
				if (ExpressUtils.isTimeOut(list.get(position).storeTime)) {
					// Overdue records, judged by ExpressUtils.isTimeOut on storeTime, get a red 超期
					// badge and the recycle button; showDialog repeats the same test when choosing
					// the message template.
					holder.mExpressStatus.setBackgroundResource(R.drawable.shape_red1_round_button);
					holder.mExpressStatus.setTextColor(context.getResources().getColor(R.color.text_red1_color));
					holder.mExpressStatus.setText("超期");


					holder.mRecycle.setVisibility(View.VISIBLE);
					final MyViewHolder mviewHolder = holder;
					// The resend listener is set in both branches and opens the price confirmation
					// in showDialog.
					holder.mReSendMsg.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							showDialog(mviewHolder,position);
						}
					});
				} else {
					holder.mExpressStatus.setBackgroundResource(R.drawable.shape_yellow_round_button);
					holder.mExpressStatus.setTextColor(context.getResources().getColor(R.color.text_yellow_color));
					holder.mExpressStatus.setTextColor(context.getResources().getColor(R.color.text_yellow_color));
					holder.mExpressStatus.setText("未取");


					// Not overdue: the recycle button and its divider line are hidden.
					holder.mRecycle.setVisibility(View.GONE);
					holder.view_line.setVisibility(View.GONE);
					final MyViewHolder mviewHolder = holder;
					holder.mReSendMsg.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							showDialog(mviewHolder,position);
						}
					});
				}


				/****************回收时间提醒*************************/
				if (!TextUtils.isEmpty(list.get(position).getIsRecycleTime())) {
					// getIsRecycleTime has to be numeric text here, since Integer.valueOf throws
					// NumberFormatException on anything else; 0 shows the red tip, any other
					// number or empty text hides it.
					if (Integer.valueOf(list.get(position).getIsRecycleTime()) == 0) {
						holder.mExpressTip.setVisibility(View.VISIBLE);
						holder.mExpressTip.setTextColor(context.getResources().getColor(R.color.text_red1_color));
					} else {
						holder.mExpressTip.setVisibility(View.GONE);
					}
				} else {
					holder.mExpressTip.setVisibility(View.GONE);
				}

				//修改手机号小图标
				if (list.get(position).changeMobileRecord == null) {
					// No change recorded yet, so the edit icon is enabled. Once changeMobileRecord
					// is non-null the modified icon and its tip are shown and the icon is
					// disabled, so it no longer responds to taps.
					holder.imgModify.setVisibility(View.VISIBLE);
					holder.imgModify.setBackgroundResource(R.drawable.icon_edit);
					holder.tvModifyTip.setVisibility(View.GONE);
					holder.imgModify.setClickable(true);
					holder.imgModify.setEnabled(true);

				} else {
					holder.imgModify.setVisibility(View.VISIBLE);
					holder.tvModifyTip.setVisibility(View.VISIBLE);
					holder.imgModify.setBackgroundResource(R.drawable.icon_modified);
					holder.imgModify.setClickable(false);
					holder.imgModify.setEnabled(false);
				}


				// Case 0 hides the pick-time tip row and shows the button row, the reverse of the
				// picked-up and recalled cases.
				holder.admin_recycle.setVisibility(View.GONE);
				holder.layout_tips.setVisibility(View.GONE);
				holder.btn_layout.setVisibility(View.VISIBLE);
				holder.bottom_layout.setVisibility(View.VISIBLE);
				holder.mReSendMsg.setVisibility(View.VISIBLE);
				holder.tvBoxType.setVisibility(View.VISIBLE);
				break;


			// Text color is set twice; the resource color set second is the one that stays.
			default:
				holder.mExpressStatus.setTextColor(Color.GRAY);
				holder.mExpressStatus.setText("已操作");
				holder.mExpressStatus.setTextColor(context.getResources().getColor(R.color.text_gray3_color));

				holder.mExpressStatus.setBackgroundResource(R.drawable.shape_black_round_button2);

				holder.bottom_layout.setVisibility(View.GONE);
				holder.mRecycle.setVisibility(View.GONE);
				holder.mReSendMsg.setVisibility(View.GONE);
				holder.inBox.setVisibility(View.GONE);
				holder.mInbox_cell.setVisibility(View.GONE);

				holder.mExpressTip.setVisibility(View.GONE);
				holder.tvBoxType.setVisibility(View.GONE);
				break;

		}

		//显示箱格类型
		if (!TextUtils.isEmpty(list.get(position).getBsize())) {
			// Size codes map to labels: 1 超大箱, 2 大箱, 3 中箱, 4 小箱, 5 迷你箱; an empty bsize leaves the
			// label untouched.
			if (list.get(position).getBsize().equals("1")) {
				holder.tvBoxType.setText("超大箱");
			} else if (list.get(position).getBsize().equals("2")) {
				holder.tvBoxType.setText("大箱");
			} else if (list.get(position).getBsize().equals("3")) {
				holder.tvBoxType.setText("中箱");
			} else if (list.get(position).getBsize().equals("4")) {
				holder.tvBoxType.setText("小箱");
			} else if (list.get(position).getBsize().equals("5")) {
				holder.tvBoxType.setText("迷你箱");
			}
		}

		//投递方式的显示
		if (!TextUtils.isEmpty(list.get(position).getOrderType())) {
			// Type codes 1 to 4 map to their labels and switch the text to the dark color. When
			// orderType is empty the label reads 点击查看 and acts as a button that loads the type.
			if (list.get(position).getOrderType().equals("1")) {
				holder.tvDeliveryType.setText("消费投递");
			} else if (list.get(position).getOrderType().equals("2")) {
				holder.tvDeliveryType.setText("预约投递");
			} else if (list.get(position).getOrderType().equals("3")) {
				holder.tvDeliveryType.setText("整柜投递");
			} else if (list.get(position).getOrderType().equals("4")) {
				holder.tvDeliveryType.setText("普通投递");
			}
			holder.tvDeliveryType.setTextColor(context.getResources().getColor(R.color.text_black3_color));
		} else {
			holder.tvDeliveryType.setText("点击查看");
		}

		// Opens ShortMsgDetailActivity; the extra is built by string concatenation, so it is
		// always passed as a String.
		holder.tvDeliveryDetail.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ShortMsgDetailActivity.class);
				intent.putExtra("tradeWaterNo", list.get(position).getTradeWaterNo() + "");
				context.startActivity(intent);
			}
		});
		final MyViewHolder mviewHolder = holder;
		holder.tvDeliveryType.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Loading happens only when the label still reads 点击查看 and the record has no
				// orderType, so a row whose type is already resolved sends no second request.
				String type = mviewHolder.tvDeliveryType.getText().toString();
				if (!TextUtils.isEmpty(type) && type.equals("点击查看")) {

					if (TextUtils.isEmpty(list.get(position).getOrderType())) {
						DialogHelper.showProgressDlg(context, "正在加载，请稍后...");

						// A progress dialog is shown first; the success, failure, exception and
						// token-timeout callbacks stop it.
						getDeliveryType(context, list.get(position).getTradeWaterNo(), list.get(position).getGuiziNo(), list.get(position).getBoxNo(), list.get(position).getStoreTime(), new JsonHandler<DeliveryType>() {
							@Override
							public void onRequestStart() {
								Log.d("RecordDetailAdapter", "onRequestStart=>");
							}

							@Override
							public void onRequestSuccess(DeliveryType object, String json) {
								Log.d("RecordDetailAdapter", "result=>" + object + "<<==msg==>" + json + "<==orderType==>>>" + object.getOrderType());
								DialogHelper.stopProgressDlg();

								// Storing the type and notifying makes getView rebind the row,
								// which then maps the code to a label; e.g. a returned orderType
								// of 2 is stored as the text "2" and shows 预约投递.
								list.get(position).setOrderType(object.getOrderType() + "");

								RecordSearchAdapter.this.notifyDataSetChanged();
							}

							@Override
							public void onRequestFailure(String errorInfo) {
								ToastUtils.show(context, errorInfo + "");
								Log.d("RecordDetailAdapter", "onRequestFailure=errorInfo>" + errorInfo);
								DialogHelper.stopProgressDlg();
							}

							@Override
							public void onRequestException(String errorInfo, Throwable t) {
								Log.d("RecordDetailAdapter", "onRequestException=errorInfo>" + errorInfo);
								DialogHelper.stopProgressDlg();
							}

							@Override
							public void onRequestTokenTimeout() {
								Log.d("RecordDetailAdapter", "onRequestTokenTimeout=errorInfo>");
								DialogHelper.stopProgressDlg();
							}

							@Override
							public void onRequestLoginedAnotherDevice() {
								Log.d("RecordDetailAdapter", "onRequestLoginedAnotherDevice=errorInfo>");
							}

							@Override
							public void onRequestJson(String json) {
								Log.d("RecordDetailAdapter", "onRequestJson=errorInfo>" + json);
							}
						});


					}

				}
			}
		});

		// This checks the visibility set in case 0. For other statuses the icon and its tip are
		// hidden so a recycled view does not keep them.
		if (list.get(position).status != 0) {
			holder.imgModify.setVisibility(View.GONE);
			holder.tvModifyTip.setVisibility(View.GONE);
		}
		// The listener is attached only while the icon is visible, which after the check above
		// means status 0.
		if (holder.imgModify.getVisibility() == View.VISIBLE) {
			holder.imgModify.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					showModifyDialog(position);
				}
			});
		}

		holder.mRecycle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// The QR payload has the form 1={guiziNo|name|tradeWaterNo}; for guiziNo C01, name
				// courier and tradeWaterNo 123 it reads 1={C01|courier|123}. A null name is
				// written as the text null by string concatenation.
				String str = "1" + "={" + list.get(position).guiziNo + "|" + name + "|" + list.get(position).tradeWaterNo + "}";
				createImage(str);

			}
		});

		holder.call_to.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Hands the customer's phone to ToolUtils.showDialog.
				ToolUtils.showDialog(context, list.get(position).customerPhone);
			}
		});


		return view;
	}

	/**
	 * 修改手机号弹框
	 */
	private void showModifyDialog(final int position) {
		// The dialog and confirm button are stored in the dialog and btnModify fields so the
		// request callbacks in modifyPhoneNumber can reach them after this method returns.
		AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.ModifyAlertDialog);
		//获取view
		View view = View.inflate(context, R.layout.alertdialog_modify_phonenumber, null);

		//设置View
		builder.setView(view);

		ImageView deleteImage = (ImageView) view.findViewById(R.id.img_deletephone);
		btnModify = (Button) view.findViewById(R.id.btn_suretomodify);
		final EditText editView = (EditText) view.findViewById(R.id.edit_phone);
		TextView tvOldPhone = (TextView) view.findViewById(R.id.tv_qujianrenphone);
		// The old-number label is the string resource followed by the record's current
		// customerPhone.
		tvOldPhone.setText(context.getResources().getString(R.string.qujianrenlastphone) + list.get(position).customerPhone);
		Button btnCancel = (Button) view.findViewById(R.id.btn_closeself);

		//点击事件
		deleteImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!TextUtils.isEmpty(editView.getText().toString())) {
					editView.setText("");
				}

			}
		});

		btnCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismisses through the field, which at click time holds the dialog created at the
				// end of this method.
				dialog.dismiss();
			}
		});

		btnModify.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (btnModify != null) {
					// The button is disabled before validation so repeated taps cannot send a
					// second request; each rejection path below turns it back on.
					btnModify.setEnabled(false);
					btnModify.setClickable(false);
				}

				// Checks run in order: empty input, then AppUtils.isMobile, then equality with the
				// current phone; only input passing all three reaches the request.
				String newPhone = editView.getText().toString().trim();
				if (TextUtils.isEmpty(newPhone)) {
					ToastUtil.showToast(context, "手机号为空号，请重新输入！");
					if (btnModify != null) {
						btnModify.setEnabled(true);
						btnModify.setClickable(true);
					}
					return;
				} else if (!AppUtils.isMobile(newPhone)) {
					ToastUtils.show(context, "手机号无效，请重新输入!");
					if (btnModify != null) {
						btnModify.setEnabled(true);
						btnModify.setClickable(true);
					}
					return;
				} else if (newPhone.equals(list.get(position).customerPhone)) {
					ToastUtils.show(context, "新手机号不能与原手机号相同");
					if (btnModify != null) {
						btnModify.setEnabled(true);
						btnModify.setClickable(true);
					}
					return;
				} else {
					// The keyboard is hidden before the request; the dialog stays open until a
					// callback closes it.
					hideSoftKeyboard(btnModify);
					modifyPhoneNumber(position,list.get(position).orderNo, list.get(position).customerPhone, newPhone, list.get(position).courierNo);
				}

			}
		});

		// dialog is assigned here, after the listeners are set but before show, so any click reads
		// the new dialog.
		dialog = builder.create();
		dialog.show();
		dialog.setCancelable(true);
	}


	/**
	 * 隐藏软键盘
	 *
	 * @param view
	 */
	public void hideSoftKeyboard(View view) {
		// Gets the InputMethodManager by reflection on its static peekInstance method, invoked
		// with a null receiver; any reflection or platform exception is swallowed, so the keyboard
		// may simply stay up.
		try {
			Class<?> imClass = Class.forName("android.view.inputmethod.InputMethodManager");
			Method method = imClass.getDeclaredMethod("peekInstance");
			imClass.getDeclaredMethods();
			method.setAccessible(true);
			Object obj = method.invoke(null);
			if (obj == null) {
				return;
			}

			InputMethodManager imm = (InputMethodManager) obj;
			// Hides the keyboard only when the manager reports the view as active for input; flag
			// 0 asks for no special hiding behavior.
			if (imm != null && imm.isActive(view)) {

				//调用隐藏软键盘
				imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

			}
		} catch (Exception e) {
		}
	}

	/**
	 * 修改手机号请求
	 */
	public void modifyPhoneNumber(final int position,String orderNo, String oldPhone, final String newPhone, String courier_no) {

		Log.e("modifyPhoneNumber", "oldPhone==>>>" + oldPhone);

		// A fresh HttpHelper per call; position and newPhone are captured for the success
		// callback.
		HttpHelper httpHelper = new HttpHelper();
		httpHelper.modifyPhoneNumber(context, orderNo, oldPhone, newPhone, courier_no, new JsonHandler<String>() {
			@Override
			public void onRequestStart() {
				Log.d("onRequestSuccess", "onRequestStart==>>>");
			}

			@Override
			public void onRequestSuccess(String object, String json) {
				Log.d("onRequestSuccess", "success==>" + json);
				// Success waits 300 ms before touching the list; the Handler is bound to the
				// Looper of the thread running this callback.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						// The update runs only if a dialog is still stored. It dismisses that
						// dialog, clears the field, writes newPhone into the record and marks it
						// changed before refreshing.
						if (dialog != null) {
							dialog.dismiss();
							dialog = null;
							//更新数据
							list.get(position).customerPhone = newPhone;
							// A non-null record is what switches the row to the modified icon on
							// rebind. The stored number goes to customerPhone, the one the row shows.
							list.get(position).changeMobileRecord = new ChangeMobileRecord();
							notifyDataSetChanged();

						}
					}
				}, 300);


			}

			@Override
			public void onRequestFailure(String errorInfo) {
				// Failure closes the dialog and shows the server message; the field keeps its
				// reference.
				if (dialog != null) {
					dialog.dismiss();
				}
				ToastUtils.show(context, errorInfo + "");
				Log.d("onRequestSuccess", "errorInfo==>>>" + errorInfo);
			}

			@Override
			public void onRequestException(String errorInfo, Throwable t) {
				Log.d("onRequestSuccess", "onRequestException==>>>" + errorInfo);
				// The remaining callbacks leave the dialog open and re-enable the confirm button
				// so the user can retry.
				if (btnModify != null) {
					btnModify.setEnabled(true);
					btnModify.setClickable(true);
				}
			}

			@Override
			public void onRequestTokenTimeout() {
				Log.d("onRequestSuccess", "onRequestTokenTimeout==>>>");
				if (btnModify != null) {
					btnModify.setEnabled(true);
					btnModify.setClickable(true);
				}
			}

			@Override
			public void onRequestLoginedAnotherDevice() {
				Log.d("onRequestSuccess", "onRequestLoginedAnotherDevice==>>>");
				if (btnModify != null) {
					btnModify.setEnabled(true);
					btnModify.setClickable(true);
				}
			}

			@Override
			public void onRequestJson(String json) {
				Log.d("onRequestSuccess", "onRequestJson==>>>" + json);
				if (btnModify != null) {
					btnModify.setEnabled(true);
					btnModify.setClickable(true);
				}
			}
		});
	}




    private void showDialog(final MyViewHolder holder, final int position) {
        final AlertDialog.Builder normalDialog =
                new AlertDialog.Builder(context);
        normalDialog.setTitle("余额重发短信");
        // The price text comes from smsRewirePrice; e.g. a value of 0.1 reads 余额重发短信花费的金额为：0.1元/条.
        normalDialog.setMessage("余额重发短信花费的金额为：" + list.get(position).smsRewirePrice + "元/条");
        normalDialog.setPositiveButton("发送",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {


						/*判断是否超期**/
						if (ExpressUtils.isTimeOut(list.get(position).storeTime)) {
								// Template type is 5 for overdue records and 6 otherwise, and user
								// type is fixed at 2. courierNo is passed in the curPhone slot.
								// Overdue status is checked again at click time, so a record that
								// passed its deadline while the dialog was open uses template 5.
								smsRewire("5", list.get(position).tradeWaterNo, "2", list.get(position).courierNo, list.get(position).smsRewirePrice, list.get(position).guiziNo);
						} else {
								smsRewire("6", list.get(position).tradeWaterNo, "2", list.get(position).courierNo, list.get(position).smsRewirePrice, list.get(position).guiziNo);
						}
                    }
                });
        normalDialog.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        // 显示
        normalDialog.create().show();
    }

    private void createImage(String str) {
        try {
            QRCodeWriter writer = new QRCodeWriter();

            // Null or empty input returns before any encoding, and no dialog is shown.
            if (str == null || "".equals(str) || str.length() < 1) {
                return;
            }
            // 把输入的文本转为二维码
            BitMatrix martix = writer.encode(str,
                    BarcodeFormat.QR_CODE, 800, 800);

            // The first matrix only supplies the printed width and height. The pixels come from a
            // second encode that passes a UTF-8 character-set hint, which ZXing needs for payload
            // characters outside ISO-8859-1.
            System.out.println("w:" + martix.getWidth() + "h:"
                    + martix.getHeight());

            Hashtable hst = new Hashtable();
            hst.put(EncodeHintType.CHARACTER_SET, "utf-8");
            BitMatrix bitMatrix = new QRCodeWriter().encode(str,
                    BarcodeFormat.QR_CODE, 800, 800, hst);
            // Pixels are row-major with stride 800: point x=3, y=2 lands at index 2*800+3 = 1603.
            // Set modules become opaque black and the rest opaque white.
            int[] pixels = new int[800 * 800];
            for (int y = 0; y < 800; y++) {
                for (int x = 0; x < 800; x++) {
                    if (bitMatrix.get(x, y)) {
                        pixels[y * 800 + x] = 0xff000000;
                    } else {
                        pixels[y * 800 + x] = 0xffffffff;
                    }

                }
            }

            // ARGB_8888 matches the 32-bit colors written above; setPixels copies the whole 800 by
            // 800 array with stride 800.
            Bitmap bitmap = Bitmap.createBitmap(800, 800,
                    Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, 800, 0, 0, 800, 800);

            System.out.println(Environment.getExternalStorageDirectory());
            // The image view is looked up on the dialog itself, so MyDialog has to provide a view
            // with id ecode_img; a WriterException from encoding is printed and no dialog appears.
            Dialog dialog = new MyDialog(context, R.style.MyDialog);
            ImageView imageView = (ImageView) dialog.findViewById(R.id.ecode_img);
            imageView.setImageBitmap(bitmap);
            dialog.show();

        } catch (WriterException e) {
            e.printStackTrace();
        }
    }

	/**
	 * 重发短信
	 */
	public void smsRewire(String templateType, String tradeWaterNo, String userType, String curPhone, String price, String guiziNo) {

		HttpHelper httpHelper = new HttpHelper();
		httpHelper.smsRewire(context, templateType, tradeWaterNo, userType, curPhone, price, guiziNo, new JsonHandler<String>() {
			@Override
			public void onRequestStart() {

			}

			@Override
			public void onRequestSuccess(String object, String json) {
				// The raw JSON is parsed into Info, and only infoCode 200 counts as sent; any
				// other code shows the failure toast.
				Info info = new Gson().fromJson(json, Info.class);
				if (info.infoCode.equals("200")) {
					ToastUtils.show(context, "重发短信成功");
				} else {
					ToastUtils.show(context, "重发短信失败");
				}
			}

			@Override
			public void onRequestFailure(String errorInfo) {
				// The order-not-found message gets its own notice that the order is too far
				// overdue; every other failure shows the server text with a 去充值 button that opens
				// RechargeActivity.
				if (errorInfo.equals("查不到对应订单")) {
					new AlertDialog.Builder(context).setMessage("发送失败，订单超期太久").setNegativeButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					}).create().show();

				} else {
					new AlertDialog.Builder(context).setMessage(errorInfo).setPositiveButton("去充值", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent(context, RechargeActivity.class);
							context.startActivity(intent);
						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					}).create().show();
				}
			}

			@Override
			public void onRequestException(String errorInfo, Throwable t) {
				// The exception, token-timeout, other-device and raw-json callbacks all show the
				// same failure toast.
				ToastUtils.show(context, "重发短信失败");
			}

			@Override
			public void onRequestTokenTimeout() {
				ToastUtils.show(context, "重发短信失败");
			}

			@Override
			public void onRequestLoginedAnotherDevice() {
				ToastUtils.show(context, "重发短信失败");
			}

			@Override
			public void onRequestJson(String json) {
				ToastUtils.show(context, "重发短信失败");
			}
		});
	}
}
