/*
 * Pairs a my_post count with an all_post count; both start null.
 */
package com.example.decoration.model

class AgentMainHomeFragmentInfoMyPostModel {
    var my_post : Int? = null
    var all_post : Int? = null
}
