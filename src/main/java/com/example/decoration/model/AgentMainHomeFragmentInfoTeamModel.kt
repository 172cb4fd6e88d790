/*
 * Pairs a my_team_post count with an all_post count; both start null.
 */
package com.example.decoration.model

class AgentMainHomeFragmentInfoTeamModel {
    var my_team_post : Int? = null
    var all_post : Int? = null
}
