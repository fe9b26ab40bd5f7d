/*
 * Supplies one fragment page per Home.ListData entry, creating a HouseFragment or a
 * ListingFragment from the entry's list and type. Each fragment that instantiateItem produces is
 * also recorded under its position as a weak reference, and destroyItem drops that entry. This
 * lets getRegisteredFragment return the live page without keeping it in memory. getItemPosition
 * returns POSITION_NONE, so notifyDataSetChanged after setList recreates every page.
 */
package com.zalvelio.simpleRent.adapter;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.zalvelio.simpleRent.bean.Home;
import com.zalvelio.simpleRent.view.tab.home.HouseFragment;
import com.zalvelio.simpleRent.view.tab.home.ListingFragment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ListPagerAdapter extends FragmentStatePagerAdapter {
    public List<Home.ListData> list = new ArrayList<>();
    /**
     * Created on the first instantiateItem call and null until then, which destroyItem and
     * getRegisteredFragment both check for.
     */
    public SparseArray<WeakReference<Fragment>> mFragmentArr;

    public ListPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    public void setList(List<Home.ListData> list) {
        this.list = list;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }

    @Override
    public Fragment getItem(int position) {
        Home.ListData listData = list.get(position);
        // type 0 lists houses, other types list buildings
        if (listData.getType() == 0) {
            return HouseFragment.getInstance(listData.getList());
        }

        return ListingFragment.getInstance(listData.getList(), listData.getType());
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        if (mFragmentArr == null) {
            mFragmentArr = new SparseArray<>();
        }
        // A later instantiation at the same position replaces the older reference.
        mFragmentArr.put(position, new WeakReference<>(fragment));
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
        if (mFragmentArr != null) {
            mFragmentArr.remove(position);
        }
    }

    @Override
    public int getCount() {
        return this.list == null ? 0 : this.list.size();
    }

    public Fragment getRegisteredFragment(int position) {
        if (mFragmentArr != null) {
            WeakReference<Fragment> weakReference = mFragmentArr.get(position);
            if (weakReference != null) {
                // This can still be null if the fragment has already been garbage-collected.
                return weakReference.get();
            }
        }

        return null;
    }

}
