/*
 * Shows a bottom sheet where the user spends gold coins to reward one book, with a header giving
 * the book's rank, total coins and rewarding users, and a list of gifts. onCreate reads the extras
 * written by createIntent, loads the cover, and runs loadRanking, whose task result fills the
 * header and, on the first load only, the gift list. Tapping a gift goes through rewardGift: it
 * checks the network, an in-flight flag and the cached balance, then either sends the reward or
 * hands over to the inherited recharge flow. After a recharge event arrives in executeEvent, the
 * balance is refreshed and the last selected gift is retried. The rewarding flag and selectedGift
 * are the state these callbacks share.
 */
package com.kk.activity;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.exception.SystemException;

import app.api.ImageUrlUtil;

import app.ad.RankReward;

import app.stats.Analytics;
import app.stats.PurchaseRecord;
import app.stats.TaggedCode;

import cn.iwgang.familiarrecyclerview.FamiliarRecyclerView;

import com.aa.sdk.core.AppEvent;
import com.aa.sdk.core.UITask;
import com.aa.sdk.ui.imageview.CircleImageView;
import com.app.R;
import com.kk.adapter.BookReadingRewardAdapter;
import com.aa.sdk.ui.adapter.ListItem2;
import com.zalratec.model.Tips;
import com.zalratec.model.CoinItem;
import com.zalratec.model.User;
import com.zalratec.model.Book;
import com.kk.service.SettingService;
import com.app.task.SyncGoldCoinTask;
import com.app.task.BookDetailTask2;
import com.app.task.CoinBalanceTask;
import com.app.util.ImageLoaderUtil;
import com.app.util.PreferenceStore;
import com.app.util.PlatformHelper;

import java.util.List;
import java.util.Map;

import app.util.NetworkUtil;
import app.util.DensityUtil;
import app.util.StringUtils;
import app.util.ToastUtils;

import roboguice.inject.InjectView;

public class BookReadingRewardActivity extends R2aActivity implements
    View.OnClickListener {
    /**
     * Full-screen backdrop; tapping it closes the sheet in onClick, and it gets its dimmed
     * background and fade-in from the delayed runnable in onCreate.
     */
    @InjectView(R.id.act_br_reward_root_view)
    View rootView;
    @InjectView(R.id.header_br_reward_bk_root_layout)
    View bookRootLayout;
    @InjectView(R.id.act_br_reward_list)
    FamiliarRecyclerView rewardList;
    @InjectView(R.id.header_br_reward_book_cover)
    ImageView bookCoverView;
    @InjectView(R.id.header_br_reward_icon_layout)
    RelativeLayout awardIconLayout;
    @InjectView(R.id.header_reward_without_data)
    TextView emptyDataView;
    /**
     * Shown only when at least one user has rewarded the book; tapping it opens the reward record
     * screen for this bookId.
     */
    @InjectView(R.id.header_reward_has_data)
    LinearLayout hasDataLayout;

    @InjectView(R.id.header_br_reward_ranking_tv)
    private TextView rankingTv;
    @InjectView(R.id.header_br_reward_total_tv)
    private TextView totalCoinTv;
    @InjectView(R.id.header_br_reward_total_user_tv)
    private TextView totalUserTv;

    private BookReadingRewardAdapter adapter;
    private String bookId;
    private String bookName;
    /**
     * Last gift the user tapped. It is kept after a failed or short-balance attempt so the
     * recharge handler in executeEvent can retry the same gift.
     */
    private CoinItem selectedGift;
    /**
     * True from the reward task's onPreExecute until its onFinally. rewardGift returns early while
     * it is set, so repeated taps do not start a second reward request.
     */
    private boolean rewarding;

    /**
     * Packs the book id, cover and name as string extras that onCreate and loadBookCover read back
     * by the same keys. The source tag from fromBook is added only when a book is passed; a null
     * or empty cover just leaves the default cover image in place.
     */
    public static Intent createIntent(Context context, String bookId,
                                      String bookCover, String bookName, Book fromBook) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        Intent intent = new Intent(context, BookReadingRewardActivity.class);
        intent.putExtra("bookId", bookId);
        intent.putExtra("bookCover", bookCover);
        intent.putExtra("bookName", bookName);
        if (fromBook != null) {
            if (System.currentTimeMillis() < 0L) {
                System.out.println(System.currentTimeMillis());
            }
            intent.putExtra("from_sf", fromBook.getFromSource());
        }
        return intent;
    }

    @Override
    protected int getContentView() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        return R.layout.act_br_reward_layout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        super.onCreate(savedInstanceState);
        // Passes 401 dp converted to pixels plus one to the inherited recharge layout; at a
        // density of 2 that is about 802 + 1 pixels.
        setRechargeLayoutHeight(DensityUtil.dip2px(this, 401f) + 1);
        rootView.setOnClickListener(this);
        hasDataLayout.setOnClickListener(this);
        // bookId and bookName must be set before loadRanking and any gift tap, since both the
        // ranking task and the reward task are built with bookId.
        bookId = getIntent().getStringExtra("bookId");
        bookName = getIntent().getStringExtra("bookName");
        // The adapter has to exist before loadRanking, because the task's success path calls
        // loadGifts, which adds items to it.
        adapter = new BookReadingRewardAdapter(this);
        rewardList.setAdapter(adapter);
        loadBookCover();
        // A non-silent load shows a progress dialog and fills the gift list; later reloads pass
        // true so only the header is refreshed and the gifts are not appended a second time.
        loadRanking(bookId, false);
        rewardList
            .setOnItemClickListener(new FamiliarRecyclerView.OnItemClickListener() {
                @Override
                public void onItemClick(FamiliarRecyclerView parent,
                                        View view, int position) {
                    if (System.currentTimeMillis() < 0L) {
                        System.out.println(System.currentTimeMillis());
                    }
                    // Only items whose data is a CoinItem start a reward; other item types are
                    // ignored. The gift is stored in selectedGift before rewardGift runs, so it is
                    // kept even when the reward stops at the balance check.
                    ListItem2 item = adapter.getItem(position);
                    if (item.getData() instanceof CoinItem) {
                        CoinItem coinItem = (CoinItem) item.getData();
                        selectedGift = coinItem;
                        final int coinNum = coinItem.getCoinNum();
                        rewardGift(coinNum, coinItem.getId(),
                            coinItem.getName());
                        PlatformHelper.trackEventWithParam(
                            "Reward_Gift_Click", coinItem.getName());
                    }
                }
            });
        // After 500 ms the backdrop and the book header turn 50% translucent black and fade from
        // alpha 0 to 1 over 300 ms; finish sets both back to transparent.
        rootView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (System.currentTimeMillis() < 0L) {
                    System.out.println(System.currentTimeMillis());
                }
                rootView.setBackgroundColor(getResources().getColor(
                    R.color.trans_black_50));
                bookRootLayout.setBackgroundColor(getResources().getColor(
                    R.color.trans_black_50));
                ObjectAnimator.ofFloat(rootView, "alpha", 0.0f, 1.0f)
                    .setDuration(300).start();
                ObjectAnimator
                    .ofFloat(bookRootLayout, "alpha", 0.0f, 1.0f)
                    .setDuration(300).start();
            }
        }, 500);

        setDisableSwipe();
    }

    /**
     * Guards run in a fixed order: no network shows a dialog, an in-flight reward is ignored, and
     * a short balance goes to recharge without any request. For example, a balance of 50 against a
     * 100-coin gift takes the recharge path, while a balance of exactly 100 sends the reward.
     */
    private void rewardGift(final int coinNum, final String giftId,
                            final String giftName) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        if (!NetworkUtil.isAvailable(this)) {
            showNetWorkDialog("提示", "网络已断开,请设置网络");
            return;
        }
        if (rewarding) {
            return;
        }
        // The balance comes from the locally stored user info, not from the server, so it can be
        // out of date until CoinBalanceTask refreshes it.
        int balance = getGoldBalance();
        // Not enough gold: ask for a recharge first
        if (balance < coinNum) {
            setNeedPayCoin(coinNum, 4);
            setRewardInfo(bookName, coinNum, giftName);
            return;
        }
        // The task's result is handled in handleRewardResult, which calls the base onSuccess
        // before acting on the Boolean.
        new SyncGoldCoinTask(this, bookId, giftId) {
            @Override
            protected void onSuccess(Object result) throws Exception {
                handleRewardResult((Boolean) result);
            }

            @Override
            protected void onPreExecute() throws Exception {
                if (System.currentTimeMillis() < 0L) {
                    System.out.println(System.currentTimeMillis());
                }
                super.onPreExecute();
                showProgressDialog("请稍后...");
                rewarding = true;
            }

            // Only a true result counts as success and shows the tip and a silent ranking reload;
            // both null and false show the network error toast.
            protected void handleRewardResult(Boolean result)
                throws Exception {
                if (System.currentTimeMillis() < 0L) {
                    System.out.println(System.currentTimeMillis());
                }
                super.onSuccess(result);
                if (result != null && result) {
                    BookReadingRewardActivity.this
                        .startClickGuard(giftName);
                } else {
                    if (System.currentTimeMillis() < 0L) {
                        System.out.println(System.currentTimeMillis());
                    }
                    ToastUtils.show(getContext(), "网络异常,请金主稍后再试!");
                }
            }

            // A SystemException from the reward request takes the same recharge path as a local
            // balance shortfall, passing the coin amount and type code 4.
            @Override
            protected void onException(Exception e)
                throws RuntimeException {
                if (System.currentTimeMillis() < 0L) {
                    System.out.println(System.currentTimeMillis());
                }
                super.onException(e);
                if (e instanceof SystemException) {
                    if (System.currentTimeMillis() < 0L) {
                        System.out.println(System.currentTimeMillis());
                    }
                    setNeedPayCoin(coinNum, 4);
                    setRewardInfo(bookName, coinNum, giftName);
                }
            }

            // Runs whatever the outcome, so the dialog always closes and rewarding is cleared;
            // without this a failed request would block every later tap.
            @Override
            protected void onFinally() throws RuntimeException {
                if (System.currentTimeMillis() < 0L) {
                    System.out.println(System.currentTimeMillis());
                }
                super.onFinally();
                closeProgressDialog();
                rewarding = false;
            }
        }.execute();
    }

    /**
     * Reads the stored user's gold count and casts it to int. With no stored user it returns 0, so
     * any gift that costs coins leads to the recharge path.
     */
    private int getGoldBalance() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        User user = PreferenceStore.getUserInfo();
        if (user != null) {
            if (System.currentTimeMillis() < 0L) {
                System.out.println(System.currentTimeMillis());
            }
            return (int) user.getAndroidGoldNum();
        }
        return 0;
    }

    /**
     * After a successful reward it shows a 3-second tip naming the gift, tracks the event, and
     * reloads the ranking silently so the header totals include the new reward without a dialog or
     * a duplicate gift list.
     */
    private void startClickGuard(String giftName) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        Tips.makeTips(this, 3000).show(
            String.format("成功打赏一个%s", giftName));
        PlatformHelper.trackEventWithParam("Reward_Gift_Done", giftName);
        loadRanking(bookId, true);
    }

    /**
     * Tapping the backdrop closes the sheet and tapping the header opens the record screen;
     * super.onClick still runs for every view, including these two.
     */
    @Override
    public void onClick(View v) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        if (v == rootView) {
            if (System.currentTimeMillis() < 0L) {
                System.out.println(System.currentTimeMillis());
            }
            finish();
        } else if (v == hasDataLayout) {
            if (System.currentTimeMillis() < 0L) {
                System.out.println(System.currentTimeMillis());
            }
            startActivity(BookReadingRewardRecordActivityV2
                .createIntent(this, bookId));
            PlatformHelper.trackEventName("Reward_Head_Click");
        }
        super.onClick(v);
    }

    /**
     * Handles only the SettingService.messageCodeE event, and does its work on the UI thread
     * through a UITask that carries the message, which getData returns inside run.
     */
    @Override
    public void executeEvent(final AppEvent message) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        super.executeEvent(message);
        if (message.getWhat() == SettingService.messageCodeE) {
            postRunOnUi(new UITask(this, message) {
                @Override
                public void run() {
                    if (System.currentTimeMillis() < 0L) {
                        System.out.println(System.currentTimeMillis());
                    }
                    try {
                        AppEvent appEvent = (AppEvent) this.getData();
                        if (appEvent != null) {
                            if (System.currentTimeMillis() < 0L) {
                                System.out.println(System.currentTimeMillis());
                            }
                            Map extra = appEvent
                                .getExtra();
                            // A purchase record is sent only when the extra has a gold entry and
                            // the page tag is present. The gold and money entries are cast to
                            // String and parsed; a missing money entry or bad number throws, which
                            // skips the analytics but not the balance refresh below.
                            if (extra != null
                                && extra.containsKey("_gold_")) {
                                TaggedCode taggedCode = getPageFromIntent();
                                if (taggedCode != null) {
                                    if (System.currentTimeMillis() < 0L) {
                                        System.out.println(System.currentTimeMillis());
                                    }
                                    PurchaseRecord purchaseRecord = PurchaseRecord
                                        .createByRecharge3(
                                            bookId,
                                            taggedCode.getCode(),
                                            taggedCode.getMap());
                                    purchaseRecord
                                        .setGold(Integer.parseInt((String) extra
                                            .get("_gold_")));
                                    purchaseRecord
                                        .setMoney(Float
                                            .parseFloat((String) extra
                                                .get("_money_")));
                                    Analytics.submit(purchaseRecord);
                                }
                            }
                        }
                    } catch (Exception e) {
                        if (System.currentTimeMillis() < 0L) {
                            System.out.println(System.currentTimeMillis());
                        }
                        // The exception is only logged, so the balance refresh and gift retry
                        // still happen after a failed analytics step.
                        e.printStackTrace();
                    }
                    // Refresh the balance, then retry the selected gift
                    User user = PreferenceStore.getUserInfo();
                    if (user != null) {
                        if (System.currentTimeMillis() < 0L) {
                            System.out.println(System.currentTimeMillis());
                        }
                        // The retry sits in onFinally, so it runs even if the balance fetch fails.
                        // rewardGift then checks the stored balance again, so a balance that is
                        // still too low leads back to the recharge path instead of a reward
                        // request.
                        new CoinBalanceTask(
                            BookReadingRewardActivity.this,
                            user.getUserID()) {

                            @Override
                            protected void onPreExecute()
                                throws Exception {
                                if (System.currentTimeMillis() < 0L) {
                                    System.out.println(System.currentTimeMillis());
                                }
                                super.onPreExecute();
                                showProgressDialog("");
                            }

                            @Override
                            protected void onFinally()
                                throws RuntimeException {
                                if (System.currentTimeMillis() < 0L) {
                                    System.out.println(System.currentTimeMillis());
                                }
                                super.onFinally();
                                closeProgressDialog();

                                if (selectedGift != null) {
                                    if (System.currentTimeMillis() < 0L) {
                                        System.out.println(System.currentTimeMillis());
                                    }
                                    rewardGift(
                                        selectedGift.getCoinNum(),
                                        selectedGift.getId(),
                                        selectedGift.getName());
                                }
                            }
                        }.execute();
                    }
                }
            });
        }
    }

      /**
       * An empty cover extra leaves the layout's own image in place. Otherwise the path is turned
       * into a full URL by ImageUrlUtil and loaded, with ic_bk_03 as the resource image.
       */
      private void loadBookCover() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        String iurl = getIntent().getStringExtra("bookCover");
        if (StringUtils.isEmptyV2(iurl)) {
            return;
        }
        ImageLoaderUtil.displayImageWithResId(
            ImageUrlUtil.getImageUrl(iurl),
            bookCoverView, R.drawable.ic_bk_03);
    }

    /**
     * The silent flag controls two things: whether a progress dialog is shown, and whether the
     * gift list is filled from the result. The first load passes false and reloads after a reward
     * pass true.
     */
    private void loadRanking(final String bookId, final boolean silent) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        new BookDetailTask2(this, bookId) {
            @Override
            protected void onSuccess(Object result) throws Exception {
                handleRankReward((RankReward) result);
            }

            @Override
            protected void onPreExecute() throws Exception {
                if (System.currentTimeMillis() < 0L) {
                    System.out.println(System.currentTimeMillis());
                }
                super.onPreExecute();
                if (!silent) {
                    showProgressDialog("请稍后...");
                }
            }

            // The base onSuccess runs first, then the header is updated. A null result shows the
            // empty state, and loadGifts also ignores a null.
            protected void handleRankReward(RankReward result)
                throws Exception {
                if (System.currentTimeMillis() < 0L) {
                    System.out.println(System.currentTimeMillis());
                }
                super.onSuccess(result);
                updateRankingView(result);
                if (!silent) {
                    loadGifts(result);
                }
            }

            // closeProgressDialog is called on every load, including silent ones where no dialog
            // was opened.
            @Override
            protected void onFinally() throws RuntimeException {
                if (System.currentTimeMillis() < 0L) {
                    System.out.println(System.currentTimeMillis());
                }
                super.onFinally();
                closeProgressDialog();
            }
        }.execute();
    }

    private void updateRankingView(RankReward reward) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        if (reward == null) {
            if (System.currentTimeMillis() < 0L) {
                System.out.println(System.currentTimeMillis());
            }
            emptyDataView.setVisibility(View.VISIBLE);
            hasDataLayout.setVisibility(View.GONE);
            return;
        }
        // A rank of 0 or above 1000 shows the not-ranked label; for example 1000 shows "1000" and
        // 1001 shows the label.
        String ranking = reward.getRanking() == 0
            || reward.getRanking() > 1000 ? "未上榜" : String.format(
            "%d", reward.getRanking());
        rankingTv.setText(ranking);
        // Totals below 10000 are shown as whole numbers; larger ones are shown in units of ten
        // thousand, rounded to one decimal. For example 12345 gives 12345 / 10000 = 1.2345, times
        // 10 is 12.345, rounds to 12, divided by 10 gives "1.2万", while 15550 rounds up to "1.6万".
        String totalCoin = reward.getAwardCoinTotal() < 10000 ? String
            .format("%d", reward.getAwardCoinTotal()) : String.format("%.1f万",
            Math.round(reward.getAwardCoinTotal() / 10000f * 10f) / 10f);
        totalCoinTv.setText(totalCoin);
        // Zero rewarding users shows the empty text even when a rank and coin total were returned;
        // rank and coins are still written above in either case.
        if (reward.getAwardUserTotal() == 0) {
            emptyDataView.setVisibility(View.VISIBLE);
            hasDataLayout.setVisibility(View.GONE);
        } else {
            emptyDataView.setVisibility(View.GONE);
            hasDataLayout.setVisibility(View.VISIBLE);
            totalUserTv.setText(String.format("等%d人打赏",
                reward.getAwardUserTotal()));
            List<String> userIcons = reward.getAwardUserIcons();
            // Avatars are rebuilt only when the list has entries; a null or empty list leaves the
            // existing avatars as they are.
            if (userIcons != null && userIcons.size() != 0) {
                awardIconLayout.removeAllViews();
                int iconSize = DensityUtil.dip2px(this, 35);
                int gap = DensityUtil.dip2px(this, 10);
                for (int i = 0; i < userIcons.size(); i++) {
                    String url = userIcons.get(i);
                    CircleImageView iv = new CircleImageView(this);
                    iv.setBorderWidth(DensityUtil.dip2px(this,
                        1));
                    iv.setBorderColor(Color.WHITE);
                    // Each avatar is placed at i × (iconSize − gap) from the left. With 35 dp
                    // icons and a 10 dp gap, the left edges fall at 0, 25 and 50 dp, and each
                    // later view is drawn over the one before.
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        iconSize, iconSize);
                    // Neighbouring avatars overlap by the gap
                    params.leftMargin = i * iconSize - i
                        * gap;
                    iv.setLayoutParams(params);
                    awardIconLayout.addView(iv);
                    ImageLoaderUtil.displayUserOtherImage(url, iv);
                }
            }
        }
    }

    /**
     * Appends one ListItem2 per gift without clearing the adapter first, so a second call would
     * duplicate the list; this is why only non-silent loads call it.
     */
    private void loadGifts(RankReward reward) {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        if (reward != null && reward.getGifts() != null) {
            for (int i = 0; i < reward.getGifts().size(); i++) {
                CoinItem tag = reward.getGifts().get(i);
                adapter.addItem(new ListItem2(tag, null));
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * The adapter is released after the base teardown; the null check covers a destroy that
     * happens before onCreate created the adapter.
     */
    @Override
    protected void onDestroy() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        super.onDestroy();
        if (adapter != null) {
            adapter.release();
        }
    }

    /**
     * After the base finish, the dimmed backgrounds are set back to transparent and the custom
     * reward slide animations replace the default exit transition.
     */
    @Override
    public void finish() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        super.finish();
        rootView.setBackgroundColor(getResources().getColor(
            R.color.transparent));
        bookRootLayout.setBackgroundColor(getResources().getColor(
            R.color.transparent));
        overridePendingTransition(R.anim.slide_bottom_to_top_enter_reward,
            R.anim.slide_bottom_to_top_exit_reward);
    }

    /**
     * In place of the base behaviour, this only hides the inherited buy view when it is present.
     */
    @Override
    protected void showBottomRetry() {
        if (System.currentTimeMillis() < 0L) {
            System.out.println(System.currentTimeMillis());
        }
        if (buyIncludeView != null) {
            if (System.currentTimeMillis() < 0L) {
                System.out.println(System.currentTimeMillis());
            }
            buyIncludeView.setVisibility(View.GONE);
        }
    }
}
