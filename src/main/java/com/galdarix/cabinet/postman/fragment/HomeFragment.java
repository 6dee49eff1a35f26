/*
 * Builds the home screen: a three-column grid of function tiles below a header that holds an image
 * banner and four digit fields. Loading starts in onCreateView once the views exist. The tile list
 * is filled from HomeModel, the banner list is requested, and onRefresh asks for the count.
 * HomeModel is built with mHandler, and its results are handled there as message codes, so view
 * updates run on the main thread. Tapping a tile opens another screen chosen by the tile's
 * position, and the title-bar icon opens the notice screen and changes its own image once it has
 * been tapped.
 */
package com.galdarix.cabinet.postman.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.donkingliang.banner.CustomBanner;
import com.galdarix.cabinet.postman.AppApplication;
import com.galdarix.cabinet.postman.R;
import com.galdarix.cabinet.postman.base.BaseFragment;
import com.galdarix.cabinet.postman.engine.adapter.HomeGridAdapter;
import com.galdarix.cabinet.postman.entity.BannerInfo;
import com.galdarix.cabinet.postman.entity.HomeData;
import com.galdarix.cabinet.postman.model.HomeModel;
import com.galdarix.cabinet.postman.ui.BookingPostActivity;
import com.galdarix.cabinet.postman.ui.HWebActivity;
import com.galdarix.cabinet.postman.ui.InformDBActivity;
import com.galdarix.cabinet.postman.ui.NearEmptyBoxActivity;
import com.galdarix.cabinet.postman.ui.NearbyAllBoxActivity;
import com.galdarix.cabinet.postman.ui.RechargeActivity;
import com.galdarix.cabinet.postman.ui.RecordSearchActivity;
import com.galdarix.cabinet.postman.ui.recyclerview.CommonHeader;
import com.galdarix.cabinet.postman.ui.recyclerview.CustRecyclerView;
import com.galdarix.cabinet.postman.ui.recyclerview.HeaderAndFooterRecyclerViewAdapter;
import com.galdarix.cabinet.postman.utils.PreferencesUtils;
import com.galdarix.cabinet.postman.utils.SPUtil;
import com.galdarix.cabinet.postman.utils.ToastUtils;
import com.galdarix.cabinet.postman.utils.UserUtil;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends BaseFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, HomeGridAdapter.OnRecyclerViewItemClickListener {
    //recycleview
    private CustRecyclerView mRecyclerView;
    /**
     * The RecyclerView shows this wrapper, while the items and the header are set on mAdapter.
     */
    private HeaderAndFooterRecyclerViewAdapter mHeaderAndFooterRecyclerViewAdapter = null;
    private HomeGridAdapter mAdapter;
    private GridLayoutManager gridManager = null;
    private HomeModel homeModel = null;

    private CommonHeader headerView;
    private CustomBanner mBanner;

    /**
     * The four digit fields are found in headerView, not in the fragment layout.
     */
    private TextView title_text, tv_thousand, tv_hundred, tv_ten, tv_one;
    private ImageView back_img;
    /**
     * onRefresh sends a count request only while this is false, and handling either count outcome
     * resets it.
     */
    private boolean mIsStart = false;
    private SPUtil spUtil;
    /**
     * Kept so that the banner click listener can map a page position back to that entry's link and
     * title.
     */
    private List<BannerInfo> bannerInfoList;

    public static final String PROBLEM = "问题申报";

    /**
     * Message codes for mHandler: GET_HOME_LIST_DATA and GET_POST_COUNT_DATA start work, and the
     * other codes carry results.
     */
    public static final int GET_HOME_LIST_DATA = 1000;
    public static final int GET_POST_COUNT_DATA = 1001;
    public static final int POST_COUNT_DATA_SUCCEED = 1002;
    public static final int POST_COUNT_DATA_FAIL = 1003;
    public static final int GET_BANNER_LIST_DATA_FAILED = 1004;
    public static final int GET_BANNER_LIST_DATA_SUCCESS = 1005;
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case GET_HOME_LIST_DATA:
                    // Clearing before adding means that a repeated message rebuilds the tiles
                    // instead of appending a second set.
                    if (mAdapter.getItemCount() > 0) {
                        mAdapter.clear();
                    }
                    mAdapter.addAll(homeModel.getHomeListByJosn());
                    mAdapter.notifyDataSetChanged();
                    break;
                case GET_POST_COUNT_DATA:
                    homeModel.getPostCount();
                    break;
                case POST_COUNT_DATA_SUCCEED:
                    // Index 0 fills tv_one and index 3 fills tv_thousand, so the array must hold
                    // at least four entries.
                    int[] items = (int[]) msg.obj;
                    tv_thousand.setText("" + items[3]);
                    tv_hundred.setText("" + items[2]);
                    tv_ten.setText("" + items[1]);
                    tv_one.setText("" + items[0]);
                    mIsStart = false;
                    break;
                case POST_COUNT_DATA_FAIL:
                    mIsStart = false;
                    break;
                case GET_BANNER_LIST_DATA_FAILED:
                    ToastUtils.show(getContext(), "获取Banner列表失败!");
                    break;
                case GET_BANNER_LIST_DATA_SUCCESS:
                    bannerInfoList = (List<BannerInfo>) msg.obj;
                    // With more than one picture the banner gets dot indicators; a single picture
                    // gets no indicator and no over-scroll effect.
                    if (bannerInfoList.size()>1) {
                        mBanner.startTurning(3600);
                        mBanner.stopTurning();
                        mBanner.setScrollDuration(500);
                        mBanner.setIndicatorRes(R.drawable.shape_point_select, R.drawable.shape_point_unselect);
                        mBanner.setIndicatorStyle(CustomBanner.IndicatorStyle.ORDINARY);
                        mBanner.setIndicatorInterval(20);
                        mBanner.setIndicatorGravity(CustomBanner.IndicatorGravity.CENTER);
                    } else {
                        mBanner.setIndicator(null, null);
                        mBanner.setOverScrollMode(View.OVER_SCROLL_NEVER);
                    }
                    // images is reused for every result, so it is emptied first. It is filled in
                    // list order, which keeps page i pointing at bannerInfoList entry i for the
                    // click listener below.
                    images.clear();
                    for (int i = 0; i < bannerInfoList.size(); i++) {
                        images.add(bannerInfoList.get(i).picName);
                    }
                    setBean(images);

                    mBanner.setOnPageClickListener(new CustomBanner.OnPageClickListener<String>() {
                        @Override
                        public void onPageClick(int position, String bean) {
                            // A page without a link does nothing; any other page opens
                            // HWebActivity with its link under "banner" and its title under
                            // "title".
                            if (TextUtils.isEmpty(bannerInfoList.get(position).bannerUrl) || bannerInfoList.get(position).bannerUrl == null) {
                                return;
                            } else {
                                Intent intent = new Intent(getContext(), HWebActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putString("banner", "" + bannerInfoList.get(position).bannerUrl);
                                bundle.putString("title", "" + bannerInfoList.get(position).bannerTitle);
                                intent.putExtras(bundle);
                                startActivity(intent);
                            }
                        }
                    });
                    break;
            }
        }
    };
    ArrayList<String> images = new ArrayList<String>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_fragment, container, false);
        initView(view);
        initData();
        return view;
    }

    private void initView(View view) {
        back_img = (ImageView) view.findViewById(R.id.back_img);
        title_text = (TextView) view.findViewById(R.id.title_text);
        mRecyclerView = (CustRecyclerView) view.findViewById(R.id.recycler_view);
        mAdapter = new HomeGridAdapter(getActivity(), mHandler);
        mHeaderAndFooterRecyclerViewAdapter = new HeaderAndFooterRecyclerViewAdapter(mAdapter);
        mRecyclerView.setAdapter(mHeaderAndFooterRecyclerViewAdapter);
        // Three columns: the span lookup below sets how many of them each row item takes.
        gridManager = new GridLayoutManager(getActivity(), 3);
        mRecyclerView.setLayoutManager(gridManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setHasFixedSize(true);

        headerView = new CommonHeader(getActivity(), R.layout.layout_home_header);
        mBanner = (CustomBanner) headerView.findViewById(R.id.banner);
        mAdapter.setHeaderView(headerView);


        gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Items of view type 0 take all three columns and every other item takes one, so
                // six tiles fill two rows of three.
                return (mAdapter.getItemViewType(position) == 0) ? gridManager.getSpanCount() : 1;
            }
        });

        tv_thousand = (TextView) headerView.findViewById(R.id.tv_thousand);
        tv_hundred = (TextView) headerView.findViewById(R.id.tv_hundred);
        tv_ten = (TextView) headerView.findViewById(R.id.tv_ten);
        tv_one = (TextView) headerView.findViewById(R.id.tv_one);
        back_img.setOnClickListener(this);
        // This fragment is the tile click listener, so tile taps arrive in onItemClick.
        mAdapter.setOnItemClickListener(this);
    }

    /**
     * Gives each banner page one ImageView stretched to fill it, which Glide loads with a
     * placeholder until the picture arrives. Auto-scrolling every 5000 ms starts only when there
     * is more than one page.
     */
    private void setBean(ArrayList images) {
        mBanner.setPages(new CustomBanner.ViewCreator<String>() {

            @Override
            public View createView(Context context, int position) {
                ImageView imageView = new ImageView(context);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                return imageView;
            }

            @Override
            public void updateUI(Context context, View view, int position, String data) {
                RequestOptions requestOptions = new RequestOptions()
                        .placeholder(R.drawable.home_banner);
                Glide.with(context).load(data)
                        .apply(requestOptions)
                        .into((ImageView) view);
            }
        }, images);
        if (images.size()>1) {
            mBanner.startTurning(5000);
        }
    }

    /**
     * Must run after initView, because it writes to title_text and the results it triggers update
     * header views. The tile list is filled by posting to the handler, the banner list is
     * requested straight from HomeModel, and the count request goes through onRefresh and the
     * handler.
     */
    private void initData() {
        spUtil = new SPUtil(getContext());
        title_text.setText("兔喜快递员");
        homeModel = new HomeModel(mActivity, mHandler);
        mHandler.sendEmptyMessage(GET_HOME_LIST_DATA);
        homeModel.getBannerList();
        onRefresh();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_img:
                // Recording the tap makes onResume show the plain icon from then on.
                PreferencesUtils.putBoolean(getActivity(), "info_isfirst_click", false);
                gotoActivity(InformDBActivity.class, false);
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The stored value defaults to true, so the push-style icon shows until back_img has been
        // tapped once; for example, a fresh install shows nav_icon_news_push.
        if(PreferencesUtils.getBoolean(getActivity(), "info_isfirst_click", true)){
            back_img.setImageResource(R.mipmap.nav_icon_news_push);
        }else {
            back_img.setImageResource(R.mipmap.nav_icon_news);
        }
    }

    @Override
    public void onRefresh() {
        // The count request itself is made from the handler, on GET_POST_COUNT_DATA.
        if (!mIsStart) {
            mHandler.sendEmptyMessage(GET_POST_COUNT_DATA);
        }
    }

    @Override
    public void onItemClick(View view, HomeData model, int position) {
        // The positions are the ones HomeGridAdapter reports for the tiles, so the screen each
        // tile opens depends on the order of that list.
        switch (position) {
            case 0:
                gotoActivity(NearEmptyBoxActivity.class, false, null);
                break;
            case 1:
                gotoActivity(NearbyAllBoxActivity.class);
                break;
            case 2:
                gotoActivity(BookingPostActivity.class);
                break;
            case 3:
                gotoActivity(RechargeActivity.class, false, null);
                break;
            case 4:
                SPUtil spUtil = new SPUtil(getActivity());
                // Builds the query for the problem-report web page from the stored nickname,
                // location and city, the logged-in user's name and token, and the city code. A
                // stored longitude or latitude that is missing is sent as "0".
                String url = "https://webapp.example/#/submitproblem?from=2" +
                        "&name=" + spUtil.getString("nickName", "") +
                        "&phone=" + AppApplication.getUser_2().userName +
                        "&lon=" + spUtil.getString("longitude", "0") +
                        "&lat=" + spUtil.getString("latitude", "0") +
                        "&token=" + AppApplication.getToken() +
                        "&userMobile=" + AppApplication.getUser_2().userName +
                        "&userCityCode=" + UserUtil.getUserCityCode() +
                        "&appVersion=4.17.1" +
                        "&cityName=" + spUtil.getString("city", "") +
                        "&staffCode=" + AppApplication.getUser_2().userName;
                Intent intent = new Intent(getContext(), HWebActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("banner", url);
                bundle.putString("title", PROBLEM);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case 5:
                gotoActivity(RecordSearchActivity.class);
                break;
        }
    }
}
