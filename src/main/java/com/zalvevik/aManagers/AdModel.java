package com.zalvevik.aManagers;

/**
 * The ad server's answer: {"url": <page the ad opens>, "image_url": <its picture>}.
 */
public class AdModel {

    private String url;
    private String image_url;

    public String getUrl() {
        return url;
    }

    public String getImage_url() {
        return image_url;
    }
}
