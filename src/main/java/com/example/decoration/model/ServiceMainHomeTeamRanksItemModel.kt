/*
 * Leaderboard row like the grab one, but with count_num_team; sum_money_point is still text.
 */
package com.example.decoration.model

class ServiceMainHomeTeamRanksItemModel {
    var rank: Int? = null
    var head_portrait: String? = null
    var service_username: String? = null
    var count_order: Int? = null
    var count_num_team: Int? = null
    var sum_money_point: String? = null
}
