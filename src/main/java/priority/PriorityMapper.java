/*
 * Maps transport Priority values to small integers and back. A HashMap holds one direction, and a
 * SparseArray built from it holds the other. Only DEFAULT (0), VERY_LOW (1) and HIGHEST (2) are
 * mapped. toValue throws IllegalStateException for any other priority, and fromValue throws
 * IllegalArgumentException for any unmapped integer.
 */
package priority;

import android.util.SparseArray;

import androidx.annotation.NonNull;

import com.google.android.datatransport.Priority;

import java.util.HashMap;

public final class PriorityMapper {
    private static SparseArray<Priority> priorityByValue = new SparseArray<>();
    private static HashMap<Priority, Integer> valueByPriority = new HashMap<>();

    static {
        valueByPriority.put(Priority.DEFAULT, 0);
        valueByPriority.put(Priority.VERY_LOW, 1);
        valueByPriority.put(Priority.HIGHEST, 2);
        for (Priority priority : valueByPriority.keySet()) {
            // Keys arrive in HashMap order, which need not be ascending. SparseArray.append falls
            // back to a sorted put when a key is smaller than the last one, so lookups still work.
            priorityByValue.append(valueByPriority.get(priority).intValue(), priority);
        }
    }

    public static int toValue(@NonNull Priority priority) {
        Integer value = valueByPriority.get(priority);
        if (value == null) {
            throw new IllegalStateException("PriorityMapping is missing known Priority value " + priority);
        }
        return value.intValue();
    }

    @NonNull
    public static Priority fromValue(int value) {
        Priority toReturn = priorityByValue.get(value);
        if (toReturn == null) {
            throw new IllegalArgumentException("Unknown Priority for value " + value);
        }
        return toReturn;
    }
}
