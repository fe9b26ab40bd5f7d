/*
 * Extends RecyclerView with a right-side swipe menu for each row. The row view itself is moved
 * left through translationX, and an ItemDecoration paints the buttons in the gap it leaves.
 * onInterceptTouchEvent picks the row under the finger and takes over a horizontal drag once it
 * passes the touch slop. onTouchEvent then follows the drag, clamps it to the menu width and
 * settles the row open or closed on release. A GestureDetector fed from both methods turns taps
 * into button or row clicks in onTap. mSwipeView is the shared state, so at most one row is held
 * or open at a time.
 */
package com.calrerel.commonui.swiperecyclerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView whose rows can be swiped left to show the buttons of their right menu (made by
 * the SwipeMenuCreator per view type). A swipe past half the menu's width leaves it open; a
 * tap on a button reports it to the SwipeMenuItemClickListener, any other tap or a scroll
 * closes it. A plain tap on a row goes to the SwipeItemClickListener.
 */
public class SwipeMenuRecyclerView extends RecyclerView implements SwipeMenuBridge.Controller {

    private SwipeMenuCreator mMenuCreator;
    private SwipeMenuItemClickListener mMenuItemClickListener;
    private SwipeItemClickListener mItemClickListener;

    /**
     * Right menus cached by view type. Each is filled by the creator when first needed, and all
     * are emptied when the creator changes.
     */
    private final SparseArray<SwipeMenu> mRightMenus = new SparseArray<>();
    /**
     * One paint shared by all button titles, centred horizontally at 15 sp.
     */
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Minimum sideways travel in pixels before a move counts as a swipe.
     */
    private final int mTouchSlop;
    /**
     * Fed from both touch methods; only single-tap-up is acted on, through onTap.
     */
    private final GestureDetector mGestureDetector;

    // the row being swiped or left open, and how far it is pulled (negative: to the left)
    private View mSwipeView;
    /**
     * mDownX and mDownY mark where the gesture began, for the slop test. mLastX is the previous x,
     * so each move adds only its own step to the translation.
     */
    private float mDownX, mDownY, mLastX;
    /**
     * True from the moment a sideways swipe is recognised until the finger lifts. While it is set,
     * onTouchEvent moves the row instead of scrolling the list.
     */
    private boolean mDragging;
    // the touch that closed an open menu is no tap on the row below
    private boolean mIgnoreTap;

    public SwipeMenuRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    public SwipeMenuRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Sets up the title paint, the tap detector, the decoration that paints the buttons and a
     * scroll listener. Without the decoration the buttons are never drawn.
     */
    public SwipeMenuRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        // 15 sp is converted to pixels using the screen's density and font scale; for example, at
        // a scaled density of 3.0 the text is 45 px.
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15,
                context.getResources().getDisplayMetrics()));
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return onTap(e);
            }
        });
        addItemDecoration(new MenuDecoration());
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // Only a user dragging the list closes the menu, not a fling settling or a scroll
                // started from code.
                if (newState == SCROLL_STATE_DRAGGING)
                    closeMenu();
            }
        });
    }

    public void setSwipeMenuCreator(SwipeMenuCreator creator) {
        mMenuCreator = creator;
        // Menus from the old creator are dropped, so the new creator rebuilds each view type the
        // next time a row is touched or drawn.
        mRightMenus.clear();
    }

    public void setSwipeMenuItemClickListener(SwipeMenuItemClickListener listener) {
        mMenuItemClickListener = listener;
    }

    public void setSwipeItemClickListener(SwipeItemClickListener listener) {
        mItemClickListener = listener;
    }

    @Override
    public void closeMenu() {
        // Nothing happens when no row is held or open.
        if (mSwipeView != null) {
            // Slides the row back over 150 ms. mSwipeView is cleared at once, so a new row can be
            // taken while the old one is still moving.
            mSwipeView.animate().translationX(0).setDuration(150).start();
            mSwipeView = null;
            // Asks for a redraw so the decoration's buttons follow the row.
            invalidate();
        }
    }

    /**
     * Returns null only when no creator is set. Otherwise every view type gets a menu, which may
     * have no items.
     */
    private SwipeMenu getRightMenu(View child) {
        if (mMenuCreator == null)
            return null;
        ViewHolder holder = getChildViewHolder(child);
        // Menus are kept per view type, so all rows of one type share one SwipeMenu instance.
        int viewType = holder.getItemViewType();
        SwipeMenu right = mRightMenus.get(viewType);
        if (right == null) {
            right = new SwipeMenu();
            mMenuCreator.onCreateMenu(new SwipeMenu(), right, viewType);
            mRightMenus.put(viewType, right);
        }
        return right;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // The detector sees every intercepted event, so taps that land on child views still reach
        // onTap.
        mGestureDetector.onTouchEvent(e);
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                // Each gesture starts fresh, with no drag and no pending tap suppression.
                mDownX = mLastX = e.getX();
                mDownY = e.getY();
                mDragging = false;
                mIgnoreTap = false;
                // a row that was touched but never pulled holds no open menu
                if (mSwipeView != null && mSwipeView.getTranslationX() == 0)
                    mSwipeView = null;
                View child = findChildViewUnder(e.getX(), e.getY());
                // the buttons lie beside the pulled row, outside its moved bounds
                if (mSwipeView != null && e.getY() >= mSwipeView.getTop() && e.getY() <= mSwipeView.getBottom())
                    child = mSwipeView;
                if (mSwipeView != null && child != mSwipeView) {
                    // a touch beside the open row only closes it
                    closeMenu();
                    mIgnoreTap = true;
                    // Returning true on down keeps this gesture away from the child view under the
                    // finger.
                    return true;
                }
                // Any row whose view type has a menu wider than zero becomes the held row. It only
                // moves if the finger later goes sideways. A view type with no items, or only
                // items of non-positive width, is never swiped.
                if (mSwipeView == null && child != null) {
                    SwipeMenu menu = getRightMenu(child);
                    if (menu != null && menu.getWidth() > 0)
                        mSwipeView = child;
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // For example, with a slop of 24 px, a move of dx -30 and dy 10 starts a swipe,
                // while dx -30 and dy 40 does not, so the list keeps scrolling.
                float dx = e.getX() - mDownX;
                float dy = e.getY() - mDownY;
                if (mSwipeView != null && Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy)) {
                    mDragging = true;
                    // Tracking restarts here, so the row does not jump by the slop distance on the
                    // first drag step.
                    mLastX = e.getX();
                    // Stops an enclosing scroll view or pager from taking over the sideways drag.
                    if (getParent() != null)
                        getParent().requestDisallowInterceptTouchEvent(true);
                    // From here on the events go to onTouchEvent with mDragging set.
                    return true;
                }
                break;
            }
        }
        // Otherwise RecyclerView's own intercept decides, so vertical scrolling still works.
        return super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // rows that take no touch leave the whole gesture here, past onInterceptTouchEvent
        if (!mDragging && e.getActionMasked() == MotionEvent.ACTION_MOVE && mSwipeView != null
                && Math.abs(e.getX() - mDownX) > mTouchSlop && Math.abs(e.getX() - mDownX) > Math.abs(e.getY() - mDownY)) {
            mDragging = true;
            mLastX = e.getX();
        }
        // While not swiping, taps and scrolling follow the normal RecyclerView path.
        if (!mDragging) {
            mGestureDetector.onTouchEvent(e);
            boolean handled = super.onTouchEvent(e);
            // A row held since down but never pulled is let go when the finger lifts.
            if (e.getActionMasked() == MotionEvent.ACTION_UP && mSwipeView != null
                    && mSwipeView.getTranslationX() == 0)
                mSwipeView = null;
            return handled;
        }
        View view = mSwipeView;
        // menuWidth is 0 when no row is held, which pins the translation at 0.
        SwipeMenu menu = view == null ? null : getRightMenu(view);
        int menuWidth = menu == null ? 0 : menu.getWidth();
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (view != null) {
                    // Adds only the step since the last event, then clamps the result between
                    // -menuWidth and 0. For example, with a 300 px menu, a translation of -280
                    // plus a further move of -40 gives -320, which is held at -300. Pulling right
                    // past 0 stays at 0.
                    float translation = view.getTranslationX() + (e.getX() - mLastX);
                    view.setTranslationX(Math.max(-menuWidth, Math.min(0, translation)));
                    invalidate();
                }
                mLastX = e.getX();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                if (view != null) {
                    // The row settles open when pulled past half the menu width. With a 300 px
                    // menu, a release at -160 opens fully to -300, and a release at -140 closes.
                    if (-view.getTranslationX() > menuWidth / 2f) {
                        // The update listener redraws on every frame, so the buttons follow the
                        // sliding row.
                        view.animate().translationX(-menuWidth).setDuration(150)
                                .setUpdateListener(a -> invalidate()).start();
                    } else {
                        closeMenu();
                    }
                }
                return true;
        }
        // Other actions during a drag, such as a second finger going down, are consumed and
        // ignored.
        return true;
    }

    /**
     * A tap on an open row's button reports it; a tap on a row with no menu open is an item
     * click.
     */
    private boolean onTap(MotionEvent e) {
        // Set by the down event that closed a menu; it swallows that gesture's tap once.
        if (mIgnoreTap) {
            mIgnoreTap = false;
            return true;
        }
        View child = findChildViewUnder(e.getX(), e.getY());
        // A row counts as open only when it is actually pulled left. A held but unpulled row falls
        // through to a normal item click.
        if (mSwipeView != null && mSwipeView.getTranslationX() < 0) {
            View open = mSwipeView;
            SwipeMenu menu = getRightMenu(open);
            // Screen x of the first button's left edge; for example, a right edge of 1080 and a
            // translation of -300 give 780.
            float left = open.getRight() + open.getTranslationX();
            if (menu != null && e.getX() >= left && e.getY() >= open.getTop() && e.getY() <= open.getBottom()) {
                float x = left;
                // Walks the button widths from left to right. For example, with two 150 px buttons
                // starting at 780, x 800 hits index 0 and x 1000 hits index 1.
                for (int i = 0; i < menu.menuItems.size(); i++) {
                    x += menu.menuItems.get(i).width;
                    if (e.getX() < x) {
                        int position = getChildAdapterPosition(open);
                        // A row that is being removed has NO_POSITION and reports nothing, but the
                        // tap is still counted as used.
                        if (mMenuItemClickListener != null && position != NO_POSITION) {
                            mMenuItemClickListener.onItemClick(new SwipeMenuBridge(this,
                                    SwipeMenuBridge.RIGHT_DIRECTION, position, i));
                        }
                        return true;
                    }
                }
            }
            // A tap on the open row outside its buttons only closes the menu and is not an item
            // click.
            closeMenu();
            return true;
        }
        if (child != null && mItemClickListener != null) {
            int position = getChildAdapterPosition(child);
            if (position != NO_POSITION) {
                mItemClickListener.onItemClick(child, position);
                return true;
            }
        }
        // false tells the detector the tap went unused.
        return false;
    }

    /**
     * Draws the buttons in the gap a swiped row leaves on its right.
     */
    private class MenuDecoration extends ItemDecoration {
        /**
         * One rectangle is reused for every button, so drawing allocates nothing.
         */
        private final Rect mRect = new Rect();

        /**
         * onDraw paints beneath the rows, so only the part the moved row has uncovered shows.
         */
        @Override
        public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull State state) {
            for (int i = 0; i < parent.getChildCount(); i++) {
                View child = parent.getChildAt(i);
                // Only rows pulled left have a gap to paint.
                if (child.getTranslationX() >= 0)
                    continue;
                SwipeMenu menu = getRightMenu(child);
                if (menu == null)
                    continue;
                // The buttons start at the row's moved right edge and reach the view's edge when
                // the row is fully open.
                int left = (int) (child.getRight() + child.getTranslationX());
                for (SwipeMenuItem item : menu.menuItems) {
                    int top = child.getTop();
                    // A button with MATCH_PARENT or a non-positive height covers the row;
                    // otherwise it is height pixels tall, measured from the row's top.
                    int bottom = item.height == ViewGroup.LayoutParams.MATCH_PARENT || item.height <= 0
                            ? child.getBottom() : top + item.height;
                    mRect.set(left, top, left + item.width, bottom);
                    if (item.background != null) {
                        item.background.setBounds(mRect);
                        item.background.draw(c);
                    }
                    if (item.title != null) {
                        // A button with no title colour gets white text.
                        mTextPaint.setColor(item.titleColor != null ? item.titleColor.getDefaultColor() : Color.WHITE);
                        // Shifts the baseline so the glyphs are centred vertically. Ascent is
                        // negative, so subtracting half of descent plus ascent puts the baseline
                        // below the centre.
                        float y = mRect.centerY() - (mTextPaint.descent() + mTextPaint.ascent()) / 2f;
                        c.drawText(item.title, mRect.centerX(), y, mTextPaint);
                    }
                    // The next button starts where this one ends.
                    left += item.width;
                }
            }
        }
    }
}
