package app.sign;

import android.app.Activity;
import android.content.Intent;
import android.util.DisplayMetrics;

import com.app.task.GetAwardRecommendConfigTask;
import com.app.task.LoadPunchPrizeTask;
import com.app.task.LoadPunchWeekInfoTask;
import com.app.task.PostPunchTodayTask;
import com.app.task.UserStatusTask;
import com.app.util.PreferenceStore;
import com.zalratec.model.AppConfig;
import com.zalratec.model.Prize;
import com.zalratec.model.ReturnResult;
import com.zalratec.model.RewardInfo;
import com.zalratec.model.SignDay;
import com.zalratec.model.SignInStatus;
import com.zalratec.model.VipAccount;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import app.api.AppConfigManager;
import app.book.BookInfo;
import app.event.ActionType;
import app.event.PageId;
import app.event.StatRecord;
import app.model.WebUrls;
import app.util.JsonUtil;
import app.util.StringUtils;

/**
 * <b>功能描述：</b>签到流程的状态与控制 <br>
 * Holds this week's sign-in state (from FindSignDetails) and drives the three sign panels: the
 * sign bar, the repair popup and the award popup. Taps on the panels come back as events, which
 * go to the host's SignCallback; the host then calls startSign, startRepair and the popup methods.
 * The week runs Monday to Sunday: a day before today that has no sign-in can be repaired, and
 * a fully signed week unlocks the lucky draw.
 */
public class SignState {

    /**
     * The state of the sign bar; code is the tag the bar's button carries.
     */
    public enum SignStatus {
        SIGNING(0), SIGNED(1), REPAIR(2), DRAWER(3), SHARE(4);

        final int code;

        SignStatus(int code) {
            this.code = code;
        }
    }

    public enum PageType {
        WELFARE_CENTER
    }

    private static final String DATE_PATTERN = "yyyy-MM-dd";

    private final Activity activity;
    private PageType pageType;
    private SignCallback callback;

    private final SignInfoView signHolder;
    private final SignRepairView repairHolder;
    private final SignAwardPopup resultHolder;

    private SignInStatus info;
    private SignStatus status = SignStatus.SIGNING;
    private int signedDays;
    private final List<String> missedDates = new ArrayList<>();
    private RewardInfo lastReward;
    private List<BookInfo> recommendBooks;

    public static SignState create(Activity activity) {
        SignState state = new SignState(activity);
        state.loadSignInfo(true);
        state.loadRecommendBooks();
        return state;
    }

    private SignState(Activity activity) {
        this.activity = activity;
        signHolder = SignInfoView.create(activity);
        repairHolder = SignRepairView.create(activity);
        resultHolder = SignAwardPopup.create(activity);
    }

    public void setPageType(PageType pageType) {
        this.pageType = pageType;
    }

    public void setSignCallback(SignCallback callback) {
        this.callback = callback;
    }

    public SignInfoView getSignHolder() {
        return signHolder;
    }

    public SignRepairView getRepairHolder() {
        return repairHolder;
    }

    public SignAwardPopup getResultHolder() {
        return resultHolder;
    }

    public Activity getActivity() {
        return activity;
    }

    public Activity getContext() {
        return activity;
    }

    /**
     * Width and height of the screen in pixels.
     */
    public int[] getScreenSize() {
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        return new int[]{dm.widthPixels, dm.heightPixels};
    }

    // ---- state read by the panels ----

    public SignStatus getStatus() {
        return status;
    }

    /**
     * Days signed in this week, today included.
     */
    public int getSignedDays() {
        return signedDays;
    }

    /**
     * Days before today in this week without a sign-in.
     */
    public int getRepairDays() {
        return missedDates.size();
    }

    public String getPrizeName() {
        return info == null ? null : info.getPrizeName();
    }

    /**
     * The user counts as VIP while the VIP free time is above 0.
     */
    public boolean isVip() {
        VipAccount vip = PreferenceStore.getVipInfo();
        return vip != null && vip.getVipFreeTime() > 0;
    }

    /**
     * Gold for repairing every missed day: the online price of one repair per day, with one day
     * waived; VIP users repair for free.
     */
    public int getRepairCost() {
        if (isVip() || missedDates.isEmpty()) {
            return 0;
        }
        AppConfig config = PreferenceStore.getUmengConfig();
        int price = config == null ? 0 : config.getRepairGold();
        return price * (missedDates.size() - 1);
    }

    /**
     * True when repairing completes the week, which unlocks the lucky draw.
     */
    public boolean hasRepairReward() {
        return !missedDates.isEmpty() && signedDays + missedDates.size() >= 7;
    }

    public int getCouponCount() {
        return lastReward == null ? 0 : lastReward.getCoupon();
    }

    public int getBeanCount() {
        return lastReward == null ? 0 : lastReward.getBean();
    }

    public List<BookInfo> getRecommendBooks() {
        return recommendBooks;
    }

    /**
     * The lucky draw page, from the configured urls or the built-in default.
     */
    public String getDrawUrl() {
        WebUrls urls = AppConfigManager.getUrlInfo();
        String url = urls == null ? null : urls.getWeekendLucky();
        return StringUtils.isEmptyV2(url) ? WebUrls.DEFAULT_WEEKEND_LUCKY : url;
    }

    // ---- events ----

    public void onEvent(EventType type) {
        if (callback != null) {
            callback.onEvent(type);
        }
    }

    public void onRepairBackgroundClick() {
        dismissPopup();
    }

    public void dismiss() {
        dismissPopup();
    }

    /**
     * Shows the popups the host attached: the repair popup always, the award popup once a reward
     * is known.
     */
    public void showPopup() {
        if (repairHolder.isAttached()) {
            repairHolder.bind(this);
            repairHolder.show();
        }
        if (resultHolder.isAttached() && lastReward != null) {
            resultHolder.bind(this);
            resultHolder.show();
        }
    }

    public void dismissPopup() {
        lastReward = null;
        repairHolder.hide();
        repairHolder.detach();
        resultHolder.hide();
        resultHolder.detach();
    }

    public void reload() {
        loadSignInfo(true);
    }

    public void onResume() {
        if (resultHolder.isAttached()) {
            resultHolder.reload();
        }
    }

    /**
     * Request codes of the pages the host opens: 999 the lucky draw, 996 login, 997 VIP and 998
     * recharge. Each may change the sign state, so it is loaded again; after the draw the prize is
     * fetched as well.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 999) {
            loadPrize();
            loadSignInfo(false);
        } else if (requestCode == 996 || requestCode == 997 || requestCode == 998) {
            loadSignInfo(false);
        }
    }

    // ---- loading ----

    public void loadSignInfo(boolean showLoading) {
        if (showLoading) {
            signHolder.showLoading();
        }
        new LoadPunchWeekInfoTask(activity) {
            @Override
            protected void onSuccess(Object result) throws Exception {
                super.onSuccess(result);
                SignInStatus loaded = result == null ? null : ((ReturnResult<SignInStatus>) result).getReturnJSON();
                if (loaded == null) {
                    onException(new Exception("sign info is empty"));
                    return;
                }
                applyInfo(loaded);
                signHolder.bind(SignState.this);
                if (callback != null) {
                    callback.onResultReceived(loaded, true);
                }
            }

            @Override
            protected void onException(Exception e) throws RuntimeException {
                super.onException(e);
                signHolder.showError(SignState.this, e);
                if (callback != null) {
                    callback.onError(SignErrorType.ERROR_FOR_SIGN_INFO, e);
                }
            }
        }.execute();
    }

    private void loadRecommendBooks() {
        new GetAwardRecommendConfigTask(activity) {
            @Override
            protected void onSuccess(Object result) throws Exception {
                super.onSuccess(result);
                recommendBooks = (List<BookInfo>) result;
            }
        }.execute();
    }

    private void loadPrize() {
        new LoadPunchPrizeTask(activity) {
            @Override
            protected void onSuccess(Object result) throws Exception {
                super.onSuccess(result);
                Prize prize = (Prize) result;
                if (prize == null) {
                    return;
                }
                if (info != null) {
                    info.setPrizeName(prize.getPrizeName());
                }
                if (callback != null) {
                    callback.onRewardReceived(prize);
                }
            }

            @Override
            protected void onException(Exception e) throws RuntimeException {
                super.onException(e);
                if (callback != null) {
                    callback.onError(SignErrorType.ERROR_FOR_PRIZE, e);
                }
            }
        }.execute();
    }

    /**
     * Counts this week's signed days and the missed days before today, then picks the status.
     */
    private void applyInfo(SignInStatus loaded) {
        info = loaded;
        SimpleDateFormat fmt = new SimpleDateFormat(DATE_PATTERN, Locale.US);
        Calendar day = Calendar.getInstance();
        if (StringUtils.isNotEmptyV2(loaded.getTodayDate())) {
            try {
                day.setTime(fmt.parse(loaded.getTodayDate()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        String today = fmt.format(day.getTime());
        // back to Monday of this week
        int offset = (day.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        day.add(Calendar.DAY_OF_MONTH, -offset);

        Set<String> signed = new HashSet<>();
        if (loaded.getSignDetails() != null) {
            for (SignDay d : loaded.getSignDetails()) {
                if (d != null && !d.isFuture() && StringUtils.isNotEmptyV2(d.getSignDate())) {
                    String date = d.getSignDate();
                    signed.add(date.length() > 10 ? date.substring(0, 10) : date);
                }
            }
        }
        if (loaded.isSignToday()) {
            signed.add(today);
        }

        signedDays = 0;
        missedDates.clear();
        for (int i = 0; i < 7; i++) {
            String date = fmt.format(day.getTime());
            if (signed.contains(date)) {
                signedDays++;
            } else if (date.compareTo(today) < 0) {
                missedDates.add(date);
            }
            if (date.equals(today)) {
                break;
            }
            day.add(Calendar.DAY_OF_MONTH, 1);
        }

        if (!loaded.isSignToday()) {
            status = SignStatus.SIGNING;
        } else if (signedDays >= 7) {
            status = loaded.isHasSignLuckDraw() ? SignStatus.SHARE : SignStatus.DRAWER;
        } else if (!missedDates.isEmpty()) {
            status = SignStatus.REPAIR;
        } else {
            status = SignStatus.SIGNED;
        }
    }

    // ---- actions ----

    public void startSign() {
        new PostPunchTodayTask(activity) {
            @Override
            protected void onSuccess(Object result) throws Exception {
                super.onSuccess(result);
                if (result == null) {
                    onException(new Exception("not logged in"));
                    return;
                }
                onRewarded((RewardInfo) result);
            }

            @Override
            protected void onException(Exception e) throws RuntimeException {
                super.onException(e);
                dismissPopup();
                if (callback != null) {
                    callback.onError(SignErrorType.ERROR_FOR_SIGNING, e);
                }
            }
        }.execute();
    }

    /**
     * Repairs the missed days one after the other, oldest first.
     */
    public void startRepair() {
        repairNext(new ArrayList<>(missedDates), null);
    }

    private void repairNext(final List<String> dates, RewardInfo reward) {
        if (dates.isEmpty()) {
            if (reward == null) {
                if (callback != null) {
                    callback.onError(SignErrorType.ERROR_FOR_SIGNING, new Exception("nothing to repair"));
                }
                return;
            }
            repairHolder.hide();
            repairHolder.detach();
            onRewarded(reward);
            return;
        }
        final String date = dates.remove(0);
        new UserStatusTask(activity, date) {
            @Override
            protected void onSuccess(Object result) throws Exception {
                super.onSuccess(result);
                if (result == null) {
                    onException(new Exception("not logged in"));
                    return;
                }
                repairNext(dates, (RewardInfo) result);
            }

            @Override
            protected void onException(Exception e) throws RuntimeException {
                super.onException(e);
                if (callback != null) {
                    callback.onError(SignErrorType.ERROR_FOR_SIGNING, e);
                }
                loadSignInfo(false);
            }
        }.execute();
    }

    private void onRewarded(RewardInfo reward) {
        lastReward = reward;
        if (callback != null) {
            callback.onSignLoaded(reward);
        }
        if (resultHolder.isAttached()) {
            resultHolder.bind(this);
            resultHolder.show();
        }
        loadSignInfo(false);
    }

    // ---- statistics ----

    /**
     * A record of this sign page: action, target and the page the user came from.
     */
    public StatRecord buildStatRecord(ActionType action, String target, String fromPage) {
        StatRecord record = StatRecord.getNewInstance();
        record.setPage(PageId.qian_dao.name());
        record.setParentPage(fromPage);
        record.setAction(action.name());
        record.setTarget(target);
        return record;
    }

    public StatRecord createRecord(ActionType action, String target, String source) {
        StatRecord record = buildStatRecord(action, target, null);
        if (StringUtils.isNotEmptyV2(source)) {
            record.addParamForPage("source", source);
        }
        return record;
    }

    /**
     * actionParams is stored as JSON.
     */
    public StatRecord createParamRecord(ActionType action, String target, String source, Object actionParams) {
        StatRecord record = createRecord(action, target, source);
        if (actionParams != null) {
            record.setActionParams(JsonUtil.getGson().toJson(actionParams));
        }
        return record;
    }

    /**
     * pageParams go into the page parameters; actionParams, when a String, is stored as given.
     */
    public StatRecord createActionRecord(ActionType action, String target, Map<String, String> pageParams, Object actionParams) {
        StatRecord record = buildStatRecord(action, target, null);
        if (pageParams != null && pageParams.size() > 0) {
            record.addParamForPage2(pageParams);
        }
        if (actionParams instanceof String) {
            record.setActionParams((String) actionParams);
        } else if (actionParams != null) {
            record.setActionParams(JsonUtil.getGson().toJson(actionParams));
        }
        return record;
    }
}
