/*
 * String keys for privacy preferences. protocolInfoKey equals the bundle key that openProtocol
 * uses.
 */
package sdk.main;

public class PrivacyPreferenceKeys {
    public static final String agreePrivacyKey = "is_agree_privacy_protection";

    public static final String protocolInfoKey = "protocol_info";
}
