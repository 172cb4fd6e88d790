/*
 * Holds the today_post and all_post counts, both null until set.
 */
package com.example.decoration.model

class AgentMainHomeFragmentInfoAllModel {
    var today_post : Int? = null
    var all_post : Int? = null
}
