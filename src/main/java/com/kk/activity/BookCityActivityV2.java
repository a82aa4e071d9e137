/*
 * Hosts BookCityFragmentNewV2 for one channel chosen by the intent. The hobby id becomes the
 * fragment's channel code, and the name becomes both the bar title and the fragment's channel
 * name. The fragment is added only on a fresh start, not on recreation.
 */
package com.kk.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.aa.sdk.core.ActionBarConfig;
import com.app.R;
import com.kk.base.SupperActivity;
import com.kk.fragment.BookCityFragmentNewV2;

/**
 * One book-city channel (女频, 男频, 出版 or 免费, by hobby id 2, 1, 22, 3) on a page of its own,
 * opened from banners and landing targets; it shows the featured fragment for that channel.
 */
public class BookCityActivityV2 extends SupperActivity {

    public static Intent createIntent(Context context, int hobbyId, String name) {
        Intent intent = new Intent(context, BookCityActivityV2.class);
        intent.putExtra("hobby_id", hobbyId);
        intent.putExtra("name", name);
        return intent;
    }

    public static Intent newIntent(Context context, int hobbyId, String name) {
        return createIntent(context, hobbyId, name);
    }

    /** Channel code of the featured requests for a hobby id. */
    private static String bigTagType(int hobbyId) {
        // Any id other than 1, 22 or 3 falls to "Woman", so 2 (the default read in onCreate) and
        // an unknown value such as 5 both give "Woman", while 22 gives "Publish".
        switch (hobbyId) {
            case 1:
                return "Man";
            case 22:
                return "Publish";
            case 3:
                return "Free";
            default:
                return "Woman";
        }
    }

    @Override
    protected int getContentView() {
        return R.layout.act_book_city;
    }

    @Override
    protected ActionBarConfig onActionBarCreate() {
        String name = getIntent().getStringExtra("name");
        // Without a name extra, the bar falls back to the generic book-city title.
        return new ActionBarConfig(name == null ? "书城" : name);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the fragment manager restores the fragment it already holds, so adding
        // another one here would stack a second copy in the container.
        if (savedInstanceState != null) {
            return;
        }
        Bundle args = new Bundle();
        args.putString(BookCityFragmentNewV2.bigTagTypeKey, bigTagType(getIntent().getIntExtra("hobby_id", 2)));
        args.putString(BookCityFragmentNewV2.channelIdKey, "");
        args.putString(BookCityFragmentNewV2.channelNameKey, getIntent().getStringExtra("name"));
        // The fragment's own top search bar is turned off on this page.
        args.putBoolean(BookCityFragmentNewV2.showTopSearchKey, false);
        BookCityFragmentNewV2 fragment = new BookCityFragmentNewV2();
        fragment.setArguments(args);
        getSupportFragmentManager().beginTransaction().add(R.id.act_book_city_container, fragment).commit();
    }
}
