/*
 * Browses external storage for book files and imports the ones the user checks. showFolder lists
 * the current folder, with subfolders first, leaving out hidden files and files without a book
 * suffix. A tap on a folder opens it, and a tap on a file toggles its check unless its state says
 * it is already imported. The import button passes the checked files to BookImportTask. After a
 * successful import, the screen reloads the shared importedBooks map from BookDao and redraws the
 * current folder. Back climbs to the parent folder until it reaches the storage root.
 */
package com.kk.activity;

import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.aa.sdk.core.ActionBarConfig;
import com.aa.sdk.ui.adapter.ListItem2;
import com.app.R;
import com.app.db.BookDao;
import com.app.task.BookImportTask;
import com.google.inject.Inject;
import com.kk.adapter.FileBrowserAdapter;
import com.kk.base.SupperActivity;
import com.zalratec.model.LocalFile;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.ui.holder.FileBrowserState;
import app.util.ToastUtils;

import roboguice.inject.InjectView;

/**
 * Local file import: browses the storage folders, shows which book files are already on the
 * shelf, and imports the ones checked.
 */
public class FileBrowserActivityV2 extends SupperActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

    /**
     * Compared against the lowercased file name, so the match ignores case.
     */
    private static final String[] BOOK_SUFFIXES = {".txt", ".epub", ".pdf", ".ebk2", ".umd", ".mobi"};

    /** Ids and file names of the books on the shelf (see {@link BookDao#queryForImported()}). */
    private static volatile Map<String, String> importedBooks = new HashMap<String, String>();

    @InjectView(R.id.act_file_browser_path)
    TextView pathView;
    @InjectView(R.id.act_file_browser_list)
    ListView listView;
    @InjectView(R.id.act_file_browser_import)
    Button importButton;

    @Inject
    BookDao bookDao;

    private FileBrowserAdapter adapter;
    /**
     * The folder browsing started from. Back never climbs above it.
     */
    private File root;
    /**
     * The folder on screen. Back uses it, and it is redrawn after an import.
     */
    private File current;

    public static Map<String, String> getImportedBooks() {
        return importedBooks;
    }

    /** A file the import can read, told by its suffix. */
    public static boolean isBookFile(File file) {
        // For example, "Novel.EPUB" becomes "novel.epub" and matches ".epub".
        String name = file.getName().toLowerCase();
        for (String suffix : BOOK_SUFFIXES) {
            if (name.endsWith(suffix)) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected ActionBarConfig onActionBarCreate() {
        return new ActionBarConfig("本地导入");
    }

    @Override
    protected int getContentView() {
        return R.layout.act_file_browser;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adapter = new FileBrowserAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        importButton.setOnClickListener(this);
        root = Environment.getExternalStorageDirectory();
        loadImported();
        showFolder(root);
    }

    private void loadImported() {
        try {
            // If the query throws, the previous map, empty at first, stays in use.
            importedBooks = bookDao.queryForImported();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showFolder(File folder) {
        current = folder;
        pathView.setText(folder.getAbsolutePath());
        adapter.clearItems();
        // listFiles returns null when the folder cannot be read, and the list is then left empty.
        File[] files = folder.listFiles();
        if (files != null) {
            // Folders sort before files, then names sort ignoring case. For example, a folder "b"
            // comes before "a.txt", and "a.epub" comes before "A.txt".
            Arrays.sort(files, new Comparator<File>() {
                @Override
                public int compare(File a, File b) {
                    if (a.isDirectory() != b.isDirectory()) {
                        return a.isDirectory() ? -1 : 1;
                    }
                    return a.getName().compareToIgnoreCase(b.getName());
                }
            });
            for (File f : files) {
                if (!f.isHidden() && (f.isDirectory() || isBookFile(f))) {
                    // Rows are rebuilt with a new state each time, so checks made in one folder
                    // are lost when another folder is shown.
                    adapter.addItem(new LocalFile(f), new FileBrowserState(false));
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ListItem2<LocalFile, FileBrowserState> item = adapter.getItem(position);
        File file = item.getData().getFile();
        if (file.isDirectory()) {
            showFolder(file);
        } else if (!item.getState().isImported()) {
            item.getState().setChecked(!item.getState().isChecked());
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        List<File> files = new ArrayList<File>();
        // Only rows of the folder now shown are considered.
        for (ListItem2<LocalFile, FileBrowserState> item : adapter.getItems()) {
            if (item.getState().isChecked()) {
                files.add(item.getData().getFile());
            }
        }
        if (files.isEmpty()) {
            ToastUtils.show(this, "请选择要导入的书籍");
            return;
        }
        new BookImportTask(this, files, null) {
            @Override
            protected void onPreExecute() throws Exception {
                showProgressDialog("导入中...");
            }

            @Override
            protected void onSuccess(Object t) throws Exception {
                super.onSuccess(t);
                ToastUtils.show(getApplicationContext(), "导入完成");
                // The map is reloaded before the redraw so the redraw uses the newly imported
                // files.
                loadImported();
                showFolder(current);
            }

            @Override
            protected void onFinally() throws RuntimeException {
                closeProgressDialog();
            }
        }.execute();
    }

    @Override
    protected void onGoBack() {
        // Below the root, back shows the parent folder; for example, root/Books/novels goes to
        // root/Books. At the root, or with no parent, the normal back action runs.
        if (current != null && root != null && !current.equals(root) && current.getParentFile() != null) {
            showFolder(current.getParentFile());
            return;
        }
        super.onGoBack();
    }
}
