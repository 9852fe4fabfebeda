package cn.ml.base.utils.photo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 选图: album (request 100) or camera (request 101), then a crop (request 102) into a file.
 * The activity gets the results in onActivityResult and reads them back from here.
 */
public class MLPhotoUtil {
	private static final int REQUEST_ALBUM = 100;
	private static final int REQUEST_CAMERA = 101;
	private static final int REQUEST_CROP = 102;

	private static Activity sActivity;
	/** The file the step last started writes to (camera picture or crop). */
	private static File sCurrentFile;
	private static File sCameraFile;
	private static File sCropFile;
	private static Bitmap sBitmap;

	/** which 0: pick from the album; 1: take a picture. */
	public static void choose(Activity activity, int which) {
		sActivity = activity;
		if (which == 0) {
			sCurrentFile = null;
			Intent intent = new Intent(Intent.ACTION_PICK, null);
			intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			activity.startActivityForResult(intent, REQUEST_ALBUM);
		} else {
			sCameraFile = new File(photoDir(activity), "camera.jpg");
			sCameraFile.delete();
			sCurrentFile = sCameraFile;
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(sCameraFile));
			activity.startActivityForResult(intent, REQUEST_CAMERA);
		}
	}

	/** Square crop (300x300) of uri, or of the camera picture when uri is null. */
	public static void photoZoom(Uri uri) {
		crop(uri, true);
	}

	/** Free crop of uri, or of the camera picture when uri is null. */
	public static void photoZoom2(Uri uri) {
		crop(uri, false);
	}

	private static void crop(Uri uri, boolean square) {
		if (uri == null && sCameraFile != null) {
			uri = Uri.fromFile(sCameraFile);
		}
		sCropFile = new File(photoDir(sActivity), "crop.jpg");
		sCropFile.delete();
		sCurrentFile = sCropFile;
		sBitmap = null;
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.putExtra("crop", "true");
		if (square) {
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			intent.putExtra("outputX", 300);
			intent.putExtra("outputY", 300);
		}
		intent.putExtra("scale", true);
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(sCropFile));
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		sActivity.startActivityForResult(intent, REQUEST_CROP);
	}

	/** True when the last camera or crop step left no picture behind. */
	public static boolean IsCancel() {
		return sCurrentFile == null || !sCurrentFile.exists() || sCurrentFile.length() == 0;
	}

	/** Path of the cropped picture, or null before any crop. */
	public static String getPhotoPath() {
		return sCropFile == null ? null : sCropFile.getAbsolutePath();
	}

	/** The cropped picture (decoded once, scaled), or null when no crop has produced one. */
	public static Bitmap getPhotoBitmap() {
		if (sBitmap == null && sCropFile != null && sCropFile.exists() && sCropFile.length() > 0) {
			sBitmap = getimage(sCropFile.getAbsolutePath());
		}
		return sBitmap;
	}

	/** Decodes the picture at path, sampled down so neither side exceeds 1024 pixels. */
	public static Bitmap getimage(String path) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int sample = 1;
		while (opts.outWidth / sample > 1024 || opts.outHeight / sample > 1024) {
			sample *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, opts);
	}

	/** The bitmap scaled to newWidth x newHeight. */
	public static Bitmap zoomImage(Bitmap bgimage, double newWidth, double newHeight) {
		Matrix matrix = new Matrix();
		matrix.postScale((float) newWidth / bgimage.getWidth(), (float) newHeight / bgimage.getHeight());
		return Bitmap.createBitmap(bgimage, 0, 0, bgimage.getWidth(), bgimage.getHeight(), matrix, true);
	}

	/** Writes the bitmap to file as JPEG. */
	public static void saveBitmap(File file, Bitmap bitmap) {
		FileOutputStream out = null;
		try {
			if (file.getParentFile() != null) {
				file.getParentFile().mkdirs();
			}
			out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
		} catch (IOException e) {
			Log.e("MLPhotoUtil", "saveBitmap failed", e);
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					// written or failed above
				}
			}
		}
	}

	private static File photoDir(Activity activity) {
		File dir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		if (dir == null) {
			dir = activity.getFilesDir();
		}
		dir.mkdirs();
		return dir;
	}
}
