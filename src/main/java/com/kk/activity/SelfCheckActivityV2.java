/*
 * Builds a read-only diagnostics list of build, user, device and attribution values, and opens a
 * test screen from one row. onCreate attaches SelfCheckAdapter to the injected ListView and then
 * calls loadItems. loadItems clears the adapter, appends each value as a normal row followed by an
 * empty_line spacer, and notifies the adapter once at the end. Each row carries one of two ids
 * taken from idGenerator. onItemClick maps a tap back to its row and acts only on the state-watch
 * id.
 */
package com.kk.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.aa.sdk.core.ActionBarConfig;
import com.app.R;
import com.kk.adapter.SelfCheckAdapter;
import com.kk.base.SupperActivity;
import com.kk.base.SupperApplication;
import com.zalratec.model.ActiveReport;
import com.zalratec.model.AppConstants;
import com.zalratec.model.SelfCheckItem;
import com.zalratec.model.User;
import com.kk.service.SettingService;
import com.app.util.PreferenceStore;

import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

import roboguice.inject.InjectView;

public class SelfCheckActivityV2 extends SupperActivity implements AdapterView.OnItemClickListener{

    public static Intent buildIntent(Context context) {
        return new Intent(context, SelfCheckActivityV2.class);
    }

    @InjectView(R.id.fg_act_check_list_view)
    ListView listView;

    SelfCheckAdapter adapter = null;

    /**
     * Ids are drawn at construction in field order, so normalItemId is 100 and stateWatchItemId is
     * 101; they are per instance and only need to differ from each other.
     */
    private final AtomicInteger idGenerator = new AtomicInteger(100);
    private final int normalItemId = idGenerator.getAndIncrement();
    private final int stateWatchItemId = idGenerator.getAndIncrement();

    @Override
    protected int getContentView() {
        return R.layout.act_check;
    }

    @Override
    protected ActionBarConfig onActionBarCreate() {
        return new ActionBarConfig("自检");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter must exist before loadItems runs, since loadItems writes straight into it.
        adapter = new SelfCheckAdapter(this);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(this);

        loadItems();
    }

    private void loadItems() {
        // Clear existing entries.
        adapter.clearItems();

        // A larger spacer heads the list; every later gap uses the regular empty_line.
        adapter.addEntry(new SelfCheckItem(SelfCheckItem.ItemType.empty_line_max), null);

        User user = PreferenceStore.getUserInfo();
        // Placeholder text used for both the id row and the user type row when PreferenceStore has
        // no stored user.
        String userId = "空";
        String userType = "空";
        if(user != null){
            userId = user.getUserID();
            userType = user.isTempUser()?"临时用户":"正式用户";
        }

        // The version values are fixed literals in this format call, not read from the installed
        // package, so they change only when this code changes.
        String versionInfo = String.format(Locale.getDefault(), "version_code：%d，version_name：%s",
                5637, "1.1.3");
        adapter.addEntry(new SelfCheckItem(SelfCheckItem.ItemType.normal, R.drawable.ic_user_center_help, versionInfo, normalItemId), null);
        adapter.addEntry(new SelfCheckItem(SelfCheckItem.ItemType.empty_line), null);

        String statVersionInfo = String.format(Locale.getDefault(), "stat_version：%s，server_version：%s", "1.1.3", "5.63.5");
        adapter.addEntry(new SelfCheckItem(SelfCheckItem.ItemType.normal, R.drawable.ic_user_center_help, statVersionInfo, normalItemId), null);
        adapter.addEntry(new SelfCheckItem(SelfCheckItem.ItemType.empty_line), null);

        String isDebugModelInfo = AppConstants.isDebugModel() ? "是" : "否";
        String debugModeInfo = String.format(Locale.getDefault(), "是否为测试包：%s", isDebugModelInfo);
        adapter.addEntry(new SelfCheckItem(SelfCheckItem.ItemType.normal, R.drawable.ic_user_center_help, debugModeInfo, normalItemId), null);
        adapter.addEntry(new SelfCheckItem(SelfCheckItem.ItemType.empty_line), null);


        String userIdInfo = String.format(Locale.CHINA, "用户ID：%s", userId);
        adapter.addEntry(new SelfCheckItem(SelfCheckItem.ItemType.normal, R.drawable.ic_user_center_help, userIdInfo, normalItemId), null);
        adapter.addEntry(new SelfCheckItem(SelfCheckItem.ItemType.empty_line), null);

        String deviceIdInfo = String.format(Locale.CHINA, "设备ID：%s", SettingService.getAppDeviceId());
        adapter.addEntry(new SelfCheckItem(SelfCheckItem.ItemType.normal, R.drawable.ic_user_center_help, deviceIdInfo, normalItemId), null);
        adapter.addEntry(new SelfCheckItem(SelfCheckItem.ItemType.empty_line), null);

        String advertIdInfo = String.format(Locale.CHINA, "Google Advert ID：%s", SettingService.getGoogleAdvertId());
        adapter.addEntry(new SelfCheckItem(SelfCheckItem.ItemType.normal, R.drawable.ic_user_center_help, advertIdInfo, normalItemId), null);
        adapter.addEntry(new SelfCheckItem(SelfCheckItem.ItemType.empty_line), null);

        String userTypeInfo = String.format(Locale.getDefault(), "用户类型：%s",userType);
        adapter.addEntry(new SelfCheckItem(SelfCheckItem.ItemType.normal, R.drawable.ic_user_center_help, userTypeInfo, normalItemId), null);
        adapter.addEntry(new SelfCheckItem(SelfCheckItem.ItemType.empty_line), null);

        // adid
        ActiveReport activeReport = PreferenceStore.getDeepLinkParam();
        // The adid row and its spacer appear only when deep-link parameters were stored, so the
        // list can be one row pair shorter.
        if(activeReport != null) {
            String adidInfo = String.format(Locale.getDefault(), "adid：%s", activeReport.getAdId());
            adapter.addEntry(new SelfCheckItem(SelfCheckItem.ItemType.normal, R.drawable.ic_user_center_help, adidInfo, normalItemId), null);
            adapter.addEntry(new SelfCheckItem(SelfCheckItem.ItemType.empty_line), null);
        }

        // %d accepts only integral values such as int or long; any other type makes String.format
        // throw IllegalFormatConversionException.
        String atInfo = String.format(Locale.getDefault(), "AT：%d", SettingService.getAppType());
        adapter.addEntry(new SelfCheckItem(SelfCheckItem.ItemType.normal, R.drawable.ic_user_center_help, atInfo, normalItemId), null);
        adapter.addEntry(new SelfCheckItem(SelfCheckItem.ItemType.empty_line), null);

        String packageInfo = String.format(Locale.getDefault(), "包名：%s", getPackageName());
        adapter.addEntry(new SelfCheckItem(SelfCheckItem.ItemType.normal, R.drawable.ic_user_center_help, packageInfo, normalItemId), null);
        adapter.addEntry(new SelfCheckItem(SelfCheckItem.ItemType.empty_line), null);

        String channelIdInfo = String.format(Locale.getDefault(), "渠道号：%s", SupperApplication.getChannel());
        adapter.addEntry(new SelfCheckItem(SelfCheckItem.ItemType.normal, R.drawable.ic_user_center_help, channelIdInfo, normalItemId), null);
        adapter.addEntry(new SelfCheckItem(SelfCheckItem.ItemType.empty_line), null);

        String deviceModelInfo = String.format(Locale.getDefault(), "手机型号：%s", Build.MODEL);
        adapter.addEntry(new SelfCheckItem(SelfCheckItem.ItemType.normal, R.drawable.ic_user_center_help, deviceModelInfo, normalItemId), null);
        adapter.addEntry(new SelfCheckItem(SelfCheckItem.ItemType.empty_line), null);

        String deviceManufacturerInfo = String.format(Locale.getDefault(), "生产厂家：%s", Build.BRAND);
        adapter.addEntry(new SelfCheckItem(SelfCheckItem.ItemType.normal, R.drawable.ic_user_center_help, deviceManufacturerInfo, normalItemId), null);
        adapter.addEntry(new SelfCheckItem(SelfCheckItem.ItemType.empty_line), null);

        String stateWatchInfo = String.format(Locale.getDefault(), "Applovin sdk state watch", Build.BRAND);
        // This is the only row tagged with stateWatchItemId, so it is the only row whose tap opens
        // anything.
        adapter.addEntry(new SelfCheckItem(SelfCheckItem.ItemType.normal, R.drawable.ic_user_center_help, stateWatchInfo, stateWatchItemId), null);
        adapter.addEntry(new SelfCheckItem(SelfCheckItem.ItemType.empty_line), null);

        // A single notify after all entries are added redraws the list once instead of once per
        // row.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // ListView positions include header views, so they are subtracted to get the adapter
        // index; for example, with one header a tap at position 3 reads entry 2. Taps on headers
        // or beyond the last entry fall outside 0 to getCount() - 1 and return early.
        int dataListPosition = position - listView.getHeaderViewsCount();
        if(dataListPosition < 0 || dataListPosition >= adapter.getCount()) {
            return;
        }

        SelfCheckItem item = (SelfCheckItem)adapter.getListItem(dataListPosition).getData();
        // Spacer rows carry no item id that matters and have no action.
        if(item.getItemType() == SelfCheckItem.ItemType.empty_line || item.getItemType() == SelfCheckItem.ItemType.empty_line_max) {
            return;
        }

        // Normal rows are matched but deliberately do nothing; only the state-watch row launches a
        // screen.
        if(item.getItemId() == normalItemId) {

        }else if(item.getItemId() == stateWatchItemId){
            // Opens TestAppLovinSDKActivity, passing this activity as the Context for the intent.
            startActivity(TestAppLovinSDKActivity.buildIntent((Context) this));
        }
    }
}
