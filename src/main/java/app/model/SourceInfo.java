/*
 * Wraps one source string, fixed at construction; a null is stored as given.
 */
package app.model;

public class SourceInfo {
    private final String source;

    public SourceInfo(String source) {
        this.source = source;
    }

    public String getSource() {
        return source;
    }
}
