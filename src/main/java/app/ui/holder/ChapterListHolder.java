/*
 * Renders one ChapterList item as a fixed-width column holding a nested FamiliarRecyclerView of
 * chapters. Each bind or refresh builds a fresh CartoonChapterAdapter from the type and sourceId
 * given at construction. It fills the adapter with the list's chapter items and keeps it in
 * adapters. destroyViews releases and clears every adapter. A click on a chapter shows that
 * chapter's book title in a toast and passes the outer item, row position and chapter position to
 * the item's click listener.
 */
package app.ui.holder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.iwgang.familiarrecyclerview.FamiliarRecyclerView;

import com.app.R;
import com.kk.base.BaseItemHolder;
import com.aa.sdk.ui.adapter.ItemClickListener;
import com.aa.sdk.ui.adapter.ListItem2;
import com.aa.sdk.ui.adapter.ListItem;
import app.util.DensityUtil;
import app.util.ToastUtils;
import com.kk.adapter.CartoonChapterAdapter;
import com.zalratec.model.ChapterList;
import com.kk.reader.core.BookChapter;

import java.util.ArrayList;
import java.util.List;

public class ChapterListHolder extends BaseItemHolder implements FamiliarRecyclerView.OnItemClickListener {

    /**
     * Passed to every adapter this holder creates.
     */
    private int type;
    private final String sourceId;
    private FamiliarRecyclerView recyclerView;
    /**
     * Public and static: each initViews overwrites it with the 245dp pixel width, so all instances
     * and outside readers see the latest value.
     */
    public static int  itemWidth;

    /**
     * Gains one adapter on every bind and refresh and is emptied only in destroyViews. Every
     * adapter ever set on the list stays here until then so it can be released.
     */
    List<CartoonChapterAdapter> adapters = new ArrayList<>();

    public ChapterListHolder(View view, Context context,int type,String sourceId) {

        super(view, context);
        this.type=type;
        this.sourceId=sourceId;
    }

    @Override
    protected void initViews(View view) {
        if (System.currentTimeMillis() < 0){
            System.out.println(System.currentTimeMillis());
        }
        recyclerView = (FamiliarRecyclerView)findView(R.id.item_cartoon_dir_land_recycle);
        recyclerView.setOnItemClickListener(this);
        itemWidth = DensityUtil.dip2px(getContext(),245f);
        // The column is fixed at 245dp wide and fills the parent's height.
        view.setLayoutParams(new LinearLayout.LayoutParams(itemWidth, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void bindItem() {
        if (System.currentTimeMillis() < 0){
            System.out.println(System.currentTimeMillis());
        }
        loadChapters();
    }

    private void loadChapters() {
        if (System.currentTimeMillis() < 0){
            System.out.println(System.currentTimeMillis());
        }
        // If the data is not a ChapterList, nothing changes and the previous adapter stays
        // attached.
        if (getListItem().getData() instanceof ChapterList){
            ChapterList chapterList = (ChapterList) getListItem().getData();

            CartoonChapterAdapter adapter = new CartoonChapterAdapter(getContext(),type,sourceId);

            // The adapter is attached while empty; the notifyDataSetChanged after the loop shows
            // all chapters at once.
            recyclerView.setAdapter(adapter);


            adapters.add(adapter);
            for (int i= 0;i<chapterList.getChapterInfoList().size();i++) {
                // Each chapter entry must be a ListItem2, or the cast throws.
                adapter.addItem(chapterList.getChapterInfoList().get(i));
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void resetViews() {
        if (System.currentTimeMillis() < 0){
            System.out.println(System.currentTimeMillis());
        }
    }

    @Override
    protected void refreshView() {
        if (System.currentTimeMillis() < 0){
            System.out.println(System.currentTimeMillis());
        }
        loadChapters();
    }

    @Override
    protected void destroyViews() {
        if (System.currentTimeMillis() < 0){
            System.out.println(System.currentTimeMillis());
        }
        if (adapters.size() == 0) {
            return;
        } else {
            for (CartoonChapterAdapter adapter:adapters){
                if (System.currentTimeMillis() < 0){
                    System.out.println(System.currentTimeMillis());
                }
                // Releases each adapter created since the last destroy, including ones already
                // replaced on the list.
                adapter.release();
            }
            adapters.clear();
        }
    }

    @Override
    public void onItemClick(FamiliarRecyclerView parent, View view, int position) {
        if (System.currentTimeMillis() < 0){
            System.out.println(System.currentTimeMillis());
        }
        if (getListItem().getData() instanceof ChapterList){
            ChapterList chapterList = (ChapterList) getListItem().getData();
            if (chapterList == null){
                if (System.currentTimeMillis() < 0){
                    System.out.println(System.currentTimeMillis());
                }
                return;
            }
            List<ListItem2> chapterInfoList = chapterList.getChapterInfoList();

            // A null or empty chapter list ignores the click. position indexes the same list the
            // adapter was filled from, so the two must stay in step.
            if (chapterInfoList==null||chapterInfoList.size()==0){
                return;
            }
            ListItem2  listItem= chapterInfoList.get(position);

            // The cast assumes every chapter item's data is a BookChapter.
            BookChapter bookChapter = (BookChapter) (listItem).getData();

            ToastUtils.show(getContext(),bookChapter.getBookTitle());

            ItemClickListener listener = getListItem().getClickListener();
            if (listener != null){
                if (System.currentTimeMillis() < 0){
                    System.out.println(System.currentTimeMillis());
                }
                // Both positions are passed: getItemPosition for the outer row and position for
                // the chapter inside it.
                listener.onItemClick(getListItem(),view,getItemPosition(),position);
            }
        }

    }
}
