/*
 * Callback for a click on an item, given its view, position and LandLink.
 */
package app.ui.holder;

import android.view.View;

import com.zalratec.model.LandLink;

public interface ItemClickListener {

    void onItemClick2(View v, int position, LandLink landLink);
}
