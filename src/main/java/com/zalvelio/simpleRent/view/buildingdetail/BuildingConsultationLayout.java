/*
 * Shows a phone-number field with a contact button and, when the button is tapped, hands the typed
 * text to a registered listener. Every constructor ends in init, which inflates the layout,
 * attaches it as a child and then wires the two views. If inflation yields null, nothing is wired:
 * the view fields and getters stay null and taps are never handled. Editing the field puts the
 * button's fixed label back in place.
 */
package com.zalvelio.simpleRent.view.buildingdetail;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zalvelio.core.util.CommonUtil;
import com.zalvelio.simpleRent.R;

/**
 * Description: 立即咨询
 */

public class BuildingConsultationLayout extends BuildingLayoutBase
{

    private EditText mEditText;
    /**
     * Returns null until initView has run, and for good if inflation failed in init.
     */
    public EditText getmEditText()
    {
        return mEditText;
    }

    private TextView  mContactTextView;

    /**
     * Optional callback; while it is null, taps on the contact button are ignored.
     */
    private ContactMobileListener listener;
    public void setListener(ContactMobileListener listener)
    {
        this.listener = listener;
    }

    public BuildingConsultationLayout(Context context) {
        super(context);

        init();
    }

    public BuildingConsultationLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public BuildingConsultationLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    public BuildingConsultationLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        init();
    }

    /**
     * Called from every constructor; initView is skipped when inflation returns null.
     */
    protected void init()
    {
        // Inflated with attachToRoot false, so the addView call below is what attaches it, exactly
        // once.
        View view = CommonUtil.inflateView(getContext(), R.layout.building_consultation_layout, this, false);

        if(null == view)
            return;

        addView(view);

        initView(view);
    }

    /**
     * Callers that relabel this button through the getter lose that label on the next edit of the
     * field.
     */
    public TextView getContactBtn()
    {
        return mContactTextView;
    }

    private void initView(View view)
    {
        this.mEditText = (EditText)view.findViewById(R.id.mobile_editText);
        this.mContactTextView = (TextView)view.findViewById(R.id.contact_view);


        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                // Any change to the field, deletions included, sets the fixed label again.
                mContactTextView.setText("立即咨询");
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        mContactTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listener != null)
                {
                    // Passes the text exactly as typed, which may be empty or contain spaces;
                    // nothing is checked here.
                    listener.contactMobileClickListener(mEditText.getText().toString());
                }
            }
        });
    }

    /**
     * Receives the field's current text each time the contact button is tapped.
     */
    public interface ContactMobileListener
    {
        void contactMobileClickListener(String moble);
    }
}
