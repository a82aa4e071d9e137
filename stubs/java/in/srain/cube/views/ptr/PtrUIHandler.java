// Stand-in for the ultra-ptr pull-to-refresh library (in.srain.cube.views.ptr): not the vendor's
// library; only the members this app calls, written from its callers.
package in.srain.cube.views.ptr;

/** A header that follows the pull: reset, about to refresh, refreshing, done, and each move. */
public interface PtrUIHandler {
    void onUIReset(PtrFrameLayout frame);

    void onUIRefreshPrepare(PtrFrameLayout frame);

    void onUIRefreshBegin(PtrFrameLayout frame);

    void onUIRefreshComplete(PtrFrameLayout frame);

    /** offsetY is how far the content is pulled down; refreshOffset the pull that refreshes. */
    void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, int offsetY, int refreshOffset);
}
