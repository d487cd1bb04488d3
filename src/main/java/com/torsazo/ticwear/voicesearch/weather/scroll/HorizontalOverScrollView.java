/*
 * Horizontal scroll view that lets content run past its ends by up to a third of the screen width
 * and springs it back. Touch-driven overScrollBy calls record a start time. Later non-touch calls,
 * such as fling or settle, measure elapsed time from that mark and shrink the allowed overscroll
 * along a decelerate curve. Setting the overscroll mode also swaps the superclass's private left
 * and right edge glows for blank effects, reached by reflection.
 */
package com.torsazo.ticwear.voicesearch.weather.scroll;

import android.animation.TimeInterpolator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.HorizontalScrollView;

import java.lang.reflect.Field;

/**
 * 处理HorizontalScrollView的滑动越界回弹
 */

public class HorizontalOverScrollView extends HorizontalScrollView {

  private int animDuration;
  private int maxOverScroll;
  private TimeInterpolator interpolator;
  /**
   * Time of the most recent touch-driven scroll step; zero until the first touch.
   */
  private long scrollStartTime;

  public HorizontalOverScrollView(Context context) {
    super(context);
    init();
  }

  public HorizontalOverScrollView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  public HorizontalOverScrollView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init();
  }

  /**
   * 初始化最大越界距离（屏幕宽度的三分之一）、回弹动画时长和插值器。
   */
  private void init() {
    maxOverScroll = getContext().getResources().getDisplayMetrics().widthPixels / 3;
    animDuration = getContext().getResources().getInteger(android.R.integer.config_mediumAnimTime);
    interpolator = new DecelerateInterpolator();
  }

  /**
   * 触摸时记录时间；非触摸滚动时，允许的水平越界距离随时间按插值器逐渐缩小到0。
   */
  @Override
  protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
    int maxOverScrollCur = maxOverScroll;
    if (isTouchEvent) {
      scrollStartTime = AnimationUtils.currentAnimationTimeMillis();
    } else {
      // Example: with maxOverScroll 120 and half the duration elapsed, the decelerate curve gives
      // 0.75, so the allowance becomes 120 - 90 = 30.
      long currentTime = AnimationUtils.currentAnimationTimeMillis() - scrollStartTime;
      float t = interpolator.getInterpolation((float) currentTime / animDuration);
      // Caps t at 1 so the allowance bottoms out at zero.
      t = t > 1 ? 1 : t;
      maxOverScrollCur = (int) (maxOverScroll - t * maxOverScroll);
      maxOverScrollCur = maxOverScrollCur < 0 ? 0 : maxOverScrollCur;
    }
    // Only the horizontal allowance is replaced; the vertical limit passes through unchanged.
    return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollCur, maxOverScrollY, isTouchEvent);
  }

  /**
   * 替换左右两侧的边缘效果，使越界时不显示边缘光效
   */
  @Override
  public void setOverScrollMode(int overScrollMode) {
    super.setOverScrollMode(overScrollMode);
    setEdgeColor("mEdgeGlowLeft");
    setEdgeColor("mEdgeGlowRight");
  }

  //反射替换HorizontalScrollView的私有属性mEdgeGlowLeft|Right
  private void setEdgeColor(String name) {
    try {
      // If the field lookup or assignment throws, the stack trace is printed and the default glow
      // stays in place.
      Field edgeEffectLeft = HorizontalScrollView.class.getDeclaredField(name);
      edgeEffectLeft.setAccessible(true);
      edgeEffectLeft.set(this, new BlankEdgeEffect(getContext()));
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
