/*
 * Prompts the user to update the app from a VerInfo. Accepting downloads the package into the
 * cache file and shows a progress dialog fed by the download callbacks, and finishing hands the
 * file to the package installer. Declining, or pressing exit during the download, ends the process
 * when is_must is 1 and mustExit is set. Otherwise it stores the offered version under "version"
 * in Prefs.
 */
package com.landavan.km.dialog;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.landavan.km.KMApp;
import com.landavan.km.R;
import com.landavan.km.bean.Prefs;
import com.landavan.km.bean.VerInfo;
import com.landavan.km.net.DownLoadFile;
import com.landavan.km.net.NetDownLoadListener;
import com.landavan.km.net.response.ResponseFailed;
import com.landavan.km.util.CommonUtils;

import java.io.File;

public class UpdateDialog implements NetDownLoadListener{
	protected AlertDialog alertDialog;
	protected ProgressDialog progressDialog;
	private Context context;
	protected DownLoadFile downLoadFile;
	private VerInfo verInfo;
	public Prefs prefs;
	/**
	 * Defaults to true, so a declined required update ends the process unless the caller calls
	 * setMustExit(false).
	 */
	private boolean mustExit = true;

	public UpdateDialog(Context context, VerInfo verInfo) {
		this.context = context;
		this.verInfo = verInfo;
		prefs = Prefs.getInstance();
		downLoadFile = new DownLoadFile(new File(KMApp.cacheDir, "kamoB.apk"), this);
		buildAlertDialog();
		buildProgressDialog();
	}

	protected void buildAlertDialog() {
		alertDialog = new AlertDialog.Builder(context).setIcon(android.R.drawable.ic_dialog_info).setTitle(R.string.update_hint).setCancelable(false)
				.setPositiveButton(R.string.update, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// With no cache directory the download is not started and the dialog just
						// closes.
						if (KMApp.cacheDir != null) {
							downLoadFile.execute(verInfo.getUrl());
							progressDialog.show();
						}
					}
				}).setNegativeButton(R.string.no_update, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// The process is killed only when is_must is exactly 1 and mustExit is
						// true. A required update with mustExit false just closes the dialog
						// without saving the version.
						if (verInfo.getIs_must() == 1) {// 强制更新
							if (mustExit) {
								// Lets the analytics library handle process termination before
								// System.exit ends the app.
								com.umeng.analytics.MobclickAgent.onKillProcess(context);
								System.exit(0);
							}
						} else {
							prefs.saveInt("version", verInfo.getVersion());
						}
					}
				}).create();
	}
	
	public void setMustExit(boolean exit){
		this.mustExit = exit;
	}

	protected void buildProgressDialog() {
		progressDialog = new ProgressDialog(context);
		progressDialog.setIcon(android.R.drawable.ic_dialog_info);
		progressDialog.setTitle(R.string.in_upgrade);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		// A placeholder maximum that is replaced by the total length on the first progress
		// callback.
		progressDialog.setMax(100);
		progressDialog.setButton(AlertDialog.BUTTON_POSITIVE, context.getText(R.string.exit), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The download is cancelled before the required-update exit or version-saving
				// logic runs, matching the decline path.
				downLoadFile.cancleDownLoad();
				dialog.dismiss();
				if (verInfo.getIs_must() == 1) {// 强制更新
					if (mustExit) {
						com.umeng.analytics.MobclickAgent.onKillProcess(context);
						System.exit(0);
					}
				} else {
					prefs.saveInt("version", verInfo.getVersion());
				}
			}
		});
		progressDialog.setCancelable(false);
	}

	public void show() {
		alertDialog.show();
	}

	/** 点对话框外是否关闭 */
	public void setCanceledOnTouch(boolean cancel) {
		alertDialog.setCanceledOnTouchOutside(cancel);
	}

	@Override
	public void downLoadFailed(ResponseFailed failed, int code) {
		CommonUtils.showToast(context, "下载失败");
	}

	@Override
	public void downLoadFinsh(File file, int code) {
		progressDialog.dismiss();
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// Needed because the context may not be an Activity, and starting an activity from one
		// requires a new task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// The package MIME type makes the system route the downloaded file to its installer.
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		context.startActivity(intent);
	}

	@Override
	public void downLoadProgress(long progress, long totalLength, int code) {
		// Max and progress both use the downloaded byte counts, so the bar fills in proportion to
		// the file.
		progressDialog.setMax((int) totalLength);
		progressDialog.setProgress((int) progress);
	}
}
