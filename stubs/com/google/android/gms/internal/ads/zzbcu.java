// Stand-in for the Google Mobile Ads SDK (not served here): zzbcu, an ads cache entry (a file descriptor,
// three flags and a long) written as a safe parcel; its CREATOR is the project's ParcelDescriptorCreator.
package com.google.android.gms.internal.ads;

import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public class zzbcu implements Parcelable {
    public static final Parcelable.Creator<zzbcu> CREATOR = new app.parcel.ParcelDescriptorCreator();

    public final ParcelFileDescriptor parcelFileDescriptor;
    public final boolean firstFlag;
    public final boolean secondFlag;
    public final long longValue;
    public final boolean thirdFlag;

    public zzbcu(ParcelFileDescriptor parcelFileDescriptor, boolean firstFlag, boolean secondFlag, long longValue, boolean thirdFlag) {
        this.parcelFileDescriptor = parcelFileDescriptor;
        this.firstFlag = firstFlag;
        this.secondFlag = secondFlag;
        this.longValue = longValue;
        this.thirdFlag = thirdFlag;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    // Field ids as ParcelDescriptorCreator reads them: 2 descriptor, 3 and 4 flags, 5 long, 6 flag.
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        int start = SafeParcelWriter.beginObjectHeader(dest);
        SafeParcelWriter.writeParcelable(dest, 2, parcelFileDescriptor, flags, false);
        SafeParcelWriter.writeBoolean(dest, 3, firstFlag);
        SafeParcelWriter.writeBoolean(dest, 4, secondFlag);
        SafeParcelWriter.writeLong(dest, 5, longValue);
        SafeParcelWriter.writeBoolean(dest, 6, thirdFlag);
        SafeParcelWriter.finishObjectHeader(dest, start);
    }
}
