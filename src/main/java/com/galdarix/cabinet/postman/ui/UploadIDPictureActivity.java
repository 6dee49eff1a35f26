/*
 * Registers a courier account by uploading two ID-card photos along with the sign-up details
 * passed in through the launching intent. Tapping either photo slot asks for camera permission and
 * opens a single-image picker. The result is routed to the front or back slot by the id field and
 * shown in its ImageView, and judgeSubmit rebuilds the images list once both slots are filled.
 * Submitting compresses the two files with Luban and posts them with the user fields as a
 * multipart form to the register endpoint. The main-thread handler parses the reply and either
 * returns to login or reports the error.
 */
package com.galdarix.cabinet.postman.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.galdarix.cabinet.postman.AppApplication;
import com.galdarix.cabinet.postman.ContactValues;
import com.galdarix.cabinet.postman.R;
import com.galdarix.cabinet.postman.base.BaseActivity;
import com.galdarix.cabinet.postman.entity.Info;
import com.galdarix.cabinet.postman.entity.RegistNativeInfo;
import com.galdarix.cabinet.postman.interfaces.BaseActivityInterface;
import com.galdarix.cabinet.postman.utils.DialogHelper;
import com.galdarix.cabinet.postman.utils.PreferencesUtils;
import com.galdarix.cabinet.postman.utils.ToastUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import me.shaohui.advancedluban.Luban;
import me.shaohui.advancedluban.OnMultiCompressListener;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

//身份证上传
public class UploadIDPictureActivity extends BaseActivity implements BaseActivityInterface, EasyPermissions.PermissionCallbacks {

    private static final String TAG = UploadIDPictureActivity.class.getSimpleName();

    @BindView(R.id.title_text)
    TextView titleText;
    @BindView(R.id.tv_submit)
    TextView tvSubmit;
    @BindView(R.id.back_img)
    ImageView backImg;
    @BindView(R.id.iv_idfront)
    ImageView ivIdfront;
    @BindView(R.id.iv_idcontrary)
    ImageView ivIdcontrary;
    /**
     * Both codes are 1, but one is matched in onActivityResult and the other in the permission
     * callbacks, so they arrive through separate channels.
     */
    private static final int REQUEST_CODE_CHOOSE_PHOTO = 1;
    private static final int REQUEST_CODE_PERMISSION_PHOTO_PICKER = 1;

    private final OkHttpClient client = new OkHttpClient();
    private RegistNativeInfo registNativeInfo = null;
    private static final MediaType MEDIA_TYPE_PNG = MediaType.parse("image/png");
    private static final int GET_DATA = 1001;
    private static final int GET_DATA_FAILURE = 1002;
    private MultipartBody.Builder builder;
    /**
     * id marks which slot the next picker result fills (0 front, 1 back); front and contrary stay
     * -1 until a photo is chosen for that slot and then become 1.
     */
    private int id = -1, front = -1, contrary = -1;
    /**
     * Holds the paths to upload, front first then back, and is rebuilt by judgeSubmit; imagesFront
     * and imagesContrary each keep at most one path, at index 0.
     */
    private ArrayList<String> images;
    private ArrayList<String> imagesFront;
    private ArrayList<String> imagesContrary;
    private Timer timer;
    /**
     * Created on the main thread during construction, so messages posted from OkHttp's background
     * callbacks are handled on the UI thread, where views can be touched.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case GET_DATA:
                    // Both outcomes clear the in-progress flag and restore the red button so the
                    // user can submit again.
                    isCanUpLoad = false;
                    tvSubmit.setBackgroundResource(R.color.allText_red_color);
                    String string = (String) msg.obj;
                    Log.d(TAG, "GET_DATA===>>>" + string);
                    Info info = null;
                    try {
                        info = new Gson().fromJson(string, Info.class);
                    } catch (JsonParseException e) {
                        Log.e(TAG, "GET_DATA parse", e);
                    }
                    // A body that fails to parse, or that lacks infoCode, maps to an empty string
                    // and falls to the default message; info.message is read only in the 705
                    // branch, where info is non-null.
                    switch (info == null || info.infoCode == null ? "" : info.infoCode) {
                        case "200":
                            ToastUtils.show(UploadIDPictureActivity.this, "上传成功，信息需要审核，结果将以短信方式通知，请注意查收！");
                            // Runs with no delay and then repeats every 3000 ms until the timer is
                            // cancelled in onDestroy; the first run opens the login screen and
                            // finishes this activity.
                            timer.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    gotoActivity(LoginActivity.class);
                                    finish();
                                }
                            }, 0, 3000);
                            break;
                        case "705":
                            ToastUtils.show(UploadIDPictureActivity.this, "" + info.message);
                            break;
                        default:
                            ToastUtils.show(UploadIDPictureActivity.this, "注册失败，请确认注册信息无误!");
                            break;
                    }
                    break;
                case GET_DATA_FAILURE:
                    isCanUpLoad = false;
                    tvSubmit.setBackgroundResource(R.color.allText_red_color);
                    ToastUtils.show(UploadIDPictureActivity.this, "上传失败，请重试");
                    break;
            }
        }
    };
    boolean isCanUpLoad = false;

    @Override
    protected void initializeData() {
        setContentView(R.layout.activity_upload_idpicture);
        AppApplication.addActivity(this);
        ButterKnife.bind(this);
        images = new ArrayList<>();
        imagesFront = new ArrayList<>();
        imagesContrary = new ArrayList<>();
        initView();
        initData();
    }

    @Override
    public void initView() {
        titleText.setText("上传照片");
    }

    @Override
    public void initData() {
        timer = new Timer();
        // Sign-up fields from the previous screen; UplodaImages reads them when building the form.
        registNativeInfo = (RegistNativeInfo) getIntent().getSerializableExtra("REGIST_NATIVE_INFO");
    }

    /**
     * EasyPermissions calls this method again once the request with this code is granted, so the
     * picker opens without another tap.
     */
    @AfterPermissionGranted(REQUEST_CODE_PERMISSION_PHOTO_PICKER)
    private void choicePhotoWrapper() {
        // 拍照后照片的存放目录
        File takePhotoDir = new File(Environment.getExternalStorageDirectory(), "BGAPhotoPickerTakePhoto");
        String[] perms = {"android.permission.CAMERA"};
        if (EasyPermissions.hasPermissions(this, perms)) {
            // Opens the picker limited to one image with no preselection; the result comes back in
            // onActivityResult under REQUEST_CODE_CHOOSE_PHOTO.
            startActivityForResult(BGAPhotoPickerActivity.newIntent(this, takePhotoDir, 1, null, false), REQUEST_CODE_CHOOSE_PHOTO);
        } else {
            EasyPermissions.requestPermissions(this, "图片选择需要以下权限:\n\n1.拍照", REQUEST_CODE_PERMISSION_PHOTO_PICKER, perms);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result so EasyPermissions can call onPermissionsGranted or
        // onPermissionsDenied and rerun the annotated method.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Only the photo picker's request code shows a notice, and the photo slots keep whatever
        // they held before.
        if (requestCode == REQUEST_CODE_PERMISSION_PHOTO_PICKER) {
            Toast.makeText(this, "您拒绝了「图片选择」所需要的相关权限!", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_CHOOSE_PHOTO) {

            // The id set in onClick decides which slot takes the picked path; an earlier choice at
            // index 0 is replaced, so each list stays at one entry.
            if (id == 0) {
                if (imagesFront.size() > 0) imagesFront.remove(0);
                imagesFront.add(0, BGAPhotoPickerActivity.getSelectedImages(data).get(0));
                RequestOptions options = new RequestOptions()
                        .centerCrop();
                Glide.with(this)
                        .load(BGAPhotoPickerActivity.getSelectedImages(data).get(0))
                        .apply(options)
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .into(ivIdfront);
                front = 1;
                judgeSubmit();
            }
            if (id == 1) {
                if (imagesContrary.size() > 0) imagesContrary.remove(0);
                imagesContrary.add(0, BGAPhotoPickerActivity.getSelectedImages(data).get(0));
                RequestOptions options = new RequestOptions()
                        .centerCrop()
                        .placeholder(R.mipmap.icon_cabinet_img);
                Glide.with(this)
                        .load(BGAPhotoPickerActivity.getSelectedImages(data).get(0))
                        .apply(options)
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .into(ivIdcontrary);
                contrary = 1;
                judgeSubmit();
            }
        }
    }

    @OnClick({R.id.iv_idfront, R.id.iv_idcontrary, R.id.tv_submit, R.id.back_img})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_img:
                finish();
                break;
            case R.id.iv_idfront:
                choicePhotoWrapper();
                // Set after the picker is launched but before its result can arrive, so
                // onActivityResult still sees the right slot.
                id = 0;
                break;
            case R.id.iv_idcontrary:
                choicePhotoWrapper();
                id = 1;
                break;
            case R.id.tv_submit:
                // Both flags must be 1; isCanUpLoad then blocks repeat taps until the handler
                // clears it after the server replies or the request fails.
                if (front > 0 && contrary > 0) {
                    if (isCanUpLoad) return;
                    tvSubmit.setBackgroundResource(R.color.color_gray_button);
                    isCanUpLoad = true;
                    LubanImages(images);
                } else {
                    ToastUtils.show(this, "请您选择身份证照片");
                }
                break;
        }
    }

    private void UplodaImages(List<File> fileList) {
        DialogHelper.showLoadingDialog(this, getResources().getString(R.string.loading), true);

        // A fresh builder per upload, so a retry does not carry parts from an earlier attempt.
        builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // Fields come from registNativeInfo and stored preferences; the same phone number is sent
        // as both phone and userMobile.
        builder.addFormDataPart("phone", registNativeInfo.getUserPhone());
        builder.addFormDataPart("password", registNativeInfo.getUserPassWord());
        builder.addFormDataPart("companyNo", registNativeInfo.getUserComNo());
        builder.addFormDataPart("identify", registNativeInfo.getUserId());
        builder.addFormDataPart("nickName", registNativeInfo.getUserName());
        builder.addFormDataPart("userType", "3");
        builder.addFormDataPart("sex", registNativeInfo.getUserSex());
        builder.addFormDataPart("gladEyeKey", "YOUR_GLADEYE_KEY");
        builder.addFormDataPart("token", AppApplication.getToken());
        builder.addFormDataPart("provinceCode", PreferencesUtils.getString(this, "provinceCode"));
        builder.addFormDataPart("cityCode", PreferencesUtils.getString(this, "cityCode"));
        builder.addFormDataPart("userCityCode", PreferencesUtils.getString(this, "cityCode"));
        builder.addFormDataPart("appVersion", "4.17.1");
        //用户电话
        builder.addFormDataPart("userMobile", registNativeInfo.getUserPhone());
        //循环把多张图片添加到上传list
        if (fileList.size() == images.size()) {
            // Reached when Luban returned one file per path; any other count falls back to the
            // original paths in images. Each part is named by its file name, and the phone number
            // is prefixed to the uploaded file name.
            for (int i = 0; i < fileList.size(); i++) {
                builder.addFormDataPart(fileList.get(i).getName(), registNativeInfo.getUserPhone() + fileList.get(i).getName(),
                        RequestBody.create(MEDIA_TYPE_PNG, fileList.get(i)));
            }
        } else {
            //没有压缩成功,原图上传
            for (int i = 0; i < images.size(); i++) {
                File file = new File(images.get(i));
                builder.addFormDataPart(file.getName(), registNativeInfo.getUserPhone() + file.getName(),
                        RequestBody.create(MEDIA_TYPE_PNG, file));
            }
        }
        //新建RequestBody，添加Builder
        MultipartBody body = builder.build();
        Request request = new Request
                .Builder()
                .url(ContactValues.APP_REGISTER)
                .post(body)
                .build();
        // enqueue runs the call asynchronously, and both callbacks run on OkHttp's worker thread,
        // so results go through handler rather than touching views here.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                DialogHelper.stopProgressDlg();
                handler.sendEmptyMessage(GET_DATA_FAILURE);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                DialogHelper.stopProgressDlg();
                // The body string is read here, off the main thread, and carried as the message
                // object to the GET_DATA case.
                handler.obtainMessage(GET_DATA, response.body().string()).sendToTarget();
            }
        });
    }

    /**
     * Turns the paths into File objects and compresses them with Luban's third gear; a loading
     * dialog covers compression, and on success the compressed files go straight to UplodaImages.
     */
    private void LubanImages(List<String> list) {
        List<File> files = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            File file = new File(list.get(i));
            files.add(file);
        }
        Luban.get(this)
                .load(files)
                .putGear(Luban.THIRD_GEAR)
                .launch(new OnMultiCompressListener() {
                    @Override
                    public void onStart() {
                        DialogHelper.showLoadingDialog(UploadIDPictureActivity.this, getResources().getString(R.string.loading), true);
                    }

                    @Override
                    public void onSuccess(List<File> fileList) {
                        DialogHelper.stopProgressDlg();
                        UplodaImages(fileList);
                    }

                    @Override
                    public void onError(Throwable e) {
                        DialogHelper.stopProgressDlg();
                        // Resets the submit flag and button through the handler, then offers to
                        // rerun compression on the same images list.
                        handler.sendEmptyMessage(GET_DATA_FAILURE);
                        new AlertDialog.Builder(UploadIDPictureActivity.this)
                                .setMessage("上传失败,是否重新上传?")
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        if (images != null) {
                                            LubanImages(images);
                                        }
                                    }
                                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).create().show();
                    }
                });
    }

    //判断提交按钮
    private void judgeSubmit() {
        // Both start at -1, so this holds only once each slot has a photo. For example, picking
        // the front first gives front 1 and contrary -1 and a gray button; picking the back then
        // gives images [front, back] and a red button.
        if (front >= 0 && contrary >= 0) {
            images.clear();
            images.add(imagesFront.get(0));
            images.add(imagesContrary.get(0));
            tvSubmit.setBackgroundResource(R.color.allText_red_color);
        } else {
            tvSubmit.setBackgroundResource(R.color.color_gray_button);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops the repeating login task scheduled after a successful upload.
        if (timer != null) {
            timer.cancel();
        }
    }
}
