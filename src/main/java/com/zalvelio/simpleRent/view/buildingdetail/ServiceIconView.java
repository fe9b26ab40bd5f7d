/*
 * Shows a row of service icons for one DescriptionEntry, followed at the right edge by either a
 * "more" text or an arrow. setEntry turns the entry into a Service list and asks for a new layout.
 * onMeasure then calls isViewLengthEnough, which builds one ImageView per Service, reusing earlier
 * ones by index, and trims the list when the icons do not fit. onLayout removes every child and
 * adds back the kept icons plus one trailing view. That trailing view is the "more" text when
 * icons were trimmed and the arrow when all of them fit.
 */
package com.zalvelio.simpleRent.view.buildingdetail;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvelio.core.util.CommonUtil;
import com.zalvelio.core.util.LogUtil;
import com.zalvelio.simpleRent.R;
import com.zalvelio.simpleRent.bean.DescriptionEntry;
import com.zalvelio.simpleRent.bean.Listing;
import com.zalvelio.simpleRent.bean.Service;

import java.util.ArrayList;
import java.util.List;

public class ServiceIconView extends ViewGroup {

    private static final String TAG = ServiceIconView.class.getSimpleName();

    /**
     * Icon size in dp; init converts it to pixels into mImageHeight, which serves as both the
     * width and the height of each icon.
     */
    private static final int IMAGE_WIDTH_HEIGHT = 24;

    /**
     * Pixel fallback for the styled attribute; when no attributes are given that read never runs
     * and horizontalSpace stays 0.
     */
    private static final int DEFAULT_HORIZONTAL_SPACE = 15;

    /**
     * Services of the current entry in display order; each index matches the slot of the same
     * index in imageViews.
     */
    private List<Service> iconList;

    /**
     * Icon views built from iconList, possibly trimmed to fit; a slot holds null when the
     * service's icon name has no drawable. Stays null until the first measure with icons.
     */
    private List<ImageView> imageViews;

    /**
     * Space still free during onLayout; its left edge moves right past each placed icon.
     */
    private Rect viewRect;

    private DescriptionEntry entry;

    /**
     * True after icons were trimmed, which makes onLayout show rightTextView instead of
     * rightArrowImage.
     */
    private boolean showMore = true;

    private Rect childRect;

    private int horizontalSpace;

    private int mImageHeight;

    private ImageView rightArrowImage;

    private TextView rightTextView;

    /**
     * Measured once in onMeasure; zero means not measured yet.
     */
    private int rightTextViewWidth;

    public ServiceIconView(Context context) {
        super(context);
        viewRect = new Rect();
        childRect = new Rect();
        init(context, null);
    }

    public ServiceIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewRect = new Rect();
        childRect = new Rect();
        init(context, attrs);
    }

    public ServiceIconView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        viewRect = new Rect();
        childRect = new Rect();
        init(context, attrs);
    }

    public ServiceIconView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        viewRect = new Rect();
        childRect = new Rect();
        init(context, attrs);
    }

    /**
     * Reads the spacing from index 0 of the styleable, then creates both trailing views without
     * attaching them; they become children only in onLayout.
     */
    protected void init(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ServiceIconView);
            horizontalSpace = ta.getDimensionPixelSize(0, DEFAULT_HORIZONTAL_SPACE);
            ta.recycle();
        }

        mImageHeight = (int) CommonUtil.dip2Pixel(IMAGE_WIDTH_HEIGHT, context);
        // attachToRoot is false, so the text view is not a child yet.
        rightTextView = (TextView) CommonUtil.inflateView(getContext(), R.layout.more_service_text, this, false);
        rightArrowImage = new ImageView(getContext());
        rightArrowImage.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        rightArrowImage.setImageResource(R.drawable.common_black_right_arrow);
    }

    /**
     * entry must not be null, because its fields are read directly. Clearing imageViews makes the
     * next measure build every icon view afresh for the new list.
     */
    public void setEntry(DescriptionEntry entry) {
        this.entry = entry;
        iconList = getIconList(entry);
        LogUtil.i(TAG, "setEntry style: %d key: %s iconList size: %d", entry.listType, entry.key, iconList.size());
        if (imageViews != null) {
            imageViews.clear();
        }
        requestLayout();
        invalidate();
    }

    /**
     * The width is the spec size whatever the mode. The height is the icon size when any icon
     * views exist, raised to the text's measured height if that is larger.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = 0;

        // The trailing views are measured unconstrained only once, while rightTextViewWidth is
        // still zero; later passes keep those first sizes.
        if (rightTextView != null && rightTextViewWidth == 0) {
            rightTextView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED
                    ), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            rightTextViewWidth = rightTextView.getMeasuredWidth();

            rightArrowImage.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED
                    ), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        }

        if (iconList != null && !iconList.isEmpty()) {
            // This call also builds and trims imageViews, so it must run before the height is
            // taken from them.
            showMore = !isViewLengthEnough(widthMeasureSpec, heightMeasureSpec);
            if (imageViews != null && !imageViews.isEmpty()) {
                for (int i = 0; i < imageViews.size(); i++) {
                    height = Math.max(mImageHeight, height);
                }
            }
        }
        height = Math.max(height, rightTextView.getMeasuredHeight());
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
    }


    /**
     * Icons go left to right from x = 0, each centred vertically and followed by horizontalSpace;
     * null slots are skipped and take no space. The trailing view sits against the right edge:
     * viewRect.left has moved but its right has not, so left + width - w is the view width minus
     * w, e.g. 300 - 60 = 240 for a 60 px text. With no icon views nothing is added, not even the
     * trailing view.
     */
    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        viewRect.left = 0;
        viewRect.top = 0;
        viewRect.right = r - l;
        viewRect.bottom = b - t;
        // Drops the children of the previous pass so each pass holds only the current icons and
        // one trailing view.
        removeAllViewsInLayout();
        if (imageViews != null && !imageViews.isEmpty()) {
            LogUtil.i(TAG, "onLayout drawable size: " + imageViews.size() + " show more: " + showMore + " imageViews: " + imageViews);
            for (int i = 0; i < imageViews.size(); i++) {
                ImageView image = imageViews.get(i);
                if (image != null) {
                    LogUtil.i(TAG, "OnLayout layout image width: %d height: %d", image.getMeasuredWidth(), image.getMeasuredHeight());
                    childRect.left = viewRect.left;
                    childRect.right = childRect.left + image.getMeasuredWidth();
                    childRect.top = viewRect.top + (viewRect.height() - image.getMeasuredHeight()) / 2;
                    childRect.bottom = childRect.top + image.getMeasuredHeight();
                    viewRect.left = childRect.right + horizontalSpace;
                    image.layout(childRect.left, childRect.top, childRect.right, childRect.bottom);

                    // Adding in layout does not request another layout from inside this one.
                    addViewInLayout(image, -1, new ViewGroup.LayoutParams(24, 24));
                }
            }
            if (showMore) {
                childRect.top = viewRect.top + (viewRect.height() - rightTextView.getMeasuredHeight()) / 2;
                childRect.bottom = childRect.top + rightTextView.getMeasuredHeight();
                childRect.left = viewRect.left + (viewRect.width() - rightTextView.getMeasuredWidth());
                childRect.right = childRect.left + rightTextViewWidth;
                rightTextView.layout(childRect.left, childRect.top, childRect.right, childRect.bottom);
                addViewInLayout(rightTextView, -1, new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            } else {
                childRect.top = viewRect.top + (viewRect.height() - rightArrowImage.getMeasuredHeight()) / 2;
                childRect.bottom = childRect.top + rightArrowImage.getMeasuredHeight();
                childRect.left = viewRect.left + (viewRect.width() - rightArrowImage.getMeasuredWidth());
                childRect.right = childRect.left + rightArrowImage.getMeasuredWidth();
                rightArrowImage.layout(childRect.left, childRect.top, childRect.right, childRect.bottom);
                addViewInLayout(rightArrowImage, -1, new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            }
        }
    }

    private List<Service> getIconList(DescriptionEntry entry) {
        return BuildingDetailControl.getIconList(getContext(), entry.valueList, entry.listType);
    }


    /**
     * Returns false when the icons plus spacing exceed the width left after the arrow's intrinsic
     * width, and then trims imageViews so the kept icons fit beside the "more" text. Example:
     * width 300, arrow 20, icons 24, spacing 15: at the eighth icon 192 + 8*15 = 312 > 280, so
     * totalLength ends at 312. With a 60 px text, each step back subtracts 39: 273 + 60 > 300,
     * then 234 + 60 <= 300 stops at index 6, keeping six icons.
     */
    private boolean isViewLengthEnough(int widthMeasureSpec, int heightMeasureSpec) {
        if (iconList == null || iconList.isEmpty()) {
            return true;
        }
        boolean b = true;
        int viewLenght = MeasureSpec.getSize(widthMeasureSpec);
        int arrowWidth = rightArrowImage.getDrawable().getIntrinsicWidth();
        LogUtil.i(TAG, "isViewLengthEnough length: %d arrow len: %d", viewLenght, arrowWidth);

        viewLenght = viewLenght - arrowWidth;
        int totalLength = 0;
        int imageSize = 0;
        // Existing views are reused by index; only slots past the current size are created.
        if (imageViews == null) {
            imageViews = new ArrayList<>();
        } else {
            imageSize = imageViews.size();
        }

        for (int i = 0; i < iconList.size(); i++) {
            ImageView image = null;
            if (i < imageSize) {
                image = imageViews.get(i);
            } else {
                int resId = getIconDrawableResId(iconList.get(i).getIconStrBlack());
                if (resId > 0) {
                    image = new ImageView(getContext());
                    image.setLayoutParams(new LayoutParams(mImageHeight, mImageHeight));
                    image.setImageResource(resId);
                    // Measured at once so its width can be summed below.
                    measureChild(image, widthMeasureSpec, heightMeasureSpec);
                    imageViews.add(image);
                } else {
                    // A null is stored so later indexes still line up with iconList.
                    imageViews.add(image);
                }
            }

            if (image != null) {
                totalLength += image.getMeasuredWidth();
                // One gap is counted per icon so far, including after the newest one.
                if (totalLength + horizontalSpace * (i + 1) > viewLenght) {
                    totalLength += horizontalSpace * (i + 1);
                    b = false;
                    break;
                }
            }
        }
        LogUtil.i(TAG, "isViewLengthEnough b: " + b + " image views size: " + imageViews.size());
        if (!b) {
            int maxWidth = MeasureSpec.getSize(widthMeasureSpec);
            int index = imageViews.size() - 1;
            for (; index >= 0; index--) {
                ImageView image = imageViews.get(index);
                if (image == null) {
                    LogUtil.e(TAG, "isViewLengthEnough image is null index: %d", index);
                }
                LogUtil.i(TAG, "isViewLengthEnough total length: " + totalLength + " index: " + 0 + " image width: " + mImageHeight + " horizontalSpace: " + horizontalSpace + " right text view width: " + rightTextViewWidth);
                // Each step back removes one icon's width and its gap, taking mImageHeight as the
                // icon width.
                totalLength -= (mImageHeight + horizontalSpace);
                if (totalLength + rightTextViewWidth <= maxWidth) {
                    break;
                }
            }
            // nothing fits beside the "more" text: keep no icons
            if (index < 0) {
                index = 0;
            }
            // Keeps the first index slots in a list of their own.
            imageViews = new ArrayList<>(imageViews.subList(0, index));
            LogUtil.i(TAG, "isViewLengthEnough is view length enough sub list index: %d size: %d", index, imageViews.size());
        }
        return b;
    }

    /**
     * Returns 0 for a null or empty name, for a name with no drawable in this package, and when
     * the lookup throws.
     */
    private int getIconDrawableResId(String iconName) {
        int id = 0;
        if (iconName != null && !iconName.isEmpty()) {
            try {
                id = getContext().getResources().getIdentifier(iconName, "drawable", getContext().getPackageName());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return id;
    }

    /**
     * Returns null for a null or empty name, or when the lookup or load throws.
     */
    private Drawable getIconDrawableByName(String iconName) {
        Drawable drawable = null;
        if (iconName != null && !iconName.isEmpty()) {
            try {
                LogUtil.i(TAG, "get drawable by name: %s", iconName);
                int id = getContext().getResources().getIdentifier(iconName, "drawable", getContext().getPackageName());
                drawable = getResources().getDrawable(id);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return drawable;
    }

}
