/*
 * Tests rating an order. The first test places an order through OrderTest and marks it finished
 * with step 400. It logs in from the Order tab's empty tip, rates from the row, and checks the
 * rating detail screen and the row's label changing to view mode. The second test opens
 * CommentActivity directly with name and orderId extras for an order left unfinished. It walks the
 * form's checks: at least 10 characters, at most 300, a score required, and the server's refusal
 * shown without closing the screen.
 */
package com.zalvelio.simpleRent;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.zalvelio.simpleRent.view.activity.comment.CommentActivity;
import com.zalvelio.simpleRent.view.activity.comment.CommentDetailActivity;
import com.zalvelio.simpleRent.view.activity.login.LoginActivity;
import com.zalvelio.simpleRent.view.tab.OrderFragment;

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
import static org.junit.Assert.assertTrue;

/** Rating a finished order from its row in the Order tab and reading the rating back. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class CommentTest extends AppRun {
    static View rowView(OrderFragment tab) {
        // A fresh row view for position 0 is built on every call, so it reflects the adapter's
        // current data rather than a view that may be stale.
        return tab.orderAdapter.getView(0, null, tab.mListView.getRefreshableView());
    }

    @Test
    public void aFinishedOrderIsRatedFromItsRowAndTheRatingIsShown() {
        String mobile = "13400134001";
        long id = OrderTest.placeOrder(mobile, "国贸附近200平");
        // The order is finished before launch, so the row offers a rating from its first load.
        AppRun.server.setOrderStep(id, 400);
        AppRun.launch();
        MainActivityEx main = AppRun.follow(MainActivityEx.class, 15000);
        main.findViewById(R.id.order_layout).performClick();
        AppRun.idle(300);
        OrderFragment tab = OrderTest.orderTab(main);
        // No one is logged in, so the tab shows its empty tip, whose button leads to login. After
        // logging in, the tab is expected to show one row.
        tab.noDataTipsLayout.findViewById(R.id.btn_textview).performClick();
        LoginTest.logIn(AppRun.follow(LoginActivity.class, 3000), mobile);
        assertTrue(OrderTest.rows(tab, 1));

        TextView rate = rowView(tab).findViewById(R.id.comment_textView);
        assertEquals("评价", rate.getText().toString());
        rate.performClick();
        CommentActivity comment = AppRun.follow(CommentActivity.class, 3000);
        assertNotNull(comment);
        // name is the adviser name the row handed to the form. It appears again on the detail
        // screen.
        String adviser = comment.name;
        assertFalse(adviser.isEmpty());
        assertTrue(AppRun.screenTexts(comment).contains("服务顾问：" + adviser));
        // satisfaction_layout picks the top score, which the detail screen shows as 满意.
        comment.findViewById(R.id.satisfaction_layout).performClick();
        ((TextView) comment.findViewById(R.id.input_editText)).setText("顾问很专业，带看了三处，推荐得很合适");
        assertTrue(comment.findViewById(R.id.commit_button).isEnabled());
        comment.findViewById(R.id.commit_button).performClick();

        CommentDetailActivity detail = AppRun.follow(CommentDetailActivity.class, 15000);
        assertNotNull(AppRun.screenTexts(comment).toString(), detail);
        assertTrue(AppRun.idleUntil(() -> AppRun.screenTexts(detail).contains("顾问很专业，带看了三处，推荐得很合适"), 5000));
        List<String> shown = AppRun.screenTexts(detail);
        assertTrue(shown.toString(), shown.contains("满意"));
        assertTrue(shown.toString(), shown.contains(mobile));
        assertTrue(shown.toString(), shown.contains("服务顾问：" + adviser));

        // The row switches from 评价 to 查看评价 once the rating is stored. It is polled because the tab
        // refreshes after the detail screen opens.
        assertTrue(AppRun.texts(rowView(tab)).toString(), AppRun.idleUntil(() -> "查看评价".equals(
                ((TextView) rowView(tab).findViewById(R.id.comment_textView)).getText().toString()), 3000));
    }

    @Test
    public void theRatingFormChecksItsTextAndScoreAndShowsTheServersRefusal() {
        String mobile = "13400134002";
        long id = OrderTest.placeOrder(mobile, "中关村30个工位");
        // Logging in through a standalone LoginActivity gives the form a session without going
        // through the main screen.
        LoginTest.logIn(Robolectric.buildActivity(LoginActivity.class).setup().get(), mobile);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentActivity.class);
        intent.putExtra("name", "张顾问");
        // This order is never moved to step 400, so the server refuses the rating.
        intent.putExtra("orderId", id);
        CommentActivity comment = Robolectric.buildActivity(CommentActivity.class, intent).setup().get();
        // the three scores, named as the rating's detail names them
        assertEquals(List.of("不满意", "还可以", "满意"),
                AppRun.texts((View) comment.findViewById(R.id.okay_layout).getParent()));
        View commit = comment.findViewById(R.id.commit_button);
        TextView input = comment.findViewById(R.id.input_editText);
        input.setText("很好");
        assertFalse("no score yet", commit.isEnabled());
        // The counter shows length/300. "很好" is 2 characters, hence 2/300.
        assertEquals("2/300", ((TextView) comment.findViewById(R.id.count_textView)).getText().toString());
        commit.performClick();
        // 2 characters is under the 10-character minimum. That check runs even though no score has
        // been chosen.
        assertEquals("评价内容不能少于10字", LoginTest.toastText());
        StringBuilder tooLong = new StringBuilder();
        for (int i = 0; i < 301; i++) {
            tooLong.append('好');
        }
        input.setText(tooLong);
        // 301 characters are typed but the field keeps 300, so the over-length case never reaches
        // the commit button.
        assertEquals("the field takes 300 at most", 300, input.getText().length());
        // This text is 11 characters, which passes the length check. The next refusal is therefore
        // the missing score.
        input.setText("顾问回复及时，介绍清楚");
        commit.performClick();
        assertEquals("请选择满意度", LoginTest.toastText());

        // Choosing a score selects its image and enables commit once the text is long enough.
        comment.findViewById(R.id.dissatisfy_layout).performClick();
        assertTrue(comment.findViewById(R.id.dissatisfy_imageView).isSelected());
        assertTrue(commit.isEnabled());
        commit.performClick();
        // The refusal comes back from the server and is shown through the progress view. The form
        // stays open so the user can retry.
        assertTrue(LoginTest.progressShows(comment, "订单完成后才能评价"));
        assertFalse(comment.isFinishing());
    }
}
