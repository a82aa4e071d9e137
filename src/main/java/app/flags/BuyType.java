/*
 * Purchase modes as a plain enum without codes, identified by name or ordinal.
 */
package app.flags;

/**
 * 购买的几种形式
 */
public enum BuyType {

    signle_buy,
    batch_buy,
    custom_buy,
    zenben_buy
}
