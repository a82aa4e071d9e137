/*
 * Shows a reading profile (books read, reading time, rank ratio, days accompanied, up to three
 * favourite categories and a reading-time graph) for either the signed-in user or another user
 * named in the launching intent. onCreate picks the subject from the "userID" extra and records it
 * in isSelfProfile, which the stats callback later reads to choose its wording. loadUserProfile
 * starts an ExperienceLoadTask for the stats and a BitmapLoadTask for the avatar. setupGraphData
 * gives the graph its axis labels and zero-height points, and setGraphPoints replaces those points
 * once stats are bound. shareProfileImage snapshots five view sections and stitches them into
 * shareBitmap, which this activity recycles when it is replaced and in onDestroy.
 */
package com.kk.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.api.ImageUrlUtil;
import app.tasks.BitmapLoadTask;
import app.util.DensityUtil;
import app.util.Md5Util;
import app.util.StringUtils;
import app.util.ToastUtils;

import com.aa.sdk.ui.imageview.CircleImageView;
import com.app.R;
import com.kk.base.SupperActivity;
import com.zalratec.model.AppConstants;
import com.zalratec.model.BookCategory;
import com.zalratec.model.ReadStats;
import com.zalratec.model.ReadTimeSlot;
import com.zalratec.model.User;
import com.app.task.ExperienceLoadTask;
import com.app.util.PlatformHelper;
import com.app.util.PathUtil;
import com.app.util.PreferenceStore;
import com.app.util.SkinResources;
import com.kk.widget.GraphView;

import java.util.ArrayList;
import java.util.List;

import roboguice.inject.InjectView;

public class UserExperienceActivityNew extends SupperActivity implements View.OnClickListener {

    @InjectView(R.id.act_exp_new_nested_scroll_view)
    NestedScrollView scrollView;

    @InjectView(R.id.act_experience_new_bar_layout)
    RelativeLayout barLayout;

    @InjectView(R.id.act_experience_gra)
    GraphView graphView;

    @InjectView(R.id.act_experience_new_back_layout)
    ImageView backButton;

    @InjectView(R.id.act_exp_new_title)
    TextView titleView;

    @InjectView(R.id.act_exp_new_have_read_num)
    TextView readBookCountView;

    @InjectView(R.id.act_exp_new_read_time_num)
    TextView readTimeView;

    @InjectView(R.id.act_exp_new_user_icon)
    CircleImageView userIcon;

    @InjectView(R.id.act_exp_new_user_nick_name)
    TextView nickNameView;

    @InjectView(R.id.act_exp_new_exceed)
    TextView exceedView;

    @InjectView(R.id.act_exp_new_read_time_desc)
    TextView readTimeDescView;

    @InjectView(R.id.act_exp_new_read_type_title)
    TextView readTypeTitleView;

    @InjectView(R.id.act_exp_new_like_book_type1)
    TextView likeBookType1View;

    @InjectView(R.id.act_exp_new_like_book_type2)
    TextView likeBookType2View;

    @InjectView(R.id.act_exp_new_like_book_type3)
    TextView likeBookType3View;

    @InjectView(R.id.act_exp_read_type_parent_layout)
    RelativeLayout readTypeParentLayout;

    @InjectView(R.id.act_exp_read_type_without_data)
    TextView noDataView;

    @InjectView(R.id.act_exp_read_type_layout)
    LinearLayout readTypeLayout;

    @InjectView(R.id.act_exp_new_accompany_desc)
    TextView accompanyDescView;

    @InjectView(R.id.act_exp_new_share_btn)
    Button shareButton;

    @InjectView(R.id.act_exp_new_top_layout)
    LinearLayout topLayout;

    @InjectView(R.id.act_exp_new_read_time_layout)
    LinearLayout readTimeLayout;

    @InjectView(R.id.act_exp_new_read_type_layout)
    LinearLayout readTypeListLayout;

    @InjectView(R.id.act_exp_new_status_view)
    View statusBarView;

    /**
     * Created in onCreate and released in onDestroy; shareProfileImage hands it the composed
     * bitmap.
     */
    private ShareHelper shareDialog=null;

    /**
     * Stays true unless onCreate finds a non-empty "userID" extra; bindStats reads it to pick "您"
     * or "Ta" wording.
     */
    private boolean isSelfProfile=true;

    /**
     * The last composed share image, owned here: recycled before a new one replaces it and again
     * in onDestroy.
     */
    private Bitmap shareBitmap=null;

    /**
     * Zero means not yet measured; the scroll listener fills it on its first event, after layout
     * has given the views real heights.
     */
    private int scrollThreshold=0;
    private int whiteColor;
    private int themeColor;
    /**
     * Tint last applied to the back button and title; starts at 0, so the first applyTheme call
     * with any non-zero colour goes through.
     */
    private int currentTint;
    /**
     * RGB channels of the action bar background, recombined with a scroll-driven alpha by the
     * scroll listener.
     */
    private int redComponent,blueComponent,greenComponent;

    /**
     * Carries no extras, so onCreate sees an empty userID and shows the signed-in user's own
     * profile.
     */
    public static Intent createIntent(Context context){
        return new Intent(context,UserExperienceActivityNew.class);
    }

    /**
     * The three extra keys must match the ones onCreate reads; a non-empty userID switches the
     * screen to another user's profile.
     */
    public static Intent createIntentForUser(Context context,String userID,String userIconUrl,String userNickName){
        Intent intent=new Intent(context,UserExperienceActivityNew.class);
        intent.putExtra("userID",userID);
        intent.putExtra("userIconUrl",userIconUrl);
        intent.putExtra("userNickName",userNickName);
        return intent;
    }

    @Override
    protected boolean isStatusBarTranslucent() {
        return true;
    }

    @Override
    protected int getContentView() {
        // Layout holding the view IDs that the @InjectView fields reference.
        return R.layout.act_experience_layout_new;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With a transparent status bar, statusBarView is grown and barLayout padded by the status
        // bar height so the title bar sits below it rather than under it.
        if (PlatformHelper.isLollipopOrLater()){
            int statusHeight = getStatusBarHeight();
            getWindow().setStatusBarColor(0);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) statusBarView.getLayoutParams();
            layoutParams.height += statusHeight;
            statusBarView.setLayoutParams(layoutParams);
            barLayout.setPadding(0,statusHeight,0,0);
            barLayout.setBackgroundColor(getResources().getColor(R.color.col_529bff));
        }

        shareDialog=new ShareHelper(this);

        backButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);

        // 从intent中获取用户基本信息
        String userID=getIntent().getStringExtra("userID");
        // An empty userID means the signed-in user's own page. If no stored User exists,
        // onCreate returns here, so setupGraphData below is not reached either.
        if(StringUtils.isEmptyV2(userID)){
            // 本人
            titleView.setText("我的阅历");
            User userInfo = PreferenceStore.getUserInfo();
            if(userInfo==null){
                return;
            }
            nickNameView.setText(userInfo.getNickName());
            // 加载用户阅历和头像
            loadUserProfile(userInfo.getUserID(),userInfo.getUserIconURL());
        }else{
            isSelfProfile=false;
            titleView.setText("Ta的阅历");
            readTypeTitleView.setText("Ta的阅读类型");
            String userNickName=getIntent().getStringExtra("userNickName");
            nickNameView.setText(userNickName);
            // 加载用户阅历和头像
            loadUserProfile(userID,getIntent().getStringExtra("userIconUrl"));
        }

        // 加载虚拟数据
        setupGraphData();
    }

    @Override
    public void onClick(View v) {
        // Views are compared by identity against the injected back and share views.
        if(v==backButton){
            finish();
        }else if(v==shareButton){
            onShareClick();
        }
    }

    private void onShareClick() {
    }

    private void shareProfileImage(boolean isSelf,String iconPath) {
        /*
         * 绘制每段视图并拼成长图
         */
        topLayout.destroyDrawingCache();
        topLayout.setDrawingCacheEnabled(true);
        topLayout.buildDrawingCache();
        Bitmap topBitmap = topLayout.getDrawingCache();

        readTimeLayout.destroyDrawingCache();
        readTimeLayout.setDrawingCacheEnabled(true);
        readTimeLayout.buildDrawingCache();
        Bitmap readTimeBitmap = readTimeLayout.getDrawingCache();

        readTypeTitleView.destroyDrawingCache();
        readTypeTitleView.setDrawingCacheEnabled(true);
        readTypeTitleView.buildDrawingCache();
        Bitmap readTypeTitleBitmap = readTypeTitleView.getDrawingCache();

        readTypeParentLayout.destroyDrawingCache();
        readTypeParentLayout.setDrawingCacheEnabled(true);
        readTypeParentLayout.buildDrawingCache();
        Bitmap readTypeBitmap = readTypeParentLayout.getDrawingCache();

        accompanyDescView.destroyDrawingCache();
        accompanyDescView.setDrawingCacheEnabled(true);
        accompanyDescView.buildDrawingCache();
        Bitmap accompanyBitmap = accompanyDescView.getDrawingCache();

        Bitmap iconBitmap=null;
        // The avatar file and slogan are only added to the image for the user's own profile when a
        // path is given.
        if (isSelf && StringUtils.isNotEmptyV2(iconPath)) {
            iconBitmap=BitmapFactory.decodeFile(iconPath);
        }

        // Recycling the previous image first keeps repeated shares from holding two full-length
        // bitmaps at once.
        if (shareBitmap!=null && !shareBitmap.isRecycled()) {
            shareBitmap.recycle();
        }
        shareBitmap = composeShareBitmap(topBitmap, readTimeBitmap, readTypeTitleBitmap, readTypeBitmap, accompanyBitmap,iconBitmap);
        // composeShareBitmap returns null when a required section snapshot is missing, so nothing
        // is shared in that case.
        if (shareBitmap == null) {
            ToastUtils.show(this,"未知错误,请稍候再试!");
            return;
        }

        // Caches are switched off only after composition, because the snapshot bitmaps are the
        // inputs to composeShareBitmap.
        readTypeTitleView.setDrawingCacheEnabled(false);
        accompanyDescView.setDrawingCacheEnabled(false);
        topLayout.setDrawingCacheEnabled(false);
        readTimeLayout.setDrawingCacheEnabled(false);
        readTypeParentLayout.setDrawingCacheEnabled(false);

        shareDialog.setShareInfoWithThumbnail("","",shareBitmap);
        shareDialog.share();
    }

    /**
     * 生成分享的长图
     */
    private Bitmap composeShareBitmap(Bitmap p1, Bitmap p2, Bitmap p3, Bitmap p4, Bitmap accompanyBitmap, Bitmap iconBitmap) {
        // The image is as wide as p1 and as tall as all sections plus one padding gap, plus the
        // icon and a second padding when an icon is given; e.g. heights 400, 300, 50, 200 and 60
        // with 50px padding give 1060, and a 120px icon makes it 1230.
        if (p1 == null || p2 == null || p4 == null || accompanyBitmap == null) {
            return null;
        }

        int padding= DensityUtil.dip2px(this,25.0F);
        int totalHeight = p1.getHeight() + p3.getHeight() + p2.getHeight() + p4.getHeight() + accompanyBitmap.getHeight()+padding;
        if(iconBitmap!=null){
            totalHeight+=iconBitmap.getHeight()+padding;
        }

        Bitmap shareBitmap = Bitmap.createBitmap(p1.getWidth(), totalHeight, p1.getConfig());

        Canvas canvas = new Canvas(shareBitmap);
        canvas.drawColor(getResources().getColor(R.color.white));

        Matrix matrix = new Matrix();

        // An identity Matrix draws p1 at the origin; top then tracks the y offset where the next
        // section starts.
        canvas.drawBitmap(p1, matrix, null);
        float top=p1.getHeight();
        if (!p1.isRecycled()) {
            p1.recycle();
        }

        canvas.drawBitmap(p2, 0, top, null);
        // Padding is added only after p2, leaving a gap between the read-time section and the
        // read-type title.
        top+=p2.getHeight()+padding;
        if (!p2.isRecycled()) {
            p2.recycle();
        }

        canvas.drawBitmap(p3, 0, top, null);
        top+=p3.getHeight();
        if (!p3.isRecycled()) {
            p3.recycle();
        }

        canvas.drawBitmap(p4, 0, top, null);
        top+=p4.getHeight();
        if (!p4.isRecycled()) {
            p4.recycle();
        }

        canvas.drawBitmap(accompanyBitmap, 0, top, null);
        top+=accompanyBitmap.getHeight();
        if (!accompanyBitmap.isRecycled()) {
            accompanyBitmap.recycle();
        }

        if(iconBitmap!=null){
            // Centres the icon horizontally with integer division, e.g. width 720 and icon 120
            // give left = 360 - 60 = 300.
            float left=p1.getWidth()/2-iconBitmap.getWidth()/2;
            canvas.drawBitmap(iconBitmap,left,top,null);
            top+=iconBitmap.getHeight();

            // add app slogan
            Paint paint=new Paint();
            paint.setAntiAlias(true);
            paint.setColor(0xff6f9bde);
            paint.setTextSize(DensityUtil.dip2px(this,12.0F));
            paint.setStyle(Paint.Style.FILL);

            String slogan=getResources().getString(R.string.app_slogan);
            // The slogan is centred on the icon's centre: a 200px slogan under a 120px icon moves
            // left from 300 to 260, so its middle stays at 360.
            float bounds=paint.measureText(slogan,0,slogan.length());
            float width=iconBitmap.getWidth();
            if(bounds>width){
                left-=(bounds-width)/2;
            }else if(bounds<width){
                left+=(width-bounds)/2;
            }

            // The y given to drawText is the text baseline, here the icon's bottom edge.
            canvas.drawText(slogan,left,top,paint);

            if(!iconBitmap.isRecycled()){
                iconBitmap.recycle();
            }
        }

        return shareBitmap;
    }

    private void loadUserProfile(String userID,String userIconUrl) {
        // 获取用户阅历数据
        loadReadStats(userID);

        if(StringUtils.isEmptyV2(userIconUrl)){
            return;
        }

        // 加载用户头像
        loadUserIcon(userIconUrl);
    }

    private void loadUserIcon(String userIconUrl) {
        // A non-blank URL is resolved to its full form before hashing, so the cache file name is
        // derived from the resolved URL.
        if(userIconUrl!=null && userIconUrl.trim().length()>0){
            userIconUrl= ImageUrlUtil.resolveUrl(userIconUrl);
        }
        String fileName =  Md5Util.toMd5(userIconUrl);
        // The avatar is cached under confDir as "user_" plus the MD5 of the URL plus ".jpgx".
        fileName = PathUtil.confDir + "user_"+ fileName + ".jpgx";
        BitmapLoadTask coverTask = new BitmapLoadTask(this, userIconUrl, fileName) {
            @Override
            protected void onSuccess(Bitmap bitmap) throws Exception {
                super.onSuccess(bitmap);
                // A null result leaves whatever image the avatar view already shows.
                if (bitmap == null) {
                    return;
                }

                userIcon.setImageBitmap(bitmap);
            }
        };
        coverTask.execute();
    }

    private void loadReadStats(String userID) {
        // An empty ID shows a toast and starts no request, so the stats views keep their layout
        // defaults.
        if(StringUtils.isEmptyV2(userID)){
            ToastUtils.show(this,"userID error !");
            return;
        }

        // onPreExecute opens the progress dialog and onFinally closes it; onSuccess forwards the
        // result to bindStats.
        ExperienceLoadTask loadTask=new ExperienceLoadTask(this,userID) {
            @Override
            protected void onSuccess(Object o) throws Exception {
                bindStats((ReadStats)o);
            }

            @Override
            protected void onPreExecute() throws Exception {
                super.onPreExecute();
                showProgressDialog("正在加载用户阅历...");
            }

            protected void bindStats(ReadStats stats) throws Exception {
                // Because onSuccess is overridden to forward here, the base task's onSuccess is
                // invoked from this method instead.
                super.onSuccess(stats);
                if(stats==null){
                    return;
                }

                // 已读书籍数
                readBookCountView.setText(String.format("%d",stats.getReadedBookCount()));
                // 时长设置数字显示
                readTimeView.setText(String.format("%d",stats.getReadTimes()));
                // 超过读者的比例
                exceedView.setText(String.format("超过了%d%%读书的人",stats.getRankRatio()));
                // 已陪伴{N}个日夜
                if(!isSelfProfile){
                    // Both wordings must contain "过" before the number and "个" after it, since
                    // highlightDaysText locates the number by those characters.
                    accompanyDescView.setText(String.format("已陪伴Ta度过%d个日夜",stats.getDays()));
                }else{
                    accompanyDescView.setText(String.format("已陪伴您度过%d个日夜",stats.getDays()));
                }
                // 陪伴天数设置突出样式
                highlightDaysText();
                // 阅读类型
                List<BookCategory> categoryList = getCategoryList();
                showReadTypes(categoryList);

                // 读书时间段
                List<ReadTimeSlot> infoList=getInfoList();
                setGraphPoints(infoList);
            }

            @Override
            protected void onFinally() throws RuntimeException {
                super.onFinally();
                closeProgressDialog();
            }
        };
        loadTask.execute();
    }

    /**
     * Nine labels from 00:00 to 24:00 in three-hour steps, seven empty info strings and eight
     * "x,y" points with x = 2, 4, ..., 16 and y = 0, giving a flat line until setGraphPoints
     * supplies real heights.
     */
    void setupGraphData() {
        List<String> timeList = new ArrayList<>();
        timeList.add("00:00");
        timeList.add("03:00");
        timeList.add("06:00");
        timeList.add("09:00");
        timeList.add("12:00");
        timeList.add("15:00");
        timeList.add("18:00");
        timeList.add("21:00");
        timeList.add("24:00");

        List<String> infoList = new ArrayList<>();
        for(int i=0;i<7;i++){
            infoList.add("");
        }

        List<String> pointY = new ArrayList<>();
        pointY.add("2,0");
        pointY.add("4,0");
        pointY.add("6,0");
        pointY.add("8,0");
        pointY.add("10,0");
        pointY.add("12,0");
        pointY.add("14,0");
        pointY.add("16,0");

        graphView.setData(timeList, infoList, pointY);
    }

    private void highlightDaysText() {
        try{
            String  days=accompanyDescView.getText().toString();
            SpannableString spannableString=new SpannableString(accompanyDescView.getText());
            // For "已陪伴您度过12个日夜", "过" is at index 5 and "个" at 8, so the span covers indices 6 to
            // 8, the digits "12"; if either character is missing, setSpan throws, the catch logs
            // it and the text stays plain.
            int first=days.indexOf("过")+1;
            int last=days.indexOf("个");
            // The day count is set to 16 dip and coloured with the global app colour.
            spannableString.setSpan(new AbsoluteSizeSpan(16,true),first,last,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(AppConstants.GLOBAL_COLOR),first,last,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            accompanyDescView.setText(spannableString);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 设置折线图，每个时间段的阅读时长按小时计，最多3小时
     */
    private void setGraphPoints(List<ReadTimeSlot> infoList) {
        // A null or empty list leaves the graph's current points untouched.
        if(infoList==null || infoList.size()==0){
            return;
        }

        List<String> pointY = new ArrayList<>();
        int tag=1;
        for (ReadTimeSlot readTimeSlot : infoList) {
            // Seconds are converted to hours and clamped to [0, 3]: 5400 s gives 1.5 and becomes
            // "2,1.5" for the first slot, while 14400 s gives 4 and is capped to 3.0.
            float timeTag = (float) readTimeSlot.getReadTime() / 3600;
            if (timeTag > 3) {
                timeTag = 3;
            } else if (timeTag < 0) {
                timeTag = 0;
            }
            // The x values 2, 4, 6, ... follow the scheme used by the placeholder points in
            // setupGraphData.
            pointY.add(tag*2+","+timeTag);
            tag++;
        }

        graphView.setPoint(pointY);
    }

    private void showReadTypes(List<BookCategory> categoryList){
        // With no categories, the no-data text replaces the three-slot category row.
        if(categoryList==null || categoryList.size()==0){
            noDataView.setVisibility(View.VISIBLE);
            readTypeLayout.setVisibility(View.GONE);
            return;
        }

        noDataView.setVisibility(View.GONE);
        readTypeLayout.setVisibility(View.VISIBLE);

        // Slots are matched by list position: a null at index 0 leaves the first view unchanged
        // while index 1 still fills the second, and the loop stops after index 2.
        for(int index=0;index<categoryList.size();index++){
            BookCategory category=categoryList.get(index);
            if(category==null){
                continue;
            }

            String name=category.getNewCategoryName();
            if(index==0){
                likeBookType1View.setText(name);
            }else if(index==1){
                likeBookType2View.setText(name);
            }else if(index==2){
                likeBookType3View.setText(name);
                break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the share helper and recycles the share image this activity owns.
        if(shareDialog!=null){
            shareDialog.release();
        }

        if(shareBitmap!=null && !shareBitmap.isRecycled()){
            shareBitmap.recycle();
            shareBitmap=null;
        }
    }

    // setup actionBar alpha when scroll down
    private void setupScrollListener() {
        int appColor= SkinResources.getActionBarBackground();
        themeColor=SkinResources.getActionBarTitleColor();
        whiteColor= Color.parseColor("#FFFFFF");
        redComponent=Color.red(appColor);
        blueComponent=Color.blue(appColor);
        greenComponent=Color.green(appColor);

        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                int alpha;

                // Threshold = title bar height + top section height, the scroll distance over
                // which the bar fades in.
                if(scrollThreshold==0){
                    scrollThreshold=barLayout.getHeight()+topLayout.getHeight();
                }

                // With a 600px threshold, scrollY 300 gives rate 0.5 and alpha 127 with white
                // tint; past 600 the bar is opaque and the tint switches to themeColor.
                float rate= (float) scrollY/(scrollThreshold*1.0f);
                if(rate>1){
                    alpha=255;
                    applyTheme(themeColor);
                }else{
                    alpha=(int)(rate*255);
                    applyTheme(whiteColor);
                }

                int color= Color.argb(alpha, redComponent, greenComponent, blueComponent);
                barLayout.setBackgroundColor(color);
            }
        });
    }

    private void applyTheme(int newTint) {
        // Skips repeat calls, since the listener calls this on every scroll event with one of only
        // two colours.
        if(newTint==currentTint){
            return;
        }

        backButton.setColorFilter(newTint);
        titleView.setTextColor(newTint);

        currentTint=newTint;
    }

    /**
     * Scales the app icon drawable to width × height with separate x and y factors, e.g. a 96px
     * icon to 48×48 uses 0.5 on both axes; the final true argument enables filtering.
     */
    private Bitmap createScaledIcon(int width,int height){
        Bitmap iconBitmap=BitmapFactory.decodeResource(getResources(),R.drawable.app_icon_shuxiang);
        int oldWidth=iconBitmap.getWidth();
        int oldHeight=iconBitmap.getHeight();
        Matrix matrix=new Matrix();
        matrix.postScale(width/(float)oldWidth,height/(float)oldHeight);

        return Bitmap.createBitmap(iconBitmap,0,0,oldWidth,oldHeight,matrix,true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
