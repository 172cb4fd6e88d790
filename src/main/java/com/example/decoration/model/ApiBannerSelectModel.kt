/*
 * One banner entry: img_url holds the image address, null when absent.
 */
package com.example.decoration.model

class ApiBannerSelectModel {
    var img_url: String? = null
}
