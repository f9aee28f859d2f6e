/*
 * Redeems CD keys and exchanges gifts through two HTTP clients built once at construction, each
 * with a base URL chosen by createBaseUrl from the SDK config. cdkeyExchange sends the key with
 * app id, access token, role id and server id. gmGiftExchange first validates its input and
 * reports an error code through the callback when something is missing, then posts a
 * GiftExchangeRequest. Replies arrive asynchronously through handler classes that wrap the
 * caller's callback.
 */
package com.bytedance.ttgame.module.cdkey

import com.bytedance.ttgame.framework.module.applog.AppLogContext
import com.bytedance.ttgame.framework.module.network.IRetrofit
import com.bytedance.ttgame.framework.module.network.IRetrofitService
import com.bytedance.ttgame.framework.module.spi.ModuleManager
import com.bytedance.ttgame.main.internal.IMainInternalService
import com.bytedance.ttgame.module.cdkey.api.CDKeyInfo
import com.bytedance.ttgame.module.cdkey.api.GMUserInfo
import com.bytedance.ttgame.module.cdkey.api.ICDKeyService
import com.bytedance.ttgame.sdk.module.core.internal.GameSdkConfig
import com.bytedance.ttgame.sdk.module.utils.I18nUtils
import sdk.main.CdkeyModuleConfig
import sdk.main.GiftCodeApi

class CDKeyService : ICDKeyService {

    var retrofit: IRetrofit
    val giftRetrofit: IRetrofit

    /**
     * The config is read only here, so a later change to sandbox, BOE or region does not move the
     * two clients.
     */
    init {

        retrofit =  ModuleManager.getService<IRetrofitService>(IRetrofitService::class.java)!!
            .createNewRetrofit(createBaseUrl(BASE_URL_TYPE_CDKEY))

        giftRetrofit =
            ModuleManager.getService<IRetrofitService>(IRetrofitService::class.java)!!
                .createNewRetrofit(createBaseUrl(BASE_URL_TYPE_GIFT))
    }


    /**
     * Sandbox is tested before BOE, so with both flags set the sandbox host is used and type is
     * ignored. A region starting with cn wins over the America check; any other region outside
     * America falls back to SG. A null config takes the online branch.
     */
    private fun createBaseUrl(type: Int): String {
        val mainService = ModuleManager.getService(IMainInternalService::class.java)!!
        val config = mainService.sdkConfig
        if (config != null && config.mIsSandBox) {
            val channel = CdkeyModuleConfig.REGION
            return if (channel.startsWith("cn")) {
                API_SANDBOX_URL_CN
            } else if (I18nUtils.isAmerica()) {
                API_SANDBOX_URL_US
            } else {
                API_SANDBOX_URL_SG
            }
        } else if (config != null && config.mIsBoe) {
            // Only BOE gives the two clients separate hosts; any other type yields an empty
            // string.
            return when (type) {
                BASE_URL_TYPE_GIFT -> API_BOE_URL_GIFT
                BASE_URL_TYPE_CDKEY -> API_BOE_URL_CDKEY
                else -> ""
            }
        } else {
            val channel = CdkeyModuleConfig.REGION
            return if (channel.startsWith("cn")) {
                API_ONLINE_URL_CN
            } else if (I18nUtils.isAmerica()) {
                API_ONLINE_URL_US
            } else {
                API_ONLINE_URL_SG
            }
        }
    }


    override fun cdkeyExchange(
        cdKeyInfo: CDKeyInfo,
        callback: ICDKeyService.CDKeyExchangeCallback?
    ) {
        val api = retrofit.create(GiftCodeApi::class.java)

        val mainService = ModuleManager.getService(IMainInternalService::class.java)!!
        val config = mainService.sdkConfig
        // The app id fills two parameters, and the access token is read at call time.
        api.redeemCdKey(
            config?.appId,
            config?.appId,
            cdKeyInfo.cdkey,
            GameSdkConfig.getAccessToken(),
            cdKeyInfo.role_id,
            cdKeyInfo.server_id
        ).enqueue(CDKeyExchangeHandler(callback))
    }

    override fun gmGiftExchange(param: GMUserInfo, callback: ICDKeyService.ExchangeCallback?) {
        val fromH5 = param.fromH5
        // The checks run in order and each returns after its failure, so the caller gets only the
        // first error: -20004 when fromH5 is false, -20000 for a missing activity or process id,
        // -20001 for no access token.
        if (fromH5 == false) {
            callback?.onFailed(-20004, "当前无活动")
            return
        }

        val activityId = param.activityId
        if (activityId.isNullOrEmpty()) {
            callback?.onFailed(-20000, "缺失activity_id")
            return
        }

        val processId = param.processId
        if (processId.isNullOrEmpty()) {
            callback?.onFailed(-20000, "缺失process_id")
            return
        }

        val accessToken = GameSdkConfig.getAccessToken()
        if (accessToken.isNullOrEmpty()) {
            callback?.onFailed(-20001, "缺失 access_token")
            return;
        }
        // Server id, role id and source go into the request without checks.
        val request = GiftExchangeRequest(
            activityId,
            processId,
            accessToken,
            AppLogContext.getInstance().serverDeviceId,
            param.serverId,
            param.roleID,
            param.fromSource
        )

        val api = giftRetrofit.create(GiftCodeApi::class.java)
        val mainService = ModuleManager.getService(IMainInternalService::class.java)!!
        val config = mainService.sdkConfig
        api.exchangeGift(config?.appId, request).enqueue(GiftExchangeHandler(callback))
    }

    /**
     * The type values only choose between the two BOE hosts.
     */
    private companion object {
        internal const val API_ONLINE_URL_CN = "https://cn.online.example"
        internal const val API_ONLINE_URL_US = "https://us.online.example"
        internal const val API_ONLINE_URL_SG = "https://sg.online.example"
        internal const val API_SANDBOX_URL_CN = "https://cn.sandbox.example"
        internal const val API_SANDBOX_URL_US = "https://us.sandbox.example"
        internal const val API_SANDBOX_URL_SG = "https://sg.sandbox.example"

        internal const val BASE_URL_TYPE_CDKEY = 1
        internal const val BASE_URL_TYPE_GIFT = 2


        internal const val API_BOE_URL_CDKEY = "https://cdkey.boe.example"
        internal const val API_BOE_URL_GIFT = "https://gift.boe.example"
    }
}
