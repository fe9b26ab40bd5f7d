/*
 * Panel for the company behind a house or listing and its contact people. updateContentData takes
 * the user list and company JSON from either a House or a Listing. It creates one
 * HouseContactAdapter whose phone taps go to the listener set through setListener, then fills in
 * the company name, area, age and logo. The adapter's forwarding reads the listener field at tap
 * time, so setListener can be called before or after the first update.
 */
package com.zalvelio.simpleRent.view.activity.house;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.request.RequestOptions;
import com.calrerel.common.image.ImageUtils;
import com.zalvelio.simpleRent.R;
import com.zalvelio.simpleRent.bean.House;
import com.zalvelio.simpleRent.bean.Listing;
import com.zalvelio.simpleRent.bean.User;
import com.zalvelio.simpleRent.engine.URLManager;
import com.zalvelio.simpleRent.util.DateUtils;
import com.zalvelio.simpleRent.view.control.BaseLinearLayout;
import com.zalvelio.simpleRent.view.control.HeightListView;

import java.util.List;

import org.json.JSONObject;

public class HouseContactView extends BaseLinearLayout implements View.OnClickListener {

    public TextView mCompanyTextView;
    public TextView mAreaTextView;
    public TextView mTimeTextView;
    public ImageView mCompanyImageView;
    public HeightListView mContactListView;
    public HouseContactAdapter mAdapter;
    public HouseContactAdapter.PhoneListener listener;

    @Override
    public int resourceName() {
        return R.layout.house_contact_view;
    }


    public HouseContactView(Context context) {
        super(context);
    }

    public HouseContactView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public HouseContactView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public HouseContactView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void initView(View rootView, AttributeSet attrs) {

    }

    @Override
    public void initView(View rootView) {
        mContactListView = (HeightListView) rootView.findViewById(R.id.contact_list_view);
        mCompanyTextView = (TextView) rootView.findViewById(R.id.company_text_view);
        mAreaTextView = (TextView) rootView.findViewById(R.id.area_text_view);
        mTimeTextView = (TextView) rootView.findViewById(R.id.time_text_view);
        mCompanyImageView = (ImageView) rootView.findViewById(R.id.company_image_view);
    }

    @Override
    public void updateData(Object dataObj) {

    }

    @Override
    public void onClick(View v) {}

    public void setListener(HouseContactAdapter.PhoneListener listener) {
        this.listener = listener;
    }

    /**
     * Any other object type leaves list and companyObj null, so only the adapter creation runs.
     */
    public void updateContentData(Object obj, Context context) {
        if (obj == null) {
            return;
        }

        List<User> list = null;
        JSONObject companyObj = null;
        if (obj instanceof House) {
            House house = (House) obj;
            companyObj = house.getCompany();
            list = house.getUserList();
        } else if (obj instanceof Listing) {
            Listing listing = (Listing) obj;
            list = listing.getUserList();
            companyObj = listing.getCompany();
        }

        // The adapter is created once; later calls reuse it and its forwarding listener.
        if (mAdapter == null) {
            mAdapter = new HouseContactAdapter(getContext());
            mContactListView.setAdapter(mAdapter);
            mAdapter.setListener(new HouseContactAdapter.PhoneListener() {
                @Override
                public void onHousePhoneClick(User user) {
                    if (listener != null) {
                        listener.onHousePhoneClick(user);
                    }
                }
            });
        }

        // A null list leaves the previous contacts in place. shortName is set before notifying, so
        // the rows render with it.
        if (list != null) {
            mAdapter.setList(list);
            // Without a company the short name is empty, so each rank line starts directly with
            // the title text.
            mAdapter.setShortName(companyObj != null ? companyObj.optString("shortName") : "");
            mAdapter.notifyDataSetChanged();
        }

        if (companyObj != null) {
            // created is read in seconds and scaled to milliseconds before DateUtils formats it;
            // for example, 1000000 becomes 1000000000. optLong gives 0 when the key is missing.
            long time = companyObj.optLong("created");
            mTimeTextView.setText(DateUtils.getTimeLengthString(time * 1000));
            mCompanyTextView.setText(companyObj.optString("shortName"));
            // optString gives an empty string when totalArea is missing, leaving only the m²
            // suffix.
            mAreaTextView.setText(String.format("%sm²", companyObj.optString("totalArea")));


            String logoName = companyObj.optString("logoName");
            // The logo loads only when a name is present; otherwise the image view keeps what it
            // showed before.
            if (!TextUtils.isEmpty(logoName)) {
                String url = URLManager.sharedInstance().getYZPhotoURL() + "companyLogo/" + logoName + "/360-360";
                RequestOptions requestOptions = new RequestOptions().optionalFitCenter();
                if (context != null) {
                    try {
                        ImageUtils.showImage(context, url, mCompanyImageView, R.drawable.company_default);
                    } catch (Exception e) {

                    }
                }
            }

        }
    }
}
