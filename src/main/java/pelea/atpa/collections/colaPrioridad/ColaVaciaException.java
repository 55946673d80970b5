/*
 * Checked exception carrying a message; Test catches it around tomarElemento calls.
 */
package pelea.atpa.collections.colaPrioridad;

public class ColaVaciaException extends Exception {

	private static final long serialVersionUID = 1L;

	public ColaVaciaException(String mensaje) {
		super(mensaje);
	}
}
