package com.kk.fragment;

import android.os.Bundle;
import android.view.View;

import com.kk.base.SupperActivity;
import com.kk.base.SuperFragment;

/**
 * A fragment that loads its data only when it is visible to the user with its view created:
 * {@link #loadData()} then runs, and {@link #stopLoad()} when it becomes hidden again.
 */
public abstract class LazyFragment extends SuperFragment {

    private boolean loaded = false;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loaded = false;
        tryLoad();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            tryLoad();
        } else if (loaded) {
            stopLoad();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        loaded = false;
    }

    private void tryLoad() {
        if (viewCreated && getUserVisibleHint() && !loaded) {
            loaded = true;
            loadData();
        }
    }

    /** The URL parameters that opened the hosting screen. */
    protected String getFromUrlParams() {
        return getActivity() == null ? null : SupperActivity.getFromUrlParams(getActivity().getIntent());
    }

    /** Loads the data once the fragment is visible. */
    protected abstract void loadData();

    /** Called when the fragment is hidden after loading. */
    protected void stopLoad() {
    }
}
