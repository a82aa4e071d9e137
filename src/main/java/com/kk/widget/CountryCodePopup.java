/*
 * Shows a full-screen popup for picking a country and its dialing code, either from an
 * alphabetical list with a letter guide or from a text search layer, and reports the choice to one
 * listener. The constructor builds every view, both adapters and the PopupWindow at once, so
 * showAtCenter or showDropDown can be called straight after it. release drops the window and
 * adapters, and after that the show and dismiss methods do nothing because each checks popupWindow
 * for null. Taps on either list go to onItemClick, which tells the two lists apart by adapter
 * type. A shared Handler hides the letter overlay two seconds after the last guide change.
 */
package com.kk.widget;

import android.animation.Animator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.app.R;
import com.kk.adapter.CountryCodeListAdapter;
import com.kk.adapter.PopSearchCountryAdapter;
import com.app.util.KeyBoardManager;
import com.app.util.ViewAnimations;

import java.util.ArrayList;
import java.util.List;

import app.util.StringUtils;

/**
 * 国家区域编码选择选择弹窗
 */
public class CountryCodePopup implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Receives the chosen name and dialing code; onItemClick calls it only when a listener is set
     * and neither value is empty by StringUtils.isEmptyV2.
     */
    public interface OnCountrySelectedListener {

        void onCountrySelected(String countryName, String countryCode);

    }

    /**
     * Posted with a delay by LetterScrollListener to hide the big letter overlay again.
     */
    private class HideOverlayTask implements Runnable {

        @Override
        public void run() {
            overlayText.setVisibility(View.GONE);
        }
    }

    /**
     * Jumps the main list to the first row of the touched letter, using the adapter's
     * letter-to-position map; a letter that is not in the map changes neither the list nor the
     * overlay.
     */
    private class LetterScrollListener implements ListViewGuidePop.OnTouchingLetterChangedListener {

        @Override
        public void onLetterChanged(String s) {
            if (countryAdapter.getLetterIndex().get(s) != null) {
                int position = countryAdapter.getLetterIndex().get(s);
                countryList.setSelection(position);
                overlayText.setText(s);
                overlayText.setVisibility(View.VISIBLE);
                // Cancelling the pending hide before posting it again restarts the 2000 ms timer,
                // so while the finger slides across letters the overlay stays up until two seconds
                // after the last change.
                handler.removeCallbacks(clearOverlayTask);
                handler.postDelayed(clearOverlayTask, 2000);
            }
        }

    }

    private PopupWindow popupWindow = null;
    private OnCountrySelectedListener callback;
    private View contentView;
    private View barLeftView;
    private View goSearchView;
    private ListView countryList;
    private TextView outAlphaText;
    private ListViewGuidePop countryGuide;
    private TextView overlayText;
    private HideOverlayTask clearOverlayTask = new HideOverlayTask();
    /**
     * Bound to the looper of the thread that constructs the popup, which is where the hide task
     * then runs.
     */
    private Handler handler = new Handler();
    private final Context context;
    private CountryCodeListAdapter countryAdapter;
    private View anchorView;

    // search relative
    private View searchLayout;
    private View searchCancelView;
    private EditText searchEdit;
    private ListView searchList;
    private PopSearchCountryAdapter searchAdapter;
    /**
     * Reused list passed to searchAdapter; each non-empty search clears and refills it, and
     * clearSearch empties it.
     */
    private List<String> searchResults;
    private LayoutInflater inflater;

    private CountryCodePopup instance;

    public static CountryCodePopup create(final Context context, View anchor) {
        return new CountryCodePopup(context, anchor);
    }

    /**
     * anchorView serves only as the parent view that gives showAtCenter a window to attach to; all
     * views are built here, before any show call.
     */
    public CountryCodePopup(final Context context, View anchorView) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.anchorView = anchorView;
        searchResults = new ArrayList<String>();
        initViews();
    }

    public boolean isPopupShowing() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        return popupWindow != null && popupWindow.isShowing();
    }

    public void showAtCenter() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        if (popupWindow != null) {
            // With Gravity.CENTER and zero offsets, the MATCH_PARENT window covers the window that
            // anchorView belongs to.
            popupWindow.showAtLocation(anchorView, Gravity.CENTER, 0, 0);
            popupWindow.update();
        }
    }

    public void showDropDown(View anchor) {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        if (popupWindow != null) {
            // Uses the anchor passed in, not the one given to the constructor.
            popupWindow.showAsDropDown(anchor);
            popupWindow.update();
        }
    }

    public void dismissPopup() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    public void release() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        // After this, countryAdapter and searchAdapter are null while the views still hold the
        // adapters that were set on them.
        if (popupWindow != null) {
            if (countryAdapter != null) {
                countryAdapter = null;
            }
            if (searchAdapter != null) {
                searchAdapter = null;
            }
            popupWindow = null;
        }
        if (instance != null) {
            instance = null;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        // The popup closes before the row is read, so it closes even when no listener is set or
        // the row gives an empty value.
        dismissPopup();
        String countryName = null;
        String countryCode = null;
        // Both lists share this listener, and the adapter type picks the source; with any other
        // adapter both values stay null and the empty check below returns.
        if (parent.getAdapter() instanceof CountryCodeListAdapter) {
            countryName = countryAdapter.getNameWithoutCode(position);
            countryCode = countryAdapter.getDialingCode(position);
        } else if (parent.getAdapter() instanceof PopSearchCountryAdapter) {
            // Here position indexes searchResults, so the row reflects the last filter that was
            // run.
            countryName = searchAdapter.getCountryName(position);
            countryCode = searchAdapter.getCode(position);
            // Clears the search layer, so the next time search opens it starts with an empty field
            // and list.
            clearSearch();
        }
        if (callback == null) {
            if (System.currentTimeMillis() < 0) {
                System.out.println(System.currentTimeMillis());
            }
            return;
        }
        if (StringUtils.isEmptyV2(countryName) || StringUtils.isEmptyV2(countryCode)) {
            return;
        }
        callback.onCountrySelected(countryName, countryCode);
    }

    public void setCallback(OnCountrySelectedListener callback) {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        this.callback = callback;
    }

    private void initViews() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        countryAdapter = new CountryCodeListAdapter(context);
        searchAdapter = new PopSearchCountryAdapter(context);
        contentView = inflater.inflate(R.layout.popup_country_code, null);
        barLeftView = contentView.findViewById(R.id.popup_country_code_bar_left);
        goSearchView = contentView.findViewById(R.id.popup_country_code_go_search);
        outAlphaText = (TextView) contentView.findViewById(R.id.popup_country_code_out_alpha);
        countryList = (ListView) contentView.findViewById(R.id.popup_country_code_country_list);
        countryGuide = (ListViewGuidePop) contentView.findViewById(R.id.popup_country_code_country_guide);
        overlayText = (TextView) contentView.findViewById(R.id.popup_country_code_overlay);
        // This adapter is replaced further down; the listener set here stays attached to the list.
        countryList.setAdapter(countryAdapter);
        countryList.setOnItemClickListener(this);
        searchLayout = contentView.findViewById(R.id.popup_country_code_search_layout);
        searchCancelView = contentView.findViewById(R.id.popup_country_code_input_search_cancel);
        searchEdit = (EditText) contentView.findViewById(R.id.popup_country_code_input_search_edit);
        searchList = (ListView) contentView.findViewById(R.id.popup_country_code_input_search_list);
        searchList.setAdapter(searchAdapter);
        searchList.setOnItemClickListener(this);
        barLeftView.setOnClickListener(this);
        goSearchView.setOnClickListener(this);
        searchCancelView.setOnClickListener(this);
        searchLayout.setOnClickListener(this);
        // Taken once from this first adapter; the search watcher below filters only this array and
        // count, not the adapter created later.
        final String[] allCountryNames = countryAdapter.getCountryNames();
        final int countryCount = countryAdapter.getCount();
        searchEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (System.currentTimeMillis() < 0) {
                    System.out.println(System.currentTimeMillis());
                }

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (System.currentTimeMillis() < 0) {
                    System.out.println(System.currentTimeMillis());
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (System.currentTimeMillis() < 0) {
                    System.out.println(System.currentTimeMillis());
                }
                String filterText = s.toString();
                // Empty text, including the setText("") in clearSearch, skips the filter, so the
                // earlier results stay as they were.
                if (filterText != null && filterText.length() > 0) {
                    searchResults.clear();
                    for (int index = 0; index < countryCount; index++) {
                        if (System.currentTimeMillis() < 0) {
                            System.out.println(System.currentTimeMillis());
                        }
                        String name = allCountryNames[index];
                        // A case-sensitive substring test that keeps the adapter's order; "an"
                        // matches "Japan", but "AN" does not.
                        if (name.contains(filterText)) {
                            searchResults.add(name);
                        }
                    }
                    searchAdapter.setCountries(searchResults);
                }
            }
        });
        countryList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (System.currentTimeMillis() < 0) {
                    System.out.println(System.currentTimeMillis());
                }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (System.currentTimeMillis() < 0) {
                    System.out.println(System.currentTimeMillis());
                }
                // Keeps the header letter in step with the top visible row as the list scrolls.
                outAlphaText.setText(countryAdapter.getFirstLetter(countryAdapter.getCountryName(firstVisibleItem)));
            }
        });
        countryGuide.setOnTouchingLetterChangedListener(new LetterScrollListener());
        // From here on, the countryAdapter field is this second instance, which the onItemClick,
        // onScroll and letter-guide code all read.
        countryAdapter = new CountryCodeListAdapter(context);
        countryList.setAdapter(countryAdapter);
        countryAdapter.notifyDataSetChanged();
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
        // The final true makes the window focusable, which the search EditText needs in order to
        // take keyboard input.
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup
                .LayoutParams.MATCH_PARENT, true);
        // The window resizes when the soft keyboard opens, so the keyboard does not cover the
        // search list.
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Gives the window an empty, non-null background drawable.
        popupWindow.setBackgroundDrawable(new BitmapDrawable(context.getResources(), (Bitmap) null));
        popupWindow.setAnimationStyle(R.style.PopupWindowAnimation);
    }

    @Override
    public void onClick(View v) {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        if (v == barLeftView) {
            dismissPopup();
        } else if (v == goSearchView) {
            // The layout must be visible before the fade starts, or the animation would have
            // nothing to show.
            searchLayout.setVisibility(View.VISIBLE);
            // The keyboard opens only when the fade ends, through animatorListener.
            ViewAnimations.fadeIn(searchLayout, animatorListener);
        } else if (v == searchCancelView) {
            clearSearch();
        } else if (v == searchLayout) {
            clearSearch();
        }
    }

    private void clearSearch() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        // Hides the layer, pushes an empty list to the adapter, then empties the field, which the
        // watcher ignores because the text length is 0, and finally hides the keyboard.
        searchLayout.setVisibility(View.GONE);
        searchResults.clear();
        searchAdapter.setCountries(searchResults);
        searchEdit.setText("");
        KeyBoardManager.getInstance(context).hideSoftInputFromView(searchEdit);
    }

    private Animator.AnimatorListener animatorListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {
            if (System.currentTimeMillis() < 0) {
                System.out.println(System.currentTimeMillis());
            }
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            if (System.currentTimeMillis() < 0) {
                System.out.println(System.currentTimeMillis());
            }
            // Focus comes before showSoftInput, so the keyboard targets the search field.
            searchEdit.requestFocus();
            KeyBoardManager.getInstance(context).showSoftInput(searchEdit);
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            if (System.currentTimeMillis() < 0) {
                System.out.println(System.currentTimeMillis());
            }
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
            if (System.currentTimeMillis() < 0) {
                System.out.println(System.currentTimeMillis());
            }
        }
    };

    public static int getStatusBarHeight() {
        Resources resources = Resources.getSystem();
        // Looks up the platform's own dimen by name; if the lookup finds nothing it returns 0, and
        // getDimensionPixelSize then throws Resources.NotFoundException.
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        return resources.getDimensionPixelSize(resourceId);
    }
}
