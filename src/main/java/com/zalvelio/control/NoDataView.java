/*
 * An empty-state view that inflates a layout with two building images and an animated pig into
 * itself. Its look_layout button opens ThrowListingActivity. initContext does the setup for both
 * constructors: it starts the pig's frame animation and loads the two building animations.
 * addToParentView first removes the view from any current parent, then inserts it at index 0. The
 * one-argument form also starts the building animations. hiddenLookForListingButton hides the
 * button and two related views.
 */
package com.zalvelio.control;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zalvelio.simpleRent.R;
import com.zalvelio.simpleRent.tab.service.ThrowListingActivity;

public class NoDataView extends LinearLayout {
    private ImageView buildImageView1, buildImageView2, pigImageView;
    private Animation mAnimationLeft, mAnimationRight;
    private Context mContext;
    private View mView;

    public NoDataView(Context context) {
        super(context);
        initContext(context);
    }

    public NoDataView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initContext(context);
    }

    private void initContext(Context context) {

        this.mContext = context;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no root, so the layout's own root params are not applied. The view is
        // added to this LinearLayout below with match-parent params.
        mView = (ViewGroup) inflater.inflate(R.layout.no_data, null);

        buildImageView1 = (ImageView) mView.findViewById(R.id.building_imageview1);
        buildImageView2 = (ImageView) mView.findViewById(R.id.building_imageview2);

        pigImageView = (ImageView) mView.findViewById(R.id.pig_imageview);

        // The pig image's drawable is cast to AnimationDrawable, so the layout must give it a
        // frame animation. It is started only if not already running.
        AnimationDrawable gifDrawable = (AnimationDrawable) pigImageView.getDrawable();
        if (gifDrawable != null && !gifDrawable.isRunning()) {
            gifDrawable.start();
        }

        // Clears any animation left on the buildings before the animations are started in
        // addToParentView.
        buildImageView1.clearAnimation();
        buildImageView2.clearAnimation();

        // Loaded once here and reused each time addToParentView starts them.
        if (mAnimationLeft == null)
            mAnimationLeft = AnimationUtils.loadAnimation(mContext, R.anim.build_move1);
        if (mAnimationRight == null)
            mAnimationRight = AnimationUtils.loadAnimation(mContext, R.anim.build_move2);

        mView.findViewById(R.id.look_layout).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                //开始发布房源页面
                Intent intent = new Intent(mContext, ThrowListingActivity.class);

                mContext.startActivity(intent);

            }
        });


        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);

        addView(mView, params);

    }

    /**
     * The view is removed from any current parent first, so it can be moved between containers.
     * Index 0 draws it behind the parent's other children.
     */
    public void addToParentView(ViewGroup parent) {

        if (parent == null) {
            return;
        }
        removeFromView(parent);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.ALIGN_TOP, -1);
        parent.addView(this, 0, params);
        buildImageView2.startAnimation(mAnimationLeft);
        buildImageView1.startAnimation(mAnimationRight);
    }

    /**
     * The caller supplies the params, and this form does not start the building animations.
     */
    public void addToParentView(ViewGroup parent, LinearLayout.LayoutParams params) {

        if (parent == null) {
            return;
        }
        removeFromView(parent);
        parent.addView(this, 0, params);

    }

    public void removeFromView(ViewGroup parent) {
        if (parent == null) {
            return;
        }
        // Removal goes through the view's current parent, whichever container that is.
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    /**
     * INVISIBLE keeps the space these views take in the layout.
     */
    public void hiddenLookForListingButton() {
        mView.findViewById(R.id.look_layout).setVisibility(View.INVISIBLE);
        mView.findViewById(R.id.imageView1).setVisibility(View.INVISIBLE);
        mView.findViewById(R.id.textView2).setVisibility(View.INVISIBLE);
    }

}
