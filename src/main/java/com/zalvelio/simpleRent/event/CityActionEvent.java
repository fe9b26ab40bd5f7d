/*
 * Lombok data event; each one-argument constructor sets only its own field, leaving the other null
 * or false.
 */
package com.zalvelio.simpleRent.event;

import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
public class CityActionEvent {
    public String msg;
    public boolean now;

    public CityActionEvent(String msg) {
        this.msg = msg;
    }

    public CityActionEvent(boolean now) {
        this.now = now;
    }
}
