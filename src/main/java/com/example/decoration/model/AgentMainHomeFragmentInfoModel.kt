/*
 * Groups four nullable sub-models (own posts, team, overall and rank) into one holder.
 */
package com.example.decoration.model

class AgentMainHomeFragmentInfoModel {
    var my_post : AgentMainHomeFragmentInfoMyPostModel? = null
    var team : AgentMainHomeFragmentInfoTeamModel? = null
    var all : AgentMainHomeFragmentInfoAllModel? = null
    var myRank : AgentMainHomeFragmentInfoMyRankModel? = null
}
