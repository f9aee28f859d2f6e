// Replaces the settings library's request service: fetches the settings, blocking.
package com.bytedance.news.common.settings.api;

public interface RequestService {
    Response request();
}
