/*
 * Fills list_item_new rows with PostStageMsg parcel records through BaseQuickAdapter's convert
 * hook. For each item it sets the text fields, then sets the status badge's colour, background and
 * label from payStatus and orderStatus. After that it chooses which parts of the row are visible
 * from orderStatus alone. Each row has two actions: the call button opens the dialer with the
 * recipient's number, and the resend button opens the SMS composer with a pickup reminder. The
 * reminder is built from the station address given to the constructor, the serial number and the
 * keeper's phone. Neither action sends anything; the user finishes it in the app that opens.
 */
package com.galdarix.cabinet.postman.engine.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.StringUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galdarix.cabinet.postman.R;
import com.galdarix.cabinet.postman.entity.PostStageMsg;

public class RecordDetailPostAdapter extends BaseQuickAdapter<PostStageMsg,RecordDetailPostAdapter.ViewHolder> {

    private Context context;
    /**
     * Station address from the constructor; it is used only in the reminder text built by
     * showDialog.
     */
    private String adress;//站地址

    public RecordDetailPostAdapter(Context context,String address) {
        super(R.layout.list_item_new);
        this.context=context;
        adress = address;
    }

    @Override
    protected void convert(final ViewHolder viewHolder, final PostStageMsg item) {
        viewHolder.serialNumTextView.setText(item.serialNum);
        // These two views are hidden on every bind, whatever the item's status.
        viewHolder.mInboxTime.setVisibility(View.GONE);
        viewHolder.inBox.setVisibility(View.GONE);
        viewHolder.mExpressNo.setText(item.mailNo);//运单号
        viewHolder.mInbox_cell.setText(item.putDakDate);//时间
        viewHolder.customer_phone.setText(item.recipientPhone);//客户电话号
        viewHolder.mRecycle.setVisibility(View.GONE);//是快件还是回收件
        String payStatus = item.payStatus;
        int status = item.orderStatus;

        //超期未支付时不显示底部按钮
        viewHolder.btn_layout.setVisibility(View.VISIBLE);
        // StringUtils.equals compares null-safely, so a null payStatus falls through to the
        // orderStatus branches. Only payStatus "2" hides the button row; every other bind shows it
        // again.
        if(StringUtils.equals(payStatus,"2")){
            viewHolder.btn_layout.setVisibility(View.GONE);
            viewHolder.mExpressStatus.setBackgroundResource(R.drawable.shape_red1_round_button);
            viewHolder.mExpressStatus.setTextColor( context.getResources().getColor(R.color.text_red1_color));
            viewHolder.mExpressStatus.setText("超期未支付");
        }else {
            // An orderStatus other than 1, 2, 4, 5 or 6 changes nothing on the badge, so the badge
            // keeps what the recycled view last showed.
            if (status == 1) {
                viewHolder.mExpressStatus.setBackgroundResource(R.drawable.shape_yellow_round_button);
                viewHolder.mExpressStatus.setTextColor(context.getResources().getColor(R.color.text_yellow_color));
                viewHolder.mExpressStatus.setText("未取");
            } else if (status == 2) {
                viewHolder.mExpressStatus.setBackgroundResource(R.drawable.shape_red1_round_button);
                viewHolder.mExpressStatus.setTextColor( context.getResources().getColor(R.color.text_red1_color));
                if(!StringUtils.equals(payStatus,"2")){
                    viewHolder.mExpressStatus.setText("超期未取件");
                }else {
                    viewHolder.mExpressStatus.setText("超期未支付");
                }

            } else if (status == 6) {
                viewHolder.mExpressStatus.setBackgroundResource(R.drawable.shape_red1_round_button);
                viewHolder.mExpressStatus.setTextColor(context.getResources().getColor(R.color.text_red1_color));
                // For status 6, only payStatus "0" reads as unpaid ("未支付"); any other value, null
                // included, reads as awaiting confirmation ("待确认").
                if(!StringUtils.equals(payStatus,"0")){
                    viewHolder.mExpressStatus.setText("待确认");
                }else {
                    viewHolder.mExpressStatus.setText("未支付");
                }
            } else if (status == 5) {//快件领取
                viewHolder.mExpressStatus.setBackgroundResource(R.drawable.shape_green_round_button);
                viewHolder.mExpressStatus.setTextColor( context.getResources().getColor(R.color.text_green_color));
                viewHolder.mExpressStatus.setText("已取");
            }else if(status == 4){//快件丢失
                viewHolder.mExpressStatus.setBackgroundResource(R.drawable.shape_red1_round_button);
                viewHolder.mExpressStatus.setTextColor( context.getResources().getColor(R.color.text_red1_color));
                viewHolder.mExpressStatus.setText("该件丢失");
            }
        }

        // Row layout is chosen by orderStatus alone, even when payStatus is "2". Unlisted values
        // leave the visibilities from the previous binding.
        switch (item.orderStatus){
            case 1:
                // The take-out date is written here but the view is hidden just below, so it stays
                // out of sight for status 1.
                viewHolder.content_time.setText(item.outDakDate);//时间
                viewHolder.content_time.setVisibility(View.GONE);
                viewHolder.content_tips.setVisibility(View.GONE);
                viewHolder.mInbox_cell.setVisibility(View.VISIBLE);
                break;

            case 2:
                viewHolder.mReSendMsg.setClickable(true);
                // setCompoundDrawables uses the drawable's own bounds, so they must be set first
                // or the icon has zero size and does not show.
                final Drawable nav_up = context.getResources().getDrawable(R.mipmap.icon_remessag);
                nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
                viewHolder.mReSendMsg.setCompoundDrawables(null, nav_up, null, null);//重发提醒
                viewHolder.admin_recycle.setVisibility(View.GONE);
                viewHolder.content_time.setVisibility(View.GONE);
                viewHolder.content_tips.setVisibility(View.GONE);
                viewHolder.view_line.setVisibility(View.GONE);
                viewHolder.bottom_layout.setVisibility(View.VISIBLE);
                viewHolder.mReSendMsg.setVisibility(View.VISIBLE);
                viewHolder.mInbox_cell.setVisibility(View.VISIBLE);
                break;

            case 5:
                // Status 5 is the only case that shows the time row, labelled as the pickup time
                // and filled with outDakDate.
                viewHolder.content_tips.setText("取件时间:");
                viewHolder.content_time.setVisibility(View.VISIBLE);
                viewHolder.content_tips.setVisibility(View.VISIBLE);
                viewHolder.bottom_layout.setVisibility(View.VISIBLE);
                viewHolder.admin_recycle.setVisibility(View.GONE);
                viewHolder.content_time.setText(item.outDakDate);//时间
                viewHolder.mInbox_cell.setVisibility(View.VISIBLE);
                break;
            case 4:
                viewHolder.content_time.setVisibility(View.GONE);
                viewHolder.content_tips.setVisibility(View.GONE);
                viewHolder.bottom_layout.setVisibility(View.VISIBLE);
                // A lost parcel keeps the bottom bar but drops the resend button.
                viewHolder.mReSendMsg.setVisibility(View.GONE);
                viewHolder.mInbox_cell.setVisibility(View.VISIBLE);
                break;
            case 6:
                viewHolder.mReSendMsg.setClickable(true);
                // Same icon setup as status 2, loaded through ContextCompat; the bounds are again
                // required by setCompoundDrawables.
                final Drawable d = ContextCompat.getDrawable(context,R.mipmap.icon_remessag);
                d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
                viewHolder.mReSendMsg.setCompoundDrawables(null, d, null, null);//重发提醒
                viewHolder.admin_recycle.setVisibility(View.GONE);
                viewHolder.content_time.setVisibility(View.GONE);
                viewHolder.content_tips.setVisibility(View.GONE);
                viewHolder.view_line.setVisibility(View.GONE);
                viewHolder.bottom_layout.setVisibility(View.VISIBLE);
                viewHolder.mReSendMsg.setVisibility(View.VISIBLE);
                viewHolder.mInbox_cell.setVisibility(View.VISIBLE);
                break;
        }

        //重发提醒
        viewHolder.mReSendMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog(item,item.orderStatus);
            }
        });
        viewHolder.call_to.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CallToCustomer(item);
            }
        });
    }

    private void CallToCustomer(PostStageMsg item) {
        // ACTION_DIAL only opens the dialer with the number filled in; the user still has to press
        // call, so no call permission is needed.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+item.recipientPhone));
        context.startActivity(intent);
    }

    //打开短信界面，发送取件提醒
    private void showDialog(PostStageMsg item, int orderStatus){
        String body = "";
        switch (orderStatus){
            case 1:
            case 6:
                body = "【兔喜】请到"+adress+"领取您的快递,序列号为:" + item.serialNum + "驿站电话:"+item.keeperPhone;
                break;
            case 2:
            case 5:
                body = "【兔喜】您的快递尚未领取。请尽快到"+adress+"领取,序列号为:" + item.serialNum + "驿站电话:"+item.keeperPhone+";";
                break;
        }
        // The smsto: URI sets the recipient and the sms_body extra fills in the message text in
        // the composer.
        Uri smsToUri = Uri.parse("smsto:"+item.recipientPhone);
        Intent selectIntent = new Intent(Intent.ACTION_SENDTO, smsToUri);
        selectIntent.putExtra("sms_body", body);
        context.startActivity(selectIntent);
    }

    /**
     * Looks up each row's views once. Note that mReSendMsg is bound to the id mReSendMsgs, not
     * mReSendMsg.
     */
    class ViewHolder extends BaseViewHolder{

        TextView mExpressNo;
        TextView customer_phone;
        TextView mInbox_cell;
        TextView mInboxTime;
        LinearLayout bottom_layout;
        TextView  mExpressStatus;
        TextView mRecycle;
        TextView call_to;
        TextView mReSendMsg;
        View view_line;
        TextView content_time;
        TextView admin_recycle;
        LinearLayout btn_layout;
        TextView content_tips;
        TextView inBox;
        TextView serialNumTextView;

        public ViewHolder(View itemView) {
            super(itemView);
            mExpressNo =  itemView.findViewById(R.id.mExpressNo);
            customer_phone =  itemView.findViewById(R.id.customer_phone);
            mInbox_cell =  itemView.findViewById(R.id.mInbox_cell);
            mInboxTime =  itemView.findViewById(R.id.mInboxTime);
            bottom_layout =  itemView.findViewById(R.id.bottom_layout);
            mExpressStatus =  itemView.findViewById(R.id.mExpressStatus);
            mRecycle =  itemView.findViewById(R.id.mRecycle);
            call_to =  itemView.findViewById(R.id.call_to);
            mReSendMsg =  itemView.findViewById(R.id.mReSendMsgs);
            view_line =  itemView.findViewById(R.id.view_line);
            content_time =  itemView.findViewById(R.id.content_time);
            admin_recycle =  itemView.findViewById(R.id.admin_recycle);
            btn_layout =  itemView.findViewById(R.id.btn_layout);
            content_tips =  itemView.findViewById(R.id.content_tips);
            inBox =  itemView.findViewById(R.id.inBox);
            serialNumTextView =  itemView.findViewById(R.id.tv_serial_num);
        }


    }
}
