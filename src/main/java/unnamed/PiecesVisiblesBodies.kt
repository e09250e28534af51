/*
 * Runs the module's media-store work, with each body picked by the index n given at construction
 * and chosen again inside invoke. The function body works on the external files collection through
 * the context's ContentResolver. It turns address strings into row URIs with requireMediaUri, and
 * it copies app files into one folder per business-plan name. The async body hands indexes 0 to 2
 * to function bodies 1, 2 and 4. At index 3 it parks its promise in module.sharePromise and starts
 * a share chooser. Every other index settles that parked promise, so a share must come before the
 * activity result it waits for.
 */
package unnamed

import android.app.Activity
import android.content.ContentValues
import android.content.Intent
import android.os.Build
import android.provider.MediaStore

import unnamed.PiecesVisiblesModule.Companion.businessPlanNames
import unnamed.PiecesVisiblesModule.Companion.hasMediaRows
import unnamed.PiecesVisiblesModule.Companion.requireMediaUri
import unnamed.PiecesVisiblesModule.Companion.resolveLocalFile

// Corps des fonctions qui rendent un résultat : 0 renommer, 1 supprimer, 2 existe, 3 copier, 4 effacerTout
class PiecesVisiblesFunctionBody(private val module: PiecesVisiblesModule, private val n: Int) : (Array<Any?>) -> Any? {

    /**
     * The builder is not kept; only module and n reach the primary constructor.
     */
    constructor(builder: o73, module: PiecesVisiblesModule, n: Int) : this(module, n)

    override fun invoke(args: Array<Any?>): Any? {
        val resolver = module.reactContext.contentResolver
        // This collection URI is where copies are inserted and what effacerTout deletes from.
        val files = MediaStore.Files.getContentUri("external")
        return when (n) {
            // Gives true only when a row changed, so an address with no row gives false rather
            // than a refusal.
            0 -> resolver.update(requireMediaUri(module, args[0] as String), ContentValues().apply {
                put(MediaStore.MediaColumns.DISPLAY_NAME, args[1] as String)
            }, null, null) > 0
            // A second delete of the same address finds no row and gives false.
            1 -> resolver.delete(requireMediaUri(module, args[0] as String), null, null) > 0
            2 -> hasMediaRows(module, requireMediaUri(module, args[0] as String))
            3 -> {
                // The source is resolved before the folder check, so a bad path is refused with
                // its own error even when the application name is also wrong.
                val source = resolveLocalFile(module, args[0] as String, module.reactContext.filesDir)
                // args[4] is the application name, and it must be one of businessPlanNames.
                if (args[4] !in businessPlanNames) {
                    throw v2("ERR_PIECES_VISIBLES", "dossier", null)
                }
                val uri = resolver.insert(files, ContentValues().apply {
                    put(MediaStore.MediaColumns.DISPLAY_NAME, args[1] as String)
                    put(MediaStore.MediaColumns.MIME_TYPE, args[2] as String)
                    // Gives "<folder>/<application>/", for example "Documents/<name>/";
                    // effacerTout matches this exact string, trailing slash included.
                    put(MediaStore.MediaColumns.RELATIVE_PATH, "${args[3]}/${args[4]}/")
                })!!
                // Both streams are closed by use once the bytes are copied.
                resolver.openOutputStream(uri)!!.use { output -> source.inputStream().use { it.copyTo(output) } }
                mapOf("uri" to uri.toString(), "nom" to args[1])
            }
            else -> businessPlanNames.sumOf {
                resolver.delete(files, MediaStore.MediaColumns.RELATIVE_PATH + " = ?", arrayOf("${args[0]}/$it/"))
            }
        }
    }
}

// Corps qui reçoivent deux valeurs : les arguments et la promesse (0 à 3), ou l'activité et son résultat (4)
class PiecesVisiblesAsyncBody(private val module: PiecesVisiblesModule, private val n: Int) : (Any?, Any?) -> Unit {

    constructor(builder: o73, module: PiecesVisiblesModule, n: Int) : this(module, n)

    override fun invoke(first: Any?, second: Any?) {
        when (n) {
            // Index 0 maps to supprimer (1), 1 to existe (2) and 2 to effacerTout (4).
            0, 1, 2 -> PiecesVisiblesFunctionBody(module, intArrayOf(1, 2, 4)[n])(arrayOf(second))
            3 -> {
                val args = first as Array<*>
                // Every address is checked before the activity is looked up, so a bad address is
                // refused even when an activity exists.
                val uris = ArrayList((args[0] as List<*>).map { requireMediaUri(module, it as String) })
                val activity = module.reactContext.currentActivity ?: throw v2("ERR_PIECES_VISIBLES", "activité", null)
                // One address uses ACTION_SEND with a single stream. Several use
                // ACTION_SEND_MULTIPLE, which takes an ArrayList, hence the ArrayList above.
                val intent = if (uris.size == 1) {
                    Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, uris[0])
                } else {
                    Intent(Intent.ACTION_SEND_MULTIPLE).putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris)
                }
                // The read grant lets the chosen app open the content URIs.
                intent.setType(args[1] as String).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                // Stored before the chooser starts so the result body can find it; a second share
                // before a result replaces the first promise.
                module.sharePromise = second as xs3
                activity.startActivityForResult(Intent.createChooser(intent, null), REQUEST_CODE)
            }
            else -> {
                val payload = second as ActivityResultPayload
                // A result with any other request code leaves the parked promise pending.
                if (payload.requestCode == REQUEST_CODE) {
                    val promise = module.sharePromise
                    // Cleared before resolving, so a repeated result finds nothing left to settle.
                    module.sharePromise = null
                    // Resolves true only for RESULT_OK; a cancelled chooser gives false.
                    promise?.resolve(payload.resultCode == Activity.RESULT_OK)
                }
            }
        }
    }

    private companion object {
        const val REQUEST_CODE = 4_217
    }
}

// Constante disponible : MediaStore prend RELATIVE_PATH depuis Android 10
class ConstantProvider(n: Int) : () -> Any? {
    /**
     * n is ignored; the value is true from API 29 (Q) up.
     */
    override fun invoke(): Any? = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
}
