/*
 * Holds shared default values for stored OTP data.
 */
package app.lornerio;

public abstract class Defaults {

	// stored OTP uid before any issue; matches no device code
	public static final String NO_UID = "";
}
