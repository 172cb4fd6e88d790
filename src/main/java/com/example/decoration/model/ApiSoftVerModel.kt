/*
 * Version reply: GlobalModel.isNewer compares version, and the download button opens url.
 */
package com.example.decoration.model

class ApiSoftVerModel {
    var version: String? = null
    var url: String? = null
}
