/*
 * Wraps a list of AgentMainHomeMyPublishItemModel rows; null when the field is absent.
 */
package com.example.decoration.model

class ApiResourceMyModel {
    var list: List<AgentMainHomeMyPublishItemModel>? = null
}
