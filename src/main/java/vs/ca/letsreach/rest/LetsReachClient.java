/*
 * Builds Retrofit instances for the REST API from one shared static builder, which carries an
 * OkHttp client with basic request logging and long timeouts, plus a Gson converter.
 * changeApiBaseUrl replaces that builder, so later getClient calls target the new base URL.
 */
package vs.ca.letsreach.rest;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class LetsReachClient {
    public static String BASE_URL = "https://api.example/";
    private static Retrofit retrofit;

    /**
     * Built during class initialisation from the initial BASE_URL. Assigning BASE_URL directly
     * does not change it; only changeApiBaseUrl rebuilds it.
     */
    private static Retrofit.Builder builder = new Retrofit.Builder()
            .client(getOk_client())
            .baseUrl(BASE_URL)
            .addConverterFactory(GsonConverterFactory.create());

    public static void changeApiBaseUrl(String newApiBaseUrl) {
        BASE_URL = newApiBaseUrl;

        builder = new Retrofit.Builder()
                .client(getOk_client())
                .baseUrl(BASE_URL)
                .addConverterFactory(GsonConverterFactory.create());
    }

    public static Retrofit getClient() {
        // Builds a new Retrofit on every call rather than reusing the stored field, so a base URL
        // change is picked up immediately.
        retrofit = builder.build();
        return retrofit;
    }

    private static OkHttpClient getOk_client() {

        // Log request and response lines only; bodies may carry passwords
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        interceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);

        return new OkHttpClient.Builder().addInterceptor(interceptor)
                .connectTimeout(300, TimeUnit.SECONDS)
                .readTimeout(5, TimeUnit.MINUTES)
                .writeTimeout(5, TimeUnit.MINUTES)
                .build();
    }
}
