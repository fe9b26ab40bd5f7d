/*
 * Builds the home tab from one Home object: a banner pager, a theme pager and a recommended-list
 * pager, the last two each with a row of text tabs made from names in the Home. initView wires the
 * views, shows whatever HomeManager has cached, then calls request. The reply replaces the screen
 * only when its hash differs from the one in mHome, which always holds the Home now on screen. A
 * city change empties the cache and mHome before requesting again, and chat events refresh the
 * toolbar's unread count. Banner and theme taps go through pushArg, which maps an argument type to
 * an activity intent.
 */
package com.zalvelio.simpleRent.view.tab;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.calrerel.common.rxandroid.RxBus;
import com.zalvelio.core.datatrans.Data;
import com.zalvelio.core.datatrans.DataWrapper;
import com.zalvelio.core.util.CommonUtil;
import com.zalvelio.simpleRent.R;
import com.zalvelio.simpleRent.adapter.BannerAdapter;
import com.zalvelio.simpleRent.adapter.ListPagerAdapter;
import com.zalvelio.simpleRent.bean.Home;
import com.zalvelio.simpleRent.bean.House;
import com.zalvelio.simpleRent.bean.Listing;
import com.zalvelio.simpleRent.engine.HomeManager;
import com.zalvelio.simpleRent.engine.UDeskManager;
import com.zalvelio.simpleRent.event.ChatMessageEvent;
import com.zalvelio.simpleRent.event.CityActionEvent;
import com.zalvelio.simpleRent.http.msg.HomeReq;
import com.zalvelio.simpleRent.http.msg.HomeResp;
import com.zalvelio.simpleRent.http.msg.Request;
import com.zalvelio.simpleRent.http.msg.Response;
import com.zalvelio.simpleRent.okhttp.OkhttpResponse;
import com.zalvelio.simpleRent.okhttp.OkhttpUtil;
import com.zalvelio.simpleRent.view.activity.city.CityActivity;
import com.zalvelio.simpleRent.view.activity.house.HouseDetailActivity;
import com.zalvelio.simpleRent.view.activity.house.HouseListActivity;
import com.zalvelio.simpleRent.view.activity.listing.ListingListActivity;
import com.zalvelio.simpleRent.view.activity.listing.detail.BuildingDetailActivity;
import com.zalvelio.simpleRent.view.activity.search.SearchActivity;
import com.zalvelio.simpleRent.view.base.BaseXTabFragment;
import com.zalvelio.simpleRent.view.base.WebActivity;
import com.zalvelio.simpleRent.view.control.FixedScrollView;
import com.zalvelio.simpleRent.view.control.HomeToolbar;
import com.zalvelio.simpleRent.view.tab.home.ThemeFragment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import rx.Subscription;
import rx.functions.Action1;

/**
 * 首页：顶部 Banner、主题和推荐列表（写字楼 / 热门大厦 / 联合办公）。
 * 先显示 HomeManager 缓存的上次返回，再请求 home/getHomePage；hash 未变时保留缓存。
 */
public class HomeFragment extends BaseXTabFragment implements HomeToolbar.SearchViewListener,
        BannerAdapter.BannerOnClickListener {

    public static final String TAG = HomeFragment.class.getSimpleName();

    public HomeToolbar mToolbar;
    public FixedScrollView mScrollView;

    public ViewPager mBannerViewPager;
    public BannerAdapter mBannerAdapter;

    public LinearLayout mThemeTabLayout;
    public ViewPager mThemeViewPager;
    public ThemePagerAdapter mThemeAdapter;

    public LinearLayout mListTabLayout;
    public ViewPager mListViewPager;
    public ListPagerAdapter mListAdapter;

    /**
     * Null before any data, after a city change, or when the cache held nothing; while null,
     * requests go out without a hash and any non-null reply is shown.
     */
    public Home mHome;

    public static final HomeFragment getInstance() {
        return new HomeFragment();
    }

    /**
     * 打开 Banner 或主题项指向的页面。args 中的键即列表页的筛选参数，详情页取 listingId / houseId。
     */
    public static void pushArg(Context context, Home.Arg arg) {
        // A null context or arg does nothing.
        if (context == null || arg == null) {
            return;
        }
        // args may be null: list types then open with no filter parameter, while the two detail
        // types build no intent, so nothing opens.
        JSONObject args = arg.getArgs();
        Intent intent = null;
        switch (arg.getArgType()) {
            case Home.HomeType.Type_Listing_List:
                intent = new Intent(context, ListingListActivity.class);
                // Listing and business lists share ListingListActivity and differ only by
                // LIST_TYPE, 1 or 2; the filters travel as the JSON text of args.
                intent.putExtra(ListingListActivity.LIST_TYPE, 1);
                if (args != null) {
                    intent.putExtra(ListingListActivity.LIST_PARAM, args.toString());
                }
                break;
            case Home.HomeType.Type_Business_List:
                intent = new Intent(context, ListingListActivity.class);
                intent.putExtra(ListingListActivity.LIST_TYPE, 2);
                if (args != null) {
                    intent.putExtra(ListingListActivity.LIST_PARAM, args.toString());
                }
                break;
            case Home.HomeType.Type_House_List:
                intent = new Intent(context, HouseListActivity.class);
                if (args != null) {
                    intent.putExtra(HouseListActivity.LIST_PARAM, args.toString());
                }
                break;
            case Home.HomeType.Type_Listing_Detail:
                if (args != null) {
                    Listing listing = new Listing();
                    // optInt gives 0 for a missing key, so an arg without projectId opens the
                    // detail with project 0.
                    listing.setId(args.optInt("listingId"));
                    listing.setProjectId(args.optInt("projectId"));
                    listing.setBuildingName(arg.getTitle());
                    intent = new Intent(context, BuildingDetailActivity.class);
                    // The Listing travels through Data.setDataIntent rather than as plain extras,
                    // and the building name is the arg's title, not a value from args.
                    Data.setDataIntent(intent, new DataWrapper<Listing>(listing));
                }
                break;
            case Home.HomeType.Type_House_Detail:
                if (args != null) {
                    House house = new House();
                    house.setId(args.optInt("houseId"));
                    house.setListingId(args.optInt("listingId"));
                    house.setProjectId(args.optInt("projectId"));
                    intent = new Intent(context, HouseDetailActivity.class);
                    Data.setDataIntent(intent, new DataWrapper<House>(house));
                }
                break;
            case Home.HomeType.Type_H5:
                // The H5 type opens only with a non-empty URL; the title and URL go as the
                // web_title and web_url extras.
                if (!TextUtils.isEmpty(arg.getUrl())) {
                    intent = new Intent(context, WebActivity.class);
                    intent.putExtra("web_title", arg.getTitle());
                    intent.putExtra("web_url", arg.getUrl());
                }
                break;
        }
        // 未知类型不做处理
        if (intent != null) {
            context.startActivity(intent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tab_home, container, false);
        // Hides the base class toolbar; this page uses the HomeToolbar from its own layout
        // instead.
        initToolbar();
        initView(view);
        return view;
    }

    private void initToolbar() {
        getToolbar().setVisibility(View.GONE);
    }

    public void initView(View view) {
        mToolbar = (HomeToolbar) view.findViewById(R.id.home_toolbar);
        // This fragment receives the toolbar's city, search and chat taps.
        mToolbar.listener = this;

        mScrollView = (FixedScrollView) view.findViewById(R.id.scrollView);
        mScrollView.setOnDetailScrollChangedListener(new FixedScrollView.OnDetailScrollChangeListener() {
            @Override
            public void onScrollChanged(int x, int y, int oldx, int oldy) {
                // Banner 滚出工具栏下方后工具栏改为深色
                boolean dark = y > mBannerViewPager.getHeight() - mToolbar.getHeight();
                // Example: with a 400 px banner and a 100 px toolbar the toolbar turns dark once y
                // passes 300; darkMode is called only when the state actually flips, not on every
                // scroll step.
                if (dark != mToolbar.isDark()) {
                    mToolbar.darkMode(dark);
                }
            }
        });

        mBannerViewPager = (ViewPager) view.findViewById(R.id.banner_viewPager);
        mBannerAdapter = new BannerAdapter(getContext());
        mBannerAdapter.setClickListener(this);
        mBannerViewPager.setAdapter(mBannerAdapter);

        mThemeTabLayout = (LinearLayout) view.findViewById(R.id.theme_tab_layout);
        mThemeViewPager = (ViewPager) view.findViewById(R.id.theme_viewPager);
        // Both pagers use the child fragment manager, so their page fragments belong to this
        // fragment.
        mThemeAdapter = new ThemePagerAdapter(getChildFragmentManager());
        mThemeViewPager.setAdapter(mThemeAdapter);
        // The page-change listener is added once here; fillTabs later only replaces the tab views
        // that this listener highlights.
        bindTabs(mThemeTabLayout, mThemeViewPager);

        mListTabLayout = (LinearLayout) view.findViewById(R.id.list_tab_layout);
        mListViewPager = (ViewPager) view.findViewById(R.id.list_viewPager);
        mListAdapter = new ListPagerAdapter(getChildFragmentManager());
        mListViewPager.setAdapter(mListAdapter);
        bindTabs(mListTabLayout, mListViewPager);

        initEvent();

        // 先显示缓存，再请求最新数据
        reloadData(HomeManager.sharedInstance().getHomeData(getContext()));
        // Runs after reloadData so that mHome, and with it the cached hash, is already set for
        // this request.
        request();
    }

    private void initEvent() {
        // Both subscriptions go into subscriptions, which onDestroy unsubscribes.
        Subscription sbCity = RxBus.getInstance()
                .toObservable(CityActionEvent.class)
                .subscribe(new Action1<CityActionEvent>() {
                    @Override
                    public void call(CityActionEvent cityActionEvent) {
                        // 换城市后缓存作废
                        HomeManager.sharedInstance().saveContent(getContext(), "");
                        // Clearing mHome as well makes the request below go out without a hash,
                        // and its reply is always shown because the hash check needs a non-null
                        // mHome.
                        mHome = null;
                        mToolbar.updateData(null);
                        request();
                    }
                });
        subscriptions.add(sbCity);

        Subscription sbChat = RxBus.getInstance()
                .toObservable(ChatMessageEvent.class)
                .subscribe(new Action1<ChatMessageEvent>() {
                    @Override
                    public void call(ChatMessageEvent chatMessageEvent) {
                        reloadCount();
                    }
                });
        subscriptions.add(sbChat);
        // Sets the count once at start, before any chat event arrives.
        reloadCount();
    }

    private void reloadCount() {
        if (mToolbar != null) {
            mToolbar.showCount(UDeskManager.getInstance().unReadMsgCount());
        }
    }

    public void request() {
        HomeReq req = new HomeReq();
        if (mHome != null) {
            // The hash of the shown data lets the reply be compared against it below.
            req.hash = mHome.getHash();
        }
        OkhttpUtil.request(req, new OkhttpResponse(HomeResp.class) {
            @Override
            public void onFailure(Request request, Exception e, int errorType) {
                // 失败时保留当前显示的缓存
            }

            @Override
            public void onSuccess(Response response) {
                Home home = ((HomeResp) response).getHome();
                // 页面已离开时不再处理
                if (home == null || getContext() == null) {
                    return;
                }
                // hash 未变，服务端只返回 hash，缓存仍然有效
                if (mHome != null && TextUtils.equals(mHome.getHash(), home.getHash())) {
                    return;
                }
                // Saved before the redraw, so the cache holds the same reply that is then shown.
                HomeManager.sharedInstance().saveContent(getContext(), response.getRawContent());
                reloadData(home);
            }
        });
    }

    private void reloadData(Home home) {
        // mHome keeps a null as given, so the next request carries no hash, while the views below
        // use an empty Home.
        mHome = home;
        if (home == null) {
            home = new Home();
        }

        mBannerAdapter.setList(home.getBannerList());
        mBannerAdapter.notifyDataSetChanged();
        mBannerViewPager.setVisibility(home.getBannerList() == null || home.getBannerList().isEmpty()
                ? View.GONE : View.VISIBLE);

        mThemeAdapter.setList(home.getThemeList());
        // notifyDataSetChanged comes before fillTabs so that setCurrentItem(0) there already sees
        // the new page count.
        mThemeAdapter.notifyDataSetChanged();
        // getNameList(0) names the theme tabs and getNameList(1) the list tabs; tab i switches its
        // pager to page i.
        fillTabs(mThemeTabLayout, mThemeViewPager, home.getNameList(0));

        mListAdapter.setList(home.getListData());
        mListAdapter.notifyDataSetChanged();
        fillTabs(mListTabLayout, mListViewPager, home.getNameList(1));
    }

    /**
     * 页面切换时高亮对应的标签
     */
    private void bindTabs(final LinearLayout tabLayout, ViewPager viewPager) {
        // Keeps the highlight in step when the user swipes rather than taps a tab.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(tabLayout, position);
            }
        });
    }

    /**
     * 每个名字一个标签，点击切换到对应页面。没有名字时整行隐藏。
     */
    private void fillTabs(LinearLayout tabLayout, final ViewPager viewPager, List<String> names) {
        // Old tabs are dropped first, so repeated reloads never stack tabs.
        tabLayout.removeAllViews();
        int count = names == null ? 0 : names.size();
        tabLayout.setVisibility(count == 0 ? View.GONE : View.VISIBLE);
        viewPager.setVisibility(count == 0 ? View.GONE : View.VISIBLE);
        for (int i = 0; i < count; i++) {
            TextView textView = new TextView(tabLayout.getContext());
            textView.setText(names.get(i));
            textView.setTextSize(16);
            textView.setGravity(Gravity.CENTER);
            // 12 dp on each side, converted to pixels for the device's density.
            int padding = (int) CommonUtil.dip2Pixel(12, tabLayout.getContext());
            textView.setPadding(padding, 0, padding, 0);
            // The loop index is copied into a final local for the click listener.
            final int index = i;
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(index);
                }
            });
            tabLayout.addView(textView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        if (count > 0) {
            viewPager.setCurrentItem(0);
            // Called directly because the pager may already be on page 0, in which case no page
            // change is reported and the listener would not highlight.
            selectTab(tabLayout, 0);
        }
    }

    private void selectTab(LinearLayout tabLayout, int position) {
        for (int i = 0; i < tabLayout.getChildCount(); i++) {
            // Every child is cast to TextView, which holds because fillTabs adds only TextViews.
            TextView textView = (TextView) tabLayout.getChildAt(i);
            boolean selected = i == position;
            textView.setSelected(selected);
            // Selected tab gets fp_color1 and fake bold, the others fp_color4 and normal weight.
            textView.setTextColor(tabLayout.getResources().getColor(selected ? R.color.fp_color1 : R.color.fp_color4));
            textView.getPaint().setFakeBoldText(selected);
        }
    }

    @Override
    public void OnClickClick(BannerAdapter adapter) {
        List<Home.Banner> list = adapter.mList;
        // The tapped banner is taken to be the pager's current page.
        int index = mBannerViewPager.getCurrentItem();
        // Skips the tap when the list is null or shorter than the current page number.
        if (list != null && index < list.size()) {
            pushArg(getContext(), list.get(index));
        }
    }

    @Override
    public void onSearchViewCityClick(HomeToolbar view) {
        startActivity(new Intent(getContext(), CityActivity.class));
    }

    @Override
    public void onSearchViewSearchClick(HomeToolbar view) {
        Intent intent = new Intent(getContext(), SearchActivity.class);
        // The search type is passed as the enum's ordinal.
        intent.putExtra("type", SearchActivity.SearchType.Listing.ordinal());
        startActivity(intent);
    }

    @Override
    public void onSearchViewChatClick(HomeToolbar view) {
        UDeskManager.getInstance().chat(null);
    }

    @Override
    public void onFragmentShown() {
        super.onFragmentShown();
        // Re-hides the base toolbar and refreshes toolbar data and unread count each time the tab
        // is shown again.
        initToolbar();
        mToolbar.updateData(null);
        reloadCount();
    }

    @Override
    public void onFragmentHidden() {
        super.onFragmentHidden();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the city and chat subscriptions made in initEvent.
        subscriptions.unsubscribe();
        subscriptions.clear();
    }

    /**
     * 每个主题一页 ThemeFragment
     */
    public class ThemePagerAdapter extends FragmentStatePagerAdapter {
        /**
         * setList may replace this with null; getCount treats null as no pages.
         */
        public List<Home.Theme> list = new ArrayList<>();

        public ThemePagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        public void setList(List<Home.Theme> list) {
            this.list = list;
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // POSITION_NONE makes notifyDataSetChanged drop and rebuild every page, so new themes
            // replace the old fragments.
            return POSITION_NONE;
        }

        @Override
        public Fragment getItem(int position) {
            // Each page gets the item list of its theme.
            return ThemeFragment.getInstance(getContext(), list.get(position).getList());
        }

        @Override
        public int getCount() {
            return list == null ? 0 : list.size();
        }
    }
}
