/*
 * A text view that shows a label and its value on one line, with the label and separator in a grey
 * title colour and the value in a dark content colour.
 */
package com.zalvelio.simpleRent.view.buildingdetail;

import android.content.Context;
import androidx.appcompat.widget.AppCompatTextView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;

import com.zalvelio.simpleRent.R;

/*标题的颜色为灰色   内容为黑色*/
public class HouseEntryText extends AppCompatTextView {
    private static final int TITLE_COLOR = R.color.greyish_two;
    private static final int CONTENT_COLOR = R.color.black_value_35;

    public HouseEntryText(Context context) {
        super(context);
    }

    public HouseEntryText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HouseEntryText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * A null or empty label leaves the current text unchanged even when a value is given. An empty
     * value yields just the coloured label and separator. Example: label "Area" with value "120"
     * gives a label span from 0 to 5, covering "Area" and the separator, and a value span from 5
     * to 8.
     */
    public void setText(CharSequence label,CharSequence value){
        if(TextUtils.isEmpty(label)){
            return;
        }
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        spannableStringBuilder.append(label);
        spannableStringBuilder.append("：");
        int color = getContext().getResources().getColor(HouseEntryText.TITLE_COLOR);
        // The title colour covers the label plus the separator.
        spannableStringBuilder.setSpan(new ForegroundColorSpan(color), 0, spannableStringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        if(!TextUtils.isEmpty(value)) {
            int start = spannableStringBuilder.length();
            spannableStringBuilder.append(value);
            color = getContext().getResources().getColor(HouseEntryText.CONTENT_COLOR);
            spannableStringBuilder.setSpan(new ForegroundColorSpan(color), start, spannableStringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // Calls TextView's single-argument setText, not this two-argument overload.
        setText(spannableStringBuilder);
    }
}
