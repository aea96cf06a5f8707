package com.cuieney.sdk.rxpay;

import android.app.Activity;

import io.reactivex.Flowable;

/**
 * Stand-in for RxPay with Alipay and WeChat Pay behind it (a payment service not rebuilt here):
 * no payment app is present, so a payment is never made. Alipay answers false (not paid, as when
 * the user backs out), WeChat Pay fails with an error (WeChat not installed). Only a test's own
 * call to {@link #setNextPaymentResult(boolean)} decides the next answer.
 */
public class RxPay {

    /** 测试用：下一次支付的结果；null 表示未设置 */
    private static Boolean nextPaymentResult;

    public RxPay(Activity activity) {
    }

    /** Test-only switch: the next payment (either channel) answers {@code paid}. */
    public static void setNextPaymentResult(boolean paid) {
        nextPaymentResult = paid;
    }

    /** @param orderInfo 服务器返回的支付宝订单参数 */
    public Flowable<Boolean> requestAlipay(String orderInfo) {
        Boolean result = takeNextPaymentResult();
        return Flowable.just(result != null ? result : Boolean.FALSE);
    }

    /** @param payInfo 微信支付参数（JSON） */
    public Flowable<Boolean> requestWXpay(String payInfo) {
        Boolean result = takeNextPaymentResult();
        if (result == null) {
            return Flowable.error(new IllegalStateException("未安装微信"));
        }
        return Flowable.just(result);
    }

    private static synchronized Boolean takeNextPaymentResult() {
        Boolean result = nextPaymentResult;
        nextPaymentResult = null;
        return result;
    }
}
