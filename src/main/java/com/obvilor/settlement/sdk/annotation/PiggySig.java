/*
 * Field annotation kept at runtime so reflection can find fields marked for custom signing.
 */
package com.obvilor.settlement.sdk.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 用于自定义签名字段
 */
@Target({ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
@Inherited
public @interface PiggySig {
    // Defaults to true, so a bare annotation marks the field.
    boolean value() default true;
}
