/*
 * Two-state switch built from an inflated child layout holding an icon inside a background, and a
 * label. State 1 shows "男生" with one icon, and any other state shows "女生" with the other. A click
 * slides the icon background between 0 and maxTransIv and the label the other way in proportion.
 * The state flips, the text and icon update, and the listener fires only when the animation ends.
 * The starting state comes from PreferenceStore in a posted task, so it is applied after
 * construction.
 */
package com.kk.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.app.R;
import com.app.util.PreferenceStore;

import java.util.concurrent.atomic.AtomicBoolean;

import app.util.DensityUtil;

public class CityChangeLayout extends RelativeLayout implements View.OnClickListener {
    /**
     * True stands for hobby id 1, false for every other id.
     */
    private boolean isMan =true;
    private int width;
    private int   maxTransIv;
    private int   maxTransTv;
    private int height;
    private AppCompatTextView  tvSexDesc;
    private AppCompatImageView ivSex;
    private RelativeLayout  ivSexBgLayout;
   /**
    * Set when an animation starts and cleared in onAnimationEnd, so clicks during the 300 ms slide
    * are dropped.
    */
   private   AtomicBoolean  animIsRun = new AtomicBoolean(false);
    private  OnSexChangeListener  mOnChangeListener;
    public CityChangeLayout(Context context) {
        this(context,null);
    }

    public CityChangeLayout(Context context, AttributeSet attrs) {
        this(context, attrs,-1);
    }
    public CityChangeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }
    private  void  init(Context   context){
        inflate(context, R.layout.city_change_child_layout,this);
        tvSexDesc  =(AppCompatTextView)findViewById(R.id.city_change_child_desc_tv);
        ivSex  =(AppCompatImageView)findViewById(R.id.city_change_child_sex_iv);
        ivSexBgLayout = (RelativeLayout)findViewById(R.id.city_change_child_sex_iv_bg_layout);
        setOnClickListener(this);
        width  = DensityUtil.dip2px(context,50);
        height = DensityUtil.dip2px(context,20);
        // Travel of the icon background: 50 dp width minus 20 dp, so 30 dp.
        maxTransIv = width-DensityUtil.dip2px(context,20);

        // Deferred with post, so the state is applied after the constructor and inflation have
        // finished.
        post(new Runnable() {
            @Override
            public void run() {
                int hobbyId = PreferenceStore.getHobbyLastSendTagId();
                notifyUiStateByHobbyId(hobbyId);
            }
        });

    }
    public  void  notifyUiStateByHobbyId(int   hobbyId){
        // Only id 1 selects the first state; 2 or any other value selects the second.
        if(hobbyId==1){
            isMan =true;
        }else{
            isMan=false;
        }
        // Computed once; whichever runs first, this one with a 10 dp margin or handClick with 6
        // dp, fixes the value for later calls.
        if(maxTransTv==0){
            maxTransTv = width-tvSexDesc.getWidth()-DensityUtil.dip2px(getContext(),10);
        }
        // In the first state both children sit at 0; in the second the icon background is at
        // +maxTransIv and the label at -maxTransTv.
        ivSexBgLayout.setTranslationX(isMan?0:maxTransIv);
        tvSexDesc.setTranslationX(isMan?0:-maxTransTv);
        tvSexDesc.setText(isMan?"男生":"女生");
        ivSex.setImageResource(isMan? R.drawable.icon_city_change_man: R.drawable.icon_city_change_woman);

    }

    @Override
    public void onClick(View v) {
        handClick();
    }

    private void handClick(){
        if(animIsRun.get())return;
        animIsRun.set(true);
        if(maxTransTv==0){
            maxTransTv = width-tvSexDesc.getWidth()-DensityUtil.dip2px(getContext(),6);
        }
        ValueAnimator valueAnimator;
        if(isMan){
            // Runs from the current state's position to the other one.
            valueAnimator = ValueAnimator.ofFloat(0,maxTransIv);
        }else{
            valueAnimator = ValueAnimator.ofFloat(maxTransIv,0);
        }
        valueAnimator.setDuration(300);
        valueAnimator.start();
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float  animationValue  =(float)animation.getAnimatedValue();
                ivSexBgLayout.setTranslationX(animationValue);
                // Scales icon travel to label travel: with maxTransIv 90, maxTransTv 60 and value
                // 45, the label moves to -30.
                float startEndAnimValue =    animationValue/maxTransIv*maxTransTv;
                tvSexDesc.setTranslationX(-startEndAnimValue);
            }
        });
        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animIsRun.set(false);
                // The state flips only on end, so text, icon and listener stay on the old state
                // during the slide.
                isMan=!isMan;
                tvSexDesc.setText(isMan?"男生":"女生");
                ivSex.setImageResource(isMan? R.drawable.icon_city_change_man: R.drawable.icon_city_change_woman);
                if(mOnChangeListener!=null){
                    // Reports 1 for the first state and 2 for the second, the same ids
                    // notifyUiStateByHobbyId accepts.
                    mOnChangeListener.onSexChanged(isMan ? 1 : 2);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

    }

    public void setOnChangeListener(OnSexChangeListener  listener){
        this.mOnChangeListener =listener;
    }


       /**
        * Called with 1 or 2 after each completed toggle, and only if a listener has been set.
        */
       public  interface    OnSexChangeListener{
            public  void  onSexChanged(int  hobbyId);
       }
}
