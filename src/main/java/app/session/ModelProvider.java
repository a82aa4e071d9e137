/*
 * Contract for any object that can supply one AdvertItem.
 */
package app.session;

import com.zalratec.model.AdvertItem;

public interface ModelProvider {
   AdvertItem getModel();
}
