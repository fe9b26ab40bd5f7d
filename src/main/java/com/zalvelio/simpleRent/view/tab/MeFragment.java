package com.zalvelio.simpleRent.view.tab;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.udesk.db.UdeskDBManager;

import com.calrerel.common.rxandroid.RxBus;
import com.zalvelio.common.util.StringUtil;
import com.zalvelio.core.event.ReLoginEvent;
import com.zalvelio.core.util.CommonUtil;
import com.zalvelio.simpleRent.R;
import com.zalvelio.simpleRent.dao.model.LoginData;
import com.zalvelio.simpleRent.dao.service.LoginDataService;
import com.zalvelio.simpleRent.engine.CheckLoginManager;
import com.zalvelio.simpleRent.engine.ConfigEngine;
import com.zalvelio.simpleRent.engine.UDeskManager;
import com.zalvelio.simpleRent.event.ChatMessageEvent;
import com.zalvelio.simpleRent.event.CityActionEvent;
import com.zalvelio.simpleRent.event.LoginLogoutEvent;
import com.zalvelio.simpleRent.util.EventReportUtil;
import com.zalvelio.simpleRent.util.StatisticUtil;
import com.zalvelio.simpleRent.view.activity.favorite.browser.BrowserActivity;
import com.zalvelio.simpleRent.view.activity.favorite.favorite.FavoriteActivity;
import com.zalvelio.simpleRent.view.activity.login.LoginActivity;
import com.zalvelio.simpleRent.view.activity.me.LookForListingActivity;
import com.zalvelio.simpleRent.view.activity.me.SettingActivity;
import com.zalvelio.simpleRent.view.activity.me.ThrowListingActivity;
import com.zalvelio.simpleRent.view.base.BaseXTabFragment;
import com.zalvelio.simpleRent.view.base.WebActivity;
import com.zalvelio.simpleRent.view.control.MeCellView;

import rx.Subscription;
import rx.functions.Action1;

public class MeFragment extends BaseXTabFragment implements View.OnClickListener {


    public LinearLayout mGiftLayout;
    public MeCellView mConsultView;
    public TextView myPhoneTextView;
    public View toolbar;

    public static final MeFragment getInstance() {

        return new MeFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tab_me,container,false);

        initToolbar();
        initView(view);
        return view;
    }

    @Override
    public void onDestroy() {

        super.onDestroy();

        subscriptions.unsubscribe();
        subscriptions.clear();
    }

    @Override
    public void onFragmentHidden() {
        super.onFragmentHidden();

    }

    @Override
    public void onFragmentShown() {
        super.onFragmentShown();

        initToolbar();

        reloadCount();
        reloadGift();
        reloadMyData();
        CheckLoginManager.sharedInstance().checkLoginIfNeeded();

    }

    private void initToolbar(){

        getToolbar().setVisibility(View.GONE);
    }


    public void initView(View view){

        mConsultView = (MeCellView) view.findViewById(R.id.consult_cell);

        mGiftLayout = (LinearLayout) view.findViewById(R.id.gift_layout);
        myPhoneTextView = (TextView)view.findViewById(R.id.my_phone_textView);

        view.findViewById(R.id.my_layout).setOnClickListener(this);
        view.findViewById(R.id.fav_layout).setOnClickListener(this);
        view.findViewById(R.id.browse_layout).setOnClickListener(this);
        view.findViewById(R.id.mobile_cell).setOnClickListener(this);
        view.findViewById(R.id.consult_cell).setOnClickListener(this);
        view.findViewById(R.id.take_cell).setOnClickListener(this);
        view.findViewById(R.id.throw_cell).setOnClickListener(this);
        view.findViewById(R.id.gift_cell).setOnClickListener(this);
        view.findViewById(R.id.setting_cell).setOnClickListener(this);


        initEvent();
        reloadGift();
        reloadMyData();
    }

    private void initEvent(){

        reloadCount();
        Subscription sbChat = RxBus.getInstance()
                .toObservable(ChatMessageEvent.class)
                .subscribe(new Action1<ChatMessageEvent>() {
                    @Override
                    public void call(ChatMessageEvent chatMessageEvent) {
                        reloadCount();
                    }
                });

        subscriptions.add(sbChat);

        Subscription sbCity = RxBus.getInstance().toObservable(CityActionEvent.class).subscribe(new Action1<CityActionEvent>() {
            @Override
            public void call(CityActionEvent cityActionEvent) {
                reloadGift();
            }
        });
        subscriptions.add(sbCity);

        Subscription sbLogin = RxBus.getInstance().toObservable(LoginLogoutEvent.class).subscribe(new Action1<LoginLogoutEvent>() {
            @Override
            public void call(LoginLogoutEvent event) {
                reloadMyData();
            }
        });

        subscriptions.add(sbLogin);

        Subscription sbRelogin = RxBus.getInstance().toObservable(ReLoginEvent.class).subscribe(new Action1<ReLoginEvent>() {
            @Override
            public void call(ReLoginEvent event) {
                CommonUtil.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        reloadMyData();
                    }
                });

            }
        });

        subscriptions.add(sbRelogin);

    }

    private void reloadCount(){
        if (mConsultView != null){
            int unReadMsgCount = UdeskDBManager.getInstance().getUnReadMessageCount();
            mConsultView.showCount(unReadMsgCount);
        }
    }

    private void reloadGift(){
        String url = ConfigEngine.shareInstance().getGiftSwitchURL();
        if (TextUtils.isEmpty(url)){
            mGiftLayout.setVisibility(View.GONE);
        }else {
            mGiftLayout.setVisibility(View.VISIBLE);
        }
    }

    private void reloadMyData(){
        LoginData loginData = LoginDataService.getLoginData();

        if (loginData == null){
            myPhoneTextView.setText("立即登录");
        }else {
            myPhoneTextView.setText(StringUtil.hidePhone(loginData.getMobile()));
        }
    }

    @Override
    public void onClick(View v) {

        int vid = v.getId();

        if(R.id.fav_layout == vid){
            Intent intent = new Intent(getActivity(), FavoriteActivity.class);
            startActivity(intent);
        }else if(R.id.browse_layout == vid){
            Intent intent = new Intent(getActivity(), BrowserActivity.class);
            startActivity(intent);
        }else if(R.id.mobile_cell == vid){

            StatisticUtil.event(getContext(), "tel_click", StatisticUtil.SourceType.Me);
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + "4000000000,7"));
            startActivity(intent);

            EventReportUtil.event(getContext(), EventReportUtil.EventAction.EventActionPhone, EventReportUtil.Page.PageMe, "电话号码");
        }else if(R.id.consult_cell == vid){
            StatisticUtil.event(getContext(), "im_click", StatisticUtil.SourceType.Me);
            UDeskManager.getInstance().chat(null);

            EventReportUtil.event(getContext(), EventReportUtil.EventAction.EventActionIM, EventReportUtil.Page.PageMe, "在线咨询");

        }else if(R.id.take_cell == vid){
            Intent intent = new Intent(getActivity(), LookForListingActivity.class);
            intent.putExtra("sourceType", StatisticUtil.SourceType.Me);
            startActivity(intent);
        }else if(R.id.throw_cell == vid){
            Intent intent = new Intent(getActivity(), ThrowListingActivity.class);
            startActivity(intent);
        }else if(R.id.gift_cell == vid){
            String url = ConfigEngine.shareInstance().getGiftSwitchURL();
            Intent intent = new Intent(getActivity(), WebActivity.class);
            intent.putExtra("web_title", "企业大礼包");
            intent.putExtra("web_url",url);
            startActivity(intent);

        }else if(R.id.setting_cell == vid){
            Intent intent = new Intent(getActivity(), SettingActivity.class);
            startActivity(intent);
        }else if (R.id.my_layout == vid){
            LoginData loginData = LoginDataService.getLoginData();
            if (loginData == null){
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                startActivity(intent);
            }

        }
    }
}
