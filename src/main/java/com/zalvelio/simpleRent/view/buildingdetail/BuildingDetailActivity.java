/*
 * Shows one building listing: a zoomable header photo, section views filled from a Listing, a
 * bottom bar for favorites, consulting and booking, and an inline phone form. onCreate builds the
 * views, then initData reads the Listing passed to the activity, fills every section and starts a
 * presenter that fetches a fresher copy; onListingRetrieved then swaps the listing in and runs
 * updateData over the same sections. Scroll, keyboard and touch callbacks share the fields isMove,
 * isKeyboardOpen and actionbarBackgroundRes to keep the action bar and scroll position in step.
 * Network replies (booking, commission, similar listings) report back through progress messages or
 * section updates.
 */
package com.zalvelio.simpleRent.view.buildingdetail;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.calrerel.common.image.ImageLoader;
import com.calrerel.common.model.entity.EntityWrapper;
import com.calrerel.common.rxandroid.RxBus;
import com.calrerel.common.util.CollectionUtil;
import com.calrerel.common.util.StatusBarUtil;
import com.calrerel.ddzdb.model.db.FavoriteItem;
import com.zalvelio.common.util.StringUtil;
import com.zalvelio.control.AlertUtil;
import com.zalvelio.control.ShareControl;
import com.zalvelio.core.datatrans.Data;
import com.zalvelio.core.datatrans.DataWrapper;
import com.zalvelio.core.util.CommonUtil;
import com.zalvelio.core.util.LogUtil;
import com.zalvelio.core.view.KeyboardVisibilityEvent;
import com.zalvelio.listingDetail.Book;
import com.zalvelio.listingDetail.BookManager;
import com.zalvelio.simpleRent.engine.CityManager;
import com.zalvelio.simpleRent.Photo.PhotoActivity;
import com.zalvelio.simpleRent.R;
import com.zalvelio.simpleRent.bean.AroundTag;
import com.zalvelio.simpleRent.bean.City;
import com.zalvelio.simpleRent.bean.Listing;
import com.zalvelio.simpleRent.bean.Photo;
import com.zalvelio.simpleRent.bean.ShareData;
import com.zalvelio.simpleRent.bean.SignInfo;
import com.zalvelio.simpleRent.configure.ConfigManager;
import com.zalvelio.simpleRent.configure.ExtraConfig;
import com.zalvelio.simpleRent.contact.BuildingDetailContract;
import com.zalvelio.simpleRent.contact.FavoriteFragmentContract;
import com.zalvelio.simpleRent.http.HttpService;
import com.zalvelio.simpleRent.http.msg.BookReq;
import com.zalvelio.simpleRent.http.msg.BookResp;
import com.zalvelio.simpleRent.http.msg.LookListingReq;
import com.zalvelio.simpleRent.http.msg.LookListingResp;
import com.zalvelio.simpleRent.http.msg.Request;
import com.zalvelio.simpleRent.http.msg.Response;
import com.zalvelio.simpleRent.http.msg.SimilarListingReq;
import com.zalvelio.simpleRent.http.msg.SimilarListingResp;
import com.zalvelio.simpleRent.http.msg.util.ResponseParser;
import com.zalvelio.simpleRent.http.tools.ResponseHandler;
import com.zalvelio.simpleRent.meiqia.MeiQia;
import com.zalvelio.simpleRent.model.FavoriteRepository;
import com.zalvelio.simpleRent.model.RecentlyBrowsedRepository;
import com.zalvelio.simpleRent.okhttp.OkhttpResponse;
import com.zalvelio.simpleRent.okhttp.OkhttpUtil;
import com.zalvelio.simpleRent.presenter.BuildingDetailPresenter;
import com.zalvelio.simpleRent.presenter.FavoriteFragmentPresenter;
import com.zalvelio.simpleRent.tab.service.LookForListingActivity;
import com.zalvelio.simpleRent.view.buildingdetail.adapter.ConsultationAdapter;
import com.zalvelio.simpleRent.view.buildingdetail.book.BookActivity;
import com.zalvelio.simpleRent.view.buildingdetail.book.BookSuccDialog;
import com.zalvelio.simpleRent.view.common.BaseFragmentActivity;
import com.zalvelio.simpleRent.view.common.FixedScrollView;
import com.zalvelio.simpleRent.view.common.HeadZoomScrollView;
import com.zalvelio.simpleRent.view.control.MqConversationControl;
import com.zalvelio.simpleRent.view.meiqiaconsult.ConsultChooseDialog;
import com.trello.rxlifecycle.android.ActivityEvent;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pub.devrel.easypermissions.AfterPermissionGranted;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Acts as the view for two presenters: the building-detail presenter delivers listing refreshes to
 * onListingRetrieved, and the favorite presenter delivers add and delete events to
 * onFavoriteEntryAdd and onFavoriteEntryDel. It also receives the dismiss callback of the share
 * panel.
 */
public class BuildingDetailActivity extends BaseFragmentActivity implements
        View.OnClickListener, ShareControl.ShareControlInterface, BuildingDetailContract.View, FavoriteFragmentContract.View {

    private static final String TAG = BuildingDetailActivity.class.getSimpleName();

    private static final int ACTION_BAR_BACKGROUND_COLOR = R.color.standard_nav_color;
    private static final int ACTION_BAR_BACKGROUND_SHADOW = R.drawable.top_shadow;
    /**
     * Intent extra key for the search filter text; the text may hold several terms separated by
     * '|', which getExtraString splits apart.
     */
    public static final String FILTER_TEXT = "filter_text";

    /**
     * 预约看房请求码
     */
    public static final int BOOK_CODE = 101;

    private ImageView listingImage;
    private TextView panoramaText;
    private TextView photoText;
    private TextView titleText;
    private TextView collectText;
    private TextView bookingText;
    private TextView unreadText;
    private ImageView backImage;
    private ImageView collectIcon;
    private ImageView shareImage;
    private HeadZoomScrollView scrollView;

    private ViewGroup mHeadView;
    private BuildingAbstractLayout abstractLayout;
    private BuildingHousesLayout buildingHousesLayout;
    private BuildingDescriptionLayout descriptionLayout;
    private BuildingSurroundTrafficLayout trafficLayout;
    private BuildingSurroundBuildingsLayout surroundBuildingsLayout;
    private BelongedListingLayout belongedListingLayout;
    private BuildingConsultationListLayout consultationListLayout;
    private BuildingConsultationLayout mConsulationLayout;

    private ViewGroup actionBar;
    private ViewGroup bottomLayout;
    private ViewGroup collectLayout;
    private View bottomLine;

    private ShareControl shareControl;

    /**
     * Current listing; onListingRetrieved replaces it with the server copy, so any code holding an
     * older reference sees stale data after a refresh.
     */
    private Listing listing;
    /**
     * URL of the last header image that was loaded, so initBackgroundImage reloads only when the
     * URL changes.
     */
    private String lastUrl;
    /**
     * Filter from the intent; it is set to null once the user closes the filter, after which
     * sections are redrawn unfiltered.
     */
    private String filterText;

    private BuildingDetailPresenter detailPresenter;
    private FavoriteFragmentPresenter presenter;
    /**
     * Whether the listing is a favorite; set by the initial check and flipped by the favorite add
     * and delete callbacks, not by the click itself.
     */
    private boolean isCollect;

    private CompositeSubscription subscriptions;
    /**
     * Turned on only by willShowKeyboard; while true, getStatusBarHeight counts the status bar and
     * scrolling closes an open keyboard.
     */
    private boolean shouldPopupKeyboard = false;
    private KeyboardVisibilityEvent keyboardMonitor;

    private Statistic hotLineStatistic;
    private int unreadMessagesCnt = 0;

    /**
     * Background resource the action bar currently has, compared on every scroll so the
     * background, icons and title change only when the state switches.
     */
    private int actionbarBackgroundRes = ACTION_BAR_BACKGROUND_SHADOW;
    /**
     * Starts at -1; the keyboard callbacks add it into their scroll offsets as it stands.
     */
    private int statusBarHeight = -1;
    /**
     * Cached screen height in pixels; -1 means not yet measured.
     */
    private int displayHeight = -1;
    /**
     * One-shot flags: the scroll analytics event and the similar-listing request each happen at
     * most once per activity instance.
     */
    private boolean scrollEventUploaded = false;
    private boolean similarListingRequested = false;
    /**
     * Header height from the layout, read in initView before any zoom; the threshold for the solid
     * action bar is based on it.
     */
    private int mHeadHeight;
    private float yPositon = 0; // 判断是否有滑动的高度高度
    private boolean isMove = false; // 判断是否有滑动
    private boolean isKeyboardOpen = false; // 键盘是否弹出
    private String fileName = "SharedPreferences";

    /**
     * Builds the screen in a fixed order: toolbar views first, so actionBar exists, then initView,
     * which creates the favorite presenter and finds the section layouts, then initData, which
     * needs both. Reordering initView and initData would dereference null fields.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On KitKat and later the status bar is made translucent so the header photo draws under
        // it; older versions only get pan-mode input adjustment.
        int sdkVersion = Build.VERSION.SDK_INT;
        //兼容沉浸式状态栏
        if (sdkVersion >= Build.VERSION_CODES.KITKAT) {
            WindowManager.LayoutParams localLayoutParams = getWindow().getAttributes();
            localLayoutParams.flags = (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | localLayoutParams.flags);
        } else {
            getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        }
        setContentView(R.layout.building_detail_activity);
        initToolbar();
        initToolbarView();
        //输入法 关闭弹出
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        initView();
        initData();
        // Prefills the phone field with the mobile number stored in the most recent Book, if any
        // exists.
        if (listing != null) {
            Book lastBook = BookManager.sharedInstance().getLastBook();
            if (lastBook != null) {// 如果上次有预约过
                mConsulationLayout.getmEditText().setText(lastBook.getMobile());
            }
        }
        // Touches on the scroll view hide the keyboard and mark the touch as a move, which
        // keyBoardHide reads.
        hideParentSoftKeyborad(R.id.scroll_view);
        SoftKeyBoardListener.setListener(BuildingDetailActivity.this, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void keyBoardShow(int height) {
                int [] location = new int[2];
                yPositon =scrollView.getScrollY(); // 记下滑动的位置高度
                mConsulationLayout.getLocationOnScreen(location); // 位于屏幕的Y坐标
                final int bottom = (location[1]-scrollView.getHeight()+height+statusBarHeight); // 控件的Y坐标
                scrollView.smoothScrollBy(0,bottom+300); // 滚动到指定位置
                isMove = false;
                isKeyboardOpen = true;
            }

            @Override
            public void keyBoardHide(int height) {
                isKeyboardOpen = false;

                if (!isMove){ // 如果没有触摸移动过
                    int [] location = new int[2];
                    mConsulationLayout.getLocationOnScreen(location);
                    final int bottom = (location[1]-scrollView.getHeight()+statusBarHeight);
                    scrollView.smoothScrollBy(0,bottom+400);
                }
                isMove = false;

            }
        });
    }


    // 强制隐藏键盘
    public static void hideSoftKeybo1ard(Activity activity) {
        InputMethodManager inputMethodManager = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        View currentFocus = activity.getCurrentFocus();
        inputMethodManager.hideSoftInputFromWindow(currentFocus == null ? null : currentFocus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

    }

    // 隐藏view的键盘
    protected void hideParentSoftKeyborad(int id) {
        final Activity activity = this;
        findViewById(id).setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                        isMove = true;
                        hideSoftKeybo1ard(activity);

                        break;
                    case MotionEvent.ACTION_DOWN:
                        isMove = true;
                        hideSoftKeybo1ard(activity);
                        break;
                }
                return false;
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        subscriptions.clear();
        presenter.unSubscribe();
        if (detailPresenter != null)
            detailPresenter.unSubscribe();

        System.gc();
    }

    /**
     * Starts the detail presenter with the listing's id and house ids; it reads the field, not the
     * parameter, and the only caller passes the field itself.
     */
    private void checkListingUpdate(Listing listing) {
        if (listing != null) {
            detailPresenter = new BuildingDetailPresenter(this);
            detailPresenter.subscribe(this.listing.getId(), this.listing.getHouseIds());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Same value as Activity.RESULT_OK. A finished booking refreshes the book button and shows
        // the success dialog; other results are ignored.
        final int RESULT_OK = -1;
        if (RESULT_OK == resultCode) {
            switch (requestCode) {
                case BOOK_CODE:
                    initBookButtonState();
                    final BookSuccDialog dialog = new BookSuccDialog(this, R.style.PopupDialog);
                    dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialogInterface) {
                        }
                    });
                    dialog.show();
                    break;
            }
        }
    }


    /**
     * Labels the book button by whether BookManager has a reservation for this listing id. It
     * requires listing to be non-null.
     */
    private void initBookButtonState() {
        TextView bookButton = (TextView) findViewById(R.id.booking_text);
        if (BookManager.sharedInstance().isListingReserved(listing.getListingId())) {
            bookButton.setText("已预约");
        }
        else {
            bookButton.setText("预约看房");
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        LogUtil.i(TAG, v.toString());
        switch (viewId) {
            // The photo views open the viewer on tab 0 and the panorama view opens it on tab 1;
            // either shows a toast instead when that media list is empty.
            case R.id.back_image:
                onBackPressed();
                break;
            case R.id.recycling_image:
            case R.id.head:
            case R.id.photo:
                if (listing.hasPhotos()) {
                    MobclickAgent.onEvent(this, "listing_detail_photo_btn_click");
                    showPhotoAndPanorama(0);
                } else {
                    AlertUtil.showCustomToast(this, "暂无房源图片");
                }
                break;
            case R.id.panorama:
                if (listing.hasPanoramas()) {
                    MobclickAgent.onEvent(this, "listing_detail_panoram_btn_click");
                    showPhotoAndPanorama(1);
                } else {
                    AlertUtil.showCustomToast(this, "暂无全景图片");
                }
                break;
            case R.id.share_image:
                addShareView();
                break;
            case R.id.collect_layout:
                // Asks the repository to add or remove the favorite, then sets RESULT_OK for the
                // activity that started this one. The label and isCollect change later, when the
                // favorite callbacks arrive.
                if (listing != null) {
                    if (isCollect) {
                        FavoriteRepository.getInstance().deleteFavoriteListing(listing);
                    } else {
                        FavoriteRepository.getInstance().addFavoriteListing(listing);
                    }
                    setResult(Activity.RESULT_OK);
                }
                break;
            case R.id.consult_text:
                onConsultClick();
                break;
            case R.id.booking_text:
                // With at least one rentable house, opens the booking screen with a type-1 Book
                // for this listing and waits for BOOK_CODE; with none, the same button starts the
                // type-2 commission flow.
                if (hasRentHouse(listing)) {
                    Statistic.with(this).eventId("click_appointment_listing_detail").build().upload();
                    Intent intent = new Intent(this, BookActivity.class);
                    final Book book = BookManager.sharedInstance().obtainBook(1);
                    book.setListingId(listing.getListingId());
                    book.setContent(listing.getAppointmentString());
                    book.setEventId("appointment_success_listing_detail");
                    intent.putExtra("book", book);
                    startActivityForResult(intent, BOOK_CODE);
                } else {
                    onCommissionClick();
                }

                break;
            default:
                break;
        }
    }

    /**
     * Finds the action bar, grows it by the status bar height when translucent status is on, and
     * wires the back, collection and share icons to onClick.
     */
    private void initToolbarView() {
        actionBar = (ViewGroup) findViewById(R.id.action_bar_layout);
        setActionBarHeight();

        backImage = (ImageView) actionBar.findViewById(R.id.back_image);
        backImage.setOnClickListener(this);

        actionBar.findViewById(R.id.collection_image).setOnClickListener(this);

        shareImage = (ImageView) actionBar.findViewById(R.id.share_image);
        shareImage.setOnClickListener(this);
    }

    /**
     * Order matters: the listing must be read before the favorite check and the presenters use it,
     * and every section is filled from this first copy before the server refresh arrives.
     */
    private void initData() {
        listing = (Listing) retrieveData();
        subscriptions = new CompositeSubscription();

        // get current collect state
        presenter.subscribeFavoriteActionEvent(0);

        // The callback only sets the favorited look; an unfavorited listing keeps the layout's
        // default label and icon.
        FavoriteFragmentPresenter.checkFavorite(listing, new FavoriteFragmentPresenter.OnCheckFavorListener() {
            @Override
            public void onCheckFavor(boolean isFavored) {
                isCollect = isFavored;
                if (isCollect) {
                    collectText.setText("已收藏");
                    collectIcon.setImageResource(R.drawable.ic_fav_icon);
                }
            }
        });

        filterText = getIntent().getStringExtra(FILTER_TEXT);

        checkListingUpdate(listing);
        initBackgroundImage();
        initAbstract();
        initBuildings();
        initDescription();
        initTraffic();
        initSurroundBuildings();
        initBelongedListing();
        showBottomText();

        mqObserveUnreadChatMessage();
    }


    /**
     * Redraws every section from the given listing after a server refresh or a filter reset; the
     * header image reloads only if its URL changed.
     */
    private void updateData(Listing listing) {
        abstractLayout.updateData(listing);
        initBackgroundImage();
        updatePhotoCount();
        buildingHousesLayout.updateData(listing, filterText);
        descriptionLayout.updateData(listing);
        trafficLayout.updateData(listing);
        surroundBuildingsLayout.updateData(listing);
        belongedListingLayout.updateData(listing);
        consultationListLayout.updateData(listing);
        showBottomText();
    }

    /**
     * The panorama label appears only when the count is above zero, e.g. 3 panoramas show as
     * "室内全景(3)". Any exception, such as from a null listing, is printed and the labels are left as
     * they were.
     */
    private void updatePhotoCount() {
        try {
            int count = listing.getPanoramaCount();
            if (count > 0) {
                panoramaText.setVisibility(View.VISIBLE);
                String text = String.format("室内全景(%d)",listing.getPanoramaCount());
                panoramaText.setText(text);
            } else {
                panoramaText.setVisibility(View.GONE);
            }

            String text = String.format("%d 张",listing.getPhotoCount());
            photoText.setText(text);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Example: an action bar of 150 px under a 75 px status bar becomes 225 px tall with 75 px top
     * padding, so its content sits below the status bar.
     */
    private void setActionBarHeight() {
        if (StatusBarUtil.isTranslucentStatusEnabled())
        {
            int statusBarHeight = CommonUtil.getStatusBarHeight(this);

            ViewGroup.LayoutParams layoutParams = actionBar.getLayoutParams();
            LogUtil.i(TAG, "get status bar height: " + statusBarHeight + " actionbar height: " + layoutParams.height);
            layoutParams.height += statusBarHeight;
            actionBar.setLayoutParams(layoutParams);
            actionBar.setPadding(actionBar.getPaddingLeft(), statusBarHeight, actionBar.getPaddingRight(), actionBar.getPaddingBottom());
        }
    }

    /**
     * Undoes setActionBarHeight: the same example goes back from 225 to 150 px with no top
     * padding.
     */
    private void kbResetActionBarHeight() {

        if (StatusBarUtil.isTranslucentStatusEnabled())
        {
            int statusBarHeight = CommonUtil.getStatusBarHeight(this);

            ViewGroup.LayoutParams layoutParams = actionBar.getLayoutParams();
            LogUtil.i(TAG, "get status bar height: " + statusBarHeight + " actionbar height: " + layoutParams.height);
            layoutParams.height -= statusBarHeight;
            actionBar.setLayoutParams(layoutParams);
            actionBar.setPadding(actionBar.getPaddingLeft(), 0, actionBar.getPaddingRight(), actionBar.getPaddingBottom());
        }
    }

    /**
     * Switches the screen to resize mode for the keyboard and hides the bottom bar while the
     * keyboard shows. The bar comes back 200 ms after the keyboard closes, posted on a new
     * Handler.
     */
    private void willShowKeyboard() {
        shouldPopupKeyboard = true;
        findViewById(R.id.main_container).setFitsSystemWindows(true);

        // in case of setActionBarHeight had been called, and statusbar set transparent
        kbResetActionBarHeight();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        if (keyboardMonitor == null) {
            keyboardMonitor = new KeyboardVisibilityEvent();
        }

        keyboardMonitor.setOnKeyboardVisibilityListener(this, new KeyboardVisibilityEvent.OnKeyboardVisibilityListener() {
            @Override
            public void onKeyboardShown(boolean visible) {
                if (visible) {
                    bottomLayout.setVisibility(View.GONE);
                } else {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            bottomLayout.setVisibility(View.VISIBLE);
                        }
                    }, 200);
                }

            }
        });
    }

    private void initView() {
        presenter = new FavoriteFragmentPresenter(this);
        findViewById(R.id.consult_text).setOnClickListener(this);
        mHeadView = (ViewGroup) findViewById(R.id.head);
        // Recorded before any zoom, so it stays the resting header height.
        mHeadHeight = mHeadView.getLayoutParams().height;
        mHeadView.setOnClickListener(this);
        bookingText = (TextView) findViewById(R.id.booking_text);
        bookingText.setOnClickListener(this);
        panoramaText = (TextView) findViewById(R.id.panorama);
        photoText = (TextView) findViewById(R.id.photo);
        panoramaText.setOnClickListener(this);
        photoText.setOnClickListener(this);
        titleText = (TextView) findViewById(R.id.action_bar_title_text);
        titleText.setOnClickListener(this);
        listingImage = (ImageView) findViewById(R.id.recycling_image);
        listingImage.setOnClickListener(this);

        scrollView = (HeadZoomScrollView) findViewById(R.id.scroll_view);
        // 设置缩放的View
        scrollView.setZoomView(listingImage);
        // The header container copies the zoom image's current height on each zoom step, so the
        // two grow and shrink together.
        scrollView.setZoomListener(new HeadZoomScrollView.OnZoomListener() {

            @Override
            public void onZoom(float scale) {
                ViewGroup.LayoutParams params = scrollView.getZoomView().getLayoutParams();
                ViewGroup.LayoutParams layoutParams = mHeadView.getLayoutParams();
                layoutParams.height = params.height;
                mHeadView.setLayoutParams(layoutParams);
            }
        });

        abstractLayout = (BuildingAbstractLayout) findViewById(R.id.building_abstract_layout);
        buildingHousesLayout = (BuildingHousesLayout) findViewById(R.id.buildings_layout);
        consultationListLayout = (BuildingConsultationListLayout) findViewById(R.id.sige_info_view);
        descriptionLayout = (BuildingDescriptionLayout) findViewById(R.id.description_layout);
        trafficLayout = (BuildingSurroundTrafficLayout) findViewById(R.id.traffic_layout);
        surroundBuildingsLayout = (BuildingSurroundBuildingsLayout) findViewById(R.id.surround_buildings_layout);
        belongedListingLayout = (BelongedListingLayout) findViewById(R.id.belonged_listing_layout);
        bottomLayout = (ViewGroup) findViewById(R.id.consult_booking_layout);

        collectLayout = (ViewGroup) findViewById(R.id.collect_layout);
        collectIcon = (ImageView) findViewById(R.id.collect_icon);
        collectText = (TextView) findViewById(R.id.collect_text);

        collectLayout.setOnClickListener(this);

        unreadText = (TextView) findViewById(R.id.unread_text);
        bottomLine = findViewById(R.id.bottom_line);

        mConsulationLayout = (BuildingConsultationLayout) findViewById(R.id.consulation_layout);
        // The phone button of the inline form triggers bookRequest with the entered number.
        mConsulationLayout.setListener(new BuildingConsultationLayout.ContactMobileListener() {
            @Override
            public void contactMobileClickListener(String mobileNum) {
                bookRequest(mobileNum);
            }
        });

        // Tapping a consultant in the list opens the online chat; the plan callback does nothing.
        consultationListLayout.setListener(new ConsultationAdapter.ConsulationListener() {
            @Override
            public void consulationClickPlan(String data) {

            }

            @Override
            public void consulationClickAt(SignInfo.UserInfo info) {
                meiqiaAction();
            }
        });

        initScrollView();
    }

    /**
     * The first scroll sends a single analytics event; every scroll then runs onScrollYChange.
     */
    private void initScrollView() {
        scrollView.setOnDetailScrollChangedListener(new FixedScrollView.OnDetailScrollChangeListener() {
            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                if (!scrollEventUploaded) {
                    scrollEventUploaded = true;
                    MobclickAgent.onEvent(BuildingDetailActivity.this, "listing_detail_scrolling");
                }
                onScrollYChange(t, oldt);
            }
        });
    }

    /**
     * 房源矩形图片url发生变化时(lastUrl保留上次的url)，重新加载图片
     *
     */
    private void initBackgroundImage() {
        // Loads the first main photo URL with a placeholder and no memory cache, and only when the
        // URL is non-null and differs from lastUrl, so repeated updateData calls don't reload the
        // same image.
        if (listing != null) {
            String url = listing.getMainPhotoUrl(1);
            if (url != null && !url.equals(lastUrl)) {
                lastUrl = url;
                LogUtil.i(TAG, "initBackgroundImage tag: " + listingImage.getTag());
                RequestOptions options = RequestOptions.placeholderOf(R.drawable.listing_default_cell)
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
                ImageLoader.loadImage(this, url, listingImage, options);
            }
        }
    }


    private void initAbstract() {
        abstractLayout.updateData(listing);
    }

    /**
     * Fills the house list with the current filter and wires its two callbacks: closing the filter
     * resets the list, and a submitted phone number sends a commission request.
     */
    private void initBuildings() {
        buildingHousesLayout.updateData(listing, filterText);
        buildingHousesLayout.getAllHousesInfoLayout().setOnFilterTextCloseListener(new BuildingAllHousesInfoLayout.OnFilterTextCloseListener() {
            @Override
            public void onFilterTextClose() {
                onFilterTextClosed();
            }
        });
        buildingHousesLayout.getAllHousesInfoLayout().setOnCustomerCommissionListener(new BuildingAllHousesInfoLayout.OnCustomerCommissionListener() {
            @Override
            public void onCustomerCommission(String s) {
                customerCommission(s);
            }
        });
    }

    /**
     * Resets the filter on a computation thread: it restores the original house list, rebuilds the
     * area types and re-matches houses to sub-listings. On the main thread it clears filterText
     * before updateData, so the house section redraws unfiltered. The subscription ends at destroy
     * and is also cleared in onDestroy.
     */
    private void onFilterTextClosed() {
        if (listing != null) {
            Subscription subscription = rx.Observable.just(listing)
                    .subscribeOn(Schedulers.computation())
                    .map(new Func1<Listing, Listing>() {
                        @Override
                        public Listing call(Listing input) {
                            // refilter house details
                            input.setHouses(input.getOriginHouses());
                            input.generateAreaTypeArray();
                            input.matchHouseSubListingByIds();

                            return input;
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(BuildingDetailActivity.this.<Listing>bindUntilEvent(ActivityEvent.DESTROY))
                    .subscribe(new Action1<Listing>() {
                        @Override
                        public void call(Listing listing) {
                            filterText = null;
                            updateData(listing);
                        }
                    });
            subscriptions.add(subscription);
        }
    }

    private void initDescription() {
        descriptionLayout.updateData(listing);
    }

    private void initTraffic() {
        trafficLayout.updateData(listing);
    }

    /**
     * Fills the surrounding-buildings section, and also refreshes the traffic section with the
     * same listing.
     */
    private void initSurroundBuildings() {
        surroundBuildingsLayout.updateData(listing);
        trafficLayout.updateData(listing);
    }

    private void initBelongedListing() {
        belongedListingLayout.updateData(listing);
    }

    /**
     * Only when the chat feature is enabled: it seeds the badge from the current unread count,
     * then listens on the RxBus. That bus carries any object, so only Integer events are treated
     * as new unread counts; a count of 0 or less hides the badge.
     */
    private void mqObserveUnreadChatMessage() {
        if (isMqEnabled()) {
            mqInitUnreadMessages();

            Subscription subscription = RxBus.toObservable().compose(this.<Object>bindUntilEvent(ActivityEvent.DESTROY))
                    .observeOn(AndroidSchedulers.mainThread())
                    .filter(new Func1<Object, Boolean>() {
                        @Override
                        public Boolean call(Object o) {
                            return (o instanceof Integer);
                        }
                    })
                    .cast(Integer.class)
                    .subscribe(new Action1<Integer>() {
                        @Override
                        public void call(Integer cnt) {
                            unreadMessagesCnt = cnt;
                            LogUtil.i(TAG, "get unread chat message cnt: %d", unreadMessagesCnt);
                            if (unreadMessagesCnt > 0) {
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
     * Returns false when no ExtraConfig is registered.
     */
    private boolean isMqEnabled() {
        ConfigManager sharedManager = ConfigManager.getInstance();

        ExtraConfig config = (ExtraConfig) sharedManager.getConfigByClass(ExtraConfig.class);
        return config != null ? config.isMqEnabled() : false;
    }

    private void mqInitUnreadMessages() {
        unreadMessagesCnt = MeiQia.getInstance().getUnreadMessageCnt();
        if (unreadMessagesCnt > 0) {
            unreadText.setVisibility(View.VISIBLE);
            unreadText.setText(String.format("%d", unreadMessagesCnt));
        } else {
            unreadText.setVisibility(View.GONE);
        }
    }


    /**
     * Counts the status bar when keyboard mode is on or translucent status is off. In translucent
     * mode it returns 0, because setActionBarHeight has already added the status bar height to the
     * action bar.
     */
    private int getStatusBarHeight() {
        int statusHeight = 0;
        if (shouldPopupKeyboard) {
            statusHeight += CommonUtil.getStatusBarHeight(this);
        } else if (!StatusBarUtil.isTranslucentStatusEnabled()){
            statusHeight += CommonUtil.getStatusBarHeight(this);
        }
        return statusHeight;
    }

    private int getActionBarHeight() {
        ViewGroup.LayoutParams params = actionBar.getLayoutParams();
        return params.height;
    }

    private int getBottomHeight() {
        return statusBarHeight > 0 ? statusBarHeight : bottomLayout.getLayoutParams().height;
    }

    /**
     * The action bar turns solid once the scroll reaches the header height minus the status and
     * action bar heights. Example: header 600, action bar 225 with translucent status gives 375; t
     * of 375 or more uses the color, less uses the shadow.
     */
    private void onScrollYChange(int t, int oldt) {
        buildingHousesLayout.getAllHousesInfoLayout().onScrollChanged(t, oldt);

        final int scrolledDistance = (int) (mHeadHeight - getStatusBarHeight() - getActionBarHeight()); // 顶部完全显示出来时即将彻底盖住listing信息的高度
        if (shouldPopupKeyboard && keyboardMonitor != null && keyboardMonitor.isKeyboardOpen()) {
            keyboardMonitor.hiddenKeyboard();
        }


        final int backgroundRes = t >= scrolledDistance ? ACTION_BAR_BACKGROUND_COLOR : ACTION_BAR_BACKGROUND_SHADOW;
        if (backgroundRes != actionbarBackgroundRes) {
            actionBar.setBackgroundResource(backgroundRes);
            actionbarBackgroundRes = backgroundRes;
            // The title is toggled on each background switch rather than set from the state, so it
            // shows the building name only while the solid background is on, as long as it starts
            // empty.
            if (titleText.getText().toString().isEmpty()) {
                String buildingName = listing != null ? listing.getBuildingName() : "";
                titleText.setText(buildingName);
            } else {
                titleText.setText("");
            }

            if (ACTION_BAR_BACKGROUND_COLOR == backgroundRes) {
                backImage.setImageResource(R.drawable.arrow_left);
                shareImage.setImageResource(R.drawable.share_icon);
            } else {
                backImage.setImageResource(R.drawable.arrow_left_with_shadow);
                shareImage.setImageResource(R.drawable.share_icon_with_shadow);
            }
        }


        // Requests similar listings once, after the scroll passes half the screen height; on a
        // 1920 px screen that is t above 960.
        if (!similarListingRequested && t > getDisplayHeight() / 2 && listing != null) {
            similarListingRequested = true;
            requestSimilarListing(listing.getListingId());
        }
    }

    /**
     * Measures the display once and caches its height.
     */
    private int getDisplayHeight() {
        if (displayHeight > 0) {
            return displayHeight;
        }
        Point point = CommonUtil.getDisplaySize(this);
        displayHeight = point.y;
        return displayHeight;
    }

    // MQ
    private void meiqiaAction() {
        // Attaches the city, building title and listing link to the chat session, with price and
        // area left blank. Any exception, such as there being no selected city, is printed, and
        // the chat still opens.
        try {
            if(listing != null) {
                Map<String, String> info = new HashMap<>();
                info.put("城市", CityManager.shareInstance().getSelectedCity().getName());
                info.put("大厦", listing.getTitle());
                info.put("房源", listing.getLink());
                info.put("价格", "");
                info.put("面积", "");
                MeiQia.getInstance().setCustomInfo(info, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Statistic.with(this).eventId("click_meiqia_listing_detail").build().upload();
        MqConversationControl.startMqConversationActivity(BuildingDetailActivity.this);
    }

    /**
     * Opens a dialog offering online chat, which shows the unread count, or a phone call; choosing
     * chat also closes the dialog.
     */
    private void onConsultClick() {
        final ConsultChooseDialog dialog = new ConsultChooseDialog(this, R.style.PopupDialog);
        dialog.showUnreadState(unreadMessagesCnt);
        dialog.show();
        Statistic.with(this).eventId("click_consultation_listing").build().upload();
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

    private static final int PERMISSION_TEL = 1;
    /**
     * The permission library calls this again after PERMISSION_TEL is granted; the body dials the
     * default hotline by passing null.
     */
    @AfterPermissionGranted(PERMISSION_TEL)
    private void requestTelPermission() {
        jumpToDial(null);
    }

    // jump to dial interface
    protected void jumpToDial(String tel) {
        if (TextUtils.isEmpty(tel)) {
            tel = "4000000000";
        }
        Intent intent = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + tel));
        startActivity(intent);

        if (hotLineStatistic == null) {
            hotLineStatistic = Statistic.with(this).eventId("click_hot_line_listing_detail").build();
        }
        hotLineStatistic.hotLineClick(tel);
    }

    /**
     * Opens the commission screen with a type-2 Book and a prefilled request text built from the
     * filter or the building name.
     */
    private void onCommissionClick() {
        Statistic.with(this).eventId("click_commission_listing_detail").build().upload();
        Intent intent = new Intent(this, LookForListingActivity.class);
        final Book book = BookManager.sharedInstance().obtainBook(2);
        book.setEventId("commission_success_listing_detail");
        intent.putExtra("book", book);
        // 将搜索的内容带到委托搜索房源页面
        intent.putExtra("custom_request", getExtraString()); // 委托最初的房源名
        startActivity(intent);
    }

    /**
     * Splits the filter on '|' (escaped, since | is regex alternation) and wraps each trimmed term
     * in 『』. Example: "A | B" gives 我想委托寻找『A』『B』的未租房源. A null or empty filter uses the building
     * name instead; an exception returns the prefix alone.
     */
    private String getExtraString() {
        StringBuilder string = new StringBuilder("我想委托寻找");
        try{
            String[] extras = null;
            if (filterText != null){
                if ((!filterText.isEmpty())){
                    extras = filterText.split("\\|");
                }
            }

            if (extras != null) {
                for (int i = 0; i < extras.length; i++) {
                    string.append("『");
                    string.append(extras[i].trim());
                    string.append("』");
                }
            }
            else {
                string.append("『");
                string.append(listing.getBuildingName().trim());
                string.append("』");
            }

            string.append("的未租房源");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return string.toString();
    }

    /**
     * Removes any open share panel, then builds share data from the listing and the selected city,
     * using an empty image URL when there is no first photo, and shows the panel over the root
     * view. controlWillDismiss drops the reference again.
     */
    private void addShareView() {
        if (listing != null) {
            if (shareControl != null) {
                shareControl.removeFromSuperView(); // 发现是上次的
            }
            City city = CityManager.shareInstance().getSelectedCity();
            final Photo firstPhoto = listing.getFirstPhoto();
            ShareData data = new ShareData(listing.getShareTitle(), listing.getShareDesp(), listing.getLink(), firstPhoto != null ? firstPhoto.getLargePictureURL() : "");
            data.setListingId(listing.getListingId());
            data.setCity(city.getId());
            data.setCityName(city.getName());
            shareControl = new ShareControl(this, data);
            shareControl.showInView((ViewGroup) abstractLayout.getRootView());
            shareControl.mInterface = this;
            MobclickAgent.onEvent(this, "share_btn_click");
        }
    }

    @Override
    public void controlWillDismiss(ShareControl shareControl) {
        this.shareControl = null;
    }

    /**
     * Enables keyboard mode only for a listing with no rentable houses.
     */
    private void initKeyboard() {
        if (listing != null && listing.getRentCount() <= 0) {
            willShowKeyboard();
        }
    }

    // 报名
    private void customerCommission(String mobile)
    {
        LookListingReq req = new LookListingReq();
        req.mobile = mobile;
        showProgress("正在提交委托");
        OkhttpUtil.request(req, new OkhttpResponse(LookListingResp.class) {
            @Override
            public void onSuccess(Response resp) {
                LookListingResp listingResp = (LookListingResp) resp;
                int code = listingResp.getErrCode();
                if (code == 0 || 10010 == code) {
                    cancelProgress("成功提交委托");
                } else {
                    LogUtil.e(TAG, "customer commission error: " + listingResp.getErrMsg());
                    cancelProgress(listingResp.getErrMsg());
                }

            }

            @Override
            public void onFailure(Request request, Exception e, int id) {
                LogUtil.e(TAG, "customer commission error: " + e);
                cancelProgress("提交委托失败");
            }
        });

    }

    private void showBookingText(boolean visible) {
        if (visible) {
            bookingText.setVisibility(View.VISIBLE);
            bottomLine.setVisibility(View.VISIBLE);
        } else {
            bookingText.setVisibility(View.GONE);
            bottomLine.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the booking label and its reserved state when the listing has a rentable house, and
     * the commission label otherwise; onClick follows the same rule.
     */
    private void showBottomText() {
        if (hasRentHouse(listing)) {
            bookingText.setText(getResources().getString(R.string.building_booking));

            initBookButtonState();
        } else {
            bookingText.setText(getResources().getString(R.string.house_commission));
        }
    }

    private boolean hasRentHouse(Listing listing) {
        return listing != null && listing.getRentCount() > 0;
    }


    // network
    private void requestSimilarListing(long id) {
        SimilarListingReq req = new SimilarListingReq();
        req.setListingId(id);
        OkhttpUtil.request(req, new OkhttpResponse(SimilarListingResp.class) {
            @Override
            public void onSuccess(Response resp) {
                SimilarListingResp listingResp = (SimilarListingResp) resp;
                if (listingResp.isSucceed()) {
                    surroundBuildingsLayout.updateData(listingResp.getSimilarListing());
                } else {
                    LogUtil.e(TAG, "requestSimilarListing fail: " + listingResp.getErrMsg());
                }
            }

            @Override
            public void onFailure(Request request, Exception e, int id) {
                LogUtil.e(TAG, "requestSimilarListing error: " + e);
            }
        });
    }

    /**
     * Passes only non-empty photo and panorama lists to the viewer, opening on the given tab at
     * its first item.
     */
    private void showPhotoAndPanorama(int tabIndex) {
        if (listing != null) {
            final PhotoActivity.ExtraData data = new PhotoActivity.ExtraData();
            if (!CollectionUtil.isEmpty(listing.getPhotos())) {
                data.setPhotos(listing.getPhotos());
            }
            if (!CollectionUtil.isEmpty(listing.getPanoramas())) {
                data.setPanoramas(listing.getPanoramas());
            }
            data.setTabIndex(tabIndex);
            data.setCurrentIndex(0);

            final Intent intent = new Intent(this, PhotoActivity.class);
            Data.setDataIntent(intent, new DataWrapper<>(data));
            startActivity(intent);
        }
    }

    @Override
    public void onFavoriteItemRetrieved(List<? extends FavoriteItem> items) {

    }

    /**
     * Sets the favorited look and flips isCollect rather than assigning true; onFavoriteEntryDel
     * does the reverse.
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

    /**
     * Codes 0 and 10010 count as success. The around tags are taken from the current listing first
     * and copied onto the server copy, so that section keeps its data. A null payload leaves the
     * current listing in place, and an error code shows the server message.
     */
    @Override
    public void onListingRetrieved(EntityWrapper<Listing> entity) {
        if (entity != null) {
            LogUtil.i(TAG, "onListingRetrieved wrapper: " + entity
                    + " isCache: " + entity.isCache());
            final int code = entity.getErr_code();
            if (code == 0 || 10010 == code) {
                LogUtil.i(TAG, "check listing update success: " + entity.getData());

                List<AroundTag> aroundTagList = listing.getAroundTags();

                Listing retrieved = entity.getData();
                if (retrieved != null) {
                    listing = retrieved;
                    listing.setAroundTags(aroundTagList);// 将原aroundTag放入listing;
                    updateData(listing);

                    // The result is recorded as recently browsed only when entity.getData() is not null.
                    RecentlyBrowsedRepository.getInstance().addRecentlyBrowsed(listing);
                }
            } else {
                AlertUtil.showCustomToast(this, entity.getErr_msg());
                LogUtil.e(TAG, "listing update error: " + entity.getErr_msg());
            }

        }
    }

    @Override
    public void onError(Throwable error) {
        if (error != null) {
            LogUtil.e(TAG, "Get building detail error: " + error.getMessage());
        }
    }

    @Override
    public void onNetworkFailed(String s) {
        LogUtil.i(TAG, "onNetworkFailed s: " + s);
        AlertUtil.showCustomToast(this, s);
    }


    /**
     * Null or empty text is ignored; while the keyboard is open the centered toast variant is
     * used.
     */
    private void showToast(String toast) {
        if (toast != null && !toast.isEmpty()) {
            if(isKeyboardOpen) {
                showCustomToastCenter(toast);
            } else {
                showCustomToast(toast);
            }
        }
    }

    private String getSaveKey() {
        return "book-mobile";
    }

    /**
     * Rejects an empty number and, after trimming, an invalid one, each with a toast. The Book is
     * saved to BookManager and the contact button is relabeled only on codes 0 or 10010. A parse
     * failure, a transport failure or an IOException thrown at send time all end with the same
     * failure message.
     */
    private void bookRequest(String mobile) {
        if (mobile == null || mobile.length() == 0) {
            showToast("请输入你的电话");
            return;
        }

        if (!StringUtil.isValidPhoneNumber(mobile.trim())) {
            showToast("请核对你的电话号码");
            return;
        }

        // The booking comment names the building, and the listing id is sent as text; listing must
        // be non-null here.
        String reserveReason = "我想看看【"+listing.getBuildingName()+"】的房源，我需要个性化定制，请帮我安排";
        BookReq req = new BookReq();
        req.setComment(reserveReason);
        req.setMobile(mobile);
        req.setListingId(String.valueOf(listing.getId()));

        showProgress("预约中...");

        final Book book = new Book();
        book.setBookType(1);
        book.setMobile(mobile);

        try {
            HttpService.requestParams(req, new ResponseHandler() {
                @Override
                public void onSuccess(String string) {
                    super.onSuccess(string);
                    BookResp sendBackCodeResp = (BookResp) ResponseParser.parseResp(string, BookResp.class);

                    if (sendBackCodeResp != null) {
                        final int code = sendBackCodeResp.getErrCode();
                        if (code == 0 || 10010 == code) {
                            BookManager.sharedInstance().addBook(book);
                            mConsulationLayout.getContactBtn().setText("已预约");
                            cancelProgress("预约成功");
                        } else {
                            cancelProgress("预约失败");
                        }
                    } else {
                        cancelProgress("预约失败");
                    }
                }

                @Override
                public void onFailure(Throwable error) {
                    super.onFailure(error);
                    cancelProgress("预约失败");
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
            cancelProgress("预约失败");
        }

    }
}
