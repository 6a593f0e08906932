/*
 * Builds a UserAgentPublisher from the container's set of LibraryInfo components and one
 * process-wide LibraryRegistry, which is created on first use. The stateless factory is shared
 * through INSTANCE.
 */
package app.useragent;

import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;

import java.util.Set;

/**
 * Component factory class for [UserAgentPublisher].
 */
public final class UserAgentComponentFactory implements ComponentFactory {

    public static final UserAgentComponentFactory INSTANCE = new UserAgentComponentFactory();

    @Override
    public Object create(ComponentContainer container) {
        Set<LibraryInfo> libraries = container.setOf(LibraryInfo.class);
        // Lazily create the global registry.
        LibraryRegistry registry = LibraryRegistry.instance;
        // Double-checked locking: the volatile field is read once outside the lock and checked
        // again inside it, so two threads cannot each create a registry.
        if (registry == null) {
            synchronized (LibraryRegistry.class) {
                registry = LibraryRegistry.instance;
                if (registry == null) {
                    registry = new LibraryRegistry();
                    LibraryRegistry.instance = registry;
                }
            }
        }
        return new UserAgentPublisher(libraries, registry);
    }
}
