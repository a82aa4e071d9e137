/*
 * Shows the VIP category groups in a list. onCreate attaches the adapter and starts a category
 * task, and onRetry starts the same task again. The task shows a progress dialog and then places
 * an empty view or an error view in the container, or hands the groups to arrangeCategories; it
 * closes the dialog in onFinally. arrangeCategories keeps only the three known groups, orders them
 * by the last hobby tag sent, marks them as VIP and fills the adapter.
 */
package com.kk.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.aa.sdk.core.ActionBarConfig;
import com.app.R;
import com.kk.adapter.BookLibCategoryAdapter;
import com.kk.base.SupperActivity;
import com.zalratec.model.TypeGroup;
import com.app.task.BookLibraryCategoryTask;
import com.app.util.PreferenceStore;

import java.util.List;

import roboguice.inject.InjectView;

/**
 * @Description: VIP专属-分类
 */
public class VIPExclusiveCategoryActivityV2 extends SupperActivity {

	@InjectView(R.id.fg_book_list_only_lv_2)
	private ListView listView;
	@InjectView(R.id.g_book_list_only_lv_container)
	private LinearLayout container;
	private BookLibCategoryAdapter adapter = null;

	public static Intent createIntent(Context context) {
		return new Intent(context, VIPExclusiveCategoryActivityV2.class);
	}

	@Override
	protected int getContentView() {
		return R.layout.fg_book_list_only_2;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		adapter = new BookLibCategoryAdapter(this);
		listView.setAdapter(adapter);
		loadCategories();
	}

	@Override
	protected ActionBarConfig onActionBarCreate() {
		return new ActionBarConfig("VIP专区-分类");
	}

	@Override
	protected void onRetry() {
		loadCategories();
	}

	private void loadCategories() {
		new BookLibraryCategoryTask(this) {

			@Override
			protected void onSuccess(Object t) throws Exception {
				// The task result is cast without a check, so it must be a list of TypeGroup.
				handleCategories((List<TypeGroup>) t);
			};

			@Override
			protected void onPreExecute() throws Exception {
				super.onPreExecute();
				VIPExclusiveCategoryActivityV2.this.showProgressDialog("加载中...");
			}

			protected void handleCategories(List<TypeGroup> t)
					throws Exception {
				// The task's own success handling runs first, then any earlier error view is
				// removed before the new content is shown.
				super.onSuccess(t);
				VIPExclusiveCategoryActivityV2.this.removeErrorView();
				if (t == null || t.size() == 0) {
					VIPExclusiveCategoryActivityV2.this.addEmptyView(container);
					return;
				}
				arrangeCategories(t);
			};

			@Override
			protected void onException(Exception e)
					throws RuntimeException {
				super.onException(e);
				// The error view goes into the same container, and onRetry can load the list
				// again.
				VIPExclusiveCategoryActivityV2.this.addErrorViewTo(container, e);
			}

			@Override
			protected void onFinally() throws RuntimeException {
				super.onFinally();
				VIPExclusiveCategoryActivityV2.this.closeProgressDialog();
			}
		}.execute();
	}

	/**
	 * 按上次发送的偏好把分类排序后加入列表
	 */
	private void arrangeCategories(List<TypeGroup> groups) {
		// With no groups, nothing is added to the adapter.
		if (groups == null || groups.size() == 0) {
			return;
		}

		// A stored tag of 0 or less falls back to 2, which gives the female-first order.
		int lastSendTagId = PreferenceStore.getHobbyLastSendTagId();
		if (lastSendTagId <= 0) {
			lastSendTagId = 2;
		}
		TypeGroup male = null, female = null, comic = null;
		// Groups are matched only by hobby ids 1, 2 and 22; if two groups share an id, the later
		// one wins.
		for (TypeGroup group : groups) {
			int id = group.getHobbyIdByTypename();
			if (id == 1) {
				male = group;
			}
			if (id == 2) {
				female = group;
			}
			if (id == 22) {
				comic = group;
			}
		}
		// The caller's list is cleared in place, so any group with another id is dropped and not
		// shown.
		groups.clear();
		// Tag 1 puts male first, tag 22 puts comic first, and any other tag uses the same order as
		// tag 2.
		switch (lastSendTagId) {
		case 1:
			insertCategory(groups, 0, male);
			insertCategory(groups, 1, female);
			insertCategory(groups, 2, comic);
			break;
		case 2:
			insertCategory(groups, 0, female);
			insertCategory(groups, 1, male);
			insertCategory(groups, 2, comic);
			break;
		case 22:
			insertCategory(groups, 0, comic);
			insertCategory(groups, 1, female);
			insertCategory(groups, 2, male);
			break;
		default:
			insertCategory(groups, 0, female);
			insertCategory(groups, 1, male);
			insertCategory(groups, 2, comic);
			break;
		}
		for (TypeGroup group : groups) {
			// Each kept group is flagged as VIP before it goes into the adapter.
			group.setVip(true);
			adapter.addItem(group, null);
		}
		adapter.notifyDataSetChanged();
	}

	private void insertCategory(List<TypeGroup> list, int index,
			TypeGroup group) {
		if (group == null) {
			return;
		}
		int len = list.size();
		// The index is clamped to the list size, so a missing group shifts later ones up: for tag
		// 1 with no male group, female goes to 0 and comic (index 2, size 1) goes to 1.
		list.add(index > len ? len : index, group);
	}

	private void removeCategory(List<TypeGroup> list, TypeGroup group) {
		if (group == null) {
			return;
		}
		// The group is removed by equals, and a null group is ignored.
		list.remove(group);
	}

}
