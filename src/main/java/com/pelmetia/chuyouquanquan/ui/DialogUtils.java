/*
 * Static factories for the app's dialogs: a forced version update that downloads and installs an
 * APK, progress dialogs, a gift-code dialog with clipboard copy, a fatal-error alert, and plain
 * shells around a custom layout or view. versionUpdata and the showCustom methods show the dialog
 * before returning. progress, update, giftDetail and appErrorDlg only build it, so the caller must
 * call show().
 */
package com.pelmetia.chuyouquanquan.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.ClipboardManager;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.pelmetia.chuyouquanquan.R;
import com.pelmetia.chuyouquanquan.app.AppContext;
import com.pelmetia.chuyouquanquan.common.StrUtils;
import com.pelmetia.chuyouquanquan.download.DownloadListener;
import com.pelmetia.chuyouquanquan.download.DownloadManager;
import com.pelmetia.chuyouquanquan.download.DownloadTask;

import java.io.File;

public class DialogUtils {
	/**
	 * Neither button leads back into the app without updating: "later" ends the process, and "now"
	 * downloads and installs. msg must be non-null, and code becomes part of the download file
	 * name.
	 */
	public static Dialog versionUpdata(final Context context, final int code,
			String msg, final String url) {
		final AlertDialog.Builder builer = new AlertDialog.Builder(context);
		final AlertDialog dialog = builer.create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		// The dialog is shown before its window content is set. The layout then replaces the
		// dialog's own content, and the findViewById calls below can see it.
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.sy_a_version_update_dlg);
		View updateLater = dialog.findViewById(R.id.updateLater);
		TextView tv = (TextView) dialog.findViewById(R.id.verMsg);
		// Each '|' starts a new line, so "a|b" is shown on two lines.
		tv.setText(msg.replace("|", "\n"));
		updateLater.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Ends the whole process rather than only closing the dialog.
				System.exit(0);
			}
		});
		View updateNow = dialog.findViewById(R.id.updateNow);
		updateNow.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// update always returns a ProgressDialog, so this cast holds.
				final ProgressDialog d = (ProgressDialog) DialogUtils
						.update(context);
				d.show();
				d.setCanceledOnTouchOutside(false);
				d.setCancelable(false);
				d.setOnKeyListener(new DialogInterface.OnKeyListener() {

					@Override
					public boolean onKey(DialogInterface dialog, int keyCode,
							KeyEvent event) {
						// Pressing Back during the download exits the process instead of hiding
						// the progress.
						if (keyCode == KeyEvent.KEYCODE_BACK) {
							System.exit(0);
						}
						return false;
					}
				});
				DownloadTask task = new DownloadTask();
				task.setUrl(url);
				// The name is the app_name text followed by code and ".apk". For example, code 12
				// gives "<app name>12.apk". Any existing file with that name is deleted before the
				// task is queued.
				String path = StrUtils
						.getStringFormResource(R.string.app_name) + code
						+ ".apk";
				File file = new File(path);
				if (file.exists()) {
					file.delete();
				}
				task.setFileName(path);
				DownloadManager.getInstance().addDownloadTask(task,
						new DownloadListener() {

							@Override
							public void onStop(DownloadTask task) {

							}

							@Override
							public void onStart(DownloadTask task) {

							}

							// Only onSucc and onDownloading act. Every other callback leaves the
							// progress dialog unchanged.
							@Override
							public void onSucc(DownloadTask task, File file) {
								AppContext.getInstance().installApk(file);
							}

							@Override
							public void onResume(DownloadTask task) {
							}

							@Override
							public void onRetry(DownloadTask task) {
							}

							@Override
							public void onPrepar(DownloadTask task) {
							}

							@Override
							public void onPause(DownloadTask task) {

							}

							@Override
							public void onError(DownloadTask task, File file,
									int errCode) {
							}

							@Override
							public void onDownloading(DownloadTask task) {
								// Both values are divided by 1024 before the int cast, which keeps
								// the ratio. For example, 5242880 and 1048576 give a max of 5120
								// and progress of 1024.
								d.setMax((int) (task.getCount() / 1024));
								d.setProgress((int) (task.getCurrent() / 1024));
							}
						});
			}
		});
		return dialog;

	}

	public static Dialog progress(Context context, String msg) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setMessage(msg);
		return dialog;
	}

	/**
	 * A horizontal, determinate bar. The starting 100/50 values stay until onDownloading first
	 * updates them.
	 */
	public static Dialog update(Context context) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setIndeterminate(false);
		dialog.setTitle(R.string.sy_a_version_update);
		dialog.setMax(100);
		dialog.setProgress(50);
		dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		return dialog;

	}

	/**
	 * card is placed into sy_a_gift_succ_detail and rendered as HTML. The copy button puts the raw
	 * card text on the clipboard. The dialog can't be cancelled, so it closes only through its
	 * buttons.
	 */
	public static Dialog giftDetail(final Context context, final String card) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(context);

		String msg = StrUtils
				.getStringFormResource(R.string.sy_a_gift_succ_detail, card);

		LayoutInflater mLayoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = mLayoutInflater.inflate(R.layout.sy_a_dlg_gift, null, false);

		TextView t = (TextView) v.findViewById(R.id.dlgContent);

		t.setText(Html.fromHtml(msg));

		dialog.setView(v);

		dialog.setCancelable(false);
		dialog.setPositiveButton(R.string.sy_a_gift_copy,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						ClipboardManager cmb = (ClipboardManager) AppContext
								.getInstance().getSystemService(
										Context.CLIPBOARD_SERVICE);
						cmb.setText(card);
						Toast.makeText(AppContext.getInstance(),
								R.string.sy_a_copied, Toast.LENGTH_SHORT)
								.show();
						dialog.dismiss();
					}
				});
		dialog.setNegativeButton(R.string.sy_a_close,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		return dialog.create();
	}

	/**
	 * The TYPE_SYSTEM_ALERT window type lets the alert appear from a non-activity context, which
	 * needs the overlay permission. OK ends the process with status 1.
	 */
	public static Dialog appErrorDlg(Context context) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(context);
		dialog.setTitle(R.string.sy_a_sorry);
		String msg = StrUtils.getStringFormResource(R.string.sy_a_error_msg);
		dialog.setMessage(Html.fromHtml(msg));
		dialog.setCancelable(false);
		dialog.setPositiveButton(R.string.sy_a_ok,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						System.exit(1);
					}
				});
		Dialog dlg = dialog.create();
		dlg.getWindow().setType(
				WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		return dlg;
	}

	public static Dialog showCustomEditeDlg(Context context, int resId) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(context);
		Dialog dlg = dialog.show();
		Window window = dlg.getWindow();
		// AlertDialog sets these flags when it holds no text input. Clearing them lets inputs in
		// the custom layout take focus, and the soft keyboard is then shown when the dialog opens.
		window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		window.setContentView(resId);
		return dlg;
	}

	public static Dialog showCustomDlg(Context context, int resId) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(context);
		// The empty dialog is shown first and its window content is then replaced. Callers look up
		// views through the returned dialog.
		Dialog dlg = dialog.show();
		Window window = dlg.getWindow();
		window.setContentView(resId);
		return dlg;
	}

	public static Dialog showCustomDlg(Context context, View view) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(context);
		Dialog dlg = dialog.show();
		Window window = dlg.getWindow();
		window.setContentView(view);
		return dlg;
	}

}
