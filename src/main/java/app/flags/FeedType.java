/*
 * Feed kinds that expose their code through CodeHolder. fromCode reverses getCode for all three
 * constants.
 */
package app.flags;

public enum FeedType implements CodeHolder {
    New(0),Hot(1),Unknown(-1);

    private final int code;
    FeedType(int c){
        this.code = c;
    }

    @Override
    public int getCode(){
        return code;
    }

    public static FeedType fromCode(int c){
        switch (c){
            case 0:
                return New;
            case 1:
                return Hot;
            // Any code other than 0 or 1 maps to Unknown, so fromCode(-1) and fromCode(7) both
            // return Unknown.
            default:
                return Unknown;
        }
    }
}
