/*
 * Shows a courier's parcel records from locker boxes as list rows and handles the actions on each
 * row. The list starts empty and grows through addAll. onBindViewHolder sets each row's labels and
 * visibility from the record's numeric status and the adapter's style. It then wires click
 * handlers that open dialogs or call HttpHelper. Those handlers cover changing the customer's
 * phone, resending the pickup SMS for a price, fetching the delivery type, dialling the customer,
 * and showing a recycle QR code. The phone-change dialog and its confirm button live in fields,
 * because the HttpHelper callbacks in modifyPhoneNumber dismiss the dialog and re-enable the
 * button after the request returns.
 */
package com.galdarix.cabinet.postman.engine.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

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

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Every row uses the same list_item layout, so there is a single view type, and each row's state
 * is set again on every bind.
 */
public class RecordDetailAdapter extends RecyclerView.Adapter {
    private static final String TAG = RecordDetailAdapter.class.getSimpleName();
    private LayoutInflater mInflater;
    /**
     * Records in display order; a row's position is used directly as an index into this list by
     * every click handler and callback below.
     */
    private List<Record> list;
    private HttpHelper helper;
    /**
     * Style passed in by the caller; binding checks it for the values 1 and 4 when choosing how an
     * unpicked parcel is labelled.
     */
    private int mStyle;
    private Context context;
    private SPUtil spUtil;
    private static int nopick = 6;
    /**
     * The phone-change dialog currently open, set in showModifyDialog and read by the
     * modifyPhoneNumber callbacks to close it.
     */
    AlertDialog dialog = null;
    /**
     * Confirm button of the phone-change dialog, kept so request callbacks can re-enable it after
     * the click handler disabled it.
     */
    Button btnModify = null;
    public static int overTime = 5;


    /**
     * The inflater, the shared HttpHelper and SPUtil are all built once from the given context;
     * the record list starts empty.
     */
    public RecordDetailAdapter(Context context, int style) {
        this.context = context;
        this.mStyle = style;
        this.list = new ArrayList<>();
        helper = new HttpHelper();
        mInflater = LayoutInflater.from(context);
        spUtil = new SPUtil(context);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent but attachToRoot false gives the row correct layout params
        // while leaving the attaching to RecyclerView.
        ViewHolder holder = new ViewHolder(mInflater.inflate(R.layout.list_item, parent, false));
        return holder;
    }


    /**
     * Appends records and notifies only the new range; with 10 rows shown and 5 added, lastIndex
     * is 10 and rows 10 to 14 are inserted.
     */
    public void addAll(List<Record> list) {
        int lastIndex = this.list.size();
        // The size passed on is that of the incoming list, which shadows the field here; an empty
        // input makes addAll return false, so nothing is notified.
        if (this.list.addAll(list)) {
            notifyItemRangeInserted(lastIndex, list.size());
        }
    }

    /**
     * Empties the records without notifying observers, so a caller that wants the rows gone from
     * screen has to trigger a refresh itself.
     */
    public void clear() {
        if (list.size() > 0) {
            list.clear();
        }

    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    /**
     * Fills one row from the record at position. The status picks a branch: 0 unpicked, 5, 6 or 9
     * recalled, 8 picked up, and any other value falls to default. Listeners are attached
     * afterwards and capture position, so they act on whatever record sits at that index when
     * clicked.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The cast holds because onCreateViewHolder only ever creates this ViewHolder type.
        final ViewHolder viewHolder = (ViewHolder) holder;
        viewHolder.mInboxTime.setText(list.get(position).storedTime);
        viewHolder.mExpressNo.setText(list.get(position).packageNo);
        viewHolder.mInbox_cell.setText(list.get(position).boxNo + "号箱");
        viewHolder.customer_phone.setText(list.get(position).customerMobile);
        // Rows are recycled, so the open-box key views are hidden first; only an unpicked record
        // with a key turns them back on.
        viewHolder.openboxkey_tv.setVisibility(View.GONE);
        viewHolder.openboxkey_label_tv.setVisibility(View.GONE);
        // A Java switch matches labels regardless of order, so default, although written before 5,
        // 6 and 8, catches only statuses other than 0, 5, 6, 8 and 9.
        switch (list.get(position).status) {
            case 0://未取
                if (!TextUtils.isEmpty(list.get(position).openBoxKey)) {
                    viewHolder.openboxkey_tv.setVisibility(View.VISIBLE);
                    viewHolder.openboxkey_label_tv.setVisibility(View.VISIBLE);
                    viewHolder.openboxkey_tv.setText(list.get(position).openBoxKey);
                }
                // In style 4, an unpicked parcel whose stored time ExpressUtils reports as timed
                // out gets the red overdue label and the recycle button, and its tip is hidden.
                if (ExpressUtils.isTimeOut(list.get(position).storedTime) && mStyle == 4) {
                    viewHolder.mExpressStatus.setBackgroundResource(R.drawable.shape_red1_round_button);
                    viewHolder.mExpressStatus.setTextColor(context.getResources().getColor(R.color.text_red1_color));
                    viewHolder.mExpressStatus.setText("超期");
                    viewHolder.mRecycle.setVisibility(View.VISIBLE);
                    viewHolder.tvExpressTip.setVisibility(View.GONE);

                } else {
                    // Style 1 relies on the server flag isOverTime, where any non-zero value means
                    // overdue, instead of computing the time locally.
                    if (mStyle == 1) {
                        // A non-zero flag shows the red overdue label and recycle button; zero
                        // shows the yellow unpicked label and hides the divider and recycle
                        // button.
                        if (list.get(position).isOverTime != 0) {
                            viewHolder.mExpressStatus.setBackgroundResource(R.drawable.shape_red1_round_button);
                            viewHolder.mExpressStatus.setTextColor(context.getResources().getColor(R.color.text_red1_color));
                            viewHolder.mExpressStatus.setText("超期");
                            viewHolder.mRecycle.setVisibility(View.VISIBLE);
                        } else {
                            viewHolder.mExpressStatus.setBackgroundResource(R.drawable.shape_yellow_round_button);
                            viewHolder.mExpressStatus.setTextColor(context.getResources().getColor(R.color.text_yellow_color));
                            viewHolder.mExpressStatus.setTextColor(context.getResources().getColor(R.color.text_yellow_color));
                            viewHolder.mExpressStatus.setText("未取");
                            viewHolder.view_line.setVisibility(View.GONE);
                            viewHolder.mRecycle.setVisibility(View.GONE);
                        }
                        Log.d(TAG, "isRecycleTime==>>" + list.get(position).getIsRecycleTime());
                        // isRecycleTime is a string; when present it must be numeric, since
                        // Integer.valueOf would throw on other text during binding, and "0" shows
                        // the red tip.
                        if (!TextUtils.isEmpty(list.get(position).getIsRecycleTime())) {
                            if (Integer.valueOf(list.get(position).getIsRecycleTime()) == 0) {
                                viewHolder.tvExpressTip.setVisibility(View.VISIBLE);
                                viewHolder.tvExpressTip.setTextColor(context.getResources().getColor(R.color.text_red1_color));
                            } else {
                                viewHolder.tvExpressTip.setVisibility(View.GONE);
                            }
                        } else {
                            viewHolder.tvExpressTip.setVisibility(View.GONE);
                        }
                    } else {
                        viewHolder.mExpressStatus.setBackgroundResource(R.drawable.shape_yellow_round_button);
                        viewHolder.mExpressStatus.setTextColor(context.getResources().getColor(R.color.text_yellow_color));
                        viewHolder.mExpressStatus.setTextColor(context.getResources().getColor(R.color.text_yellow_color));
                        viewHolder.mExpressStatus.setText("未取");
                        viewHolder.view_line.setVisibility(View.GONE);
                        viewHolder.mRecycle.setVisibility(View.GONE);
                        viewHolder.tvExpressTip.setVisibility(View.GONE);
                        viewHolder.imgModify.setVisibility(View.GONE);
                    }

                }
                // Both branches make the edit icon visible, which overrides the GONE set just
                // above. A record without a change record gets a clickable edit icon. One that
                // already has a change record gets the modified icon with clicks disabled and the
                // tip shown.
                if ((list.get(position).getChangeMobileRecord() == null)) {
                    viewHolder.imgModify.setVisibility(View.VISIBLE);
                    viewHolder.imgModify.setBackgroundResource(R.drawable.icon_edit);
                    viewHolder.imgModify.setEnabled(true);
                    viewHolder.imgModify.setClickable(true);
                    viewHolder.tvModifyTip.setVisibility(View.GONE);
                } else {
                    Log.d(TAG, "position = >" + position);
                    viewHolder.imgModify.setVisibility(View.VISIBLE);
                    viewHolder.tvModifyTip.setVisibility(View.VISIBLE);
                    viewHolder.imgModify.setBackgroundResource(R.drawable.icon_modified);
                    viewHolder.imgModify.setClickable(false);
                    viewHolder.imgModify.setEnabled(false);
                }
                // Unpicked rows show the action buttons, resend and box number, and hide the time
                // tips used by the finished states.
                viewHolder.admin_recycle.setVisibility(View.GONE);
                viewHolder.layout_tips.setVisibility(View.GONE);
                viewHolder.btn_layout.setVisibility(View.VISIBLE);
                viewHolder.bottom_layout.setVisibility(View.VISIBLE);
                viewHolder.mReSendMsg.setVisibility(View.VISIBLE);
                viewHolder.mInbox_cell.setVisibility(View.VISIBLE);
                viewHolder.inBox.setVisibility(View.VISIBLE);
                break;
            // Any unlisted status shows the grey "operated" label and hides the bottom area, the
            // actions, the box details and the edit icon.
            default:
                viewHolder.mExpressStatus.setTextColor(Color.GRAY);
                viewHolder.mExpressStatus.setText("已操作");
                viewHolder.mExpressStatus.setTextColor(context.getResources().getColor(R.color.text_gray3_color));
                viewHolder.mExpressStatus.setBackgroundResource(R.drawable.shape_black_round_button2);
                viewHolder.bottom_layout.setVisibility(View.GONE);
                viewHolder.mRecycle.setVisibility(View.GONE);
                viewHolder.mReSendMsg.setVisibility(View.GONE);
                viewHolder.inBox.setVisibility(View.GONE);
                viewHolder.tvBoxType.setVisibility(View.GONE);
                viewHolder.mInbox_cell.setVisibility(View.GONE);
                viewHolder.tvExpressTip.setVisibility(View.GONE);
                viewHolder.imgModify.setVisibility(View.GONE);
                break;
            // Statuses 5 and 9 share the recalled label; the tips area shows pickTime and the
            // action buttons are hidden.
            case 5:
            case 9:
                viewHolder.mExpressStatus.setBackgroundResource(R.drawable.shape_black_round_button2);
                viewHolder.mExpressStatus.setTextColor(context.getResources().getColor(R.color.text_gray3_color));
                viewHolder.mExpressStatus.setText("收回");
                viewHolder.content_time.setText(list.get(position).pickTime);
                viewHolder.btn_layout.setVisibility(View.GONE);
                viewHolder.layout_tips.setVisibility(View.VISIBLE);
                viewHolder.mInbox_cell.setVisibility(View.VISIBLE);
                viewHolder.inBox.setVisibility(View.VISIBLE);
                viewHolder.tvExpressTip.setVisibility(View.GONE);
                viewHolder.imgModify.setVisibility(View.GONE);
                break;

            // Status 6 sets the same recalled view as 5 and 9 through its own copy of the steps.
            case 6:
                viewHolder.mExpressStatus.setBackgroundResource(R.drawable.shape_black_round_button2);
                viewHolder.mExpressStatus.setTextColor(context.getResources().getColor(R.color.text_gray3_color));
                viewHolder.mExpressStatus.setText("收回");
                viewHolder.content_time.setText(list.get(position).pickTime);
                viewHolder.btn_layout.setVisibility(View.GONE);
                viewHolder.layout_tips.setVisibility(View.VISIBLE);
                viewHolder.mInbox_cell.setVisibility(View.VISIBLE);
                viewHolder.inBox.setVisibility(View.VISIBLE);
                viewHolder.tvExpressTip.setVisibility(View.GONE);
                viewHolder.imgModify.setVisibility(View.GONE);
                break;
            // Picked-up rows show the green label and relabel the tips area as pickup time with
            // pickTime, while the action buttons stay hidden.
            case 8://已取
                viewHolder.mExpressStatus.setBackgroundResource(R.drawable.shape_green_round_button);
                viewHolder.mExpressStatus.setTextColor(context.getResources().getColor(R.color.text_green_color));
                viewHolder.mExpressStatus.setText("已取");
                viewHolder.content_tips.setText("取件时间");
                viewHolder.layout_tips.setVisibility(View.VISIBLE);
                viewHolder.bottom_layout.setVisibility(View.VISIBLE);
                viewHolder.admin_recycle.setVisibility(View.GONE);
                viewHolder.content_time.setText(list.get(position).pickTime);
                viewHolder.btn_layout.setVisibility(View.GONE);
                viewHolder.mInbox_cell.setVisibility(View.VISIBLE);
                viewHolder.inBox.setVisibility(View.VISIBLE);
                viewHolder.tvExpressTip.setVisibility(View.GONE);
                viewHolder.imgModify.setVisibility(View.GONE);
                break;
        }

        // Box size codes "1" to "5" map to the five box labels from extra large down to mini;
        // other codes set no text here.
        if (!TextUtils.isEmpty(list.get(position).getBsize())) {
            if (list.get(position).getBsize().equals("1")) {
                viewHolder.tvBoxType.setText("超大箱");
            } else if (list.get(position).getBsize().equals("2")) {
                viewHolder.tvBoxType.setText("大箱");
            } else if (list.get(position).getBsize().equals("3")) {
                viewHolder.tvBoxType.setText("中箱");
            } else if (list.get(position).getBsize().equals("4")) {
                viewHolder.tvBoxType.setText("小箱");
            } else if (list.get(position).getBsize().equals("5")) {
                viewHolder.tvBoxType.setText("迷你箱");
            }
        }
        // Order-type codes "1" to "4" map to delivery types. An empty code shows the "click to
        // view" text, and the click handler below can then fetch it.
        if (!TextUtils.isEmpty(list.get(position).getOrderType())) {
            if (list.get(position).getOrderType().equals("1")) {
                viewHolder.tvDeliveryType.setText("消费投递");
            } else if (list.get(position).getOrderType().equals("2")) {
                viewHolder.tvDeliveryType.setText("预约投递");
            } else if (list.get(position).getOrderType().equals("3")) {
                viewHolder.tvDeliveryType.setText("整柜投递");
            } else if (list.get(position).getOrderType().equals("4")) {
                viewHolder.tvDeliveryType.setText("普通投递");
            }
            viewHolder.tvDeliveryType.setTextColor(context.getResources().getColor(R.color.text_black3_color));
        } else {
            viewHolder.tvDeliveryType.setText("点击查看");
        }

        // Opens the SMS detail screen for this record, passing its tradeWaterNo as a string extra.
        viewHolder.tvDeliveryDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, ShortMsgDetailActivity.class);
                intent.putExtra("tradeWaterNo", list.get(position).getTradeWaterNo() + "");
                context.startActivity(intent);

            }
        });


        // Fetching happens only when the label still reads "click to view" and the record has no
        // order type, so a row that already shows a type does not request again.
        viewHolder.tvDeliveryType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String s = viewHolder.tvDeliveryType.getText().toString();
                if (!TextUtils.isEmpty(s)) {
                    if (s.equals("点击查看")) {
                        if (TextUtils.isEmpty(list.get(position).getOrderType())) {
                            // The loading dialog is closed by the success, failure, exception and
                            // token-timeout callbacks.
                            DialogHelper.showLoadingDialog(context, "正在加载，请稍后...", true);
                            getDeliveryType(context, list.get(position).getTradeWaterNo(),
                                    list.get(position).getTerminalNo(),
                                    list.get(position).getBoxNo(), list.get(position).getStoredTime(), new JsonHandler<DeliveryType>() {
                                        @Override
                                        public void onRequestStart() {
                                            Log.d(TAG, "onRequestStart=>");

                                        }

                                        @Override
                                        public void onRequestSuccess(DeliveryType result, String msg) {
                                            Log.d(TAG, "result=>" + result + "<<==msg==>" + msg + "<==orderType==>>>" + result.getOrderType());
                                            DialogHelper.stopProgressDlg();
                                            // The numeric type is stored as text, so 2 becomes
                                            // "2"; notifyItemChanged then rebinds the row and the
                                            // order-type mapping above shows the matching label.
                                            list.get(position).setOrderType("" + result.getOrderType());
                                            notifyItemChanged(position);

                                        }

                                        @Override
                                        public void onRequestFailure(String errorInfo) {
                                            ToastUtils.show(context, "" + errorInfo);
                                            Log.d(TAG, "onRequestFailure=errorInfo>" + errorInfo);
                                            DialogHelper.stopProgressDlg();
                                        }

                                        @Override
                                        public void onRequestException(String errorInfo, Throwable throwable) {
                                            Log.d(TAG, "onRequestException=errorInfo>" + errorInfo);
                                            DialogHelper.stopProgressDlg();

                                        }

                                        @Override
                                        public void onRequestTokenTimeout() {
                                            Log.d(TAG, "onRequestTokenTimeout=errorInfo>");
                                            DialogHelper.stopProgressDlg();
                                        }

                                        @Override
                                        public void onRequestLoginedAnotherDevice() {
                                            Log.d(TAG, "onRequestLoginedAnotherDevice=errorInfo>");

                                        }

                                        @Override
                                        public void onRequestJson(String json) {
                                            Log.d(TAG, "onRequestJson=errorInfo>" + json);

                                        }
                                    });


                        }
                    }

                }

            }
        });


        // The edit listener is attached only when the icon ended up visible after the status
        // branches; for a modified record the icon is also set not clickable.
        if (viewHolder.imgModify.getVisibility() == View.VISIBLE) {
            viewHolder.imgModify.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.d("RecordDetailActivity>>", "position = >" + position);
                    showModifyDialog(position);

                }
            });
        }




        viewHolder.mRecycle.setOnClickListener(new View.OnClickListener() {
                                                   @Override
                                                   public void onClick(View v) {
                                                       // Builds the QR payload from the terminal number,
                                                       // the stored "name" preference and the tradeWaterNo;
                                                       // terminal "T7", name "abc", trade "88" give
                                                       // "1={T7|abc|88}".
                                                       String s = "1=" + "{" + list.get(position).terminalNo + "|" + new SPUtil(context).getString("name", null) + "|" + list.get(position).tradeWaterNo + "}";
                                                       createImage(s);
                                                   }
                                               }

        );
        // Opens the dialer prefilled with the customer's number; ACTION_DIAL lets the user place
        // the call rather than dialing directly.
        viewHolder.call_to.setOnClickListener(new View.OnClickListener() {
                                                  @Override
                                                  public void onClick(View v) {
                                                      Intent dialg = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + list.get(position).customerMobile));
                                                      context.startActivity(dialg);
                                                  }
                                              }

        );
        // Resending goes through a confirmation dialog that shows the per-message price before
        // anything is charged.
        viewHolder.mReSendMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showDialog(viewHolder, position);
            }
        });
    }

    /**
     * Passes straight through to the shared HttpHelper; guiziNo is given the record's terminal
     * number by the caller in binding.
     */
    private void getDeliveryType(Context context, String tradeWaterNo, String
            guiziNo, String boxNo, String storeTime, JsonHandler<DeliveryType>
                                         jsonHandler) {
        helper.getDeliveryType(context, tradeWaterNo, guiziNo, boxNo, storeTime, jsonHandler);
    }

    /**
     * Holds the row's views, looked up once per inflated row so that rebinding only changes text,
     * colours and visibility.
     */
    private class ViewHolder extends RecyclerView.ViewHolder {
        TextView mInboxTime;
        TextView mExpressNo;
        TextView mInbox_cell;
        TextView mExpressStatus;
        TextView mRecycle;
        TextView mReSendMsg;
        TextView tvExpressTip;
        TextView customer_phone;
        TextView call_to;
        TextView content_time;
        TextView admin_recycle;
        TextView content_tips;
        TextView inBox;
        LinearLayout bottom_layout;
        LinearLayout layout_tips;
        LinearLayout btn_layout;
        View view_line;
        ImageView imgModify;
        TextView tvModifyTip;
        TextView tvBoxType, tvDeliveryType, tvDeliveryDetail;
        TextView openboxkey_tv;
        TextView openboxkey_label_tv;


        /**
         * Each field is bound by id from list_item, so every id must exist in that layout or the
         * casts and later calls fail.
         */
        public ViewHolder(View view) {
            super(view);
            mExpressNo = (TextView) view.findViewById(R.id.mExpressNo);
            customer_phone = (TextView) view.findViewById(R.id.customer_phone);
            mInbox_cell = (TextView) view.findViewById(R.id.mInbox_cell);
            mInboxTime = (TextView) view.findViewById(R.id.mInboxTime);
            bottom_layout = (LinearLayout) view.findViewById(R.id.bottom_layout);
            mExpressStatus = (TextView) view.findViewById(R.id.mExpressStatus);
            mRecycle = (TextView) view.findViewById(R.id.mRecycle);
            call_to = (TextView) view.findViewById(R.id.call_to);
            mReSendMsg = (TextView) view.findViewById(R.id.mReSendMsgs);
            view_line = view.findViewById(R.id.view_line);
            layout_tips = (LinearLayout) view.findViewById(R.id.layout_tips);
            content_time = (TextView) view.findViewById(R.id.content_time);
            admin_recycle = (TextView) view.findViewById(R.id.admin_recycle);
            btn_layout = (LinearLayout) view.findViewById(R.id.btn_layout);
            content_tips = (TextView) view.findViewById(R.id.content_tips);
            inBox = (TextView) view.findViewById(R.id.inBox);
            imgModify = (ImageView) view.findViewById(R.id.img_modifyphonenumber);
            tvModifyTip = (TextView) view.findViewById(R.id.tv_modified_tip);
            tvExpressTip = (TextView) view.findViewById(R.id.mExpressTip);
            tvBoxType = (TextView) view.findViewById(R.id.mInbox_cell_type);
            tvDeliveryDetail = (TextView) view.findViewById(R.id.mInboxDetail);
            tvDeliveryType = (TextView) view.findViewById(R.id.mInboxType);
            openboxkey_tv = (TextView) view.findViewById(R.id.openboxkey_tv);
            openboxkey_label_tv = (TextView) view.findViewById(R.id.openboxkey_label_tv);

        }
    }


    //修改客户手机号
    private void showModifyDialog(final int position) {
        // Builds the phone-change dialog for the record at position and stores it and its confirm
        // button in the adapter fields, replacing any earlier dialog. The label shows the current
        // customer number appended to a string resource.
        final AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.ModifyAlertDialog);
        View view = View.inflate(context, R.layout.alertdialog_modify_phonenumber, null);
        builder.setView(view);
        ImageView img_deletePhone = (ImageView) view.findViewById(R.id.img_deletephone);
        btnModify = (Button) view.findViewById(R.id.btn_suretomodify);
        final EditText editText = (EditText) view.findViewById(R.id.edit_phone);
        TextView qujianren_phone = (TextView) view.findViewById(R.id.tv_qujianrenphone);
        qujianren_phone.setText(context.getResources().getString(R.string.qujianrenlastphone) + list.get(position).customerMobile);
        Button btn_close_self = (Button) view.findViewById(R.id.btn_closeself);
        // The clear icon empties the input only when there is text, so tapping it on an empty
        // field does nothing.
        img_deletePhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!TextUtils.isEmpty(editText.getText().toString())) {
                    editText.setText("");
                }


            }
        });
        // Closes through the field, which at this point holds the dialog created at the end of
        // this method.
        btn_close_self.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        // Disables the button at once so a second tap cannot send a second request. Each
        // validation failure turns it back on before returning.
        btnModify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (btnModify != null) {
                    btnModify.setEnabled(false);
                    btnModify.setClickable(false);
                }
                // The input is trimmed, so spaces alone count as empty and get the empty-number
                // toast.
                final String newPhoneNumber = editText.getText().toString().trim();
                if (TextUtils.isEmpty(newPhoneNumber)) {
                    ToastUtil.showToast(context, "手机号为空号，请重新输入！");
                    if (btnModify != null) {
                        btnModify.setEnabled(true);
                        btnModify.setClickable(true);
                    }
                    return;
                } else {
                    // AppUtils.isMobile decides whether the text is a valid number; an invalid one
                    // gets the invalid-number toast and re-enables the button.
                    if (AppUtils.isMobile(newPhoneNumber)) {
                        // Submitting the same number the record already holds is rejected locally
                        // without a request.
                        if (newPhoneNumber.equals(list.get(position).customerMobile)) {
                            ToastUtils.show(context, "新手机号不能与原手机号相同");
                            if (btnModify != null) {
                                btnModify.setEnabled(true);
                                btnModify.setClickable(true);
                            }
                            return;
                        }
                        // Hides the keyboard before the request so it does not remain over the
                        // screen once the dialog is dismissed on success.
                        hideSoftKeyboard(btnModify);
                        modifyPhoneNumber(position, list.get(position).packageNo, list.get(position).customerMobile,
                                newPhoneNumber, list.get(position).courierNo);

                    } else {
                        ToastUtils.show(context, "手机号无效，请重新输入!");
                        if (btnModify != null) {
                            btnModify.setEnabled(true);
                            btnModify.setClickable(true);
                        }
                        return;
                    }
                }
            }
        });
        // The dialog is created and shown only after all listeners are set, and it stays
        // cancelable by back or an outside touch.
        dialog = builder.create();
        dialog.show();
        dialog.setCancelable(true);

    }

    /**
     * Looks up InputMethodManager's static peekInstance through reflection, calls it with a null
     * receiver, and hides the keyboard for the view's window if that view is the active input
     * target. A missing method or any other exception ends the call without effect.
     */
    public void hideSoftKeyboard(View view) {
        try {
            Class<?> IMM_CLASS = Class.forName("android.view.inputmethod.InputMethodManager");
            Method METHOD_PEEK_INSTANCE = IMM_CLASS.getDeclaredMethod("peekInstance");
            Method[] declaredMethods = IMM_CLASS.getDeclaredMethods();
            METHOD_PEEK_INSTANCE.setAccessible(true);
            // peekInstance returns null when no manager instance exists yet, and then there is no
            // keyboard to hide.
            Object modifier = METHOD_PEEK_INSTANCE.invoke(null);
            if (modifier == null) {
                return;
            }
            InputMethodManager IMM = (InputMethodManager) modifier;
            // isActive(view) limits hiding to the case where this view currently owns the input
            // connection.
            if (IMM == null || !IMM.isActive(view)) {
                return;
            }
            IMM.hideSoftInputFromWindow(view.getWindowToken(), 0);
        } catch (Exception e) {
        }
    }


    /**
     * Asks for confirmation before a paid SMS resend, showing the record's smsRewirePrice per
     * message. Cancelling does nothing.
     */
    private void showDialog(final RecyclerView.ViewHolder holder, final int position) {
        new AlertDialog.Builder(context)
                .setTitle("余额重发短信")
                .setMessage("余额重发短信花费的金额为：" + list.get(position).smsRewirePrice + "元/条")
                .setPositiveButton("发送", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Template "5" is sent when ExpressUtils reports the stored time as timed
                        // out and "6" otherwise, both with user type "2" and the record's courier
                        // and terminal numbers.
                        if (ExpressUtils.isTimeOut(list.get(position).storedTime)) {
                            smsRewire("5", list.get(position).tradeWaterNo, "2", list.get(position).courierNo, list.get(position).smsRewirePrice, list.get(position).guiziNo);
                        } else {
                            smsRewire("6", list.get(position).tradeWaterNo, "2", list.get(position).courierNo, list.get(position).smsRewirePrice, list.get(position).guiziNo);
                        }
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                    }
                })
                .create().show();
    }

    /**
     * The id is simply the row's position, so ids shift whenever records are inserted ahead of a
     * row.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Encodes text as an 800×800 QR code, converts it to a bitmap and shows it in a MyDialog. Null
     * or empty text returns before any encoding.
     */
    private void createImage(String text) {
        try {
            com.google.zxing.qrcode.QRCodeWriter writer = new QRCodeWriter();
            if (text == null || "".equals(text) || text.length() < 1) {
                return;
            }
            int w = 800;
            int h = 800;
            // 把输入的文本转为二维码
            BitMatrix martix = writer.encode(text, BarcodeFormat.QR_CODE, w, h);

            System.out.println("w:" + martix.getWidth() + "h:" + martix.getHeight());

            Hashtable<EncodeHintType, String> hst = new Hashtable<EncodeHintType, String>();
            hst.put(EncodeHintType.CHARACTER_SET, "utf-8");

            // This second encoding passes the UTF-8 character set hint, and it is the matrix used
            // for the pixels below.
            BitMatrix bitMatrix = new QRCodeWriter()
                    .encode(text, BarcodeFormat.QR_CODE, 800, 800, hst);

            int[] pixels = new int[w * h];

            // Fills pixels row by row: index y*w + x, so x=3, y=2 at width 800 is 1603. Set
            // modules become opaque black and clear ones opaque white.
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    if (bitMatrix.get(x, y)) {
                        pixels[y * w + x] = 0xff000000;
                    } else {
                        pixels[y * w + x] = 0xffffffff;
                    }
                }
            }

            // 生成二维码图片的格式，使用ARGB_8888
            Bitmap bitmap = Bitmap.createBitmap(w, h,
                    Bitmap.Config.ARGB_8888);
            // setPixels with stride w copies the whole 800×800 array into the ARGB_8888 bitmap.
            bitmap.setPixels(pixels, 0, w, 0, 0, w, h);

            System.out.println(Environment
                    .getExternalStorageDirectory());

            // The image view is looked up inside MyDialog's own content, so ecode_img must be part
            // of the layout that MyDialog sets.
            final Dialog dialog = new MyDialog(context, R.style.MyDialog);
            ImageView viewById = (ImageView) dialog.findViewById(R.id.ecode_img);
            viewById.setImageBitmap(bitmap);
            dialog.show();


        } catch (WriterException e) {
            e.printStackTrace();
        }

    }


    /**
     * Sends the phone change for orderNo and updates the row through the shared dialog and
     * btnModify fields. Success closes the dialog after a short delay and marks the record as
     * changed. A failure reply closes it with a toast. The other outcomes leave it open and
     * re-enable the confirm button.
     */
    public void modifyPhoneNumber(final int position, String orderNo, String oldPhone, final String newPhoneNub,
                                  String courier_no) {
        Log.e("modifyPhoneNumber", "oldPhone==>>>" + oldPhone);

        helper.modifyPhoneNumber(context, orderNo, oldPhone, newPhoneNub, courier_no,
                new JsonHandler<String>() {
                    @Override
                    public void onRequestStart() {
                        Log.d("onRequestSuccess", "onRequestStart==>>>");
                    }

                    @Override
                    public void onRequestSuccess(String result, String msg) {
                        Log.d("onRequestSuccess", "success==>" + msg);
                        // The update runs 300 ms later on a Handler created on the calling thread.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // The null check makes the update run once: the dialog field is
                                // cleared here, so a later run finds it null and changes nothing.
                                if (dialog!=null){
                                    dialog.dismiss();
                                    dialog = null;
                                    // The new number goes into the record locally, and a fresh
                                    // ChangeMobileRecord holding it makes the next bind show the
                                    // modified icon with editing disabled.
                                    list.get(position).customerMobile = newPhoneNub;
                                    ChangeMobileRecord changeMobileRecord = new ChangeMobileRecord();
                                    changeMobileRecord.setNew_customer_phone(newPhoneNub);
                                    list.get(position).setChangeMobileRecord(changeMobileRecord);
                                    // notifyDataSetChanged already rebinds every row; the item
                                    // notification then marks this position as well.
                                    RecordDetailAdapter.this.notifyDataSetChanged();
                                    RecordDetailAdapter.this.notifyItemChanged(position);
                                }
                            }
                        }, 300);


                    }

                    @Override
                    public void onRequestFailure(String errorInfo) {
                        // A failure reply closes the dialog and shows the server's error text, but
                        // leaves the field set and the button disabled.
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        ToastUtils.show(context, "" + errorInfo);
                        Log.d("onRequestSuccess", "errorInfo==>>>" + errorInfo);


                    }

                    @Override
                    public void onRequestException(String errorInfo, Throwable throwable) {
                        Log.d("onRequestSuccess", "onRequestException==>>>" + errorInfo);
                        // Exception, token timeout, logged-in-elsewhere and raw JSON outcomes keep
                        // the dialog open and only re-enable the button, so the user can retry.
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

    /**
     * Requests an SMS resend using a new HttpHelper rather than the shared one. Results appear as
     * toasts or dialogs.
     */
    public void smsRewire(String templateType, String tradeWaterNo, String userType, String curphone, String price, String guiziNo) {
        HttpHelper helper = new HttpHelper();
        helper.smsRewire(context, templateType, tradeWaterNo, userType, curphone, price, guiziNo, new JsonHandler<String>() {

            @Override
            public void onRequestStart() {

            }

            @Override
            public void onRequestSuccess(String result, String msg) {
                // Success still checks the payload: msg is parsed as Info JSON and only infoCode
                // "200" counts as sent; any other code shows the failure toast.
                Info info = new Gson().fromJson(msg, Info.class);
                if (info.infoCode.equals("200")) {
                    ToastUtils.show(context, "重发短信成功");
                } else {
                    ToastUtils.show(context, "重发短信失败");
                }
            }

            @Override
            public void onRequestFailure(String errorInfo) {
                // This exact error text gets a fixed message saying the order is too far overdue,
                // with only a confirm button.
                if (errorInfo.equals("查不到对应订单")) {
                    new AlertDialog.Builder(context).setMessage("发送失败，订单超期太久").setNegativeButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {

                        }
                    }).create().show();

                } else {
                    // Any other failure text is shown as is, with a button that opens
                    // RechargeActivity so the balance can be topped up.
                    new AlertDialog.Builder(context).setMessage(errorInfo).setPositiveButton("去充值", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            Intent intent = new Intent(context, RechargeActivity.class);
                            context.startActivity(intent);

                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {

                        }
                    }).create().show();

                }

            }

            @Override
            public void onRequestException(String errorInfo, Throwable throwable) {
                // Exceptions, token timeouts, logins from another device and raw JSON replies all
                // end in the same failure toast.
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
