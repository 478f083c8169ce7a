/*
 * On every layout pass, recomputes the range and reapplies the animations, even when the range has
 * not changed.
 */
package com.zalberio.completerhythmtrainer.teacherlicense.fragments;

import android.view.ViewTreeObserver;

public class RecyclerLayoutListener implements ViewTreeObserver
    .OnGlobalLayoutListener {

  // Skeletal fragment
  public FlexibleSpaceFragment fragment;

  @Override
  public void onGlobalLayout() {
    fragment.updateScrollRange();
    int scrolledOverallY = fragment.recyclerView.computeVerticalScrollOffset();
    // Adding headerOffset turns the RecyclerView offset into the overall scroll value, as
    // getCurrentScrollY does.
    fragment.onScrollChanged(scrolledOverallY + fragment.headerOffset, false, false);
  }
}
