/*
 * Declares a package-private class with one empty inner class; neither holds any state.
 */
package com.velmetor.ad.base;

class AdContainer {
    class Placeholder {
    }
}
