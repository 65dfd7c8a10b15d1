/*
 * Loads video thumbnail bitmaps for ImageViews, returning cached images at once and otherwise
 * queuing a background load. displayImage tags the view with the url and calls fetchBitmap, which
 * returns a FileCache hit or adds a LoadTask to the queue and starts one worker if none is
 * running. The worker takes tasks in order and tries a frame from the video, then a MediaStore
 * thumbnail. It saves any result to FileCache and posts the task to the handler, which calls the
 * task's callback. The queue and the running flag are shared between callers and the worker, and
 * are only touched while holding the queue's lock.
 */
package com.albenex.dex_second.navigation;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.MediaStore.Video;
import android.util.Log;
import android.widget.ImageView;

import com.albenex.util.FileCache;
import com.albenex.util.ThreadUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressLint("NewApi")
public class AsyncImageLoader {
	/**
	 * Used only to reach the ContentResolver in getVideoThumbnail.
	 */
	private Context context;
	private static final String TAG = "AsynImageLoader";
	/**
	 * Pending tasks in request order, guarded by its own monitor together with running.
	 */
	private List<LoadTask> taskQueue = new ArrayList<AsyncImageLoader.LoadTask>();
	/**
	 * True while a worker is draining taskQueue; fetchBitmap sets it and the worker clears it
	 * under the same lock, so at most one worker runs at a time.
	 */
	private boolean running = false;
	public AsyncImageLoader(Context context) {
		this.context = context;
	}
	public void displayImage(ImageView imageView, long position, String url, int resId) {
		// The tag records the latest url for this view, so a late callback for an earlier url,
		// such as after the view is reused in a list, is recognised and not shown.
		imageView.setTag(url);
		Bitmap bmp = fetchBitmap(url, position, createCallback(imageView, resId));
		if(bmp == null) {
			imageView.setImageResource(resId);
		} else {
			imageView.setImageBitmap(bmp);
		}
	}

	/**
	 * Returns the cached bitmap, or null after queuing a load whose result is later delivered to
	 * callback.
	 */
	public Bitmap fetchBitmap(String url, long offset, ImageLoadCallback callback) {
		Bitmap bmp = FileCache.getInstance().loadBitmap(url);
		if(bmp != null) {
			return bmp;
		}
		Log.i(TAG, " image " + url + " no in cache");
		LoadTask task = new LoadTask();
		task.url = url;
		task.time = offset;
		task.callback = callback;
		synchronized(taskQueue) {
			// contains relies on LoadTask.equals, which compares only url, so a second request for
			// a url already waiting is dropped together with its callback.
			if(!taskQueue.contains(task)) {
				taskQueue.add(task);
				// Starts a worker only if none is draining the queue; otherwise the running worker
				// picks up this task.
				if(!running) {
					running = true;
					ThreadUtil.execute(loadRunnable);
				}
			}
		}
		return bmp;
	}
	private ImageLoadCallback createCallback(final ImageView imageView, final int resId) {
		return new ImageLoadCallback() {
			@Override
			public void onLoaded(String url, Bitmap bitmap) {
				// Shows the result only if the view still carries this url; any other case shows
				// the placeholder resId.
				if(url.equals(imageView.getTag().toString())) {
					if(bitmap != null) {
						imageView.setImageBitmap(bitmap);
					} else {
						imageView.setImageResource(resId);
					}
				} else {
					imageView.setImageResource(resId);
				}
			}
		};
	}
	/**
	 * One queued load: the url to read, the callback to notify, and the bitmap the worker fills in
	 * before posting.
	 */
	class LoadTask {
		String url;
		ImageLoadCallback callback;
		long time;
		Bitmap bitmap;
		@Override
		public boolean equals(Object o) {
				if (this == o)
					return true;
				if (o == null)
					return false;
				if (getClass() != o.getClass())
					return false;
				LoadTask other = (LoadTask) o;
				if (url == null) {
					if (other.url != null)
						return false;
				} else if (!url.equals(other.url))
					return false;
			return true;
		}
	}
	public interface ImageLoadCallback {
		public void onLoaded(String url, Bitmap bitmap);
	}
	
	private Runnable loadRunnable = new Runnable() {
		
		@Override
		public void run() {
			while(true) {
				LoadTask task;
				synchronized(taskQueue) {
					if(taskQueue.isEmpty()) {
						running = false;
						return;
					}
					task = taskQueue.remove(0);
				}
				if(task != null) {
					// The MediaStore thumbnail is tried only when no frame could be read.
					task.bitmap = getVideoFrame(task.url, 40*1000*1000);
					if (task.bitmap == null) {
						task.bitmap = getVideoThumbnail(task.url);
					}
					if (task.bitmap != null) {	
						FileCache.getInstance().saveJpgBitmap(task.url, task.bitmap);
					}
					// The task goes through the handler so the callback runs on the handler's
					// thread and not on the worker thread.
					if(handler != null) {
						Message msg = handler.obtainMessage();
						msg.obj = task;
						handler.sendMessage(msg);
					}
				}
				
			}
		}
	};
	
	
	/**
	 * Built with the no-argument Handler constructor, so it delivers on the Looper of the thread
	 * that constructed this loader; that thread must have a Looper.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			LoadTask task = (LoadTask) msg.obj;
			task.callback.onLoaded(task.url, task.bitmap);
		}
	};
	
	@SuppressLint("NewApi") 
	public Bitmap getVideoFrame(String path,int session){
		MediaMetadataRetriever media = new MediaMetadataRetriever();
		try {
			if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.ICE_CREAM_SANDWICH) {  
				// From Ice Cream Sandwich on, the overload taking an empty header map is used.
				media.setDataSource(path, new HashMap<String, String>());  
			} else {  
				media.setDataSource(path);  
			}  
			if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.GINGERBREAD) {  
				// Takes the sync frame nearest 42 seconds (42*1000*1000 microseconds), then crops
				// and scales it to 136x95; OPTIONS_RECYCLE_INPUT recycles the full frame.
				Bitmap need = media.getFrameAtTime(42*1000*1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
				if(need == null) {
					return null;
				}
				need = ThumbnailUtils.extractThumbnail(need, 136, 95, ThumbnailUtils.OPTIONS_RECYCLE_INPUT); 
				return need;
			}  
		} catch (Exception ex) {
			ex.printStackTrace();  
		} finally {
			try {
				media.release();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}  
		return null;
	}
	
	/**
	 * Looks up the video's MediaStore row by its file path. With no matching row or id, it builds
	 * a MINI_KIND thumbnail straight from the file; otherwise it asks MediaStore for the
	 * MICRO_KIND thumbnail decoded as RGB_565 without dithering. Any exception yields null unless
	 * a bitmap was already made.
	 */
	private Bitmap getVideoThumbnail(String videoPath) {
		Bitmap bitmap = null;
        Cursor cursor = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inDither = false;
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            String sel = "_data = ?";
            ContentResolver cr = context.getContentResolver();
            cursor = cr.query(Video.Media.EXTERNAL_CONTENT_URI,new String[]{Video.Media._ID},sel,new String[]{videoPath},null);
            if (cursor == null || cursor.getCount() == 0) {
                bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Video.Thumbnails.MINI_KIND);
                return bitmap;
            }
            cursor.moveToFirst();
            String id = cursor.getString(cursor.getColumnIndex(Video.Media._ID));
            
            if (id == null) {
            	bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Video.Thumbnails.MINI_KIND);
            	return bitmap;
            }
            cursor.close();
            long videoId = Long.parseLong(id);
            try {
            	bitmap = Video.Thumbnails.getThumbnail(cr, videoId,Video.Thumbnails.MICRO_KIND, options);
            } catch (Exception e) {
            	e.printStackTrace();
            }
            
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The cursor may already be closed after the id was read; this close covers the early
            // returns and exceptions.
            if (cursor != null) {
                cursor.close();
            }
        }
        return bitmap;
    }
}
