package com.brinenix.master.network_utils;

import com.brinenix.master.BuildConfig;

/**
 * The system property "shop.baseUrl", when set, gives the address (a server on this machine);
 * otherwise the application id "com.brinenix.master" gets baseUrl and any other gets prodUrl.
 */
public class BaseUrl {
    private static final String baseUrl = "https://shop-test.example/ads/api/v1.1/restaurant/";
    private static final String testUrl = "http://shop-test.example/ads/api/v1/restaurant/";
    private static final String prodUrl = "https://www.shop.example/ads/api/v1.1/restaurant/";

    private static final String localUrl = "http://192.168.1.202:8080/shop/ads/api/v1.1/restaurant/";

    public static String getInstance(){
        if(System.getProperty("shop.baseUrl") != null) return System.getProperty("shop.baseUrl");
        if(BuildConfig.APPLICATION_ID.equals("com.brinenix.master")){
            return baseUrl;
        }else {
            return prodUrl;
        }
    }
}
