/*
 * Requests added with addRequest wait in an unbounded queue. execute starts one daemon thread that
 * takes them one at a time, stores each in currentRequest and calls the subclass's executeRequest.
 */
package com.beldabex.network;

import android.util.Log;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * Runs the queued requests one after another, in order, on one background worker thread.
 */
public abstract class HttpClientConnection {

	private final LinkedBlockingQueue<ServiceRequest> mQueue = new LinkedBlockingQueue<ServiceRequest>();
	private Thread mWorker;

	/** The request the worker is executing. */
	protected ServiceRequest currentRequest;

	public void addRequest(ServiceRequest pRequest) {
		mQueue.add(pRequest);
	}

	/**
	 * Starts the worker; later calls do nothing.
	 */
	public synchronized void execute() {
		if (mWorker != null) {
			return;
		}
		mWorker = new Thread(new Runnable() {
			@Override
			public void run() {
				while (true) {
					try {
						// take blocks while the queue is empty. Only one thread reads the queue,
						// so currentRequest changes only between executeRequest calls.
						currentRequest = mQueue.take();
						executeRequest();
					} catch (Throwable e) {
						Log.e("HttpClientConnection", "request failed", e);
					}
				}
			}
		}, "HttpClientConnection");
		// Daemon, so the endless loop does not keep the process alive.
		mWorker.setDaemon(true);
		mWorker.start();
	}

	/**
	 * Executes currentRequest on the worker thread.
	 */
	public abstract void executeRequest();
}
