/*
 * Lets the user pick either a region with an optional sub-region, or an area, from curved wheels,
 * and records the result in a ChooseCode that is sent over RxBus after each change. setPickType
 * chooses the mode. Location mode shows the main and sub wheels, filled from ConfigEngine's
 * assembled regions. Area mode shows a single wheel, filled from ConfigEngine's area map. Each
 * wheel starts with a placeholder entry at index 0, so a wheel position is the list index plus
 * one. Each wheel is filled only once until onCityChanged clears the flags, the choice and the
 * mode, after which setPickType must be called again.
 */
package com.zalvelio.simpleRent.view.mainfragment.discover;

import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.calrerel.common.rxandroid.RxBus;
import com.zalvelio.core.util.CommonUtil;
import com.zalvelio.core.util.LogUtil;
import com.zalvelio.simpleRent.engine.CityManager;
import com.zalvelio.simpleRent.engine.ConfigEngine;
import com.zalvelio.simpleRent.R;
import com.zalvelio.simpleRent.bean.Region;
import com.zalvelio.wheelpicker.core.AbstractWheelPicker;
import com.zalvelio.wheelpicker.view.WheelCurvedPicker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class WheelPickLayout extends FrameLayout
        implements View.OnClickListener {
    private static final String TAG = WheelPickLayout.class.getSimpleName();

    /**
     * Last selected main and sub wheel positions minus one, where -1 means the placeholder or no
     * selection yet. Only the sub wheel listener reads mainIndex, to find which region's
     * sub-regions it is showing.
     */
    private PickIndex pickIndex = new PickIndex();
    /**
     * Current choice, changed in place by the wheel listeners and returned by getChooseCode. This
     * one instance is what gets sent on RxBus.
     */
    private ChooseCode chooseCode = new ChooseCode();

    private View topView;
    private View regionPicker;
    private TextView regionText;
    private TextView areaText;

    private WheelCurvedPicker areaPicker;
    private WheelCurvedPicker mainPicker;
    private WheelCurvedPicker subPicker;

    private int wheelHeight;
    /**
     * One of the Type constants. Each listener ignores selections unless this matches its wheel's
     * mode, so after onCityChanged sets it to -1 no wheel updates the choice.
     */
    private int pickType = -1;

    private DialogInterface.OnCancelListener listener;


    public WheelPickLayout(Context context) {
        super(context);
        init(null);
    }

    public WheelPickLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public WheelPickLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    public WheelPickLayout(Context context, AttributeSet attrs, int defStyleAttr,
                           int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        // Inflates the dialog layout into this FrameLayout; listeners are wired only when
        // inflation returns a view.
        View view = CommonUtil.inflateView(getContext(), R.layout.wheel_pick_dialog, this, true);
        if (null != view) {
            initView(view);
        }
    }

    @Override
    public void onClick(View v) {
        LogUtil.i(TAG, "onClick view: " + v);
    }

    private void initView(View root) {
        // In the layout editor the early return leaves the pickers and texts null, so setPickType
        // later skips filling them.
        if (!isInEditMode()) {
            regionPicker = root.findViewById(R.id.region_pick);
            areaPicker = (WheelCurvedPicker) root.findViewById(R.id.area_pick);
            mainPicker = (WheelCurvedPicker) root.findViewById(R.id.main_wheel);
            subPicker = (WheelCurvedPicker) root.findViewById(R.id.sub_wheel);

            regionText = (TextView) root.findViewById(R.id.location_choose_text);
            areaText = (TextView) root.findViewById(R.id.area_choose_text);

            regionText.setOnClickListener(this);
            areaText.setOnClickListener(this);
        } else {
            return;
        }

        topView = root.findViewById(R.id.top_layout);

        // Registering a listener makes these views clickable, so taps on them are consumed here
        // while onClick itself only logs.
        root.findViewById(R.id.content_view).setOnClickListener(this);
        root.findViewById(R.id.search_layout).setOnClickListener(this);
        mainPicker.setOnWheelChangeListener(new AbstractWheelPicker.OnWheelChangeListener() {
            @Override
            public void onWheelScrolling(float scrollX, float scrollY) {
            }

            @Override
            public void onWheelSelected(int position, String s) {
                LogUtil.i(TAG, "onWheelSelected main wheel index: %d", position);
                // Converts the wheel position to a region index: position 3 maps to regions index
                // 2, and the placeholder at 0 maps to -1.
                pickIndex.mainIndex = position - 1;
                if (pickType == Type.TYPE_LOCATION) {
                    // 主区域 0 为“区域不限”，子区域 0 为“不限”
                    if (position > 0) {
                        // The code comes from the region list and the name from the wheel text. If
                        // the index falls outside the list, the previous region fields are kept.
                        List<Region> list = getRegions();
                        int index = position - 1;
                        if (null != list && index < list.size()) {
                            chooseCode.regionCode = list.get(index).getRegionCode();
                            chooseCode.regionName = s;
                        }
                    } else {
                        chooseCode.regionCode = "";
                        chooseCode.regionName = "";
                    }
                    // Any change of main region discards the sub-region choice, which belonged to
                    // the previous region.
                    chooseCode.subRegionName = "";
                    chooseCode.subRegionCode = "";
                    if (RxBus.hasObservers()) {
                        RxBus.send(chooseCode);
                    }
                    // Clearing regionSub makes setSubLocationList rebuild the sub wheel for the
                    // new region. A placeholder pick passes -1, which hides the sub wheel instead.
                    regionSub = false;
                    setSubLocationList(position - 1);
                }
            }

            @Override
            public void onWheelScrollStateChanged(int state) {

            }

        });
        subPicker.setOnWheelChangeListener(new AbstractWheelPicker.OnWheelChangeListener() {
            @Override
            public void onWheelScrolling(float scrollX, float scrollY) {

            }

            @Override
            public void onWheelSelected(int position, String s) {
                LogUtil.i(TAG, "onWheelSelected sub wheel index: %d", position);
                pickIndex.subIndex = position - 1;
                if (pickType == Type.TYPE_LOCATION) {
                    if (position > 0) {
                        // Uses the index saved by the main wheel listener. For example, main
                        // position 2 with sub position 4 selects regions[1].subRegions[3].
                        int index = pickIndex.mainIndex;
                        List<Region> list = getRegions();
                        if (null != list) {
                            if (index >= 0 && index < getRegions().size()) {
                                List<Region> subList = list.get(index).getSubRegions();
                                position = position - 1;
                                if (null != subList && position < subList.size()) {
                                    chooseCode.subRegionCode = subList.get(position)
                                            .getRegionCode();
                                    chooseCode.subRegionName = s;
                                }
                            }
                        }
                    } else {
                        // Placeholder picked: the sub-region is cleared but the main region is
                        // kept.
                        chooseCode.subRegionCode = "";
                        chooseCode.subRegionName = "";
                    }
                    if (RxBus.hasObservers()) {
                        RxBus.send(chooseCode);
                    }
                }
            }

            @Override
            public void onWheelScrollStateChanged(int state) {

            }

        });
        areaPicker.setOnWheelChangeListener(new AbstractWheelPicker.OnWheelChangeListener() {
            @Override
            public void onWheelScrolling(float scrollX, float scrollY) {
            }

            @Override
            public void onWheelSelected(int position, String data) {
                if (pickType == Type.TYPE_AREA) {
                    if (position > 0) {
                        // Shifts past the placeholder so the position indexes areaCodeList, which
                        // setAreaList keeps aligned with the wheel entries. Positions outside the
                        // list clear the area.
                        position = position - 1;
                        if (null != areaCodeList && position < areaCodeList.size()) {
                            chooseCode.areaCode = areaCodeList.get(position);
                            chooseCode.areaString = data;
                        } else {
                            chooseCode.areaCode = "";
                            chooseCode.areaString = "";
                        }
                    } else {
                        chooseCode.areaCode = "";
                        chooseCode.areaString = "";
                    }

                    if (RxBus.hasObservers()) {
                        RxBus.send(chooseCode);
                    }
                }
            }

            @Override
            public void onWheelScrollStateChanged(int state) {

            }
        });
    }


    /**
     * Shows the wheels for the given type and fills them on first use. If initView did not run,
     * only the type is stored. Types other than location and area change nothing but pickType.
     */
    public void setPickType(int type) {
        this.pickType = type;
        if (null != mainPicker) {
            if (pickType == Type.TYPE_LOCATION) {
                setLocationList();
            } else if (Type.TYPE_AREA == pickType) {
                setAreaList();
            }
        }
    }

    /**
     * Fill-once flags for the main, sub and area wheels. Each is set when its wheel's data is
     * loaded and reset by onCityChanged; regionSub is also reset by a main wheel change.
     */
    private boolean regionMain = false;
    private boolean regionSub = false;

    private boolean areaWheel = false;

    private void setLocationList() {
        LogUtil.i(TAG, "setLocationList");
        regionPicker.setVisibility(View.VISIBLE);
        areaPicker.setVisibility(View.GONE);

        // Loads the main wheel only once, and later calls just switch visibility. With a null or
        // empty region list nothing is loaded or sent, though the flag is still set.
        if (!regionMain) {
            regionMain = true;
            List<Region> list = getRegions();
            List<String> stringList = new ArrayList<>();
            if (null != list && !list.isEmpty()) {
                stringList.add("区域不限");
                for (int i = 0; i < list.size(); i++) {
                    stringList.add(list.get(i).getName());
                }
                mainPicker.setData(stringList);
                // Starts on the first real region (index 1) rather than the placeholder. The sub
                // wheel and the choice are primed for that same region, regions[0], before any
                // wheel event arrives.
                mainPicker.setItemIndex(1);
                setSubLocationList(0);
                chooseCode.regionCode = list.get(0).getRegionCode();
                chooseCode.regionName = list.get(0).getName();
                if (RxBus.hasObservers()) {
                    RxBus.send(chooseCode);
                }
            }
        }
    }

    private void setSubLocationList(int index) {
        List<Region> list = getRegions();
        // A negative index means the main placeholder is selected.
        if (index < 0) {
            // “区域不限”时子区域不可选
            subPicker.setVisibility(View.INVISIBLE);
        } else if (null != list && index < list.size()) {
            Region region = list.get(index);
            if (null != region) {
                List<Region> subList = region.getSubRegions();
                // A region without a sub-region list leaves the sub wheel's data and visibility as
                // they were.
                if (null != subList) {
                    subPicker.setVisibility(View.VISIBLE);
                    // Rebuilds the data only while regionSub is false; the main wheel listener
                    // clears it on each region change.
                    if (!regionSub) {
                        regionSub = true;
                        List<String> stringList = new ArrayList<>();
                        stringList.add("不限");
                        for (int i = 0; i < subList.size(); i++) {
                            stringList.add(subList.get(i).getName());
                        }
                        LogUtil.i(TAG, "setSubLocationList string size: %d", stringList.size());
                        subPicker.invalidate();
                        subPicker.setData(stringList);
                        subPicker.setItemIndex(0);
                    }
                }
            }
        }
    }

    private void setAreaList() {
        regionPicker.setVisibility(View.GONE);
        areaPicker.setVisibility(View.VISIBLE);
        if (!areaWheel) {
            areaWheel = true;
            // Area codes are the map's keys sorted by natural order, so the keys must be mutually
            // comparable. The sorted order fixes which code each wheel position maps to.
            Object[] objects = ConfigEngine.shareInstance().getAreaInfo().keySet().toArray();
            Arrays.sort(objects);
            if (null == areaCodeList) {
                areaCodeList = new ArrayList<>();
            }
            // Reused and refilled so its indices match the wheel entries built below, offset by
            // one for the placeholder.
            areaCodeList.clear();
            for (int i = 0; i < objects.length; i++) {
                areaCodeList.add(objects[i].toString());
            }
            List<String> list = new ArrayList<>();
            list.add("不限");
            for (int j = 0; j < areaCodeList.size(); j++) {
                // Display text for each code, in the same order as areaCodeList.
                list.add(ConfigEngine.shareInstance().getAreaTextAtKey(areaCodeList.get(j)));
            }
            areaPicker.setData(list);
            areaPicker.setItemIndex(0);

        }
    }

    private List<String> areaCodeList;

    /**
     * Called on every lookup rather than cached in this class.
     */
    private List<Region> getRegions() {
        return ConfigEngine.shareInstance().assembleRegion();
    }

    /**
     * Resets for a new city. It nulls every choice field, unlike the empty strings the listeners
     * use for the placeholder, drops the mode and clears the fill-once flags so the next
     * setPickType reloads wheel data. Nothing is sent on RxBus here.
     */
    public void onCityChanged() {
        LogUtil.i(TAG, "onCityChanged");
        if (null != chooseCode) {
            chooseCode.clear();
        }
        pickType = -1;
        regionMain = false;
        regionSub = false;
        areaWheel = false;

    }

    /**
     * Reads the first child's declared layout height, not a measured size, so it can be a negative
     * constant such as MATCH_PARENT. Returns 0 when there is no child.
     */
    public int getWheelHeight() {
        View view = getChildAt(0);
        if (null != view) {
            return view.getLayoutParams().height;
        }
        return 0;
    }

    /**
     * Values for setPickType; TYPE_INVALID equals the initial and reset value of pickType.
     */
    public static final class Type {
        public static final int TYPE_INVALID = -1;
        public static final int TYPE_LOCATION = 0;
        public static final int TYPE_AREA = 1;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
    }

    public ChooseCode getChooseCode() {
        return chooseCode;
    }

    public static final class PickIndex {
        public int mainIndex = -1;
        public int subIndex = -1;

    }

    private int cityId;

    private int getCurrentCityId() {
        return CityManager.shareInstance().getSelecteCityId();
    }

    /**
     * Selected codes and names. Null means cleared by clear(), and an empty string means the
     * placeholder was picked. Location mode sets the region and sub-region pairs, and area mode
     * sets the area pair.
     */
    public static final class ChooseCode {
        public String regionCode;
        public String regionName;
        public String areaCode;
        public String areaString;
        public String subRegionCode;
        public String subRegionName;

        public final void clear() {
            regionCode = null;
            regionName = null;
            subRegionName = null;
            subRegionCode = null;
            areaCode = null;
            areaString = null;

        }

        @Override
        public final String toString() {
            // Null fields print as the text "null".
            return "MainRegion: " + regionCode + "-" + regionName + " SubRegion: " + subRegionCode
                    + "-" + subRegionName + " Area: " + areaCode + "-" + areaString;
        }
    }
}
