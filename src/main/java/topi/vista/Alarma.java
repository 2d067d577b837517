/*
 * Sleeps the calling thread tiempo milliseconds; interruption becomes an unchecked
 * RuntimeException.
 */
package topi.vista;

public class Alarma {
	private Alarma() {
	}

	public static void dormir(int tiempo) {
		try {
			Thread.sleep(tiempo);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

}
