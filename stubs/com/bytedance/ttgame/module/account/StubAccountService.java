// Stands in for the sign-in and billing module (a closed SDK with its own servers): accounts live
// in memory on this device, no real sign-in or billing happens. Every pay call answers unpaid.
package com.bytedance.ttgame.module.account;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.bytedance.ttgame.framework.module.callback.ICallback;
import com.bytedance.ttgame.rocketapi.account.AgeGateResult;
import com.bytedance.ttgame.rocketapi.account.BsdkUserInfoContext;
import com.bytedance.ttgame.rocketapi.account.ChainPermissionResult;
import com.bytedance.ttgame.rocketapi.account.ExtraData;
import com.bytedance.ttgame.rocketapi.account.IAccountCallback;
import com.bytedance.ttgame.rocketapi.account.IAccountService;
import com.bytedance.ttgame.rocketapi.account.IAgeGateCallback;
import com.bytedance.ttgame.rocketapi.account.ILoginInfoCallback;
import com.bytedance.ttgame.rocketapi.account.ISwitchCallback;
import com.bytedance.ttgame.rocketapi.account.LatestUserInfo;
import com.bytedance.ttgame.rocketapi.account.PeerNetworkUserInfoResult;
import com.bytedance.ttgame.rocketapi.account.SuccessionCodeInfo;
import com.bytedance.ttgame.rocketapi.account.SuccessionCodeResult;
import com.bytedance.ttgame.rocketapi.account.UserInfoResult;
import com.bytedance.ttgame.rocketapi.callback.QuerySdkOpenIdCallback;
import com.bytedance.ttgame.rocketapi.minors.IMinorsCallback;
import com.bytedance.ttgame.rocketapi.pay.IPayCallback;
import com.bytedance.ttgame.rocketapi.pay.IQueryProductsCallback;
import com.bytedance.ttgame.rocketapi.pay.QueryGoodsParams;
import com.bytedance.ttgame.rocketapi.pay.RocketGoods;
import com.bytedance.ttgame.rocketapi.pay.RocketPayInfo;
import com.bytedance.ttgame.rocketapi.pay.RocketPayResult;
import com.bytedance.ttgame.sdk.module.core.internal.GameSdkConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class StubAccountService implements IAccountService {
    public static final int CODE_UNPAID = -1;
    public static final int CODE_NO_ACCOUNT = -2;
    public static final int LOGIN_TYPE_VISITOR = 1;
    public static final int LOGIN_TYPE_SUCCESSION = 2;

    private final BsdkUserInfoContext userContext = new BsdkUserInfoContext();
    private final LinkedHashMap<Long, UserInfoResult> history = new LinkedHashMap<>();
    private final Map<String, Long> successionCodes = new HashMap<>();
    private final Map<Long, String> createTimes = new HashMap<>();
    private final Set<String> minorLimited = new HashSet<>();
    private UserInfoResult current;
    private long nextUserId = 10001;
    private boolean ageGatePassed;
    private IPayCallback<RocketPayResult> extraPayCallback;

    @Override
    public void init(Context context) {
    }

    @Override
    public BsdkUserInfoContext fetchBsdkUserInfoContext() {
        return userContext;
    }

    @Override
    public String getSdkOpenId(Context context) {
        return current == null ? null : current.sdkOpenId;
    }

    private <R extends UserInfoResult> R signIn(R user, long userId, int loginType) {
        user.message = "success";
        user.userId = userId;
        user.loginType = loginType;
        user.sdkOpenId = "open_" + userId;
        user.accessToken = UUID.randomUUID().toString();
        history.remove(userId);
        history.put(userId, user);
        current = user;
        String createTime = createTimes.computeIfAbsent(userId, id -> String.valueOf(System.currentTimeMillis() / 1000));
        setUser(user.accessToken, createTime, String.valueOf(userId), loginType);
        return user;
    }

    /** The user id reaches GameSdkConfig.getUniqueId through the user context (DeviceIdHolder). */
    private void setUser(String token, String createTime, String userId, int userType) {
        GameSdkConfig.setUserInfo(token, createTime);
        userContext.userId = userId;
        userContext.userType = userType;
    }

    private UserInfoResult last() {
        UserInfoResult last = null;
        for (UserInfoResult user : history.values()) {
            last = user;
        }
        return last;
    }

    private UserInfoResult signInLast(int loginType) {
        UserInfoResult last = last();
        return signIn(new UserInfoResult(), last != null ? last.userId : nextUserId++, loginType);
    }

    private static <R extends UserInfoResult> R failure(R result, String message) {
        result.code = CODE_NO_ACCOUNT;
        result.message = message;
        return result;
    }

    private void answerCurrent(IAccountCallback<UserInfoResult> callback) {
        if (current != null) {
            callback.onSuccess(current);
        } else {
            callback.onFailed(failure(new UserInfoResult(), "not logged in"));
        }
    }

    @Override
    public void login(Activity activity, IAccountCallback<UserInfoResult> callback) {
        callback.onSuccess(signInLast(0));
    }

    @Override
    public void logout(Context context, IAccountCallback<UserInfoResult> callback) {
        current = null;
        setUser(null, null, null, 0);
        UserInfoResult result = new UserInfoResult();
        result.message = "success";
        callback.onSuccess(result);
    }

    @Override
    public int bindUser(Activity activity, IAccountCallback<UserInfoResult> callback) {
        answerCurrent(callback);
        return current != null ? 0 : CODE_NO_ACCOUNT;
    }

    @Override
    public boolean isLogin() {
        return current != null;
    }

    @Override
    public void switchLogin(Activity activity, ISwitchCallback<UserInfoResult> callback) {
        callback.onSuccess(signIn(new UserInfoResult(), nextUserId++, 0));
    }

    @Override
    public void initOnHomeActivity(Context context) {
    }

    @Override
    public void loginNoUI(Activity activity, int loginType, IAccountCallback<UserInfoResult> callback) {
        callback.onSuccess(signInLast(loginType));
    }

    @Override
    public void createVisitor(Activity activity, IAccountCallback<UserInfoResult> callback) {
        callback.onSuccess(signIn(new UserInfoResult(), nextUserId++, LOGIN_TYPE_VISITOR));
    }

    @Override
    public void getHistoryAccount(IAccountCallback<List<ExtraData>> callback) {
        List<ExtraData> accounts = new ArrayList<>();
        for (UserInfoResult user : history.values()) {
            ExtraData data = new ExtraData();
            data.userId = user.userId;
            data.sdkOpenId = user.sdkOpenId;
            data.loginType = user.loginType;
            accounts.add(data);
        }
        callback.onSuccess(accounts);
    }

    @Override
    public void deleteHistoryAccount(long userId, IAccountCallback<Boolean> callback) {
        if (history.remove(userId) != null) {
            callback.onSuccess(true);
        } else {
            callback.onFailed(false);
        }
    }

    @Override
    public void switchAccountNoUI(long userId, ISwitchCallback<UserInfoResult> callback) {
        UserInfoResult known = history.get(userId);
        if (known == null) {
            callback.onFailed(failure(new UserInfoResult(), "unknown account"));
        } else {
            callback.onSuccess(signIn(new UserInfoResult(), userId, known.loginType));
        }
    }

    @Override
    public boolean isCanAutoLoginNoUI() {
        return !history.isEmpty();
    }

    @Override
    public void autoLoginNoUI(IAccountCallback<UserInfoResult> callback) {
        lastAccountLogin(callback);
    }

    @Override
    public void autoLoginWithPoorNetwork(Activity activity, IAccountCallback<PeerNetworkUserInfoResult> callback) {
        UserInfoResult last = last();
        if (last == null) {
            callback.onFailed(failure(new PeerNetworkUserInfoResult(), "no account on this device"));
        } else {
            callback.onSuccess(signIn(new PeerNetworkUserInfoResult(), last.userId, last.loginType));
        }
    }

    @Override
    public void authBindNoUI(Activity activity, int token, IAccountCallback<UserInfoResult> callback) {
        answerCurrent(callback);
    }

    @Override
    public void unBindNoUI(Activity activity, int token, IAccountCallback<UserInfoResult> callback) {
        answerCurrent(callback);
    }

    private SuccessionCodeResult successionCode(String code) {
        SuccessionCodeResult result = new SuccessionCodeResult();
        result.message = code != null ? "success" : "no succession code";
        result.code = code != null ? 0 : CODE_NO_ACCOUNT;
        result.successionCode = code;
        return result;
    }

    private void answer(IAccountCallback<SuccessionCodeResult> callback, SuccessionCodeResult result) {
        if (result.code == 0) {
            callback.onSuccess(result);
        } else {
            callback.onFailed(result);
        }
    }

    private String newCode(long userId) {
        String code = UUID.randomUUID().toString().substring(0, 8).toUpperCase();
        successionCodes.put(code, userId);
        return code;
    }

    @Override
    public void createSuccessionCode(String did, IAccountCallback<SuccessionCodeResult> callback) {
        answer(callback, successionCode(current == null ? null : newCode(current.userId)));
    }

    @Override
    public void loginNoUIWithSuccessionCode(Activity activity, SuccessionCodeInfo info, IAccountCallback<UserInfoResult> callback) {
        Long userId = successionCodes.get(info.successionCode);
        if (userId == null) {
            callback.onFailed(failure(new UserInfoResult(), "unknown succession code"));
        } else {
            callback.onSuccess(signIn(new UserInfoResult(), userId, LOGIN_TYPE_SUCCESSION));
        }
    }

    @Override
    public void querySuccessionCode(IAccountCallback<SuccessionCodeResult> callback) {
        String code = null;
        for (Map.Entry<String, Long> entry : successionCodes.entrySet()) {
            if (current != null && entry.getValue() == current.userId) {
                code = entry.getKey();
            }
        }
        answer(callback, successionCode(code));
    }

    @Override
    public void changeSuccessionCode(Activity activity, String originCode, IAccountCallback<SuccessionCodeResult> callback) {
        Long userId = successionCodes.remove(originCode);
        answer(callback, successionCode(userId == null ? null : newCode(userId)));
    }

    @Override
    public void forceRebindNoUI(Activity activity, int targetPlatform, int sourcePlatform, IAccountCallback<UserInfoResult> callback) {
        answerCurrent(callback);
    }

    @Override
    public void lastAccountLogin(IAccountCallback<UserInfoResult> callback) {
        UserInfoResult last = last();
        if (last == null) {
            callback.onFailed(failure(new UserInfoResult(), "no account on this device"));
        } else {
            callback.onSuccess(signIn(new UserInfoResult(), last.userId, last.loginType));
        }
    }

    @Override
    public void connectAccount(Activity activity, int accountPlatform, IAccountCallback<UserInfoResult> callback) {
        answerCurrent(callback);
    }

    @Override
    public void querySdkOpenIdWithUserId(long userId, QuerySdkOpenIdCallback callback) {
        UserInfoResult known = history.get(userId);
        if (known == null) {
            callback.onFailed(CODE_NO_ACCOUNT, "unknown account");
        } else {
            callback.onSuccess(known.sdkOpenId);
        }
    }

    @Override
    public void getLatestUserInfo(Activity activity, ILoginInfoCallback callback) {
        LatestUserInfo info = getLatestUserInfoSync();
        if (info == null) {
            callback.onFailed(CODE_NO_ACCOUNT, "no account on this device");
        } else {
            callback.onSuccess(info);
        }
    }

    @Override
    public LatestUserInfo getLatestUserInfoSync() {
        UserInfoResult last = last();
        if (last == null) {
            return null;
        }
        LatestUserInfo info = new LatestUserInfo();
        info.userId = last.userId;
        info.sdkOpenId = last.sdkOpenId;
        info.loginType = last.loginType;
        return info;
    }

    @Override
    public void setupFacebookAutoEnabled(boolean enable) {
        // no third-party sign-in in this stand-in
    }

    @Override
    public void verifyActivationCodeWithoutUI(String activationCode, IAccountCallback<UserInfoResult> callback) {
        if (TextUtils.isEmpty(activationCode)) {
            callback.onFailed(failure(new UserInfoResult(), "empty activation code"));
        } else {
            callback.onSuccess(signInLast(0));
        }
    }

    @Override
    public boolean queryAgeGateStatus() {
        return ageGatePassed;
    }

    @Override
    public void modifyAgeGateStatus(boolean ageGateStatus) {
        ageGatePassed = ageGateStatus;
    }

    private AgeGateResult ageGateResult() {
        AgeGateResult result = new AgeGateResult();
        result.passed = ageGatePassed;
        return result;
    }

    @Override
    public void judgeAgeGate(IAccountCallback<AgeGateResult> callback) {
        callback.onSuccess(ageGateResult());
    }

    @Override
    public void ageGate(Activity activity, IAgeGateCallback callback) {
        callback.onResult(ageGateResult());
    }

    @Override
    public void hasOpenFriendChainPermission(int rocketPlatformType, ICallback<ChainPermissionResult> callback) {
        callback.onSuccess(new ChainPermissionResult());
    }

    @Override
    public void setMinorLimit(String rocketAppId, String channelOp, String rocketSdkOpenId, IMinorsCallback callback) {
        minorLimited.add(rocketSdkOpenId);
        callback.onSuccess(true);
    }

    @Override
    public void getMinorLimit(String rocketAppId, String rocketSdkOpenId, IMinorsCallback callback) {
        callback.onSuccess(minorLimited.contains(rocketSdkOpenId));
    }

    private RocketGoods goods(List<String> productIds) {
        RocketGoods goods = new RocketGoods();
        goods.productIds = productIds;
        return goods;
    }

    @Override
    public void queryGoods(Context context, QueryGoodsParams params, IPayCallback<RocketGoods> callback) {
        callback.onSuccess(goods(params.productIds));
    }

    @Override
    public void queryProducts(List<String> productIds, IQueryProductsCallback callback) {
        callback.onSuccess(goods(productIds));
    }

    @Override
    public void pay(Activity activity, RocketPayInfo payInfo, IPayCallback<RocketPayResult> callback) {
        answerPay(payInfo, callback);
    }

    @Override
    public void registerExtraPayCallback(IPayCallback<RocketPayResult> callback) {
        extraPayCallback = callback;
    }

    @Override
    public void receivePreregisterAwards(Context context, RocketPayInfo payInfo, IPayCallback<RocketPayResult> callback) {
        answerPay(payInfo, callback);
    }

    /** The caller's callback and the extra pay callback both hear the answer: unpaid. */
    private void answerPay(RocketPayInfo payInfo, IPayCallback<RocketPayResult> callback) {
        RocketPayResult result = new RocketPayResult();
        result.productId = payInfo.productId;
        result.code = CODE_UNPAID;
        result.message = "unpaid";
        callback.onFailed(result);
        if (extraPayCallback != null) {
            extraPayCallback.onFailed(result);
        }
    }
}
