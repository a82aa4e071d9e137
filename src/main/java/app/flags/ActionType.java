/*
 * User action kinds, each with a public int code. View through Read take 0 to 12 in declaration
 * order, and Unknown takes -1.
 */
package app.flags;

/**
 * User's action type
 */
public enum ActionType {
    View(0),
    Search_click(1),
    Rec_click(2),
    Collect(3),
    Subscribe(4),
    Comment(5),
    Gift(6),
    Share(7),
    Like(8),
    Dislike(9),
    Cart(10),
    Buy(11),
    Read(12),
    Unknown(-1);

    public final int code;
    ActionType(int c){
        this.code = c;
    }
}
