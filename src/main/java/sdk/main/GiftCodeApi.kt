/*
 * Declares the Retrofit-style HTTP endpoints for gift codes: a GET that redeems a key and a JSON
 * POST that sends a GiftExchangeRequest body to an activity endpoint. Each method returns an
 * unexecuted Call, which the caller must run.
 */
package sdk.main

import com.bytedance.retrofit2.Call
import com.bytedance.retrofit2.http.Body
import com.bytedance.retrofit2.http.GET
import com.bytedance.retrofit2.http.Headers
import com.bytedance.retrofit2.http.POST
import com.bytedance.retrofit2.http.Path
import com.bytedance.retrofit2.http.Query
import com.bytedance.ttgame.module.cdkey.GiftExchangeRequest
import com.bytedance.ttgame.module.cdkey.api.CDkeyExchangeResult
import com.bytedance.ttgame.module.cdkey.api.GMGiftExchangeResult

interface GiftCodeApi {
    /**
     * The app id fills the path, and aid, key, access token, role and server go into the query
     * string.
     */
    @GET("/game/cdkey/api/use/{app_id}")
    fun redeemCdKey(
        @Path(value = "app_id") appId: String?, 
        @Query(value = "aid") aid: String?,
        @Query("cdkey") cdkey: String?,
        @Query(value = "access_token") accessToken: String?, 
        @Query(value = "role_id") roleId: String?,
        @Query("server_id") serverId: String?
    ): Call<CDkeyExchangeResult>

    @POST(value = "/act/{appid}/process/exec")
    @Headers(value = ["Content-Type: application/json"])
    fun exchangeGift(
        @Path("appid") appId: String?, 
        @Body request: GiftExchangeRequest
    ): Call<GMGiftExchangeResult>
}
