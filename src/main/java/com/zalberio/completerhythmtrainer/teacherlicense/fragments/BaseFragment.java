/*
 * Gives every screen shared wiring. onAttach takes the hosting MainActivity and the App instance,
 * and onCreateView keeps the inflater and registers the fragment as the activity's
 * currentFragment. onDestroyView saves the screen's scroll offset per class into a static map.
 * Subclasses override the hooks to supply their own view, scroll, title and refresh behaviour. By
 * default a screen is at the top, scrolled to 0 and titled with the app name. Attaching must come
 * before view creation, because onCreateView writes through activity.
 */
package com.zalberio.completerhythmtrainer.teacherlicense.fragments;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.licensing.MainActivity;

import com.zalberio.completerhythmtrainer.teacherlicense.App;
import com.zalberio.completerhythmtrainer.teacherlicense.R;

import java.util.HashMap;

/**
 * Base of every screen that MainActivity shows. Creating its view makes it the activity's
 * currentFragment.
 */
public class BaseFragment extends Fragment {

    // Scroll position of each screen class, recorded when its view goes away
    public static final ScrollPositions scrollPositions = new ScrollPositions();

    public MainActivity activity;
    public App appServices;
    public View rootView;
    // Where a screen puts its own layout inside rootView
    public View layoutContainer;
    public LayoutInflater viewInflater;
    public Handler handler = new Handler(Looper.getMainLooper());

    public SwipeRefreshLayout swipeRefreshLayout;
    public Toolbar actionBarToolbar;
    public int actionBarColor;

    // Scroll position restored from the instance state, -1 when there is none
    public int savedScrollY = -1;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the fragment is hosted by any other kind of activity.
        activity = (MainActivity) context;
        appServices = App.instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        viewInflater = inflater;
        activity.currentFragment = this;
        // Returns no view; a subclass builds its own layout after calling this.
        return null;
    }

    @Override
    public void onDestroyView() {
        // Keyed by class, so every instance of one screen shares a single entry, and the latest
        // one to close overwrites it.
        scrollPositions.positions.put(getClass(), getCurrentScrollY());
        super.onDestroyView();
    }

    public boolean isAtTop() {
        return true;
    }

    public int getCurrentScrollY() {
        return 0;
    }

    public boolean hasToolbar() {
        return true;
    }

    public String getFragmentTitle() {
        return getString(R.string.app_name);
    }

    public void refreshData() {
    }

    public void syncPendingPurchases() {
    }

    public void configureSwipeRefresh() {
        // swipeRefreshLayout must already be set, or this throws NullPointerException.
        swipeRefreshLayout.setColorSchemeColors(actionBarColor);
    }

    public void close() {
        activity.onBackPressed();
    }

    /**
     * Ends the swipe refresh indicator.
     */
    public void stopRefreshing() {
        // Does nothing on screens that never set a refresh layout.
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    public static class ScrollPositions {
        public final HashMap<Class<?>, Integer> positions = new HashMap<>();

        public int getScrollY(Class<?> fragmentClass) {
            Integer scrollY = positions.get(fragmentClass);
            // A class never recorded reads as 0, as on a screen's first showing.
            return scrollY != null ? scrollY : 0;
        }
    }
}
