/*
 * A dialog fragment from which the user builds a combination of book tags, by tapping tags or by a
 * random shuffle, and hands it to an OnTagsSelectedListener. Callers create it with
 * newInstance(fm), must call setTagList with a non-empty list, may call setListener and
 * setMaxTags, then call showDialog. The shared state is the Tag objects' own checked flags:
 * selectedTags maps list positions to the checked tags in the order they were picked.
 * checkedPositions keeps the positions that were checked when the view was built, and onDismiss
 * resets every flag to those positions unless the search button was pressed. Button presses,
 * checking a tag and showing the dialog also record analytics events through buildEvent.
 */
package com.kk.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import app.stats.Analytics;

import app.event.ActionType;
import app.event.PageId;
import app.event.StatRecord;

import com.app.R;
import com.kk.adapter.BookTagsAdapter;
import com.aa.sdk.ui.adapter.ItemClickListener;
import com.aa.sdk.ui.adapter.ListItem2;
import com.kk.divider.WrapRecyclerView;
import com.zalratec.model.Tag;
import com.app.util.ValueUtils;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import app.util.JsonUtil;

public class BookSearchArtifactDialog extends DialogFragment {

    public static final String TAG = "BookSearchArtifactDialog";

    private Button searchButton;
    private TextView currentTagsText;
    private WrapRecyclerView tagsRecyclerView;
    private FragmentManager fragmentManager;
    private List<Tag> tagList;
    private LinkedHashMap<Integer, Tag> selectedTags; //按照点选顺序列出标签
    private Set<Integer> checkedPositions;//用来缓存进入dialog前以及标签checked状态的位置信息
    /**
     * Set only by the search button; onDismiss reads it to decide whether the checked flags go
     * back to their earlier state.
     */
    private boolean searchSubmitted = false;
    private OnTagsSelectedListener listener;
    private BookTagsAdapter tagsAdapter;
    /**
     * Serves three purposes: the cap that trimSelection enforces after a tap, the count a shuffle
     * picks, and the number of selected tags that enables the search button.
     */
    private int maxTags = 3;

    private static final float DIM_AMOUNT = 0.6f;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.SideFromTopDialog);
        // Access order is on, so a put or get of an existing key moves that key to the end; the
        // first entry is the one trimSelection removes.
        selectedTags = new LinkedHashMap<>(3, 0.75f, true);
        checkedPositions = new HashSet<>(3);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Window features must be requested before the dialog gets its content, so this runs
        // before the view is inflated and returned.
        Window window = getDialog().getWindow();
        if (null != window) {
            window.requestFeature(Window.FEATURE_NO_TITLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        // Read through an overridable hook, which returns true here.
        getDialog().setCanceledOnTouchOutside(isCanceledOnTouchOutside());
        View rootView = inflater.inflate(R.layout.layout_book_search_artifact, container, false);
        currentTagsText = (TextView) rootView.findViewById(R.id.dialog_current_tags_tv);
        tagsRecyclerView = (WrapRecyclerView) rootView.findViewById(R.id.layout_search_artifact_rcv);
        searchButton = (Button) rootView.findViewById(R.id.dialog_search_tags_trigger);
        tagsAdapter = new BookTagsAdapter(getContext());
        tagsRecyclerView.setAdapter(tagsAdapter);

        rootView.findViewById(R.id.dialog_search_tags_exchange).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After a shuffle up to maxTags tags are selected (fewer when fewer unselected tags
                // remain), and searching is allowed.
                shuffleTags(maxTags);
                if (!searchButton.isEnabled()) {
                    searchButton.setEnabled(true);
                }

                Analytics.addToDB(buildEvent(ActionType.click, "换一换_button", null, null));
            }
        });

        rootView.findViewById(R.id.dialog_search_tags_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();

                Analytics.addToDB(buildEvent(ActionType.click, "关闭_button", null, null));
            }
        });

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener, pressing the button does nothing: searchSubmitted stays
                // false, no event is logged, and this code does not dismiss the dialog.
                if (listener != null) {
                    searchSubmitted = true;
                    // The listener receives the live values view of selectedTags, in the order the
                    // tags were picked.
                    listener.onTagsSelected(BookSearchArtifactDialog.this, selectedTags.values());
                    Map<String, Object> params = new HashMap<>();
                    params.put("label", joinTagNames(selectedTags.values()));
                    Analytics.addToDB(buildEvent(ActionType.click, "开始_button", params, null));
                }

            }
        });

        ItemClickListener tagItemClickListener = new ItemClickListener() {
            @Override
            public void onItemClick(ListItem2 item, View view, int... position) {
                Object data = item.getData();
                if (data instanceof Tag) {
                    // position[0] is used as the key in selectedTags; it matches the tagList index
                    // because the adapter items were added in tagList order.
                    toggleTag(position[0], (Tag) data);
                    currentTagsText.setText(selectedSummary());
                    // Because toggleTag trims the selection to maxTags, the button is enabled only
                    // at exactly maxTags. With 3: after checking a and b the button is off,
                    // checking c turns it on, and checking d drops a while the button stays on.
                    searchButton.setEnabled(selectedTags.size() >= maxTags);

                    Tag tag = (Tag) data;
                    // The flag is read after the toggle, so unchecking a tag sends no event.
                    if (tag.isChecked()) {//已经选中才上传
                        Map<String, Object> params = new HashMap<>();
                        params.put("label", tag.name);
                        Analytics.addToDB(buildEvent(ActionType.click, "自由组合标签_button", params, null));
                    }
                }
            }
        };

        // Tags that were already checked, for example from an earlier showing of the dialog, are
        // put into selectedTags in list order.
        if (ValueUtils.isCollectionNotEmpty(tagList)) {

            for (int i = 0, size = tagList.size(); i < size; i++) {
                tagsAdapter.addItem(tagList.get(i), null, tagItemClickListener);

                if (tagList.get(i).isChecked()) {
                    selectedTags.put(i, tagList.get(i));
                }
            }
            tagsAdapter.notifyDataSetChanged();
        }


        // The positions checked at this point become the state that onDismiss restores.
        saveChecked();
        currentTagsText.setText(selectedSummary());

        Map<String, Object> params = new HashMap<>();
        params.put("label", joinTagNames(selectedTags.values()));
        // These events carry the selected names as page parameters rather than as action
        // parameters.
        Analytics.addToDB(buildEvent(ActionType.click, "重新找书_button", null, params));
        Analytics.addToDB(buildEvent(ActionType.view, "标签悬浮框", null, params));
        return rootView;
    }

    /**
     * Joins tag names with commas; a and b give "a,b", and an empty collection gives "".
     */
    private String joinTagNames(Collection<Tag> tags) {
        StringBuilder table = new StringBuilder();
        for (Tag tag : tags) {
            table.append(tag.name).append(",");
        }
        if (table.length() > 0) {
            table.deleteCharAt(table.length() - 1);
        }
        return table.toString();
    }


    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        // The window's layout params are required to size the dialog, so a missing window fails
        // here.
        if (null == window) {
            throw new NullPointerException("can`t get window attach to this dialog");
        }

        WindowManager.LayoutParams params = window.getAttributes();
        params.dimAmount = getDimAmount();
        params.width = getWidthParam();
        // Only values above WRAP_CONTENT (-2) are taken, so MATCH_PARENT (-1) or a pixel size can
        // be used; the default hook returns WRAP_CONTENT, so the else branch applies.
        if (getHeightParam() > WindowManager.LayoutParams.WRAP_CONTENT) {
            params.height = getHeightParam();
        } else {
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        }
        params.gravity = getGravity();
        window.setAttributes(params);
    }

    public BookSearchArtifactDialog setListener(OnTagsSelectedListener listener) {
        this.listener = listener;
        return this;
    }

    public BookSearchArtifactDialog setMaxTags(int maxTags) {
        this.maxTags = maxTags;
        return this;
    }

    /**
     * Drops the current selection and checks num new tags that were not selected before. When
     * tagList has fewer than num unselected tags, it checks all of those.
     */
    private void shuffleTags(int num) {
        final Random random = new Random();
        //copy已经选择的项目
        Set<Integer> choiced = new HashSet<>(selectedTags.keySet());

        //清空已有数据
        selectedTags.clear();
        for (Integer choice : choiced) {
            tagList.get(choice).setChecked(false);
        }
        int i = 0;
        while (i < num && choiced.size() < tagList.size()) {
            int index = random.nextInt(tagList.size());
            if (choiced.contains(index)) {
                continue;
            }
            selectedTags.put(index, tagList.get(index));
            tagList.get(index).setChecked(true);
            choiced.add(index);
            i++;
        }
        currentTagsText.setText(selectedSummary());
        // A full refresh is needed because both the cleared tags and the newly checked ones
        // change.
        tagsAdapter.notifyDataSetChanged();
    }

    /**
     * 缓存选中状态和位置
     */
    private void saveChecked() {
        // Positions are only ever added, so every position saved since onCreate is restored as
        // checked.
        checkedPositions.addAll(selectedTags.keySet());
    }

    /**
     * 重新设置已经缓存的数据保证选中状态不变
     */
    private void restoreChecked() {
        // Rewrites the flag of every tag from the saved positions; selectedTags is not touched
        // here.
        for (int i = 0, size = tagList.size(); i < size; i++) {
            tagList.get(i).setChecked(checkedPositions.contains(i));
        }
    }

    /**
     * For example, selected a and b give "已选：a+b". The trailing "+" is removed when tags are selected.
     */
    private String selectedSummary() {

        StringBuilder builder = new StringBuilder("已选：");
        for (Tag tag : selectedTags.values()) {
            builder.append(tag.name).append("+");
        }
        if (!selectedTags.isEmpty()) {
            builder.deleteCharAt(builder.length() - 1);
        }
        return builder.toString();
    }

    private void setFragmentManager(FragmentManager fm) {
        this.fragmentManager = fm;
    }

    /**
     * The manager given here is used later by showDialog and showInto.
     */
    public static BookSearchArtifactDialog newInstance(FragmentManager fm) {
        BookSearchArtifactDialog fragment = new BookSearchArtifactDialog();
        fragment.setFragmentManager(fm);
        return fragment;
    }

    public interface OnTagsSelectedListener {

        void onTagsSelected(DialogFragment dialog, Collection<Tag> tags);
    }

    public BookSearchArtifactDialog setTagList(List<Tag> tagList) {
        // A null or empty list is rejected. The list is kept as given, and its Tag flags are
        // changed in place, so the caller sees the selection through its own objects.
        if (!ValueUtils.isCollectionNotEmpty(tagList)) {
            throw new IllegalArgumentException("data is Invalid");
        }
        this.tagList = tagList;
        return this;
    }

    public BookSearchArtifactDialog showDialog() {
        showIfHidden(fragmentManager);
        return this;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Closing without searching, by the close button or a touch outside, puts the flags back
        // to the state saved when the view was built.
        if (!searchSubmitted) {
            //恢复checked状态
            restoreChecked();
        }
    }

    public void showIfHidden(FragmentManager fragmentManager) {
        Dialog dialog = getDialog();
        // Shows the dialog only when none exists yet or the existing one is hidden, which avoids
        // adding the fragment twice under the same tag.
        if (dialog == null || !dialog.isShowing()) {
            show(fragmentManager, getFragmentTag());
        }
    }

    public void showInto(View rootView) {
        // Adds the dialog as an ordinary fragment into the container that has rootView's id, using
        // the manager stored by newInstance.
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.add(rootView.getId(), BookSearchArtifactDialog.this, TAG);
        ft.commit();
    }

    /**
     * Removes the first entry until the size is at most maxSelection; with a limit of 3 and 4
     * entries, the earliest picked tag is unchecked and dropped.
     */
    private void trimSelection(int maxSelection) {
        int size = selectedTags.size();
        while (size > maxSelection) {
            Iterator<Map.Entry<Integer, Tag>> it = selectedTags.entrySet().iterator();
            Map.Entry<Integer, Tag> removeEntry = it.next();
            int position = removeEntry.getKey();
            Tag tag = removeEntry.getValue();
            selectedTags.remove(position);
            uncheckTag(position, tag);
            size = selectedTags.size();
        }
    }

    void uncheckTag(int position, Tag tag) {
        tag.setChecked(false);
        // Only the changed row is redrawn.
        tagsAdapter.notifyItemChanged(position);
    }

    /**
     * The map is updated from the flag before it flips, then the flag flips, and only then is the
     * selection trimmed, so a fourth pick can still push out the oldest one.
     */
    void toggleTag(int position, Tag tag) {
        if (tag.isChecked()) {
            selectedTags.remove(position);
        } else {
            selectedTags.put(position, tag);
        }
        tag.toggle();
        tagsAdapter.notifyItemChanged(position);
        this.trimSelection(maxTags);
    }


    /**
     * param is written to the action params as Gson JSON and extra is added as page params; the
     * parent page comes from the hosting activity, so the fragment must be attached.
     */
    private StatRecord buildEvent(ActionType action, String target, Object param, Map<String, Object> extra) {
        StatRecord record = StatRecord.getNewInstance();
        record.setAction(action.name());
        record.setTarget(target);
        record.setParentPage(pageName());

        if (param != null) {
            record.setActionParams(JsonUtil.getGson().toJson(param));
        }
        //到找书神器这里我们的page是固定的
        record.setPage(PageId.zhao_shu_shen_qi.name());
        if (extra != null) {
            record.addParamForPage(extra);
        }
        return record;
    }

    private String pageName() {
        return getActivity().getLocalClassName();
    }


    /**
     * These hooks are read by onStart for size, dim and gravity; a subclass can override them to
     * change the layout.
     */
    public int getHeightParam() {
        return WindowManager.LayoutParams.WRAP_CONTENT;
    }

    public int getWidthParam() {
        return WindowManager.LayoutParams.MATCH_PARENT;
    }

    public float getDimAmount() {
        return DIM_AMOUNT;
    }

    public boolean isCanceledOnTouchOutside() {
        return true;
    }

    public int getGravity() {
        return Gravity.TOP;
    }

    public String getFragmentTag() {
        return TAG;
    }
}
