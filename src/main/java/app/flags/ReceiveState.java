/*
 * Claim states with int values 0 to 2 exposed by getValue; no lookup from a value back to a
 * constant is declared.
 */
package app.flags;

/**
 * 领取状态
 */
public enum ReceiveState {

    un_completed(0), //未完成
    un_receive(1), //未领取
    already_receive(2); //已领取过

    int value;

    ReceiveState(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
