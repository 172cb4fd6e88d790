/*
 * Rank row with name, avatar, rank and my_get, my_team_get, all_get as nullable Ints.
 */
package com.example.decoration.model

class ServiceMainHomeFragmentInfoMyRankModel {
    var name: String? = null
    var head_portrait: String? = null
    var rank: Int? = null
    var my_get: Int? = null
    var my_team_get: Int? = null
    var all_get: Int? = null
}
