// Stand-in for the Firebase components library (com.google.firebase.components), written for this
// project. It is not the vendor's code.
package com.google.firebase.components;

/**
 * A named provider of one instance, made by its factory.
 */
public final class Component<T> {

    private final String name;
    private final ComponentFactory<T> factory;

    /** name may be null for an unnamed component. */
    public Component(String name, ComponentFactory<T> factory) {
        this.name = name;
        this.factory = factory;
    }

    public String getName() {
        return name;
    }

    public ComponentFactory<T> getFactory() {
        return factory;
    }

    /** A copy of this component that uses the given factory. */
    public Component<T> withFactory(ComponentFactory<T> factory) {
        return new Component<>(name, factory);
    }
}
