/*
 * Marks a Router interface method parameter whose argument is appended to the URI as a query
 * parameter named by value, in parameter order.
 */
package com.calrerel.common.router;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.RUNTIME)//生命周期在运行时有效
@Target({ElementType.PARAMETER})
public @interface UriParam {
    String value();
}
