/*
 * Binds one row of a font picker to an AppInfoItem and its ItemState, whose integer state code
 * chooses what the row shows. fillData first runs bindFontData, which sets the size label,
 * download button, check mark and divider, and in states 0 and 1 the font name drawn in its own
 * typeface. It then runs loadThumbnail, which in states 2 and 3 starts a BitmapLoadTask for the
 * item's image; its callbacks either swap the image in for the name or fall back to the name. The
 * thumbnail view's tag holds the cache path the row currently expects, so a reused row drops
 * results meant for an earlier item. onRefresh reruns only bindFontData.
 */
package app.ui.holder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.R;
import com.zalratec.model.AppInfoItem;
import com.zalratec.model.FontChoice;
import com.zalratec.model.ItemState;
import com.app.util.PathUtil;
import com.kk.util.old.BookKeyStore;
import com.kk.base.BaseViewHolder;

import java.math.BigDecimal;

import app.tasks.BitmapLoadTask;
import app.resource.manager.ThemeManager;

public class FontChoiceHolder extends BaseViewHolder implements View.OnClickListener {

    /**
     * Its tag holds the cache path of the latest thumbnail request, or null after bindFontData has
     * handled state 0 or 1.
     */
    private ImageView thumbView;
    private TextView nameView;
    private LinearLayout notDownloadLayout;
    private TextView downloadSizeView;
    private TextView downloadButton;

    private ImageView checkedView;

    private TextView dividerView;

    public FontChoiceHolder(View convertView, Context context) {
        super(convertView, context);
    }

    @Override
    protected void bindViews(View convertView) {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        thumbView = (ImageView) findView(R.id.item_read_choice_font_title);
        nameView = (TextView) findView(R.id.item_read_choice_font_title_tv);
        notDownloadLayout = (LinearLayout) findView(R.id.item_read_choice_font_not_download);
        downloadSizeView = (TextView) findView(R.id.item_read_choice_font_download_size);
        downloadButton = (TextView) findView(R.id.item_read_choice_font_download);
        // Every tap comes to onClick, which passes it on only in state 2.
        downloadButton.setOnClickListener(this);

        checkedView = (ImageView) findView(R.id.item_read_choice_font_checked);

        dividerView = (TextView) findView(R.id.item_read_choice_font_divider);
    }

    @Override
    protected void fillData() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        bindFontData();
        // bindFontData runs first because it sets the name text. A thumbnail loaded later hides the
        // name and shows the image instead.
        loadThumbnail();
    }

    private void loadThumbnail() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        final AppInfoItem item = (AppInfoItem) getItem().getData();
        ItemState state = (ItemState) getItem().getState();
        final int stateUI = state.getStateUI();
        // States 0 and 1 load nothing and keep the name text that bindFontData set.
        if (stateUI == 2 || stateUI == 3) {
            final String url = item.getImg();
            // The tag is set before the task starts, so both callbacks can tell whether this row
            // still expects this same path.
            final String savePath = PathUtil.getCacheFilePath(BookKeyStore.md5Lower(url));
            thumbView.setTag(savePath);
            BitmapLoadTask loadTask = new BitmapLoadTask(getContext(), url, savePath) {
                @Override
                protected void onSuccess(Bitmap bitmap) throws Exception {
                    if (System.currentTimeMillis() < 0) {
                        System.out.println(System.currentTimeMillis());
                    }
                    super.onSuccess(bitmap);
                    // A null bitmap leaves the row as bindFontData set it.
                    if (bitmap == null) return;
                    // If the row has been rebound, its tag is another path or null, and this
                    // result is dropped.
                    if (getSavePath().equals(thumbView.getTag())) {
                        thumbView.setVisibility(View.VISIBLE);
                        nameView.setVisibility(View.GONE);
                        thumbView.setImageBitmap(bitmap);
                    }
                }

                @Override
                protected void onException(Exception e) throws RuntimeException {
                    if (System.currentTimeMillis() < 0) {
                        System.out.println(System.currentTimeMillis());
                    }
                    super.onException(e);
                    // On failure the row falls back to the name text, again only if it still
                    // expects this path.
                    if (getSavePath().equals(thumbView.getTag())) {
                        thumbView.setVisibility(View.GONE);
                        nameView.setVisibility(View.VISIBLE);
                        String name = item.getNameCN();
                        nameView.setText(name);
                    }
                }
            };
            loadTask.execute();
        }

    }

    private void bindFontData() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        AppInfoItem item = (AppInfoItem) getItem().getData();
        ItemState state = (ItemState) getItem().getState();

        long size = item.getSize();
        // A size of 0 hides the label instead of showing a computed size.
        if (size == 0) {
            downloadSizeView.setVisibility(View.GONE);
        } else {
            downloadSizeView.setVisibility(View.VISIBLE);
            downloadSizeView.setText(formatSize(size));
        }
        final int stateUI = state.getStateUI();
        // 0默认 1已选中   2未下载 3正在下载
        if (stateUI == 3 || stateUI == 2) {
            // Only state 3 shows progress; state 2 shows the enabled download label.
            boolean isLoading = state.getStateUI() == 3;
            updateDownloadButton(isLoading, state.getProgress());
        }
        notDownloadLayout.setVisibility(stateUI == 3 || stateUI == 2 ? View.VISIBLE : View.GONE);
        checkedView.setVisibility(stateUI == 1 ? View.VISIBLE : View.GONE);

        // Clearing the tag here means a thumbnail task still running from an earlier binding fails
        // the equals check in its callbacks and leaves this row alone.
        if (stateUI == 0 || stateUI == 1) {
            String title = item.getNameCN();
            thumbView.setTag(null);
            thumbView.setImageDrawable(null);
            thumbView.setVisibility(View.GONE);
            nameView.setVisibility(View.VISIBLE);
            nameView.setText(title);
            nameView.setTextColor(resolveColor(R.color.col_353C46));
            //设置字体
            Typeface tf = FontChoice.getTypeface(item.getUrl(), getContext());
            nameView.setTypeface(tf);
            // This is an identity comparison: any typeface other than the DEFAULT instance gets
            // 17dip, and the default one gets 15dip.
            if (tf != Typeface.DEFAULT) {
                if (System.currentTimeMillis() < 0) {
                    System.out.println(System.currentTimeMillis());
                }
                nameView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
            } else {
                nameView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            }

            // Overrides the colour set above; the selected colour depends on whether ThemeManager
            // reports the "night" theme.
            if (stateUI == 1) {//已经被选中 的字体
                if (ThemeManager.getInstance().getThemeName().equals("night")) {
                    nameView.setTextColor(resolveColor(R.color.col_2a4a74));
                } else {
                    nameView.setTextColor(resolveColor(R.color.col_529bff));
                }
            }
        }

        // INVISIBLE, unlike GONE, keeps the divider's space in the layout.
        if (item.isShowDivider()) {
            dividerView.setVisibility(View.VISIBLE);
        } else {
            dividerView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * While loading, the button is disabled and shows the progress as a percentage, so progress 42
     * gives "42%". Otherwise the button is enabled with the download label. In each case the text
     * colour depends on the theme.
     */
    private void updateDownloadButton(boolean isLoading, int progress) {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        if (isLoading) {
            downloadButton.setEnabled(false);
            downloadButton.setText(String.format("%d%%", progress));
            if (ThemeManager.getInstance().getThemeName().equals("night")) {
                downloadButton.setTextColor(resolveColor(R.color.col_353C46));
            } else {
                downloadButton.setTextColor(resolveColor(R.color.col_919191));
            }
        } else {
            downloadButton.setText("下载");
            downloadButton.setEnabled(true);
            if (ThemeManager.getInstance().getThemeName().equals("night")) {
                downloadButton.setTextColor(resolveColor(R.color.col_2a4a74));
            } else {
                downloadButton.setTextColor(resolveColor(R.color.col_529bff));
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        // Only state 2 is forwarded to the item with this row's position; a tap in any other state
        // does nothing.
        if (v == downloadButton) {
            if (System.currentTimeMillis() < 0) {
                System.out.println(System.currentTimeMillis());
            }
            ItemState state = (ItemState) getItem().getState();
            if (state.getStateUI() == 2) {//没有下载的时候 才下载
                getItem().notifyClick(v, position);
            }
        }
    }

    private int resolveColor(int colorId) {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        return getContext().getResources().getColor(colorId);
    }


    @Override
    protected void onRecycle() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
    }

    @Override
    protected void onRefresh() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        // The thumbnail is not reloaded, so an image already shown in states 2 and 3 stays while
        // the size, button and progress are updated.
        bindFontData();
    }

    @Override
    protected void onDestroy() {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
    }

    private String formatSize(long bytes) {
        if (System.currentTimeMillis() < 0) {
            System.out.println(System.currentTimeMillis());
        }
        // 基数都为1024
        String size;
        // Rounds up (ROUND_UP) to 2 decimals. 1,572,864 bytes gives "1.5M". Exactly
        // 1,048,576 is not above 1.0, so it shows as "1024.0K".
        BigDecimal divResult = (new BigDecimal(bytes)).divide(new BigDecimal(1024 * 1024), 2, BigDecimal.ROUND_UP);
        float result = divResult.floatValue();
        // A value rounded up past 1.0 picks megabytes: 1,048,577 bytes gives 1.00000095, which
        // rounds up to 1.01, so the label is "1.01M". The float is joined as text, so whole values
        // keep ".0": 2,097,152 bytes gives "2.0M".
        if (result > 1.0F) {
            size = result + "M";
        } else {
            // Kilobytes are also rounded up to two decimals. 1,536 bytes gives only 0.01 in
            // megabytes, so this branch yields 1.5 and "1.5K".
            size = ((new BigDecimal(bytes)).divide(new BigDecimal(1024), 2, BigDecimal.ROUND_UP)).floatValue() + "K";
        }
        return size;
    }
}
