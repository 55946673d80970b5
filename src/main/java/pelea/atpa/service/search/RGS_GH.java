/*
 * Represents a goal state as a partial state built from goal conditions, extended with the ground
 * operators still executing (keyed by operator index, with a time value) and, for each condition,
 * the earliest and latest time it was reached. reached_value is kept parallel to own_fluents:
 * entry i holds the MinMax of condition i, so each method that appends a condition appends its
 * time pair at the same index. reached_value stays null until initializeReachedValue or the
 * constructor taking a reached-value list fills it, and the addReachedCondition and
 * addTimeReachedValue methods need it filled first.
 */
package pelea.atpa.service.search;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Objects;

import pelea.atpa.common.search.RGS;
import pelea.planning_task.common.pddl.DSCondition;
import pelea.planning_task.common.pddl.DSVariables;
import pelea.planning_task.common.plan.DSPlanAction;
import pelea.planning_task.service.pddl.partial_state.PSImp;

public class RGS_GH extends PSImp implements RGS{

	
	private ArrayList<MinMax> reached_value = null;

	/**
	 * Stays null when a constructor gets no operator list or no ongoing-action map; constructors
	 * put given entries into a new map, but setOngoingActions stores the caller's map itself.
	 */
	private HashMap<Integer, Double> ongoing_actions = null; //key = index of the ground operator
	
	/////////////////////////////////////////////////
	///// INNER CLASS FOR TEMPORAL VALUE of GC //////
	/// minimum and maximum reached time          ///
	/////////////////////////////////////////////////
	public class MinMax{
		public Double  p[]  = null;
		
		public MinMax(Double x, Double y){
			p= new Double[2];
			p[0] =x;
			p[1] =y;
		}
		/**
		 * Resets both bounds to zero in a freshly allocated pair.
		 */
		public void zero(){
			if(p!=null) 
				p = new Double[2];
			p[0] = 0d;
			p[1] = 0d;			
		}
		@Override
		public String toString() {
			return "MinMax [p=" + Arrays.toString(p) + "]";
		}
		@Override
		public boolean equals(Object obj) {
			if(obj instanceof MinMax){
				if(Objects.equals(((MinMax) obj).p[0], p[0]) && Objects.equals(((MinMax) obj).p[1], p[1]))
					return true;
				else return false;				
			}
			else return false;
		}
		/**
		 * Raises the maximum when reach exceeds it; when reach falls below the minimum both bounds
		 * collapse to reach, so [2,5] becomes [2,7] for reach 7 and [1,1] for reach 1.
		 */
		public void checkReachedTime(double reach){
			if(reach>p[1])p[1] = reach;
			if(reach<p[0]){
				p[0] = reach;p[1] = reach;
			}
					
		}
	}
	//////////////////////////////
	// AUXILIARIES CONSTRUCTORS //
	//////////////////////////////


	public RGS_GH(ArrayList<DSCondition> gs, ArrayList<DSPlanAction> op, int state) {
		super(gs, null, op, state, state, false);
		// this.proposition == null there are not propositions and all the conditions are derived from the goal
		setHashMap();
		if(op!=null) ongoing_actions = new HashMap<Integer, Double>(op.size());
	}
	
	public RGS_GH(ArrayList<DSCondition> gs, ArrayList<DSPlanAction> op, int state, double time, boolean ins_Effect) {
		super(gs, null, op, state, time, ins_Effect);
		if(op!=null) ongoing_actions = new HashMap<Integer, Double>(op.size());
	}

	public RGS_GH(ArrayList<DSCondition> gs, DSPlanAction op, boolean ins_Effect) {
		super(gs, null, op, -1, -1.0, ins_Effect);
	}

	public RGS_GH(ArrayList<DSCondition> goalState) {
		super(goalState, null);
	}
	
	public RGS_GH(ArrayList<DSCondition> gs,  HashMap<Integer,Double> on, int state) {
		super(gs, null, new ArrayList<DSPlanAction>(), state, state, false);
		initial(on);
	}
	
	public RGS_GH(ArrayList<DSCondition> gs, HashMap<Integer, Double> ongoingActions, int state, 	ArrayList<MinMax> reachedValue) {
		super(gs, null, new ArrayList<DSPlanAction>(), state, state, false);
		initial(ongoingActions);
		// The list is new but its MinMax objects are the caller's, so later changes to a bound
		// show in both.
		this.reached_value = new ArrayList<MinMax>(reachedValue.size());
		reached_value.addAll(reachedValue);
		
	}
	/////////////////////////
	// OTHER CONSTRUCTORS  //
	/////////////////////////

	
	public RGS_GH(int state, double t, HashMap<Integer, Double> ongoingActions,	ArrayList<DSPlanAction> operator, ArrayList<DSCondition> gs) {
		super(gs, null, operator, state, t, false);
		initial(ongoingActions);		
	}
	
	public RGS_GH(int state, double t, HashMap<Integer, Double> ongoingActions,	ArrayList<DSPlanAction> operator, ArrayList<DSCondition> gs, boolean ins_Effect) {
		super(gs, null, operator, state, t, ins_Effect);
		initial(ongoingActions);
	}
	
	private void initial(HashMap<Integer, Double> ongoingActions) {
		if(ongoingActions!=null){  
			ongoing_actions = new HashMap<Integer, Double>(ongoingActions.size());
			ongoing_actions.putAll(ongoingActions);
		}
		
	}

	public RGS_GH(int state, double t, HashMap<Integer, Double> ongoingActions,	ArrayList<DSPlanAction> operator, HashMap<DSVariables, DSCondition> gs) {
		super(new ArrayList<DSCondition>(gs.values()), null, operator, state, t, false);
		if(operator!=null) this.addOperator(operator);	
		if(ongoingActions!=null){
			
			ongoing_actions = new HashMap<Integer, Double>(ongoingActions.size());
			ongoing_actions.putAll(ongoingActions);
		}
	}
	
	
	
	/////////////////////////
	// MODOFING FUNCITONS  //
	/////////////////////////
	 public void addReachedCondition(DSCondition dummy_cond) {
		// indexOf on the just-added condition returns its last index, so the MinMax lands at the
		// matching position as long as both lists had the same length.
		if(!own_fluents.contains(dummy_cond)){
			own_fluents.add(dummy_cond);
			reached_value.add(own_fluents.indexOf(dummy_cond),new MinMax(0d, 0d));
		}		
	}
	 
	 public void addReachedCondition(DSCondition dummy_cond, MinMax p) {
		 if(!own_fluents.contains(dummy_cond)){
			 own_fluents.add(dummy_cond);
			 reached_value.add(own_fluents.indexOf(dummy_cond),new MinMax(p.p[0], p.p[1]));  
		 }		
	 }
	
	 /**
	  * New effects get the pair [t,t]; an effect already present only widens its bounds, e.g.
	  * [3,5] becomes [3,7] for t 7 or [1,5] for t 1, unlike checkReachedTime.
	  */
	 public void addReachedCondition(ArrayList<DSCondition> effects, Double t) {
		 for(DSCondition e:effects){
			 if(!own_fluents.contains(e)){
				 own_fluents.add(e);
				 reached_value.add(own_fluents.indexOf(e), new MinMax(t, t));  
			 }
			 else{
				 int in = own_fluents.indexOf(e);
				 MinMax min = reached_value.get(in);
				 if(t>min.p[1]) min.p[1] = t;
				 if(t<min.p[0]) min.p[0] = t;
			 }
		 }		
	 }
	 
	 /**
	  * Keeps the smaller value of each bound, so r [4,9] with gc [2,6] becomes [2,6], and with gc
	  * [5,3] becomes [4,3].
	  */
	 public void addTimeReachedValue(int i, MinMax gc) {
		 MinMax r = reached_value.get(i);
		 if(r.p[0] > gc.p[0]) r.p[0] = gc.p[0];
		 if(r.p[1] > gc.p[1]) r.p[1] = gc.p[1];
	 }
  	//-------
	@Override
	public HashMap<Integer, Double> getOngoingActions() {
		return ongoing_actions;
	}

	@Override
	public void setOngoingActions(HashMap<Integer, Double> ongoingActions) {
		this.ongoing_actions = ongoingActions;
	}

	/**
	 * Replaces any earlier list with one pair [t,t] per current condition, establishing the index
	 * pairing with own_fluents.
	 */
	public void initializeReachedValue(double t) {
		reached_value = new ArrayList<MinMax>(own_fluents.size());
		for(int i = 0; i< own_fluents.size();i++)
			reached_value.add(i, new MinMax(t,t));
		
	}
	 @Override
	 public ArrayList<MinMax> getReachedValue() {
		return reached_value;
	 }
}
