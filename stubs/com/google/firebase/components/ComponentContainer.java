// Stand-in for the Firebase components library (com.google.firebase.components), written for this
// project. It is not the vendor's code.
package com.google.firebase.components;

/**
 * What a component factory is given to look up its dependencies.
 */
public interface ComponentContainer {
}
