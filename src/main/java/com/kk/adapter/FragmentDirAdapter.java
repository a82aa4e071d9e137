/*
 * Drives a three-tab pager built on BaseTabPagerAdapter, creating a FragmentDir, FragmentBookmark
 * or FragmentNote for positions 0, 1 and 2. Each getItem call makes a new fragment and passes it
 * the book under "data" and the starting chapter under "chapter_index". Tab icons come from
 * getPageImageResourceId, which picks a day or night selector from the current ThemeManager theme
 * name. A text colour state list, a 14 dp square icon size and a zero background id complete the
 * tab styling.
 */
package com.kk.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.aa.sdk.core.BaseFragment;
import com.aa.sdk.ui.adapter.BaseTabPagerAdapter;
import com.app.R;
import com.kk.fragment.FragmentBookmark;
import com.kk.fragment.FragmentDir;
import com.kk.fragment.FragmentNote;
import com.zalratec.model.Book;

import app.resource.manager.ThemeManager;
import app.util.DensityUtil;

public class FragmentDirAdapter extends BaseTabPagerAdapter {

    /**
     * Used to resolve the colour resource and for dip conversion, so it has to stay usable while
     * the tabs are drawn.
     */
    Context context;
    int chapterIndex = 0;
    private Book data;

    /**
     * book and chapterIndex go into every page's arguments, so all three tabs receive the same
     * book and chapter.
     */
    public FragmentDirAdapter(FragmentManager fm, Book book, Context context, int chapterIndex) {
        super(fm);
        this.data = book;
        this.context = context;
        this.chapterIndex = chapterIndex;
    }

    @Override
    public int getPageImageResourceId(int index) {

        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }

        // An index outside 0 to 2 matches no branch and returns this 0.
        int image_id = 0;
        // The theme name is read on each call, not cached, so after a theme switch the next icon
        // request picks the matching day or night selector.
        boolean isNightMode = ThemeManager.getInstance().getThemeName().equals("night");
        if (index == 0) {
            if (System.currentTimeMillis() < 0L) {
                System.out.println(System.currentTimeMillis());
            }

            image_id = isNightMode ? R.drawable.ic_dir_new_dir_night_selector : R.drawable.ic_dir_new_dir_day_selector;
        } else if (index == 1) {
            if (System.currentTimeMillis() < 0L) {
                System.out.println(System.currentTimeMillis());
            }

            image_id = isNightMode ? R.drawable.ic_dir_new_mark_night_selector : R.drawable.ic_dir_new_mark_day_selector;
        } else if (index == 2) {
            if (System.currentTimeMillis() < 0L) {
                System.out.println(System.currentTimeMillis());
            }

            image_id = isNightMode ? R.drawable.ic_dir_new_note_night_selector : R.drawable.ic_dir_new_note_day_selector;
        }
        return image_id;
    }

    @Override
    public ColorStateList getTextColorStateList() {

        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }

        return context.getResources().getColorStateList(R.color.sl_book_dir_radio_group_text_color);
    }

    @Override
    public int[] getImageViewSize() {

        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }

        // Width and height are the same 14 dp value converted to pixels for this context, giving a
        // square icon.
        return new int[]{DensityUtil.dip2px(context, 14f), DensityUtil.dip2px(context, 14f)};
    }

    @Override
    public int getPageBackgroupResourceId(int index) {

        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }

        // Returns 0 for every index, so no tab gets a background resource from this adapter.
        return 0;
    }

    @Override
    public Fragment getItem(int position) {

        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }

        BaseFragment fragment = null;

        if (position == 0) {
            if (System.currentTimeMillis() < 0L) {
                System.out.println(System.currentTimeMillis());
            }

            fragment = new FragmentDir();
        } else if (position == 1) {
            if (System.currentTimeMillis() < 0L) {
                System.out.println(System.currentTimeMillis());
            }

            fragment = new FragmentBookmark();
        } else if (position == 2) {
            if (System.currentTimeMillis() < 0L) {
                System.out.println(System.currentTimeMillis());
            }

            fragment = new FragmentNote();
        }

        // All three page types get the same Bundle layout, so each fragment reads "data" and
        // "chapter_index" under the same keys.
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", data);
        bundle.putInt("chapter_index", chapterIndex);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getCount() {

        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }

        return 3;
    }
}
