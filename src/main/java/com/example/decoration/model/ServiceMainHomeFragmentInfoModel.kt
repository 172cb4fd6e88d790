/*
 * Pairs the myRank record with the overall counts; either may be null.
 */
package com.example.decoration.model

class ServiceMainHomeFragmentInfoModel {
    var myRank: ServiceMainHomeFragmentInfoMyRankModel? = null
    var all: ServiceMainHomeFragmentInfoAllModel? = null
}
