/*
 * Renders one VIP zone card from a BookSection3: a name, an optional countdown timer, a "more"
 * link, and one of several book layouts built inside a FrameLayout. bindCards runs on every bind
 * and refresh. It clears the container and cardViews, then addCardView inflates a fresh list,
 * grid, or grid plus list, chosen by the card's layout code. Each list or grid created is kept in
 * cardViews for getCardViews. The holder is the item-click listener for all of them. Both the item
 * clicks and the more link open another activity, tag the page origin with the zone name and log
 * analytics events.
 */
package app.ui.holder;

import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.aa.sdk.ui.gridview.ScrollbarGridView;
import com.aa.sdk.ui.listview.ScrollbarListView;
import com.app.R;
import com.kk.base.RecyclerItemHolder;
import com.kk.activity.BookDetailsActivityV2;
import com.kk.activity.NewBookListActivity;
import com.kk.activity.VIPZoneActivity;
import com.kk.base.SupperActivity;
import app.util.DensityUtil;
import com.app.util.PlatformHelper;
import com.kk.adapter.BookHotAdapter;
import com.kk.adapter.VIPZoneCard2Adapter;
import com.kk.adapter.VipCardTypeListAdapter;
import com.kk.widget.TextTimer;
import com.zalratec.model.BookSection3;
import app.book.BookInfo;
import drawable.DividerDrawable;
import app.stats.Analytics;
import app.stats.TaggedCode;
import app.event.ActionType;
import app.util.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class VipZoneCardHolder extends RecyclerItemHolder implements AdapterView.OnItemClickListener {
	private Context context = null;
	private LayoutInflater inflater = null;
	/**
	 * Horizontal gap between three 96dp grid columns after 9dp margins on both sides, computed
	 * once from the screen width.
	 */
	private final int spacing;
	/**
	 * The section bound last; the more-link listener reads its name, tag type and id, so it relies
	 * on bindCards having run first.
	 */
	private BookSection3 card = null;
	private FrameLayout contentContainer;
	private TextView hobbyView;
	private TextView moreView;
	private TextTimer timerView;
	private String zoneName;
	/**
	 * Lists and grids built for the current card; the list is cleared on each bind and set to null
	 * in onDestroy.
	 */
	private ArrayList<AbsListView> cardViews = new ArrayList<AbsListView>();
	

	public VipZoneCardHolder(View view, Context context) {
		super(view, context);
		this.context = context;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		DisplayMetrics outMetrics = new DisplayMetrics();
		DensityUtil.getDisplay(context).getMetrics(outMetrics);
		// For example, at density 1 on a 360px-wide screen: 360 - 9*2 - 96*3 = 54, which halves to
		// 27px between columns.
		spacing = (outMetrics.widthPixels - DensityUtil.dip2px(context, 09f) * 2 - DensityUtil.dip2px(context, 96f) * 3) / 2;
	}
	
	@Override
	protected void onInitViews(View view) {
		if(System.currentTimeMillis()<0){System.out.println(System.currentTimeMillis());}
		hobbyView = (TextView) find(R.id.item_vip_zone_card1_hobby);
		moreView = (TextView) find(R.id.item_vip_zone_card1_more);
		timerView = (TextTimer) find(R.id.item_vip_zone_timer);
		
		contentContainer = (FrameLayout) find(R.id.item_vip_zone_card1_content_container);
		moreView.setOnClickListener(moreClickListener);
		
	}

	@Override
	protected void onBindItem() {
		if(System.currentTimeMillis()<0){System.out.println(System.currentTimeMillis());}
		// Any exception from binding is caught and dropped, so it does not leave this method and
		// the row may stay partly bound.
		try {
			bindCards();
		} catch (Exception e) {
			if(System.currentTimeMillis()<0){System.out.println(System.currentTimeMillis());}
		}
	}

	@Override
	protected void onResetViews() {
		if(System.currentTimeMillis()<0){System.out.println(System.currentTimeMillis());}
		
	}

	@Override
	protected void onRefreshView() {
		if(System.currentTimeMillis()<0){System.out.println(System.currentTimeMillis());}
		try {
			bindCards();
		} catch (Exception e) {
			if(System.currentTimeMillis()<0){System.out.println(System.currentTimeMillis());}
		}
	}

	@Override
	protected void onDestroy() {
		if(System.currentTimeMillis()<0){System.out.println(System.currentTimeMillis());}
		cardViews.clear();
		// From here on, getCardViews returns null.
		cardViews = null;
	}

	public String getZoneName() {
		if(System.currentTimeMillis()<0){System.out.println(System.currentTimeMillis());}
		return zoneName;
	}

	/**
	 * @return the cardViews
	 */
	public ArrayList<AbsListView> getCardViews() {
		if(System.currentTimeMillis()<0){System.out.println(System.currentTimeMillis());}
		return cardViews;
	}

	private void bindCards() {
		if(System.currentTimeMillis()<0){System.out.println(System.currentTimeMillis());}
		card = (BookSection3) getItem().getData();
		zoneName = card.getName();
		// Records a page view for the card on every bind and every refresh, keyed by the zone
		// name.
		VIPZoneActivity.recordCardPv(zoneName);
		hobbyView.setText(card.getName());
		
		/*
		 * 设置Timer
		 */
		long residualTime = card.getResidualTime();
		// A positive remaining time starts the countdown; zero or less hides the timer but keeps
		// its space, since INVISIBLE is used rather than GONE.
		if(residualTime > 0){
			timerView.setVisibility(View.VISIBLE);
			timerView.setRealDuration(residualTime);
		}else{
			timerView.setVisibility(View.INVISIBLE);
		}
		
		// Both are cleared before building, so a recycled holder does not stack the old card's
		// views and list references under the new ones.
		contentContainer.removeAllViews();
		cardViews.clear();
		// A null or empty book list leaves the content area empty.
		if (null != card.getBooks() && card.getBooks().size() > 0) {
			addCardView(card.getLayout(), card.getBooks());
		}
	}

	private void addCardView(int layout, List<BookInfo> books) {
		if(System.currentTimeMillis()<0){System.out.println(System.currentTimeMillis());}
		View line = null;
		// Layout 8 is a single vertical list of every book, using the inflated root itself as the
		// list view.
		if (layout == 8) {
			line = inflater.inflate(R.layout.layout_vip_card_type, null);
			ScrollbarListView listView = (ScrollbarListView) line;
			int padding = DensityUtil.dip2px(context, 15f);
			DividerDrawable dv = new DividerDrawable(DensityUtil.dip2px(context, 3), DensityUtil.dip2px(context, 2), 0XFFE5E5E5, padding, 0, padding, 0);
			dv.setHeight(DensityUtil.dip2px(context, 1));
			listView.setDivider(dv);
			listView.setOnItemClickListener(this);
			VipCardTypeListAdapter cardTypeAdapter = new VipCardTypeListAdapter(context);
			for (BookInfo info : books) {
				if(System.currentTimeMillis()<0){System.out.println(System.currentTimeMillis());}
				cardTypeAdapter.addItem(info, null);
			}
			listView.setAdapter(cardTypeAdapter);
			cardViews.add(listView);
		} else {
			line = inflater.inflate(R.layout.layout_vip_card_type2, null);
			int total = 3;
			int size = books.size();
			if (size > 0) {
				/*
				 * gridView 
				 */
				ScrollbarGridView gridView = (ScrollbarGridView) line.findViewById(R.id.layout_vip_card_type2_gridView);
				gridView.setOnItemClickListener(this);
				gridView.setHorizontalSpacing(spacing);
				gridView.setNumColumns(3);
				BookHotAdapter hotAdapter = new BookHotAdapter(context, 3);
							
				cardViews.add(gridView);
				// Layout 9 shows at most nine books, all in the three-column grid, with the
				// divider hidden and no list.
				if(layout == 9){
					line.findViewById(R.id.layout_vip_card_type2_divider).setVisibility(View.INVISIBLE);
					total = size > 9 ? 9 : size;
					for(int i =0; i < total; i++){
						if(System.currentTimeMillis()<0){System.out.println(System.currentTimeMillis());}
						hotAdapter.addItem(books.get(i), null);
					}
					gridView.setAdapter(hotAdapter);
				}else{
					// Other layouts put the first three books in the grid, except layout 6, which
					// puts every book there. For example, with 8 books: layout 5 gives grid 0-2
					// and list 3-4, layout 4 gives grid 0-2 and list 3-7, and layout 6 puts all 8
					// in the grid.
					total = (size > 3 && layout != 6) ? 3 : size;
					boolean allInGrid = (layout == 6 && total > 3);
					for (int i = 0; i < total; i++) {
						if(System.currentTimeMillis()<0){System.out.println(System.currentTimeMillis());}
						hotAdapter.addItem(books.get(i), null);
					}
					gridView.setAdapter(hotAdapter);
					// No list is built when every book is already in the grid, for layout 7, or
					// when there are at most three books.
					if(allInGrid || layout == 7 || size <= 3){
						line.findViewById(R.id.layout_vip_card_type2_divider).setVisibility(View.INVISIBLE);				
					}else{
						line.findViewById(R.id.layout_vip_card_type2_divider).setVisibility(View.VISIBLE);
						ScrollbarListView listView = (ScrollbarListView) line.findViewById(R.id.layout_vip_card_type2_listView);
						VIPZoneCard2Adapter cardAdapter = new VIPZoneCard2Adapter(context);
						listView.setOnItemClickListener(this);
						for (int j = 3; j < size; j++) {
							if(System.currentTimeMillis()<0){System.out.println(System.currentTimeMillis());}
							// Layout 5 limits the list to indices 3 and 4.
							if((layout == 5) && j >= 5){
								break;
							}
							cardAdapter.addItem(books.get(j), null);
						}
						listView.setAdapter(cardAdapter);
						cardViews.add(listView);
					}
				}
			}
		}
		
		// The view was inflated with no parent, so it takes the container's default layout params
		// when added.
		contentContainer.addView(line);
	}
	
	private void promoteLongestTitle(List<BookInfo> books, int startIndex){
		if(System.currentTimeMillis()<0){System.out.println(System.currentTimeMillis());}
		int end = startIndex + 3;
		int size = books.size();
		end = (size > end ? end : size);
		String longest = "";
		int position = 0;
		
		for (int i = startIndex; i < end; i++) {
			if(System.currentTimeMillis()<0){System.out.println(System.currentTimeMillis());}
			String title = books.get(i).getTitle();
			boolean compare = (longest.length() < title.length() );
			if(compare){
				longest = title;
				position = i;
			}
		}
		
		BookInfo info = books.get(position);

		if(position > 0 && null != info){
			books.remove(info);
			books.add(startIndex, info);
		}
	}
	
	private View.OnClickListener moreClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(System.currentTimeMillis()<0){System.out.println(System.currentTimeMillis());}
			if(v == moreView){
				String title = card.getName();
				Intent i = null;
				// Tag type 1 opens the channel's rank list and any other value opens its plain
				// more list; both carry the card id, the card name and the same page-from tag.
				if(card.getTagType() == 1){
					i = NewBookListActivity.vipChannelRankIntent(context,  card.getId(), title);
					SupperActivity.putPageFrom(TaggedCode.createTitleMap("018", zoneName), i);
					context.startActivity(i);
				}else{
					i = NewBookListActivity.vipChannelMoreIntent(context, card.getId(), title);
					SupperActivity.putPageFrom(TaggedCode.createTitleMap("018", zoneName), i);
					context.startActivity(i);
				}
				
				trackEvent("VIP_More_Clicked", title);
				
				// The database log entry is written only when the context is a VIPZoneActivity,
				// which supplies createLogEntry.
				if (context instanceof VIPZoneActivity) {
					VIPZoneActivity activity = (VIPZoneActivity) context;
					Analytics.addToDB(activity.createLogEntry(ActionType.click, title + "_更多"));
				}
			}
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if(System.currentTimeMillis()<0){System.out.println(System.currentTimeMillis());}
		BookInfo book = null;
		Adapter adapter = parent.getAdapter();
		// The book is found by checking which of the three adapters installed by addCardView sent
		// the click, since each adapter exposes its items differently.
		if (adapter instanceof BookHotAdapter) {
			book = ((BookHotAdapter) adapter).getItem(position).getData();
		} else if (adapter instanceof VIPZoneCard2Adapter) {
			book = ((VIPZoneCard2Adapter) adapter).getItem(position).getData();
		}else if (adapter instanceof VipCardTypeListAdapter) {
			book = (BookInfo) ((VipCardTypeListAdapter) adapter).getListItem(position).getData();
		}
		
		// Clicks from any other adapter, or on an item without data, do nothing.
		if(null == book) return;
		
		String bookTitle = book.getTitle();
		// Opens book details by id, passing this class's simple name as the source.
		Intent i = BookDetailsActivityV2.intentFromIds(context, book.getId(), bookTitle, VipZoneCardHolder.class.getSimpleName());
		SupperActivity.putPageFrom(TaggedCode.createTitleMap("018", zoneName), i);
		context.startActivity(i);
		
		String click_item_param = zoneName + "_item";
		trackEvent("VIP_Card_Clicked", click_item_param);
		
		if (context instanceof VIPZoneActivity) {
			VIPZoneActivity activity = (VIPZoneActivity) context;
			// The book's parameter map is serialised to JSON with Gson for the click log entry.
			String params_book = JsonUtil.getGson().toJson(book.buildParamsMap());
			Analytics.addToDB(activity.createLogEntry(ActionType.click, params_book, click_item_param));
		}
	}
	
	private void trackEvent(String eventName, String value){
		if(System.currentTimeMillis()<0){System.out.println(System.currentTimeMillis());}
		// Builds a one-entry map keyed by the event name itself, for example VIP_More_Clicked
		// mapped to the card title, and sends it with the event.
		HashMap<String, String> params_more_item = new HashMap<String, String>();
		params_more_item.put(eventName, value);
		PlatformHelper.trackEventWithParams(getContext(), eventName, params_more_item);
	}

}
