// Stand-in for AndroidTagView's TagContainerLayout (co.lujun), for running on the JVM without the
// library: a small ViewGroup on platform widgets that shows each tag as a TextView with a rounded
// background and lays the tags out left to right, wrapping onto new rows. Tag colours come as
// int[]{background, border, text, selected background}; the selected background shows while a
// tag is pressed or selected.
package co.lujun.androidtagview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

public class TagContainerLayout extends ViewGroup {

    private static final int[] DEFAULT_COLORS = {Color.parseColor("#F2F2F2"), Color.parseColor("#DDDDDD"),
            Color.parseColor("#666666"), Color.parseColor("#E0E0E0")};

    private final int horizontalSpacing;
    private final int verticalSpacing;

    public TagContainerLayout(Context context) {
        this(context, null);
    }

    public TagContainerLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The AttributeSet goes only to ViewGroup, and tag spacing is fixed at 5dp, whereas the
     * library takes its tag and spacing settings from XML attributes.
     */
    public TagContainerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        horizontalSpacing = dp(5);
        verticalSpacing = dp(5);
    }

    public void removeAllTags() {
        removeAllViews();
    }

    /** Replaces the tags; colours.get(i) colours tags.get(i), missing entries get default colours. */
    public void setTags(List<String> tags, List<int[]> colors) {
        removeAllViews();
        if (tags == null) {
            return;
        }
        for (int i = 0; i < tags.size(); i++) {
            int[] c = colors != null && i < colors.size() && colors.get(i) != null ? colors.get(i) : DEFAULT_COLORS;
            addView(makeTag(tags.get(i), c));
        }
    }

    private TextView makeTag(String text, int[] c) {
        int bg = c.length > 0 ? c[0] : DEFAULT_COLORS[0];
        int border = c.length > 1 ? c[1] : DEFAULT_COLORS[1];
        int textColor = c.length > 2 ? c[2] : DEFAULT_COLORS[2];
        int selectedBg = c.length > 3 ? c[3] : bg;

        StateListDrawable background = new StateListDrawable();
        background.addState(new int[]{android.R.attr.state_pressed}, shape(selectedBg, border));
        background.addState(new int[]{android.R.attr.state_selected}, shape(selectedBg, border));
        background.addState(new int[]{}, shape(bg, border));

        // Each tag is a plain TextView, so its text shows up in view-tree searches. The library's
        // tags are custom views that draw their own text.
        TextView tag = new TextView(getContext());
        tag.setText(text);
        tag.setTextColor(textColor);
        tag.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        tag.setSingleLine(true);
        tag.setGravity(Gravity.CENTER);
        tag.setPadding(dp(5), dp(2), dp(5), dp(2));
        tag.setBackground(background);
        return tag;
    }

    private GradientDrawable shape(int fill, int border) {
        GradientDrawable d = new GradientDrawable();
        d.setShape(GradientDrawable.RECTANGLE);
        d.setCornerRadius(dp(2));
        d.setColor(fill);
        d.setStroke(Math.max(1, dp(0.5f)), border);
        return d;
    }

    private int dp(float value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics()));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int maxWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int childSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);

        int rowWidth = 0;
        int rowHeight = 0;
        int usedWidth = 0;
        int totalHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            child.measure(childSpec, childSpec);
            int w = Math.min(child.getMeasuredWidth(), maxWidth);
            if (w < child.getMeasuredWidth()) {
                child.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), childSpec);
            }
            int h = child.getMeasuredHeight();
            if (rowWidth > 0 && rowWidth + horizontalSpacing + w > maxWidth) {
                totalHeight += rowHeight + verticalSpacing;
                rowWidth = 0;
                rowHeight = 0;
            }
            rowWidth += (rowWidth > 0 ? horizontalSpacing : 0) + w;
            rowHeight = Math.max(rowHeight, h);
            usedWidth = Math.max(usedWidth, rowWidth);
        }
        totalHeight += rowHeight;

        int width = resolveSize(usedWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize(totalHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            if (x > getPaddingLeft() && x + w > maxRight) {
                x = getPaddingLeft();
                y += rowHeight + verticalSpacing;
                rowHeight = 0;
            }
            child.layout(x, y, x + w, y + h);
            x += w + horizontalSpacing;
            rowHeight = Math.max(rowHeight, h);
        }
    }
}
