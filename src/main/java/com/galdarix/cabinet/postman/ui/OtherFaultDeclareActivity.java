/*
 * Shows a fixed single-choice list of fault types and returns the tapped one to the calling
 * screen. initializeData builds the views, then initData fills faultList and the list adapter from
 * the same two arrays, so a list position is also an index into faultList. The chosen position is
 * stored under "defaultposition" through SPUtil and read back on the next open to pre-check that
 * row. The tap handler writes that position, returns the name and number as extras, and finishes.
 */
package com.galdarix.cabinet.postman.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galdarix.cabinet.postman.AppApplication;
import com.galdarix.cabinet.postman.R;
import com.galdarix.cabinet.postman.base.BaseActivity;
import com.galdarix.cabinet.postman.entity.FaultBean;
import com.galdarix.cabinet.postman.interfaces.BaseActivityInterface;
import com.galdarix.cabinet.postman.utils.SPUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 其他故障类型选择：选中后以RESULT_OK返回"faultname"与"faultnumber"，
 * 选中位置存于"defaultposition"（20表示未选，申报页勾选常见故障时重置）
 */
public class OtherFaultDeclareActivity extends BaseActivity implements BaseActivityInterface, View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Any stored value of at least the list size (five rows here) leaves no row checked, so 20
     * serves as "nothing chosen".
     */
    private static final int NO_POSITION = 20;
    /**
     * FAULT_NAMES and FAULT_NUMBERS are read pairwise by index and must keep the same length;
     * FAULT_NUMBERS[i] is sent as the number of FAULT_NAMES[i], e.g. index 4 pairs "其他" with 258.
     */
    private static final String[] FAULT_NAMES = {"柜门无法打开", "柜门无法关闭", "设备断电黑屏", "网络连接异常", "其他"};
    private static final int[] FAULT_NUMBERS = {251, 252, 253, 254, 258};

    private ImageView backImg;
    private TextView titleText;
    private ListView lvFault;
    private SPUtil spUtil;
    private List<FaultBean> faultList = new ArrayList<>();

    /**
     * Intent that opens this screen; its result extras reach the caller only if the caller starts
     * it for a result.
     */
    public static Intent newIntent(Context context) {
        Intent intent = new Intent(context, OtherFaultDeclareActivity.class);
        return intent;
    }

    @Override
    protected void initializeData() {
        // The layout must be set before initView looks up its views, and spUtil must exist before
        // initData reads the saved position.
        setContentView(R.layout.activity_other_fault_declare);
        AppApplication.addActivity(this);
        spUtil = new SPUtil(this);
        initView();
        initData();
    }

    @Override
    public void initView() {
        backImg = (ImageView) findViewById(R.id.back_img);
        titleText = (TextView) findViewById(R.id.title_text);
        lvFault = (ListView) findViewById(R.id.lv_fault);
        titleText.setText("其他故障类型");
        backImg.setOnClickListener(this);
        lvFault.setOnItemClickListener(this);
    }

    @Override
    public void initData() {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < FAULT_NAMES.length; i++) {
            FaultBean bean = new FaultBean();
            bean.setFaultName(FAULT_NAMES[i]);
            bean.setFaultNumber(FAULT_NUMBERS[i]);
            faultList.add(bean);
            names.add(FAULT_NAMES[i]);
        }
        // Single choice mode lets both setItemChecked below and later taps keep exactly one row
        // marked.
        lvFault.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        lvFault.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, names));
        // Example: a stored 2 checks the third row, "设备断电黑屏"; the default 20 fails the size check,
        // so nothing is checked.
        int position = spUtil.getInt("defaultposition", NO_POSITION);
        if (position < faultList.size()) {
            lvFault.setItemChecked(position, true);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Saving before finishing makes the tapped row the pre-checked one the next time this
        // screen opens.
        spUtil.save("defaultposition", position);
        Intent intent = new Intent();
        intent.putExtra("faultname", faultList.get(position).getFaultName());
        intent.putExtra("faultnumber", faultList.get(position).getFaultNumber());
        // Example: tapping row 1 returns faultname "柜门无法关闭" and faultnumber 252 with RESULT_OK.
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        // Leaving by the back image sets no result, so the caller receives RESULT_CANCELED and no
        // extras.
        if (v.getId() == R.id.back_img) {
            finish();
        }
    }
}
