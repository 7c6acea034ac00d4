/*
 * Loads a Drawable from an app asset path off the UI thread, then puts it on the ImageView once
 * back on the UI thread. The decoded drawable travels from doInBackground to onPostExecute through
 * a field, so the String result, always null, carries nothing.
 */
package com.cysanix.adf.photopunch.utils;

import android.content.res.AssetManager;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.cysanix.adf.utils.LogU;

import java.io.IOException;
import java.io.InputStream;

public class AsyncImageLocalThumbnailResourceTask extends AsyncTask<String, Void, String> {
  private static final String TAG = AsyncImageLocalThumbnailResourceTask.class.getSimpleName();
  private ImageView imageView;
  private AssetManager assetManager;
  private Drawable drawable;
  
  public AsyncImageLocalThumbnailResourceTask(ImageView imageView, AssetManager assetManager) {
    this.imageView = imageView;
    this.assetManager = assetManager;
  }

  @Override
  protected void onPreExecute() {
  }

  @Override
  protected String doInBackground(String... params) {
    String assetsPathname = params[0];
    LogU.d(TAG, "loading assets : " + assetsPathname);

    if (assetManager != null) {
      // try-with-resources closes the asset stream. An IOException leaves drawable null, so
      // onPostExecute leaves the view unchanged.
      try (InputStream ims = assetManager.open(assetsPathname)) {
        drawable = Drawable.createFromStream(ims, null);
      } 
      catch(IOException ex) {
        ex.printStackTrace();
      }
    }

    return null;
  }

  @Override
  protected void onCancelled() {
    super.onCancelled();
  }

  @Override
  protected void onPostExecute(String string) {
    // A null view, asset manager or drawable all end here without touching the view.
    if ( imageView != null && drawable != null ) {
      imageView.setImageDrawable(drawable);
    }
  }

}
