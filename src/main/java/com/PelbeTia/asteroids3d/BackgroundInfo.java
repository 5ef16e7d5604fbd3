/*
 * Holds the metadata of one background (image file, title, author, package name and link, size,
 * checksum) and builds the image URLs from the image file name. The full constructors rewrite an
 * https package link to http on API 22 and below, unless preserveUrl asks them to keep it. Both
 * image URL getters pick their host by API level, with a cutoff at API 19. keyHash folds title and
 * file name into one int key.
 */
package com.PelbeTia.asteroids3d;

import android.os.Build;

/**
 * Plain record for one background entry. The no-arg constructor sets every string except md5
 * to empty and every number to 0.
 */
class BackgroundInfo {
    private String  imageFileName,title,author,authorLink,packageLink,packageName,description;
    private int downloadCount,packageSize,backgroundId;
    private String md5;
    BackgroundInfo() {
        imageFileName="";title="";author="";authorLink="";packageLink="";packageName="";description="";backgroundId=0;downloadCount=0;packageSize=0;
    }

    /**
     * The parameter order is packageName before packageLink and packageSize before md5, which
     * differs from the field order. downloadCount is not a parameter and keeps its default of 0.
     */
    BackgroundInfo(String imageFileName,String title,String author,String authorLink,String packageName,String packageLink,String description,int backgroundId,int packageSize,String md5){
        String httpPrefix=Build.VERSION.SDK_INT<=Build.VERSION_CODES.LOLLIPOP_MR1?"http://":"https://";
        this.imageFileName=imageFileName;this.title=title;this.author=author;this.authorLink=authorLink;this.packageLink=packageLink.replace("https://",httpPrefix);this.packageName=packageName;this.description=description;this.backgroundId=backgroundId;this.packageSize=packageSize;this.md5=md5;

    }
    /**
     * Same as the constructor above, except that preserveUrl true stores packageLink exactly as given
     * and skips the rewrite.
     */
    BackgroundInfo(String imageFileName,String title,String author,String authorLink,String packageName,String packageLink,String description,int backgroundId,int packageSize,String md5,boolean preserveUrl){
        String httpPrefix=Build.VERSION.SDK_INT<=Build.VERSION_CODES.LOLLIPOP_MR1?"http://":"https://";
        this.imageFileName=imageFileName;this.title=title;this.author=author;this.authorLink=authorLink;if(preserveUrl){this.packageLink=packageLink;} else{this.packageLink=packageLink.replace("https://",httpPrefix);};this.packageName=packageName;this.description=description;this.backgroundId=backgroundId;this.packageSize=packageSize;this.md5=md5;

    }

    String getAuthor() {
        return this.author;
    }

    void setBackgroundId(int backgroundId) {
        this.backgroundId = backgroundId;
    }

    void setAuthor(String author) {
        this.author = author;
    }

    String getAuthorLink() {
        return this.authorLink;
    }

    void setPackageSize(int packageSize) {
        this.packageSize = packageSize;
    }

    void setAuthorLink(String authorLink) {
        this.authorLink = authorLink;
    }

    int getBackgroundId() {
        return this.backgroundId;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return this.description;
    }

    void setImageFileName(String imageFileName) {
        this.imageFileName = imageFileName;
    }

    String getImageFileName() {
        return this.imageFileName;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    /**
     * Equal title and imageFileName pairs give equal keys, but distinct pairs can still share a
     * key. Both fields must be non-null.
     */
    int keyHash(){
        return title.hashCode()+imageFileName.hashCode();
    }

    void setPackageLink(String packageLink) {
        this.packageLink = packageLink;
    }

    public String getMd5() {
        return this.md5;
    }

    void setPackageName(String packageName) {
        this.packageName =packageName;
    }

    public String getPackageName() {
        return this.packageName;
    }

    public void setTitle(String title) {
        this.title= title;
    }

    int getPackageSize() {
        return this.packageSize;
    }

    /**
     * The http host is used up to API 19, which is a lower cutoff than the API 22 used for package
     * links.
     */
    String getHdBackgroundUrl() {
        return (Build.VERSION.SDK_INT<=Build.VERSION_CODES.KITKAT?"http://content.example/apps/Asteroids3d/asteroids_backimages_hd/":"https://hosting.example/apps/Asteroids3d/asteroids_backimages_hd/")+getImageFileName();
    }

    int getDownloadCount() {
        return this.downloadCount;
    }

    /**
     * This uses the same host rule as getHdBackgroundUrl but the non-HD directory. The result is
     * prefix plus imageFileName, so an empty file name yields only the directory path.
     */
    String getBackgroundUrl() {
        return (Build.VERSION.SDK_INT<=Build.VERSION_CODES.KITKAT?"http://content.example/apps/Asteroids3d/asteroids_backimages/":"https://hosting.example/apps/Asteroids3d/asteroids_backimages/")+getImageFileName();
    }

    public String getTitle() {
        return this.title;
    }

    String getPackageLink() {
        return this.packageLink;
    }
}
