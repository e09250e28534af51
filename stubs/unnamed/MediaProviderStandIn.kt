// Stand-in for the device's media provider (authority "media"): files rows in an in-memory SQLite table.
package unnamed

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import android.os.ParcelFileDescriptor
import java.io.File

class MediaProviderStandIn : ContentProvider() {
    private lateinit var database: SQLiteDatabase

    override fun onCreate(): Boolean {
        database = SQLiteDatabase.create(null)
        database.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY, _display_name TEXT, mime_type TEXT, relative_path TEXT)")
        return true
    }

    // .../file serves the selection given, .../file/<id> that one row.
    private fun isRow(uri: Uri) = uri.lastPathSegment != "file"
    private fun selection(uri: Uri, selection: String?) = if (isRow(uri)) "_id = ?" else selection
    private fun arguments(uri: Uri, arguments: Array<String>?) = if (isRow(uri)) arrayOf(uri.lastPathSegment!!) else arguments

    override fun query(uri: Uri, projection: Array<String>?, selection: String?, arguments: Array<String>?, sortOrder: String?) =
        database.query("files", projection, selection(uri, selection), arguments(uri, arguments), null, null, sortOrder)

    override fun insert(uri: Uri, values: ContentValues?): Uri = ContentUris.withAppendedId(uri, database.insert("files", null, values))

    override fun update(uri: Uri, values: ContentValues?, selection: String?, arguments: Array<String>?) =
        database.update("files", values, selection(uri, selection), arguments(uri, arguments))

    override fun delete(uri: Uri, selection: String?, arguments: Array<String>?) =
        database.delete("files", selection(uri, selection), arguments(uri, arguments))

    /**
     * Gives null for every address, where the device's media provider reports the row's MIME type.
     */
    override fun getType(uri: Uri): String? = null

    /**
     * Opens a cache-folder file named after the last path segment, not a media file stored at the
     * row's relative path.
     */
    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor =
        ParcelFileDescriptor.open(File(context!!.cacheDir, uri.lastPathSegment!!), ParcelFileDescriptor.parseMode(mode))
}
