// Stand-in for the file logger's flush hook (replaces the logger library's Callback).
package sdk.base;

public interface Callback {
    void onFlush();
}
