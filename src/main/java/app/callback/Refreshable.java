package app.callback;

/**
 * Interface for fragments and activities which needs
 * client call to update/refresh something
 */
public interface Refreshable {

    /**
     * callback to initiate refresh-all request mechanism
     */
    void refresh();
}
