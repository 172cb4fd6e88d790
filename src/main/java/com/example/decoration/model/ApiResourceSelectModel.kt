/*
 * Wraps a list of AgentMainHomeFragmentItemModel rows; null when the field is absent.
 */
package com.example.decoration.model

class ApiResourceSelectModel {
    var list: List<AgentMainHomeFragmentItemModel>? = null
}
