/*
 * Tracks how far a GalleryRecyclerView has scrolled along its orientation and turns that running
 * distance into a current item index plus a fractional offset for the view's animation manager.
 * attachSnapHelper attaches a snapping helper, and attachScrollListener registers ScrollListener,
 * whose onScrolled sends dx or dy to the horizontal or vertical handler. Each handler adds the
 * delta to a shared offset field and records the direction in scrollState. It then posts a
 * Runnable, so the layout manager's first visible position is read after the current scroll pass.
 * addItemSpacingOffset raises both offsets by one item gap converted from dp.
 */
package com.kk.gallery.rgallery;

import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;

import app.util.DensityUtil;

public class GallerySnapController    {

     /**
      * Set once in the constructor; its decoration, layout manager and animation manager supply
      * item extents and receive the computed offsets.
      */
     private GalleryRecyclerView galleryView ;

     private static final int STATE_BACKWARD = 1 ;

     private static final int STATE_FORWARD = 2 ;

     private static final int STATE_UP = 3 ;

     private static final int STATE_DOWN = 4 ;
    /**
     * Value returned by getCurrentPosition: 0 while the rounded offset is 0, otherwise one past
     * the first visible item.
     */
    private  int  currentPosition = 0 ;
    // 记录横向和纵向滑动的距离
    private int horizontalOffset = 0 ;
   /**
    * Both offsets sum signed deltas and are never reset here, so they hold total scroll since
    * attachment plus any addItemSpacingOffset increments.
    */
   private int verticalOffset = 0 ;
    /**
     * Horizontal scrolls set FORWARD or BACKWARD and vertical ones UP or DOWN; only STATE_DOWN is
     * ever read, in the vertical handler.
     */
    private  int scrollState = STATE_FORWARD ;
     private static final String TAG = "MainActivity_TAG" ;

        public GallerySnapController( GalleryRecyclerView galleryView ){

             this.galleryView  = galleryView ;

        }
    /**
     * 绑定Recycler的辅助类型
     * LinearSnapHelper  | PagerSnapHelper  两种需要区分。
     */
    public void  attachSnapHelper( int type ){


          if( System.currentTimeMillis() < 0 ){
              System.out.println( System.currentTimeMillis() );
          }

            // Type 0 attaches a LinearSnapHelper and 1 a PagerSnapHelper; any other value attaches
            // nothing.
            switch( type  ){

                case 0:
                    LinearSnapHelper  linearSnapHelper = new LinearSnapHelper() ;
                    linearSnapHelper.attachToRecyclerView( this.galleryView );
                    break ;
                case 1:
                     PagerSnapHelper  pagerSnapHelper = new PagerSnapHelper() ;
                     pagerSnapHelper.attachToRecyclerView( this.galleryView );
                     break ;

            }
   }
    /**
     * 注册滑动事件，监听横向，纵向 滑动
     */
    public void  attachScrollListener(){

          if( System.currentTimeMillis() < 0 ){
              System.out.println( System.currentTimeMillis() );
          }

          /**
           * Register an onScroll Listener
           */
           ScrollListener   scrollListener = new ScrollListener();
           // Each call adds one more listener, so calling this twice feeds every delta in twice
           // and doubles the accumulated offsets.
           this.galleryView.addOnScrollListener( scrollListener );

    }

    /**
     * Inner (non-static) class so it can reach the controller's offsets and handlers.
     */
    class  ScrollListener extends RecyclerView.OnScrollListener{



      @Override
      public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
          super.onScrolled(recyclerView, dx, dy);

        // 0 为横向
        if( galleryView.getOrientation() == 0 ){

              // In the horizontal case dy is ignored, and in the vertical case dx is ignored, so
              // only one offset moves per orientation.
              handleHorizontalScroll( recyclerView ,  dx) ;

        }else {

            handleVerticalScroll( recyclerView , dy ) ;

        }

      }

      @Override
      public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
          super.onScrollStateChanged(recyclerView, newState);
      }
  }

    /**
     * 增加Item的偏移
     */
    public void addItemSpacingOffset(){
        if( System.currentTimeMillis() < 0 ){
            System.out.println( System.currentTimeMillis() );
        }
        // The gap is itemSpacing plus two itemMargins in dp, converted to px; spacing 10 and
        // margin 5 give 20 dp, which is 40 px at density 2.
        horizontalOffset = horizontalOffset + DensityUtil.dip2px( galleryView.getContext() , galleryView.getDecoration().itemSpacing + galleryView.getDecoration().itemMargin * 2) ;

        verticalOffset = verticalOffset +DensityUtil.dip2px( galleryView.getContext() , galleryView.getDecoration().itemSpacing + galleryView.getDecoration().itemMargin * 2) ;


    }
    private void handleVerticalScroll( final RecyclerView  recyclerView ,  int dy ){

        verticalOffset = verticalOffset + dy ;
        // 判断 方向

        if( dy > 0 ){
            // UP --- > DOWN
            scrollState = STATE_DOWN ;
        }else {
            scrollState = STATE_UP ;
        }
        // Posting defers the first-visible lookup until after this scroll pass; the Runnable reads
        // verticalOffset when it runs, so several deltas may already be summed by then.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {

                    int  wShadowWidth  = galleryView.getDecoration().itemExtentY;

                    int  firstItem = galleryView.getLinearLayoutManager().findFirstVisibleItemPosition();

                    // Only compared with 0 below; offset 250 with extent 100 rounds 2.5 up to 3.
                    final int position  =  divideRounded( verticalOffset ,  wShadowWidth );

                    currentPosition = position == 0 ?  0 :  firstItem + 1;

                    // where is the fractional item index: offset 250 over extent 100 gives 2.5, so
                    // target 2 and offset 0.5.
                    float where = verticalOffset / ( wShadowWidth  * 1.0f );

                    int   target = (int)where;

                    float offset = where  - ( float )target;

                             // While scrolling down, the update is skipped once where reaches one
                             // past the first visible item, e.g. firstItem 1 and where 2.3.
                             if( !  ( where >= firstItem + 1  && scrollState == STATE_DOWN ) ) {

                                 galleryView.getAnimManager().applyScrollOffset(recyclerView ,   target , offset );

                             }

            }

        });


    }

    private void handleHorizontalScroll(final RecyclerView  recyclerView ,    int dx ) {
        horizontalOffset = horizontalOffset + dx ;
        // 判断 方向

        if( dx > 0 ){
            scrollState = STATE_FORWARD ;
        }else {
            scrollState = STATE_BACKWARD ;
        }
           recyclerView.post(new Runnable() {
                @Override
                public void run() {

                     // Same steps as the vertical Runnable but with the horizontal extent; no
                     // direction check guards the call below.
                     int  wShadowWidth  = galleryView.getDecoration().itemExtentX;

                     int  firstItem = galleryView.getLinearLayoutManager().findFirstVisibleItemPosition();

                     int  position =   divideRounded( horizontalOffset  ,  wShadowWidth );

                     currentPosition =  position == 0 ?  0 :  firstItem + 1;

                     float where =   horizontalOffset / (wShadowWidth * 1.0f );

                     int   target = (int)where;

                    float offset = where  - ( float )target;

                     // Like the vertical path, this passes the truncated index rather than
                     // firstItem + 1.
                     galleryView.getAnimManager().applyScrollOffset(recyclerView , target ,  offset  );


                }

           });



    }

    /**
     * Float division then Math.round, which rounds halves upward: 150/100 gives 2 and -150/100
     * gives -1.
     */
    private  int divideRounded(int  offset ,  int itemExtent){

               return   Math.round( (float) offset  / itemExtent ) ;


    }

    /**
     * Written only inside posted Runnables, so it can lag the latest onScrolled until the pending
     * Runnable has run.
     */
    public int  getCurrentPosition(){
              return  currentPosition ;
    }

}
