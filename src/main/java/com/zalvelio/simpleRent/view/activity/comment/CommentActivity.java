/*
 * Lets the user rate an order with one of three satisfaction levels plus a text comment, then
 * posts the rating to the server. onCreate reads the order id and name from the intent, and
 * initView then binds the views and listeners. Rating clicks go through selectScore and text edits
 * go through the TextWatcher; both end in checkCommitButtonStatus. Commit runs commentRequest,
 * which validates the input before sending. On success it opens the detail screen for the same
 * order, finishes, and broadcasts a PostCommentEvent on RxBus.
 */
package com.zalvelio.simpleRent.view.activity.comment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrerel.common.rxandroid.RxBus;
import com.zalvelio.simpleRent.R;
import com.zalvelio.simpleRent.event.PostCommentEvent;
import com.zalvelio.simpleRent.http.msg.CommonResp;
import com.zalvelio.simpleRent.http.msg.PostCommentReq;
import com.zalvelio.simpleRent.http.msg.Request;
import com.zalvelio.simpleRent.http.msg.Response;
import com.zalvelio.simpleRent.okhttp.OkhttpResponse;
import com.zalvelio.simpleRent.okhttp.OkhttpUtil;
import com.zalvelio.simpleRent.view.base.BaseFragmentActivity;

public class CommentActivity extends BaseFragmentActivity implements View.OnClickListener {

    /**
     * Order being rated, read from the "orderId" extra (0 when absent); it is sent in the request
     * and passed on to the detail screen.
     */
    public long orderId;
    /**
     * Shown after the label in the header; never null once onCreate has run, because a missing
     * extra becomes an empty string.
     */
    public String name;

    public EditText editText;
    public TextView countTextView;

    public ImageView dissatisfyImageView;
    public ImageView okayImageView;
    public ImageView satisfactionImageView;

    /**
     * Selected rating: 0 means none chosen, and 1 to 3 match the three image views in order.
     * commentRequest refuses to send while it is 0.
     */
    public int score = 0;

    private String getCommentContent() {
        return editText.getText().toString();
    }

    /**
     * Selects only the image view whose rank equals newScore and clears the other two, e.g.
     * selectScore(2) selects only okayImageView. It then re-evaluates the commit button, since a
     * score now counts as chosen.
     */
    private void selectScore(int newScore) {
        dissatisfyImageView.setSelected(newScore == 1);
        okayImageView.setSelected(newScore == 2);
        satisfactionImageView.setSelected(newScore == 3);
        score = newScore;

        checkCommitButtonStatus();
    }

    /**
     * Enables commit only when a score is chosen and the text is non-empty. The 10 to 300 length
     * rule is left to commentRequest, so a short comment can still be submitted and get a toast.
     */
    private void checkCommitButtonStatus() {
        String commentText = getCommentContent();
        if (score > 0 && commentText.length() > 0) {
            findViewById(R.id.commit_button).setEnabled(true);
        } else {
            findViewById(R.id.commit_button).setEnabled(false);
        }
    }

    /**
     * Checks run in order (too short, too long, missing score); the first one that fails shows a
     * toast and returns before any request is sent.
     */
    private void commentRequest(){

        final String content = getCommentContent();

        // Uses String.length(), which counts UTF-16 units, so 10 to 300 inclusive passes; e.g. 9
        // fails here and 301 fails below.
        if (content.length() < 10) {
            showCustomToastCenter("评价内容不能少于10字");
            editText.requestFocus();
            return;
        }

        if (content.length() > 300) {
            showCustomToastCenter("评价内容不能多于300字");
            editText.requestFocus();
            return;
        }

        if (score == 0) {
            showCustomToastCenter("请选择满意度");
            return;
        }

        // Shown only after validation passes; every callback branch closes it through
        // cancelProgress.
        showProgress("评价中…");

        PostCommentReq req = new PostCommentReq();
        req.setOrderId(orderId);
        req.setScore(score);
        req.setContent(content);
        // Type 1 is also the value the detail screen sends when fetching the comment.
        req.setType(1);
        OkhttpUtil.request(req, new OkhttpResponse(CommonResp.class) {
            @Override
            public void onFailure(Request request, Exception e, int errCode) {
                cancelProgress("评价失败");
            }
            @Override
            public void onSuccess(Response response) {
                if (response.getErrCode() == 0) {
                    cancelProgress("评价成功，感谢您的反馈");
                    // Waits 500 ms so the success message stays visible before leaving; Handler()
                    // binds to the looper of the thread running this callback.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(CommentActivity.this, CommentDetailActivity.class);
                            intent.putExtra("orderId", orderId);
                            // If a CommentDetailActivity already sits in the task, the activities
                            // above it are cleared rather than stacked on top.
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            finish();
                            // Posted to the main looper after finish(), so subscribers receive it
                            // on the main thread; it is sent only when RxBus reports observers.
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    if (RxBus.hasObservers()) {
                                        RxBus.send(new PostCommentEvent(orderId));
                                    }
                                }
                            });
                        }
                    }, 500);
                } else {
                    // A non-zero error code closes the progress with the server's message and
                    // leaves the user here to retry.
                    cancelProgress(response.getErrMsg());
                }
            }
        });
    }

    /**
     * After each edit, updates the counter as "n/300" (e.g. 12 characters show "12/300") and
     * re-checks the commit button; the other two callbacks do nothing.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String content = s.toString();
            countTextView.setText(String.format("%d/300", content.length()));

            checkCommitButtonStatus();
        }
    };

    /**
     * Must run after setContentView, because every lookup here is by id in the inflated layout.
     */
    public void initView() {
        TextView nameTextView = findViewById(R.id.name_textView);
        nameTextView.setText(String.format("服务顾问：%s", name ));

        countTextView = findViewById(R.id.count_textView);
        editText = findViewById(R.id.input_editText);
        editText.addTextChangedListener(textWatcher);

        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent keyEvent) {
                // Treats the IME Done action or a hardware Enter key as the end of input: it drops
                // focus, hides the soft keyboard and returns true to consume the event. Anything
                // else returns false, so default handling continues.
                if (actionId == EditorInfo.IME_ACTION_DONE ||
                        ((keyEvent != null) && (keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {
                    editText.clearFocus();
                    InputMethodManager inputMethodManager = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
                    if (inputMethodManager != null) {
                        inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                    }
                    return true;
                }
                return false;
            }
        });

        findViewById(R.id.dissatisfy_layout).setOnClickListener(this);
        findViewById(R.id.okay_layout).setOnClickListener(this);
        findViewById(R.id.satisfaction_layout).setOnClickListener(this);
        findViewById(R.id.commit_button).setOnClickListener(this);

        dissatisfyImageView = findViewById(R.id.dissatisfy_imageView);
        okayImageView = findViewById(R.id.okay_imageView);
        satisfactionImageView = findViewById(R.id.satisfaction_imageView);
    }

    /**
     * One listener serves the three rating layouts, which map to scores 1, 2 and 3, and the commit
     * button.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (R.id.dissatisfy_layout == id) {
            selectScore(1);
        } else if (R.id.okay_layout == id) {
            selectScore(2);
        } else if (R.id.satisfaction_layout == id) {
            selectScore(3);
        } else if (R.id.commit_button == id) {
            commentRequest();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment);
        // Missing extras fall back to order id 0 and an empty name, so the header never prints
        // "null".
        orderId = getIntent().getLongExtra("orderId", 0);
        name = getIntent().getStringExtra("name");
        if (name == null) {
            name = "";
        }
        initToolbar();
        getToolbar().setTitleText("评价");
        getToolbar().hiddenBottomLine(true);

        initView();
    }
}
