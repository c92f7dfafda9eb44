package app.handler

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Choreographer
import java.lang.reflect.Constructor
import kotlinx.coroutines.android.asCoroutineDispatcher

/**
 * Creates asynchronous [Handler]s and builds a [MainHandler] for the main looper when first loaded.
 */
public object MainHandlerFactory {

    init {
        // Any failure while building the main-thread handler is swallowed.
        runCatching { getMainHandler(Looper.getMainLooper()).asCoroutineDispatcher() }.getOrNull()
    }

    /**
     * Choreographer reference.
     */
    @Volatile private var choreographer: Choreographer? = null

    /**
     * Returns a [Handler] instance for the given [mainLooper].
     * @param mainLooper The Looper to create the [Handler] for.
     * @return A [Handler] instance.
     */
    @JvmStatic
    public fun getMainHandler(mainLooper: Looper): Handler {
        // API 28 added Handler.createAsync; it is called by reflection, so failures surface as
        // reflective exceptions.
        return if (Build.VERSION.SDK_INT >= 28) {
            Handler::class.java
                .getDeclaredMethod("createAsync", Looper::class.java)
                .invoke(null, mainLooper) as Handler
            } else {
            val constructor: Constructor<Handler>
            try {
                // Older releases may hide a (Looper, Callback, async) constructor; without it, a
                // plain synchronous Handler is returned.
                constructor = Handler::class.java.getDeclaredConstructor(
                    Looper::class.java,
                    Handler.Callback::class.java,
                    Boolean::class.javaPrimitiveType
                )
                } catch (e: NoSuchMethodException) {
                return Handler(mainLooper)
                }
            // true marks messages asynchronous, so sync barriers don't hold them; no callback.
            constructor.newInstance(mainLooper, null, true)
            }
        }
}
