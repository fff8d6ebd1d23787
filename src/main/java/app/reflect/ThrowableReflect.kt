/*
 * Looks up Throwable.addSuppressed(Throwable) by reflection once, when the companion initializes,
 * so callers invoke it through addSuppressedMethod or skip it when that is null.
 */
package app.reflect

import java.lang.reflect.Method

abstract class ThrowableReflect {
   
   companion object {
     // Throwable.addSuppressed(Throwable), or null when the platform does not provide it.
     @JvmField
     val addSuppressedMethod: Method? = Throwable::class.java.getMethods().firstOrNull { method ->
               method.name == "addSuppressed" && method.parameterTypes.singleOrNull() == Throwable::class.java
           }

            init {
               Throwable::class.java.getMethods().firstOrNull { it.name == "getSuppressed" }
           }
   }
}
