/*
 * Robolectric tests of which screen an opened push notification starts. A MobPush message carries
 * an event JSON in its extras map under the key event. The message helper builds one, with no
 * extras at all when the event is null. Each test starts the main screen, delivers a message and
 * then drains the application's started-activity queue with nextStarted. The XG and MiPush
 * receivers are called directly with a click result and must start the main screen and a chat
 * screen.
 */
package com.zalvelio.simpleRent;

import android.app.Application;
import android.content.Intent;

import com.mob.pushsdk.MobPush;
import com.mob.pushsdk.MobPushNotifyMessage;
import com.tencent.android.tpush.XGPushClickedResult;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.zalvelio.simpleRent.push.mipush.MiPushMessageReceiver;
import com.zalvelio.simpleRent.push.xgpush.MessageReceiver;
import com.zalvelio.simpleRent.view.tab.order.OrderActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Push: an opened MobPush notification goes to orders or chat; the XG and MiPush receivers go through PushHelper. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class PushTest extends AppRun {
    private static MobPushNotifyMessage message(String event) {
        MobPushNotifyMessage message = new MobPushNotifyMessage();
        // A null event leaves the extras map unset; the third test uses this as the notification
        // with no extras.
        if (event != null) {
            HashMap<String, String> extras = new HashMap<>();
            extras.put("event", event);
            message.setExtrasMap(extras);
        }
        return message;
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static Intent nextStarted() {
        // Reads the application's shadow, so Intents started from any context land in one queue;
        // each call consumes one Intent and returns null when the queue is empty.
        return shadowOf(app()).getNextStartedActivity();
    }

    @Test
    public void openedOrderNotificationOpensTheOrders() {
        startMain();
        MobPush.deliverNotifyMessageOpened(app(), message("{\"type\":101}"));
        OrderActivity orders = AppRun.follow(OrderActivity.class, 3000);
        assertNotNull("orders screen", orders);
        assertTrue(AppRun.screenTexts(orders).contains("我的订单"));
    }

    @Test
    public void aRecreatedMainScreenOpensTheOrdersOnce() {
        // The main screen is created twice here, yet exactly one OrderActivity may be started by
        // the push.
        startMain().recreate();
        AppRun.idle(500);
        // The empty loop body drains the Intents left from start-up so that they are not counted.
        while (nextStarted() != null) {
        }
        MobPush.deliverNotifyMessageOpened(app(), message("{\"type\":101}"));
        int orders = 0;
        for (Intent i = nextStarted(); i != null; i = nextStarted()) {
            orders += OrderActivity.class.getName().equals(i.getComponent().getClassName()) ? 1 : 0;
        }
        assertEquals(1, orders);
    }

    @Test
    public void otherTypesOpenChatAndNotificationsWithoutAnEventOpenNothing() {
        startMain();
        while (nextStarted() != null) {
        }
        MobPush.deliverNotifyMessageOpened(app(), message("{\"type\":102}"));
        Intent chat = nextStarted();
        assertEquals("cn.udesk.activity.UdeskChatActivity", chat.getComponent().getClassName());
        // Two no-event cases follow, a message without an extras map and one with an empty map,
        // and neither may start an activity.
        MobPush.deliverNotifyMessageOpened(app(), message(null));
        MobPushNotifyMessage other = new MobPushNotifyMessage();
        other.setExtrasMap(new HashMap<>());
        MobPush.deliverNotifyMessageOpened(app(), other);
        assertNull(nextStarted());
    }

    private static List<String> startedClasses() {
        List<String> out = new java.util.ArrayList<>();
        for (Intent i = nextStarted(); i != null; i = nextStarted()) {
            out.add(i.getComponent().getClassName());
        }
        // Sorting makes the order in which the screens start irrelevant; the expected list is
        // already in sorted order.
        java.util.Collections.sort(out);
        return out;
    }

    @Test
    public void oldGenerationReceiversOpenTheMainScreenAndThenTheChat() {
        List<String> expected = java.util.Arrays.asList("com.meiqia.meiqiasdk.activity.MQConversationActivity",
                MainActivityEx.class.getName());
        new MessageReceiver().onNotifactionClickedResult(app(), new XGPushClickedResult("顾问消息", "您好", "{}"));
        AppRun.idle(300);
        // startedClasses drained the queue, so the MiPush comparison below sees only what that
        // click started.
        assertEquals(expected, startedClasses());
        new MiPushMessageReceiver().onNotificationMessageClicked(app(), new MiPushMessage("顾问消息", "您好", "{}"));
        AppRun.idle(300);
        assertEquals(expected, startedClasses());
    }
}
