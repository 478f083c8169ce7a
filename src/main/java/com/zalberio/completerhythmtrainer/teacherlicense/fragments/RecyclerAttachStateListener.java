/*
 * The RecyclerView counterpart of AttachStateListener: on detach, it removes the fragment's
 * globalLayoutListener from the RecyclerView's own observer.
 */
package com.zalberio.completerhythmtrainer.teacherlicense.fragments;

import android.view.View;

public class RecyclerAttachStateListener implements  View.OnAttachStateChangeListener {

  // Skeletal fragment
  public FlexibleSpaceFragment fragment;
  @Override
  public void onViewAttachedToWindow(View v) {

  }

  @Override
  public void onViewDetachedFromWindow(View v) {
    // fragment has no constructor and must be assigned before detach.
    fragment.recyclerView.getViewTreeObserver()
        .removeOnGlobalLayoutListener(fragment.globalLayoutListener);
  }
}
