package com.kk.fragment;

import com.kk.base.SuperFragment;

/**
 * The community ("社区") tab of the main screen. MainActivityV2 only knows it by its class name:
 * when the server's nav config opens that tab as a web page (open type 2) the tab is not shown and
 * the page opens instead. The tab has no content of its own here.
 */
public class SocialFragment extends SuperFragment {

    @Override
    protected int getContentView() {
        return 0;
    }
}
