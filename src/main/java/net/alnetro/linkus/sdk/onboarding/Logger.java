/*
 * A thin wrapper that maps info and debug onto the i and d methods of LinkusLogger.
 */
package net.alnetro.linkus.sdk.onboarding;

import net.alnetro.linkus.sdk.LinkusLogger;

/**
 * The log4j-style calls of the onboarding classes, written to the LinkusLogger.
 */
final class Logger {
    private final LinkusLogger logger;

    private Logger(String tag) {
        this.logger = LinkusLogger.getLogger(tag);
    }

    static Logger getLogger(String tag) {
        // Each call makes a new wrapper around LinkusLogger.getLogger for the tag.
        return new Logger(tag);
    }

    void info(Object message) {
        logger.i(message);
    }

    void debug(String message) {
        logger.d(message);
    }
}
