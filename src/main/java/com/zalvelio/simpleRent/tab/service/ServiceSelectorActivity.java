/*
 * Lists the available server hosts and switches the app to the one the user taps. A tap points
 * DomainManager at the chosen app and image servers, shows progress and then waits for a location
 * result. On success it clears recently browsed items and favorites, saves the host code, reloads
 * configuration for the selected city and resets the API client. Once the version check succeeds
 * it broadcasts action_change_service and closes. The status flag records whether the location
 * step succeeded, and progressDidDisMiss closes the screen only when it did.
 */
package com.zalvelio.simpleRent.tab.service;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.zalvelio.simpleRent.engine.CityManager;
import com.zalvelio.location.LocaManager;
import com.zalvelio.location.LocationListenerHandler;
import com.zalvelio.simpleRent.engine.ConfigEngine;
import com.zalvelio.simpleRent.R;
import com.zalvelio.simpleRent.adapter.ListAdapter;
import com.zalvelio.simpleRent.bean.City;
import com.zalvelio.simpleRent.configure.ConfigManager;
import com.zalvelio.simpleRent.configure.ExtraConfig;
import com.zalvelio.simpleRent.configure.HostConfig;
import com.zalvelio.simpleRent.http.msg.DomainManager;
import com.zalvelio.simpleRent.http.msg.Request;
import com.zalvelio.simpleRent.model.FavoriteRepository;
import com.zalvelio.simpleRent.model.RecentlyBrowsedRepository;
import com.zalvelio.simpleRent.model.http.ApiClient;
import com.zalvelio.simpleRent.view.common.BaseFragmentActivity;

import java.util.ArrayList;
import java.util.List;

public class ServiceSelectorActivity extends BaseFragmentActivity {
    private ListView mListview;
    private ServiceAdapter mAdapter;
    /**
     * Replaced in onCreate by HostConfig's host array, and list positions index into it directly.
     */
    private List<HostConfig.Host> mList = new ArrayList<>();
    private HostConfig mHostConfig;

    /**
     * Written by the two location callbacks and read by progressDidDisMiss.
     */
    private boolean status = false;//0失败，1成功

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.service_choose);
        initToolbar();
        mListview = (ListView) findViewById(R.id.listview);
        mHostConfig = new HostConfig();
        mList = mHostConfig.getHostArray();
        mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final HostConfig.Host vo = mList.get(position);
                // The host is switched before the location result arrives, and the failure
                // callback does not switch it back.
                DomainManager.sharedInstance().setHost(vo.getAppServer(),vo.getImageServer());
                showProgress("切换中");
                LocaManager.request(null, new LocationListenerHandler() {
                    @Override
                    public void OnLocationReceived(LatLng location) {
                        RecentlyBrowsedRepository.getInstance().clearAll();
                        FavoriteRepository.getInstance().clearAll();
                        status = true;
                        // The host code is saved only on the location success path, after the
                        // stored history and favorites are cleared.
                        mHostConfig.saveHostCode(vo.getCode());
                        reloadConfig();
                        ApiClient.resetRetrofit();
                    }

                    @Override
                    public void OnLocationFailedReceived(LatLng location) {
                        status = false;
                        cancelProgress("切换失败");
                    }
                });

            }

        });

        reloadData();

    }

    /**
     * Closes only when the location step set status to true. After a location failure the user
     * stays on the list.
     */
    public void progressDidDisMiss() {
        if (status) {
            finish();
        }
    }

    /**
     * Needs a selected city, whose id is passed to the version check. Without one, progress is
     * cancelled with a failure message and nothing is broadcast.
     */
    public void reloadConfig() {
        City city = CityManager.shareInstance().getSelectedCity();
        if (city == null) {
            cancelProgress("切换失败");
            return;
        }
        ConfigEngine.shareInstance().checkNewVersion(new Request.RequestListener() {

            @Override
            public void requestListenerDidFailed() {
                cancelProgress("切换失败");
            }

            @Override
            public void requestListenerDidSucc() {
                // ExtraConfig is re-initialised only when the config manager holds an instance of
                // it.
                ExtraConfig extraConfig = (ExtraConfig) ConfigManager.getInstance().getConfigByClass(ExtraConfig.class);
                if (extraConfig != null) {
                    extraConfig.init();
                }
                sendLocalBroadcast();
                // On this path the screen closes right after the broadcast, without relying on
                // progressDidDisMiss.
                finish();

            }

        }, city.getId());
    }

    /**
     * The broadcast goes through LocalBroadcastManager, so only receivers registered in this app
     * for action_change_service get it.
     */
    private void sendLocalBroadcast() {
        Intent intent = new Intent("action_change_service");
        LocalBroadcastManager.getInstance(ServiceSelectorActivity.this).sendBroadcast(intent);

    }

    /**
     * Creates and attaches the adapter on the first call only. Each call then marks the current
     * host's code and refreshes the rows.
     */
    private void reloadData() {
        if (mAdapter == null) {
            mAdapter = new ServiceAdapter(this);
            mAdapter.setList(mList);
            mListview.setAdapter(mAdapter);
        }
        HostConfig.Host vo = mHostConfig.getCurrentHost();
        mAdapter.setCode(vo.getCode());
        mAdapter.setList(mList);
        mAdapter.notifyDataSetChanged();
    }

    public class ServiceAdapter extends ListAdapter {

        /**
         * Code of the current host. The row whose host has this code is drawn in red, and every
         * other row in black.
         */
        private int code;
        private Resources res;

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public ServiceAdapter(Context context) {
            this.mInflater = LayoutInflater.from(context);
            this.mContext = context;
            this.res = context.getResources();
        }

        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {
            // Rows are recycled, so a reused convertView keeps its old color unless both branches
            // below set it.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.service_choose_cell, null);
            }
            TextView textView = (TextView) convertView.findViewById(R.id.textview);
            HostConfig.Host vo = (HostConfig.Host) mList.get(position);
            // Each row shows the host's name followed by its app server address.
            textView.setText(vo.getName()+" "+vo.getAppServer());
            if (vo.getCode()==code){
                textView.setTextColor(res.getColor(R.color.fp_red_color));
            }else{
                textView.setTextColor(res.getColor(R.color.black));
            }

            return convertView;
        }

    }
}
