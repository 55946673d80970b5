package pelea.atpa.service.search.heuristic;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.apache.log4j.Logger;

import pelea.atpa.common.ds.Heuristic;
import pelea.atpa.common.enums.Enums.METRIC;
import pelea.atpa.common.planning_task.PlanningProblemDS;
import pelea.atpa.common.search.RGS;
import pelea.atpa.service.planning_task.PlanningProblemDSImp.SnapAction;
import pelea.atpa.service.search.RGS_GH;
import pelea.atpa.service.search.RGS_GH.MinMax;
import pelea.planning_task.common.PlanningProblem;
import pelea.planning_task.common.pddl.DSAction;
import pelea.planning_task.common.pddl.DSCondition;

/**
 * Temporal-PlanningGraph class implementation
 * This class implements the methods related to the Temporal-PlanningGraph heuristic (TPG).
 */
public class TRelaxedPGImp implements Heuristic {
	
	// CONSTANTS
	private static final Double INFINITO 				= 1.0E9;
	/**
	 * selectActPre compares the snap type with the literals 0 and 1, so these values must stay as
	 * they are.
	 */
	private static final int SNAPENDACTION 				= 0; 			
	private static final int SNAPSTARTACTION 			= 1; 			
	
	/** Planning Instance.					 */
	protected PlanningProblem planningProblem;
	/** Initial RGS. 					     */
	protected RGS_GH init;
	/** Target RGS. 					     */
	protected RGS_GH target;
	/** Max number of steps.	 */
	protected int maxSteps;
	/** Max number of restarts (not used).																						 */
	protected int maxRestarts;							
	/** Parameter p (not used).																	 */
	protected int p;
	
	/** 
	 * Contains the reached actions, mapped with a MinMax structure with the minimum and maximum temporal values with which both actions can be reached 
	 */
	private HashMap<Integer, MinMax> reachedActions = null;		
	
	/** RGS with reach conditions, the cost for each one is stored in the variable (see {@code RGS_GH}) 																*/																
	private RGS_GH reachedConditions = null;				
	/**
	 * The cost obtained by the TR-graph.
	 */
	private MinMax cost;
	/**
	 * Hashmap containing the actions that appear in the relaxed plan	
	 * 
	 * {@link #extractRelaxedPlan(RGS)} returns this hashmap
	 */
	private HashMap<Integer, Double> relaxedPlan = null;	
	/** Metric used (only time metric in the current version).	*/
	private METRIC metric = METRIC.TR_TIME;
	
	// auxiliary variables 
	private ArrayList<Double> his_cost_min;
	private ArrayList<Double> his_cost_max;
	private static Logger logger = Logger.getLogger(TRelaxedPGImp.class);
	private boolean debug = false;

	// initialization
	public TRelaxedPGImp(PlanningProblem planningProblem, RGS_GH init,
			int maxSteps, int maxRestarts, int p) {
		
		this.planningProblem = planningProblem;
		this.init = init;
		this.target = null;
		this.maxSteps = maxSteps;
		this.maxRestarts = maxRestarts;
		this.p = p;
		
		// The graph is built once from init. Later target queries reuse reachedActions and
		// reachedConditions.
		creatingTRPG();
	}
	
	/**
	 * Temporal-relaxed planning graph construction
	 */
	private void creatingTRPG() {
		this.reachedActions = new HashMap<Integer, MinMax>();
		RGS_GH []ft = new RGS_GH[2];
		// ft[0] contains the initial state
		ft[0] = new RGS_GH((ArrayList<DSCondition>)this.init.getFluents(), this.init.getOngoingActions(), this.init.getState());

		// RGS containing amount of time for each condition 
		double t = 0;
		ft[0].initializeReachedValue(t);
		// The initial layer is reached even when no action applies to it.
		this.reachedConditions = ft[0];
		String tmp = "";

		if(debug){
			logger.info("************* Current ongoing actions **************");
			print(ft[0].getOngoingActions());
		}
		
		
		// Every snap-end index gets an entry, so later get() calls find it, and INFINITO marks it
		// as not yet reached. Actions running in the initial state are zeroed and their dummy
		// condition is marked reached at time 0, so their ends can fire in the first layer.
		if(((PlanningProblemDS)this.planningProblem).getActionsSnapEnd() != null){
			for(SnapAction snap : ((PlanningProblemDS)this.planningProblem).getActionsSnapEnd()){
				MinMax p = init.new MinMax(INFINITO, INFINITO);
				
				// init.getOngoingActions() must be non-null. It is dereferenced here and again
				// during relaxed plan extraction.
				if(ft[0].getOngoingActions().containsKey(snap.index)){
					p.zero();
					reachedActions.put(snap.index, p);
					ft[0].addReachedCondition(snap.dummy_cond, p);
					
				}
				else
					reachedActions.put(snap.index, p);
			}
		}	
		
		//******************************************************************************
		//***************** Printing initial SnapEnd actions ***************************
		if(debug){
			logger.info("************* Initialized actions 0 or infinite **************");
			for(Integer s : reachedActions.keySet()){
				if(reachedActions.get(s).p[0] == INFINITO && reachedActions.get(s).p[1] == INFINITO) continue;
				tmp += "\n"+planningProblem.getActions().get(s)+" ["+reachedActions.get(s).p[0]+","+reachedActions.get(s).p[1]+"]";
			}
			logger.info("->"+tmp);
		}

		
		
		// Build the relaxed layered planning graph 
		while(t < INFINITO){
			// ft is the current "situation"  
			ft[1] = new RGS_GH((ArrayList<DSCondition>)ft[0].getFluents(), null, ft[0].getState(), ft[0].getReachedValue());
			
			//****************************** Printing layer situation ********************************
			
			if(debug){
				logger.info("************* layer ft["+t+"] Current state **************");
				print(ft[1]);
			}
			
						
			/** List of the actions that can be applied in the time-layer t: snapActEnd and snapActStart **/
			ArrayList<Integer> at = new ArrayList<Integer>();
			
			//**********  snapActEnd actions
			if(((PlanningProblemDS)this.planningProblem).getActionsSnapEnd() != null){
				for(SnapAction snap : ((PlanningProblemDS)this.planningProblem).getActionsSnapEnd()){
					
					if(reachedActions.get(snap.index).p[0] <= t && isSubset(snap, (ArrayList<DSCondition>)ft[0].getFluents(), ft[0].getReachedValue(), t, SNAPENDACTION)) // existe snapActEnd que se puede aplicar en ese ft[0]
						at.add(snap.index);					
				}
			}			
			
			// Applying the snapEnd actions that can be applied in an state, time t
			for(Integer actionIndex : at){
				//effectProcessing
				ArrayList<DSCondition> eff = preparedEffect((ArrayList<DSCondition>)ft[0].getFluents(), 
						planningProblem.getActions().get(actionIndex).getEffects(), SNAPENDACTION);
					
				// reached + metric
				double reachedTime = t + (Double.valueOf(planningProblem.getEpsilon()));
				
				// Only the initial layer carries ongoing actions. Later layers are created with
				// null, so from the second layer on, ends use the full action duration.
				if(ft[0].getOngoingActions() != null && ft[0].getOngoingActions().containsKey(actionIndex))
					reachedTime += metric(ft[0].getOngoingActions().get(actionIndex), actionIndex);				
				else
					reachedTime += metric(planningProblem.getActions().get(actionIndex));
				ft[1].addReachedCondition(eff, reachedTime);
			}
											
			//****************************** Printing applying snap Ends in ft[0]
			if(debug){
				logger.info("************* snap end actions that can be applying in layer ft["+t+"] **************");
				print(at);
				logger.info("************* ft[1] state after applying the snap end actions **************");
				print(ft[1]);
			}
			
			//************ snapActStart: the ends applied above are not started again
			at.clear();
			if(((PlanningProblemDS)this.planningProblem).getActionsSnapStart() != null){
				for(SnapAction snap : ((PlanningProblemDS)this.planningProblem).getActionsSnapStart()){
					if(isSubset(snap, (ArrayList<DSCondition>)ft[0].getFluents(), ft[0].getReachedValue(), t, SNAPSTARTACTION)){ // existe snapActStart que se puede empezar en ese ft		
						MinMax p = reachedActions.get(snap.index);
						at.add(snap.index);
								
					}
				}
			}
			
			//************ processing effects & update actions
			
			double reachedTime = t + (Double.valueOf(planningProblem.getEpsilon()));
			
			for(Integer actionIndex : at){
				//effectProcessing
				ArrayList<DSCondition> eff = preparedEffect((ArrayList<DSCondition>)ft[0].getFluents(), 
						planningProblem.getActions().get(actionIndex).getEffects(), SNAPSTARTACTION);
				// The start's dummy effect is added with its real effects, so it is reached at the
				// same time. getActionsSnapStart() is indexed by action index here.
				eff.add(((PlanningProblemDS)this.planningProblem).getActionsSnapStart().get(actionIndex).dummy_eff);
				ft[1].addReachedCondition(eff, reachedTime);
				
				// update the reached time of the action
				MinMax p = reachedActions.get(actionIndex);
				p.checkReachedTime(reachedTime);				
			}
			
			//********************** Printing applied snap Starts **********************************
			if(debug){
				logger.info("************* snap start actions applied in layer ft["+t+"] **************");
				tmp="";
				for(Integer s : reachedActions.keySet()){
					if(reachedActions.get(s).p[0] == INFINITO && reachedActions.get(s).p[1] == INFINITO) continue;
					tmp += "\n"+planningProblem.getActions().get(s)+" ["+reachedActions.get(s).p[0]+","+reachedActions.get(s).p[1]+"]";
				}
				logger.info("->"+tmp);
				logger.info("************* ft[1] state after applying the snap start actions **************");
				print(ft[1]);
			}		
			
			// Layers are compared by fluent count only. A layer whose fluent count did not grow is
			// treated as a fixpoint, and t stops advancing by epsilon.
			if(isEqual(ft[0], ft[1])){
				
				t = minPosibleLayer(ft[0].getReachedValue(), t);
				// sale de la temporal relaxed planning graph
				if(t != INFINITO) continue;
				// With no later reached time, the next t is the smallest earliest-start time above
				// t among actions whose start preconditions hold. With none, the graph is complete
				// and the loop exits.
				ArrayList<Double> ep = new ArrayList<Double>();
				
				for(Integer s : reachedActions.keySet()){
					MinMax p = reachedActions.get(s);
					if(debug){				
						tmp = "\n"+planningProblem.getActions().get(s)+" ["+p.p[0]+","+p.p[1]+"] t: "+t;
						logger.info("->"+tmp);
					}
					if(p.p[0] > t && isSubset(((PlanningProblemDS)this.planningProblem).getActionsSnapStart().get(s), 
						(ArrayList<DSCondition>)ft[0].getFluents(), ft[0].getReachedValue(), t, SNAPSTARTACTION)){						
						ep.add(p.p[0]);
					}
				}
				if(ep.size() == 0)
					break;
				t = Collections.min(ep);
				
			}
			else {
				t = reachedTime;
			}
			
			// reachedConditions always refers to the last completed layer. A break before this
			// point leaves it as it was.
			ft[0] = new RGS_GH((ArrayList<DSCondition>)ft[1].getFluents(), ft[1].getOngoingActions(), ft[1].getState(), ft[1].getReachedValue());
			this.reachedConditions = ft[0];	
		}
		
		//********************** Printing reached AND SnapStart **********************************
		if(debug){
			logger.info("\n************* Reached actions    **************");
			tmp="";
			for(Integer s : reachedActions.keySet()){
				if(reachedActions.get(s).p[0] == INFINITO && reachedActions.get(s).p[1] == INFINITO) continue;
				tmp += "\n"+planningProblem.getActions().get(s)+" ["+reachedActions.get(s).p[0]+","+reachedActions.get(s).p[1]+"]";
			}
			logger.info("->"+tmp);
			logger.info("\n************* Reached conditions **************");
			print(reachedConditions);
		}
		return;
	}
	
	private boolean isEqual(RGS f, RGS g) {
		if (f.getFluents().size() == g.getFluents().size()) return true;
		return false;
	}
	
	/**
	 * {@link SnapAction}
	 * 
	 * type == 0, snapEnd action
	 * else snapStart action
	 * 
	 * @param state
	 * @param effects
	 * @param type
	 * @return the effects to be added
	 */
	private ArrayList<DSCondition> preparedEffect(ArrayList<DSCondition> state, ArrayList<DSCondition> effects, int type){
		ArrayList<DSCondition> result = new ArrayList<DSCondition>(effects.size());
		int val1;
		int val2;
		String val = "0";
		
		
		for(DSCondition e : effects){
			if(type == SNAPENDACTION){
				// Snap-end keeps only effects with time code 2. Snap-start keeps the others,
				// except those whose value is "false".
				if(e.getTime() != 2) continue;	
			}
			else if(type == SNAPSTARTACTION){
				if(e.getTime() == 2 ||"false".equals(e.getValue())) continue;								
			}
						
			// Codes 0 and 4 are copied as grounded conditions with code 0. Other codes are treated
			// as numeric updates against the state fluent with the same function.
			if(e.getCondition() == 0 || e.getCondition() == 4){
				result.add(planningProblem.createGroundedCondition(0, e.getFunction(), planningProblem.createValueExpression(e.getValue(), 0)));
			}else {
				for(DSCondition stateFluent : state){
					
					if(stateFluent.getFunction().equals(e.getFunction())){
						val = "0";
						// Both values must parse as int, or NumberFormatException escapes.
						val1 = Integer.parseInt(stateFluent.getValue());
						val2 = Integer.parseInt(e.getValue());
						
						if(e.getCondition() == 7)
							val = String.valueOf(val1 + val2);
						else if(e.getCondition() == 8)
							val = String.valueOf(val1 - val2);

							// A fluent is added only when the state value minus the effect value
							// is positive, whatever the code. Example: state 5, effect 3, code 7
							// adds "8", while state 2 adds nothing. A code other than 7 or 8
							// yields "0".
							if(val1-val2 > 0) result.add(planningProblem.createGroundedCondition(0, e.getFunction(), planningProblem.createValueExpression(val, 0)));
					}
				}
			}
		}
		
		return result;
	}
	
	/**
	 * finds the minimum temporal point above to t
	 * @param reachedValue
	 * @param t
	 * @return the minimum temporal point, or INFINITO if there is none
	 */
	private double minPosibleLayer(ArrayList<MinMax> reachedValue, double t) {
		double min = INFINITO;
		for(MinMax p : reachedValue){
			// Only times strictly later than t count. Example: values 0, 2.01 and 5.01 with t =
			// 2.01 give 5.01. Returns INFINITO when there is none.
			if(p.p[0] > t && p.p[0] < min) 
				min = p.p[0];
		}
			return min;
	}
	
	/**
	 * Computing the metric(depends directly of the metric used in the problem definition)
	 * @param share
	 * @param actionIndex
	 * @return the metric value
	 */
	private double metric(Double share, Integer actionIndex){
		// Only TR_TIME contributes. Any other metric makes durations 0.
		if(this.metric == METRIC.TR_TIME)
			return share;
		return 0;
	}
	
	/**
	 * Computing the metric(depends directly of the metric used in the problem definition)
	 * @param action
	 * @return the metric value
	 */
	private double metric(DSAction action){
		if(this.metric == METRIC.TR_TIME)
			return action.getDuration().toDouble();
		return 0;
	}
	
	/**
	 * Extracts the relaxed plan that achieves the target conditions.
	 * @param target
	 * @return the relaxed plan
	 */
	private HashMap<Integer,Double> extractRelaxedPlan(RGS target){
		
		//****************** TESTING
		if(debug){
			logger.info("************* Target conditions **************");
			print(target);
		}
		//***************** End testing
		
		relaxedPlan = new HashMap<Integer,Double>(reachedActions.size());
		HashMap<Double,ArrayList<DSCondition>> Gt = new HashMap<Double,ArrayList<DSCondition>>();
		DSCondition g;
		Double t;
		Integer i;
		
		// ordering the target conditions
		for(DSCondition con : target.getFluents()){
			// indexOf finds the first equal fluent, so duplicates share its time. Conditions are
			// grouped by earliest reached time and extracted latest first.
			t = (double) target.getReachedValue().get(target.getFluents().indexOf(con)).p[0];
			if(!Gt.containsKey(t)){
				ArrayList<DSCondition> Gcond = new ArrayList<DSCondition>();
				Gcond.add(con);
				Gt.put(t, Gcond);
			}
			else
				Gt.get(t).add(con);
		}

		// The relaxed plan extraction
		while(!Gt.isEmpty())
		{    
			t = Collections.max(Gt.keySet());
			while(!Gt.get(t).isEmpty()){
				// The last condition of the group is taken first. Snap-end achievers are tried
				// before snap-start ones.
				g =	Gt.get(t).remove(Gt.get(t).size()-1);
				int typeSnap = SNAPENDACTION;
				// Target times are rounded to whole numbers, and selectActGEff rounds its computed
				// times too, so matching works on rounded values. Example: a start reached at 0
				// with duration 5 and epsilon 0.01 gives round(5.01) = 5, which matches a target
				// reached at 5.01.
				Double[] act = selectActGEff(g, init.getOngoingActions(), reachedActions, (double)Math.round(t), typeSnap);
				if(act == null){
						typeSnap = SNAPSTARTACTION;
						act = selectActGEff(g, init.getOngoingActions(), reachedActions, (double)Math.round(t), typeSnap);
					}
				
				if(act != null){
					// The achiever's preconditions become subgoals at the action's own earliest
					// reach time. Only the first time recorded for an action is kept in the plan.
					i = new Integer((int)Math.round(act[0]));

					addGt(Gt, reachedActions.get(i).p[0], i, typeSnap);
					if(!relaxedPlan.containsKey(i))
						relaxedPlan.put(i, act[1]);
					
					
				}
			}
			Gt.remove(t);
		} //end while(!Gt.isEmpty()
		
		return relaxedPlan;
	}
	
	private void addGt(HashMap<Double,ArrayList<DSCondition>> Gt, Double t, Integer act, int typeSnap) {
		// Actions whose earliest reach time is 0 (running in the initial state) add no subgoals,
		// so extraction stops at them.
		if(t != 0){
			if(Gt.containsKey(t))
				Gt.get(t).addAll(selectActPre(act, typeSnap));
			else
				Gt.put(t, selectActPre(act, typeSnap));
		}		
	}

	private ArrayList<DSCondition> selectActPre(Integer act , int typeSnap){
		ArrayList<DSCondition> cond = null;
		
		if(typeSnap == 0){
			cond = new ArrayList<DSCondition>(1);
			cond.add(((PlanningProblemDS)this.planningProblem).getActionsSnapEnd().get(act).dummy_cond);
		}
			
		if(typeSnap == 1){
			cond = new ArrayList<DSCondition>(planningProblem.getActions().get(act).getConditions().size());
			cond.addAll(planningProblem.getActions().get(act).getConditions());
		}
		
		return cond;			
	}
	
	

	/*
	 *  Selects an action whose snap effect achieves g at time t.
	 *  Returns {action index, time} or null if there is none.
	 */
	private Double[] selectActGEff(DSCondition g, HashMap<Integer,Double> initOngoing,
			HashMap<Integer, MinMax> reachedActions, Double t, int typeSnap) 
	{
		Double[] listS = new Double[2];
		double time;
		// HashMap iteration order decides which of several matching actions is returned.
		for(Integer s : reachedActions.keySet())
		{
			if(typeSnap == SNAPENDACTION){
				for(DSCondition e:planningProblem.getActions().get(s).getEffects())
					if(e.equals(g)) {
						listS[0] = new Double(s);
						/* time = mas temprano que podria componer el snapActionEnd */
						if(e.getTime() == 2){
							time = Math.round(reachedActions.get(s).p[0] + ((PlanningProblemDS)this.planningProblem).getActionsSnapStart().get(s).dur.toDouble() + Double.parseDouble(planningProblem.getEpsilon()));
							if(t == (time)){
								listS[1] = time;
							  	return listS;
							}
							if(initOngoing.containsKey(s)){ 
								time = Math.round(reachedActions.get(s).p[0] + initOngoing.get(s) + Double.parseDouble(planningProblem.getEpsilon()));
							   }
							if(t == time){
								listS[1] = time;
								return listS;
							}
						}
					}									
		}if(typeSnap == SNAPSTARTACTION && ((PlanningProblemDS)this.planningProblem).getActionsSnapStart().get(s).dummy_eff.equals(g)) {
				listS[0] = new Double(s);
				/* time = mas temprano que podria componer el snapActionStart */
				time = Math.round(reachedActions.get(s).p[0] + Double.parseDouble(planningProblem.getEpsilon()));
					if(t == time){
						listS[1] = time;
						return listS;
					}
				   
					if(initOngoing.containsKey(s)){ 
						time = Math.round(reachedActions.get(s).p[0] + initOngoing.get(s) + Double.parseDouble(planningProblem.getEpsilon()));
					   }
					if(t == time){
						listS[1] = time;
						return listS;
					}	
				}
		}
		return null;
	}
	
	public void print(RGS rgs){
		String tmp = "";
		for(DSCondition s: rgs.getFluents()){
			MinMax min = rgs.getReachedValue().get(rgs.getFluents().indexOf(s));
			tmp += "\n"+s+" \t\t["+min.p[0]+","+min.p[1]+"]";
		}
		logger.info("->"+tmp);
	}
	
	public void print(ArrayList<Integer> at){
		String tmp = "";
		for(Integer s : at){
			tmp += "\n"+this.planningProblem.getActions().get(s).getName()+" "+this.planningProblem.getActions().get(s).getParametres()+" dur[ "+this.planningProblem.getActions().get(s).getDuration().getValueExpression().toString()+" ]";
		}
		logger.info("->"+tmp);
	}
	
	public void print(SnapAction snap){
		String tmp = "";
		tmp += +snap.index +" "+snap.name+" [dur: "+snap.dur+"] \ncond: "+snap.dummy_cond+" \neffe: "+snap.dummy_eff;
		logger.info("\n->"+tmp);
	}
	
	public void print(HashMap<Integer, Double> ongoingActions){
		String tmp = "";
		for(Integer s: ongoingActions.keySet()){
			tmp += "\n"+this.planningProblem.getActions().get(s)+" ["+ongoingActions.get(s)+"]";
		}
		logger.info("->"+tmp+"\n\n");
	}
	
	/**
	 * Check if the current "situation" is capable of executing the next snapAction 
	 * @param snap
	 * @param goalstate
	 * @param reachValue
	 * @param t2
	 * @param type
	 * @return true if the snap action can be applied at time t2
	 */
	private boolean isSubset(SnapAction snap, ArrayList<DSCondition> goalstate, 
			ArrayList<MinMax> reachValue, double t2, int type){
		int cnt = 0;
		// Searches the End condition snapAction
		if(type == SNAPENDACTION && goalstate.contains(snap.dummy_cond) && reachValue.get(goalstate.indexOf(snap.dummy_cond)).p[0] <= t2)
				return true;
		else {
			if(type == SNAPSTARTACTION){
				// A start with no preconditions gives 0 == 0 and is applicable at any t.
				int t = planningProblem.getActions().get(snap.index).getConditions().size();
				for(DSCondition c: planningProblem.getActions().get(snap.index).getConditions()){
					// Codes 0, 1 and 4 need the exact condition present and reached by t2. Other
					// codes are checked numerically.
					if(c.getCondition() == 0 || c.getCondition() == 1 || c.getCondition() == 4){						
						if(goalstate.contains(c) && reachValue.get(goalstate.indexOf(c)).p[0] <= t2)
							cnt++;																					
					}
						//expresssion: >, <, <=, >=
					else if(isExpressionRight(goalstate, reachValue, c, t2))
						cnt++;
				}					
				
				if(cnt == t)
					return true;
				else
					return false;
			}
			
		}
	return false;	
			
	}

	/**
	 * Codes 9 to 17 compare the fluent's value with the condition's (>=, <=, >, <, then the
	 * negations); any other code does not hold.
	 */
	private boolean compares(String val, DSCondition c) {
		if(c.getCondition() == 9)
			return Double.parseDouble(val) >= Double.parseDouble(c.getValue());
		if(c.getCondition() == 10)
			return Double.parseDouble(val) <= Double.parseDouble(c.getValue());
		if(c.getCondition() == 11)
			return Double.parseDouble(val) > Double.parseDouble(c.getValue());
		if(c.getCondition() == 12)
			return Double.parseDouble(val) < Double.parseDouble(c.getValue());
		if(c.getCondition() == 14)
			return Double.parseDouble(val) < Double.parseDouble(c.getValue());
		if(c.getCondition() == 15)
			return Double.parseDouble(val) > Double.parseDouble(c.getValue());
		if(c.getCondition() == 16)
			return Double.parseDouble(val) <= Double.parseDouble(c.getValue());
		if(c.getCondition() == 17)
			return Double.parseDouble(val) >= Double.parseDouble(c.getValue());
		return false;
	}

	private boolean isExpressionRight(ArrayList<DSCondition> goalstate,
			ArrayList<MinMax> reachValue, DSCondition c, double t2) {
		
		for(DSCondition var : goalstate){
			// Only a fluent with the same function that is reached by t2 is considered.
			if(var.getFunction().equals(c.getFunction()) && !(reachValue.get(goalstate.indexOf(var)).p[0] > t2)){
				String val = var.getValue();

				if(compares(val, c))
					return true;
					
			}
		}
		return false;
	}
	

	/**
	 * Checks whether every target condition is reached, setting the target's reached values and the cost
	 * @param reachCon
	 * @param trg
	 * @return true if all the target conditions are reached
	 */
	private boolean isAchievedTargetState(RGS reachCon, RGS trg) {
		boolean isAchieving = false;
		int tT = trg.getFluents().size();
		int tAchieving = 0;
		// Cost, both histories and the target's reached values are reset on every call, so the
		// result reflects only the given target.
		cost = reachedConditions.new MinMax(0.0, 0.0);
		his_cost_max = new ArrayList<Double>(tT);
		his_cost_min = new ArrayList<Double>(tT);
		((RGS_GH) trg).initializeReachedValue(INFINITO);
		
		// Debugging
		if(debug){
			logger.info("************* Reached conditions **************");
			print(reachCon);
		}
			
		for(DSCondition s : trg.getFluents()){
			if(s.getCondition() != 0 && s.getCondition() != 1 && s.getCondition() != 4){
				if(debug) logger.info("the condition "+ s +" is achieving");				
				if(maxRightExpression(reachCon, trg, s, cost))
					tAchieving++;
			}
			else if(reachCon.getFluents().contains(s)){
				tAchieving++;
				if(debug) logger.info("the condition "+ s +" is achieving");
				((RGS_GH) trg).addTimeReachedValue(trg.getFluents().indexOf(s), ((RGS_GH) reachCon).getReachedValue().get(reachCon.getFluents().indexOf(s)));
				max(reachCon, s, cost);
			}
		}
		
		if(debug){
			logger.info("************* Target conditions **************");
			print(trg);
		}
		
		// All targets must be achieved. An empty target gives 0 == 0, so it is achieved with cost
		// 0.
		if(tT == tAchieving)
			isAchieving = true; 
		else isAchieving = false;
		
		return isAchieving;
		
	}

	
	
	private void sum(RGS reachCon, DSCondition s, MinMax cost) {
		int index;
		s = planningProblem.createGroundedCondition(0, s.getFunction(), s.getValueExpression());
		index = reachCon.getFluents().indexOf(s);
		MinMax min = reachCon.getReachedValue().get(index);
					
		// Each distinct time is added once. Example: times 2, 2 and 5 sum to 7, not 9.
		if(!his_cost_min.contains(min.p[0])){
			his_cost_min.add(min.p[0]);
			cost.p[0] = cost.p[0] + min.p[0];
		}

		if(!his_cost_max.contains(min.p[1])){
			his_cost_max.add(min.p[1]);
			cost.p[1] = cost.p[1] + min.p[1];
			
		}
		
	}
	
	private void max(RGS reachCon, DSCondition s, MinMax cost) {
		int index;
		// The condition is rebuilt with code 0 because effects are stored in that form, so indexOf
		// can match them.
		s = planningProblem.createGroundedCondition(0, s.getFunction(), s.getValueExpression());
		index = reachCon.getFluents().indexOf(s);
		MinMax min = reachCon.getReachedValue().get(index);
					
		// A time already seen is skipped; under max this does not change the result.
		if(!his_cost_min.contains(min.p[0])){
			his_cost_min.add(min.p[0]);
			if(min.p[0] > cost.p[0])
				cost.p[0] = min.p[0];
		}

		if(!his_cost_max.contains(min.p[1])){
			his_cost_max.add(min.p[1]);
			if(min.p[1] > cost.p[1])
				cost.p[1] = min.p[1];
			
		}
		
	}
	
	private boolean sumRightExpression(RGS reachCon, RGS trg, DSCondition c, MinMax cost) {
		boolean right, reached = false;
		MinMax pMin;
		
		for(DSCondition var : reachCon.getFluents()){
			if(var.getFunction().equals(c.getFunction())){
				String val = var.getValue();
				right = false;
				
				if(compares(val, c)){
					right = true;
					reached = true;
				}
				
				if(right){
					pMin = reachCon.getReachedValue().get(reachCon.getFluents().indexOf(var));
					
					if(!his_cost_min.contains(pMin.p[0])){
						his_cost_min.add(pMin.p[0]);
						cost.p[0] = cost.p[0] + pMin.p[0];
					}

					if(!his_cost_max.contains(pMin.p[1])){
						his_cost_max.add(pMin.p[1]);
						cost.p[1] = cost.p[1] + pMin.p[1];
						
					}
					
					((RGS_GH) trg).addTimeReachedValue(trg.getFluents().indexOf(c), pMin);
				}
			}
		}
		
		return reached;
	}
	
	
	private boolean maxRightExpression(RGS reachCon, RGS trg, DSCondition c, MinMax cost) {
		boolean right, reached = false;
		MinMax pMin;
		
		for(DSCondition var : reachCon.getFluents()){
			if(var.getFunction().equals(c.getFunction())){
				String val = var.getValue();
				right = false;

				if(compares(val, c)){
					right = true;
					reached = true;
				}
				
				if(right){
					pMin = reachCon.getReachedValue().get(reachCon.getFluents().indexOf(var));
					
					
					if(!his_cost_min.contains(pMin.p[0])){
						his_cost_min.add(pMin.p[0]);
						if(pMin.p[0] > cost.p[0])
							cost.p[0] = pMin.p[0];
					}

					if(!his_cost_max.contains(pMin.p[1])){
						his_cost_max.add(pMin.p[1]);
						if(pMin.p[1] > cost.p[1])
							cost.p[1] = pMin.p[1];
						
					}
					
					((RGS_GH) trg).addTimeReachedValue(trg.getFluents().indexOf(c), pMin);
				}
			}
		}
		
		return reached;
	}

	

	@Override
	public double getMinCost(RGS target) {
		if(reachedConditions == null){
				creatingTRPG();
		}
		
		if(!isAchievedTargetState(reachedConditions, target))
			return INFINITO;
					
		return cost.p[0];
	}
	
	@Override
	public double getMaxCost(RGS_GH target) {
		if(reachedConditions == null){
		creatingTRPG();
		}
		
		if(!isAchievedTargetState(reachedConditions, target))
			return INFINITO;
		
		return cost.p[1];
	}

	/**
	 * Returns the cost from the last getMinCost or getMaxCost call with a target. cost is null
	 * before such a call.
	 */
	@Override
	public double getMinCost() {
		return cost.p[0];
	}
	@Override
	public double getMaxCost() {
		return cost.p[1];
	}
		
	/*
	 * Extracts the relaxed plan that achieves the given target.
	 */
	@Override
	public HashMap<Integer,Double> getRelaxedPlan(RGS target)
	{
		if(reachedActions == null)
			creatingTRPG();
			
		this.extractRelaxedPlan(target);
		// Logs the plan at info level on every call, regardless of debug.
		print(relaxedPlan);
		
		return relaxedPlan;
	}

}
