// Stand-in for the RxHttp library (form POST requests as Observables): a small working replacement, as that library is not served by any registry here.
package rxhttp;

import com.example.decoration.http.ResponseParser;
import com.google.gson.reflect.TypeToken;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.schedulers.Schedulers;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.Response;
import rxhttp.wrapper.param.Param;

public final class RxHttp {
    private final String url;
    private final Map<String, Object> fields = new LinkedHashMap<>();
    private final Map<String, File> files = new LinkedHashMap<>();

    private RxHttp(String url) {
        this.url = url;
    }

    public static RxHttp postForm(String url) {
        return new RxHttp(url);
    }

    public RxHttp add(String key, Object value) {
        fields.put(key, value);
        return this;
    }

    public RxHttp addAll(Map<String, ?> map) {
        fields.putAll(map);
        return this;
    }

    public RxHttp addFile(String key, File file) {
        files.put(key, file);
        return this;
    }

    public Observable<String> asString() {
        return call(r -> {
            // A status outside 200 to 299 fails the stream with a plain IOException naming the
            // code and URL, where RxHttp itself throws its HttpStatusCodeException.
            if (!r.isSuccessful()) throw new IOException("HTTP " + r.code() + " for " + url);
            return r.body().string();
        });
    }

    public <T> Observable<T> asResponse(Class<T> cls) {
        return call(r -> new ResponseParser<T>(cls).onParse(r));
    }

    public <T> Observable<List<T>> asResponseList(Class<T> cls) {
        Type type = TypeToken.getParameterized(List.class, cls).getType();
        return call(r -> new ResponseParser<List<T>>(type).onParse(r));
    }

    // Runs the POST on an io thread when subscribed, after the param assembly hook.
    private <T> Observable<T> call(Function<Response, T> parse) {
        return Observable.<T>create(emitter -> {
            Param param = RxHttpPlugins.onParamAssembly(new Param(HttpUrl.get(url), body()));
            try (Response r = RxHttpPlugins.getOkHttpClient().newCall(param.buildRequest()).execute()) {
                emitter.onNext(parse.apply(r));
            }
            emitter.onComplete();
        }).subscribeOn(Schedulers.io());
    }

    private RequestBody body() {
        if (files.isEmpty()) {
            FormBody.Builder b = new FormBody.Builder();
            fields.forEach((k, v) -> b.add(k, String.valueOf(v)));
            return b.build();
        }
        MultipartBody.Builder b = new MultipartBody.Builder().setType(MultipartBody.FORM);
        fields.forEach((k, v) -> b.addFormDataPart(k, String.valueOf(v)));
        files.forEach((k, f) -> b.addFormDataPart(k, f.getName(), RequestBody.create(f, null)));
        return b.build();
    }
}
