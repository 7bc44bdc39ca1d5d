/*
 * Shows one image full screen from the "url" intent extra in a zoomable view, and closes the
 * screen when the image is tapped. The display options come from the inherited image loader setup.
 * They cache in memory only and decode as RGB_565. One default drawable stands in while loading,
 * on failure and for an empty URI. The activity registers itself as the loading listener, but
 * every callback is empty.
 */
package com.norrelin.dmg.activity.commom;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.norrelin.dmg.R;
import com.norrelin.dmg.activity.BaseActivity;
import com.norrelin.dmg.components.view.ScaleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * @ClassName: BigImageActivity
 * @Description: 查看大图
 */
public class BigImageActivity extends BaseActivity implements ImageLoadingListener {

    private static final String TAG = "BigImageActivity";
    private ScaleImageView mImageView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_big_img);
        // The view is given RelativeLayout parameters that fill its parent in both directions.
        mImageView = (ScaleImageView) this.findViewById(R.id.pic_show);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        mImageView.setLayoutParams(params);
        // 设置最大缩放值
        mImageView.setMaxZoom(4f);
        // MATRIX scale type makes the view draw the bitmap through its image matrix rather than
        // fitting it itself.
        mImageView.setScaleType(ImageView.ScaleType.MATRIX);
        final DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        // EXACTLY_STRETCHED decodes to the target view size and may scale up. considerExifParams
        // applies EXIF orientation. RGB_565 uses two bytes per pixel instead of the four of
        // ARGB_8888.
        options = builder.cacheInMemory(true).cacheOnDisk(false).
                bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.EXACTLY_STRETCHED).considerExifParams(true).showImageForEmptyUri(R.drawable.gym_photo_default1).showImageOnLoading(R.drawable.gym_photo_default1).showImageOnFail(R.drawable.gym_photo_default1).build();
        // A missing extra gives a null URL, and the loader then shows the empty-URI drawable.
        String url = getIntent().getStringExtra("url");
        imageLoader.displayImage(url, mImageView, options, this);
        mImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Progress and failure are shown only through the placeholder drawables in options, so these
     * callbacks add nothing.
     */
    @Override
    public void onLoadingStarted(String imageUri, View view) {

    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {

    }

}
