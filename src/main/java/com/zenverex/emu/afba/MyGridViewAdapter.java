/*
 * Grid adapter that shows, for each path in mPathList, a PNG thumbnail, a title and, in mode 1, a
 * check mark. getView loads each thumbnail on the calling thread through getBitmapFromUrl. That
 * method first checks the static GameDetail.gridviewBitmapCaches and otherwise reads and scales
 * the PNG. AsyncLoadImageTask, LoadedDrawable and the two lookup helpers form a background-loading
 * scheme. In it, an ImageView's placeholder drawable weakly points to the task loading into it, so
 * a recycled view accepts only its latest task's bitmap.
 */
package com.zenverex.emu.afba;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenverex.emu.common.BitmapUtilities;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.List;

public class MyGridViewAdapter extends BaseAdapter {
	private GameDetail mContext = null;
	private LayoutInflater mLayoutInflater = null;
	private List<String> mPathList = null;

	private final int width = 192;
	private final int height = 112;

	/**
	 * Indexed by position like mPathList, so each array needs at least as many entries; bChecks is
	 * read only in mode 1.
	 */
	String[] strTitles;
	boolean[] bChecks;
	int iMode = 0;

	public MyGridViewAdapter(GameDetail context, List<String> pathList,
			String[] titles, boolean[] checks, int mode) {
		mContext = context;
		mPathList = pathList;
		strTitles = titles;
		bChecks = checks;
		iMode = mode;
		mLayoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mPathList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MyGridViewHolder holder = null;
		// Child views are looked up only for a freshly inflated cell; recycled cells get their
		// holder back from the tag.
		if (convertView == null) {
			holder = new MyGridViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.item_grid_check,
					null);
			holder.imageview_thumbnail = (ImageView) convertView
					.findViewById(R.id.item_image);
			holder.textview_title = (TextView) convertView
					.findViewById(R.id.item_text);
			holder.textview_check = (TextView) convertView
					.findViewById(R.id.item_check);
			convertView.setTag(holder);
		} else {
			holder = (MyGridViewHolder) convertView.getTag();
		}
		Bitmap bm = getBitmapFromUrl(mPathList.get(position), position);
		holder.imageview_thumbnail.setImageBitmap(bm);
		// In mode 1 the bitmap just loaded is stored in the shared cache under its path, so later
		// binds of that path can reuse it.
		if (iMode == 1)
			 GameDetail.gridviewBitmapCaches.put((String)
			 mPathList.get(position),bm);
		holder.textview_title.setText(strTitles[position]);
		if (iMode == 1) {
			// The check is redrawn on every bind, because a recycled cell may still show another
			// position's state.
			if (bChecks[position])
				holder.textview_check
						.setCompoundDrawablesWithIntrinsicBounds(
								mContext.drawableCheck, null, null, null);
			else
				holder.textview_check.setCompoundDrawablesWithIntrinsicBounds(
						null, null, null, null);
		}
		return convertView;
	}

	private Bitmap getBitmapFromUrl(String filepath, int position) {
		Bitmap bitmap = null;
		bitmap = GameDetail.gridviewBitmapCaches.get(filepath);
		if (null != bitmap) {
			System.out.println(filepath);
		} else {
			String filename1;
			// Mode 1 looks under AppConfig.IPS_PATH, in a folder named from the open ROM's path,
			// for a file named from the entry's path, both names via AppConfig.getNameNoExt. Other
			// modes append .png to the path itself.
			if (iMode == 1) {
				String zipname = AppConfig.getNameNoExt(mContext.romPath);
				String rompath = AppConfig.getNameNoExt(filepath);
				filename1 = AppConfig.IPS_PATH + zipname + "/" + rompath
						+ ".png";
			} else
				filename1 = filepath + ".png";
			File imageFile = new File(filename1);

			// A missing file or a read error leaves bitmap null, which is still passed to
			// getBitmapThumbnail.
			if (imageFile.exists())
				try {
					FileInputStream fis = new FileInputStream(imageFile);
					try {
						bitmap = BitmapFactory.decodeFileDescriptor(fis.getFD());
					} finally {
						fis.close();
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			else
				bitmap = null;

			bitmap = BitmapUtilities.getBitmapThumbnail(bitmap, width,
					height);
		}
		return bitmap;
	}

	/**
	 * Returns false when the view's current task already loads this url, so no new load is needed.
	 * A task for a different or not-yet-set url is cancelled; then, as when no task is attached,
	 * true is returned.
	 */
	private boolean cancelPotentialLoad(String url, ImageView imageView) {
		AsyncLoadImageTask asyncLoadImageTask = getAsyncLoadImageTask(imageView);
		if (asyncLoadImageTask != null) {
			String bitmapUrl = asyncLoadImageTask.url;
			if ((bitmapUrl == null) || (!bitmapUrl.equals(url))) {
				asyncLoadImageTask.cancel(true);
			} else {
				return false;
			}
		}
		return true;
	}

	/**
	 * Finds a task only through a LoadedDrawable placeholder; a null view, any other drawable or a
	 * collected task gives null.
	 */
	private AsyncLoadImageTask getAsyncLoadImageTask(ImageView imageView) {
		if (imageView != null) {
			Drawable drawable = imageView.getDrawable();
			if (drawable instanceof LoadedDrawable) {
				LoadedDrawable loadedDrawable = (LoadedDrawable) drawable;
				return loadedDrawable.getLoadImageTask();
			}
		}
		return null;
	}

	private class AsyncLoadImageTask extends AsyncTask<Integer, Void, Bitmap> {

		private final WeakReference<ImageView> imageViewReference;
		private String url = null;

		public AsyncLoadImageTask(ImageView imageView) {
			imageViewReference = new WeakReference<ImageView>(imageView);
		}

		@Override
		protected Bitmap doInBackground(Integer... params) {

			// url is set only once the task runs, so until then cancelPotentialLoad treats the
			// task as loading a different url.
			url = mPathList.get(params[0]);
			Bitmap bitmap = getBitmapFromUrl(url, params[0]);
			GameDetail.gridviewBitmapCaches.put(
					(String) mPathList.get(params[0]), bitmap);
			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			if (isCancelled()) {
				bitmap = null;
			}
			if (imageViewReference != null) {
				ImageView imageView = imageViewReference.get();
				AsyncLoadImageTask loadImageTask = getAsyncLoadImageTask(imageView);
				// Only the task still attached to the view may set its bitmap. If the view was
				// collected, the lookup gets null, which never equals this.
				if (this == loadImageTask) {
					imageView.setImageBitmap(bitmap);
					imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				}
			}
			super.onPostExecute(bitmap);
		}
	}

	/**
	 * Transparent placeholder that holds only a weak link to its loading task, so the drawable
	 * does not keep the task alive.
	 */
	public static class LoadedDrawable extends ColorDrawable {
		private final WeakReference<AsyncLoadImageTask> loadImageTaskReference;

		public LoadedDrawable(AsyncLoadImageTask loadImageTask) {
			super(Color.TRANSPARENT);
			loadImageTaskReference = new WeakReference<AsyncLoadImageTask>(
					loadImageTask);
		}

		public AsyncLoadImageTask getLoadImageTask() {
			return loadImageTaskReference.get();
		}
	}
}
