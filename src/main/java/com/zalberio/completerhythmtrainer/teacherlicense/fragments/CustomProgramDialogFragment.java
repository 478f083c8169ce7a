/*
 * Builds a full-screen dialog whose content stays invisible until its background image has loaded
 * or failed, then shows it. Subclasses plug in through createHeaderView, whose view is inserted at
 * the top of the content, and initViews, which is called last with the saved state once layout,
 * background and close button are set up. The close icon calls the inherited close, and the
 * fragment declares no toolbar.
 */
package com.zalberio.completerhythmtrainer.teacherlicense.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.licensing.BackgroundLoader;
import app.licensing.ImageListener;
import app.text.StringUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import com.zalberio.completerhythmtrainer.teacherlicense.R;

public class CustomProgramDialogFragment extends BaseFragment {

    public ViewGroup contentView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        int layout = R.layout.fragment_custom_program_dialog;
        rootView = inflater.inflate(layout, container, false);
        contentView = (ViewGroup)rootView.findViewById(R.id.content);
        // Hidden so the content does not appear over an empty background; both listener callbacks
        // below make it visible, so a failed load still shows the dialog.
        contentView.setVisibility(View.INVISIBLE);

        // From API 21 the status bar height is added to the existing top padding, keeping the
        // content clear of the status bar.
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            contentView.setPadding(contentView.getPaddingLeft(), contentView.getPaddingTop() + activity.insets.getStatusBarHeight(), contentView.getPaddingRight(), contentView.getPaddingBottom());
        }
        // The default returns null, so nothing is inserted; an override's view goes at index 0,
        // above the layout's own children.
        View headerView = createHeaderView(contentView);
        if (headerView != null) {
            contentView.addView(headerView, 0);
        }

        ImageView iv = (ImageView)rootView.findViewById(R.id.background_image);
        BackgroundLoader.Listener loaderCallback = new BackgroundLoader.Listener() {
            @Override
            public void onLoaded() {
                contentView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailed() {
                contentView.setVisibility(View.VISIBLE);
            }
        };
        ImageListener imageListener = new ImageListener(loaderCallback);
        ImageLoader imageLoader = ImageLoader.getInstance();
        // The background is read from the app's assets using the shared display options held by
        // BackgroundLoader.
        String imageUri = StringUtils.concatTwo("assets://drawable/", "custom_program_background.jpg");
        DisplayImageOptions displayOptions = BackgroundLoader.getInstance().displayOptions;
        imageLoader.displayImage(imageUri, new ImageViewAware(iv), displayOptions, imageListener, null);

        contentView.findViewById(R.id.ic_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });

        initViews(savedInstanceState);

        return rootView;
    }

    /**
     * Hook for subclasses; it runs after contentView and the close button are ready, so overrides
     * can look up views inside it.
     */
    public void initViews(Bundle savedInstanceState) {

    }

    public View createHeaderView(ViewGroup container) {
        return null;
    }

    @Override
    public boolean hasToolbar() {
        return false;
    }
}
