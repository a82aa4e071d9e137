package com.kk.activity;

import android.content.Context;
import android.content.Intent;

import app.flags.OwnerType;

/**
 * "作者主页" from the search screen (author suggestions and results): the author's books, the
 * book list of NewBookListActivity in its author mode, under its own page name.
 */
public class AuthorHomePageActivity extends NewBookListActivity {

    public static Intent newIntent(Context context, String author) {
        Intent intent = bookDetailIntent(context, OwnerType.Author.code, author, author);
        intent.setClass(context, AuthorHomePageActivity.class);
        return intent;
    }
}
