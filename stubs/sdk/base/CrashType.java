// Stand-in for the crash capture library's crash type enum (replaces the library's CrashType).
package sdk.base;

public enum CrashType {
    ALL, LAUNCH, JAVA, NATIVE, CUSTOM
}
