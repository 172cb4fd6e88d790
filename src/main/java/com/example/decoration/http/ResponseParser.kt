/*
 * Unwraps the server's HttpResponse envelope for RxHttp, turning each reply into its data or into
 * a ParseException carrying the code and msg. onParse converts the body using mType, which is the
 * type given to the constructor or the one resolved by AbstractParser. It then branches on code: 1
 * succeeds, 0 and -10 always throw, and any other code returns data when data is present.
 */
package com.example.decoration.http

import java.lang.reflect.Type
import okhttp3.Response
import rxhttp.wrapper.exception.ParseException
import rxhttp.wrapper.parse.AbstractParser
import rxhttp.wrapper.utils.Converter

open class ResponseParser<T> : AbstractParser<T> {
    protected constructor() : super() {}
    constructor(type: Type) : super(type) {}

    override fun onParse(response: Response): T {
        val responsebody = Converter.convertTo<HttpResponse<T>>(response, HttpResponse::class, mType)
        val data_body = responsebody.data
        if(responsebody.code==1){
            if(data_body==null){
                // For code 1 with no data, the caller receives an EmptyResponse cast to T.
                return EmptyResponse() as T
            }else{
                return data_body
            }
        }else if(responsebody.code==0){
            if(data_body==null){
                throw ParseException(responsebody.code.toString(), responsebody.msg, response)
            }else{
                throw ParseException(responsebody.code.toString(), responsebody.msg, response)
            }
        }else if(responsebody.code==-10){
            // When HttpLoadingObserver sees this code, it clears the stored login and opens
            // MainActivity.
            throw ParseException(responsebody.code.toString(), responsebody.msg, response)
        }else{
            // For example, code 2 with null data throws, while code 2 with data is returned just
            // like a success.
            if(data_body==null){
                throw ParseException(responsebody.code.toString(), responsebody.msg, response)
            }else{
                return data_body
            }
        }
    }
}
