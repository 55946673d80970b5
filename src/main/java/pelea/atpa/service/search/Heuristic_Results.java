/*
 * Holds the outcome of a heuristic search for one variable between a start value and a target
 * value: its cost, whether the target was reached, a stack of solution values, a map of visited
 * values, and optional node arrays and variable order. Every argument constructor seeds the
 * solution stack with the start value and marks it visited at depth zero, so a fresh result
 * records the start as its own first step. All other members are plain accessors over these
 * fields.
 */
package pelea.atpa.service.search;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Stack;

import pelea.atpa.struct.Nodo;
import pelea.atpa.struct.Numero;

public class Heuristic_Results {

	
	/**
	 * Starts as a zero-valued Numero; only the no-argument constructor keeps this default, since
	 * every other constructor replaces it.
	 */
	private Numero coste = new Numero(0.0, false);
	private Stack<Integer> soluciones = new Stack<Integer>();
	private HashMap<Integer,Integer> visited = new HashMap<Integer,Integer>();
	HashMap<Integer,Integer> currentState = new HashMap<Integer, Integer>();
	private Nodo[] last_nodo;
	
	private boolean found = false;
	private Integer from;
	private Integer to;
	Nodo[] nodo;
	private Stack<Integer> orden_var;

	private int var;
	
	
	/**
	 * Calcula la heuristica entre un estado inicial y un objetivo
	 */
	public Heuristic_Results( Numero coste, int variable, boolean reached,  Integer from, Integer to) {
		super();
		this.coste=coste;
		this.found = reached;
		this.from = from;
		this.var= variable;
		this.to = to;
		// Pushing from first means getSoluciones().peek() returns the start value until a caller
		// pushes further steps.
		this.soluciones.push(from);
		this.visited.put(from, 0);
		 
	}
	
	public Heuristic_Results( Numero coste, int variable, boolean reached,  Integer from, Integer to, Stack<Integer> ordenVar) {
		super();
		this.coste=coste;
		this.found = reached;
		this.from = from;
		this.var= variable;
		this.to = to;
		this.orden_var = ordenVar;
		this.soluciones.push(from);
		this.visited.put(from, 0);
		 		 
	}
	
	/**
	 * The int-based constructors take no reached flag and always leave found false, so callers
	 * must call setFound(true) once the target is reached.
	 */
	public Heuristic_Results( Numero numero, int min_var, int from, int to) {
		super();
		this.coste=numero;
		this.found = false;
		this.from = from;
		this.var= min_var;
		this.to = to;
		this.soluciones.push(from);
		this.visited.put(from, 0);
		 
	}
	
	public Heuristic_Results( Numero numero, int min_var, int from, int to, Stack<Integer> ordenVar) {
		super();
		this.coste=numero;
		this.found = false;
		this.from = from;
		this.var= min_var;
		this.to = to;
		this.orden_var= ordenVar;
		this.soluciones.push(from);
		this.visited.put(from, 0);
		
	}
	
	/**
	 * Leaves from, to, orden_var and both node arrays null, and the solution stack and visited map
	 * empty.
	 */
	public Heuristic_Results() {
		super();
	}

	public Numero getCoste() {
		return coste;
	}

	public void setCoste(Numero coste) {
		this.coste = coste;
	}

	/**
	 * Returns the live stack, so pushes and pops by the caller change this result.
	 */
	public Stack<Integer> getSoluciones() {
		return soluciones;
	}

	public void setSoluciones(Stack<Integer> soluciones) {
		this.soluciones = soluciones;
	}

	public HashMap<Integer, Integer> getVisited() {
		return visited;
	}

	public void setVisited(HashMap<Integer, Integer> visited) {
		this.visited = visited;
	}

	public boolean isFound() {
		return found;
	}

	public void setFound(boolean found) {
		this.found = found;
	}

	public Integer getFrom() {
		return from;
	}

	public void setFrom(Integer from) {
		this.from = from;
	}

	public Integer getTo() {
		return to;
	}

	public void setTo(Integer to) {
		this.to = to;
	}

	public int getVar() {
		return var;
	}

	public void setVar(int var) {
		this.var = var;
	}

	public Nodo[] getNodo() {
		return nodo;
	}

	public void setNodo(Nodo[] nodos) {
		this.nodo = nodos;
	}

	public HashMap<Integer, Integer> getCurrentState() {
		return currentState;
	}

	public void setCurrentState(HashMap<Integer, Integer> currentState) {
		this.currentState = currentState;
	}

	@Override
	public String toString() {
		// orden_var and last_nodo are not part of this text.
		return "Heuristic_Results [coste=" + coste + ", currentState=" + currentState + ", found=" + found + ", from="
				+ from + ", to=" + to + ", nodo=" + Arrays.toString(nodo) + ", soluciones=" + soluciones + ", var="
				+ var + ", visited=" + visited + "]";
	}

	public Stack<Integer> getOrden_var() {
		return orden_var;
	}

	public void setOrden_var(Stack<Integer> ordenVar) {
		this.orden_var = ordenVar;
	}

	public Nodo[] getLast_nodo() {
		return last_nodo;
	}

	public void setLast_nodo(Nodo[] lastNodo) {
		this.last_nodo = lastNodo;
	}
	
	
	
}
