/*
 * Shows a list of image URLs as a full-screen, swipeable viewer with a one-based page counter and
 * a close button. newInstance stores the URL list, its size and the starting page directly in
 * fields, and onCreateDialog, onStart, onViewCreated and the inner pager adapter all read those
 * fields. Each page loads its image through Glide with a listener that switches the progress and
 * error views, and PhotoViewAttacher adds zoom plus a tap that toggles the top bar. That top bar
 * is shared by the fragment and every page and is cleared in onDestroyView, which is why page
 * callbacks check it for null.
 */
package com.naver.glink.android.sdk.ui.widget;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.naver.glink.android.sdk.GlinkSdk;

import java.util.List;

import uk.co.senab.photoview.PhotoViewAttacher;

public class FullImageDialog extends DialogFragment {

    /**
     * Number of pages, taken from imageUrls.size(). It stays 0 when the list is null, and
     * onCreateDialog then dismisses the fragment.
     */
    private int pageCount;

    private List<String> imageUrls;

    /**
     * Zero-based page to open first. A value at or past pageCount falls back to page 0 in
     * onViewCreated.
     */
    private int currentPosition;

    /**
     * Top bar view (full_image_top_layout). It is set in onViewCreated, shown or hidden by the
     * page listeners, and set to null in onDestroyView.
     */
    private View topLayout;

    /**
     * The arguments bundle is left empty, and the list and start position go straight into fields.
     * A null list leaves pageCount at 0.
     */
    public static FullImageDialog newInstance(int defaultPosition, List<String> imageUrls) {
        Bundle args = new Bundle();

        FullImageDialog dialog = new FullImageDialog();
        dialog.setArguments(args);
        dialog.imageUrls = imageUrls;
        if (imageUrls != null) {
            dialog.pageCount = imageUrls.size();
        }
        dialog.currentPosition = defaultPosition;
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // A window feature has to be requested before the dialog gets its content, so this is done
        // while the dialog is created rather than in onStart.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

        // With no pages there is nothing to show, so the fragment dismisses itself and no dialog
        // is returned. onStart checks getDialog() for null because of this, and the fragment stops
        // showing as a dialog, so its view is not set on the missing one.
        if (pageCount == 0) {
            setShowsDialog(false);
            this.dismissAllowingStateLoss();
            dialog = null;
        }
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null) {
            // Makes the dialog window fill the screen, hides the status bar with FLAG_FULLSCREEN
            // and paints the window with the viewer_bg colour.
            WindowManager.LayoutParams params =
                    getDialog().getWindow().getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            getDialog().getWindow().setAttributes(params);
            getDialog().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getDialog().getWindow().setBackgroundDrawableResource(GlinkSdk.getResourceId("viewer_bg", "color"));
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(GlinkSdk.getResourceId("fragment_full_image", "layout"), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        topLayout = view.findViewById(GlinkSdk.getResourceId("full_image_top_layout", "id"));

        final TextView titleView = (TextView) view.findViewById(GlinkSdk.getResourceId("full_image_title", "id"));
        // The counter is one-based: with currentPosition 2 and 5 pages it reads "3/5".
        titleView.setText((currentPosition + 1) + "/" + pageCount);

        ViewPager pager = (ViewPager) view.findViewById(GlinkSdk.getResourceId("full_image_pager", "id"));
        pager.setAdapter(new ImagePagerAdapter());
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the counter in step with swipes. Selecting index 0 shows "1/N".
                titleView.setText((position + 1) + "/" + pageCount);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        view.findViewById(GlinkSdk.getResourceId("full_image_close", "id")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismissAllowingStateLoss lets the close button work even after the activity has
                // saved its state.
                FullImageDialog.this.dismissAllowingStateLoss();
            }
        });

        // A start position past the last page is reset to the first page. For example,
        // currentPosition 7 with 3 pages shows "1/3" and opens page 0.
        if (currentPosition >= pageCount) {
            titleView.setText(1 + "/" + pageCount);
            pager.setCurrentItem(0);
        } else {
            pager.setCurrentItem(currentPosition);
        }
    }

    @Override
    public void onDestroyView() {
        // Clears the reference so that page listeners still running after the view is gone see
        // null and skip the top bar.
        topLayout = null;
        super.onDestroyView();
    }

    /**
     * Builds one page per URL on demand. Each page is its own inflated view, so isViewFromObject
     * compares by identity and destroyItem removes that same view.
     */
    private class ImagePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return pageCount;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // The page is added to the pager before its image starts loading, and the view itself
            // is returned as the page key.
            View view = getActivity().getLayoutInflater().inflate(GlinkSdk.getResourceId("item_full_image", "layout"), container, false);
            final ImageView imageView = (ImageView) view.findViewById(GlinkSdk.getResourceId("full_image", "id"));
            final ProgressBar progressBar = (ProgressBar) view.findViewById(GlinkSdk.getResourceId("full_image_progress", "id"));
            final View errorView = view.findViewById(GlinkSdk.getResourceId("viewer_error_view", "id"));
            final View retryView = view.findViewById(GlinkSdk.getResourceId("retry", "id"));
            container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            // The first load and the retry button share this listener. Returning false lets Glide
            // still put the result or the error into the ImageView. On failure the error view is
            // shown and the top bar is made visible. On success the progress bar and the error
            // view are hidden.
            final RequestListener<String, GlideDrawable> listener = new RequestListener<String, GlideDrawable>() {
                @Override
                public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                    errorView.setVisibility(View.VISIBLE);
                    if (topLayout != null) {
                        topLayout.setVisibility(View.VISIBLE);
                    }
                    return false;
                }

                @Override
                public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                    progressBar.setVisibility(View.GONE);
                    errorView.setVisibility(View.GONE);
                    return false;
                }
            };

            // DiskCacheStrategy.SOURCE keeps the downloaded original on disk, so a retry or a
            // return to this page can reuse it.
            Glide.with(FullImageDialog.this.getActivity())
                    .load(imageUrls.get(position))
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .listener(listener)
                    .into(imageView);

            // Adds pinch-zoom and tap handling to this page's ImageView.
            PhotoViewAttacher attacher = new PhotoViewAttacher(imageView);
            attacher.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {

                // Each tap toggles the top bar between shown and hidden.
                @Override
                public void onViewTap(View view, float x, float y) {
                    if (topLayout == null) {
                        return;
                    }

                    // The bar's own visibility is the state, so every page toggles it alike.
                    if (topLayout.getVisibility() == View.VISIBLE) {
                        topLayout.setVisibility(View.GONE);
                    } else {
                        topLayout.setVisibility(View.VISIBLE);
                    }
                }
            });

            // Retry sends the same request with the same listener, so a later success hides the
            // error view again.
            retryView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Glide.with(FullImageDialog.this.getActivity())
                            .load(imageUrls.get(position))
                            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                            .listener(listener)
                            .into(imageView);
                }
            });

            return view;
        }
    }
}
