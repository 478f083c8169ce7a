/*
 * Detaching the watched view unregisters the fragment's globalLayoutListener from the observer of
 * the ScrollView's first child. Attaching does nothing.
 */
package com.zalberio.completerhythmtrainer.teacherlicense.fragments;

import android.view.View;

public class AttachStateListener implements  View.OnAttachStateChangeListener {

  // Skeletal fragment
  public final FlexibleSpaceFragment fragment;

  public AttachStateListener(FlexibleSpaceFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onViewAttachedToWindow(View v) {

  }

  @Override
  public void onViewDetachedFromWindow(View v) {
    // This needs scrollView to be set and to hold a child at index 0. It matches the ScrollView
    // branch of onDestroyView.
    fragment.scrollView.getChildAt(
        FlexibleSpaceFragment.DEFAULT_INDEX).getViewTreeObserver()
        .removeOnGlobalLayoutListener(fragment.globalLayoutListener);
  }
}
