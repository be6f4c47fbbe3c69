/*
 * Rebuilds a zzbcu from a safe-parcel encoded Parcel. It finds where the object ends from its
 * header, then reads fields by id into local defaults until that end, checks that reading stopped
 * exactly there, and passes the values to the constructor; newArray supplies typed arrays.
 */
package app.parcel;

import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.internal.ads.zzbcu;

public final class ParcelDescriptorCreator implements Parcelable.Creator {
  @Override
  public final Object createFromParcel(Parcel parcel) {
    // The returned end offset bounds the loop below, so fields of a following object are never
    // consumed.
    int end = SafeParcelReader.validateObjectHeader(parcel);
    // These defaults remain whenever a field id is absent from the parcel.
    long longValue = 0;
    ParcelFileDescriptor parcelFileDescriptor = null;
    boolean firstFlag = false;
    boolean thirdFlag = false;
    boolean secondFlag = false;
    // Read fields by id until the end of the object; unknown ids are skipped.
    while(parcel.dataPosition() < end) {
      int fieldHeader = parcel.readInt();
      // The char cast keeps the low 16 bits of the header, which hold the field id; the full
      // header is still passed to each reader so it can find the field size.
      switch((char)fieldHeader) {
        case 2: {
          parcelFileDescriptor = SafeParcelReader.createParcelable(parcel, fieldHeader, ParcelFileDescriptor.CREATOR);
          break;
        }
        case 3: {
          firstFlag = SafeParcelReader.readBoolean(parcel, fieldHeader);
          break;
        }
        case 4: {
          secondFlag = SafeParcelReader.readBoolean(parcel, fieldHeader);
          break;
        }
        case 5: {
          longValue = SafeParcelReader.readLong(parcel, fieldHeader);
          break;
        }
        case 6: {
          thirdFlag = SafeParcelReader.readBoolean(parcel, fieldHeader);
          break;
        }
        default: {
          SafeParcelReader.skipUnknownField(parcel, fieldHeader);
        }
      }
    }
    // Throws if the read position is not exactly at end.
    SafeParcelReader.ensureAtEnd(parcel, end);
    // Constructor argument order follows field ids 2, 3, 4, 5, 6.
    return new zzbcu(parcelFileDescriptor, firstFlag, secondFlag, longValue, thirdFlag);
  }

  @Override
  public final Object[] newArray(int size) {
    return new zzbcu[size];
  }
}
