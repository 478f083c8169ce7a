/*
 * The RecyclerView counterpart of LayoutRunnable. Its fragment field must be assigned before run.
 */
package com.zalberio.completerhythmtrainer.teacherlicense.fragments;

public class RecyclerLayoutRunnable implements  Runnable {

  // Skeletal fragment
  public FlexibleSpaceFragment fragment;

  @Override
  public void run() {
    // For RecyclerView
    FlexibleSpaceFragment.restoreScrollState(fragment);
  }
}
