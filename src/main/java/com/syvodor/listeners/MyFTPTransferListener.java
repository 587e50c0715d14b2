package com.syvodor.listeners;

import android.os.Handler;
import android.os.Looper;

import it.sauronsoftware.ftp4j.FTPDataTransferListener;

/**
 * Only completed and failed reach the callback. An aborted transfer reports neither.
 */
public class MyFTPTransferListener implements FTPDataTransferListener {

	public interface FTPCallBack{
		public void onComplete();
		public void onFailled();
	}
	 private FTPCallBack callBack;
	
	 /**
	  * The callback must not be null, or completed and failed throw NullPointerException.
	  */
	 public MyFTPTransferListener(FTPCallBack pCallBack) {
		 	callBack = pCallBack;
	}
	
	public void started() {

	  // Transfer started

	}

	public void transferred(int length) {

	  // Yet other length bytes has been transferred since the last time this

	  // method was called

	}

	public void completed() {

	  // Transfer completed; the callback touches the screen, so it runs on the main thread
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				callBack.onComplete();
			}
		});

	}

	public void aborted() {

	  // Transfer aborted

	}

	public void failed() {

	  // Transfer failed
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				callBack.onFailled();
			}
		});
	}

}
