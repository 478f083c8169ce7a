/*
 * Drives the teacher-license screen: a collapsing header, four buttons that buy credit packs, and
 * license data synced on background threads. onCreateView sizes the header from screen metrics and
 * dimension resources, starts the first sync and wires the buy buttons. buyCredits sends a product
 * id to the billing manager, or parks it in pendingSku while the manager is busy. onResume and
 * syncPendingPurchases relabel the buttons with store prices. syncPendingPurchases also submits
 * each purchase in state 4 to an add-credits task after moving it to state 5.
 */
package com.zalberio.completerhythmtrainer.teacherlicense.fragments;

import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import androidx.appcompat.app.AppCompatActivity;

import app.common.AppState;
import app.text.StringUtils;
import app.licensing.ImageViewLoadingListener;
import app.licensing.BackgroundLoader;
import app.licensing.BillingManager;
import app.licensing.MainActivity;
import app.licensing.ScreenMetrics;
import app.licensing.TeacherLicenseManager;

import com.zalberio.completerhythmtrainer.teacherlicense.App;
import com.zalberio.completerhythmtrainer.teacherlicense.R;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollView;
import com.github.ksoichiro.android.observablescrollview.ScrollUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Iterator;

public class TeacherLicenseFragment extends FlexibleSpaceFragment {

    /**
     * Maps a credit count to its product id. Only 5, 10, 20 and 50 do anything; any other count is
     * ignored. While the billing manager is busy, the id goes into pendingSku instead of being
     * purchased. A later id overwrites an earlier one, so only the last request made during a busy
     * period is kept.
     */
    public static void buyCredits(TeacherLicenseFragment teacherLicenseFragment, int i) {
        if (i == 5) {
            BillingManager accountManager = teacherLicenseFragment.appServices.billingManager;
            MainActivity mainActivity = teacherLicenseFragment.activity;
            if (accountManager.busy) {
                accountManager.pendingSku = "crt_teacher_license_credits_5";
                return;
            }
            accountManager.purchase(mainActivity, "crt_teacher_license_credits_5");
        } else if (i == 10) {
            BillingManager accountManager2 = teacherLicenseFragment.appServices.billingManager;
            MainActivity mainActivity2 = teacherLicenseFragment.activity;
            if (accountManager2.busy) {
                accountManager2.pendingSku = "crt_teacher_license_credits_10";
                return;
            }
            accountManager2.purchase(mainActivity2, "crt_teacher_license_credits_10");
        } else if (i == 20) {
            BillingManager accountManager3 = teacherLicenseFragment.appServices.billingManager;
            MainActivity mainActivity3 = teacherLicenseFragment.activity;
            if (accountManager3.busy) {
                accountManager3.pendingSku = "crt_teacher_license_credits_20";
                return;
            }
            accountManager3.purchase(mainActivity3, "crt_teacher_license_credits_20");
        } else if (i == 50) {
            BillingManager accountManager4 = teacherLicenseFragment.appServices.billingManager;
            MainActivity mainActivity4 = teacherLicenseFragment.activity;
            if (accountManager4.busy) {
                accountManager4.pendingSku = "crt_teacher_license_credits_50";
            } else {
                accountManager4.purchase(mainActivity4, "crt_teacher_license_credits_50");
            }
        }
    }

    @Override
    public void refreshData() {
        syncData();
    }

    /**
     * Shows a progress dialog, then fetches license data on a new thread; the result arrives
     * through the TeacherLicenseFragment$6 callback. Pull-to-refresh, the refresh menu item and
     * onCreateView all come through here.
     */
    public final void syncData() {
        this.activity.showProgressDialog(true, R.string.syncing_data_please_wait, true);
        new Thread(new TeacherLicenseManager.FetchLicenseTask(this.appServices.getTracker(), new TeacherLicenseFragment$6(this))).start();
    }

    @Override
    public View onCreateView(final LayoutInflater layoutInflater, final ViewGroup viewGroup, final Bundle bundle) {
        super.onCreateView(layoutInflater, viewGroup, bundle);
        // The theme's default action-bar color is used for the opaque toolbar here and again for
        // the header overlay further down.
        int color = c.c.b.d_2.D(this.activity, R.attr.App_ActionBarDefaultColor);
        this.rootView = this.viewInflater.inflate(R.layout.fragment_base_flexiblespace, viewGroup, false);
        this.layoutContainer = this.rootView.findViewById(R.id.fragment_layout_container);
        this.viewInflater.inflate(R.layout.fragment_teacher_license, (ViewGroup) this.layoutContainer, true);
        this.actionBarColor = color;
        Toolbar toolbar = (Toolbar) this.rootView.findViewById(R.id.action_bar);
        this.actionBarToolbar = toolbar;
        if (toolbar != null) {
            this.activity.setSupportActionBar(this.actionBarToolbar);
            this.actionBarToolbar.setBackgroundColor(ScrollUtils.getColorWithAlpha(1.0f, color));
            // On API 21 and above, a spacer as tall as the status bar is given the same color, and
            // the toolbar gets its elevation; older versions skip both.
            if (Build.VERSION.SDK_INT >= 21) {
                ImageView imageView = (ImageView) this.rootView.findViewById(R.id.transparent_status_bar_spacer);
                if (imageView != null) {
                    imageView.setBackgroundColor(color);
                    imageView.getLayoutParams().height = this.activity.insets.getStatusBarHeight();
                    imageView.setLayoutParams(imageView.getLayoutParams());
                    imageView.setVisibility(0);
                }
                this.actionBarToolbar.setElevation((float) getResources().getDimensionPixelSize(R.dimen.actionbar_elevation));
            }
        }
        SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) this.rootView.findViewById(R.id.swipeRefreshLayout);
        this.swipeRefreshLayout = swipeRefreshLayout;
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setOnRefreshListener(new BaseFragment$1(this));
            configureSwipeRefresh();
        }
        final View view = this.rootView;
        this.overlayView = view.findViewById(R.id.flexible_space_image);
        this.titleBarView = view.findViewById(R.id.flexible_space_image_overlay);
        this.titleText = (TextView) view.findViewById(R.id.flexible_space_title);
        this.hintText = (TextView) view.findViewById(R.id.flexible_space_right_text);
        this.toolbarTitleView = view.findViewById(R.id.action_bar_shadow);
        this.toolbarView = view.findViewById(R.id.action_bar_fake_shadow);
        ImageView imageView2 = (ImageView) view.findViewById(R.id.transparent_status_bar_spacer);
        this.logoImage = imageView2;
        int i = Build.VERSION.SDK_INT;
        // Below API 21 the status-bar spacer is removed from its parent, logoImage is cleared and
        // bottomMargin is not set here. From API 21 bottomMargin becomes the status-bar height,
        // which the header sizes below add in.
        if (i < 21) {
            ((ViewGroup) imageView2.getParent()).removeView(this.logoImage);
            this.logoImage = null;
        } else {
            this.bottomMargin = this.activity.insets.getStatusBarHeight();
        }
        MainActivity mainActivity = this.activity;
        ImageView imageView3 = (ImageView) this.overlayView;
        // The header image path carries a suffix chosen by BackgroundLoader for this activity, and
        // the image is loaded asynchronously into the header view.
        String str = "assets://drawable/flexible_main" + BackgroundLoader.getSuffix(mainActivity) + ".webp";
        ImageLoader.getInstance().loadImage(str, BackgroundLoader.getInstance().displayOptions, new ImageViewLoadingListener(imageView3));
        ScreenMetrics screenMetrics = this.activity.insets;
        // A cachedHeight of -1 means the action-bar size has not been read yet. It is read once
        // from the theme, the TypedArray is recycled, and the value is reused on later calls.
        if (screenMetrics.cachedHeight == -1) {
            TypedArray obtainStyledAttributes = screenMetrics.activity.getTheme().obtainStyledAttributes(new int[]{R.attr.actionBarSize});
            screenMetrics.cachedHeight = (int) obtainStyledAttributes.getDimension(0, 0.0f);
            obtainStyledAttributes.recycle();
        }
        this.titlePadding = screenMetrics.cachedHeight;
        // In portrait, the header height follows the image aspect ratio with integer division; for
        // example, a 1080 px wide screen with ratio H 9 and W 16 gives 1080*9/16 = 607 px. In
        // landscape it is a fixed dimension plus the status-bar margin.
        if (this.activity.insets.isPortrait()) {
            this.headerOffset = (this.activity.insets.getScreenWidth() * getResources().getInteger(R.integer.flexibleSpace_ImageRatioH)) / getResources().getInteger(R.integer.flexibleSpace_ImageRatioW);
        } else {
            this.headerOffset = getResources().getDimensionPixelSize(R.dimen.flexibleSpace_height) + this.bottomMargin;
        }
        // The toolbar colored opaque above is made transparent and flat here, and the title bar
        // view below takes over the action-bar color.
        this.actionBarToolbar.setBackgroundColor(0);
        if (i >= 21) {
            this.actionBarToolbar.setElevation(0.0f);
        }
        // The image, its overlay, the content spacer and the title space all get headerOffset as
        // their height so that they line up.
        this.overlayView.getLayoutParams().height = this.headerOffset;
        View view2 = this.overlayView;
        view2.setLayoutParams(view2.getLayoutParams());
        this.titleBarView.getLayoutParams().height = this.headerOffset;
        View view3 = this.titleBarView;
        view3.setLayoutParams(view3.getLayoutParams());
        this.titleBarView.setBackgroundColor(this.actionBarColor);
        View findViewById = view.findViewById(R.id.flexible_space_content_spacer);
        findViewById.getLayoutParams().height = this.headerOffset;
        findViewById.setLayoutParams(findViewById.getLayoutParams());
        View findViewById2 = view.findViewById(R.id.flexible_space_title_space);
        findViewById2.getLayoutParams().height = this.headerOffset;
        findViewById2.setLayoutParams(findViewById2.getLayoutParams());
        TextView textView = this.titleText;
        // Doubles the font size; unit 0 is TypedValue.COMPLEX_UNIT_PX, which matches the pixel
        // value that getTextSize returns.
        textView.setTextSize(0, textView.getTextSize() * 2.0f);
        ViewGroup.LayoutParams layoutParams = this.titleText.getLayoutParams();
        // The title is about the full screen width in portrait and two thirds of it in landscape.
        // Dividing before multiplying rounds down, so 1081/2*2 = 1080.
        if (this.activity.insets.isPortrait()) {
            layoutParams.width = (this.activity.insets.getScreenWidth() / 2) * 2;
        } else {
            layoutParams.width = (this.activity.insets.getScreenWidth() / 3) * 2;
        }
        this.titleText.setLayoutParams(layoutParams);
        final String title = getFragmentTitle();
        TextView textView2 = this.titleText;
        StringBuilder sb = new StringBuilder();
        sb.append("");
        if (this.activity.insets.isLandscape()) {
            this.activity.insets.getSmallestScreenWidthDp();
        }
        sb.append(title);
        textView2.setText(sb.toString());
        // The activity and toolbar titles are cleared, so the fragment title shown in the header
        // text is the only title visible.
        this.activity.setTitle(null);
        this.actionBarToolbar.setTitle((CharSequence) null);
        this.actionBarToolbar.setSubtitle((CharSequence) null);
        // Sets the title and subtitle movement limits: a bottom padding, a horizontal travel equal
        // to the in-action-bar padding minus the expanded padding, and a scale factor.
        titleTopMargin = getResources().getDimensionPixelSize(R.dimen.flexibleSpace_title_paddingBottom);
        titleMaxTranslationX = getResources().getDimensionPixelSize(R.dimen.flexibleSpace_titleInActionBar_paddingLeft) - getResources().getDimensionPixelSize(R.dimen.flexibleSpace_title_paddingLeft);
        AppCompatActivity compatActivity = this.activity;
        TypedValue typedValue = new TypedValue();
        // getValue with reference resolution and getFloat read the dimen resource as a plain
        // float, not as a density-scaled size.
        compatActivity.getResources().getValue(R.dimen.flexibleSpace_title_scale, typedValue, true);
        maxScaleFactor = typedValue.getFloat();
        subtitleBottomMargin = getResources().getDimensionPixelSize(R.dimen.flexibleSpace_subtitle_paddingBottom);
        subtitleMaxTranslationX = getResources().getDimensionPixelSize(R.dimen.flexibleSpace_subtitleInActionBar_paddingLeft) - getResources().getDimensionPixelSize(R.dimen.flexibleSpace_subtitle_paddingLeft);
        AppCompatActivity compatActivity2 = this.activity;
        TypedValue typedValue2 = new TypedValue();
        compatActivity2.getResources().getValue(R.dimen.flexibleSpace_subtitle_scale, typedValue2, true);
        subtitleMaxScale = typedValue2.getFloat();
        int i2 = this.headerOffset;
        int i3 = this.titlePadding;
        // The header scroll range is its height minus the action-bar height and the status-bar
        // margin. minOffset is that range less 1.5 action bars, floored at 0. For example, header
        // 607, bar 56 and margin 24 give 527, and 527 - 84 = 443.
        this.flexibleSpaceHeight = (i2 - i3) - this.bottomMargin;
        this.minOffset = (int) Math.max(0.0f, this.flexibleSpaceHeight - (((float) i3) * 1.5f));
        // Both fallback heights add the status-bar margin to minimum-height dimensions, one for
        // the plain header and one for the header with a subtitle.
        this.headerHeightFallback = getResources().getDimensionPixelSize(R.dimen.flexibleSpace_contentTooShort_minHeight) + this.bottomMargin;
        this.titleHeightFallback = getResources().getDimensionPixelSize(R.dimen.flexibleSpaceWithSubtitle_contentTooShort_minHeight) + this.bottomMargin;
        this.scrollView = (ObservableScrollView) this.rootView.findViewById(R.id.observableScrollView);
        // The fragment receives the scroll callbacks. The global-layout and attach-state listeners
        // go on the scroll view's first child, and LayoutRunnable is queued for the scroll view's
        // next global layout, so their work runs after measurement.
        this.scrollView.setScrollViewCallbacks(this);
        this.globalLayoutListener = new GlobalLayoutListener(this);
        View childAt = this.scrollView.getChildAt(0);
        childAt.getViewTreeObserver().addOnGlobalLayoutListener(this.globalLayoutListener);
        childAt.addOnAttachStateChangeListener(new AttachStateListener(this));
        View scrollContainer = this.scrollView;
        LayoutRunnable layoutRunnable = new LayoutRunnable(this);
        ScrollUtils.addOnGlobalLayoutListener(scrollContainer, layoutRunnable);
        SwipeRefreshLayout refreshLayout = this.swipeRefreshLayout;
        int i4 = this.titlePadding + this.bottomMargin;
        // The refresh spinner ends below the action bar and status-bar margin (i4, in px), plus a
        // further 20 dp converted to px.
        refreshLayout.setProgressViewEndTarget(false, this.activity.insets.dpToPx(20.0f) + i4);
        // The first sync starts as soon as the view is built, before the buy buttons are wired.
        syncData();
        // Each buy button passes its own count to buyCredits; these four counts are the only ones
        // buyCredits acts on.
        this.rootView.findViewById(R.id.button_buy_5).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TeacherLicenseFragment.buyCredits(TeacherLicenseFragment.this, 5);
            }
        });
        this.rootView.findViewById(R.id.button_buy_10).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TeacherLicenseFragment.buyCredits(TeacherLicenseFragment.this, 10);
            }
        });
        this.rootView.findViewById(R.id.button_buy_20).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TeacherLicenseFragment.buyCredits(TeacherLicenseFragment.this, 20);
            }
        });
        this.rootView.findViewById(R.id.button_buy_50).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TeacherLicenseFragment.buyCredits(TeacherLicenseFragment.this, 50);
            }
        });
        return this.rootView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Only the refresh item is handled; returning false leaves every other item to other
        // handlers.
        if (menuItem.getItemId() != R.id.menu_refresh) {
            return false;
        }
        syncData();
        return true;
    }

    @Override
    public void syncPendingPurchases() {
        // Relabels the buttons first, then walks every stored purchase SKU.
        updateBuyButtons();
        Iterator<String> it = AppState.getPurchaseSkus().iterator();
        while (it.hasNext()) {
            final String next = it.next();
            // An entry in state 4 is moved to 5 before its task starts, so a later scan skips it.
            // Its credit count comes from the key purchase_<sku>_credits and defaults to 0. For
            // example, crt_teacher_license_credits_10 reads
            // purchase_crt_teacher_license_credits_10_credits.
            if (AppState.getPurchaseState(next) == 4) {
                int i = App.getInt("purchase_" + next + "_credits", 0);
                AppState.setPurchaseState(next, 5);
                this.activity.showProgressDialog(true, R.string.syncing_data_please_wait, true);
                // Each pending purchase gets its own thread, and the $5 callback keeps its SKU so
                // the result can be matched to that purchase.
                new Thread(new TeacherLicenseManager.AddCreditsTask(i, this.appServices.getTracker(), new TeacherLicenseFragment$5(this, next))).start();
            }
        }
    }

    public final void updateBuyButtons() {
        String str;
        String str2;
        String str3;
        String concatTwo;
        // Reads the app-wide billing manager rather than appServices; when it is null, all four
        // labels are left as they were.
        BillingManager progressDialog = App.instance.billingManager;
        if (progressDialog != null) {
            // Each label is the localized buy text plus " (price)" when the store price is known,
            // for example the 5-credit text followed by " (1.99)". A null or empty price adds
            // nothing.
            String price5 = progressDialog.getPrice("crt_teacher_license_credits_5");
            if (TextUtils.isEmpty(price5)) {
                concatTwo = "";
            } else {
                concatTwo = StringUtils.concatThree(" (", price5, ")");
            }
            ((TextView) this.rootView.findViewById(R.id.button_buy_5)).setText(getResources().getString(R.string.buy_5_credits) + concatTwo);
            String price10 = progressDialog.getPrice("crt_teacher_license_credits_10");
            if (TextUtils.isEmpty(price10)) {
                str = "";
            } else {
                str = StringUtils.concatThree(" (", price10, ")");
            }
            ((TextView) this.rootView.findViewById(R.id.button_buy_10)).setText(getResources().getString(R.string.buy_10_credits) + str);
            String price20 = progressDialog.getPrice("crt_teacher_license_credits_20");
            if (TextUtils.isEmpty(price20)) {
                str2 = "";
            } else {
                str2 = StringUtils.concatThree(" (", price20, ")");
            }
            ((TextView) this.rootView.findViewById(R.id.button_buy_20)).setText(getResources().getString(R.string.buy_20_credits) + str2);
            String price50 = progressDialog.getPrice("crt_teacher_license_credits_50");
            if (TextUtils.isEmpty(price50)) {
                str3 = "";
            } else {
                str3 = StringUtils.concatThree(" (", price50, ")");
            }
            ((TextView) this.rootView.findViewById(R.id.button_buy_50)).setText(getResources().getString(R.string.buy_50_credits) + str3);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Relabels on every resume, so the buttons pick up any prices the billing manager has
        // gained since the last update.
        updateBuyButtons();
    }
}
