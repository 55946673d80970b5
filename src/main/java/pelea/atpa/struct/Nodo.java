/*
 * Search node for a Dijkstra-style walk over transition arcs. It holds the node id, its
 * accumulated cost, the cost of the step that reached it, a variable-to-value state, and three
 * histories: visited node ids, arcs taken and per-step costs. Each extending constructor copies
 * the predecessor's histories and appends one entry, leaving the predecessor unchanged. The root
 * constructor starts each history with a single entry. compareTo orders nodes by cost, with finite
 * costs before infinite ones. change rebuilds a node's cost and histories from a predecessor plus
 * a Plan_Dijsktra segment.
 */
package pelea.atpa.struct;

import java.util.HashMap;
import java.util.LinkedList;

import pelea.atpa.service.planning_task.parser.sas.Arc_Dtg;
import pelea.atpa.service.planning_task.parser.sas.Condition;

/**
 * compareTo casts its argument to Nodo, so comparing with any other type throws
 * ClassCastException.
 */
public class Nodo implements Comparable<Object>{
	public int nodo;
	public Numero cost;
	public Numero cost_operator;
	
	public HashMap<Integer, Integer> current_state;
	public LinkedList<Integer> camino;
	public LinkedList<Arc_Dtg> arc_dtg;
	public LinkedList<Numero> cost_arc_operator;
	
	public Nodo(int nodo, Numero distancia, Nodo anterior, HashMap<Integer, Integer> current_state) {
		this.nodo = nodo;
		this.cost = distancia;
		
		// The step cost is the new distance minus the predecessor's cost value, and restar floors
		// it at 0. With distance 7 and predecessor cost 4 it is 3; with distance 3 and predecessor
		// cost 4 it is 0.
		this.cost_operator = new Numero(distancia); 
		this.cost_operator.restar(anterior.cost.valor);
		
		// The state map is cloned, so later changes to the caller's map don't reach this node.
		this.current_state = (HashMap<Integer, Integer>) current_state.clone();

		this.camino = (LinkedList<Integer>) anterior.camino.clone();
		this.camino.add(new Integer(nodo)); //se añade el nuevo nodo

		this.arc_dtg = (LinkedList<Arc_Dtg>) anterior.arc_dtg.clone();
		// With no explicit arc, a placeholder Arc_Dtg for this node is appended, keeping one arc
		// entry per appended node.
		this.arc_dtg.add(new Arc_Dtg(nodo, -1, null));
		
		//Coste de cada operador a partir del nodo inicial
		try {
			// The deep copy through ObjectCloner keeps Numero entries from being shared with the
			// predecessor. If the copy throws, the trace is printed and cost_arc_operator stays
			// null. The step cost is appended as a new Numero copy.
			this.cost_arc_operator = (LinkedList<Numero>) ObjectCloner.deepCopy(anterior.cost_arc_operator);
			this.cost_arc_operator.add(new Numero(this.cost_operator));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

/**
 * Works like the previous constructor, but appends the given arc instead of a placeholder.
 */
public Nodo(int nodo, Numero distancia, Nodo anterior, HashMap<Integer, Integer> current_state, Arc_Dtg arcDtg) {
		this.nodo = nodo;
		this.cost = distancia;
		
		this.cost_operator = new Numero(distancia); 
		this.cost_operator.restar(anterior.cost.valor);
		
		this.current_state = (HashMap<Integer, Integer>) current_state.clone();

		this.camino = (LinkedList<Integer>) anterior.camino.clone();
		this.camino.add(new Integer(nodo)); //se añade el nuevo nodo

		this.arc_dtg = (LinkedList<Arc_Dtg>) anterior.arc_dtg.clone();
		this.arc_dtg.add(arcDtg);
		
		//Coste de cada operador a partir del nodo inicial
		try {
			this.cost_arc_operator = (LinkedList<Numero>) ObjectCloner.deepCopy(anterior.cost_arc_operator);
			this.cost_arc_operator.add(new Numero(this.cost_operator));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Nodo sin predecesor: el camino solo contiene este nodo.
	 * 
	 * @param nodo
	 * @param distancia
	 * @param current_state
	 * @param coste
	 */
	public Nodo(int nodo, Numero distancia, HashMap<Integer, Integer> current_state, Numero coste) {
		this.nodo = nodo;
		this.cost = distancia;
		
		// The root keeps the given Numero object itself as its step cost, while the history list
		// receives a copy of it.
		this.cost_operator = coste;
		
		this.current_state = (HashMap<Integer, Integer>) current_state.clone();

		this.camino = new LinkedList<Integer>();
		this.camino.add(new Integer(nodo)); //se añade el nuevo nodo

		this.arc_dtg = new LinkedList<Arc_Dtg>();
		// The root arc uses an empty condition map rather than null.
		this.arc_dtg.add(new Arc_Dtg(nodo, -1, new HashMap<Integer, Condition>()));
		
		// distancia operador a partir del nodo inicial
		this.cost_arc_operator = new LinkedList<Numero>();
		this.cost_arc_operator.add(new Numero(this.cost_operator));
	}
	
	

	@Override
	public int compareTo(Object obj) {
		Nodo that = (Nodo) obj;
		double a = this.cost.valor;
		double b = that.cost.valor;
		if (!this.cost.infinito && that.cost.infinito) return -1; //Este es menor porque no es infinito pero ese si lo es
		if (this.cost.infinito && !that.cost.infinito) return 1;
		if (this.cost.infinito && that.cost.infinito) {
			//Ambos infinitos: primero se compara el conteo de infinitos
			if (this.cost.getConteo_infinito() < that.cost.getConteo_infinito()) return -1;
			if (this.cost.getConteo_infinito() > that.cost.getConteo_infinito()) return 1;
			if (a < b) return -1;
			if (a > b) return 1;
			return 0;
		}
		if (a < b) return -1;
		if (a > b) return 1;
		return 0;
	}

	/**
	 * Rebuilds this node as reached from anterior through the segment in distancia. The path
	 * becomes anterior's nodes, then distancia's camino, then this node. Arcs and step costs
	 * follow the same order and end with arcDtg and coste. The total cost becomes a copy of
	 * distancia's cost.
	 */
	public void change(int i, Plan_Dijsktra distancia, Nodo anterior, HashMap<Integer, Integer> current_state, Arc_Dtg arcDtg, Numero coste) {
		this.cost = new Numero(distancia.getCoste());
		this.cost_operator = coste;

			// The state is merged with putAll rather than replaced, so variables absent from the
			// argument keep their old values.
			this.current_state.putAll(current_state);

			this.camino = (LinkedList<Integer>) anterior.camino.clone();
			this.camino.addAll(distancia.getCamino());
			this.camino.add(new Integer(nodo)); //se añade el nuevo nodo

			this.arc_dtg = (LinkedList<Arc_Dtg>) anterior.arc_dtg.clone();
			this.arc_dtg.addAll(distancia.getOperador());
			this.arc_dtg.add(arcDtg);

			
			//El camino a partir del origen
			try {
				this.cost_arc_operator = (LinkedList<Numero>) ObjectCloner.deepCopy(anterior.cost_arc_operator);
				this.cost_arc_operator.addAll((LinkedList<Numero>) ObjectCloner.deepCopy(distancia.getCoste_operador()));
				// coste is appended without copying, so the same object is shared by the caller,
				// cost_operator and this list.
				this.cost_arc_operator.add(this.cost_operator);
			} catch (Exception e) {
			}
	}

	@Override
	public String toString() {
		return "Nodo [ nodo=" + nodo + ", camino=" + camino + ", arc_dtg=" + arc_dtg + ", current_state="
				+ current_state + ", distancia=" + cost.valor + " "+ cost.infinito + ", distancia_operador=" + cost_operator.valor +" " +cost_operator.infinito  + "]";
	}

	
	
}
