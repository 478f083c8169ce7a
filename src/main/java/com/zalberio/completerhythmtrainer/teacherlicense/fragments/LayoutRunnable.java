/*
 * When run, hands its fragment to restoreScrollState, which computes the threshold and range and
 * then restores or resets the scroll position.
 */
package com.zalberio.completerhythmtrainer.teacherlicense.fragments;

public class LayoutRunnable implements Runnable {

  // Skeletal fragment
  public final FlexibleSpaceFragment fragment;

  public LayoutRunnable(FlexibleSpaceFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void run() {
    // For ScrollView
    FlexibleSpaceFragment
        .restoreScrollState(fragment);
  }
}
