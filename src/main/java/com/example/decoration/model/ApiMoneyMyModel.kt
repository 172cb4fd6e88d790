/*
 * Holds personal and team totals; total_post is an Int, but total_post_team is a String.
 */
package com.example.decoration.model

class ApiMoneyMyModel {
    var agent_id : Int? = null
    var total_money : String? = null
    var total_money_team : String? = null
    var total_post : Int? = null
    var total_post_team : String? = null
}
