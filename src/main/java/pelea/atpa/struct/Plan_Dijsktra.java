/*
 * Path segment produced by a shortest-path search: a total cost plus the visited node ids, the
 * arcs taken and the per-step costs. Nodo.change reads these lists to splice the segment into a
 * node's history. setAll and setAll_add fold a Nodo's history into this plan, either by replacing
 * the lists or by appending to them. The constructor keeps the given cost and lists by reference,
 * and both setAll variants add the node's cost into the stored Numero in place.
 */
package pelea.atpa.struct;

import java.util.LinkedList;

import pelea.atpa.service.planning_task.parser.sas.Arc_Dtg;

public class Plan_Dijsktra {
	private Numero coste;
	private LinkedList<Integer> camino;
	private LinkedList<Numero> coste_operador;
	private LinkedList<Arc_Dtg> operador;
	
	public Plan_Dijsktra(Numero numero, LinkedList<Integer> camino, LinkedList<Arc_Dtg> operador, LinkedList<Numero> coste_operador) {
		this.coste = numero;
		this.camino = camino;
		//Las listas se guardan por referencia
		this.operador = operador;
		this.coste_operador = coste_operador;
	}
	/**
	 * Appends a shallow clone of the argument, so list elements are shared rather than copied.
	 */
	public void addAllCamino(LinkedList<Integer> camino_2) {
		this.camino.addAll((LinkedList<Integer>) camino_2.clone());
	}

	public void addAllCoste_Operador(LinkedList<Numero> coste_operador) {
		this.coste_operador.addAll((LinkedList<Numero>) coste_operador.clone());
		
	}

	public void addAllOperador(LinkedList<Arc_Dtg> operador) {
		this.operador.addAll((LinkedList<Arc_Dtg>) operador.clone());
	}
	public Numero getCoste() {
		return coste;
	}
	public void setCoste(Numero coste) {
		this.coste = coste;
	}
	public LinkedList<Integer> getCamino() {
		return camino;
	}
	public void setCamino(LinkedList<Integer> camino) {
		// The clone is shallow, but Integer elements are immutable, so the stored path is
		// independent of the argument.
		this.camino = (LinkedList<Integer>) camino.clone();
	}
	public void setCoste_operador(LinkedList<Numero> coste_operador) {
		try {
			// The deep copy keeps Numero entries from being shared. If it throws, the trace is
			// printed and the previous list stays.
			this.coste_operador = (LinkedList<Numero>) ObjectCloner.deepCopy(coste_operador);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public LinkedList<Arc_Dtg> getOperador() {
		return operador;
	}
	public void setOperador(LinkedList<Arc_Dtg> operador) {
		try {
			this.operador = (LinkedList<Arc_Dtg>) ObjectCloner.deepCopy(operador);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public LinkedList<Numero> getCoste_operador() {
		return coste_operador;
	}
	public void setAll(Nodo key_value) {
		// Replaces the three lists with copies of the node's histories and accumulates the cost
		// into the existing coste object, which every holder of that Numero sees. Example: a
		// finite coste of 2 and a finite node cost of 5 leave coste at 7.
		this.coste.sumar(key_value.cost);
		this.setCamino(key_value.camino);
		this.setOperador(key_value.arc_dtg);
		this.setCoste_operador(key_value.cost_arc_operator);		
	}
	public void setAll_add(Nodo key_value) {
		// Appends the node's histories after the current ones instead of replacing them, and
		// accumulates the cost the same way as setAll.
		this.coste.sumar(key_value.cost);
		this.addAllCamino(key_value.camino);
		this.addAllOperador(key_value.arc_dtg);
		this.addAllCoste_Operador(key_value.cost_arc_operator);		
	}

}
