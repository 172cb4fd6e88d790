/*
 * Mutable record for one item, open so AgentMainHomeMyPublishItemModel can inherit every field
 * unchanged. Most String fields default to an empty string and Int fields to 0, so an unset value
 * reads as "" or 0 rather than null. The exceptions are house_decorate_way, is_get_order and
 * isPlay, which start null.
 */
package com.example.decoration.model

open class AgentMainHomeFragmentItemModel {
    var id : Int? = 0
    var is_order : String? = ""
    var customer_name : String? = ""
    var customer_phone : String? = ""
    var house_district : String? = ""
    var house_estate_name : String? = ""
    var house_local : String? = ""
    var house_type : String? = ""
    var house_area : String? = ""
    var house_finish_budget : String? = ""  // 预算
    var is_loans : Int? = 0
    var house_loans : String? = ""
    var default_order_price : String? = ""  // 预估价
    var house_loans_type : String? = ""    // 贷款类型
    var service_id : Int? = 0
    var service_name : String? = ""
    var agent_id : Int? = 0
    var agent_name : String? = ""
    /**业务员电话 */
    var agent_phone : String? = ""
    /**计划量房时间对应字段 */
    var plan_quantity_house_datetime : String? = ""
    /**计划拆单时间对应字段 */
    var plan_send_datetime : String? = ""
    /**实际拆单时间对应字段 */
    var send_datetime : String? = ""
    var pooling_of_time : String? = ""
    var status : Int? = 0
    var created_at : String? = ""
    var created_by : Int? = 0
    var updated_at : String? = ""
    var updated_by : Int? = 0
    var deleted_at : String? = ""
    var agent_header_icon : String? = ""
    /** 装修类型字段 */
    var house_decorate_type: String? = ""
    /** 全屋还是半包字段 */
    var house_decorate_way: String? = null
    /** 视屏对应的字段 */
    var video_url_cut : String? = ""
    /** 业务员绑定的银行卡英文缩写 */
    var bank_code : String? = ""
    /** 联动查看返回的描述字段 */
    var remark : String? = ""
    /**
     * Unlike most fields above, these two default to null, so callers must null-check them rather
     * than compare with 0 or false.
     */
    var is_get_order: Int? = null
     var isPlay: Boolean? = null

}
