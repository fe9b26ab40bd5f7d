/*
 * Shows one rentable office unit: it starts from a House handed in through retrieveData, fills the
 * header photo and summary cards from it, then asks HouseDetailPresenter for the full detail and
 * redraws when onHouseDetailRetrieved delivers the listing, similar houses, floor plan and photo
 * categories. mHouse and mListing are the shared state every render step reads; mListing stays
 * null until the detail arrives, so listing-dependent parts wait for it. Toolbar look follows the
 * scroll offset compared against the captured header height. Favorite, booking, share, chat and
 * hotline actions branch from onClick, with favorite state coming back through
 * FavoriteFragmentPresenter callbacks and the unread chat badge fed by RxBus events held in
 * subscriptions until onDestroy.
 */
package com.zalvelio.simpleRent.Photo;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calrerel.common.rxandroid.RxBus;
import com.calrerel.common.image.ImageHelper;
import com.calrerel.common.model.entity.EntityWrapper;
import com.calrerel.common.ui.StatusBarUtil;
import com.calrerel.ddzdb.model.db.FavoriteItem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.zalvelio.common.util.StringUtil;
import com.zalvelio.control.ShareControl;
import com.zalvelio.control.ViewHelper;
import com.zalvelio.core.datatrans.Data;
import com.zalvelio.core.datatrans.DataWrapper;
import com.zalvelio.core.util.CommonUtil;
import com.zalvelio.core.util.LogUtil;
import com.zalvelio.core.util.RegUtil;
import com.zalvelio.core.util.Valid;
import com.zalvelio.listingDetail.Book;
import com.zalvelio.listingDetail.BookManager;
import com.zalvelio.simpleRent.engine.CityManager;
import com.zalvelio.simpleRent.R;
import com.zalvelio.simpleRent.bean.City;
import com.zalvelio.simpleRent.bean.House;
import com.zalvelio.simpleRent.bean.Listing;
import com.zalvelio.simpleRent.bean.Photo;
import com.zalvelio.simpleRent.bean.ShareData;
import com.zalvelio.simpleRent.bean.SignInfo;
import com.zalvelio.simpleRent.bean.SimplePhoto;
import com.zalvelio.simpleRent.configure.ConfigManager;
import com.zalvelio.simpleRent.configure.ExtraConfig;
import com.zalvelio.simpleRent.contact.FavoriteFragmentContract;
import com.zalvelio.simpleRent.contact.HouseDetailContract;
import com.zalvelio.simpleRent.meiqia.MeiQia;
import com.zalvelio.simpleRent.model.FavoriteRepository;
import com.zalvelio.simpleRent.model.http.entity.HouseDetail;
import com.zalvelio.simpleRent.presenter.FavoriteFragmentPresenter;
import com.zalvelio.simpleRent.presenter.HouseDetailPresenter;
import com.zalvelio.simpleRent.tab.service.LookForListingActivity;
import com.zalvelio.simpleRent.util.ParamTransfer;
import com.zalvelio.simpleRent.view.activity.listing.detail.BuildingDetailActivity;
import com.zalvelio.simpleRent.view.buildingdetail.HouseItemText;
import com.zalvelio.simpleRent.view.buildingdetail.Statistic;
import com.zalvelio.simpleRent.view.buildingdetail.SurroundHouseLayout;
import com.zalvelio.simpleRent.view.buildingdetail.adapter.ConsultationAdapter;
import com.zalvelio.simpleRent.view.buildingdetail.book.BookActivity;
import com.zalvelio.simpleRent.view.buildingdetail.book.BookSuccDialog;
import com.zalvelio.simpleRent.view.common.BaseFragmentActivity;
import com.zalvelio.simpleRent.view.common.CommonPhotoPreviewActivity;
import com.zalvelio.simpleRent.view.common.FixedScrollView;
import com.zalvelio.simpleRent.view.common.HeadZoomScrollView;
import com.zalvelio.simpleRent.view.control.MqConversationControl;
import com.zalvelio.simpleRent.view.meiqiaconsult.ConsultChooseDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pub.devrel.easypermissions.AfterPermissionGranted;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.subscriptions.CompositeSubscription;

/**
 * Acts as the view for both FavoriteFragmentPresenter and HouseDetailPresenter, and as the
 * listener for its own clicks and for the ShareControl dismissal callback.
 */
public class HousePhotoActivity extends BaseFragmentActivity implements
        View.OnClickListener,
        ShareControl.ShareControlInterface,
        FavoriteFragmentContract.View,
        HouseDetailContract.View {

    private static final String TAG = HousePhotoActivity.class.getSimpleName();


    private FavoriteFragmentPresenter presenter;
    private ViewGroup mToolbar;
    private TextView unreadText;
    /**
     * Last known unread chat count, seeded in mqInitUnreadMessages and replaced by each Integer
     * seen on RxBus; onConsultClick passes it to the consult dialog badge.
     */
    private int unreadMessagesCnt = 0;
    private ImageView collectIcon, backImage, shareImage;
    private TextView collectText;
    private ViewGroup collectLayout;
    private ImageView mHouseImage;
    /**
     * URL of the header image currently displayed; null until loadHousePhoto finds a photo. It
     * stops the same image being reloaded and is reused as the share image in addShareView.
     */
    private String lastUrl;


    private ViewGroup mHeadView;
    private HeadZoomScrollView mScrollView;

    private TextView mBuildingName, mBuildingName2;
    private TextView mHousePhotoCnt;
    private TextView mDecorationTitle, mDecorationSubTitle, mPriceTitle, mPriceSubTitle,
            mAreaTitle, mAreaSubTitle;

    /**
     * Null until the first successful detail response reaches updateView; reloadInfoData and
     * addShareView skip their listing parts while it is null.
     */
    private Listing mListing;
    /**
     * Starts as the House passed to the activity, then updateView swaps it for the first house of
     * the returned listing, which may be null when the listing has no houses.
     */
    private House mHouse;

    private HouseItemText mPropertyFee, mAirConditionFee, mParkingFee, mFloorHeight, mFloorStyle, mPlotRate;
    private HouseItemText mWindowOrientation, mHouseLooking, mRentTime, mFreeRentTime, mParking,
            mBuildingPrice, mBuildingTime, mBuildingParkingInfo, mBuildingManageInfo, mTotalFloor, mBuildingHouseCount;

    private HousePlanLayout housePlanLayout;

    private SurroundHouseLayout mRelatedBuildings;
    private TextView mConsultationBtn;
    private TextView mBookBtn;
    private TextView mUpdate;

    private HouseDetailPresenter houseDetailPresenter;

    private static final int ACTION_BAR_BACKGROUND_COLOR = R.color.standard_nav_color;
    private static final int ACTION_BAR_BACKGROUND_SHADOW = R.drawable.top_shadow;

    /**
     * Background resource last applied to the toolbar; it starts at 0, which matches neither
     * choice, so the first scroll event always applies one.
     */
    private int actionbarBackgroundRes;

    /**
     * Header height read from layout params once in initView, before any zoom resizes the header,
     * and used as the fixed scroll threshold.
     */
    private int mHeadHeight;

    /////////////////////////////////////////////////////////////

    public static final int BOOK_CODE = 101;

    private ShareControl shareControl;

    /**
     * Created in initData, which only runs when mHouse is non-null; mqObserveUnreadChatMessage
     * adds to it, so it must run after initData.
     */
    private CompositeSubscription subscriptions;

    /**
     * Whether the current house is a favorite; decides in onClick whether a tap on the collect
     * layout adds or deletes.
     */
    private boolean isCollect;

    /**
     * Category count and categories come from the detail response and stay 0 and null until it
     * arrives; both photo previews pass them on.
     */
    private int mCategoryCount;

    private List<HouseDetail.PhotoCategory> photoCategories;

    /**
     * Request code for BookActivity; onActivityResult matches it to refresh the book button.
     */
    private static final int ACTIVITY_RESULT_BOOK = 1;


    private static final int PERMISSION_TEL = 1;

    /**
     * Built lazily on the first dial and reused for every later hotline click.
     */
    private Statistic statistic;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // initView must run before initToolbarView because setActionBarHeight reads mToolbar,
        // which initView looks up.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.house_photo);
        initToolbar();
        initView();
        initToolbarView();
        // With no House passed in, nothing below runs: no detail request, no favorite check, no
        // unread badge.
        mHouse = (House) retrieveData();
        if (mHouse != null) {
            // The callback only switches the UI to the favorited look; when favor is false the
            // layout's default unfavorited look stays.
            FavoriteFragmentPresenter.checkFavorite(mHouse, new FavoriteFragmentPresenter.OnCheckFavorListener() {
                @Override
                public void onCheckFavor(boolean favor) {
                    isCollect = favor;
                    if (isCollect) {
                        collectText.setText("已收藏");
                        collectIcon.setImageResource(R.drawable.ic_fav_icon);

                    }
                }
            });
            // initData creates subscriptions and starts the detail request; it has to come before
            // mqObserveUnreadChatMessage, which adds to subscriptions.
            initData();
            loadHousePhoto();
            reloadInfoData();
            mqObserveUnreadChatMessage();
        }

    }

    protected void initView() {
        // Registering for favorite action events is what makes onFavoriteEntryAdd and
        // onFavoriteEntryDel arrive after the repository calls in onClick.
        presenter = new FavoriteFragmentPresenter(this);
        presenter.subscribeFavoriteActionEvent(1);
        collectIcon = (ImageView) findViewById(R.id.collect_icon);
        collectText = (TextView) findViewById(R.id.collect_text);
        mBuildingName = (TextView) findViewById(R.id.building_name);
        mToolbar = (ViewGroup) findViewById(R.id.toolbar_layout);
        collectLayout = (ViewGroup) findViewById(R.id.collect_layout);
        collectLayout.setOnClickListener(this);
        mToolbar.findViewById(R.id.back_image).setOnClickListener(this);
        backImage = (ImageView) mToolbar.findViewById(R.id.back_image);
        shareImage = (ImageView) mToolbar.findViewById(R.id.share_image);
        shareImage.setOnClickListener(this);
        mHouseImage = (ImageView) findViewById(R.id.image);
        mScrollView = (HeadZoomScrollView) findViewById(R.id.scroll);

        mHeadView = (ViewGroup) findViewById(R.id.head);
        mHousePhotoCnt = (TextView) findViewById(R.id.photo);
        mDecorationTitle = (TextView) findViewById(R.id.decorationTitle);
        mDecorationSubTitle = (TextView) findViewById(R.id.decorationSubTitle);

        mPriceTitle = (TextView) findViewById(R.id.priceTitle);
        mPriceSubTitle = (TextView) findViewById(R.id.priceSubTitle);

        mAreaTitle = (TextView) findViewById(R.id.areaTitle);
        mAreaSubTitle = (TextView) findViewById(R.id.areaSubTitle);
        mUpdate = (TextView) findViewById(R.id.update);

        mPropertyFee = findViewById(R.id.property_fee);
        mAirConditionFee = findViewById(R.id.air_condition_fee);
        mParkingFee = findViewById(R.id.parking_fee);
        mFloorHeight = findViewById(R.id.floor_height);
        mFloorStyle = findViewById(R.id.floor_style);
        mPlotRate = findViewById(R.id.plotRate);

        mWindowOrientation = findViewById(R.id.orientation);
        mHouseLooking = findViewById(R.id.house_looking);
        mParking = findViewById(R.id.parking);
        mRentTime = findViewById(R.id.rent_time);
        mFreeRentTime = (HouseItemText) findViewById(R.id.free_rent);

        mTotalFloor = findViewById(R.id.total_floor);

        mBuildingName2 = (TextView) findViewById(R.id.building_name2);
        mBuildingPrice = findViewById(R.id.building_price);
        mBuildingTime = findViewById(R.id.building_time);
        mBuildingParkingInfo = findViewById(R.id.building_parkingInfo);
        mBuildingManageInfo = findViewById(R.id.building_manageInfo);
        mBuildingHouseCount = findViewById(R.id.building_housecount);

        housePlanLayout = (HousePlanLayout) findViewById(R.id.house_plan_layout);
        mBookBtn = (TextView) findViewById(R.id.book_btn);
        mBookBtn.setOnClickListener(this);

        mConsultationBtn = (TextView) findViewById(R.id.consultation_btn);
        mConsultationBtn.setOnClickListener(this);
        mRelatedBuildings = (SurroundHouseLayout) findViewById(R.id.related_building);
        mRelatedBuildings.setVisibility(View.GONE);
        findViewById(R.id.image).setOnClickListener(this);
        findViewById(R.id.photo).setOnClickListener(this);
        mHeadView.setOnClickListener(this);

        // Captured before the zoom listener starts rewriting the header height, so the scroll
        // threshold keeps the layout value.
        mHeadHeight = mHeadView.getLayoutParams().height;
        mScrollView.setZoomView(mHouseImage);

        unreadText = (TextView) findViewById(R.id.unread_text);

        initViewData();

        // When the scroll view stretches the header image, the header container is resized to the
        // image's height so the two stay the same size.
        mScrollView.setZoomListener(new HeadZoomScrollView.OnZoomListener() {
            @Override
            public void onZoom(float percent) {
                ViewGroup.LayoutParams imgLayoutParams = mScrollView.getZoomView().getLayoutParams();
                ViewGroup.LayoutParams headLayoutParams = mHeadView.getLayoutParams();
                headLayoutParams.height = imgLayoutParams.height;
                mHeadView.setLayoutParams(headLayoutParams);
            }
        });

        // A tap on a consultant in the plan section opens online chat; a tap on the plan opens the
        // preview on the plan photo.
        housePlanLayout.setListener(new ConsultationAdapter.ConsulationListener() {
            @Override
            public void consulationClickAt(SignInfo.UserInfo userInfo) {
                meiqiaAction();
            }

            @Override
            public void consulationClickPlan(String planURL) {
                showHousePlanPhoto();
            }
        });

        mScrollView.setOnDetailScrollChangedListener(new FixedScrollView.OnDetailScrollChangeListener() {

            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                onScrollYChange(t, oldt);
            }

        });
    }

    private void initViewData() {
    }

    /**
     * Switches the toolbar to the solid nav color once the header has scrolled up behind it.
     * Example: header 600, toolbar 150, status bar not translucent at 60 gives a threshold of 390;
     * at 390 or more the plain icons are used, below it the shadow background with shadowed icons.
     */
    private void onScrollYChange(int curY, int oldY) {
        int res = R.drawable.top_shadow;
        int scrollY = curY;
        if (scrollY >= (mHeadHeight - getStatusBarHeight() - getActionBarHeight())) {
            res = R.color.standard_nav_color;
        }
        // Resources are only reapplied when the choice changes, so the many scroll events in
        // between cost nothing.
        if (res != actionbarBackgroundRes) {
            mToolbar.setBackgroundResource(res);
            actionbarBackgroundRes = res;
            if (R.color.standard_nav_color == res) {
                backImage.setImageResource(R.drawable.arrow_left);
                shareImage.setImageResource(R.drawable.share_icon);
            } else {
                backImage.setImageResource(R.drawable.arrow_left_with_shadow);
                shareImage.setImageResource(R.drawable.share_icon_with_shadow);
            }
        }
    }

    protected void initData() {
        subscriptions = new CompositeSubscription();
        houseDetailPresenter = new HouseDetailPresenter(this);

        requestHouseDetail();
    }

    protected void initToolbarView() {
        setActionBarHeight();
    }

    private int getStatusBarHeight() {
        // With a translucent status bar this returns 0, because setActionBarHeight already added
        // the status bar height to the toolbar height.
        int statusBarHeight = 0;
        if (!StatusBarUtil.isTranslucent()) {
            statusBarHeight = statusBarHeight + com.zalvelio.core.util.CommonUtil.getStatusBarHeight(this);
        }
        return statusBarHeight;
    }

    private int getActionBarHeight() {
        return mToolbar.getLayoutParams().height;
    }

    // Extends the toolbar under the status bar
    private void setActionBarHeight() {
        // Example: a toolbar of 48 with a status bar of 24 becomes 72 tall with 24 top padding,
        // keeping the icons below the status bar. Each call adds the height again, so it must run
        // only once.
        if (StatusBarUtil.isTranslucent()) {
            int statusHeight = CommonUtil.getStatusBarHeight(this);
            ViewGroup.LayoutParams params = mToolbar.getLayoutParams();
            LogUtil.i(TAG, "get status bar height: " + statusHeight + " actionbar height: " + params.height);
            params.height += statusHeight;
            mToolbar.setLayoutParams(params);
            mToolbar.setPadding(mToolbar.getPaddingLeft(), statusHeight, mToolbar.getPaddingRight(), mToolbar.getPaddingBottom());
        }
    }

    private void initBookButtonState() {
        // A rented house always shows the commission label whatever its reservation state;
        // otherwise BookManager's reservation record picks between booked and book.
        boolean reserved = BookManager.sharedInstance().isHouseReserved(mHouse.getId());
        if (mHouse.isHouseRented()) {
            mBookBtn.setText("委托找房");
        } else {
            if (reserved) {
                mBookBtn.setText("已预约");
            } else {
                mBookBtn.setText("预约看房");
            }
        }
    }

    /**
     * Shows the first photo of mHouse in the header; plan-type photos (type 1) get their URL from
     * the plan URL builder over the real picture URL, others from getPictureURL. Size argument 1
     * is used here, while the previews use 3.
     */
    private void loadHousePhoto() {

        if (mHouse != null) {
            getSupportFragmentManager();

            List<Photo> photos = mHouse.getPhotos();

            if (Valid.isListOk(photos)) {
                Photo p = photos.get(0);
                String url = null;

                if (p.getPhotoType() == 1) {

                    url = Photo.getPlanPictureURL(p.getRealPictureURL(), 1);
                } else {
                    url = p.getPictureURL(1);
                }

                // Called from both onCreate and updateView, so an unchanged URL is skipped to
                // avoid reloading the same image.
                if (url != null && !url.equals(lastUrl)) {
                    lastUrl = url;

                    ImageHelper.display(this, url, mHouseImage, R.drawable.house_photo_default);
                }
            }
        }
    }

    /**
     * Fills the summary cards and info rows from mHouse. With a listing present, one of three card
     * layouts is chosen: rent type 1 hides the house info block and shows desk pricing; a listing
     * with a parent id shows per-desk pricing; otherwise area, unit price and total price are
     * shown.
     */
    private void reloadInfoData() {
        if (mHouse != null) {
            String decorationText = mHouse.getDecorationText();
            String suitableName = mHouse.getSuitableName();


            LinearLayout houseInfoLayout = (LinearLayout) findViewById(R.id.house_info_layout);

            if (mListing != null) {

                if (mHouse.getRentType() == 1) {
                    houseInfoLayout.setVisibility(View.GONE);
                    mAreaTitle.setText("开放工位");
                    mAreaSubTitle.setText("类型");
                    mPriceTitle.setText(mHouse.getPriceSpannableString());
                    mPriceSubTitle.setText("1个工位起租");
                    mDecorationTitle.setText(mHouse.getDecorationText());
                    mDecorationSubTitle.setText("拎包入驻");


                } else {
                    if (mListing.getParentId() > 0) {
                        mAreaTitle.setText("独立办公");
                        mAreaSubTitle.setText("类型");
                        mPriceTitle.setText(mHouse.getTotalPriceSpannableString2());
                        // getPNumFrom must hold a plain decimal integer. Anything else makes
                        // Integer.parseInt throw.
                        int pnum = Integer.parseInt(mHouse.getPNumFrom());
                        // Example: total 12000 with pnum 4 gives 3000 per desk per month; total
                        // 10000 with pnum 3 gives 3333 as the int cast keeps only the whole part.
                        // A pnum of 0 or less shows the total unchanged.
                        int price = 0;
                        if (pnum > 0) {
                            price = (int) (mHouse.getTotalAmount() / pnum);
                        } else {
                            price = (int) mHouse.getTotalAmount();
                        }
                        mPriceSubTitle.setText(String.format("%d元/工位/月", price));
                        mDecorationTitle.setText(mHouse.getAreaSpannableString2());
                        mDecorationSubTitle.setText(mHouse.getPNumFrom() + "个工位");
                    } else {
                        mAreaTitle.setText(mHouse.getAreaSpannableString2());
                        mAreaSubTitle.setText(mHouse.getPunmText());
                        mPriceTitle.setText(mHouse.getPriceSpannableString());
                        mPriceSubTitle.setText(mHouse.getTotalPriceSpannableString2());
                        mDecorationTitle.setText(mHouse.getDecorationText());
                        mDecorationSubTitle.setText("可自由分割");
                    }
                }
            }

            // Unit 4 names the unit as desks instead of showing an area.
            if (mHouse.getUnit() == 4) {
                mBuildingName.setText("工位 · " + mHouse.getFloorText() + " · " + mHouse.getBuildingName());
            } else {
                mBuildingName.setText(mHouse.getAreaSpannableString() + " · " + mHouse.getFloorText() + " · " + mHouse.getBuildingName());
            }

            mFloorStyle.setSubTitle(getValidString(mHouse.getFloorText(), "暂无信息"));

            // The percent sign is only appended when a plot rate exists, so an empty value falls
            // to the no-info text.
            if (mHouse.getPlotRate() != null && mHouse.getPlotRate().length() > 0) {
                mPlotRate.setSubTitle(getValidString(mHouse.getPlotRate() + "%", "暂无信息"));
            } else {
                mPlotRate.setSubTitle("暂无信息");
            }


            if (mListing != null) {

                mHouse.getListingParentId();

                mBuildingName2.setText(mListing.getBuildingName());
                mTotalFloor.setSubTitle(getValidString(String.valueOf(mListing.getFloorDesc()), "暂无信息"));
                mBuildingManageInfo.setSubTitle(getValidString(mListing.getManageInfo(), "暂无信息"));
                mBuildingParkingInfo.setSubTitle(getValidString(mListing.getParkingInfo(), "暂无信息"));
                mBuildingHouseCount.setSubTitle(getValidString(String.valueOf(mListing.getHouseCount()), "暂无信息"));
                mBuildingTime.setSubTitle(getValidString(mListing.getCompleted(), "暂无信息"));
                mBuildingPrice.setSubTitle(getValidString(String.valueOf(mListing.getCustomFormatPriceText(mListing.getAvgPrice())), "暂无信息"));

                ImageView imageView = (ImageView) findViewById(R.id.building_imageview);

                // Building thumbnail is cached in memory and on disk, scaled exactly to the view,
                // decoded as RGB_565 (2 bytes per pixel) and faded in over 200 ms, with a small
                // placeholder while loading.
                DisplayImageOptions buildingOption = new DisplayImageOptions.Builder()
                        .displayer(new FadeInBitmapDisplayer(200))
                        .cacheInMemory(true)
                        .cacheOnDisk(true)
                        .imageScaleType(ImageScaleType.EXACTLY)
                        .bitmapConfig(Bitmap.Config.RGB_565)
                        .showImageOnLoading(getResources().getDrawable(R.drawable.default_small_image))
                        .build();

                ImageLoader.getInstance().displayImage(mListing.getMainPhotoUrl(1), imageView, buildingOption);

            }


            // Null or empty photo list shows a count of 0.
            if (Valid.isListOk(mHouse.getPhotos())) {
                int cnt = mHouse.getPhotos().size();
                mHousePhotoCnt.setText(String.format("%d张", cnt));
            } else {
                mHousePhotoCnt.setText("0张");
            }

            initBookButtonState();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case RESULT_OK:
                switch (requestCode) {
                    case ACTIVITY_RESULT_BOOK:
                        initBookButtonState();
                        BookSuccDialog dialog = new BookSuccDialog(this, R.style.PopupDialog);
                        dialog.show();
                        break;
                    default:
                        break;
                }
            default:
                break;
        }

    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.back_image == id) {
            onBackPressed();
        } else if (R.id.consultation_btn == id) {
            onConsultClick();
        } else if (id == R.id.share_image) {
            addShareView();
        } else if (id == R.id.collect_layout) {
            // Only the repository call happens here; label, icon and isCollect change later in
            // onFavoriteEntryAdd or onFavoriteEntryDel.
            if (mHouse != null) {
                if (isCollect) {
                    FavoriteRepository.getInstance().deleteFavoriteHouse(mHouse);
                } else {
                    FavoriteRepository.getInstance().addFavoriteHouse(mHouse);
                }
            }
        } else if (R.id.book_btn == id) {
            if (mHouse != null) {
                // A rented house opens the commission form with a type 2 Book and no result
                // expected; otherwise an appointment Book of type 1 opens BookActivity for a
                // result so the button can refresh on return.
                if (mHouse != null && mHouse.isHouseRented()) {
                    Statistic.with(this).eventId("click_commission_house_detail").build().upload();
                    Intent intent = new Intent(this, LookForListingActivity.class);
                    Book book = BookManager.sharedInstance().obtainBook(2);
                    book.setHouseId(mHouse.getId());
                    book.setListingId(mHouse.getListingId());
                    book.setContent(mHouse.getCommissionContent());
                    book.setBookType(2);
                    book.setEventId("commission_success_house_detail");
                    intent.putExtra("book", book);
                    startActivity(intent);
                } else {
                    Statistic.with(this).eventId("click_appointment_house_detail").build().upload();
                    Intent intent = new Intent(this, BookActivity.class);
                    Book book = BookManager.sharedInstance().obtainBook(1);
                    book.setHouseId(mHouse.getId());
                    book.setListingId(mHouse.getListingId());
                    book.setContent(mHouse.getAppointmentContent());
                    book.setEventId("appointment_success_house_detail");
                    intent.putExtra("book", book);
                    startActivityForResult(intent, ACTIVITY_RESULT_BOOK);

                }
            }
        } else if (R.id.image == id || R.id.photo == id || R.id.head == id) {
            // Without photos a toast is shown instead of opening an empty preview.
            if (mHouse != null && mHouse.hasPhotos()) {
                MobclickAgent.onEvent(this, "listing_detail_photo_btn_click");
                showHousePhoto();
            } else {
                showCustomToast("暂无房源图片");
            }

        } else if (R.id.building_info == id) {
            // The listing is passed through Data.setDataIntent in a DataWrapper; it is null if the
            // detail response has not arrived yet.
            Intent intent = new Intent(this, BuildingDetailActivity.class);
            Data.setDataIntent(intent, new DataWrapper<>(mListing));
            startActivity(intent);
        }
    }

    /**
     * Builds preview URLs in the same order as mHouse's photos, plan photos through the plan URL
     * builder, and opens the preview at the first photo.
     */
    private void showHousePhoto() {
        List<Photo> list = mHouse.getPhotos();
        ArrayList<SimplePhoto> lst = new ArrayList<SimplePhoto>(list.size());


        for (Photo photo : list) {
            if (photo.getPhotoType() == 1) {
                lst.add(
                        new SimplePhoto(null, Photo.getPlanPictureURL(photo.getRealPictureURL(), 3))
                );
                int index = photo.getcIndex();
            } else {
                lst.add(
                        new SimplePhoto(null, photo.getPictureURL(3))
                );
            }
        }
        // The full Photo list and categories go into the ParamTransfer singleton under these keys;
        // the intent itself only carries the URL list, indices and category count.
        ParamTransfer.sharedInstance().put("photos", list);
        ParamTransfer.sharedInstance().put("photoCategories", photoCategories);

        int cIndex = 0;
        Intent intent = new Intent(this, CommonPhotoPreviewActivity.class);
        // The extra name for the URL list comes from ViewHelper rather than a fixed key.
        String extraName = ViewHelper.getParcelableExtraName(this, "photo_array");

        intent.putParcelableArrayListExtra(extraName, lst);
        intent.putExtra("current_selected", cIndex);
        intent.putExtra("cIndex", cIndex);
        intent.putExtra("categoryCount", mCategoryCount);
        startActivity(intent);
    }

    /**
     * Opens the same preview positioned on a plan photo. The loop keeps the last plan-type photo
     * it meets: for types 0,1,0,1 selectIndex ends at 3 with that photo's cIndex; with no plan
     * photo both stay 0.
     */
    private void showHousePlanPhoto() {
        if (mHouse == null) {
            showCustomToast("暂无房源图片");
            return;
        }
        List<Photo> list = mHouse.getPhotos();
        ArrayList<SimplePhoto> lst = new ArrayList<SimplePhoto>();


        int selectIndex = 0;
        int cIndex = 0;

        int index = 0;
        for (Photo photo : list) {
            if (photo.getPhotoType() == 1) {
                lst.add(
                        new SimplePhoto(null, Photo.getPlanPictureURL(photo.getRealPictureURL(), 3))
                );
                cIndex = photo.getcIndex();
                selectIndex = index;
            } else {
                lst.add(
                        new SimplePhoto(null, photo.getPictureURL(3))
                );
            }
            ++index;
        }

        ParamTransfer.sharedInstance().put("photos", list);
        ParamTransfer.sharedInstance().put("photoCategories", photoCategories);

        Intent intent = new Intent(this, CommonPhotoPreviewActivity.class);
        String extraName = ViewHelper.getParcelableExtraName(this, "photo_array");

        intent.putParcelableArrayListExtra(extraName, lst);
        intent.putExtra("current_selected", selectIndex);
        intent.putExtra("cIndex", cIndex);
        intent.putExtra("categoryCount", mCategoryCount);
        startActivity(intent);
    }

    /**
     * Needs both house and listing, since the description uses the listing's region name. Any open
     * share panel is removed first so only one is shown; lastUrl is null if no header photo was
     * loaded.
     */
    private void addShareView() {
        if (mHouse == null || mListing == null) {
            return;
        }
        if (shareControl != null) {
            shareControl.removeFromSuperView();
        }
        MobclickAgent.onEvent(this, "share_btn_click");
        ShareData data = new ShareData(
                mHouse.getShareTitle(),
                mHouse.getShareDesc(mListing.getRegionName()),
                mHouse.getShareLink(),
                lastUrl
        );

        City city = CityManager.shareInstance().getSelectedCity();

        data.setHouseId(mHouse.getId());
        data.setListingId(mHouse.getListingId());
        data.setCity(city.getId()); //add city id
        data.setCityName(city.getName());

        shareControl = new ShareControl(this, data);

        shareControl.showInView((ViewGroup) mScrollView.getRootView());
        // Setting the interface lets controlWillDismiss clear shareControl when the panel closes.
        shareControl.mInterface = this;
    }

    @Override
    public void controlWillDismiss(ShareControl control) {
        shareControl = null;
    }

    /**
     * Sends city, area, price, building and link of the house as customer info, then opens the
     * chat. Any exception while building or sending the info is printed and skipped, and the
     * conversation opens either way, also when mHouse is null.
     */
    private void meiqiaAction() {
        Statistic.with(this).eventId("click_meiqia_house_detail").build().upload();
        try {
            if (mHouse != null) {
                Map<java.lang.String, java.lang.String> clientInfo = new HashMap<>();
                City city = CityManager.shareInstance().getSelectedCity();
                //自定义的用户信息内容，用户资料编辑
                clientInfo.put("城市", city.getName());
                clientInfo.put("面积", mHouse.getAreaSpannableString().toString());
                clientInfo.put("价格", mHouse.getPriceSpannableString().toString());
                clientInfo.put("大厦", mHouse.getBuildingTitle());
                clientInfo.put("房源", mHouse.getShareLink());


                MeiQia.getInstance().setCustomInfo(clientInfo, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        MqConversationControl.startMqConversationActivity(this);
    }

    /**
     * Shows the consult choice with the current unread badge. Online consult opens chat and closes
     * the dialog; the hotline choice leads to the dialer and leaves the dialog open.
     */
    private void onConsultClick() {
        final ConsultChooseDialog dialog = new ConsultChooseDialog(this, R.style.PopupDialog);
        dialog.showUnreadState(unreadMessagesCnt);
        dialog.show();
        Statistic.with(this).eventId("click_consultation_house").build().upload();
        dialog.setOnConsultClickListener(new ConsultChooseDialog.OnConsultClickListener() {
            @Override
            public void onConsultOnline() {
                meiqiaAction();
                dialog.cancel();
            }

            @Override
            public void onConsult400() {
                requestTelPermission();
            }
        });
    }

    private String getExtraString() {
        String city = "";
        return city;

    }

    /**
     * EasyPermissions calls this again once permission PERMISSION_TEL is granted; it passes null
     * so jumpToDial uses its fixed number.
     */
    @AfterPermissionGranted(PERMISSION_TEL)
    private void requestTelPermission() {
        jumpToDial(null);
    }

    /**
     * Null or empty phone falls back to the fixed hotline number. ACTION_DIAL only fills the
     * dialer, the user still places the call, and each number dialed is recorded through the
     * shared statistic.
     */
    protected void jumpToDial(String phone) {
        if (TextUtils.isEmpty(phone)) {
            phone = "4000000000";
        }
        Intent intentPhone = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        startActivity(intentPhone);

        if (statistic == null) {
            statistic = Statistic.with(this).eventId("click_hot_line_house_detail").build();
        }
        statistic.hotLineClick(phone);
    }

    /**
     * 获取房源详情
     */
    protected void requestHouseDetail() {
        // The result arrives later in onHouseDetailRetrieved, or in onNetError on a network
        // failure.
        if (mHouse != null) {
            houseDetailPresenter.subscribe(mHouse.getListingId(), mHouse.getId());
        }
    }

    /**
     * 更新数据到界面
     *
     * @param listing
     * @param houses
     */
    protected void updateView(Listing listing, List<House> houses) {
        // A null listing changes nothing. Otherwise mHouse becomes the listing's first house with
        // the building and region names copied over; with no houses mHouse becomes null,
        // reloadInfoData does nothing and house rows fall back to their defaults.
        if (listing != null) {
            mListing = listing;

            House house = null;
            if (Valid.isListOk(listing.getHouses())) {
                house = (House) listing.getHouses().get(0);
            }

            mHouse = house;
            if (house != null) {
                mHouse.setBuildingName(listing.getBuildingName());
                mHouse.setRegionName(listing.getRegionName());
            }
            loadHousePhoto();
            reloadInfoData();
            if (house != null) {
                mUpdate.setText(house.getUpdateTimeString());
            }
            // Fee helpers prefer the house's own value and fall back to the listing's.
            mPropertyFee.setSubTitle(getPropertyManageFee(listing, house));
            mAirConditionFee.setSubTitle(getAirConditioningFee(listing, house));
            mParkingFee.setSubTitle(getValidString(listing.getParkingFee(), "暂无信息"));
            mFloorHeight.setSubTitle(getValidString(listing.getFloorHeight(), "暂无信息"));
            mWindowOrientation.setSubTitle(getValidString(house != null ? house.getOrientations() : null, "暂无信息"));
            mHouseLooking.setSubTitle(getValidString(house != null ? house.getStyle() : null, "暂无信息"));
            mParking.setSubTitle(getValidString(listing.getParkingInfo(), "暂无信息"));
            // A numeric free period is shown as that many months, for example 3 gives 3个月; other
            // text is shown as is, and empty falls back to the negotiable text.
            if (house != null && RegUtil.isNumeric(house.getFreePeriod())) {
                mFreeRentTime.setSubTitle(getValidString(house != null ? String.format("%s个月", house.getFreePeriod()) : null, "面议"));
            } else {
                mFreeRentTime.setSubTitle(getValidString(house != null ? house.getFreePeriod() : null, "面议"));
            }
            mRentTime.setSubTitle(getValidString(house != null ? house.getMinRentPeriod() : null, "面议"));
            // Similar houses are shown only when the list is non-empty; otherwise the section
            // stays hidden as set in initView.
            if (Valid.isListOk(houses)) {
                mRelatedBuildings.setVisibility(View.VISIBLE);
                mRelatedBuildings.updateHouses(houses, mHouse);
            }
        }
    }

    @Override
    public void onDestroy() {
        // presenter is created in initView whatever the input, while subscriptions and
        // houseDetailPresenter exist only when a House was passed in, hence the null checks on
        // those two.
        super.onDestroy();
        if (subscriptions != null) {
            subscriptions.clear();
        }

        presenter.unSubscribe();
        if (houseDetailPresenter != null) {
            houseDetailPresenter.unSubscribe();
        }
    }

    /**
     * Null and empty strings both count as missing and give def.
     */
    private String getValidString(String string, String def) {
        return !TextUtils.isEmpty(string) ? string : def;
    }

    /**
     * Example: house fee empty and listing fee 25 gives 25 with the per-square-metre-per-month
     * unit; non-numeric text is kept without a unit; both empty gives the no-info text. listing
     * must be non-null.
     */
    private String getPropertyManageFee(Listing listing, House house) {
        String propertyManageFee = null;
        if (house != null) {
            propertyManageFee = house.getManageFee();
        }
        if (TextUtils.isEmpty(propertyManageFee) || propertyManageFee.length() == 0) {
            propertyManageFee = listing.getManageFee();
        }
        if (StringUtil.isNumeric(propertyManageFee)) {
            propertyManageFee = propertyManageFee + " 元/m²/月";
        }
        if (TextUtils.isEmpty(propertyManageFee)) {
            propertyManageFee = "暂无信息";
        }
        return propertyManageFee;
    }

    /**
     * Same fallback order as the property fee, but no unit is appended.
     */
    private String getAirConditioningFee(Listing listing, House house) {
        String airConditioningFee = null;
        if (house != null) {
            airConditioningFee = house.getAirConditioning();
        }
        if (TextUtils.isEmpty(airConditioningFee) || airConditioningFee.length() == 0) {
            airConditioningFee = listing.getAirConditionFee();
        }
        if (TextUtils.isEmpty(airConditioningFee)) {
            airConditioningFee = "暂无信息";
        }
        return airConditioningFee;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Runs only when ExtraConfig enables chat. The count is seeded from MeiQia, then every Integer
     * posted on RxBus is taken as the new unread count, observed on the main thread so the badge
     * can be updated, and bound to the activity lifecycle.
     */
    private void mqObserveUnreadChatMessage() {
        if (isMqEnabled()) {
            mqInitUnreadMessages();

            Subscription subscription = RxBus.toObservable()
                    .compose(bindToLifecycle())
                    .observeOn(AndroidSchedulers.mainThread())
                    .filter(new Func1<Object, Boolean>() {
                        @Override
                        public Boolean call(Object o) {
                            return o instanceof Integer;
                        }
                    })
                    .cast(Integer.class)
                    .subscribe(new Action1<Integer>() {
                        @Override
                        public void call(Integer integer) {
                            unreadMessagesCnt = integer;
                            LogUtil.i(TAG, "get unread chat message cnt: %d", unreadMessagesCnt);
                            if (unreadMessagesCnt > 0) {
                                //有未读消息，显示
                                unreadText.setVisibility(View.VISIBLE);
                                unreadText.setText(String.format("%d", unreadMessagesCnt));
                            } else {
                                unreadText.setVisibility(View.GONE);
                            }
                        }
                    });
            subscriptions.add(subscription);
        }
    }

    /**
     * Badge shows the count when above 0 and is hidden otherwise.
     */
    private void mqInitUnreadMessages() {
        unreadMessagesCnt = MeiQia.getInstance().getUnreadMessageCnt();
        if (unreadMessagesCnt > 0) {
            //有未读消息，显示
            unreadText.setVisibility(View.VISIBLE);
            unreadText.setText(String.format("%d", unreadMessagesCnt));
        } else {
            unreadText.setVisibility(View.GONE);
        }
    }

    /**
     * Missing ExtraConfig means chat is treated as disabled.
     */
    private boolean isMqEnabled() {
        boolean b = false;

        ExtraConfig config = (ExtraConfig) ConfigManager.getInstance().getConfigByClass(ExtraConfig.class);
        if (config != null) {
            b = config.isMqEnabled();
        }
        return b;
    }

    @Override
    public void onFavoriteItemRetrieved(List<? extends FavoriteItem> items) {
    }

    /**
     * Sets the favorited label and icon and flips isCollect.
     */
    @Override
    public void onFavoriteEntryAdd(FavoriteItem item) {
        collectText.setText("已收藏");
        collectIcon.setImageResource(R.drawable.ic_fav_icon);
        isCollect = !isCollect;
    }

    @Override
    public void onFavoriteEntryDel(FavoriteItem item) {
        collectText.setText("收藏");
        collectIcon.setImageResource(R.drawable.ic_unfav_icon);
        isCollect = !isCollect;
    }

    @Override
    public void onError(Throwable e) {

    }

    @Override
    public void onHouseDetailRetrieved(EntityWrapper<HouseDetail> houses) {
        if (houses != null) {
            if (houses.getErr_code() == 0 && houses.getData() != null) {
                updateView(houses.getData().getListing(), houses.getData().getSimilarHouse());
                housePlanLayout.updateData(houses.getData().getPlanData(), houses.getData().getPlanPictureURL());
                photoCategories = houses.getData().getPhotoCategories();
                mCategoryCount = houses.getData().getCategoryCount();
            } else {
                showCustomToast(houses.getErr_msg());
                LogUtil.e(TAG, "House update error: " + houses.getErr_msg());
            }
        }
    }

    @Override
    public void onNetError(String msg) {
        // Network failures only show the message; the screen keeps whatever it already displays.
        showCustomToast(msg);
    }

}
