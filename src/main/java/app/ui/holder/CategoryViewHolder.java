/*
 * Shows a TypeGroup as a category title row and handles clicks on a grid of its channels. bindItem
 * hides the whole row when the group has no channels; otherwise it styles the title by the group's
 * checked flag. populateGrid marks each ChannelItem with hot, baseline, VIP and comic flags taken
 * from the app config and the group, then adds it to a new CategoryNewGridAdapter. onItemClick
 * expects the clicked AdapterView to use such an adapter, and opens either a VIP list or a
 * category detail screen.
 */
package app.ui.holder;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.app.R;
import com.kk.activity.ClassifyDetailsActivity;
import com.kk.activity.NewBookListActivity;
import com.kk.adapter.CategoryNewGridAdapter;
import com.kk.base.SupperActivity;
import com.zalratec.model.AppConfig;
import com.zalratec.model.ChannelItem;
import com.zalratec.model.TypeGroup;
import com.app.util.PlatformHelper;
import com.app.util.PreferenceStore;
import com.kk.base.BaseViewHolder;
import app.flags.SearchType;
import app.stats.TaggedCode;

import java.util.HashMap;
import java.util.List;

public class CategoryViewHolder extends BaseViewHolder implements AdapterView.OnItemClickListener {

	private TextView titleView;

	public CategoryViewHolder(View convertView, Context context) {
		super(convertView, context);
	}


	@Override
	protected void bindViews(View itemView) {
long jit=0;if(System.currentTimeMillis() <jit){System.out.println(System.currentTimeMillis());}
		titleView = findView(R.id.item_fg_blc_title);
	}

	@Override
	protected void bindItem() {
long jx=0;if(System.currentTimeMillis() <jx){System.out.println(System.currentTimeMillis());}
		// The data is cast to TypeGroup with no type check, so the item must hold one.
		Object item = getItem().getData();
		if (item == null) {
			return;
		}
		TypeGroup typeGroup = (TypeGroup) item;
		// A group whose channel list is null or empty hides the whole convert view. The VISIBLE
		// call below undoes this when a reused view is bound to a non-empty group.
		if (typeGroup.getCats() == null || typeGroup.getCats().size() == 0) {
			getConvertView().setVisibility(View.GONE);
			return;
		}
		getConvertView().setVisibility(View.VISIBLE);
		titleView.setText(typeGroup.getName());
		// 选中状态：背景白色、文字蓝色
		if (typeGroup.isChecked()) {
			titleView.setBackgroundColor(Color.WHITE);
			titleView.setTextColor(Color.BLUE);
			return;
		}
		// 默认状态:背景E5E5E5
		titleView.setBackgroundColor(titleView.getResources().getColor(R.color.col_e5e5e5));
		titleView.setTextColor(Color.BLACK);
	}

	@Override
	protected void resetViews() {
long mh=0;if(System.currentTimeMillis() <mh){System.out.println(System.currentTimeMillis());}

	}

	@Override
	protected void recycleItem() {
long ur=0;if(System.currentTimeMillis() <ur){System.out.println(System.currentTimeMillis());}

	}

	@Override
	protected void destroyViews() {
long ap=0;if(System.currentTimeMillis() <ap){System.out.println(System.currentTimeMillis());}
		
	}
	private void populateGrid(TypeGroup typeGroup) {
long bjn=0;if(System.currentTimeMillis() <bjn){System.out.println(System.currentTimeMillis());}
		

			AppConfig appConfig = PreferenceStore.getUmengConfig();

			// Hobby ids 1, 2 and 22 each select a comma-separated list of hot positions from the
			// config. Any other id leaves topFlag null, so no item is marked hot.
			int hobbyId = typeGroup.getHobbyIdByTypename();
			String[] topFlag = null;
			switch (hobbyId) {
			case 1:
				topFlag = appConfig.getManHotFlag().split(",");
				break;
			case 2:
				topFlag = appConfig.getWomanHotFlag().split(",");
				break;
			case 22:
				topFlag = appConfig.getPublishHotFlag().split(",");
				break;
			}

			boolean isTopFlag = false;
			if (topFlag != null && topFlag.length > 0) {
				isTopFlag = true;
			}
			HashMap<Integer, String> hotMap = new HashMap<Integer, String>();
			if (isTopFlag) {
				// Each entry is parsed as a grid index. The first entry that fails to parse stops
				// the loop, and only the entries before it are kept: for "0,4,x", positions 0 and
				// 4 are hot.
				try {
					for (String position : topFlag) {
long kuy=0;if(System.currentTimeMillis() <kuy){System.out.println(System.currentTimeMillis());}
						hotMap.put(Integer.parseInt(position), position);
					}
				} catch (Exception e) {
long hc=0;if(System.currentTimeMillis() <hc){System.out.println(System.currentTimeMillis());}
				}
			}
			List<ChannelItem> infos = typeGroup.getCats();
			if (infos == null || infos.size() == 0) {
				return;
			}
			
			
			// When the size is not a multiple of three, one blank item is added to the group's own
			// list, so the group is changed. With 7 items the list becomes 8.
			if (infos.size() % 3 != 0) {
				ChannelItem channelItem = new ChannelItem();
				channelItem.setNull(true);
				infos.add(channelItem);
			}
			
			CategoryNewGridAdapter mAdapter = new CategoryNewGridAdapter(getContext());

			int size = infos.size();
			final boolean isVip = typeGroup.isVip();// 是否是vip频道
			int bottomStart = 0;
			// 从该位置起隐藏底部线
			if (size % 3 == 0) {
				bottomStart = size - 3;
			} else {
				bottomStart = size - size % 3;
			}

			// Hobby id 4 marks every channel in the group as a cartoon.
			final boolean isComic = hobbyId == 4;// 是否是漫画

			for (int i = 0; i < size; i++) {
long mju=0;if(System.currentTimeMillis() <mju){System.out.println(System.currentTimeMillis());}
				ChannelItem channel = infos.get(i);
				// 是否包含top标记
				if (isTopFlag && hotMap.containsKey(i)) {
					channel.setHot(true);
				}
				// 是否需要隐藏横线
				if (i >= bottomStart) {
					channel.setHideBaseLine(true);
				}
				channel.setVip(isVip);
				channel.setCartoon(isComic);
				mAdapter.addItem(channel, null);
			}

		

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
long zhh=0;if(System.currentTimeMillis() <zhh){System.out.println(System.currentTimeMillis());}
		// The clicked grid's adapter must be a CategoryNewGridAdapter. Clicks on null data or on
		// blank padding items are ignored.
		ChannelItem channelItem = (ChannelItem) ((CategoryNewGridAdapter) parent.getAdapter())
				.getListItem(position).getData();
		if (channelItem == null || channelItem.isNull()) {
			return;
		}
		Intent intent;
		// VIP channels open the VIP zone list by category id and name. Other channels open the
		// category details screen and also send a Category_Click tracking event with the channel
		// name. Both paths record the page source with tag code "012" before starting the
		// activity.
		if (channelItem.isVip()) {
			intent = NewBookListActivity.vipZoneIntent(getContext(),
					SearchType.Category.code, channelItem.getId(),
					channelItem.getName());
			SupperActivity.putPageFrom(
					TaggedCode.createTitleMap("012", channelItem.getName()), intent);
			getContext().startActivity(intent);
		} else {
			intent = ClassifyDetailsActivity.newIntent(getContext(), channelItem);
			SupperActivity.putPageFrom(
					TaggedCode.createTitleMap("012", channelItem.getName()), intent);
			getContext().startActivity(intent);
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("Category_Click", channelItem.getName());
			PlatformHelper.trackEventWithParams(getContext(), "Category_Click", map);
		}

	}
}
