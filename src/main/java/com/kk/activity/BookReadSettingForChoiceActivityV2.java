package com.kk.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.aa.sdk.core.ActionBarConfig;
import com.app.R;
import com.kk.base.SupperActivity;
import com.kk.reader.core.ReaderStyle;
import com.zalratec.model.CheckableItem;

import roboguice.inject.InjectView;

/**
 * One reader setting picked from a short list (flip animation, page margin, line spacing, screen
 * timeout, simplified/traditional). The choice goes back as a {@link CheckableItem} under "data":
 * its id is the value, its title the label shown in the settings row.
 */
public class BookReadSettingForChoiceActivityV2 extends SupperActivity implements AdapterView.OnItemClickListener {

    @InjectView(R.id.act_simple_list)
    ListView listView;

    private int[] ids;
    private String[] titles;

    private static Intent newIntent(Context context, String title, int[] ids, String[] titles, int current) {
        return new Intent(context, BookReadSettingForChoiceActivityV2.class).putExtra("title", title)
                .putExtra("ids", ids).putExtra("titles", titles).putExtra("current", current);
    }

    /** Steps of a setting whose default sits at step 0: "-2", "默认", "+1" ... */
    private static String stepLabel(int step) {
        return step == 0 ? "默认" : step > 0 ? "+" + step : String.valueOf(step);
    }

    public static Intent createFlipEffectIntent(Context context, int current) {
        return newIntent(context, "翻页动画", new int[]{2, 4, 3, 10}, new String[]{"3D", "左右平移", "左右滑动", "无动画"}, current);
    }

    /** Ids are the page padding, 0 to 110 in steps of 10; 60 is the default. */
    public static Intent createPageMarginIntent(Context context, int current, ReaderStyle readerStyle) {
        int[] ids = new int[12];
        String[] titles = new String[12];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = i * 10;
            titles[i] = stepLabel(i - 6);
        }
        return newIntent(context, "页边距", ids, titles, current);
    }

    /** Ids are line spacing steps around the default (0). */
    public static Intent createLineSpacingIntent(Context context, int current, ReaderStyle readerStyle) {
        int[] ids = new int[11];
        String[] titles = new String[11];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = i - 5;
            titles[i] = stepLabel(i - 5);
        }
        return newIntent(context, "行间距", ids, titles, current);
    }

    /** Ids are minutes. */
    public static Intent createScreenTimeIntent(Context context, int current) {
        return newIntent(context, "屏幕保护时间", new int[]{2, 5, 10}, new String[]{"2分钟", "5分钟", "10分钟"}, current);
    }

    /** Id 0 is simplified, 1 traditional. */
    public static Intent createLanguageIntent(Context context, boolean simple) {
        return newIntent(context, "简繁切换", new int[]{0, 1}, new String[]{"简体", "繁体"}, simple ? 0 : 1);
    }

    @Override
    protected ActionBarConfig onActionBarCreate() {
        return new ActionBarConfig(getIntent().getStringExtra("title"));
    }

    @Override
    protected int getContentView() {
        return R.layout.act_simple_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ids = getIntent().getIntArrayExtra("ids");
        titles = getIntent().getStringArrayExtra("titles");
        int current = getIntent().getIntExtra("current", -1);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice, titles));
        for (int i = 0; i < ids.length; i++) {
            if (ids[i] == current) {
                listView.setItemChecked(i, true);
            }
        }
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        setResult(RESULT_OK, new Intent().putExtra("data", new CheckableItem(titles[position], ids[position], true)));
        finish();
    }
}
