package app.data;

/**
 * onTick is called for each timer tick, and onCancel when the timer is cancelled.
 */
public interface TickCallback {

    void onTick();
    void onCancel();
}
