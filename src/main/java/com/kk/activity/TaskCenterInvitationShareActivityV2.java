package com.kk.activity;

import android.content.Context;
import android.content.Intent;

/**
 * The invite-friends page: the web page at the given address, with the share button of
 * {@link BarHasSharedWebActivityV2}.
 */
public class TaskCenterInvitationShareActivityV2 extends BarHasSharedWebActivityV2 {

    public static Intent createIntent(Context context, String url) {
        return BarHasSharedWebActivityV2.createIntent(context, "邀请好友", url, true)
                .setClass(context, TaskCenterInvitationShareActivityV2.class);
    }
}
