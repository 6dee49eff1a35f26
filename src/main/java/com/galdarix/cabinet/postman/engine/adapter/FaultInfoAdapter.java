/*
 * Builds a vertical timeline of DeliverInfo entries for a ListView-style adapter. Each row shows
 * an entry's status and its context text, and the first row is styled as the current step. getView
 * inflates a fresh row on every call and fills it through setView, which sets the icon, the status
 * text color and whether the connecting line shows.
 */
package com.galdarix.cabinet.postman.engine.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.galdarix.cabinet.postman.R;
import com.galdarix.cabinet.postman.entity.DeliverInfo;

import java.util.List;

public class FaultInfoAdapter extends BaseAdapter {
    private List<DeliverInfo> list;
    private List<Float> nodeRadiusDistances;
    private Context context;


    public FaultInfoAdapter(List<DeliverInfo> list, Context c) {
        this.list = list;
        this.context = c;

    }

    @Override
    public int getCount() {
        int count = list.size();
        return count;
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is not reused; each call inflates the row and looks up its views anew.
        ViewHolder holder = new ViewHolder();
        View view = LayoutInflater.from(context).inflate(R.layout.person_logistics_info_item_line, null, false);
        holder.iv_status = (ImageView) view.findViewById(R.id.iv_status);
        holder.info_txt = (TextView) view.findViewById(R.id.info_txt);
        holder.dateTime_txt = (TextView) view.findViewById(R.id.dateTime_txt);
        holder.view_line = view.findViewById(R.id.view_line);
        // A single entry gets the current-step icon and color with no line. With more entries,
        // only position 0 gets that style plus a visible line, and the rest get the end icon and
        // dark text with no line.
        if (list.size() == 1) {
            setView(holder, R.drawable.state_icon_ing, R.color.red_light, false);
        } else {
            if (position == 0) {
                setView(holder, R.drawable.state_icon_ing, R.color.red_light, true);
            } else {
                setView(holder, R.drawable.state_icon_end, R.color.black_text, false);
            }
        }
        holder.info_txt.setText(list.get(position).status);
        holder.dateTime_txt.setText(list.get(position).context);
        return view;
    }

    /**
     * resId and textColor are resource ids, resolved against the adapter's context.
     */
    void setView(ViewHolder holder, int resId, int textColor, boolean visible) {
        holder.iv_status.setImageDrawable(ContextCompat.getDrawable(context,
                resId));
        holder.info_txt.setTextColor(context.getResources().getColor(textColor));
        holder.view_line.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    class ViewHolder {
        ImageView iv_status;
        TextView info_txt;
        TextView dateTime_txt;
        View view_line;
    }
}
