/*
 * Shows one recommended book card: a BookInfo item gives the title and cover, and a click anywhere
 * on the card opens the book details screen. The constructor's width sets the card and cover sizes
 * once in initView. A click also tags the intent with a page-from code and logs a tracking event
 * with the book title. Data of any other type is neither bound nor clickable.
 */
package app.ui.holder;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.R;
import com.kk.activity.BookDetailsActivityV2;
import com.kk.base.BaseItemHolder;
import com.kk.base.SupperActivity;
import com.app.util.ImageLoaderUtil;
import com.app.util.PlatformHelper;

import app.api.ImageUrlUtil;
import app.book.BookInfo;
import app.stats.TaggedCode;
import app.util.StringUtils;

/**
 * 签到页领取签到后的推荐
 */
public class SignAwardRecommendHolder extends BaseItemHolder implements View.OnClickListener {

    private ImageView iconView;
    private TextView titleView;
    /**
     * Card width in pixels for the layout params; zero or less keeps the layout's own sizes.
     */
    private int imageWidth;

    public SignAwardRecommendHolder(View pRootView, Context pContext, int imageWidth) {
        super(pRootView, pContext);
        this.imageWidth = imageWidth;
    }

    @Override
    protected void initView(View pRootView) {

        this.iconView = (ImageView) findView(R.id.item_sign_award_recommend_rv_img);
        this.titleView = (TextView) findView(R.id.item_sign_award_recommend_rv_text);

        if (imageWidth > 0) {

            pRootView.getLayoutParams().width = imageWidth;
            // The cover height scales with the width and is truncated to int, so a width of 100
            // gives a height of 132.
            int height = (int) (imageWidth * 1.3205128F);
            this.iconView.getLayoutParams().height = height;
        }

        // The listener is on the root view, so the whole card responds, not just the image.
        pRootView.setOnClickListener(this);
    }

    @Override
    protected void bindViews() {

        // With no item, the views keep whatever they showed before.
        if (null != this.getItem()) {

            Object object = this.getItem().getData();

            if (object instanceof BookInfo) {

                BookInfo bookInfo = (BookInfo) object;

                this.titleView.setText(bookInfo.getTitle());

                String imgUrl = bookInfo.getImg();

                // An empty image value shows the ic_bk_03 placeholder, which also serves as the
                // loader's default image.
                if (StringUtils.isEmptyV2(imgUrl)) {

                    this.iconView.setImageResource(R.drawable.ic_bk_03);
                } else {

                    imgUrl = ImageUrlUtil.toImageUrl(imgUrl);
                    ImageLoaderUtil.displayDefaultImage(imgUrl, imgUrl, this.iconView, R.drawable.ic_bk_03);
                }
            }
        }
    }

    @Override
    protected void onRecycle() {

    }

    @Override
    protected void releaseViews() {

    }

    @Override
    protected void onDestroy() {

    }

    @Override
    public void onClick(View v) {

        if (null != this.getItem()) {

            Object object = this.getItem().getData();

            if (object instanceof BookInfo) {

                BookInfo bookInfo = (BookInfo) object;

                // The intent carries the book id, the title and the string
                // "SignAwardRecommendHolder" as the source label.
                Intent intent = BookDetailsActivityV2.intentFromIds(getContext(),
                        bookInfo.getId(), bookInfo.getTitle(),"SignAwardRecommendHolder");
                // The page-from tag is put on the intent before startActivity, so the opened
                // screen receives it.
                SupperActivity.putPageFrom(TaggedCode.create("008"), intent);
                getContext().startActivity(intent);

                // The event is sent after the launch, with the book title as its parameter.
                PlatformHelper.trackEventWithParam("Sign_Book_Click",bookInfo.getTitle());
            }
        }
    }
}
