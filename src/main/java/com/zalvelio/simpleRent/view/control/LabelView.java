/*
 * Lays out text labels left to right, wraps them onto new rows, and can track which labels are
 * selected. Labels are inflated from a layout resource and appended both as children and to
 * labelArray, so for labels added here the child index equals the labelArray index, which
 * removeLabel and the click callbacks rely on. A click on a label reports its index to up to two
 * listeners and then toggles selection in selectedArray, using the single or multi mode read from
 * XML attributes. The batch methods reuse existing children between batchAddLabelBegin and
 * batchAddLabelEnd and hide the leftovers instead of removing them.
 */
package com.zalvelio.simpleRent.view.control;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvelio.core.util.LogUtil;
import com.zalvelio.simpleRent.R;

import java.util.ArrayList;
import java.util.List;

public class LabelView extends ViewGroup implements View.OnClickListener {

    public static final String TAG = LabelView.class.getSimpleName();

    public interface OnLabelClickListener {
        void onLabelClick(int index, View view);
    }

    /**
     * Extends OnLabelClickListener, so an implementer must also provide the two-argument method;
     * onClick calls that one only through listener and the three-argument one only through
     * listener2.
     */
    public interface OnLabelClickListener2 extends OnLabelClickListener{
        void onLabelClick(int index, View view, LabelView labelLayout);
    }

    public int horizontalSpace; // 水平间距
    public int verticalSpace; // 纵向间距

    public Rect containerRect = new Rect();
    public Rect childRect = new Rect();

    public OnLabelClickListener listener;
    public OnLabelClickListener2 listener2;

    public boolean singleSelectedEnabled;
    public boolean multiSelectedEnabled;

    /**
     * Created only when a selection mode is enabled, so it stays null otherwise and every reader
     * checks for null; it holds selected labels in the order they were selected.
     */
    public List<TextView> selectedArray;
    /**
     * Holds each label added through addLabel in child order, including labels hidden by
     * batchAddLabelEnd.
     */
    public List<TextView> labelArray;

    /**
     * Layout resource for new labels; 0 or -1 selects the default label layout in inflateTextView.
     */
    public int resId;
    /**
     * Counts the labels placed since batchAddLabelBegin and is the child index that the next batch
     * call reuses.
     */
    public int batchAddCnt;

    public LabelView(Context context) {
        super(context);
        init(context, null);
    }

    public LabelView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context, attrs);
    }

    public LabelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public LabelView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
      super.setOnClickListener(this);
    }

    private void init(Context context, AttributeSet attrs) {
        if(null == labelArray) {
            labelArray = new ArrayList<TextView>();
        }

        // Attributes are read by index from R.styleable.LabelView; missing ones default to no
        // spacing, no selection mode and resId -1.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LabelView);
        horizontalSpace = a.getDimensionPixelSize(0, 0);
        verticalSpace = a.getDimensionPixelSize(4, 0);

        singleSelectedEnabled = a.getBoolean(3, false);
        multiSelectedEnabled = a.getBoolean(2, false);

        resId = a.getResourceId(1, -1);

        a.recycle();

        // Both modes may be on; processSelected then applies only the multi-select rules.
        if(singleSelectedEnabled || multiSelectedEnabled) {
            selectedArray = new ArrayList<TextView>();
        }
    }

    public void setTextViewRes(int resId) {
        this.resId = resId;
    }

    private TextView inflateTextView() {
        TextView view = null;

        try {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            if(inflater != null) {
                // A resId of 0 or -1 falls back to the default label layout. A failed inflation, or
                // a root that is not a TextView, is caught and yields null, which callers skip.
                if(0 != resId && -1 != resId) {
                    view = (TextView) inflater.inflate(resId, null);
                } else {
                    view = (TextView) inflater.inflate(R.layout.building_detail_label, null);
                }
            }
        } catch(Exception e) {
            e.printStackTrace();
        }

        return view;
    }

    /**
     * add a label view
     * @param label label text description
     * @return always false
     */
    public boolean addLabel(String label) {
        // Null or empty text adds nothing, and neither does a failed inflation; the result is
        // false either way.
        if(label == null || label.isEmpty()) {
            return false;
        }

        TextView textView = inflateTextView();
        if(null != textView) {
            textView.setText(label);
            addLabel(textView);
        }

        return false;
    }

    /**
     * add a typed label view
     * @param type specified textview type defined in int array
     * @param label label text description
     * @return always false
     */
    public boolean addTypedLabel(int type, String label) {
        // Has no body beyond returning false, so neither argument has any effect.
        return false;
    }

    /**
     * add a batch of label view
     * @param labels label texts
     */
    public void addLabel(String[] labels) {
        if(null == labels) {
            return;
        }

        // Each entry goes through addLabel(String), so null or empty entries are skipped and the
        // rest keep their order.
        for(int i = 0; i < labels.length; i++) {
            addLabel(labels[i]);
        }
    }

    /**
     * add a label view
     * @param label label text description
     * @param bkgRes background drawable resId
     * @param textcolorRes text color resId
     * @return always false
     */
    public boolean addLabel(String label, int bkgRes, int textcolorRes) {
        if(label == null || label.isEmpty()) {
            return false;
        }

        TextView textView = inflateTextView();
        if(null != textView) {
            textView.setBackgroundResource(bkgRes);
            // textcolorRes must be a color resource id, because it is resolved through the
            // context's resources.
            textView.setTextColor(this.getContext().getResources().getColor(textcolorRes));
            textView.setText(label);
            addLabel(textView);
        }

        return false;
    }

    /**
     * reuse label view
     */
    public void batchAddLabelBegin() {
        // Call this before a round of batchAddTypedLabel calls and pair it with batchAddLabelEnd,
        // which hides every child at or beyond the count reached here.
        batchAddCnt = 0;
    }

    public void batchAddTypedLabel(String label) {
        int cnt = getChildCount();
        // Reuses the child at the batch position if there is one, clearing its selection and
        // unhiding it; otherwise appends a new label. Example: with 5 children and 3 batch calls,
        // children 0 to 2 are reused and batchAddLabelEnd hides 3 and 4.
        if(batchAddCnt < cnt) {
            TextView view = (TextView) getChildAt(batchAddCnt);
            view.setText(label);
            clearSelected(view);

            if(View.GONE == view.getVisibility()) {
                view.setVisibility(VISIBLE);
            }
        } else {
            addLabel(label);
        }

        // Advances even when addLabel skips an empty label, so the counter can run ahead of the
        // child count.
        batchAddCnt++;
    }

    public void batchAddTypedLabel(String label, int bkgRes, int textColorRes) {
        int cnt = getChildCount();
        if(batchAddCnt < cnt) {
            TextView view = (TextView) getChildAt(batchAddCnt);
            // Reused children also get the new background and color, overwriting whatever an
            // earlier batch set.
            view.setBackgroundResource(bkgRes);
            view.setTextColor(this.getContext().getResources().getColor(textColorRes));
            view.setText(label);
            clearSelected(view);

            if(View.GONE == view.getVisibility()) {
                view.setVisibility(VISIBLE);
            }
        } else {
            addLabel(label, bkgRes, textColorRes);
        }

        batchAddCnt++;
    }

    public void batchAddLabelEnd() {
        int cnt = getChildCount();

        // Hidden children stay in labelArray and keep their indices; onMeasure and onLayout skip
        // them because they are GONE.
        if(cnt > batchAddCnt) {
            for(int i = batchAddCnt; i < cnt; i++) {
                View view = getChildAt(i);
                view.setVisibility(View.GONE);
                clearSelected(view);
            }
        }
    }

    private void clearSelected(View view) {
        // Deselects the view and drops it from the selection list, so a hidden or reused label is
        // not reported by getSelectedLabelIndex or getSelectedLabelText.
        view.setSelected(false);
        if(null != selectedArray) {
            selectedArray.remove(view);
        }
    }

    private void addLabel(TextView view) {
        // Appending at the end keeps the child index and the labelArray index equal.
        addView(view, getChildCount());

        view.setOnClickListener(this);
        labelArray.add(view);
    }

    /**
     * remove label view by index
     * @param index label index
     */
    public void removeLabel(int index) {
        // Out-of-range indices are ignored; the same index is removed from both the children and
        // labelArray, which relies on the two lists having the same order.
        if(index >= 0 && index < getChildCount()) {
            removeViewAt(index);
            TextView view = labelArray.remove(index);

            if(null != selectedArray) {
                selectedArray.remove(view);
            }
        }
    }

    /**
     * remove all labels
     */
    public void removeAllLabels() {
        // Clears children, selection and labels together so the three lists stay aligned.
        removeAllViews();

        if(null != selectedArray) {
            selectedArray.clear();
        }

        if(null != labelArray) {
            labelArray.clear();
        }
    }

    /**
     * set/cancel label selection
     * @param index label index
     */
    public void setSelect(int index) {
        // Does nothing unless a selection mode is on; the label is then toggled just as a click
        // would toggle it, but no click listener is called.
        if(singleSelectedEnabled || multiSelectedEnabled) {
            if(labelArray != null) {
            if (!labelArray.isEmpty() && index >= 0 && index < labelArray.size()) {
                    processSelected(labelArray.get(index));
                }
            }
        }
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        LogUtil.i(TAG, "on finish inflate");
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Simulates the row wrapping of onLayout to find the width of the widest row and the total
        // height, then resolves both against the parent's specs.
        int cnt = getChildCount();
        int containerWidth = MeasureSpec.getSize(widthMeasureSpec);
        int usedWidth = 0;
        int maxWidth = 0;
        int usedHeight = 0;
        int measuredState = 0;

        for (int i = 0; i < cnt; i++) {
            View child = getChildAt(i);
            if (View.GONE != child.getVisibility()) {
                measureChild(child, widthMeasureSpec, heightMeasureSpec);
                int childWidth = child.getMeasuredWidth();
                int childHeight = child.getMeasuredHeight();
                // usedWidth counts the current row, including one horizontalSpace after every
                // label.
                usedWidth += childWidth + horizontalSpace;

                if (0 == i) {
                    // The first row's height comes from child 0 only, and each later row adds the
                    // height of the label that started it, not the tallest label in that row.
                    usedHeight = childHeight;
                }

                // only wrap when the label itself overflows, not just its trailing space
                if (usedWidth > containerWidth) {
                    // Example with a 310 px container, horizontalSpace 10 and three 100 px labels:
                    // usedWidth goes 110, 220, 330; 330 - 10 = 320 exceeds 310, so the third label
                    // starts a new row with usedWidth 110. With a 325 px container, 320 fits, so
                    // there is no wrap and usedWidth stays 330.
                    if (usedWidth - horizontalSpace > containerWidth) {
                        usedWidth = childWidth + horizontalSpace;
                        usedHeight += verticalSpace + childHeight;
                    }
                }

                // maxWidth can exceed containerWidth by the trailing horizontalSpace;
                // resolveSizeAndState below caps it when the width spec is AT_MOST or EXACTLY.
                maxWidth = Math.max(maxWidth, usedWidth);
                measuredState = combineMeasuredStates(measuredState, child.getMeasuredState());
            }
        }

        usedHeight = Math.max(usedHeight, getSuggestedMinimumHeight());

        // The height state is shifted so that the combined child state lands in the height bits
        // that resolveSizeAndState expects.
        setMeasuredDimension(resolveSizeAndState(Math.max(maxWidth, getSuggestedMinimumWidth()), widthMeasureSpec, measuredState),
                resolveSizeAndState(usedHeight, heightMeasureSpec, measuredState << MEASURED_HEIGHT_STATE_SHIFT));
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        int cnt = getChildCount();

        // containerRect tracks the free part of the current row: left is the next x position and
        // right is the group's width, so width() is the room left in the row.
        containerRect.left = 0;
        containerRect.top = 0;
        containerRect.right = r - l;
        containerRect.bottom = b;

        for (int i = 0; i < cnt; i++) {
            View child = getChildAt(i);
            if (View.GONE != child.getVisibility()) {
                int w = child.getMeasuredWidth();
                int h = child.getMeasuredHeight();

                if (containerRect.width() < w) {
                    // A wrap moves down by the height of the last label placed, which childRect
                    // still holds, plus verticalSpace. Example: with right at 310 and
                    // horizontalSpace 10, two 100 px labels leave left at 220 and width at 90, so
                    // a third 100 px label wraps.
                    containerRect.top += (childRect.height() + verticalSpace);
                    containerRect.left = 0;
                }

                childRect.left = containerRect.left;
                childRect.top = containerRect.top;
                childRect.right = childRect.left + w;
                childRect.bottom = childRect.top + h;

                containerRect.left = childRect.right + horizontalSpace;

                child.layout(childRect.left, childRect.top, childRect.right, childRect.bottom);
            }
        }
    }

    /**
     * get current selected label index
     * @return selected index array, null if nothing is selected
     */
    public int[] getSelectedLabelIndex() {
        // Indices come back in selection order; the result is null when selection is disabled or
        // nothing is selected.
        if(null != selectedArray && !selectedArray.isEmpty()) {
            int[] ids = new int[selectedArray.size()];

            for (int i = 0; i < selectedArray.size(); i++) {
                TextView view = selectedArray.get(i);
                // A selected view that is not found in labelArray leaves its slot at 0.
                if(labelArray.indexOf(view) > -1){
                    ids[i] = labelArray.indexOf(view);
                }
            }

            return ids;
        }

        return null;
    }

    /**
     * get selected label text array
     * @return selected label text array, null if selection is disabled
     */
    public String[] getSelectedLabelText() {
        // Returns null only when selection is disabled; with nothing selected the array is empty.
        if(null == selectedArray) {
            return null;
        }

        String[] texts = new String[selectedArray.size()];
        try {
            for(int i = 0; i < selectedArray.size(); i++) {
                texts[i] = selectedArray.get(i).getText().toString();
            }
        } catch(Exception e) {
            e.printStackTrace();
        }

        return texts;
    }

    /**
     * internal event handler
     * @param v
     */
    @Override
    public void onClick(View v) {
        if(v instanceof TextView) {
            TextView view = (TextView) v;
            // index is -1 if the view is not in labelArray; listeners run before the selection
            // changes, so they see the old selected state.
            int index = labelArray.indexOf(view);

            if(null != listener) {
                listener.onLabelClick(index, v);
            }

            if(null != listener2) {
                listener2.onLabelClick(index, v, this);
            }

            processSelected(view);
        }
    }

    private void processSelected(TextView view) {
        // With both modes on, only the multi-select branch runs; with neither on, nothing changes.
        if(true == multiSelectedEnabled) {
            boolean oldState = view.isSelected();
            view.setSelected(!oldState);

            // Multi-select toggles just this label and adds it to or removes it from
            // selectedArray.
            if (!oldState) {
                selectedArray.add(view);
            } else {
                selectedArray.remove(view);
            }
        } else if(true == singleSelectedEnabled) {
            // Every previous label is deselected before oldState is read, so an already selected
            // label is first cleared and then selected again. In single mode, clicking the
            // selected label keeps it selected, and clicking another label moves the selection
            // there.
            for(int i = 0; i < selectedArray.size(); i++) {
                selectedArray.get(i).setSelected(false);
            }

            selectedArray.clear();

            boolean oldState = view.isSelected();
            view.setSelected(!oldState);
            if(!oldState) {
                selectedArray.add(view);
            }
        }
    }
}
