// Stand-in for the ultra-ptr pull-to-refresh library (in.srain.cube.views.ptr): not the vendor's
// library; only the members this app calls, written from its callers.
package in.srain.cube.views.ptr;

import android.view.View;

/** Decides whether a pull may start and starts the refresh. */
public interface PtrHandler {
    boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header);

    void onRefreshBegin(PtrFrameLayout frame);
}
