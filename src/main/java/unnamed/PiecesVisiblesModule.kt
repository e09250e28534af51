package unnamed

import android.database.Cursor
import android.net.Uri
import android.os.Trace

import com.facebook.react.bridge.ReactApplicationContext

import java.io.File
import java.util.Arrays

import kotlin.reflect.typeOf

class PiecesVisiblesModule : l73() {

    /**
     * Volatile, so a value written on one thread is seen by reads on another; it starts null.
     */
    @Volatile
    @JvmField
    var sharePromise: xs3? = null

    /**
     * The getter runs on every access, so nothing is cached; when appContext.b.f() gives null, the
     * result of ky.c() is used instead.
     */
    val reactContext: ReactApplicationContext
        get() = appContext.b.f() ?: ky.c()

    override fun definition(): p73 {
        // javaPrimitiveType is nullable, hence Class<*>?; these class objects are compared in the
        // when chains below to choose how each callable is built.
        val intClass: Class<*>? = Int::class.javaPrimitiveType
        val floatClass: Class<*>? = Float::class.javaPrimitiveType
        val doubleClass: Class<*>? = Double::class.javaPrimitiveType
        val booleanClass: Class<*>? = Boolean::class.javaPrimitiveType
        val mapClass: Class<*> = Map::class.java
        val stringClass: Class<*> = String::class.java
        val integerObjectClass: Class<*> = Int::class.javaObjectType
        val booleanObjectClass: Class<*> = Boolean::class.javaObjectType
        val promiseClass: Class<*> = xs3::class.java

        // Class.toString adds a "class " prefix, so the label reads "[ExpoModulesCore] class
        // unnamed.PiecesVisiblesModule.ModuleDefinition".
        Trace.beginSection("[ExpoModulesCore] " + PiecesVisiblesModule::class.java + ".ModuleDefinition")
        try {
            val builder = o73(this)
            builder.i("PiecesVisibles")

            // DISPONIBLE
            val disponibleArgs = arrayOf<fa>()
            // The entry for Any::class.java is read from the map returned by lg4.a(); on a miss it
            // is built and put back, so later definition() calls reuse it.
            var objectType = lg4.a().get(Any::class.java)
            if (objectType == null) {
                // If y54.x returns null, the type is built with y54.z instead.
                val kType = y54.x(Any::class.java) ?: y54.z(Any::class.java, null)
                objectType = jg4(kType)
                lg4.a().put(Any::class.java, objectType)
            }
            val disponibleGetter = ConstantProvider(20)
            // disponible takes an empty argument array and goes into builder.h(), a different map
            // from the builder.d() map that holds the callables.
            val disponible = q55("disponible", disponibleArgs, objectType, disponibleGetter)
            builder.h().put("disponible", disponible)

            // COPIER
            val copierConverters = builder.f()
            // copier takes five arguments, each a String type built with the same converters.
            val copierArgs = arrayOf(
                stringArgumentType(copierConverters),
                stringArgumentType(copierConverters),
                stringArgumentType(copierConverters),
                stringArgumentType(copierConverters),
                stringArgumentType(copierConverters),
            )
            val copierBody = PiecesVisiblesFunctionBody(this, 3)
            // The return class, Map here, is compared with each primitive class; a match builds
            // the entry with ru and the code for that class, and no match falls to zg with code 1.
            val copier: zg = when {
                mapClass == intClass -> ru("copier", copierArgs, copierBody, 3)
                mapClass == booleanClass -> ru("copier", copierArgs, copierBody, 0)
                mapClass == doubleClass -> ru("copier", copierArgs, copierBody, 1)
                mapClass == floatClass -> ru("copier", copierArgs, copierBody, 2)
                mapClass == stringClass -> ru("copier", copierArgs, copierBody, 4)
                else -> zg("copier", copierArgs, copierBody, 1)
            }
            builder.d().put("copier", copier)

            // EFFACER TOUT
            val effacerTout: zg
            // When stringClass equals promiseClass, the entry takes no arguments and an async
            // body; otherwise it takes one String argument and a function body.
            if (stringClass == promiseClass) {
                val effacerToutArgs = arrayOf<fa>()
                val effacerToutBody = PiecesVisiblesAsyncBody(this, 2)
                effacerTout = zg("effacerTout", effacerToutArgs, effacerToutBody, 0)
            } else {
                val effacerToutConverters = builder.f()
                val effacerToutArgs = arrayOf(stringArgumentType(effacerToutConverters))
                val effacerToutBody = PiecesVisiblesFunctionBody(this, 4)
                effacerTout = when {
                    integerObjectClass == intClass -> ru("effacerTout", effacerToutArgs, effacerToutBody, 3)
                    integerObjectClass == booleanClass -> ru("effacerTout", effacerToutArgs, effacerToutBody, 0)
                    integerObjectClass == doubleClass -> ru("effacerTout", effacerToutArgs, effacerToutBody, 1)
                    integerObjectClass == floatClass -> ru("effacerTout", effacerToutArgs, effacerToutBody, 2)
                    integerObjectClass == stringClass -> ru("effacerTout", effacerToutArgs, effacerToutBody, 4)
                    else -> zg("effacerTout", effacerToutArgs, effacerToutBody, 1)
                }
            }
            builder.d().put("effacerTout", effacerTout)

            // RENOMMER
            val renommerConverters = builder.f()
            val renommerArgs = arrayOf(
                stringArgumentType(renommerConverters),
                stringArgumentType(renommerConverters),
            )
            // Unlike the copier body, this body is also handed the builder.
            val renommerBody = PiecesVisiblesFunctionBody(builder, this, 0)
            val renommer: zg = when {
                booleanObjectClass == intClass -> ru("renommer", renommerArgs, renommerBody, 3)
                booleanObjectClass == booleanClass -> ru("renommer", renommerArgs, renommerBody, 0)
                booleanObjectClass == doubleClass -> ru("renommer", renommerArgs, renommerBody, 1)
                booleanObjectClass == floatClass -> ru("renommer", renommerArgs, renommerBody, 2)
                booleanObjectClass == stringClass -> ru("renommer", renommerArgs, renommerBody, 4)
                else -> zg("renommer", renommerArgs, renommerBody, 1)
            }
            builder.d().put("renommer", renommer)

            // SUPPRIMER
            val supprimer: zg
            if (stringClass == promiseClass) {
                val supprimerArgs = arrayOf<fa>()
                val supprimerBody = PiecesVisiblesAsyncBody(builder, this, 0)
                supprimer = zg("supprimer", supprimerArgs, supprimerBody, 0)
            } else {
                val supprimerConverters = builder.f()
                val supprimerArgs = arrayOf(stringArgumentType(supprimerConverters))
                val supprimerBody = PiecesVisiblesFunctionBody(builder, this, 1)
                supprimer = when {
                    booleanObjectClass == intClass -> ru("supprimer", supprimerArgs, supprimerBody, 3)
                    booleanObjectClass == booleanClass -> ru("supprimer", supprimerArgs, supprimerBody, 0)
                    booleanObjectClass == doubleClass -> ru("supprimer", supprimerArgs, supprimerBody, 1)
                    booleanObjectClass == floatClass -> ru("supprimer", supprimerArgs, supprimerBody, 2)
                    booleanObjectClass == stringClass -> ru("supprimer", supprimerArgs, supprimerBody, 4)
                    else -> zg("supprimer", supprimerArgs, supprimerBody, 1)
                }
            }
            builder.d().put("supprimer", supprimer)

            // EXISTE
            val existe: zg
            if (stringClass == promiseClass) {
                val existeArgs = arrayOf<fa>()
                val existeBody = PiecesVisiblesAsyncBody(builder, this, 1)
                existe = zg("existe", existeArgs, existeBody, 0)
            } else {
                val existeConverters = builder.f()
                val existeArgs = arrayOf(stringArgumentType(existeConverters))
                val existeBody = PiecesVisiblesFunctionBody(builder, this, 2)
                // Here the else branch builds with zg directly, with no when chain on the return
                // class.
                existe = zg("existe", existeArgs, existeBody, 1)
            }
            builder.d().put("existe", existe)

            // PARTAGER
            val partagerConverters = builder.f()
            // A cached List<String> type is reused if present; on a miss, a new one is built on
            // each call and is not stored.
            var listType = ja.a().get(Pair(List::class, false))
            if (listType == null) {
                // runCatching turns any exception from building the lazy type into null, and the
                // elvis on the next step then falls back to iv1.T.
                val lazyListType = runCatching {
                    vf5(y82.L(gk3.b(List::class.java, false, Arrays.asList(gk3.i)))) { typeOf<List<String>>() }
                }.getOrNull()
                listType = fa(lazyListType ?: iv1.T(typeOf<List<String>>()), partagerConverters)
            }
            // partager takes a List<String> first, then a String.
            val partagerArgs = arrayOf(listType, stringArgumentType(partagerConverters))
            val partagerBody = PiecesVisiblesAsyncBody(this, 3)
            val partager = zg("partager", partagerArgs, partagerBody, 0)
            builder.d().put("partager", partager)

            // RÉSULTAT D'ACTIVITÉ
            val events = builder.m()
            // This body goes into the event map from builder.m() rather than into the callables
            // map.
            val activityResultBody = PiecesVisiblesAsyncBody(this, 4)
            events.put(v81.ON_ACTIVITY_RESULT, n81(activityResultBody))

            // The return happens inside try, so the finally block still runs after builder.k()
            // completes.
            return builder.k()
        } finally {
            // The finally ends the trace section even when building the definition throws, so it
            // always pairs with Trace.beginSection above.
            Trace.endSection()
        }
    }

    // Type d'argument String : repris du cache, sinon construit avec les convertisseurs donnés
    private fun stringArgumentType(converters: rf5): fa {
        // The cache is keyed by Pair(String::class, false); a hit skips building entirely.
        val cached = ja.a().get(Pair(String::class, false))
        if (cached != null) {
            return cached
        }
        // On a miss the type is built each time and never put into the cache; any exception in the
        // lazy build falls back to iv1.T.
        val lazyType = runCatching { vf5(y82.L(gk3.i)) { typeOf<String>() } }.getOrNull()
        return fa(lazyType ?: iv1.T(typeOf<String>()), converters)
    }

    companion object {
        @JvmField
        val businessPlanNames: Set<String> = setOf("Mon Business Plan", "Mon Business Plan (dev)")

        // Vrai si l'adresse renvoie au moins une ligne
        @JvmStatic
        fun hasMediaRows(module: PiecesVisiblesModule, uri: Uri): Boolean {
            // Only the "_id" column is requested, with no selection or sort order, because only
            // the row count matters.
            val cursor: Cursor? = module.reactContext.contentResolver.query(uri, arrayOf("_id"), null, null, null)
            if (cursor != null) {
                // use closes the cursor even if reading count throws; a null cursor returns false
                // below.
                return cursor.use { it.count > 0 }
            }
            return false
        }

        // Adresse file:// vers un fichier existant situé sous le dossier donné
        @JvmStatic
        fun resolveLocalFile(module: PiecesVisiblesModule, pathUri: String, root: File): File {
            // Any scheme other than file, such as content or none at all, is rejected with
            // ERR_PIECES_VISIBLES.
            val uri = Uri.parse(pathUri)
            if (uri.scheme != "file") {
                throw v2("ERR_PIECES_VISIBLES", "adresse", null)
            }
            val path = uri.path ?: throw v2("ERR_PIECES_VISIBLES", "adresse", null)
            // canonicalFile resolves ".." segments and symbolic links, so the check below compares
            // real locations.
            val canonicalFile = File(path).canonicalFile
            val canonicalRoot = root.canonicalFile
            // The separator is appended so that a sibling folder does not match: with root
            // /data/files, /data/files/a.txt passes, while /data/files2/a.txt, /data/files/../x,
            // the root itself and any directory are all rejected.
            if (!canonicalFile.path.startsWith(canonicalRoot.path + File.separator) || !canonicalFile.isFile) {
                throw v2("ERR_PIECES_VISIBLES", "adresse", null)
            }
            return canonicalFile
        }

        // Seules les adresses content://media sont acceptées
        @JvmStatic
        fun requireMediaUri(module: PiecesVisiblesModule, pathUri: String): Uri {
            val uri = Uri.parse(pathUri)
            if (uri.scheme != "content" || uri.authority != "media") {
                throw v2("ERR_PIECES_VISIBLES", "adresse", null)
            }
            return uri
        }
    }
}
