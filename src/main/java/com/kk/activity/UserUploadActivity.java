/*
 * Hosts two upload tabs in a view pager under a coloured tab indicator and reports a book count
 * back to the caller when it closes. createIntent puts the count in the launching intent, onCreate
 * copies it into bookNum, setBookNum can change it while the screen is open, and finish returns it
 * as a result extra. The back arrow hides the soft keyboard before finishing.
 */
package com.kk.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.app.R;
import com.kk.adapter.UserUploadAdapter;
import com.kk.base.SupperActivity;
import com.app.util.KeyBoardManager;
import com.app.util.PlatformHelper;
import com.app.util.SkinResources;
import com.kk.widget.ViewPagerIndicator;

import java.util.Arrays;
import java.util.List;

import roboguice.inject.InjectView;

/**
 * 用户上传界面
 */
public class UserUploadActivity extends SupperActivity implements View.OnClickListener {

    @InjectView(R.id.act_user_upload_back)
    ImageView back;
    @InjectView(R.id.act_user_upload_indicator)
    ViewPagerIndicator indicator;
    @InjectView(R.id.act_user_upload_viewPager)
    ViewPager viewPager;
    @InjectView(R.id.act_user_upload_top_layout)
    View topLayout;
    private int bookNum;

    public void setBookNum(int bookNum) {
        this.bookNum = bookNum;
    }

    public int getBookNum() {
        return bookNum;
    }

    public static Intent createIntent(Context context, int bookNum) {
        Intent intent = new Intent(context, UserUploadActivity.class);
        intent.putExtra("bookNum", bookNum);
        return intent;
    }

    @Override
    protected int getContentView() {
        return R.layout.act_user_upload;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        back.setOnClickListener(this);
        // A missing extra leaves the count at 0.
        bookNum = getIntent().getIntExtra("bookNum", 0);
        setUpTabs();
        if (PlatformHelper.isLollipopOrLater()) {
            setBackClickRipple(back);
        }
    }

    @Override
    public void onClick(View view) {
        if (view == back) {
            // The keyboard is hidden before finish, while the activity's window is still there to
            // take the request.
            KeyBoardManager.getInstance(this).hideSoftInputFromView(
                    view);
            finish();
        }
    }

    private void setUpTabs() {
	// Tab text that is not selected uses the title colour at alpha 180 of 255: a title colour of
	// (255, 0, 0) gives argb(180, 255, 0, 0), about 71% opaque, while the selected tab and the
	// indicator line use the full colour.
	int color = SkinResources.getActionBarTitleColor();
            int lineColor = Color.argb(180, Color.red(color),
                    Color.green(color), Color.blue(color));
            List<String> tabTitles = Arrays.asList("已上传", "待上传");
            viewPager.setAdapter(new UserUploadAdapter(getSupportFragmentManager()));
            indicator.setTabTitles(tabTitles);
            // The pager needs its adapter before the indicator binds to it, and it opens on the
            // first tab.
            indicator.setViewPager(viewPager, 0);
            indicator.setIndicatorColor(color);
            indicator.setTextNormalColor(lineColor);
            indicator.setTextHighlightColor(color);
    }

    @Override
    public void finish() {
        Intent intent = new Intent();
        intent.putExtra("upload_num",bookNum);
        // The result code is RESULT_FIRST_USER, not RESULT_OK, so a caller must check for that
        // code to read upload_num.
        setResult(RESULT_FIRST_USER,intent);
        super.finish();
    }
}
