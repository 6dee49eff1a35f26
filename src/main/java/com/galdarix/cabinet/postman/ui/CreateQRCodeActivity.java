/*
 * Shows a QR code built from the saved user name and a digest of the saved password.
 * initializeData inflates the layout, registers the activity with AppApplication, wires the title
 * bar, then posts the QR text to mHandler, which encodes it and sets the bitmap on the image view.
 */
package com.galdarix.cabinet.postman.ui;

import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.google.zxing.Utils;
import com.google.zxing.WriterException;
import com.galdarix.cabinet.postman.AppApplication;
import com.galdarix.cabinet.postman.R;
import com.galdarix.cabinet.postman.base.BaseActivity;
import com.galdarix.cabinet.postman.utils.DigestUtils;
import com.galdarix.cabinet.postman.utils.PreferencesUtils;
import com.galdarix.cabinet.postman.widget.TitleBar;

/**
 * 根据用户名和密码生成二维码
 */
public class CreateQRCodeActivity extends BaseActivity {

    private ImageView mQRCodeImage;
    private static final int GENERATE_QR_CODE = 1001;
    /**
     * The no-argument Handler binds to the looper of the thread that creates the activity, so the
     * bitmap is set on that thread after initializeData returns.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == GENERATE_QR_CODE){
                String text = (String) msg.obj;
                try {
                    // If encoding throws WriterException, the exception is swallowed and the image
                    // stays empty.
                    mQRCodeImage.setImageBitmap(Utils.Create2DCode(text));
                } catch (WriterException e) {
                }
            }
        }
    };

    @Override
    protected void initializeData() {
        setContentView(R.layout.activity_create_qr_code);
        AppApplication.addActivity(this);
        mQRCodeImage = (ImageView) this.findViewById(R.id.qr_code_image);
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitleBarClick(new TitleBar.OnTitleBarClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }

            @Override
            public void onRightClick() {

            }
        });

        //生成二维码
        mHandler.obtainMessage(GENERATE_QR_CODE, getQRText()).sendToTarget();
    }

    /**
     * Builds "{name}{digest}", where the digest is the MD5 of the decrypted stored password; for
     * user "bob" this gives "{bob}{…}".
     */
    private String getQRText(){
        return new StringBuffer().append("{")
                .append(PreferencesUtils.getString(this, "preferences_user_name"))
                .append("}").append("{")
                .append(DigestUtils.getMD5(DigestUtils.decrypt(PreferencesUtils.getString(this, "preferences_user_pwd"))))
                .append("}")
                .toString();
    }
}
