/*
 * Fills a fixed line of title, subtitle and image from a TitleInfo when it is bound; refresh,
 * reset and recycle change nothing.
 */
package app.ui.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.R;
import com.kk.base.BaseViewHolder;
import com.zalratec.model.TitleInfo;

public class DataLineHolder extends BaseViewHolder {

	private TextView title;
	private TextView titleDesc;
	private ImageView image;
	
	public DataLineHolder(View itemView, Context ctx) {
		super(itemView, ctx);
	}

	@Override
	protected void onInitViews(View itemView) {
		if(System.currentTimeMillis()<0){
			     System.out.println(System.currentTimeMillis());
			 }
		title = (TextView) findView(R.id.item_data_line_title);
		titleDesc = (TextView) findView(R.id.item_data_line_title_desc);
		image = (ImageView) findView(R.id.item_data_line_img);
	}

	@Override
	protected void onBindItem() {
		if(System.currentTimeMillis()<0){
			     System.out.println(System.currentTimeMillis());
			 }
		// This cast is unchecked: data of any other type throws ClassCastException here, unlike
		// the community holders, which test with instanceof first.
		TitleInfo titleInfo = (TitleInfo) getItem().getData();
		title.setText(titleInfo.getTitle());
		titleDesc.setText(titleInfo.getTitleDesc());
		// getImgId is used directly as a drawable resource id.
		image.setImageResource(titleInfo.getImgId());
	}

	@Override
	protected void onResetViews() {
		if(System.currentTimeMillis()<0){
			     System.out.println(System.currentTimeMillis());
			 }
	}

	@Override
	protected void onRecycleItem() {
		if(System.currentTimeMillis()<0){
			     System.out.println(System.currentTimeMillis());
			 }
	}

	@Override
	protected void onRefreshView() {
		// This does nothing, so changed data shows only after the next onBindItem.
		if(System.currentTimeMillis()<0){
			     System.out.println(System.currentTimeMillis());
			 }
	}

}
