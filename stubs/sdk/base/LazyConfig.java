// Replaces the settings library's lazily given config part; this build has nothing in it.
package sdk.base;

public class LazyConfig {
}
