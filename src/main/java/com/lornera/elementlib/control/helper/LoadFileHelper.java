/*
 * Loads images for RequestFileBean requests through one shared instance, with a dispatcher thread
 * that takes requests from a waiting queue and starts a separate download thread for each one, up
 * to MAX_THREAD_NUM running at once. addRequest parks a request equal to one already waiting or
 * running in sameMap under its URL, so only one download runs per URL and the parked requests get
 * the same bitmap or error when it ends. currentNum counts running downloads under syncToken, and
 * the finally block of each download gives the slot back. Results reach each listener through the
 * request's Handler if it has one, otherwise on the download thread.
 */
package com.lornera.elementlib.control.helper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.Log;

import com.lornera.elementlib.common.ElementUtil;
import com.lornera.elementlib.common.FileUtil;
import com.lornera.elementlib.common.SyncImageLoader;
import com.lornera.elementlib.control.listener.OnFileLoadListener;
import com.lornera.elementlib.domain.RequestFileBean;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class LoadFileHelper {
	private static LoadFileHelper imgHelper;
	private static final String TAG = "LoadFileHelper";
	private boolean isRun = true;
	/**
	 * Both queues are static and Vector-backed, so single add, get and remove calls are
	 * synchronized, but check-then-act sequences rely on the sameMap lock.
	 */
	private static Vector<RequestFileBean> waitingQueue = new Vector<RequestFileBean>();
	private static Vector<RequestFileBean> runningQueue = new Vector<RequestFileBean>();
	private boolean exceBool = true;
	private int MAX_THREAD_NUM = 3;
	private volatile int currentNum = 0;
	/**
	 * Maps a URL to requests waiting for a download already queued or running; guarded by
	 * synchronized (sameMap).
	 */
	private Map<String, List<RequestFileBean>> sameMap = new HashMap<String, List<RequestFileBean>>();

	private Object syncToken = new Object();

	private LoadFileHelper() {
		// Dispatcher: starts queued downloads while fewer than MAX_THREAD_NUM run, waits when the queue is empty
		Thread mythr = new Thread(new Runnable() {
			public void run() {

				while (isRun) {
					try {
						if (waitingQueue == null || waitingQueue.isEmpty()) {
							synchronized (syncToken) {
								Log.w(TAG, "syncToken.wait()");
								// The emptiness check is repeated under syncToken; addRequest
								// notifies under the same lock, so a request added between the
								// outer check and wait() cannot be missed.
								if (waitingQueue.isEmpty()) {
									syncToken.wait();
								}
							}
						} else {
							if (currentNum < MAX_THREAD_NUM) {
								if (waitingQueue != null && !waitingQueue.isEmpty()) {
									Log.w(TAG, "waitingQueue.size()---->" + waitingQueue.size());
									RequestFileBean request = waitingQueue.get(0);
									waitingQueue.remove(0);

									Log.e(TAG, "start " + request.getImgUrl());
									// A request whose URL fails ElementUtil.isNotNull has already
									// been removed from the queue, and no callback is sent for it.
									if (ElementUtil.isNotNull(request.getImgUrl())) {
										synchronized (syncToken) {
											currentNum++;
										}
										runningQueue.add(request);
										downloadImg(request);
									}
								}
							}

							Log.w(TAG, "Sleep 1 second...");
							// Every pass with a non-empty queue sleeps one second, so at most one
							// download starts per second even when slots are free.
							Thread.sleep(1000);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});

		mythr.start();
	}

	/**
	 * Runs in the download thread's finally block, so the slot is released even after an
	 * exception.
	 */
	private void allowNextReq(RequestFileBean request) {
		if(!runningQueue.isEmpty()){
			runningQueue.remove(request);
		}
		synchronized (syncToken) {
			currentNum--;
		}
	}

	private void downloadFailure(RequestFileBean request) {
		notifyErrorComm(request);
		List<RequestFileBean> sameList;
		// Removing the running entry and taking the waiters under the sameMap lock that addRequest
		// also holds means a later duplicate either joins this list first or finds nothing running
		// and is queued again.
		synchronized (sameMap) {
			runningQueue.remove(request);
			sameList = sameMap.remove(request.getImgUrl());
		}
		if (sameList != null && sameList.size() > 0) {
			for (int i = 0; i < sameList.size(); i++) {
				if (sameList.get(i) != null) {
					notifyErrorComm(sameList.get(i));
				}
			}
			sameList.clear();

		}
	}

	private void downloadSuccess(RequestFileBean request, Bitmap data) {
		notifySuccessComm(request, data);
		List<RequestFileBean> sameList;
		synchronized (sameMap) {
			runningQueue.remove(request);
			sameList = sameMap.remove(request.getImgUrl());
		}
		if (sameList != null && sameList.size() > 0) {
			for (int i = 0; i < sameList.size(); i++) {
				if (sameList.get(i) != null) {
					notifySuccessComm(sameList.get(i), data);
				}
			}
			sameList.clear();

		}
	}

	/**
	 * The first call creates the instance and starts the dispatcher thread.
	 */
	public static synchronized LoadFileHelper getInstance() {
		if (imgHelper == null) {
			imgHelper = new LoadFileHelper();
		}
		return imgHelper;
	}

	private void notifySuccessComm(final RequestFileBean request, final Object data) {
		final Handler hanlder = request.getHanlder();
		final OnFileLoadListener listener = request.getListener();

		// A null result is reported to the listener as an error instead.
		if (data != null) {
			if (hanlder != null) {
				hanlder.post(new Runnable() {
					@Override
					public void run() {
						if (listener != null) {
							listener.onFileLoad(request.getIndex(), request.getTag(), data);
						}
					}

				});

			} else {
				if (listener != null) {
					listener.onFileLoad(request.getIndex(), request.getTag(), data);
				}
			}
		} else {
			notifyErrorComm(request);
		}
	}

	public void addRequest(RequestFileBean request) {
		if (request == null) {
			return;
		}
		try {
			if (ElementUtil.isNotNull(request.getImgUrl())) {
				Log.i(	"SyncImageLoader", "start to judge if queue contains url =======> " + request.getImgUrl());
				synchronized (sameMap) {
				// Matching uses RequestFileBean.equals, while parked requests are keyed by URL.
				if ((!waitingQueue.isEmpty() && waitingQueue.contains(request))
						|| (!runningQueue.isEmpty() && runningQueue.contains(request))) {
					Log.i(	"SyncImageLoader",
							"judge queue contains url and add to map =======> " + request.getImgUrl());
					if (sameMap.get(request.getImgUrl()) == null) {
						sameMap.put(request.getImgUrl(), new ArrayList<RequestFileBean>());
					}
					sameMap.get(request.getImgUrl()).add(request);					
				} else {
					Log.i(	"SyncImageLoader",
							"judge queue not contains url and add to queue =======> " + request.getImgUrl());
					waitingQueue.add(request);
					synchronized (syncToken) {
						Log.w("SyncImageLoader", "syncToken.wait()");
						syncToken.notify();
					}
				}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public void downloadImg(final RequestFileBean request) {

		Thread downThead = new Thread(new Runnable() {
			@Override
			public void run() {
				try {

					File imgCache = FileUtil.createImageCacheFile(request.getImgUrl(), request.getContext(), request.getParamPath());

					// A missing file, an empty file or one that does not decode counts as a
					// failure; empty or undecodable files are deleted so they are not read again.
					if (imgCache != null) {
						if (imgCache.length() <= 0) {
							imgCache.delete();
							downloadFailure(request);
						} else {
							Bitmap bmp;
							bmp = BitmapFactory.decodeFile(imgCache.getPath());

							if (bmp != null) {
								// Scaling happens only when both target dimensions are positive;
								// otherwise the decoded size is kept.
								if (request.getImageWidth() > 0 && request.getImageHeight() > 0) {
									bmp = Bitmap.createScaledBitmap(bmp, request.getImageWidth(), request.getImageHeight(), true);

								}

								// The cache gets only a weak reference, so the bitmap can be
								// collected once no listener holds it.
								SyncImageLoader.addCacheUrl(request.getImgUrl(), new WeakReference<Bitmap>(bmp));
								downloadSuccess(request, bmp);
							} else {
								imgCache.delete();
								downloadFailure(request);
							}

						}
					} else {
						downloadFailure(request);
					}
				} catch (Exception e) {
					Log.e(TAG, "downloadImg  Exception " + e.getMessage());
					downloadFailure(request);
				} finally {
					allowNextReq(request);
				}
			}
		});

		downThead.start();

	}

	public void notifyErrorComm(final RequestFileBean request) {
		final Handler hanlder = request.getHanlder();
		final OnFileLoadListener listener = request.getListener();
		if (hanlder != null) {
			hanlder.post(new Runnable() {
				@Override
				public void run() {
					if (listener != null) {
						listener.onError(request.getIndex(), request.getTag());
					}
				}

			});
		} else {
			if (listener != null) {
				listener.onError(request.getIndex(), request.getTag());
			}
		}

	}
}
