/*
 * Folds the text at construction with maxLines plus an ellipsis at the end, and unfolds it in open
 * by lifting both limits.
 */
package com.zalvelio.control;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView that starts folded to a few lines, ending in "…" when the text is longer; open()
 * unfolds it to show all the text.
 */
public class ExpandableTextView extends TextView {

    public static final int DEFAULT_COLLAPSED_LINES = 5;

    public ExpandableTextView(Context context) {
        super(context);
        init();
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ExpandableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // android:maxLines from the layout wins over the default fold
        if (getMaxLines() <= 0 || getMaxLines() == Integer.MAX_VALUE)
            setMaxLines(DEFAULT_COLLAPSED_LINES);
        // END puts the "…" after the last visible line of the fold.
        setEllipsize(TextUtils.TruncateAt.END);
    }

    /**
     * open is one-way: no method here restores the fold, so folding again means setting maxLines
     * and the END ellipsis from outside.
     */
    public void open() {
        setEllipsize(null);
        setMaxLines(Integer.MAX_VALUE);
    }
}
