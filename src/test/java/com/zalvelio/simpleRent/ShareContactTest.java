/*
 * Robolectric tests that open the building and house detail screens through the helpers of
 * BuildingDetailTest and HouseDetailTest, then use their share panel and contact views. tap picks
 * a share target by its label in the ShareControl grid, and clipboard reads back what the
 * copy-link target stored. A started activity is checked through AppRun.follow, or as an intent
 * from the activity's started queue for the dialler.
 */
package com.zalvelio.simpleRent;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.zalvelio.control.ShareControl;
import com.zalvelio.simpleRent.bean.House;
import com.zalvelio.simpleRent.bean.Listing;
import com.zalvelio.simpleRent.view.activity.house.HouseDetailActivity;
import com.zalvelio.simpleRent.view.activity.listing.detail.BuildingDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import cn.udesk.activity.UdeskChatActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Share and call / chat from both detail screens. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class ShareContactTest extends AppRun {
    /**
     * The grid is measured at exactly 1080 px wide and at most 1920 px tall, then laid out by
     * hand. A GridView creates its child views only during layout, so without this getChildAt(i)
     * would give null. Items are maps whose "ItemText" holds the label, and finding no match
     * throws AssertionError.
     */
    private static void tap(ShareControl share, String target) {
        GridView grid = share.mGridView;
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        grid.layout(0, 0, 1080, grid.getMeasuredHeight());
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (target.equals(((java.util.Map<?, ?>) grid.getAdapter().getItem(i)).get("ItemText"))) {
                grid.performItemClick(grid.getChildAt(i), i, i);
                AppRun.idle(300);
                return;
            }
        }
        throw new AssertionError("no share target " + target);
    }

    /**
     * Reads the text of the first item of the primary clip. If nothing was copied, getPrimaryClip
     * gives null and this throws NullPointerException.
     */
    private static String clipboard(Context context) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        return cm.getPrimaryClip().getItemAt(0).getText().toString();
    }

    @Test
    public void bothDetailScreensShareTheirItemAndCopyItsLink() {
        BuildingDetailActivity b = BuildingDetailTest.open(BuildingDetailTest.listing(1001));
        Listing listing = b.mListing;
        b.findViewById(R.id.right_imageView).performClick();
        AppRun.idle(300);
        ShareControl share = b.mShareControl;
        assertNotNull(share);
        // A non-null parent shows that the panel's content view was attached to the screen.
        assertTrue(share.contentView.getParent() != null);
        assertEquals(Arrays.asList("微信", "朋友圈", "QQ", "复制链接"), AppRun.texts(share.mGridView));
        // The share data comes from the listing itself: title, description, link, and the
        // middle-size URL of its first photo as the picture.
        assertEquals(listing.getShareTitle(), share.mShareData.getSharetitle());
        assertEquals(listing.getShareDesp(), share.mShareData.getShareDesp());
        assertEquals(listing.getLink(), share.mShareData.getUrl());
        assertEquals(listing.getFirstPhoto().getMiddlePictureURL(), share.mShareData.getPic());
        assertTrue(listing.getShareTitle().contains("车公庙创新大厦"));
        assertTrue(listing.getLink().startsWith("http"));

        // Copying puts the listing link on the clipboard and shows the 完成复制 toast.
        tap(share, "复制链接");
        assertEquals(listing.getLink(), clipboard(b));
        assertEquals("完成复制", ShadowToast.getTextOfLatestToast());

        // WeChat and QQ act through their SDKs; with no WeChat or QQ on this device nothing is sent
        tap(share, "朋友圈");
        tap(share, "微信");
        tap(share, "QQ");

        // The house screen shares getShareLink, whereas the building screen shares getLink.
        HouseDetailActivity h = HouseDetailTest.open(HouseDetailTest.house(5001));
        House house = h.mHouse;
        h.findViewById(R.id.right_imageView).performClick();
        AppRun.idle(300);
        assertEquals(house.getShareTitle(), h.mShareControl.mShareData.getSharetitle());
        assertTrue(house.getShareLink().startsWith("http"));
        tap(h.mShareControl, "复制链接");
        assertEquals(house.getShareLink(), clipboard(h));
    }

    @Test
    public void callButtonsDialAndChatCarriesTheItem() {
        BuildingDetailActivity b = BuildingDetailTest.open(BuildingDetailTest.listing(1001));
        b.mServiceBottomView.findViewById(R.id.mobile_textView).performClick();
        // shadowOf(b) holds the intents started from this activity. ACTION_DIAL only opens the
        // dialler, so no call is placed.
        Intent dial = shadowOf(b).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4000000000,1", dial.getData().toString());

        // The consult button opens the Udesk chat, whose screen must show the building's name.
        b.mServiceBottomView.findViewById(R.id.consult_layout).performClick();
        UdeskChatActivity chat = AppRun.follow(UdeskChatActivity.class, 3000);
        assertNotNull(chat);
        assertTrue(AppRun.screenTexts(chat).contains("车公庙创新大厦"));

        // an adviser of the building
        View adviser = b.mConsultationListLayout.mListView.getChildAt(0);
        // The first adviser row of the building's consultation list.
        assertTrue(AppRun.texts(adviser).contains("金牌顾问 · 王晓明"));
        adviser.findViewById(R.id.contact_imageview).performClick();
        UdeskChatActivity adviserChat = AppRun.follow(UdeskChatActivity.class, 3000);
        assertNotNull(adviserChat);
        // The adviser chat receives the building name as EXTRA_COMMODITY_TITLE.
        assertEquals("车公庙创新大厦", adviserChat.getIntent().getStringExtra(UdeskChatActivity.EXTRA_COMMODITY_TITLE));

        HouseDetailActivity h = HouseDetailTest.open(HouseDetailTest.house(5001));
        // On the house screen, the contact icon sits in the house-plan layout and the chat title
        // is the house's building name.
        h.mHousePlanLayout.findViewById(R.id.contact_imageview).performClick();
        UdeskChatActivity houseChat = AppRun.follow(UdeskChatActivity.class, 3000);
        assertNotNull(houseChat);
        assertEquals(h.mHouse.getBuildingName(), houseChat.getIntent().getStringExtra(UdeskChatActivity.EXTRA_COMMODITY_TITLE));
    }
}
