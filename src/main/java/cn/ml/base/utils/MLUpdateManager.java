/*
 * Offers an update when a download link was given. A dialog shows the detail text, and accepting
 * it starts a background thread that downloads the file into the app's files directory while a
 * progress dialog counts to 100. The worker thread never touches views itself: it posts progress
 * and the final result through a main-looper Handler. That Handler dismisses the progress dialog
 * and then either opens the system installer on the file or shows a failure toast. checkUpdateInfo
 * is the entry point, and download, postProgress and install follow from it in that order.
 */
package cn.ml.base.utils;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 版本更新: offers the new version, downloads its apk and hands it to the system installer.
 */
public class MLUpdateManager {
	private final Context mContext;
	private final String mLink;
	private final String mDetail;
	private final boolean mForce;
	/**
	 * Bound to the main looper so the download thread can hand progress and the result to the UI
	 * thread.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	/**
	 * Assigned by download() before the thread starts, so every runnable posted later sees the
	 * dialog.
	 */
	private ProgressDialog mProgress;

	/**
	 * @param link   apk download address; empty means no update
	 * @param detail what the new version brings
	 * @param force  true when the update may not be put off
	 */
	public MLUpdateManager(Context context, String link, String detail, boolean force) {
		mContext = context;
		mLink = link;
		mDetail = detail;
		mForce = force;
	}

	/** Shows the update dialog when there is a download link. */
	public void checkUpdateInfo() {
		if (MLStrUtil.isEmpty(mLink)) {
			return;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("版本更新");
		builder.setMessage(mDetail == null ? "" : mDetail);
		// With force set, back and outside taps can't close the prompt, and the later button is
		// left out, so updating is the only way on.
		builder.setCancelable(!mForce);
		builder.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				download();
			}
		});
		if (!mForce) {
			builder.setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
		}
		builder.show();
	}

	private void download() {
		mProgress = new ProgressDialog(mContext);
		mProgress.setTitle("正在下载");
		mProgress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		mProgress.setMax(100);
		mProgress.setCancelable(false);
		mProgress.show();
		// getExternalFilesDir returns null when external storage is unavailable, hence the
		// internal files directory fallback.
		File dir = mContext.getExternalFilesDir(null);
		if (dir == null) {
			dir = mContext.getFilesDir();
		}
		// Fixed name, so each download overwrites the previous file.
		final File apk = new File(dir, "update.apk");
		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpURLConnection conn = null;
				InputStream in = null;
				OutputStream out = null;
				boolean ok = false;
				try {
					conn = (HttpURLConnection) new URL(mLink).openConnection();
					conn.setConnectTimeout(15000);
					conn.setReadTimeout(30000);
					// Any other status leaves ok false and ends in the failure toast.
					if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
						int length = conn.getContentLength();
						in = conn.getInputStream();
						out = new FileOutputStream(apk);
						byte[] buf = new byte[8192];
						long done = 0;
						int n;
						while ((n = in.read(buf)) != -1) {
							out.write(buf, 0, n);
							done += n;
							if (length > 0) {
								// getContentLength is -1 when the server sends no length, and then
								// no progress is posted. done is a long so done * 100 can't
								// overflow an int on large files; 5,242,880 of 10,485,760 bytes
								// gives 50.
								postProgress((int) (done * 100 / length));
							}
						}
						ok = true;
					}
				} catch (Exception e) {
					MLLogUtil.d("MLUpdateManager", "download failed: " + e.getMessage());
				} finally {
					try {
						if (out != null) {
							out.close();
						}
						if (in != null) {
							in.close();
						}
					} catch (Exception e) {
						// A failing close turns an otherwise finished copy into a failure as well.
						ok = false;
					}
					if (conn != null) {
						conn.disconnect();
					}
				}
				// Copied into a final local so the posted runnable can read it.
				final boolean success = ok;
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						mProgress.dismiss();
						if (success) {
							install(apk);
						} else {
							MLToastUtils.showMessage(mContext, "下载失败");
						}
					}
				});
			}
		}).start();
	}

	private void postProgress(final int percent) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				mProgress.setProgress(percent);
			}
		});
	}

	private void install(File apk) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
		// Needed when mContext is not an Activity, which can only start activities in a new task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}
}
