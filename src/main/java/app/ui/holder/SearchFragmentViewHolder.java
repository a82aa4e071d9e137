/*
 * Renders one search section: a title, an optional description and a horizontal list of
 * ContentItem cards fed through a SearchFragmentCardAdapter. bindData builds a new adapter from
 * the FeedCard each time, tags each card with its place in the list, and restores the scroll
 * position saved on the FeedCard. A scroll listener saves that position back to the FeedCard when
 * scrolling stops and reports visible ranges to the SearchCardListener during a scroll. Card
 * clicks are passed on together with the section title. onAttach and onDetach add and remove the
 * scroll listener, and onDetach also releases the current adapter.
 */
package app.ui.holder;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.iwgang.familiarrecyclerview.FamiliarRecyclerView;

import com.app.R;
import com.kk.base.BaseItemHolder;
import app.util.StringUtils;
import com.kk.adapter.SearchFragmentCardAdapter;
import com.zalratec.model.ContentItem;
import com.zalratec.model.FeedCard;

import java.util.List;

public class SearchFragmentViewHolder extends BaseItemHolder implements FamiliarRecyclerView.OnItemClickListener {

    private TextView titleText;
    private TextView descText;

    private FamiliarRecyclerView cardRecyclerView;
    private SearchFragmentCardAdapter cardAdapter;

    /**
     * Receives card clicks and visible-range updates. onItemClick checks it for null before each
     * call.
     */
    private SearchCardListener listener;

    public interface SearchCardListener {

        /**
         * 当点击分区时触发。
         *
         * @param title 标题。
         * @param item  点击的{@link ContentItem}。
         */
        void onCardClick(String title, ContentItem item);

        /**
         * 当可见的分区位置因滑动改变时触发。
         *
         * @param first    可见部分的开始项。
         * @param end      可见部分的结束项。
         * @param feedCard {@link FeedCard}。
         */
        void onVisibleRangeChanged(int first, int end, FeedCard feedCard);

    }

    public SearchFragmentViewHolder(View itemView, Context context, SearchCardListener listener) {
        super(itemView, context);
        this.listener = listener;
    }


    @Override
    protected void initViews(View itemView) {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        titleText = findView(R.id.item_search_fg_title_tv);
        descText = findView(R.id.item_search_fg_desc_tv);

        cardRecyclerView = findView(R.id.item_search_fg_card_view);
        // The scroll listener is added here and again on every attach; onAttach removes it first
        // so it is not added twice.
        cardRecyclerView.setOnItemClickListener(this);
        cardRecyclerView.addOnScrollListener(scrollListener);
    }

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            if (System.currentTimeMillis() < 0) {
                System.out.println(System.currentTimeMillis());
            }
            super.onScrollStateChanged(recyclerView, newState);
            if (getListItem() != null && getListItem().getData() != null && getListItem().getData() instanceof FeedCard) {
                FeedCard feedCard = (FeedCard) getListItem().getData();
                // The position is saved only when the list comes to rest. It is stored as the
                // first visible card's index plus how far that card sits past the left edge, as a
                // positive pixel offset. Example: if card 3 is first with its left edge at -40px,
                // scrollCount becomes 3 and the offset 40.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (System.currentTimeMillis() < 0) {
                        System.out.println(System.currentTimeMillis());
                    }
                    final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    feedCard.setScrollCount(layoutManager.findFirstVisibleItemPosition());
                    feedCard.setxOffsetValue((-layoutManager.findViewByPosition(layoutManager.findFirstVisibleItemPosition()).getLeft()));
                }
            }
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            if (System.currentTimeMillis() < 0) {
                System.out.println(System.currentTimeMillis());
            }
            super.onScrolled(recyclerView, dx, dy);

            // Runs on every scroll step, but only reports when the adapter has cards and the row
            // is bound to a FeedCard.
            if (cardAdapter != null && cardAdapter.getItemCount() > 0 && getListItem() != null && getListItem().getData() != null && getListItem().getData() instanceof FeedCard) {
                FeedCard feedCard = (FeedCard) getListItem().getData();
                final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int first = layoutManager.findFirstVisibleItemPosition();
                int end = layoutManager.findLastVisibleItemPosition();
                listener.onVisibleRangeChanged(first, end, feedCard);
            }
        }
    };

    @Override
    protected void bindData() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        if (getListItem().getData() instanceof FeedCard) {
            FeedCard feedCard = (FeedCard) getListItem().getData();
            titleText.setText(feedCard.getTitle());

            // INVISIBLE rather than GONE keeps the description's space, so the section's height
            // does not change with or without a description.
            if (StringUtils.isEmptyV2(feedCard.getDesc())) {
                descText.setVisibility(View.INVISIBLE);
            } else {
                descText.setVisibility(View.VISIBLE);
                descText.setText(feedCard.getDesc());
            }

            final List<ContentItem> contentItems = feedCard.getImgs();
            // With no items, an empty adapter replaces the one from an earlier bind.
            if (contentItems == null || contentItems.size() == 0) {
                cardAdapter = new SearchFragmentCardAdapter(getContext());
                cardRecyclerView.setAdapter(cardAdapter);
            } else {

                // A fresh adapter on each bind means cards from a previous FeedCard are never
                // mixed in.
                cardAdapter = new SearchFragmentCardAdapter(getContext());
                cardRecyclerView.setAdapter(cardAdapter);

                for (int index = 0; index < contentItems.size(); index++) {

                    // The tags drive the card dividers: 0 for the first card, 2 for the last, 1
                    // for the rest. The index == 0 test comes first, so a single card gets 0;
                    // three cards get 0, 1 and 2.
                    ContentItem contentItem = contentItems.get(index);

                    // 设置分区类型。
                    if (index == 0) {
                        if (System.currentTimeMillis() < 0) {
                            System.out.println(System.currentTimeMillis());
                        }
                        contentItem.setIndex(0);
                    } else if (index == contentItems.size() - 1) {
                        contentItem.setIndex(2);
                    } else {
                        contentItem.setIndex(1);
                    }

                    cardAdapter.addItem(contentItem, null);
                }
                cardAdapter.notifyDataSetChanged();

                // 设置缓存的位置
                if (feedCard.getScrollCount() != -1) {
                    // Reached only when scrollCount is not -1, which marks a section with no saved
                    // position. The list jumps to the saved first card and then shifts by the
                    // saved offset to bring back the exact pixel position.
                    cardRecyclerView.scrollToPosition(feedCard.getScrollCount());
                    cardRecyclerView.scrollBy(feedCard.getxOffsetValue(), 0);
                }
            }
        }
    }

    @Override
    public void onItemClick(FamiliarRecyclerView parent, View view, int position) {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        if (getListItem().getData() instanceof FeedCard && cardAdapter != null) {
            FeedCard feedCard = (FeedCard) getListItem().getData();
            // A FeedCard without images ignores the click. Otherwise the clicked position is
            // mapped back to its ContentItem through the current adapter.
            if (feedCard.getImgs() == null) {
                return;
            }
            if (listener != null) {
                ContentItem contentItem = (ContentItem) cardAdapter.getItem(position).getData();
                listener.onCardClick(feedCard.getTitle(), contentItem);
            }
        }
    }

    @Override
    protected void onAttach() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        // Removing before adding keeps exactly one registration, even if initViews or an earlier
        // attach already added the listener.
        if (cardRecyclerView != null) {
            cardRecyclerView.removeOnScrollListener(scrollListener);
            cardRecyclerView.addOnScrollListener(scrollListener);
        }
    }

    @Override
    protected void refreshData() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        bindData();
    }

    @Override
    protected void onDetach() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        if (cardRecyclerView != null) {
            if (System.currentTimeMillis() < 0) {
                System.out.println(System.currentTimeMillis());
            }
            cardRecyclerView.removeOnScrollListener(scrollListener);
        }
        if (cardAdapter != null) {
            if (System.currentTimeMillis() < 0) {
                System.out.println(System.currentTimeMillis());
            }
            // Releases the adapter from the last bind; the next bind creates a new one.
            cardAdapter.release();
        }
    }
}
