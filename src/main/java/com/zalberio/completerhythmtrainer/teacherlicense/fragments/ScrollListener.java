package com.zalberio.completerhythmtrainer.teacherlicense.fragments;

import androidx.recyclerview.widget.RecyclerView;

public class ScrollListener extends RecyclerView.OnScrollListener {

  // Overscroll value
  public int overscroll;

  // Skeletal fragment
  public FlexibleSpaceFragment fragment;


  /**
   * overscroll keeps the deepest negative offset seen and never decreases here. With -30 then -10,
   * it passes 0 and then 20, keeping values passed on non-negative.
   */
  @Override
  public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
    // Overall offset of RecyclerView: scrolledY
    int scrolledY = recyclerView.computeVerticalScrollOffset() + fragment.headerOffset;
    // If the overall offset is smaller than 0, then it is in
    // over scrolling
    if ((scrolledY < 0)) {
      if ((overscroll < 0) || (scrolledY < -overscroll)) {
        overscroll = -scrolledY;
      }
    }
    fragment.onScrollChanged(
        scrolledY + overscroll,
        false,
        false);
  }
}
