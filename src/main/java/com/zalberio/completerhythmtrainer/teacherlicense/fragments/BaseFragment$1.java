/*
 * Forwards a swipe-to-refresh gesture to the owning fragment's refreshData, which is empty in the
 * base class. Nothing here stops the indicator; stopRefreshing does that.
 */
package com.zalberio.completerhythmtrainer.teacherlicense.fragments;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Swipe-to-refresh listener: refreshes the fragment's data.
 */
public class BaseFragment$1 implements SwipeRefreshLayout.OnRefreshListener {
    public final BaseFragment fragment;

    public BaseFragment$1(BaseFragment baseFragment) {
        this.fragment = baseFragment;
    }

    @Override
    public void onRefresh() {
        fragment.refreshData();
    }
}
