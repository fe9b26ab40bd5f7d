/*
 * Lists the server hosts known to HostConfig and lets the user switch between them. Tapping a row
 * passes that host's app and image servers to URLManager.setHost. ServerAdapter highlights in red
 * the row whose code matches the HostConfig current host, as set by reloadData. reloadConfig runs
 * ConfigEngine's version check for the selected city and, on success, sends a local
 * "action_change_service" broadcast and closes the screen. progressDidDisMiss closes the screen
 * only when status is true.
 */
package com.zalvelio.simpleRent.view.activity.me;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zalvelio.simpleRent.R;
import com.zalvelio.simpleRent.adapter.ListAdapter;
import com.zalvelio.simpleRent.bean.City;
import com.zalvelio.simpleRent.configure.HostConfig;
import com.zalvelio.simpleRent.engine.CityManager;
import com.zalvelio.simpleRent.engine.ConfigEngine;
import com.zalvelio.simpleRent.engine.URLManager;
import com.zalvelio.simpleRent.http.msg.Request;
import com.zalvelio.simpleRent.view.base.BaseFragmentActivity;

import java.util.ArrayList;
import java.util.List;

public class ServerChooseActivity extends BaseFragmentActivity {
    public ListView mListview;
    public ServerAdapter mAdapter;
    public HostConfig mHostConfig;
    /**
     * Replaced in onCreate by the HostConfig host array, which the adapter then displays in the
     * same order.
     */
    public List<HostConfig.Host> mList = new ArrayList<HostConfig.Host>();
    public boolean status = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.service_choose);
        initToolbar();
        mListview = (ListView) findViewById(R.id.listview);
        mHostConfig = new HostConfig();
        mList = mHostConfig.getHostArray();
        mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The row position indexes mList directly because the adapter shows that list in
                // order.
                HostConfig.Host host = mList.get(position);
                URLManager.sharedInstance().setHost(host.getAppServer(), host.getImageServer());
            }
        });
        reloadData();
    }

    public void reloadConfig() {
        City city = CityManager.shareInstance().getSelectedCity();
        // Failure leaves the screen open, and only success broadcasts the change and finishes.
        ConfigEngine.shareInstance().checkNewVersion(new Request.RequestListener() {
            @Override
            public void requestListenerDidSucc() {
                sendLocalBroadcast();
                finish();
            }

            @Override
            public void requestListenerDidFailed() {
            }
        }, city.getId());
    }

    private void reloadData() {
        // The adapter is created and attached only once; later calls just update the highlighted
        // code and the list, then refresh.
        if(mAdapter==null) {
            mAdapter = new ServerAdapter(this);
            mAdapter.setList(mList);
            mListview.setAdapter(mAdapter);
        }

        HostConfig.Host host = mHostConfig.getCurrentHost();
        // The current host's code decides which row getView draws in red.
        mAdapter.setCode(host.getCode());
        mAdapter.setList(mList);
        mAdapter.notifyDataSetChanged();
    }

    public class ServerAdapter extends ListAdapter {
        public Resources res;
        public int code;

        public ServerAdapter(Context mContext) {
            this.mInflater = LayoutInflater.from(mContext);
            this.mContext = mContext;
            res = mContext.getResources();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = null;
            // Reuses a recycled row view when the list offers one, inflating a new cell only
            // otherwise.
            if (convertView != null) {
                view = convertView;
            } else {
                view = mInflater.inflate(R.layout.service_choose_cell, null);
            }

            TextView text = (TextView) view.findViewById(R.id.textview);
            HostConfig.Host host = (HostConfig.Host) mList.get(position);
            // Each row reads "name appServer" for the host at that position.
            text.setText(host.getName() + " " + host.getAppServer());
            if (host.getCode() == code) {
                text.setTextColor(res.getColor(R.color.fp_red_color));

            } else {
                text.setTextColor(res.getColor(R.color.black));
            }

            return view;
        }

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

    }

    private void sendLocalBroadcast() {
        // Receivers registered with LocalBroadcastManager must match this exact action string.
        Intent intent = new Intent("action_change_service");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    public void progressDidDisMiss() {
        // Closes the screen after the progress dialog goes away only when status is true.
        if (status) {
            finish();
        }
    }
}
