package app.ui.holder;

/**
 * The state of a category tag row: the id of the group the category belongs to.
 */
public class TagExtra {
    @SuppressWarnings("unused")
    private final String groupId;

    public TagExtra(String groupId) {
        this.groupId = groupId;
    }
}
