/*
 * Routes each call made through a dynamic proxy to the wrapped DAO, logging the method and every
 * argument first. Methods annotated with Encryption or Decryption go to DbCryptoHelper instead of
 * a direct call, and only the Decryption path returns the helper's result.
 */
package sdk.main

import com.bytedance.ttgame.module.database.api.Decryption
import com.bytedance.ttgame.module.database.api.Encryption
import java.lang.reflect.InvocationHandler
import java.lang.reflect.Method
import timber.log.Timber

class DaoProxyHandler(private val dao: Any) : InvocationHandler {
    
    override fun invoke(proxy: Any?, method: Method?, args: Array<Any?>?): Any? {
        Timber.tag("GsdkDb").i(method?.toString() ?: "")
        
        args?.forEach {
            Timber.tag("GsdkDb").d(it.toString())
        }

        var result: Any? = null
        // Cleared by either annotation, so a method carrying Encryption is never invoked directly
        // and returns null.
        var shouldProxy = true

        // Annotated methods are handled by the crypto helper instead of a plain call
        method?.annotations?.forEach { annotation ->
            when (annotation) {
                is Encryption -> {
                    shouldProxy = false
                    DbCryptoHelper.encrypt(method, args, dao)
                }
                is Decryption -> {
                    shouldProxy = false
                    result = DbCryptoHelper.decrypt(args, method, dao)
                }
            }
        }

        if (shouldProxy) {
            // Plain methods are invoked reflectively, spreading args when present.
            result = if (args != null) method?.invoke(dao, *args) else method?.invoke(dao)
        }

        return result
    }
}
