/*
 * Lays out one group of categories as a titled block with a grid filled in rows of three, and
 * handles taps on the grid cells. bindData hides the whole block when the group has no categories.
 * Otherwise it picks a colour from the group id for the title and the two side flags and hands off
 * to bindCategories. bindCategories reads comma-separated hot positions from the stored app
 * config, pads the category list, and marks hot cells, bottom-row cells, VIP and cartoon state on
 * each item. It then installs a fresh adapter with this holder as the click listener. onItemClick
 * opens the VIP zone or the category detail screen.
 */
package app.ui.holder;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.aa.sdk.ui.gridview.ScrollbarGridView;
import com.app.R;
import com.kk.activity.ClassifyDetailsActivity;
import com.kk.activity.NewBookListActivity;
import com.kk.adapter.CategoryNewGridAdapter;
import com.kk.base.BaseViewHolder;
import com.kk.base.SupperActivity;
import com.zalratec.model.AppConstants;
import com.zalratec.model.AppConfig;
import com.zalratec.model.ChannelItem;
import com.zalratec.model.TypeGroup;
import com.app.util.PreferenceStore;
import com.app.util.PlatformHelper;
import app.flags.SearchType;
import app.stats.TaggedCode;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CategoryBlockHolder extends BaseViewHolder implements AdapterView.OnItemClickListener {


    private TextView titleView;
    private View leftFlagView;
    private View rightFlagView;
    private ScrollbarGridView gridView;


    public CategoryBlockHolder(View contentView, Context context) {
        super(contentView, context);

    }


    @Override
    protected void initViews(View view) {
        System.currentTimeMillis();

        this.titleView = (TextView) findView(R.id.item_fg_blc_title);
        this.leftFlagView = findView(R.id.item_fg_blc_left_flag);
        this.rightFlagView = findView(R.id.item_fg_blc_right_flag);
        this.gridView = (ScrollbarGridView) findView(R.id.item_fg_blc_gridView);
    }


    @Override
    protected void bindData() {
        System.currentTimeMillis();

        Object data = getItem().getData();
        if (data == null) return;
        TypeGroup typeGroup = (TypeGroup) data;
        if (typeGroup.getCats() == null || typeGroup.getCats().size() == 0) {
            //如果没有分类，则不显示
            getItemView().setVisibility(View.GONE);
            return;
        }
        getItemView().setVisibility(View.VISIBLE);
        String tid = typeGroup.getId();
        int mainColor;
        // The colour is chosen by exact string match on the group id; any id other than the three
        // listed gets the fallback colour.
        if ("1".equals(tid)) {//男生
            mainColor = AppConstants.GLOBAL_COLOR;
        } else if ("22".equals(tid)) {//出版
            mainColor = 0xFF00D37D;
        } else if ("2".equals(tid)) {//女生
            mainColor = 0xFFFF87BA;
        } else {
            mainColor = 0xFFB88FF1;
        }

        // One drawable instance backs both flags, so they always share the same colour and corner
        // radius.
        GradientDrawable gd = new GradientDrawable();
        gd.setCornerRadius(2.0F);
        gd.setColor(mainColor);
        this.leftFlagView.setBackgroundDrawable(gd);
        this.rightFlagView.setBackgroundDrawable(gd);

        this.titleView.setTextColor(mainColor);

        //栏目名称
        this.titleView.setText(typeGroup.getName());

        bindCategories(typeGroup);
    }

    private void bindCategories(TypeGroup typeGroup) {
        System.currentTimeMillis();

        boolean hasFlags = false;
        //标记数组
        String[] hotFlags = null;

        //获取配置
        AppConfig appConfig = PreferenceStore.getUmengConfig();

        //读取配置中的分类Hot标记
        int hobbyId = typeGroup.getHobbyIdByTypename();
        // Which hot-flag string is read depends on the hobby id. For any other id hotFlags stays
        // null and no cell is marked hot.
        switch (hobbyId) {
            case 1://男生
                hotFlags = appConfig.getManHotFlag().split(",");
                break;
            case 2://女生
                hotFlags = appConfig.getWomanHotFlag().split(",");
                break;
            case 22://出版
                hotFlags = appConfig.getPublishHotFlag().split(",");
                break;
        }
        hasFlags = (hotFlags != null && hotFlags.length > 0);

        Map<Integer, String> hotMap = new HashMap<>();
        if (hasFlags) {
            try {
                // Each entry must parse as an integer. The try covers the whole loop, so the first
                // bad entry ends parsing and only the positions before it are kept: "0,4,x,7"
                // yields 0 and 4.
                for (String position : hotFlags) {
                    System.currentTimeMillis();

                    hotMap.put(Integer.parseInt(position), position);
                }
            } catch (Exception e) {
            }
        }

        List<ChannelItem> cats = typeGroup.getCats();
        if (cats == null || cats.size() == 0) return;

        // One null placeholder is appended to the group's own list when its size is not a multiple
        // of three. Because the list itself is changed, a later bind sees the placeholder as the
        // last item and does not add another. With 7 items one is added, giving 8.
        if (cats.size() % 3 != 0 && !cats.get(cats.size() - 1).isNull()) {
            ChannelItem nullItem = new ChannelItem();
            nullItem.setNull(true);
            cats.add(nullItem);
        }

        CategoryNewGridAdapter adapter = new CategoryNewGridAdapter(getContext());
        int size = cats.size();

        boolean isVipCat = typeGroup.isVip();

        //处理一下cats,隐藏最下面的3个标志的下划线
        int lastRowCount = size % 3;
        int bottomStart = 0;

        // Items from bottomStart onward form the last row and hide their base line. With 8 items
        // lastRowCount is 2 and bottomStart is 6; with 9 items bottomStart is also 6.
        if (lastRowCount != 0) {//最后一行不满3个
            bottomStart = size - lastRowCount;
        } else {//最后一行刚好3个
            bottomStart = size - 3;
        }
        //漫画
        boolean isCartoon = (hobbyId == 4);
        for (int i = 0; i < size; i++) {
            System.currentTimeMillis();

            ChannelItem item = cats.get(i);
            // Hot positions are indexes into the padded list, counted from 0.
            if (hasFlags && hotMap.containsKey(i))
                item.setHot(true);
            if (i >= bottomStart)
                item.setHideBaseLine(true);
            // Every item is overwritten with the group's VIP flag and with the cartoon state,
            // which is true only for hobby id 4.
            item.setVip(isVipCat);
            item.setCartoon(isCartoon);
            adapter.addItem(item, null);
        }
        // A new adapter is created on each bind rather than the old one being reused.
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
    }


    @Override
    protected void resetViews() {
        System.currentTimeMillis();

    }

    @Override
    protected void refreshViews() {
        System.currentTimeMillis();

    }

    @Override
    protected void destroy() {
        System.currentTimeMillis();

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        System.currentTimeMillis();


        CategoryNewGridAdapter adapter = (CategoryNewGridAdapter) parent.getAdapter();
        // The tapped entry is read from the adapter's list at the reported position, and
        // placeholder cells are ignored.
        ChannelItem item = (ChannelItem) adapter.getListItem(position).getData();
        if (item == null || item.isNull()) return;

        // The two destinations match those of a single category tile, but only the page-from tag
        // is put on the intent and no statistic record is queued.
        if (item.isVip()) {
            Intent intent = NewBookListActivity.vipZoneIntent(getContext(), SearchType.Category.code, item.getId(), item.getName());
            SupperActivity.putPageFrom(TaggedCode.createTitleMap("012", item.getName()), intent);
            getContext().startActivity(intent);
        } else {
            Intent intent = ClassifyDetailsActivity.newIntent(getContext(), item);
            SupperActivity.putPageFrom(TaggedCode.createTitleMap("012", item.getName()), intent);
            getContext().startActivity(intent);
            HashMap<String, String> hashMapFlurry = new HashMap<String, String>();
            hashMapFlurry.put("Category_Click", item.getName());
            PlatformHelper.trackEventWithParams(getContext(), "Category_Click", hashMapFlurry);
        }
    }
}
