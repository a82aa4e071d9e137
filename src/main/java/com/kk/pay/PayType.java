package com.kk.pay;

/**
 * The ways a recharge can be paid; the names are the server's "payway" values.
 */
public enum PayType {
    wxpay,
    alipay,
    qq_pay,
    union_pay,
    credit_pay,
    paypal,
    gg_pay
}
