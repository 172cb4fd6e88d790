/*
 * Holds the single url field of an upload reply; null when absent.
 */
package com.example.decoration.model

class ApiUpFileModel {
    var url: String? = null
}
