/*
 * Shows the details of one house. The House passed in through retrieveData is drawn at once into
 * the header, title, info, contact, map, plan and similar-house sections. A network request then
 * fetches fresh listing, plan and house data, merges it into mHouse and mListing, and redraws
 * after a short delay. reloadData is the single redraw path: onCreate calls it once and the
 * request callback calls it again, and it reads the shared fields mHouse, mListing, mPlanInfo,
 * mSimilarHouseList and updated. Toolbar buttons toggle the local favorite or open a share panel,
 * and the contact buttons open action sheets that lead to a call dialog.
 */
package com.zalvelio.simpleRent.view.activity.house;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.calrerel.common.rxandroid.RxBus;
import com.zalvelio.control.ActionSheetDialog;
import com.zalvelio.control.AlertUtil;
import com.zalvelio.control.ShareControl;
import com.zalvelio.core.util.CommonUtil;
import com.zalvelio.core.util.Valid;
import com.zalvelio.simpleRent.AppContext;
import com.zalvelio.simpleRent.R;
import com.zalvelio.simpleRent.bean.City;
import com.zalvelio.simpleRent.bean.House;
import com.zalvelio.simpleRent.bean.Listing;
import com.zalvelio.simpleRent.bean.Metro;
import com.zalvelio.simpleRent.bean.Photo;
import com.zalvelio.simpleRent.bean.PlanInfo;
import com.zalvelio.simpleRent.bean.ShareData;
import com.zalvelio.simpleRent.bean.User;
import com.zalvelio.simpleRent.dao.service.FavoriteHouseService;
import com.zalvelio.simpleRent.engine.CityManager;
import com.zalvelio.simpleRent.engine.UDeskManager;
import com.zalvelio.simpleRent.event.ChatMessageEvent;
import com.zalvelio.simpleRent.event.FavoriteActionEvent;
import com.zalvelio.simpleRent.http.msg.BaseReq;
import com.zalvelio.simpleRent.http.msg.HouseActionReq;
import com.zalvelio.simpleRent.http.msg.HouseActionResp;
import com.zalvelio.simpleRent.http.msg.HouseReq;
import com.zalvelio.simpleRent.http.msg.HouseResp;
import com.zalvelio.simpleRent.http.msg.HouseYZReq;
import com.zalvelio.simpleRent.http.msg.Request;
import com.zalvelio.simpleRent.http.msg.Response;
import com.zalvelio.simpleRent.okhttp.OkhttpResponse;
import com.zalvelio.simpleRent.okhttp.OkhttpUtil;
import com.zalvelio.simpleRent.util.StatisticUtil;
import com.zalvelio.simpleRent.util.ViewHelper;
import com.zalvelio.simpleRent.view.activity.listing.detail.BuildingConsultationLayout;
import com.zalvelio.simpleRent.view.activity.photo.PhotoActivity;
import com.zalvelio.simpleRent.view.base.BaseFragmentActivity;
import com.zalvelio.simpleRent.view.control.FixedScrollView;
import com.zalvelio.simpleRent.view.control.MapInfoLayout;
import com.zalvelio.simpleRent.view.control.MapSurroundLayout;
import com.zalvelio.simpleRent.view.control.NavRightLayout;
import com.zalvelio.simpleRent.view.control.ServiceBottomView;
import com.zalvelio.simpleRent.view.control.ServiceYZBottomView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import rx.Subscription;
import rx.functions.Action1;

/**
 * Acts as the click handler for its own toolbar and header views, and as the listener for the plan
 * layout, the project-style bottom bar and the contact view, so every user action on the page
 * lands in this class.
 */
public class HouseDetailActivity extends BaseFragmentActivity implements
        View.OnClickListener,
        HousePlanLayout.HousePlanLayoutListener,
        ServiceYZBottomView.ServiceYZBottomViewListener,
        HouseContactAdapter.PhoneListener {

    public static final String TAG = HouseDetailActivity.class.getSimpleName();
    /**
     * Set from retrieveData in onCreate; when it is null, onCreate stops before any request or
     * subscription. After a successful response it is updated in place through reset() rather than
     * replaced.
     */
    public House mHouse;
    /**
     * Starts as an empty Listing, so the listing branch of reloadData already runs on the first
     * draw; response data is copied into it with reset().
     */
    public Listing mListing = new Listing();
    public NavRightLayout mRightLayout;
    /**
     * Its root view is the container the share panel is shown in.
     */
    public FixedScrollView mScrollView;

    //分享
    public ShareControl mShareControl;

    //http
    public Call mCall;

    //顶部图片
    public HouseHeaderLayout mHeaderLayout;
    //户型和房源切换
    public HousePlanLayout mHousePlanLayout;
    //是否收藏
    public boolean isFavorite;

    public HouseInfoLayout mHouseInfoLayout;
    public HouseTitleLayout mTitleLayout;

    public MapInfoLayout mMapInfoLayout;
    public BuildingInfoLayout mBuildingInfoLayout;
    public MapSurroundLayout mMapSurroundLayout;
    //同小区推荐
    public HouseSimilarLayout mHouseSimilarLayout;
    //底部咨询
    public ServiceBottomView mOrderBottomLayout;
    /**
     * Shown only for houses with a project id above zero, in place of mOrderBottomLayout.
     */
    public ServiceYZBottomView mServiceYZBottomView;
    /**
     * Visible only for project houses, like mServiceYZBottomView.
     */
    public HouseContactView mHouseContactView;
    /**
     * Visible only for non-project houses; receives this activity through setFragment during
     * initView.
     */
    public BuildingConsultationLayout mConsultationLayout;

    //同小区的列表
    public List<House> mSimilarHouseList;
    /**
     * Comes from the detail response; it decides whether the plan layout is shown and supplies the
     * photo categories passed to PhotoActivity.
     */
    public PlanInfo mPlanInfo;
    /**
     * False until the first successful response; reloadData copies it into the header layout
     * before the header's updateData runs.
     */
    public boolean updated;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Views and toolbar buttons are set up before the house is read, because reloadData writes
        // into them and reloadFavorite sets the icon on mRightLayout.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.house_detail);
        initToolbar();
        initView();
        initToolbarView();
        mHouse = (House) retrieveData();

        // Without a house the screen keeps its empty layout: no draw, no request and no chat-count
        // subscription.
        if (mHouse == null) {
            return;
        }
        if (mListing == null) {
            mListing = new Listing();
        }
        // First draw uses only the data passed in, so the page has content before the network
        // response; request() then refreshes it.
        reloadData();
        this.request();
        initEvent();
    }

    /**
     * Only runs when a toolbar exists. The left image is the favorite toggle and the right image
     * is share; onClick tells them apart by view id.
     */
    public void initToolbarView() {
        if (getToolbar() != null) {
            mRightLayout = new NavRightLayout(this);
            getToolbar().setCustomRightView(mRightLayout);
            mRightLayout.getRightImageView().setOnClickListener(this);
            mRightLayout.getLeftImageView().setOnClickListener(this);
        }
    }

    public void initView() {
        // The top_head container gets this activity as its click listener at the end, and onClick
        // opens the photo viewer for it.
        ViewGroup container = (ViewGroup) findViewById(R.id.top_head);
        mScrollView = (FixedScrollView) findViewById(R.id.scroll);
        mHeaderLayout = (HouseHeaderLayout) findViewById(R.id.header_layout);
        mHousePlanLayout = (HousePlanLayout) findViewById(R.id.house_plan_layout);

        mTitleLayout = (HouseTitleLayout) findViewById(R.id.title_layout);
        mMapInfoLayout = (MapInfoLayout) findViewById(R.id.map_info_layout);

        mHouseContactView = (HouseContactView) findViewById(R.id.house_contact_view);
        mHouseInfoLayout = (HouseInfoLayout) findViewById(R.id.house_info_layout);
        mConsultationLayout = (BuildingConsultationLayout) findViewById(R.id.consulation_layout);

        mBuildingInfoLayout = (BuildingInfoLayout) findViewById(R.id.building_info_layout);
        mMapSurroundLayout = (MapSurroundLayout) findViewById(R.id.surround_traffic_layout);
        mHouseSimilarLayout = (HouseSimilarLayout) findViewById(R.id.surround_house_layout);

        mOrderBottomLayout = (ServiceBottomView) findViewById(R.id.service_layout);
        mServiceYZBottomView = (ServiceYZBottomView) findViewById(R.id.service_yz_layout);
        // Both bottom bars exist in the layout; reloadData later picks which one is visible.
        mServiceYZBottomView.setListener(this);

        mConsultationLayout.setFragment(this);
        mHousePlanLayout.setListener(this);
        mHouseContactView.setListener(this);

        mScrollView.setOnDetailScrollChangedListener(new FixedScrollView.OnDetailScrollChangeListener() {
            @Override
            public void onScrollChanged(int t, int y, int oldt, int oldy) {
                onScrollYChange(y, oldy);
            }
        });

        container.setOnClickListener(this);
    }

    private void onScrollYChange(int y, int oldy) {
    }

    /**
     * Shows the unread count right away, then again on every ChatMessageEvent; the subscription is
     * kept in subscriptions, which onDestroy clears.
     */
    private void initEvent() {
        reloadCount();
        Subscription subscription = RxBus.getInstance().toObservable(ChatMessageEvent.class).subscribe(new Action1<ChatMessageEvent>() {
            @Override
            public void call(ChatMessageEvent chatMessageEvent) {
                reloadCount();
            }
        });
        subscriptions.add(subscription);
    }

    private void reloadCount() {
        // Reads the unread message count from UDeskManager and shows it on the order bottom bar.
        int count = UDeskManager.getInstance().unReadMsgCount();
        mOrderBottomLayout.showCount(count);
    }

    /**
     * Sends a HouseActionReq carrying the house id as a string. Neither callback acts on the
     * result, and the call is not stored in mCall.
     */
    private void actionRequest() {
        HouseActionReq req = new HouseActionReq();
        req.setHouseId(String.valueOf(mHouse.getId()));
        OkhttpUtil.request(req, new OkhttpResponse(HouseActionResp.class) {
            @Override
            public void onFailure(Request request, Exception e, int errorCode) {
            }

            @Override
            public void onSuccess(Response response) {
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent i) {
        super.onActivityResult(requestCode, resultCode, i);
    }

    /**
     * Used by every contact path. The action request is sent when the sheet opens, not when the
     * user dials. The sheet has one item, "call <tel>", and index 0 starts the phone call.
     */
    private void photoDialog(final String tel) {
        this.actionRequest();
        ActionSheetDialog dialog = new ActionSheetDialog(this, R.style.PopupDialog4);
        dialog.addText(String.format("呼叫 %s", tel));
        dialog.setOnStatusClickListener(new ActionSheetDialog.onStatusClickListener() {
            @Override
            public void onClickAtIndex(int i) {
                switch (i) {
                    case 0:
                        ViewHelper.phoneCall(HouseDetailActivity.this, tel);
                        break;
                }
            }

            @Override
            public void onCancel() {
            }
        });
        dialog.show();
    }

    /**
     * Picks the thumbnail for sharing. The video picture wins when present; otherwise the first
     * photo is used. A type-1 photo goes through the plan-picture helper, and any other type uses
     * getPictureURL. The result is an empty string when there are no photos and no video picture.
     */
    private String getLastUrl() {
        List<Photo> photoList = mHouse.getPhotos();
        // Example: an empty photo list with a video picture skips this return and takes the video
        // branch. A non-empty list with no video picture takes photoList.get(0).
        if (!Valid.isListOk(photoList) && TextUtils.isEmpty(mHouse.getVideoPictureURL())) {
            return "";
        }

        String url;
        if (!TextUtils.isEmpty(mHouse.getVideoPictureURL())) {
            url = Photo.getVideoPictureURL(mHouse.getVideoPictureURL(), 2);
        } else {
            Photo photo = photoList.get(0);
            if (photo.getPhotoType() == 1) {
                url = Photo.getPlanPictureURL(photo.getRealPictureURL(), 2);
            } else {
                url = photo.getPictureURL(2);
            }
        }
        return url;
    }

    /**
     * Toggles based on isFavorite as cached by the last reloadFavorite, posts a
     * FavoriteActionEvent on the bus for any subscribers, then re-reads the state to refresh the
     * icon.
     */
    private void favoriteAction() {
        if (isFavorite) {
            FavoriteHouseService.deleteFavorite(mHouse, 0);
        } else {
            FavoriteHouseService.addFavorite(mHouse, 0);
        }
        RxBus.send(new FavoriteActionEvent());
        reloadFavorite();
    }

    /**
     * Removes any earlier share panel before building a new one, so only one is ever attached.
     */
    private void shareAction() {
        if (mHouse == null || mListing == null) {
            return;
        }

        if (mShareControl != null) {
            mShareControl.removeFromSuperView();
        }

        String url = getLastUrl();
        ShareData shareData = new ShareData(mHouse.getShareTitle(), mHouse.getShareDesc(mListing.getRegionName()), mHouse.getShareLink(), url);
        City city = CityManager.shareInstance().getSelectedCity();
        shareData.setHouseId(mHouse.getId());
        shareData.setListingId(mHouse.getListingId());
        shareData.setProjectId(mHouse.getProjectId());

        // A house with a video picture is shared with type 1; otherwise ShareData keeps its
        // default type.
        if (!TextUtils.isEmpty(mHouse.getVideoPictureURL())) {
            shareData.setType(1);
        }

        // City id and name come from the currently selected city in CityManager, not from the
        // house.
        shareData.setCity(city.getId());
        shareData.setCityName(city.getName());
        shareData.setWebEnable(false);

        mShareControl = new ShareControl(this, shareData);
        mShareControl.showInView((ViewGroup) mScrollView.getRootView());
    }

    /**
     * The whole redraw runs inside one try, so an exception in one section leaves the sections
     * after it un-updated.
     */
    private void reloadData() {
        try {
            reloadFavorite();
            if (mHouse != null) {
                // The updated flag must be on the header before updateData runs, since it is read
                // as a field rather than passed in.
                mHeaderLayout.updated = updated;
                mHeaderLayout.updateData(mHouse, mPlanInfo);
                mTitleLayout.updateData(mHouse, mListing);
                mHouseInfoLayout.updateData(mHouse, mListing);
                mOrderBottomLayout.updateData(mHouse);
                mServiceYZBottomView.updateData(mHouse);
                mHouseContactView.updateContentData(mHouse, AppContext.getInstance().getApplicationContext());
                // Subtitle is "area · building name" built from the house.
                mConsultationLayout.updateData(mHouse, String.format("%s · %s", new Object[]{mHouse.areaText(), mHouse.getBuildingName()}), true);
                // A house with a listing parent id above zero is tagged DetailBusiness for
                // statistics on both consult views; any other house is tagged DetailHouse.
                if (mHouse.getListingParentId() > 0L) {
                    mOrderBottomLayout.sourceType = StatisticUtil.SourceType.DetailBusiness;
                    mConsultationLayout.sourceType = StatisticUtil.SourceType.DetailBusiness;
                } else {
                    mOrderBottomLayout.sourceType = StatisticUtil.SourceType.DetailHouse;
                    mConsultationLayout.sourceType = StatisticUtil.SourceType.DetailHouse;
                }
                // Example: a project id of 5 shows the contact view and the project bottom bar and
                // hides the order bar, surrounding map and consultation block; a project id of 0
                // does the reverse. request() uses the same test to choose its request type.
                if (mHouse.getProjectId() > 0) {
                    mHouseContactView.setVisibility(View.VISIBLE);
                    mServiceYZBottomView.setVisibility(View.VISIBLE);
                    mOrderBottomLayout.setVisibility(View.GONE);
                    mMapSurroundLayout.setVisibility(View.GONE);
                    mConsultationLayout.setVisibility(View.GONE);
                } else {
                    mHouseContactView.setVisibility(View.GONE);
                    mServiceYZBottomView.setVisibility(View.GONE);
                    mOrderBottomLayout.setVisibility(View.VISIBLE);
                    mMapSurroundLayout.setVisibility(View.VISIBLE);
                    mConsultationLayout.setVisibility(View.VISIBLE);
                }
            }
            // The map, building and surrounding sections and the toolbar title all come from the
            // listing, not from the house.
            if (mListing != null) {
                mMapInfoLayout.updateData(mListing);
                mBuildingInfoLayout.updateData(mListing, mHouse, AppContext.getInstance().getApplicationContext());
                mMapSurroundLayout.updateData(mListing);
                getToolbar().setTitleText(mListing.getBuildingName());
            }

            if (mHousePlanLayout != null) {
                // The plan layout needs a plan info that has a house plan; before the first
                // response mPlanInfo is null, so it starts hidden.
                if (mPlanInfo != null && mPlanInfo.getHousePlan() != null && mHouse != null) {
                    mHousePlanLayout.setVisibility(View.VISIBLE);
                    mHousePlanLayout.updateData(mPlanInfo, mHouse);
                } else {
                    mHousePlanLayout.setVisibility(View.GONE);
                }
            }

            // The similar list is null until a response sets it, so the first draw hides this
            // section.
            if (mSimilarHouseList != null && mHouse != null) {
                mHouseSimilarLayout.updateHouses(mSimilarHouseList, mHouse);
            } else {
                mHouseSimilarLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Queries the stored favorite state, caches it in isFavorite for favoriteAction, and swaps the
     * left toolbar icon between the highlighted and plain drawables.
     */
    private void reloadFavorite() {
        isFavorite = FavoriteHouseService.isFavorite(mHouse);
        if (isFavorite) {
            mRightLayout.getLeftImageView().setImageDrawable(getResources().getDrawable(R.drawable.favorite_hl));
        } else {
            mRightLayout.getLeftImageView().setImageDrawable(getResources().getDrawable(R.drawable.farivote));
        }
    }

    /**
     * Opens the photo viewer at category 0, photo 0 with all house photos; categories are added
     * only once plan info is known.
     */
    private void showPhotoAction() {
        Intent intent = new Intent(this, PhotoActivity.class);
        intent.putExtra("categoryIndex", 0);
        intent.putExtra("photoIndex", 0);
        intent.putExtra("title", mHouse.getBuildingName());
        intent.putParcelableArrayListExtra("photos", (ArrayList) mHouse.getPhotos());
        if (mPlanInfo != null) {
            intent.putParcelableArrayListExtra("categories", (ArrayList) mPlanInfo.getCategories());
        }
        startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Back cancels any in-flight detail request before leaving, so its callback does not
        // redraw a closing screen.
        if (R.id.back_image == id) {
            if (mCall != null) {
                mCall.cancel();
            }
            onBackPressed();
            hideKeyboard();
        } else if (R.id.left_imageView == id) {
            favoriteAction();
        } else if (R.id.right_imageView == id) {
            shareAction();
        } else if ((R.id.image == id) || (R.id.top_head == id)) {
            if ((mHouse != null) && mHouse.hasPhotos()) {
                showPhotoAction();
            } else {
                showCustomToast("暂无房源图片");
            }
        }
    }

    @Override
    public void onConsultClick() {
        // A one-option sheet asks the user to consult the platform for other listings; choosing
        // "free consultation" goes to photoDialog with a fixed service number string.
        ActionSheetDialog sheetDialog = new ActionSheetDialog(this, R.style.PopupDialog4);
        sheetDialog.setTitle("对该房源不满意？\r\n 可咨询示例平台获取更多合适房源");
        sheetDialog.addText("免费咨询");
        sheetDialog.setOnStatusClickListener(new ActionSheetDialog.onStatusClickListener() {
            @Override
            public void onClickAtIndex(int index) {
                if (index == 0) {
                    photoDialog("4000000000,7");
                }
            }

            @Override
            public void onCancel() {
            }
        });
        sheetDialog.show();
    }

    @Override
    public void onDestroy() {
        if (mCall != null) {
            mCall.cancel();
        }
        subscriptions.clear();
        super.onDestroy();
    }

    @Override
    public void onHousePhoneClick(User user) {
        if (user != null) {
            photoDialog(user.getMobile());
        }
    }

    @Override
    public void housePlanImageClick() {
        int catIndex = 0;
        int photoIndex = 0;
        int index = 0;
        for (Photo photo : mHouse.getPhotos()) {
            if (photo.getPhotoType() == 1) {
                //户型图
                catIndex = photo.getcIndex();
                photoIndex = index;
            }
            index++;
        }
        Intent intent = new Intent(this, PhotoActivity.class);
        intent.putExtra("categoryIndex", catIndex);
        intent.putExtra("photoIndex", photoIndex);
        intent.putExtra("title", mHouse.getBuildingName());
        intent.putParcelableArrayListExtra("photos", (ArrayList) mHouse.getPhotos());
        if (mPlanInfo != null) {
            intent.putParcelableArrayListExtra("categories", (ArrayList) mPlanInfo.getCategories());
        }
        startActivity(intent);
    }

    @Override
    public void onPause() {
        // Ends page timing under the name "HouseDetail", which pairs with onPageStart in onResume.
        super.onPause();
        MobclickAgent.onPageEnd("HouseDetail");
    }

    @Override
    public void onPhoneClick() {
        if (mHouse != null) {
            final List<User> userList = mHouse.getUserList();
            if ((userList == null) || (userList.size() == 0)) {
                return;
            }
            ActionSheetDialog sheetDialog = new ActionSheetDialog(this, R.style.PopupDialog4);
            sheetDialog.setTitle("联系业主");
            for (User user : userList) {
                sheetDialog.addText(String.format("%s %s", user.getRealName(), user.getMobile()));
            }

            sheetDialog.setOnStatusClickListener(new ActionSheetDialog.onStatusClickListener() {
                @Override
                public void onClickAtIndex(int index) {
                    User user = userList.get(index);
                    photoDialog(user.getMobile());
                }

                @Override
                public void onCancel() {
                }
            });
            sheetDialog.show();
        }
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
        super.onPointerCaptureChanged(hasCapture);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onResume() {
        // Starts page timing before super.onResume; onPause ends it under the same name.
        MobclickAgent.onPageStart("HouseDetail");
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Project houses (project id above zero) use HouseYZReq with setId; all others use HouseReq
     * with setHouseId. Both are parsed as HouseResp, and any earlier call is cancelled first.
     */
    public void request() {
        if (mHouse == null) {
            return;
        }

        BaseReq req;
        if (mHouse.getProjectId() > 0) {
            HouseYZReq yzReq = new HouseYZReq();
            yzReq.setId(String.valueOf(mHouse.getId()));
            req = yzReq;
        } else {
            HouseReq request = new HouseReq();
            request.setHouseId(String.valueOf(mHouse.getId()));
            req = request;
        }

        if (this.mCall != null) {
            this.mCall.cancel();
        }
        this.mCall = OkhttpUtil.request(req, new OkhttpResponse(HouseResp.class) {
            @Override
            public void onFailure(Request request, Exception e, int errorCode) {
                // Network failure only shows a toast; the page keeps the data from the first draw.
                AlertUtil.showCustomToast(getApplicationContext(), R.string.net_error);
            }

            @Override
            public void onSuccess(Response response) {
                HouseResp resp = (HouseResp) response;
                if (resp.isSucceed()) {
                    // A listing whose id is 0 means the layout is off the market: the alert is
                    // shown and nothing is merged. A null listing goes on to the merge path.
                    if (resp.getListing() != null && resp.getListing().getId() == 0) {
                        showOffAlert();
                    } else {
                        updated = true;
                        if (resp.getListing() != null) {
                            mListing.reset(resp.getListing());
                        }
                        mPlanInfo = resp.getPlanInfo();
                        // Project path: the first photo is taken from the response house before
                        // reset, then written back as mHouse's picture URL.
                        if (mHouse.getProjectId() > 0) {
                            if (resp.getHouse() != null) {
                                House house = resp.getHouse();
                                Photo first = house.getFirstPhoto();
                                mHouse.reset(house);
                                if (first != null) {
                                    mHouse.setPictureURL(first.getRealPictureURL());
                                }
                            }
                        } else {
                            // Non-project path: the listing's first house is used. If its first
                            // photo is a plan (type 1) it becomes the plan URL; otherwise it
                            // becomes the picture URL and the plan URL comes from plan info. The
                            // house is then copied into mHouse along with the listing's nearest
                            // metro.
                            if (mListing != null) {
                                House house = mListing.getFirstHouse();
                                if (house != null) {
                                    Photo first = house.getFirstPhoto();
                                    if (first != null) {
                                        if (first.getPhotoType() == 1) {
                                            //户型图
                                            house.setHousePlanUrl(first.getRealPictureURL());
                                        } else {
                                            house.setPictureURL(first.getRealPictureURL());
                                            if (mPlanInfo != null) {
                                                house.setHousePlanUrl(String.valueOf(mPlanInfo.planURL()));
                                            }
                                        }
                                    }
                                    mHouse.reset(house);
                                    Metro metro = mListing.getNearestMetro();
                                    mHouse.setNearestMetro(metro);
                                }
                            }
                        }
                        mSimilarHouseList = resp.getSimilarHouse();
                        // Redraws on the UI thread after 200 ms, then stores the house through
                        // FavoriteHouseService with flag 1, unlike the 0 the toolbar toggle uses.
                        CommonUtil.runOnUiThreadDelay(new Runnable() {
                            @Override
                            public void run() {
                                reloadData();
                                FavoriteHouseService.addFavorite(mHouse, 1);
                            }
                        }, 200);
                    }
                } else {
                    // A non-success response shows the server's error message and leaves the data
                    // unchanged.
                    AlertUtil.showCustomToast(getApplicationContext(), resp.getErrMsg());
                }
            }
        });
    }

    /**
     * Pressing the single OK button finishes the activity; the title is "Notice" and the message
     * says this layout has been taken off the market.
     */
    private void showOffAlert() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this, R.style.AppCompatAlertDialog);
        alertDialog.setTitle("提示");
        alertDialog.setMessage("该户型已下架");
        alertDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        alertDialog.create().show();
    }

}
