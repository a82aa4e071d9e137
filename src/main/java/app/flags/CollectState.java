/*
 * Collection state holding a public int code, with fromCode mapping an int back to a constant.
 */
package app.flags;

public enum CollectState {
    Collect(0),Unknown(-1);

    public final int code;
    CollectState(int c){
        this.code = c;
    }

    public static CollectState fromCode(int c){
        switch (c){
            case 0:
                return Collect;
            // Every code except 0, including -1, maps to Unknown.
            default:
                return Unknown;
        }
    }
}
