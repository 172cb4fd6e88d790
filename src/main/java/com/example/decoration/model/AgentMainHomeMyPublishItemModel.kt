/*
 * Adds no members; it reuses every AgentMainHomeFragmentItemModel field under a separate type.
 */
package com.example.decoration.model

class AgentMainHomeMyPublishItemModel : AgentMainHomeFragmentItemModel(){

}
