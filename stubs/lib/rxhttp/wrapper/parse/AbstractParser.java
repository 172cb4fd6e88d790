// Stand-in for the RxHttp library's response parser base: a small working replacement, as that library is not served by any registry here.
package rxhttp.wrapper.parse;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import okhttp3.Response;

public abstract class AbstractParser<T> {
    protected Type mType;

    // Takes T from the subclass's generic superclass, e.g. new ResponseParser<X>() {}.
    protected AbstractParser() {
        mType = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
    }

    protected AbstractParser(Type type) {
        mType = type;
    }

    public abstract T onParse(Response response) throws IOException;
}
