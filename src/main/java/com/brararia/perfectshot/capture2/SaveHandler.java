package com.brararia.perfectshot.capture2;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

/**
 * Saves items one at a time, in queue order, on a worker thread. As a Handler it lets items post
 * results back to its own thread.
 */
public final class SaveHandler extends Handler implements Runnable {
	private static final int MSG_DONE = 11;
	private Uri uri;
	private boolean hasUri;
	private Thread thread;
	private MediaListener listener;
	private int pendingCount = 0;
	private ArrayList queue = new ArrayList();
	private boolean saved;
	Context context;
	
	public SaveHandler (Context context) {
		this.context = context;
	}

	private synchronized void enqueue (final ImageSaver data) {
		queue.add(data);
	}

	private synchronized ImageSaver dequeue () {
		ImageSaver data = null;
		if (queue.size() > 0) {
			data = (ImageSaver) queue.get(0);
			queue.remove(0);
		} else {
			// The worker ends on an empty queue, so the next save starts another.
			thread = null;
		}
		return data;
	}
	
	public final boolean isSaved () {
		return saved;
	}

	/**
	 * Starts a worker only when none is running. Returns how many items were ever queued; this count
	 * never goes down.
	 */
	public final synchronized int save (final ImageSaver data) {
		pendingCount ++;
		enqueue(data);
		if (thread == null || !thread.isAlive()) {
			thread = new Thread(this);
			thread.start();
		}
		return pendingCount;
	}

	public void setUri (final Uri uri) {
		this.uri = uri;
		hasUri = true;
	}
	
	public final void setListener (final MediaListener listener) {
		this.listener = listener;
	}
	
	/**
	 * Idle only while no worker is running. startFocusAndCapture refuses new shots otherwise.
	 */
	public final synchronized boolean isIdle () {
		return thread == null || !thread.isAlive();
	}
	
	@Override
	public final void handleMessage (final Message msg) {
		// Messages other than MSG_DONE are dropped, as are all messages when no listener is set.
		if (listener != null) switch (msg.what) {
		case MSG_DONE:
			listener.onMediaReady((CapturedMedia) msg.obj);
			break;
		}
	}
	
	@Override
	public final void run () {
		ImageSaver data = dequeue();
		while (data != null) {
			// Without a Uri, save is skipped but process still runs. saved keeps only the last
			// save result.
			if (hasUri && uri != null) {
				saved = data.save(uri);
			}
			data.process(context, this);
			data = dequeue();
		}
	}
}
