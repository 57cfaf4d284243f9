/*
 * Contract for a component that can be turned on or off, reset, and asked whether syncing is
 * enabled.
 */
package app.ui;

public interface Switchable {
    void setEnabled(boolean enabled);

    void reset();

    boolean isSyncEnabled();
}
