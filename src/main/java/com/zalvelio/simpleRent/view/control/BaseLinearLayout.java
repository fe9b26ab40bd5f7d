/*
 * Base for compound views. Each constructor inflates the subclass's layout resource, adds it to
 * this view at full size, and then runs both initView hooks. Subclasses supply the layout id, look
 * up their child views in the hooks, and take new content through updateData.
 */
package com.zalvelio.simpleRent.view.control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

public abstract class BaseLinearLayout extends LinearLayout {
    public BaseLinearLayout(Context context) {
        super(context);
        initAttrs(context,null);
    }

    public BaseLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context,attrs);
    }

    public BaseLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context,attrs);
    }

    public BaseLinearLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initAttrs(context,attrs);
    }

    /**
     * Runs inside the base constructor, before the subclass's own field initializers and
     * constructor body. Fields that the hooks set must therefore have no initializer, or that
     * initializer will overwrite them.
     */
    private void initAttrs(Context context,AttributeSet attributeSet){
        int resourceName = resourceName();
        // A resource id of zero or less skips inflation and both initView hooks.
        if (resourceName > 0){
            // The layout's root element must be a LinearLayout, or this cast throws.
            LinearLayout rootView = (LinearLayout) LayoutInflater.from(context).inflate(resourceName,null);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
            addView(rootView,layoutParams);
            // The hooks always run in this order: first the one-argument form, then the form with
            // the attribute set, which may be null.
            initView(rootView);
            initView(rootView, attributeSet);
        }
    }

    public abstract int resourceName();

    public abstract void initView(View rootView);

    public abstract void initView(View rootView, AttributeSet attributeSet);

    public Object data;
    public abstract void updateData(Object data);
}
