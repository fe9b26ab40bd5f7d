/*
 * Lombok data event carrying a long order id, set by constructor.
 */
package com.zalvelio.simpleRent.event;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * 发送评论事件
 */

@Data
@AllArgsConstructor
public class PostCommentEvent {
    public long orderId;
}
