package com.kk.activity;

import android.content.Context;
import android.content.Intent;

import com.app.util.PreferenceStore;
import com.zalratec.model.Book;

/**
 * The comic reader for books not marked as H5 comics. This build has no native page renderer, so
 * the pages are shown the way {@link CartoonReadingH5Activity} shows them.
 */
public class CartoonReadingActivity extends CartoonReadingH5Activity {

    public static Intent createIntent(Context context, Book book) {
        return CartoonReadingH5Activity.createIntent(context, book).setClass(context, CartoonReadingActivity.class);
    }

    public static Intent createIntentAtChapter(Context context, Book book, String chapterId) {
        return CartoonReadingH5Activity.createIntentAtChapter(context, book, chapterId).setClass(context, CartoonReadingActivity.class);
    }

    /** Page by page, unless the reader is set to scroll (roll mode). */
    public static boolean isPagedMode() {
        return !PreferenceStore.isRollMode();
    }

    /** Pages fill the width in the landscape reading setting. */
    public static boolean isFitWidth() {
        return PreferenceStore.getCartoonScreenOrientation();
    }

    public Book getBook() {
        return book;
    }

    /** Closes the chapter menu drawer. */
    public void closeMenu() {
        closeDrawerMenu();
    }
}
