package com.zalvelio.simpleRent.event;

import lombok.AllArgsConstructor;

/**
 * Has no fields, so the generated constructor takes no arguments.
 */
@AllArgsConstructor
public class FavoriteActionEvent {
}
