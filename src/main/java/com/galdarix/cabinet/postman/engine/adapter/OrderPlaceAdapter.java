/*
 * Shows one row per box size for a reservation order and lets the user raise or lower how many
 * boxes of each size to reserve. Counts live in each BoxList through setBoxNum, so a rebind
 * restores them. After every change the adapter totals price times count and passes the formatted
 * total, and a size-code-to-count map, to the SetPrice callback. Two per-position counter arrays
 * track remaining usable and reservable boxes. They are filled only when setDataList receives
 * exactly five rows, so setDataList must be called before the list shows anything.
 */
package com.galdarix.cabinet.postman.engine.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galdarix.cabinet.postman.R;
import com.galdarix.cabinet.postman.entity.BoxList;
import com.galdarix.cabinet.postman.entity.SetPrice;
import com.galdarix.cabinet.postman.utils.ToastUtils;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderPlaceAdapter extends RecyclerView.Adapter<OrderPlaceAdapter.MyViewHolder> {

    private Context context;
    private List<BoxList> dataList;
    private LayoutInflater mInflater;
    /**
     * Running total of boxes added across all rows. Each add raises it, and each minus or
     * rolled-back add lowers it. It is exposed through getSelectCount.
     */
    private int selectCount = 0;
    /**
     * Callback that receives the total price string from getprice and the count map from getNum
     * after each add or minus.
     */
    private SetPrice setPrice;
    /**
     * Keyed by bsize code, with the count as a string. The same instance is refilled and passed to
     * SetNum every time, and entries are overwritten but never removed.
     */
    private Map<String, String> map;
    /**
     * Indexed by adapter position, not by size code. The values start at zero and are overwritten
     * only when setDataList gets exactly five rows.
     */
    private int[] allboxs = new int[5];//所有的可用格子数量
    private int[] allreservableboxs = new int[5];//所有的可预约格子数
    /**
     * Labels outside the list, one per size code "1" to "5". onBindViewHolder writes the per-box
     * price into the matching one.
     */
    private TextView box_pay_order;
    private TextView box_pay_order2;
    private TextView box_pay_order3;
    private TextView box_pay_order4;
    private TextView box_pay_order5;
    /**
     * Made visible on any add or minus click that gets past the price check. Nothing here hides it
     * again.
     */
    private LinearLayout ll_usedate;

    public OrderPlaceAdapter(Context context, SetPrice setPrice, TextView box_pay_order, TextView box_pay_order2, TextView box_pay_order3, TextView box_pay_order4, TextView box_pay_order5,LinearLayout ll_usedate) {
        this.context = context;
        this.setPrice = setPrice;
        this.box_pay_order = box_pay_order;
        this.box_pay_order2 = box_pay_order2;
        this.box_pay_order3 = box_pay_order3;
        this.box_pay_order4 = box_pay_order4;
        this.box_pay_order5 = box_pay_order5;
        this.ll_usedate = ll_usedate;
        // The list starts empty, so getItemCount is 0 until setDataList is called.
        dataList = new ArrayList<BoxList>();
        map = new HashMap<>();
        mInflater = LayoutInflater.from(context);
    }

    public int getSelectCount() {
        return selectCount;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        MyViewHolder holder = new MyViewHolder(mInflater.inflate(R.layout.item_place_order_info, viewGroup, false));
        return holder;
    }


    @Override
    public int getItemCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        holder.addBtn.setVisibility(View.VISIBLE);
        holder.pro_count_text.setVisibility(View.VISIBLE);
        // Holders are recycled, so cont is reloaded from the model on every bind. That lets counts
        // survive notifyDataSetChanged.
        holder.cont = dataList.get(position).getBoxNum();
        holder.pro_count_text.setText(""+holder.cont);
        holder.minusBtn.setVisibility(holder.cont > 0 ? View.VISIBLE : View.GONE);
        String bsize = dataList.get(position).getBsize();
        // The divider is hidden for the first row only.
        if (position == 0) {
            holder.liver.setVisibility(View.GONE);
        } else {
            holder.liver.setVisibility(View.VISIBLE);
        }
        // Size codes "1" to "5" pick the row name and external label. Any other code leaves
        // box_name with whatever a recycled holder last showed.
        switch (bsize) {
            case "1":
                holder.box_name.setText("超大箱格");
                box_pay_order.setText("预约费用 ￥" + dataList.get(position).getPrice() + "/个");
                break;
            case "2":
                holder.box_name.setText("大箱格");
                box_pay_order2.setText("预约费用 ￥" + dataList.get(position).getPrice() + "/个");
                break;
            case "3":
                holder.box_name.setText("中箱格");
                box_pay_order3.setText("预约费用 ￥" + dataList.get(position).getPrice() + "/个");
                break;
            case "4":
                holder.box_name.setText("小箱格");
                box_pay_order4.setText("预约费用 ￥" + dataList.get(position).getPrice() + "/个");
                break;
            case "5":
                holder.box_name.setText("迷你箱格");
                box_pay_order5.setText("预约费用 ￥" + dataList.get(position).getPrice() + "/个");
                break;
        }
        holder.box_price.setText("预约费用 ￥" + dataList.get(position).getPrice() + "/个");
        holder.bin_box_all.setText("(可用 "+allboxs[position]+"  可预约 "+allreservableboxs[position]+")");
        // Listeners capture this bind's position and holder, and are replaced on every bind.
        holder.addBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All four counters move first, and each rejection path below undoes all four, so
                // a refused click leaves nothing changed.
                holder.cont++;
                selectCount++;
                allreservableboxs[position] --;
                allboxs[position] --;
                // 价格为0表示该类型箱格未开通预约
                if(Double.valueOf(dataList.get(position).getPrice()) <= 0){
                    AlertDialog.Builder ab = new AlertDialog.Builder(OrderPlaceAdapter.this.context);
                    ab.setTitle("");
                    ab.setMessage("此类型箱格暂未开通预约，请谅解");
                    ab.setInverseBackgroundForced(true);
                    ab.setNegativeButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    ab.show();
                    holder.cont--;
                    selectCount--;
                    allreservableboxs[position] ++;
                    allboxs[position] ++;
                    return;
                }
                ll_usedate.setVisibility(View.VISIBLE);
                Log.d("OrderPlaceAdapter","position=>>"+position+"<<==holder.cont=>>"+holder.cont+"<<==dataList.get(position).getReservableNumber()=>>"+dataList.get(position).getReservableNumber());
                // Example: reservable number 2 and allreservableboxs starting at 2. The third add
                // makes cont 3 and the counter -1, so the click is undone and a toast is shown.
                if(holder.cont > dataList.get(position).getReservableNumber()){
                    if(allreservableboxs[position] < 0){
                        holder.cont--;
                        allreservableboxs[position] ++;
                        allboxs[position] ++;
                        selectCount--;
                        ToastUtils.show(context,"可用数量不足");
                    }else{
                        holder.pro_count_text.setText(""+holder.cont);
                        holder.minusBtn.setVisibility(View.VISIBLE);
                        holder.bin_box_all.setText("(可用 :"+allboxs[position]+"  可预约 "+allreservableboxs[position]+")");
                    }
                }else{
                    // Within the reservable number the click is simply accepted, and the minus
                    // button appears.
                    holder.minusBtn.setVisibility(View.VISIBLE);
                }

                holder.pro_count_text.setText(""+holder.cont);
                // The count is written to the model before getprice and getNum because both read
                // getBoxNum.
                dataList.get(position).setBoxNum(holder.cont);
                getprice();
                getNum();
                // Rebinding every row refreshes the external price labels and reloads each cont
                // from the model.
                notifyDataSetChanged();
                holder.bin_box_all.setText("(可用 "+allboxs[position]+"  可预约:"+allreservableboxs[position]+")");
            }
        });
        holder.minusBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ll_usedate.setVisibility(View.VISIBLE);
                // There is no lower-bound check here. The button is hidden whenever cont is 0,
                // both below and at bind time, which keeps the count from going negative through
                // the UI.
                holder.cont--;
                selectCount--;
                allboxs[position]++;
                allreservableboxs[position]++;
                if (holder.cont == 0) {
                    holder.minusBtn.setVisibility(View.GONE);
                }
                holder.pro_count_text.setText(""+holder.cont);
                dataList.get(position).setBoxNum(holder.cont);
                getprice();
                getNum();
                notifyDataSetChanged();
                holder.bin_box_all.setText("(可用 "+(allboxs[position]-holder.cont)+"  可预约 "+(allreservableboxs[position]-holder.cont)+")");
            }
        });
        holder.linearLayout3.setVisibility(View.VISIBLE);
    }


    /**
     * Copies every row's count into map under its bsize. When two rows share a code, the later
     * row's count wins.
     */
    private void getNum() {
        for (int i = 0; i < dataList.size(); i++) {
            map.put(dataList.get(i).getBsize(), dataList.get(i).getBoxNum() + "");
        }
        setPrice.SetNum(map);
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView box_name;
        TextView box_price;
        TextView pro_count_text;
        TextView bin_box_all;
        Button addBtn;
        Button minusBtn;
        LinearLayout linearLayout3;
        View liver;
        /**
         * Mirrors the row's BoxList count between a bind and the next click.
         */
        int cont;


        public MyViewHolder(View itemView) {
            super(itemView);
            box_name = (TextView) itemView.findViewById(R.id.box_name);
            bin_box_all = (TextView) itemView.findViewById(R.id.bin_box_all);
            addBtn = (Button) itemView.findViewById(R.id.addBtn);
            minusBtn = (Button) itemView.findViewById(R.id.minusBtn);
            pro_count_text = (TextView) itemView.findViewById(R.id.pro_count_text);
            box_price = (TextView) itemView.findViewById(R.id.box_price);
            linearLayout3 = (LinearLayout) itemView.findViewById(R.id.linearLayout3);
            liver = itemView.findViewById(R.id.liver);
        }
    }


    /**
     * Sums price times count with BigDecimal, skipping negative counts. Example: price "3.5" with
     * count 2 plus "2" with count 1 gives 7.0 + 2 = 9.0. That value is formatted as "9.00" and
     * sent to SetPrice.
     */
    private void getprice() {
        int size = dataList.size();
        BigDecimal tatolprice = new BigDecimal("0.00");
        for (int i = 0; i < size; i++) {
            BoxList list = dataList.get(i);
            if (list.getBoxNum() >= 0) {
                // new BigDecimal(String) throws NumberFormatException if a price is not numeric.
                tatolprice = tatolprice.add(
                        new BigDecimal(list.getPrice()).multiply(
                                new BigDecimal(list.getBoxNum() + "")
                        )
                );
            }
        }
        // The sum goes through double before formatting to two decimals.
        String totalprice = new DecimalFormat("0.00")
                .format(tatolprice.doubleValue()).toString();
        setPrice.SetPrice(totalprice);
    }

    public List<BoxList> getDataList() {
        return dataList;
    }

    public void setDataList(List<BoxList> dataList) {
        // Keeps the caller's list reference, so setBoxNum calls change the caller's objects.
        this.dataList = dataList;
        for(int i=0;i<5;i++){
            // The counters are loaded only for exactly five rows. Integer.parseInt throws if
            // AvailabNumber is not an integer.
            if(dataList.size() == 5){
                allboxs[i] = Integer.parseInt(dataList.get(i).getAvailabNumber());
                allreservableboxs[i] = dataList.get(i).getReservableNumber();
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        // Item ids equal positions.
        return position;
    }


}
