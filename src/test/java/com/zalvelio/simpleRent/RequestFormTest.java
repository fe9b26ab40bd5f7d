/*
 * Robolectric tests of the three request forms (booking a viewing, asking to find a space and
 * offering a space), from their entry points to the order each one creates. The helpers fetch
 * listings through the app's request, open a building detail with the listing passed in its
 * Intent, type into fields by id, get an SMS code through the form's own button and read the toast
 * a click raises. Each test checks the validation toasts in order, submits with a valid code, then
 * reads the new login's orders through OrderTest.orders to check the stored remark.
 */
package com.zalvelio.simpleRent;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.zalvelio.core.datatrans.Data;
import com.zalvelio.core.datatrans.DataWrapper;
import com.zalvelio.simpleRent.bean.Listing;
import com.zalvelio.simpleRent.bean.Order;
import com.zalvelio.simpleRent.dao.service.LoginDataService;
import com.zalvelio.simpleRent.http.msg.ListingListReq;
import com.zalvelio.simpleRent.http.msg.ListingListResp;
import com.zalvelio.simpleRent.http.msg.Request;
import com.zalvelio.simpleRent.http.msg.Response;
import com.zalvelio.simpleRent.okhttp.OkhttpResponse;
import com.zalvelio.simpleRent.okhttp.OkhttpUtil;
import com.zalvelio.simpleRent.view.activity.house.HouseDetailActivity;
import com.zalvelio.simpleRent.view.activity.listing.detail.BuildingDetailActivity;
import com.zalvelio.simpleRent.view.activity.login.LoginActivity;
import com.zalvelio.simpleRent.view.activity.me.LookForListingActivity;
import com.zalvelio.simpleRent.view.activity.me.ThrowListingActivity;
import com.zalvelio.simpleRent.view.base.BaseFragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Book a viewing, ask to find a space, offer a space: the forms, their checks and the orders they place. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class RequestFormTest extends AppRun {
    static List<Listing> listings() {
        // Same one-slot pattern as OrderTest.orders, but with a 10000 ms wait; the result is the
        // response's listings field.
        final ListingListResp[] out = new ListingListResp[1];
        OkhttpUtil.request(new ListingListReq(), new OkhttpResponse(ListingListResp.class) {
            @Override
            public void onSuccess(Response response) {
                out[0] = (ListingListResp) response;
            }

            @Override
            public void onFailure(Request request, Exception e, int errorCode) {
                throw new AssertionError(e);
            }
        });
        assertTrue(AppRun.idleUntil(() -> out[0] != null, 10000));
        return out[0].listings;
    }

    /** The building detail opened as the building list opens it. */
    static BuildingDetailActivity detail(Listing listing) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BuildingDetailActivity.class);
        // The listing goes into the Intent through Data.setDataIntent inside a DataWrapper, and
        // the 1000 ms idle lets the detail screen's start-up work finish.
        Data.setDataIntent(intent, new DataWrapper<>(listing));
        BuildingDetailActivity a = Robolectric.buildActivity(BuildingDetailActivity.class, intent).setup().get();
        AppRun.idle(1000);
        return a;
    }

    /**
     * setText runs the field's text watchers just as typing would.
     */
    static void type(BaseFragmentActivity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /** Gets an SMS code through the form's own button and types it in. */
    static void enterCode(BaseFragmentActivity a, String mobile) {
        type(a, R.id.mobile_editText, mobile);
        // The send button must be clicked before a code exists; the wait ends once AppRun.server
        // holds a code for this mobile, or after 5000 ms.
        a.findViewById(R.id.send_code_textview).performClick();
        assertTrue(AppRun.idleUntil(() -> AppRun.server.lastSmsCode(mobile) != null, 5000));
        type(a, R.id.code_editText, AppRun.server.lastSmsCode(mobile));
    }

    static String toastAfterClick(BaseFragmentActivity a, int button) {
        a.findViewById(button).performClick();
        // The toast is read right after the click, with no idling in between.
        return LoginTest.toastText();
    }

    static MainActivityEx meTab() {
        // Launches the app, waits up to 15000 ms for the main screen and switches to the tab
        // behind service_layout, which holds the form entries used below.
        AppRun.launch();
        MainActivityEx main = AppRun.follow(MainActivityEx.class, 15000);
        main.findViewById(R.id.service_layout).performClick();
        AppRun.idle(300);
        return main;
    }

    @Test
    public void guestBooksAViewingFromTheBuildingDetailAndTheBookingIsAnOrder() {
        Listing listing = listings().get(0);
        BuildingDetailActivity building = detail(listing);
        TextView contact = building.mConsultationLayout.findViewById(R.id.contact_view);
        contact.performClick();
        LookForListingActivity form = AppRun.follow(LookForListingActivity.class, 3000);
        assertNotNull(form);
        assertTrue(AppRun.screenTexts(form).contains("预约看房"));
        assertEquals("立即预约", ((TextView) form.findViewById(R.id.look_button)).getText().toString());
        // The form comes prefilled from the listing: the content embeds the building name, and
        // listingId is the listing id as a string.
        String wish = "我想看『" + listing.getBuildingName() + "』的房源，请帮我安排。";
        assertEquals(wish, form.contentEditText.getText().toString());
        assertEquals(String.valueOf(listing.getId()), form.listingId);

        enterCode(form, "13500135001");
        form.findViewById(R.id.look_button).performClick();
        // Submitting with a valid code both logs the mobile in and places the order. The stored
        // login mobile is therefore checked afterwards, and the detail's contact view must show
        // the booked text and be disabled.
        assertTrue(LoginTest.progressShows(form, "预约看房成功"));
        assertTrue(AppRun.idleUntil(form::isFinishing, 3000));
        assertEquals("13500135001", LoginDataService.getLoginData().getMobile());
        assertEquals("已预约", contact.getText().toString());
        assertFalse(contact.isEnabled());

        List<Order> orders = OrderTest.orders();
        assertEquals(1, orders.size());
        // The remark is a prefix label followed by the submitted content, here the prefilled wish.
        assertEquals("预约看房：" + wish, orders.get(0).getRemark());

        // now logged in, another building books at once with the stored mobile
        Listing other = listings().get(1);
        BuildingDetailActivity second = detail(other);
        TextView contact2 = second.mConsultationLayout.findViewById(R.id.contact_view);
        contact2.performClick();
        assertTrue(AppRun.idleUntil(() -> "已预约".equals(contact2.getText().toString()), 5000));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(2, OrderTest.orders().size());
    }

    @Test
    public void bookingAHouseWhileItsBuildingIsOpenMarksOnlyTheHouse() {
        BuildingDetailActivity building = detail(listings().get(0));
        HouseDetailActivity house = HouseDetailTest.open(HouseDetailTest.house(5001));
        TextView contact = house.mConsultationLayout.findViewById(R.id.contact_view);
        contact.performClick();
        LookForListingActivity form = AppRun.follow(LookForListingActivity.class, 3000);
        enterCode(form, "13500135004");
        form.findViewById(R.id.look_button).performClick();
        assertTrue(LoginTest.progressShows(form, "预约看房成功"));
        // Only the house's contact view is marked; the building detail opened earlier keeps its
        // contact view enabled although both screens are alive.
        assertEquals("已预约", contact.getText().toString());
        TextView buildingContact = building.mConsultationLayout.findViewById(R.id.contact_view);
        assertTrue(buildingContact.isEnabled());
    }

    @Test
    public void findASpaceFromTheMeTabChecksTheFormThenPlacesTheRequest() {
        MainActivityEx main = meTab();
        main.findViewById(R.id.take_cell).performClick();
        LookForListingActivity form = AppRun.follow(LookForListingActivity.class, 3000);
        assertTrue(AppRun.screenTexts(form).contains("委托找房"));
        // 201 characters are typed but the counter reads 200/200, so the field caps input at 200.
        StringBuilder tooLong = new StringBuilder();
        for (int i = 0; i < 201; i++) {
            tooLong.append('字');
        }
        type(form, R.id.content_editText, tooLong.toString());
        assertEquals("the field takes 200 at most", "200/200", form.countTextView.getText().toString());
        type(form, R.id.content_editText, "望京附近，50人团队，预算每月5万");
        // The checks run in order: mobile format, then a missing code, then a code that is not
        // four digits; each toast appears only once the earlier fields pass.
        type(form, R.id.mobile_editText, "1350013");
        assertEquals("请输入正确手机号码", toastAfterClick(form, R.id.look_button));
        type(form, R.id.mobile_editText, "13500135002");
        assertEquals("请输入验证码", toastAfterClick(form, R.id.look_button));
        type(form, R.id.code_editText, "12");
        assertEquals("验证码为4为数字", toastAfterClick(form, R.id.look_button));

        // enterCode overwrites the mobile and the bad code with a real code from the server.
        enterCode(form, "13500135002");
        form.findViewById(R.id.look_button).performClick();
        assertTrue(LoginTest.progressShows(form, "委托找房成功"));
        assertTrue(AppRun.idleUntil(form::isFinishing, 3000));
        List<Order> orders = OrderTest.orders();
        assertEquals(1, orders.size());
        assertEquals("委托找房：望京附近，50人团队，预算每月5万", orders.get(0).getRemark());
        // The Me tab then shows the new login's mobile masked, keeping the first three and last
        // four digits, so 13500135002 becomes 135****5002.
        assertEquals("135****5002", ((TextView) main.findViewById(R.id.my_phone_textView)).getText().toString());
    }

    @Test
    public void offerASpaceFromTheMeTabChecksTheFormThenPlacesTheOffer() {
        MainActivityEx main = meTab();
        main.findViewById(R.id.throw_cell).performClick();
        ThrowListingActivity form = AppRun.follow(ThrowListingActivity.class, 3000);
        assertNotNull(form);
        // The offer checks run in order: empty area, non-numeric area, area not above 0, empty
        // building name, mobile format, then code. 2350013500 fails the mobile check, and an empty
        // code gets the four-digit message, not a missing-code one.
        assertEquals("请填写面积", toastAfterClick(form, R.id.throw_button));
        type(form, R.id.area_edittext, "大约100");
        assertEquals("面积必须为数字", toastAfterClick(form, R.id.throw_button));
        type(form, R.id.area_edittext, "0");
        assertEquals("面积必须大于0", toastAfterClick(form, R.id.throw_button));
        type(form, R.id.area_edittext, "120");
        assertEquals("请输入详细楼盘名称", toastAfterClick(form, R.id.throw_button));
        type(form, R.id.address_edittext, "望京SOHO T1");
        type(form, R.id.mobile_editText, "2350013500");
        assertEquals("请输入正确手机号码", toastAfterClick(form, R.id.throw_button));
        type(form, R.id.mobile_editText, "13500135003");
        type(form, R.id.code_editText, "");
        assertEquals("验证码为4为数字", toastAfterClick(form, R.id.throw_button));

        enterCode(form, "13500135003");
        form.findViewById(R.id.throw_button).performClick();
        assertTrue(LoginTest.progressShows(form, "提交成功"));
        assertTrue(AppRun.idleUntil(form::isFinishing, 3000));
        List<Order> orders = OrderTest.orders();
        assertEquals(1, orders.size());
        // The remark joins the address and the area with a square-metre unit, and the area is
        // stored as the integer 120.
        assertEquals("委托出租：望京SOHO T1 120m²", orders.get(0).getRemark());
        assertEquals(120, orders.get(0).getArea());
    }
}
