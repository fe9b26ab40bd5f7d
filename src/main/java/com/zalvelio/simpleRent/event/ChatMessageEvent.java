/*
 * Lombok data event carrying one int count, set by its constructor.
 */
package com.zalvelio.simpleRent.event;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class ChatMessageEvent {
    public int count;
}
