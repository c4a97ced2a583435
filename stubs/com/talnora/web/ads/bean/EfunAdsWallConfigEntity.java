// Stand-in for the ad wall's settings: what EfunPlatform sets, read back as the stand-in dialog needs.
package com.talnora.web.ads.bean;

import com.talnora.web.ads.EfunAdsWallEntrance;

public class EfunAdsWallConfigEntity {

    private EfunAdsWallEntrance.AdsWallType adsWallType;

    private boolean showBackBtn;

    private boolean showCloseBtn;

    private boolean showDailyHint;

    private boolean screenOn;

    private boolean unauthorize;

    private float closeButtonHeightPercentage;

    private float dailyHintHeightPercentage;

    private String dailyHintText;

    private int dailyHintBackgroundColor;

    public EfunAdsWallEntrance.AdsWallType getAdsWallType() {
        return adsWallType;
    }

    public void setAdsWallType(EfunAdsWallEntrance.AdsWallType adsWallType) {
        this.adsWallType = adsWallType;
    }

    public void setShowBackBtn(boolean showBackBtn) {
        this.showBackBtn = showBackBtn;
    }

    public boolean isShowCloseBtn() {
        return showCloseBtn;
    }

    public void setShowCloseBtn(boolean showCloseBtn) {
        this.showCloseBtn = showCloseBtn;
    }

    public boolean isShowDailyHint() {
        return showDailyHint;
    }

    public void setShowDailyHint(boolean showDailyHint) {
        this.showDailyHint = showDailyHint;
    }

    public boolean isScreenOn() {
        return screenOn;
    }

    public void setScreenOn(boolean screenOn) {
        this.screenOn = screenOn;
    }

    public void setUnauthorize(boolean unauthorize) {
        this.unauthorize = unauthorize;
    }

    public void setCloseButtonHeightPercentage(float closeButtonHeightPercentage) {
        this.closeButtonHeightPercentage = closeButtonHeightPercentage;
    }

    public float getDailyHintHeightPercentage() {
        return dailyHintHeightPercentage;
    }

    public void setDailyHintHeightPercentage(float dailyHintHeightPercentage) {
        this.dailyHintHeightPercentage = dailyHintHeightPercentage;
    }

    public String getDailyHintText() {
        return dailyHintText;
    }

    public void setDailyHintText(String dailyHintText) {
        this.dailyHintText = dailyHintText;
    }

    public int getDailyHintBackgroundColor() {
        return dailyHintBackgroundColor;
    }

    public void setDailyHintBackgroundColor(int dailyHintBackgroundColor) {
        this.dailyHintBackgroundColor = dailyHintBackgroundColor;
    }
}
