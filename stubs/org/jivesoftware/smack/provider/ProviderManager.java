package org.jivesoftware.smack.provider;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for Smack's ProviderManager (forked Smack replacement): IQ providers by element name and namespace.
 */
public class ProviderManager {

    private static final ProviderManager instance = new ProviderManager();

    private final ConcurrentHashMap<String, IQProvider> iqProviders = new ConcurrentHashMap<String, IQProvider>();

    public static ProviderManager getInstance() {
        return instance;
    }

    private static String key(String elementName, String namespace) {
        return elementName + "#" + namespace;
    }

    public void addIQProvider(String elementName, String namespace, IQProvider provider) {
        iqProviders.put(key(elementName, namespace), provider);
    }

    public IQProvider getIQProvider(String elementName, String namespace) {
        return iqProviders.get(key(elementName, namespace));
    }
}
