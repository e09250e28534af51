/*
 * Runs the module's functions under Robolectric against the in-memory media provider. Each call
 * goes through the definition's function table into a fresh promise and is judged by the value or
 * the error it was settled with. The share tests set a Robolectric activity as the current one,
 * read the chooser intent it was asked to start, and feed a result back through the
 * activity-result listener.
 */
package unnamed

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import com.facebook.react.bridge.ReactApplicationContext
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class PiecesVisiblesModuleTest {
    private val names = PiecesVisiblesModule.businessPlanNames.toList()
    private val context = ReactApplicationContext(RuntimeEnvironment.getApplication())
    private val module = PiecesVisiblesModule().apply { appContext = AppContext(context) }
    /**
     * The provider must be registered before the definition is built; property initialisers run in
     * order, so this block comes after module and context.
     */
    private val definition = run {
        Robolectric.setupContentProvider(MediaProviderStandIn::class.java, "media")
        module.definition()
    }
    private val source = File(context.filesDir, "plan.txt").apply { writeText("Mon plan") }

    /**
     * call settles the promise synchronously, so value or error can be read right away.
     */
    private fun call(name: String, vararg args: Any?) = xs3().also { definition.functions[name]!!.call(arrayOf(*args), it) }

    private fun copy(application: String = names[0], path: String = source.toURI().toString(), folder: String = "Documents") =
        call("copier", path, "plan.txt", "text/plain", folder, application)

    /**
     * Copies and returns the new row's address; the helper fails if the copy was refused.
     */
    private fun copied(application: String = names[0], folder: String = "Documents") = (copy(application, folder = folder).value as Map<*, *>)["uri"] as String

    private fun assertRefused(promise: xs3, word: String) {
        assertEquals("ERR_PIECES_VISIBLES", promise.error!!.code)
        assertEquals(word, promise.error!!.message)
    }

    private fun column(uri: String, column: String) =
        context.contentResolver.query(Uri.parse(uri), arrayOf(column), null, null, null)!!.use { it.moveToFirst(); it.getString(0) }

    private fun share(vararg uris: String): xs3 {
        // A live activity is set as the current one so that partager has something to start the
        // chooser from.
        context.currentActivity = Robolectric.buildActivity(Activity::class.java).setup().get()
        return call("partager", uris.toList(), "text/plain")
    }

    /**
     * Gives the last intent the activity started for a result, which is the chooser.
     */
    private fun started() = shadowOf(context.currentActivity).nextStartedActivityForResult

    /**
     * Delivers RESULT_OK with the given request code through the ON_ACTIVITY_RESULT listener, as
     * the host would.
     */
    private fun result(requestCode: Int) =
        definition.listeners[v81.ON_ACTIVITY_RESULT]!!.body(context.currentActivity!!, ActivityResultPayload(requestCode, Activity.RESULT_OK, null))

    @Test
    fun disponible() {
        // Passes only when the SDK the runner simulates is 29 or higher.
        assertEquals(true, definition.constants["disponible"]!!.getter())
    }

    @Test
    fun copierWritesTheBytesIntoTheApplicationFolder() {
        val copy = copy().value as Map<*, *>
        assertEquals("plan.txt", copy["nom"])
        val uri = copy["uri"] as String
        // The row's path is the folder, then the first business-plan name, then a trailing slash.
        assertEquals("Documents/${names[0]}/", column(uri, MediaStore.MediaColumns.RELATIVE_PATH))
        assertEquals("Mon plan", context.contentResolver.openInputStream(Uri.parse(uri))!!.reader().readText())
    }

    @Test
    fun renommer() {
        val uri = copied()
        assertEquals(true, call("renommer", uri, "nouveau.txt").value)
        assertEquals("nouveau.txt", column(uri, MediaStore.MediaColumns.DISPLAY_NAME))
    }

    @Test
    fun supprimerAndExiste() {
        val uri = copied()
        assertEquals(true, call("existe", uri).value)
        assertEquals(true, call("supprimer", uri).value)
        assertEquals(false, call("existe", uri).value)
        // Once the row is gone, delete reports false instead of failing.
        assertEquals(false, call("supprimer", uri).value)
    }

    @Test
    fun effacerToutDeletesEveryApplicationFolderOfTheGivenFolder() {
        val kept = copied(folder = "Download")
        copied()
        copied(names[1])
        // Two rows lie under Documents, one under each of two names; the Download copy is outside
        // the match and survives.
        assertEquals(2, call("effacerTout", "Documents").value)
        assertEquals(true, call("existe", kept).value)
    }

    @Test
    fun partagerSendsOneOrSeveralAddressesAndTheResultSettlesIt() {
        val uri = copied()
        val promise = share(uri)
        val request = started()
        // The chooser wraps the send intent in EXTRA_INTENT.
        val sent = request.intent.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SEND, sent.action)
        assertEquals(Uri.parse(uri), sent.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java))
        assertEquals("text/plain", sent.type)
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, sent.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION)
        assertSame(promise, module.sharePromise)

        // The chooser's own request code must be echoed back for the promise to settle.
        result(request.requestCode)
        assertEquals(true, promise.value)
        assertNull(module.sharePromise)

        // Two addresses switch the intent to ACTION_SEND_MULTIPLE.
        share(uri, copied())
        val several = started().intent.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SEND_MULTIPLE, several.action)
        assertEquals(2, several.getParcelableArrayListExtra(Intent.EXTRA_STREAM, Uri::class.java)!!.size)
    }

    @Test
    fun aResultWithAnotherRequestCodeIsLeftAlone() {
        val promise = share(copied())
        // A code one off from the chooser's is ignored, so the promise stays parked.
        result(started().requestCode + 1)
        assertNull(promise.value)
        assertSame(promise, module.sharePromise)
    }

    @Test
    fun partagerWithoutActivityIsRefused() {
        // No activity is set here, unlike in share(), so the activity check is what refuses.
        assertRefused(call("partager", listOf(copied()), "text/plain"), "activité")
    }

    @Test
    fun copierRefusesAnApplicationOutsideTheBusinessPlans() {
        assertRefused(copy("Autre"), "dossier")
    }

    @Test
    fun copierRefusesSourcesOutsideTheFilesFolder() {
        val root = context.filesDir
        // Builds a sibling folder whose path is the files folder's path plus "2", which shares its
        // prefix.
        File(root.path + "2").apply { mkdirs() }.resolve("plan.txt").writeText("x")
        File(root, "dossier").mkdirs()
        // Each address lies outside the files folder or is not a plain file in it: a content
        // address, a relative file address, the cache folder, the sibling folder, a directory, and
        // a ".." path into the sibling.
        listOf("content://media/x", "file:plan.txt", File(context.cacheDir, "plan.txt").apply { writeText("x") }.toURI().toString(),
            "file://${root.path}2/plan.txt", "file://${root.path}/dossier", "file://${root.path}/../${root.name}2/plan.txt")
            .forEach { assertRefused(copy(path = it), "adresse") }
    }

    @Test
    fun onlyMediaAddressesAreTaken() {
        for (address in listOf("file:///sdcard/plan.txt", "content://autre/external/file/1")) {
            // share() sets an activity, so only the address check can refuse here.
            listOf(call("renommer", address, "x"), call("supprimer", address), call("existe", address), share(address))
                .forEach { assertRefused(it, "adresse") }
        }
    }
}
