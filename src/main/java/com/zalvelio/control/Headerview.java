/*
 * A header view showing a user's avatar, name, email and rating, with either a contact button or a
 * follow button depending on its style. init inflates the layout, wires the clicks and calls
 * reloadView. reloadView syncs the follow label and the visibility of both buttons with the
 * current style and user. followAction sends a request that reverses the user's follow state. On
 * success it flips and saves that state, broadcasts the new value, and redraws. The contact button
 * opens a two-item dialog whose choice is handled by onClick(DialogInterface, int), which places a
 * call or starts an SMS.
 */
package com.zalvelio.control;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvelio.simpleRent.R;
import com.zalvelio.simpleRent.bean.User;
import com.zalvelio.simpleRent.http.HttpService;
import com.zalvelio.simpleRent.http.msg.FollowReq;
import com.zalvelio.simpleRent.http.msg.FollowResp;
import com.zalvelio.simpleRent.http.msg.util.ResponseParser;
import com.zalvelio.simpleRent.http.tools.ResponseHandler;
import com.zalvelio.simpleRent.util.UserUtil;

import java.io.IOException;

public class Headerview extends LinearLayout implements DialogInterface.OnClickListener, View.OnClickListener {
    public enum HeaderViewStyle{
        HeaderViewStyleDefault,
        HeaderViewStyleUser
    };

    /**
     * With the default style the contact button shows and the follow button is hidden.
     */
    private HeaderViewStyle style = HeaderViewStyle.HeaderViewStyleDefault;
    private RelativeLayout contentView;
    private LinearLayout photoLabel;
    private TextView followLabel;
    private ImageView headerImage;
    private TextView nameLabel;
    private TextView emailLabel;
    private RatingBar ratingBar;
    /**
     * Named like the interface: in `new OnClickListener()` the name can only mean the type
     * View.OnClickListener, while in `OnClickListener.onClick(v)` Java takes it as this field.
     */
    private View.OnClickListener OnClickListener;
    private Context mContext;
    private User user;
    /**
     * Set while a follow request is in flight so repeated taps do not send duplicates; every
     * outcome of followAction clears it.
     */
    private boolean following=false;

    public HeaderViewStyle getStyle() {
        return style;
    }

    /**
     * The user style pins the content to the bottom of its parent and the default style pins it to
     * the top, then reloadView picks which button shows.
     */
    public void setStyle(HeaderViewStyle style) {
        this.style = style;
        if(style == HeaderViewStyle.HeaderViewStyleUser){
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) contentView.getLayoutParams();
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            contentView.setLayoutParams(params);

        } else if (HeaderViewStyle.HeaderViewStyleDefault == style) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) contentView.getLayoutParams();
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            contentView.setLayoutParams(params);
        }

        reloadView();
    }

    public void setHeadViewOnClickListener(View.OnClickListener listener)
    {
        OnClickListener = listener;
    }

    public Headerview(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context){
        mContext = context;

        // Inflated with a null root, so the layout's own root layout params are not applied and
        // addView uses this LinearLayout's defaults.
        RelativeLayout headerView = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.headerview, null);
        addView(headerView);

        headerImage = (ImageView) headerView.findViewById(R.id.headerImage);
        nameLabel = (TextView) headerView.findViewById(R.id.user_name);
        emailLabel = (TextView) headerView.findViewById(R.id.user_email);
        ratingBar = (RatingBar) headerView.findViewById(R.id.ratingBar);
        contentView = (RelativeLayout) headerView.findViewById(R.id.contentview);
        followLabel = (TextView) headerView.findViewById(R.id.follow_textview);
        photoLabel = (LinearLayout) headerView.findViewById(R.id.head_phone);
        // This matches the default style; reloadView at the end of init applies the same rule
        // again.
        photoLabel.setVisibility(VISIBLE);
        followLabel.setVisibility(INVISIBLE);

        followLabel.setOnClickListener(this);
        photoLabel.setOnClickListener(this);

        // The field is read at click time, so a listener set after construction still receives
        // avatar clicks, and taps are ignored while none is set.
        headerImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(OnClickListener != null)
                    OnClickListener.onClick(v);
            }
        });

        reloadView();
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.follow_textview) {
            followAction();

        } else if (i == R.id.head_phone) {
            // The item index the dialog reports, 0 for call and 1 for SMS, is what
            // onClick(DialogInterface, int) switches on.
            final String[] list = new String[]{"拨打电话", "发送短信"};
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setItems(list, this);
            builder.show();
        }

    }

    public void reloadView(){
        // The label names the action a tap would take: unfollow with the pressed background when
        // already following, follow otherwise.
        if(user != null){
            if(user.isFollow())
            {
                followLabel.setText("取消关注");
                followLabel.setBackgroundResource(R.drawable.follow_down);
            }
            else
            {
                followLabel.setText("关注");
                followLabel.setBackgroundResource(R.drawable.follow);
            }
        }

        if(style == HeaderViewStyle.HeaderViewStyleDefault)
        {
            photoLabel.setVisibility(VISIBLE);
            followLabel.setVisibility(INVISIBLE);
        } else if(style == HeaderViewStyle.HeaderViewStyleUser)
        {
            photoLabel.setVisibility(INVISIBLE);
            followLabel.setVisibility(VISIBLE);
        }

        User me = UserUtil.getCurrentLoadUser();
        // On the signed-in user's own header the follow button stays hidden whatever the style.
        if(me != null && user!=null && me.getUid() == user.getUid())
        {
            followLabel.setVisibility(INVISIBLE);
        }
    }

    public void followAction(){

        // While a request is pending, further taps return at once.
        if (following) return;
        if (user == null) {
            Toast.makeText(mContext, "当前操作需要登录", Toast.LENGTH_SHORT).show();
        } else {
            following = true;
            FollowReq req = new FollowReq();
            // The request asks for the opposite of the current state, e.g. a user not followed
            // yields follow=true.
            req.setFollow(!user.isFollow());
            req.setUid(user.getUid());

            try {
                HttpService.requestParams(req, new ResponseHandler() {

                    @Override
                    public void onSuccess(String data) {
                        super.onSuccess(data);
                        following = false;
                        FollowResp resp = (FollowResp) ResponseParser.parseResp(data, FollowResp.class);
                        // A response that does not parse leaves the state and the view unchanged;
                        // the in-flight flag is already cleared.
                        if (resp != null) {
                            int errCode = resp.getErrCode();
                            // Either code is taken as success, and the local state is flipped
                            // rather than read back from the response.
                            if (errCode == 0 || errCode == 10010) {
                                if(user != null) {
                                    // Continuing the example, isFollow false becomes true, is
                                    // stored on the object and through updateFollow, and the
                                    // broadcast carries true under the extra "action".
                                    boolean t = !user.isFollow();
                                    user.setFollow(t);
                                    user.updateFollow(t);
                                    Intent intent = new Intent();
                                    intent.putExtra("action",user.isFollow());
                                    intent.setAction("com.zalvelio.simpleRent.follow");
                                    mContext.sendBroadcast(intent);
                                }
                                reloadView();
                            } else {
                                Toast.makeText(mContext, resp.getErrMsg(), Toast.LENGTH_SHORT).show();
                            }
                        }

                    }

                    @Override
                    public void onFailure(Throwable error) {
                        super.onFailure(error);
                        following = false;
                        Toast.makeText(mContext, error.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                    }
                });

            } catch (IOException e) {
                // requestParams threw before any callback could run, so the flag is cleared here
                // or every later tap would be ignored.
                following = false;
                e.printStackTrace();
            }

        }
    }

    @Override
    public void onClick(DialogInterface arg0, int arg1) {
        // Does nothing when no user is set. ACTION_CALL
        // needs the CALL_PHONE permission.
        if (user == null) return;
        // Index 0 dials the user's mobile directly, without a dialer confirmation step.
        if (arg1 == 0) {
            String phone = user.getMobile();
            Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+phone));
            mContext.startActivity(intent);
        } else if (1 == arg1) {
            // The smsto: scheme opens a message composer addressed to the number, and the chooser
            // lets the user pick which app sends it.
            Uri smsToUri = Uri.parse("smsto:"+user.getMobile());
            Intent intent = new Intent(android.content.Intent.ACTION_VIEW, smsToUri);
            mContext.startActivity(Intent.createChooser(intent, "短信"));
        }
    }
}
