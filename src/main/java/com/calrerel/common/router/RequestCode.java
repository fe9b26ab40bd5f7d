/*
 * Marks the Router interface method parameter that carries the request code; a value of zero or
 * more requests a result when the context is an Activity.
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
public @interface RequestCode {
}
