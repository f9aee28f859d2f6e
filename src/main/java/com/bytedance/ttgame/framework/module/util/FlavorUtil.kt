package com.bytedance.ttgame.framework.module.util

import sdk.main.SdkCoreData

/** The SDK flavor is a launch setting: SdkConfig.flavor "i18n" (overseas), anything else is cn. */
fun isI18nFlavor(): Boolean = SdkCoreData.getInstance().config.flavor == "i18n"

/**
 * A null or unknown flavor counts as cn.
 */
fun isCnFlavor(): Boolean = !isI18nFlavor()
