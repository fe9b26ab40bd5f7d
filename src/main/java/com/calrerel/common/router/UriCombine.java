package com.calrerel.common.router;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.RUNTIME)//生命周期在运行时有效
@Target({ElementType.METHOD})
public @interface UriCombine {
    //scheme
    String scheme() ;
    //host
    String host();
    //port
    String port() default "";
    //path
    String path() default "";
}
