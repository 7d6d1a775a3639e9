/*
 * Rotates an ImageView's image by a given number of degrees. On API 11 and later it uses the
 * view's own rotation; on older versions it builds one Matrix, rotates it about the drawable's
 * centre and sets it as the image matrix.
 */
package com.xr0085.near2.browse.pullrefresh;

import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.widget.ImageView;

public class ImageViewRotationHelper {

    private final ImageView mImageView;
    private Matrix mMatrix;
    private float mRotationPivotX, mRotationPivotY;

    public ImageViewRotationHelper(ImageView imageView) {
        mImageView = imageView;
    }
    
    /**
     * 设置图片旋转的度数
     */
    public void setRotation(float rotation) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            mImageView.setRotation(rotation);
        } else {
            // The matrix and its pivot are made only on the first call, so a drawable swapped in
            // later keeps the first pivot, and a null drawable leaves the pivot at 0,0.
            if (mMatrix == null) {
                mMatrix = new Matrix();
                
                // 以图片中心为旋转中心
                Drawable imageDrawable = mImageView.getDrawable();
                if (imageDrawable != null) {
                    // Half the intrinsic size, rounded; for a 49 by 30 drawable the pivot is 25,
                    // 15.
                    mRotationPivotX = Math.round(imageDrawable.getIntrinsicWidth() / 2f);
                    mRotationPivotY = Math.round(imageDrawable.getIntrinsicHeight() / 2f);
                }
            }

            mMatrix.setRotate(rotation, mRotationPivotX, mRotationPivotY);
            mImageView.setImageMatrix(mMatrix);
        }
    }
}
