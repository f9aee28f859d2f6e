// Stand-in for the monitor library's upload hook (replaces its HttpService); the stand-in uploads nothing.
package sdk.base;

public interface HttpService {
}
