// Stand-in for the Udesk chat conversation screen: a plain screen with the conversation title and, when the chat
// was entered from a listing, that listing's title. No chat service is reached, so no messages are shown.
package cn.udesk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

public class UdeskChatActivity extends Activity {
    public static final String TITLE = "在线咨询";
    public static final String EXTRA_COMMODITY_TITLE = "udesk_commodity_title";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(TITLE);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        // The screen is built in code with no input field, so nothing can be sent, unlike the
        // Udesk screen, where the customer writes messages.
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(line(TITLE, 18, padding));
        String commodityTitle = getIntent().getStringExtra(EXTRA_COMMODITY_TITLE);
        if (commodityTitle != null) {
            root.addView(line(commodityTitle, 14, padding));
        }
        setContentView(root);
    }

    private TextView line(String text, int sizeSp, int padding) {
        TextView view = new TextView(this);
        view.setText(text);
        view.setTextSize(sizeSp);
        view.setGravity(Gravity.CENTER);
        view.setPadding(padding, padding / 2, padding, padding / 2);
        return view;
    }
}
