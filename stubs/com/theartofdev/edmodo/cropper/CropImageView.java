// Replacement for Android-Image-Cropper's CropImageView, only for the Guidelines value the app passes to the crop builder.
package com.theartofdev.edmodo.cropper;

public class CropImageView {

    /**
     * Whether the crop screen draws guidelines. CropImageActivity crops without showing a screen,
     * so the value is carried but draws nothing.
     */
    public enum Guidelines {
        ON
    }
}
