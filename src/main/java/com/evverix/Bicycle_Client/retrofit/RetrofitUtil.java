/*
 * Builds and caches the single Retrofit service, rebuilding it whenever the bike.backend system
 * property gives a URL different from the cached one.
 */
package com.evverix.Bicycle_Client.retrofit;

import retrofit.GsonConverterFactory;
import retrofit.Retrofit;

/**
 * 接口服务的唯一入口。后台地址取系统属性 bike.backend（默认本机 8686 端口）；属性改变时重新创建。
 */
public class RetrofitUtil {
    private static String baseUrl;
    private static HappyBikeService service;

    public static synchronized HappyBikeService getService() {
        String url = System.getProperty("bike.backend", "http://127.0.0.1:8686/");
        // For example, if the property changes, the next call builds a new service; instances
        // already handed out keep the old base URL. The method is synchronized so that this check
        // and the creation happen as one step.
        if (service == null || !url.equals(baseUrl)) {
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(url)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            service = retrofit.create(HappyBikeService.class);
            baseUrl = url;
        }
        return service;
    }
}
