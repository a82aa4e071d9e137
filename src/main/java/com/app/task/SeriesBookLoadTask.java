/*
 * Loads one page of books in a series from the book API. It asks for the "myseries" listing when
 * the logged-in user created the series and for "series" otherwise. Only the SeriesInfo
 * constructor makes that ownership check possible; the ID-only constructor leaves the series null,
 * so it always requests "series".
 */
package com.app.task;

import android.content.Context;

import com.google.inject.Inject;
import com.kk.base.BaseRoboAsyncTask;
import com.zalratec.model.Book;
import com.zalratec.model.SeriesInfo;
import com.zalratec.model.User;
import com.app.util.PreferenceStore;

import app.api.BookApi;
import app.util.StringUtils;

import java.util.List;

public class SeriesBookLoadTask extends BaseRoboAsyncTask {

    @Inject
    BookApi seriesService;

    private SeriesInfo series;

    private String seriesId;

    private int page;

    public SeriesBookLoadTask(Context context, SeriesInfo series, int page) {
        super(context);
        this.series = series;
        this.seriesId = series.getSeriesID();
        this.page = page;
    }

    public SeriesBookLoadTask(Context context, String seriesId, int page) {
        super(context);
        this.seriesId = seriesId;
        this.page = page;
    }

    public List<Book> loadSeriesBooks() throws Exception {
        List<Book> books;
        boolean isMySeries = false;
        // Ownership compares the user's ID with the series creator ID, both passed through
        // replaceTrim_R_N, ignoring case; with no series or no logged-in user it stays false.
        if (series != null) {
            User user = PreferenceStore.getUserInfo();
            if (user != null) {
                String seriesUserId = StringUtils.replaceTrim_R_N(series.getCreateUserID());
                isMySeries = StringUtils.replaceTrim_R_N(user.getUserID()).equalsIgnoreCase(seriesUserId);
            }
        }
        if (isMySeries) {
            // The page number goes to the service unchanged, together with the listing name chosen
            // above.
            books = seriesService.getBooksBySeries(seriesId, page, "myseries");
        } else {
            books = seriesService.getBooksBySeries(seriesId, page, "series");
        }

        return books;
    }

    @Override
    public Object run() throws Exception {
        return loadSeriesBooks();
    }

    /**
     * Exposes the page number this task requested, as given to the constructor.
     */
    public int getPage() {
        return page;
    }
}
