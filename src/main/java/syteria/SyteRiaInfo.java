package syteria;

import v3.NonNull2;

public final class SyteRiaInfo {

    @NonNull2
    public static final String LIBRARY_NAME = "fire-core-ktx";
}
