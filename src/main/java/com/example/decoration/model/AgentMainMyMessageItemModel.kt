/*
 * Holds one message's recipient name and text, both nullable.
 */
package com.example.decoration.model

class AgentMainMyMessageItemModel{
    var recipient_name : String? = null
    var message_txt : String? = null
}
