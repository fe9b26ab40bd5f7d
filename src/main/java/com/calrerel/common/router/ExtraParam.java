/*
 * Marks a Router interface method parameter whose argument is passed as an Intent extra under the
 * given key, not in the URI.
 */
package com.calrerel.common.router;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.PARAMETER})
public @interface ExtraParam {
    String value();
}
