/*
 * Carries one flag. The Boolean argument is auto-unboxed, so passing null throws
 * NullPointerException.
 */
package sdk.main;

public class PrivacyAgreeEvent {
    public boolean enabled;
    public PrivacyAgreeEvent(Boolean enabled){
        this.enabled = enabled;
    }
}
