/*
 * Wraps Android logging under the "FirebaseCrashlytics" tag and builds ProcessInfo records for
 * processes that share the app's uid. getRunningSameUidProcesses turns each running same-uid
 * process into a ProcessInfo. getCurrentProcessInfo picks the entry whose pid matches the caller's
 * and builds its own record when none matches.
 */
package app.diagnostics

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Build
import android.os.Process
import android.util.Log
import processes.ProcessInfo
import processes.ProcessInfoBuilder
import processes.ProcessInfoImpl

class CrashlyticsHelper {
   
   /**
    * The class has no fields, so primary and secondary behave alike; they are two separate
    * instances.
    */
   companion object {
     @JvmField
     val primary = CrashlyticsHelper()      
      @JvmField
      val secondary = CrashlyticsHelper()

            @JvmStatic
           fun getRunningSameUidProcesses(context: Context): List<ProcessInfo> {
               val uid = context.applicationInfo.uid
               val debuggableProcessName = context.applicationInfo.processName
               // The string "activity" is Context.ACTIVITY_SERVICE. A missing service or a null
               // process list yields an empty result.
               val s = ((context.getSystemService("activity") as? ActivityManager)?.runningAppProcesses
                   ?: emptyList())
                   .asSequence()
                   .filterNotNull()
                   .filter {
                       it.uid == uid
                   }
                   .map { appProcess ->
                       val builder = ProcessInfoBuilder()
                       // A process with no name aborts the whole call with NullPointerException
                       // instead of being skipped.
                       val processName = appProcess.processName ?: throw NullPointerException("Null processName")
                       builder.processName = processName
                       builder.pid = appProcess.pid
                       // Each assignment ORs its own bit into setFlags: 1 after pid, 2 after
                       // importance and 4 after defaultProcess, so a complete record ends at 7.
                       builder.setFlags = (builder.setFlags.toInt() or 1).toByte()
                       builder.importance = appProcess.importance
                       builder.setFlags = (builder.setFlags.toInt() or 2).toByte()
                       builder.defaultProcess = processName == debuggableProcessName
                       builder.setFlags = (builder.setFlags.toInt() or 4).toByte()
                       builder.build()
                   }
               return s.toList()
           }
   }

    /**
     * Levels from Log.INFO (4) up always pass; DEBUG (3) and VERBOSE (2) pass only when
     * Log.isLoggable enables them for the tag.
     */
    fun canLog(level: Int) = 4 <= level || Log.isLoggable("FirebaseCrashlytics", level)

        fun d(str: String) {
               if (canLog(3)) {
                   Log.d("FirebaseCrashlytics", str, null)
               }
           }

        fun getCurrentProcessInfo(context: Context): ProcessInfo {
          val myPid = Process.myPid()
          return getRunningSameUidProcesses(context)
          .find {
              (it as ProcessInfoImpl).pid == myPid
          } ?: run {

              // This fallback runs when the pid is not in the list. Above TIRAMISU the name comes
              // from Process.myProcessName, otherwise from Application.getProcessName, or "" when
              // that returns null.
              val currentProcessName = if (Build.VERSION.SDK_INT > Build.VERSION_CODES.TIRAMISU) {
                  Process.myProcessName()
              } else {
                  Application.getProcessName() ?: ""
              }

              val builder = ProcessInfoBuilder()
              builder.processName = currentProcessName
              builder.pid = myPid
              builder.setFlags = (builder.setFlags.toInt() or 1).toByte()
              builder.importance = 0
              builder.defaultProcess = false
              builder.setFlags = (builder.setFlags.toInt() or 2 or 4).toByte()
              builder.build()
          }
        }

        fun v(str: String) {
               if (canLog(2)) {
                   Log.v("FirebaseCrashlytics", str, null)
               }
           }

    fun w(
        str: String,
        e: Exception?,
    ) {
        if (canLog(Log.WARN)) {
            Log.w("FirebaseCrashlytics", str, e)
        }
    }
}
