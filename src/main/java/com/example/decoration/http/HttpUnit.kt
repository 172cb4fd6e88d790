/*
 * Holds the server endpoint URLs and sets up RxHttp so that requests carry the saved login token.
 * initRxHttp must run before any request is sent. Its parameter hook compares each request's full
 * URL with the login and register endpoints. For any other URL, it adds a token header when
 * SPUtils holds a non-empty token.
 */
package com.example.decoration.http

import com.example.decoration.model.SPUtils
import rxhttp.RxHttpPlugins

class HttpUnit {

    companion object{

        fun initRxHttp(){
            RxHttpPlugins.init(RxHttpPlugins.getOkHttpClient())
                .setOnParamAssembly { p ->
                    // login and register requests go out without the stored token
                    if(p.httpUrl.toString()!= apiUserLogin && p.httpUrl.toString()!= apiUserRegister){
                        // The token is read on every request, so a value stored later applies to
                        // later requests without calling initRxHttp again; with an empty default,
                        // no header is added.
                        val token = SPUtils.getString("token","")
                        if(token.length>0){
                            p.addHeader("token",token)
                        }
                    }
                    // The hook must return the param, because that returned object is the one
                    // sent.
                    p
                }
        }

        /**
         * Every endpoint below is built by appending a path to this base, so changing the host or
         * port here moves all of them.
         */
        const val BASE_URL = "http://203.0.113.10:10086/"

        //Api
        const val apiGetSoftVer = BASE_URL+"api/getSoftVer"
        const val apiBannerSelect_url=BASE_URL+"api/banner/select"
        const val apiRankQiangdan_url=BASE_URL+"api/rank/grabOrderRank"
        const val apiRankGrabOrderTeam_url=BASE_URL+"api/rank/grabOrderTeam"
        const val apiUserUpdate_url=BASE_URL+"api/user/update"
        const val apiUserStatisticsAgent=BASE_URL+"api/user/statisticsAgent"
        const val apiUserStatisticsService=BASE_URL+"api/user/statisticsService"
        const val apiUpfile_url=BASE_URL+"api/upFile"
        /**
         * This URL and apiUserRegister are compared by exact string in initRxHttp, so changing
         * either one changes which requests skip the token header.
         */
        const val apiUserLogin = BASE_URL+"api/user/login"
        const val apiUserRegister = BASE_URL+"api/user/register"
        const val apiUserGetCode = BASE_URL+"api/user/getCode"
        const val apiUserMessage = BASE_URL+"api/user/message"
        const val apiUserMyTeamList = BASE_URL+"api/user/myTeamList"
        const val apiUserMyTeamPost_url = BASE_URL+"api/user/myTeamPost"
        const val apiUserInfo_url = BASE_URL+"api/user/info"
        const val apiResourceSelect_url = BASE_URL+"api/resource/select"
        const val apiMoneyMy_url = BASE_URL+"api/money/my"
        const val apiAgentWithdraw = BASE_URL+"api/agent/withdraw"
        const val apiResourceMy_url = BASE_URL+"api/resource/my"
        const val apiResourceEdit_url = BASE_URL+"api/resource/edit"
        const val apiResourceGrabAnOrder = BASE_URL+"api/resource/grabAnOrder"
        const val apiResourcePayOrder = BASE_URL+"api/resource/payOrder"
        const val apiRankTeamPost_url = BASE_URL+"api/rank/teamPost"
        const val apiRankPersonalPost_url = BASE_URL+"api/rank/personalPost"
        const val apiRankTeamMoney_url = BASE_URL+"api/rank/teamMoney"
        const val apiRankTeamMoneyAll_url = BASE_URL+"api/rank/teamMoneyAll"
        const val apiRankPersonalMoney_url = BASE_URL+"api/rank/personalMoney"
        const val apiGoldGetChargeType =BASE_URL+"api/gold/getChargeType"
        const val apiGoldCharge = BASE_URL+"api/gold/charge"


    }
}
