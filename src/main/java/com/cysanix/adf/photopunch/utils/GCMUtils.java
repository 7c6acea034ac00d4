/*
 * Singleton that keeps the push registration key in memory and in the "photopunch"
 * SharedPreferences under "gcmreg", where the empty string means no key. registerKey and
 * unregisterKey report the key to the server through PhotoPunchProtocolUtils with flag 1 or 0,
 * passing this object as the HTTP callback. A cancel, an exception, or a register response whose
 * result is not 1 clears the key. Each of these paths saves the key again.
 */
package com.cysanix.adf.photopunch.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.cysanix.adf.photopunch.protocol.GCMRegisterResponse;
import com.cysanix.adf.utils.AppUtils;
import com.cysanix.adf.utils.http.HttpCallback;
import com.cysanix.adf.utils.http.ProtocolException;
import com.cysanix.adf.utils.http.ProtocolResponse;

public class GCMUtils implements HttpCallback {
  private static GCMUtils instance = null;
  private String gcmRegKey = "";

  private void initialize() {
    loadRegKey();
  }

  /**
   * commit writes synchronously and returns whether it succeeded; every caller here ignores that
   * value.
   */
  private boolean saveRegKey() {
    SharedPreferences settings = AppUtils.getApplicationContext().getSharedPreferences("photopunch", Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = settings.edit();
    editor.putString("gcmreg", gcmRegKey);

    return editor.commit();
  }

  /**
   * A missing preference yields the empty string; the method always returns true.
   */
  private boolean loadRegKey() {
    SharedPreferences settings = AppUtils.getApplicationContext().getSharedPreferences("photopunch", Context.MODE_PRIVATE);

    gcmRegKey = settings.getString("gcmreg", "");
    return true;
  }

  public synchronized static GCMUtils getInstance() {
    if ( instance == null ) {
      instance = new GCMUtils();
      instance.initialize();
    }
    return instance;
  }

  public String getGCMRegKey() {
    return gcmRegKey;
  }
  
  // callbacks
  @Override
  public void httpCancel() {
    gcmRegKey = "";
    saveRegKey();
  }

  @Override
  public void httpException(ProtocolException exception) {
    gcmRegKey = "";
    saveRegKey();
  }

  @Override
  public void httpResponse(ProtocolResponse response) {
    // Other response types are ignored and nothing is saved.
    if ( response instanceof GCMRegisterResponse ) {
      GCMRegisterResponse res = (GCMRegisterResponse)response;
      if ( res.result != 1 ) {
        gcmRegKey = "";
      }

      saveRegKey();
    }
  }

  public void registerKey(String key) {
    try {
      // A null key is normalised so that the saved value is never null.
      if (key == null) {
        key = "";
      }

      gcmRegKey = key;
      // The key is kept locally even when no login is valid; the server is only told when logged
      // in.
      if (LoginManager.getInstance().isLoginValid()) {
        PhotoPunchProtocolUtils.getInstance().gcmRegistration(key, 1, this);
      }
    } catch ( Exception e ) {
      // Any failure while starting the request clears the key before it is saved below.
      gcmRegKey = "";
    }

    saveRegKey();
  }

  public void unregisterKey(String key) {
    try {
      // Cleared before the request, so the saved state reads unregistered whatever the request
      // outcome; a ProtocolException is only printed and the save still runs.
      gcmRegKey = "";
      PhotoPunchProtocolUtils.getInstance().gcmRegistration(key, 0, this);
    } catch (ProtocolException e) {
      e.printStackTrace();
    }
    saveRegKey();
  }
  
}
