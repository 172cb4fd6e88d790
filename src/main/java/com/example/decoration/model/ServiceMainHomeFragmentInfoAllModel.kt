/*
 * Post counts as nullable Ints: today_post, all_post, today_post_order.
 */
package com.example.decoration.model

class ServiceMainHomeFragmentInfoAllModel {
    var today_post: Int? = null
    var all_post: Int? = null
    var today_post_order: Int? = null
}
