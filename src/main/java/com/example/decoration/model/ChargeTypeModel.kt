/*
 * One charge option: id, title, and gold and money amounts kept as text.
 */
package com.example.decoration.model

class ChargeTypeModel {
    var id: Int? = null
    var title: String? = null
    var charge_gold: String? = null
    var charge_money: String? = null
}
