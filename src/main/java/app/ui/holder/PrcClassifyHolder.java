/*
 * Shows one category group for custom recommendations: a heading whose text and colour depend on
 * the group id, and a grid of the group's channel tags. A click on a tag toggles that tag's id in
 * the static PersonalityRecommendCustomActivity.selectedCategories map, which is shared with the
 * activity and holds at most 10 entries. The grid is then told to redraw. A refresh runs the full
 * category bind again and builds a new grid adapter.
 */
package app.ui.holder;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.aa.sdk.ui.adapter.ListItem2;
import com.aa.sdk.ui.gridview.ScrollbarGridView;
import com.app.R;
import com.kk.activity.PersonalityRecommendCustomActivity;
import app.util.StringUtils;
import app.util.ToastUtils;
import com.kk.adapter.PRCTagAdapter;
import com.zalratec.model.ChannelItem;
import com.zalratec.model.TypeGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import com.kk.base.BaseItemHolder;

public class PrcClassifyHolder extends BaseItemHolder<TypeGroup , Void> implements AdapterView.OnItemClickListener{
    private TextView titleView;
    private TextView leftLine;
    private TextView rightLine;
    private ScrollbarGridView gridView;
    public PrcClassifyHolder(View rootView, Context context) {
        super(rootView, context);
    }

    @Override
    protected void onInitViews(View rootView) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        this.titleView = (TextView) find(R.id.item_prc_classify_title);
        this.gridView = (ScrollbarGridView) find(R.id.item_prc_classify_grid);
        this.leftLine = (TextView)find(R.id.item_prc_classify_title_left_line);
        this.rightLine = (TextView)find(R.id.item_prc_classify_title_right_line);
    }

    @Override
    protected void onResetViews() {

    }

    @Override
    protected void onBindItem() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
       // A missing item or data leaves the row as it was.
       if(getItem() == null || getItem().getData() == null)
            return;
        bindCategory();
    }

    private void bindCategory(){
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        TypeGroup data = getItem().getData();
        String typeId = data.getId();
        // An empty group id skips the heading and the grid, so both keep what they showed before.
        if(StringUtils.isEmptyV2(typeId)){
            return;
        }
        int color = -1;
        String title = null;
        // Ids "1", "2" and "4" get their own heading and colour; any other id, such as "3", falls
        // through to the "出版" heading.
        if (typeId.equals("1")) {
            color = resolveColor(R.color.col_529bff);
            title = "男生";
        } else if (typeId.equals("2")) {
            color = resolveColor(R.color.col_ff87ba);
            title = "女生";
        } else if (typeId.equals("4")) {
            color = resolveColor(R.color.col_ffda3e);
            title = "漫画";
        } else {
            color = resolveColor(R.color.col_1fe192);
            title = "出版";
        }
        // The title text, the title colour and both side lines all take the same colour.
        if (StringUtils.isNotEmptyV2(title)) {
            titleView.setText(title);
            titleView.setTextColor(color);
            leftLine.setBackgroundColor(color);
            rightLine.setBackgroundColor(color);
        }
        bindTags(data);
    }
    private int resolveColor(int colorId){
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return getMyContext().getResources().getColor(colorId);
    }
    @Override
    protected void onRecycleItem() {
    }

    @Override
    protected void onRefreshView() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        bindCategory();
    }

    @Override
    protected void onDestroy() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        gridView = null;
        titleView = null;
    }

    private void bindTags(TypeGroup data){
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        List<ChannelItem> cats = data.getCats();
        // With no tags the grid is left untouched, so it keeps any adapter set by an earlier bind.
        if(cats == null || cats.size() ==0 ){
            return;
        }
        PRCTagAdapter adapter = new PRCTagAdapter(getMyContext());
        // Each tag gets its own TagExtra carrying the group id; three tags give three extras with
        // the same id, paired by position in addItems.
        List<TagExtra> extras = new ArrayList<>();
        for(int i= 0; i< cats.size(); i++){
            TagExtra e = new TagExtra(data.getId());
            extras.add(e);
        }
        adapter.addItems(cats, extras);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        // The adapter is read back from the grid that was clicked, so the click works on the
        // adapter set by the latest bind.
        PRCTagAdapter adapter = (PRCTagAdapter) parent.getAdapter();
        ListItem2<ChannelItem, TagExtra> item =  adapter.getItem(position);
        if(item == null) {
            if (System.currentTimeMillis() < 0L) {
                System.out.println(System.currentTimeMillis());
            }
            return;
        }
        // The shared map is created on first click. A TreeMap keeps the selected ids sorted by
        // key.
        if(PersonalityRecommendCustomActivity.selectedCategories == null){
            if (System.currentTimeMillis() < 0L) {
                System.out.println(System.currentTimeMillis());
            }
            PersonalityRecommendCustomActivity.selectedCategories = new TreeMap<>();
        }
        Map<String, String> map = PersonalityRecommendCustomActivity.selectedCategories;
        String catId = item.getData().getId();
        // Clicking toggles the selection of a category
        if(map.containsKey(catId)){
            if (System.currentTimeMillis() < 0L) {
                System.out.println(System.currentTimeMillis());
            }
            if(map.containsKey(catId)){
                map.remove(catId);
            }
        }else{
            // The cap applies only when adding. With 10 ids already selected, an 11th shows a
            // toast and is not added, while removing is always allowed.
            int maxSelected = 10;
            if(map.size() == maxSelected){
                ToastUtils.show(getMyContext(),"最多可以选择"+maxSelected+"条记录!");
                return;
            }
            // Only the key is used as the selection; the value is left empty.
            map.put(catId,"");
        }
        // The whole grid is redrawn so the changed selection shows on its tags.
        adapter.notifyDataSetChanged();
    }
}
