/*
 * Builds and caches one Retrofit ApiService with a Gson converter for the help-desk server, and
 * builds it again only if the address property changes.
 */
package com.db.myappattendance.retrofit;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

// The help-desk server. Its address is the system property api.helpdesk.url, else ApiService.BASEURL_HD.
public class RestClientHD {

    private static String baseUrl;
    private static ApiService apiService;

    public static synchronized ApiService get() {
        String url = System.getProperty("api.helpdesk.url", ApiService.BASEURL_HD);
        // The URL is compared with the one last built, so changing the property at run time takes
        // effect on the next call.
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
