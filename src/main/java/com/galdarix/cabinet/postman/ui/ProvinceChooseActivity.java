/*
 * Lists the provinces held in AppApplication.mProvinceList. When one is picked, it opens
 * CityChooseActivity with that province's id as "provinceCode" and closes itself. Each province
 * becomes a map with "name" and "code" keys in mArr, which backs CommonChooseAdapter. The list
 * position therefore indexes mArr directly. Views are found with findViewById, and the back image
 * simply finishes the screen.
 */
package com.galdarix.cabinet.postman.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galdarix.cabinet.postman.AppApplication;
import com.galdarix.cabinet.postman.R;
import com.galdarix.cabinet.postman.view.CommonChooseAdapter;

import java.util.ArrayList;
import java.util.HashMap;

public class ProvinceChooseActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {

    View mView;

    ImageView backImg;

    TextView titleText;

    ListView lvProvince;

    CommonChooseAdapter commonChooseAdapter;

    /**
     * One map per province, in the same order as mProvinceList, so a clicked row position is also
     * its index here.
     */
    ArrayList<HashMap<String,String>> mArr = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_province_choose);

        initViews();
        setOnClickListener();
    }

    private void initViews() {
        mView = findViewById(R.id.include);
        // The back image and title live inside the included title bar view, so they are looked up
        // under it rather than the activity root.
        backImg = mView.findViewById(R.id.back_img);
        titleText = mView.findViewById(R.id.title_text);
        lvProvince = findViewById(R.id.lv_province);
        titleText.setText("所属省份");
        backImg.setVisibility(View.VISIBLE);
    }

    /**
     * Besides wiring both listeners, this builds mArr from the province list and attaches the
     * adapter.
     */
    private void setOnClickListener() {
        backImg.setOnClickListener(this);
        lvProvince.setOnItemClickListener(this);
        for (int i=0; i<AppApplication.mProvinceList.size(); i++){
            HashMap<String,String> map = new HashMap<>();
            map.put("name",AppApplication.mProvinceList.get(i).getProvincename());
            // Concatenating with "" turns the id into the String the map requires.
            map.put("code",AppApplication.mProvinceList.get(i).getProvinceid() + "");
            mArr.add(map);
            Log.d("ProvinceChooseActivity","provinceName==>>>"+ AppApplication.mProvinceList.get(i).getProvincename());
            Log.d("ProvinceChooseActivity","provinceid==>>>"+ AppApplication.mProvinceList.get(i).getProvinceid());
        }
        commonChooseAdapter = new CommonChooseAdapter(ProvinceChooseActivity.this,mArr,0);
        lvProvince.setAdapter(commonChooseAdapter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(ProvinceChooseActivity.this,CityChooseActivity.class);
        intent.putExtra("provinceCode",mArr.get(position).get("code") + "");
        startActivity(intent);
        // Finishing here removes the province list from the back stack, so backing out of the city
        // screen skips past it.
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_img:
                finish();
                break;
        }
    }
}
