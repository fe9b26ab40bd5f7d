/*
 * Shows one rental listing's detail screen and lets the user book a viewing from it. onCreate
 * takes the Listing from the ParamTransfer store, or from the saved bundle when the store has
 * none. It sizes the top area from screen metrics, then reloadData fills the photo grid, map,
 * building, description and house-type list. The keyboard listener sets mKeyboardState, and that
 * state together with mBooked (seeded from BookManager) picks the book button label and decides
 * whether a tap submits through bookAction. Most clicks go through one onClick keyed by view id,
 * which logs analytics events and passes data to other activities through ParamTransfer keys.
 */
package com.zalvelio.listingDetail;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import androidx.core.view.GestureDetectorCompat;
import androidx.appcompat.app.AlertDialog;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvelio.core.util.Valid;
import com.zalvelio.control.AlertUtil;
import com.zalvelio.control.ExpandableTextView;
import com.zalvelio.control.KeyboardListenerRelativeLayout;
import com.zalvelio.control.ListScrollView;
import com.zalvelio.control.ScrollViewListener;
import com.zalvelio.control.ShareControl;
import com.zalvelio.simpleRent.BaseActivity;
import com.zalvelio.simpleRent.Constants;
import com.zalvelio.simpleRent.MapActivity;
import com.zalvelio.simpleRent.Photo.PhotoActivity;
import com.zalvelio.simpleRent.R;
import com.zalvelio.simpleRent.adapter.HouseAdapter;
import com.zalvelio.simpleRent.bean.House;
import com.zalvelio.simpleRent.bean.Listing;
import com.zalvelio.simpleRent.bean.Photo;
import com.zalvelio.simpleRent.http.CallBack;
import com.zalvelio.simpleRent.http.CallBackEvent;
import com.zalvelio.simpleRent.http.HttpService;
import com.zalvelio.simpleRent.http.msg.BaseRepMsg;
import com.zalvelio.simpleRent.http.msg.BookReq;
import com.zalvelio.simpleRent.http.msg.EventReq;
import com.zalvelio.simpleRent.http.msg.ListingUpdateReq;
import com.zalvelio.simpleRent.util.BitmapUtil;
import com.zalvelio.simpleRent.util.ParamTransfer;
import com.zalvelio.simpleRent.util.ParamTransferKey;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.stat.StatService;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;

/**
 * The activity is its own listener for text edits, clicks, list items, keyboard changes, scrolling
 * and share-panel dismissal. initView and onCreate register it on the views, so every one of those
 * callbacks arrives below.
 */
@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class HouseDetailActivity extends BaseActivity implements
        TextWatcher, View.OnClickListener, AdapterView.OnItemClickListener, KeyboardListenerRelativeLayout.IOnKeyboardStateChangedListener,
        ScrollViewListener, ShareControl.ShareControlInterface {
    static final String TAG = HouseDetailActivity.class.getSimpleName();
    /**
     * Three book button states that changeBookButtonState maps to labels: 0 is the default label,
     * 1 is the submit label used while the keyboard is up, and 2 is the booked label.
     */
    static public final class BookStatus {//预约状态
        public static final int BookStatus_YuYue = 0;
        public static final int BookStatus_TjYuYue = 1;
        public static final int BookStatus_YuYueSUCC = 2;
    }

    /**
     * imageView1 to imageView6 form the photo grid. reloadPhoto fills them in order from the
     * rotated photo list, and onClick opens the viewer at the matching index 0 to 5.
     */
    private ImageView belongBuildingImageView, imageView1, imageView2, imageView3, imageView4, imageView5, imageView6, mapImageView;
    private TextView txt_panoramaCount, belongBuildingTitleTextView, belongBuildingSubTitleTextView;
    private TextView txt_picCount, txt_buildingName, txt_houseCount;
    ExpandableTextView mTextDesp;
    private TextView txt_address;
    private TextView txt_price;
    private TextView txt_area, book_textview;
    private TextView more_house_textview;
    private RelativeLayout mBookLayout;
    TextView mMoreDesTextview;
    /**
     * Layout height plus bottom padding of the booking bar, taken once in onCreate and subtracted
     * when topHeight is derived.
     */
    private int bookLayoutHeight;
    ImageView bgImageView;
    /**
     * Listing currently on screen. reloadData replaces it, and almost every handler reads it, so
     * it has to be non-null once onCreate finishes.
     */
    Listing mListing;
    ListScrollView mScrollView;

    private Resources res;

    /**
     * Last book state passed to changeBookButtonState. It is kept in step by
     * onKeyboardStateChanged, onTextChanged and initBookButton.
     */
    private int mBookStatus;
    private EditText mNameEditText, mContentEditText, mMobileEditText;
    private ListView mListView;
    private HouseAdapter mHouseAdapter;
    private RelativeLayout topViewLayout;
    private LinearLayout detaillayout;
    private View mClickView;

    /**
     * getMenuHeight fills this reflectively with the real display metrics. It stays a blank
     * DisplayMetrics until then, so every width or height read from it depends on getMenuHeight
     * running first.
     */
    private DisplayMetrics dm; // 屏幕分辨率
    /**
     * menuHeight is the gap between real and usable display height, statusBarHeight comes from
     * getStatusHeight, and topHeight is the space left above the detail cells; BitmapTask and
     * onScrollChanged reuse all three.
     */
    private int menuHeight, statusBarHeight, topHeight;
    /**
     * Non-null while a share panel is attached. addShareView sets it, controlWillDismiss clears
     * it, and onKeyDown uses it to decide whether back closes the panel or leaves the screen.
     */
    private ShareControl shareControl;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the window background again on destroy matches the same call at the start of
        // onCreate.
        getWindow().setBackgroundDrawable(null);
    }

    /**
     * Created in onCreate with ListGestureListener and fed every touch event the scroll view
     * receives.
     */
    GestureDetectorCompat mDetector = null;

    /**
     * Gesture callbacks for the scroll view. Any scroll or fling hides the soft keyboard when
     * mKeyboardState says it is shown, so dragging the page closes the booking form's keyboard.
     */
    private class ListGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            Log.e(TAG, "GestureDetector.onDown-event: ");
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            Log.e(TAG, "GestureDetector.onScroll-event: ");
            if (-3 == mKeyboardState) { // 键盘显示
                hiddenKeyboard();
            }
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1,
                               MotionEvent e2, float velocityX, float velocityY) {
            Log.e(TAG, "GestureDetector.onFling-event: ");
            if (-3 == mKeyboardState) { // 键盘显示
                hiddenKeyboard();
            }
            return true;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While a share panel exists, back only dismisses it and is consumed. The screen itself
        // closes through super once controlWillDismiss has nulled the field.
        if (keyCode == KeyEvent.KEYCODE_BACK){
            if (shareControl != null){
                shareControl.dismiss();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onCreate(Bundle bundle) {
        // The window background is dropped before the layout is set, so the full-screen background
        // image view is what shows behind the content.
        getWindow().setBackgroundDrawable(null);
        super.onCreate(bundle);
        setContentView(R.layout.listing_detail);
        // Must exist before showKeyboard runs, because both keyboard posts pass it to
        // InputMethodManager.
        mImmResult = new IMMResult();
        mDetector = new GestureDetectorCompat(this, new ListGestureListener());
        dm = new DisplayMetrics();
        res = getResources();
        // Runs before initView because it loads the real display metrics into dm. initView sizes
        // the map from dm.widthPixels, and the topHeight calculation below uses dm.heightPixels.
        menuHeight = getMenuHeight();
        initView();
        mScrollView = (ListScrollView) findViewById(R.id.scroll_view);
        mScrollView.setScrollViewListener(this);
        bgImageView = (ImageView) findViewById(R.id.img_detail);
        mScrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mScrollView.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
        mScrollView.setFocusable(true);
        mScrollView.setFocusableInTouchMode(true);
        // Every touch on the scroll view comes here. A press hides a visible keyboard at once, and
        // the event is then handed to the gesture detector, whose return value becomes this
        // listener's result.
        mScrollView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View view, MotionEvent event) {
                Log.e(TAG, "ScrollView.onTouch: " + view + " event: " + event);
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        Log.e(TAG, "tuchScrollView: ACTION_UP mKeyboardSate: " + mKeyboardState);
                        break;
                    case MotionEvent.ACTION_DOWN:
                        if (-3 == mKeyboardState) { // 键盘显示
                            hiddenKeyboard();
                        }
                        break;
                    default:
                        break;
                }
                return mDetector.onTouchEvent(event);
            }
        });


        int pictureCellHeight = (int) res.getDimension(R.dimen.house_detail_cell_height);
        int listDetailCellHeight = (int) res.getDimension(R.dimen.house_detail_cell_line_height);

        // During onCreate the window may not be laid out yet, so the visible frame top can be 0;
        // getStatusHeight then falls back to the system dimension.
        statusBarHeight = getStatusHeight(this);

        bookLayoutHeight = mBookLayout.getLayoutParams().height
                + mBookLayout.getPaddingBottom();

        // Whatever screen height the detail cells, booking bar, navigation gap and status bar
        // leave goes to the top view. Example: height 1920, picture cell 150, booking bar 120,
        // detail cell 100, menu 0, status 60 gives 1920 − (600 + 120 + 300) − 0 − 60 = 840 pixels.
        topHeight = dm.heightPixels - (pictureCellHeight * 4 + bookLayoutHeight +
                listDetailCellHeight * 3) - menuHeight - statusBarHeight;
        topViewLayout.getLayoutParams().height = topHeight;
        // Callers such as the building click in onClick put the listing under "listing" before
        // starting this activity; the saved-state bundle is consulted only when the store returns
        // null.
        mListing = (Listing) ParamTransfer.sharedInstance().get("listing");
        if (mListing == null){
            mListing = (Listing) bundle.getSerializable("listing");
        }
        reloadData(mListing);

        // mBooked has to be known before initBookButton, which uses it to decide between restoring
        // this listing's booking and prefilling from the last one.
        mBooked = BookManager.sharedInstance().isBooked(mListing.getListingId());

        initBookButton();

        // Both calls fire background requests whose results do not hold up the screen: a view
        // event log and a check of whether the listing still exists.
        addEventLog(mListing);
        checkListingUpdate(mListing);

    }

    /**
     * Maps the total photo count to how many grid cells are shown: 0 gives 0, 1–2 give 1, 3–5 give
     * 3, and 6 or more give 6. Example: 4 photos give 3, so imageView1 to imageView3 are filled
     * and resetPhotoView hides the second row.
     */
    private int compPhotshowCount(){
        List<Photo> temp = mListing.getPhotos();
        int size = temp.size();
        if (size <= 0){
            return 0;
        }else if (size <= 2){
            return 1;
        }else if (size <= 5){
            return 3;
        }
        return 6;
    }

    @SuppressWarnings("deprecation")
    private int getMenuHeight() {
        int menuHeight = 0;
        String brand = Build.BRAND;
        Display display = getWindowManager().getDefaultDisplay();
        try {
            Class c = Class.forName("android.view.Display");
            Method method = c
                    .getMethod("getRealMetrics", DisplayMetrics.class);
            method.invoke(display, dm);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (brand.equalsIgnoreCase("meizu")) { // 魅族手机
            menuHeight = 110;
        } else {
            int h = getWindowManager().getDefaultDisplay().getHeight();
            menuHeight = dm.heightPixels - h;
        }
        return menuHeight;
    }

    /**
     * 返回状态栏高度
     */
    public static int getStatusHeight(Activity activity) {
        int statusHeight = 0;
        Rect localRect = new Rect();
        activity.getWindow().getDecorView()
                .getWindowVisibleDisplayFrame(localRect);
        statusHeight = localRect.top;
        if (0 == statusHeight) {
            Class<?> localClass;
            try {
                localClass = Class.forName("com.android.internal.R$dimen");
                Object localObject = localClass.newInstance();
                int dimenId = Integer.parseInt(localClass
                        .getField("status_bar_height").get(localObject)
                        .toString());
                statusHeight = activity.getResources().getDimensionPixelSize(
                        dimenId);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (NumberFormatException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            }
        }
        return statusHeight;
    }

    /**
     * Same lookup as getStatusHeight, but its reflective fallback reads navigation_bar_height. A
     * non-zero visible-frame top is still returned as is, so the navigation dimension is consulted
     * only when the frame starts at 0.
     */
    public static int getStatusNavHeight(Activity activity) {
        int statusHeight = 0;
        Rect localRect = new Rect();
        activity.getWindow().getDecorView()
                .getWindowVisibleDisplayFrame(localRect);
        statusHeight = localRect.top;
        if (0 == statusHeight) {
            Class<?> localClass;
            try {
                localClass = Class.forName("com.android.internal.R$dimen");
                Object localObject = localClass.newInstance();
                int dimenId = Integer.parseInt(localClass
                        .getField("navigation_bar_height").get(localObject)
                        .toString());
                statusHeight = activity.getResources().getDimensionPixelSize(
                        dimenId);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (NumberFormatException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            }
        }
        return statusHeight;
    }

    /**
     * 初始化布局View
     */
    private void initView() {
        topViewLayout = (RelativeLayout) findViewById(R.id.topview_layout);
        detaillayout = (LinearLayout) findViewById(R.id.listdetail);
        txt_buildingName = (TextView) findViewById(R.id.txt_buildingName);
        txt_address = (TextView) findViewById(R.id.txt_address);
        txt_price = (TextView) findViewById(R.id.txt_price);
        txt_area = (TextView) findViewById(R.id.txt_area);
        txt_picCount = (TextView) findViewById(R.id.txt_pic_count);
        mTextDesp = (ExpandableTextView) findViewById(R.id.desp_textview);
        txt_panoramaCount = (TextView) findViewById(R.id.txt_panorama_count);
        book_textview = (TextView) findViewById(R.id.book_textview);
        txt_houseCount = (TextView) findViewById(R.id.house_count);
        mMoreDesTextview = (TextView) findViewById(R.id.more_textview);
        more_house_textview = (TextView) findViewById(R.id.more_house_textview);

        mNameEditText = (EditText) findViewById(R.id.name_editText);
        mMobileEditText = (EditText) findViewById(R.id.tel_editText);
        mContentEditText = (EditText) findViewById(R.id.content_editText);

        mNameEditText.addTextChangedListener(this);
        mMobileEditText.addTextChangedListener(this);
        mContentEditText.addTextChangedListener(this);

        mBookLayout = (RelativeLayout) findViewById(R.id.booklayout);
        mListView = (ListView) findViewById(R.id.list_house);
        belongBuildingImageView = (ImageView) findViewById(R.id.belong_building_img);
        belongBuildingTitleTextView = (TextView) findViewById(R.id.belong_building_textview);
        belongBuildingSubTitleTextView = (TextView) findViewById(R.id.belong_subbuilding_textview);
        imageView1 = (ImageView) findViewById(R.id.imageView1);
        imageView2 = (ImageView) findViewById(R.id.imageView2);
        imageView3 = (ImageView) findViewById(R.id.imageView3);
        imageView4 = (ImageView) findViewById(R.id.imageView4);
        imageView5 = (ImageView) findViewById(R.id.imageView5);
        imageView6 = (ImageView) findViewById(R.id.imageView6);
        mapImageView = (ImageView) findViewById(R.id.map_imageview);

        txt_panoramaCount.setOnClickListener(this);
        txt_picCount.setOnClickListener(this);
        imageView1.setOnClickListener(this);
        imageView2.setOnClickListener(this);
        imageView3.setOnClickListener(this);
        imageView4.setOnClickListener(this);
        imageView5.setOnClickListener(this);
        imageView6.setOnClickListener(this);
        mBookLayout.setOnClickListener(this);
        mapImageView.setOnClickListener(this);
        belongBuildingImageView.setOnClickListener(this);
        more_house_textview.setOnClickListener(this);
        mMoreDesTextview.setOnClickListener(this);

        // The map keeps a 16:10 shape at full screen width, for example 1080 wide gives 675 high.
        // This relies on getMenuHeight having filled dm.
        mapImageView.getLayoutParams().height = dm.widthPixels * 10 / 16;

        mClickView = findViewById(R.id.click_view);
        // 顶部视图布局
        findViewById(R.id.topview).setOnClickListener(this);
        findViewById(R.id.back_btn).setOnClickListener(this);
        findViewById(R.id.share_btn).setOnClickListener(this);

        findViewById(R.id.map_default).setOnClickListener(this);
        findViewById(R.id.wechat_layout).setOnClickListener(this);
        findViewById(R.id.mobile_layout).setOnClickListener(this);

        mClickView.setOnClickListener(this);

        // The root layout reports keyboard show and hide through onKeyboardStateChanged, which is
        // the only place mKeyboardState is set.
        KeyboardListenerRelativeLayout keyboardListenerRelativeLayout = (KeyboardListenerRelativeLayout) findViewById(R.id.listing_detail);
        keyboardListenerRelativeLayout.setOnKeyboardStateChangedListener(this);
    }

    /**
     * Assigns mListing before the reload steps because reloadMapData reads the field rather than
     * the argument. The catch swallows any exception, so a failure in one step skips all later
     * steps and leaves part of the screen unfilled.
     */
    final void reloadData(Listing listing) {
        if (listing != null) {
            try {
                mListing = listing;
                // 背景图片
                reloadBgImage(listing);
                // 房源详细信息
                reloadListDetail(listing);
                // 地图
                reloadMapData();
                // 楼栋
                reloadBelongBuilding(listing.getBelongListing());
                // 户型数据
                reloadHouseData(listing);
                // 加载图片
                reloadPhoto(listing);
            } catch (Exception e) {
            }
        }
    }

    /** 加载背景图片 */
    private void reloadBgImage(Listing listing) {
        // Loads into the target field instead of a view so the bitmap can be resized and given a
        // reflection off the main thread. Picasso keeps Targets only weakly, so holding it in a
        // field keeps the callback alive until the load finishes.
        Photo headerPhoto = listing.getFirstPhoto();
        if (headerPhoto != null) {
            String headerPictureUrl = headerPhoto.getLargePictureURL();
            Picasso.with(this).load(headerPictureUrl).into(target);

        }

    }

    /** 设置图片 */
    private void reloadPhoto(Listing listing) {
        // Fills only as many cells as the shown list has. Cells beyond its size are not touched,
        // so they keep whatever the layout or an earlier load put there. The first cell requests a
        // different picture variant from the other five.
        List<Photo> photoList = getShowPhotoList(listing);

        int size = photoList.size();
        if (size >= 1){
            Photo photo1 = photoList.get(0);
            Picasso.with(HouseDetailActivity.this).load(photo1.getPictureURL(2)).placeholder(R.drawable.house_default_cell).error(R.drawable.house_default_cell)
                    .into(imageView1);
        }
        if (size >= 2){
            Photo photo2 = photoList.get(1);
            Picasso.with(HouseDetailActivity.this).load(photo2.getPictureURL(1)).placeholder(R.drawable.house_default_cell).error(R.drawable.house_default_cell)
                    .into(imageView2);
        }
        if (size >= 3){
            Photo photo3 = photoList.get(2);
            Picasso.with(HouseDetailActivity.this).load(photo3.getPictureURL(1)).placeholder(R.drawable.house_default_cell).error(R.drawable.house_default_cell)
                    .into(imageView3);
        }
        if (size >= 4){
            Photo photo4 = photoList.get(3);
            Picasso.with(HouseDetailActivity.this).load(photo4.getPictureURL(1)).placeholder(R.drawable.house_default_cell).error(R.drawable.house_default_cell)
                    .into(imageView4);
        }
        if (size >= 5){
            Photo photo5 = photoList.get(4);
            Picasso.with(HouseDetailActivity.this).load(photo5.getPictureURL(1)).placeholder(R.drawable.house_default_cell).error(R.drawable.house_default_cell)
                    .into(imageView5);
        }
        if (size >= 6){
            Photo photo6 = photoList.get(5);
            Picasso.with(HouseDetailActivity.this).load(photo6.getPictureURL(1)).placeholder(R.drawable.house_default_cell).error(R.drawable.house_default_cell)
                    .into(imageView6);
        }

        resetPhotoView();
    }

    /**
     * Lays the grid out from screen width. Example: width 1080, margin 30, horizontal gap 10 gives
     * rightWidth (1080 − 60 − 20) / 3 = 333 and rightHeight 333 × 10 / 16 = 208. One photo makes
     * row one a single 1020 × 637 cell. Three give row one 416 plus the vertical gap with the
     * right column beside it, and six also show row two. A count of 0 falls into the else branch
     * with row two hidden.
     */
    private void resetPhotoView(){
        View photoRow1 = findViewById(R.id.photo_row1);
        View photoRow2 = findViewById(R.id.photo_row2);
        LinearLayout rightPhotoLayout = (LinearLayout)findViewById(R.id.photo_right_layout);

        int magin = (int) res.getDimension(R.dimen.house_detail_magin);
        int horMagin = (int) res.getDimension(R.dimen.house_detail_hor_photo_magin);
        int vartailMagin = (int) res.getDimension(R.dimen.house_detail_vertail_photo_magin);
        // Three equal columns after both outer margins and two gaps between columns; integer
        // division drops any remainder pixel.
        int rightWidth = (dm.widthPixels - magin * 2 - horMagin * 2) / 3;
        int rightHeight = rightWidth * 10 / 16;

        rightPhotoLayout.getLayoutParams().width = rightWidth;
        imageView4.getLayoutParams().width = rightWidth;
        imageView5.getLayoutParams().width = rightWidth;
        imageView6.getLayoutParams().width = rightWidth;

        photoRow2.getLayoutParams().height = rightWidth * 10 / 16;

        int count = compPhotshowCount();
        if (count == 1){
            int width = dm.widthPixels - magin * 2;

            photoRow1.getLayoutParams().width = width;
            photoRow1.getLayoutParams().height = width * 10 / 16;

            rightPhotoLayout.setVisibility(View.GONE);
            photoRow2.setVisibility(View.GONE);
        }else {
            photoRow1.getLayoutParams().height = rightHeight * 2 + vartailMagin;

            rightPhotoLayout.setVisibility(View.VISIBLE);

            if (count <= 3){
                photoRow2.setVisibility(View.GONE);
            }else {
                photoRow2.setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * Takes the first compPhotshowCount entries of the rotated list. That count never exceeds the
     * photo total, so get(i) stays in range. Example: [A,B,C,D] rotates to [B,C,D,A] and shows
     * [B,C,D].
     */
    private List<Photo> getShowPhotoList(Listing listing){
        List<Photo> photoList = getSortPhotoList(listing);
        List<Photo> showPhoto = new ArrayList<Photo>();
        int count = compPhotshowCount();
        for (int i = 0; i < count; i++) {
            Photo photo = photoList.get(i);
            showPhoto.add(photo);
        }
        return showPhoto;
    }

    /**
     * Copies the listing's photos so the listing's own list is left unchanged, then moves the
     * first photo to the end. The image click handlers rebuild this same order so that each grid
     * index opens the picture shown in that cell.
     */
    private List<Photo> getSortPhotoList(Listing listing){
        List<Photo> photoList = listing.getPhotos();
        List<Photo> sortPhotoList = new ArrayList<Photo>();
        sortPhotoList.addAll(photoList);

        if (sortPhotoList.size() > 0){// 第一张添加到最后面
            Photo firstPhoto = sortPhotoList.get(0);
            sortPhotoList.remove(0);
            sortPhotoList.add(firstPhoto);
        }

        return sortPhotoList;
    }

    /** 楼栋信息 */
    @SuppressWarnings("deprecation")
    private void reloadBelongBuilding(Listing listing) {

        int magin = (int) res.getDimension(R.dimen.house_detail_magin);
        int photoWidth = dm.widthPixels - magin * 2;
        int photoHeight = photoWidth * 10 / 16;
        belongBuildingImageView.getLayoutParams().height = photoHeight;
        // The cover view is handed the image's own LayoutParams object, so both views share one
        // instance and any later size change to one applies to both.
        findViewById(R.id.belong_building_cover)
                .setLayoutParams(belongBuildingImageView.getLayoutParams());

        if (listing == null) {
            findViewById(R.id.help_layout).setVisibility(View.GONE);
        } else {
            findViewById(R.id.help_layout).setVisibility(View.VISIBLE);
            Photo headerPhoto = listing.getFirstPhoto();
            if (headerPhoto != null) {
                String headerPictureUrl = headerPhoto.getPictureURL(3);
                Picasso.with(this).load(headerPictureUrl).error(R.drawable.house_default_cell)
                        .into(belongBuildingImageView);
            }

            belongBuildingTitleTextView.setText(listing.getBuildingName());
            belongBuildingSubTitleTextView.setText(listing.getRegionName());
        }
    }

    /** 户型数据 */
    private void reloadHouseData(Listing listing) {
        List houses = listing.getHouses();
        if (houses != null) {
            txt_houseCount.setText(listing.getHouseCountSpannableString());
            more_house_textview.setText("更多户型("
                    + (houses.size() - HouseAdapter.getMinsize()) + "套)");
            if (mHouseAdapter == null) {
                mHouseAdapter = new HouseAdapter(houses, this);
                mHouseAdapter.setShowHouseCount(true);
                mHouseAdapter.setmList(houses);
                mListView.setAdapter(mHouseAdapter);
            }
            mHouseAdapter.setmList(houses);
            mHouseAdapter.notifyDataSetChanged();
            mListView.setOnItemClickListener(this);
            // The list sits inside a scroll view, so its height is fixed to the sum of its rows
            // instead of letting it scroll by itself.
            setListViewHeight(mListView);

            if (mHouseAdapter.isMore()) {
                more_house_textview.setVisibility(View.VISIBLE);
            } else {
                more_house_textview.setVisibility(View.GONE);
            }

            LinearLayout houseListLayout = (LinearLayout) findViewById(R.id.house_list);
            if (houses.size() == 0) {
                houseListLayout.setVisibility(View.GONE);
            } else {
                houseListLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Receives the header picture from reloadBgImage and hands it to BitmapTask. Failure leaves
     * the background untouched.
     */
    private Target target = new Target() {

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
        }

        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            new BitmapTask(bgImageView, bitmap, HouseDetailActivity.this)
                    .execute(bitmap);
        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {

        }
    };

    /**
     * Off the main thread, scales the header bitmap to screen width by topHeight, then builds a
     * reflected image as tall as the screen minus the status bar and navigation gap. The
     * intermediate bitmap is recycled, and an OutOfMemoryError returns null so the view keeps its
     * old picture. The execute argument is not read; the bitmap passed to the constructor is used.
     */
    class BitmapTask extends AsyncTask<Bitmap, Integer, Bitmap> {
        private ImageView mImageView;
        private Bitmap mBitmap;
        private Context mContent;

        public BitmapTask(ImageView imageView, Bitmap bitmap, Context content) {
            this.mImageView = imageView;
            this.mBitmap = bitmap;
            this.mContent = content;
        }

        @Override
        protected Bitmap doInBackground(Bitmap... params) {
            try {
                Bitmap resizeImage = BitmapUtil.resizeImage(mBitmap,
                        dm.widthPixels, topHeight);
                Bitmap reflectionImge = BitmapUtil.doReflection(HouseDetailActivity.this,
                        resizeImage, dm.heightPixels - statusBarHeight - menuHeight);
                // 清理内存
                resizeImage.recycle();
                return reflectionImge;
            } catch (OutOfMemoryError e) {
                Log.e("error----", "图片加载异常");
            }
            return null;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            if (result != null) {
                BitmapDrawable bd = new BitmapDrawable(getResources(), result);
                mImageView.setImageDrawable(bd);
            }
        }
    }

    /**
     * 地图加载
     */
    private void reloadMapData() {
        int defaultPix = 1024;
        int width = dm.widthPixels;
        if (width <= 1024) {
            defaultPix = width;
        }
        String imageUrl = (String.format(
                "http://api.map.baidu.com/staticimage"
                        + "?width=%f"
                        + "&height=%f"
                        + "&scale=2"
                        + "&zoom=18" + "&dpiType=ph" + "&markers=%s,%s" + "&copyright=1"
                        + "&markerStyles=-1", defaultPix / 2d,
                defaultPix / 2d * 10 / 16, mListing.getLongitude(),
                mListing.getLatitude()));
        Log.e("imageUrl", imageUrl);
        Picasso.with(HouseDetailActivity.this).load(imageUrl).placeholder(R.drawable.map_des_default)
                .error(R.drawable.map_des_default).fit().into(mapImageView);
    }

    /** 房源基本信息 */
    private void reloadListDetail(Listing listing) {
        String name = listing.getBuildingName();
        if (name != null) {
            txt_buildingName.setText(name);
        }
        txt_price.setText(listing.getPriceSpannableString(0.5));
        if (listing.getAreaSpannableString() != null) {
            txt_area.setText(listing.getEnableAreaSpannableString());
        }
        if (listing.getRegionName() != null) {
            txt_address.setText(listing.getRegionName());
        }
        if (listing.getPhotos() != null) {
            txt_picCount.setText("照片("
                    + String.valueOf(listing.getPhotos().size()) + ")");
        }
        if (listing.getPanoramas() != null) {
            int tempSize = listing.getPanoramas().size();
            if (tempSize == 0) {
                txt_panoramaCount.setText("全景(暂无)");
            } else {
                txt_panoramaCount.setText("全景(" + String.valueOf(tempSize) + ")");
            }
        }
        if (listing.getDesc() != null) {
            mTextDesp.setText(listing.getDesc());
        }
        // Line count and ellipsis data exist only after layout, so the check is posted. The more
        // link is shown only when the last line is ellipsized and the text has reached the maximum
        // collapsed height.
        mMoreDesTextview.post(new Runnable() {

            @Override
            public void run() {
                Layout l = mTextDesp.getLayout();
                if (l != null) {
                    int lines = l.getLineCount();
                    if (lines > 0)
                        if (l.getEllipsisCount(lines - 1) > 0) {
                            int textHeight = mTextDesp.getHeight();
                            if (textHeight >= (int) getResources().getDimension(
                                    R.dimen.desp_expand_max_height)) {
                                mMoreDesTextview.setVisibility(View.VISIBLE);

                            }
                        }
                }
            }
        });
        String contentString = String.format("我想看『%s』的房源，请帮我安排。", name);
        mContentEditText.setText(contentString);

    }

    @SuppressWarnings("deprecation")
    public static void setListViewHeight(ListView listView) {
        HouseAdapter listAdapter = (HouseAdapter) listView.getAdapter();
        if (listAdapter == null) {
            // pre-condition
            return;
        }
        int totalHeight = 0, maxwidth = 0;

        for (int i = 0; i < listAdapter.getCount(); i++) {

            View listItem = listAdapter.getView(i, null, listView);
            if (listItem != null) {
                listItem.measure(0, 0);
                totalHeight += listItem.getMeasuredHeight();
                int itemWidth = listItem.getMeasuredWidth();
                if (itemWidth > maxwidth) {
                    maxwidth = itemWidth;
                }
            }
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        int divHeight = listView.getDividerHeight();

        params.height = totalHeight + (listAdapter.getCount() - 1) * divHeight;
        listView.setLayoutParams(params);
    }

    /**
     * Receives the soft keyboard show and hide results requested in showKeyboard. With a null
     * handler the result is delivered on whichever thread reports it, and it is only logged here.
     */
    class IMMResult extends ResultReceiver {
        public IMMResult() {
            super(null);
        }

        @Override
        public void onReceiveResult(int r, Bundle data) {
            Log.e(TAG, "IMMResult - result: " + r);
            switch (r) {
                case 0:
                    break;
            }
        }
    }

    IMMResult mImmResult;
    /**
     * Last keyboard state from the root layout's listener, where -3 is treated as shown and -2 as
     * hidden. It starts at 0, which counts as neither.
     */
    int mKeyboardState;

    /**
     * A shown keyboard scrolls the form into view and switches the button to submit, or keeps the
     * booked label if mBooked is true. A hidden keyboard returns the button to the default label
     * unless already booked.
     */
    @Override
    public void onKeyboardStateChanged(int state) {
        mKeyboardState = state;
        if (-3 == state) { // 键盘显示
            Log.e(TAG, "onKeyboardStateChanged -- KEYBOARD_STATE_SHOW");

            scrollDown();

            if (mBooked){
                mBookStatus = BookStatus.BookStatus_YuYueSUCC;
            }else {
                mBookStatus = BookStatus.BookStatus_TjYuYue;
            }
            changeBookButtonState(mBookStatus);
        } else if (-2 == state) { // 键盘隐藏
            Log.e(TAG, "onKeyboardStateChaged -- KEYBOARD_STATE_HIDE");
            if (mBooked){
                mBookStatus = BookStatus.BookStatus_YuYueSUCC;
            }else {
                mBookStatus = BookStatus.BookStatus_YuYue;
            }
            changeBookButtonState(mBookStatus);
        }
    }

    /**
     * Focus is changed at once, but the InputMethodManager call is posted to the current thread's
     * queue so it runs after the focus change has been processed.
     */
    final void showKeyboard(final View edit, boolean show) {
        Log.e(TAG, "showKeyboard: " + edit + " show: " + show);
        if(show) {
            edit.setFocusable(true);
            edit.setFocusableInTouchMode(true);
            edit.requestFocus();
            new Handler().post(new Runnable() {

                @Override
                public void run() {
                    InputMethodManager inputManager = (InputMethodManager) edit.getContext().getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    inputManager.showSoftInput(edit, 0, mImmResult);
                }
            });
        } else {
            edit.clearFocus();
            new Handler().post(new Runnable() {

                @Override
                public void run() {
                    InputMethodManager imm = (InputMethodManager) edit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(edit.getWindowToken(), 0, mImmResult);
                }
            });
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Giving focus to the scroll view on resume keeps focus off the edit fields until the user
        // asks for the form.
        if (mScrollView != null){
            mScrollView.requestFocus();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    /**
     * Editing any form field while the keyboard is shown after a successful booking clears
     * mBooked, so the changed form can be submitted again. Text set by initBookButton arrives
     * while the state is still 0, so it leaves mBooked alone.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (mBooked) {
            if (-3 == mKeyboardState) { // 键盘显示
                mBooked = false;
                mBookStatus = BookStatus.BookStatus_TjYuYue;
                changeBookButtonState(mBookStatus);
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Dispatches every registered click by view id. Most branches log the same event name to both
     * analytics services before acting. Screens opened from here read their input from
     * ParamTransfer, so each put has to happen before its startActivity call.
     */
    @Override
    public void onClick(View v) {
        int id=v.getId();
        if (id == R.id.belong_building_img) {
            // 楼栋详情
            ParamTransfer.sharedInstance().put("listing",
                    mListing.getBelongListing());
            startActivity(new Intent(this, HouseDetailActivity.class));

        } else if (id == R.id.txt_panorama_count) {
            MobclickAgent.onEvent(this, "listing_detail_panoram_btn_click");
            StatService.trackCustomKVEvent(this, "listing_detail_panoram_btn_click", null);
            // Panorama viewing opens tab 1 only when the list is non-empty; otherwise a toast is
            // shown.
            if (mListing.getPanoramas().size() > 0) {
                showPhotoAndPanorama(1);
            } else {
                AlertUtil.showCustomToast(HouseDetailActivity.this,
                        R.string.no_panorama_pic);
            }

        } else if (id == R.id.txt_pic_count) {
            MobclickAgent.onEvent(this, "listing_detail_photo_btn_click");
            StatService.trackCustomKVEvent(this, "listing_detail_photo_btn_click", null);
            showPhotoAndPanorama(0);

        } else if (id == R.id.topview) {
            MobclickAgent.onEvent(this, "listing_detail_cover_click");
            StatService.trackCustomKVEvent(this, "listing_detail_cover_click", null);
            showPhotoAndPanorama(0);

        } else if (id == R.id.back_btn) {
            finish();

        } else if (id == R.id.share_btn) {
            MobclickAgent.onEvent(this, "share_btn_click");
            StatService.trackCustomKVEvent(this, "share_btn_click", null);
            addShareView();

        } else if (id == R.id.map_default) {   //  map_default
            MobclickAgent.onEvent(this, "listing_detail_location_click");
            StatService.trackCustomKVEvent(this, "listing_detail_location_click", null);
            ParamTransfer.sharedInstance().put("listing", mListing);
            startActivity(new Intent(this, MapActivity.class));

        } else if (id == R.id.map_imageview) {  // map_imageview
            MobclickAgent.onEvent(this, "listing_detail_location_section_click");
            StatService.trackCustomKVEvent(this, "listing_detail_location_section_click", null);
            ParamTransfer.sharedInstance().put("listing", mListing);
            startActivity(new Intent(this, MapActivity.class));

        } else if (id == R.id.mobile_layout) {
            MobclickAgent.onEvent(this, "listing_detail_detail_phonecall");
            StatService.trackCustomKVEvent(this, "listing_detail_detail_phonecall", null);
            String tel = mListing.getUser().getMobile();
            startActivity(new Intent(Intent.ACTION_CALL, Uri
                    .parse("tel:" + tel)));

        } else if (id == R.id.wechat_layout) {
            MobclickAgent.onEvent(this, "listing_detail_wechat_btn_click");
            StatService.trackCustomKVEvent(this, "listing_detail_wechat_btn_click", null);
            wechatAction();

        } else if (id == R.id.imageView1) {
            MobclickAgent.onEvent(this, "listing_detail_photo_click");
            StatService.trackCustomKVEvent(this, "listing_detail_photo_click", null);
            // Passes the rotated order and the cell's index, so the viewer opens on the same
            // picture the cell displays.
            showPhoto(getSortPhotoList(mListing), 0);

        } else if (id == R.id.imageView2) {
            MobclickAgent.onEvent(this, "listing_detail_photo_click");
            StatService.trackCustomKVEvent(this, "listing_detail_photo_click", null);
            showPhoto(getSortPhotoList(mListing), 1);

        } else if (id == R.id.imageView3) {
            MobclickAgent.onEvent(this, "listing_detail_photo_click");
            StatService.trackCustomKVEvent(this, "listing_detail_photo_click", null);
            showPhoto(getSortPhotoList(mListing), 2);

        } else if (id == R.id.imageView4) {
            MobclickAgent.onEvent(this, "listing_detail_photo_click");
            StatService.trackCustomKVEvent(this, "listing_detail_photo_click", null);
            showPhoto(getSortPhotoList(mListing), 3);

        } else if (id == R.id.imageView5) {
            MobclickAgent.onEvent(this, "listing_detail_photo_click");
            StatService.trackCustomKVEvent(this, "listing_detail_photo_click", null);
            showPhoto(getSortPhotoList(mListing), 4);

        } else if (id == R.id.imageView6) {
            MobclickAgent.onEvent(this, "listing_detail_photo_click");
            StatService.trackCustomKVEvent(this, "listing_detail_photo_click", null);
            showPhoto(getSortPhotoList(mListing), 5);

        } else if (id == R.id.more_layout) {
            int height = getWindowManager().getDefaultDisplay().getHeight();
            mScrollView.smoothScrollBy(0, height);
        } else if (id == R.id.booklayout) {       // 预约
            // Booking is two taps. The first, with no keyboard up, logs whether the page was ever
            // scrolled, scrolls to the bottom and opens the keyboard on the name field, and the
            // keyboard callback then switches the label to submit. A second tap while the keyboard
            // is shown submits through bookAction. After a successful booking taps do nothing
            // until an edit clears mBooked.
            if (mBooked){
                return;
            }
            if (-3 == mKeyboardState) { // 键盘显示
                this.bookAction();
            } else {
                String scrolledString = "";
                if (scrollViewScrolled) {
                    scrolledString="滑动过";
                } else {
                    scrolledString="没滑动";
                }

                Properties props = new Properties();
                props.setProperty("scrolled", scrolledString);

                HashMap<String, String> umengProps = new HashMap<String, String>();
                umengProps.put("scrolled", scrolledString);

                MobclickAgent.onEvent(this, "listing_detail_book_btn_click", umengProps);
                StatService.trackCustomKVEvent(this, "listing_detail_book_btn_click", props);

                mScrollView.fullScroll(View.FOCUS_DOWN);
                showKeyboard(mNameEditText, true);
            }
        } else if (id == R.id.more_textview) {       // 展开desp
            Log.e(TAG, "More textview clicked test desp open");
            mTextDesp.open();
            mMoreDesTextview.setVisibility(View.GONE);

        } else if (id == R.id.more_house_textview) {       // 展开
            // After the adapter expands, the list has to be measured again, or the extra rows
            // would be cut off by the fixed height.
            mHouseAdapter.expend();
            setListViewHeight(mListView);
            more_house_textview.setVisibility(View.GONE);

        } else if (id == R.id.click_view) {
            Log.e(TAG, "onClick click_view");
        }
    }
    /**
     * Ignores a null list or an index past its end. "panorama" is removed so the viewer does not
     * show panoramas left over from an earlier showPhotoAndPanorama call, and both indices are
     * passed as strings.
     */
    private void showPhoto(List<Photo> photoList, int index){
        if (photoList != null && index < photoList.size()){
            ParamTransfer.sharedInstance().put("photo", photoList);
            ParamTransfer.sharedInstance().remove("panorama");
            ParamTransfer.sharedInstance().put("currentIndex", String.valueOf(index));
            ParamTransfer.sharedInstance().put("tabIndex", String.valueOf(0));
            Intent intent = new Intent(this, PhotoActivity.class);
            startActivity(intent);
        }
    }

    /**
     * 查看图片
     */
    private void showPhotoAndPanorama(int tabIndex) {// tabIndex为0：查看图片，1：查看全景
        ParamTransfer.sharedInstance().put("photo", mListing.getPhotos());
        ParamTransfer.sharedInstance().put("panorama",
                mListing.getPanoramas());
        ParamTransfer.sharedInstance().put("tabIndex",
                String.valueOf(tabIndex));
        ParamTransfer.sharedInstance().put("currentIndex",
                String.valueOf(0));
        Intent intent = new Intent(this, PhotoActivity.class);
        startActivity(intent);
    }

    private void showDeletedDailog() {
        new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        };
    }

    /**
     * Checks the form in order: name, then non-empty mobile, then mobile format, then request
     * text. The first failure shows a message and focuses that field, and a bad mobile number also
     * moves the cursor to its end. On server success the booking is stored in ParamTransfer and
     * BookManager, the label becomes booked and mBooked is set; any other result or an IOException
     * reports failure.
     */
    public void bookAction() {
        MobclickAgent.onEvent(this, "listing_detail_book_commit_btn_click");
        StatService.trackCustomKVEvent(this, "listing_detail_book_commit_btn_click", null);

        BookReq req = new BookReq();
        String userNameString = mNameEditText.getText().toString();
        String mobileString = mMobileEditText.getText().toString();
        String contentString = mContentEditText.getText().toString();

        if (userNameString.length() == 0) {
            showCenterAlertMessage("请输入姓名");
            mNameEditText.requestFocus();
        } else if (mobileString.length() == 0) {
            showCenterAlertMessage("请输入你的手机号");
            mMobileEditText.requestFocus();
        } else if (!Valid.isMobileNO(mobileString)) {
            showCenterAlertMessage("请核对你的手机号");
            mMobileEditText.requestFocus();
            CharSequence txt = mMobileEditText.getText();
            if (txt instanceof Spannable) {
                Spannable spanText = (Spannable) txt;
                Selection.setSelection(spanText, txt.length());
            }
        } else if (contentString.length() == 0) {
            showCenterAlertMessage("请填写你的需求");
            mContentEditText.requestFocus();
        } else {
            final Book book = new Book();
            book.setContent(contentString);
            book.setUserName(userNameString);
            book.setMobile(mobileString);
            // The stored Book is keyed by getId(), which initBookButton later passes to getBook,
            // while the request carries getListingId().
            book.setListingId(mListing.getId());


            req.setComment(contentString);
            req.setMobile(mobileString);
            req.setRealName(userNameString);
            req.setListingId(String.valueOf(mListing.getListingId()));
            showProgress("预约中...");


            try {
                HttpService.requestParams(req, new CallBack() {

                    @SuppressWarnings("unchecked")
                    @Override
                    public void operationSuccess(CallBackEvent arg0) {
                        BaseRepMsg baseRepMsg = (BaseRepMsg) arg0.getMsg();
                        if (baseRepMsg.getRequestResult() == Constants.NetWorkOption.NET_WORK_REQUEST_RESULT_SUCESS) {
                            disMissProgresss("");
                            showCenterAlertMessage("预约成功");
                            ParamTransfer.sharedInstance().put(
                                    ParamTransferKey.BOOK_KEY, book);
                            BookManager.sharedInstance().addBook(book);
                            changeBookButtonState(BookStatus.BookStatus_YuYueSUCC);
                            mBooked = true;
                        } else {
                            disMissProgresss("预约失败");
                            showCenterAlertMessage("预约失败");
                        }
                    }

                    @Override
                    public void operationFailure(Object arg0) {
                        disMissProgresss("预约失败");
                        showCenterAlertMessage("预约失败");
                    }
                });
            } catch (IOException e) {
                disMissProgresss("预约失败");
                e.printStackTrace();
            }

        }
    }

    /**
     * Restores the saved booking's fields and the booked label when this listing is booked.
     * Otherwise it prefills from the most recent booking on any listing, replacing the default
     * text from reloadListDetail. With no saved booking the fields keep their prefill and the
     * label is left as the layout set it.
     */
    private void initBookButton() {
        int listingId = mListing.getId();
        mBookStatus = BookStatus.BookStatus_YuYue;
        if (mBooked){
            Book book = BookManager.sharedInstance().getBook(listingId);
            if (book != null){
                mNameEditText.setText(book.getUserName());
                mMobileEditText.setText(book.getMobile());
                mContentEditText.setText(book.getContent());
                changeBookButtonState(BookStatus.BookStatus_YuYueSUCC);
            }
        }else {
            Book book = BookManager.sharedInstance().getLastBook();
            if (book != null){
                mNameEditText.setText(book.getUserName());
                mMobileEditText.setText(book.getMobile());
                mContentEditText.setText(book.getContent());
                changeBookButtonState(BookStatus.BookStatus_YuYue);
            }
        }

    }

    /**
     * Any value other than the three BookStatus constants leaves the label unchanged.
     */
    private void changeBookButtonState(int status){
        if (status == BookStatus.BookStatus_YuYue){
            book_textview.setText("预约看房");
        }else if (status == BookStatus.BookStatus_TjYuYue){
            book_textview.setText("提交预约");
        }else if (status == BookStatus.BookStatus_YuYueSUCC){
            book_textview.setText("已成功预约");
        }
    }

    /**
     * Only acts when WeChat reports it is installed; otherwise a toast asks for installation. Once
     * the dialog is shown, fixed account text is copied to the clipboard whatever button is
     * pressed. The positive button then opens the weixin: scheme so the user can paste it there.
     */
    public void wechatAction() {
        String APP_ID = "YOUR_WECHAT_APP_ID";
        IWXAPI api = WXAPIFactory.createWXAPI(this, APP_ID, true);
        boolean isInstall = api.isWXAppInstalled();
        if (isInstall) {
            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("weixin://"));
                    startActivity(intent);
                }
            };

            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialog);
            builder.setMessage(R.string.about_alert_dialog_title);
            builder.setPositiveButton(R.string.alert_positive_button_wechat, listener);
            builder.setNegativeButton(R.string.alert_negative_button_text, null);
            AlertDialog dialog = builder.create();
            dialog.show();

            ClipboardManager clip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            clip.setPrimaryClip(ClipData.newPlainText(null, "example_account"));

        } else {
            AlertUtil.showCustomToast(HouseDetailActivity.this,
                    R.string.toast_install_wechat);
        }
    }

    /**
     * Becomes true on the first scroll event and stays true. The booking click reports it as the
     * scrolled property.
     */
    private boolean scrollViewScrolled;

    @Override
    public void onScrollChanged(int x, int t, int oldx, int oldy) {
        if (!scrollViewScrolled) {
            scrollViewScrolled = true;
            MobclickAgent.onEvent(this, "listing_detail_scrolling");
            StatService.trackCustomKVEvent(this, "listing_detail_scrolling", null);
        }
        // Fades the detail block as the page scrolls, using the previous offset. Example:
        // topHeight 840 and oldy 420 give alpha 0.5, and oldy 0 gives full opacity.
        float alpha = (float) (1.0 - oldy * 1.0 / topHeight);

        detaillayout.setAlpha(alpha);
    }

    private void scrollDown() {
        if (mScrollView != null) {
            // A zero-delay post still waits for the current message to finish, so the 600 pixel
            // scroll happens after the layout change caused by the keyboard.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    mScrollView.smoothScrollBy(0, 600);
                }
            }, 0);
        }
    }

    /** adapter列表点击 */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Indexes the listing's house list directly; this is the same list reloadHouseData gave
        // the adapter, so positions match rows. Houses without photos ignore the click.
        House house = (House) mListing.getHouses().get(position);
        MobclickAgent.onEvent(this, "listing_detail_house_click");
        StatService.trackCustomKVEvent(this, "listing_detail_house_click", null);
        if (house.getPhotos().size() > 0) {
            showPhoto(house.getPhotos(), 0);
        }
    }

    boolean mBooked;

    /**
     * Fire-and-forget view log carrying the listing id and the telephony device id; both callbacks
     * ignore the result.
     */
    private void addEventLog(Listing listing) {
        TelephonyManager telephonyManager = (TelephonyManager) this
                .getSystemService(Context.TELEPHONY_SERVICE);
        EventReq req = new EventReq();
        req.setId(listing.getListingId());
        req.setUuid(telephonyManager.getDeviceId());
        try {
            HttpService.requestParams(req, new CallBack() {
                @Override
                public void operationSuccess(CallBackEvent arg0) {
                }

                @Override
                public void operationFailure(Object arg0) {
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes any panel already shown so only one is attached, adds the new one to the root view
     * and registers this activity so controlWillDismiss can clear the field.
     */
    private void addShareView(){
        if (shareControl!=null)
            shareControl.removeFromSuperView();

        shareControl = new ShareControl(this, mListing);
        shareControl.showInView(((ViewGroup)(topViewLayout.getRootView())));
        shareControl.mInterface = this;
    }

    /**
     * Asks the server for the current listing by getId(). A successful reply with a null result is
     * treated as a deleted listing and passed to showDeletedDailog; failures are ignored.
     */
    private void checkListingUpdate(Listing listing) {
        ListingUpdateReq req = new ListingUpdateReq();
        req.setId(String.valueOf(mListing.getId()));
        try {
            HttpService.requestParams(req, new CallBack() {
                @SuppressWarnings("unchecked")
                @Override
                public void operationSuccess(CallBackEvent arg0) {
                    BaseRepMsg baseRepMsg = (BaseRepMsg) arg0.getMsg();
                    if (baseRepMsg.getRequestResult() == Constants.NetWorkOption.NET_WORK_REQUEST_RESULT_SUCESS) {
                        Listing listing = (Listing) baseRepMsg.getResult();
                        if (listing == null) {
                            showDeletedDailog();
                        }
                    }
                }

                @Override
                public void operationFailure(Object arg0) {
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Renders a view into a new bitmap at exactly width by height. It saves the view's cache flag,
     * cache background colour and alpha, forces opaque drawing with a 0 background colour and lays
     * the view out at that size. The cache is copied because it is destroyed right after, and the
     * saved settings are then restored. A missing cache is logged and gives null.
     */
    public Bitmap getRebateBitmap(View rebateView, int width, int height) {
        Bitmap bmp = null;
        if (rebateView != null) {
            rebateView.clearFocus();
            rebateView.setPressed(false);

            boolean willNotCache = rebateView.willNotCacheDrawing();
            rebateView.setWillNotCacheDrawing(false);

            int color = rebateView.getDrawingCacheBackgroundColor();
            rebateView.setDrawingCacheBackgroundColor(0);

            float alpha = rebateView.getAlpha();
            rebateView.setAlpha(1.0f);

            if (color != 0) {
                // A cache built earlier with a non-zero background colour is thrown away first, so
                // the new cache uses the 0 colour set above.
                rebateView.destroyDrawingCache();
            }
            rebateView.measure(
                    View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
            rebateView.layout(0, 0, width, height);
            rebateView.buildDrawingCache();
            Bitmap cacheBitmap = rebateView.getDrawingCache();
            if (cacheBitmap == null) {
                Log.e("view.ProcessImageToBlur", "failed getViewBitmap(" + rebateView + ")",
                        new RuntimeException());
            } else {
                bmp = Bitmap.createBitmap(cacheBitmap);
                rebateView.setAlpha(alpha);
                rebateView.destroyDrawingCache();
                rebateView.setWillNotCacheDrawing(willNotCache);
                rebateView.setDrawingCacheBackgroundColor(color);
            }
        }

        return bmp;
    }

    @Override
    public void controlWillDismiss(ShareControl shareControl) {
        this.shareControl = null;
    }
}
