package com.kk.fragment;

import com.kk.base.SuperFragment;

/**
 * The "发现" (discover) tab. MainActivityV2 and the page-name table only know it by its class
 * name, for naming the tab in statistics; the tab has no content of its own here.
 */
public class BookSearchFragmentNew extends SuperFragment {

    @Override
    protected int getContentView() {
        return 0;
    }
}
