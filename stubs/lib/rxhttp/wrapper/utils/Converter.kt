// Stand-in for the RxHttp library's body converter: a small working replacement, as that library is not served by any registry here.
package rxhttp.wrapper.utils

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type
import kotlin.reflect.KClass
import okhttp3.Response

object Converter {
    private val gson = Gson()

    /** Parses the body as JSON of type rawType<types...>. */
    @JvmStatic
    fun <T> convertTo(response: Response, rawType: KClass<*>, vararg types: Type): T =
        gson.fromJson(response.body!!.string(), TypeToken.getParameterized(rawType.java, *types).type)
}
