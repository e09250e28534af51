package unnamed

import com.facebook.react.bridge.ReactApplicationContext
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

// Joue le rôle de l'hôte : copie un fichier de l'application, puis vérifie que la copie existe
@RunWith(RobolectricTestRunner::class)
class Exemple {
    @Test
    fun main() {
        // Registered before any call, so media-store URIs with authority "media" reach the
        // in-memory table.
        Robolectric.setupContentProvider(MediaProviderStandIn::class.java, "media")
        val context = ReactApplicationContext(RuntimeEnvironment.getApplication())
        val module = PiecesVisiblesModule()
        // appContext must be set before definition() is asked for.
        module.appContext = AppContext(context)
        val definition = module.definition()
        val source = File(context.filesDir, "plan.txt").apply { writeText("Mon plan") }

        val copie = xs3()
        val application = PiecesVisiblesModule.businessPlanNames.first()
        // The arguments are the source address, display name, MIME type, folder and application
        // name, in that order.
        definition.functions["copier"]!!.call(arrayOf(source.toURI().toString(), "plan.txt", "text/plain", "Documents", application), copie)
        println("copier: ${copie.value ?: copie.error}")

        val existe = xs3()
        // If the copy was refused, value is null and this cast throws.
        definition.functions["existe"]!!.call(arrayOf((copie.value as Map<*, *>)["uri"]), existe)
        println("existe: ${existe.value ?: existe.error}")
    }
}
