/*
 * Builds a temporal planning model from a grounded task. Each grounded action becomes an NAction
 * with shared variables and conditions, plus a start snap and an end snap linked by a generated
 * _start_end marker fact. initializing creates the snap lists, and actionsPreprocess then fills
 * actions, actionsIndex and both snap lists in step. Later calls extend the same structures:
 * creatingFictitious and creatingOngoingActions append synthetic actions with their own snap
 * pairs, and deletingActionContains filters actions and snaps by name and renumbers them. Every
 * step that appends an action also records its position in actionsIndex for lookups by name.
 */
package pelea.atpa.service.planning_task;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

import org.agreement_technologies.common.map_grounding.Action;
import org.agreement_technologies.common.map_grounding.GroundedCond;
import org.agreement_technologies.common.map_grounding.GroundedEff;
import org.agreement_technologies.common.map_grounding.GroundedTask;
import org.agreement_technologies.ground.ParserPddl;

import pelea.atpa.common.planning_task.PlanningProblemDS;
import pelea.atpa.common.planning_task.parser.SAS_Structure;
import pelea.atpa.struct.ResultsAnyTime;
import pelea.planning_task.common.pddl.DSAction;
import pelea.planning_task.common.pddl.DSCondition;
import pelea.planning_task.common.pddl.DSDuration;
import pelea.planning_task.common.pddl.DSVariables;
import pelea.planning_task.common.plan.DSPlanAction;
import pelea.planning_task.service.PlanningProblemImp;
import pelea.planning_task.service.pddl.NAction;
import pelea.planning_task.service.pddl.NVariables;

import xml2java.X2J;

public class PlanningProblemDSImp extends PlanningProblemImp implements PlanningProblemDS{

	/**
	 * Start and end snap actions are appended in pairs by every method that adds an action, so
	 * position k in both lists belongs to the same action. Each entry's index points into actions
	 * and is renumbered when actions are deleted.
	 */
	ArrayList<SnapAction> actions_snap_start;
	ArrayList<SnapAction> actions_snap_end;	
	
	/**
	 * Created lazily by getOngoingLiterals and refilled by creatingOngoingActions with the end
	 * effects of running actions.
	 */
	private ArrayList<DSCondition> OngoingLiterals=null;
	
	
	
	private X2J x2j;
	protected SAS_Structure sas;
	protected ResultsAnyTime result_anytime;
	

	public void setXml2Java(X2J x2j){
		this.x2j=x2j;
	}
	public X2J getXml2Java() {
		return x2j;
	}
	
	public SAS_Structure getSas() {
		return sas;
	}
	 
	public ResultsAnyTime getResult_anytime() {
		return result_anytime;
	}
	
	public void setResult_anytime(ResultsAnyTime result_anytime) {
		this.result_anytime = result_anytime;
	}
	
	/**
	 * Parses through the superclass and starts with an empty anytime result record.
	 */
	public PlanningProblemDSImp(ParserPddl parserPddl) {
		super(parserPddl);
		this.result_anytime= new ResultsAnyTime();
		}
	

	/**
	 * Keeps only the SAS structure: result_anytime and both snap lists stay null here, so
	 * initializing must run before snap actions are added or printed.
	 */
	public PlanningProblemDSImp(SAS_Structure sas) {
		this.sas=sas;
	}

	/**
	 * One half of a durative action. A start snap carries the marker fact as dummy_eff together
	 * with the action's minimum time. An end snap requires the marker as dummy_cond, has minTime 0
	 * and lasts epsilon. index is the action's position in actions.
	 */
	public class SnapAction{
		public String name;
		public int index;
		public int minTime;
		public DSCondition dummy_cond;
		public DSCondition dummy_eff;
		public DSDuration dur;
		
		public SnapAction(int index,String name,int minTime,DSCondition cond, DSCondition eff,DSDuration dur){
			this.name=name;
			this.index=index;
			this.minTime=minTime;
			this.dummy_cond=cond;
			this.dummy_eff=eff;
			this.dur=dur;
		}
	}
	
	protected void initializing(GroundedTask groundedTask) {
		// The size is capacity only: each grounded action adds one start snap and one end snap,
		// but both lists grow further when synthetic actions are added.
		actions_snap_start= new ArrayList<SnapAction>(groundedTask.getActions().size());
		actions_snap_end= new ArrayList<SnapAction>(groundedTask.getActions().size());
		
		exogenousEventsPreprocess();//Exogenous Events
	}

	/**
	 * Acts only on the DriverLog domain, with the name compared case-insensitively. Each driver
	 * object gets exogenous-event variables from at, truck and empty, and each truck object from
	 * empty, driver and at. Objects with no types are skipped, and other domains add nothing.
	 */
	private void exogenousEventsPreprocess() {
		
		/**
		 * DriverLog
		 */
		if(getDomainName().toLowerCase().equals("driverlog")){
			for(String obj: getObjects()){
				 String[] objType= getObjectTypes(obj);
				 if(objType == null)
					 continue;
				 // An object listing several types can match both branches and receive both sets.
				 for(String ot:objType){
					 if(ot.equals("driver"))
						 addVarExoEvents(obj,"at","truck","empty");
					 if(ot.equals("truck"))
						 addVarExoEvents(obj,"empty","driver","at");
				}
			}
			return;
		}
		/**
		 * End DriverLog Domain
		 */
	}
	
	/**
	 * Builds a sectioned dump of names, objects, requirements, types, variables, actions and both
	 * snap lists, passing each item through print. The snap lists must already exist.
	 */
	public String toString(){
		String objAll="";
		String t="";
		objAll += "Name agents:";
		for (String n : this.agentNames) 
			t += " "+n;
		objAll +=t;
		
		objAll +="\nagent: "+this.agentName;
		
		objAll +="\ndomain: "+this.domainName;
		objAll +="\nproblems: "+this.problemName;
		t="";
		for (String n : this.objects) 
			t += " "+n;
		objAll += "\nObjects: " + t;
				
		t="";
		for (String n : this.requirements) 
			t += " "+n;
		objAll +="\nRequirements: " + t;
		
		t = "";
		for (String n : this.types) 
			t += " "+n;
		objAll +="\nTypes: " + t;
		
		t="";

		objAll +="\n\n***********************\nvariables:";
		for (DSVariables n : this.variables) 
			t += print(n);
		objAll +=t;
		
		t="";
		objAll +="\n\n***********************\nActions:";
		for (DSAction n : this.actions) 
			t += print(n);
		objAll +=t;
		
		t="";
		objAll +="\n\n***********************\nSnap Actions (Start):";
		for (SnapAction n : this.actions_snap_start) 
			t += print(n);
		objAll +=t;
		
		t="";
		objAll +="\n\n***********************\nSnap Actions (End):";
		for (SnapAction n : this.actions_snap_end) 
			t += print(n);
		objAll +=t;
		
		return objAll;
	}
	
	/**
	 * Formats by runtime type. An object that is none of DSVariables, SnapAction or DSAction
	 * yields only the trailing two newlines.
	 */
	private String print(Object n){
		
		String t="";
		String f="";
		if(n instanceof DSVariables){
			DSVariables d=((DSVariables)n);
			f="";
			for(String p: d.getParams())
				f+=" "+p;
			t= "\n"+t+d.getName()+" "+f;
			f="";
			for(String p: d.getValueTypes())
				f+=" "+p;
			t+=" - "+f;
			
			t+="\ninitial value: "+d.getInitialTrueValue();
			
			// False values may be absent, so that line is printed only when they exist.
			if(d.getInitialFalseValues()!=null){
				f="";
				t+="\nfalse value: ";
				for(String p: d.getInitialFalseValues())
					f+=" "+p;
				t+= f;
				}
			
			f=""; t+="\nreached value: ";
			for(String p: d.getReachableValues())
				f+=" "+p;
			t+= f;
			
		}
		
		if(n instanceof SnapAction){
			SnapAction d=((SnapAction)n);
			f="";
			t+= d.name+" "+f;
			f="";
			// Every snap built in this class gets a duration, so dur is dereferenced without a
			// check.
			t+= " [dur: "+d.dur.toString()+" - "+d.dur.toPddlValueExpression()+" ]";
			
			t+= " \n -> Conditions: "+d.dummy_cond;
			t+= " \n -> Effects: "+d.dummy_eff;
		} 
		
		if(n instanceof DSAction){
			DSAction d=((DSAction)n);
			f="";
			for(String p: d.getParametres())
				f+=" "+p;
			t= "\n"+t+d.getName()+" "+f;
			f="";
			t+= " [dur: "+d.getDuration().toString()+" - "+d.getDuration().toPddlValueExpression()+" ]";
			f="\n";
			for(DSCondition p: d.getConditions())
				f+=" "+p.toString()+" - "+p.toPddlValueExpression()+"\n";
			t+= " \n -> Conditions: "+f;

			f="\n";
			for(DSCondition p: d.getEffects())
				f+=" "+p.toString()+" - "+p.toPddlValueExpression()+"\n";
			t+= " \n -> Effects: "+f;
		} 
		
		return t+"\n\n";
	}
	

	/**
	 * For each grounded action, converts its duration, preconditions and effects into this model's
	 * types, appends the NAction, then creates its snap pair and its actionsIndex entry.
	 */
	protected void actionsPreprocess(GroundedTask groundedTask) {
		
		ArrayList<Action> acts=groundedTask.getActions();
		for(int i=0;i<acts.size();i++){
			Action action=acts.get(i);
			ArrayList<DSCondition> precs=new ArrayList<DSCondition>(action.getPrecs().length);
			ArrayList<DSCondition> effs=new ArrayList<DSCondition>(action.getEffs().length);
			DSVariables var=new NVariables(action.getDuration().getVar());
			
			// Duration variables are deduplicated through variablesIndex by NVariables equality,
			// so actions sharing a duration variable reuse the stored instance. A new variable is
			// indexed at its position once it has been appended.
			if(!variablesIndex.containsKey(var)){
				variables.add(var);
				variablesIndex.put(var,variables.indexOf(var));
			}else
				var=variables.get(variablesIndex.get(var));
			
			DSDuration dur= new NDuration(this ,
					var ,
					createValueExpression(action.getDuration().getValueExpression()),
					action.getDuration().getCondition(),
					0,
					action.getDuration().getTimeSpecifier()
					);
			
			
			for(int j=0;j<action.getPrecs().length;j++){
				GroundedCond prec= action.getPrecs()[j];
				// The precondition's variable must already be present in variablesIndex. The
				// condition is registered in the condition table and kept in precs.
				DSCondition cond= new NFactCondition(this,
						variables.get(variablesIndex.get(new NVariables(prec.getVar()))) , 
						createValueExpression(prec.getValueExpression()),
						prec.getCondition(),
						0,
						prec.getTimeSpecifier());
				addCondition(cond);
				precs.add(cond);
				
				}
			for(int j=0;j<action.getEffs().length;j++){
				GroundedEff eff= action.getEffs()[j];
				DSCondition cond= new NFactCondition(this,
						variables.get(variablesIndex.get(new NVariables(eff.getVar()))) , 
						createValueExpression(eff.getValueExpression()),
						eff.getCondition(),
						0,
						eff.getTimeSpecifier());
				
				// addCondition returns a position in conditions, so cond becomes the stored
				// instance and equal effects of different actions share one object. effectsIndex
				// keeps the first position it sees.
				cond=conditions.get(addCondition(cond));
				
				if(!this.effectsIndex.containsKey(cond))
					this.effectsIndex.put(cond,conditionsIndex.get(cond));
				effs.add(cond);
				
			}
			NAction action1=new NAction(action.getOperatorName(),action.getMinTime(),action.getParams(),
					precs,effs,dur);
			actions.add(action1);
			
			
			int ind=actions.indexOf(action1);
			

			// The marker fact is named after the action plus _start_end. The start snap makes it
			// true and the end snap requires it, tying the two halves together.
			DSCondition nv= 
					new NFactCondition(this,
							this.addVariable(action1.toString()+"_start_end", "true",false) ,  
							createValueExpression("true",0),
							0,
							0,
							1);
			SnapAction snap_s_act= new SnapAction(ind, action1.toString(),action.getMinTime(), null, nv, dur);
			// The end snap keeps the duration's function, condition and time, but its value
			// becomes the epsilon object's position in objects.
			SnapAction snap_e_act= new SnapAction(ind, action1.toString(), 0, nv, null,
					new NDuration(this ,
							dur.getFunction() ,
							new NValueExpression(this,objects.indexOf(this.epsilon), null,null,null,1),
							dur.getCondition(),
							0,
							dur.getTime()
							)
					);
			
			this.actions_snap_start.add(snap_s_act);
			this.actions_snap_end.add(snap_e_act);

			actionsIndex.put(action1.toString(), ind);
		}
	
			
	}
	/*
	 * Creates fictitious actions for the given ongoing actions and updates the goal state accordingly.
	 */
	@Override
	public ArrayList<DSCondition> creatingFictitious(double inst_time,
			HashMap<Integer, Double> h,
			ArrayList<DSCondition> goal) {

		// With no ongoing actions the goal is returned untouched.
		if(h==null || h.size()==0)
			return goal;
		
		// Keys of h are positions in getActions(), and values are the duration given to the
		// fictitious action and used in its names. For example, key 4 mapped to 3.5 builds
		// fict_<name>_3.5 lasting 3.5.
		for (int i : h.keySet()) {
			DSAction action=this.getActions().get(i);
			
			/*  creating fictitious action & adding */
			NAction act= makingFictAction(action,h.get(i));

			
			// A per-action marker is added both as an effect of the fictitious action and as a
			// goal, so the goal requires that action's effect.
			NFactCondition nv= 
					new NFactCondition(this,
							this.addVariable("fictitious_"+h.get(i)+"_"+action.toString(), "true", false) ,  
							createValueExpression("true",0),
							0,
							0,
							2);
			act.getEffects().add(nv);
			
			// goal is modified in place, so the list passed in is the same list that is returned.
			goal.add(nv);
			goal.addAll(this.findLiterals(act.getConditions(),3));//adding the over-all literals of the action's conditions
				
			goal=deleteLiterals(action.getEffects(),goal,2);//delete all literals in end

			actions.add(act);
			int ind=actions.indexOf(act);
			
			
			
			 // Uses the same start/end snap pairing as actionsPreprocess, with the end snap
			 // lasting epsilon.
			 nv= 
					new NFactCondition(this,
							this.addVariable(act.toString()+"_start_end", "true",false) ,  
							createValueExpression("true",0),
							0,
							0,
							1);
			SnapAction snap_s_act= new SnapAction(ind, act.toString(),action.getMinTime(), null, nv, act.getDuration());
			SnapAction snap_e_act= new SnapAction(ind, act.toString(), 0, nv, null, 
					new NDuration(this ,
							act.getDuration().getFunction() ,
							this.createValueExpression(this.epsilon,1),
							act.getDuration().getCondition(),
							0,
							act.getDuration().getTime()
							)
					);
			
			this.actions_snap_start.add(snap_s_act);
			this.actions_snap_end.add(snap_e_act);

			actionsIndex.put(act.toString(), ind);
			
		}
	return goal;	
	}
	
	
	/**
	 * make new Fict (preemption) action of a ongoing action
	 */
	private NAction makingFictAction(DSAction action, Double d) {
		
		NAction act=null;
		// The name embeds the duration, so the same action with two different values gives two
		// distinct actions.
		String name="fict_"+action.getName()+"_"+d;
		String param[]=new String[action.getParametres().size()];
		param=action.getParametres().toArray(param);
		NDuration dur= new NDuration(this ,
				action.getDuration().getFunction() ,
				createValueExpression(String.valueOf(d),1),
				action.getDuration().getCondition(),
				0,
				action.getDuration().getTime()
				);
		// Only effects with time specifier 1 are carried over, while the conditions list is passed
		// on as is.
		ArrayList<DSCondition> effs=new ArrayList<DSCondition>();
		for(int i=0;i<action.getEffects().size();i++){
			if(action.getEffects().get(i).getTime()==1)
				effs.add(action.getEffects().get(i));
		}
		act=new NAction(name, action.getMinTime(), param, 
				action.getConditions(),
				effs,dur);
		
		return act;
	}
	

	
	/**
	 * Removes from the goal list the effects whose time is ttAtEnd
	 */
	private ArrayList<DSCondition> deleteLiterals(ArrayList<DSCondition> effects,
			ArrayList<DSCondition> goal, int ttAtEnd) {
		// goal.remove drops only the first equal entry, so a literal present twice remains once.
		for(DSCondition dsc:effects){
			if(dsc.getTime()==ttAtEnd){
				if(goal.contains(dsc))
					goal.remove(dsc);
			}
		}
		return goal;
	}
	
	
	/*
	 * It finds the list of DSCondition whose condition == ttOverAll
	 */
	private ArrayList<DSCondition> findLiterals(ArrayList<DSCondition> conditions,int ttOverAll) {
		ArrayList<DSCondition> cond=new ArrayList<DSCondition>();
		for(DSCondition dsc:conditions){
			if(dsc.getCondition()==ttOverAll){
				cond.add(dsc);
			}
		}
		return cond;
	}
	
	@Override
	public void deletingActionContains(String name){
		
		// Rebuilds actions without those whose toString contains name. indexOf right after add
		// gives the new position: removing b from [a, b, c] moves c from 2 to 1.
		List<DSAction> l_action=new ArrayList<DSAction>();
		Hashtable<String, Integer> l_actionIndex=new Hashtable<String, Integer>();
		
		for(DSAction act:actions){
			if(!act.toString().contains(name)){
				l_action.add(act);
				int indexOf = l_action.indexOf(act);
				l_actionIndex.put(act.toString(), indexOf);
			}
		}
		
		// The inherited list and map are refilled in place rather than replaced, so references
		// held elsewhere see the filtered content.
		actions.clear();
		actions.addAll(l_action);
		this.actionsIndex.clear();
		this.actionsIndex.putAll(l_actionIndex);
		// The snap actions follow their actions to their new positions.
		for(ArrayList<SnapAction> snaps: Arrays.asList(actions_snap_start, actions_snap_end)){
			snaps.removeIf(snap -> snap.name.contains(name));
			for(SnapAction snap: snaps)
				snap.index=l_actionIndex.get(snap.name);
		}
	}
	
	
	
	/**
	 * For each action of the best plan running at currentInstantTime, adds a placeholder action
	 * named string + its name with '_' for spaces, as X2J.creatingDummyActions does in the model:
	 * it needs its marker fact, which the initial state holds, lasts what remains of the action and
	 * gives its end effects, which become the ongoing literals.
	 */
	@Override
	public void creatingOngoingActions(int currentInstantTime,
			int timeDecision, String string) {
		// The ongoing literals reflect only the latest call, so the list is emptied first.
		getOngoingLiterals().clear();
		for(DSPlanAction op: getBestPlan().getActionPlan()){
			Integer i=actionsIndex.get(op.getName());
			// Only plan actions strictly running at currentInstantTime qualify. Placeholders,
			// whose names start with string, are skipped, as are names missing from actionsIndex.
			if(op.getStartTime()>=currentInstantTime || op.getEndTime()<=currentInstantTime || op.getName().startsWith(string) || i==null)
				continue;
			DSAction action=actions.get(i);
			String name=string+op.getName().replace(" ", "_");
			DSCondition marker=new NFactCondition(this, addVariable(name, "true", false), createValueExpression("true",0), 0, 0, 1);
			ArrayList<DSCondition> conds=new ArrayList<DSCondition>();
			conds.add(marker);
			ArrayList<DSCondition> effs=new ArrayList<DSCondition>();
			// The first effect resets the placeholder's own marker to false, and the original
			// action's end effects follow it.
			effs.add(new NFactCondition(this, marker.getFunction(), createValueExpression("false",0), 0, 0, 1));
			for(DSCondition e: action.getEffects())
				if(e.getTime()==GroundedCond.AT_END){
					effs.add(e);
					// Effects whose value is false are kept as effects but left out of the ongoing
					// literals.
					if(!"false".equals(e.getValue()))
						getOngoingLiterals().add(e);
				}
			// The duration is the remaining time: an action from 10 to 25 at instant 15 gives 10.
			NDuration dur=new NDuration(this, action.getDuration().getFunction(),
					createValueExpression(String.valueOf(op.getEndTime()-currentInstantTime),1),
					action.getDuration().getCondition(), 0, action.getDuration().getTime());
			NAction act=new NAction(name, action.getMinTime(), new String[0], conds, effs, dur);
			actions.add(act);
			int ind=actions.indexOf(act);
			DSCondition nv=new NFactCondition(this, this.addVariable(act.toString()+"_start_end", "true",false),
					createValueExpression("true",0), 0, 0, 1);
			this.actions_snap_start.add(new SnapAction(ind, act.toString(), action.getMinTime(), null, nv, dur));
			this.actions_snap_end.add(new SnapAction(ind, act.toString(), 0, nv, null,
					new NDuration(this, dur.getFunction(), createValueExpression(this.epsilon,1), dur.getCondition(), 0, dur.getTime())));
			actionsIndex.put(act.toString(), ind);
			// The marker enters the initial state as an EQUAL grounded condition set to true,
			// unless the initial state already contains it.
			if(!getInitialState().contains(marker))
				getInitialState().add(createGroundedCondition(GroundedCond.EQUAL, marker.getFunction(), createValueExpression("true",0)));
		}
	}
	@Override
	public List<DSCondition> getOngoingLiterals() {
		// Lazy creation means callers receive a list rather than null.
		if(OngoingLiterals==null)
			OngoingLiterals=new ArrayList<DSCondition>();
		return OngoingLiterals;
	}
	
	@Override
	public ArrayList<SnapAction> getActionsSnapStart() {
		return actions_snap_start;
	}
	
	@Override
	public ArrayList<SnapAction> getActionsSnapEnd() {
		return actions_snap_end;
	}

}
