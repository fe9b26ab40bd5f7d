/*
 * Form for submitting a property listing: a name, phone, building address and area, plus a region
 * picked from a spinner of first-level regions. The toolbar's right button runs doneAction. It
 * checks region, phone, address and area in that order and stops at the first failure with a toast
 * and focus on that field; if all pass, it sends a ThrowListingReq through OkhttpUtil. The
 * response sets requestState, and onProgressCanceled closes the screen only when the submission
 * succeeded. Toasts appear centered while the soft keyboard is open.
 */
package com.zalvelio.simpleRent.tab.service;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.zalvelio.common.util.StringUtil;
import com.zalvelio.core.view.KeyboardVisibilityEvent;
import com.zalvelio.simpleRent.engine.ConfigEngine;
import com.zalvelio.simpleRent.R;
import com.zalvelio.simpleRent.adapter.ListAdapter;
import com.zalvelio.simpleRent.bean.Region;
import com.zalvelio.simpleRent.http.msg.Request;
import com.zalvelio.simpleRent.http.msg.Response;
import com.zalvelio.simpleRent.http.msg.ThrowListingReq;
import com.zalvelio.simpleRent.http.msg.ThrowListingResq;
import com.zalvelio.simpleRent.okhttp.OkhttpResponse;
import com.zalvelio.simpleRent.okhttp.OkhttpUtil;
import com.zalvelio.simpleRent.view.common.BaseFragmentActivity;
import com.zalvelio.simpleRent.view.widget.CustomToolbar;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class ThrowListingActivity extends BaseFragmentActivity {

    final static private String TAG = ThrowListingActivity.class.getSimpleName();

    private EditText nameEditText;
    private EditText mobileEditText;
    private EditText addressEditText;

    private EditText areaEditText;


    private Spinner regionSpinner;

    /**
     * Region last resolved from the spinner in doneAction. It persists between submits, so an
     * invalid spinner position reuses the previous one.
     */
    private Region mRegion;


    private KeyboardVisibilityEvent keyboardVisibilityEvent;

    /**
     * Reset to false before each request and set to true only by a successful response.
     * onProgressCanceled reads it to decide whether to close.
     */
    private boolean requestState = false;


    /**
     * Filled from ConfigEngine on first access and cached for later calls.
     */
    private List<Region> mFirstLevelList;

    private boolean showShare = false;

    private RegionAdapter mAdapter;

    private ArrayList<String> priceKeyList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.throw_listing);
        getWindow().setBackgroundDrawableResource(R.color.white);
        initToolbar();

        initToolbarView();

        // Creates the keyboard watcher, which showToast later queries, so this must run before any
        // toast can be shown.
        initView();

        nameEditText = (EditText) findViewById(R.id.name_editText);
        mobileEditText = (EditText) findViewById(R.id.mobile_editText);
        addressEditText = (EditText) findViewById(R.id.address_edittext);

        areaEditText = (EditText) findViewById(R.id.area_edittext);

        regionSpinner = (Spinner) findViewById(R.id.region_spinner);

        // The name field starts focused.
        nameEditText.setFocusable(true);
        nameEditText.setFocusableInTouchMode(true);
        nameEditText.requestFocus();

        reloadRegionAdapter();
    }

    private void initToolbarView() {
        CustomToolbar toolbar = getToolbar();
        toolbar.setTitleText("投放房源");
        toolbar.setRightText(getResources().getString(R.string.commit));
        toolbar.getRightView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doneAction();
            }
        });
    }

    private void initView() {
        if (keyboardVisibilityEvent == null) {
            keyboardVisibilityEvent = new KeyboardVisibilityEvent();
        }

        keyboardVisibilityEvent.setOnKeyboardVisibilityListener(this, null);
    }

    /**
     * Copies the cached regions into a new list for the adapter. The adapter is created and
     * attached to the spinner on the first call only.
     */
    private void reloadRegionAdapter() {
        List<Region> list = new ArrayList<Region>();
        list.addAll(getFirstLevelList());
        if (mAdapter == null) {
            mAdapter = new RegionAdapter(this);
            mAdapter.setList(list);
            regionSpinner.setAdapter(mAdapter);
        }
        mAdapter.setList(list);
        mAdapter.notifyDataSetChanged();
    }

    public List<Region> getFirstLevelList() {
        if (mFirstLevelList == null) {
            // A null result is not cached, so assembleRegion is called again on the next access.
            mFirstLevelList = ConfigEngine.shareInstance().assembleRegion();
        }

        return mFirstLevelList;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    private void doneAction() {

        // The name is trimmed but not validated, so it may be sent empty.
        String name = nameEditText.getText().toString().trim();
        String mobile = mobileEditText.getText().toString().trim();
        String address = addressEditText.getText().toString().trim();
        String area = areaEditText.getText().toString().trim();


        // getSelectedItemPosition returns -1 when nothing is selected. The bounds check then
        // leaves mRegion unchanged.
        int regionIndex = regionSpinner.getSelectedItemPosition();

        List<Region> list = getFirstLevelList();
        if (list != null && regionIndex >= 0 && regionIndex < list.size()) {
            mRegion = list.get(regionIndex);
        }

        // A region whose id is -1 is rejected just like having no region.
        if (mRegion == null || mRegion.getId() == -1) {
            showToast("请选择区域");
            return;
        }

        if (mobile.length() == 0) {
            mobileEditText.requestFocus();
            showToast("请输入你的电话");
            return;
        } else if (!StringUtil.isValidPhoneNumber(mobile.trim())) {
            mobileEditText.requestFocus();
            showToast("请核对你的电话");
            return;
        }

        if (address.length() == 0) {
            addressEditText.requestFocus();
            showToast("请输入详细楼盘名称");
            return;
        }

        // Area checks run in order: empty, then not numeric according to StringUtil.isNumeric,
        // then a parsed value of 0 or less. For example, "0" is rejected by the last check if
        // isNumeric accepts it.
        if (area.length() == 0) {
            areaEditText.requestFocus();
            showToast("请填写面积");
            return;
        } else if (!StringUtil.isNumeric(area)) {
            areaEditText.requestFocus();
            showToast("面积必须为数字");
            return;
        } else if (StringUtil.isNumeric(area)) {
            float areanum = Float.parseFloat(area);
            if (areanum <= 0) {
                areaEditText.requestFocus();
                showToast("面积必须大于0");
                return;
            }

        }

        ThrowListingReq req = new ThrowListingReq();
        req.realName = name;
        req.mobile = mobile.trim();
        // The region's code, not its id, is sent, as a decimal string.
        req.region = String.valueOf(mRegion.getRegionCode());
        req.address = address;
        // The unit is appended to the raw text, so "85" is sent as "85m²".
        req.area = area + "m²";

        showProgress("提交中...");
        requestState = false;
        // The response is parsed as ThrowListingResq. isSucceed chooses between the success
        // message and the server's error message.
        OkhttpUtil.request(req, new OkhttpResponse(ThrowListingResq.class) {
            @Override
            public void onSuccess(Response response) {
                ThrowListingResq resp = (ThrowListingResq) response;
                if (resp.isSucceed()) {
                    requestState = true;
                    // An analytics event is recorded only for successful submissions.
                    MobclickAgent.onEvent(ThrowListingActivity.this,"throwlisting_succ");
                    cancelProgress("提交成功");

                } else {
                    requestState = false;
                    cancelProgress(resp.getErrMsg());

                }
            }

            @Override
            public void onFailure(Request request, Exception e, int flag) {
                requestState = false;
                cancelProgress("提交失败");

            }
        });


    }

    /**
     * Null or empty messages are dropped. Otherwise placement depends on whether the soft keyboard
     * is open.
     */
    private void showToast(String str) {
        if (str == null || str.isEmpty()) {
            return;
        }

        if (keyboardVisibilityEvent.isKeyboardOpen()) {
            showCustomToastCenter(str);
        } else {
            showCustomToast(str);
        }
    }

    /**
     * Closes the form only after a successful submit. After a failure the entered data stays, so
     * the user can retry.
     */
    @Override
    public void onProgressCanceled() {
        super.onProgressCanceled();
        if (requestState) {
            finish();
        }
    }

    /**
     * Dismisses the progress dialog if the activity is destroyed while it is still showing, for
     * example mid-request.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (progressDialog != null) {
            progressDialog.dismiss();
        }

    }

    /**
     * Spinner adapter whose rows show only the region's name, with convertView reused when given.
     */
    public class RegionAdapter extends ListAdapter {

        public RegionAdapter(Context context) {
            this.mInflater = LayoutInflater.from(context);
            this.mContext = context;
        }

        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.spinner_region_cell, null);

            }

            TextView textview = (TextView) convertView.findViewById(R.id.title_textview);
            // The inherited list holds the Region objects set by reloadRegionAdapter, so the cast
            // matches them.
            Region region = (Region) mList.get(position);
            textview.setText(region.getName());

            return convertView;
        }
    }

}
