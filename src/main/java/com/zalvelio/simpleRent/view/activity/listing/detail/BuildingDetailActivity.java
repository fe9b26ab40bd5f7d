/*
 * Shows the detail screen for a building listing handed in when the activity starts, filling a
 * stack of section views from that listing at once and again after a server fetch returns a fresh
 * copy. onCreate wires the views, toolbar and an RxBus subscription, renders the passed listing
 * through updateData, then fires two requests: one for the full listing and one for similar
 * listings. The fetched listing replaces mListing, is merged with the houses the caller had
 * filtered when a filter text was given, and is rendered again; an id of zero instead closes the
 * screen through an alert. Listings with a positive project id swap the consultation layout for a
 * contact view and a second bottom bar. Favorites, sharing, the pinned house-list header and the
 * phone dialogs all read the shared mListing.
 */
package com.zalvelio.simpleRent.view.activity.listing.detail;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.calrerel.common.rxandroid.RxBus;
import com.calrerel.common.utils.ComUtils;
import com.calrerel.common.utils.JsonUtils;
import com.zalvelio.control.ActionSheetDialog;
import com.zalvelio.control.AlertUtil;
import com.zalvelio.control.ShareControl;
import com.zalvelio.core.util.CommonUtil;
import com.zalvelio.simpleRent.R;
import com.zalvelio.simpleRent.bean.City;
import com.zalvelio.simpleRent.bean.House;
import com.zalvelio.simpleRent.bean.Listing;
import com.zalvelio.simpleRent.bean.Photo;
import com.zalvelio.simpleRent.bean.ShareData;
import com.zalvelio.simpleRent.bean.User;
import com.zalvelio.simpleRent.dao.service.FavoriteListingService;
import com.zalvelio.simpleRent.engine.CityManager;
import com.zalvelio.simpleRent.engine.UDeskManager;
import com.zalvelio.simpleRent.event.ChatMessageEvent;
import com.zalvelio.simpleRent.event.FavoriteActionEvent;
import com.zalvelio.simpleRent.http.msg.ListingReq;
import com.zalvelio.simpleRent.http.msg.ListingResp;
import com.zalvelio.simpleRent.http.msg.Request;
import com.zalvelio.simpleRent.http.msg.Response;
import com.zalvelio.simpleRent.http.msg.SimilarListingReq;
import com.zalvelio.simpleRent.http.msg.SimilarListingResp;
import com.zalvelio.simpleRent.okhttp.OkhttpResponse;
import com.zalvelio.simpleRent.okhttp.OkhttpUtil;
import com.zalvelio.simpleRent.util.ListingUtil;
import com.zalvelio.simpleRent.util.StatisticUtil;
import com.zalvelio.simpleRent.util.ViewHelper;
import com.zalvelio.simpleRent.view.activity.house.HouseContactAdapter;
import com.zalvelio.simpleRent.view.activity.house.HouseContactView;
import com.zalvelio.simpleRent.view.activity.listing.detail.building.BuildingInfoLayout;
import com.zalvelio.simpleRent.view.activity.listing.detail.house.BuildingHouseListAllLayout;
import com.zalvelio.simpleRent.view.activity.photo.PhotoActivity;
import com.zalvelio.simpleRent.view.base.BaseFragmentActivity;
import com.zalvelio.simpleRent.view.control.FixedScrollView;
import com.zalvelio.simpleRent.view.control.MapSurroundLayout;
import com.zalvelio.simpleRent.view.control.NavRightLayout;
import com.zalvelio.simpleRent.view.control.ServiceBottomView;
import com.zalvelio.simpleRent.view.control.ServiceYZBottomView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import rx.Subscription;
import rx.functions.Action1;

public class BuildingDetailActivity extends BaseFragmentActivity implements View.OnClickListener,
        BuildingHouseListAllLayout.OnFilterTextCloseListener,
        FixedScrollView.OnDetailScrollChangeListener,HouseContactAdapter.PhoneListener, ServiceYZBottomView.ServiceYZBottomViewListener{


    /**
     * Intent extra keys read in initData: a filter text shown above the house list, and a JSON
     * object of filter parameters.
     */
    public final static String FILTER_TEXT = "filter_text";
    public final static String FILTER_PARAMS = "filter_params";
    public static final String TAG = BuildingDetailActivity.class.getSimpleName();

    public BuildingHeaderLayout mBuildingHeaderLayout;
    public BuildingTitleLayout mBuildingTitleLayout;
    public BuildingHouseListAllLayout mHouseListLayout;
    public BuildingConsultationListLayout mConsultationListLayout;
    public MapSurroundLayout mTrafficLayout;
    public BuildingDescriptionLayout mDescriptionLayout;
    public BuildingSimilarLayout mSurroundBuildingsLayout;
    public BuildingInfoLayout mBelongedListingLayout;

    public BuildingConsultationLayout mConsultationLayout;

    public NavRightLayout mRightLayout;
    public FixedScrollView mScrollView;
    public ShareControl mShareControl;

    public LinearLayout mFixLayout, mTopLayout;


    /**
     * A non-null filterText makes requestListing merge the initially passed houses into the
     * fetched listing.
     */
    public String filterText;
    /**
     * Decoded from the FILTER_PARAMS JSON, or left null when that extra is missing or empty;
     * cleared by onFilterTextClose.
     */
    public Map<String, String> mFilterParams;
    /**
     * Houses of the listing as it was passed in, kept so they can be merged with the houses of the
     * fetched listing.
     */
    public List<House> mFilterHouseIdList;

    public ServiceBottomView mServiceBottomView;


    public View mContentView;

    /**
     * Current listing shown on the page; replaced by the server copy when requestListing succeeds
     * with a non-zero id.
     */
    public Listing mListing;
    /**
     * Cached favorite state; reloadFavorite always overwrites it with what FavoriteListingService
     * reports.
     */
    public boolean isFavorite;
    /**
     * False while the page shows only the passed listing, true once any listing response has
     * arrived; copied into the header layout on each render.
     */
    public boolean updated;

    // 严选
    public HouseContactView mHouseContactView;  // 严选客服
    public ServiceYZBottomView mServiceYZBottomView;  // 严选底部


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before the null check, so a missing listing leaves an empty screen
        // with no views wired and no requests sent.
        setContentView(R.layout.building_detail_activity);

        mListing = (Listing) retrieveData();
        if (mListing == null){
            return;
        }

        // Order matters: updateData needs the views from initView, the toolbar icons from
        // initToolbarView (used by reloadFavorite) and the filter values from initData, and
        // initEvent's first reloadCount needs mServiceBottomView.
        initToolbar();
        initToolbarView();
        initView();
        initEvent();
        initData();
        updateData(mListing);

        requestListing(mListing);
        requestSimilarListing(mListing);
    }


    private void initData() {
        filterText = getIntent().getStringExtra(FILTER_TEXT);
        String filterParamsString = getIntent().getStringExtra(FILTER_PARAMS);
        if(filterParamsString != null && filterParamsString.length() > 0) {
            // Only non-empty strings are parsed; otherwise mFilterParams stays null and the house
            // list is rendered without parameters.
            mFilterParams = JsonUtils.toObject(filterParamsString, Map.class);
        }
        mFilterHouseIdList = mListing.getHouses();
    }

    private void initEvent() {
        // Shows the unread count once at start, then again on every ChatMessageEvent posted to the
        // bus.
        reloadCount();
        Subscription subscription = RxBus.getInstance().toObservable(ChatMessageEvent.class).subscribe(new Action1<ChatMessageEvent>() {
            @Override
            public void call(ChatMessageEvent chatMessageEvent) {
                reloadCount();
            }
        });
        // Added to the inherited subscriptions so onDestroy can unsubscribe it; otherwise the bus
        // would keep calling into a destroyed activity.
        subscriptions.add(subscription);
    }

    private void initView() {
        mFixLayout = (LinearLayout) findViewById(R.id.fix_layout);
        mTopLayout = (LinearLayout) findViewById(R.id.top_info_layout);
        mHouseContactView = (HouseContactView) findViewById(R.id.house_contact_view);
        mServiceYZBottomView = (ServiceYZBottomView) findViewById(R.id.service_yz_layout);

        mContentView = findViewById(R.id.content_view);
        mScrollView = (FixedScrollView) findViewById(R.id.scroll_view);
        mBuildingHeaderLayout = (BuildingHeaderLayout) findViewById(R.id.header_layout);
        mBuildingTitleLayout = (BuildingTitleLayout) findViewById(R.id.building_abstract_layout);
        mHouseListLayout = (BuildingHouseListAllLayout) findViewById(R.id.house_list_layout);
        mConsultationListLayout = (BuildingConsultationListLayout) findViewById(R.id.sige_info_view);
        mDescriptionLayout = (BuildingDescriptionLayout) findViewById(R.id.description_layout);
        mTrafficLayout = (MapSurroundLayout) findViewById(R.id.traffic_layout);
        mSurroundBuildingsLayout = (BuildingSimilarLayout) findViewById(R.id.surround_buildings_layout);
        mBelongedListingLayout = (BuildingInfoLayout) findViewById(R.id.belonged_listing_layout);
        mConsultationLayout = (BuildingConsultationLayout) findViewById(R.id.consulation_layout);
        // Default source type; updateData may change it to DetailBusiness once it sees a positive
        // parent id.
        mConsultationLayout.sourceType = StatisticUtil.SourceType.DetailListing;
        mServiceBottomView = (ServiceBottomView) findViewById(R.id.service_layout);
        mHouseListLayout.setOnFilterTextCloseListener(this);
        mConsultationLayout.setFragment(this);
        mScrollView.setOnDetailScrollChangedListener(this);
        mHouseContactView.setListener(this);
        mServiceYZBottomView.setListener(this);
    }

    public void initToolbarView()
    {
        // Without a toolbar mRightLayout stays null, and the favorite and share icons are never
        // created.
        if (getToolbar() != null) {
            mRightLayout = new NavRightLayout(this);
            getToolbar().setCustomRightView(mRightLayout);
            mRightLayout.getRightImageView().setOnClickListener(this);
            mRightLayout.getLeftImageView().setOnClickListener(this);
        }
    }


    private void requestListing(Listing listing)
    {
        ListingReq req = new ListingReq();
        // The id field used in the request depends on whether the listing has a positive project
        // id; either way the value sent is the listing id.
        if (listing.getProjectId() > 0) {
            req.setProjectId(String.valueOf(listing.getId()));
        } else {
            req.setId(String.valueOf(listing.getId()));
        }
        OkhttpUtil.request(req, new OkhttpResponse(ListingResp.class) {
            @Override
            public void onSuccess(Response response) {
                // Set before the null check, so even an empty response marks the page as updated.
                updated = true;
                ListingResp resp = (ListingResp) response;
                if (resp.getListing() == null) {
                    return;
                }
                // A returned listing with id 0 is treated as taken off the market: an alert is
                // shown and the old data stays on screen.
                if (resp.getListing().getId() == 0){
                    showOffAlert();
                } else {
                    mListing = resp.getListing();
                    if (filterText != null) {
                        // For example, passed houses [A, B] and fetched houses [A, B, C] go
                        // through ListingUtil.mergeHouse, and the result is stored as the
                        // listing's filter houses for the house list.
                        List<House> houseList = ListingUtil.mergeHouse(mFilterHouseIdList, mListing.getHouses());
                        mListing.setFilterHouses(houseList);
                    }
                    // The re-render and the favorite record are run 200 ms later, so they use
                    // whatever mListing holds at that moment.
                    CommonUtil.runOnUiThreadDelay(new Runnable() {
                        @Override
                        public void run() {
                            updateData(mListing);
                            // Each successful fetch records the listing in FavoriteListingService
                            // with flag 1, unlike favoriteAction, which uses 0.
                            FavoriteListingService.addFavorite(mListing, 1);
                        }
                    }, 200);
                }
            }

            @Override
            public void onFailure(Request request, Exception e, int errorCode) {
                AlertUtil.showCustomToast(getApplicationContext(), R.string.net_error);
            }
        });
    }

    private void requestSimilarListing(Listing listing) {
        SimilarListingReq req = new SimilarListingReq();
        if (listing.getProjectId() > 0) {
            // Project listings are looked up by their listing id; others by their own id.
            req.setListingId(listing.getListingId());
        } else {
            req.setListingId(listing.getId());
        }

        OkhttpUtil.request(req, new OkhttpResponse(SimilarListingResp.class) {
            @Override
            public void onSuccess(Response response) {
                final SimilarListingResp resp = (SimilarListingResp) response;
                // Only a successful response updates the similar-buildings section, 150 ms later;
                // failures leave that section as it was.
                if (resp.isSucceed()) {
                    CommonUtil.runOnUiThreadDelay(new Runnable() {
                        @Override
                        public void run() {
                            mSurroundBuildingsLayout.updateData(resp.getSimilarListing());
                        }
                    }, 150);
                }
            }

            @Override
            public void onFailure(Request request, Exception e, int errorCode) {

            }
        });
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        // Stops the chat-event subscription made in initEvent before the activity is torn down.
        subscriptions.unsubscribe();
        subscriptions.clear();
        System.gc();
        super.onDestroy();
    }


    private void updateData(Listing listing) {
        // A null listing leaves every section as it is.
        if (listing == null) {
            return;
        }

        // A positive parent id marks the page as a business detail for statistics in both the
        // bottom bar and the consultation layout.
        if (listing.getParentId() > 0) {
            mServiceBottomView.sourceType = StatisticUtil.SourceType.DetailBusiness;
            mConsultationLayout.sourceType = StatisticUtil.SourceType.DetailBusiness;
        } else {
            mServiceBottomView.sourceType = StatisticUtil.SourceType.DetailListing;
            mConsultationLayout.sourceType = StatisticUtil.SourceType.DetailListing;
        }

        // The header gets the flag before its updateData, so it can tell the first render from
        // onCreate (false) apart from the render after a fetch (true).
        mBuildingHeaderLayout.updated = updated;

        mBuildingHeaderLayout.updateData(listing);
        mBuildingTitleLayout.updateData(listing);
        mTrafficLayout.updateData(listing);
        mBelongedListingLayout.updateData(listing);

        mConsultationListLayout.updateData(listing);
        mServiceBottomView.updateData(listing);

        // Reads mListing rather than the parameter; both callers pass mListing, so the two are the
        // same object.
        if (mListing.getProjectId() > 0) {
            mConsultationLayout.setVisibility(View.GONE);

            mHouseContactView.updateContentData(mListing, this);
            mServiceYZBottomView.updateData(mListing);

            mHouseContactView.setVisibility(View.VISIBLE);
            mServiceYZBottomView.setVisibility(View.VISIBLE);


        } else {
            mConsultationLayout.setVisibility(View.VISIBLE);

            mHouseContactView.setVisibility(View.GONE);
            mServiceYZBottomView.setVisibility(View.GONE);
        }

        if (getToolbar() != null) {
            getToolbar().setTitleText(listing.getBuildingName());
        }

        // Reads the stored favorite state again, so after a fetch the icon matches the fresh
        // listing.
        reloadFavorite();

        mConsultationLayout.updateData(listing, "", false);
        // Gets the current filterText and mFilterParams, so a server refresh keeps any filter the
        // user has not closed.
        mHouseListLayout.updateData(listing, filterText, mFilterParams);
        mDescriptionLayout.updateData(listing);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_image:
                onBackPressed();
                // The keyboard is hidden after onBackPressed has been called.
                hideKeyboard();
                break;
            case R.id.right_imageView:
                shareAction();
                break;
            case R.id.left_imageView:
                favoriteAction();
                break;
        }
    }

    @Override
    public void onFilterTextClose() {
        // Only the parameters are cleared; filterText keeps its value, while this call re-renders
        // the house list with both passed as null.
        mFilterParams = null;
        mHouseListLayout.updateData(mListing, null, null);
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        // Pinning is skipped when the house list reports only one entry.
        if(!mHouseListLayout.isOnlyOne()) {
            View headLayout = mHouseListLayout.getHeadLayout();
            // Threshold is 20 dp plus the measured height of the top info block; for example, if
            // dip2Pixel gives 60 px and the block is 400 px tall, the header is pinned once t
            // passes 460 and moved back at 460 or less.
            if (t > ComUtils.dip2Pixel(this,20) + mTopLayout.getMeasuredHeight()) {
                // The parent check keeps each scroll event from moving the header again; a view
                // must leave its old parent before addView, or Android throws.
                if (headLayout.getParent() != mFixLayout) {
                    mHouseListLayout.getTabLayout().removeView(headLayout);
                    RelativeLayout.LayoutParams layoutParames = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
                    mFixLayout.addView(headLayout);
                    headLayout.setVisibility(View.VISIBLE);
                    mFixLayout.setVisibility(View.VISIBLE);
                }
            } else {
                if (headLayout.getParent() == mFixLayout) {
                    mFixLayout.removeView(headLayout);
                    // Moves the header back into the house list's tab layout and hides the now
                    // empty pinned bar.
                    mHouseListLayout.getTabLayout().addView(headLayout);
                    mFixLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    private void favoriteAction() {
        if(isFavorite)
        {
            // Flag 0 marks a change made by the user, unlike the flag 1 used after a fetch.
            FavoriteListingService.deleteFavorite(mListing, 0);
        }
        else
        {
            FavoriteListingService.addFavorite(mListing, 0);
        }
        // Tells other screens on the bus that favorites changed.
        RxBus.send(new FavoriteActionEvent());

        // The toggle is overwritten at once by reloadFavorite, which reads the stored state again,
        // so the icon follows the service rather than this flag.
        isFavorite = !isFavorite;
        reloadFavorite();
    }

    /**
     * 未读消息数量
     * */
    private void reloadCount() {
        int count = UDeskManager.getInstance().unReadMsgCount();
        mServiceBottomView.showCount(count);
    }


    private void reloadFavorite() {
        // Needs mRightLayout, which only initToolbarView creates.
        isFavorite = FavoriteListingService.isFavorite(mListing);
        if(isFavorite)
        {
            mRightLayout.getLeftImageView().setImageDrawable(getResources().getDrawable(R.drawable.favorite_hl));
        }
        else
        {
            mRightLayout.getLeftImageView().setImageDrawable(getResources().getDrawable(R.drawable.farivote));
        }
    }

    private void shareAction() {
        if (mListing == null) {
            return;
        }

        // Detaches any earlier share panel first, so repeated taps don't stack several panels in
        // the content view.
        if (mShareControl != null) {
            mShareControl.removeFromSuperView();
        }

        Photo photo = mListing.getFirstPhoto();
        ShareData shareData = new ShareData(mListing.getShareTitle(), mListing.getShareDesp(),
                mListing.getLink(), photo != null ? photo.getMiddlePictureURL() : "");
        // Share data also carries the globally selected city's id and name, not a value taken from
        // the listing.
        City city = CityManager.shareInstance().getSelectedCity();
        shareData.setListingId(mListing.getId());
        shareData.setProjectId(mListing.getProjectId());
        shareData.setCity(city.getId());
        if (!TextUtils.isEmpty(mListing.getVrURL())) {
            // A non-empty VR URL switches the share type to 2; otherwise the type is left at
            // ShareData's default.
            shareData.setType(2);
        }

        shareData.setCityName(city.getName());
        shareData.setWebEnable(false);
        mShareControl = new ShareControl(this, shareData);

        // mContentView is cast to ViewGroup, so the content_view element must be a layout
        // container.
        mShareControl.showInView((ViewGroup) mContentView);
    }

    @Override
    public void onConsultClick() {
        ActionSheetDialog actionSheetDialog = new ActionSheetDialog(this, R.style.PopupDialog4);
        actionSheetDialog.setTitle("对该房源不满意？\r\n" + " 可咨询示例平台获取更多合适房源");
        actionSheetDialog.addText("免费咨询");
        actionSheetDialog.setOnStatusClickListener(new ActionSheetDialog.onStatusClickListener() {
            @Override
            public void onClickAtIndex(int index) {
                // The sheet has a single option, so index 0 is the only one that places a call.
                if(index == 0) {
                    photoDialog("4000000000,7");
                }
            }

            @Override
            public void onCancel() {
            }
        });
        actionSheetDialog.show();
    }


    private void photoDialog(final String mobile) {
        final ActionSheetDialog actionSheetDialog = new ActionSheetDialog(this, R.style.PopupDialog4);
        // Shows one option labeled with the number; choosing it (index 0) hands the same string to
        // ViewHelper.phoneCall.
        actionSheetDialog.addText(String.format("呼叫 %s",mobile));
        actionSheetDialog.setOnStatusClickListener(new ActionSheetDialog.onStatusClickListener() {
            @Override
            public void onClickAtIndex(int index) {
                if (index == 0) {
                    ViewHelper.phoneCall(BuildingDetailActivity.this, mobile);
                }
            }

            @Override
            public void onCancel() {
            }
        });
        actionSheetDialog.show();
    }


    /**
     * 展示大图
     */
    private void showPhotoAction(int index) {
        Intent intent = new Intent(this, PhotoActivity.class);
        intent.putExtra("photoIndex", index);
        intent.putExtra("title", mListing.getBuildingName());
        // The photo list is cast to ArrayList for the intent; PhotoActivity receives the start
        // index and the building name with it.
        intent.putParcelableArrayListExtra("photos", (ArrayList<? extends Parcelable>) mListing.getPhotos());
        startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts and ends the same "ListingDetail" page record on every resume and pause, so
        // analytics time only the visible periods.
        MobclickAgent.onPageStart("ListingDetail");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ListingDetail");
    }

    @Override
    public void onHousePhoneClick(final User user) {
        // A null user opens no dialog.
        if (user != null) {
            photoDialog(user.getMobile());
        }
    }

    private void showOffAlert(){
        AlertDialog.Builder builder = new AlertDialog.Builder(BuildingDetailActivity.this,R.style.AppCompatAlertDialog);
        builder.setTitle("提示");
        builder.setMessage("该大厦已下架");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Pressing OK closes the whole detail screen.
                finish();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    @Override
    public void onPhoneClick() {
        if (mListing != null) {
            final List<User> userList = mListing.getUserList();
            // Nothing is shown when the listing has no contact users.
            if (userList == null || userList.size() == 0) {
                return;
            }
            ActionSheetDialog actionSheetDialog = new ActionSheetDialog(BuildingDetailActivity.this, R.style.PopupDialog4);
            actionSheetDialog.setTitle("联系业主");
            for (User user : userList) {
                // Options are added in list order, so the clicked index maps straight back to the
                // same position in userList.
                actionSheetDialog.addText(String.format("%s %s",user.getRealName(), user.getMobile()));
            }

            actionSheetDialog.setOnStatusClickListener(new ActionSheetDialog.onStatusClickListener() {
                @Override
                public void onClickAtIndex(int index) {
                    User user = userList.get(index);
                    photoDialog(user.getMobile());
                }

                @Override
                public void onCancel() {
                }
            });
            actionSheetDialog.show();
        }
    }
}
