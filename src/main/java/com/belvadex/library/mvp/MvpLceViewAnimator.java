/*
 * Strategies for switching a screen among three sibling views (loading, content and error) so that
 * one ends up visible. NONE flips visibility at once. DEFAULT cross-fades from loading to error,
 * and from loading to content with a fade plus a vertical slide, then restores alpha and
 * translation so the views can be shown again later. The methods keep no state of their own and,
 * since they touch views and start animators, belong on the UI thread.
 */
package com.belvadex.library.mvp;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.view.View;

import com.belvadex.sportxp.R;

public abstract class MvpLceViewAnimator {

    public abstract void showLoading(@NonNull View loadingView, @NonNull View contentView, @NonNull View errorView);

    public abstract void showErrorView(@NonNull View loadingView, @NonNull View contentView, @NonNull View errorView);

    public abstract void showContent(@NonNull View loadingView, @NonNull View contentView, @NonNull View errorView);

    /**
     * Immediate variant: the requested view becomes VISIBLE and the other two GONE, with no
     * animation.
     */
    public static final MvpLceViewAnimator NONE = new MvpLceViewAnimator() {
        @Override
        public void showLoading(@NonNull View loadingView, @NonNull View contentView, @NonNull View errorView) {
            loadingView.setVisibility(View.VISIBLE);
            contentView.setVisibility(View.GONE);
            errorView.setVisibility(View.GONE);
        }

        @Override
        public void showErrorView(@NonNull View loadingView, @NonNull View contentView, @NonNull View errorView) {
            errorView.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.GONE);
            contentView.setVisibility(View.GONE);
        }

        @Override
        public void showContent(@NonNull View loadingView, @NonNull View contentView, @NonNull View errorView) {
            contentView.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.GONE);
            errorView.setVisibility(View.GONE);
        }
    };

    /**
     * Animated variant; its showLoading still switches instantly, like NONE.
     */
    public static final MvpLceViewAnimator DEFAULT = new MvpLceViewAnimator() {

        @Override
        public void showLoading(@NonNull View loadingView, @NonNull View contentView, @NonNull View errorView) {
            loadingView.setVisibility(View.VISIBLE);
            contentView.setVisibility(View.GONE);
            errorView.setVisibility(View.GONE);
        }

        @Override
        public void showErrorView(@NonNull final View loadingView, @NonNull View contentView, @NonNull final View errorView) {
            // Content is hidden at once; only the error and loading views take part in the
            // cross-fade.
            contentView.setVisibility(View.GONE);
            final Resources res = loadingView.getResources();
            AnimatorSet set = new AnimatorSet();
            // With one target value, each animator starts from the view's current alpha; an error
            // view already at 1 appears at full opacity while loading fades out.
            ObjectAnimator fadeInAnimator = ObjectAnimator.ofFloat(errorView, View.ALPHA, 1f);
            ObjectAnimator fadeOutAnimator = ObjectAnimator.ofFloat(loadingView, View.ALPHA, 0f);
            set.playTogether(fadeInAnimator, fadeOutAnimator);
            set.setDuration(res.getInteger(R.integer.mvp_lce_error_view_show_animation_time));
            set.addListener(new AnimatorListenerAdapter() {

                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    // Made visible when the set starts, so it is on screen while the fade runs.
                    errorView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // Restoring alpha to 1 matters because a later showLoading only sets VISIBLE
                    // and would otherwise show a fully transparent loading view.
                    loadingView.setVisibility(View.GONE);
                    loadingView.setAlpha(1f);
                }

            });
            set.start();
        }

        @Override
        public void showContent(@NonNull final View loadingView, @NonNull final View contentView, @NonNull View errorView) {

            // When content is already on screen, it is not faded in again; only the other two
            // views are hidden.
            if(contentView.getVisibility() == View.VISIBLE){
                errorView.setVisibility(View.GONE);
                loadingView.setVisibility(View.GONE);
            } else {
                errorView.setVisibility(View.GONE);
                final Resources res = loadingView.getResources();
                // Slide distance in pixels from a dimension resource: with 40, content moves from
                // 40 to 0 (rising from below) while loading moves from 0 to -40 and fades out.
                float animateTranslationOffset = res.getDimensionPixelSize(R.dimen.mvp_lce_content_view_animation_translate_y);
                AnimatorSet set = new AnimatorSet();
                ObjectAnimator fadeInAnimator = ObjectAnimator.ofFloat(contentView, View.ALPHA, 0.0f, 1.0f);
                ObjectAnimator translateInAnimator = ObjectAnimator.ofFloat(contentView, View.TRANSLATION_Y, animateTranslationOffset, 0f);
                ObjectAnimator fadeOutAnimator = ObjectAnimator.ofFloat(loadingView, View.ALPHA, 1.0f, 0.0f);
                ObjectAnimator translateOutAnimator = ObjectAnimator.ofFloat(loadingView, View.TRANSLATION_Y, 0f, -animateTranslationOffset);

                set.playTogether(fadeInAnimator, translateInAnimator, fadeOutAnimator, translateOutAnimator);

                set.setDuration(res.getInteger(R.integer.mvp_lce_content_view_show_animation_time));
                set.addListener(new AnimatorListenerAdapter() {

                    @Override
                    public void onAnimationStart(Animator animation) {
                        // Content becomes visible as the set starts; the translations are zeroed,
                        // then driven by the animators from their explicit start values.
                        contentView.setTranslationY(0f);
                        loadingView.setTranslationY(0f);
                        contentView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Final cleanup hides loading and returns its alpha and both translations
                        // to neutral, so later calls start from a known state.
                        loadingView.setVisibility(View.GONE);
                        loadingView.setAlpha(1f);
                        contentView.setTranslationY(0f);
                        loadingView.setTranslationY(0f);
                    }
                });
                set.start();
            }
        }
    };

}
