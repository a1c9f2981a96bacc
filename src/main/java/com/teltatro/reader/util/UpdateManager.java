/*
 * Runs a version check and an optional self-update in stages, handing off between worker threads
 * and the main thread through mHandler. checkUpdate reads a JSON reply on a new thread, stores
 * DownUrl and posts the server's VersionCode. The handler then either offers the update or shows a
 * toast. Accepting opens a progress dialog and starts DownloadApkThread, which streams the file to
 * external storage and posts progress. Unless cancelled, it posts a finish message that dismisses
 * the dialog and launches the package installer. downUrl, apkFile, progress and cancelUpdate are
 * written on one thread and read on another.
 */
package com.teltatro.reader.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.teltatro.reader.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 软件更新：向服务器查询最新版本，比已安装的新则提示下载并安装
 * */
public class UpdateManager {

	/**
	 * Message codes for mHandler. CHECKED carries the server's version code in arg1, while
	 * DOWNLOAD and DOWNLOAD_FINISH carry no data.
	 */
	private static final int CHECKED = 1;
	private static final int DOWNLOAD = 2;
	private static final int DOWNLOAD_FINISH = 3;

	private Context mContext;
	private String downUrl;
	private File apkFile;
	/**
	 * The latest percentage computed by the download thread. DOWNLOAD messages carry no value, so
	 * the handler reads whatever this holds when it runs.
	 */
	private int progress;
	/**
	 * Set by the cancel button. The download loop checks it before each read, so it stops after
	 * the current chunk.
	 */
	private boolean cancelUpdate = false;
	private ProgressBar mProgress;
	private Dialog mDownloadDialog;

	/**
	 * The no-argument Handler binds to the looper of the thread building this object, so
	 * UpdateManager must be created on the main thread for the dialogs to run there.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CHECKED:
				// Example: server 5 against installed 4 opens the notice dialog, while 4 or lower
				// shows the "no update" toast.
				if (msg.arg1 > getVersionCode()) {
					showNoticeDialog();
				} else {
					Toast.makeText(mContext, R.string.soft_update_no,
							Toast.LENGTH_LONG).show();
				}
				break;
			case DOWNLOAD:
				mProgress.setProgress(progress);
				break;
			case DOWNLOAD_FINISH:
				mDownloadDialog.dismiss();
				installApk();
				break;
			}
		}
	};

	public UpdateManager(Context context) {
		this.mContext = context;
	}

	/**
	 * 检测软件更新; the server is asked off the main thread. Without an answer nothing is shown.
	 */
	public void checkUpdate() {
		final String url = mContext.getString(R.string.str_gethttp_url)
				+ "?method=GetVersion";
		new Thread() {
			public void run() {
				try {
					HttpResponse httpResponse = new DefaultHttpClient()
							.execute(new HttpGet(url));
					JSONObject json = new JSONObject(
							EntityUtils.toString(httpResponse.getEntity()));
					// Set before the message is posted, so the handler and the later download
					// thread see it. A reply without DownUrl or VersionCode throws JSONException,
					// which is caught, and then nothing is shown.
					downUrl = json.getString("DownUrl");
					mHandler.obtainMessage(CHECKED,
							json.getInt("VersionCode"), 0).sendToTarget();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	private int getVersionCode() {
		try {
			return mContext.getPackageManager().getPackageInfo(
					mContext.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			// With 0 as the installed version, any positive server version counts as newer.
			return 0;
		}
	}

	private void showNoticeDialog() {
		new AlertDialog.Builder(mContext)
				.setTitle(R.string.soft_update_title)
				.setMessage(R.string.soft_update_info)
				.setPositiveButton(R.string.soft_update_updatebtn,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								// Dismisses the notice before the progress dialog opens.
								showDownloadDialog();
							}
						}).setNegativeButton(R.string.soft_update_later, null)
				.show();
	}

	private void showDownloadDialog() {
		View v = LayoutInflater.from(mContext).inflate(
				R.layout.softupdate_progress, null);
		mProgress = (ProgressBar) v.findViewById(R.id.update_progress);
		mDownloadDialog = new AlertDialog.Builder(mContext)
				.setTitle(R.string.soft_updating)
				.setView(v)
				.setNegativeButton(R.string.soft_update_cancel,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								cancelUpdate = true;
							}
						}).show();
		// Started only after mProgress and mDownloadDialog are assigned, so the first DOWNLOAD or
		// DOWNLOAD_FINISH message finds them set.
		new DownloadApkThread().start();
	}

	/**
	 * Saves the package in the app's folder on external storage, stopping when cancelled.
	 */
	private class DownloadApkThread extends Thread {
		public void run() {
			try {
				HttpURLConnection conn = (HttpURLConnection) new URL(downUrl)
						.openConnection();
				int length = conn.getContentLength();
				InputStream is = conn.getInputStream();
				// Named after the URL's last path segment, so a URL ending in /app.apk is saved as
				// app.apk in that folder.
				apkFile = new File(Environment.getExternalStorageDirectory()
						+ "/bookbao/", Uri.parse(downUrl).getLastPathSegment());
				apkFile.getParentFile().mkdirs();
				FileOutputStream fos = new FileOutputStream(apkFile);
				int count = 0;
				byte buf[] = new byte[1024];
				int numread;
				// read returns -1 at end of stream, which ends the loop, as does a cancel seen
				// before the next read.
				while (!cancelUpdate && (numread = is.read(buf)) > 0) {
					count += numread;
					// Float division avoids truncating to 0. Example: 512 of 2048 bytes gives 25.
					progress = (int) (((float) count / length) * 100);
					mHandler.sendEmptyMessage(DOWNLOAD);
					fos.write(buf, 0, numread);
				}
				fos.close();
				is.close();
				// A cancelled download posts nothing, so the dialog is not reached again and no
				// install starts.
				if (!cancelUpdate) {
					mHandler.sendEmptyMessage(DOWNLOAD_FINISH);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	private void installApk() {
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setDataAndType(Uri.fromFile(apkFile),
				"application/vnd.android.package-archive");
		// mContext need not be an Activity, and starting an activity from another kind of context
		// needs FLAG_ACTIVITY_NEW_TASK.
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(i);
	}
}
