package com.kk.fragment;

import android.support.v4.app.DialogFragment;

/**
 * Button callbacks of {@link CirclePublicChoiceDialog}: the cancel button calls onCancel, the
 * confirm button onConfirm (with no payload from that dialog).
 */
public interface ChoiceListener {

    void onCancel(DialogFragment dialog);

    void onConfirm(DialogFragment dialog, Object data);
}
