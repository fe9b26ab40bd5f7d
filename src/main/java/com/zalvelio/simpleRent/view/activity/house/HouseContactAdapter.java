/*
 * Lists the contact users of a house or listing; each row shows a name, a rank line built from the
 * company short name, and an avatar. getView reuses rows through a Holder in the view's tag. It
 * also binds a fresh phone-icon click handler to that row's user, which forwards to the
 * PhoneListener set through setListener. shortName must be set before notifyDataSetChanged for the
 * rank lines to include it.
 */
package com.zalvelio.simpleRent.view.activity.house;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvelio.simpleRent.R;
import com.zalvelio.simpleRent.adapter.ListAdapter;
import com.zalvelio.simpleRent.bean.User;
import com.zalvelio.simpleRent.engine.URLManager;
import com.zalvelio.simpleRent.util.ViewHelper;

public class HouseContactAdapter extends ListAdapter{

    public PhoneListener listener;
    /**
     * Company short name shared by every row's rank line; the owning view sets it before
     * refreshing.
     */
    public String shortName;

    public HouseContactAdapter(Context context) {
        super(context);
    }

    public String getShortName() {
        return shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.house_contact_item, null);
            holder = new Holder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (Holder)convertView.getTag();
        }

        final User user = (User)mList.get(position);

        // The handler is replaced on every bind, so a recycled row calls back with its current
        // user rather than the user it was first created for.
        convertView.findViewById(R.id.phone_image_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (user != null) {
                    listener.onHousePhoneClick(user);
                }
            }
        });

        holder.display(user, shortName);

        return convertView;
    }

    public void setListener(PhoneListener listener) {
        this.listener = listener;
    }

    public class Holder {
        public ImageView userImageView;
        public TextView nameTextView;
        public TextView rankTextView;

        public Holder(View convertView) {
            userImageView = (ImageView) convertView.findViewById(R.id.user_image_view);
            nameTextView = (TextView) convertView.findViewById(R.id.name_text_view);
            rankTextView = (TextView) convertView.findViewById(R.id.rank_text_view);
        }

        public void display(User user, String shortName) {
            nameTextView.setText(user.getRealName());
            rankTextView.setText(String.format("%s招商经理", shortName));

            // The avatar URL is the photo base URL plus userAvatar/, the avatar name and a fixed
            // 360-360 size.
            String url = URLManager.sharedInstance().getYZPhotoURL() + "userAvatar/" + user.getAvatar() + "/360-360";
            Context context = mContext;
            if (context != null) {
                // Image-loading exceptions are caught, so a failed avatar still leaves the name
                // and rank text set.
                try {
                    ViewHelper.showCircleAvatar(context, url, userImageView, R.drawable.header_default);
                } catch (Exception e) {

                }
            }
        }
    }

    /**
     * Callback for taps on a contact's phone icon; it receives that row's user.
     */
    public interface PhoneListener {
        void onHousePhoneClick(User user);
    }
}
