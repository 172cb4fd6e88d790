/*
 * Holds the order_sn string a grab reply returns; null when absent.
 */
package com.example.decoration.model

class GrabAnOrderModel {
    var order_sn: String? = null
}
