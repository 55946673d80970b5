/*
 * Fills a max priority queue with three keyed strings, prints its length, then drains it, printing
 * each removed element.
 */
package pelea.atpa.collections.colaPrioridad.test;

import pelea.atpa.collections.colaPrioridad.ColaPrioridadMax;
import pelea.atpa.collections.colaPrioridad.ColaVaciaException;

public class Test {
	public static void main(String[] args) {
			
		ColaPrioridadMax<Integer, String> cp= new ColaPrioridadMax<Integer, String>();
		ColaPrioridadMax<Integer, String> cp_copia= new ColaPrioridadMax<Integer, String>();
		
		
		cp.insertar(10, "String");
		cp.insertar(3, "HOla");
		cp.insertar(20, "hoal");
		
		// This copies only the reference, so cp and cp_copia now name one queue and the queue
		// created for cp_copia is dropped.
		cp_copia=cp;
		
		System.out.println(cp.darLongitud());
		
		try {
			while (!cp.estaVacia())
				System.out.println(	cp.tomarElemento() );
			
			// The first loop only stops once this shared queue reports empty, so this loop
			// normally prints nothing.
			while (!cp_copia.estaVacia())
				System.out.println(	cp_copia.tomarElemento() );
			
		} catch (ColaVaciaException e) {

			e.printStackTrace();
		}
		
		
		
	}

}
