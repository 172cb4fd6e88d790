/*
 * One page of team entries; the list is mutable, and the paging fields default to 0.
 */
package com.example.decoration.model

class AgentMainMyTeamModel {
    var list : MutableList<AgentMainMyTeamItemModel>? = null
    var count : Int? = 0
    var page_size : Int? = 0
    var page_count : Int? = 0
    var current_page : Int? = 0
}
