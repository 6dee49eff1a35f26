/*
 * Binds one list of message records into RecyclerView rows, either SMS records or WeChat records,
 * as fixed by the type given to the constructor. The caller must pass the list for that type
 * through the matching setter before the view asks for the item count, because getItemCount and
 * setViewResources read only that list. Every row inflates the same layout. onBindViewHolder hands
 * off to setViewResources, which fills the commit time, the resend time, a type label and a
 * colour-coded delivery status from string codes on the record. Neither setter calls
 * notifyDataSetChanged, so refreshing the view is left to the caller.
 */
package com.galdarix.cabinet.postman.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galdarix.cabinet.postman.R;
import com.galdarix.cabinet.postman.entity.ShortMsg;
import com.galdarix.cabinet.postman.entity.WeChatMsg;

import java.util.List;

public class CommonRecycleAdapter extends RecyclerView.Adapter<CommonRecycleAdapter.ViewHolder>{

    Context mContext;
    /**
     * Selects which list is read, and any value other than SHORTMSG_TYPE takes the WeChat path, so
     * a type of 5 behaves like WECHATMSG_TYPE.
     */
    int mType = 0;
    public static final int SHORTMSG_TYPE = 0;
    public static final int WECHATMSG_TYPE = 1;
    /**
     * Only the list that matches mType is ever read, so the other one can stay null.
     */
    List<ShortMsg> shortMsgList;
    List<WeChatMsg> weChatMsgList;

    public CommonRecycleAdapter(Context context,int type){
        this.mContext = context;
        this.mType = type;
    }

    /**
     * Keeps the caller's list reference as it is and does not notify the adapter, so the caller
     * must trigger a refresh after this call or after changing the list.
     */
    public void setShortMsgList(List<ShortMsg> list){
        this.shortMsgList = list;
    }

    public void setWeChatMsgList(List<WeChatMsg>list){
        this.weChatMsgList = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent with attachToRoot false gives the row root its layout
        // params from the parent, while RecyclerView attaches the row itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.shortwechatmsg_common_layout,parent,false);
        ViewHolder holder = new ViewHolder(v);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        setViewResources(holder,position);
    }

    static class ViewHolder extends  RecyclerView.ViewHolder{
        TextView tvMsgStatus;
        TextView tvMsgType;
        TextView tvCommitTime;
        TextView tvResendTime;
        ColorStateList defaultTypeColors;
        public ViewHolder(View itemView) {
            super(itemView);
            tvMsgStatus = (TextView)itemView.findViewById(R.id.tvmsgstatus);
            tvMsgType = (TextView)itemView.findViewById(R.id.tvmsgtype);
            tvCommitTime = (TextView)itemView.findViewById(R.id.tvcommittime);
            tvResendTime = (TextView)itemView.findViewById(R.id.tvresendtime);
            // Captures the layout's own type colour before any bind changes it, so the WeChat path
            // can restore it on a recycled row.
            defaultTypeColors = tvMsgType.getTextColors();
        }
    }

    /**
     * Takes the record at position from the list that mType selects, so that list must be set and
     * position must be below its size. Both branches run the same steps: times, then type label,
     * then status text and colour.
     */
    public void setViewResources(ViewHolder holder,int position){
        if(mType == SHORTMSG_TYPE){
            ShortMsg shortMsg = shortMsgList.get(position);
            String createTime = shortMsg.getCreateTime();
            String resendTime = shortMsg.getResendTime();
            // A null or empty time becomes an empty string, so the row still gets its text
            // overwritten and shows nothing from a recycled record.
            if(TextUtils.isEmpty(createTime)||null == createTime){
                createTime = "";
            }
            if(TextUtils.isEmpty(resendTime)||null == resendTime){
                resendTime = "";
            }

            holder.tvCommitTime.setText(""+createTime);
            holder.tvResendTime.setText(""+resendTime);
            //短信类型
            if(shortMsg.getSmsType().equals("2")){
                holder.tvMsgType.setText(""+mContext.getResources().getString(R.string.sms_deliverytype_one));
            }else if(shortMsg.getSmsType().equals("4")){
                holder.tvMsgType.setText(""+mContext.getResources().getString(R.string.sms_deliverytype_two));
            }else if(shortMsg.getSmsType().equals("5")){
                holder.tvMsgType.setText(""+mContext.getResources().getString(R.string.sms_deliverytype_three));
            }else if(shortMsg.getSmsType().equals("7")){
                holder.tvMsgType.setText(""+mContext.getResources().getString(R.string.sms_deliverytype_four));
            }else if(shortMsg.getSmsType().equals("8")){
                holder.tvMsgType.setText(""+mContext.getResources().getString(R.string.sms_deliverytype_five));
            }else if(shortMsg.getSmsType().equals("9")){
                holder.tvMsgType.setText(""+mContext.getResources().getString(R.string.sms_deliverytype_six));
            }else if(shortMsg.getSmsType().equals("10")){
                holder.tvMsgType.setText(""+mContext.getResources().getString(R.string.sms_deliverytype_seven));
            }

            //投递情况
            if(shortMsg.getSmsStatus().equals("-1")){
                holder.tvMsgStatus.setTextColor(mContext.getResources().getColor(R.color.color_4ab1dd));
                holder.tvMsgStatus.setText(""+mContext.getResources().getString(R.string.sms_deliverystatus_one));
            }else if(shortMsg.getSmsStatus().equals("0")){
                holder.tvMsgStatus.setTextColor(mContext.getResources().getColor(R.color.color_1eb43a));
                holder.tvMsgStatus.setText(""+mContext.getResources().getString(R.string.sms_deliverystatus_two));
            }else if(shortMsg.getSmsStatus().equals("1")){
                holder.tvMsgStatus.setTextColor(mContext.getResources().getColor(R.color.color_c8013c));
                holder.tvMsgStatus.setText(""+mContext.getResources().getString(R.string.sms_deliverystatus_three));
            }else if(shortMsg.getSmsStatus().equals("2")){
                holder.tvMsgStatus.setTextColor(mContext.getResources().getColor(R.color.color_c8013c));
                holder.tvMsgStatus.setText(""+mContext.getResources().getString(R.string.sms_deliverystatus_three));
            }else{
                holder.tvMsgStatus.setTextColor(mContext.getResources().getColor(R.color.color_c8013c));
                holder.tvMsgStatus.setText(""+mContext.getResources().getString(R.string.sms_deliverystatus_three));
            }
        }else{
            // Follows the same steps as the SMS branch but uses the WeChat code tables for type
            // and status.
            WeChatMsg weChatMsg = weChatMsgList.get(position);
            String createTime = weChatMsg.getCreateTime();
            String resendTime = weChatMsg.getResendTime();
            if(TextUtils.isEmpty(createTime)||null == createTime){
                createTime = "";
            }
            if(TextUtils.isEmpty(resendTime)||null == resendTime){
                resendTime = "";
            }

            holder.tvCommitTime.setText(""+createTime);
            holder.tvResendTime.setText(""+resendTime);
            //微信类型
            holder.tvMsgType.setTextColor(holder.defaultTypeColors);
            if(weChatMsg.getSmsType().equals("0")){
                // WeChat type codes 0, 1 and 3 to 9 have labels, and code 2 has none. Codes 6 to 9
                // also set colorAccent, while other codes keep the row's default colour.
                holder.tvMsgType.setText(""+mContext.getResources().getString(R.string.wechat_deliverytype_one));
            }else if(weChatMsg.getSmsType().equals("1")){
                holder.tvMsgType.setText(""+mContext.getResources().getString(R.string.wechat_deliverytype_two));
            }else if(weChatMsg.getSmsType().equals("3")){
                holder.tvMsgType.setText(""+mContext.getResources().getString(R.string.wechat_deliverytype_three));
            }else if(weChatMsg.getSmsType().equals("4")){
                holder.tvMsgType.setText(""+mContext.getResources().getString(R.string.wechat_deliverytype_four));
            }else if(weChatMsg.getSmsType().equals("5")){
                holder.tvMsgType.setText(""+mContext.getResources().getString(R.string.wechat_deliverytype_five));
            }else if(weChatMsg.getSmsType().equals("6")){
                holder.tvMsgType.setTextColor(mContext.getResources().getColor(R.color.colorAccent));
                holder.tvMsgType.setText(""+mContext.getResources().getString(R.string.wechat_deliverytype_six));
            }else if(weChatMsg.getSmsType().equals("7")){
                holder.tvMsgType.setTextColor(mContext.getResources().getColor(R.color.colorAccent));
                holder.tvMsgType.setText(""+mContext.getResources().getString(R.string.wechat_deliverytype_seven));
            }else if(weChatMsg.getSmsType().equals("8")){
                holder.tvMsgType.setTextColor(mContext.getResources().getColor(R.color.colorAccent));
                holder.tvMsgType.setText(""+mContext.getResources().getString(R.string.wechat_deliverytype_eight));
            }else if(weChatMsg.getSmsType().equals("9")){
                holder.tvMsgType.setTextColor(mContext.getResources().getColor(R.color.colorAccent));
                holder.tvMsgType.setText(""+mContext.getResources().getString(R.string.wechat_deliverytype_nine));
            }
            //投递情况
            if(weChatMsg.getSmsStatus().equals("0")){
                holder.tvMsgStatus.setTextColor(mContext.getResources().getColor(R.color.color_yellow_tv));
                holder.tvMsgStatus.setText(""+mContext.getResources().getString(R.string.wechat_deliverystatus_one));
            }else if(weChatMsg.getSmsStatus().equals("1")){
                holder.tvMsgStatus.setTextColor(mContext.getResources().getColor(R.color.color_1eb43a));
                holder.tvMsgStatus.setText(""+mContext.getResources().getString(R.string.wechat_deliverystatus_two));
            }else if(weChatMsg.getSmsStatus().equals("2")){
                holder.tvMsgStatus.setTextColor(mContext.getResources().getColor(R.color.color_c8013c));
                holder.tvMsgStatus.setText(""+mContext.getResources().getString(R.string.wechat_deliverystatus_three));
            }else if(weChatMsg.getSmsStatus().equals("3")){
                holder.tvMsgStatus.setTextColor(mContext.getResources().getColor(R.color.color_4ab1dd));
                holder.tvMsgStatus.setText(""+mContext.getResources().getString(R.string.wechat_deliverystatus_four));
            }else if(weChatMsg.getSmsStatus().equals("4")){
                holder.tvMsgStatus.setTextColor(mContext.getResources().getColor(R.color.colorAccent));
                holder.tvMsgStatus.setText(""+mContext.getResources().getString(R.string.wechat_deliverystatus_five));
            }else{
                holder.tvMsgStatus.setTextColor(mContext.getResources().getColor(R.color.color_yellow_tv));
                holder.tvMsgStatus.setText(""+mContext.getResources().getString(R.string.wechat_deliverystatus_one));
            }
        }
    }

    @Override
    public int getItemCount() {
        // The count comes from the list that mType selects, so that list must be set before the
        // adapter is attached, since a null list here throws NullPointerException.
        if(mType == SHORTMSG_TYPE){
            return shortMsgList.size();
        }else{
            return weChatMsgList.size();
        }
    }
}
