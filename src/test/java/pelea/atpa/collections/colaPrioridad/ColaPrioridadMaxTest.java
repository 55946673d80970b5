/*
 * Checks that the max queue hands out elements by descending priority (20, then 10, then 3),
 * counts its length, and throws ColaVaciaException when taken from while empty.
 */
package pelea.atpa.collections.colaPrioridad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ColaPrioridadMaxTest {

	@Test
	public void takesTheHighestPriorityFirstAndFailsWhenEmpty() throws Exception {
		ColaPrioridadMax<Integer, String> cp = new ColaPrioridadMax<Integer, String>();
		cp.insertar(10, "String");
		cp.insertar(3, "HOla");
		cp.insertar(20, "hoal");
		assertEquals(3, cp.darLongitud());
		assertEquals("hoal", cp.tomarElemento());
		assertEquals("String", cp.tomarElemento());
		assertEquals("HOla", cp.tomarElemento());
		assertTrue(cp.estaVacia());
		try {
			cp.tomarElemento();
			// This runs only if tomarElemento returns normally; the catch does not take
			// AssertionError, so the test fails.
			throw new AssertionError("an empty queue must throw");
		} catch (ColaVaciaException expected) {
		}
	}
}
