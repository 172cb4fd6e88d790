// Stand-in for the RxHttp library's global settings (client and request hook): a small working replacement, as that library is not served by any registry here.
package rxhttp;

import io.reactivex.rxjava3.functions.Function;
import okhttp3.OkHttpClient;
import rxhttp.wrapper.param.Param;

public final class RxHttpPlugins {
    private static final RxHttpPlugins INSTANCE = new RxHttpPlugins();
    private static volatile OkHttpClient client;
    private static volatile Function<Param, Param> paramAssembly;

    private RxHttpPlugins() {
    }

    public static RxHttpPlugins init(OkHttpClient okHttpClient) {
        client = okHttpClient;
        return INSTANCE;
    }

    public static synchronized OkHttpClient getOkHttpClient() {
        if (client == null) client = new OkHttpClient();
        return client;
    }

    public RxHttpPlugins setOnParamAssembly(Function<Param, Param> hook) {
        paramAssembly = hook;
        return this;
    }

    static Param onParamAssembly(Param param) throws Throwable {
        Function<Param, Param> hook = paramAssembly;
        return hook == null ? param : hook.apply(param);
    }
}
