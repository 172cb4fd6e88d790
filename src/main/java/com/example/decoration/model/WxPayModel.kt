package com.example.decoration.model

/**
 * The prepay fields the server signs for a WeChat Pay request.
 */
class WxPayModel {
    var partnerid: String? = null
    var prepayid: String? = null
    var noncestr: String? = null
    var timestamp: String? = null
    var sign: String? = null
}
