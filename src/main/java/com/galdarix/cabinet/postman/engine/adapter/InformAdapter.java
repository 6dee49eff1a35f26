/*
 * Binds a list of notification records into one shared row layout, and each record's type string
 * decides which views show and what they say. Records arrive through addAll, which appends them
 * and announces only the new range. onBindViewHolder reads the record at the bound position. For
 * types "4" and "5" it splits the record's '#'-separated subtitle into four fields through
 * splitRecord. A row click either opens HWebActivity with the record's Url and message id, or
 * posts a message to the Handler given at construction. A type "5" click also stores a goods
 * number that the handler's owner can read back through getNewGoodsNo.
 */
package com.galdarix.cabinet.postman.engine.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.galdarix.cabinet.postman.R;
import com.galdarix.cabinet.postman.entity.InformBDData;
import com.galdarix.cabinet.postman.ui.HWebActivity;
import com.galdarix.cabinet.postman.utils.SPUtil;
import com.galdarix.cabinet.postman.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Renders notification rows whose layout depends on the item's type string. "1", "3", "4" and "5"
 * each set their own views. "2" only turns off row clicks and sets the create time, and any other
 * value changes nothing but the create time, so a recycled holder keeps the previous row's content.
 */
public class InformAdapter extends RecyclerView.Adapter<InformAdapter.MyViewHolder> {

    /**
     * Used for string resources, Glide requests, toasts and starting HWebActivity from row clicks.
     */
    private Context context;
    private LayoutInflater mInflater;
    private ArrayList<InformBDData> informsList = new ArrayList<>();
    /**
     * Receives the messages posted by type "4" and "5" row clicks, with codes 5 and 6 as the
     * message's what and a text field as its obj; the handler's owner decides what each code does.
     */
    private Handler mHandler;
    /**
     * Only a type "5" row click writes this. The click writes it just before posting its message,
     * so the handler can fetch it through getNewGoodsNo.
     */
    private String newGoodsNo;
    private SPUtil spUtil;


    public InformAdapter(Context context, Handler handler) {
        this.context = context;
        mHandler = handler;
        mInflater = LayoutInflater.from(context);
        informsList = new ArrayList<>();
        spUtil = new SPUtil(context);
    }

    /**
     * Appends and notifies only the inserted range. With 10 rows held and 5 added, it reports 5
     * rows inserted starting at index 10. An empty list makes ArrayList.addAll return false, so
     * nothing is notified. The list must not be null.
     */
    public void addAll(List<InformBDData> list) {
        int lastIndex = this.informsList.size();
        if (this.informsList.addAll(list)) {
            notifyItemRangeInserted(lastIndex, list.size());
        }
    }

    public void clear() {
        if (informsList.size() > 0) {
            informsList.clear();
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(mInflater.inflate(R.layout.item_inform, parent, false));
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // Each case sets the visibility of the views it uses, because a holder may still show
        // another type's layout. A record's type must not be null, since switching on a null
        // String throws.
        switch (informsList.get(position).getType()) {
            // Only the fixed title and the record's balance text show, and the row is not
            // clickable.
            case "1":
                holder.relative_card.setVisibility(View.GONE);
                holder.tv_type_two.setVisibility(View.GONE);
                holder.tv_type_three.setVisibility(View.GONE);
                holder.tv_type_four.setVisibility(View.GONE);
                holder.linear_click.setVisibility(View.GONE);

                holder.tv_title.setVisibility(View.VISIBLE);
                holder.tv_type_one.setVisibility(View.VISIBLE);
                holder.tv_title.setText("余额结转通知");
                holder.tv_type_one.setText(informsList.get(position).getBalanceTransferText());
                holder.linear_all.setClickable(false);
                break;
            // Card layout: the main title goes on the card and the subtitle below it. A click
            // opens HWebActivity with the record's Url under "Url" and its message id under "id".
            case "3":
                holder.tv_title.setVisibility(View.GONE);
                holder.tv_type_two.setVisibility(View.GONE);
                holder.tv_type_three.setVisibility(View.GONE);
                holder.tv_type_four.setVisibility(View.GONE);
                holder.linear_click.setVisibility(View.GONE);

                holder.relative_card.setVisibility(View.VISIBLE);
                holder.tv_back_card.setVisibility(View.VISIBLE);
                holder.tv_type_one.setVisibility(View.VISIBLE);
                holder.tv_back_card.setText("" + informsList.get(position).getMainTitle());
                holder.tv_type_one.setText(informsList.get(position).getSubTitle());
                holder.linear_all.setClickable(true);
                holder.linear_all.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(context, HWebActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("Url", informsList.get(position).getUrl());
                        bundle.putInt("id", informsList.get(position).getMessageId());
                        intent.putExtras(bundle);
                        context.startActivity(intent);
                    }
                });
                // The card image is a fixed drawable that Glide cross-fades in.
                Glide.with(context).load(R.drawable.pic_bg_activity).transition(DrawableTransitionOptions.withCrossFade()).into(holder.iv_back_card);
                break;
            // Reminder card with a title and three detail lines, with tv_type_four hidden. Content
            // is filled only when the subtitle is non-empty and contains '#'. Otherwise the views
            // become visible but keep whatever text, image and click listener the holder last had.
            case "5":
                holder.relative_card.setVisibility(View.VISIBLE);
                holder.tv_title.setVisibility(View.VISIBLE);
                holder.tv_type_one.setVisibility(View.VISIBLE);
                holder.tv_type_two.setVisibility(View.VISIBLE);
                holder.tv_type_three.setVisibility(View.VISIBLE);
                holder.tv_type_four.setVisibility(View.GONE);
                holder.linear_click.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(informsList.get(position).getSubTitle()) && informsList.get(position).getSubTitle().contains("#")) {
                    holder.linear_all.setClickable(true);
                    holder.tv_back_card.setText("整柜使用\n到期提醒");
                    // splitRecord keeps trailing empty fields and fills a record shorter than
                    // four fields with "null", so indices 0 to 3 always exist.
                    final String[] array_fg = splitRecord(informsList.get(position).getSubTitle());
                    // Any field that reads "null", whether it was sent that way or padded by
                    // splitRecord, shows a placeholder instead. An empty field, such as the last
                    // one of "A#B#C#", shows as empty text because only "null" is replaced.
                    holder.tv_title.setText(array_fg[0].toString().equals("null") ? "暂无" : array_fg[0].toString());
                    // Fields 1 to 3 go through the order_no, user_time and gz_address format
                    // strings, in that order.
                    holder.tv_type_one.setText(String.format(context.getResources().getString(R.string.order_no), array_fg[1].toString().equals("null") ? "暂无" : array_fg[1].toString()));
                    holder.tv_type_two.setText(String.format(context.getResources().getString(R.string.user_time), array_fg[2].toString().equals("null") ? "暂无" : array_fg[2].toString()));
                    holder.tv_type_three.setText(String.format(context.getResources().getString(R.string.gz_address), array_fg[3].toString().equals("null") ? "暂无" : array_fg[3].toString()));
                    holder.tv_type_five.setText("点击立即续约");
                    Glide.with(context).load(R.drawable.pic_bg_remind).into(holder.iv_back_card);
                    holder.linear_all.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Field 1 is the order number. When it reads "null", the click only
                            // shows a toast and posts nothing.
                            if (array_fg[1].toString().equals("null")) {
                                ToastUtil.showToast(context, "订单编号不存在");
                            } else {
                                // Stored before the message is queued, so when the handler later
                                // processes message 6 it can read this row's goods number. A null
                                // goods number becomes the text "null" through concatenation.
                                setNewGoodsNo("" + informsList.get(position).getNewGoodesNo());
                                mHandler.obtainMessage(6, array_fg[1].toString()).sendToTarget();
                            }
                        }
                    });
                }
                break;
            // Detail layout without the card: the main title plus four lines. They are filled only
            // under the same '#' condition as type "5".
            case "4":
                holder.relative_card.setVisibility(View.GONE);
                holder.tv_title.setVisibility(View.VISIBLE);
                holder.tv_type_one.setVisibility(View.VISIBLE);
                holder.tv_type_two.setVisibility(View.VISIBLE);
                holder.tv_type_three.setVisibility(View.VISIBLE);
                holder.tv_type_four.setVisibility(View.VISIBLE);
                holder.linear_click.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(informsList.get(position).getSubTitle()) && informsList.get(position).getSubTitle().contains("#")) {
                    holder.linear_all.setClickable(true);
                    final String[] array_cq = splitRecord(informsList.get(position).getSubTitle());
                    holder.tv_title.setText("" + informsList.get(position).getMainTitle());
                    // The four fields map in order to the waybill_no, receiver_phone, post_time
                    // and gz_address formats.
                    holder.tv_type_one.setText(String.format(context.getResources().getString(R.string.waybill_no), array_cq[0].toString().equals("null") ? "暂无" : array_cq[0].toString()));
                    holder.tv_type_two.setText(String.format(context.getResources().getString(R.string.receiver_phone), array_cq[1].toString().equals("null") ? "暂无" : array_cq[1].toString()));
                    holder.tv_type_three.setText(String.format(context.getResources().getString(R.string.post_time), array_cq[2].toString().equals("null") ? "暂无" : array_cq[2].toString()));
                    holder.tv_type_four.setText(String.format(context.getResources().getString(R.string.gz_address), array_cq[3].toString().equals("null") ? "暂无" : array_cq[3].toString()));
                    holder.tv_type_five.setText("联系收件人");
                    holder.linear_all.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Field 1, the receiver phone, is what the click posts as message 5. A
                            // phone that reads "null" only shows a toast.
                            if (array_cq[1].toString().equals("null")) {
                                ToastUtil.showToast(context, "收件人手机号不存在");
                            } else {
                                mHandler.obtainMessage(5, array_cq[1].toString()).sendToTarget();
                            }
                        }
                    });
                }
                break;
            // Only clicks are turned off here. Texts, visibility and any earlier listener stay as
            // they were from the last bind.
            case "2":
                holder.linear_all.setClickable(false);
                break;
        }
        // Runs for every type, including values that no case handles.
        holder.tv_create_time.setText(informsList.get(position).getShowCreateTime());
    }


    /**
     * Holds the goods number from the most recent type "5" click, or null if there has been no
     * such click.
     */
    public String getNewGoodsNo() {
        return newGoodsNo;
    }

    public void setNewGoodsNo(String newGoodsNo) {
        this.newGoodsNo = newGoodsNo;
    }

    /**
     * For "A#B" the split gives two fields, which are copied into a four-slot array, so the result
     * is A, B, "null", "null". Five or more fields are returned whole, and the callers read only
     * the first four. The record must not be null; both callers check it with TextUtils.isEmpty
     * first.
     */
    private static String[] splitRecord(String record) {
        String[] fields = record.split("#", -1);
        if (fields.length >= 4) {
            return fields;
        }
        String[] padded = new String[]{"null", "null", "null", "null"};
        System.arraycopy(fields, 0, padded, 0, fields.length);
        return padded;
    }

    @Override
    public int getItemCount() {

        return informsList == null ? 0 : informsList.size();
    }

    /**
     * Looks up every view once at creation, so each bind only sets content. All rows use
     * item_inform whatever their type.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        LinearLayout linear_all;
        TextView tv_create_time, tv_back_card;
        RelativeLayout relative_card;
        ImageView iv_back_card;
        TextView tv_title;
        TextView tv_type_one;
        TextView tv_type_two;
        TextView tv_type_three;
        TextView tv_type_four;
        TextView tv_type_five;
        LinearLayout linear_click;

        public MyViewHolder(View holder) {
            super(holder);
            linear_all = (LinearLayout) holder.findViewById(R.id.linear_all);
            tv_create_time = (TextView) holder.findViewById(R.id.tv_create_time);
            relative_card = (RelativeLayout) holder.findViewById(R.id.relative_card);
            iv_back_card = (ImageView) holder.findViewById(R.id.iv_back_card);
            tv_back_card = (TextView) holder.findViewById(R.id.tv_back_card);
            tv_title = (TextView) holder.findViewById(R.id.tv_title);
            tv_type_one = (TextView) holder.findViewById(R.id.tv_type_one);
            tv_type_two = (TextView) holder.findViewById(R.id.tv_type_two);
            tv_type_three = (TextView) holder.findViewById(R.id.tv_type_three);
            tv_type_four = (TextView) holder.findViewById(R.id.tv_type_four);
            tv_type_five = (TextView) holder.findViewById(R.id.tv_type_five);
            linear_click = (LinearLayout) holder.findViewById(R.id.linear_click);
        }
    }
}
