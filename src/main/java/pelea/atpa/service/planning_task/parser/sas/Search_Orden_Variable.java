/*
 * Copies the queue into an array and sorts it with Bloque_Variable.compareTo, so the order is by
 * descending in-cycle incoming weight, whatever the queue's own order. Each num_var then maps to
 * its index: weights 7, 2, 5 for variables 0, 1, 2 give {0→0, 2→1, 1→2}.
 */
package pelea.atpa.service.planning_task.parser.sas;

import java.util.Arrays;
import java.util.HashMap;
import java.util.PriorityQueue;

/*
 * Asigna a cada variable su posición en el orden de los bloques
 */
public class Search_Orden_Variable {
	private Object[] orden_var_sort=null;
	private HashMap<Integer, Integer> sorted;

	public Search_Orden_Variable(PriorityQueue<Bloque_Variable> orden_var) {
		orden_var_sort = orden_var.toArray();
		Arrays.sort(orden_var_sort);
		int i = 0;
		sorted = new HashMap<Integer, Integer>();
		Bloque_Variable p;
		for (Object n : orden_var_sort) {
			p = (Bloque_Variable) n;
			sorted.put(p.getNum_var(), i);
			i++;
		}
	}

	public HashMap<Integer, Integer> getSorted() {
		return sorted;
	}

	public void setSorted(HashMap<Integer, Integer> sorted) {
		this.sorted = sorted;
	}

}
