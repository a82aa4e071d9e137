/*
 * Adds a scale effect to a horizontally snapping list. After attaching, a scroll listener sums the
 * horizontal scroll distance and learns the item width once from the first item. It then works out
 * which position sits in the middle, and scales the heights of that item and its two neighbours by
 * how far the list is from being centred on it.
 */
package app.ui.holder;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class ScaleSnapHelper extends LinearSnapHelper {
    private static final String TAG = ScaleSnapHelper.class.getSimpleName();
    private float scaleFactor = 0.8f;
    private int itemWidth;
    private int scrollOffset;
    private int centerPosition;

    @Override
    public void attachToRecyclerView(RecyclerView recyclerView) throws IllegalStateException {
        super.attachToRecyclerView(recyclerView);
        if(recyclerView == null)
            return;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                scrollOffset += dx;
                // The width is read from position 0 only while that view is on screen, and is kept
                // once it is nonzero. The same width is then used for every item.
                if(itemWidth == 0){
                    LinearLayoutManager layoutManager = (LinearLayoutManager)recyclerView.getLayoutManager();
                    View view = layoutManager.findViewByPosition(0);
                    if(view != null)
                        itemWidth = view.getWidth();
                }
                updateCenterPosition(recyclerView);
                applyScaleAnimation(recyclerView);
            }
        });
    }

    private void updateCenterPosition(RecyclerView recyclerView){
        int count = recyclerView.getChildCount();
        LinearLayoutManager layoutManager = (LinearLayoutManager)recyclerView.getLayoutManager();
        // Two visible children mean the list is at an end: the centre is 0 at the start, otherwise
        // the last visible position. Three children put the centre on the middle one, and any
        // other count keeps the previous centre.
        if(count == 2){
            if(layoutManager.findFirstVisibleItemPosition()  == 0){
                centerPosition = 0;
            }
            else{
                centerPosition = layoutManager.findLastVisibleItemPosition();
            }
        }
        if(count == 3){
            centerPosition = layoutManager.findFirstVisibleItemPosition() + 1;
        }
    }

    private void applyScaleAnimation(RecyclerView recyclerView){
        // The offset is the distance from the centre measured in item widths, floored at 0.0001.
        // For itemWidth 300, centerPosition 2 and scrollOffset 660, the offset is 0.2, so the
        // centre scales to 0.96 and each neighbour to 0.84. At offset 0 they are 1 and 0.8.
        double offset = Math.max(Math.abs(scrollOffset - centerPosition * itemWidth) * 1.0/ (double)itemWidth, 0.0001);

        View left = null, center, right = null;
        if(centerPosition > 0){
            left = recyclerView.getLayoutManager().findViewByPosition(centerPosition - 1);
        }
        center = recyclerView.getLayoutManager().findViewByPosition(centerPosition);
        if(centerPosition < recyclerView.getAdapter().getItemCount() - 1){
            right = recyclerView.getLayoutManager().findViewByPosition(centerPosition + 1);
        }

        if(left != null){
            left.setScaleY((1 - scaleFactor) *(float)offset + scaleFactor);
        }
        if(center != null){
            center.setScaleY((scaleFactor - 1) *(float)offset + 1);
        }
        if(right != null){
            right.setScaleY((1 - scaleFactor) *(float)offset + scaleFactor);
        }
    }
}
