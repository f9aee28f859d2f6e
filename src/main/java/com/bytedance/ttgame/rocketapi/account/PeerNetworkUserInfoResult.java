package com.bytedance.ttgame.rocketapi.account;

/** The answer of a sign-in made with a poor network: the last account, signed in from what the device kept. */
public class PeerNetworkUserInfoResult extends UserInfoResult {
}
