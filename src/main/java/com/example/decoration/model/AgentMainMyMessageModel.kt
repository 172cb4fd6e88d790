/*
 * One page of message items, with count and paging numbers defaulting to 0.
 */
package com.example.decoration.model

class AgentMainMyMessageModel {
    var list : List<AgentMainMyMessageItemModel>? = null
    var count : Int? = 0
    var page_size : Int? = 0
    var page_count : Int? = 0
    var current_page : Int? = 0
}
