/*
 * Drives a horizontal strip of area choices: each cell shows an AreaConfig.AreaItem value and its
 * count, and one cell can be marked selected. onCreateViewHolder inflates a cell, makes the
 * adapter its click listener, and tags the view with a weak reference to its holder.
 * onBindViewHolder stores the position in the holder, applies the selection and sets edge-aware
 * margins. A click reads the index back through the tag, stores it as selectedItemIndex and passes
 * it to the OnItemClickListener. Data comes from setList or addList, and neither of them calls
 * notifyDataSetChanged.
 */
package com.zalvelio.simpleRent.view.buildingdetail.adapter;

import android.content.Context;
import android.graphics.Typeface;
import androidx.recyclerview.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvelio.core.util.CommonUtil;
import com.zalvelio.simpleRent.R;
import com.zalvelio.simpleRent.configure.AreaConfig;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class HorizontalRecyclerAdapter extends RecyclerView.Adapter<HorizontalRecyclerAdapter.ViewHolder>
        implements View.OnClickListener {
    //默认选项的索引，-1代表都不选中
    private int selectedItemIndex = -1;
    /**
     * Holds either the list given to setList or a list built lazily by addList. It stays null
     * until one of them runs, and getItemCount treats null as empty.
     */
    private List<AreaConfig.AreaItem> stringList;
    private OnItemClickListener listener;
    /**
     * Pixel sizes computed once from the first parent's context: 15dp for the outer edges and 10dp
     * between cells. Zero means they have not been computed yet.
     */
    private int mMarginLeft;
    private int mGap;
    final private static String TAG = HorizontalRecyclerAdapter.class.getSimpleName();
    private final static int SELECTED_TEXT_COLOR = R.color.standard_nav_color;
    private final static int UNSELECTED_TEXT_COLOR = R.color.title_color_9b;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView textView;
        private TextView subText;
        private int index = -1;
        private boolean isSelected = false;

        public ViewHolder(View itemView) {
            super(itemView);
            initView(itemView);
        }

        private void initView(View view) {
            textView = (TextView) view.findViewById(R.id.text);
            subText = (TextView)view.findViewById(R.id.sub);
        }

        /**
         * Styles the whole string bold in the selected color, or normal weight in the unselected
         * color. Null or empty text yields null.
         */
        private CharSequence getBoldText(String text, boolean isSelected) {
            if (text == null || text.isEmpty())
                return null;
            SpannableStringBuilder ssb = new SpannableStringBuilder(text);
            StyleSpan boldSpan;
            ForegroundColorSpan colorSpan;
            if (isSelected) {
                boldSpan = new StyleSpan(Typeface.BOLD);
                colorSpan = new ForegroundColorSpan(itemView.getContext().getResources().getColor(SELECTED_TEXT_COLOR));
            } else {
                boldSpan = new StyleSpan(Typeface.NORMAL);
                colorSpan = new ForegroundColorSpan(itemView.getContext().getResources().getColor(UNSELECTED_TEXT_COLOR));
            }
            ssb.setSpan(boldSpan, 0, ssb.length(), SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.setSpan(colorSpan, 0, ssb.length(), SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
            return ssb;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        /**
         * A null item leaves the cell untouched. setSelected changes the view's selected state, so
         * state-based drawables and colors in the cell respond to it.
         */
        public void setTextView(AreaConfig.AreaItem item, boolean isSelected) {
            if (item == null)
                return;
            this.isSelected = isSelected;
            itemView.setSelected(isSelected);
            textView.setText(item.value);
            subText.setText(String.format("%d套", item.count));
        }

        public int getIndex() {
            return index;
        }

        /**
         * Splits the text around the square-meter string from resources: the text before it at
         * size 14, the unit at size 10, any trailing text at size 14. The whole span is then
         * colored and weighted by selection. For example, with the unit found at index 3 and 2
         * characters long: 0–3 gets 14, 3–5 gets 10, and 5 onward gets 14 if text remains.
         */
        private CharSequence getFormatText(String text, boolean isSelected) {
            if (text == null || text.isEmpty())
                return null;
            Context context = itemView.getContext();
            if (context == null)
                return null;
            CharSequence cs = null;
            StyleSpan boldSpan;
            ForegroundColorSpan colorSpan;
            if (isSelected) {
                boldSpan = new StyleSpan(Typeface.BOLD);
                colorSpan = new ForegroundColorSpan(itemView.getContext().getResources().getColor(SELECTED_TEXT_COLOR));
            } else {
                boldSpan = new StyleSpan(Typeface.NORMAL);
                colorSpan = new ForegroundColorSpan(itemView.getContext().getResources().getColor(UNSELECTED_TEXT_COLOR));
            }
            String spliceText = context.getResources().getString(R.string.square_meter);
            int position = text.indexOf(spliceText);
            int length = spliceText.length();
            int endPos = position + length;
            SpannableStringBuilder ssb;
            // position > 0 requires some text before the unit. A missing unit (-1) or a unit at
            // index 0 falls to the single-size branch.
            if (position > 0) {
                ssb = new SpannableStringBuilder();
                ssb.append(text);
                ssb.setSpan(new AbsoluteSizeSpan(context.getResources().getDimensionPixelSize(R.dimen.standard_font_14), false),
                        0, position, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
                ssb.setSpan(new AbsoluteSizeSpan(context.getResources().getDimensionPixelSize(R.dimen.standard_font_10), false),
                        position, endPos, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
                if (endPos < ssb.length()) {
                    ssb.setSpan(new AbsoluteSizeSpan(context.getResources().getDimensionPixelSize(R.dimen.standard_font_14), false),
                            endPos, ssb.length(), SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            } else {
                ssb = new SpannableStringBuilder();
                ssb.append(text);
                ssb.setSpan(new AbsoluteSizeSpan(context.getResources().getDimensionPixelSize(R.dimen.standard_font_14), false),
                        0, text.length(), SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            ssb.setSpan(colorSpan, 0, ssb.length(), SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.setSpan(boldSpan, 0, ssb.length(), SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
            cs = ssb;
            return cs;
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Computed here because dip conversion needs a Context, and the parent is the first place
        // one arrives.
        if (mMarginLeft <= 0) {
            mMarginLeft = (int) CommonUtil.dip2Pixel(15f, parent.getContext());
            mGap = (int) CommonUtil.dip2Pixel(10f, parent.getContext());
        }
        View view = CommonUtil.inflateView(parent.getContext(), R.layout.recycler_title_cell_layout, parent, false);
        view.setOnClickListener(this);
        ViewHolder vh = new ViewHolder(view);
        // The tag holds the holder only weakly, so onClick checks get() for null before using it.
        final WeakReference<ViewHolder> ref = new WeakReference<>(vh);
        view.setTag(ref);
        return vh;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.setIndex(position);
        // Selection styling is applied only during bind, so the highlight follows
        // selectedItemIndex only for rows bound after it changes.
        final boolean isSelected = position == selectedItemIndex;
        if (stringList.get(position) != null) {
            holder.setTextView(stringList.get(position), isSelected);
        }
        setLayoutParams(holder.itemView, position);
    }

    @Override
    public int getItemCount() {
        return stringList != null ? stringList.size() : 0;
    }

    /**
     * The first cell gets the 15dp edge margin on its left, other cells get a 10dp left gap, and
     * the last cell also gets 15dp on its right. With three items: item 0 has left 15dp and right
     * 0; item 1 has left 10dp and right 0; item 2 has left 10dp and right 15dp. A single item gets
     * 15dp on both sides.
     */
    private void setLayoutParams(View view, int position) {
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams)view.getLayoutParams();
        int leftMargin = position == 0 ? mMarginLeft : mGap;
        int rightMargin = position == (getItemCount() - 1) ? mMarginLeft : 0;
        lp.leftMargin = leftMargin;
        lp.rightMargin = rightMargin;
        view.setLayoutParams(lp);
    }

    /**
     * Appends into the current list. After setList, that is the caller's own list object, so the
     * caller sees the additions. A null argument is ignored.
     */
    public void addList(Collection<AreaConfig.AreaItem> list) {
        if (list != null) {
            if (stringList == null)
                stringList = new ArrayList<>();

            stringList.addAll(list);
        }
    }

    public List<AreaConfig.AreaItem> getStringList() {
        return stringList;
    }

    /**
     * Keeps the reference as given. Null is ignored, so this cannot clear the list.
     */
    public void setList(List<AreaConfig.AreaItem> list) {
        if (list != null) {
            this.stringList = list;
        }
    }

    /**
     * The index comes from the holder's last bind, so it is the adapter position as of that bind.
     */
    @Override
    public void onClick(View view) {
        Object tag = view.getTag();
        if (tag != null && tag instanceof WeakReference) {
            WeakReference<ViewHolder> reference = (WeakReference<ViewHolder>) tag;
            if (reference.get() != null) {
                int index = reference.get().getIndex();
                selectedItemIndex = index;
                if (listener != null) {
                    listener.onItemClick(index, view);
                }
            }
        }
    }

    public void setDefaultSelectedItemIndex(int index) {
        this.selectedItemIndex = index;
    }

    public int getSelectedItemIndex() {
        return selectedItemIndex;
    }

    public interface OnItemClickListener {
        void onItemClick(int position, View view);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }
}
