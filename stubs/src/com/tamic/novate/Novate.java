// Replaces com.tamic.novate.Novate (Novate network library, not served by any registry):
// only the members RetrofitManger calls, handing on to okhttp 3 + retrofit 2 + rxjava 1.
package com.tamic.novate;

import android.content.Context;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public final class Novate {

    private final Retrofit retrofit;

    private Novate(Retrofit retrofit) {
        this.retrofit = retrofit;
    }

    public <T> T create(Class<T> service) {
        return retrofit.create(service);
    }

    /** Sends the request on an io thread; the reply or the error reaches the subscriber on the main thread. */
    public <T> void call(Observable<T> observable, BaseSubscriber<T> subscriber) {
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /** GET of {baseUrl}{url} with the parameters as query string. */
    public void get(String url, Map<String, String> parameters, BaseSubscriber<ResponseBody> subscriber) {
        if (parameters == null) {
            parameters = new HashMap<>();
        }
        call(create(GetService.class).get(url, parameters), subscriber);
    }

    private interface GetService {
        @GET
        Observable<ResponseBody> get(@Url String url, @QueryMap Map<String, String> parameters);
    }

    public static final class Builder {
        private final OkHttpClient.Builder client = new OkHttpClient.Builder();
        private final Map<String, String> headers = new HashMap<>();
        private String baseUrl;

        /**
         * The context is not kept in this stub, unlike the Novate builder, which keeps it for the
         * client it builds.
         */
        public Builder(Context context) {
            // The headers go on every request, ahead of the caller's interceptors.
            client.addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Request.Builder request = chain.request().newBuilder();
                    for (Map.Entry<String, String> header : headers.entrySet()) {
                        request.header(header.getKey(), header.getValue());
                    }
                    return chain.proceed(request.build());
                }
            });
        }

        public Builder addHeader(Map<String, String> headers) {
            this.headers.putAll(headers);
            return this;
        }

        /** Seconds. */
        public Builder connectTimeout(int timeout) {
            client.connectTimeout(timeout, TimeUnit.SECONDS);
            return this;
        }

        public Builder baseUrl(String baseUrl) {
            this.baseUrl = baseUrl;
            return this;
        }

        public Builder addInterceptor(Interceptor interceptor) {
            client.addInterceptor(interceptor);
            return this;
        }

        public Novate build() {
            return new Novate(new Retrofit.Builder()
                    .client(client.build())
                    .baseUrl(baseUrl)
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .build());
        }
    }
}
