/*
 * Drives a RecyclerView of locker box sizes on the order screen, where each row shows remaining
 * and reservable boxes, the price for the chosen rental hours and a plus/minus quantity picker.
 * setDataList loads rows and prices and rebuilds the per-row coupon slots, while setHours and
 * updateCouponList change what the rows render. Add and minus clicks adjust per-row counters kept
 * in parallel arrays indexed by adapter position, keep coupon usage in step with the static
 * ArmPlaceOrderActivity.mContext, and then push counts and coupons to the OnArmPrice callback
 * through getAllpay. The row data, count, availability and coupon slot for a position must stay
 * aligned at the same index.
 */
package com.galdarix.cabinet.postman.engine.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.galdarix.cabinet.postman.R;
import com.galdarix.cabinet.postman.entity.AvailebleCouponBean;
import com.galdarix.cabinet.postman.entity.BoxList;
import com.galdarix.cabinet.postman.interfaces.OnArmPrice;
import com.galdarix.cabinet.postman.ui.ArmPlaceOrderActivity;
import com.galdarix.cabinet.postman.utils.MathExtend;
import com.galdarix.cabinet.postman.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Every per-row array has five entries, so only positions 0 to 4 can be bound or clicked.
 */
public class ArmPalceBoxAdapter extends RecyclerView.Adapter<ArmPalceBoxAdapter.MViewHolder> {

    private LayoutInflater mInflater;
    private List<BoxList> dataList;
    private int hours=2;
    private Context context;
    private OnArmPrice armPrice;
    /**
     * Filled from the data list, then decremented on each accepted add and incremented on each
     * minus, so they show availability after the user's pending selection.
     */
    private int[] allboxs=new int[5];
    private int[] allreservableboxs=new int[5];

    /**
     * Selected quantity per row; this is the count each click starts from, because a recycled
     * holder's own count field cannot be relied on.
     */
    private int[] counts=new int[5];
    /**
     * Five blocks of five, one block per rental duration (2, 4, 6, 8, 12 hours) and one entry per
     * row inside a block; the 6-hour price of row 3 is prices[10 + 3] = prices[13].
     */
    private double[] prices=new double[25];
    /**
     * Total boxes chosen across all rows: raised on each accepted add, lowered on each minus.
     */
    private int choosedBoxNumber=0;

    private Map<String,String> map;

    /**
     * One slot per row holding a discount string and how many coupons of that discount are applied
     * to the row.
     */
    private List<AvailebleCouponBean> couponBeanList=new ArrayList<>();

    public List<AvailebleCouponBean> getCouponBeanList() {
        return couponBeanList;
    }
    public int getChoosedBoxNumber() {
        return choosedBoxNumber;
    }

    /**
     * True as soon as any row has at least one coupon applied.
     */
    public boolean isChoosedCoupon(){
        for(int i=0;i<couponBeanList.size();i++){
            if(couponBeanList.get(i).getCouponCount()>0){
                return true;
            }
        }
        return false;
    }

    public ArmPalceBoxAdapter(Context context, OnArmPrice armPrice) {
        this.context = context;
        this.armPrice=armPrice;
        mInflater = LayoutInflater.from(context);
        dataList = new ArrayList<>();
        map = new HashMap<>();
    }

    public void setDataList(List<BoxList> dataList,double[] prices) {
        this.dataList = dataList;
        this.prices=prices;
        couponBeanList.clear();

        // Five coupon slots are always rebuilt, each with discount "10" and count 0; availability
        // is copied only when the list has exactly five rows, otherwise the earlier values remain.
        for(int i=0;i<5;i++){
            if(dataList.size()==5){
                // getAvailabNumber must be a numeric string, or Integer.parseInt throws.
                allboxs[i]=Integer.parseInt(dataList.get(i).getAvailabNumber());
                allreservableboxs[i]=dataList.get(i).getReservableNumber();
            }
            AvailebleCouponBean couponBean = new AvailebleCouponBean();
            couponBean.setCouponDiscount("10");
            couponBean.setCouponCount(0);
            couponBeanList.add(couponBean);
        }


        notifyDataSetChanged();
    }

    /**
     * Bind reads hours to pick the price block; values other than 2, 4, 6, 8 or 12 match no case
     * and set neither the count nor the price text.
     */
    public void setHours(int hours) {
        this.hours = hours;
        notifyDataSetChanged();
    }

    /**
     * If the discount is unchanged, only the count is replaced; otherwise the coupons the row held
     * under its old discount are handed back to the activity before the new discount and count are
     * stored.
     */
    public void updateCouponList(int position, int count, String discount) {
        if (couponBeanList.get(position).getCouponDiscount().equals(discount)) {
            couponBeanList.get(position).setCouponCount(count);
            couponBeanList.get(position).setCouponDiscount(discount);
        } else {
            int rmvCount = couponBeanList.get(position).getCouponCount();
            ArmPlaceOrderActivity.mContext.addToTmpCouponList(rmvCount, couponBeanList.get(position).getCouponDiscount());
            couponBeanList.get(position).setCouponCount(count);
            couponBeanList.get(position).setCouponDiscount(discount);
        }
        notifyDataSetChanged();
    }


    @Override
    public ArmPalceBoxAdapter.MViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MViewHolder(mInflater.inflate(R.layout.item_place_order_info2, parent, false));
    }

    @Override
    public void onBindViewHolder(final MViewHolder holder, final int position) {

        holder.addBtn.setVisibility(View.VISIBLE);

        // Size codes "1" to "5" map to the five box labels, largest first; any other code leaves
        // the label text as it was.
        String bsize= dataList.get(position).getBsize();
        switch (bsize) {
            case "1":
                holder.box_name.setText("超大箱格");
                break;
            case "2":
                holder.box_name.setText("大箱格");
                break;
            case "3":
                holder.box_name.setText("中箱格");
                break;
            case "4":
                holder.box_name.setText("小箱格");
                break;
            case "5":
                holder.box_name.setText("迷你箱格");
                break;
            default:
                break;

        }
        holder.bin_box_all.setText("(剩余:"+allboxs[position]+"  可预约:"+allreservableboxs[position]+")");

        // hours selects the block offset 0, 5, 10, 15 or 20 into prices; the count text is set
        // from counts in every listed case.
        switch (hours){
            case 2:{
                holder.pro_count_text2.setText(""+counts[position]);
                holder.box_price.setText("预约费用 ¥" + MathExtend.round(""+Double.valueOf(prices[position]),2) + "/个/" + hours + "小时");
            }
            break;

            case 4:
            {
                holder.pro_count_text2.setText(""+counts[position]);
                holder.box_price.setText("预约费用 ¥" + MathExtend.round(""+Double.valueOf(prices[position+5]),2) + "/个/" + hours + "小时");
                break;
            }

            case 6:
            {
                holder.pro_count_text2.setText(""+counts[position]);
                holder.box_price.setText("预约费用 ¥" + MathExtend.round(""+Double.valueOf(prices[position+10]),2) + "/个/" + hours + "小时");
                break;
            }
            case 8:
            {
                holder.pro_count_text2.setText(""+counts[position]);
                holder.box_price.setText("预约费用 ¥" + MathExtend.round(""+Double.valueOf(prices[position+15]),2) + "/个/" + hours + "小时");
                break;
            }
            case 12:
            {
                holder.pro_count_text2.setText(""+counts[position]);
                holder.box_price.setText("预约费用 ¥" + MathExtend.round(""+Double.valueOf(prices[position+20]),2) + "/个/" +hours + "小时");
                break;
            }
            default:
                break;
        }

        // A nonzero count shows the quantity, the minus button and the coupon tip; a zero or empty
        // count hides them all and resets the tip to its prompt style.
        if(!holder.pro_count_text2.getText().toString().equals("0") && !TextUtils.isEmpty(holder.pro_count_text2.getText().toString())){
            holder.pro_count_text2.setVisibility(View.VISIBLE);
            holder.minusBtn.setVisibility(View.VISIBLE);
            holder.tvCouponTip.setVisibility(View.VISIBLE);


            if (couponBeanList.get(position).getCouponCount() > 0) {
                // The discount string must parse as a double; "0" is labelled as a free coupon and
                // any other value gets the discount label.
                if (Double.valueOf(couponBeanList.get(position).getCouponDiscount()) == 0) {
                    holder.tvCouponTip.setText("免费券");
                } else {
                    holder.tvCouponTip.setText("折扣券" + couponBeanList.get(position).getCouponDiscount() + "折");
                }
                holder.tvCouponTip.setTextColor(context.getResources().getColor(R.color.color_white));
                holder.tvCouponTip.setBackgroundResource(R.drawable.shape_red_round_coupon_button);
            } else {
                holder.tvCouponTip.setText(context.getResources().getString(R.string.pleasechoosecoupon));
                holder.tvCouponTip.setBackgroundResource(R.drawable.shape_red_round_coupon_cell);
                holder.tvCouponTip.setTextColor(context.getResources().getColor(R.color.allText_red_color));
            }
        }else{
            holder.pro_count_text2.setVisibility(View.GONE);
            holder.minusBtn.setVisibility(View.GONE);
            holder.tvCouponTip.setText(context.getResources().getString(R.string.pleasechoosecoupon));
            holder.tvCouponTip.setBackgroundResource(R.drawable.shape_red_round_coupon_cell);
            holder.tvCouponTip.setTextColor(context.getResources().getColor(R.color.allText_red_color));
            holder.tvCouponTip.setVisibility(View.GONE);
        }

        // Rows whose first-block price is zero or less get an info dialog and no change; otherwise
        // one box is reserved and coupon bookkeeping follows.
        holder.addBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts from counts, because the holder may have been rebound to another row
                // since its count was last set.
                holder.count = counts[position];
                holder.count++;
                if(prices[position]<=0){
                    AlertDialog.Builder builder = new AlertDialog.Builder( context);
                    builder.setTitle("");
                    builder.setMessage("此类型箱格暂未开通预约，请谅解");
                    builder.setInverseBackgroundForced(true);
                    builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.show();
                    return;
                }else{
                    //剩余箱格
                    allboxs[position]--;
                    allreservableboxs[position]--;
                    // Reservable drops to -1 only when none was left; e.g. with 1 reservable, the
                    // first add leaves 0 and is kept, and a second add hits -1, is rolled back to
                    // 0 and shows a toast while the count stays 1.
                    if(allreservableboxs[position]==-1){
                        holder.count--;
                        allboxs[position]++;
                        allreservableboxs[position]++;
                        ToastUtils.show(context,"可用数量不足");
                    }else{
                        choosedBoxNumber++;
                        holder.pro_count_text2.setText("" + holder.count);
                        holder.pro_count_text2.setVisibility(View.VISIBLE);
                        holder.minusBtn.setVisibility(View.VISIBLE);
                        holder.tvCouponTip.setVisibility(View.VISIBLE);
                        if (couponBeanList.get(position).getCouponCount() > 0) {
                            holder.tvCouponTip.setTextColor(context.getResources().getColor(R.color.color_white));
                            holder.tvCouponTip.setBackgroundResource(R.drawable.shape_red_round_coupon_button);
                        } else {
                            holder.tvCouponTip.setBackgroundResource(R.drawable.shape_red_round_coupon_cell);
                            holder.tvCouponTip.setTextColor(context.getResources().getColor(R.color.allText_red_color));
                        }
                        holder.bin_box_all.setText("(可用 "+allboxs[position]+"  可预约 "+allreservableboxs[position]+")");
                        // Operation code 1 is sent on add and 2 on removal, always with the row's
                        // current discount.
                        ArmPlaceOrderActivity.mContext.updateTempCouponList(1, couponBeanList.get(position).getCouponDiscount());
                        int tmpCount = ArmPlaceOrderActivity.mContext.getCurrentAvailebleCouponCount(couponBeanList.get(position).getCouponDiscount());
                        int currentCouponCount=couponBeanList.get(position).getCouponCount();
                        int currentCouponNum=ArmPlaceOrderActivity.mContext.getCurrentCouponCount(couponBeanList.get(position).getCouponDiscount());
                        // One more coupon is attached to the row only while the activity reports a
                        // non-negative count for this discount and the row holds fewer than
                        // getCurrentCouponCount returns.
                        if (tmpCount >= 0 && currentCouponCount<currentCouponNum) {
                            currentCouponCount = couponBeanList.get(position).getCouponCount();
                            couponBeanList.get(position).setCouponCount(currentCouponCount + 1);
                        }
                    }
                }
                // Runs on the rolled-back path as well, so counts keeps the unchanged value before
                // the totals are pushed.
                counts[position] = holder.count;
                getAllpay();
            }
        });

        // Each minus returns one box to both availability counters; the button is hidden at zero,
        // so clicks start from a count of at least one.
        holder.minusBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.count = counts[position];
                holder.count--;
                allboxs[position]++;
                allreservableboxs[position]++;
                holder.bin_box_all.setText("(可用 "+allboxs[position]+"  可预约 "+allreservableboxs[position]+")");
                if (holder.count == 0) {
                    holder.minusBtn.setVisibility(View.GONE);
                    holder.pro_count_text2.setVisibility(View.GONE);
                    holder.tvCouponTip.setText(context.getResources().getString(R.string.pleasechoosecoupon));
                    holder.tvCouponTip.setVisibility(View.GONE);
                    couponBeanList.get(position).setCouponCount(0);
                    // Reported before the discount is reset to "10", so the activity receives the
                    // discount the row was actually using.
                    ArmPlaceOrderActivity.mContext.updateTempCouponList(2, couponBeanList.get(position).getCouponDiscount());
                    couponBeanList.get(position).setCouponDiscount("10");

                } else {
                    holder.minusBtn.setVisibility(View.VISIBLE);
                    holder.tvCouponTip.setVisibility(View.VISIBLE);
                    holder.pro_count_text2.setText("" + holder.count);
                    int couponCount1=couponBeanList.get(position).getCouponCount();
                    // When the quantity falls below the coupons applied, one coupon is released; a
                    // row left with no coupons goes back to discount "10".
                    if(holder.count<couponCount1){
                        ArmPlaceOrderActivity.mContext.updateTempCouponList(2, couponBeanList.get(position).getCouponDiscount());
                        int tmpCount = ArmPlaceOrderActivity.mContext.getCurrentAvailebleCouponCount(couponBeanList.get(position).getCouponDiscount());
                        if (tmpCount >= 0) {
                            int cCount = couponBeanList.get(position).getCouponCount() - 1;
                            couponBeanList.get(position).setCouponCount(cCount);
                            if(cCount<1){
                                couponBeanList.get(position).setCouponDiscount("10");
                            }
                        }
                    }
                }
                counts[position] = holder.count;
                // Lowered on every minus, matching the increment made by each accepted add.
                choosedBoxNumber--;
                getAllpay();
            }
        });

        holder.tvCouponTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no coupons available a toast is shown; otherwise the activity opens its
                // picker for this row.
                if (ArmPlaceOrderActivity.mContext.getCurrentCouponNo() == 0) {
                    Toast.makeText(context, "没有可用的优惠券", Toast.LENGTH_SHORT).show();
                } else {
                    // getBsize must be numeric, or Integer.valueOf throws.
                    ArmPlaceOrderActivity.mContext.showPopupWindow(position, Integer.valueOf(dataList.get(position).getBsize()), counts[position]);
                }
            }
        });
    }

    /**
     * Called after every add and minus so the listener recomputes the total from the current
     * counts and coupon slots.
     */
    public void getAllpay(){
        armPrice.SetPrice(counts,couponBeanList);
    }

    /**
     * Returns the array itself, so callers see, and can change, the adapter's live counters.
     */
    public int[] getAllboxs(){
        return allboxs;
    }

    public int[] getAllreservableboxs() {
        return allreservableboxs;
    }

    @Override
    public int getItemCount() {
        return dataList == null ? 0 : dataList.size();
    }

    /**
     * Holds the row's views; the two TextViews shown without a comment are the coupon tip, which
     * opens the picker, and the selected-quantity text.
     */
    class MViewHolder extends RecyclerView.ViewHolder {

        TextView tvCouponTip;
        LinearLayout item_arm_order;
        /***箱格类型**/
        TextView box_name;
        /*****剩余箱格****/
        TextView bin_box_all;
        /***价格******/
        TextView box_price;
        /****加****/
        Button addBtn;
        /****减****/
        Button minusBtn;
        TextView pro_count_text2;

        /**
         * Scratch copy of the row's count during a click; counts[position] is written back at the
         * end of each click.
         */
        int count;

        public MViewHolder(View itemView) {
            super(itemView);
            tvCouponTip = itemView.findViewById(R.id.tv_coupon_tip);
            box_name = itemView.findViewById(R.id.box_name);
            bin_box_all = itemView.findViewById(R.id.bin_box_alls);
            box_price = itemView.findViewById(R.id.box_price);
            addBtn = itemView.findViewById(R.id.addBtn);
            pro_count_text2 = itemView.findViewById(R.id.pro_count_text2);
            minusBtn = itemView.findViewById(R.id.minusBtn);
            item_arm_order = itemView.findViewById(R.id.item_arm_order);
        }
    }
}
