/*
 * Builds a numbered chain of partial goal states from the best plan of a planning problem.
 * orderByTime groups the plan's actions into consecutively numbered steps by truncated start time.
 * Depending on the approach, detecting then either regresses the global goal backwards through
 * those steps or progresses preconditions forwards, storing one state per step in goal_state and a
 * separately built copy in goal_state_real. Each stored state then gets a fictitious own goal from
 * the problem, and states can be dumped as text or drawn as a Graphviz graph turned into a PDF by
 * a shell script. getGoal_state and printGraph see no states until detecting has run.
 */
package pelea.atpa.service.search;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

import pelea.atpa.common.enums.Enums;
import pelea.atpa.common.planning_task.PlanningProblemDS;
import pelea.atpa.common.search.RGS;
import pelea.atpa.common.search.TRGS;
import pelea.planning_task.common.PlanningProblem;
import pelea.planning_task.common.pddl.DSAction;
import pelea.planning_task.common.pddl.DSCondition;
import pelea.planning_task.common.plan.DSPlanAction;
import pelea.planning_task.service.pddl.partial_state.PSImp;
import pelea.planning_task.tools.ExecuteScript_With_Thread;

import tools.files.Files;

import xml2java.configuration.General;

/**
 * Holds one planning problem and, after detecting, the states built from its plan, keyed by step
 * number from 0 up to the number of steps.
 */
public class TRGSImp implements TRGS{

	private PlanningProblem planningProblem;
	/**
	 * Only this map receives the fictitious own goal states, is dumped in debug mode, is drawn by
	 * printGraph and is returned by getGoal_state.
	 */
	private HashMap<Integer, RGS> goal_state = new HashMap<Integer, RGS>();
	/**
	 * Filled alongside goal_state with separately constructed RGS_GH objects, except for an empty
	 * plan, where key 0 of both maps holds the same object.
	 */
	private HashMap<Integer, RGS> goal_state_real = new HashMap<Integer, RGS>();
	/**
	 * Base folder for debug dumps; detecting appends the domain name and a file separator.
	 */
	private String dir = "./results/";

	private boolean isDebuging;

	/**
	 * Milliseconds spent building the states, measured before preprocessingOngoing, so that step
	 * is not counted.
	 */
	private double t_basic_trgs;

	private static Logger logger = Logger.getLogger(TRGSImp.class);

	private Enums.APPROACH approach = Enums.APPROACH.APP_REGRESSED_ALL_SEQUENCES;
	/**
	 * Passed to planningProblem.forward when progressing the plan; regression does not use it.
	 */
	private Enums.APPROACH app_pos_effs = Enums.APPROACH.APP_ALL_EFFECTS;	

	/**
	 * Uses APP_REGRESSED_ALL_SEQUENCES with APP_ALL_EFFECTS.
	 * @param planningProblem
	 * @param printStatesStringPddl
	 */
	public TRGSImp(PlanningProblem planningProblem, boolean printStatesStringPddl){
		setPlanningProblem(planningProblem);
		this.isDebuging=printStatesStringPddl;

		this.approach=Enums.APPROACH.APP_REGRESSED_ALL_SEQUENCES;		

		this.app_pos_effs = Enums.APPROACH.APP_ALL_EFFECTS;
	}

	/**
	 * With a non-empty plan, detecting builds states only for APP_REGRESSED_ALL_SEQUENCES or
	 * APP_FORWARD_ALL_SEQUENCES; any other approach leaves goal_state empty.
	 */
	public TRGSImp(PlanningProblem planningProblem, boolean printStatesStringPddl, Enums.APPROACH approach, Enums.APPROACH app_pos_effs){
		setPlanningProblem(planningProblem);
		this.isDebuging=printStatesStringPddl;
		this.approach = approach;
		this.app_pos_effs = app_pos_effs;
	}

	@Override
	public void detecting(){
	
		Hashtable<Integer, Hashtable<Integer, DSPlanAction>> operatorByTime = orderByTime(planningProblem.getBestPlan().getActionPlan());

		long startTime = System.currentTimeMillis();	

		if (operatorByTime!=null && operatorByTime.size()>0){ //If not plan is equals to null
			//Regresión de los pre-condiciones
			if (approach==Enums.APPROACH.APP_REGRESSED_ALL_SEQUENCES)
				regressionPartialStates(operatorByTime, new RGS_GH(planningProblem.getGlobalGoalState(), null, true), planningProblem.getDomainName(), planningProblem.getProblemName());

			//Progresión de los efectos
			if (approach==Enums.APPROACH.APP_FORWARD_ALL_SEQUENCES)
				resultPartialStates(operatorByTime, planningProblem.getDomainName(), planningProblem.getProblemName());

		} else{
			// A null or empty plan leaves the global goal as the only state, numbered 0.
			goal_state.put(0, new RGS_GH(planningProblem.getGlobalGoalState(), null, true));
			goal_state_real.put(0, goal_state.get(0));			
		}

		t_basic_trgs = System.currentTimeMillis() - startTime;
		logger.info("Basic Goal State completed in "+t_basic_trgs+"ms.");

		//preprocessing-ongoing
		preprocessingOngoing(planningProblem, goal_state, planningProblem.getDomainName(), planningProblem.getProblemName());

		// Each state goes to its own file, suffixed with its state number, after
		// preprocessingOngoing has set its own goal.
		if (isDebuging()){
			String file = dir+planningProblem.getDomainName()+General.file_separator;
			for (Integer i : goal_state.keySet()) 
				toString_Goal_State_PDDL(goal_state.get(i), file+"trgs-"+planningProblem.getProblemName()+"-BasicGS"+goal_state.get(i).getState(), false);
		}
	}

	/**
	 * The problem must be a PlanningProblemDS and each state an RGS_GH whose fluents are an
	 * ArrayList, otherwise a ClassCastException is thrown; each state's time instant, ongoing
	 * actions and fluents feed creatingFictitious.
	 */
	private void preprocessingOngoing(PlanningProblem planningProblem, HashMap<Integer, RGS> goal_state, String domain, String problem) {
		for (Integer i : goal_state.keySet()) {
			RGS gs = goal_state.get(i);
			((RGS_GH)gs).setOwnGoalState(((PlanningProblemDS)planningProblem).creatingFictitious(gs.getTimeInstant(), gs.getOngoingActions(), (ArrayList<DSCondition>)gs.getFluents()));
		}	
	}

	/**
	 * With n steps, state n is the goal itself, timed at the latest end among the last step's
	 * actions. For k from n-1 down to 0, the actions of step k accepted by supports_regression are
	 * regressed through, giving state k, whose operators are those actions. Example: starts 0.0,
	 * 0.0, 5.2 and 10.0, with the last action lasting 3, give steps 0, 1 and 2, state 3 at 13.0,
	 * then states 2, 1 and 0.
	 */
	private void regressionPartialStates(Hashtable<Integer, Hashtable<Integer, DSPlanAction>> operatorByTime, RGS gs, String domain, String problem) {
		DSAction act;
		int Gsr = operatorByTime.size();
		((RGS_GH)gs).state=Gsr;	
		// Raises time_instant to the largest end time in the last step, provided the goal's
		// initial time is below it.
		for (Map.Entry<Integer, DSPlanAction> e : operatorByTime.get(Gsr-1).entrySet()) {
			double end = e.getValue().getStartTime() + e.getValue().getDuration();
			if (gs.getTimeInstant()<end)
				((RGS_GH)gs).time_instant=end;
		}

		// State n records no operators, since no step follows the goal.
		gs.getOperator().clear();
		goal_state.put(((RGS_GH)gs).state, new RGS_GH(((RGS_GH)gs).state, gs.getTimeInstant(), gs.getOngoingActions(), gs.getOperator(), (ArrayList<DSCondition>)gs.getFluents()));
		goal_state_real.put(gs.getState(), new RGS_GH(gs.getState(), gs.getTimeInstant(), gs.getOngoingActions(), gs.getOperator(), (ArrayList<DSCondition>)gs.getFluents()));
		int i=0;
		while (Gsr>i){
			Gsr--;
			gs.getOperator().clear();
			int ope_size = operatorByTime.get(Gsr).size();
			// Stays -1 for an empty step; otherwise it ends as the start time of the step's last
			// action, which becomes the state's time.
			double t=-1;
			for (int j = 0; j<ope_size; j++){
				DSPlanAction op = operatorByTime.get(Gsr).get(j);
				t = op.getStartTime();
				Integer index = op.getIndexGroundingAction();
				act=null;
				// Actions with no grounding index, or index -1, are skipped.
				if (index!=null && index!=-1){ 
					act = planningProblem.getActions().get(index);
					if ( planningProblem.supports_regression((ArrayList<DSCondition>)gs.getFluents(), act.getEffects(), act.getConditions()) ){
						// gs is replaced by the result of regress and the operator is recorded on
						// that result, so later actions of the same step regress from it.
						gs = (RGS) planningProblem.regress(gs, planningProblem.getActions().get(op.getIndexGroundingAction()));
						gs.getOperator().add(op);

					}
				}					
			}
			// Regressed states carry no ongoing actions.
			HashMap<Integer, Double> onAct = null;
			goal_state.put(Gsr, new RGS_GH(Gsr, t, onAct, gs.getOperator(), (ArrayList<DSCondition>)gs.getFluents()));	
			goal_state_real.put(Gsr, new RGS_GH(Gsr, t, onAct, gs.getOperator(), (ArrayList<DSCondition>)gs.getFluents()));
		}	
	}

	/**
	 * State 0 holds the deduplicated preconditions of step 0 at time 0. For each step k, its
	 * actions are applied through forward; the preconditions of step k+1 then join the state's own
	 * goal, and its actions become the operators of state k+1, timed at the start of its last
	 * action. State n keeps the start time of step n-1's last action.
	 */
	private void resultPartialStates(Hashtable<Integer, Hashtable<Integer, DSPlanAction>> operatorByTime, String domain, String problem) {
		DSAction act;
		int Gsr=0;
		act = null;
		// Sets, so an action or condition listed twice in step 0 appears once in state 0.
		HashSet<DSPlanAction> l_act = new HashSet<DSPlanAction>();
		HashSet<DSCondition> l_cond = new HashSet<DSCondition>(2);
		int ope_size = operatorByTime.get(Gsr).size();
		for (int j = 0; j<ope_size; j++){
			DSPlanAction op = operatorByTime.get(Gsr).get(j);
			Integer index = op.getIndexGroundingAction();
			act = null;
			if (index!=null && index!=-1){ 
				act = planningProblem.getActions().get(index);
				l_act.add(op);
				l_cond.addAll(act.getConditions());					
			}else
				System.out.println("Error: the action is not in the parser");
		}
		RGS gs =  new RGS_GH((ArrayList<DSCondition>)new ArrayList(l_cond), (ArrayList<DSPlanAction>)new ArrayList(l_act), Gsr);
		((RGS_GH)gs).time_instant=Gsr;	
		goal_state.put(gs.getState(), new RGS_GH(gs.getState(), gs.getTimeInstant(), gs.getOngoingActions(), gs.getOperator(), (ArrayList<DSCondition>)gs.getFluents()));
		goal_state_real.put(gs.getState(), new RGS_GH(gs.getState(), gs.getTimeInstant(), gs.getOngoingActions(), gs.getOperator(), (ArrayList<DSCondition>)gs.getFluents()));
		while (Gsr<operatorByTime.size()){ //For each state
			gs.getOperator().clear();
			ope_size = operatorByTime.get(Gsr).size();
			double t=-1;
			for (int j = 0; j<ope_size; j++){
				DSPlanAction op = operatorByTime.get(Gsr).get(j);
				t = op.getStartTime();
				Integer index = op.getIndexGroundingAction();
				if (index!=null && index!=-1){ 
					// gs is replaced by what forward returns, so each action of the step applies
					// to the result of the previous one.
					gs =  (RGS) planningProblem.forward(planningProblem.getActions().get(op.getIndexGroundingAction()), gs, app_pos_effs);	
				}					
			}
			Gsr++;
			// After the last step nothing is added, and the loop ends once state n is stored.
			if (Gsr!= operatorByTime.size()){
				ope_size = operatorByTime.get(Gsr).size();
				t=-1;
				for (int j = 0; j<ope_size; j++){
					DSPlanAction op = operatorByTime.get(Gsr).get(j);
					t = op.getStartTime();

					Integer index = op.getIndexGroundingAction();
					act=null;
					if (index!=null && index!=-1){ 
						act = planningProblem.getActions().get(index);
						((PSImp)gs).addToOwnGoalState(act.getConditions(), planningProblem);

						gs.getOperator().add(op);
					}
				}	
			}
			HashMap<Integer, Double> onAct = null;
			goal_state.put(Gsr, new RGS_GH(Gsr, t, onAct, gs.getOperator(), (ArrayList<DSCondition>)gs.getFluents()));		
			goal_state_real.put(Gsr, new RGS_GH(Gsr, t, onAct, gs.getOperator(), (ArrayList<DSCondition>)gs.getFluents()));
		}
	}


	/**
	 * Scans steps from current_state down to 0 for actions that started strictly before
	 * current_gs_time and end, rounded to four decimals, strictly after it. It maps each action's
	 * index, looked up by name, to current_gs_time minus its start time. Example: start 2.0,
	 * duration 5.0 and time 4.0 give end 7.0 and value 2.0. An action met again in an earlier step
	 * overwrites its value.
	 */
	private HashMap<Integer, Double> findOngoingActions(int current_state, double current_gs_time, HashMap<Integer, HashMap<Integer, DSPlanAction>> operatorByTime ) { 
		
		HashMap<Integer, Double> ope_remainingDurations = new HashMap<Integer, Double>(); 
		for (int k = current_state; k>=0; k--){ //From the current state to the first State
			for ( int j = 0; j<operatorByTime.get(k).size(); j++ ){
				double start_time = operatorByTime.get(k).get(j).getStartTime();					
				double dur= start_time + operatorByTime.get(k).get(j).getDuration();

				// Formatting and reparsing rounds the end to four decimals; on a ParseException
				// the unrounded end is kept.
				DecimalFormat df = new DecimalFormat ( "0.0000" );
				try {
					dur =  df.parse (df.format(dur)).doubleValue();
				} catch (ParseException e) {					
				}
				if (start_time<current_gs_time && dur>current_gs_time)//According to the definition of partial state
					ope_remainingDurations.put(planningProblem.getActionsIndex().get(operatorByTime.get(k).get(j).getName()), current_gs_time - start_time);					
			}
		}

		return ope_remainingDurations;
	}


	/**
	 * The count written first covers all fluents, numeric ones included, though only condition-0
	 * fluents are listed between begin_goal and end_goal.
	 */
	private void toString_Goal_State_PDDL(RGS gs, String file, boolean modify) {		
		// Indexed by the condition code, so codes must lie from 0 to 17; codes 2 and 3 print no
		// symbol.
		String[] exp = {"=", "<>", "", "", "=", "+", "-", "++", "--", ">=", "<=", ">", "<", "not =", "not >=", "not <=", "not >", "not <"};

		Files files =  new Files(file, modify);
		files.write("begin_goal\n");
		files.write(gs.getFluents().size()+"\n\n");
		for (DSCondition goal : gs.getFluents()) {
			if (goal.getCondition()==0) 
				files.write(goal.toString()+"\n");
		}
		files.write("\nend_goal\n");

		files.write("\nnumeric expression\n");
		for (DSCondition goal : gs.getFluents()) {
			if (goal.getCondition()!=0) 
				files.write(goal.getFunction()+" "+exp[goal.getCondition()]+" "+goal.toPddlValueExpression()+"\n");
		}
		files.write("\nongoing actions\n");
		// States built from a plan have no ongoing actions, so this section is then left empty.
		if (gs.getOngoingActions()!=null){
			for (Map.Entry<Integer, Double> e : gs.getOngoingActions().entrySet()) {
				files.write(planningProblem.getActions().get(e.getKey()).toString()+" remaining duration "+e.getValue()+"\n");
			}			
		}
		files.write("\nactions\n");
		if (((RGS_GH)gs).getOperator().size()>0){
			for (DSPlanAction ope : ((RGS_GH)gs).getOperator())
				files.write(ope.getName()+"\n");			
		}
		files.write("\ngoal state no: ");
		files.write(gs.getState()+"\n");
		files.write("time instant: ");
		files.write(Double.toString(gs.getTimeInstant()));
		files.close();
	}

	/**
	 * Groups actions by start time truncated to an int, so 5.2 and 5.9 both fall in group 5. An
	 * empty plan gives an empty table.
	 */
	@Override
	public Hashtable<Integer, Hashtable<Integer, DSPlanAction>> orderByTime(ArrayList<DSPlanAction> planAction) {

		Hashtable<Integer, Hashtable<Integer, DSPlanAction>> operatorByTime = new Hashtable <Integer, Hashtable<Integer, DSPlanAction>>();

		int total_action = planAction.size();
		for (int i=0; i<total_action; i++){
			DSPlanAction op = planAction.get(i);

			// The fresh table is kept only when no group exists yet for this start time.
			Hashtable<Integer, DSPlanAction> neue = new Hashtable<Integer, DSPlanAction>();

			boolean contains=false;
			if (operatorByTime.containsKey((int)op.getStartTime())){
				neue=operatorByTime.get((int)op.getStartTime());
				contains=true;
			}

			// Keying by the current size numbers a group's actions 0, 1, 2 in plan order, matching
			// the 0..size-1 loops of the builders.
			neue.put(neue.size(), op);

			if (!contains)
				operatorByTime.put((int)op.getStartTime(), neue);
		}

		return changingByANumberSequence(operatorByTime);
	}

	/**
	 * Replaces start-time keys by their ascending rank, so keys {10, 0, 5} become 0 for group 0, 1
	 * for group 5 and 2 for group 10. The builders walk steps by consecutive integers.
	 */
	private Hashtable<Integer, Hashtable<Integer, DSPlanAction>> changingByANumberSequence(Hashtable<Integer, Hashtable<Integer, DSPlanAction>> operatorByTime) {

		Hashtable<Integer, Hashtable<Integer, DSPlanAction>> operatorByTimeOrder = new Hashtable <Integer, Hashtable<Integer, DSPlanAction>>();

		Set<Integer> opList = operatorByTime.keySet();		

		Object[] list = opList.toArray();
		Arrays.sort(list);		

		for ( int i=0;i<list.length;i++) 
			operatorByTimeOrder.put(i, operatorByTime.get(list[i]));

		return operatorByTimeOrder;
	}

	/**
	 * @return the isDebuging
	 */
	public boolean isDebuging() {
		return isDebuging;
	}

	@Override
	public HashMap<Integer, RGS> getGoal_state() {
		return this.goal_state;
	}

	/**
	 * @return the planningProblem
	 */
	public PlanningProblem getPlanningProblem() {
		return planningProblem;
	}

	/**
	 * @param planningProblem the planningProblem to set
	 */
	public void setPlanningProblem(PlanningProblem planningProblem) {
		this.planningProblem = planningProblem;
	}

	/**
	 * Writes the states as a DOT graph under ./results/<domain>, runs dot to produce a PDF and
	 * deletes the DOT file, each script blocking until its thread ends. States are read by keys 0
	 * to size-1, which the builders make consecutive.
	 */
	@Override
	public void printGraph(String optional){
		String temp="";

		String filename ="trgsGraph-"+planningProblem.getDomainName()+"-"+planningProblem.getProblemName()+"-"+optional;

		Files files =  new Files("./results/"+planningProblem.getDomainName()+"/"+filename, false);

		files.write("digraph workingcomputer {\n");
		files.write("	rankdir=LR;\n");
		files.write("	size=\"8,5\"\n");
		files.write("	node [shape=doublecircle];s0;\n");
		files.write("	node [shape=circle]\n");

		RGS s;
		String goalStates;

		int size = goal_state.size();
		for (int i = 0; i < size; i++){
			s = goal_state.get(i);  //All Goal states.
			goalStates = ((RGS_GH)s).toPddl();
			
			if (s!=null){
				// Each ", " in the label becomes the DOT escape \n, putting one fluent per line,
				// and the list brackets are dropped.
				files.write("s"+s.getState()+"[label=\""+goalStates.replaceAll(", ", "\\\\n").replaceAll("\\[", "").replaceAll("\\]", "")+"\\nS"+s.getState()+"\"]\n");
			}
		}	

		for (int i = 0; i < size; i++){
			s = goal_state.get(i);  //All Goal states.

			if (s!=null){
				// Each operator of state i becomes an edge to state i+1, labelled with its
				// grounded action.
				for (DSPlanAction state : ((RGS_GH)s).getOperator()) 
					files.write("s"+s.getState()+"	->	s"+goal_state.get(i+1).getState()+"[label=\""+planningProblem.getActions().get(state.getIndexGroundingAction())+"\"];\n");
			}
		}	

		files.write("}");
		files.close();

		temp ="cd "+shellQuote(System.getProperty("user.dir")+"/results/"+planningProblem.getDomainName())+" \n";
		// -O names the output after the input with .pdf appended.
		temp +="dot -Tpdf "+shellQuote(filename)+" -O \n";
		executeScript(temp);

		temp ="cd "+shellQuote(System.getProperty("user.dir")+"/results/"+planningProblem.getDomainName())+" \n";
		temp +="rm "+shellQuote(filename);
		executeScript(temp);
	}

	/**
	 * Single-quotes a value for the shell, turning each inner quote into '\'' so it closes,
	 * escapes and reopens; it's becomes 'it'\''s'.
	 */
	private static String shellQuote(String value) {
		return "'" + value.replace("'", "'\\''") + "'";
	}

	@Override
	public String toString() {
		return "Plan A ["+planningProblem.getAgentName()+" - "+planningProblem.getProblemName()+"]";
	}

	/**
	 * Busy-waits for the script thread. After 180 seconds every pass of the loop interrupts the
	 * thread again, and the method returns only once the thread has ended.
	 */
	private void executeScript(String temp) {
		Thread thread = new ExecuteScript_With_Thread(temp);
		thread.start();  
		long startTime = System.currentTimeMillis();  
		while( thread.isAlive() ) {  
	      long afterGrounding = System.currentTimeMillis();  

	      if (((afterGrounding - startTime)/1000f) >= 180) { //Interrupts the script thread after 180 seconds
	    	  thread.interrupt(); 
	      } 
		}
		thread=null;	
	}
}
