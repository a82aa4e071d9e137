/*
 * Shows one entry of a file browser list: either a folder with its entry count, or a file with its
 * type, size, import status and check box. onBindItem and onRefreshView both run bindFileInfo,
 * which reads the LocalFile from the item and, for files, writes the import result and any forced
 * unchecking back into the item's FileBrowserState. Folders leave that state untouched.
 */
package app.ui.holder;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.R;
import com.kk.activity.FileBrowserActivityV2;
import com.zalratec.model.LocalFile;
import com.app.task.BookImportUtils;

import java.io.File;

import com.kk.base.BaseItemHolder;
import app.util.NumberUtil;

public class FileBrowserItemHolder extends BaseItemHolder<LocalFile, FileBrowserState> {
    private final String logTag = FileBrowserItemHolder.class.getSimpleName();
    ImageView iconView;
    TextView nameText;
    ImageView arrowView;
    CheckBox checkBox;
    TextView importedText;

    public FileBrowserItemHolder(View itemView, Context context){
        super(itemView, context);
    }

    @Override
    protected void onInitViews(View itemView) {
        iconView = (ImageView) find(R.id.item_file_browser_iv);
        nameText = (TextView) find(R.id.item_file_browser_tv);
        arrowView = (ImageView) find(R.id.item_file_browser_iv_right_arrow);
        checkBox = (CheckBox) find(R.id.item_file_browser_cb);
        // The check box ignores direct taps; its checked look comes only from the FileBrowserState
        // during binding.
        checkBox.setClickable(false);
        importedText = (TextView) find(R.id.item_file_browser_imported);
    }

    @Override
    protected void onBindItem() {
        bindFileInfo();
    }

    @Override
    protected void onResetViews() {

    }

    @Override
    protected void onRecycleItem() {

    }

    @Override
    protected void onRefreshView() {
        bindFileInfo();
    }

    @Override
    protected void onDestroy() {
        onRecycleItem();
        iconView = null;
        nameText = null;
    }

    private void bindFileInfo() {
        final LocalFile localFile = getItem().getData();
        final File curFile = localFile.getFile();
        StringBuilder builder = new StringBuilder();
        String name = curFile.getName();
        builder.append(name).append("\n");
        if (curFile.isDirectory()) {
            //文件夹
            File[] files = curFile.listFiles();
            int num = 0;
            // listFiles returns null when the folder cannot be read, which is shown as 0 files.
            if (files != null) {
                num = files.length;
            }
            builder.append(num).append("个文件");
            iconView.setImageResource(R.drawable.shared_folder);

            arrowView.setVisibility(View.VISIBLE);
            checkBox.setVisibility(View.GONE);
            importedText.setVisibility(View.GONE);
        } else {
            //文件
            String path = curFile.getAbsolutePath();
            // The extension is the text after the last dot. A path without a dot gives the whole
            // path, since lastIndexOf returns -1 and the substring then starts at 0.
            String extension = path.substring(path.lastIndexOf(".") + 1);
            // Size is shown in KB and switched to MB above 1024 KB; for example, 3,145,728 bytes
            // is 3072 KB, which becomes 3 MB.
            float size = (float) curFile.length() / (float) 1024;
            StringBuilder sizeSb = new StringBuilder();

            sizeSb.append(NumberUtil.formatNumber(size)).append(" KB");
            if (size > 1024) {
                size = size / 1024;
                sizeSb = new StringBuilder();
                sizeSb.append(NumberUtil.formatNumber(size)).append("MB");
            }
            builder.append("类型：").append(extension).append(" ");
            builder.append("大小：").append(sizeSb);

            // Only txt and epub set an icon in this method.
            if (extension.equalsIgnoreCase("txt")) {
                //当文件为txt 类型的时候
                iconView.setImageResource(R.drawable.shared_txt);
            } else if (extension.equalsIgnoreCase("epub")) {
                //当文件为epub 类型的时候
                iconView.setImageResource(R.drawable.shared_epub);
            }
            arrowView.setVisibility(View.GONE);
            FileBrowserState state = getItem().getState();
            // Import status is worked out again on each bind against the list held by
            // FileBrowserActivityV2, and stored in the state.
            Boolean imported = BookImportUtils.isImported(curFile, FileBrowserActivityV2.getImportedBooks());
            state.setImported(imported);
            // An imported file cannot be selected: its box is hidden, and both the box and the
            // state are unchecked, so the state no longer marks it as checked.
            if (imported) {
                importedText.setVisibility(View.VISIBLE);
                checkBox.setVisibility(View.GONE);
                checkBox.setChecked(false);
                //未选中
                state.setChecked(false);
            } else {
                checkBox.setVisibility(View.VISIBLE);
                importedText.setVisibility(View.GONE);
                checkBox.setChecked(state.isChecked());
            }
        }
        nameText.setText(builder.toString());
    }
}
