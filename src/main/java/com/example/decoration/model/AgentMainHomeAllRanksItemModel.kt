/*
 * Mutable holder for one ranked entry; every field is nullable, and only rank and total_post start
 * at 0.
 */
package com.example.decoration.model

class AgentMainHomeAllRanksItemModel {
    var rank: Int? = 0
    var head_portrait: String? = null
    var agent_username: String? = null
    var total_post: Int? = 0
    var total_money: String? = null
    var total_post_count: String? = null
    var total_money_sum: String? = null
    var total_all_money: String? = null
}
