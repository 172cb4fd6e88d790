/*
 * ResponseParser returns this in place of data when a code-1 reply carries none.
 */
package com.example.decoration.http

class EmptyResponse {
}
