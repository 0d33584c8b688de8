package kr.e777.carpool.lib.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

/**
 * 이미지를 백그라운드에서 받아 ImageView 에 보여준다. 받은 이미지는 메모리에 둔다.
 */
public class ImageDownloader {

	private final HashMap<String, Bitmap> mCache = new HashMap<String, Bitmap>();

	public ImageDownloader(Context context) {
	}

	/**
	 * @param defaultImage 받는 동안 보여줄 이미지 리소스 (0 이면 비워둔다)
	 */
	public void download(final String url, final ImageView imageView, int defaultImage) {
		// The tag ties a recycled row's ImageView to the last url asked for it.
		imageView.setTag(url);
		Bitmap cached = mCache.get(url);
		if (cached != null) {
			imageView.setImageBitmap(cached);
			return;
		}
		if (defaultImage != 0) {
			imageView.setImageResource(defaultImage);
		} else {
			imageView.setImageDrawable(null);
		}
		new AsyncTask<Void, Void, Bitmap>() {
			@Override
			protected Bitmap doInBackground(Void... params) {
				HttpURLConnection conn = null;
				try {
					conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(5000);
					InputStream in = conn.getInputStream();
					Bitmap bitmap = BitmapFactory.decodeStream(in);
					in.close();
					return bitmap;
				} catch (Exception e) {
					e.printStackTrace();
					return null;
				} finally {
					if (conn != null) conn.disconnect();
				}
			}

			@Override
			protected void onPostExecute(Bitmap bitmap) {
				if (bitmap == null) return;
				mCache.put(url, bitmap);
				if (url.equals(imageView.getTag())) {
					imageView.setImageBitmap(bitmap);
				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
}
