package sdk.base

import android.content.Context

/**
 * What a module's lifecycle gets when its stage starts.
 */
class ModuleContext(val context: Context)
