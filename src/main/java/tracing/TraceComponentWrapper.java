package tracing;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentRegistrar;
import com.google.firebase.components.ComponentRegistrarProcessor;

import java.util.ArrayList;
import java.util.List;

/** A wrapper to set a trace for component initialization. */
public class TraceComponentWrapper implements ComponentRegistrarProcessor {

  /**
   * The finally block closes the section even when the factory throws, so begin and end stay
   * paired on this thread.
   */
  private static Object createTraced(String name, Component<?> component, ComponentContainer container) {
    try {
      TraceHelper.beginTrace(name);
      return component.getFactory().create(container);
    } finally {
      TraceHelper.endTrace();
    }
  }

  @Override
  public List<Component<?>> processRegistrar(ComponentRegistrar componentRegistrar) {
    // Keeps the registrar's order; unnamed components are passed through unchanged.
    List<Component<?>> processedComponents = new ArrayList<>();
    for (Component<?> component : componentRegistrar.getComponents()) {
      String name = component.getName();
      if (name != null) {
        // Captures the unwrapped component so the traced factory calls the original factory, not
        // itself.
        Component originalComponent = component;
        component = originalComponent.withFactory(container -> createTraced(name, originalComponent, container));
      }
      processedComponents.add(component);
    }

    return processedComponents;
  }
}
