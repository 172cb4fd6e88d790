/*
 * Binds one message row from an AgentMainMyMessageItemModel. The recipient_name field is shown
 * after a fixed label, and message_txt goes as-is into the holder's text5 view. onCreateViewHolder
 * inflates the message item layout into a MessageItemHolder.
 */
package com.example.decoration.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.example.decoration.R
import com.example.decoration.model.AgentMainMyMessageItemModel

import me.drakeet.multitype.ItemViewProvider

class AgentMainMyMessageAdapter(ac: Activity?,url: String) : ItemViewProvider<AgentMainMyMessageItemModel,MessageItemHolder>() {
    var activity : Activity? = null
    var url = ""
    init {
        this.activity = ac
        // Both fields are replaced here by the constructor arguments.
        this.url = url
    }
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): MessageItemHolder {
        val root: View = inflater.inflate(R.layout.agent_mainhome_mymessage_item, parent, false)
        return MessageItemHolder(root)
    }

    override fun onBindViewHolder(holder: MessageItemHolder, item: AgentMainMyMessageItemModel) {
        val recipientName = item.recipient_name
        holder.name?.setText("发件人:"+recipientName)
        val messageText = item.message_txt
        holder.text5?.setText(messageText)
    }
}
