/*
 * Lets the user add or edit one mail delivery entry, made up of a waybill number, a recipient
 * phone and a courier company, for the station held in a DakBean. The "PageFlag" intent extra
 * picks the mode: 1 and 2 add a new entry (2 also opens the scanner at once), and 3 edits an entry
 * passed in as JSON. Entries are stored as a JSON list under the SPUtils key "mailNewList". Adding
 * first asks the server for a sequence number through HttpHelper. Only after that succeeds is the
 * entry stored and the user sent to PostSendOrderActivity, or into a fresh copy of this screen.
 * Deleting calls the server before the entry is removed from the stored list.
 */
package com.galdarix.cabinet.postman.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.SPUtils;
import com.github.ybq.android.spinkit.SpinKitView;
import com.github.ybq.android.spinkit.style.Circle;
import com.galdarix.cabinet.postman.AppApplication;
import com.galdarix.cabinet.postman.R;
import com.galdarix.cabinet.postman.base.BaseActivity;
import com.galdarix.cabinet.postman.engine.http.HttpHelper;
import com.galdarix.cabinet.postman.engine.http.StringHandler;
import com.galdarix.cabinet.postman.entity.DakBean;
import com.galdarix.cabinet.postman.entity.MailNew;
import com.galdarix.cabinet.postman.express.CompanyBean;
import com.galdarix.cabinet.postman.express.SelectCompanyActivity;
import com.galdarix.cabinet.postman.interfaces.BaseActivityInterface;
import com.galdarix.cabinet.postman.utils.AppUtils;
import com.galdarix.cabinet.postman.utils.StringUtils;
import com.galdarix.cabinet.postman.utils.ToastUtils;
import com.galdarix.cabinet.postman.widget.TitleBar;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MailEditActivity extends BaseActivity implements BaseActivityInterface {

    @BindView(R.id.title_bar)
    TitleBar titleBar;
    @BindView(R.id.spin_kit)
    SpinKitView spinKit;

    @BindView(R.id.mGetterExNo)
    EditText mGetterExNo;

    @BindView(R.id.mGetterNo)
    EditText mGetterNo;

    @BindView(R.id.post)
    Button post;
    @BindView(R.id.continue_add)
    Button continueAdd;
    @BindView(R.id.save)
    Button save;
    /**
     * Screen mode read from the "PageFlag" extra and defaulting to 1; initData, leftClick and
     * rightClick all branch on it.
     */
    private int mPageFlag = 1;
    /**
     * Title from the intent, passed on to the scanner and to PostSendOrderActivity.
     */
    private String mTitle;
    @BindView(R.id.vg_expno)
    ViewGroup mExpNoGroup;
    @BindView(R.id.tv_expno)
    TextView tvExpno;
    /**
     * A result with this code fills tvExpno from the "EditExpNo" extra in onActivityResult.
     */
    private static final int REQUEST_CODE_EDIT_EXPNO = 1;
    /**
     * Station the entry belongs to; in edit mode it is replaced by the station stored inside the
     * edited entry.
     */
    private DakBean mDakBean;
    /**
     * Entry being added or edited; save, post and continue_add copy the form fields into it before
     * storing or sending.
     */
    private MailNew mMailNew;
    /**
     * In-memory copy of the stored list, rebuilt by fillList whenever the latest stored state is
     * needed.
     */
    private List<MailNew> mMailNewList;
    @BindView(R.id.tv_select_express)
    TextView tvSelectExpress;
    @BindView(R.id.scrollView_pickNo)
    ScrollView scrollViewPickNo;
    /**
     * Request codes 1, 2 and 3 differ so that onActivityResult can tell the three results apart.
     */
    public static final int REQUEST_CODE_SCAN_EXPRESS_NO = 3;
    public static final int REQUEST_CODE_SELECT_COMPANY = 2;

    /**
     * setContentView must run before ButterKnife.bind, which looks the views up in that layout;
     * initView and initData use the bound fields, so they must come after the bind.
     */
    @Override
    protected void initializeData() {
        setContentView(R.layout.activity_post_send_edit);
        AppApplication.addActivity(this);
        ButterKnife.bind(this);
        initView();
        initData();
    }

    @Override
    public void initView() {
        Circle circle = new Circle();
        spinKit.setIndeterminateDrawable(circle);
        titleBar.getTitleView().setTextSize(18);
        continueAdd.setAlpha(1.0f);
        post.setAlpha(1.0f);
    }

    @Override
    public void initData() {
        // Both JSON extras are parsed in every mode, but add mode later replaces mMailNew with a
        // new object and edit mode replaces mDakBean.
        mTitle = getIntent().getStringExtra("Title");
        titleBar.getTitleView().setText(mTitle);
        mPageFlag = getIntent().getIntExtra("PageFlag", 1);
        mMailNew = JSON.parseObject(getIntent().getStringExtra("MailNewJson"), MailNew.class);
        mDakBean = JSON.parseObject(getIntent().getStringExtra("DakBeanJson"), DakBean.class);
        // Loads the stored list now, so that the delete path in edit mode has a list to filter.
        fillList();
        // Mode 3 (edit) fills the form from the passed entry, shows its sequence number and the
        // save button, and turns the right title button into delete.
        if (mPageFlag == 3) {
            //编辑
            mDakBean = mMailNew.dakBean;
            tvSelectExpress.setText(mMailNew.expressCompany);
            mGetterExNo.setText(mMailNew.mailNO);
            mGetterNo.setText(mMailNew.recipientPhone);
            tvExpno.setText(mMailNew.serialNum);
            mExpNoGroup.setVisibility(View.VISIBLE);
            titleBar.getTitleView().setText("编辑扫码投递");
            save.setVisibility(View.VISIBLE);
            post.setVisibility(View.GONE);
            continueAdd.setVisibility(View.GONE);
            TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
            titleBar.getTitleView().setTextSize(18);
            titleBar.getRightButton().setText("删除");
            titleBar.getRightButton().setVisibility(View.VISIBLE);
            titleBar.getRightButton().setTextColor(getResources().getColor(R.color.red_dark));
            // Both title buttons go to leftClick and rightClick, which choose their action from
            // mPageFlag.
            titleBar.setTitleBarClick(new TitleBar.OnTitleBarClickListener() {
                @Override
                public void onLeftClick() {
                    leftClick();
                }

                @Override
                public void onRightClick() {
                    rightClick();
                }
            });
        } else {
            // Pre-fills the courier last saved by a post or continue_add click, if there is one.
            String expressCompany = SPUtils.getInstance().getString("Express_Company");
            if (!TextUtils.isEmpty(expressCompany)) {
                tvSelectExpress.setText(expressCompany);
            }
            // A new entry tied to the current station; its serialNum stays null until the server
            // assigns one.
            mMailNew = new MailNew();
            mMailNew.dakBean = mDakBean;
            mExpNoGroup.setVisibility(View.GONE);
            save.setVisibility(View.GONE);
            post.setVisibility(View.VISIBLE);
            continueAdd.setVisibility(View.VISIBLE);
            TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
            titleBar.getTitleView().setTextSize(18);
            titleBar.getRightButton().setText("已扫运单");
            titleBar.getRightButton().setVisibility(View.VISIBLE);
            titleBar.getRightButton().setTextColor(getResources().getColor(R.color.text_black1_color));
            titleBar.setTitleBarClick(new TitleBar.OnTitleBarClickListener() {
                @Override
                public void onLeftClick() {
                    leftClick();
                }

                @Override
                public void onRightClick() {
                    rightClick();
                }
            });
            // Mode 2 is the one continue_add restarts into; the scanner opens straight away and
            // its result fills mGetterExNo.
            if (mPageFlag == 2) {
                Intent intent = new Intent(this, ScanExpressNoNewActivity.class);
                intent.putExtra("Title", mTitle);
                startActivityForResult(intent, REQUEST_CODE_SCAN_EXPRESS_NO);
            }
        }
    }

    /**
     * judge() runs on every click, but only save, post and continue_add act on its message; a
     * non-empty message is shown and stops the action.
     */
    @OnClick({R.id.save, R.id.post, R.id.continue_add, R.id.iv_scan, R.id.tv_select_express})
    public void onClick(View view) {
        String tips = judge();
        switch (view.getId()) {
            case R.id.tv_select_express: {
                startActivityForResult(new Intent(this, SelectCompanyActivity.class), REQUEST_CODE_SELECT_COMPANY);
                break;
            }
            case R.id.save: {
                if (!TextUtils.isEmpty(tips)) {
                    ToastUtils.show(this, tips);
                    return;
                }
                // In edit mode serialNum is kept, so saveCurrentMail replaces the stored entry
                // that has the same serialNum instead of adding a second one.
                mMailNew.expressCompany = tvSelectExpress.getText().toString();
                mMailNew.mailNO = mGetterExNo.getText().toString();
                mMailNew.recipientPhone = mGetterNo.getText().toString();
                saveCurrentMail();
                Intent intent = new Intent(this, PostSendOrderActivity.class);
                intent.putExtra("DakBeanJson", JSON.toJSONString(mDakBean));
                startActivity(intent);
                break;
            }
            case R.id.post: {
                if (!TextUtils.isEmpty(tips)) {
                    ToastUtils.show(this, tips);
                    return;
                }
                // Disabling the button blocks a repeat request while this one is running; every
                // non-success handler callback, and the failure branches of the success callback,
                // enable it again.
                post.setEnabled(false);
                mMailNew.expressCompany = tvSelectExpress.getText().toString();
                mMailNew.mailNO = mGetterExNo.getText().toString();
                mMailNew.recipientPhone = mGetterNo.getText().toString();
                // The courier is remembered before the server answers, so it is pre-filled next
                // time even if the request fails.
                SPUtils.getInstance().put("Express_Company", mMailNew.expressCompany);
                // Argument 1 means that on success the app goes to the order list and closes this
                // screen.
                findSequenceNOForDeliver(1);
                break;
            }
            case R.id.continue_add: {
                if (!TextUtils.isEmpty(tips)) {
                    ToastUtils.show(this, tips);
                    return;
                }
                continueAdd.setEnabled(false);
                mMailNew.expressCompany = tvSelectExpress.getText().toString();
                mMailNew.mailNO = mGetterExNo.getText().toString();
                mMailNew.recipientPhone = mGetterNo.getText().toString();
                SPUtils.getInstance().put("Express_Company", mMailNew.expressCompany);
                // Argument 2 means that on success this screen reopens in mode 2 for the next
                // entry.
                findSequenceNOForDeliver(2);
                break;
            }
            case R.id.iv_scan: {
                Intent intent = new Intent(this, ScanExpressNoNewActivity.class);
                intent.putExtra("Title", mTitle);
                startActivityForResult(intent, REQUEST_CODE_SCAN_EXPRESS_NO);
                break;
            }
            default:
                break;
        }
    }


    private void clearData() {
        mGetterExNo.setText("");
        mGetterExNo.requestFocus();
        mGetterNo.setText("");
    }

    /**
     * Returns the first failing check, in this order: waybill empty, phone empty,
     * AppUtils.isMobile rejects, fewer than 11 characters, courier empty. It returns "" when all
     * pass. For example, a 10-digit phone gets the tips_input_correct_phone message from one of
     * the two phone checks.
     */
    private String judge() {
        if (TextUtils.isEmpty(mGetterExNo.getText().toString().trim())) {
            return "您还没有填写运单号";
        }
        if (TextUtils.isEmpty(mGetterNo.getText().toString().trim())) {
            return "您还没有填写手机号";
        }
        if (!AppUtils.isMobile(mGetterNo.getText().toString().trim())) {
            return getString(R.string.tips_input_correct_phone);
        }
        if (mGetterNo.getText().toString().trim().length() < 11) {
            return getString(R.string.tips_input_correct_phone);
        }
        if (TextUtils.isEmpty(tvSelectExpress.getText().toString().trim())) {
            return "请选择快递公司";
        }
        return "";
    }

    /**
     * Case 1 has no break and falls through to case 2, so both add modes reload the stored list.
     * They ask for confirmation before leaving if it holds entries, and otherwise just finish.
     */
    public void leftClick() {
        switch (mPageFlag) {
            case 1: {
            }
            case 2: {
                fillList();
                if (mMailNewList.size() > 0) {
                    affirmDialog();
                } else {
                    finish();
                }
                break;
            }
            // Leaving edit mode goes back to the order list for the station rather than just
            // closing.
            case 3: {
                Intent intent = new Intent(this, PostSendOrderActivity.class);
                intent.putExtra("DakBeanJson", JSON.toJSONString(mDakBean));
                intent.putExtra("Title", mTitle);
                startActivity(intent);
                finish();
                break;
            }
            default:
                break;
        }
    }

    /**
     * Case 1 falls through to case 2; in add modes the right button opens the order list only when
     * stored entries exist. In edit mode it asks whether to delete.
     */
    public void rightClick() {
        switch (mPageFlag) {
            case 1: {
            }
            case 2: {
                fillList();
                if (mMailNewList.size() == 0) {
                    com.blankj.utilcode.util.ToastUtils.showLong("没有已扫运单");
                } else {
                    Intent intent = new Intent(this, PostSendOrderActivity.class);
                    intent.putExtra("DakBeanJson", JSON.toJSONString(mDakBean));
                    intent.putExtra("Title", mTitle);
                    startActivity(intent);
                    finish();
                }
                break;
            }
            case 3: {
                deleteDialog();
                break;
            }
            default:
                break;
        }
    }

    /**
     * Always builds a new list, so stale in-memory entries are dropped; a missing or empty stored
     * value leaves it empty.
     */
    private void fillList() {
        mMailNewList = new ArrayList<>();
        String listJson = SPUtils.getInstance().getString("mailNewList");
        if (StringUtils.isEmpty(listJson)) {

        } else {
            mMailNewList.addAll(JSON.parseArray(listJson, MailNew.class));
        }
    }

    /**
     * Resets the in-memory list and removes the stored key, so a later fillList yields an empty
     * list.
     */
    private void clearList() {
        mMailNewList = new ArrayList<MailNew>();
        SPUtils.getInstance().remove("mailNewList");
    }

    /**
     * The back key behaves exactly like the title bar's left button.
     */
    @Override
    public void onBackPressed() {
        leftClick();
    }

    /**
     * Returns true for the empty string, since the loop never runs. Character.isDigit also accepts
     * non-ASCII Unicode digits. For example, "123" gives true and "12a" gives false.
     */
    public static boolean isNumeric(String str) {
        for (int i = 0; i < str.length(); i++) {
            if (!Character.isDigit(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Read, remove any entries whose serialNum equals the current one, append the current one, and
     * write back. TextUtils.equals treats two nulls as equal. For example, [A(s1), B(s2)] saved
     * with an edited A(s1) becomes [B, A'], so an edited entry moves to the end.
     */
    public void saveCurrentMail() {
        List<MailNew> list = new ArrayList<>();
        String listJson = SPUtils.getInstance().getString("mailNewList");
        if (StringUtils.isEmpty(listJson)) {

        } else {
            list = JSON.parseArray(listJson, MailNew.class);
        }
        Iterator<MailNew> it = list.iterator();
        while (it.hasNext()) {
            if (TextUtils.equals(it.next().serialNum, mMailNew.serialNum)) {
                it.remove();
            }
        }
        list.add(mMailNew);
        SPUtils.getInstance().put("mailNewList", JSON.toJSONString(list));
    }

    /**
     * Integer.parseInt is applied to dakId and butlerId, so both must hold decimal integers.
     * aPageFlag only decides where to go after success.
     */
    private void findSequenceNOForDeliver(final int aPageFlag) {
        new HttpHelper().findSequenceNOForDeliver(this, Integer.parseInt(mDakBean.dakId), Integer.parseInt(mDakBean.butlerId), mMailNew.mailNO, mMailNew.recipientPhone, new StringHandler() {
            @Override
            public void onRequestStart() {

            }

            @Override
            public void onRequestSuccess(String result, String aTip) {
                // An unparsable or empty body is treated as failure, and both buttons are enabled
                // again.
                final JSONObject object = JSON.parseObject(result);
                if (null == object) {
                    post.setEnabled(true);
                    continueAdd.setEnabled(true);
                    ToastUtils.show(MailEditActivity.this, "请求失败,请稍后再试!");
                    return;
                }
                // Only code 0 counts as success; any other code shows the server's "desc" text.
                int code = object.getIntValue("code");
                if (code != 0) {
                    post.setEnabled(true);
                    continueAdd.setEnabled(true);
                    ToastUtils.show(MailEditActivity.this, object.getString("desc"));
                    return;
                }
                // The server sequence becomes serialNum before saving, because saveCurrentMail
                // matches entries on it.
                mMailNew.serialNum = object.getString("sequence");
                saveCurrentMail();
                if (aPageFlag == 1) {
                    Intent intent = new Intent(MailEditActivity.this, PostSendOrderActivity.class);
                    intent.putExtra("DakBeanJson", JSON.toJSONString(mDakBean));
                    intent.putExtra("Title", mTitle);
                    startActivity(intent);
                    finish();
                }
                // Restarts this screen in mode 2 without "MailNewJson", so a blank entry is built
                // and the scanner opens. The title becomes the station name.
                if (aPageFlag == 2) {
                    Intent intent = new Intent(MailEditActivity.this, MailEditActivity.class);
                    intent.putExtra("PageFlag", 2);
                    intent.putExtra("DakBeanJson", JSON.toJSONString(mDakBean));
                    intent.putExtra("Title", mDakBean.dakName);
                    startActivity(intent);
                    finish();
                }
            }

            @Override
            public void onRequestFailure(String errorInfo) {
                post.setEnabled(true);
                continueAdd.setEnabled(true);
                // Failure code "1020" means the sequence number is already used at this station;
                // every other failure is reported as the order having already been delivered.
                if (errorInfo.equals("1020")) {
                    ToastUtils.show(MailEditActivity.this, "当前驿站已使用过该序列号，请您修改");
                } else {
                    ToastUtils.show(MailEditActivity.this, "您已投递过该订单，请您修改运单号");
                }
            }

            @Override
            public void onRequestException(String exceptionMsg, Throwable mThrowable) {
                post.setEnabled(true);
                continueAdd.setEnabled(true);
                ToastUtils.show(MailEditActivity.this, "添加失败请您稍后重试");
            }

            @Override
            public void onRequestTokenTimeout() {
                post.setEnabled(true);
                continueAdd.setEnabled(true);
                ToastUtils.show(MailEditActivity.this, "添加失败请您稍后重试");
            }

            // These two callbacks only enable the buttons again and show no message.
            @Override
            public void onRequestJson(String aTip) {
                post.setEnabled(true);
                continueAdd.setEnabled(true);
            }

            @Override
            public void onRequestLoginedAnotherDevice() {
                post.setEnabled(true);
                continueAdd.setEnabled(true);
            }
        });
    }

    /**
     * Confirming discards every stored entry for this session and closes the screen; cancelling
     * keeps the list and stays.
     */
    private void affirmDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("您确定要放弃提交扫描结果吗？");
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                clearList();
                finish();
            }
        });
        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Confirming asks the server to delete the entry, using the butlerId of the entry's own
     * station and its serialNum.
     */
    private void deleteDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("确定要删除吗？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                delSequenceNOForDeliver(mMailNew.dakBean.butlerId, mMailNew.serialNum);
            }
        });
        builder.setNegativeButton("再想想", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Only RESULT_OK results are used; each request code fills one view, and a cancelled result
     * leaves the form unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_EDIT_EXPNO) {
            String expNo = data.getStringExtra("EditExpNo");
            tvExpno.setText(expNo);
        }
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_SELECT_COMPANY) {
            // The chosen company arrives as a JSON CompanyBean, and only its name is shown.
            CompanyBean companyBean = JSON.parseObject(data.getStringExtra("EXTRA_COMPANY_BEAN"), CompanyBean.class);
            tvSelectExpress.setText(companyBean.companyName);
        }
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_SCAN_EXPRESS_NO) {
            String expressNo = data.getStringExtra("EXTRA_EXPRESS_NO");
            mGetterExNo.setText(expressNo);
        }
    }

    /**
     * Local removal happens only after the server confirms with code 0. It works on mMailNewList
     * as loaded by fillList in initData, then returns to the order list.
     */
    public void delSequenceNOForDeliver(String huserId, final String sequenceNO) {
        new HttpHelper().delSequenceNOForDeliver(this, huserId, sequenceNO, new StringHandler() {
            @Override
            public void onRequestStart() {

            }

            @Override
            public void onRequestSuccess(String result, String aTip) {
                JSONObject object = JSON.parseObject(result);
                if (null == object) {
                    return;
                }
                int code = object.getIntValue("code");
                if (code != 0) {
                    return;
                }
                // With a single stored entry, the whole key is removed instead of filtering;
                // otherwise entries matching sequenceNO are removed and the rest are written back.
                if (mMailNewList.size() == 1) {
                    clearList();
                } else {
                    Iterator<MailNew> it = mMailNewList.iterator();
                    while (it.hasNext()) {
                        if (TextUtils.equals(it.next().serialNum, sequenceNO)) {
                            it.remove();
                        }
                    }
                    SPUtils.getInstance().put("mailNewList", JSON.toJSONString(mMailNewList));
                }
                Intent intent = new Intent(MailEditActivity.this, PostSendOrderActivity.class);
                intent.putExtra("DakBeanJson", JSON.toJSONString(mDakBean));
                intent.putExtra("Title", mTitle);
                startActivity(intent);
                finish();
            }

            // Failure, exception and token timeout all show the same delete-failed message and
            // leave the list unchanged.
            @Override
            public void onRequestFailure(String errorInfo) {
                ToastUtils.show(MailEditActivity.this, "删除订单失败");
            }

            @Override
            public void onRequestException(String exceptionMsg, Throwable mThrowable) {
                ToastUtils.show(MailEditActivity.this, "删除订单失败");
            }

            @Override
            public void onRequestTokenTimeout() {
                ToastUtils.show(MailEditActivity.this, "删除订单失败");
            }

            // A JSON callback or a login on another device does nothing here, so the user stays on
            // the edit screen.
            @Override
            public void onRequestJson(String aTip) {

            }

            @Override
            public void onRequestLoginedAnotherDevice() {

            }
        });
    }
}
