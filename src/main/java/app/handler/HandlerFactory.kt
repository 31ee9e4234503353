/*
 * Builds Android Handlers for a Looper, choosing an asynchronous one when asked and the platform
 * provides one, and keeps a main-looper dispatcher built the same way. createHandler may call
 * platform members reflectively; mainInstance absorbs any failure from it and is then null.
 */
package app.handler

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Choreographer

import java.lang.reflect.InvocationTargetException

import kotlinx.coroutines.android.HandlerDispatcher
import kotlinx.coroutines.android.asCoroutineDispatcher

abstract class HandlerFactory {
    companion object {
        @Volatile
        private var choreographer: Choreographer? = null

        private val mainInstance: HandlerDispatcher? = runCatching {
            createHandler(Looper.getMainLooper(), true).asCoroutineDispatcher()
        }.getOrNull()

        // Async handlers come from the public factory on API 28+, from the hidden constructor before that
        @JvmStatic
        @Throws(
            IllegalAccessException::class,
            InstantiationException::class,
            NoSuchMethodException::class,
            InvocationTargetException::class,
        )
        fun createHandler(looper: Looper, async: Boolean): Handler {
            // Async is only tried from API 16; below that, or when async is false, a plain Handler
            // is built.
            if (async && Build.VERSION.SDK_INT >= 16) {
                if (Build.VERSION.SDK_INT >= 28) {
                    return Handler::class.java.getDeclaredMethod(
                        "createAsync",
                        Looper::class.java,
                    ).invoke(null, looper) as Handler
                }

                val constructor = try {
                    Handler::class.java.getDeclaredConstructor(
                        Looper::class.java,
                        Handler.Callback::class.java,
                        Boolean::class.javaPrimitiveType,
                    )
                } catch (_: NoSuchMethodException) {
                    // A missing constructor is not an error: control falls through to the plain
                    // Handler below.
                    null
                }

                if (constructor != null) {
                    // The arguments follow the looked-up signature: no callback, and true for the
                    // async flag.
                    return constructor.newInstance(looper, null, true)
                }
            }

            return Handler(looper)
        }
    }
}
