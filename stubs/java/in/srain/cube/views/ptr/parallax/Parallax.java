// Stand-in for the ultra-ptr pull-to-refresh library (in.srain.cube.views.ptr): not the vendor's
// library; only the members this app calls, written from its callers.
package in.srain.cube.views.ptr.parallax;

import android.view.View;

/** A view that scrolls slower (by its multiplier) than the content it sits behind. */
public interface Parallax {
    View getView();

    int getLayoutTop();

    void setOffsetY(int offset);

    int getOffsetY();

    void setParallaxMultiplier(float multiplier);

    float getParallaxMultiplier();
}
