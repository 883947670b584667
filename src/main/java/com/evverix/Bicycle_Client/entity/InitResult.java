/*
 * Bundles a TopAd, a CenterAd and a Version into one result; each field stays null until its
 * setter is called, and setters store the given reference as is.
 */
package com.evverix.Bicycle_Client.entity;

public class InitResult {
    TopAd topAd;
    CenterAd centerAd;
    Version version;

    public TopAd getTopAd() {
        return topAd;
    }

    public void setTopAd(TopAd topAd) {
        this.topAd = topAd;
    }

    public CenterAd getCenterAd() {
        return centerAd;
    }

    public void setCenterAd(CenterAd centerAd) {
        this.centerAd = centerAd;
    }

    public Version getVersion() {
        return version;
    }

    public void setVersion(Version version) {
        this.version = version;
    }
}
