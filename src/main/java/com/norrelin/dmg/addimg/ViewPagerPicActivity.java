/*
 * Full-screen image viewer that swipes through the paths or URLs passed in the "datalist" extra.
 * It starts at the index saved across recreation, or else at the "nowvalue" extra. The inner
 * adapter loads each page through Universal Image Loader with a spinner and closes the activity
 * when the image is tapped. A "n/total" counter follows the selected page, and the download icon
 * fetches the current image with AsyncImageLoader and registers it with the media store.
 */
package com.norrelin.dmg.addimg;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrelin.dmg.R;
import com.norrelin.dmg.utils.AsyncImageLoader;
import com.norrelin.dmg.utils.MyToastUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;

public class ViewPagerPicActivity extends Activity implements View.OnClickListener {
	private static final String STATE_POSITION = "STATE_POSITION";
	ViewPager pager;
	/**
	 * Zero-based index of the selected page, updated as pages change.
	 */
	private int count;
	/**
	 * Replaced in onCreate by the intent's list; the pages, the counter and the download all read
	 * from it.
	 */
	private ArrayList<String> dataList = new ArrayList<String>(); 
	private TextView tv_picnumber;
	private ImageView iv_picdownload;
	RelativeLayout photo_relativeLayout;
	private AsyncImageLoader loader;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addimg_image_pager);
		dataList = getIntent().getStringArrayListExtra("datalist");
		// Must be built before the adapter is attached, because every page that gets instantiated
		// reads these options. An empty or failing image shows good_play_default.
		options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.good_play_default).showImageOnFail(R.drawable.good_play_default).resetViewBeforeLoading(true).cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).displayer(new FadeInBitmapDisplayer(300)).build();

		loader = new AsyncImageLoader(getApplicationContext());
		pager = (ViewPager) findViewById(R.id.pager);
		tv_picnumber = (TextView) findViewById(R.id.tv_picnumber);
		iv_picdownload = (ImageView) findViewById(R.id.iv_picdownload);
		adapter = new ImagePagerAdapter();
		pager.setAdapter(adapter);
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				count = arg0;
				// Shows a one-based count; for example, index 2 of 5 images reads "3/5".
				tv_picnumber.setText(new StringBuilder().append(count+1).append("/").append(dataList.size()).toString());
			}
					
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
		// A saved position wins over the extra; without either, the viewer opens at index 1, the
		// second image.
		int startPosition = savedInstanceState != null
				? savedInstanceState.getInt(STATE_POSITION, getIntent().getIntExtra("nowvalue",1))
				: getIntent().getIntExtra("nowvalue",1);
		pager.setCurrentItem(startPosition);
		// With one image the counter is hidden; onPageSelected may still set its text, but it
		// stays invisible.
		if (dataList.size()==1) {
			tv_picnumber.setVisibility(View.INVISIBLE);
		} else {
			tv_picnumber.setText(new StringBuilder().append(startPosition+1).append("/").append(dataList.size()).toString());
		}
		iv_picdownload.setOnClickListener(this);
	}

	private ImagePagerAdapter adapter;
	DisplayImageOptions options;

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stores the page on screen so onCreate can reopen at it after recreation.
		outState.putInt(STATE_POSITION, pager.getCurrentItem());
	}

	private class ImagePagerAdapter extends PagerAdapter {

		private LayoutInflater inflater = getLayoutInflater();

		ImagePagerAdapter() {
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public int getCount() {
			return dataList == null ? 0 : dataList.size();
		}

		@Override
		public Object instantiateItem(ViewGroup view, int position) {
			// Inflated with the pager as parent for layout params but not attached; addView below
			// attaches it.
			View imageLayout = inflater.inflate(R.layout.activity_big_img, view, false);
			ImageView imageView = (ImageView) imageLayout.findViewById(R.id.pic_show);
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			final ProgressBar spinner = (ProgressBar) imageLayout.findViewById(R.id.loading);
			String imagePath = dataList.get(position);
			// The spinner shows from the start of the load until it completes or fails.
			ImageLoader.getInstance().displayImage(imagePath, imageView, options, new SimpleImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
							spinner.setVisibility(View.VISIBLE);
						}

						@Override
						public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
							spinner.setVisibility(View.GONE);
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							spinner.setVisibility(View.GONE);
						}
					});

			((ViewPager) view).addView(imageLayout, 0);
			// The inflated layout is the page key, which isViewFromObject matches back.
			return imageLayout;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view.equals(object);
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			// No adapter state is saved; the current position is kept through onSaveInstanceState
			// instead.
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the pager rebuild every page whenever notifyDataSetChanged is
			// called.
			return POSITION_NONE;
		}
		
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_picdownload:
			MyToastUtils.ToastShow(ViewPagerPicActivity.this, "开始下载");
			// Downloads whichever page is on screen at the moment of the tap.
			final String url = dataList.get(pager.getCurrentItem());
			loader.downloadImage(url, new AsyncImageLoader.ImageCallback() {

				@Override
				public void onImageLoaded(Bitmap imageBitmap, String imageUrl) {
					// A null bitmap counts as a failed download.
					if (imageBitmap != null) {
						MyToastUtils.ToastShow(ViewPagerPicActivity.this, "下载成功");
						String dmg = Environment.getExternalStorageDirectory().getAbsolutePath() + "/dmg";
						// The file name is the text after the last slash. For example, a URL
						// ending in /photos/b.jpg gives b.jpg and the path <external
						// storage>/dmg/b.jpg.
						String urlpic = url.substring(url.lastIndexOf("/") + 1);
						String picpath = dmg + "/" + urlpic;

						// insertImage reads the file at picpath; if no file is there it throws
						// FileNotFoundException, which is only logged.
						try {
							// 保存图片
							MediaStore.Images.Media.insertImage(getApplicationContext().getContentResolver(), picpath, urlpic, null);

						} catch (FileNotFoundException e) {
							e.printStackTrace();
						}
						// A media-scan broadcast for the same file follows whether or not the
						// insert succeeded.
						getApplicationContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(picpath))));
					} else {
						MyToastUtils.ToastShow(ViewPagerPicActivity.this, "下载失败，请重试");
					}
				}

			});
			break;
		default:
			break;
		}
	}

}
