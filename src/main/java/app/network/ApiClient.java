/*
 * Singleton that creates the Retrofit service for VaccineApi; with no converter added, every
 * endpoint must return raw ResponseBody.
 */
package app.network;

import com.gallavik.hbvaccine.application.ApiUrls;

import retrofit2.Retrofit;

public class ApiClient {

    private static ApiClient instance = new ApiClient();

    private ApiClient() {}

    public static ApiClient getInstance() {
        if (instance!=null)
        return instance;

        return new ApiClient();
    }

    /**
     * Builds a new Retrofit and re-reads the base URL on every call.
     */
    public VaccineApi createApi() {
        return new Retrofit.Builder()
                .baseUrl(ApiUrls.getInstance().getBaseUrl())
                .build().create(VaccineApi.class);
    }

}
