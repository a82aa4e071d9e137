/*
 * Extends ListItem so that each item can report which ItemDataType it carries.
 */
package com.kk.adapter;

import com.aa.sdk.ui.adapter.ListItem;

public interface TypedItem extends ListItem {
     ItemDataType getItemDataType();
}
