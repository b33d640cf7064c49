/*
 * Builds one Retrofit ApiService for the attendance server with a Gson converter and caches it,
 * building it again only when the configured base URL changes. get and post return the same cached
 * instance.
 */
package com.db.myappattendance.retrofit;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

// The attendance server. Its address is the system property api.base.url, else ApiService.BASEURL.
public class RestClient {

    private static String baseUrl;
    private static ApiService apiService;

    public static ApiService get() {
        return service();
    }

    public static ApiService post() {
        return service();
    }

    /**
     * Synchronized so that concurrent first calls build only one service and baseUrl always
     * matches apiService.
     */
    private static synchronized ApiService service() {
        String url = System.getProperty("api.base.url", ApiService.BASEURL);
        if (apiService == null || !url.equals(baseUrl)) {
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(url)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            apiService = retrofit.create(ApiService.class);
            baseUrl = url;
        }
        return apiService;
    }
}
