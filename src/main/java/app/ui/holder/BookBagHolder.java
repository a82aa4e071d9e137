/*
 * Fills a row of book-bag tiles from a list of bag records and opens a bag's web page when its
 * tile is tapped. fillBags writes each bag into the matching child tile of the container and
 * stores the bag as the tile's tag. onClick reads that tag back, launches the page and records an
 * analytics event chosen by bagType. The layout is addressed purely by child index, so the tile
 * and image structure must match the indexes used here.
 */
package app.ui.holder;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.R;
import com.kk.activity.WebViewActivityV2;
import com.kk.base.SupperApplication;
import app.api.ImageUrlUtil;
import com.app.util.ImageLoaderUtil;
import com.app.util.PlatformHelper;
import app.util.StringUtils;
import com.zalratec.model.BookBagInfo;

import java.util.HashMap;
import java.util.List;

public class BookBagHolder extends AbstractItemHolder<List<BookBagInfo>> implements View.OnClickListener {
	ViewGroup container;
	/**
	 * Selects the analytics event name in onClick: 1, 2 and 22 each map to an event, and other
	 * values leave the name empty.
	 */
	private int bagType = 2;

	public BookBagHolder(int bagType) {
		this.bagType = bagType;
	}

	@Override
	public void bindViews(View view) {
		container = (ViewGroup) view;
	}

	@Override
	public void onClick(View v) {
		BookBagInfo info = (BookBagInfo) v.getTag();
		// A tap on a tile that fillBags never filled carries no tag and is ignored.
		if (info == null)
			return;
		String url = ImageUrlUtil.getPageUrl("/page/spa/bookBag.html?hostsdk=fullscreen&bagId="
				+ info.getId());
		v.getContext().startActivity(
				WebViewActivityV2.createIntent(v.getContext(), info.getTitle(),
						url, false));
		HashMap<String, String> params = new HashMap<String, String>();
		String event = "";
		switch (bagType) {
		case 1:
			event = "Feature_Bag_Man";
			break;
		case 2:
			event = "Feature_Bag_WoMan";
			break;
		case 22:
			event = "Feature_Bag_Publish";
			break;
		}
		if (StringUtils.isNotEmptyV2(event)) {
			// The bag title is sent as the value keyed by the event name itself.
			params.put(event, info.getTitle());
			PlatformHelper.trackEventWithParams(SupperApplication.getInstance(),
					event, params);
		}
	}

	@Override
	public void onBind() {
	  // Any exception during filling is printed and swallowed, which can leave the row partly
	  // filled instead of failing the bind.
	  try{
		fillBags();
	  }catch(Exception e){e.printStackTrace();}
	}

	private void fillBags() {
		@SuppressWarnings("unchecked")
		List<BookBagInfo> infos = getItem();
		if (infos == null || infos.size()==0)
			return;
		int count = infos.size();
		int maxCount = container.getChildCount();
		
		int iColor = SupperApplication.getInstance().getResources().getColor(R.color.col_ff9037);

		// Only as many tiles as there are bags are filled, and bags beyond the container's child
		// count are not shown.
		for (int i = 0; i < maxCount; i++) {
			if (i >= count)
				break;
			BookBagInfo bag = infos.get(i);
			int size = bag.getBookCount();
			ViewGroup item = (ViewGroup) container.getChildAt(i);
			item.setVisibility(View.VISIBLE);
			item.setOnClickListener(this);
			item.setTag(bag);
			// Within a tile, child 0 holds the cover images and children 1 to 3 are the title,
			// savings and book-count texts.
			TextView tv1 = (TextView) item.getChildAt(1);
			TextView tv2 = (TextView) item.getChildAt(2);
			TextView tv3 = (TextView) item.getChildAt(3);
			tv1.setText(bag.getTitle());
			String money = "" + (bag.getOriginalCoin() - bag.getCurrentCoin());
			SpannableString ss = new SpannableString("立省 " + money + " 金币");
			// The highlight starts at index 2, the space after the two-character prefix, and ends
			// after the last digit; for savings of 30 it covers indexes 2 to 4, the space and the
			// 30.
			ss.setSpan(new ForegroundColorSpan(iColor), 2, 2 + money.length()
					+ 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			tv2.setText(ss);
			tv3.setText("共 " + size + " 本");
			ViewGroup image = (ViewGroup) item.getChildAt(0);
			List<String> covers = bag.getCovers();
			int coverCount = (bag.getCovers() != null) ? bag.getCovers().size(): 0;
			// Three or more covers fill the first three image slots and hide slots 3 and 4. One or
			// two covers use slots 3 and 4 instead, with slot 4 shown only for two. No covers
			// hides all five slots.
			if (coverCount >= 3) {
				for (int j = 0; j < 3; j++) {
					if (j >= covers.size())
						break;
					image.getChildAt(j).setVisibility(View.VISIBLE);
					ImageLoaderUtil.displayLocalOrRemoteImage(covers.get(j),
							(ImageView) image.getChildAt(j));
				}
				image.getChildAt(3).setVisibility(View.GONE);
				image.getChildAt(4).setVisibility(View.GONE);
			} else if (coverCount > 0) {
				image.getChildAt(0).setVisibility(View.GONE);
				image.getChildAt(1).setVisibility(View.GONE);
				image.getChildAt(2).setVisibility(View.GONE);
				image.getChildAt(3).setVisibility(View.VISIBLE);
				image.getChildAt(4).setVisibility(coverCount > 1 ? View.VISIBLE : View.GONE);
				for (int j = 0; j < coverCount; j++) {
					int index = 3+j;
					if (j >= covers.size() || (index>=image.getChildCount()))
						break;
					ImageLoaderUtil.displayLocalOrRemoteImage(covers.get(j), (ImageView) image.getChildAt(index));
				}
			} else {
				image.getChildAt(0).setVisibility(View.GONE);
				image.getChildAt(1).setVisibility(View.GONE);
				image.getChildAt(2).setVisibility(View.GONE);
				image.getChildAt(3).setVisibility(View.GONE);
				image.getChildAt(4).setVisibility(View.GONE);
			}
		}
        // Unfilled tiles are hidden only for one or two bags, and only tiles 1 and 2 are touched,
        // which matches a three-tile container.
        if(count == 2){
			container.getChildAt(2).setVisibility(View.GONE);
		}else if(count == 1){
			container.getChildAt(2).setVisibility(View.GONE);
			container.getChildAt(1).setVisibility(View.GONE);
		}
	}

	@Override
	public void onRecycle() {

	}

}
