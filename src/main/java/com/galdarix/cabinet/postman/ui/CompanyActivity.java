/*
 * Lets a user who is registering pick an express company. initData fetches the company list over
 * HTTP, showList fills a ListView with the company names, and a tap hands the chosen company back
 * to the calling activity. companyList keeps the parsed beans in the same order as the adapter's
 * names, so a tapped position maps straight back to its CompanyBean. The list and the adapter must
 * therefore always be replaced together.
 */
package com.galdarix.cabinet.postman.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.galdarix.cabinet.postman.AppApplication;
import com.galdarix.cabinet.postman.R;
import com.galdarix.cabinet.postman.base.BaseActivity;
import com.galdarix.cabinet.postman.engine.http.HttpHelper;
import com.galdarix.cabinet.postman.engine.http.StringHandler;
import com.galdarix.cabinet.postman.entity.CompanyEntity;
import com.galdarix.cabinet.postman.express.CompanyBean;
import com.galdarix.cabinet.postman.interfaces.BaseActivityInterface;
import com.galdarix.cabinet.postman.utils.StringUtils;
import com.galdarix.cabinet.postman.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 注册时选择所属快递公司，选中后以COMPANY_CODE返回CompanyEntity
 */
public class CompanyActivity extends BaseActivity implements BaseActivityInterface, View.OnClickListener, AdapterView.OnItemClickListener {

    private ImageView backImg;
    private TextView titleText;
    private ListView lvCompany;
    /**
     * Starts empty and is only ever replaced by showList, never appended to.
     */
    private List<CompanyBean> companyList = new ArrayList<>();

    @Override
    protected void initializeData() {
        setContentView(R.layout.activity_company);
        AppApplication.addActivity(this);
        initView();
        initData();
    }

    @Override
    public void initView() {
        backImg = (ImageView) findViewById(R.id.back_img);
        titleText = (TextView) findViewById(R.id.title_text);
        lvCompany = (ListView) findViewById(R.id.lv_company);
        titleText.setText("所属公司");
        backImg.setOnClickListener(this);
        lvCompany.setOnItemClickListener(this);
    }

    @Override
    public void initData() {
        new HttpHelper().getExpressCompanyList(this, new StringHandler() {
            @Override
            public void onRequestStart() {

            }

            @Override
            public void onRequestJson(String json) {

            }

            @Override
            public void onRequestSuccess(String desc, String json) {
                // The response text arrives in desc and is parsed here; a null parse result is
                // reported the same way as a failed request.
                JSONObject jsonObject = JSON.parseObject(desc);
                if (jsonObject == null) {
                    ToastUtils.show(CompanyActivity.this, "请求失败,请稍后再试!");
                } else if (jsonObject.getIntValue("code") == 0) {
                    String companyListStr = jsonObject.getString("companyList");
                    // A missing or empty companyList leaves the current list and ListView
                    // unchanged, with no message to the user.
                    if (!StringUtils.isEmpty(companyListStr)) {
                        // parseArray maps each JSON object onto CompanyBean by field name.
                        showList(JSON.parseArray(companyListStr, CompanyBean.class));
                    }
                } else {
                    ToastUtils.show(CompanyActivity.this, jsonObject.getString("desc"));
                }
            }

            @Override
            public void onRequestFailure(String desc) {
                ToastUtils.show(CompanyActivity.this, "请求失败,请稍后再试!");
            }

            @Override
            public void onRequestException(String desc, Throwable error) {
                ToastUtils.show(CompanyActivity.this, "请求失败,请稍后再试!");
            }

            @Override
            public void onRequestTokenTimeout() {
                // Session problems get the same generic message here, with no sign-out.
                ToastUtils.show(CompanyActivity.this, "请求失败,请稍后再试!");
            }

            @Override
            public void onRequestLoginedAnotherDevice() {
                ToastUtils.show(CompanyActivity.this, "请求失败,请稍后再试!");
            }
        });
    }

    private void showList(List<CompanyBean> list) {
        companyList = list;
        List<String> names = new ArrayList<>();
        for (CompanyBean bean : list) {
            // Names are copied in list order, so ListView row i shows companyList entry i.
            names.add(bean.companyName);
        }
        // The platform's one-line text row layout; each row shows one company name.
        lvCompany.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Indexes companyList directly, which holds only because showList built the adapter from
        // this same list.
        CompanyBean bean = companyList.get(position);
        CompanyEntity companyEntity = new CompanyEntity();
        // String concatenation turns companyId into the String that setComNo takes; for example,
        // 12 becomes "12".
        companyEntity.setComNo(bean.companyId + "");
        companyEntity.setName(bean.companyName);
        // UserRegisterInfoActivity matches the result code, not RESULT_OK
        Intent intent = new Intent();
        intent.putExtra(UserRegisterInfoActivity.COMPANY_ENTITY, companyEntity);
        setResult(UserRegisterInfoActivity.COMPANY_CODE, intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_img) {
            finish();
        }
    }
}
