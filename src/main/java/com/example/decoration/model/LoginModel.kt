/*
 * Holds the token a login reply returns; null when absent.
 */
package com.example.decoration.model

class LoginModel {
    var token: String? = null
}
