package app.adapters;

import com.teldelin.parentapp.vo.AppControlAppGroup;

import java.util.Comparator;

/**
 * Orders app groups by name. compare casts its arguments, so only AppControlAppGroup objects may
 * be compared.
 */
public class AppGroupNameComparator implements Comparator {

    /**
     * Method to compare name
     *
     * @param p1 The app group object 1
     * @param p2 The app group object 2
     * @return The result of the comparison
     */
    public int compareByName(AppControlAppGroup p1, AppControlAppGroup p2) {
        String name1 = p1.getName() == null ? "" : p1.getName();
        String name2 = p2.getName() == null ? "" : p2.getName();
        // The comparison is case-sensitive, so uppercase letters sort before lowercase. Null names
        // are read as empty and sort first.
        return name1.compareTo(name2);
    }

    /**
     * Compares two app groups by name, treating a missing name as empty.
     *
     * @param p1 The object 1
     * @param p2 The object 2
     * @return The result of the comparison
     */
    @Override
    public int compare(Object p1, Object p2) {
        return compareByName((AppControlAppGroup) p1, (AppControlAppGroup) p2);
    }
}
