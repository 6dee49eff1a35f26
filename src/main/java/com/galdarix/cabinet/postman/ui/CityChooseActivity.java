/*
 * Lists the cities of one province and stores the chosen one before moving on to registration.
 * onCreate reads the province code from the launching Intent and copies that province's cities out
 * of AppApplication.mProvinceList. Each city is flattened into a map with name, code and province
 * keys for CommonChooseAdapter. A tap looks the province up again by the row's province code to
 * get its name, then saves the codes and names to preferences. It then starts UserRegisterActivity
 * with the names and finishes this screen.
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
import com.galdarix.cabinet.postman.entity.CityBean;
import com.galdarix.cabinet.postman.utils.PreferencesUtils;
import com.galdarix.cabinet.postman.view.CommonChooseAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CityChooseActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private static final String TAG = CityChooseActivity.class.getSimpleName();
    ImageView backImg;  // 标题栏返回按钮
    TextView titleText; // 标题栏标题
    ListView lvCity;    // 城市列表ListView
    View mView;     // 标题栏include布局，标题栏各元素需在其下查找
    /**
     * Entry i matches row i of the list, which onItemClick relies on when it reads
     * mArr.get(position).
     */
    ArrayList<HashMap<String, String>> mArr = new ArrayList<>();    // 该动态数组用于存储城市列表中对应的目标数据
    List<CityBean> mList = new ArrayList<>();   // 记录选中的目标省份或直辖市下的城市
    CommonChooseAdapter commonChooseAdapter;
    String provinceName;    // 省/直辖市的名称
    /**
     * Compared with equals in onCreate, so the launching Intent has to carry this extra.
     */
    private String provinceCode;    // 省/直辖市的编号，由Intent传入

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city_choose);
        Intent intent = getIntent();
        provinceCode = intent.getStringExtra("provinceCode");
        Log.d(TAG, "provinceCode=>" + provinceCode);

        initViews();
        setOnClickListener();


        // Matches by comparing the code string with the province id rendered by Integer.toString:
        // code "11" matches id 11 but "011" does not. Every matching province adds its cities, so
        // duplicate ids would merge their lists.
        for (int i = 0; i < AppApplication.mProvinceList.size(); i++) {

            if (provinceCode.equals(Integer.toString(AppApplication.mProvinceList.get(i).getProvinceid()))) {
                mList.addAll( AppApplication.mProvinceList.get(i).getmList());
            }
        }
        for (int i = 0; i < mList.size(); i++) {
            HashMap<String ,String> map = new HashMap<>();
            // Concatenating with an empty string turns each value into text, so a null city name
            // becomes "null" rather than failing.
            map.put("name",""+mList.get(i).getCity());
            map.put("code",""+mList.get(i).getCityid());
            map.put("province",""+mList.get(i).getProvinceid());
            mArr.add(map);

        }
        commonChooseAdapter = new CommonChooseAdapter(this,mArr,1);
        lvCity.setAdapter(commonChooseAdapter);

    }

    private void initViews() {
        mView = findViewById(R.id.include);

        /**
         * 标题栏各元素初始化
         */
        backImg = (ImageView) mView.findViewById(R.id.back_img);
        titleText = (TextView) mView.findViewById(R.id.title_text);
        lvCity = (ListView) findViewById(R.id.lv_city);

        titleText.setText("所属城市");
        backImg.setVisibility(View.VISIBLE);

    }

    private void setOnClickListener() {
        backImg.setOnClickListener(this);
        lvCity.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_img:
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        //所属省/直辖市
        for (int i = 0; i < AppApplication.mProvinceList.size(); i++) {
            // If no province matches the row's province code, provinceName keeps its previous
            // value. That value is null on the first tap, and it is what gets stored and sent
            // below.
            if (mArr.get(position).get("province").equals(Integer.toString(AppApplication.mProvinceList.get(i).getProvinceid()))){
                provinceName = AppApplication.mProvinceList.get(i).getProvincename();
                Log.d(TAG, "provinceName=>"+provinceName);
                Log.d(TAG, "cityName=>"+mArr.get(position).get("name"));
            }
        }


        Log.d(TAG, "provinceCode=>"+mArr.get(position).get("province"));
        Log.d(TAG, "cityCode=>"+mArr.get(position).get("code"));

        // The codes are saved only to preferences; the Intent below carries just the two names.
        PreferencesUtils.putString(this,"provinceCode",""+mArr.get(position).get("province"));
        PreferencesUtils.putString(this,"cityCode",""+mArr.get(position).get("code"));

        PreferencesUtils.putString(this,"province",provinceName);
        PreferencesUtils.putString(this,"city",mArr.get(position).get("name"));
        Intent intent = new Intent(this,UserRegisterActivity.class);
        intent.putExtra("city",""+mArr.get(position).get("name"));
        intent.putExtra("province",""+provinceName);
        startActivity(intent);
        // Finishing removes this picker from the back stack, so pressing back in registration does
        // not return here.
        finish();


    }
}
