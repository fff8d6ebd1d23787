/*
 * Holds a bounds record, made of a primary value, a GeoPoint location and three extents, rebuilt
 * from a ConfigBytes payload. Both readFrom and the ConfigBytes constructor accept two layouts:
 * exactly 48 bytes holding the doubles in order, or a Java-serialized BoundsRecord. The serialized
 * form is read through a stream that rejects every class except GeoPoint, one-dimensional
 * primitive arrays, and BoundsRecord with its superclasses. Floor and ceiling values are read from
 * the session config when the class is initialized.
 */
package app.mapui;

import app.core.AppManager;
import json.ConfigBytes;
import json.DoubleValue;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.nio.ByteBuffer;
import java.nio.DoubleBuffer;

//------------------------------------------------------------------------------
public final class BoundsRecord extends ConfigBytes
{
   // floor and ceiling values from the session data
   public final static double floorValue = ((DoubleValue)AppManager.session.config.get("floor")).value;
   /**
    * Both config entries are cast to DoubleValue, so an entry of any other type makes class
    * initialization fail.
    */
   public final static double ceilingValue = ((DoubleValue)AppManager.session.config.get("ceiling")).value;

   public BoundsRecord() {
	
	    // location is created here so the raw-doubles branch of readFrom can write latitude and
	    // longitude straight into it.
	    this.location = new GeoPoint();
  }

   public double primary, extentX, extentY, extentZ;

   // geocoordinates of the record
   public GeoPoint location;

   public void readFrom(ConfigBytes cb) {
	// the bytes hold either six raw doubles or a serialized record
	   	 this.bytes=cb.bytes;
	    // 6 × 8 = 48 bytes. A payload of any other length, an empty one included, goes to the
	    // deserialization branch.
	    if(bytes.length == 6 * Double.BYTES)
	        {
	           // ByteBuffer.wrap uses big-endian order by default. The payload must therefore hold
	           // big-endian doubles in the order primary, latitude, longitude, extentX, extentY,
	           // extentZ.
	           DoubleBuffer buffer = ByteBuffer.wrap(bytes).asDoubleBuffer();
	           primary = buffer.get();
	           location.latitude = buffer.get();
	           location.longitude = buffer.get();
	           extentX = buffer.get();
	           extentY = buffer.get();
	           extentZ = buffer.get();
	        }

	        // older serialized format
	        else
         try
         {
            ByteArrayInputStream input = new ByteArrayInputStream(bytes);
            ObjectInputStream serializer;
            serializer = openRecordStream(input);
            // A stream holding a GeoPoint or an array at top level fails this cast. Any failure is
            // swallowed below, and since fields are assigned only after readObject succeeds, they
            // all keep their previous values.
            BoundsRecord b = (BoundsRecord)serializer.readObject();
            primary = b.primary;
            // The deserialized GeoPoint instance replaces the existing one instead of being copied
            // into it.
            location = b.location;
            extentX = b.extentX;
            extentY = b.extentY;
            extentZ = b.extentZ;
         }
         // ignore the error
         catch(Exception ex) {}
	   
  }

   /**
    * If deserialization fails, every number stays 0 and location stays the empty GeoPoint created
    * first.
    */
   public BoundsRecord(ConfigBytes cb) {
	// the bytes hold either raw doubles or a serialized record
	   	   location = new GeoPoint();
	       this.bytes=cb.bytes;
	    // This constructor reads only the first five raw doubles and leaves extentZ at 0 in both
	    // formats.
	    if(bytes.length == 6 * Double.BYTES)
         {
            DoubleBuffer buffer = ByteBuffer.wrap(bytes).asDoubleBuffer();
            primary = buffer.get();
            location.latitude = buffer.get();
            location.longitude = buffer.get();
            extentX = buffer.get();
            extentY = buffer.get();
         }

         // older serialized format
         else
         try
         {
            ByteArrayInputStream input = new ByteArrayInputStream(bytes);
            ObjectInputStream serializer;
            serializer = openRecordStream(input);
            BoundsRecord b = (BoundsRecord)serializer.readObject();
            primary = b.primary;
            location = b.location;
            extentX = b.extentX;
            extentY = b.extentY;
         }
         // ignore the error
         catch(Exception ex) {}
}

   // stream that only resolves the classes a serialized record is made of
   private static ObjectInputStream openRecordStream(ByteArrayInputStream input) throws IOException
   {
      // resolveClass runs for each class descriptor in the stream, so an unlisted class is
      // rejected with InvalidClassException before it is loaded.
      return new ObjectInputStream(input)
      {
         @Override
         protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException
         {
            String name = desc.getName();
            if(!isRecordClass(name)) throw new InvalidClassException(name, "unexpected class in record");
            return super.resolveClass(desc);
         }
      };
   }

   private static boolean isRecordClass(String name)
   {
      if(name.equals(GeoPoint.class.getName())) return true;
      // A two-character name starting with '[' and not followed by 'L' or '[' is a one-dimensional
      // primitive array such as "[D". Object arrays and nested arrays are refused.
      if(name.length() == 2 && name.charAt(0) == '[' && name.charAt(1) != 'L' && name.charAt(1) != '[') return true;
      // Walks from BoundsRecord up through ConfigBytes to Object, accepting the descriptor of any
      // class in that chain.
      for(Class<?> c = BoundsRecord.class; c != null; c = c.getSuperclass())
      {
         if(c.getName().equals(name)) return true;
      }
      return false;
   }

   public BoundsRecord(int ignored) {}
}
