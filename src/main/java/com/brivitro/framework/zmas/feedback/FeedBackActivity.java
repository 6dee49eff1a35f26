/*
 * Collects one feedback text, one opinion type and up to six image or video attachments, then
 * submits them. A screenshot path passed in the intent extras becomes the first attachment, and
 * the picker adds more. Submitting checks the text and the type, asks for confirmation, then
 * either submits directly or compresses, size-checks and uploads the attachments before submitting
 * with the returned file name. Every compressed copy is collected in compressFiles and deleted
 * when the screen finishes.
 */
package com.brivitro.framework.zmas.feedback;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.brivitro.framework.compress.MediaCompress;
import com.brivitro.framework.imageviewer.ImageViewerManager;
import com.brivitro.framework.imageviewer.adapter.Item;
import com.brivitro.framework.photo.PhotoPicker;
import com.brivitro.framework.photo.listener.SelectErrorListener;
import com.brivitro.framework.photo.listener.SelectResultCallBack;
import com.brivitro.framework.photo.type.ErrorType;
import com.brivitro.framework.photo.type.ImageSwitchType;
import com.brivitro.framework.photo.type.MediaSelectType;
import com.brivitro.framework.statusbar.StatusBarUtil;
import com.brivitro.framework.zdialog.ZTPDialog;
import com.brivitro.framework.zdialog.ZTPDialogInterface;
import com.brivitro.framework.zdialog.ui.ZTPProgressBar;
import com.brivitro.framework.zdialog.ui.ZTPToast;
import com.brivitro.framework.zmas.base.util.FileUtil;
import com.brivitro.framework.zmas.feedback.net.FeedbackNetHelper;
import com.brivitro.framework.zmas.feedback.util.ScreenUtil;
import com.brivitro.router.ZRouter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述：意见反馈界面
 */
public class FeedBackActivity extends AppCompatActivity {

    /**
     * Extras key for the screenshot path: FeedBackManager.onShot writes it and onCreate reads it
     * back.
     */
    public static String SCREEN_SHOT_IMAGE_PATH = "ScreenShotImagePath";

    /**
     * Current attachments, shared by the adapter callbacks (preview, remove, add) and by the
     * submit flow.
     */
    private List<Image> imageList;
    private ImageAdapter imageAdapter;
    /**
     * Compressed output of every compression attempt, successful or not, kept until finish deletes
     * it.
     */
    private List<File> compressFiles = new ArrayList<>();
    /**
     * Last id handed out to an attachment. A screenshot from the intent takes 0, and each picked
     * file takes the next value, so the first picked file gets 1 even without a screenshot.
     * Removal never lowers it, so ids stay unique in one screen, which initKey relies on.
     */
    private int dataId = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback_layout);
        StatusBarUtil.translucent(this);
        StatusBarUtil.setStatusBarLightMode(this);
        ScreenUtil.setStatusBarHeight(this);
        findViewById(R.id.ivClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        final EditText etOpinion = findViewById(R.id.etOpinion);
        etOpinion.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence input, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence input, int start, int before, int count) {
                ((TextView)findViewById(R.id.tvOpinionCount)).setText(input.length() + "/200");
            }

            @Override
            public void afterTextChanged(Editable text) {

            }
        });
        final RecyclerView rvOpinionType = findViewById(R.id.rvOpinionType);
        // Types come from the manager, which falls back to a string array resource when no list
        // was set.
        List<String> data = FeedBackManager.getInstance().getOpinionTypeList();
        final FeedbackAdapter feedbackAdapter = new FeedbackAdapter(this,  data);
        rvOpinionType.setAdapter(feedbackAdapter);
        imageList = new ArrayList<>();
        Intent intent = getIntent();
        if (intent != null && intent.getExtras() != null) {
            String path = intent.getExtras().getString(SCREEN_SHOT_IMAGE_PATH);
            // The path is absent when the screen is opened through startFeedback, so the list
            // starts empty.
            if (path != null) {
                imageList.add(new Image(dataId, path));
            }
        }
        imageAdapter = new ImageAdapter(this, imageList, new ImageAdapter.ScreenShotImagePreViewCallBack() {
            @Override
            public void onPreView(int position) {
                // Builds viewer items from every attachment: the last argument is 0 when
                // ImageAdapter.isImageFile accepts the path and 1 otherwise. initKey passes the
                // tapped item's id so the viewer opens on it.
                ArrayList<Item> list = new ArrayList<>();
                for (Image image : imageList) {
                    list.add(new Item(image.id, image.path, image.path, ImageAdapter.isImageFile(image.path) ? 0 : 1));
                }
                ImageViewerManager.getInstance().activity(FeedBackActivity.this).data(list).initKey(imageList.get(position).id).show();
            }

            @Override
            public void onRemove(int position) {
                // The full refresh redraws all positions after the removal; dataId is left
                // unchanged.
                imageList.remove(position);
                imageAdapter.notifyDataSetChanged();
            }

            // Limits each pick to the free slots and to 100 * 1024 * 1024 bytes per file.
            @Override
            public void onTake() {
                //选择器最多只能添加到6个，若当前已添加2个，那么再添加时最大数量应该是4个
                PhotoPicker.getInstance()
                        .setMaxCount(6-imageList.size())
                        .setSwitchType(ImageSwitchType.MULTI)
                        .setMediaSelectType(MediaSelectType.ALL)
                        .setPhotoLoader(new GlideLoader())
                        .setShowOriginalDrawing(false)
                        .setFileMaxSize(100*1024*1024)
                        .setSelectResultCallBack(new SelectResultCallBack() {
                            @Override
                            public void onResult(List<String> fileList, boolean original) {
                                for (String path : fileList) {
                                    // Increments before use, so ids keep rising: after a
                                    // screenshot with id 0, picking two files gives ids 1 and 2.
                                    dataId = dataId + 1;
                                    imageList.add(new Image(dataId, path));
                                }
                                imageAdapter.notifyDataSetChanged();
                            }
                        })
                        .setSelectErrorCallBack(new SelectErrorListener() {
                            @Override
                            public boolean onError(ErrorType errorType) {
                                // Only the file-size error shows a message; every error type
                                // returns false.
                                if (errorType == ErrorType.FILE_MAX_SIZE) {
                                    ZTPToast.show(FeedBackActivity.this, "文件过大，请重新选择！");
                                }
                                return false;
                            }
                        })
                        .launch(FeedBackActivity.this);
            }
        });
        RecyclerView rvScreenShot = findViewById(R.id.rvScreenShot);
        rvScreenShot.setAdapter(imageAdapter);
        findViewById(R.id.tvSubmit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty text is checked before the type, and the first failed check shows a toast
                // and stops.
                final String content = etOpinion.getText().toString();
                if (TextUtils.isEmpty(content)) {
                    ZTPToast.show(FeedBackActivity.this, "请输入意见");
                    return;
                }
                List<String> selectType = feedbackAdapter.getOpinionType();
                if (selectType.isEmpty()) {
                    ZTPToast.show(FeedBackActivity.this, "请选择类型");
                    return;
                }
                // The adapter keeps at most one selected type, so the first element is the chosen
                // one.
                final String type = selectType.get(0);
                new ZTPDialog.Builder(FeedBackActivity.this)
                        .setTitle("提示")
                        .setMessage("确定是否提交？")
                        .setNegativeButton("取消", new ZTPDialogInterface.OnClickListener() {
                            @Override
                            public void onClick(ZTPDialogInterface dialog) {
                                dialog.dismiss();
                            }
                        })
                        .setPositiveButton("提交", new ZTPDialogInterface.OnClickListener() {
                            @Override
                            public void onClick(ZTPDialogInterface dialog) {
                                // The confirmation closes before the progress bar opens; each
                                // later branch, success or failure, dismisses that progress bar.
                                dialog.dismiss();
                                final ZTPProgressBar ztpProgressBar = ZTPProgressBar.show(FeedBackActivity.this);
                                // One callback shared by the direct submit and by the submit after
                                // upload.
                                final FeedbackNetHelper.OpinionSubmitCallBack opinionSubmitCallBack = new FeedbackNetHelper.OpinionSubmitCallBack() {
                                    @Override
                                    public void onSuccess() {
                                        ztpProgressBar.dismiss();
                                        ZTPToast.show(FeedBackActivity.this, "意见反馈成功");
                                        // Opens a route through ZRouter with an upload flag, then
                                        // finish removes the compressed copies.
                                        ZRouter.open("https://www.zto.zmas/feedback?upload=true");
                                        finish();
                                    }

                                    @Override
                                    public void onFail(String msg) {
                                        ztpProgressBar.dismiss();
                                        ZTPToast.show(FeedBackActivity.this, msg);
                                    }
                                };
                                // Without attachments the three-argument submit runs, with no file
                                // name.
                                if (imageList.isEmpty()) {
                                    FeedbackNetHelper.getInstance().submit(type, content, opinionSubmitCallBack);
                                } else {
                                    List<String> fileList = new ArrayList<>();
                                    for (Image image : imageList) {
                                        fileList.add(image.path);
                                    }
                                    // Compresses every attachment path in list order.
                                    MediaCompress.launch(FeedBackActivity.this, fileList, new MediaCompress.MediasCompressListener() {
                                        @Override
                                        public void onFail(List<File> fileList) {
                                            // Even output from a failed compression is recorded so
                                            // that finish can delete it.
                                            compressFiles.addAll(fileList);
                                            ztpProgressBar.dismiss();
                                            ZTPToast.show(FeedBackActivity.this, "提交失败，请稍后重试！");
                                        }

                                        @Override
                                        public void onSuccess(List<File> fileList) {
                                            compressFiles.addAll(fileList);
                                            // A single file whose size from FileUtil, called with
                                            // 3, is above 30 stops the whole submission; the
                                            // compressed files stay in compressFiles.
                                            for (File file : fileList) {
                                                double size = FileUtil.getFileOrFilesSize(file.getPath(), 3);
                                                if (size > 30) {
                                                    ztpProgressBar.dismiss();
                                                    ZTPToast.show(FeedBackActivity.this, "文件过大，请重新选择！");
                                                    return;
                                                }
                                            }
                                            // The upload answers with one file name, which is
                                            // passed to the four-argument submit.
                                            FeedbackNetHelper.getInstance().uploadFile(fileList, new FeedbackNetHelper.FileUpLoadCallBack() {
                                                @Override
                                                public void onSuccess(String fileName) {
                                                    FeedbackNetHelper.getInstance().submit(fileName, type, content, opinionSubmitCallBack);
                                                }

                                                @Override
                                                public void onFail(String msg) {
                                                    ztpProgressBar.dismiss();
                                                    ZTPToast.show(FeedBackActivity.this, "提交失败，请稍后重试！");
                                                }
                                            });
                                        }
                                    });
                                }
                            }
                        })
                        .show();
            }
        });
    }

    /**
     * Compressed copies are deleted only here, and the list is empty afterwards.
     */
    @Override
    public void finish() {
        super.finish();
        // Runs for every finish, from the close button and from a successful submit alike, so
        // files from repeated attempts pile up until then.
        FileUtil.delete(compressFiles);
        compressFiles.clear();
    }

}
