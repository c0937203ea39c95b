package com.velmetor.safes.feature.folder;

import java.util.Comparator;

public class ScannedFolderComparator implements Comparator<ScannedFolder> {
    @Override
    public int compare(ScannedFolder lf, ScannedFolder rf) {

        if (lf == null || rf == null)
            return 0;

        if (lf.count == rf.count) {
            if (lf.files.size() == rf.files.size()) {
                if (lf.name != null && rf.name != null) {
                    return lf.name.compareTo(rf.name);
                }
            }
            return rf.files.size() - lf.files.size();
        }
        return rf.count - lf.count;
    }
}
