// Stand-in for the support-library SparseArrayCompat that material-calendarview 1.4.3 uses: androidx.collection's.
package android.support.v4.util;

public class SparseArrayCompat<E> extends androidx.collection.SparseArrayCompat<E> {
}
