/*
 * A single adviser cell that shows a User's name and avatar in a layout inflated by
 * BaseLinearLayout. updateData either hides the cell (null) or binds the user. Clicking the cell
 * opens WebActivity on the adviser's business-card page, built from the user id and the current
 * city in CoreConfigure.
 */
package com.zalvelio.simpleRent.view.control;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.calrerel.common.image.ImageUtils;
import com.zalvelio.control.CircleImageView;
import com.zalvelio.core.configure.CoreConfigure;
import com.zalvelio.simpleRent.R;
import com.zalvelio.simpleRent.bean.User;
import com.zalvelio.simpleRent.view.base.WebActivity;

public class AdviserCellLayout extends BaseLinearLayout {
    public CircleImageView imageView;
    public TextView mNameTextView;
    /**
     * Set by updateData and read by the click handler, so a non-null user must be bound before the
     * cell is clicked.
     */
    public User adviser;

    public AdviserCellLayout(Context context) {
        super(context);
    }

    public AdviserCellLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AdviserCellLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AdviserCellLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public int resourceName() {
        return R.layout.adviser_cell;
    }

    @Override
    public void initView(View rootView, AttributeSet attributeSet) {
    }

    @Override
    public void initView(View rootView) {
        mNameTextView = rootView.findViewById(R.id.name_textview);
        imageView = rootView.findViewById(R.id.header_image);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                CoreConfigure coreConfigure = CoreConfigure.getInstance();
                //打开顾问名片页面
                Intent intent = new Intent(getContext(), WebActivity.class);
                // The page title is the real name followed by "的名片", the same text passed as
                // web_title.
                intent.putExtra("web_title", String.format("%s的名片", adviser.getRealName()));
                // Both values fill %d placeholders; for example, id 42 and city 3 give
                // "uid=42&city=3" in the query.
                String urlString = String.format("https://m.rental.example/#/businessCard?hideNav=1&uid=%d&city=%d", adviser.getId(), coreConfigure.getCity());
                intent.putExtra("web_url", urlString);
                getContext().startActivity(intent);
            }
        });
    }

    @Override
    public void updateData(Object obj) {
        // A null argument hides the whole cell, which lets a parent list keep unused cells without
        // showing them.
        if (obj == null) {
            this.setVisibility(View.GONE);
            return;
        }
        this.setVisibility(View.VISIBLE);
        adviser = (User) obj;
        String name = adviser.getRealName();
        // An empty name shows "-" in place of a blank label. getRealName is called on the result,
        // so the name must not be null.
        if (name.equals("")) {
            mNameTextView.setText("-");
        } else {
            mNameTextView.setText(adviser.getRealName());
        }
        ImageUtils.showImage(getContext(), adviser.getHeadURL(), imageView, R.drawable.default_header);
    }
}
