/*
 * A LinkedList whose add skips any Integer already present and returns false, so each value is
 * held at most once. The contains check scans the whole list, so each add costs time proportional
 * to the list's length.
 */
package app.mapui;

import java.util.LinkedList;

//------------------------------------------------------------------------------
// list of integers that ignores duplicate entries
public final class UniqueIntList extends LinkedList
{
   @Override
   public boolean add(Object object)
   {
      // Adding a non-Integer throws ClassCastException.
      Integer i = (Integer)object;
      if (!this.contains(i))
      {
         return super.add(i);
      }
      return false;
   }

}
