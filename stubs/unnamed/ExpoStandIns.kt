// Stand-ins for Expo modules core under the short names the module calls; not the real libraries.
package unnamed

import android.app.Activity
import android.content.Intent
import com.facebook.react.bridge.ReactApplicationContext
import java.lang.ref.WeakReference
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KClass
import kotlin.reflect.KClassifier
import kotlin.reflect.KType
import kotlin.reflect.KTypeProjection

// The module base: the host sets appContext before it asks for the definition.
abstract class l73 {
    lateinit var appContext: AppContext
    abstract fun definition(): p73
}

class AppContext(reactContext: ReactApplicationContext) {
    val b = ReactContextHolder(reactContext)
}

class ReactContextHolder(reactContext: ReactApplicationContext) {
    private val reference = WeakReference(reactContext)
    fun f(): ReactApplicationContext? = reference.get()
}

// The definition builder and the finished definition that the host reads.
class o73(val module: l73) {
    private var name = ""
    private val constants = HashMap<String, q55>()
    private val functions = HashMap<String, zg>()
    private val converters = rf5()
    private val listeners = HashMap<v81, n81>()
    fun i(name: String) { this.name = name }
    fun h() = constants
    fun d() = functions
    fun f() = converters
    fun m() = listeners
    fun k() = p73(name, constants, functions, listeners)
}

class p73(val name: String, val constants: Map<String, q55>, val functions: Map<String, zg>, val listeners: Map<v81, n81>)

// A function: kind 0 hands the arguments and the promise to the body, otherwise the body's result resolves it.
open class zg(val name: String, val args: Array<fa>, private val body: Function<*>, private val kind: Int) {
    @Suppress("UNCHECKED_CAST")
    fun call(arguments: Array<Any?>, promise: xs3) {
        try {
            if (kind == 0) (body as (Array<Any?>, xs3) -> Unit)(arguments, promise)
            else promise.resolve((body as (Array<Any?>) -> Any?)(arguments))
        } catch (e: v2) {
            promise.reject(e)
        }
    }
}

class ru(name: String, args: Array<fa>, body: Function<*>, val returnKind: Int) : zg(name, args, body, 1)

// The promise keeps what it was settled with.
class xs3 {
    /**
     * The stub only stores the settled value or error; Expo's promise passes them on to
     * JavaScript.
     */
    var value: Any? = null
    var error: v2? = null
    fun resolve(value: Any?) { this.value = value }
    fun reject(error: v2) { this.error = error }
}

class v2(val code: String, message: String, cause: Throwable?) : Exception(message, cause)

object ky {
    fun c(): Nothing = throw v2("ERR_REACT_CONTEXT_LOST", "React context lost", null)
}

class q55(val name: String, val args: Array<fa>, val type: jg4, val getter: () -> Any?)

enum class v81 { ON_ACTIVITY_RESULT }

class ActivityResultPayload(val requestCode: Int, val resultCode: Int, val data: Intent?)

class n81(val body: (Activity, ActivityResultPayload) -> Unit)

// Argument types: held as built from the classes given, and cached by class.
class rf5

class fa(val type: vf5, val converters: rf5)

class vf5(val classifier: KClassifier?, val provider: () -> KType)

class jg4(val type: KType)

object ja {
    private val cache = HashMap<Pair<KClass<*>, Boolean>, fa>()
    fun a() = cache
}

object lg4 {
    private val cache = HashMap<Class<*>, jg4>()
    fun a() = cache
}

object y54 {
    fun x(type: Class<*>): KType? = if (type.typeParameters.isEmpty()) Reflection.typeOf(type) else null
    fun z(type: Class<*>, arguments: List<KType>?) = gk3.b(type, false, arguments.orEmpty())
}

object gk3 {
    @JvmField
    val i: KType = Reflection.typeOf(String::class.java)

    fun b(type: Class<*>, nullable: Boolean, arguments: List<KType>): KType {
        val projections = arguments.map { KTypeProjection.invariant(it) }.toTypedArray()
        return if (nullable) Reflection.nullableTypeOf(type, *projections) else Reflection.typeOf(type, *projections)
    }
}

object y82 {
    fun L(type: KType) = type.classifier
}

object iv1 {
    fun T(type: KType) = vf5(type.classifier) { type }
}
