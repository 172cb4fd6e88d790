/*
 * The envelope around each server reply; ResponseParser branches on code and unwraps data.
 */
package com.example.decoration.http

class HttpResponse<T> {
    val code = 0
    val msg: String? = null
    val data: T? = null
}
