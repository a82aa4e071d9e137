/*
 * Builds a font list whose rows each carry an ItemState: checked, ready on the device, to be
 * downloaded, or downloading. The default row is added at once, and server fonts are appended when
 * LoadFontStyleListTask returns. addFont picks each row's state by whether its file exists at
 * getFontPath. Tapping a ready row returns it and closes; tapping a row not yet downloaded, or its
 * download button, runs DownloadFileTask into the font folder. The row then moves back to ready or
 * to be downloaded, by the result.
 */
package com.kk.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.aa.sdk.core.ActionBarConfig;
import com.aa.sdk.ui.adapter.ItemClickListener;
import com.aa.sdk.ui.adapter.ListItem2;
import com.app.R;
import com.app.task.DownloadFileTask;
import com.app.task.LoadFontStyleListTask;
import com.app.util.PathUtil;
import com.kk.adapter.ReadChoiceFontAdapter;
import com.kk.base.SupperActivity;
import com.zalratec.model.AppInfoItem;
import com.zalratec.model.ItemState;

import java.util.List;

import app.util.FileUtil2;
import app.util.ToastUtils;

import roboguice.inject.InjectView;

/**
 * The reader's font picker: the default font and the fonts the server offers. A font not on the
 * device is downloaded first; a font on the device goes back as an {@link AppInfoItem} under
 * "data".
 */
public class BookReadChoiceFontActivityV2 extends SupperActivity implements AdapterView.OnItemClickListener, ItemClickListener {

    private static final String DEFAULT_LABEL = "默认";

    @InjectView(R.id.act_simple_list)
    ListView listView;

    private ReadChoiceFontAdapter adapter;
    /**
     * Label of the font in use, taken from the intent; the row whose name matches it, ignoring
     * case, starts checked.
     */
    private String currentLabel;

    public static Intent createIntent(Context context, String currentLabel) {
        return new Intent(context, BookReadChoiceFontActivityV2.class).putExtra("label", currentLabel);
    }

    /** Where the font at url is kept: the font folder, the font's name, the url's extension. */
    public static String getFontPath(String url, String nameCN) {
        // The extension comes from the url's last path segment, with ".ttf" otherwise.
        // ".../fonts/kai.otf" gives ".otf". ".../v1.2/kai" has its last dot before the last slash,
        // so it keeps ".ttf", as does a null url. So the name "Kai" with the first url maps to the
        // font folder plus "Kai.otf".
        String ext = ".ttf";
        if (url != null) {
            int dot = url.lastIndexOf('.');
            if (dot > url.lastIndexOf('/')) {
                ext = url.substring(dot);
            }
        }
        return PathUtil.CUSTOM_FONT_DIR + nameCN + ext;
    }

    @Override
    protected ActionBarConfig onActionBarCreate() {
        return new ActionBarConfig("字体");
    }

    @Override
    protected int getContentView() {
        return R.layout.act_simple_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        currentLabel = getIntent().getStringExtra("label");
        adapter = new ReadChoiceFontAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        // The default font has no url and no file, so it is listed before the request returns and
        // never needs a download.
        addFont(new AppInfoItem(DEFAULT_LABEL, 0, null, "default"));
        adapter.notifyDataSetChanged();
        new LoadFontStyleListTask(this) {
            @Override
            protected void onSuccess(Object result) throws Exception {
                super.onSuccess(result);
                List<AppInfoItem> fonts = (List<AppInfoItem>) result;
                if (fonts != null) {
                    for (AppInfoItem font : fonts) {
                        addFont(font);
                    }
                }
                adapter.notifyDataSetChanged();
            }
        }.execute();
    }

    private void addFont(AppInfoItem font) {
        int state;
        // The default label counts as present without a file check. A present font is checked only
        // if its name equals currentLabel ignoring case, so a null name or a null label leaves it
        // unchecked.
        if (DEFAULT_LABEL.equals(font.getNameCN()) || FileUtil2.fileExist(getFontPath(font.getUrl(), font.getNameCN()))) {
            state = font.getNameCN() != null && font.getNameCN().equalsIgnoreCase(currentLabel) ? ItemState.ITEM_CHECKED : ItemState.ITEM_DEFAULT;
        } else {
            state = ItemState.ITEM_DOWN_LOAD_PRE;
        }
        adapter.addItem(font, new ItemState(state), this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ListItem2 item = adapter.getListItem(position);
        // Only ready or checked rows return a result; a row that is still downloading ignores
        // taps.
        int state = ((ItemState) item.getState()).getStateUI();
        if (state == ItemState.ITEM_DEFAULT || state == ItemState.ITEM_CHECKED) {
            // The caller gets the tapped AppInfoItem itself under "data".
            setResult(RESULT_OK, new Intent().putExtra("data", (AppInfoItem) item.getData()));
            finish();
        } else if (state == ItemState.ITEM_DOWN_LOAD_PRE) {
            download(item);
        }
    }

    /** The row's download button. */
    @Override
    public void onItemClick(ListItem2 item, View view, int... position) {
        download(item);
    }

    private void download(final ListItem2 item) {
        final AppInfoItem font = (AppInfoItem) item.getData();
        final ItemState state = (ItemState) item.getState();
        // The row shows as downloading before the task starts, and the font folder is created
        // first so the file can be written.
        state.setStateUI(ItemState.ITEM_DOWN_LOAD_ING);
        adapter.notifyDataSetChanged();
        FileUtil2.mkDirV2(PathUtil.CUSTOM_FONT_DIR);
        new DownloadFileTask(getFontPath(font.getUrl(), font.getNameCN()), font.getUrl()) {
            @Override
            protected void onSuccess(Object ok) {
                boolean done = Boolean.TRUE.equals(ok);
                // Success needs a Boolean TRUE result, which makes the row selectable but not
                // checked; any other result restores the download state and shows a toast.
                state.setStateUI(done ? ItemState.ITEM_DEFAULT : ItemState.ITEM_DOWN_LOAD_PRE);
                if (!done) {
                    ToastUtils.show(getApplicationContext(), "字体下载失败");
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            protected void onException(Exception e) {
                state.setStateUI(ItemState.ITEM_DOWN_LOAD_PRE);
                ToastUtils.show(getApplicationContext(), "字体下载失败");
                adapter.notifyDataSetChanged();
            }
        }.execute();
    }
}
