/*
 * Builds and drives the sign-in summary bar on a list page from one inflated layout. bind() turns
 * a SignState's status and signed-day count into button text and colours, a highlighted tip line
 * and one of eight progress images. The button's tag holds a numeric code, and onClick() turns
 * that code into an EventType sent back to the state. When the tap has a title, onClick() also
 * stores an analytics click record. showLoading() and showError() are the other ways to fill the
 * bar. release() drops the view references, and getView() inflates them again the next time it is
 * called.
 */
package app.sign;

import android.animation.Animator;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import app.exception.CodedRetryException;

import com.app.R;
import com.zalratec.model.AppConstants;
import com.app.util.HighlightTextHelper;

import app.util.StringUtils;

import app.stats.Analytics;
import app.event.ActionType;

import app.sign.SignState.SignStatus;

/**
 * <b>功能描述：</b>列表页面签到数据的ui <br>
 */
public class SignInfoView implements SignPanel, View.OnClickListener {

    private View root;
    private TextView submitButton;
    private TextView tipsText;
    private ImageView progressImage;
    private View divider;

    /**
     * Last state passed to bind or showError; onClick sends its events here and ignores every tap
     * while this is null.
     */
    private SignState state;
    private Context context;
    private Animator showAnimator;
    private Animator hideAnimator;

    public static SignInfoView create(Context context) {
        return new SignInfoView(context);
    }

    private SignInfoView(Context context) {
        // Kept so getView can inflate the layout again after release has cleared the view fields.
        this.context = context;
        initViews(context);
    }

    private void initViews(Context context) {
        root = View.inflate(context, R.layout.sign_info_layout, null);
        submitButton = (TextView) root.findViewById(R.id.sign_submit);
        tipsText = (TextView) root.findViewById(R.id.sign_tips);
        progressImage = (ImageView) root.findViewById(R.id.sign_progress);
        divider = root.findViewById(R.id.sign_divider);
        submitButton.setOnClickListener(this);
        root.setOnClickListener(this);
    }

    /**
     * Inflates again with the constructor's context if release cleared root. bind, showLoading and
     * showError use the view fields directly, so after release this must be called before them.
     */
    public View getView() {
        if (root == null) {
            initViews(context);
        }
        return root;
    }

    /**
     * The bar's root, whose background the host may colour.
     */
    public View getBackgroundView() {
        return getView();
    }

    public void showLoading() {
        // A null tag makes onClick return at once, so the button does nothing while loading.
        submitButton.setTag(null);
        submitButton.setText("请稍候...");
        submitButton.setTextColor(0xff246fd9);
        submitButton.setBackgroundResource(R.drawable.sign_btn_pale_blue);
        progressImage.setBackgroundResource(R.drawable.sign_progress_00);
        tipsText.setText("签到信息获取中...");
    }

    protected void showError(SignState enclosing, Exception throwable) {
        this.state = enclosing;

        String text;
        String desc;
        int status;
        // A CodedRetryException gets tag 6 and any other exception gets tag 5; onClick maps 6 to
        // EVENT_JUMP_LOGIN and 5 to EVENT_RELOAD_INFO.
        if (throwable instanceof CodedRetryException) {
            status = 6;
            text = "请登录";
            desc = "亲，你还没有登录哟～";
        } else {
            status = 5;
            text = "重新获取";
            desc = "签到信息获取失败π_π";
        }

        submitButton.setTag(status);
        submitButton.setText(text);
        submitButton.setTextColor(0xffffffff);
        submitButton.setBackgroundResource(R.drawable.sign_btn_blue_sl);

        progressImage.setBackgroundResource(R.drawable.sign_progress_00);

        tipsText.setText(desc);
    }

    @Override
    public void bind(SignState enclosing) {
        // A null state leaves everything untouched, including the previous state and button tag.
        if (enclosing == null) {
            return;
        }
        this.state = enclosing;

        SignStatus status = enclosing.getStatus();
        String text = "今日签到";
        switch (status) {
            case SIGNING:
                submitButton.setTextColor(0xffffffff);
                submitButton.setBackgroundResource(R.drawable.sign_btn_blue_sl);
                break;
            case SIGNED:
                submitButton.setTextColor(0xff246fd9);
                submitButton.setBackgroundResource(R.drawable.sign_btn_pale_blue);
                text = "今日已签";
                break;
            case REPAIR:
                // Example: getRepairDays() returning 2 gives the label 补签2天.
                text = "补签" + enclosing.getRepairDays() + "天";
                submitButton.setTextColor(0xffffffff);
                submitButton.setBackgroundResource(R.drawable.sign_btn_blue_sl);
                break;
            case DRAWER:
                submitButton.setTextColor(0xffffffff);
                submitButton.setBackgroundResource(R.drawable.sign_btn_orange_sl);
                text = "立即抽奖";
                break;
            case SHARE:
                submitButton.setTextColor(0xffffffff);
                submitButton.setBackgroundResource(R.drawable.sign_btn_blue_sl);
                text = "分享好运";
                break;
            default:
                submitButton.setTextColor(0xffffffff);
                submitButton.setBackgroundResource(R.drawable.sign_btn_blue_sl);
                break;
        }
        // onClick reads this tag back as an Integer and only acts on 0, 2, 3, 4, 5 and 6; any
        // other code does nothing when tapped.
        submitButton.setTag(status.code);
        submitButton.setText(text);

        //设置文字内容
        int leftDays = enclosing.getSignedDays();
        // Example: 3 signed days gives 已签到 3 天,签满 7 天抽大奖 with 3 and 7 highlighted. 7 days shows
        // 本周已签满 7 天 with 7 highlighted when the status is DRAWER, and the prize name otherwise.
        // Counts above 7 also take the first branch.
        if (7 - leftDays == 0) {
            if (status == SignStatus.DRAWER) {
                tipsText.setText(HighlightTextHelper.buildColorSpans("本周已签满 7 天", new String[]{"7"}, AppConstants.GLOBAL_COLOR));
            } else {
                tipsText.setText("恭喜您本周抽得" + enclosing.getPrizeName());
            }
        } else {
            String tips = "已签到 " + leftDays + " 天,签满 7 天抽大奖";
            tipsText.setText(HighlightTextHelper.buildColorSpans(tips, new String[]{String.valueOf(leftDays), "7"}, AppConstants.GLOBAL_COLOR));
        }

        //更新签到进度图
        int imageResId = R.drawable.sign_progress_00;
        // Only 1 to 7 pick a matching image; 0, negative counts and counts above 7 keep
        // sign_progress_00.
        switch (leftDays) {
            case 1:
                imageResId = R.drawable.sign_progress_01;
                break;
            case 2:
                imageResId = R.drawable.sign_progress_02;
                break;
            case 3:
                imageResId = R.drawable.sign_progress_03;
                break;
            case 4:
                imageResId = R.drawable.sign_progress_04;
                break;
            case 5:
                imageResId = R.drawable.sign_progress_05;
                break;
            case 6:
                imageResId = R.drawable.sign_progress_06;
                break;
            case 7:
                imageResId = R.drawable.sign_progress_07;
                break;
        }
        progressImage.setBackgroundResource(imageResId);

    }

    @Override
    public void setAnimators(Animator show, Animator hide) {
        showAnimator = show;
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

        // The animator is retargeted on every show, so one Animator instance can be shared with
        // other panels.
        if (showAnimator != null) {
            showAnimator.setTarget(root);
            showAnimator.start();
        }
    }

    @Override
    public void hide() {
        if (root == null) {
            return;
        }

        // With a hide animator, root is only animated and its visibility is left as it is. Without
        // one, a visible root is set GONE.
        if (hideAnimator != null) {
            hideAnimator.setTarget(root);
            hideAnimator.start();
        } else if (root.getVisibility() == View.VISIBLE) {
            root.setVisibility(View.GONE);
        }
    }

    @Override
    public void release() {
        if (root != null && root.getParent() != null) {
            // AdapterView.removeView throws UnsupportedOperationException, which is why list
            // parents are skipped here.
            ViewGroup parent = (ViewGroup) root.getParent();
            // 列表容器中的视图不直接移除
            if (!(parent instanceof AdapterView) && !(parent instanceof RecyclerView)) {
                ((ViewGroup) root.getParent()).removeView(root);
            }
        }

        // divider and context are not cleared, so hideDivider and getView still work after
        // release.
        root = null;
        tipsText = null;
        submitButton = null;
        progressImage = null;
        showAnimator = null;
        hideAnimator = null;
        state = null;
    }

    @Override
    public void onClick(View v) {
        // Taps are ignored after release, during loading (null tag), and before the first bind or
        // showError.
        if (v.getTag() == null || state == null) {
            return;
        }
        // title stays null for code 5 and for unknown codes, so no analytics record is written for
        // them.
        String title = null;
        // 按钮tag为当前状态码
        switch ((Integer) v.getTag()) {
            case 0:
                state.onEvent(EventType.EVENT_SIGNING);
                title = "今日签到";
                break;
            case 4:
                state.onEvent(EventType.EVENT_SHARE);
                title = "分享";
                break;
            case 3:
                state.onEvent(EventType.EVENT_DRAWER);
                title = "立即抽奖";
                break;
            case 2:
                state.onEvent(EventType.EVENT_OPEN_REPAIR);
                title = "补签" + state.getRepairDays() + "天";
                break;
            case 5:
                state.onEvent(EventType.EVENT_RELOAD_INFO);
                break;
            case 6:
                state.onEvent(EventType.EVENT_JUMP_LOGIN);
                title = "登录";
                break;
        }
        if (StringUtils.isNotEmptyV2(title)) {
            // Example: a tap with code 0 stores the data string {title:今日签到}.
            String data = "{title:" + title + "}";
            Analytics.addToDB(state.createActionRecord(ActionType.click, "签到_button", null, data));
        }
    }

    public boolean isAttached() {
        return root != null && root.getParent() != null;
    }

    /**
     * Unlike release, this removes root from any parent and keeps every reference, so the same
     * view can be attached again later.
     */
    public void detach() {
        if (root != null && root.getParent() != null) {
            ((ViewGroup) root.getParent()).removeView(root);
        }
    }

    public View getDivider() {
        return divider;
    }

    public void hideDivider() {
        // Assumes the views are inflated; divider itself is never cleared by release.
        divider.setVisibility(View.GONE);
    }
}
