package com.PelbeTia.asteroids3d.promo;

/**
 * Holds promo settings given once through the constructor. There are no setters, so fields keep
 * their constructor values, and the no-argument form leaves every field null.
 */
public class RemoteConfig {

  private String baseUrl;
  private String iconUrl;
  private String imageUrl;
  private String shareText;
  private String storeName;
  private String label;

  public RemoteConfig() {}

  public RemoteConfig(String baseUrl, String iconUrl, String imageUrl, String shareText,
                      String storeName, String label) {
    this.baseUrl = baseUrl;
    this.iconUrl = iconUrl;
    this.imageUrl = imageUrl;
    this.shareText = shareText;
    this.storeName = storeName;
    this.label = label;
  }


  public String getLabel() {
    return label;
  }

  public String getImageUrl() {
    return imageUrl;
  }

  public String getShareText() {
    return shareText;
  }

  public String getStoreName() {
    return storeName;
  }

  public String getIconUrl() {
    return iconUrl;
  }
}
