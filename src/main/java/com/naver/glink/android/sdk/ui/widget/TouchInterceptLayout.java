/*
 * Lets the cafe UI sit over the game while passing touches through. While the flag is off, a touch
 * that misses every excluded view returns false from dispatch, so the touch goes on to the views
 * beneath. Callers register the excluded views and switch the flag.
 */
package com.naver.glink.android.sdk.ui.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the cafe UI over the game. While not interceptable, touches outside the excluded views
 * pass through to the views below it.
 */
public class TouchInterceptLayout extends FrameLayout {

  private final List<View> excludedViews = new ArrayList<>();
  private boolean interceptable = true;

  public TouchInterceptLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public void addExcludedView(View view) {
    if (view != null) {
      excludedViews.add(view);
    }
  }

  public void setInterceptable(boolean interceptable) {
    this.interceptable = interceptable;
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent event) {
    // Returning false marks the touch as unhandled, so the parent offers it to the views below;
    // touches on an excluded view still reach the children.
    if (!interceptable && !onExcludedView(event)) {
      return false;
    }
    return super.dispatchTouchEvent(event);
  }

  private boolean onExcludedView(MotionEvent event) {
    Rect rect = new Rect();
    for (View view : excludedViews) {
      // A view that is not shown, or has no visible area, never matches, so a hidden excluded view
      // can't keep touches.
      if (view.isShown() && view.getGlobalVisibleRect(rect) && rect.contains((int) event.getRawX(), (int) event.getRawY())) {
        return true;
      }
    }
    return false;
  }
}
