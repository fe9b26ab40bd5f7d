/*
 * Event with no fields; Lombok supplies its constructor and data methods.
 */
package com.zalvelio.simpleRent.event;

import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
public class ConfigEvent {
}
