/*
 * Holds one entry of the downloaded settings, which is two flags and a package string, set through
 * the constructor and then read or replaced through plain getters and setters.
 */
package com.elletor.digitalcompass.gpscompass.free.promote;

public class DataInit {
    private boolean isAliveStore;
    private boolean isShowOut;
    private String packageReplace;

    /**
     * Values are stored exactly as passed, with no checks, so packageReplace may be null or empty
     * here.
     */
    public DataInit(boolean isAliveStore, boolean isShowOut, String packageReplace) {
        this.isAliveStore = isAliveStore;
        this.isShowOut = isShowOut;
        this.packageReplace = packageReplace;
    }

    public boolean isAliveStore() {
        return isAliveStore;
    }

    public void setAliveStore(boolean aliveStore) {
        isAliveStore = aliveStore;
    }

    public boolean isShowOut() {
        return isShowOut;
    }

    public void setShowOut(boolean showOut) {
        isShowOut = showOut;
    }

    public String getPackageReplace() {
        return packageReplace;
    }

    public void setPackageReplace(String packageReplace) {
        this.packageReplace = packageReplace;
    }
}
