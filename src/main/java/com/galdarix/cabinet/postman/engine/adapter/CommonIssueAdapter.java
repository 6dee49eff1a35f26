/*
 * Builds a two-level expandable FAQ list from hard-coded Chinese strings: category headers, the
 * questions under each, and each question's answer lines shown in a nested RecyclerView. The
 * arrays group, child and childlist are parallel and indexed by groupPosition and childPosition,
 * so child[g][c] is the question whose answer lines are childlist[g][c]. Group rows swap two arrow
 * images by expansion state. Child rows copy their answer lines into mData and hand them to a
 * newly built CommonIssueChildListAdapter. Both row kinds reuse inflated views through holders
 * stored as view tags.
 */
package com.galdarix.cabinet.postman.engine.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galdarix.cabinet.postman.R;
import com.galdarix.cabinet.postman.ui.recyclerview.FullyLinearLayoutManager;

import java.util.ArrayList;

public class CommonIssueAdapter extends BaseExpandableListAdapter {

    /**
     * Used to inflate rows and to build each child adapter and layout manager.
     */
    private Context mContext;
    /**
     * Replaced on every getChildView call, so it only ever holds the adapter of the most recently
     * bound child row.
     */
    private CommonIssueChildListAdapter commonIssueChildListAdapter;
    /**
     * Working buffer that getChildView clears and refills each time; the same list instance is
     * passed to every child adapter's setData.
     */
    private ArrayList<String> mData=new ArrayList<String>();
    /**
     * Category headers; their count sets getGroupCount and the first index of child and childlist.
     */
    private String[] group = {"操作类问题", "常见故障", "箱格预约问题", "充值问题", "副柜问题"};
    /**
     * Questions per category; child[g].length is the child count for group g, and each row here
     * must line up with childlist[g] or getChildView indexes past its end.
     */
    private String[][] child = {
            {"1、快件状态查询", "2、快递员注册", "3、忘记密码", "4、柜子登陆", "5、快递回收"},
            {"1、无法登录", "2、已投递无记录", "3、触摸屏上的鼠标乱跳", "4、未收到取件码/误删取件码"},
            {"1、如何预约箱格",
                    "2、APP预约箱格后在柜子端无可用箱格显示",
                    "3、提示网络不佳，或被其他人抢走",
                    "4、预约箱格支付金额，与实际预约箱格的支付金额不符"},
            {"1、如何充值",
                    "2、充值后，充值金额未到账",
                    "3、如何查看投递订单信息",
                    "4、充值金额支付用途"},
            {"1、如何购买副柜",
                    "2、购买副柜后多长时间可以使用",
                    "3、如何查看副柜到期时间"}};

    /**
     * Answer lines for each question; for example childlist[1][1] holds the three lines shown
     * under child[1][1].
     */
    private String[][][] childlist = {
            {
                    {"①兔喜投递APP投递记录模块里查询", "②关注兔喜微信公众号，在查快递模块中查询"},
                    {"第一步：点击“投递”，出现“快递员登录界面”点击右上角“注册快递员”", "第二步：跳出“投递员注册界面”扫描身份证实名认证，核对个人信息，点击“下一步”"
                            , "第三步：输入手机号、验证码；设置个人注册密码；点击“下一步”", "第四步：设置完毕，点击“注册”，出现“恭喜你，注册成功”界面，注册完毕"},
                    {"第一步：点击柜子触屏上的“投递”，进入登陆界面后，点击“忘记密码”", "第二步：在输入账号信息界面将手机号码录入，点击获取验证码，" +
                            "把短信收到的验证码录入对应的输入框里，同时将新密码录入点击确认"},
                    {"①点击“投递”，进入登录界面，选择手机号登录，输入手机号和密码进入投递界面",
                            "②点击“投递”，进入登录界面，选择刷卡登录，然后用身份证在刷卡区打卡进入",
                            "③打开兔喜投递APP，点击“我的”显示二维码，将二维码放在柜子的扫描枪位置，扫描登录"},
                    {"①进入投递界面后，点击“回收”按键，出现回收界面，查到要回收的包裹，点击要回收包裹后的“回收”按钮即可",
                            "②打开兔喜投递APP，从“投递记录”中找到要回收的快件信息，点击“扫码开箱”，将显示的二维码放到柜子的扫描枪位置，扫描开箱（对超期信息）"}
            },
            {
                    {"①系统上有没有显示进入黑名单，如果是与小管家进行咨询", "②自己是否重复注册过快递员，造成后台有重复信息","③查看柜子信号显示是否正常，如果不正常及时拨打服务热线4000000000"},
                    {"①投递完毕没有点击确认投递按钮", "②超过规定的投递时间，将件放入箱格（60秒）", "③投递中出现系统闪退"},
                    {"①同用户沟通落实屏幕上是否有灰尘，建议擦拭屏幕试试","②需要联系小管家进  行屏幕校准"},
                    {"建议用户通过以下任一途径快速重新获取取件码：",
                            "✔途径一：到快递柜端点击触摸屏右上方的“快件查询”，输入收件人手机号，即可重新获取取件码的短信",
                            "✔途径二：下载并登陆兔喜APP，点击首页“取件”后直接查看到取件码","✔途径三：登陆兔喜微信公众号，查看取件通知","✔途径四：电话联系快递柜的小管家，小管家会帮助您查询并告诉您取件码；","✔途径五：致电4000000000客服热线，由客服人员根据收件人手机号码查询取件码或再次给您发送取件码的短信"}},
            {
                    {"第一步：登录兔喜APP点击“附近空箱”","第二步：根据需要预约的小区，直接点击搜柜子，输入上要预约的柜子名称","第三步：在预约柜子下方点击“预约箱格”按钮进入选择预约箱格数量及预约周期"
                            ,"第四步：确认选择无误后，点击提交预约按钮"},
                    {"出现网络信号差的情况时，重新退出账号进行登录，或者过会尝试再次登录"},
                    {"网络出现临时不佳造成的，建议过一会重新尝试一下，如果还是不行，建议到柜子端直接投递即可"},
                    {"①确认是否出现重复扣款，并且进行截图留存","②在订单到期后选择申请退款","③拨打当地负责人电话联系核实信息审批退款申请"}
            },
            {
                    {"第一步：登录兔喜投递APP点击“我的”","第二步：选择“充值”","第三步：选择或输入要充值的金额","第四步：点击“确认支付”按钮，通过微信支付后，账户充值成功"},
                    {"①确认是否充值成功", "②退出兔喜投递APP再次登录后查看余额", "③以上两步都不行，请电话联系4000000000，提报信息转技术查询"},
                    {"第一步：登录兔喜APP点击“我的“","第二步：选择右上角“账单”","第三步：进入账单后点击“筛选”按钮，选择查询条件确认，出现账单信息"},
                    {"①充值金额用于现场直接投递使用，同时可以在APP预约单个箱格支付使用","②充值金额不能用于购买副柜使用"}
            },
            {
                    {"第一步：快递员登录APP选择“附近空箱”后，点击屏幕顶端的“整柜预约”按钮进行选择要租赁的副柜信息","第二步：对要购买的副柜信息核实，并选择租赁时间，点击提交预约，通过微信进行费用支付"},
                    {"①下单成功购买副柜后，当天24点服务器同步到柜子信息，第二天就可进行使用","②36小时后开始计算费用"},
                    {"第一步：下单成功后买副柜后，点击“我的”按钮","第二步：选择“有效箱格”，找到租赁订单信息，点击进入后，显示租赁开始时间和到期时间","第三步：进入账单后点击“筛选”按钮，选择查询条件后，显示租赁开始时间和到期时间。"}
            }
    };

    public CommonIssueAdapter(Context context) {
        mContext = context;
    }
    @Override
    public int getGroupCount() {
        return group.length;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // For groupPosition 4 this returns 3. An index outside 0..4 throws
        // ArrayIndexOutOfBoundsException.
        return child[groupPosition].length;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return group[groupPosition];
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return child[groupPosition][childPosition];
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, which stay stable only because the arrays are never modified.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // The child id is only childPosition, so it is unique within one group but repeats across
        // groups.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupHolder groupHolder = null;

        View view;
        // Inflates with a null parent and caches the looked-up views in a tag, so recycled rows
        // skip findViewById.
        if(convertView==null){
            groupHolder=new GroupHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.item_commonissue, null);

            groupHolder.groupName =  view.findViewById(R.id.tv_commonissue);
            groupHolder.iv_jt = (ImageView) view.findViewById(R.id.iv_jt);
            groupHolder.iv_xljt = (ImageView) view.findViewById(R.id.iv_xljt);

            view.setTag(groupHolder);
        }else{
            groupHolder=(GroupHolder)convertView.getTag();
            view=convertView;
        }
        // Both arrows are set on every bind because a recycled view may still show the previous
        // row's state: iv_jt when collapsed, iv_xljt when expanded.
        if(isExpanded)    {
            groupHolder.iv_jt.setVisibility(View.GONE);
            groupHolder.iv_xljt.setVisibility(View.VISIBLE);
        } else {

            groupHolder.iv_jt.setVisibility(View.VISIBLE);
            groupHolder.iv_xljt.setVisibility(View.GONE);
        }
        groupHolder.groupName.setText(group[groupPosition]);
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildHolder childHolder = null;
        // A new child adapter is created on every bind, including for recycled views, so each row
        // gets its own adapter instance.
        commonIssueChildListAdapter=new CommonIssueChildListAdapter(mContext);
        commonIssueChildListAdapter.clear();
        // Cleared before copying so answer lines from the previously bound question don't carry
        // into this one.
        mData.clear();
        if(convertView==null){
            childHolder=new ChildHolder();
            convertView= LayoutInflater.from(mContext).inflate(R.layout.item_commonissuechild, null);
            childHolder.childName = (TextView) convertView.findViewById(R.id.tv_commonissuechild);
            childHolder.rvCommonissue = (RecyclerView) convertView.findViewById(R.id.rv_commonissue);
            convertView.setTag(childHolder);
        }else{
            childHolder=(ChildHolder)convertView.getTag();
        }
        childHolder.childName.setText(child[groupPosition][childPosition]);


        // Copies the answer lines in array order, which is the order the nested list displays
        // them.
        for(int i=0;i<childlist[groupPosition][childPosition].length;i++){
            mData.add(childlist[groupPosition][childPosition][i]);
        }

        commonIssueChildListAdapter.setData(mData);
        commonIssueChildListAdapter.notifyDataSetChanged();
        // A fresh FullyLinearLayoutManager is attached on each bind before the adapter is set.
        childHolder.rvCommonissue.setLayoutManager(new FullyLinearLayoutManager(mContext));
        childHolder.rvCommonissue.setAdapter(commonIssueChildListAdapter);

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets taps on question rows reach the list's child click listener.
        return true;
    }

    /**
     * Caches the header text view and the two arrow images of a group row.
     */
    class GroupHolder{
        public TextView groupName;
        public ImageView iv_jt;
        public ImageView iv_xljt;
    }
    /**
     * Caches the question text view and the nested answer list of a child row.
     */
    class ChildHolder{
        public TextView childName;
        public RecyclerView rvCommonissue;

    }
}
