/*
 * Opens the preferences DataStore for the file given by name and offers a blocking way to edit it.
 * The store comes from the preferencesDataStore property delegate, with a HolderCallback of kind 0
 * as the corruption handler, a HolderCallback of kind 1 as the migrations provider and its own IO
 * scope. The delegate needs a KProperty, which the companion provides. runInContext wraps the edit
 * block in a HolderTask and waits for it with runBlocking.
 */
package app.cache

import android.content.Context

import androidx.datastore.core.CorruptionException
import androidx.datastore.core.DataMigration
import androidx.datastore.core.DataStore
import androidx.datastore.core.handlers.ReplaceFileCorruptionHandler
import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.PreferenceDataStoreDelegateKt.preferencesDataStore

import kotlin.coroutines.EmptyCoroutineContext
import kotlin.jvm.internal.CallableReference
import kotlin.jvm.internal.PropertyReference1Impl
import kotlin.reflect.KProperty

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.runBlocking

// Holds the preferences DataStore backing one named file.
class DataStoreHolder(context: Context, val name: String) {

    val sessionThreadLocal = ThreadLocal<Any?>()

    @Suppress("UNCHECKED_CAST")
    val dataStore: DataStore<Preferences> = preferencesDataStore(
        name,
        ReplaceFileCorruptionHandler(HolderCallback(this, 0) as (CorruptionException) -> Preferences),
        HolderCallback(this, 1) as (Context) -> List<DataMigration<Preferences>>,
        CoroutineScope(Dispatchers.IO + SupervisorJob()),
    ).getValue(context, dataStoreProperties[0])

    // Blocks the calling thread until the update task has finished.
    @Suppress("UNCHECKED_CAST")
    fun runInContext(block: (MutablePreferences) -> Unit) {
        runBlocking(EmptyCoroutineContext, HolderTask(this, block, null, 0) as suspend CoroutineScope.() -> Any?)
    }

    companion object {

        @JvmField
        val dataStoreProperties: Array<KProperty<*>> = arrayOf(PropertyReference1Impl(CallableReference.NO_RECEIVER, DataStoreHolder::class.java, "dataStore", "getDataStore(Landroid/content/Context;)Landroidx/datastore/core/DataStore;", 0))
    }
}
