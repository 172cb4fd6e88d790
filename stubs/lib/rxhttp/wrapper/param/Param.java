// Stand-in for the RxHttp library's request description: a small working replacement, as that library is not served by any registry here.
package rxhttp.wrapper.param;

import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.RequestBody;

public class Param {
    private final HttpUrl url;
    private final Request.Builder builder;

    public Param(HttpUrl url, RequestBody body) {
        this.url = url;
        builder = new Request.Builder().url(url).post(body);
    }

    public HttpUrl getHttpUrl() {
        return url;
    }

    public Param addHeader(String name, String value) {
        builder.addHeader(name, value);
        return this;
    }

    public Request buildRequest() {
        return builder.build();
    }
}
