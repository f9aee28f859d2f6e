/*
 * Declares the sign-in, account-history, succession-code, age-gate, minors and billing calls as
 * one service. Most calls answer through a callback typed by their result: UserInfoResult for
 * sign-ins, SuccessionCodeResult for succession codes, RocketPayResult for payments. isLogin,
 * isCanAutoLoginNoUI, queryAgeGateStatus, getLatestUserInfoSync, fetchBsdkUserInfoContext and
 * getSdkOpenId return their answer directly instead.
 */
package com.bytedance.ttgame.rocketapi.account;

import android.app.Activity;
import android.content.Context;

import com.bytedance.ttgame.framework.module.callback.ICallback;
import com.bytedance.ttgame.framework.module.spi.IService;
import com.bytedance.ttgame.rocketapi.callback.QuerySdkOpenIdCallback;
import com.bytedance.ttgame.rocketapi.minors.IMinorsCallback;
import com.bytedance.ttgame.rocketapi.pay.IPayCallback;
import com.bytedance.ttgame.rocketapi.pay.IQueryProductsCallback;
import com.bytedance.ttgame.rocketapi.pay.QueryGoodsParams;
import com.bytedance.ttgame.rocketapi.pay.RocketGoods;
import com.bytedance.ttgame.rocketapi.pay.RocketPayInfo;
import com.bytedance.ttgame.rocketapi.pay.RocketPayResult;

import java.util.List;

/** The sign-in and billing module, as Channel calls it. */
public interface IAccountService extends IService {
    void init(Context context);

    /**
     * Returns the same type that SecureCommon and WebViewService keep for their modules.
     */
    BsdkUserInfoContext fetchBsdkUserInfoContext();

    String getSdkOpenId(Context context);

    void login(Activity activity, IAccountCallback<UserInfoResult> callback);

    void logout(Context context, IAccountCallback<UserInfoResult> callback);

    /**
     * The only call here that takes a callback and also returns a value.
     */
    int bindUser(Activity activity, IAccountCallback<UserInfoResult> callback);

    boolean isLogin();

    /**
     * Switch calls answer through ISwitchCallback, whose methods match IAccountCallback's but
     * whose type is separate, so one handler serves both only by implementing both.
     */
    void switchLogin(Activity activity, ISwitchCallback<UserInfoResult> callback);

    void initOnHomeActivity(Context context);

    void pay(Activity activity, RocketPayInfo payInfo, IPayCallback<RocketPayResult> callback);

    void queryGoods(Context context, QueryGoodsParams params, IPayCallback<RocketGoods> callback);

    void loginNoUI(Activity activity, int loginType, IAccountCallback<UserInfoResult> callback);

    void createVisitor(Activity activity, IAccountCallback<UserInfoResult> callback);

    /**
     * Each history entry is an ExtraData whose userId is what deleteHistoryAccount,
     * switchAccountNoUI and querySdkOpenIdWithUserId take.
     */
    void getHistoryAccount(IAccountCallback<List<ExtraData>> callback);

    void deleteHistoryAccount(long userId, IAccountCallback<Boolean> callback);

    void switchAccountNoUI(long userId, ISwitchCallback<UserInfoResult> callback);

    boolean isCanAutoLoginNoUI();

    void autoLoginNoUI(IAccountCallback<UserInfoResult> callback);

    /**
     * PeerNetworkUserInfoResult extends UserInfoResult, so code that reads a UserInfoResult can
     * read this answer too.
     */
    void autoLoginWithPoorNetwork(Activity activity, IAccountCallback<PeerNetworkUserInfoResult> callback);

    void authBindNoUI(Activity activity, int token, IAccountCallback<UserInfoResult> callback);

    void unBindNoUI(Activity activity, int token, IAccountCallback<UserInfoResult> callback);

    void createSuccessionCode(String did, IAccountCallback<SuccessionCodeResult> callback);

    /**
     * Takes the code wrapped in SuccessionCodeInfo, while changeSuccessionCode takes the old code
     * as a plain string.
     */
    void loginNoUIWithSuccessionCode(Activity activity, SuccessionCodeInfo info, IAccountCallback<UserInfoResult> callback);

    void querySuccessionCode(IAccountCallback<SuccessionCodeResult> callback);

    void changeSuccessionCode(Activity activity, String originCode, IAccountCallback<SuccessionCodeResult> callback);

    /**
     * Both platforms are plain ints, target first, then source; swapped arguments still compile.
     */
    void forceRebindNoUI(Activity activity, int targetPlatform, int sourcePlatform, IAccountCallback<UserInfoResult> callback);

    void lastAccountLogin(IAccountCallback<UserInfoResult> callback);

    void connectAccount(Activity activity, int accountPlatform, IAccountCallback<UserInfoResult> callback);

    void querySdkOpenIdWithUserId(long userId, QuerySdkOpenIdCallback callback);

    /**
     * Failures come as a code and message through ILoginInfoCallback, while getLatestUserInfoSync
     * returns the LatestUserInfo directly.
     */
    void getLatestUserInfo(Activity activity, ILoginInfoCallback callback);

    LatestUserInfo getLatestUserInfoSync();

    void setupFacebookAutoEnabled(boolean enable);

    void verifyActivationCodeWithoutUI(String activationCode, IAccountCallback<UserInfoResult> callback);

    /**
     * queryAgeGateStatus and modifyAgeGateStatus read and write a plain boolean, while
     * judgeAgeGate and ageGate answer with an AgeGateResult.
     */
    boolean queryAgeGateStatus();

    void modifyAgeGateStatus(boolean ageGateStatus);

    void judgeAgeGate(IAccountCallback<AgeGateResult> callback);

    /**
     * IAgeGateCallback has only onResult, so this call has no separate failure path.
     */
    void ageGate(Activity activity, IAgeGateCallback callback);

    /**
     * Answers through the framework's ICallback, not IAccountCallback.
     */
    void hasOpenFriendChainPermission(int rocketPlatformType, ICallback<ChainPermissionResult> callback);

    /**
     * Unlike getMinorLimit, it also takes channelOp; both answer through IMinorsCallback.
     */
    void setMinorLimit(String rocketAppId, String channelOp, String rocketSdkOpenId, IMinorsCallback callback);

    void getMinorLimit(String rocketAppId, String rocketSdkOpenId, IMinorsCallback callback);

    /**
     * Products are asked for by a list of ids, while queryGoods takes QueryGoodsParams.
     */
    void queryProducts(List<String> productIds, IQueryProductsCallback callback);

    void registerExtraPayCallback(IPayCallback<RocketPayResult> callback);

    /**
     * Takes a RocketPayInfo and answers with a RocketPayResult, as pay does, but with a Context
     * rather than an Activity.
     */
    void receivePreregisterAwards(Context context, RocketPayInfo payInfo, IPayCallback<RocketPayResult> callback);
}
