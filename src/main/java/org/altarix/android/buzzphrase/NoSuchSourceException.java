package org.altarix.android.buzzphrase;

/**
 * Thrown by SourcesParser.getSourceByName for a name that no definition gives.
 */
public class NoSuchSourceException extends RuntimeException {
    private static final long serialVersionUID = 0L;

    public NoSuchSourceException(String name) {
        super("No such source as '" + name + "'.");
    }
}
