/*
 * ListView adapter for Order rows that uses the view-holder pattern. A row view is inflated once
 * and its Holder is stored as the view's tag, so recycled views only rebind data. Holder.display
 * sets every field on each bind, visibility and click listener included, because a recycled row
 * still carries the state of the order it showed before.
 */
package com.zalvelio.simpleRent.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvelio.simpleRent.R;
import com.zalvelio.simpleRent.bean.Order;
import com.zalvelio.simpleRent.view.activity.comment.CommentActivity;
import com.zalvelio.simpleRent.view.activity.comment.CommentDetailActivity;

/**
 * 我的订单列表。每行显示创建时间、状态、区域、预算、面积、备注和服务顾问；
 * 有顾问的订单可以评价，已评价的订单改为查看评价。
 */
public class OrderAdapter extends BaseListAdapter<Order> {
    public Context mContext;

    public OrderAdapter(Context context) {
        super();
        mContext = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            // Passing parent with attachToRoot false applies the layout's own params without
            // adding the row; the ListView adds it itself.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.order_item, parent, false);
            holder = new Holder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        holder.display(mList.get(position));
        return convertView;
    }

    /**
     * 状态颜色：处理中为蓝色，已成交为橙色，已取消为灰色
     */
    private int stepColor(int step) {
        // Any step other than handling or signed, canceled and unknown codes included, gets
        // fp_color2.
        if (step == Order.OrderStep.OrdersStepHanding) {
            return mContext.getResources().getColor(R.color.fp_color1);
        } else if (step == Order.OrderStep.OrdersStepSigned) {
            return mContext.getResources().getColor(R.color.fp_color42);
        }
        return mContext.getResources().getColor(R.color.fp_color2);
    }

    /**
     * 服务端没有给出状态文字时，按状态码取默认文字
     */
    private static String stepText(Order order) {
        // Server text wins when it is non-empty. An unknown step with no server text shows an
        // empty label.
        if (!TextUtils.isEmpty(order.getStepText())) {
            return order.getStepText();
        }
        switch (order.getStep()) {
            case Order.OrderStep.OrdersStepHanding:
                return Order.OrderStepText.OrdersStepHanding;
            case Order.OrderStep.OrdersStepSigned:
                return Order.OrderStepText.OrdersStepSigned;
            case Order.OrderStep.OrdersStepCanceled:
                return Order.OrderStepText.OrdersStepCanceled;
        }
        return "";
    }

    /**
     * Non-static, so display can use the adapter's mContext through stepColor and when starting
     * screens.
     */
    public class Holder {
        public TextView timeTextView;
        public TextView stepTextView;
        public TextView regionTextView;
        public TextView priceTextView;
        public TextView areaTextView;
        public TextView remarkTextView;
        public TextView adviserTextView;
        public TextView commentTextView;

        public Holder(View view) {
            timeTextView = (TextView) view.findViewById(R.id.time_textView);
            stepTextView = (TextView) view.findViewById(R.id.step_textView);
            regionTextView = (TextView) view.findViewById(R.id.region_textView);
            priceTextView = (TextView) view.findViewById(R.id.price_textView);
            areaTextView = (TextView) view.findViewById(R.id.area_textView);
            remarkTextView = (TextView) view.findViewById(R.id.remark_textView);
            adviserTextView = (TextView) view.findViewById(R.id.adviser_textView);
            commentTextView = (TextView) view.findViewById(R.id.comment_textView);
        }

        public void display(final Order order) {
            timeTextView.setText(order.getCreatedText());
            stepTextView.setText(stepText(order));
            stepTextView.setTextColor(stepColor(order.getStep()));
            regionTextView.setText(order.getRegionNameText());
            priceTextView.setText(order.getBudgetText());
            areaTextView.setText(order.getAreaText());
            // A null or empty remark shows a dash, the same placeholder used for a missing
            // adviser.
            remarkTextView.setText(TextUtils.isEmpty(order.getRemark()) ? "-" : order.getRemark());

            // adviserList is null only for an order that was never decoded
            final String adviserNames = order.getAdviserList() == null ? ""
                    : Order.getAdvisersNameText(order.getAdviserList());
            // An order counts as having advisers only when the joined names are non-empty.
            if (TextUtils.isEmpty(adviserNames)) {
                adviserTextView.setText("-");
                // 没有服务顾问的订单无可评价
                commentTextView.setVisibility(View.GONE);
                // Clearing the listener, and not only hiding the view, drops any listener left on
                // a recycled row by an earlier order.
                commentTextView.setOnClickListener(null);
                return;
            }
            adviserTextView.setText(adviserNames);
            commentTextView.setVisibility(View.VISIBLE);
            // Only the value 1 counts as commented; any other value offers a new comment.
            final boolean commented = order.getIsCommented() == 1;
            commentTextView.setText(commented ? "查看评价" : "评价");
            // The listener captures this order and flag, so it is replaced on every bind instead
            // of being set once in the Holder constructor.
            commentTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent;
                    if (commented) {
                        intent = new Intent(mContext, CommentDetailActivity.class);
                    } else {
                        intent = new Intent(mContext, CommentActivity.class);
                        // Only a new comment is given the adviser names; the detail screen gets
                        // only the orderId.
                        intent.putExtra("name", adviserNames);
                    }
                    intent.putExtra("orderId", order.getOrderId());
                    mContext.startActivity(intent);
                }
            });
        }
    }
}
