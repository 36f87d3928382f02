package app.lornerio;

/**
 * Marks a screen of the app; UOTPActivity implements it.
 */
public interface ActivityHost {
}
