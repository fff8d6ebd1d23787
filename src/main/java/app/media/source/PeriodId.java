/*
 * Immutable key for a media period: the period's uid plus ad group, ad index, window sequence
 * number and next ad group index, with -1 marking an absent value. The shorter constructors fill
 * absent fields with -1 and delegate to the five-argument one. equals and hashCode cover all five
 * fields, so equal ids behave alike as map keys.
 */
package app.media.source;

public final class PeriodId
{

    public final Object periodUid;
    public final int adGroupIndex;
    public final int adIndexInAdGroup;
    public final long windowSequenceNumber;
    public final int nextAdGroupIndex;

    public PeriodId(Object obj)
    {
        // Delegates to the (long, Object) constructor, so the window sequence number and all three
        // ad indexes become -1.
        this(-1L, obj);
    }

    public PeriodId(Object obj, int adGroupIndex, int adIndexInAdGroup, long windowSequenceNumber, int nextAdGroupIndex)
    {
        this.periodUid = obj;
        this.adGroupIndex = adGroupIndex;
        this.adIndexInAdGroup = adIndexInAdGroup;
        this.windowSequenceNumber = windowSequenceNumber;
        this.nextAdGroupIndex = nextAdGroupIndex;
    }

    /**
     * Mind the argument order: nextAdGroupIndex comes before windowSequenceNumber here, while the
     * ad group and ad index are both set to -1.
     */
    public PeriodId(Object obj, int nextAdGroupIndex, long windowSequenceNumber)
    {
        this(obj, -1, -1, windowSequenceNumber, nextAdGroupIndex);
    }

    public PeriodId(long windowSequenceNumber, Object obj)
    {
       this(obj, -1, -1, windowSequenceNumber, -1);
    }

    public final PeriodId copyWithPeriodUid(Object obj)
    {
        // Returns the same instance when the uid is unchanged, so no new object is created in that
        // case. periodUid must be non-null because equals is called on it.
        if (periodUid.equals(obj)) {
            return this;
        }
        long windowSequenceNumber = this.windowSequenceNumber;
        int nextAdGroupIndex = this.nextAdGroupIndex;
        return new PeriodId(obj, adGroupIndex, adIndexInAdGroup, windowSequenceNumber, nextAdGroupIndex);
    }

    public final boolean equals(Object obj)
    {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PeriodId)) {
            return false;
        }
        PeriodId periodId = (PeriodId) obj;
        return periodUid.equals(periodId.periodUid) && adGroupIndex == periodId.adGroupIndex && adIndexInAdGroup == periodId.adIndexInAdGroup && windowSequenceNumber == periodId.windowSequenceNumber && nextAdGroupIndex == periodId.nextAdGroupIndex;
    }

    public final boolean isAd() {
        return adGroupIndex != -1;
    }

    public final int hashCode()
    {
        // Example: with a uid hash of 1, ad group -1, ad index -1, window sequence 5 and next -1,
        // the steps are 528*31-1=16367, 16367*31-1=507376, 507376*31=15728656, +5=15728661,
        // *31=487588491, -1=487588490. Only the low 32 bits of the window sequence number count.
        return ((((((periodUid.hashCode() + 527) * 31 + adGroupIndex) * 31 + adIndexInAdGroup) * 31)
                + ((int) windowSequenceNumber)) * 31) + nextAdGroupIndex;
    }
}
