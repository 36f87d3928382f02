/*
 * Activity base that adds progress and loading dialogs and a result check. Subclasses set status
 * and errorMessage, then call handleResult, which closes the progress dialog and shows
 * errorMessage whenever status is non-zero.
 */
package com.welridex.android.uotp2;

import app.lornerio.Dialogs;
import app.lornerio.LoadingDialog;

import android.app.ProgressDialog;

public class ViewObject extends UOTPActivity
{
  	public ProgressDialog progressDialog;
  	public LoadingDialog loadingDialog;
	/**
	 * Starts at 1, so handleResult reports an error unless a subclass sets it to 0.
	 */
	public int status = 1;
	public String errorMessage;
	public boolean ready = true;
	public byte[] buffer;
	public byte[] payload;

	public void dismissProgress()
	{
		if (isProgressShowing())
		{
			progressDialog.dismiss();
		}
		// ready becomes true even when no progress dialog was showing.
		ready = true;
	}

	public void dismissLoading(){
		loadingDialog.dismiss();
	}

	public boolean isProgressShowing()
	{
		return progressDialog != null && progressDialog.isShowing();
	}

	public void showProgress()
	{
		progressDialog = ProgressDialog.show(this, "", getResources().getString(R.string.communicating));
	}

	public void showLoading() {
		loadingDialog = LoadingDialog.create(this, getResources().getString(R.string.processing));
	}

	public void showError(String message)
	{
		Dialogs.showErrorDialog(this, message);
	}

	public boolean handleResult(int rspCode)
	{
		dismissProgress();
		if (status != 0)
		{
			showError(errorMessage);
			return true;
		}
		return false;
	}
}
