// Stand-in for the Firebase components library (com.google.firebase.components), written for this
// project. It is not the vendor's code.
package com.google.firebase.components;

import java.util.List;

/**
 * Supplies a group of components.
 */
public interface ComponentRegistrar {

    List<Component<?>> getComponents();
}
