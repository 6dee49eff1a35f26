/*
 * Bottom-styled confirm dialog with a confirm area and a cancel area, each forwarding its click to
 * an optional listener. onCreate inflates the layout, finds the two LinearLayout buttons and then
 * wires them, and taps outside are ignored. Neither button dismisses the dialog, so the listeners
 * must do that.
 */
package com.galdarix.cabinet.postman.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.galdarix.cabinet.postman.R;

/**
 * 系统确认对话框
 */
public class BalanceCarryDialog extends Dialog{

    private LinearLayout positiveButton,negativeButton;


    public BalanceCarryDialog(Context context) {
        super(context, R.style.MyDialogStyleBottom);
    }

    //确定按钮被点击了的监听器
    private onPositiveOnclickListener positiveOnclickListener;
    //取消按钮被点击了的监听器
    private onNegativeOnclickListener negativeOnclickListener;

    /**
     * 设置确定按钮被点击了的监听器
     * @param positiveOnclickListener
     */
    public void setPositiveOnclickListener(onPositiveOnclickListener positiveOnclickListener){
        this.positiveOnclickListener=positiveOnclickListener;
    }

    /**
     * 设置负按钮被点击了的监听器
     * @param negativeOnclickListener
     */

    public void setNegativeOnclickListener(onNegativeOnclickListener negativeOnclickListener){
        this.negativeOnclickListener=negativeOnclickListener;
    }







    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_balancecarry_dialog);
        // Only the two buttons end the interaction; an outside touch leaves the dialog open.
        setCanceledOnTouchOutside(false);
        initView();
        // initEvent depends on the views found by initView, so these two calls must keep this
        // order.
        initEvent();
    }

    /**
     * 初始化界面控件的事件
     */

    private void initEvent() {
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The null check lets the dialog be shown with no listener, in which case a tap
                // does nothing. The field is read on each click, so setting it after show works.
                if(positiveOnclickListener!=null){
                    positiveOnclickListener.onPositiveClick();
                }


            }
        });
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(negativeOnclickListener!=null){
                    negativeOnclickListener.onNegativeClick();
                }

            }
        });



    }

    /**
     * 初始化界面的确定和取消按钮
     */
    private void initView(){
        positiveButton = (LinearLayout)findViewById(R.id.ll_positivebutton);
        negativeButton = (LinearLayout)findViewById(R.id.ll_negativebutton);
    }

    //确定按钮被点击了的监听器
    public interface onPositiveOnclickListener {
        public void onPositiveClick();
    }

    //取消按钮被点击了的监听器
    public interface onNegativeOnclickListener {
        public void onNegativeClick();
    }

}
