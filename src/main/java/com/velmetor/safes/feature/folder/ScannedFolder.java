package com.velmetor.safes.feature.folder;

import java.util.ArrayList;
import java.util.List;

/**
 * A device folder holding photos or videos, with the names of its files.
 */
public class ScannedFolder {
    public String path;
    public String name;
    /**
     * Sort weight; folders with a higher count come first.
     */
    public int count;
    public List<String> files = new ArrayList<String>();
}
