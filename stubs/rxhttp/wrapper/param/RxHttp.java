// Stand-in for the RxHttp class that RxHttp's annotation processor generates (the library is not
// served here). A url that does not start with "http" is resolved against ApiConfig.baseUrl,
// the app's default domain, read at request time.
package rxhttp.wrapper.param;

import com.google.gson.Gson;
import com.rennomex.stoli.hui.entity.ApiConfig;

import java.io.IOException;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public final class RxHttp {
    private static OkHttpClient client;
    private static boolean debug;

    private final String url;
    private final FormBody.Builder form = new FormBody.Builder();

    private RxHttp(String url) {
        this.url = url;
    }

    public static void init(OkHttpClient okHttpClient) {
        client = okHttpClient;
    }

    /** debug: print each request and its answer; the second flag (pretty JSON) is ignored. */
    public static void setDebug(boolean debug, boolean segmentPrint) {
        RxHttp.debug = debug;
    }

    public static RxHttp postForm(String url) {
        return new RxHttp(url);
    }

    public RxHttp add(String key, Object value) {
        form.add(key, value == null ? "" : String.valueOf(value));
        return this;
    }

    /** A form POST on Schedulers.io(), its JSON body parsed into type; HTTP or IO failures are onError. */
    public <T> Observable<T> asClass(Class<T> type) {
        return Observable.fromCallable(() -> {
            HttpUrl full = url.startsWith("http") ? HttpUrl.get(url) : HttpUrl.get(ApiConfig.baseUrl).resolve(url);
            OkHttpClient c = client != null ? client : (client = new OkHttpClient());
            try (Response r = c.newCall(new Request.Builder().url(full).post(form.build()).build()).execute()) {
                String body = r.body() == null ? "" : r.body().string();
                if (debug) {
                    System.out.println("RxHttp POST " + full + " -> " + r.code() + " " + body);
                }
                // The RxHttp library reports this as HttpStatusCodeException; this stub throws a
                // plain IOException.
                if (!r.isSuccessful()) {
                    throw new IOException("HTTP " + r.code() + " " + full);
                }
                return new Gson().fromJson(body, type);
            }
        }).subscribeOn(Schedulers.io());
    }
}
