package pelea.planning_task.service;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Random;
import java.util.TreeMap;

import org.agreement_technologies.common.map_grounding.GroundedCond;
import org.agreement_technologies.common.map_grounding.GroundedTask;
import org.agreement_technologies.common.map_grounding.GroundedVar;
import org.agreement_technologies.ground.ParserPddl;
import org.apache.log4j.Logger;

import pelea.atpa.common.enums.Enums;
import pelea.atpa.service.planning_task.NFactCondition;
import pelea.atpa.service.planning_task.NValueExpression;
import pelea.planning_task.common.PlanningProblem;
import pelea.planning_task.common.enums.T_FAILURE;
import pelea.planning_task.common.pddl.DSAction;
import pelea.planning_task.common.pddl.DSCondition;
import pelea.planning_task.common.pddl.DSVariables;
import pelea.planning_task.common.pddl.partial_state.PS;
import pelea.planning_task.common.plan.DSPlan;
import pelea.planning_task.common.plan.DSPlanAction;
import pelea.planning_task.service.pddl.NVariables;
import pelea.planning_task.service.pddl.partial_state.PSImp;
import pelea.planning_task.service.plan.NPlan;
import pelea.planning_task.service.plan.NPlanAction;

/**
 * The grounded planning task built from the grounding parser. The constructor fills the names,
 * requirements, types, objects, variables, initial state and goal, then calls the hooks
 * initializing and actionsPreprocess, where subclasses build the actions.
 */
public class PlanningProblemImp implements PlanningProblem {

	private static Logger logger = Logger.getLogger(PlanningProblemImp.class);

	protected String[] agentNames = {};
	protected String agentName = "";
	protected String domainName, problemName;
	/** The objects of the problem, then the values used in expressions (true, false, epsilon, numbers). */
	protected ArrayList<String> objects = new ArrayList<String>();
	protected List<String> requirements = new ArrayList<String>(), types = new ArrayList<String>();
	protected ArrayList<DSVariables> variables = new ArrayList<DSVariables>();
	protected HashMap<DSVariables, Integer> variablesIndex = new HashMap<DSVariables, Integer>();
	protected ArrayList<DSAction> actions = new ArrayList<DSAction>();
	protected Hashtable<String, Integer> actionsIndex = new Hashtable<String, Integer>();
	protected ArrayList<DSCondition> conditions = new ArrayList<DSCondition>();
	protected HashMap<DSCondition, Integer> conditionsIndex = new HashMap<DSCondition, Integer>();
	protected HashMap<DSCondition, Integer> effectsIndex = new HashMap<DSCondition, Integer>();
	/** Time separation between events, an object of its own. */
	protected String epsilon = "0.001";

	private ParserPddl parserPddl;
	private final HashMap<String, Integer> conditionsByTime = new HashMap<String, Integer>();
	private final HashMap<String, String[]> objectTypes = new HashMap<String, String[]>();
	private final ArrayList<DSCondition> initialState = new ArrayList<DSCondition>();
	private final ArrayList<DSCondition> globalGoalState = new ArrayList<DSCondition>();
	private ArrayList<DSPlan> plans = new ArrayList<DSPlan>();
	private DSPlan planHead;
	/** Exogenous events: object, what it becomes, the type of the object it leaves, what that one becomes. */
	private final List<String[]> exoEvents = new ArrayList<String[]>();

	public PlanningProblemImp() {
	}

	public PlanningProblemImp(ParserPddl parserPddl) {
		this.parserPddl = parserPddl;
		GroundedTask task = parserPddl.getGroundedTask();
		domainName = task.getDomainName();
		problemName = task.getProblemName();
		requirements.addAll(task.getRequirements());
		types.addAll(task.getTypes());
		for (String o : task.getObjects()) {
			objects.add(o);
			objectTypes.put(o, task.getObjectTypes(o));
		}
		objects.add(epsilon);
		for (GroundedVar v : task.getVars()) {
			DSVariables var = addVariable(new NVariables(v));
			if (v.getInitialValue() != null && !"false".equals(v.getInitialValue()))
				initialState.add(createGroundedCondition(GroundedCond.EQUAL, var, createValueExpression(v.getInitialValue())));
		}
		for (GroundedCond g : task.getGoals())
			globalGoalState.add(new NFactCondition(this, variables.get(variablesIndex.get(new NVariables(g.getVar()))),
					createValueExpression(g.getValueExpression()), g.getCondition(), 0, g.getTimeSpecifier()));
		initializing(task);
		actionsPreprocess(task);
	}

	/** Hook run before the actions are built. */
	protected void initializing(GroundedTask groundedTask) {
	}

	/** Hook that builds the actions. */
	protected void actionsPreprocess(GroundedTask groundedTask) {
	}

	private DSVariables addVariable(DSVariables var) {
		Integer i = variablesIndex.get(var);
		if (i != null)
			return variables.get(i);
		variables.add(var);
		variablesIndex.put(var, variables.size() - 1);
		return var;
	}

	/** A marker variable with no parameters; it holds value initially when initially is true. */
	protected DSVariables addVariable(String name, String value, boolean initially) {
		GroundedVar v = new GroundedVar(name, new String[0], false);
		if (initially)
			v.setInitialValue(value);
		DSVariables var = addVariable(new NVariables(v));
		if (initially)
			initialState.add(createGroundedCondition(GroundedCond.EQUAL, var, createValueExpression(value, 0)));
		return var;
	}

	/**
	 * Registers the condition once for each time it holds at; returns its index in conditions.
	 * conditionsIndex keeps the first index of equal conditions, whatever their time.
	 */
	protected int addCondition(DSCondition c) {
		Integer i = conditionsByTime.get(c + "@" + c.getTime());
		if (i == null) {
			conditions.add(c);
			i = conditions.size() - 1;
			conditionsByTime.put(c + "@" + c.getTime(), i);
			conditionsIndex.putIfAbsent(c, i);
		}
		return i;
	}

	/** A grounded value: a number, or a symbol such as true or false. */
	protected NValueExpression createValueExpression(String groundedValue) {
		return createValueExpression(groundedValue, isNumber(groundedValue) ? 1 : 0);
	}

	private static boolean isNumber(String s) {
		try {
			Double.parseDouble(s);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	@Override
	public NValueExpression createValueExpression(String value, int type) {
		int i = objects.indexOf(value);
		if (i < 0) {
			objects.add(value);
			i = objects.size() - 1;
		}
		return new NValueExpression(this, i, null, null, null, type);
	}

	@Override
	public DSCondition createGroundedCondition(int condition, DSVariables function, NValueExpression valueExpression) {
		return new NFactCondition(this, function, valueExpression, condition, 0, 0);
	}

	public List<String> getObjects() {
		return objects;
	}

	/** The type of the object and the types above it, or null when it has none. */
	public String[] getObjectTypes(String object) {
		return objectTypes.get(object);
	}

	/**
	 * Registers an exogenous event: object leaves the object of type other it is related to;
	 * then object becomes becomes and that one becomes otherBecomes.
	 */
	protected void addVarExoEvents(String object, String becomes, String other, String otherBecomes) {
		exoEvents.add(new String[] { object, becomes, other, otherBecomes });
	}

	@Override
	public ArrayList<DSAction> getActions() {
		return actions;
	}

	@Override
	public Hashtable<String, Integer> getActionsIndex() {
		return actionsIndex;
	}

	@Override
	public String getDomainName() {
		return domainName;
	}

	@Override
	public String getProblemName() {
		return problemName;
	}

	@Override
	public String getAgentName() {
		return agentName;
	}

	/** The last plan set, or an empty plan. */
	@Override
	public DSPlan getBestPlan() {
		if (plans.isEmpty())
			return new NPlan(domainName, problemName, 0, 0, new ArrayList<DSPlanAction>(), 0);
		return plans.get(plans.size() - 1);
	}

	@Override
	public void setPlan(ArrayList<DSPlan> plans) {
		this.plans = plans;
	}

	@Override
	public DSPlan getPlanHead() {
		return planHead;
	}

	@Override
	public void setPlanHead(DSPlan plan) {
		this.planHead = plan;
	}

	/** The best plan's actions started before the instant they are seen at and not yet ended. */
	@Override
	public ArrayList<DSPlanAction> getCurrentOnActions() {
		ArrayList<DSPlanAction> on = new ArrayList<DSPlanAction>();
		for (DSPlanAction a : getBestPlan().getActionPlan())
			if (a.getRemaingDuration() > 0 && a.getRemaingDuration() < a.getDuration())
				on.add(new NPlanAction(a.getName(), a.getStartTime(), a.getDuration(), (int) a.getIndex(),
						a.getIndexGroundingAction(), (int) Math.round(a.getEndTime() - a.getRemaingDuration()), 2));
		return on;
	}

	@Override
	public ArrayList<DSCondition> getInitialState() {
		return initialState;
	}

	@Override
	public ArrayList<DSCondition> getGlobalGoalState() {
		return globalGoalState;
	}

	@Override
	public String getEpsilon() {
		return epsilon;
	}

	@Override
	public ParserPddl getParserPddl() {
		return parserPddl;
	}

	@Override
	public boolean supports_regression(ArrayList<DSCondition> fluents, ArrayList<DSCondition> effects,
			ArrayList<DSCondition> conditions) {
		boolean relevant = false;
		for (DSCondition e : effects)
			for (DSCondition f : fluents) {
				if (e.equals(f))
					relevant = true;
				else if (e.getCondition() == GroundedCond.EQUAL && f.getCondition() == GroundedCond.EQUAL && e.getFunction().equals(f.getFunction()))
					return false;
			}
		return relevant;
	}

	@Override
	public PS regress(PS state, DSAction action) {
		PSImp r = ((PSImp) state).copy();
		r.getFluents().removeAll(action.getEffects());
		r.addToOwnGoalState(action.getConditions(), this);
		return r;
	}

	@Override
	public PS forward(DSAction action, PS state, Enums.APPROACH approach) {
		PSImp r = ((PSImp) state).copy();
		for (DSCondition e : action.getEffects())
			if (approach != Enums.APPROACH.APP_POS_EFFECTS || !"false".equals(e.getValue()))
				apply(r.getFluents(), e);
		return r;
	}

	/** Sets the effect's variable to its new value in the state; a false fact leaves the state. */
	private void apply(List<DSCondition> state, DSCondition e) {
		String value = e.getValue();
		for (int i = 0; i < state.size(); i++) {
			DSCondition f = state.get(i);
			if (f.getCondition() == GroundedCond.EQUAL && f.getFunction().equals(e.getFunction())) {
				if (e.getCondition() == GroundedCond.INCREASE || e.getCondition() == GroundedCond.DECREASE) {
					value = ParserPddl.number(Double.parseDouble(f.getValue()) + (e.getCondition() == GroundedCond.INCREASE ? 1 : -1) * Double.parseDouble(value));
				}
				state.remove(i--);
			}
		}
		if (!"false".equals(value))
			state.add(createGroundedCondition(GroundedCond.EQUAL, e.getFunction(), createValueExpression(value)));
	}

	/** Whether the condition holds in the state, where a false fact is absent. */
	private static boolean holds(List<DSCondition> state, DSCondition c) {
		for (DSCondition f : state)
			if (f.getCondition() == GroundedCond.EQUAL && f.getFunction().equals(c.getFunction())) {
				if (c.getCondition() < GroundedCond.GREATER_EQ)
					return f.getValue().equals(c.getValue());
				int cmp = Double.compare(Double.parseDouble(f.getValue()), Double.parseDouble(c.getValue()));
				return new boolean[] { cmp >= 0, cmp <= 0, cmp > 0, cmp < 0 }[c.getCondition() - GroundedCond.GREATER_EQ];
			}
		return "false".equals(c.getValue());
	}

	/**
	 * The state observed at instant t: the best plan run from the current initial state up to t
	 * (when progress is true), with one failure of the given kind drawn from a Random seeded with
	 * seed. TF_ACTION: the effects of one executed action (failed, or drawn when null) do not
	 * happen, nor do those of a later action whose conditions no longer hold when it starts.
	 * TF_EXOGENOUS_EVENT: one registered exogenous event that applies happens at t.
	 */
	public void simulateFailure(T_FAILURE type, int t, DSPlanAction failed, boolean progress, int seed) {
		Random random = new Random(seed);
		ArrayList<DSCondition> state = new ArrayList<DSCondition>(initialState);
		List<DSPlanAction> started = new ArrayList<DSPlanAction>();
		for (DSPlanAction a : getBestPlan().getActionPlan())
			if (progress && a.getStartTime() < t && a.getIndexGroundingAction() != null && a.getIndexGroundingAction() >= 0)
				started.add(a);
		if (type == T_FAILURE.TF_ACTION && failed == null && !started.isEmpty())
			failed = started.get(random.nextInt(started.size()));
		// Effects in time order: at start at the action's start, at end at its end (if by t). An
		// action runs when its at-start and over-all conditions hold in the state at its start.
		TreeMap<Double, List<DSCondition>> events = new TreeMap<Double, List<DSCondition>>();
		started.sort(Comparator.comparingDouble(DSPlanAction::getStartTime));
		for (DSPlanAction a : started) {
			while (!events.isEmpty() && events.firstKey() <= a.getStartTime())
				for (DSCondition e : events.pollFirstEntry().getValue())
					apply(state, e);
			DSAction action = actions.get(a.getIndexGroundingAction());
			if (type == T_FAILURE.TF_ACTION && failed != null && a.getName().equals(failed.getName())
					&& a.getStartTime() == failed.getStartTime()
					|| !action.getConditions().stream().allMatch(c -> c.getTime() == GroundedCond.AT_END || holds(state, c)))
				continue;
			for (DSCondition e : action.getEffects()) {
				double when = e.getTime() == GroundedCond.AT_END ? a.getEndTime() : a.getStartTime();
				if (when <= t)
					events.computeIfAbsent(when, k -> new ArrayList<DSCondition>()).add(e);
			}
		}
		for (List<DSCondition> effects : events.values())
			for (DSCondition e : effects)
				apply(state, e);
		if (type == T_FAILURE.TF_EXOGENOUS_EVENT) {
			List<String[]> candidates = new ArrayList<String[]>(exoEvents);
			Collections.shuffle(candidates, random);
			for (String[] ev : candidates)
				if (exogenousEvent(ev, state))
					break;
		}
		if (failed != null)
			logger.info("Failed action: " + failed.getName());
		initialState.clear();
		initialState.addAll(state);
	}

	/** Applies the event when its object is related to an object of the other type. */
	private boolean exogenousEvent(String[] ev, ArrayList<DSCondition> state) {
		for (DSCondition f : state) {
			List<String> params = Arrays.asList(f.getFunction().getParams());
			if (f.getCondition() != GroundedCond.EQUAL || !"true".equals(f.getValue()) || !params.contains(ev[0]))
				continue;
			for (String other : params) {
				String[] t = objectTypes.get(other);
				if (other.equals(ev[0]) || t == null || !Arrays.asList(t).contains(ev[2]))
					continue;
				state.remove(f);
				becomes(state, ev[0], ev[1], other);
				becomes(state, other, ev[3], ev[0]);
				logger.info("Exogenous event: " + ev[0] + " leaves " + other);
				return true;
			}
		}
		return false;
	}

	/**
	 * Makes pred(object) true or, for a predicate with more objects, pred(object, ...) with the
	 * objects that pred(other, ...) holds with.
	 */
	private void becomes(ArrayList<DSCondition> state, String object, String pred, String other) {
		for (DSVariables v : variables) {
			String[] p = v.getParams();
			if (!v.getName().equals(pred) || p.length == 0 || !p[0].equals(object))
				continue;
			boolean holds = p.length == 1;
			for (DSCondition f : state) {
				String[] q = f.getFunction().getParams();
				holds |= f.getFunction().getName().equals(pred) && "true".equals(f.getValue()) && q.length == p.length
						&& q[0].equals(other) && Arrays.equals(Arrays.copyOfRange(q, 1, q.length), Arrays.copyOfRange(p, 1, p.length));
			}
			if (holds) {
				state.add(createGroundedCondition(GroundedCond.EQUAL, v, createValueExpression("true", 0)));
				return;
			}
		}
	}

	/** The condition as a PDDL literal: (p a b), (not (p a b)), (= (f a) 5), (>= (f a) 5). */
	public static String toPddl(DSCondition c) {
		DSVariables v = c.getFunction();
		String atom = "(" + v.getName() + (v.getParams().length == 0 ? "" : " " + String.join(" ", v.getParams())) + ")";
		if ("true".equals(c.getValue()))
			return atom;
		if ("false".equals(c.getValue()))
			return "(not " + atom + ")";
		return "(" + NFactCondition.EXP[c.getCondition()] + " " + atom + " " + c.getValue() + ")";
	}

	/** Leaves out the marker variables the task adds for itself. */
	private static boolean isMarker(DSCondition c) {
		return c.getFunction().getName().endsWith("_start_end") || c.getFunction().getName().contains("fictitious_");
	}

	@Override
	public String toPddl21() {
		StringBuilder sb = new StringBuilder("(define (problem ").append(problemName).append(")\n  (:domain ").append(domainName)
				.append(")\n  (:objects");
		for (String o : objects)
			if (objectTypes.get(o) != null)
				sb.append("\n    ").append(o).append(" - ").append(objectTypes.get(o)[0]);
		sb.append(")\n  (:init");
		for (DSCondition c : initialState)
			if (!isMarker(c))
				sb.append("\n    ").append(toPddl(c));
		sb.append(")\n  (:goal (and");
		for (DSCondition c : globalGoalState)
			if (!isMarker(c))
				sb.append("\n    ").append(toPddl(c));
		return sb.append(")))\n").toString();
	}
}
