/*
 * Lays out a horizontal row of area cells, each showing an area name and a count, and tracks which
 * cell is selected. onCreateViewHolder inflates a cell, makes this adapter its click handler and
 * tags the view with a weak reference to its holder. onBindViewHolder stores the position in the
 * holder, marks the cell selected when the position matches selectedItemIndex, and sets edge
 * margins. A click reads the holder back from the tag, records its index as the selection and
 * reports it to the listener; setList and addList supply the items.
 */
package com.zalvelio.simpleRent.view.activity.listing.detail.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalvelio.core.util.CommonUtil;
import com.zalvelio.simpleRent.R;
import com.zalvelio.simpleRent.configure.AreaConfig;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class HorizontalRecyclerAdapter extends RecyclerView.Adapter<HorizontalRecyclerAdapter.ViewHolder>
        implements View.OnClickListener {
    public static final String TAG = HorizontalRecyclerAdapter.class.getSimpleName();
    public List<AreaConfig.AreaItem> stringList;
    public OnItemClickListener listener;
    /**
     * -1 means nothing is selected; onClick updates it without rebinding, so cells only change
     * their selected look on the next bind.
     */
    public int selectedItemIndex = -1;
    /**
     * Color resource ids, resolved to actual colors only when a span is built.
     */
    public static final int SELECTED_TEXT_COLOR = R.color.standard_nav_color;
    public static final int UNSELECTED_TEXT_COLOR = R.color.title_color_9b;
    /**
     * Pixel sizes, zero until the first onCreateViewHolder fills them from 10dp and 15dp.
     */
    public int mGap;
    public int mMarginLeft;

    @Override
    public int getItemCount() {
        return stringList != null ? stringList.size() : 0;
    }

    public int getSelectedItemIndex() {
        return selectedItemIndex;
    }

    public List<AreaConfig.AreaItem> getStringList() {
        return stringList;
    }

    @Override
    public void onClick(View view) {
        // The tag is the WeakReference set in onCreateViewHolder; the index comes from the
        // holder's last bind, not from a lookup in the adapter.
        Object viewHolder = view.getTag();
        if (viewHolder != null && (viewHolder instanceof WeakReference)) {
            WeakReference<ViewHolder> ref = (WeakReference<ViewHolder>) viewHolder;
            if (ref.get() != null) {
                selectedItemIndex = ref.get().getIndex();
                if (listener != null) {
                    listener.onItemClick(selectedItemIndex, view);
                }
            }
        }
    }


    public interface OnItemClickListener {
        void onItemClick(int position, View view);
    }

    /**
     * Only stores the index; the change shows on the next bind.
     */
    public void setDefaultSelectedItemIndex(int index) {
        selectedItemIndex = index;
    }

    /**
     * A null list is ignored and the current one kept; otherwise the list is kept by reference, so
     * a later addList appends into the caller's list object.
     */
    public void setList(List<AreaConfig.AreaItem> list) {
        if (list == null) {
            return;
        }
        this.stringList = list;
    }

    /**
     * Creates the list on first use, so addList also works before setList; new items show only
     * after the adapter is notified.
     */
    public void addList(Collection<AreaConfig.AreaItem> collection) {
        if (collection == null) {
            return;
        }
        if (stringList == null) {
            stringList = new ArrayList<AreaConfig.AreaItem>();
        }
        stringList.addAll(collection);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.setIndex(position);
        // Selection is decided at bind time from selectedItemIndex alone.
        boolean isChecked = (position == selectedItemIndex);
        // A null item leaves the text the recycled cell had before, but its margins are still set.
        if (stringList.get(position) != null) {
            holder.setTextView(stringList.get(position), isChecked);
        }
        setLayoutParams(holder.itemView, position);
    }

    /**
     * The first cell gets mMarginLeft on its left and every later one mGap, and the last cell gets
     * mMarginLeft on its right. With the default 15dp and 10dp and three items, the left and right
     * margins are 15 and 0, 10 and 0, then 10 and 15 dp; a single item gets 15 on both sides.
     */
    private void setLayoutParams(View view, int position) {

        // The cast relies on the RecyclerView giving the cell RecyclerView.LayoutParams, which
        // extend MarginLayoutParams.
        ViewGroup.MarginLayoutParams marginLayoutParams=
                (ViewGroup.MarginLayoutParams)view.getLayoutParams();

        int leftMargin = (position == 0) ? mMarginLeft : mGap;
        int rightMargin = (position == getItemCount() - 1) ? mMarginLeft : 0;

        marginLayoutParams.leftMargin = leftMargin;
        marginLayoutParams.rightMargin = rightMargin;

        view.setLayoutParams(marginLayoutParams);
    }


    @Override
    public HorizontalRecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Runs only while mMarginLeft is not yet positive, so the sizes are worked out once, from
        // the first parent's context.
        if (mMarginLeft <= 0) {
            mMarginLeft = (int) CommonUtil.dip2Pixel(15f, parent.getContext());
            mGap = (int) CommonUtil.dip2Pixel(10f, parent.getContext());
        }
        View view = CommonUtil.inflateView(parent.getContext(), R.layout.recycler_title_cell_layout, parent, false);
        view.setOnClickListener(this);
        HorizontalRecyclerAdapter.ViewHolder holder =
                new HorizontalRecyclerAdapter.ViewHolder(view);
        // A weak reference lets onClick reach the holder through the view without the view holding
        // the holder strongly.
        view.setTag(new WeakReference<HorizontalRecyclerAdapter.ViewHolder>(holder));
        return holder;
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Position from the last bind, read back by the click handler.
         */
        public int index = -1;
        public boolean isSelected = false;
        public TextView textView;
        public TextView subText;

        public ViewHolder(View view) {
            super(view);
            initView(view);
        }

        private void initView(View view) {
            textView = (TextView) view.findViewById(R.id.text);
            subText = (TextView) view.findViewById(R.id.sub);
        }

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        /**
         * Puts the selected state on the cell view, where state-based drawables and colors can
         * react to it, then shows the area name and its count formatted with %d, which needs an
         * integer-type count.
         */
        public void setTextView(AreaConfig.AreaItem areaItem, boolean isSelected) {

            if (areaItem == null) {
                return;
            }

            this.isSelected = isSelected;

            if (this.isSelected) {
                itemView.setSelected(true);
            } else {
                itemView.setSelected(false);
            }


            textView.setText(areaItem.value);
            subText.setText(String.format("%d套",areaItem.count));
        }

        /**
         * Returns null for empty text or a missing context. When the unit string is found after
         * index 0, the text before it gets the 14 size, the unit gets 10, and any rest gets 14
         * again; found at 0 or absent, the whole text gets 14. For example, a two-character unit
         * at index 3 in seven characters gives 0..3 at 14, 3..5 at 10 and 5..7 at 14. The color
         * and weight then cover the whole string, chosen by selection.
         */
        private CharSequence getFormatText(String description, boolean isSelected) {
            if (description == null || description.isEmpty()) {
                return null;
            }

            Context context = itemView.getContext();
            if (context == null) {
                return null;
            }

            StyleSpan boldSpan;
            ForegroundColorSpan colorSpan;
            if (isSelected) {
                boldSpan = new StyleSpan(Typeface.BOLD);
                colorSpan = new ForegroundColorSpan((itemView.getContext()).getResources().getColor(SELECTED_TEXT_COLOR));
            } else {
                boldSpan = new StyleSpan(Typeface.NORMAL);
                colorSpan = new ForegroundColorSpan((itemView.getContext()).getResources().getColor(UNSELECTED_TEXT_COLOR));
            }


            String metre = (context.getResources()).getString(R.string.square_meter);


            int indexOf = description.indexOf(metre);

            // the unit is drawn smaller than the number around it
            SpannableStringBuilder builder = new SpannableStringBuilder();
            if (indexOf > 0) {
                builder.append(description);
                builder.setSpan(new AbsoluteSizeSpan((context.getResources()).getDimensionPixelSize(R.dimen.standard_font_14), false),
                        0, indexOf, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                int indexEnd = indexOf + metre.length();
                builder.setSpan(new AbsoluteSizeSpan((context.getResources()).getDimensionPixelSize(R.dimen.standard_font_10), false),
                        indexOf, indexEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                // Skips the trailing span when the unit ends the text, so no empty span is set.
                if (indexEnd < builder.length()) {
                    builder.setSpan(new AbsoluteSizeSpan((context.getResources()).getDimensionPixelSize(R.dimen.standard_font_14), false),
                            indexEnd, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

            } else {
                builder.append(description);
                builder.setSpan(new AbsoluteSizeSpan((context.getResources()).getDimensionPixelSize(R.dimen.standard_font_14), false),
                        0, description.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            builder.setSpan(colorSpan, 0, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(boldSpan, 0, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            return builder;
        }

        /**
         * Wraps the whole text in a bold or normal style and the selected or unselected color;
         * null or empty text gives null.
         */
        private CharSequence getBoldText(String text, boolean isSelected) {
            if (text == null || text.isEmpty()) {
                return null;
            }

            SpannableStringBuilder builder = new SpannableStringBuilder(text);

            StyleSpan boldSpan;
            ForegroundColorSpan colorSpan;
            if (isSelected) {
                boldSpan = new StyleSpan(Typeface.BOLD);
                colorSpan = new ForegroundColorSpan((itemView.getContext()).getResources().getColor(SELECTED_TEXT_COLOR));
            } else {
                boldSpan = new StyleSpan(Typeface.NORMAL);
                colorSpan = new ForegroundColorSpan((itemView.getContext()).getResources().getColor(UNSELECTED_TEXT_COLOR));
            }
            builder.setSpan(boldSpan, 0, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(colorSpan, 0, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            return builder;
        }

    }
}
