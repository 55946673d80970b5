/*
 * Builds a layered graph for a planning task in which each level holds fact nodes and action
 * nodes, and edges are stored as integer positions into a level's node lists. The constructor
 * fills three levels in order: level 0 holds a start action, level 1 the fact nodes for the
 * initial state, and level 2 the goal fact nodes plus an end action. The getters return the nodes'
 * own edge lists, so initLAGraph wires edges by adding indices directly into those lists.
 */
package pelea.atpa.service.search.heuristic.lpg_td;

import java.util.ArrayList;
import java.util.List;

import pelea.planning_task.common.pddl.DSCondition;

public class LAGraphs {
    //Niveles del grafo

    public enum GraphNodeType {
    	GN_FACT,
	UNDEFINE,
    	GN_ACTION,
        AT_INCOMMING,
    	AT_OUTGOING,
    	AT_BOTH
    }
    
    /**
     * Node used for both facts and actions. The constructor copies the given edge lists into its
     * own lists, so later changes to the caller's lists don't reach the node, and a null list
     * means no edges.
     */
    public class FactAction implements Node{
    	
    	int labeled;
    	protected GraphNodeType type = GraphNodeType.UNDEFINE;
    	ArrayList<Integer> incomming = new ArrayList<>();
    	ArrayList<Integer> outgoing = new ArrayList<>();
    	
    	
    	
    	public FactAction(int labeled, GraphNodeType type, ArrayList<Integer> incomming,
				ArrayList<Integer> outgoing) {
			super();
			this.labeled = labeled;
			this.type = type;
			if (incomming != null)
				this.incomming.addAll(incomming);
			if (outgoing != null)
				this.outgoing.addAll(outgoing);
		}


		/**
		 * Returns the node's own list, which initLAGraph mutates to add edges.
		 */
		@Override
		public ArrayList<Integer> getIncomming() {
			return incomming;
		}
		
		@Override
		public int getLabeled() {
			return 0;
		}
		
		@Override
		public ArrayList<Integer> getOutgoing() {
			return outgoing;
		}
    	
		@Override
		public GraphNodeType getType() {
			return type;
		}

    }
    
    
    public class GraphNode{
        List<Node> factNodes = new ArrayList<>();
        List<Node> actionNodes = new ArrayList<>();
    }

    /**
     * Levels are indexed from 0, and initLAGraph adds them in order so that get(0), get(1) and
     * get(2) exist when it uses them.
     */
    List<GraphNode> level = new ArrayList<>();
    
    public LAGraphs(ArrayList<DSCondition> init, ArrayList<DSCondition> goalState) {
    	initLAGraph(init, goalState);
    }


	private void initLAGraph(ArrayList<DSCondition> init, ArrayList<DSCondition> goal_state) {
        level.add(new GraphNode());
        
        level.get(0).actionNodes.add(new FactAction(-1, GraphNodeType.GN_ACTION, null, null));
        
        //Nivel inicial
        level.add(new GraphNode());
        // Initial-state facts are tagged AT_OUTGOING, and the loop below records their positions
        // in this list.
        level.get(1).factNodes.addAll(addInitFactNodes(init, 0, GraphNodeType.AT_OUTGOING));
        //conectar inicio con estado inicial
        for (int i = 0; i < level.get(1).factNodes.size(); i++) {
        	// Each index i is a position in level 1's factNodes, recorded on the start action's
        	// incoming list.
        	level.get(0).actionNodes.get(0).getIncomming().add(i);
		}
        
        
        //Nivel objetivo
        level.add(new GraphNode());
        // Goal facts are tagged AT_INCOMMING, and the end action added next records their
        // positions.
        level.get(2).factNodes.addAll(addInitFactNodes(goal_state, 0, GraphNodeType.AT_INCOMMING));
        
        level.get(2).actionNodes.add(new FactAction(-1, GraphNodeType.GN_ACTION, null, null));
        //conectar la accion final con el estado objetivo
        for (int i = 0; i < level.get(2).factNodes.size(); i++) {
        	// Each index i is a position in level 2's factNodes.
        	level.get(2).actionNodes.get(0).getOutgoing().add(i);
		}

    }
    
    /**
     * Prints a header line to standard output and returns a new list that the caller appends to a
     * level. The size of that list bounds the edge-wiring loops in initLAGraph.
     */
    private List<Node> addInitFactNodes(ArrayList<DSCondition> init, int node, GraphNodeType type) {
    	ArrayList<Integer> actions = new ArrayList<>();
    	actions.add(node);
		List<Node> factNodes = new ArrayList<>();
		System.out.println("**** Predicates of the state ****");

    	return factNodes;
	}


	/**
	 * Common view of graph nodes, in which edges are Integer positions rather than object
	 * references.
	 */
	interface Node{
		int getLabeled();

		GraphNodeType getType();

		ArrayList<Integer> getIncomming();

		ArrayList<Integer> getOutgoing();
	}
    
}
