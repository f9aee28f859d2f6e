/*
 * Exposes cloud configuration values from the shared ProtocolManager through ICloudService. Every
 * public method first calls ensureInit, which lazily stores ProtocolManager.getInstance() in
 * cloudManager, so callers need not call init beforehand. fetchValue maps a string key to one
 * manager getter or one getCloudData() field. The other methods forward to single manager calls
 * such as refresh, fetchProtocolAddress and the protocol-agreed flag.
 */
package com.bytedance.ttgame.module.cloud

import com.bytedance.ttgame.module.cloud.api.ICloudService
import com.bytedance.ttgame.module.cloud.api.ICloudServiceCallback
import com.bytedance.ttgame.sdk.module.account.pojo.ProtocolAddressData

import sdk.main.ProtocolManager

class CloudService : ICloudService {
    /**
     * Filled on first use by ensureInit. Once set, it keeps that instance unless it is set back to
     * null.
     */
    var cloudManager : ProtocolManager? = null

    fun init(){
        ensureInit()
    }

    private fun ensureInit(){
        if(null == cloudManager){
            cloudManager = ProtocolManager.getInstance()
        }
    }

    override fun fetchValue(fetchType: String?): Any? {
        ensureInit()
        val manager = cloudManager!!
        // A null key, or a key matching no branch (for example "foo"), returns the string "0"
        // rather than null.
        var ret: Any? = "0"
        if (null == fetchType) return ret
        // The result type depends on the key, so callers must cast it. For example, "bind_limit"
        // returns getBindLimit()'s value, while "hide_login_way" reads a field of getCloudData().
        when(fetchType){
            "gate_type" -> ret = manager.getGateType()
            "identity_type" -> ret = manager.getIdentityType()
            "display_visitor" -> ret = manager.isVisitorShownSafe()
            "logo_url" -> ret = manager.getLogoUrl()
            "multi_bind_status" -> ret = manager.isMultiBind()
            "bind_limit" -> ret = manager.getBindLimit()
            "is_can_unbind" -> ret = manager.isCanUnbind()
            "unlimited_visitor_status" -> ret = manager.isUnlimitedVisitor()
            "policy_url" -> ret = manager.privatePolicyUrl()
            "protocol_url" -> ret = manager.userProtocolUrl()
            "protocol_check" -> ret = manager.isProtocolChecked()
            "login_list" -> ret = manager.getLoginList()
            "age_limit" -> ret = manager.getAgeLimit()
            "little_helper" -> ret = manager.isLittleHelper()
            "display_visitor_conf" -> ret = manager.isDisplayVisitorConf()
            "pass_emulator" -> ret = manager.isPassEmulator()
            "gate_cd" -> ret = manager.getGateCD()
            "one_key_conf" -> ret = manager.getOneKeyConf()
            "zb_protocol_url" -> ret = manager.getZbProtocolUrl()
            "to_resolve_domains" -> ret = manager.getCloudData().to_resolve_domains
            "hide_login_way" -> ret = manager.getCloudData().hide_login_way
            "game_net_quality_report" -> ret = manager.getCloudData().game_net_quality_report
        }
        return ret
    }

    override fun isRequestSuccess(): Boolean {
        ensureInit()
        return cloudManager!!.isDataLoaded()
    }

    override fun loadCloudInfo() {
        ensureInit()
        cloudManager!!.refresh()
    }

    /**
     * This overload is not on the interface. It passes the callback, which may be null, straight
     * to fetchProtocolAddress.
     */
    fun loadCloudInfo(iCallback: ICloudServiceCallback<ProtocolAddressData>?){
        ensureInit()
        cloudManager!!.fetchProtocolAddress(iCallback)
    }

    /**
     * Despite its name, this writes the manager's protocol-agreed flag, and
     * getHasByteHistoryAccount reads that same flag back.
     */
    fun setHasByteHistoryAccount(value: Boolean) {
        ensureInit();
        cloudManager!!.setProtocolAgreed(value);
    }

    fun getHasByteHistoryAccount(): Boolean {
        ensureInit();
        return cloudManager!!.isProtocolAgreed();
    }

    override fun userProtocolUrl(): String {
        ensureInit()
        return cloudManager!!.userProtocolUrl();
    }

    override fun privatePolicyUrl(): String {
        ensureInit()
        return cloudManager!!.privatePolicyUrl();
    }

    fun isHideLoginWay(type: Int): Boolean {
        ensureInit()
        // Only types 3 and 4 are mapped, to key-login and quick-login hiding. Any other type, such
        // as 1, returns false without querying the manager.
        when (type) {
            3 -> {
                return cloudManager!!.isKeyLoginHidden()
            }
            4 -> {
                return cloudManager!!.isQuickLoginHidden()
            }
            else -> {
                return false;
            }
        }
    }
}
