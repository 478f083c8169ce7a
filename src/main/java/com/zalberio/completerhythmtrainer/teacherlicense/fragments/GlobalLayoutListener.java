/*
 * On each layout pass, recomputes the fragment's scroll range and reapplies the scroll animations
 * at the ScrollView's offset, but only when the range changed.
 */
package com.zalberio.completerhythmtrainer.teacherlicense.fragments;

import android.view.ViewTreeObserver;

public class GlobalLayoutListener implements ViewTreeObserver
    .OnGlobalLayoutListener {

  // Skeletal fragment
  public final FlexibleSpaceFragment fragment;

  public GlobalLayoutListener(FlexibleSpaceFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onGlobalLayout() {
    // Update range
    if (fragment.updateScrollRange()) {
      // updateScrollRange returns false while scrollRangeThreshold is not positive, so nothing
      // moves until restoreScrollState has set it.
      fragment.onScrollChanged(
          fragment.scrollView.getScrollY(),
          false,
          false);
    }
  }
}
