/*
 * Shows the make-up sign-in panel. bind() fills in how many days can be made up and the coin
 * price, and uses the stored user's coin balance to choose the tip and button text. Tapping the
 * button sends EVENT_REPAIR to the SignState when the balance covers the price, or opens a
 * recharge prompt otherwise. The VIP link and the background send their own events. show() binds
 * the last state again each time, and both animators target the inner content view.
 */
package app.sign;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.app.R;
import com.kk.base.SupperActivity;
import com.zalratec.model.User;
import com.app.util.PreferenceStore;

import dialog.ButtonClickListener;

/**
 * <b>功能描述：</b>补签面板UI <br>
 */
public class SignRepairView implements SignPanel, View.OnClickListener {

    /**
     * All view fields are null after release(); only getView() inflates them again, and it uses
     * the context the views were first inflated with.
     */
    private Context context;
    private View root;
    private View content;
    private TextView tip1;
    private TextView tip2;
    private TextView openVipTip;
    private TextView submitButton;
    private View openVipLayout;

    private SignState state;
    private Animator showAnimator;
    private Animator hideAnimator;

    public static SignRepairView create(Context context) {
        return new SignRepairView(context);
    }

    private SignRepairView(Context context) {
        // initViews sets the context field, so getView can inflate the views again with it after
        // release.
        initViews(context);
    }

    private void initViews(Context context) {
        this.context = context;
        root = View.inflate(context, R.layout.sign_repair_layout, null);
        content = root.findViewById(R.id.sign_repair_content);
        tip1 = (TextView) root.findViewById(R.id.sign_repair_tip01);
        tip2 = (TextView) root.findViewById(R.id.sign_repair_tip02);
        submitButton = (TextView) root.findViewById(R.id.sign_repair_submit);
        openVipTip = (TextView) root.findViewById(R.id.sign_repair_open_vip_tip);
        openVipLayout = root.findViewById(R.id.sign_repair_open_vip_layout);

        // A listener on content that matches no branch in onClick makes content clickable. Taps
        // inside it are consumed there and never reach root's background handler.
        content.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        openVipTip.setOnClickListener(this);
        root.setOnClickListener(this);
    }

    public View getView() {
        if (root == null) {
            initViews(context);
        }
        return root;
    }

    /**
     * Returns false after release.
     */
    public boolean isShowing() {
        if (root == null) {
            return false;
        } else {
            return root.getVisibility() == View.VISIBLE;
        }
    }

    /**
     * 用于显示补签按钮的文案
     */
    public void setSubmitText(String text) {
        submitButton.setText(text);
        // The button stays disabled until the next bind, which enables it again.
        submitButton.setEnabled(false);
    }

    @Override
    public void bind(SignState enclosing) {
        if (enclosing == null) {
            return;
        }

        submitButton.setEnabled(true);
        this.state = enclosing;

        if (enclosing.isVip()) {
            openVipLayout.setVisibility(View.GONE);
        } else {
            openVipLayout.setVisibility(View.VISIBLE);
        }

        tip1.setText("本周可补签" + enclosing.getRepairDays() + "天");
        // status holds the price in coins. Example: with a price of 0 and user info present, the
        // button reads 免费补签. With a price of 30 and 20 coins, it reads 30 金币补签, and tip2 keeps
        // whatever it showed before.
        int status = enclosing.getRepairCost();
        String text = status + " 金币补签";
        if (hasEnoughGold(status)) {
            if (enclosing.hasRepairReward()) {
                tip2.setText("签满7天赢大奖，补签可获代金券奖励");
            } else {
                tip2.setText("本次补签已减免1天费用");
            }

            if (status == 0) {
                submitButton.setText("免费补签");
            } else {
                submitButton.setText(text);
            }
        } else {
            submitButton.setText(text);
        }
    }

    /**
     * The int price is widened to float here. With no stored user this returns false, so even a
     * free price shows 0 金币补签 and a tap opens the recharge dialog.
     */
    private boolean hasEnoughGold(float coins) {
        User info = PreferenceStore.getUserInfo();
        if (info == null) {
            return false;
        }

        return info.getAndroidGoldNum() >= coins;
    }

    @Override
    public void setAnimators(Animator show, Animator hide) {
        this.showAnimator = show;
        hideAnimator = hide;
    }

    @Override
    public void show() {
        if (root == null) {
            return;
        }

        if (root.getVisibility() != View.VISIBLE) {
            root.setVisibility(View.VISIBLE);
        }

        if (showAnimator != null) {
            // Only content is animated; root was just made visible so the animation can be seen.
            showAnimator.setTarget(content);
            showAnimator.start();
        }

        // Binding again on every show rereads the price and the current coin balance.
        if (state != null) {
            bind(this.state);
        }
    }

    @Override
    public void hide() {
        if (root == null) {
            return;
        }

        // With a hide animator the content animates first and root is hidden when it ends.
        if (hideAnimator != null && root.getVisibility() == View.VISIBLE) {
            hideAnimator.setTarget(content);
            hideAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Removing the listener once it fires keeps repeated hides from stacking
                    // listeners on the same animator.
                    animation.removeListener(this);
                    // release may have run during the animation and cleared root.
                    if (root != null) {
                        root.setVisibility(View.GONE);
                    }
                }
            });
            hideAnimator.start();
        } else if (hideAnimator == null && root.getVisibility() == View.VISIBLE) {
            root.setVisibility(View.GONE);
        }
    }

    @Override
    public void release() {
        if (root != null && root.getParent() != null) {
            ViewGroup parent = (ViewGroup) root.getParent();
            // 列表容器中的视图不直接移除
            if (!(parent instanceof AdapterView) && !(parent instanceof RecyclerView)) {
                ((ViewGroup) root.getParent()).removeView(root);
            }
        }
        // content and context are not cleared, so getView can inflate everything again.
        root = null;
        tip1 = null;
        tip2 = null;
        openVipTip = null;
        submitButton = null;
        openVipLayout = null;
        showAnimator = null;
        hideAnimator = null;
        state = null;
    }

    @Override
    public void onClick(View v) {
        if (state == null) {
            return;
        }

        if (v == submitButton) {
            int status = state.getRepairCost();
            // The balance is checked again at tap time, because it may have changed since the last
            // bind.
            if (hasEnoughGold(status)) {
                state.onEvent(EventType.EVENT_REPAIR);
            } else {
                showRechargeDialog();
            }

        } else if (v == openVipTip) {
            state.onEvent(EventType.EVENT_OPEN_VIP);
        } else if (v == root) {
            // A tap on the area around content goes to the state's background handler.
            state.onRepairBackgroundClick();
        }
    }

    public boolean isAttached() {
        return root != null && root.getParent() != null;
    }

    public void detach() {
        if (root != null && root.getParent() != null) {
            ((ViewGroup) root.getParent()).removeView(root);
        }
    }

    private void showRechargeDialog() {
        // The dialog callback uses state later, so the method stops here when it is null.
        if (state == null) {
            return;
        }

        SupperActivity.showConfirmDialog(state.getContext(), "提示", "余额不足，去充值", null, new ButtonClickListener.ButtonCallback() {
            @Override
            public void onOK(Bundle bundle) {
                state.onEvent(EventType.EVENT_RECHARGE);
            }

            @Override
            public void onCancel(Bundle bundle) {

            }
        }, "取消", "确定");
    }
}
