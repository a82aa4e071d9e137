/*
 * Sort kinds that expose their code through CodeHolder. fromCode reverses getCode for all three
 * constants.
 */
package app.flags;

public enum SortType implements CodeHolder {
    All(0),Hot(1),Unknown(-1);

    private final int code;
    SortType(int c){
        this.code = c;
    }

    @Override
    public int getCode(){
        return code;
    }

    public static SortType fromCode(int c){
        switch (c){
            case 0:
                return All;
            case 1:
                return Hot;
            // Any code other than 0 or 1, for example 5, maps to Unknown.
            default:
                return Unknown;
        }
    }
}
