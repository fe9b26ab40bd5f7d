/*
 * Event with listing and house ids; constructor arguments follow field order.
 */
package com.zalvelio.simpleRent.event;

import lombok.AllArgsConstructor;

@AllArgsConstructor
public class LookForListingActionEvent {
    public String listingId;
    public String houseId;
}
