package sdk.main

import android.content.Context
import android.util.Base64
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import com.bytedance.ttgame.framework.module.spi.ModuleManager
import com.bytedance.ttgame.main.internal.IMainInternalService
import com.bytedance.ttgame.module.database.api.Decryption
import com.bytedance.ttgame.module.database.api.Encryption
import java.lang.reflect.Method
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * AES-GCM for the String fields a DAO method names in its [Encryption] / [Decryption] mark. Stored form:
 * Base64(iv + ciphertext). The key is made once per install and kept in the app's private preferences.
 * Entities are copied before they are changed, so the caller's objects keep their plain values.
 */
object DbCryptoHelper {
    private const val PREFS = "gsdk_db_crypto"
    /**
     * The usual GCM IV size; seal writes the IV first and open reads it back from those bytes.
     */
    private const val IV_SIZE = 12

    @Volatile
    private var key: SecretKey? = null

    /** Calls [method] on [dao] with copies of the entity arguments whose marked fields are encrypted. */
    fun encrypt(method: Method, args: Array<Any?>?, dao: Any): Any? {
        // The method must carry Encryption, otherwise the !! throws NullPointerException.
        val fields = method.getAnnotation(Encryption::class.java)!!.value
        // Null arguments pass through; every other argument is copied, so each must have a no-arg
        // constructor and the named public fields.
        val sealed = args?.map { arg -> arg?.let { transform(it, fields, true) } }?.toTypedArray()
        // A null args array means a method without parameters.
        return if (sealed != null) method.invoke(dao, *sealed) else method.invoke(dao)
    }

    /** Calls [method] on [dao] and answers its entity (or a LiveData of it) with the marked fields decrypted. */
    fun decrypt(args: Array<Any?>?, method: Method, dao: Any): Any? {
        val fields = method.getAnnotation(Decryption::class.java)!!.value
        val result = if (args != null) method.invoke(dao, *args) else method.invoke(dao)
        @Suppress("UNCHECKED_CAST")
        return when (result) {
            null -> null
            is LiveData<*> -> DecryptedLiveData(result as LiveData<Any?>, fields)
            else -> transform(result, fields, false)
        }
    }

    private fun transform(entity: Any, fields: Array<String>, encrypting: Boolean): Any {
        // The entity class needs an accessible no-arg constructor.
        val copy = entity.javaClass.getDeclaredConstructor().newInstance()
        // Shallow copy of public fields (inherited public ones included); nested objects stay
        // shared with the caller's entity.
        entity.javaClass.fields.forEach { it.set(copy, it.get(entity)) }
        fields.forEach { name ->
            val field = entity.javaClass.getField(name)
            // Null values are left as they are; a marked field that isn't a String throws
            // ClassCastException.
            val value = field.get(copy) as String? ?: return@forEach
            field.set(copy, if (encrypting) seal(value) else open(value))
        }
        return copy
    }

    private fun seal(plain: String): String {
        // A fresh random IV for every value, so equal plain texts seal differently; GCM must not
        // reuse an IV under one key.
        val iv = ByteArray(IV_SIZE).also { SecureRandom().nextBytes(it) }
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        cipher.init(Cipher.ENCRYPT_MODE, key(), GCMParameterSpec(128, iv))
        // Layout: 12 IV bytes, ciphertext, 16-byte tag. A 5-byte value stores 12 + 5 + 16 = 33
        // bytes, 44 Base64 characters.
        return Base64.encodeToString(iv + cipher.doFinal(plain.toByteArray(Charsets.UTF_8)), Base64.NO_WRAP)
    }

    private fun open(sealed: String): String {
        val bytes = Base64.decode(sealed, Base64.NO_WRAP)
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        // A changed value or another key fails the tag check, and doFinal throws.
        cipher.init(Cipher.DECRYPT_MODE, key(), GCMParameterSpec(128, bytes, 0, IV_SIZE))
        return String(cipher.doFinal(bytes, IV_SIZE, bytes.size - IV_SIZE), Charsets.UTF_8)
    }

    /**
     * Synchronized so two threads can't each generate and store a different key.
     */
    @Synchronized
    private fun key(): SecretKey {
        key?.let { return it }
        val prefs = ModuleManager.getService(IMainInternalService::class.java)!!.appContext
            .getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        // A key is generated only when none is stored; without the stored key, earlier values
        // can't be opened.
        var stored = prefs.getString("key", null)
        if (stored == null) {
            val generator = KeyGenerator.getInstance("AES")
            generator.init(256)
            stored = Base64.encodeToString(generator.generateKey().encoded, Base64.NO_WRAP)
            // commit writes synchronously, so the key is stored before anything is sealed with it.
            prefs.edit().putString("key", stored).commit()
        }
        return SecretKeySpec(Base64.decode(stored, Base64.NO_WRAP), "AES").also { key = it }
    }

    /** Passes on the DAO's LiveData values, decrypted, while it is observed. */
    private class DecryptedLiveData(private val source: LiveData<Any?>, private val fields: Array<String>) :
        LiveData<Any?>() {
        /**
         * Runs on the main thread, where observeForever delivers, so setting value is allowed; a
         * null value passes through as null.
         */
        private val observer = Observer<Any?> { value = it?.let { entity -> transform(entity, fields, false) } }

        /**
         * The source is followed only while this LiveData has active observers.
         */
        override fun onActive() = source.observeForever(observer)

        override fun onInactive() = source.removeObserver(observer)
    }
}
