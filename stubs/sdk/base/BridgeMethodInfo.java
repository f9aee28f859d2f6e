// Stand-in for the JS-bridge library's method annotation (not served): marks a method a page may call by name.
package sdk.base;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface BridgeMethodInfo {
    String value();

    /** "SYNC": the returned BridgeResult is the answer; "ASYNC": the method answers through BridgeContext.callback. */
    String sync() default "ASYNC";

    /** "public" for any page; "protected"/"private" only for pages on the whitelist. */
    String privilege() default "public";
}
