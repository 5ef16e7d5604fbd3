/*
 * Static helpers for the wallpaper's promo features: initialize starts an asynchronous advertising
 * id fetch and an asynchronous version check, while other helpers open Play Store pages, share the
 * app, test screen size and build a device name. The advertising id lives in the package-visible
 * field advertisingId, which starts as "0" and is overwritten on a background thread by
 * AdIdFetchTask or InstallTrackTask, so readers see "0" until one of those tasks finishes.
 * checkForUpdate and VersionResponseListener share the prefs field and the "isupdate" boolean in
 * the "asteroids3d" preferences file, which the listener sets when the server reports a newer
 * version.
 */
package com.PelbeTia.asteroids3d.promo;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.util.Locale;

import org.json.JSONObject;

public class AppUtils {
  // for inner use only
  static String advertisingId = "0";
  /**
   * Assigned by checkForUpdate and again by VersionResponseListener; both open the same private
   * "asteroids3d" preferences file.
   */
  static SharedPreferences prefs;

  /**
   * Returns advertising id ("0" if that call was invoked before the fetching)
   *
   * @return advertising id
   */
  static String getAdvertisingId() {
    return advertisingId;
  }

  /**
   * Fetches the advertising id and checks for an update
   */
  public static void initialize(final Context context) {
    // Both calls only start asynchronous work, so neither the id nor a fresh update flag is ready
    // when initialize returns.
    getOrFetchAdvertisingId(context);
    checkForUpdate(context);
    log("Initialize application");
  }
  /**
   * Launch Google Play Store to open an app
   */
  public static void openInMarket(Context context, String packageName) {
    final Intent intent = new Intent(Intent.ACTION_VIEW,
            Uri.parse("market://details?id=" + packageName));
    PackageManager pm = context.getPackageManager();
    boolean isPlayStoreInstalled = false;
    // Searches the activities that handle the market URI for the Play Store; the first match gets
    // an explicit component and the loop stops, so only one activity is started.
    for (ResolveInfo info : pm.queryIntentActivities(intent, 0)) {
      if (info.activityInfo.applicationInfo.packageName
              .equals("com.android.vending")) {
        ActivityInfo activityInfo = info.activityInfo;
        ComponentName componentName = new ComponentName(
                activityInfo.applicationInfo.packageName,
                activityInfo.name);
        // NEW_TASK is needed when the context is not an Activity, since startActivity from other
        // contexts requires it.
        intent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
                | Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setComponent(componentName);
        context.startActivity(intent);
        isPlayStoreInstalled = true;
        break;
      }
    }
    // Without a Play Store handler, falls back to the web URL of the same page.
    if (!isPlayStoreInstalled) {
      context.startActivity(new Intent(Intent.ACTION_VIEW,
              Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
    }
  }
  /**
   * Launch an AsyncTask to notify the backend about a new installation
   */
  public static void trackInstall(Context context, String packageName) {
    // The task reads the advertising id, then reports packageName to the server unless it equals
    // this app's own package name.
    new InstallTrackTask(context, packageName).execute();
  }
  /**
   * Logging hook, does nothing
   */
  public static void log(String msg) {
  }
  /**
   * True for large or extra large screens in landscape orientation
   */
  public static boolean isTablet(Context context) {
    // Masks screenLayout down to its size bits and accepts LARGE or XLARGE only while the
    // orientation is landscape; a large screen in portrait returns false.
    return (context.getResources().getConfiguration().orientation ==
            Configuration.ORIENTATION_LANDSCAPE)
            && ((context.getResources().getConfiguration().screenLayout &
            Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE
            || (context.getResources().getConfiguration().screenLayout &
            Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);
  }

  /**
   * Return the current SDK version
   */
  public static String getSdkVersion() {
    return String.valueOf(Build.VERSION.SDK_INT);
  }

  /**
   * Capitalizes the first letter of each whitespace separated word.
   */
  private static String capitalizeWords(String text) {
    // Null and empty input are returned unchanged.
    if (TextUtils.isEmpty(text)) {
      return text;
    }

    char[] arr = text.toCharArray();
    boolean capitalizeNext = true;
    String phrase = "";
    // The first letter at the start or after whitespace is uppercased and the rest are kept as
    // they are; a non-letter does not clear the pending flag, so "(foo bar" becomes "(Foo Bar".
    for (char c : arr) {
      if (capitalizeNext && Character.isLetter(c)) {
        phrase += Character.toUpperCase(c);
        capitalizeNext = false;
        continue;
      } else if (Character.isWhitespace(c)) {
        capitalizeNext = true;
      }
      phrase += c;
    }

    return phrase;
  }

  /**
   * check for app version on the server;
   * returns the stored update flag, the server answer arrives asynchronously
   */
  public static boolean checkForUpdate(Context context) {
    // The return value comes from this stored flag, written by an earlier response; the request
    // below cannot change it, because Volley delivers the response later on the main thread.
    prefs = context.getSharedPreferences("asteroids3d",Context.MODE_PRIVATE);
    boolean isupdate = prefs.getBoolean("isupdate",false);
    String https="https://";
    // The server receives the decimal hash code of the package name, possibly negative, not the
    // name itself.
    String appid = context.getPackageName().hashCode()+"";
    // Same constant as in getAppVersion and as the threshold in VersionResponseListener; change
    // them together.
    int app_version = 4031;
    String hl = Locale.getDefault().getLanguage();
    // A one-element array so the listener can write the flag, but that write reaches only this
    // local array after the method has returned.
    final boolean[] updateFlag = {isupdate};
    // Only spaces are escaped as %20; any other character of the device name goes into the URL as
    // is.
    String did = AppUtils.getDeviceName().replaceAll(" ","%20");
    String url = https+"promo-server.example/apps/appversion.php?"+"appid="+appid+
            "&AppVersion="+app_version+"&hl="+hl+"&did="+did;
    AppUtils.log("installapp:"+url);
    Request<JSONObject> jsonRequest = new JsonObjectRequest(Request.Method.GET, url, null,new VersionResponseListener(updateFlag, context), new VersionErrorListener());
    // A new request queue is created on every call.
    RequestQueue queue = Volley.newRequestQueue(context);
    // 50000 ms timeout for the first attempt, with one retry allowed.
    jsonRequest.setRetryPolicy(
            new DefaultRetryPolicy(
                    50000, 1, 1.0F));
    queue.add(jsonRequest);
    // Always the stored value read above, never the server's current answer.
    return updateFlag[0];
  }

  /**
   * Return the app version
   */
  public static String getAppVersion() {
    // Returned as the string "4031".
    int app_version = 4031;
    return ""+app_version;
  }

  /**
   * Rate the app without missing a market
   */
  public static void rateApp(Context context) {
    // Same Play Store lookup and web fallback as openInMarket, applied to this app's own package.
    final Intent intent = new Intent(Intent.ACTION_VIEW,
            Uri.parse("market://details?id=" + context.getPackageName()));
    PackageManager pm = context.getPackageManager();
    boolean isPlayStoreInstalled = false;
    for (ResolveInfo info : pm.queryIntentActivities(intent, 0)) {
      if (info.activityInfo.applicationInfo.packageName
              .equals("com.android.vending")) {
        ActivityInfo activityInfo = info.activityInfo;
        ComponentName componentName = new ComponentName(
                activityInfo.applicationInfo.packageName,
                activityInfo.name);
        intent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
                | Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setComponent(componentName);
        context.startActivity(intent);
        isPlayStoreInstalled = true;
        break;
      }
    }
    if (!isPlayStoreInstalled) {
      context.startActivity(new Intent(Intent.ACTION_VIEW,
              Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName())));
    }
  }

  /**
   * Return app title
   */
  public static String getAppTitle() {
    return "Asteroids 3D live wallpaper";
  }

  /**
   * Call this method to open dev page at google play
   */
  public static void openDeveloperPage(Context context) {
    // Same lookup and fallback as openInMarket, for the developer page instead of an app page.
    final Intent intent = new Intent(Intent.ACTION_VIEW,
            Uri.parse("market://developer?id=ExampleStudio"));
    PackageManager pm = context.getPackageManager();
    boolean isPlayStoreInstalled = false;
    for (ResolveInfo info : pm.queryIntentActivities(intent, 0)) {
      if (info.activityInfo.applicationInfo.packageName
              .equals("com.android.vending")) {
        ActivityInfo activityInfo = info.activityInfo;
        ComponentName componentName = new ComponentName(
                activityInfo.applicationInfo.packageName,
                activityInfo.name);
        intent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
                | Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setComponent(componentName);
        context.startActivity(intent);
        isPlayStoreInstalled = true;
        break;
      }
    }
    if (!isPlayStoreInstalled) {
      context.startActivity(new Intent(Intent.ACTION_VIEW,
              Uri.parse("https://play.google.com/store/apps/developer?id=ExampleStudio")));
    }
  }


  /**
   * Returns the consumer friendly device name
   */
  public static String getDeviceName() {
    String manufacturer = Build.MANUFACTURER;
    String model = Build.MODEL;
    // startsWith is case-sensitive: manufacturer "abc" with model "abc x1" gives "Abc X1", while
    // model "x1" gives "Abc x1" with the model not capitalized.
    if (model.startsWith(manufacturer)) {
      return capitalizeWords(model);
    } else {
      return capitalizeWords(manufacturer) + " " + model;
    }
  }

  /**
   * share app use it in activity domain
   */
  public static void shareApp(Context context) {
    Intent myShare = new Intent();
    myShare.setAction(Intent.ACTION_SEND);
    myShare.setType("text/plain");
    // The referrer is encoded by hand, %3D standing for "=" and %26 for "&", with the title passed
    // through Uri.encode.
    myShare.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id="+
            context.getPackageName()+"&referrer=utm_source%3Dshare_"+ Uri.encode(AppUtils.getAppTitle())+"%26utm_campaign%3Dshare");
    context.startActivity(Intent.createChooser(myShare,"Share"));
  }

  /**
   * fetching the advertising id
   */
  private static String fetchAdvertisingId(Context context) {
    // Returns the field's current value, which is still "0" on a first call because the task
    // finishes later.
    new AdIdFetchTask(context).execute();
    return advertisingId;
  }

  private static String getOrFetchAdvertisingId(Context context) {
    // Any value other than "0" counts as already fetched, so no second task is started.
    if (!"0".equals(advertisingId)) {
      return (advertisingId);
    }
    return fetchAdvertisingId(context);
  }
}
