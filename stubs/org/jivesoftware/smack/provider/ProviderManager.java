package org.jivesoftware.smack.provider;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for Smack's ProviderManager (forked Smack replacement): IQ and extension providers by element name and
 * namespace.
 */
public class ProviderManager {

    /**
     * Starts empty, unlike Smack's manager, which also loads the providers listed in
     * smack.providers files on the class path.
     */
    private static final ProviderManager instance = new ProviderManager();

    private final ConcurrentHashMap<String, IQProvider> iqProviders = new ConcurrentHashMap<String, IQProvider>();
    private final ConcurrentHashMap<String, PacketExtensionProvider> extensionProviders = new ConcurrentHashMap<String, PacketExtensionProvider>();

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

    public void addExtensionProvider(String elementName, String namespace, PacketExtensionProvider provider) {
        extensionProviders.put(key(elementName, namespace), provider);
    }

    public PacketExtensionProvider getExtensionProvider(String elementName, String namespace) {
        return extensionProviders.get(key(elementName, namespace));
    }
}
