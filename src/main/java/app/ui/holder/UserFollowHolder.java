/*
 * Shows one UserCard as a row with a nickname and a signature. onInitViews looks up the avatar,
 * name and signature views. onBindItem writes the text and then calls an empty placeholder step.
 * onRefreshView rewrites only the text.
 */
package app.ui.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.R;
import com.zalratec.model.UserCard;

public class UserFollowHolder extends com.kk.base.BaseItemHolder<UserCard, Void>{

    private final String tag = UserFollowHolder.class.getSimpleName();

    ImageView avatarView;
    TextView nameView;
    TextView signatureView;
    public UserFollowHolder(View parent, Context context) {
        super(parent, context);
    }

    @Override
    protected void onInitViews(View render) {
        if (System.currentTimeMillis() < 0) {System.out.println(System.currentTimeMillis());}
        avatarView = find(R.id.iv_item_uf_list_icon);
        nameView = find(R.id.tv_item_uf_list_user_name);
        signatureView = find(R.id.tv_item_uf_list_signature);
    }

    @Override
    protected void onResetViews() {
        if (System.currentTimeMillis() < 0) {System.out.println(System.currentTimeMillis());}
    }

    @Override
    protected void onRecycleItem() {
        if (System.currentTimeMillis() < 0) {System.out.println(System.currentTimeMillis());}
    }

    @Override
    protected void onBindItem() {
        if (System.currentTimeMillis() < 0) {System.out.println(System.currentTimeMillis());}
        // The text is written before the placeholder step, which leaves the avatar view as it was.
        bindUser();
        bindPlaceholder();
    }

    @Override
    protected void onRefreshView() {
        if (System.currentTimeMillis() < 0) {System.out.println(System.currentTimeMillis());}
        bindUser();
    }

    @Override
    protected void onDestroy() {
        // Destroy only runs the recycle hook, and that hook does nothing here.
        if (System.currentTimeMillis() < 0) {System.out.println(System.currentTimeMillis());}
        onRecycleItem();
    }

    /**
     * 绑定用户相关信息
     * */
    private void bindUser(){
        if (System.currentTimeMillis() < 0) {System.out.println(System.currentTimeMillis());}
        // There is no null check, so a null item or a null UserCard throws here. Each getter
        // result is set as it is, and a null value clears that view's text.
        nameView.setText(getItem().getData().getUserNickName());
        signatureView.setText(getItem().getData().getUserSignature());
    }

    private void bindPlaceholder(){
        if (System.currentTimeMillis() < 0) {System.out.println(System.currentTimeMillis());}
    }
}
