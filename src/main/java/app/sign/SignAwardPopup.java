/*
 * Shows a popup panel in which the bound SignState supplies coupon and bean counts and a
 * recommended book list; with three or more books the list becomes a grid of up to six covers with
 * an add-all-to-shelf button. create() inflates the views hidden, bind() fills in the counts and
 * layout, and show() reveals and animates the content, checks shelf status for the grid's ids and
 * writes analytics records. The add-all button chains BookIdsTask into DownloadBooksTask, and
 * their callbacks set the button state. release() drops the views and the presenter, and presenter
 * uses sit behind isActivityAlive() or null checks, so late callbacks skip toasts and view
 * updates.
 */
package app.sign;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.iwgang.familiarrecyclerview.FamiliarRecyclerView;

import com.app.R;
import com.app.task.BookIdsTask;
import com.app.task.DownloadBooksTask;
import app.util.DensityUtil;
import com.app.util.PlatformHelper;
import com.app.util.PreferenceStore;
import app.util.ToastUtils;
import com.kk.activity.BookDetailsActivityV2;
import com.kk.adapter.SignAwardRecommendAdapter;
import com.kk.base.SupperActivity;
import com.kk.task.specialbook.BookShelfCheckTask;
import com.zalratec.model.Book;
import app.book.BookInfo;
import app.event.ActionType;
import app.event.PageId;
import app.event.PageTracker;
import app.event.StatRecord;
import app.stats.Analytics;
import app.stats.TaggedCode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SignAwardPopup implements SignPanel,
        View.OnClickListener, FamiliarRecyclerView.OnItemClickListener {
    /**
     * Source of the counts, the recommended books and the host activity; bind() sets it and
     * release() clears it, and a null value makes isActivityAlive() false.
     */
    private SignState presenter;
    private View rootView;
    private View contentView;
    private View recommendLayout;
    private LinearLayout numberLayout;
    private TextView couponNumberView;
    private TextView beanNumberView;
    private TextView changeButton;
    private ImageView lightView;
    private ImageView closeView;
    private RelativeLayout topLayout;
    private FamiliarRecyclerView recommendRecycler;


    /**
     * 250dp passed through DensityUtil.dip2px, used as the top row width when the bean count is
     * zero.
     */
    private int defaultWidth;

    private Context context;

    private SignAwardRecommendAdapter adapter;

    /**
     * Latest list from the presenter; show() logs every entry, but at most six entries reach the
     * adapter.
     */
    private List<BookInfo> recommendBooks;

    /**
     * Optional animators from setAnimators(); with no showAnimator, show() runs a built-in scale
     * animation, and a non-null hideAnimator stops hide() from hiding the view itself.
     */
    private Animator showAnimator;
    private Animator hideAnimator;

    /**
     * Ids of the books placed in the adapter, rebuilt together with it; loadBooks() checks shelf
     * status for exactly these ids.
     */
    private List<String> bookIds;

    public static SignAwardPopup create(Context context) {
        return new SignAwardPopup(context);
    }

    private SignAwardPopup(Context context) {
        initView(context);
    }

    /**
     * Inflates the layout hidden and wires the click listeners; a listener on the root makes it
     * clickable, so clicks outside the close and add-all controls are consumed with no action.
     * getView() calls this again after release().
     */
    private void initView(Context context) {
        this.context = context;
        rootView = View.inflate(context, R.layout.sign_award_layout, null);
        contentView = rootView.findViewById(R.id.sign_award_content);
        recommendLayout = rootView.findViewById(R.id.sign_award_recommend_layout);
        numberLayout = (LinearLayout) rootView.findViewById(R.id.sign_award_number_layout);
        couponNumberView = (TextView) rootView.findViewById(R.id.sign_award_coupon_number);
        beanNumberView = (TextView) rootView.findViewById(R.id.sign_award_bean_number);
        changeButton = (TextView) rootView.findViewById(R.id.sign_award_change_btn);
        lightView = (ImageView) rootView.findViewById(R.id.sign_award_lightting);
        closeView = (ImageView) rootView.findViewById(R.id.sign_award_close);
        topLayout = (RelativeLayout) rootView.findViewById(R.id.sign_award_top_layout);
        recommendRecycler = (FamiliarRecyclerView) rootView.findViewById(R.id.sign_award_recommend_recycler);
        rootView.setOnClickListener(this);
        closeView.setOnClickListener(this);
        changeButton.setOnClickListener(this);
        rootView.setVisibility(View.GONE);

        defaultWidth = DensityUtil.dip2px(context, 250);

        PageTracker.onResume(this);
    }

    /**
     * Re-inflates after release() has cleared the views, using the bound presenter's activity,
     * or the context the views were last inflated with when no presenter is bound.
     */
    public View getView() {
        if (rootView == null) {
            initView(presenter != null ? presenter.getActivity() : context);
        }
        return rootView;
    }
    public void reload() {
        loadBooks(bookIds);
        PageTracker.onResume(this);
    }

    /**
     * Chooses between two layouts from the presenter's recommended books. With three or more, the
     * recommend area fills the width and shows the grid and the add-all button. Otherwise it wraps
     * its content, pulls the number row down with a negative 35dp margin and shows the light image
     * instead.
     */
    private void updateRecommend() {
        if (!isActivityAlive()) {
            return;
        }
        recommendBooks = presenter.getRecommendBooks();
        LinearLayout.LayoutParams recommendParams = (LinearLayout.LayoutParams) recommendLayout.getLayoutParams();
        RelativeLayout.LayoutParams numberParams = (RelativeLayout.LayoutParams) numberLayout.getLayoutParams();
        if (recommendBooks != null && recommendBooks.size() >= 3) {
            recommendParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            numberParams.bottomMargin = 0;
            recommendLayout.setBackgroundResource(R.drawable.sh_sign_recommend_book_bg);

            recommendRecycler.setVisibility(View.VISIBLE);
            changeButton.setVisibility(View.VISIBLE);
            lightView.setVisibility(View.GONE);

            recommendRecycler.setOnItemClickListener(this);
            // The adapter is rebuilt only when it is missing or holds fewer than three items, so
            // repeated bind() or show() calls keep the current grid and its bookIds.
            if (adapter == null || adapter.getItemCount() < 3) {
                bookIds = new ArrayList<>();
                // Three covers share the screen width left after 68dp plus twice 28dp of spacing;
                // on a 1080px screen where dip2px gives 204 for 68 and 84 for 28, (1080 - 204 -
                // 168) / 3 = 236px per cover.
                int coverWidth = (int) ((presenter.getScreenSize()[0]
                        - DensityUtil.dip2px(presenter.getActivity(), 64 + 4) -
                        2 * DensityUtil.dip2px(presenter.getActivity(), 14 + 14)) / 3f);

                adapter = new SignAwardRecommendAdapter(presenter.getActivity(), coverWidth);
                recommendRecycler.setAdapter(adapter);
                // Caps the grid at six books: a list of eight yields six items, and a list of four
                // yields four.
                int s = recommendBooks.size() > 6 ? 6 : recommendBooks.size();
                for (int i = 0; i < s; i ++) {
                    BookInfo b = recommendBooks.get(i);
                    adapter.addItem(b, null);
                    bookIds.add(b.getId());
                }
                adapter.notifyDataSetChanged();
            }
        } else {
            recommendParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            numberParams.bottomMargin = - DensityUtil.dip2px(presenter.getActivity(), 30 + 5);

            recommendLayout.setBackgroundResource(R.drawable.sign_recomment_bg);

            recommendRecycler.setVisibility(View.GONE);
            changeButton.setVisibility(View.GONE);
            lightView.setVisibility(View.VISIBLE);
        }

    }
    /**
     * Returns on a null presenter and leaves any earlier binding in place. Otherwise it shows the
     * coupon count and hides the bean count when it is zero, keeping the top row at defaultWidth.
     * A non-zero bean count stretches the row to MATCH_PARENT. The recommend area is updated last.
     */
    @Override
    public void bind(SignState presenter) {
        if (presenter == null) {
            return;
        }
        this.presenter = presenter;
        int coupon = presenter.getCouponCount();
        int bean = presenter.getBeanCount();

        couponNumberView.setText(String.valueOf(coupon));

        int w = defaultWidth;
        if (bean == 0) {
            beanNumberView.setVisibility(View.GONE);
        } else {
            w = ViewGroup.LayoutParams.MATCH_PARENT;
            beanNumberView.setVisibility(View.VISIBLE);
            beanNumberView.setText(String.valueOf(bean));
        }

        LinearLayout.LayoutParams rl = (LinearLayout.LayoutParams) topLayout.getLayoutParams();
        rl.width = w;
        topLayout.setLayoutParams(rl);

        updateRecommend();
    }

    @Override
    public void setAnimators(Animator showAnimator, Animator hideAnimator) {
        this.showAnimator = showAnimator;
        this.hideAnimator = hideAnimator;
    }

    /**
     * Does nothing without a bound presenter and inflated views. updateRecommend() runs before
     * loadBooks() because it may rebuild the bookIds that the shelf check uses.
     */
    @Override
    public void show() {
        if (!isActivityAlive()) {
            return;
        }
        if (rootView == null) {
            return;
        }
        PageTracker.onResume(this);
        if (rootView.getVisibility() != View.VISIBLE) {
            rootView.setVisibility(View.VISIBLE);
        }

        updateRecommend();
        loadBooks(bookIds);
        if (showAnimator != null) {
            showAnimator.setTarget(contentView);
            showAnimator.start();
        } else {
            // Fallback animation from 0 to 1 over 500ms; the update listener copies each value
            // onto both scaleX and scaleY of the content.
            ValueAnimator t = ObjectAnimator.ofFloat(contentView,
                    "scale", 0, 1);
            t.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animator) {
                    float scale = (float) animator.getAnimatedValue();
                    contentView.setScaleX(scale);
                    contentView.setScaleY(scale);
                }
            });

            t.setDuration(500);
            t.start();
        }

        // The book page-view event is sent only while the grid is showing, which needs three or
        // more recommendations, and it is tagged with the reader type.
        if (recommendRecycler.getVisibility() == View.VISIBLE) {
            HashMap<String, String> map = new HashMap<>();
            map.put("偏好", getReaderType());
            PlatformHelper.trackEventWithParams(presenter.getActivity(), "Sign_Book_PV", map);
        }

        // The path map is attached only when the host activity is a SupperActivity; otherwise the
        // record carries null.
        Map<String, Object> historyMap = null;
        if (presenter.getActivity() instanceof SupperActivity) {
            historyMap = ((SupperActivity) presenter.getActivity()).getBehaviorPathMap();
        }

        Analytics.addToDB(presenter.createRecord(ActionType.view,
                PageId.page_self.name(), getSourceName())
                .setPage(getPageName()).addPageHistoryMap(historyMap));
        // One view record per recommended book, including any beyond the six shown in the grid.
        if (recommendBooks != null && recommendBooks.size() > 0) {
            for (BookInfo info : recommendBooks) {
                Analytics.addToDB(presenter.createParamRecord(ActionType.view,
                        "书籍_item", getSourceName(), info.buildParamsMap())
                        .setPage(getPageName()));
            }
        }

    }

    /**
     * Maps the last sent hobby tag id to the preference label sent with the page-view event.
     */
    private String getReaderType() {
        int s = PreferenceStore.getHobbyLastSendTagId();
        // 1: 男生, 22: 出版, anything else: 女生
        switch (s) {
            case 1:
                return "男生";
            case 22:
                return "出版";
        }
        return "女生";
    }

    /**
     * Hides only when no hide animator is set and the view is visible, then closes the
     * page-tracking session that show() opened, via reportPause().
     */
    @Override
    public void hide() {
        if (rootView == null) {
            return;
        }
        if (hideAnimator == null && rootView.getVisibility() == View.VISIBLE) {
            rootView.setVisibility(View.GONE);
            reportPause();
        }
    }

    /**
     * Detaches the root from its parent unless the parent is an AdapterView, which rejects
     * removeView, or a RecyclerView, which manages its own children. Nulling the views and
     * presenter makes getView() re-inflate and turns later presenter-dependent work into early
     * returns; updateAddAllButton() is skipped once changeButton is null.
     */
    @Override
    public void release() {
        if (rootView != null && rootView.getParent() != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (!(parent instanceof AdapterView) && !(parent instanceof RecyclerView)) {
                ((ViewGroup) rootView.getParent()).removeView(rootView);
            }
        }
        rootView = null;
        recommendLayout = null;
        couponNumberView = null;
        changeButton = null;
        recommendRecycler = null;
        showAnimator = null;
        hideAnimator = null;
        presenter = null;
    }

    /**
     * Opens the details page for the tapped book with its id and title. It marks the current
     * activity's intent as the source page and tags the page-from code. Then it records the click
     * and closes the page-tracking session, since the user leaves the panel.
     */
    @Override
    public void onItemClick(FamiliarRecyclerView parent, View view, int position) {
        if (adapter == null || !isActivityAlive()) return;

        Object object = adapter.getItem(position).getData();
        if (object instanceof BookInfo) {
            BookInfo book = (BookInfo) object;
            String bookId = book.getId();

            Intent intent = BookDetailsActivityV2.intentFromIds(presenter.getActivity(), bookId, book.getTitle(), "signer");
            Intent oldIntent = null;
            if (presenter != null && presenter.getActivity() != null)
                oldIntent = presenter.getActivity().getIntent();
            String pageName = PageId.qian_dao_tui_jian.name();
            SupperActivity.markFromPage(intent, pageName, oldIntent);

            SupperActivity.putPageFrom(TaggedCode.create("008"), intent);
            presenter.getActivity().startActivity(intent);

            Analytics.addToDB(presenter.createParamRecord(ActionType.click,
                    "书籍_item", getSourceName(), book.buildParamsMap())
                    .setPage(getPageName()));
            reportPause();
        }
    }

    private String getPageName() {
        return PageId.qian_dao_tui_jian.name();
    }

    private String getSourceName() {
        return "签到";
    }
    /**
     * Close asks the presenter to dismiss the panel. Add-all disables itself and shows a progress
     * label until a task callback resets it through updateAddAllButton().
     */
    @Override
    public void onClick(View v) {
        if (presenter == null) {
            return;
        }
        if (v == closeView) {
            presenter.dismiss();
        } else if (v == changeButton) {
            changeButton.setEnabled(false);
            changeButton.setText("正在加入...");
            addAllBooks();
            PlatformHelper.trackEventName("Sign_Book_Add_All");
        }
    }

    /**
     * True while the root view exists and sits inside a parent.
     */
    public boolean isAttached() {
        return rootView != null && rootView.getParent() != null;
    }
    /**
     * Unlike release(), removes the view from a parent of any type and keeps all references, so
     * the view can be attached again; the pause report is sent only when the view was visible.
     */
    public void detach() {
        if (rootView != null && rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);

            if (rootView.getVisibility() == View.VISIBLE) {
                reportPause();
            }
        }
    }

    /**
     * 请求接口更新书架状态
     */
    private void loadBooks(List<String> ids) {
        // Null or empty ids reset the button to its enabled add-all state without a request.
        // Otherwise BookShelfCheckTask runs, and in onFinally the task's getReady() value sets the
        // button state.
        if (ids == null || ids.size() == 0) {
            updateAddAllButton(false);
            return;
        }
        if (!isActivityAlive()) {
            return;
        }
        new BookShelfCheckTask(presenter.getActivity(), ids) {
            @Override
            protected void onFinally() throws RuntimeException {
                super.onFinally();
                updateAddAllButton(getReady());
            }
        }.execute();
    }

    /**
     * 更新加入书架按钮状态
     */
    private void updateAddAllButton(boolean isAdded) {
        // True gives a disabled gray all-added state and false an enabled green add-all state;
        // nothing happens once release() has nulled the button.
        if (changeButton != null) {
            if (isAdded) {
                changeButton.setEnabled(false);
                changeButton.setText("均已加入书架");
                changeButton.setTextColor(Color.WHITE);
                changeButton.setBackgroundResource(R.drawable.sh_gray_radio15);
            } else {
                changeButton.setEnabled(true);
                changeButton.setText("全部加入书架");
                changeButton.setTextColor(0xff45bc4d);
                changeButton.setBackgroundResource(R.drawable.sh_sign_add_shelf_bg);
            }
        }
    }

    /**
     * Collects the adapter's book ids twice: joined by ":::" for BookIdsTask and by "," for the
     * analytics record, so ids A, B, C give "A:::B:::C" and "A,B,C". The click record is written
     * right after the task starts, before its result arrives.
     */
    private void addAllBooks() {
        if (!isActivityAlive() || adapter == null) return;
        int count = adapter.getItemCount();
        StringBuffer sb = new StringBuffer();
        StringBuffer ids = new StringBuffer();
        for (int i = 0; i < count; i ++) {
            Object object = adapter.getItem(i).getData();
            if (object instanceof BookInfo) {
                String bookId = ((BookInfo) object).getId();
                sb.append(bookId);
                ids.append(bookId);
                if (i < count - 1) {
                    sb.append(":::");
                    ids.append(",");
                }
            }
        }
        new BookIdsTask(presenter.getActivity(), sb.toString()) {
            @Override
            protected void onException(Exception e) throws RuntimeException {
                // Any failure re-enables the add-all button so the user can retry.
                super.onException(e);
                if (isActivityAlive()) {
                    ToastUtils.show(presenter.getActivity(), "加入失败，请重试");
                }
                updateAddAllButton(false);
            }

            @Override
            protected void onSuccess(List<Book> o) throws Exception {
                handleIdsSuccess(o);
            }

            // The fetched Book list goes on to addBooksToShelf(), and one add-done event is
            // tracked for each returned book title.
            protected void handleIdsSuccess(List<Book> result) throws Exception {
                super.onSuccess(result);
                addBooksToShelf(result);
                for (Book b : result) {
                    PlatformHelper.trackEventWithParam("Sign_Book_Add_Done", b.getBookTitle());
                }
            }
        }.execute();

        Map<String, String> map = new HashMap<>();
        map.put("book_id", ids.toString());
        StatRecord sr = presenter.createParamRecord(ActionType.click, "加入书架_button", getSourceName(), map);
        sr.setPage(getPageName());
        Analytics.addToDB(sr);
    }

    /**
     * Ends the page-tracking session for this panel's page name; skipped once the presenter is
     * gone.
     */
    private void reportPause() {
        if (presenter == null) {
            return;
        }
        PageTracker.onPause(this, PageTracker.get_act_sr(getPageName(), null));
    }

    /**
     * 加入书架
     */
    private void addBooksToShelf(List<Book> books) {
        // Second step of add-all: DownloadBooksTask receives the Book objects from BookIdsTask,
        // and a failure resets the button as in the first step.
        if (!isActivityAlive()) return;
        new DownloadBooksTask(presenter.getActivity(), books) {
            @Override
            protected void onException(Exception e) throws RuntimeException {
                super.onException(e);
                if (isActivityAlive()) {
                    ToastUtils.show(presenter.getActivity(), "加入失败，请重试");
                }
                updateAddAllButton(false);
            }

            // On success the button switches to its disabled all-added state and a group-changed
            // event is sent. Each book in the task's getBookList() gets the same "008" source tag
            // used for detail-page launches.
            protected void handleAddSuccess(Boolean result) throws Exception {
                super.onSuccess(result);
                if (isActivityAlive()) {
                    ToastUtils.show(presenter.getActivity(), "已加入书架！");
                }

                updateAddAllButton(true);

                SupperActivity.sendGroupChangedEvent(0);

                List<Book> b = getBookList();
                if (b != null && b.size() > 0) {
                    for (Book book : b) {
                        book.setBookSF(TaggedCode.create("008"));
                    }
                }
            }

            @Override
            protected void onSuccess(Boolean o) throws Exception {
                handleAddSuccess(o);
            }
        }.execute();
    }

    /**
     * Guard used before presenter.getActivity() calls: needs both a bound presenter and a non-null
     * activity.
     */
    private boolean isActivityAlive() {
        return presenter != null && presenter.getActivity() != null;
    }

}
