package com.zalberio.completerhythmtrainer.teacherlicense.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;
import com.github.ksoichiro.android.observablescrollview.ScrollUtils;

import com.github.ksoichiro.android.observablescrollview.ObservableScrollView;

/**
 * Fragment with the flexible space behavior.
 */
public class FlexibleSpaceFragment extends BaseFragment implements ObservableScrollViewCallbacks {

  // Scrolling content when it is a ScrollView
  public ObservableScrollView scrollView;
  
  // Scrolling content when it is a RecyclerView
  public RecyclerView recyclerView;

  // Whether the scroll range is shorter than the scroll range threshold
  public boolean scrollable;

  // Largest scroll value of the content, -1 until it has been measured
  public int maxScrollRange = -1;
  
  public static final int DEFAULT_INDEX = 0;

  // Used to keep track of the global layout listener to remove it in
  // onDestroyView
  public ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener;

  // Overlay over the hero image
  public View overlayView;

  // Toolbar background
  public View titleBarView;

  // Toolbar titles
  public View toolbarView, toolbarTitleView;

  // Title and subtitle texts and hint text
  public TextView titleText, subtitleText, hintText;

  // Toolbar icon
  public ImageView logoImage;

  // Values used during the scroll animations
  public int headerOffset;
  public float flexibleSpaceHeight; // same as hero/header height
  public int scrollRangeThreshold, minOffset;
  public int bottomMargin, titleTopMargin, titlePadding, titleMaxTranslationX;
  public int subtitleBottomMargin, subtitleMaxTranslationX;
  public float maxScaleFactor, subtitleMaxScale;
  public int headerHeightFallback, titleHeightFallback;

  /**
   * Computes the scroll range threshold and restores the saved scroll position.
   */
  public static void restoreScrollState(FlexibleSpaceFragment fragment) {
    // Update necessary scroll values at first
    fragment.scrollRangeThreshold = fragment.headerOffset - fragment.titleText.getBaseline() / 2 -
        fragment.titleTopMargin - fragment.titlePadding / 4 - fragment.bottomMargin;
    // The range must be refreshed before any saved position is capped against it.
    fragment.updateScrollRange();
    // Then on to reset scroll positions
    if (fragment.savedScrollY >= 0) {
      // Returning to a saved position
      fragment.onScrollChanged(fragment.savedScrollY, false, false);
      // The saved position is capped at maxScrollRange, which the updateScrollRange call above has
      // just refreshed when the threshold is positive.
      int overall = fragment.savedScrollY > fragment.maxScrollRange ? fragment.maxScrollRange : fragment.savedScrollY;
      // Could be on either child view
      if (fragment.scrollView != null) { // Child: ScrollView
        fragment.scrollView.scrollTo(0, overall);
      } else if (fragment.recyclerView != null) { // Child: RecyclerView
        fragment.recyclerView.scrollTo(0, overall);
      }
      // Reset necessary values
      fragment.savedScrollY = -1;
    } else {
      // This per-class position is only used when no instance state was saved, so returning to the
      // same screen keeps its scroll.
      int val = fragment.scrollPositions.getScrollY(fragment.getClass());
      int overall = val > fragment.maxScrollRange ? fragment.maxScrollRange : val;
      // If it is a brand-new instance or the otherwise has not been scrolled before
      if (overall > 0) {
        // Restore back a scrolled value
        if (fragment.scrollView != null) { // Child: ScrollView
          fragment.scrollView.scrollTo(0, overall);
        } else if (fragment.recyclerView != null) { // Child: RecyclerView
          fragment.recyclerView.scrollTo(0, overall);
        }
      } else {
        // Otherwise set everything to a "top-up" state
        fragment.onScrollChanged(0, false, false);
      }
    }
  }

  /**
   * This method is responsible for the real scrolling animation, aka changing
   * positions of titles and size
   *
   * @param scrollOverallY   current position of scrolling views
   * @param fromFirstScroll  not used here
   * @param snapToOtherFrame not used here
   */
  public void onScrollChanged(int scrollOverallY, boolean fromFirstScroll,
                                    boolean snapToOtherFrame) {
    // Every layout value below comes from activity.insets, so nothing is moved until the fragment
    // is added and insets exist.
    if (isAdded() && activity != null && activity.insets != null) {
      // The incoming value is capped so that overscroll past the content never pushes the header
      // beyond its final state.
      scrollOverallY =
          scrollOverallY > maxScrollRange ? maxScrollRange : scrollOverallY;
      int overall;
      // If it is the very top of current content, enable swipe-to-refresh
      if (scrollOverallY == 0 && isAtTop() && !swipeRefreshLayout.isEnabled()) {
        // Enabling waits 200 ms, and each call at the top while still disabled posts another
        // runnable.
        handler.postDelayed(new Runnable() {
          @Override
          public void run() {
            swipeRefreshLayout.setEnabled(true);
          }
        }, 200);
      } else if (scrollOverallY > 0 && swipeRefreshLayout.isEnabled()) {
        if (!swipeRefreshLayout.isRefreshing()) {
          swipeRefreshLayout.setEnabled(false);
        }
      }
      overall = scrollOverallY;
      // Out-of-bound scroll value and out-of-bound switch
      int outOfBoundsOffset = 0;
      boolean outOfBounds = false;
      // If content is scrollable
      if (scrollable) {
        // Hero height
        int heroHeight = subtitleText != null ? titleHeightFallback : headerHeightFallback;
        // Calculate out-of-bound scroll value
        outOfBoundsOffset = Math.max(headerOffset - heroHeight, 0);
        // Set out-of-bound switch to true if the scroll value has exceeded the
        // set value
        outOfBounds = scrollOverallY > outOfBoundsOffset;
      }
      // Depending on whether the content is scrollable, set up the offset of
      // overlay
      if (outOfBounds) {
        ((c.c.c.c.a) overlayView).b = (1 + outOfBoundsOffset) / 2;
        // The overlay's field changed but its size did not, so it has to be redrawn explicitly.
        overlayView.invalidate();
      } else {
        ((c.c.c.c.a) overlayView).b = (1 + scrollOverallY) / 2;
        overlayView.invalidate();
      }

      // Content parallax effects with different scrolling factors
      if(outOfBounds) {
        titleBarView.setTranslationY(-outOfBoundsOffset);
        overlayView.setTranslationY(-outOfBoundsOffset / 2);
      } else {
        // The cast truncates first, e.g. a height of 200.7 gives a bound of -200.
        float minTranslation = (int) -flexibleSpaceHeight;
        titleBarView.setTranslationY(
            ScrollUtils.getFloat(-scrollOverallY, minTranslation, 0));
        overlayView.setTranslationY(
            ScrollUtils.getFloat(-scrollOverallY / 2, minTranslation, 0));
      }

      // Snap to or snapped to fragment above
      if (scrollView != null) {
        if (outOfBounds) {
          toolbarView.setTranslationY(scrollOverallY - outOfBoundsOffset);
        } else if (toolbarView.getTranslationY() != 0) {
          toolbarView.setTranslationY(0);
        }
      } else {
        toolbarView.setTranslationY(-scrollOverallY);
      }

      // Set up toolbar's background alpha based on current overall scroll
      // position
      titleBarView.setAlpha(ScrollUtils.getFloat((outOfBounds ? outOfBoundsOffset : overall) / flexibleSpaceHeight, 0,
          1));
      // Same with the logo image
      if (logoImage != null) {
        logoImage.setAlpha(ScrollUtils.getFloat((outOfBounds ? outOfBoundsOffset : overall) / flexibleSpaceHeight, 0, 1));
      }

      // Now on to the main part, title size change, positional changes and
      // alpha change
      {
        float scale = (ScrollUtils.getFloat((flexibleSpaceHeight - (outOfBounds ? outOfBoundsOffset :
            overall)) / flexibleSpaceHeight, 0, maxScaleFactor - 1) + 1) * 0.5F;
        // Title size
        titleText.setPivotX(0);
        titleText.setPivotY(0);
        // noinspection all
        titleText.setScaleX(scale);
        // noinspection all
        titleText.setScaleY(scale);
        // Title position
        int translationX = 0, translationY = 0;
        translationX = -titleMaxTranslationX; // Initial
        // The title only slides horizontally on non-scrollable content, after minOffset. With
        // height 200, minOffset 50, max 60 and overall 125: 75 * 60 / 150 - 60 = -30.
        if (!scrollable && overall >= minOffset) {
          // Sliding to left
          translationX = (int) ((overall - minOffset) * titleMaxTranslationX /
              (flexibleSpaceHeight - minOffset) + translationX);
        }
        // The title never moves right of its resting place.
        translationX = Math.min(0, translationX);
        titleText.setTranslationX(translationX);
        // Vertical translation
        int scaledBaseline = (int) (titleText.getBaseline() * scale); // Current size
        translationY = headerOffset // Initial position
            - scaledBaseline
            - titleTopMargin
            - bottomMargin
            - (outOfBounds ? outOfBoundsOffset : overall); // Snapping (outOfBounds)
        // This keeps the title at least titlePadding / 4 below the top however far the content
        // scrolls.
        translationY = Math.max(titlePadding / 4, translationY); // Snap-fixed
        titleText.setTranslationY(bottomMargin + translationY); // Position

        if (!activity.insets.isTablet()) {
          activity.insets.getScreenWidthDp();
        }

        titleText.setAlpha(1);

        // Hint layout is skipped while GONE because its baseline is then meaningless.
        if (hintText.getVisibility() != View.GONE) {
          // Hint text is placed relative to the title's baseline
          hintText.setTranslationY(translationY + scaledBaseline - hintText.getBaseline() + bottomMargin); // Position

          int fadeDivisor = 2;
          if (!activity.insets.isTablet()) {
            fadeDivisor = 4;
          }
          // Phones fade the hint from a quarter of the header height and tablets from half. With
          // height 200 and divisor 4, the ratio is 0 at overall 50 and 1 at overall 200.
          if (overall >= flexibleSpaceHeight / fadeDivisor
              && ((!activity.insets.isTablet() && activity.insets.getScreenWidthDp() < 600) || !scrollable)) {
            hintText.setAlpha(Math.max(0.0F, 1 - ScrollUtils.getFloat(((outOfBounds ? outOfBoundsOffset : overall) * fadeDivisor -
                flexibleSpaceHeight) / ((fadeDivisor - 1) * flexibleSpaceHeight), 0, 1) * 1.5F));
          } else {
            hintText.setAlpha(1);
          }
          if(hintText.getAlpha() < 0.05F) {
            hintText.setVisibility(View.INVISIBLE);
          } else {
            hintText.setVisibility(View.VISIBLE);
          }
        }
      }

      // Subtitle part
      if (subtitleText != null && (activity.insets.isTablet() || activity.insets.getScreenWidthDp() >= 600)) {
        // Subtitle size
        float scale = subtitleMaxScale;
        // The bounds are passed low-to-high either way: 0..max-1 when the subtitle grows, max-1..0
        // when it shrinks.
        if(subtitleMaxScale >= 1) {
          if(!scrollable) {
            scale = ScrollUtils.getFloat((flexibleSpaceHeight - overall) / flexibleSpaceHeight, 0, subtitleMaxScale - 1) + 1;
          }
        } else {
          if(!scrollable) {
            scale = ScrollUtils.getFloat((overall - flexibleSpaceHeight) / flexibleSpaceHeight, subtitleMaxScale - 1, 0) + 1;
          }
        }

        subtitleText.setPivotX(0);
        subtitleText.setPivotY(0);
        // noinspection all
        subtitleText.setScaleX(scale);
        // noinspection all
        subtitleText.setScaleY(scale);

        // Subtitle position
        int translationX = 0, translationY = 0;
        translationX = -subtitleMaxTranslationX; // Initial
        if (!scrollable && overall >= minOffset) {
          // Sliding to left
          translationX = (int) ((overall - minOffset) * subtitleMaxTranslationX /
              (flexibleSpaceHeight - minOffset) + translationX);
        }
        translationX = Math.min(0, translationX);
        subtitleText.setTranslationX(translationX);

        // Vertical translation
        translationY = (int) (subtitleText.getBaseline() * scale); // Current size
        translationY = headerOffset // Initial position
            - translationY
            - subtitleBottomMargin
            - bottomMargin
            - (outOfBounds ? outOfBoundsOffset : overall); // Snapping (outOfBounds)

        // The subtitle, unlike the title, may reach the very top.
        translationY = Math.max(0, translationY);

        subtitleText.setTranslationY(translationY + bottomMargin); // Position

        if(scrollable) {
          subtitleText.setAlpha(1);
        } else {
          // The ratio here is 0 at a third of the header height and 1 at the full height.
          if(overall >= flexibleSpaceHeight / 3) {
            subtitleText.setAlpha(Math.max(0, 1 - ScrollUtils.getFloat(((float) (3 * overall) - flexibleSpaceHeight) / (2 * flexibleSpaceHeight), 0,1) * 1.5f));
          } else{
            subtitleText.setAlpha(1);
          }
        }
      }

      // Toolbar background's alpha and visible, whether show the toolbar on
      // top covering the tab bar's space
      if (actionBarToolbar != null) {
        // The toolbar turns opaque only once non-scrollable content has scrolled past the whole
        // flexible space.
        if (!scrollable && overall >= flexibleSpaceHeight) {
          actionBarToolbar.setBackgroundColor(ScrollUtils.getColorWithAlpha(1,
              actionBarColor));
        } else {
          actionBarToolbar.setBackgroundColor(ScrollUtils.getColorWithAlpha(0,
              actionBarColor));
        }
      }
      // The collapsed toolbar title replaces toolbarView under the same condition as the opaque
      // background, so the two never show together.
      if (!scrollable && overall >= flexibleSpaceHeight) {
        if (toolbarTitleView != null) {
          toolbarTitleView.setVisibility(View.VISIBLE);
        }
        toolbarView.setVisibility(View.INVISIBLE);
      } else {
        if (toolbarTitleView != null) {
          toolbarTitleView.setVisibility(View.GONE);
        }
        toolbarView.setVisibility(View.VISIBLE);
      }
    }
  }

  /**
   * Calculate dynamic scroll positions
   */
  public final boolean updateScrollRange() {
    // If scroll threshold decided and set
    if (scrollRangeThreshold > 0) {
      // The method returns true only when the range changed, so layout listeners can skip
      // repositioning when nothing moved.
      int previousOverall = maxScrollRange;
      // Deal with different types of view. Each child view has separate system
      // for overall scroll value calculating
      if (scrollView != null) { // Child: ScrollView
        // Content height minus viewport, floored at 0, e.g. 1500 - 1000 = 500. This requires the
        // ScrollView to have a child at DEFAULT_INDEX.
        maxScrollRange = Math.max(0, scrollView.getChildAt(DEFAULT_INDEX).getHeight()
            - scrollView.getHeight());
      } else { // Child: RecyclerView
        // For a RecyclerView, the whole vertical range is used without subtracting the viewport.
        maxScrollRange = recyclerView.computeVerticalScrollRange();
      }
      int overall = maxScrollRange;
      // ...and set whether scroll range is under threshold to scrollable value
      scrollable = overall < scrollRangeThreshold;
      // If previous range is different from current updated range, means currently we
      // need to update scroll position
      if (overall != previousOverall) {
        return true;
      }
    }
    return false;
  }

  /**
   * Restores the saved scroll value before the base view is created.
   */
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
      savedInstanceState) {
    // This must be read before super.onCreateView so the value is in place while the base view is
    // built. The key matches onSaveInstanceState.
    if (savedInstanceState != null) {
      savedScrollY = savedInstanceState.getInt("scrollValue");
    }

    super.onCreateView(inflater, container, savedInstanceState);

    return null;
  }

  @Override
  public void onDestroyView() {
    // Prevent memory leak by erasing the OnGlobalLayoutListener. Different
    // way for different types of views
    if(scrollView != null) {
      // Removal must use the same observer the listener was added to: the ScrollView's first
      // child, or the RecyclerView itself.
      scrollView.getChildAt(DEFAULT_INDEX).getViewTreeObserver()
          .removeOnGlobalLayoutListener(globalLayoutListener);
    } else if(recyclerView != null) {
      recyclerView.getViewTreeObserver()
          .removeOnGlobalLayoutListener(globalLayoutListener);
    }
    globalLayoutListener = null;

    super.onDestroyView();
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    outState.putInt("scrollValue", getCurrentScrollY());
    super.onSaveInstanceState(outState);
  }

  @Override
  public int getCurrentScrollY() {
    if (scrollView != null) {
      return scrollView.getCurrentScrollY();
    } else if (recyclerView != null) {
      // headerOffset is added so RecyclerView positions share the scale that ScrollListener and
      // RecyclerLayoutListener pass to updateScrollPosition.
      return headerOffset + recyclerView.computeVerticalScrollOffset();
    }
    return 0;
  }

  @Override
  public boolean isAtTop() {
    // Both the base condition and a zero scroll position are required.
    return super.isAtTop() && (getCurrentScrollY() == 0);
  }

  @Override
  public void onDownMotionEvent() {
  }

  @Override
  public void onUpOrCancelMotionEvent(ScrollState scrollState) {
  }
}
