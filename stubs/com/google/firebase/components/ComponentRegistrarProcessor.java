// Stand-in for the Firebase components library (com.google.firebase.components), written for this
// project. It is not the vendor's code.
package com.google.firebase.components;

import java.util.List;

/**
 * Turns a registrar into the list of components that will be used.
 */
public interface ComponentRegistrarProcessor {

    List<Component<?>> processRegistrar(ComponentRegistrar registrar);
}
