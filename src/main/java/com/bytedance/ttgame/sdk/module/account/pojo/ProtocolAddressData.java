/*
 * Holds two addresses as plain strings: the user agreement and the privacy policy.
 */
package com.bytedance.ttgame.sdk.module.account.pojo;

public class ProtocolAddressData {
    public String userAgreementUrl;
    public String privacyPolicy;
}
