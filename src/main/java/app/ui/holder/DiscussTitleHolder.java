/*
 * Binds a section title in the chapter comment list, switching between a hot layout and a normal
 * layout with its bottom line. The item data is read as a TimestampedString and only its string is
 * used.
 */
package app.ui.holder;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.R;
import com.kk.base.BaseViewHolder;
import com.zalratec.model.TimestampedString;

/**
 * 标题的绑定类
 * 绑定章节评论标题
 */
public class DiscussTitleHolder extends BaseViewHolder {

	private TextView normalTitle;
	private TextView hotTitle;
	private TextView normalLine;
	
	private LinearLayout normalLayout;
	private LinearLayout hotLayout;

	public DiscussTitleHolder(View itemView, Context context) {
		super(itemView, context);
	}

	@Override
	protected void initViews(View hostView) {
		normalTitle = (TextView) findView(R.id.id_chapter_discuss_title_tv);
		hotTitle =  (TextView) findView(R.id.id_chapter_discuss_title_tv_hot);
		normalLayout = (LinearLayout) findView(R.id.id_chapter_discuss_title_normal);
		hotLayout = (LinearLayout) findView(R.id.id_chapter_discuss_title_hot);
		normalLine = (TextView) findView(R.id.id_chapter_discuss_title_normal_line_b);
		
	}

	/**
	 * 填充数据
	 */
	@Override
	protected void bindItem() {
	    TimestampedString item = (TimestampedString) getListItem().getData();
		String title = item.getStr();
		// Only an exact match with the hard-coded title selects the hot layout; every other title
		// uses the normal one. Both branches set all three containers, so a reused row never shows
		// both layouts.
		if(title.equals("热门话题")){
			normalLine.setVisibility(View.GONE);
			normalLayout.setVisibility(View.GONE);
			hotLayout.setVisibility(View.VISIBLE);
			hotTitle.setText(title);
		}else {
			hotLayout.setVisibility(View.GONE);
			normalLayout.setVisibility(View.VISIBLE);
			normalLine.setVisibility(View.VISIBLE);
			normalTitle.setText(title);
		}

	}

	@Override
	protected void resetViews() {

	}

	@Override
	protected void refreshView() {
	}

	@Override
	protected void recycleItem() {

	}

}
