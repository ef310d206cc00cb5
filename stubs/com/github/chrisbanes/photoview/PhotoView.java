// Replacement for PhotoView's PhotoView: an ImageView that zooms (pinch, double tap, pan) through a PhotoViewAttacher, and refits when its image or size changes.
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public class PhotoView extends ImageView {

    /**
     * The attacher last attached to this view; it is refitted when the image or size changes.
     */
    PhotoViewAttacher attacher;

    public PhotoView(Context context) {
        super(context);
        new PhotoViewAttacher(this);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // ImageView's constructor may set a drawable before the attacher exists.
        if (attacher != null) {
            attacher.update();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        attacher.update();
    }
}
