/*
 * Pairs a status with optional data through three factories; the private constructor makes those
 * factories the only way to build one. data may be null in any state, and ERROR or LOADING may
 * still carry a value, so readers check status before trusting data.
 */
package com.bytedance.ttgame.framework.module.network;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * A loaded value with its state.
 */
public class Resource<T> {
    public enum Status { SUCCESS, ERROR, LOADING }

    @NonNull
    public final Status status;
    @Nullable
    public final T data;

    private Resource(@NonNull Status status, @Nullable T data) {
        this.status = status;
        this.data = data;
    }

    public static <T> Resource<T> success(@Nullable T data) {
        return new Resource<>(Status.SUCCESS, data);
    }

    public static <T> Resource<T> error(@Nullable T data) {
        return new Resource<>(Status.ERROR, data);
    }

    public static <T> Resource<T> loading(@Nullable T data) {
        return new Resource<>(Status.LOADING, data);
    }
}
