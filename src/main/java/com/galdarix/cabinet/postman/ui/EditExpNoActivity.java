/*
 * Lets the user replace a parcel's pickup sequence number, with the original number shown as the
 * input hint. On confirm, an empty box keeps the original number, a value equal to zero is refused
 * with a toast, and any other value is left-padded with zeros to three digits. The padded value is
 * returned as the "EditExpNo" result extra. The inputs arrive through newIntent, which both sets
 * the static fields and copies the values into the intent.
 */
package com.galdarix.cabinet.postman.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.github.ybq.android.spinkit.SpinKitView;
import com.galdarix.cabinet.postman.AppApplication;
import com.galdarix.cabinet.postman.R;
import com.galdarix.cabinet.postman.base.BaseActivity;
import com.galdarix.cabinet.postman.interfaces.BaseActivityInterface;
import com.galdarix.cabinet.postman.utils.ToastUtils;

public class EditExpNoActivity extends BaseActivity implements BaseActivityInterface {

    @BindView(R.id.back_img)
    ImageView backImg;
    @BindView(R.id.title_text)
    TextView titleText;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.et_ExpNo)
    EditText etExpNo;
    @BindView(R.id.spin_kit)
    SpinKitView spinKit;



    /**
     * Values travel through static fields set in newIntent; the intent also carries them so they can
     * be restored when the process is recreated. The screen must be started with an intent from
     * newIntent and shows the values of its most recent call.
     */
    private static String mExpNo;// 原始取件序列号
    private static String mDakID;// 用户关联的设备ID
    private static String mScanCode;// 扫描的运单号
    private static int Type;// 确定查看的是子运单号 0：子运单号

    /**
     * Must be called before the screen starts, because initData reads mExpNo for the hint.
     */
    public static Intent newIntent(Context context, int type, String dakID, String scanCode, String sequence) {
        Intent intent = new Intent(context, EditExpNoActivity.class);
        intent.putExtra("sequence", sequence);
        intent.putExtra("dakID", dakID);
        intent.putExtra("scanCode", scanCode);
        intent.putExtra("type", type);
        mExpNo = sequence;
        mDakID = dakID;
        mScanCode = scanCode;
        Type = type;
        return intent;
    }

    @Override
    protected void initializeData() {
        setContentView(R.layout.activity_edit_exp_no);
        // Reads the intent extras only while mExpNo is still null. When both hold values, the
        // static ones set by the last newIntent take precedence.
        if (mExpNo == null && getIntent().hasExtra("sequence")) {
            mExpNo = getIntent().getStringExtra("sequence");
            mDakID = getIntent().getStringExtra("dakID");
            mScanCode = getIntent().getStringExtra("scanCode");
            Type = getIntent().getIntExtra("type", 0);
        }
        AppApplication.addActivity(this);
        ButterKnife.bind(this);
        initView();
        initData();
    }

    @Override
    public void initData() {
        titleText.setText("编辑序列号");
        tvRight.setVisibility(View.VISIBLE);
        tvRight.setText("确定");
        // Showing the original number as a hint lets the user see it while the box stays empty,
        // which is the keep-original case.
        etExpNo.setHint("原始取件序列号：" + mExpNo);
    }


    @Override
    public void initView() {

    }

    @OnClick({R.id.back_img, R.id.tv_right})
    public void onClick(View view) {
        switch (view.getId()) {
            // 退出
            case R.id.back_img:
                finish();
                break;
            // 确定
            case R.id.tv_right:
                // The spinner replaces the input while the result is prepared. The zero branch
                // below has to undo this swap itself.
                spinKit.setVisibility(View.VISIBLE);
                etExpNo.setVisibility(View.GONE);
                // An empty box passes the original number as the new value, so an original of "5"
                // comes back as "005".
                if (TextUtils.isEmpty(etExpNo.getText().toString())) {
                    findSubOrderMailNo(mDakID, mScanCode, mExpNo, mExpNo);
                } else {
                    // Compares numerically, so "0", "00" and "0.0" all count as zero and are
                    // rejected.
                    if (Double.valueOf(etExpNo.getText().toString()) == 0) {
                        ToastUtils.show(this, "序列号的值为1~999！");
                        spinKit.setVisibility(View.GONE);
                        etExpNo.setVisibility(View.VISIBLE);

                    } else
                        findSubOrderMailNo(mDakID, mScanCode, mExpNo, etExpNo.getText().toString());
                }
                break;
            default:
                break;
        }
    }

    /**
     * 回传编辑号
     *
     * @param EditExpNo 编辑后的序列号
     */
    private void returnEditExpNo(String EditExpNo) {
        Intent intent = new Intent();
        intent.putExtra("EditExpNo", EditExpNo);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * 将新序列号补齐为三位后回传
     *
     * @param dakID 用户关联的设备ID
     */
    private void findSubOrderMailNo(String dakID, String mailNo, String oldSequenceNO, final String newSequenceNO) {
        // Only Type 0 produces a result, and only new values of length 1 to 3 reach
        // returnEditExpNo. For example, "7" becomes "007", "42" becomes "042" and "123" is
        // returned as is.
        if (Type == 0) {
            switch (newSequenceNO.length()) {
                // 1位数
                case 1:
                    returnEditExpNo("00" + newSequenceNO);
                    break;
                // 两位数
                case 2:
                    returnEditExpNo("0" + newSequenceNO);
                    break;
                // 三位数
                case 3:
                    returnEditExpNo(newSequenceNO);
                    break;
            }
        }
    }

}
