/*
 * Search kinds, each with a public int code. fromCode maps 0 and 1 back and sends every other int
 * to Unknown.
 */
package app.flags;

public enum SearchType {
    KeyWords(0),Category(1),Unknown(-1);

    public final int code;
    SearchType(int c){
        this.code = c;
    }

    public static SearchType fromCode(int c){
        switch (c){
            case 0:
                return KeyWords;
            case 1:
                return Category;
            default:
                return Unknown;
        }
    }
}
