/*
 * Shows the same paged community feed with category 0, set before super.onViewCreated so that the
 * first page request already uses it.
 */
package com.kk.fragment;

import android.os.Bundle;
import android.view.View;

public class CommunityHomePageFragmentEssence extends CommunityHomePageFragmentAll {

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        category = 0;
        super.onViewCreated(v, savedInstanceState);
    }
}
