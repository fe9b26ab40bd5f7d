/*
 * Shows the comment already posted for one order. onCreate reads the order id from the intent,
 * binds the views in initView, and then calls request, which fetches the comment with a
 * CommentDetailReq. On a zero error code, reloadData fills the views from the returned Comment;
 * otherwise a toast shows the failure or the server's message. Views must be bound before request
 * runs, because the response callback writes into them.
 */
package com.zalvelio.simpleRent.view.activity.comment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvelio.simpleRent.R;
import com.zalvelio.simpleRent.bean.Comment;
import com.zalvelio.simpleRent.bean.Order;
import com.zalvelio.simpleRent.http.msg.CommentDetailReq;
import com.zalvelio.simpleRent.http.msg.CommentDetailResp;
import com.zalvelio.simpleRent.http.msg.Request;
import com.zalvelio.simpleRent.http.msg.Response;
import com.zalvelio.simpleRent.okhttp.OkhttpResponse;
import com.zalvelio.simpleRent.okhttp.OkhttpUtil;
import com.zalvelio.simpleRent.view.base.BaseFragmentActivity;

public class CommentDetailActivity extends BaseFragmentActivity implements View.OnClickListener {

    public long orderId;

    public TextView phoneTextView;
    public ImageView scoreImageView;
    public TextView scoreTextView;
    public TextView contentTextView;
    public TextView nameTextView;
    public TextView timeTextView;


    /**
     * Scores 1, 2 and 3 each pick a selected-state drawable and a label; any other value leaves
     * the image and label as the layout set them. The adviser line comes from
     * Order.getAdvisersNameText applied to the comment's adviser list.
     */
    private void reloadData(Comment comment) {
        phoneTextView.setText(comment.getMobile());
        if (comment.getScore() == 1) {
            scoreImageView.setImageDrawable(getResources().getDrawable(R.drawable.comment_dissatisfy_sel));
            scoreTextView.setText("不满意");
        } else if (comment.getScore() == 2) {
            scoreImageView.setImageDrawable(getResources().getDrawable(R.drawable.comment_okay_sel));
            scoreTextView.setText("还可以");
        } else if (comment.getScore() == 3) {
            scoreImageView.setImageDrawable(getResources().getDrawable(R.drawable.comment_satisfaction_sel));
            scoreTextView.setText("满意");
        }

        contentTextView.setText(comment.getContent());

        nameTextView.setText(String.format("服务顾问：%s", Order.getAdvisersNameText(comment.getAdviserList())));
        timeTextView.setText(comment.getCreatedText());
    }

    private void request(){

        CommentDetailReq req = new CommentDetailReq();
        req.setOrderId(orderId);
        req.setType(1);
        // The callback is built with CommentDetailResp.class, and the cast in onSuccess relies on
        // the response being of that type.
        OkhttpUtil.request(req, new OkhttpResponse(CommentDetailResp.class) {
            @Override
            public void onFailure(Request request, Exception e, int errCode) {
                showCustomToastCenter("获取评价详情失败");
            }
            @Override
            public void onSuccess(Response response) {
                if (response.getErrCode() == 0) {
                    CommentDetailResp resp = (CommentDetailResp)response;
                    reloadData(resp.getComment());
                } else {
                    showCustomToastCenter(response.getErrMsg());
                }
            }
        });
    }


    public void initView() {

        phoneTextView = findViewById(R.id.phone_textView);
        scoreImageView = findViewById(R.id.score_imageView);
        scoreTextView = findViewById(R.id.score_textView);
        contentTextView = findViewById(R.id.content_textView);
        nameTextView = findViewById(R.id.name_textView);
        timeTextView = findViewById(R.id.time_textView);
    }

    @Override
    public void onClick(View view) {
        view.getId();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_detail);
        // A missing extra yields order id 0, which is still sent in the request.
        orderId = getIntent().getLongExtra("orderId", 0);
        initToolbar();
        getToolbar().setTitleText("评价详情");
        getToolbar().hiddenBottomLine(true);

        initView();
        request();
    }
}
