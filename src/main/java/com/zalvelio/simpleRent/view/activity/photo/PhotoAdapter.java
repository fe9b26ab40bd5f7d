/*
 * Feeds the photo pager one PhotoFragment per Photo, reading the same list object that
 * PhotoActivity passes in.
 */
package com.zalvelio.simpleRent.view.activity.photo;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.zalvelio.simpleRent.bean.Photo;

import java.util.ArrayList;
import java.util.List;

public class PhotoAdapter extends FragmentStatePagerAdapter {

    public List<Photo> mList=new ArrayList<>();

    public PhotoAdapter(FragmentManager fm, List<Photo> list) {
        super(fm);
        mList=list;
    }

    @Override
    public int getCount() {
        // A null list yields zero pages.
        return  mList==null ? 0 : mList.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // Marks every existing page as stale, so each notifyDataSetChanged recreates all page
        // fragments.
        return POSITION_NONE;
    }

    @Override
    public Fragment getItem(int position) {
        return PhotoFragment.getInstance(mList.get(position));
    }
}
