/*
 * Builds one plan out of a head plan and the problem's best plan, the tail. execute() reads both
 * plans from the PlanningProblem, shifts each head action later by the current instant and buckets
 * actions by truncated start time. concatenatingPlans then appends the tail's time slots from the
 * decision time onward, each slot starting where the plan built so far ends. replacingDummyAction
 * finally walks the buckets in time order and swaps future- and ongoing- placeholders for tail
 * actions. max_duration_head and max_duration_tail carry state between these steps and are never
 * reset.
 */
package pelea.atpa.service.planners;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import pelea.planning_task.common.PlanningProblem;
import pelea.planning_task.common.plan.DSPlan;
import pelea.planning_task.common.plan.DSPlanAction;
import pelea.planning_task.service.plan.NPlan;
import pelea.planning_task.service.plan.NPlanAction;

public class ConcatenatingPlan  {
	
	/**
	 * Gates every console trace in this class.
	 */
	private boolean debug = false;
	
	/**
	 * Overwritten by the constructor; it is the first tail slot taken during concatenation.
	 */
	private double t_decision = 4.0;
	/**
	 * Current instant: head actions are shifted by it and replacement durations are cut by it.
	 */
	private double t_current = 1.0;
	
	/**
	 * Latest start time, not end time, seen in the tail; it bounds the slot loop in
	 * concatenatingPlans.
	 */
	private double max_duration_tail = 0;
	/**
	 * Latest end of the plan built so far. It grows while the head is shifted and the tail is
	 * appended, and it ends up as the final plan's duration and the walk bound in
	 * replacingDummyAction.
	 */
	private double max_duration_head = 0;
	
	private PlanningProblem planningProblem;
	
	protected DSPlan plan_head;
    protected DSPlan plan_tail;
   
    /**
     * Head action count, reset on each head pass and added to the tail count for the returned
     * NPlan.
     */
    private int n_act_head;
	
	public ConcatenatingPlan(PlanningProblem planningProblem, double decisionTime, int currentInstantTime) {
		this.planningProblem = planningProblem;			
		this.t_decision = decisionTime;
		this.t_current = currentInstantTime;
	}	
	
	
	public DSPlan execute() {
		
		// Neither plan may be null, since both are dereferenced further on.
		this.plan_head = this.planningProblem.getPlanHead();
		this.plan_tail = this.planningProblem.getBestPlan();		
		
		HashMap<Integer, List<DSPlanAction>> hm_plan_head = this.changeInitialTimePlanHead(this.plan_head, this.t_current);
		
		// The decision time becomes t_trgs, the first tail slot considered, and max_duration_head
		// is by now the latest end of the shifted head.
		return this.concatenatingPlans(hm_plan_head, this.t_decision, this.max_duration_head, this.t_current, this.plan_head.getDomain(), this.plan_head.getProblem());
	}
	
	
	private HashMap<Integer, List<DSPlanAction>> changeInitialTimePlanHead (DSPlan plan_head, double t_current) {		
		DSPlanAction action;
		double c_time = -1;
		
		HashMap<Integer, List<DSPlanAction>> hm_plan_head = new HashMap<Integer, List<DSPlanAction>>(plan_head.getActionPlan().size());
		
		this.n_act_head = 0;
		
		if (debug)
			System.out.println("\n[Plan head] Changing the initial time of the plan head by the time of the observed state: "+this.t_current);
				
		for (DSPlanAction head : plan_head.getActionPlan()) {
			
			// Example: a start of 2.0 with t_current 3 becomes 5.0, stored under key 5; the
			// duration and indexes carry over.
			action = new NPlanAction(head.getName(), head.getStartTime() + t_current, head.getDuration(), (int)head.getIndex(), head.getIndexGroundingAction(), (int)t_current, (int)t_current);
			
			if (this.max_duration_head < action.getEndTime())
				this.max_duration_head = action.getEndTime();
			
			if (c_time != action.getStartTime())
				c_time = action.getStartTime();
			
			this.addActionPlan(hm_plan_head, c_time, action);
			this.n_act_head++;
			
			if (debug)  
				System.out.println("["+action.getStartTime()+"] "+head.getName()+" D:"+action.getDuration());
		}		

		return hm_plan_head;
	}
	
	private DSPlan concatenatingPlans(HashMap<Integer, List<DSPlanAction>> hm_plan_head, double t_trgs, double m_duration_head, double t_current, String domain, String problem) {
	

		HashMap<Integer, List<DSPlanAction>> hm_plan_tail = new HashMap<Integer, List<DSPlanAction>>();
		
		int n_act_tail = 0;
		
		// The tail is only bucketed when its domain and problem match the head's; otherwise none
		// of it is added.
		if (this.plan_tail.getDomain().equals(domain) && this.plan_tail.getProblem().equals(problem)) 
		
			hm_plan_tail = this.toHashMap(this.plan_tail);	
		
		if (debug) 
			System.out.println("\n[Concatenating...] head with tail plan from the time of the selected TRGS: "+t_trgs);		
		
		DSPlanAction action;
		
		// Walks integer slots from the truncated decision time up to the last tail start, so tail
		// actions that start earlier are dropped. Example: a t_trgs of 4.6 begins at slot 4.
		for (double time = (int)t_trgs; time <= this.max_duration_tail ; time++) {
			
			if (hm_plan_tail.containsKey((int)time)) {
				
				List<DSPlanAction> tmp_act = new ArrayList<DSPlanAction>(hm_plan_tail.get((int)time).size());
				
				for (DSPlanAction tail : hm_plan_tail.get((int)time)) {
					
					// Every action of one slot starts at m_duration_head, the current end of the
					// plan, and keeps its own duration. Example: with the plan ending at 7, slot
					// actions of durations 2 and 3 both start at 7 and push the end to 10.
					action = new NPlanAction(tail.getName(), m_duration_head, tail.getDuration(), (int)tail.getIndex(), tail.getIndexGroundingAction(), (int)t_current, (int)t_current);
								
					if (this.max_duration_head < action.getEndTime())
						this.max_duration_head = action.getEndTime();
					
					tmp_act.add(action);
					n_act_tail++;
					
					if (debug) 
						System.out.println("["+action.getStartTime()+"] "+action.getName()+" D:"+action.getDuration());
				}

				// Head actions already stored under this key stay before the slot's actions.
				hm_plan_head.computeIfAbsent((int)m_duration_head, k -> new ArrayList<DSPlanAction>()).addAll(tmp_act);
				// The next non-empty slot starts at the new end, 10 in the example, so the tail's
				// slots run one after another.
				m_duration_head = this.max_duration_head;
			}	
		} 
		
		return new NPlan(domain, problem, this.max_duration_head, t_current, this.replacingDummyAction(hm_plan_head, this.plan_tail), -1, n_act_tail+n_act_head);
	}
	
	// Swaps "future-" and "ongoing-" placeholder actions for the matching action of the tail plan
	private ArrayList<DSPlanAction> replacingDummyAction(HashMap<Integer, List<DSPlanAction>> hm_plan_head, DSPlan plan_tail) {
		
		DSPlanAction action;		
		
		ArrayList<DSPlanAction> final_plan = new ArrayList<DSPlanAction>();
		
		if (debug) 
			System.out.println("\n[Concatenated plan]");
		
		// Unit steps from 0 up to the plan end visit the buckets in ascending key order, which
		// gives the final list its time order; inside a bucket the insertion order is kept.
		for (double i = 0; i <= this.max_duration_head; i++) {
			if (hm_plan_head.containsKey((int)i)) {
				for (DSPlanAction head : hm_plan_head.get((int)i)) {
					action = head;
					
					if (action.getName().toLowerCase().contains("future-")) {
						// Lowercases the name, drops "future-" and turns underscores into spaces,
						// so "FUTURE-move_a_b" must equal a tail name "move a b" exactly. The swap
						// keeps the placeholder's start and cuts the duration by t_current. A
						// placeholder that matches no tail action stays as it is.
						action = findFirst(plan_tail.getActionPlan(), action.getName().toLowerCase().replaceAll("future-", "").replace("_", " "));		
						
						if (action != null)
							action = new NPlanAction(action.getName(), head.getStartTime(), action.getDuration() - this.t_current, (int)action.getIndex(), action.getIndexGroundingAction(), (int)this.t_current, (int)this.t_current);
						else
							action = head;
					}
					
					// Example: a tail action ending at 12 with t_current 3 becomes an action at
					// the placeholder's start that lasts 9.
					if (action.getName().toLowerCase().contains("ongoing-")) {
						action = findFirst(plan_tail.getActionPlan(), action.getName().toLowerCase().replaceAll("ongoing-", "").replace("_", " "));
						
						// The action under way lasts what remains of it after t_current.
						if (action != null)
							action = new NPlanAction(action.getName(), head.getStartTime(), action.getEndTime() - this.t_current, (int)action.getIndex(), action.getIndexGroundingAction(), (int)this.t_current, (int)this.t_current);
						else
							action = head;
					}
					
					final_plan.add(action);
					
					if (debug) 
						System.out.println("["+action.getStartTime()+"] "+action.getName()+" D:"+action.getDuration());
				}
			}
		}

		return final_plan;
	}
		
	private HashMap<Integer, List<DSPlanAction>> toHashMap (DSPlan l_tail) {
		
		double start_time;
		
		HashMap<Integer, List<DSPlanAction>> hm_plan_tail = new HashMap<Integer, List<DSPlanAction>>();
		
		double c_time = -1;
		
		for (DSPlanAction tail: l_tail.getActionPlan()) {

			if (c_time != tail.getStartTime())
				c_time = tail.getStartTime();
			
			start_time = tail.getStartTime();
			
			// Tracks the latest start so that the slot loop reaches the last tail bucket.
			if (this.max_duration_tail <= start_time) 
				this.max_duration_tail = start_time;
	    	
			this.addActionPlan(hm_plan_tail, c_time, tail);
		}
		
		return hm_plan_tail;
	}	
	
	private void addActionPlan(HashMap<Integer, List<DSPlanAction>> hm_plan, double c_t, DSPlanAction action) {	
		
		// The key is the action's own start truncated to int, so 4.7 goes to key 4; actions
		// sharing a key keep their arrival order.
		int c_time = (int)action.getStartTime();
		
		if (hm_plan.containsKey(c_time)) 
			hm_plan.get(c_time).add(action);
		else {    			
			List<DSPlanAction> l_action_plan = new ArrayList<DSPlanAction>();
			l_action_plan.add(action);
			hm_plan.put(c_time, l_action_plan);
		}   		    		    			
	}
	
	// First action whose name equals dummyAction, or null
	private DSPlanAction findFirst (List<DSPlanAction> actionPlan, String dummyAction) {
		
		for (DSPlanAction action : actionPlan) 
			if (dummyAction.equals(action.getName()))
				return action;
		return null;
	}

}
