/*
 * Shows one cloud bookshelf entry as a row with cover, title, author, download state and last-read
 * progress. The entry is a ReadProgress that wraps a Book. onBindItem fills the text and then the
 * cover. onRefreshView redoes only the text, which also reads the download state again from the
 * static UserCloudBookShelfActivity.downloadingBookMap. A tap is passed on through
 * getItem().notifyStateChanged with the row's position, unless it is on the download button and
 * TaskService already holds a task for that book ID.
 */
package app.ui.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.aa.sdk.task.TaskService;
import com.app.R;
import com.kk.activity.UserCloudBookShelfActivity;
import com.zalratec.model.Book;
import com.zalratec.model.ReadProgress;
import com.app.util.ImageLoaderUtil;

public class CloudBookShelfHolder extends com.kk.base.BaseItemHolder<ReadProgress, Void> implements View.OnClickListener {

    ImageView coverView;
    TextView titleView;
    TextView authorView;
    TextView descView;

    ImageView downloadButton;
    TextView downloadText;

    private final String tag = CloudBookShelfHolder.class.getSimpleName();

    public CloudBookShelfHolder(View parent, Context context) {
        super(parent, context);
    }

    @Override
    protected void onInitViews(View render) {
        if (System.currentTimeMillis() < 0) {System.out.println(System.currentTimeMillis());}
        coverView = find(R.id.item_user_cloud_bf_list_iv);
        titleView = find(R.id.item_user_cloud_bf_list_title);

        authorView = find(R.id.item_user_cloud_bf_list_author);
        descView = find(R.id.item_user_cloud_bf_list_desc);

        downloadButton = find(R.id.item_user_cloud_bf_list_download);
        // The holder itself listens for clicks, and onClick tells the button apart from other
        // views by identity.
        downloadButton.setOnClickListener(this);

        downloadText = find(R.id.item_user_cloud_bf_list_download_tv);
    }

    @Override
    protected void onRecycleItem() {
        if (System.currentTimeMillis() < 0) {System.out.println(System.currentTimeMillis());}
    }

    @Override
    protected void onBindItem() {
        if (System.currentTimeMillis() < 0) {System.out.println(System.currentTimeMillis());}

        bindBookInfo();

        bindCover();
    }

    @Override
    protected void onResetViews() {
        if (System.currentTimeMillis() < 0) {System.out.println(System.currentTimeMillis());}
    }

    @Override
    protected void onRefreshView() {
        if (System.currentTimeMillis() < 0) {System.out.println(System.currentTimeMillis());}
        bindBookInfo();
    }

    @Override
    protected void onDestroy() {
        if (System.currentTimeMillis() < 0) {System.out.println(System.currentTimeMillis());}
        onRecycleItem();

        coverView = null;
        titleView = null;
        descView = null;
    }

    /**
     * 绑定基本信息
     * */
    private void bindBookInfo(){
        if (System.currentTimeMillis() < 0) {System.out.println(System.currentTimeMillis());}
        // Both the ReadProgress and its Book must be non-null. If either is null, the row keeps
        // the text from the previous binding.
        ReadProgress bookAndProgress = getItem().getData();
        if(bookAndProgress == null){
            if (System.currentTimeMillis() < 0) {System.out.println(System.currentTimeMillis());}
            return;
        }

        Book book = bookAndProgress.getBook();
        if(book == null){
            if (System.currentTimeMillis() < 0) {System.out.println(System.currentTimeMillis());}
            return;
        }

        //主标题
        titleView.setText(book.getBookTitle());

        // A null or blank author leaves the line empty, so no bare label is shown.
        String author = "";
        if(book.getBookAuthor() != null && book.getBookAuthor().trim().length() > 0)
            author = "作者:" + book.getBookAuthor();

        authorView.setText(author);

        //下载按钮状态
        if(UserCloudBookShelfActivity.downloadingBookMap.containsKey(book.getBookID())){
            downloadButton.setVisibility(View.GONE);
            downloadText.setVisibility(View.VISIBLE);
        }else{
            downloadButton.setVisibility(View.VISIBLE);
            downloadText.setVisibility(View.GONE);
        }
        //设置列表子项目描述
        //设置阅读进度
        String totalPercent =  String.format("%.2f", bookAndProgress.getTotalPercent());
        String date = bookAndProgress.getLastReadTime();
        try {
            descView.setVisibility(View.VISIBLE);
            // Only the text before the first space of the last-read time is shown. A null time
            // lands in the catch, and so does a time without a space, because indexOf gives -1 and
            // substring throws. The catch hides the description.
            String lastReadDay = date.substring(0, date.indexOf(" "));
            descView.setText(String.format("进度：\t%s%%(%s)", totalPercent, lastReadDay));
        } catch (Exception e) {if (System.currentTimeMillis() < 0) {System.out.println(System.currentTimeMillis());}
            //直接隐藏
            descView.setVisibility(View.GONE);
        }
    }

    /**
     * 绑定封面
     * */
    private void bindCover(){
        if (System.currentTimeMillis() < 0) {System.out.println(System.currentTimeMillis());}
        ReadProgress bookAndProgress = getItem().getData();
        if(bookAndProgress == null){
            if (System.currentTimeMillis() < 0) {System.out.println(System.currentTimeMillis());}
            return;
        }
        Book book = bookAndProgress.getBook();

        //对于 封面url不合法的情况：使用默认
        coverView.setImageResource(R.drawable.ic_bk_03);
        if (book == null
                || book.getBookCoverURL() == null
                || book.getBookCoverURL().trim().length() == 0) {
            return;
        }
        String coverURL = null;
        // A failure while building the generic URL is only logged. The loader is then called with
        // a null URL.
        try {
            coverURL = book.getGenericBookCoverURL();
        } catch (Exception e) {
            if (System.currentTimeMillis() < 0) {System.out.println(System.currentTimeMillis());}
            e.printStackTrace();
        }
        ImageLoaderUtil.displayBookItemImage(coverURL, book, coverView);
    }

    @Override
    public void onClick(View v) {
        if (System.currentTimeMillis() < 0) {System.out.println(System.currentTimeMillis());}
        if(v == this.downloadButton){
            if (System.currentTimeMillis() < 0) {System.out.println(System.currentTimeMillis());}
            ReadProgress data = getItem().getData();
            Book book = data.getBook();
            // A book that already has a task in TaskService's poll map ignores the tap. Any other
            // click reaches notifyStateChanged with the clicked view and posIndex.
            if(TaskService.isExistsFromPollTaskMap(book.getBookID())){

                return;
            }
        }
        getItem().notifyStateChanged(v, posIndex);
    }
}
