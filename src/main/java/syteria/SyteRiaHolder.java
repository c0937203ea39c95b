package syteria;

import v3.NonNull2;

public final class SyteRiaHolder {

    @NonNull2
    public static final SyteRiaHolder INSTANCE = new SyteRiaHolder();

    private SyteRiaHolder() {
    }
}
