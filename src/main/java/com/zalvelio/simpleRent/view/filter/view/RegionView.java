/*
 * Drives a two-level location filter with a category list (area, optionally metro), a left list of
 * top-level regions or metro lines, and a right list of the children of the left selection. The
 * selected ids per category live in the code fields; every reload method rebuilds its adapter from
 * those ids, and the right list is derived from whatever the left adapter currently holds. Clicks
 * update the ids, rebuild the shared params map and report it with display text through
 * interfacer, while setParams runs the other way and restores ids from a params map. Region data
 * comes from ConfigEngine and is cached until clearParams drops it.
 */
package com.zalvelio.simpleRent.view.filter.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.Nullable;

import com.zalvelio.simpleRent.R;
import com.zalvelio.simpleRent.bean.CodeName;
import com.zalvelio.simpleRent.bean.POIMetro;
import com.zalvelio.simpleRent.bean.Region;
import com.zalvelio.simpleRent.bean.Tree;
import com.zalvelio.simpleRent.engine.ConfigEngine;
import com.zalvelio.simpleRent.view.filter.adapter.CategoryAdapter;
import com.zalvelio.simpleRent.view.filter.adapter.RegionAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RegionView extends BaseItemView implements AdapterView.OnItemClickListener {

    /**
     * All three lists share this view as click listener, so onItemClick tells them apart by
     * comparing the parent against these fields.
     */
    public ListView mCategoryListView;
    public ListView mLeftListView;
    public ListView mRightListView;
    public CategoryAdapter mCategoryAdapter;
    public RegionAdapter mLeftAdapter;
    public RegionAdapter mRightAdapter;
    /**
     * Built lazily by initCategory; index 0 is the area category and index 1 the metro category,
     * matching the values categoryIndex takes.
     */
    public List<CodeName> mCategoryList = null;
    public int categoryIndex = 0;
    /**
     * The four codes hold item ids, not list positions, and are passed as-is to setSelectIndex; 0
     * means the id-0 catch-all entry.
     */
    public int mRegionLeftCode = 0;
    public int mRegionRightCode = 0;
    public int mMetroLeftCode = 0;
    public int mMetroRightCode = 0;
    public List<Region> mRegionList;
    public List<POIMetro> mMetroList;
    /**
     * Read by initCategory only when the category list is first built, so it must be set before
     * that for the metro category to exist.
     */
    public boolean showMetro = false;

    public boolean isShowMetro() {
        return showMetro;
    }

    /**
     * Only toggles visibility; the metro entry itself is added or not when the category list is
     * built.
     */
    public void setShowMetro(boolean showMetro) {
        this.showMetro = showMetro;
        if (showMetro) {
            mCategoryListView.setVisibility(VISIBLE);
        } else {
            mCategoryListView.setVisibility(GONE);
        }
    }

    /**
     * Finds the left item whose id matches, then returns its children with an id-0 entry in front.
     * Example: left id 5 with 3 sub-regions gives a 4-item list. If no item matches or it has no
     * children, the list is empty.
     */
    private List<Region> getRightRegionList(int id) {
        Region region = null;
        for (Region tmpRegion : (List<Region>)mLeftAdapter.getList()) {
            if (tmpRegion.getId() == id) {
                region = tmpRegion;
                break;
            }
        }

        List<Region> right = new ArrayList<>();
        Region allR = new Region();
        allR.setId(0);
        allR.setName("不限");
        if (region != null && region.getSubRegions() != null) {
            // The prepended entry lets the user keep the parent as the filter; it is skipped for a
            // parent with id 0 or less.
            if (region.getId() > 0) right.add(allR);
            right.addAll(region.getSubRegions());
        }
        return right;
    }

    /**
     * Same lookup as getRightRegionList, over metro lines and their sub-lists.
     */
    private List<POIMetro> getRightMetroList(int id) {
        POIMetro metro = null;
        for (POIMetro tmp : (List<POIMetro>)mLeftAdapter.getList()) {
            if (tmp.getId() == id) {
                metro = tmp;
                break;
            }
        }

        List<POIMetro> right = new ArrayList<>();
        POIMetro allM = new POIMetro();
        allM.setId(0);
        allM.setName("不限");
        if (metro != null && metro.getSubList() != null) {
            if (metro.getId() > 0) right.add(allM);
            right.addAll(metro.getSubList());
        }
        return right;
    }

    private void initCategory() {
        if (mCategoryList == null) {
            mCategoryList = new ArrayList<>();
            CodeName item = new CodeName();
            item.setName("区域");
            item.setCode(0);
            mCategoryList.add(item);
            if (showMetro) {
                item = new CodeName();
                item.setName("地铁");
                item.setCode(1);
                mCategoryList.add(item);
            }
        }
    }

    // True when the left list of the current category has its "all" entry selected
    private boolean isFirst() {
        return (mRegionLeftCode == 0 && categoryIndex == 0) || (mMetroLeftCode == 0 && categoryIndex == 1);
    }

    /**
     * The adapter and its list are attached only on first call; later calls only move the
     * selection and refresh.
     */
    private void reloadCategory() {
        initCategory();
        if (mCategoryAdapter == null) {
            mCategoryAdapter = new CategoryAdapter(getContext());
            mCategoryListView.setAdapter(mCategoryAdapter);
            mCategoryAdapter.setList((List)mCategoryList);
        }
        mCategoryAdapter.setSelectIndex(categoryIndex);
        mCategoryAdapter.notifyDataSetChanged();
    }

    private void reloadLeft() {
        // Evaluated once up front; it decides both the right list's visibility and the adapter's
        // center flag.
        boolean isFirst = isFirst();
        if (mLeftAdapter == null) {
            mLeftAdapter = new RegionAdapter(getContext());
            mLeftAdapter.setSecond(true);
            mLeftListView.setAdapter(mLeftAdapter);
        }
        if (categoryIndex == 0) {
            mLeftAdapter.setList((List)getRegionList());
            mLeftAdapter.setSelectIndex(mRegionLeftCode);
        } else {
            mLeftAdapter.setList((List)getMetroList());
            mLeftAdapter.setSelectIndex(mMetroLeftCode);
        }

        // With the catch-all chosen there is no child list to show, so the right pane is hidden.
        if (isFirst) {
            mRightListView.setVisibility(GONE);
        } else {
            mRightListView.setVisibility(VISIBLE);
        }
        mLeftAdapter.center = isFirst;
        mLeftAdapter.notifyDataSetChanged();
    }

    /**
     * Must run after reloadLeft, because getRightRegionList and getRightMetroList search
     * mLeftAdapter's current list; with a stale list the children of the wrong category would be
     * shown.
     */
    private void reloadRight() {
        if (mRightAdapter == null) {
            mRightAdapter = new RegionAdapter(getContext());
            mRightListView.setAdapter(mRightAdapter);
        }
        if (categoryIndex == 0) {
            List<Region> right = getRightRegionList(mRegionLeftCode);
            mRightAdapter.setList((List)right);
            mRightAdapter.setSelectIndex(mRegionRightCode);
        } else {
            List<POIMetro> right = getRightMetroList(mMetroLeftCode);
            mRightAdapter.setList((List)right);
            mRightAdapter.setSelectIndex(mMetroRightCode);
        }
        mRightAdapter.notifyDataSetChanged();
    }

    @Override
    public void clearParams() {
        if (params != null) {
            params.clear();
            categoryIndex = 0;
            mRegionLeftCode = 0;
            mRegionRightCode = 0;
            mMetroLeftCode = 0;
            mMetroRightCode = 0;
            mCategoryList = null;
            mRegionList = null;
            mMetroList = null;
            reloadCategory();
        }
    }

    public RegionView(Context context) {
        super(context);
    }

    public RegionView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public RegionView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public RegionView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public int resourceName() {
        return R.layout.filter_region_view;
    }

    @Override
    public void initView(View view) {
        mCategoryListView = view.findViewById(R.id.regionListView);
        mLeftListView = view.findViewById(R.id.leftListView);
        mRightListView = view.findViewById(R.id.rightListView);
        mCategoryListView.setOnItemClickListener(this);
        mLeftListView.setOnItemClickListener(this);
        mRightListView.setOnItemClickListener(this);
    }

    /**
     * Cached after the first build; the id-0 entry is prepended to the regions from ConfigEngine,
     * so positions are shifted by one relative to that source.
     */
    public List<Region> getRegionList() {
        if (mRegionList == null) {
            mRegionList = new ArrayList<>();
            List<Region> regionList = ConfigEngine.shareInstance().assembleRegion();
            Region allR = new Region();
            allR.setId(0);
            allR.setName("不限");
            mRegionList.add(allR);

            mRegionList.addAll(regionList);
        }
        return mRegionList;
    }

    /**
     * Same caching as getRegionList, with its own label on the id-0 metro entry.
     */
    public List<POIMetro> getMetroList() {
        if (mMetroList == null) {
            mMetroList = new ArrayList<>();
            List<POIMetro> list = ConfigEngine.shareInstance().getMetroConfig();
            POIMetro metro = new POIMetro();
            metro.setId(0);
            metro.setName("地铁沿线");
            mMetroList.add(metro);

            mMetroList.addAll(list);
        }
        return mMetroList;
    }

    /**
     * Prefers the right selection over the left one and ignores id-0 entries, so choosing a
     * child's catch-all entry falls back to the parent's name. For metro the left check uses id >=
     * 0, so the metro catch-all's own name is returned; for areas it yields an empty string.
     */
    @Override
    public String getText() {
        if (categoryIndex == 0) {
            if (mRightAdapter != null) {
                Tree tree = mRightAdapter.getSelectObject();
                if (tree != null && tree.getId() > 0) return tree.getName();
            }
            if (mLeftAdapter != null) {
                Tree tree = mLeftAdapter.getSelectObject();
                if (tree != null && tree.getId() > 0) return tree.getName();
            }
        } else if (categoryIndex == 1) {
            if (mRightAdapter != null) {
                Tree tree = mRightAdapter.getSelectObject();
                if (tree != null && tree.getId() > 0) return tree.getName();
            }
            if (mLeftAdapter != null) {
                Tree tree = mLeftAdapter.getSelectObject();
                if (tree != null && tree.getId() >= 0) return tree.getName();
            }
        }
        return "";
    }

    /**
     * Reload order matters: left must be rebuilt before right reads it.
     */
    public void setCategoryIndex(int categoryIndex) {
        this.categoryIndex = categoryIndex;
        reloadCategory();
        reloadLeft();
        reloadRight();
    }

    @Override
    public void reloadData() {
        reloadCategory();
        reloadLeft();
        reloadRight();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent == mCategoryListView) {
            // Tapping the already active category is ignored. Switching to metro reports the
            // current params as not final.
            if (position != categoryIndex) {
                setCategoryIndex(position);
                if (categoryIndex == 1 && interfacer != null) {
                    interfacer.filterItemWithParams(this, params, getText(),false);
                }
            }
        } else if (parent == mLeftListView) {
            // The adapter lists hold Region or POIMetro items, both read here through Tree.
            Tree tree = (Tree)mLeftAdapter.getList().get(position);
            // Left and right clicks rebuild params from scratch, so a metro key never survives an
            // area choice or the other way round.
            params.clear();
            if (categoryIndex == 0) {
                mRegionLeftCode = tree.getId();
                // A new parent invalidates the old child choice, so the right selection falls back
                // to its catch-all entry.
                mRegionRightCode = 0;
                reloadLeft();
                reloadRight();
                if (interfacer != null) {
                    params.put("region",String.valueOf(mRegionLeftCode));
                    // Position 0 is the catch-all entry, which has no children to pick, so the
                    // choice is reported as final (true); other rows open the right list and are
                    // reported as not final.
                    if (position == 0) {
                        interfacer.filterItemWithParams(this, params, getText(),true);
                    } else {
                        interfacer.filterItemWithParams(this, params, getText(),false);
                    }
                }
            } else if (categoryIndex == 1) {
                mMetroLeftCode = tree.getId();
                mMetroRightCode = 0;
                reloadLeft();
                reloadRight();
                // The metro catch-all is expressed as metroInfo=1 instead of an id, while a
                // specific line sends metroId.
                if (position == 0) {
                    params.put("metroInfo", String.valueOf(1));
                    if (interfacer != null)
                        interfacer.filterItemWithParams(this, params, getText(),true);
                } else {
                    params.put("metroId", String.valueOf(mMetroLeftCode));
                    if (interfacer != null)
                        interfacer.filterItemWithParams(this, params, getText(),false);
                }
            }
        } else if (parent == mRightListView) {
            Tree tree = (Tree)mRightAdapter.getList().get(position);
            params.clear();
            if (categoryIndex == 0) {
                // Unlike the metro branch, the right list is reloaded only when the id actually
                // changed.
                if (mRegionRightCode != tree.getId()) {
                    mRegionRightCode = tree.getId();
                    reloadRight();
                }
                // A child id wins; the child catch-all (id 0) falls back to the parent, e.g. left
                // 5 plus right 0 gives region=5, and with no parent the key is omitted.
                if (tree.getId() > 0) {
                    params.put("region",String.valueOf(tree.getId()));
                } else {
                    if (mRegionLeftCode > 0) params.put("region", String.valueOf(mRegionLeftCode));
                }
            } else if (categoryIndex == 1) {
                mMetroRightCode = tree.getId();
                reloadRight();
                if (tree.getId() > 0) {
                    params.put("metroId", String.valueOf(tree.getId()));
                } else {
                    if (mMetroLeftCode > 0) params.put("metroId", String.valueOf(mMetroLeftCode));
                }
            }
            // Every right-list click ends the selection, so it is always reported as final.
            if (interfacer != null) {
                interfacer.filterItemWithParams(this, params, getText(),true);
            }
        }
    }

    @Override
    public void setParams(Map<String, String> params) {
        if (params.containsKey("region")) {
            this.params.put("region", params.get("region"));
        }
        if (params.containsKey("metroId")) {
            this.params.put("metroId", params.get("metroId"));
        }
        if (params.containsKey("metroInfo")) {
            this.params.put("metroInfo", params.get("metroInfo"));
        }
        if (params.containsKey("region")) {
            categoryIndex = 0;
            // Integer.valueOf throws NumberFormatException for a non-numeric value.
            int regionId = Integer.valueOf(params.get("region"));
            List<Region> list = ConfigEngine.shareInstance().assembleRegion();
            // Searches the raw ConfigEngine regions, without the prepended id-0 entry. A top-level
            // match stops the scan; a child match sets left to its pid and right to its id, e.g.
            // region 12 under parent 5 gives left 5 and right 12. With no match the previous codes
            // are kept.
            for (Region region : list) {
                if (region.getId() == regionId) {
                    mRegionLeftCode = regionId;
                    mRegionRightCode = 0;
                    break;
                }
                for (Region item : region.getSubRegions()) {
                    if (item.getId() == regionId) {
                        mRegionLeftCode = item.getPid();
                        mRegionRightCode = regionId;
                    }
                }
            }
            if (mRegionRightCode > 0) mRightListView.setVisibility(VISIBLE);
            // Restoring one category resets the other's codes so stale selections don't reappear
            // on a category switch.
            mMetroLeftCode = 0;
            mMetroRightCode = 0;
            reloadData();
        } else if (params.containsKey("metroId")) {
            categoryIndex = 1;
            int regionId = Integer.valueOf(params.get("metroId"));
            List<POIMetro> list = ConfigEngine.shareInstance().getMetroConfig();
            // Same two-level search as the region branch, over metro lines and their sub-lists.
            for (POIMetro region : list) {
                if (region.getId() == regionId) {
                    mMetroLeftCode = regionId;
                    mMetroRightCode = 0;
                    break;
                }
                for (POIMetro item : region.getSubList()) {
                    if (item.getId() == regionId) {
                        mMetroLeftCode = item.getPid();
                        mMetroRightCode = regionId;
                    }
                }
            }
            if (mMetroRightCode > 0) mRightListView.setVisibility(VISIBLE);
            mRegionLeftCode = 0;
            mRegionRightCode = 0;
            reloadData();
        } else if (params.containsKey("metroInfo")) {
            String info = params.get("metroInfo");
            // Any other metroInfo value is stored in params but changes no selection.
            if (info.equals("1")) {
                categoryIndex = 1;
                mMetroLeftCode = 0;
                mMetroRightCode = 0;
                mRegionLeftCode = 0;
                mRegionRightCode = 0;
                reloadData();
            }
        }
    }
}
