/*
 * ListView adapter for choosing a province or a city from a list of maps, each row showing the
 * map's "name" entry. Rows are recycled through a ViewHolder kept in the view tag. A row shows its
 * chosen marker when its name equals the value saved in preferences under "province" or "city",
 * picked by the type given at construction.
 */
package com.galdarix.cabinet.postman.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galdarix.cabinet.postman.R;
import com.galdarix.cabinet.postman.utils.PreferencesUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class CommonChooseAdapter extends BaseAdapter {

    public static final int TYPE_PROVINCE = 0;
    public static final int TYPE_CITY = 1;

    /**
     * TYPE_PROVINCE compares against the saved "province"; any other value, not only TYPE_CITY,
     * compares against "city".
     */
    private int mType = 0; //类型

  private ArrayList<HashMap<String, String>> mList;
  private Context mContext;
  private LayoutInflater inflater;

  public CommonChooseAdapter(Context context, ArrayList<HashMap<String, String>> list,int type) {
    mContext = context;
    // The list is kept by reference and must be non-null, since every method calls size() on it.
    mList = list;
    inflater = LayoutInflater.from(context);
    mType = type;
  }

  @Override
  public int getCount() {
    // Same result as returning size(); an empty list gives 0.
    if (mList.size() > 0) {
      return mList.size();
    }
    return 0;
  }

  @Override
  public Object getItem(int position) {
    if (mList.size() > 0) {
      // The position must lie within the list; null is returned only for an empty list.
      return mList.get(position);
    }
    return null;
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public View getView(final int position, View convertView, ViewGroup parent) {
      ViewHolder holder = null;
    if (convertView == null) {
      // Inflated without a parent, so layout params on the XML root are not applied.
      convertView = inflater.inflate(R.layout.city_province_common_layout, null, false);
      holder = new ViewHolder();
      holder.mTv = (TextView) convertView.findViewById(R.id.tv_commonname);
        holder.mTvChoosedName = (TextView) convertView.findViewById(R.id.tv_choosedname);
      // The tag holds the ViewHolder, so recycled views skip the findViewById lookups.
      convertView.setTag(holder);
    } else {
      holder = (ViewHolder) convertView.getTag();
    }

    if (mList.size() > 0) {
      holder.mTv.setText(mList.get(position).get("name") + "");

        if (mType == TYPE_PROVINCE) {
            // Each map needs a non-null "name", or equals throws; both branches set visibility, so
            // a recycled row never keeps an old marker.
            if (mList.get(position).get("name").equals(PreferencesUtils.getString(mContext,"province"))) {
                  holder.mTvChoosedName.setVisibility(View.VISIBLE);
            }else {
                  holder.mTvChoosedName.setVisibility(View.GONE);
              }
        }else {
              if (mList.get(position).get("name").equals(PreferencesUtils.getString(mContext,"city"))){
                  holder.mTvChoosedName.setVisibility(View.VISIBLE);
              }else {
                  holder.mTvChoosedName.setVisibility(View.GONE);
              }
          }
    }

    return convertView;
  }

  static class ViewHolder {
    public TextView mTv;
      public TextView mTvChoosedName;
  }
}
