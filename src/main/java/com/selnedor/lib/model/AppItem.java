/*
 * Mutable data holder for a listed app. It has English and Vietnamese names and descriptions, a
 * store package, an icon URL, an ad icon path, a market code and a type string. A caller can fill
 * it either with the four-argument constructor or through setters on an empty instance. Fields
 * without a declared default stay null until they are set. toString prints every field except
 * extraInfo, under the label "ItemApp", and is meant for logging.
 */
package com.selnedor.lib.model;

public class AppItem {
    private int id;

    private String name;
    private String nameVi;
    private String playPackage;
    private String imageUrl;
    /**
     * Defaults to 1 unless setMarket is called.
     */
    private int market = 1;
    private String des;
    private String desVi;
    /**
     * Type is kept as a String with default "0", not as an int, so comparisons must use string
     * equality.
     */
    private String type = "0";
    private String iconAdPath;
    private String extraInfo;

    public AppItem(){
    }

    /**
     * id, market and type keep their defaults.
     */
    public AppItem(String appName, String playPackage, String iconUrl, String iconAdPath){
        this.name = appName;
        this.playPackage = playPackage;
        this.imageUrl = iconUrl;
        this.iconAdPath = iconAdPath;
    }

    /**
     * The id defaults to 0, which both constructors leave in place.
     */
    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String appName) {
        this.name = appName;
    }
    public void setNameVi(String appName) {
        this.nameVi = appName;
    }

    public String getPlayPackage() {
        return playPackage;
    }

    public void setPlayPackage(String playPackage) {
        this.playPackage = playPackage;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setMarket(int market) {
        this.market = market;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public String getDesVi() {
        return desVi;
    }

    public void setDesVi(String desVi) {
        this.desVi = desVi;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getIconAdPath() {
        return iconAdPath;
    }

    public void setIconAdPath(String iconAdPath) {
        this.iconAdPath = iconAdPath;
    }

    /**
     * Null fields print as the word "null". extraInfo is left out, so two items that differ only
     * in extraInfo log identically.
     */
    @Override
    public String toString() {
        return "ItemApp ["
                + "id=" + this.id
                + ", name=" + this.name
                + ", nameVi=" + this.nameVi
                + ", playPackage=" + this.playPackage
                + ", imageUrl=" + this.imageUrl
                + ", des=" + this.des
                + ", desVi=" + this.desVi
                + ", market=" + this.market
                + ", iconAdPath=" + this.iconAdPath
                + ", type=" + this.type
                + "]";
    }

    /**
     * Stored only, since this class has no getter for it and toString does not include it.
     */
    public void setExtraInfo(String value) {
        this.extraInfo = value;
    }
}
