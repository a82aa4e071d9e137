/*
 * Process-wide cache of search tags fetched through FetchTagsTask. Callers register listeners; the
 * first request or a dirty cache starts a fetch, and a successful non-empty result is stored and
 * pushed to every registered listener. When the last listener is removed, the singleton is
 * dropped, and the next get builds a fresh instance with no cache.
 */
package com.zalratec.model;

import com.app.task.FetchTagsTask;
import com.app.util.ValueUtils;

import java.util.ArrayList;
import java.util.List;

public class TagCache {

    /**
     * Double-checked locking over the volatile field, so only one instance is built even if two
     * threads race on the first call.
     */
    public static TagCache get() {
        if (singleton == null) {
            synchronized (TagCache.class) {
                if (singleton == null) {
                    singleton = new TagCache();
                }
            }
        }
        return singleton;
    }

    private static volatile TagCache singleton = null;

    private TagCache() {
    }

    /**
     * Clears only the static reference; an instance already held by a caller keeps its cache and
     * listeners.
     */
    public void onDestroy() {
        singleton = null;
    }

    public interface TagsLoadListener {
        void onLoaded(List<Tag> tags);
    }

    private List<TagsLoadListener> mTagsLoadListeners;

    /**
     * The listener is added before the cache check and stays registered, so it is also called on
     * every later successful fetch. With a valid cache it gets the list immediately; otherwise it
     * waits for dispatchDataLoaded.
     */
    public void getSearchTags(TagsLoadListener listener) {
        addTagsLoadListener(listener);
        if (mCacheIsDirty || !ValueUtils.isCollectionNotEmpty(mCache)) {
            fetchRemoteData();
        } else {
            listener.onLoaded(mCache);
        }
    }

    /**
     * Always starts a fetch, even when the cache is already filled.
     */
    public void loadData() {
        fetchRemoteData();
    }

    private List<Tag> mCache;
    /**
     * Set true only after a failed fetch, which makes the next getSearchTags fetch again.
     */
    private boolean mCacheIsDirty;

    /**
     * Fetch数据。
     */
    private void fetchRemoteData() {
        new FetchTagsTask() {
            @Override
            protected void onSuccess(List<Tag> wrapper) {
                super.onSuccess(wrapper);
                // A null or empty result leaves the old cache and the dirty flag untouched and
                // notifies no one.
                if (ValueUtils.isCollectionNotEmpty(wrapper)) {
                    mCache = wrapper;
                    mCacheIsDirty = false;
                    dispatchDataLoaded(mCache);
                }
            }

            @Override
            protected void onException(Exception e) throws RuntimeException {
                super.onException(e);
                // A failure notifies no listener, so waiting callers get no callback until a later
                // fetch succeeds.
                mCacheIsDirty = true;
            }
        }.execute();
    }

    private void dispatchDataLoaded(List<Tag> wrapper) {
        if (!ValueUtils.isCollectionNotEmpty(mTagsLoadListeners)) {
            return;
        }
        for (TagsLoadListener listener : mTagsLoadListeners) {
            listener.onLoaded(wrapper);
        }
    }

    /**
     * Duplicates are allowed; a listener added twice is called twice per dispatch.
     */
    public void addTagsLoadListener(TagsLoadListener listener) {
        if (mTagsLoadListeners == null) {
            mTagsLoadListeners = new ArrayList<>();
        }
        mTagsLoadListeners.add(listener);
    }

    public void removeTagsLoadListener(TagsLoadListener listener) {
        // The remove step drops one occurrence only.
        listener = ValueUtils.requireNonNull(listener);
        if (ValueUtils.isCollectionNotEmpty(mTagsLoadListeners)
                && mTagsLoadListeners.contains(listener)) {
            mTagsLoadListeners.remove(listener);
        }

        // Once no listeners remain, onDestroy drops the singleton.
        if (!ValueUtils.isCollectionNotEmpty(mTagsLoadListeners)) {
            onDestroy();
        }
    }
}
