/*
 * Binds express company entries into list rows built from the given layout, writing each company's
 * name into tvCity. Item click handling is inherited from CommonAdapter.
 */
package com.galdarix.cabinet.postman.express;

import android.content.Context;

import com.galdarix.cabinet.postman.R;

import java.util.List;

public class CompanyAdapter extends CommonAdapter<CompanyBean> {

    public CompanyAdapter(Context context, int layoutId, List<CompanyBean> datas) {
        super(context, layoutId, datas);
    }

    @Override
    public void convert(ViewHolder holder, final CompanyBean companyBean) {
        holder.setText(R.id.tvCity, companyBean.companyName);
    }
}
