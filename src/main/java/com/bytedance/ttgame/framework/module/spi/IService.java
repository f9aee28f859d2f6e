package com.bytedance.ttgame.framework.module.spi;

/**
 * Marks a module service that {@link ModuleManager} hands out by its interface.
 */
public interface IService {
}
