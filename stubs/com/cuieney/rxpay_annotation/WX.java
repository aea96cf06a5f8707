package com.cuieney.rxpay_annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Stand-in for RxPay (a payment service not rebuilt here): marks the activity that pays with
 * WeChat Pay and names the app package. RxPay's annotation processor made the WeChat callback
 * activity from it; the stand-in never reaches WeChat, so nothing reads it.
 */
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface WX {
    String packageName();
}
