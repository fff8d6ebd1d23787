/*
 * An LruCache of tile bitmaps keyed by drawable resource name. On a miss, create looks the name up
 * in the owning TiledBackground's resources and decodes that drawable. sizeOf charges each entry
 * its byte count in kilobytes, so the capacity passed to the constructor is a kilobyte budget.
 */
package app.mapui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

//------------------------------------------------------------------------------
public final class BitmapCache extends LruCache  
{
   public final TiledBackground tileOwner; 
   public final Context context; 
   
   public BitmapCache(TiledBackground newTileOwner, int leveltiles, Context con){
	   super(leveltiles);
	   context=con;
	   tileOwner=newTileOwner;
   }
   
   // load the tile bitmap from the drawable resource of the same name
   @Override
   public Object create(Object key)
   {	   
	   String tileCode = (String)key;
	   TiledBackground tb = tileOwner;
       int tilenum=tb.resources.getIdentifier(tileCode, "drawable", context.getPackageName());
      
       return BitmapFactory.decodeResource(tb.resources,tilenum, null);
   }

   @Override
   public int sizeOf(Object key, Object value)
   {
      String code = (String)key;
      Bitmap bitmap = (Bitmap)value;

      // Integer division rounds down, so a bitmap under 1024 bytes costs 0 units. A 256×256
      // ARGB_8888 tile is 262144 bytes, which costs 256.
      return bitmap.getByteCount() / 1024;
   }
}
