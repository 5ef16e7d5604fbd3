/*
 * Background task that asks Play services for the device's advertising id on a worker thread,
 * stores it in AppUtils.advertisingId, and returns whatever that field holds afterwards;
 * onPostExecute ignores the result.
 */
package com.PelbeTia.asteroids3d.promo;

import android.content.Context;
import android.os.AsyncTask;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

final class AdIdFetchTask extends AsyncTask<Void, Void, String> {
  final Context context;

  AdIdFetchTask(Context context) {
    this.context = context;
  }

  @Override protected String doInBackground(Void[] params) {
    AdvertisingIdClient.Info adInfo = null;
    try {
      adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
    } catch (Exception e) {
      e.printStackTrace();
    }
    // If the lookup threw, adInfo is still null, getId throws here, and the catch keeps the
    // previous value, initially "0".
    try {
      AppUtils.advertisingId = adInfo.getId();
    } catch(Exception e) {
      e.printStackTrace();
    }
    return AppUtils.getAdvertisingId();
  }

  @Override protected void onPostExecute(String adId) {
  }
}
