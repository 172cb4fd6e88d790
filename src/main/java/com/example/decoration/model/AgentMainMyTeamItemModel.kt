/*
 * Holds one entry's portrait, two names, gold and total_money, all as nullable Strings.
 */
package com.example.decoration.model

class AgentMainMyTeamItemModel {
    /** 头像*/
    var head_portrait : String? = null
    /**  业务员名字*/
    var agent_username : String? = null
    /**微信名字*/
    var wechat_name : String? = null
    var gold : String? = null
    var total_money : String? = null
}
