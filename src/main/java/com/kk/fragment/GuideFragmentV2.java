/*
 * Builds a guide page in code: a title with the app name and "index/total". Only the last page
 * adds a tappable text that opens MainActivityV2 and finishes the host activity. Both numbers come
 * from the fragment's arguments.
 */
package com.kk.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.R;
import com.kk.activity.MainActivityV2;
import com.kk.base.SuperFragment;

/**
 * One page of the first-run guide pager: page "index" of "total_count"; the last page has the
 * button that enters the main screen.
 */
public class GuideFragmentV2 extends SuperFragment implements View.OnClickListener {

    @Override
    protected int getContentView() {
        return 0;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Both values default to 1, so a page without arguments counts as 1/1 and is treated as
        // the last page.
        int index = getArguments() != null ? getArguments().getInt("index", 1) : 1;
        int total = getArguments() != null ? getArguments().getInt("total_count", 1) : 1;
        LinearLayout page = new LinearLayout(getActivity());
        page.setOrientation(LinearLayout.VERTICAL);
        page.setGravity(Gravity.CENTER);
        TextView title = new TextView(getActivity());
        title.setText(getString(R.string.app_name) + "  " + index + "/" + total);
        title.setTextSize(20);
        page.addView(title);
        // With index 2 and total 3 there is no button; with index 3, or any larger index, the
        // button is added.
        if (index >= total) {
            TextView start = new TextView(getActivity());
            start.setText("立即体验");
            start.setTextSize(16);
            start.setPadding(40, 40, 40, 40);
            start.setOnClickListener(this);
            page.addView(start);
        }
        mGlobalView.addView(page, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
    }

    @Override
    public void onClick(View v) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        startActivity(MainActivityV2.newIntent(activity));
        // Finishing the host activity means going back from the main screen does not return to the
        // guide.
        activity.finish();
    }
}
