package com.bytedance.ttgame.module.database.api;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * On a DAO method: the named String fields of its entity argument are encrypted before the DAO stores them.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Encryption {
    /**
     * Entity field names; RUNTIME retention lets the DAO proxy read them by reflection.
     */
    String[] value();
}
