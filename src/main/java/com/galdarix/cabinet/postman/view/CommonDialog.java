/*
 * Custom-styled dialog with a title, a main message, a small message and up to two buttons whose
 * text, color and click handling callers set one by one. Its views are looked up only in onCreate,
 * so every setter and getter that touches a view must run after the dialog is created, for example
 * after show(); before that the fields are null. A button given text through setLeftText or
 * setRightText dismisses the dialog through onClick, unless a listener set afterwards replaces
 * that.
 */
package com.galdarix.cabinet.postman.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galdarix.cabinet.postman.R;

public class CommonDialog extends Dialog implements View.OnClickListener {

    private TextView tv_message,tv_message_small;
    private Button dialog_ok;
    private Button dialog_cancel;
    private View view_line;

    private Boolean bool;
    Context context;
    private View.OnClickListener btnOnClick;
    private View.OnClickListener btnOffClick;

    public void setBtnRightClick(View.OnClickListener mClickListener){
        this.btnOnClick = mClickListener;
        // Replaces whatever listener the button had, including the dismissing one from
        // setRightText; if called before setRightText, it is overwritten by it. This listener does
        // not dismiss the dialog by itself.
        dialog_ok.setOnClickListener(mClickListener);

    }
    public void setBtnLeftClick(View.OnClickListener mClickListener){
        // Same ordering rule as the right button: whichever of this and setLeftText runs later
        // decides the click handler.
        this.btnOffClick = mClickListener;
        dialog_cancel.setOnClickListener(mClickListener);

    }
    private TextView dialog_text;

    public CommonDialog(Context context) {
        // The CustomDialog style supplies the look; the views do not exist yet at this point.
        super(context, R.style.CustomDialog);
        this.context = context;
        bool=true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_hint_dialog);
        // init must follow setContentView, since it looks the views up in that layout.
        init();
    }

    void init(){
        view_line = findViewById(R.id.view_line);
        dialog_text = (TextView) findViewById(R.id.dialog_text);
        tv_message = (TextView) findViewById(R.id.tv_message);
        tv_message_small = (TextView)findViewById(R.id.tv_message_small);
        dialog_cancel = (Button) findViewById(R.id.dialog_cancel);
        dialog_ok = (Button) findViewById(R.id.dialog_ok);
    }

    public void setDialogTitle(String msg){
        dialog_text.setText(msg);
        dialog_text.setVisibility(View.VISIBLE);
    }

    public void setDialogTitleBlod(){
        dialog_text.getPaint().setFakeBoldText(true);
    }

    public void setDialogMessage(String msg){
        tv_message.setText(msg);
        tv_message.setVisibility(View.VISIBLE);
    }

    //设置message的对齐方式
    public void setMessageGravity(int gravity){
        tv_message.setGravity(gravity);
    }

    public void setDialogMessageSmall(String msg){
        // Null or empty text leaves the small message as it was, hidden unless shown before.
        if(!TextUtils.isEmpty(msg)){
            tv_message_small.setText(msg);
            tv_message_small.setVisibility(View.VISIBLE);
        }

    }

    /**
     * 左边按钮文案
     * @param message_canale
     */
    public void setLeftText(String message_canale){
        // Empty text leaves the button unchanged; otherwise it is shown, and a click on it
        // dismisses the dialog.
        if(!TextUtils.isEmpty(message_canale)){
            dialog_cancel.setVisibility(View.VISIBLE);
            dialog_cancel.setText(message_canale);
            dialog_cancel.setOnClickListener(this);
        }
    }
    /**
     * 右边按钮文案
     * @param message_ok
     */
    public void setRightText(String message_ok){
        if(!TextUtils.isEmpty(message_ok)){
            dialog_ok.setVisibility(View.VISIBLE);
            // The divider line is shown only together with the right button.
            view_line.setVisibility(View.VISIBLE);
            dialog_ok.setText(message_ok);
            dialog_ok.setOnClickListener(this);
        }
    }

    public void setRightTextBlod(){
        dialog_ok.getPaint().setFakeBoldText(true);
    }

    /**
     * 设置左侧按钮文案颜色
     * @param leftColor
     */
    public void setLeftBtnColor(int leftColor){
        dialog_cancel.setTextColor(leftColor);
    }

    /**
     * 设置右侧按钮文案颜色
     * @param rightColor
     */
    public void setRightBtnColor(int rightColor){
        dialog_ok.setTextColor(rightColor);
    }


    @Override
    public void onClick(View v) {
        // Guard so a click that arrives after the dialog has closed does nothing.
        if(isShowing()){
            dismiss();
        }

    }

    /**
     * The getters let callers style the buttons directly; they return null before the dialog is
     * created.
     */
    public Button getDialog_cancel() { return dialog_cancel; }
    public Button getDialog_ok() {
        return dialog_ok;
    }
}
