/*
 * Shows a user's avatar enlarged, from the "head_url" extra, preferring a cached "_big.jpg"
 * variant of the image. setupImage picks a cached drawable and scales it into a new bitmap for the
 * ZoomImageView. If the large variant is not cached, it starts an async load for it with
 * HeadImageLoadCallback. The activity finishes at once when there is no URL or no cached image,
 * and any touch closes it. onDestroy stops the loader and recycles the scaled bitmap this activity
 * created.
 */
package com.tormelin.bookshelf.usergrade;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.Window;

import com.tormelin.BaseActivity;
import com.tormelin.common.data.DrawableLoader;
import com.fenlevel.pandreader.R;

/**
 * 头像大图
 */
public class UserHeadActivity extends BaseActivity {

    ZoomImageView zoomImageView;

    private DrawableLoader imageLoader;

    /**
     * The scaled copy made in setupImage; this activity creates it, so onDestroy recycles it.
     */
    Bitmap bitmap = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.user_head_layout);

        setupImage();
    }

    private void setupImage() {
        String avatarUrl = getIntent().getStringExtra("head_url");

        zoomImageView = (ZoomImageView)findViewById(R.id.zoom_image_view);
        imageLoader = new DrawableLoader();
        if (TextUtils.isEmpty(avatarUrl)) {
            finish();
        } else {
            Drawable originalDrawable = null;
            // Scale factor for the shown image: 3 for the small cached avatar, lowered to 2 when
            // the large variant is already cached.
            int scale = 3;
            if(avatarUrl.contains("_big.jpg")) {
                // 请求服务器返回大图，则直接在缓存中取图片
                originalDrawable = imageLoader.getCachedDrawable(avatarUrl);
            } else {
                // 首先要把原来图片设置上，然后请求服务器的大图，收到大图回调设置
                String newUrl = avatarUrl.replace(".jpg", "_big.jpg");
                // For "u1.jpg" the large URL is "u1_big.jpg"; String.replace changes every ".jpg"
                // occurrence in the URL, not just the last.
                originalDrawable = imageLoader.getCachedDrawable(newUrl);
                if(originalDrawable == null) {
                    originalDrawable = imageLoader.getCachedDrawable(avatarUrl);
                    // Falls back to the small cached image for now and requests the large one; the
                    // callback gets this activity so the result can be applied when it arrives.
                    imageLoader.loadDrawableAsync(null, newUrl, 0, new HeadImageLoadCallback(this));
                } else {
                    scale = 2;
                }
            }

            if(originalDrawable == null) {
                finish();
                return;
            }

            // Assumes the cached drawable is a BitmapDrawable; the scaling below works on its
            // bitmap.
            Bitmap originBitmap = ((BitmapDrawable) (originalDrawable)).getBitmap();
            if(originBitmap == null) {
                finish();
                return;
            }

            int originWidth = originBitmap.getWidth();
            int originHeight = originBitmap.getHeight();

            Matrix matrix = new Matrix();
            matrix.postScale(scale, scale);
            // The matrix enlarges the whole bitmap, with filtering on; a 100x100 avatar at scale 3
            // becomes 300x300.
            bitmap = Bitmap.createBitmap(originBitmap, 0, 0, originWidth, originHeight, matrix, true);
            zoomImageView.setImageBitmap(bitmap);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch anywhere on the screen closes the viewer.
        finish();
        return true;
    }

    @Override
    protected void onDestroy() {
        // Pending loads are cleared and cancelled before the loader is dropped, so no load
        // finishes for this destroyed activity through it.
        if(imageLoader != null) {
            imageLoader.clearPendingHolders();
            imageLoader.clearCaches();
            imageLoader.cancelRequests();
            imageLoader = null;
        }
        if(null != bitmap && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        super.onDestroy();
    }
}
