/*
 * A serializable title and URL pair, so lists of it can be passed in a Bundle.
 */
package sdk.main;

import java.io.Serializable;

public class ProtocolInfo implements Serializable {
    public String title;
    public String url;
}
