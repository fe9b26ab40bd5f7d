/*
 * A bottom bar with a consult button and a phone button that acts only through its listener.
 * initView wires both areas to onClick, which forwards each tap to the listener, and taps do
 * nothing while no listener is set. updateData keeps the given object in the inherited data field.
 */
package com.zalvelio.simpleRent.view.control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.zalvelio.simpleRent.R;
import com.zalvelio.simpleRent.util.StatisticUtil;

public class ServiceYZBottomView extends BaseLinearLayout implements View.OnClickListener {
    /**
     * Callback for the two buttons; the host decides what consulting or calling does.
     */
    public interface ServiceYZBottomViewListener
    {
        /*consult*/
        void onConsultClick();
        /*phone*/
        void onPhoneClick();
    }

    /**
     * Public and also reachable through setListener. It may be null, which onClick checks before
     * each call.
     */
    public ServiceYZBottomViewListener listener;
    public StatisticUtil.SourceType sourceType = StatisticUtil.SourceType.DetailListing;

    public ServiceYZBottomView(Context context) {
        super(context);
    }

    public ServiceYZBottomView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ServiceYZBottomView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ServiceYZBottomView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public int resourceName() {
        return R.layout.order_yz_bottom_take_layout;
    }

    @Override
    public void initView(View view) {
        View telLayout = view.findViewById(R.id.tel_layout);
        telLayout.setOnClickListener(this);
        View consultLayout = view.findViewById(R.id.consult_layout);
        consultLayout.setOnClickListener(this);
    }

    @Override
    public void initView(View view, AttributeSet attrs) {

    }

    @Override
    public void updateData(Object data) {
        this.data = data;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (R.id.consult_layout == id) {
            if (listener != null) {
                listener.onConsultClick();
            }
        } else if (R.id.tel_layout == id) {
            if (listener != null) {
                listener.onPhoneClick();
            }
        }
    }

    public ServiceYZBottomViewListener getListener() {
        return listener;
    }

    /**
     * Replaces any earlier listener; passing null turns both buttons off.
     */
    public void setListener(ServiceYZBottomViewListener listener) {
        this.listener = listener;
    }
}
