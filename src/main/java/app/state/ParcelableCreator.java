/*
 * Rebuilds objects from parcels for a fixed list of unrelated types, with the integer passed to
 * the constructor choosing which type an instance produces. createFromParcel and newArray switch
 * on that same number, so one code yields objects and arrays of one matching class, and any code
 * outside 0 to 28 falls to the boolean-value type in both. Codes 0 to 3 hand the parcel to the
 * target type's own constructor, and codes 4, 5, 6, 8, 9 and 10 read fields one after another in a
 * fixed order. Codes 7, 11, 24, 26 and 27 read a single string and turn it into a constant,
 * failing with an unchecked exception when it is not recognized. The remaining codes read a
 * length-bounded block of tagged fields through h0.ParcelReader, where each header's low 16 bits
 * name the field and unknown fields are skipped.
 */
package app.state;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.versionedparcelable.ParcelImpl;

import com.google.android.gms.fido.common.Transport;

import java.util.ArrayList;

import o.ApiClient;

import s4.SpanItem;
import s4.SpanSavedState;

import t7.CellHolder;
import t7.UserInfo;
import t7.LeaderActions;
import t7.ParsedMode;
import t7.ParsedLevel;
import t7.ParsedLevelException;
import t7.StringPair;
import t7.LiftRect;
import t7.IntervalTabListener;
import t7.ControllerReceiver;
import t7.DateChangeListener;

public final class ParcelableCreator implements Parcelable.Creator {
    /**
     * Fixed at construction, so one creator instance always builds the same class from both
     * methods.
     */
    public final int type;

    public ParcelableCreator(int i) {
        this.type = i;
    }

    @Override // android.os.Parcelable.Creator
    public final Object createFromParcel(Parcel parcel) {
        // Each branch reads from the parcel's current position and must consume values in exactly
        // the order they were written, because reading one value out of place shifts every value
        // after it.
        switch (type) {
            case 0:
                return new ValueSavedState(parcel);
            case 1:
                return new StoredState(parcel);
            case 2:
                return new FeedLoader(parcel);
            case 3:
                return new ParcelImpl(parcel);
            case 4: {
                // The constructor consumes the leading part of the parcel first, so the boxed
                // value must be read only afterwards; readValue is given this class's loader to
                // resolve the boxed type.
                m8.IntegerSavedState integerState = new m8.IntegerSavedState(parcel);
                integerState.value = (Integer) parcel.readValue(m8.IntegerSavedState.class.getClassLoader());
                return integerState;
            }
            case 5: {
                o.IntSavedState intState = new o.IntSavedState();
                // Unlike type 4, the object is built without the parcel, so this int is the first
                // value read for it.
                intState.value = parcel.readInt();
                return intState;
            }
            case 6: {
                ApiClient apiClient = new ApiClient(parcel);
                // Any nonzero byte reads as true, so both 1 and 5 give true and only 0 gives
                // false.
                apiClient.value = parcel.readByte() != 0;
                return apiClient;
            }
            case 7: {
                String readString = parcel.readString();
                try {
                    // Compares the string with each constant's toString form and returns the first
                    // constant that matches.
                    for (Transport transport : Transport.values()) {
                        if (readString.equals(transport.toString())) {
                            return transport;
                        }
                    }
                    // The string "hybrid" maps to HYBRID when the loop above found no constant
                    // whose toString form matched it.
                    if (readString.equals("hybrid")) {
                        return Transport.HYBRID;
                    }
                    // Any other string raises the checked r7.Transport, which the catch rethrows
                    // as a RuntimeException because createFromParcel cannot declare checked
                    // exceptions.
                    throw new r7.Transport(util.StringUtils.concat("Transport ", readString, " not supported"));
                } catch (r7.Transport e) {
                    throw new RuntimeException(e);
                }
            }
            case 8: {
                s4.AnchorSavedState anchorState = new s4.AnchorSavedState();
                anchorState.first = parcel.readInt();
                anchorState.second = parcel.readInt();
                // The flag travels as a whole int and only exactly 1 counts as true, so 0, 2 or -1
                // all read as false.
                anchorState.flag = parcel.readInt() == 1;
                return anchorState;
            }
            case 9: {
                SpanItem spanItem = new SpanItem();
                spanItem.first = parcel.readInt();
                spanItem.second = parcel.readInt();
                spanItem.flag = parcel.readInt() == 1;
                int readInt = parcel.readInt();
                // A length of zero or less means no array follows and values stays unset; a length
                // of 3 allocates three ints and readIntArray fills them from the parcel.
                if (readInt > 0) {
                    int[] values = new int[readInt];
                    spanItem.values = values;
                    parcel.readIntArray(values);
                }
                return spanItem;
            }
            case 10: {
                SpanSavedState spanState = new SpanSavedState();
                spanState.first = parcel.readInt();
                spanState.second = parcel.readInt();
                int firstCount = parcel.readInt();
                // The count is stored even when it is zero or negative, while the array is only
                // created for a positive count, so a count of 0 leaves firstValues unset.
                spanState.firstCount = firstCount;
                if (firstCount > 0) {
                    int[] firstValues = new int[firstCount];
                    spanState.firstValues = firstValues;
                    parcel.readIntArray(firstValues);
                }
                // The second array has its own count, read only after the first array's values so
                // the positions line up.
                int secondCount = parcel.readInt();
                spanState.secondCount = secondCount;
                if (secondCount > 0) {
                    int[] secondValues = new int[secondCount];
                    spanState.secondValues = secondValues;
                    parcel.readIntArray(secondValues);
                }
                // The three flags follow both arrays, each stored as an int in which only 1 means
                // true.
                spanState.firstFlag = parcel.readInt() == 1;
                spanState.secondFlag = parcel.readInt() == 1;
                spanState.thirdFlag = parcel.readInt() == 1;
                // The item list is read last, with SpanItem's class loader so the loader can
                // resolve the class of its elements.
                spanState.items = parcel.readArrayList(SpanItem.class.getClassLoader());
                return spanState;
            }
            case 11: {
                String readString = parcel.readString();
                try {
                    // A string that does not parse raises the checked ParsedOptionException, which
                    // is rethrown unchecked like the other string-based types.
                    return t7.ParsedOption.fromString(readString);
                } catch (t7.ParsedOptionException e) {
                    throw new RuntimeException(e);
                }
            }
            case 12: {
                // validateHeader returns the position where this object's block ends, and the loop
                // reads one header int per field until the parcel reaches that position.
                int end = h0.ParcelReader.validateHeader(parcel);
                // Stays false when field 1 is absent; if field 1 appears more than once, the last
                // value read wins.
                boolean flag = false;
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    // The low 16 bits of the header hold the field id; only id 1 is read here and
                    // every other id is passed to skipField so it is stepped over rather than
                    // misread.
                    if ((65535 & header) != 1) {
                        h0.ParcelReader.skipField(header, parcel);
                    } else {
                        flag = h0.ParcelReader.readBoolean(header, parcel);
                    }
                }
                // Receives the block end only after the loop has stopped, so whatever it checks
                // about the final position happens once every field is consumed.
                h0.ParcelReader.ensureAtEnd(end, parcel);
                return new CellHolder(flag);
            }
            case 13: {
                int end = h0.ParcelReader.validateHeader(parcel);
                // Defaults to 0 when the block carries no field 1.
                long longValue = 0;
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    if ((65535 & header) != 1) {
                        h0.ParcelReader.skipField(header, parcel);
                    } else {
                        longValue = h0.ParcelReader.readLong(header, parcel);
                    }
                }
                h0.ParcelReader.ensureAtEnd(end, parcel);
                return new LiftRect(longValue);
            }
            case 14: {
                // Same single-boolean layout as type 12; only the class built from the flag
                // differs.
                int end = h0.ParcelReader.validateHeader(parcel);
                boolean flag = false;
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    if ((65535 & header) != 1) {
                        h0.ParcelReader.skipField(header, parcel);
                    } else {
                        flag = h0.ParcelReader.readBoolean(header, parcel);
                    }
                }
                h0.ParcelReader.ensureAtEnd(end, parcel);
                return new IntervalTabListener(flag);
            }
            case 15: {
                // Again the single-boolean layout of type 12, producing a different class.
                int end = h0.ParcelReader.validateHeader(parcel);
                boolean flag = false;
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    if ((65535 & header) != 1) {
                        h0.ParcelReader.skipField(header, parcel);
                    } else {
                        flag = h0.ParcelReader.readBoolean(header, parcel);
                    }
                }
                h0.ParcelReader.ensureAtEnd(end, parcel);
                return new t7.BooleanFlag(flag);
            }
            case 16: {
                int end = h0.ParcelReader.validateHeader(parcel);
                // Remains null if the block has no field 1.
                String text = null;
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    if ((65535 & header) != 1) {
                        h0.ParcelReader.skipField(header, parcel);
                    } else {
                        text = h0.ParcelReader.readString(header, parcel);
                    }
                }
                h0.ParcelReader.ensureAtEnd(end, parcel);
                return new ControllerReceiver(text);
            }
            case 17: {
                int end = h0.ParcelReader.validateHeader(parcel);
                // Stays null when field 1 is missing or when its last occurrence is empty.
                byte[][] arrays = null;
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    if ((65535 & header) != 1) {
                        h0.ParcelReader.skipField(header, parcel);
                    } else {
                        // size is the byte length of this field's payload and dataPosition is
                        // where that payload starts, so their sum is the field's end.
                        int size = h0.ParcelReader.readSize(header, parcel);
                        int dataPosition = parcel.dataPosition();
                        if (size != 0) {
                            // The payload opens with a count of arrays, followed by that many byte
                            // arrays, each read with its own length prefix by createByteArray.
                            int count = parcel.readInt();
                            byte[][] readArrays = new byte[count][];
                            for (int index = 0; index < count; index++) {
                                readArrays[index] = parcel.createByteArray();
                            }
                            // Jumping to the computed end, instead of relying on the position the
                            // reads left, puts the parcel at the next header even if the arrays
                            // used fewer bytes than the field declared; size 40 starting at
                            // position 100 moves to 140.
                            parcel.setDataPosition(size + dataPosition);
                            arrays = readArrays;
                        } else {
                            // an empty field clears any previously read value
                            arrays = null;
                        }
                    }
                }
                h0.ParcelReader.ensureAtEnd(end, parcel);
                return new DateChangeListener(arrays);
            }
            case 18: {
                // Fields 2 to 12 each feed one constructor argument; id 1 has no case and is
                // skipped like any unknown id, and every field that never appears stays null.
                int end = h0.ParcelReader.validateHeader(parcel);
                t7.EntityInfo entity = null;
                UserInfo user = null;
                byte[] bytes = null;
                ArrayList parametersList = null;
                Double doubleValue = null;
                ArrayList descriptors = null;
                t7.SelectionInfo selection = null;
                Integer integerValue = null;
                StringPair pair = null;
                String text = null;
                t7.ExtensionInfo extensions = null;
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    switch (65535 & header) {
                        case 2:
                            // Nested values are rebuilt through the CREATOR of their own class,
                            // which reads the nested data from the current position.
                            entity = (t7.EntityInfo) h0.ParcelReader.readParcelable(parcel, header, t7.EntityInfo.CREATOR);
                            break;
                        case 3:
                            user = (UserInfo) h0.ParcelReader.readParcelable(parcel, header, UserInfo.CREATOR);
                            break;
                        case 4:
                            bytes = h0.ParcelReader.readByteArray(header, parcel);
                            break;
                        case 5:
                            // Lists are read with the element class's CREATOR, which builds each
                            // entry.
                            parametersList = h0.ParcelReader.readTypedList(parcel, header, t7.CredentialParameters.CREATOR);
                            break;
                        case 6:
                            // Boxed results let a value that never appears stay null, which a
                            // primitive double could not express.
                            doubleValue = h0.ParcelReader.readDoubleObject(header, parcel);
                            break;
                        case 7:
                            descriptors = h0.ParcelReader.readTypedList(parcel, header, t7.CredentialDescriptor.CREATOR);
                            break;
                        case 8:
                            selection = (t7.SelectionInfo) h0.ParcelReader.readParcelable(parcel, header, t7.SelectionInfo.CREATOR);
                            break;
                        case 9:
                            integerValue = h0.ParcelReader.readIntegerObject(header, parcel);
                            break;
                        case 10:
                            pair = (StringPair) h0.ParcelReader.readParcelable(parcel, header, StringPair.CREATOR);
                            break;
                        case 11:
                            text = h0.ParcelReader.readString(header, parcel);
                            break;
                        case 12:
                            extensions = (t7.ExtensionInfo) h0.ParcelReader.readParcelable(parcel, header, t7.ExtensionInfo.CREATOR);
                            break;
                        default:
                            h0.ParcelReader.skipField(header, parcel);
                            break;
                    }
                }
                h0.ParcelReader.ensureAtEnd(end, parcel);
                // The constructor receives the values in field-id order, 2 through 12, so adding a
                // field means changing both the switch and this argument list.
                return new t7.CreationOptions(entity, user, bytes, parametersList, doubleValue, descriptors, selection, integerValue, pair, text, extensions);
            }
            case 19: {
                int end = h0.ParcelReader.validateHeader(parcel);
                String firstText = null;
                String secondText = null;
                byte[] bytes = null;
                t7.PrimaryResponse primaryResponse = null;
                t7.SecondaryResponse secondaryResponse = null;
                t7.FallbackResponse fallbackResponse = null;
                t7.ResultExtras extras = null;
                String thirdText = null;
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    // All eight ids from 1 to 8 are recognized here, and any other id is skipped.
                    switch (65535 & header) {
                        case 1:
                            firstText = h0.ParcelReader.readString(header, parcel);
                            break;
                        case 2:
                            secondText = h0.ParcelReader.readString(header, parcel);
                            break;
                        case 3:
                            bytes = h0.ParcelReader.readByteArray(header, parcel);
                            break;
                        case 4:
                            primaryResponse = (t7.PrimaryResponse) h0.ParcelReader.readParcelable(parcel, header, t7.PrimaryResponse.CREATOR);
                            break;
                        case 5:
                            secondaryResponse = (t7.SecondaryResponse) h0.ParcelReader.readParcelable(parcel, header, t7.SecondaryResponse.CREATOR);
                            break;
                        case 6:
                            fallbackResponse = (t7.FallbackResponse) h0.ParcelReader.readParcelable(parcel, header, t7.FallbackResponse.CREATOR);
                            break;
                        case 7:
                            extras = (t7.ResultExtras) h0.ParcelReader.readParcelable(parcel, header, t7.ResultExtras.CREATOR);
                            break;
                        case 8:
                            thirdText = h0.ParcelReader.readString(header, parcel);
                            break;
                        default:
                            h0.ParcelReader.skipField(header, parcel);
                            break;
                    }
                }
                h0.ParcelReader.ensureAtEnd(end, parcel);
                // Strings come first in the argument list and thirdText, read from id 8, comes
                // last, matching the field-id order.
                return new t7.Credential(firstText, secondText, bytes, primaryResponse, secondaryResponse, fallbackResponse, extras, thirdText);
            }
            case 20: {
                int end = h0.ParcelReader.validateHeader(parcel);
                String text = null;
                byte[] bytes = null;
                ArrayList transports = null;
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    // The nested ifs act as a switch on ids 2, 3 and 4; any other id is skipped.
                    int fieldId = header & 65535;
                    if (fieldId != 2) {
                        if (fieldId != 3) {
                            if (fieldId != 4) {
                                h0.ParcelReader.skipField(header, parcel);
                            } else {
                                // Each transport in the list is built by Transport.CREATOR.
                                transports = h0.ParcelReader.readTypedList(parcel, header, Transport.CREATOR);
                            }
                        } else {
                            bytes = h0.ParcelReader.readByteArray(header, parcel);
                        }
                    } else {
                        text = h0.ParcelReader.readString(header, parcel);
                    }
                }
                h0.ParcelReader.ensureAtEnd(end, parcel);
                // Any of the three values stays null when its field is not in the block.
                return new t7.CredentialDescriptor(text, bytes, transports);
            }
            case 21: {
                int end = h0.ParcelReader.validateHeader(parcel);
                String text = null;
                Integer integerValue = null;
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    // Only ids 2 and 3 are read; all others are skipped.
                    int fieldId = header & 65535;
                    if (fieldId != 2) {
                        if (fieldId != 3) {
                            h0.ParcelReader.skipField(header, parcel);
                        } else {
                            integerValue = h0.ParcelReader.readIntegerObject(header, parcel);
                        }
                    } else {
                        text = h0.ParcelReader.readString(header, parcel);
                    }
                }
                h0.ParcelReader.ensureAtEnd(end, parcel);
                return new t7.CredentialParameters(text, integerValue);
            }
            case 22: {
                int end = h0.ParcelReader.validateHeader(parcel);
                byte[] bytes = null;
                Double doubleValue = null;
                String firstText = null;
                ArrayList descriptors = null;
                Integer integerValue = null;
                StringPair pair = null;
                String secondText = null;
                t7.ExtensionInfo extensions = null;
                Long longValue = null;
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    // Ids 2 to 10 map in order to the nine constructor arguments, and unlisted ids
                    // are skipped.
                    switch (65535 & header) {
                        case 2:
                            bytes = h0.ParcelReader.readByteArray(header, parcel);
                            break;
                        case 3:
                            doubleValue = h0.ParcelReader.readDoubleObject(header, parcel);
                            break;
                        case 4:
                            firstText = h0.ParcelReader.readString(header, parcel);
                            break;
                        case 5:
                            descriptors = h0.ParcelReader.readTypedList(parcel, header, t7.CredentialDescriptor.CREATOR);
                            break;
                        case 6:
                            integerValue = h0.ParcelReader.readIntegerObject(header, parcel);
                            break;
                        case 7:
                            pair = (StringPair) h0.ParcelReader.readParcelable(parcel, header, StringPair.CREATOR);
                            break;
                        case 8:
                            secondText = h0.ParcelReader.readString(header, parcel);
                            break;
                        case 9:
                            extensions = (t7.ExtensionInfo) h0.ParcelReader.readParcelable(parcel, header, t7.ExtensionInfo.CREATOR);
                            break;
                        case 10:
                            // Boxed, so a request without field 10 passes null rather than 0.
                            longValue = h0.ParcelReader.readLongObject(header, parcel);
                            break;
                        default:
                            h0.ParcelReader.skipField(header, parcel);
                            break;
                    }
                }
                h0.ParcelReader.ensureAtEnd(end, parcel);
                return new t7.RequestOptions(bytes, doubleValue, firstText, descriptors, integerValue, pair, secondText, extensions, longValue);
            }
            case 23: {
                int end = h0.ParcelReader.validateHeader(parcel);
                String firstText = null;
                String secondText = null;
                String thirdText = null;
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    // Three strings sit at ids 2, 3 and 4; any other id is skipped.
                    int fieldId = header & 65535;
                    if (fieldId != 2) {
                        if (fieldId != 3) {
                            if (fieldId != 4) {
                                h0.ParcelReader.skipField(header, parcel);
                            } else {
                                thirdText = h0.ParcelReader.readString(header, parcel);
                            }
                        } else {
                            secondText = h0.ParcelReader.readString(header, parcel);
                        }
                    } else {
                        firstText = h0.ParcelReader.readString(header, parcel);
                    }
                }
                h0.ParcelReader.ensureAtEnd(end, parcel);
                return new t7.EntityInfo(firstText, secondText, thirdText);
            }
            case 24: {
                String readString = parcel.readString();
                try {
                    // Parse failures surface as the checked ParsedKindException and are rethrown
                    // unchecked.
                    return t7.ParsedKind.fromString(readString);
                } catch (t7.ParsedKindException e) {
                    throw new RuntimeException(e);
                }
            }
            case 25: {
                int end = h0.ParcelReader.validateHeader(parcel);
                byte[] bytes = null;
                String firstText = null;
                String secondText = null;
                String thirdText = null;
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    // bytes arrives as field 2 but is passed last to the constructor below, so
                    // field order and argument order differ for this type.
                    switch (65535 & header) {
                        case 2:
                            bytes = h0.ParcelReader.readByteArray(header, parcel);
                            break;
                        case 3:
                            firstText = h0.ParcelReader.readString(header, parcel);
                            break;
                        case 4:
                            secondText = h0.ParcelReader.readString(header, parcel);
                            break;
                        case 5:
                            thirdText = h0.ParcelReader.readString(header, parcel);
                            break;
                        default:
                            h0.ParcelReader.skipField(header, parcel);
                            break;
                    }
                }
                h0.ParcelReader.ensureAtEnd(end, parcel);
                return new UserInfo(firstText, secondText, thirdText, bytes);
            }
            case 26: {
                String readString = parcel.readString();
                try {
                    // A missing string is parsed as the empty string, so fromString always
                    // receives a non-null value for this type.
                    if (readString == null) {
                        readString = "";
                    }
                    return ParsedMode.fromString(readString);
                } catch (LeaderActions e) {
                    throw new RuntimeException(e);
                }
            }
            case 27: {
                String readString = parcel.readString();
                try {
                    // Unlike type 26, the string is passed on as read, including null.
                    return ParsedLevel.fromString(readString);
                } catch (ParsedLevelException e) {
                    throw new RuntimeException(e);
                }
            }
            case 28: {
                int end = h0.ParcelReader.validateHeader(parcel);
                String firstText = null;
                String secondText = null;
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    // Two strings at ids 2 and 3 become the pair's first and second values.
                    int fieldId = header & 65535;
                    if (fieldId != 2) {
                        if (fieldId != 3) {
                            h0.ParcelReader.skipField(header, parcel);
                        } else {
                            secondText = h0.ParcelReader.readString(header, parcel);
                        }
                    } else {
                        firstText = h0.ParcelReader.readString(header, parcel);
                    }
                }
                h0.ParcelReader.ensureAtEnd(end, parcel);
                return new StringPair(firstText, secondText);
            }
            default: {
                // Every code not listed above, including negative ones and codes above 28, builds
                // a BooleanValue from the same single-boolean layout as type 12.
                int end = h0.ParcelReader.validateHeader(parcel);
                boolean flag = false;
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    if ((header & 65535) != 1) {
                        h0.ParcelReader.skipField(header, parcel);
                    } else {
                        flag = h0.ParcelReader.readBoolean(header, parcel);
                    }
                }
                h0.ParcelReader.ensureAtEnd(end, parcel);
                return new t7.BooleanValue(flag);
            }
        }
    }

    @Override // android.os.Parcelable.Creator
    public final Object[] newArray(int i) {
        // Must map each code to the same class that createFromParcel builds for it, so arrays of
        // length i can hold the objects this creator produces.
        switch (this.type) {
            case 0:
                return new ValueSavedState[i];
            case 1:
                return new StoredState[i];
            case 2:
                return new FeedLoader[i];
            case 3:
                return new ParcelImpl[i];
            case 4:
                return new m8.IntegerSavedState[i];
            case 5:
                return new o.IntSavedState[i];
            case 6:
                return new ApiClient[i];
            case 7:
                return new Transport[i];
            case 8:
                return new s4.AnchorSavedState[i];
            case 9:
                return new SpanItem[i];
            case 10:
                return new SpanSavedState[i];
            case 11:
                return new t7.ParsedOption[i];
            case 12:
                return new CellHolder[i];
            case 13:
                return new LiftRect[i];
            case 14:
                return new IntervalTabListener[i];
            case 15:
                return new t7.BooleanFlag[i];
            case 16:
                return new ControllerReceiver[i];
            case 17:
                return new DateChangeListener[i];
            case 18:
                return new t7.CreationOptions[i];
            case 19:
                return new t7.Credential[i];
            case 20:
                return new t7.CredentialDescriptor[i];
            case 21:
                return new t7.CredentialParameters[i];
            case 22:
                return new t7.RequestOptions[i];
            case 23:
                return new t7.EntityInfo[i];
            case 24:
                return new t7.ParsedKind[i];
            case 25:
                return new UserInfo[i];
            case 26:
                return new ParsedMode[i];
            case 27:
                return new ParsedLevel[i];
            case 28:
                return new StringPair[i];
            // Mirrors the default branch of createFromParcel, so unlisted codes produce
            // BooleanValue arrays.
            default:
                return new t7.BooleanValue[i];
        }
    }
}
