/*
 * Wraps java.util.PriorityQueue, which hands out its smallest entry first, in entries whose
 * comparison is reversed. The head is therefore the largest priority, and tomarElemento removes it
 * and returns its element.
 */
package pelea.atpa.collections.colaPrioridad;

import java.util.PriorityQueue;

/**
 * Cola de prioridad maxima: tomarElemento saca el elemento de mayor prioridad.
 */
public class ColaPrioridadMax<K extends Comparable<K>, V> {

	private static class Entrada<K extends Comparable<K>, V> implements Comparable<Entrada<K, V>> {
		private final K prioridad;
		private final V elemento;

		Entrada(K prioridad, V elemento) {
			this.prioridad = prioridad;
			this.elemento = elemento;
		}

		@Override
		public int compareTo(Entrada<K, V> otra) {
			// Comparing the other entry's priority against this one flips the natural order. With
			// priorities 3 and 7, the 7 entry ranks first; ties come out in no fixed order.
			return otra.prioridad.compareTo(prioridad);
		}
	}

	private final PriorityQueue<Entrada<K, V>> cola = new PriorityQueue<Entrada<K, V>>();

	public void insertar(K prioridad, V elemento) {
		cola.add(new Entrada<K, V>(prioridad, elemento));
	}

	public int darLongitud() {
		return cola.size();
	}

	public boolean estaVacia() {
		return cola.isEmpty();
	}

	public V tomarElemento() throws ColaVaciaException {
		// poll returns null on an empty queue, so reading .elemento without this check would fail.
		if (cola.isEmpty())
			throw new ColaVaciaException("La cola de prioridad esta vacia");
		return cola.poll().elemento;
	}
}
