/*
 * Shows a gallery's photos as full-screen, zoomable pages that the user can swipe through. show
 * packs the gallery and a starting page index into the intent; onViewCreated reads them, finishes
 * at once if the gallery is missing, fills GalleryAdapter with the gallery's children and opens
 * the chosen page. The page change listener keeps the dot indicator on the selected page, and the
 * share button sends text built from the gallery label. GalleryAdapter creates one PhotoView per
 * page and loads its image with Glide.
 */
package com.belvadex.sportxp.app.media.photos;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ShareCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.github.chrisbanes.photoview.PhotoView;
import com.github.chrisbanes.photoview.PhotoViewAttacher;
import com.belvadex.library.utils.StringUtils;
import com.belvadex.library.widget.ExViewPager;
import com.belvadex.dafne.ui.SliderPageIndicator;
import com.belvadex.sportxp.R;
import com.belvadex.sportxp.app.base.SXBaseActivity;
import com.belvadex.sportxp.model.Gallery;
import com.belvadex.sportxp.model.Media;

import java.util.ArrayList;
import java.util.List;

public class PhotosCarouselActivity extends SXBaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_gallery_carousel;
    }

    @Nullable
    @Override
    protected String getScreenName() {
        return null;
    }

    @Nullable
    @Override
    protected String getScreenDetails() {
        return null;
    }

    /* Static */

    private final static String EXTRA_GALLERY = "EXTRA_GALLERY";
    /**
     * Zero-based index of the page to open first.
     */
    private final static String EXTRA_CURRENT = "EXTRA_CURRENT";

    /**
     * The gallery is stored as a Serializable extra, matching getSerializableExtra in
     * onViewCreated.
     */
    public static void show(Context context, Gallery gallery, int current){
        Intent i = new Intent(context, PhotosCarouselActivity.class);
        i.putExtra(EXTRA_GALLERY,gallery);
        i.putExtra(EXTRA_CURRENT,current);
        context.startActivity(i);
    }

    /* Views */

    ExViewPager galleryViewPager;
    SliderPageIndicator galleryPageIndicator;

    /* Data */

    Gallery gallery;
    GalleryAdapter galleryAdapter;

    /* Lifecycle */

    @Override
    protected void onViewCreated(@Nullable Bundle savedInstanceState) {
        galleryViewPager = findViewById(R.id.galleryViewPager);
        galleryPageIndicator = findViewById(R.id.galleryPageIndicator);
        findViewById(R.id.galleryShare).setOnClickListener(view -> onShareClick());

        if(galleryAdapter == null)
            galleryAdapter = new GalleryAdapter();

        gallery = (Gallery) getIntent().getSerializableExtra(EXTRA_GALLERY);

        // Without a gallery there is nothing to show, so the activity closes and returns before
        // any code touches it.
        if(gallery == null){
            finish();
            return;
        }

        int current = (getIntent().getIntExtra(EXTRA_CURRENT,0));
        // A restored index overrides the intent's: opened at page 2, swiped to 4, then recreated,
        // the pager returns to 4.
        if(savedInstanceState != null)
            current = savedInstanceState.getInt(STATE_CURRENT,0);

        galleryAdapter.setImages(gallery.children);
        // Dots appear only for two or more photos; a single photo hides the indicator entirely.
        if(gallery.children.size()>1)
            galleryPageIndicator.setDotCount(gallery.children.size());
        else
            galleryPageIndicator.setVisibility(View.GONE);
        // The listener is attached before the adapter and the start page are set.
        galleryViewPager.addOnPageChangeListener(viewPagerPageChangeListener);
        galleryViewPager.setAdapter(galleryAdapter);
        galleryViewPager.setCurrentItem(current);
    }

    private final static String STATE_CURRENT = "STATE_CURRENT";

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The pager is null only if onViewCreated never ran, so there is no page to save.
        if(galleryViewPager != null)
            outState.putSerializable(STATE_CURRENT,galleryViewPager.getCurrentItem());
        super.onSaveInstanceState(outState);
    }

    /* UI */

    public void onShareClick(){
        // An empty label is replaced by an empty string so the text format still gets a value.
        String share = getString(R.string.share_photo_text,
                !StringUtils.isEmpty(gallery.label)
                        ? gallery.label
                        : "",
                "https://club-site.example/");
        ShareCompat.IntentBuilder.from(this)
                .setType("text/plain")
                .setText(share)
                .setChooserTitle(R.string.gallery_share_tip)
                .startChooser();
    }

    /* Viewpager */

    ViewPager.OnPageChangeListener viewPagerPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Position is the zero-based page index, the same numbering the dots use.
            galleryPageIndicator.setActiveDot(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    /* Inner Classes */

    public static class GalleryAdapter extends PagerAdapter {

        /**
         * Owned by the adapter; setImages copies the given elements into it, so the caller's list
         * is not shared.
         */
        private List<Media> items;

        public GalleryAdapter() {
            items = new ArrayList<>();
        }

        /**
         * Returns the page's image url; an index outside 0..count-1 throws from the list.
         */
        public String getLink(int position){
            return items.get(position).url;
        }

        public void setImages(List<Media> images){
            items.clear();
            // A null list leaves the adapter empty, giving zero pages.
            if(images!=null)
                items.addAll(images);
            // Tells the pager the page count changed so it rebuilds its pages.
            notifyDataSetChanged();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            PhotoView photoView = new PhotoView(container.getContext());
            // The attacher supplies zoom and pan for this page's view.
            final PhotoViewAttacher attacher = new PhotoViewAttacher(photoView);
            // Loads a half-size thumbnail first, then the full image, caching both original and
            // resized versions on disk.
            Glide.with(container.getContext())
                    .load(items.get(position).url)
                    .thumbnail(0.5f)
                    .crossFade()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .listener(new RequestListener<String, GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                            // Returning false leaves failure handling to Glide's normal path.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            // Once the image is ready the attacher recalculates its zoom bounds
                            // for the new drawable; returning false still lets Glide set it on the
                            // view.
                            attacher.update();
                            return false;
                        }
                    })
                    .into(photoView);
            // The view itself serves as the page key, which is why isViewFromObject compares by
            // identity.
            container.addView(photoView);
            return photoView;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the same view that instantiateItem added and returned as the key.
            container.removeView((View)object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

}
