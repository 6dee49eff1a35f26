/*
 * Bottom-styled dialog that lets the user pick one of seven after-sale issue types, each shown as
 * a row holding a checkbox. The constructor's Tag chooses which checkbox starts ticked. onCreate
 * inflates the layout, looks up the views, wires the clicks and then applies Tag, and that order
 * must stay. A row click reports its label and zero-based index to the checkbox listener, then
 * moves the tick to that row alone. The close icon only forwards to the negative listener, so
 * dismissing is left to the caller.
 */
package com.galdarix.cabinet.postman.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.galdarix.cabinet.postman.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 售后问题类型选择对话框
 */
public class AfterSaleIssueTypeDialog extends Dialog{

    private ImageView negativeButton;

    /**
     * Zero-based preselected option, using the same numbering that onCheckBoxClick reports; any
     * value outside 0 to 6 leaves every box unticked.
     */
    private int Tag;
    private RelativeLayout rl_1,rl_2,rl_3,rl_4,rl_5,rl_6,rl_7;
    private CheckBox cb_1,cb_2,cb_3,cb_4,cb_5,cb_6,cb_7;
    /**
     * The seven checkboxes in row order, so setOnlyButton can clear them all before ticking one.
     */
    private List<CheckBox> checkBox;
    /**
     * Labels sent to the listener as the value for rows 1 to 7, paired with indexes 0 to 6.
     */
    private String sl_1= "箱格无法打开";
    private String sl_2= "箱格内已有快件";
    private String sl_3= "无法登录快递柜";
    private String sl_4= "触摸屏失灵";
    private String sl_5= "触摸屏黑屏";
    private String sl_6= "柜子端不显示有效箱格";
    private String sl_7= "其他";
    public AfterSaleIssueTypeDialog(Context context, int Tag) {
        // Views do not exist yet because onCreate runs on the first show, so only the tag is kept
        // here.
        super(context, R.style.MyDialogStyleBottom);
        this.Tag=Tag;
    }

    //负按钮被点击了的监听器
    private onNegativeOnclickListener negativeOnclickListener;

    //选项被点击了的监听器
    private onCheckBoxOnclickListener checkBoxOnclickListener;

    /**
     * 设置负按钮被点击了的监听器
     * @param negativeOnclickListener
     */

    public void setNegativeOnclickListener(onNegativeOnclickListener negativeOnclickListener){
        this.negativeOnclickListener=negativeOnclickListener;
    }

    /**
     * 设置选项被点击了的监听器
     * @param checkBoxOnclickListener
     */

    public void setCheckBoxOnclickListener(onCheckBoxOnclickListener checkBoxOnclickListener){
        this.checkBoxOnclickListener=checkBoxOnclickListener;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_aftersaleissuetype_dialog);
        // Touches outside do not close the dialog; it stays open until the caller reacts to the
        // close icon.
        setCanceledOnTouchOutside(false);
        initView();
        initEvent();
        // Runs after initView, because the checkbox fields are null until then. Example: a caller
        // that got index 3 from onCheckBoxClick can pass 3 as Tag next time, and cb_4 opens
        // ticked.
        switch (Tag){
            case 0:
                cb_1.setChecked(true);
                break;
            case 1:
                cb_2.setChecked(true);
                break;
            case 2:
                cb_3.setChecked(true);
                break;
            case 3:
                cb_4.setChecked(true);
                break;
            case 4:
                cb_5.setChecked(true);
                break;
            case 5:
                cb_6.setChecked(true);
                break;
            case 6:
                cb_7.setChecked(true);
                break;
        }

    }

    /**
     * 初始化界面控件的事件
     */

    private void initEvent() {
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so setting it after the dialog is shown
                // still takes effect.
                if(negativeOnclickListener!=null){
                    negativeOnclickListener.onNegativeClick();
                }

            }
        });

        // The tick moves only when a checkbox listener is set; without one, a row click changes
        // nothing.
        rl_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(checkBoxOnclickListener!=null){
                    // The listener runs before the ticks are updated, so if it reads the boxes it
                    // sees the previous checked state.
                    checkBoxOnclickListener.onCheckBoxClick(sl_1,0);
                    setOnlyButton(cb_1);
                }
            }
        });

        rl_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(checkBoxOnclickListener!=null){
                    checkBoxOnclickListener.onCheckBoxClick(sl_2,1);
                    setOnlyButton(cb_2);
                }
            }
        });

        rl_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(checkBoxOnclickListener!=null){
                    checkBoxOnclickListener.onCheckBoxClick(sl_3,2);
                    setOnlyButton(cb_3);
                }
            }
        });

        rl_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(checkBoxOnclickListener!=null){
                    checkBoxOnclickListener.onCheckBoxClick(sl_4,3);
                    setOnlyButton(cb_4);
                }
            }
        });

        rl_5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(checkBoxOnclickListener!=null){
                    checkBoxOnclickListener.onCheckBoxClick(sl_5,4);
                    setOnlyButton(cb_5);
                }
            }
        });

        rl_6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(checkBoxOnclickListener!=null){
                    checkBoxOnclickListener.onCheckBoxClick(sl_6,5);
                    setOnlyButton(cb_6);
                }
            }
        });

        rl_7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(checkBoxOnclickListener!=null){
                    checkBoxOnclickListener.onCheckBoxClick(sl_7,6);
                    setOnlyButton(cb_7);
                }
            }
        });



    }

    /**
     * 初始化界面控件
     */
    private void initView(){
        negativeButton = (ImageView)findViewById(R.id.iv_negativebutton);
        rl_1=(RelativeLayout)findViewById(R.id.rl_1);
        rl_2=(RelativeLayout)findViewById(R.id.rl_2);
        rl_3=(RelativeLayout)findViewById(R.id.rl_3);
        rl_4=(RelativeLayout)findViewById(R.id.rl_4);
        rl_5=(RelativeLayout)findViewById(R.id.rl_5);
        rl_6=(RelativeLayout)findViewById(R.id.rl_6);
        rl_7=(RelativeLayout)findViewById(R.id.rl_7);
        cb_1=(CheckBox)findViewById(R.id.cb_1);
        cb_2=(CheckBox)findViewById(R.id.cb_2);
        cb_3=(CheckBox)findViewById(R.id.cb_3);
        cb_4=(CheckBox)findViewById(R.id.cb_4);
        cb_5=(CheckBox)findViewById(R.id.cb_5);
        cb_6=(CheckBox)findViewById(R.id.cb_6);
        cb_7=(CheckBox)findViewById(R.id.cb_7);
        // List order must match cb_1 to cb_7 so that setOnlyButton covers every box.
        checkBox=new ArrayList<>();
        checkBox.add(cb_1);
        checkBox.add(cb_2);
        checkBox.add(cb_3);
        checkBox.add(cb_4);
        checkBox.add(cb_5);
        checkBox.add(cb_6);
        checkBox.add(cb_7);

    }

    /**
     * Unticks all seven boxes and makes them non-clickable, so a tap on a box no longer toggles it
     * on its own and falls through to the row instead. It then ticks the given box, leaving
     * exactly one ticked.
     */
    private  void setOnlyButton(CheckBox checkBox1){
        for (int i=0;i<checkBox.size();i++){
            checkBox.get(i).setChecked(false);
            checkBox.get(i).setClickable(false);

        }
        checkBox1.setChecked(true);
    }

    //取消按钮被点击了的监听器
    public interface onNegativeOnclickListener {
        public void onNegativeClick();
    }

    //选项被点击了的监听器
    public interface onCheckBoxOnclickListener {
        /**
         * value is the row's label and index its zero-based position, the same numbering the
         * constructor's Tag uses.
         */
        public void onCheckBoxClick(String value,int index);
    }

}
