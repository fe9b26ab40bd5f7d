/*
 * Fills a block of theme tiles in one of two fixed layouts, chosen by how many items were passed
 * in. Five items fill tiles one to five of the first layout, and three items fill tiles six to
 * eight of the second. reloadData sets each tile's title and loads its picture with a placeholder.
 * onClick applies the same count rule to map a tapped image back to its item, then passes that
 * item to HomeFragment.pushArg. The context and items come only through getInstance; the
 * no-argument constructor leaves mContext null and the list empty.
 */
package com.zalvelio.simpleRent.view.tab.home;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.request.RequestOptions;
import com.calrerel.common.image.ImageUtils;
import com.zalvelio.simpleRent.R;
import com.zalvelio.simpleRent.bean.Home;
import com.zalvelio.simpleRent.bean.Photo;
import com.zalvelio.simpleRent.view.tab.HomeFragment;

import java.util.ArrayList;
import java.util.List;

public class ThemeFragment extends Fragment implements View.OnClickListener{

    /**
     * The first layout holds tiles one to five, and the second holds tiles six to eight.
     */
    public LinearLayout styleOneLayout;
    public LinearLayout styleTwoLayout;

    public ImageView oneImageView;
    public ImageView twoImageView;
    public ImageView threeImageView;
    public ImageView fourImageView;
    public ImageView fiveImageView;
    public ImageView sixImageView;
    public ImageView sevenImageView;
    public ImageView eightImageView;

    public TextView oneTextView;
    public TextView twoTextView;
    public TextView threeTextView;
    public TextView fourTextView;
    public TextView fiveTextView;
    public TextView sixTextView;
    public TextView sevenTextView;
    public TextView eightTextView;

    /**
     * reloadData acts only when this holds five or three items. A null list makes both layouts
     * invisible. Any other size leaves both layouts as inflated and sets no tiles.
     */
    public List<Home.Theme.Item> mList = new ArrayList<>();
    /**
     * Context for image loading, set only through the two-argument constructor.
     */
    public Context mContext;

    public ThemeFragment() {
    }

    public ThemeFragment(Context context, List<Home.Theme.Item> data) {
        mList = data;
        mContext = context;
    }

    public static final Fragment getInstance(Context context, List<Home.Theme.Item> data) {
        return new ThemeFragment(context, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.hot_cell, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        styleOneLayout = (LinearLayout) view.findViewById(R.id.style_one);
        styleTwoLayout = (LinearLayout) view.findViewById(R.id.style_two);

        oneImageView = (ImageView) view.findViewById(R.id.theme_one_imageView);
        twoImageView = (ImageView) view.findViewById(R.id.theme_two_imageView);
        threeImageView = (ImageView) view.findViewById(R.id.theme_three_imageView);
        fourImageView = (ImageView) view.findViewById(R.id.theme_four_imageView);
        fiveImageView = (ImageView) view.findViewById(R.id.theme_five_imageView);
        sixImageView = (ImageView) view.findViewById(R.id.theme_six_imageView);
        sevenImageView = (ImageView) view.findViewById(R.id.theme_seven_imageView);
        eightImageView = (ImageView) view.findViewById(R.id.theme_eight_imageView);

        oneTextView = (TextView) view.findViewById(R.id.theme_one_textView);
        twoTextView = (TextView) view.findViewById(R.id.theme_two_textView);
        threeTextView = (TextView) view.findViewById(R.id.theme_three_textView);
        fourTextView = (TextView) view.findViewById(R.id.theme_four_textView);
        fiveTextView = (TextView) view.findViewById(R.id.theme_five_textView);
        sixTextView = (TextView) view.findViewById(R.id.theme_six_textView);
        sevenTextView = (TextView) view.findViewById(R.id.theme_seven_textView);
        eightTextView = (TextView) view.findViewById(R.id.theme_eight_textView);

        // All eight images share this fragment's onClick, which tells them apart by view id. The
        // text views get no listener.
        oneImageView.setOnClickListener(this);
        twoImageView.setOnClickListener(this);
        threeImageView.setOnClickListener(this);
        fourImageView.setOnClickListener(this);
        fiveImageView.setOnClickListener(this);
        sixImageView.setOnClickListener(this);
        sevenImageView.setOnClickListener(this);
        eightImageView.setOnClickListener(this);


        reloadData();
    }

    private void reloadData() {
        // INVISIBLE keeps the block's space in the page while showing nothing.
        if (mList == null) {
            styleOneLayout.setVisibility(View.INVISIBLE);
            styleTwoLayout.setVisibility(View.INVISIBLE);

        } else {
            int count = mList.size();
            // Five items: the first layout is shown and the second is GONE. Items 0 to 4 go to
            // tiles one to five in order.
            if (count == 5) {
                styleOneLayout.setVisibility(View.VISIBLE);
                styleTwoLayout.setVisibility(View.GONE);

                Home.Theme.Item themeItemOne = mList.get(0);
                oneTextView.setText(themeItemOne.getTitle());
                Home.Theme.Item themeItemTwo = mList.get(1);
                twoTextView.setText(themeItemTwo.getTitle());
                Home.Theme.Item themeItemThree = mList.get(2);
                threeTextView.setText(themeItemThree.getTitle());
                Home.Theme.Item themeItemFour = mList.get(3);
                fourTextView.setText(themeItemFour.getTitle());
                Home.Theme.Item themeItemFive = mList.get(4);
                fiveTextView.setText(themeItemFive.getTitle());

                // default_bg shows while each picture loads, and pictures are center-cropped.
                // autoClone makes any later change to these options produce a copy, so one object
                // serves all five loads.
                RequestOptions options = RequestOptions.placeholderOf(R.drawable.default_bg)
                        .centerCrop()
                        .autoClone();
                // Every tile passes the same size argument, 0, when its picture URL is built.
                ImageUtils.showImage(mContext, Photo.getPictureURLBySize(themeItemOne.getPic(), 0), oneImageView, options);
                ImageUtils.showImage(mContext, Photo.getPictureURLBySize(themeItemTwo.getPic(), 0), twoImageView, options);
                ImageUtils.showImage(mContext, Photo.getPictureURLBySize(themeItemThree.getPic(), 0), threeImageView, options);
                ImageUtils.showImage(mContext, Photo.getPictureURLBySize(themeItemFour.getPic(), 0), fourImageView, options);
                ImageUtils.showImage(mContext, Photo.getPictureURLBySize(themeItemFive.getPic(), 0), fiveImageView, options);
            } else if (count == 3) {
                styleOneLayout.setVisibility(View.GONE);
                styleTwoLayout.setVisibility(View.VISIBLE);

                Home.Theme.Item themeItemOne = mList.get(0);
                sixTextView.setText(themeItemOne.getTitle());
                Home.Theme.Item themeItemTwo = mList.get(1);
                sevenTextView.setText(themeItemTwo.getTitle());
                Home.Theme.Item themeItemThree = mList.get(2);
                eightTextView.setText(themeItemThree.getTitle());



                RequestOptions options = RequestOptions.placeholderOf(R.drawable.default_bg)
                        .centerCrop()
                        .autoClone();
                ImageUtils.showImage(mContext, Photo.getPictureURLBySize(themeItemOne.getPic(), 0), sixImageView, options);
                ImageUtils.showImage(mContext, Photo.getPictureURLBySize(themeItemTwo.getPic(), 0), sevenImageView, options);
                ImageUtils.showImage(mContext, Photo.getPictureURLBySize(themeItemThree.getPic(), 0), eightImageView, options);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        Context context = getContext();
        // With no context, or with a null list, a tap does nothing.
        if (context != null && mList != null) {
            int count = mList.size();
            Home.Theme.Item item = null;
            // A tap is only resolved against the layout that matches the count. For example, with
            // three items a tap on theme_one_imageView leaves item null.
            if (count == 5) {
                if (R.id.theme_one_imageView == id) {
                    item = mList.get(0);
                } else if (R.id.theme_two_imageView == id) {
                    item = mList.get(1);
                } else if (R.id.theme_three_imageView == id) {
                    item = mList.get(2);
                } else if (R.id.theme_four_imageView == id) {
                    item = mList.get(3);
                } else if (R.id.theme_five_imageView == id) {
                    item = mList.get(4);
                }
            } else if (count == 3) {
                if (R.id.theme_six_imageView == id) {
                    item = mList.get(0);
                } else if (R.id.theme_seven_imageView == id) {
                    item = mList.get(1);
                } else if (R.id.theme_eight_imageView == id) {
                    item = mList.get(2);
                }
            }
            // A null item, from an unmatched id or count, opens nothing.
            if (item != null) {
                // The chosen item is passed to HomeFragment.pushArg together with the current
                // context.
                HomeFragment.pushArg(getContext(), item);
            }
        }
    }

}
