/*
 * Renders a selectable interest-tag row with a title, a description, an optional strip of up to
 * three book covers, and a colored rounded background. Both bindData and onPause call
 * renderChoice, which reads the item's BookTag data and its toggle state and redraws everything
 * from them, so a selection change shows once either hook runs. The checked state decides the text
 * color, whether the book strip shows, and which background buildBackground makes from the tag
 * type. loadCover fills each cover image and falls back to a fixed placeholder when no image can
 * be loaded.
 */
package app.ui.holder;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.R;
import com.kk.base.BaseItemHolder;
import app.api.ImageUrlUtil;
import app.book.BookInfo;
import app.model.BookTag;
import app.util.DensityUtil;
import com.app.util.ImageLoaderUtil;
import app.util.StringUtils;
import drawable.RoundedBackground;

import java.util.List;

public class HobbyChoiceHolder extends BaseItemHolder {

    private final int colorSelected = 0xFF353C46;
    private final int colorUnselected = 0xFF919191;

    TextView titleView;
    TextView descView;
    LinearLayout booksLayout;

    public HobbyChoiceHolder(View itemView, Context context) {
        super(itemView, context);
    }

    @Override
    protected void bindViews(View parent) {
        titleView = (TextView) findView(R.id.item_hobby_choice_title);
        descView = (TextView) findView(R.id.item_hobby_choice_desc);
        booksLayout = (LinearLayout) findView(R.id.item_hobby_choice_books);
    }

    @Override
    protected void bindData() {
        renderChoice();
    }

    @Override
    protected void onResume() {

    }

    @Override
    protected void onPause() {
        renderChoice();
    }

    @Override
    protected void onRecycle() {

    }

    /**
     * Data and state are read separately: the BookTag fills the texts and book slots, then the
     * toggle state sets colors, strip visibility and background. tagType stays 2 when the data is
     * not a BookTag, and showBooks stays false unless the tag asks to show books and at least one
     * book is present.
     */
    private void renderChoice() {
        Object object = getItem().getData();
        boolean showBooks = false;
        int tagType = 2;
        if (object instanceof BookTag) {
            tagType = ((BookTag) object).getTagType();
            titleView.setText(((BookTag) object).getTitle());
            descView.setText(((BookTag) object).getDesc());

            List<BookInfo> books = ((BookTag) object).getBooks();
            if (((BookTag) object).isShowBooks() && books != null && books.size() > 0) {
                showBooks = true;
                // The layout has three fixed slots. For example, 2 books give showCount 2, so
                // slots 0 and 1 are filled and slot 2 is made INVISIBLE, which keeps its space
                // instead of collapsing it.
                int showCount = books.size() > 3 ? 3 : books.size();
                for (int i = 0; i < 3; i++) {
                    LinearLayout bookLayout = null;
                    // size()>= 1 ==> 0
                    if (i == 0) {
                        bookLayout = (LinearLayout) booksLayout.findViewById(R.id.item_hobby_choice_book0);
                    }
                    // size()>=2 ==> 1
                    if (i == 1) {
                        bookLayout = (LinearLayout) booksLayout.findViewById(R.id.item_hobby_choice_book1);
                    }
                    // size()>=3 ==> 2
                    if (i == 2) {
                        bookLayout = (LinearLayout) booksLayout.findViewById(R.id.item_hobby_choice_book2);
                    }
                    if (bookLayout != null && i >= showCount) {
                        bookLayout.setVisibility(View.INVISIBLE);
                    } else if (bookLayout != null) {
                        bookLayout.setVisibility(View.VISIBLE);
                        BookInfo bookInfo = books.get(i);
                        // Each slot layout must hold the cover ImageView as child 0 and the title
                        // TextView as child 1, or these casts fail.
                        ImageView cover = ((ImageView) bookLayout.getChildAt(0));
                        TextView title = ((TextView) bookLayout.getChildAt(1));
                        title.setText(bookInfo.getTitle());
                        loadCover(bookInfo.getImg(), cover);
                    }
                }
            }
        }
        Object toggle = getItem().getState();
        // When the state is not a ToggleState2, colors, strip visibility and background keep
        // whatever the view last had.
        if (toggle instanceof ToggleState2) {
            if (((ToggleState2) toggle).getChecked()) {
                descView.setTextColor(colorSelected);
                titleView.setTextColor(colorSelected);
                if (showBooks) {
                    booksLayout.setVisibility(View.VISIBLE);
                } else {
                    booksLayout.setVisibility(View.GONE);
                }
                getItemView().setBackgroundDrawable(buildBackground(tagType));
            } else {
                descView.setTextColor(colorUnselected);
                titleView.setTextColor(colorUnselected);
                booksLayout.setVisibility(View.GONE);
                // 0xFFFFFFFF matches none of the cases 1, 2 or 22, so an unchecked row gets the
                // default grey background.
                getItemView().setBackgroundDrawable(buildBackground(0xFFFFFFFF));
            }
        }
    }

    /**
     * An empty URL, or any exception while building or loading the image URL, falls back to the
     * ic_bk_03 placeholder.
     */
    private void loadCover(String bookCoverURL, ImageView iv) {
        if (StringUtils.isEmptyV2(bookCoverURL)) {
            iv.setImageResource(R.drawable.ic_bk_03);
        } else {
            try {
                ImageLoaderUtil.displayDefaultImage(ImageUrlUtil.buildImageUrl(bookCoverURL), bookCoverURL,
                        iv, R.drawable.ic_bk_03);
            } catch (Exception e) {
                iv.setImageResource(R.drawable.ic_bk_03);
            }
        }
    }

    /**
     * Sizes are converted from dp to pixels on each call. Types 1, 2 and 22 each get a
     * half-transparent fill and an opaque stroke of the same hue. Any other value gets grey, with
     * the thinner strokeOffset as its stroke width. The color list, whose only entry is white for
     * the focused state, is handed to the background.
     */
    private Drawable buildBackground(int tagType) {
        int radius = DensityUtil.dip2px(getContext(), 14f);
        int offset = DensityUtil.dip2px(getContext(), 7f);
        int strokeSize = DensityUtil.dip2px(getContext(), 1.3f);
        int strokeOffset = DensityUtil.dip2px(getContext(), 0.7f);
        RoundedBackground background = null;
        switch (tagType) {
            case 1:
                background = new RoundedBackground(0x7F93C0FF,
                        0x00FFFFFF,
                        radius, offset, strokeSize, 0xFF93C0FF);
                break;
            case 2:
                background = new RoundedBackground(0x7FFF87BA,
                        0x00FFFFFF,
                        radius, offset, strokeSize, 0xFFFF87BA);
                break;
            case 22:
                background = new RoundedBackground(0x7F00D37D,
                        0x00FFFFFF,
                        radius, offset, strokeSize, 0xFF00D37D);
                break;
            default:
                background = new RoundedBackground(0x66B2B2B2,
                        0x00FFFFFF,
                        radius, offset, strokeOffset, 0xFFE3E3E3);
                break;
        }
        ColorStateList colorStateList = new ColorStateList(
                new int[][]{new int[]{android.R.attr.state_focused}},
                new int[]{Color.WHITE});
        background.setColorList(colorStateList);
        return background;
    }
}
