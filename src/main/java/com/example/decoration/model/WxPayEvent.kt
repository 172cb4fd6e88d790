package com.example.decoration.model

/**
 * Posted (sticky) by WXPayEntryActivity when a WeChat Pay result comes back.
 */
class WxPayEvent
