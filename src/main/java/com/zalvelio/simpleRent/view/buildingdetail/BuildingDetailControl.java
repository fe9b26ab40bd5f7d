/*
 * Static helpers that open BuildingDetailActivity with a Listing passed through
 * Data.setDataIntent. They can add an optional "filter_text" extra, and two of them start the
 * activity for a result. Each launcher returns silently on a null context or listing, and also
 * when no activity resolves the intent. The for-result variants also require the context to be an
 * AppCompatActivity, because they call startActivityForResult on it. getIconList maps a listType
 * code to one of the ServiceEngine service lists.
 */
package com.zalvelio.simpleRent.view.buildingdetail;

import android.content.Context;
import android.content.Intent;
import androidx.appcompat.app.AppCompatActivity;

import com.zalvelio.core.datatrans.Data;
import com.zalvelio.core.datatrans.DataWrapper;
import com.zalvelio.core.util.Valid;
import com.zalvelio.simpleRent.bean.Listing;
import com.zalvelio.simpleRent.bean.Service;
import com.zalvelio.simpleRent.util.ServiceEngine;
import com.zalvelio.simpleRent.view.activity.listing.detail.BuildingDetailActivity;

import java.util.ArrayList;
import java.util.List;

public class BuildingDetailControl
{
    private final static String TAG = BuildingDetailControl.class.getSimpleName();

    /**
     * Works with any Context; the listing is attached only after the resolve check passes.
     */
    public static void startBuildingDetailActivity(Context context, Listing listing)
    {
        if (null == context || null == listing)
            return;

        Intent intent = new Intent(context, BuildingDetailActivity.class);

        // 不能识别的intent不启动
        if (null == intent.resolveActivity(context.getPackageManager()))
            return;

        Data.setDataIntent(intent, new DataWrapper<Listing>(listing));
        context.startActivity(intent);
    }

    public static void startBuildingDetailActivityWithFilterText(Context context, Listing listing, String originalText)
    {
        if (null == context || null == listing)
            return;

        Intent intent = new Intent(context, BuildingDetailActivity.class);

        // The extra is added only when Valid.isStringOk accepts the text; otherwise the activity
        // sees no "filter_text" key.
        if(Valid.isStringOk(originalText))
        {
            intent.putExtra("filter_text", originalText);
        }

        // 不能识别的intent不启动
        if (null == intent.resolveActivity(context.getPackageManager()))
            return;

        Data.setDataIntent(intent, new DataWrapper<Listing>(listing));
        context.startActivity(intent);
    }

    public static void startBuildingDetailActivityWithFilterTextForResult(Context context, Listing listing,
                                                                          String originalText, int requestCode)
    {
        // Contexts that are not an AppCompatActivity make this call a no-op.
        if (null == context || null == listing || !(context instanceof AppCompatActivity))
            return;

        AppCompatActivity activity = (AppCompatActivity) context;
        Intent intent = new Intent(context, BuildingDetailActivity.class);

        if(Valid.isStringOk(originalText))
        {
            intent.putExtra("filter_text", originalText);
        }

        // 不能识别的intent不启动
        if (null == intent.resolveActivity(context.getPackageManager()))
            return;

        Data.setDataIntent(intent, new DataWrapper<Listing>(listing));
        // The result comes back to this activity's onActivityResult with the given requestCode.
        activity.startActivityForResult(intent, requestCode);
    }

    public static void startBuildingDetailActivityForResult(Context context, Listing listing, int requestCode)
    {
        if (null == context || null == listing || !(context instanceof AppCompatActivity))
            return;

        // Clears the filtered houses on the caller's own listing object, and this still happens if
        // the launch is later skipped.
        listing.setHouses(new ArrayList<>());
        AppCompatActivity activity = (AppCompatActivity) context;
        Intent intent = new Intent(context, BuildingDetailActivity.class);

        // 不能识别的intent不启动
        if (null == intent.resolveActivity(context.getPackageManager()))
            return;

        Data.setDataIntent(intent, new DataWrapper<Listing>(listing));
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Codes 0, 1 and 2 choose the feature, establish and base service lists, and valueList is
     * passed through unchanged. Any other code returns null, which the description layout treats
     * as nothing to show.
     */
    public static List<Service> getIconList(Context context, List<Integer> valueList, int listType)
    {
        List<Service> list = null;
        switch (listType) {
            case 0:
                list = ServiceEngine.shareInstance().getFeatureServiceList(context, valueList);
                break;
            case 1:
                list = ServiceEngine.shareInstance().getEstablishServiceList(context, valueList);
                break;
            case 2:
                list = ServiceEngine.shareInstance().getBaseServiceList(context, valueList);
                break;
            default:
                break;
        }
        return list;
    }

}
