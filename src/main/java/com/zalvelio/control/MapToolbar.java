/*
 * A map search bar that inflates search_map_bar into this FrameLayout. It switches between a
 * collapsed top layout and an expanded bottom input layout. The message button opens a chat and
 * records two statistics events. Every click handled in onClick is then passed on to a single
 * outside listener, which is stored by the overridden setOnClickListener rather than attached to
 * this view.
 */
package com.zalvelio.control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.zalvelio.core.util.CommonUtil;
import com.zalvelio.core.util.LogUtil;
import com.zalvelio.simpleRent.R;
import com.zalvelio.simpleRent.engine.UDeskManager;
import com.zalvelio.simpleRent.util.EventReportUtil;
import com.zalvelio.simpleRent.util.StatisticUtil;
import com.zalvelio.simpleRent.view.control.NumberAnimaView;

public class MapToolbar extends FrameLayout implements View.OnClickListener {
    public static final String TAG = MapToolbar.class.getSimpleName();
    public View topLayout;
    public View bottomLayout;
    public OnClickListener listener;
    public ClearEditText topEditText;
    public ClearEditText bottomEditText;
    public NumberAnimaView numberAnimaView;

    public MapToolbar(Context context) {
        super(context);
        // attrs is not read by init, so passing null here behaves like the other constructors.
        init(null);
    }

    public MapToolbar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public MapToolbar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        View view = CommonUtil.inflateView(getContext(), R.layout.search_map_bar);
        // When inflation yields null, nothing is added and every view field stays null.
        if (view != null) {
            initView(view);
            // -1 is MATCH_PARENT for both sides, so the inflated bar fills this frame.
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(-1, -1);
            addView(view, params);
        }
    }

    private void initView(View view) {
        view.findViewById(R.id.mid_layout).setOnClickListener(this);
        view.findViewById(R.id.cancel_layout).setOnClickListener(this);
        view.findViewById(R.id.message_layout).setOnClickListener(this);
        topLayout = view.findViewById(R.id.top_layout);
        bottomLayout = view.findViewById(R.id.bottom_layout);

        topEditText = (ClearEditText) view.findViewById(R.id.name_editText);
        // Tapping the top text field behaves like tapping the middle area: both open the bottom
        // input layout.
        topEditText.setOnClickListener(this);
        bottomEditText = (ClearEditText) view.findViewById(R.id.editText);
        numberAnimaView = (NumberAnimaView) view.findViewById(R.id.anima_layout);
    }


    @Override
    public void onClick(View view) {
        LogUtil.i(TAG, "onClick view: " + view);
        switch (view.getId()) {
            case R.id.mid_layout:
            // Falls through to share handling with mid_layout.
            case R.id.name_editText:
                onMidLayoutClicked();
                break;
            case R.id.cancel_layout:
                onCancelLayoutClicked();
                break;
            case R.id.message_layout:
                // Opens the chat with a null argument, then logs the tap to both statistics
                // helpers with the map page as its source.
                UDeskManager.getInstance().chat(null);
                StatisticUtil.event(getContext(), "im_click", StatisticUtil.SourceType.Map);
                EventReportUtil.event(getContext(), EventReportUtil.EventAction.EventActionIM,
                        EventReportUtil.Page.PageMap, "IM气泡");
                break;
            default:
                break;
        }
        // The outside listener runs after the internal handling and also for unlisted ids.
        if (listener != null) {
            listener.onClick(view);
        }
    }

    private void onCancelLayoutClicked() {
        topLayout.setVisibility(VISIBLE);
        bottomLayout.setVisibility(GONE);
    }

    private void onMidLayoutClicked() {
        topLayout.setVisibility(GONE);
        bottomLayout.setVisibility(VISIBLE);
    }

    /**
     * Does not call super, so taps on the frame itself trigger nothing; the stored listener is
     * only reached through the child clicks routed via onClick.
     */
    @Override
    public void setOnClickListener(OnClickListener listener) {
        this.listener = listener;
    }

    /**
     * Same view switch as tapping cancel, but without notifying the outside listener or logging.
     */
    public void cancelSearch() {
        onCancelLayoutClicked();
    }

    public ClearEditText getBottomEditText() {
        return bottomEditText;
    }

    public ClearEditText getTopEditText() {
        return topEditText;
    }

    public void showMessageCount(int count) {
        numberAnimaView.showCount(count);
    }

    /**
     * Identical in effect to cancelSearch.
     */
    public void showTopSearchLayout() {
        topLayout.setVisibility(VISIBLE);
        bottomLayout.setVisibility(GONE);
    }
}
