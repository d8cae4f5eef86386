/*
 * Wraps Universal Image Loader setup and display calls, and shrinks large local images before use.
 * init configures the shared ImageLoader and must run before any display call. The display
 * overloads all end in ImageLoader.displayImage; displaySized builds per-call options around one
 * placeholder. compressImage reads the image bounds, derives a scale from calcScale and a rotation
 * from readExifRotation. Only when either applies does it decode, transform and write a new file
 * through saveBitmap.
 */
package com.sollatro.lib.image;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.utils.L;
import com.sollatro.lib.BaseApplication;
import com.sollatro.lib.utils.Logger;
import com.sollatro.lib.utils.StorageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

public class ImageUtils {
	/**
	 * Used by display(path, container); caches in memory and on disk, and looks up its placeholder
	 * drawable by name through BaseApplication.
	 */
	private static DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder().showImageOnLoading(
			BaseApplication.getDrawableId("defualt_image")).showImageForEmptyUri(BaseApplication.getDrawableId("defualt_image")).cacheInMemory(true).cacheOnDisk(true)
			.build();

	public static void init(Application context) {
		// 启动组件
		L.writeLogs(false);

		File cacheDir = new File(StorageUtils.getInstance().getCachePath());
		// LIFO order makes the most recently requested images load first, and denying multiple
		// sizes keeps one cached size per image in memory.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context).threadPriority(3)
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.diskCache(new UnlimitedDiskCache(cacheDir))
				.build();

		ImageLoader.getInstance().init(config);
	}
	
	/**
	 * Unlike the defaults, these options skip the memory cache and cache only on disk.
	 */
	public static DisplayImageOptions createOptions(int loadingImageRes,int emptyUriImageRes,ImageScaleType scaleType){
		return new DisplayImageOptions.Builder().showImageOnLoading(loadingImageRes).showImageForEmptyUri(emptyUriImageRes).cacheInMemory(false).cacheOnDisk(true).imageScaleType(scaleType).build();
	} 

	public static void display(String path, ImageView container) {
		display(path, container, defaultOptions, null);
	}

	public static void display(String path, ImageView container, DisplayImageOptions options) {
		display(path, container, options, null);
	}

	public static void display(String path, ImageView container, DisplayImageOptions options, ImageLoadingListener listener) {
		ImageLoader.getInstance().displayImage(path, container, options, listener);
	}
	
	public static void displaySized(String path, ImageView container, int placeholderRes) {
		// One resource serves for both the loading and empty-URI states; the EXACTLY scale type
		// scales the decoded image down to the target size.
		display(path, container, createOptions(placeholderRes, placeholderRes, ImageScaleType.EXACTLY));
	}


	/**
	 * Returns the original uri if the file is at most 300 KB, needs neither scaling nor rotation,
	 * or any step throws. Otherwise it returns the path of a new file in the cache directory,
	 * named by the current time in milliseconds.
	 */
	public static String compressImage(String uri, int quality) {
		boolean jpg = true;
		String ext = ".jpg";
		// Only a .png suffix, in any letter case, keeps PNG output; every other file is written as
		// JPEG.
		if (uri.toLowerCase(Locale.getDefault()).endsWith(".png")) {
			jpg = false;
			ext = ".png";
		}
		try {
			File img = new File(uri);
			// max 300kb
			if (img.length() > 300 * 1024) {
				Logger.logDebug("------chang--image----");
				BitmapFactory.Options bfOptions = new BitmapFactory.Options();
				bfOptions.inJustDecodeBounds = true;
				bfOptions.inTempStorage = new byte[16 * 1024];
				// decode for widht & height
				BitmapFactory.decodeFile(uri, bfOptions);

				Matrix m = new Matrix();
				boolean doChange = false;
				// 1: resize
				float scale = calcScale(bfOptions);
				Logger.logDebug("---resize----" + scale);
				if (scale != 1) {
					doChange = true;
					// Decodes at the largest power-of-two reduction that keeps the image above the
					// target size; the matrix shrinks the rest.
					bfOptions.inSampleSize = 1;
					// E.g. scale 0.3: 0.3*2 = 0.6 ≤ 1 raises the sample size to 2, then 0.3*4 =
					// 1.2 stops the loop. A 2000 px side decodes at 1000 px, and the matrix scale
					// 0.6 brings it to 600 px, which equals 2000 * 0.3.
					while (scale * bfOptions.inSampleSize * 2 <= 1) {
						bfOptions.inSampleSize *= 2;
					}
					m.postScale(scale * bfOptions.inSampleSize, scale * bfOptions.inSampleSize);
				}
				// rotate
				int digree = readExifRotation(uri);
				Logger.logDebug("---digree----" + digree);
				if (digree != 0) {
					doChange = true;
					m.postRotate(digree);
				}
				if (doChange) {
					// Second pass decodes the bitmap at the sample size set above.
					bfOptions.inJustDecodeBounds = false;
					// crate bitmap
					Bitmap bmp = BitmapFactory.decodeFile(uri, bfOptions);
					Logger.logDebug("--size-1--" + bmp.getByteCount());
					String dstImage = StorageUtils.getInstance().getCachePath() + System.currentTimeMillis() + ext;
					Logger.logDebug("-1--w--h--" + bmp.getWidth() + "--" + bmp.getHeight());
					// transfrom
					Bitmap source = bmp;
					// createBitmap may return the input itself, so the source is recycled only
					// when a new bitmap came back.
					bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), m, true);
					if (bmp != source) {
						source.recycle();
					}
					Logger.logDebug("-2--w--h--" + bmp.getWidth() + "--" + bmp.getHeight());
					// 3:compress
					saveBitmap(bmp, dstImage, jpg, quality);
					uri = dstImage;
				}
			} else {
				Logger.logDebug("------old--image----");
			}
		} catch (Exception e) {
			Logger.logException(e);
		}
		return uri;
	}
 
	// 计算合适的缩放比例
	private static float calcScale(BitmapFactory.Options bfOptions) {
		float result = 1;
		// Landscape images are capped at 720 in width, others at 1280 in height; e.g. 1440 wide by
		// 1000 high gives 720/1440 = 0.5.
		float height = bfOptions.outHeight;
		float width = bfOptions.outWidth;
		// Square images take the height branch, so they are capped at 1280.
		if (width > height) {
			if (width > 720) {
				result = 720 / width;
			}
		} else {
			if (height > 1280) {
				result = 1280 / height;
			}
		}
		return result;
	}

	/**
	 * The stream is closed in finally even if compress throws; for PNG the quality value has no
	 * effect because the format is lossless.
	 */
	private static void saveBitmap(Bitmap bitmap, String path, boolean jpg, int quality) throws Exception {
		Logger.logDebug("--size-2--" + bitmap.getByteCount());
		if (jpg) {
			FileOutputStream out = new FileOutputStream(path);
			try {
				bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
				out.flush();
			} finally {
				out.close();
			}
		} else {
			FileOutputStream fout = new FileOutputStream(path);
			try {
				bitmap.compress(Bitmap.CompressFormat.PNG, quality, fout);
				fout.flush();
			} finally {
				fout.close();
			}
		}
		Logger.logDebug("--size-3--" + new File(path).length());
	}

	/**
	 * Returns 0 when the EXIF data can't be read and for any orientation other than the three
	 * rotations, so mirrored orientations get no turn.
	 */
	public static int readExifRotation(String filePath) {

		int digree = 0;// 图片旋转角度
		// 使用ExifInterface接口进行旋转角度检查
		ExifInterface exif = null;

		try {
			exif = new ExifInterface(filePath);
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (exif != null) {
			// 获取图片的旋转信息
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				digree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				digree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				digree = 270;
				break;

			}
		}
		return digree;
	}
}
