/*
 * Owner kinds, each with a public int code. fromCode maps 0 to 2 back to their constants.
 */
package app.flags;

public enum OwnerType {
    Tag(0),Partner(1),Author(2),Unknown(-1);

    public final int code;
    OwnerType(int c){
        this.code = c;
    }

    public static OwnerType fromCode(int c){
        switch (c){
            case 0:
                return Tag;
            case 1:
                return Partner;
            case 2:
                return Author;
            // Any other int, including -1, maps to Unknown, so the round trip holds for all four
            // constants.
            default:
                return Unknown;
        }
    }
}
