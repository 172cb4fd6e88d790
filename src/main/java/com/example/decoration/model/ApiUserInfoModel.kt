package com.example.decoration.model

/**
 * The signed-in user as api/user/info returns it. gold and money are strings.
 */
class ApiUserInfoModel {
    var is_app_fill: Int? = null
    var invitation_type: Int? = null
    var status: Int? = null
    var head_portrait: String? = null
    var wechat_name: String? = null
    var username: String? = null
    var phone: String? = null
    var gold: String? = null
    var money: String? = null
    var level_value: String? = null
    var qrCode: String? = null
    var invitation_code: String? = null
    var auth_value: String? = null
}
