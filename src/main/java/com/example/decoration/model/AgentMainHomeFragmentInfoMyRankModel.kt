/*
 * Rank-entry holder whose money fields differ in type: total_money is a String, while
 * my_team_money and all_money are Int.
 */
package com.example.decoration.model

class AgentMainHomeFragmentInfoMyRankModel {
    var name : String? = null
    var head_portrait : String? = null
    var total_post : Int? = null
    var total_money : String? = null
    var my_team_money : Int? = null
    var all_money : Int? = null
    var rank : Int? = null
}
