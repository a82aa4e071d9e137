/*
 * Builds a pager of BookListFragment pages for one category id. The constructor wraps the id in a
 * fresh Category2, then createFragments adds five pages when all is true and four otherwise. Each
 * page gets the same Category2 under "data", its position as "search_type" and the all flag as
 * "isAll". getItem and getCount only read the resulting list.
 */
package com.kk.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.kk.fragment.BookListFragment;
import com.zalratec.model.Category2;

import java.util.ArrayList;
import java.util.List;

public class FragmentBookListAdapterNew extends FragmentPagerAdapter {

    private Category2 bookList;
    private List<BookListFragment> fragments = new ArrayList<BookListFragment>();

    /**
     * Must be set before createFragments runs, since it picks the page count, which is why the
     * constructor assigns it first.
     */
    private boolean allTabs = false;

    /**
     * Only setId is called on the new Category2 before that one object is put into every page's
     * arguments.
     */
    public FragmentBookListAdapterNew(FragmentManager fragmentManager, int id, boolean all) {
        super(fragmentManager);
        this.allTabs = all;
        this.bookList = new Category2();
        this.bookList.setId(id);
        createFragments();
    }

    private void createFragments() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }

        if (allTabs) {
            for (int i = 0; i < 5; i++) {
                if (System.currentTimeMillis() < 0L) {
                    System.out.println(System.currentTimeMillis());
                }
                addFragment(i, true);
            }
            return;
        }

        for (int i = 0; i < 4; i++) {
            if (System.currentTimeMillis() < 0L) {
                System.out.println(System.currentTimeMillis());
            }
            addFragment(i, false);
        }
    }

    /**
     * search_type equals the page position, so with all true the pages carry 0 through 4, and
     * otherwise 0 through 3.
     */
    private void addFragment(int search_type, boolean isAll) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        final BookListFragment fragment = new BookListFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", bookList);
        bundle.putInt("search_type", search_type);
        bundle.putBoolean("isAll", isAll);
        fragment.setArguments(bundle);
        fragments.add(fragment);
    }

    @Override
    public Fragment getItem(int i) {

        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }

        return fragments.get(i);
    }

    @Override
    public int getCount() {

        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }

        return fragments.size();
    }
}
