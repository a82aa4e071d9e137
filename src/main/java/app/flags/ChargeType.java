/*
 * Charge kinds with public int codes from 0 to 3, plus Unknown as -1.
 */
package app.flags;

public enum ChargeType {
    Default(0),Free(1),Recharge(2),Vip(3),Unknown(-1);

    public final int code;
    ChargeType(int c){
        this.code = c;
    }
}
