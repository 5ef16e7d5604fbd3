/*
 * Reports an install of another app to the promo server in two steps: doInBackground reads the
 * advertising id on a worker thread into AppUtils.advertisingId, and onPostExecute, on the main
 * thread, builds a GET request and queues it with Volley. Unlike AdIdFetchTask, a failed lookup is
 * skipped by the null check, leaving the stored id unchanged. The server's reply goes to
 * TitleResponseListener and failures go to ErrorLogListener, each given this task.
 */
package com.PelbeTia.asteroids3d.promo;

import android.content.Context;
import android.os.AsyncTask;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.util.Locale;

import org.json.JSONObject;

final class InstallTrackTask extends AsyncTask<Void, Void, String> {
  final String appId;
  final Context context;

  InstallTrackTask(Context context, String appId) {
    this.context = context;
    this.appId = appId;
  }

  @Override protected String doInBackground(Void[] params) {
    AdvertisingIdClient.Info adInfo = null;
    try {
      adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
    } catch (Exception e) {
      e.printStackTrace();
    }
    if (adInfo != null) {
      try {
        AppUtils.advertisingId = adInfo.getId();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return AppUtils.getAdvertisingId();
  }

  @Override protected void onPostExecute(String adId) {
    String https="https://";
    // Turns the id into a query parameter; a null id becomes aid=0.
    if (adId!=null) adId = "&aid=" + adId; else adId = "&aid=0";
    // Nothing is sent when appId names this app itself.
    if (!context.getPackageName().equals(appId)) {
      String appid = context.getPackageName().hashCode()+"";
      String country = Locale.getDefault().getCountry();
      String did = AppUtils.getDeviceName().replaceAll(" ","%20");
      // code is the hash of this app's package name, appId is the reported package, hl is fixed to
      // "en" and loc is the device's country.
      String url = https+"promo-server.example/apps/CatLi/installapp.php?"+"code="+appid+
              "&appid=" + this.appId +
              "&hl=" + "en" +
              "&loc=" + country +
              adId+
              "&did=" + did;
      AppUtils.log("installapp:"+url);
      Request<JSONObject> jsonRequest = new JsonObjectRequest(Request.Method.GET, url, null,
              new TitleResponseListener(this), new ErrorLogListener(this));
      RequestQueue queue = Volley.newRequestQueue(context);
      // 50000 ms timeout for the first attempt, with one retry allowed.
      jsonRequest.setRetryPolicy(
             new DefaultRetryPolicy(
                      50000, 1, 1.0F));
      queue.add(jsonRequest);
    }
  }
}
