package com.aa.sdk.ui.adapter;

import java.io.Serializable;

/**
 * Marker for the data objects shown as list rows.
 */
public interface ListItem extends Serializable {
}
