/*
 * Wraps a nullable list of ApiBannerSelectModel items, null until assigned.
 */
package com.example.decoration.model

class AgentMainHomeFragmentBannerModel {
    var list : List<ApiBannerSelectModel>? = null
}
