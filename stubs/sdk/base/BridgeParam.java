// Stand-in for the JS-bridge library's parameter annotation (not served): the key of the call's params to pass.
package sdk.base;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface BridgeParam {
    /** A key of the params object, or "__all_params__" for the whole object. */
    String value();
}
