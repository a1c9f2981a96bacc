/*
 * Static helpers that an Activity calls for app-wide menu actions: a confirm-to-exit dialog, an
 * about dialog, a plain-text share chooser and a feedback form. The feedback path inflates a form
 * and stores its two EditText views in static fields, which the submit listener reads later. On
 * submit it checks connectivity through BookUtil and builds a GET URL from the encoded form text,
 * the app version name and the platform SDK string. It sends that request on a background thread
 * and posts the result toast back through runOnUiThread, because Android forbids network calls on
 * the UI thread and toasts belong on it.
 */
package com.teltatro.reader.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.teltatro.reader.R;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * APP一般功能：1.退出功能 2.关于 3.分享功能 4.反馈功能
 * */
public class AppUtil {

	/**
	 * Set each time appFeedback inflates its form and read by the submit listener, so if a second
	 * form is opened, only the most recently inflated fields are read.
	 */
	private static EditText etUserName;
	private static EditText etUserFeedback;

	/**
	 * 退出
	 */
	public static void appExit(final Activity activity) {
		// Only the positive button finishes the activity; the negative button has a null listener,
		// which just dismisses the dialog.
		new AlertDialog.Builder(activity).setTitle("提示")
				.setMessage("亲，真的要退出吗？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// finish closes only this activity, not any others on the back stack.
						activity.finish();

					}
				}).setNegativeButton("取消", null).show();
	}

	/**
	 * 关于
	 */
	public static void appAbout(Activity activity) {

		String appInfo = "                    IceBook\n"
				+ "  asdssssssssssddddddddddddddasddddddddddddddddddddddddddddddddddddddddddddd\n"
				+ "作者：张某\n" + "手机：00000000000\n" + "QQ  ：10000\n"
				+ "邮箱：author@mail.example\n" + "地址：示例大学示例宿舍101";

		new AlertDialog.Builder(activity).setTitle("关于").setMessage(appInfo)
				.setPositiveButton("确定", null).show();
	}

	/**
	 * 分享
	 */
	public static void appShare(Activity activity) {

		// ACTION_SEND with type text/plain lets any app that accepts shared text receive the
		// message passed in EXTRA_TEXT.
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");

		String msg = "IceBook是款非常棒的阅读软件，推荐给大家。";

		intent.putExtra(Intent.EXTRA_TEXT, msg);
		// createChooser shows the app picker under the given title instead of going straight to a
		// remembered default.
		activity.startActivity(Intent.createChooser(intent, "选择分享"));

	}

	/**
	 * 反馈
	 */
	public static void appFeedback(final Activity activity) {

		// Inflated with a null parent because setView on the dialog supplies the container.
		LinearLayout feedbackView = (LinearLayout) activity.getLayoutInflater()
				.inflate(R.layout.book_feedback, null);

		etUserName = (EditText) feedbackView.findViewById(R.id.etUserName);
		etUserFeedback = (EditText) feedbackView
				.findViewById(R.id.etUserFeedback);

		new AlertDialog.Builder(activity).setTitle("反馈")
				.setView(feedbackView)
				.setPositiveButton("提交", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Without a network the handler returns after the toast, and the dialog
						// still closes as it does for any positive button.
						if(!BookUtil.isNetworkAvailable(activity)){
							//网络不可用的状态
							Toast.makeText(activity, "当前网络不可用！", Toast.LENGTH_LONG)
							.show();
							return;
						}
						
						// These empty defaults remain if encoding throws, so the URL is still
						// built, just with empty values.
						String UserName = "";
						String UserFeedback = "";
						if (etUserName.getText().toString() != null) {
							try {
								// The query carries GB2312 percent-escapes, e.g. a space becomes
								// '+' and each Chinese character becomes two %XX pairs.
								UserName = URLEncoder.encode(etUserName
										.getText().toString(), "GB2312");
							} catch (UnsupportedEncodingException e1) {
								e1.printStackTrace();
							}

						}

						if (etUserFeedback.getText().toString() != null) {
							try {
								UserFeedback = URLEncoder.encode(
										etUserFeedback.getText().toString(),
										"GB2312");
							} catch (UnsupportedEncodingException e1) {
								e1.printStackTrace();
							}
						}

						// Stays empty if the package lookup fails.
						String currentVersionCode = "";
						try {
							currentVersionCode = activity.getPackageManager()
									.getPackageInfo(activity.getPackageName(),
											0).versionName;
						} catch (PackageManager.NameNotFoundException e1) {
							e1.printStackTrace();
						}

						// SDK is the API level as a string, e.g. "19".
						final String currentapiVersion = android.os.Build.VERSION.SDK;// 系统版本号
						String httpUrl = activity
								.getString(R.string.str_gethttp_url);
						// Version and SDK are appended to the feedback value as
						// feedback*version-sdk, e.g. "abc*1.0-19".
						String httpUrlTemp = httpUrl + "?method=AddFK"
								+ "&UserName=" + UserName + "&UserFeedback="
								+ UserFeedback + "*"
								+ currentVersionCode + "-"
								+ currentapiVersion;

						// The request runs on a thread of its own, and its toast is posted back to
						// the UI thread.
						final HttpGet httpRequest = new HttpGet(httpUrlTemp);

						new Thread() {
							public void run() {
								// Starts as the error text; only a 200 status replaces it, so an
								// IOException or any other status shows the error toast.
								String message = "加载数据出错！";
								HttpClient httpclient = new DefaultHttpClient();
								try {
									HttpResponse httpResponse = httpclient
											.execute(httpRequest);

									if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
										// The body is read but its content is not used; only the
										// status code decides the message.
										EntityUtils.toString(httpResponse.getEntity());

										message = "谢谢您宝贵的意见，反馈提交成功";
									}
								} catch (IOException e) {
									e.printStackTrace();
								} finally {
									// In finally, so the client's connections are released after
									// both success and failure.
									httpclient.getConnectionManager().shutdown();
								}
								// Copied into a final local because message is reassigned and the
								// anonymous Runnable can only capture an effectively final
								// variable.
								final String text = message;
								activity.runOnUiThread(new Runnable() {
									public void run() {
										Toast.makeText(activity, text, Toast.LENGTH_LONG).show();
									}
								});
							}
						}.start();
					}
				}).setNegativeButton("取消", null).show();
	}
}
