/*
 * Has the same fields and types as AgentMainHomeAllRanksItemModel but is an unrelated class, and
 * every field here starts null, including rank.
 */
package com.example.decoration.model

class AgentMainHomeTeamPublishItemModel {
    var agent_username : String? = null
    var total_post : Int? = null
    var total_money : String? = null
    var head_portrait : String? = null
    var total_post_count : String? = null
    var total_money_sum : String? = null
    var total_all_money : String? = null
    var rank : Int? = null
}
