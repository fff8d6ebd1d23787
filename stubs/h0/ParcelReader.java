// Stand-in for Google Play services' SafeParcelReader, under the name the code uses.
package h0;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Reads the "safe parcel" layout of Play services objects: an object header (magic 0x4F45 and a
 * length), then fields, each led by an int header whose low 16 bits are the field id and whose
 * high 16 bits are the length, or 0xFFFF when a separate int length follows.
 */
public final class ParcelReader {
    private ParcelReader() {
    }

    /** The length of the field that the header leads. */
    public static int readSize(int header, Parcel parcel) {
        return (header & 0xFFFF0000) != 0xFFFF0000 ? (header >> 16) & 0xFFFF : parcel.readInt();
    }

    /** Reads the object header and returns the parcel position where the object ends. */
    public static int validateHeader(Parcel parcel) {
        int header = parcel.readInt();
        int size = readSize(header, parcel);
        int start = parcel.dataPosition();
        // Bad input throws IllegalArgumentException in this stub, while SafeParcelReader throws
        // its own ParseException.
        if ((header & 0xFFFF) != 0x4F45) throw new IllegalArgumentException("Expected object header. Got 0x" + Integer.toHexString(header));
        int end = start + size;
        if (end < start || end > parcel.dataSize()) throw new IllegalArgumentException("Size read is invalid start=" + start + " end=" + end);
        return end;
    }

    public static void ensureAtEnd(int end, Parcel parcel) {
        if (parcel.dataPosition() != end) throw new IllegalArgumentException("Overread allowed size end=" + end);
    }

    public static void skipField(int header, Parcel parcel) {
        parcel.setDataPosition(parcel.dataPosition() + readSize(header, parcel));
    }

    private static void checkSize(int header, Parcel parcel, int expected) {
        int size = readSize(header, parcel);
        if (size != expected) throw new IllegalArgumentException("Expected size " + expected + " got " + size);
    }

    public static boolean readBoolean(int header, Parcel parcel) {
        checkSize(header, parcel, 4);
        return parcel.readInt() != 0;
    }

    public static long readLong(int header, Parcel parcel) {
        checkSize(header, parcel, 8);
        return parcel.readLong();
    }

    /** A nullable field has length 0 when it is null. */
    public static Long readLongObject(int header, Parcel parcel) {
        // Unlike SafeParcelReader, which throws when a non-null field's length is not 8, this stub
        // reads without checking the length.
        if (readSize(header, parcel) == 0) return null;
        return parcel.readLong();
    }

    public static Integer readIntegerObject(int header, Parcel parcel) {
        // The length is not checked against 4 here, unlike SafeParcelReader.
        if (readSize(header, parcel) == 0) return null;
        return parcel.readInt();
    }

    public static Double readDoubleObject(int header, Parcel parcel) {
        // The length is not checked against 8 here, unlike SafeParcelReader.
        if (readSize(header, parcel) == 0) return null;
        return parcel.readDouble();
    }

    public static String readString(int header, Parcel parcel) {
        int size = readSize(header, parcel);
        int position = parcel.dataPosition();
        if (size == 0) return null;
        String value = parcel.readString();
        parcel.setDataPosition(position + size);
        return value;
    }

    public static byte[] readByteArray(int header, Parcel parcel) {
        int size = readSize(header, parcel);
        int position = parcel.dataPosition();
        if (size == 0) return null;
        byte[] value = parcel.createByteArray();
        parcel.setDataPosition(position + size);
        return value;
    }

    public static <T> T readParcelable(Parcel parcel, int header, Parcelable.Creator<T> creator) {
        int size = readSize(header, parcel);
        int position = parcel.dataPosition();
        if (size == 0) return null;
        T value = creator.createFromParcel(parcel);
        parcel.setDataPosition(position + size);
        return value;
    }

    public static <T> ArrayList<T> readTypedList(Parcel parcel, int header, Parcelable.Creator<T> creator) {
        int size = readSize(header, parcel);
        int position = parcel.dataPosition();
        if (size == 0) return null;
        ArrayList<T> value = parcel.createTypedArrayList(creator);
        parcel.setDataPosition(position + size);
        return value;
    }
}
