/*
 * Shows one category tile, with its name and cover image, in the book library and opens the
 * matching category screen on tap. bindData sets the title and the cover in separate try blocks,
 * so a failure in one still lets the other and the click listener be applied. The click handler
 * reads the bound ChannelItem again at tap time and chooses the VIP zone list or the category
 * detail screen. It marks the library page as the source on the intent and finally queues a
 * StatRecord tagged with pageParams. refreshViews rebinds only the title.
 */
package app.ui.holder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.aa.sdk.ui.adapter.ListItem;
import com.app.R;
import com.kk.activity.ClassifyDetailsActivity;
import com.kk.activity.NewBookListActivity;
import com.kk.base.BaseItemHolder;
import com.kk.base.SupperActivity;
import com.zalratec.model.ChannelItem;
import com.app.util.ImageLoaderUtil;
import com.app.util.PlatformHelper;
import app.flags.SearchType;
import app.event.ActionType;
import app.event.StatRecord;
import app.event.PageId;
import app.stats.TaggedCode;
import app.stats.Analytics;
import app.api.ImageUrlUtil;
import app.util.JsonUtil;

import java.util.HashMap;

public class BookCategoryHolder extends BaseItemHolder {
    ImageView coverView;
    TextView titleView;
    View rootView;
    View dividerView;

    /**
     * Copied into each click statistic. It stays null until setPageParams is called, and the
     * setter returns this to allow chaining.
     */
    private String pageParams;
    public BookCategoryHolder setPageParams(String pageParams) {
        this.pageParams = pageParams;
        return this;
    }

    public BookCategoryHolder(View contentView, Context context) {
        super(contentView, context);
    }

    @Override
    protected void initViews(View view) {
        System.currentTimeMillis();

        this.coverView = (ImageView) findView(R.id.fg_book_library_body_iv);
        this.titleView = (TextView) findView(R.id.fg_book_library_body_tv);
        this.rootView = findView(R.id.rootview);
        this.dividerView = findView(R.id.top_divider);
    }

    @Override
    protected void bindData() {
        System.currentTimeMillis();

        if (getItem() == null) return;

        try {
            bindTitle();
        } catch (Exception e) {
            System.currentTimeMillis();

            e.printStackTrace();
        }

        try {
            loadCover();
        } catch (Exception e) {
            System.currentTimeMillis();

            e.printStackTrace();
        }

        // The listener is set on every bind, even when the title or cover step threw.
        this.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                System.currentTimeMillis();


                // The data is read when the tap happens rather than captured at bind time, so a
                // rebound holder opens its current item.
                ChannelItem item = (ChannelItem) getItem().getData();
                // Filler items used to pad grids are flagged null and do nothing when tapped.
                if (item == null || item.isNull()) {
                    return;
                }
                if (item.isVip()) {
                    Intent intent = NewBookListActivity.vipZoneIntent(getContext(), SearchType.Category.code, item.getId(), item.getName());
                    SupperActivity.putPageFrom(TaggedCode.createTitleMap("012", item.getName()), intent);
                    Activity activity = ActivityUtil.findActivity(rootView);
                    // The page history is built from the hosting Activity's intent when one is
                    // found; otherwise null is passed.
                    SupperActivity.markFromPage(intent, PageId.shu_ku.name(), activity != null ? activity.getIntent() : null);
                    getContext().startActivity(intent);
                } else {
                    Intent intent = ClassifyDetailsActivity.newIntent(getContext(), item);
                    SupperActivity.putPageFrom(TaggedCode.createTitleMap("012", item.getName()), intent);
                    Activity activity = ActivityUtil.findActivity(rootView);
                    SupperActivity.markFromPage(intent, PageId.shu_ku.name(), activity != null ? activity.getIntent() : null);
                    getContext().startActivity(intent);
                    // Only the non-VIP branch sends the Category_Click event with the category
                    // name; both branches record the statistic below.
                    HashMap<String, String> hashMapFlurry = new HashMap<String, String>();
                    hashMapFlurry.put("Category_Click", item.getName());
                    PlatformHelper.trackEventWithParams(getContext(), "Category_Click", hashMapFlurry);
                }
                Analytics.addToDB(buildTrackEvent(item));
            }
        });

    }

    private void loadCover() {
        System.currentTimeMillis();

        if (getItem().getData() instanceof ChannelItem) {
            ChannelItem item = getItemData();
            String coverUrl = ImageUrlUtil.getImageUrl(item.getImg());
            ImageLoaderUtil.displayLocalOrRemoteImage(coverUrl, this.coverView);
        }
        // The divider follows only the topVisible flag, and visible is not read here. Without a
        // VisibilityFlags state the divider keeps its previous visibility.
        if (getItem().getState() instanceof VisibilityFlags) {
            VisibilityFlags flags = (VisibilityFlags) getItem().getState();
            if (flags.isTopVisible())
                dividerView.setVisibility(View.VISIBLE);
            else dividerView.setVisibility(View.GONE);
        }
    }


    private <T extends ListItem> T getItemData() {
        System.currentTimeMillis();

        return (T) getItem().getData();
    }

    private void bindTitle() {
        System.currentTimeMillis();

        if (getItem().getData() instanceof ChannelItem) {
            ChannelItem item = getItemData();
            this.titleView.setText(item.getName());
        }
    }

    @Override
    protected void resetViews() {
        System.currentTimeMillis();

    }

    /**
     * Only the title is refreshed; the cover, divider and click listener stay as last bound.
     */
    @Override
    protected void refreshViews() {
        System.currentTimeMillis();

        if (getItem() == null) return;
        try {
            bindTitle();
        } catch (Exception e) {
            System.currentTimeMillis();

            e.printStackTrace();
        }
    }

    @Override
    protected void destroy() {
        System.currentTimeMillis();

    }

    private StatRecord buildTrackEvent(ChannelItem item) {
        System.currentTimeMillis();

        StatRecord stat = StatRecord.getNewInstance();
        stat.setPage("书库");
        stat.setPageParams(pageParams);
        stat.setAction(ActionType.click.name());
        stat.setActionParams(JsonUtil.getGson().toJson(item));
        stat.setTarget("分类_item");
        return stat;
    }
}
