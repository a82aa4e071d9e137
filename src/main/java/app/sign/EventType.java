/*
 * Enumerates ten event constants, each paired with a distinct integer code running from 0x00 to
 * 0x09 in declaration order.
 */
package app.sign;

public enum EventType {
    EVENT_SIGNING(0x00),
    EVENT_REPAIR(0x01),
    EVENT_DRAWER(0x02),
    EVENT_SHARE(0x03),
    EVENT_RECHARGE(0x04),
    EVENT_OPEN_VIP(0x05),
    EVENT_COUPON(0x06),
    EVENT_OPEN_REPAIR(0x07),
    EVENT_RELOAD_INFO(0x08),
    EVENT_JUMP_LOGIN(0x09);


    final int code;

    EventType(int code) {
        this.code = code;
    }
}
