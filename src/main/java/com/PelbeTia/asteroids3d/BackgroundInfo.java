package com.PelbeTia.asteroids3d;

import android.os.Build;

/**
 * Plain record for one background entry. The no-arg constructor sets every string except iconName
 * to empty and every number to 0.
 */
class BackgroundInfo {
    private String  imageFileName,appId,title,previewName,iconUrl,category,subtitle;
    private int downloadCount,rating,sortOrder;
    private String iconName;
    BackgroundInfo() {
        imageFileName="";appId="";title="";previewName="";iconUrl="";category="";subtitle="";sortOrder=0;downloadCount=0;rating=0;
    }

    BackgroundInfo(String imageFileName,String appId,String title,String previewName,String category,String iconUrl,String subtitle,int sortOrder,int rating,String iconName){
        String httpPrefix=Build.VERSION.SDK_INT<=22?"http://":"https://";
        this.imageFileName=imageFileName;this.appId=appId;this.title=title;this.previewName=previewName;this.iconUrl=iconUrl.replace("https://",httpPrefix);this.category=category;this.subtitle=subtitle;this.sortOrder=sortOrder;this.rating=rating;this.iconName=iconName;

    }
    /**
     * Same as the constructor above, except that preserveUrl true stores iconUrl exactly as given
     * and skips the rewrite.
     */
    BackgroundInfo(String imageFileName,String appId,String title,String previewName,String category,String iconUrl,String subtitle,int sortOrder,int rating,String iconName,boolean preserveUrl){
        String httpPrefix=Build.VERSION.SDK_INT<=22?"http://":"https://";
        this.imageFileName=imageFileName;this.appId=appId;this.title=title;this.previewName=previewName;if(preserveUrl){this.iconUrl=iconUrl;} else{this.iconUrl=iconUrl.replace("https://",httpPrefix);};this.category=category;this.subtitle=subtitle;this.sortOrder=sortOrder;this.rating=rating;this.iconName=iconName;

    }

    String getTitle() {
        return this.title;
    }

    void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    void setTitle(String title) {
        this.title = title;
    }

    String getPreviewName() {
        return this.previewName;
    }

    void setRating(int rating) {
        this.rating = rating;
    }

    void setPreviewName(String previewName) {
        this.previewName = previewName;
    }

    int getSortOrder() {
        return this.sortOrder;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getSubtitle() {
        return this.subtitle;
    }

    void setImageFileName(String imageFileName) {
        this.imageFileName = imageFileName;
    }

    String getImageFileName() {
        return this.imageFileName;
    }

    public void setIconName(String iconName) {
        this.iconName = iconName;
    }

    /**
     * Equal appId and imageFileName pairs give equal keys, but distinct pairs can still share a
     * key. Both fields must be non-null.
     */
    int keyHash(){
        return appId.hashCode()+imageFileName.hashCode();
    }

    void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getIconName() {
        return this.iconName;
    }

    void setCategory(String category) {
        this.category =category;
    }

    public String getCategory() {
        return this.category;
    }

    public void setAppId(String appId) {
        this.appId= appId;
    }

    int getRating() {
        return this.rating;
    }

    /**
     * The http host is used up to API 19, which is a lower cutoff than the API 22 used for icon
     * URLs.
     */
    String getHdBackgroundUrl() {
        return (Build.VERSION.SDK_INT<=19?"http://content.example/apps/Asteroids3d/asteroids_backimages_hd/":"https://hosting.example/apps/Asteroids3d/asteroids_backimages_hd/")+getImageFileName();
    }

    /**
     * Nothing here sets downloadCount, so it stays 0.
     */
    int getDownloadCount() {
        return this.downloadCount;
    }

    /**
     * Same API 19 host split as getHdBackgroundUrl, pointing at the standard-size folder.
     */
    String getBackgroundUrl() {
        return (Build.VERSION.SDK_INT<=19?"http://content.example/apps/Asteroids3d/asteroids_backimages/":"https://hosting.example/apps/Asteroids3d/asteroids_backimages/")+getImageFileName();
    }

    public String getAppId() {
        return this.appId;
    }

    String getIconUrl() {
        return this.iconUrl;
    }
}
