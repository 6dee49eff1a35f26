/*
 * Lets a user file an after-sale refund request for a single-cell reservation (type "0" or "3") or
 * a whole-cabinet reservation (type "2"), using order data passed in the intent extras. initView
 * fills in the order summary. The user then picks an issue type in a dialog, picks problem cells
 * in AfterSaleIssueCellActivity, adds up to five photos and types a description. On submit the
 * inputs are checked, the photos are compressed with Luban and everything is posted as one
 * multipart request. The OkHttp callback passes the reply to the main-thread handler, which shows
 * a toast and closes the screen on success.
 */
package com.galdarix.cabinet.postman.ui;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerActivity;
import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerPreviewActivity;
import cn.bingoogolapple.photopicker.widget.BGASortableNinePhotoLayout;

import com.github.ybq.android.spinkit.SpinKitView;
import com.github.ybq.android.spinkit.style.Circle;
import com.google.gson.Gson;
import com.galdarix.cabinet.postman.AppApplication;
import com.galdarix.cabinet.postman.ContactValues;
import com.galdarix.cabinet.postman.R;
import com.galdarix.cabinet.postman.base.BaseActivity;
import com.galdarix.cabinet.postman.engine.adapter.AfterSaleAdapter;
import com.galdarix.cabinet.postman.entity.BoxInfo;
import com.galdarix.cabinet.postman.entity.Info;
import com.galdarix.cabinet.postman.entity.NearbyAllBoxDetail;
import com.galdarix.cabinet.postman.entity.OrderBox;
import com.galdarix.cabinet.postman.event.EventUtil;
import com.galdarix.cabinet.postman.interfaces.BaseActivityInterface;
import com.galdarix.cabinet.postman.ui.recyclerview.CustomerRecyclerView;
import com.galdarix.cabinet.postman.ui.recyclerview.FullyGridLayoutManager;
import com.galdarix.cabinet.postman.utils.DateUtils;
import com.galdarix.cabinet.postman.utils.SPUtil;
import com.galdarix.cabinet.postman.utils.ToastUtils;
import com.galdarix.cabinet.postman.utils.UserUtil;
import com.galdarix.cabinet.postman.widget.AfterSaleIssueTypeDialog;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import me.shaohui.advancedluban.Luban;
import me.shaohui.advancedluban.OnMultiCompressListener;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Implements EasyPermissions callbacks for the camera permission, the nine-photo layout delegate
 * for adding, deleting and previewing photos, and a touch listener that lets the description box
 * scroll inside the ScrollView.
 */
public class AfterSaleActivity extends BaseActivity implements BaseActivityInterface, EasyPermissions.PermissionCallbacks, BGASortableNinePhotoLayout.Delegate, View.OnTouchListener {

    @BindView(R.id.back_img)
    ImageView backImg;
    @BindView(R.id.title_text)
    TextView titleText;
    @BindView(R.id.rv_aftersale)
    CustomerRecyclerView rvAftersale;
    @BindView(R.id.et_issuedescribe)
    EditText etIssuedescribe;
    @BindView(R.id.tv_issuedescribenum)
    TextView tvIssuedescribenum;
    @BindView(R.id.snpl_moment_add_photos)
    BGASortableNinePhotoLayout snplMomentAddPhotos;
    @BindView(R.id.bt_submit)
    Button btSubmit;
    @BindView(R.id.spin_kit)
    SpinKitView spinKit;
    @BindView(R.id.tv_address)
    TextView tvAddress;
    @BindView(R.id.tv_function)
    TextView tvFunction;
    @BindView(R.id.tv_endtime)
    TextView tvEndtime;
    @BindView(R.id.tv_cycle)
    TextView tvCycle;
    @BindView(R.id.tv_checkmore)
    TextView tvCheckmore;
    @BindView(R.id.sv_aftersale)
    ScrollView svAftersale;
    @BindView(R.id.iv_issuetype)
    ImageView ivIssuetype;
    @BindView(R.id.tv_issuetype)
    TextView tvIssuetype;
    @BindView(R.id.view_issue)
    View viewIssue;
    /**
     * The permission request code and the activity request code are both 1, which is fine because
     * permission results and activity results arrive through separate callbacks.
     */
    private static final int REQUEST_CODE_PERMISSION_PHOTO_PICKER = 1;
    private static final int REQUEST_CODE_CHOOSE_PHOTO = 1;
    private static final int REQUEST_CODE_PHOTO_PREVIEW = 2;
    private static final int REQUEST_CODE_ISSUE_CELL = 3;
    /**
     * The original comment lists "0" and "2". initView also accepts "3" and rewrites it to "0", so
     * only "0" or "2" is ever sent as consumeType.
     */
    private String Type; //0：箱格 2：整柜
    private Bundle bundle;
    private SPUtil spUtil;
    private NearbyAllBoxDetail cabinet;
    private OrderBox orderBox;
    /**
     * Extra key under which AfterSaleIssueCellActivity returns the selected BoxInfo list; it is
     * read in onActivityResult.
     */
    private static final String EXTRA_SELECTED_ISSUE = "EXTRA_SELECTED_ISSUE";
    private AfterSaleIssueTypeDialog afterSaleIssueTypeDialog;
    private AfterSaleAdapter afterSaleAdapter;
    private ProgressDialog dialog;
    private String orderId;
    /**
     * Index of the chosen issue type as reported by the dialog; -1 means none is chosen yet, which
     * blocks submit.
     */
    private int tag = -1;
    /**
     * Comma-joined box numbers of the chosen problem cells; it stays empty until a cell list is
     * returned, which blocks submit.
     */
    private StringBuilder problemBoxNo;
    /**
     * Refreshed from the photo layout on each submit; the compression retry reads it again.
     */
    private ArrayList<String> images;
    private MultipartBody.Builder builder;
    private final OkHttpClient client = new OkHttpClient();
    private static final MediaType MEDIA_TYPE_PNG = MediaType.parse("image/png");
    private static final int GET_DATA = 1001;
    private static final int GET_DATA_FAILURE = 1002;
    private static final int MAX_PHOTO_COUNT = 5;
    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, so these
     * cases run on the UI thread and may touch views and dialogs that the OkHttp worker thread
     * must not.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case GET_DATA:
                    dialog.dismiss();
                    String json = (String) msg.obj;
                    Info info;
                    try {
                        // A reply that is not valid JSON throws a RuntimeException; it is treated
                        // as a null Info and takes the failure branch.
                        info = new Gson().fromJson(json, Info.class);
                    } catch (RuntimeException e) {
                        info = null;
                    }
                    // Only an infoCode of exactly "200" counts as success, and any other code
                    // shows the same failure toast as a network error.
                    if (info != null && "200".equals(info.infoCode)) {
                        ToastUtils.show(AfterSaleActivity.this, "提交订单成功");
                        // Posts an EventBus event labelled "进度查询" before finishing, so subscribers
                        // listening for that label can react.
                        EventBus.getDefault().post(new EventUtil("进度查询"));
                        finish();
                    } else {
                        ToastUtils.show(AfterSaleActivity.this, "提交订单失败");
                    }
                    break;
                case GET_DATA_FAILURE:
                    dialog.dismiss();
                    ToastUtils.show(AfterSaleActivity.this, "提交订单失败");
                    break;
            }
        }
    };

    @Override
    protected void initializeData() {
        setContentView(R.layout.activity_after_sale);
        AppApplication.addActivity(this);
        ButterKnife.bind(this);
        snplMomentAddPhotos.init(this);
        spUtil = new SPUtil(this);
        images = new ArrayList<>();
        initView();
        initData();

    }

    @Override
    public void initView() {
        Circle doubleBounce = new Circle();
        spinKit.setIndeterminateDrawable(doubleBounce);
        titleText.setText("申请退款");
        // Extras are read without null checks, so the caller must always supply orderId, type and
        // the matching orderbox or cabinet object.
        bundle = getIntent().getExtras();
        orderId = bundle.getString("orderId");
        Type = bundle.getString("type");
        orderBox = (OrderBox) bundle.getSerializable("orderbox");
        if ("0".equals(Type)) {
            tvAddress.setText(orderBox.guiziAddress);
            tvFunction.setText("箱格预约");
            tvEndtime.setText(orderBox.remainDay);
            // substring(0, 11) needs both date strings to be at least 11 characters long, or it
            // throws StringIndexOutOfBoundsException.
            tvCycle.setText(DateUtils.getDateFrompayToEnd(orderBox.orderStartDate.substring(0, 11)) + "-" + DateUtils.getDateFrompayToEnd(orderBox.orderEndDate.substring(0, 11)));
        }
        if ("3".equals(Type)) {
            // Type "3" is shown the same way as a cell order, but from orderBox.preBoxNewMain,
            // whose times are epoch numbers parsed with Long.valueOf.
            Type = "0";
            tvAddress.setText(orderBox.preBoxNewMain.guiziAddress);
            tvFunction.setText("箱格预约");
            tvEndtime.setText(orderBox.preBoxNewMain.remainDay);
            tvCycle.setText(DateUtils.getlongToString(Long.valueOf(orderBox.preBoxNewMain.createTime)) + "-" + DateUtils.getlongToString(Long.valueOf(orderBox.preBoxNewMain.orderEndDate)));

        }
        if ("2".equals(Type)) {
            cabinet = (NearbyAllBoxDetail) bundle.getSerializable("cabinet");
            tvAddress.setText(cabinet.goodesAddress);
            tvFunction.setText("整柜预约");
            tvEndtime.setText(cabinet.remainDay);
            orderId = bundle.getString("orderId");
            // The cabinet dates are cut to their first 10 characters, so each must be at least
            // that long.
            tvCycle.setText(cabinet.orderDatetime.substring(0, 10) + "-" + cabinet.expireDatetime.substring(0, 10));
        }
    }

    @Override
    public void initData() {
        snplMomentAddPhotos.setIsPlusSwitchOpened(true);
        snplMomentAddPhotos.setIsSortable(true);
        snplMomentAddPhotos.setDelegate(this);
        etIssuedescribe.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The counter updates only while the text is 200 characters or fewer; past that it
                // keeps showing the last value, e.g. "200/200".
                if (s.length() <= 200) {
                    tvIssuedescribenum.setText(s.length() + "/" + "200");
                }
            }
        });
        // The grid has three columns, and nested scrolling is off so the list sizes itself inside
        // the outer ScrollView instead of scrolling on its own.
        afterSaleAdapter = new AfterSaleAdapter(this, false);
        FullyGridLayoutManager fullyGridLayoutManager = new FullyGridLayoutManager(this, 3);
        fullyGridLayoutManager.setSmoothScrollbarEnabled(true);
        rvAftersale.setLayoutManager(fullyGridLayoutManager);
        rvAftersale.setNestedScrollingEnabled(false);
        rvAftersale.setAdapter(afterSaleAdapter);
        problemBoxNo = new StringBuilder();
        // Letting the ScrollView take focus before its children, and requesting focus on touch in
        // onTouch, draws focus away from the description box when the user touches elsewhere.
        svAftersale.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
        svAftersale.setFocusable(true);
        svAftersale.setFocusableInTouchMode(true);
        svAftersale.setOnTouchListener(this);
        etIssuedescribe.setOnTouchListener(this);
    }

    @OnClick({R.id.back_img, R.id.tv_checkmore, R.id.iv_issuetype, R.id.bt_submit, R.id.et_issuedescribe})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_img:
                AfterSaleActivity.this.finish();
                break;
            case R.id.et_issuedescribe:
                etIssuedescribe.setFocusable(true);
                etIssuedescribe.setFocusableInTouchMode(true);
                etIssuedescribe.requestFocus();
                InputMethodManager inputMethodManager = (InputMethodManager) etIssuedescribe.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.showSoftInput(etIssuedescribe, 0);
                break;
            case R.id.iv_issuetype:
                // The dialog gets the current tag. Checking an item stores its index in tag and
                // its text in tvIssuetype, which is what submit later checks.
                afterSaleIssueTypeDialog = new AfterSaleIssueTypeDialog(this, tag);
                afterSaleIssueTypeDialog.setNegativeOnclickListener(new AfterSaleIssueTypeDialog.onNegativeOnclickListener() {
                    @Override
                    public void onNegativeClick() {
                        afterSaleIssueTypeDialog.dismiss();
                    }
                });
                afterSaleIssueTypeDialog.setCheckBoxOnclickListener(new AfterSaleIssueTypeDialog.onCheckBoxOnclickListener() {
                    @Override
                    public void onCheckBoxClick(String msg, int Tag) {
                        tvIssuetype.setText(msg);
                        tag = Tag;
                    }
                });
                afterSaleIssueTypeDialog.show();
                break;
            case R.id.tv_checkmore:
                // The result comes back with REQUEST_CODE_ISSUE_CELL and fills the cell grid and
                // problemBoxNo in onActivityResult.
                startActivityForResult(AfterSaleIssueCellActivity.newIntent(this, orderId, Type), REQUEST_CODE_ISSUE_CELL);
                break;
            case R.id.bt_submit:
                // The checks run in order: issue type, cells, description, then photos. Only the
                // first missing input is reported.
                images = snplMomentAddPhotos.getData();
                if (tag == -1) {
                    ToastUtils.show(this, "您还没有选择问题类型！");
                } else if (TextUtils.isEmpty(problemBoxNo.toString())) {
                    ToastUtils.show(this, "您还没有选择问题箱格！");
                } else if (TextUtils.isEmpty(etIssuedescribe.getText().toString())) {
                    ToastUtils.show(this, "您还没有填写问题描述！");
                } else if (images.size() == 0) {
                    ToastUtils.show(this, "您还没有选择要上传的照片！");
                } else {
                    dialog = ProgressDialog.show(this, getString(R.string.app_tip), "正在上传图片中...");
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                    // The progress dialog stays up through compression and upload. The handler, or
                    // the cancel button of the retry alert, dismisses it.
                    LubanImages(images);
                }
                break;
            default:
                break;

        }
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Taking focus on the ScrollView moves it off the EditText when the user touches the
        // surrounding area.
        if (v.getId() == R.id.sv_aftersale) {
            v.requestFocusFromTouch();
        }
        if (v.getId() == R.id.et_issuedescribe) {
            if (canVerticalScroll(etIssuedescribe)) {
                // While the description box can scroll, the parent ScrollView is stopped from
                // taking over the drag. On ACTION_UP interception is allowed again, so the page
                // scrolls normally on the next gesture.
                v.getParent().requestDisallowInterceptTouchEvent(true);
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                }
            }
        }
        // Returning false keeps the event going to the view's own handling, so text selection and
        // scrolling still work.
        return false;
    }

    /**
     * 判断EditText是否可以滚动
     *
     * @param editText
     * @return true：可以滚动  false：不可以滚动
     */
    private boolean canVerticalScroll(EditText editText) {
        int scrollY = editText.getScrollY();
        // scrollRange is the laid-out text height minus the visible content height. For example, a
        // 600px layout in a 400px box with 20px top and bottom padding gives 600 - 360 = 240.
        int scrollRange = editText.getLayout().getHeight() - (editText.getHeight() - editText.getCompoundPaddingTop() - editText.getCompoundPaddingBottom());
        if (scrollRange == 0) {
            return false;
        } else {
            // With range 240 and scrollY 0, the result is true because 0 < 239. When the text is
            // shorter than the box the range is negative, and both tests fail for scrollY 0.
            return scrollY > 0 || scrollY < scrollRange - 1;
        }
    }

    @Override
    public void onClickAddNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, ArrayList<String> models) {
        // The plus tile opens the picker only after the camera permission check in
        // choicePhotoWrapper.
        choicePhotoWrapper();
    }

    @Override
    public void onClickDeleteNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models) {
        snplMomentAddPhotos.removeItem(position);
    }

    @Override
    public void onClickNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models) {
        // The current list is passed as both the full and the selected set, so the preview result
        // can replace the layout's data in onActivityResult.
        Intent photoPickerPreviewIntent = BGAPhotoPickerPreviewActivity.newIntent(this, MAX_PHOTO_COUNT, models, models, position, false);
        startActivityForResult(photoPickerPreviewIntent, REQUEST_CODE_PHOTO_PREVIEW);
    }

    /**
     * When the permission is granted after a request with code 1, EasyPermissions calls this
     * method again. That is why onPermissionsGranted can stay empty.
     */
    @AfterPermissionGranted(REQUEST_CODE_PERMISSION_PHOTO_PICKER)
    private void choicePhotoWrapper() {
        String[] perms = {Manifest.permission.CAMERA};
        if (EasyPermissions.hasPermissions(this, perms)) {
            // The picker may return only the remaining slots: with 2 photos already added, 5 - 2 =
            // 3 more can be chosen.
            Intent photoPickerIntent = BGAPhotoPickerActivity.newIntent(this, new File(Environment.getExternalStorageDirectory(), "BGAPhotoPickerTakePhoto"), MAX_PHOTO_COUNT - snplMomentAddPhotos.getItemCount(), null, false);
            startActivityForResult(photoPickerIntent, REQUEST_CODE_CHOOSE_PHOTO);
        } else {
            EasyPermissions.requestPermissions(this, "图片选择需要以下权限:\n\n1.拍照", REQUEST_CODE_PERMISSION_PHOTO_PICKER, perms);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the system result to EasyPermissions, which then calls onPermissionsDenied or
        // runs the annotated method again.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        if (requestCode == REQUEST_CODE_PERMISSION_PHOTO_PICKER) {
            Toast.makeText(this, "您拒绝了「图片选择」所需要的相关权限!", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_CHOOSE_PHOTO) {
            ArrayList<String> photos = BGAPhotoPickerActivity.getSelectedImages(data);
            // New picks are appended to the photos already in the layout.
            snplMomentAddPhotos.addMoreData(photos);
        } else if (requestCode == REQUEST_CODE_PHOTO_PREVIEW) {
            // The preview returns the full selected list, so it replaces the layout's data instead
            // of being appended.
            snplMomentAddPhotos.setData(BGAPhotoPickerPreviewActivity.getSelectedImages(data));
        } else if (requestCode == REQUEST_CODE_ISSUE_CELL && data != null) {
            ArrayList<BoxInfo> boxInfo = (ArrayList<BoxInfo>) data.getSerializableExtra(EXTRA_SELECTED_ISSUE);
            viewIssue.setVisibility(View.VISIBLE);
            rvAftersale.setVisibility(View.VISIBLE);
            afterSaleAdapter.setData(boxInfo);
            // Rebuilt from scratch on each return, so choosing cells again replaces the previous
            // selection instead of adding to it.
            problemBoxNo = null;
            problemBoxNo = new StringBuilder();
            // Commas go only between items: boxes "A1" and "B2" give "A1,B2". An empty list leaves
            // an empty string, which still blocks submit.
            for (int i = 0; i < boxInfo.size(); i++) {
                if (i == boxInfo.size() - 1) {
                    problemBoxNo.append(boxInfo.get(i).boxNo);
                } else {
                    problemBoxNo.append(boxInfo.get(i).boxNo);
                    problemBoxNo.append(",");
                }
            }
            afterSaleAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        etIssuedescribe = null;
        afterSaleIssueTypeDialog = null;
        tvIssuedescribenum = null;
        snplMomentAddPhotos = null;
        images = null;
    }

    private void UplodaImages(final List<File> files) {
        builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // If Luban returned one file per selected photo, the compressed files are sent. If not,
        // the original paths are sent uncompressed.
        if (files.size() == images.size()) {
            for (int i = 0; i < files.size(); i++) {
                // Each photo part uses the file name as its form field name and, as its upload
                // file name, the same name prefixed with the stored "name" value.
                builder.addFormDataPart(files.get(i).getName(), spUtil.getString("name", null) + files.get(i).getName(),
                        RequestBody.create(MEDIA_TYPE_PNG, files.get(i)));
            }
        } else {
            for (int i = 0; i < images.size(); i++) {
                File f = new File(images.get(i));
                builder.addFormDataPart(f.getName(), spUtil.getString("name", null) + f.getName(),
                        RequestBody.create(MEDIA_TYPE_PNG, f));
            }
        }
        builder.addFormDataPart("orderId", orderId);
        builder.addFormDataPart("consumeType", Type);
        builder.addFormDataPart("problemBoxNo", problemBoxNo.toString());
        // The issue-type index is sent as text, e.g. tag 2 becomes "2".
        builder.addFormDataPart("problemType", tag + "");
        builder.addFormDataPart("problemDescription", etIssuedescribe.getText().toString());
        builder.addFormDataPart("complaintUser", spUtil.getString("name", null));
        builder.addFormDataPart("refundDelayFlag", "0");
        builder.addFormDataPart("gladEyeKey", "rO0ABXQAD1YawoQ8w5h2QsK8ekYrOA==");
        builder.addFormDataPart("token", AppApplication.getToken());
        builder.addFormDataPart("userCityCode", UserUtil.getUserCityCode());
        builder.addFormDataPart("appVersion", "4.17.1");
        // A new SPUtil on the application context reads the same "name" key as spUtil, but with ""
        // instead of null as the default.
        builder.addFormDataPart("userMobile", new SPUtil(AppApplication.getContext()).getString("name", ""));
        RequestBody requestBody = builder.build();
        Request request = new Request.Builder()
                .url(ContactValues.URL_UP_LOAD_IMAGE)
                .post(requestBody)
                .build();
        Call mcall = client.newCall(request);
        // The callbacks run on an OkHttp worker thread, so they only post messages to the handler.
        // The body is read there because string() blocks on network I/O.
        mcall.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.sendEmptyMessage(GET_DATA_FAILURE);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                handler.obtainMessage(GET_DATA, response.body().string()).sendToTarget();
            }
        });
    }

    /**
     * Compression takes file paths and turns them into File objects. Luban runs them with its
     * gear-3 setting and reports once for the whole batch.
     */
    private void LubanImages(final List<String> images) {
        List<File> files = new ArrayList<>();
        for (int i = 0; i < images.size(); i++) {
            File file = new File(images.get(i));
            files.add(file);
        }
        Luban.get(this)
                .load(files)
                .putGear(3)
                .launch(new OnMultiCompressListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(List<File> fileList) {
                        // The compressed list goes straight to the upload, which falls back to the
                        // originals if the count differs.
                        UplodaImages(fileList);

                    }

                    @Override
                    public void onError(Throwable e) {
                        AlertDialog.Builder recordDialog = new AlertDialog.Builder(AfterSaleActivity.this);
                        recordDialog.setMessage("上传失败,是否重新上传?");
                        recordDialog.setPositiveButton("确定",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        dialog.dismiss();
                                        // A retry compresses the activity's current photo list
                                        // again. If onDestroy has already cleared that list, the
                                        // retry is skipped.
                                        if (AfterSaleActivity.this.images != null) {
                                            LubanImages(AfterSaleActivity.this.images);
                                        }

                                    }
                                });

                        recordDialog.setNegativeButton("取消",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        dialog.dismiss();
                                        // Cancelling also dismisses the progress dialog started by
                                        // submit, so the screen can be used again.
                                        AfterSaleActivity.this.dialog.dismiss();
                                    }
                                });

                        recordDialog.create().show();
                    }
                });

    }
}
