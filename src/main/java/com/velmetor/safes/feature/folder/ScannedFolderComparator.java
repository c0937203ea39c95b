/*
 * Sorts folders by count descending, then by number of files descending, then by name ascending.
 */
package com.velmetor.safes.feature.folder;

import java.util.Comparator;

public class ScannedFolderComparator implements Comparator<ScannedFolder> {
    @Override
    public int compare(ScannedFolder left, ScannedFolder right) {

        if (left == null || right == null)
            return 0;

        if (left.count == right.count) {
            if (left.files.size() == right.files.size()) {
                if (left.name != null && right.name != null) {
                    return left.name.compareTo(right.name);
                }
            }
            // When counts and file sizes tie but a name is null, this returns 0, and a null folder
            // also compares equal.
            return right.files.size() - left.files.size();
        }
        return right.count - left.count;
    }
}
