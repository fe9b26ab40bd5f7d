/*
 * Lays out TextView labels left to right and wraps them into rows, with configurable horizontal
 * and vertical spacing. Each label is inflated from a custom or default layout and appended both
 * as a child and to labelArray, so a child's index matches its label index. Clicks report that
 * index to the listeners. When single or multiple selection is enabled, clicks also toggle
 * selection, tracked in selectedArray. Rebuilding a list goes through batchAddLabelBegin, repeated
 * batchAddTypedLabel calls and batchAddLabelEnd, which reuse existing children and hide any
 * extras.
 */
package com.zalvelio.simpleRent.view.widget;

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

  private static final String TAG = LabelView.class.getSimpleName();

  private Rect containerRect = new Rect();

  private Rect childRect = new Rect();

  /**
   * Kept in the same order as the children, so removeLabel and the selection getters can use one
   * index for both.
   */
  private List<TextView> labelArray;

  public OnLabelClickListener listener;

  public OnLabelClickListener2 listener2;

  private int horizontalSpace;

  private int verticalSpace;

  private int batchAddCnt;

  private boolean singleSelectedEnabled;

  private boolean multiSelectedEnabled;

  /**
   * Exists only when a selection mode is on; otherwise it stays null and the selection getters
   * return null.
   */
  private List<TextView> selectedArray;

  private int resId;

  public LabelView(Context context) {
    super(context);
    init(context,null);
  }

  public LabelView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context,attrs);
  }

  public LabelView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(context,attrs);
  }

  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  public LabelView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    init(context,attrs);
  }

  private void init(Context context, AttributeSet attrs) {
    if (null == labelArray) {
      labelArray = new ArrayList<>();
    }

    // Attributes are read by position 0 to 4. With null attrs every value falls back to its
    // default: no spacing, no selection and the default label layout.
    TypedArray ta = context.obtainStyledAttributes(attrs,R.styleable.LabelView);
    horizontalSpace = ta.getDimensionPixelSize(1,0);
    verticalSpace = ta.getDimensionPixelSize(0,0);
    singleSelectedEnabled = ta.getBoolean(2, false);
    multiSelectedEnabled = ta.getBoolean(3, false);
    // 0 means no custom label layout, so inflateTextView falls back to the default one
    resId = ta.getResourceId(4, 0);
    ta.recycle();

    if (singleSelectedEnabled || multiSelectedEnabled) {
      selectedArray = new ArrayList<>();
    }
  }

  @Override
  public void onClick(View v) {
    StringBuilder builder = new StringBuilder();
    builder.append("onClick view: ").append(v);
    if (v instanceof TextView) {
      TextView view = (TextView)v;
      // The index is -1 when the clicked view is not in labelArray.
      int index = labelArray.indexOf(view);
      if (null != listener) {
        listener.onLabelClick(index, v);
      }
      // listener2 is a separate field from listener, so an object assigned to both gets two
      // callbacks per click.
      if (null != listener2) {
        listener2.onLabelClick(index, v, this);
      }
      processSelected(view);
    }
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // Running row width. Example: parent 100, spacing 10, children 40, 40, 40. The width goes 50,
    // then 100 (still fits), then 150. Dropping the trailing spacing gives 140, still too wide, so
    // a new row starts at 50 and the height grows by the child height plus verticalSpace. The
    // reported width is that of the widest row.
    int childrenCount = getChildCount();
    int state = 0;
    int width = 0;
    int maxWidth = 0;
    int height = 0;
    int parentW = MeasureSpec.getSize(widthMeasureSpec);
    for (int i=0; i<childrenCount; i++) {
      View child = getChildAt(i);
      if (View.GONE != child.getVisibility()) {
        measureChild(child,widthMeasureSpec,heightMeasureSpec);
        int childW = child.getMeasuredWidth();
        int childH = child.getMeasuredHeight();
        width += childW + horizontalSpace;
        // The first row's height comes from the first child; each later wrap adds the wrapping
        // child's height, not the tallest height in the row.
        if (i == 0) {
          height = childH;
        }

        if (width > parentW) {
          width -= horizontalSpace;
          if (width > parentW) {
            maxWidth = Math.max(maxWidth, width - childW);
            width = childW + horizontalSpace;
            height += childH + verticalSpace;
          } else {
            width += horizontalSpace;
          }
        }
        state = combineMeasuredStates(state,child.getMeasuredState());
      }
    }

    width = Math.max(width,maxWidth);
    height = Math.max(height,this.getSuggestedMinimumHeight());
    width = Math.max(width,this.getSuggestedMinimumWidth());

    // resolveSizeAndState clamps to the parent's spec: EXACTLY uses the spec size, AT_MOST caps at
    // it, and the combined child states can flag the result as too small.
    width = resolveSizeAndState(width,widthMeasureSpec,state);
    height = resolveSizeAndState(height,heightMeasureSpec,state << MEASURED_HEIGHT_STATE_SHIFT);

    setMeasuredDimension(width,height);
  }

  @Override
  protected void onLayout(boolean changed, int l, int t, int r, int b) {
    int childCount = getChildCount();
    // containerRect holds the space left in the current row: left moves past each placed child
    // plus horizontalSpace, so width() shrinks as the row fills.
    containerRect.left = 0;
    containerRect.top = 0;
    containerRect.right = r - l;
    containerRect.bottom = b;

    for (int i=0; i<childCount; i++) {
      View child = getChildAt(i);
      if (View.GONE != child.getVisibility()) {
        int childW = child.getMeasuredWidth();
        int childH = child.getMeasuredHeight();

        // Example: width 100, spacing 10, three children of 40. The first sits at 0 to 40 and the
        // second at 50 to 90, leaving width 0. The third does not fit, so it drops by the previous
        // child's height plus verticalSpace and starts again at 0.
        if (containerRect.width() < childW) {
          containerRect.top += childRect.height() + verticalSpace;
          containerRect.left = 0;
        }

        childRect.left = containerRect.left;
        childRect.top = containerRect.top;
        childRect.right = childRect.left + childW;
        childRect.bottom = childRect.top + childH;
        containerRect.left = childRect.right + horizontalSpace;

        child.layout(childRect.left,childRect.top,childRect.right,childRect.bottom);
      }
    }
  }

  @Override
  protected void dispatchDraw(Canvas canvas) {
    super.dispatchDraw(canvas);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
  }

  public void removeAllLabels() {
    // Children and both lists are cleared together so that indexes stay aligned for later
    // additions.
    removeAllViews();
    if (null != selectedArray) {
      selectedArray.clear();
    }
    if (null != labelArray) {
      labelArray.clear();
    }
  }

  public void removeLabel(int index) {
    int cnt = getChildCount();
    // The same index addresses the child and labelArray, which relies on them staying in step.
    if (index >=0 && index < cnt) {
      removeViewAt(index);
      TextView view = labelArray.remove(index);
      if (null != selectedArray) {
        selectedArray.remove(view);
      }
    }
  }

  /**
   * Returns null when no selection mode is enabled, and an empty array when nothing is selected.
   * Texts come in the order the labels were selected.
   */
  public String[] getSelectedLabelText() {
    String[] result;
    if (null == selectedArray) {
      result = null;
    } else {
      result = new String[selectedArray.size()];
      try {
        for (int i=0; i<selectedArray.size(); i++) {
          result[i] = selectedArray.get(i).getText().toString();
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    return result;
  }

  /**
   * Unlike getSelectedLabelText, this returns null for an empty selection as well as when no
   * selection mode is enabled.
   */
  public int[] getSelectedLabelIndex() {
    int[] retArray;
    if (null == selectedArray || selectedArray.isEmpty()) {
      retArray = null;
    } else {
      retArray = new int[selectedArray.size()];
      for (int i=0; i<selectedArray.size(); i++) {
        TextView view = selectedArray.get(i);
        int index = labelArray.indexOf(view);
        if (index >= 0) {
          retArray[i] = labelArray.indexOf(view);
        }
      }
    }

    return retArray;
  }

  private void processSelected(TextView view) {
    boolean selected = false;
    // Multiple selection wins if both flags are set. selectedArray is non-null here because init
    // creates it whenever either flag is true.
    if (true == multiSelectedEnabled) {
      selected = !view.isSelected();
      view.setSelected(selected);

      if (selected) {
        selectedArray.add(view);
      } else {
        selectedArray.remove(view);
      }
    } else {
      if (true == singleSelectedEnabled) {
        // Every selected label is cleared first, including the clicked one. As a result, clicking
        // the already selected label selects it again rather than deselecting it.
        for (int i=0; i<selectedArray.size(); i++) {
          selectedArray.get(i).setSelected(false);
        }
        selectedArray.clear();
        selected = !view.isSelected();
        view.setSelected(selected);
        if (selected) {
          selectedArray.add(view);
        }
      }
    }
  }

  @Override
  public void setOnClickListener(OnClickListener l) {
    super.setOnClickListener(this);
  }

  @Override
  public void onFinishInflate() {
    super.onFinishInflate();
    LogUtil.i(TAG, "on finish inflate");
  }

  /**
   * Affects only labels inflated after this call; existing labels keep their layout.
   */
  public void setTextViewRes(int id) {
    resId= id;
  }

  /**
   * Goes through processSelected, so in multiple mode calling this on a selected label deselects
   * it; out-of-range indexes are ignored.
   */
  public void setSelect(int index) {
    if (singleSelectedEnabled || multiSelectedEnabled) {
      if (labelArray != null && !labelArray.isEmpty()) {
        if (index >= 0 && index < labelArray.size()) {
          processSelected(labelArray.get(index));
        }
      }
    }
  }

  private TextView inflateTextView() {
    TextView view = null;
    try {
      LayoutInflater inflater = LayoutInflater.from(getContext());
      if (null == inflater) {
        view = null;
      } else {
        // Inflating with a null root drops the root's XML layout params, and addView then uses the
        // default WRAP_CONTENT params. If the layout's root is not a TextView, the cast fails, the
        // exception is caught and null is returned.
        view = resId != 0 ? (TextView) inflater.inflate(resId, null) :
               (TextView)inflater.inflate(R.layout.building_detail_label, null);
      }
    } catch (Exception e) {
      e.printStackTrace();
      view = null;
    }

    return view;
  }

  /**
   * Starts a rebuild: the following batchAddTypedLabel calls overwrite children from index 0
   * onward.
   */
  public void batchAddLabelBegin() {
    batchAddCnt = 0;
  }

  /**
   * Example: five existing labels and three batched texts leave children 3 and 4 GONE and
   * unselected. They stay in labelArray, so label indexes do not shift.
   */
  public void batchAddLabelEnd() {
    int count = getChildCount();
    if (count > batchAddCnt) {
      for (int i=batchAddCnt; i<count; i++) {
        getChildAt(i).setVisibility(View.GONE);
        clearSelected(getChildAt(i));
      }
    }
  }

  public void batchAddTypedLabel(String text,int bgResId,int textColorId) {
    int count = getChildCount();
    if (batchAddCnt < count) {
      // Reuses the child at the current batch position and restyles it; when no child is left to
      // reuse, a new label is appended instead.
      TextView view = (TextView) getChildAt(batchAddCnt);
      view.setBackgroundResource(bgResId);
      view.setTextColor(getContext().getResources().getColor(textColorId));
      view.setText(text);
      clearSelected(view);
      if (View.GONE == view.getVisibility()) {
        view.setVisibility(View.VISIBLE);
      }
    } else {
      addLabel(text, bgResId, textColorId);
    }
    batchAddCnt++;
  }

  public void batchAddTypedLabel(String text) {
    int count = getChildCount();
    if (batchAddCnt < count) {
      // Only the text is replaced, so a reused child keeps the background and text colour from its
      // earlier use.
      TextView view = (TextView) getChildAt(batchAddCnt);
      view.setText(text);
      clearSelected(view);
      if (View.GONE == view.getVisibility()) {
        view.setVisibility(View.VISIBLE);
      }
    } else {
      addLabel(text);
    }
    batchAddCnt++;
  }

  private void clearSelected(View view) {
    view.setSelected(false);
    if (null != selectedArray) {
      selectedArray.remove(view);
    }
  }

  public boolean addTypedLabel(int type, String text) {

    return false;
  }

  /**
   * A null array is ignored; null or empty entries are skipped by addLabel(String).
   */
  public void addLabel(String[] array) {
    if (null != array) {
      for (int i=0; i<array.length; i++) {
        addLabel(array[i]);
      }
    }
  }

  public boolean addLabel(String text, int bgResId, int textColorId) {
    if (null != text && !text.isEmpty()) {
      TextView view = inflateTextView();
      if (null != view) {
        view.setBackgroundResource(bgResId);
        view.setTextColor(getContext().getResources().getColor(textColorId));
        view.setText(text);
        addLabel(view);
      }
    }

    return false;
  }

  public boolean addLabel(String text) {
    if (null != text && !text.isEmpty()) {
      TextView view = inflateTextView();
      if (null != view) {
        view.setText(text);
        addLabel(view);
      }
    }

    return false;
  }

  private void addLabel(TextView view) {
    // Appending as the last child and to the end of labelArray keeps the two indexes equal.
    addView(view, getChildCount());
    view.setOnClickListener(this);
    labelArray.add(view);
  }

  public interface OnLabelClickListener {
    void onLabelClick(int position, View view);
  }

  /**
   * Implementors must supply both methods, but onClick calls only the three-argument one on
   * listener2.
   */
  public interface OnLabelClickListener2 extends OnLabelClickListener {
    void onLabelClick(int position, View view, LabelView labelView);
  }
}
