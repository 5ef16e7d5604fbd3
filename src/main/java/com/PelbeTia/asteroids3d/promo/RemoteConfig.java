package com.PelbeTia.asteroids3d.promo;

/**
 * Holds one promoted app, given once through the constructor. There are no setters, so fields keep
 * their constructor values, and the no-argument form leaves every field null.
 */
public class RemoteConfig {

  private String bannerUrl;
  private String title;
  private String iconUrl;
  private String packageName;
  private String rank;
  private String author;

  public RemoteConfig() {}

  public RemoteConfig(String bannerUrl, String title, String iconUrl, String packageName,
                      String rank, String author) {
    this.bannerUrl = bannerUrl;
    this.title = title;
    this.iconUrl = iconUrl;
    this.packageName = packageName;
    this.rank = rank;
    this.author = author;
  }


  public String getAuthor() {
    return author;
  }

  public String getIconUrl() {
    return iconUrl;
  }

  public String getPackageName() {
    return packageName;
  }

  public String getRank() {
    return rank;
  }

  public String getTitle() {
    return title;
  }
}
