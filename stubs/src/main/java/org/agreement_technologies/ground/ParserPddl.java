/*
 * Stand-in for the PDDL parser and grounder of the outside grounding library
 * (org.agreement_technologies), which no registry serves. Reads a typed PDDL 2.1 domain
 * (:action and :durative-action, numeric functions) and problem, binds each operator's
 * parameters to the objects of their types, leaves out the bindings whose static preconditions
 * do not hold in the initial state, and hands back the grounded task.
 * A plain action's preconditions are at start, its effects at end, and it lasts 1.
 */
package org.agreement_technologies.ground;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.agreement_technologies.common.map_grounding.Action;
import org.agreement_technologies.common.map_grounding.GroundedCond;
import org.agreement_technologies.common.map_grounding.GroundedEff;
import org.agreement_technologies.common.map_grounding.GroundedTask;
import org.agreement_technologies.common.map_grounding.GroundedVar;

public class ParserPddl {

	private static final List<String> COMPARISONS = Arrays.asList("=", ">=", "<=", ">", "<");
	private static final int[] COMPARISON_CODES = { GroundedCond.EQUAL, GroundedCond.GREATER_EQ, GroundedCond.LESS_EQ,
			GroundedCond.GREATER, GroundedCond.LESS };
	private static final List<String> ASSIGNMENTS = Arrays.asList("assign", "increase", "decrease");
	private static final int[] ASSIGNMENT_CODES = { GroundedCond.ASSIGN, GroundedCond.INCREASE, GroundedCond.DECREASE };

	/** An operator: parameters with their types, timed conditions and effects, duration. */
	private static class Schema {
		String name;
		List<String> params = new ArrayList<String>(), paramTypes = new ArrayList<String>();
		List<Object[]> conds = new ArrayList<Object[]>(), effs = new ArrayList<Object[]>();
		Object duration = "1";
	}

	private final Map<String, String> typeParents = new LinkedHashMap<String, String>();
	private final Map<String, List<String>> objectTypes = new LinkedHashMap<String, List<String>>();
	private final Set<String> functions = new HashSet<String>();
	private final Set<String> initFacts = new HashSet<String>();
	private final Map<String, String> initValues = new HashMap<String, String>();
	private final Map<String, GroundedVar> vars = new LinkedHashMap<String, GroundedVar>();
	private final GroundedTask groundedTask;

	public ParserPddl(String domainFile, String problemFile) {
		List<Object> domain = define(domainFile), problem = define(problemFile);
		List<String> requirements = new ArrayList<String>();
		List<Object> sec = PddlReader.section(domain, ":requirements");
		if (sec != null)
			for (Object o : sec.subList(1, sec.size()))
				requirements.add((String) o);
		sec = PddlReader.section(domain, ":types");
		if (sec != null)
			typeParents.putAll(typedList(sec.subList(1, sec.size())));
		List<Object> objectList = new ArrayList<Object>();
		for (String s : new String[] { ":constants", ":objects" }) {
			sec = PddlReader.section(s.equals(":constants") ? domain : problem, s);
			if (sec != null)
				objectList.addAll(sec.subList(1, sec.size()));
		}
		for (Map.Entry<String, String> e : typedList(objectList).entrySet())
			objectTypes.put(e.getKey(), ancestors(e.getValue()));
		sec = PddlReader.section(domain, ":functions");
		if (sec != null)
			for (Object f : sec)
				if (f instanceof List)
					functions.add((String) ((List<?>) f).get(0));

		List<Schema> schemas = new ArrayList<Schema>();
		for (Object o : domain)
			if (o instanceof List && (":action".equals(((List<?>) o).get(0)) || ":durative-action".equals(((List<?>) o).get(0))))
				schemas.add(schema(list(o)));
		Set<String> changed = new HashSet<String>();
		for (Schema s : schemas)
			for (Object[] e : s.effs)
				changed.add(head(literal(e[1])));

		sec = PddlReader.section(problem, ":init");
		for (Object o : sec.subList(1, sec.size())) {
			List<Object> l = list(o);
			if ("=".equals(l.get(0)))
				initValues.put(key(list(l.get(1)), null), number(Double.parseDouble((String) l.get(2))));
			else if (!"at".equals(l.get(0)) || !(l.get(l.size() - 1) instanceof List))
				initFacts.add(key(l, null));
		}
		for (String f : initFacts)
			variable(list(PddlReader.read("(" + f + ")").get(0)), null);
		for (String f : initValues.keySet())
			variable(list(PddlReader.read("(" + f + ")").get(0)), null);

		ArrayList<Action> actions = new ArrayList<Action>();
		for (Schema s : schemas)
			bind(s, changed, new String[s.params.size()], 0, actions);

		List<GroundedCond> goals = new ArrayList<GroundedCond>();
		List<Object[]> goalList = new ArrayList<Object[]>();
		flatten(PddlReader.section(problem, ":goal").get(1), GroundedCond.NONE, goalList);
		for (Object[] g : goalList)
			goals.add(ground(g, new HashMap<String, String>(), false));

		groundedTask = new GroundedTask(name(domain, "domain"), name(problem, "problem"), requirements,
				new ArrayList<String>(typeParents.keySet()), new ArrayList<String>(objectTypes.keySet()), objectTypes,
				new ArrayList<GroundedVar>(vars.values()), actions, goals);
	}

	public GroundedTask getGroundedTask() {
		return groundedTask;
	}

	private static List<Object> define(String file) {
		try {
			return list(PddlReader.read(Files.readString(Path.of(file))).get(0));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	@SuppressWarnings("unchecked")
	private static List<Object> list(Object o) {
		return (List<Object>) o;
	}

	private static String name(List<Object> define, String keyword) {
		return (String) PddlReader.section(define, keyword).get(1);
	}

	/** Names followed by "- type"; names with no type are objects. */
	private static Map<String, String> typedList(List<Object> items) {
		Map<String, String> typed = new LinkedHashMap<String, String>();
		List<String> pending = new ArrayList<String>();
		for (int i = 0; i < items.size(); i++) {
			if ("-".equals(items.get(i))) {
				String type = (String) items.get(++i);
				for (String p : pending)
					typed.put(p, type);
				pending.clear();
			} else
				pending.add((String) items.get(i));
		}
		for (String p : pending)
			typed.put(p, "object");
		return typed;
	}

	private List<String> ancestors(String type) {
		List<String> all = new ArrayList<String>();
		for (String t = type; t != null && !all.contains(t); t = typeParents.get(t))
			all.add(t);
		return all;
	}

	private Schema schema(List<Object> def) {
		Schema s = new Schema();
		boolean durative = ":durative-action".equals(def.get(0));
		s.name = (String) def.get(1);
		for (int i = 2; i + 1 < def.size(); i += 2) {
			String k = (String) def.get(i);
			Object v = def.get(i + 1);
			if (k.equals(":parameters"))
				for (Map.Entry<String, String> e : typedList(list(v)).entrySet()) {
					s.params.add(e.getKey());
					s.paramTypes.add(e.getValue());
				}
			else if (k.equals(":precondition") || k.equals(":condition"))
				flatten(v, GroundedCond.AT_START, s.conds);
			else if (k.equals(":effect"))
				flatten(v, durative ? GroundedCond.AT_START : GroundedCond.AT_END, s.effs);
			else if (k.equals(":duration")) {
				List<Object[]> d = new ArrayList<Object[]>();
				flatten(v, GroundedCond.NONE, d);
				s.duration = list(d.get(0)[1]).get(2);
			}
		}
		return s;
	}

	/** Splits and/at start/at end/over all into {time, literal} pairs. */
	private static void flatten(Object exp, int time, List<Object[]> out) {
		List<Object> l = list(exp);
		if (l.isEmpty())
			return;
		if ("and".equals(l.get(0))) {
			for (Object o : l.subList(1, l.size()))
				flatten(o, time, out);
		} else if (l.size() == 3 && l.get(2) instanceof List && "at".equals(l.get(0)) && "start".equals(l.get(1)))
			flatten(l.get(2), GroundedCond.AT_START, out);
		else if (l.size() == 3 && l.get(2) instanceof List && "at".equals(l.get(0)) && "end".equals(l.get(1)))
			flatten(l.get(2), GroundedCond.AT_END, out);
		else if (l.size() == 3 && "over".equals(l.get(0)) && "all".equals(l.get(1)))
			flatten(l.get(2), GroundedCond.OVER_ALL, out);
		else
			out.add(new Object[] { time, exp });
	}

	/** The atom of a literal: under a not, or the variable of a comparison or an assignment. */
	private static List<Object> literal(Object exp) {
		List<Object> l = list(exp);
		if ("not".equals(l.get(0)))
			return list(l.get(1));
		if ((COMPARISONS.contains(l.get(0)) || ASSIGNMENTS.contains(l.get(0))) && l.get(1) instanceof List)
			return list(l.get(1));
		return l;
	}

	private static String head(List<Object> atom) {
		return (String) atom.get(0);
	}

	/** "pred a b" with the parameters replaced by their objects. */
	private static String key(List<Object> atom, Map<String, String> binding) {
		StringBuilder sb = new StringBuilder((String) atom.get(0));
		for (Object a : atom.subList(1, atom.size()))
			sb.append(' ').append(binding != null && binding.containsKey(a) ? binding.get(a) : (String) a);
		return sb.toString();
	}

	private GroundedVar variable(List<Object> atom, Map<String, String> binding) {
		String k = key(atom, binding);
		GroundedVar v = vars.get(k);
		if (v == null) {
			String[] parts = k.split(" ");
			boolean numeric = functions.contains(parts[0]);
			v = new GroundedVar(parts[0], Arrays.copyOfRange(parts, 1, parts.length), numeric);
			v.setInitialValue(numeric ? initValues.get(k) : String.valueOf(initFacts.contains(k)));
			vars.put(k, v);
		}
		return v;
	}

	/** Binds the parameters one by one, checking each static condition once its objects are bound. */
	private void bind(Schema s, Set<String> changed, String[] objs, int i, List<Action> out) {
		Map<String, String> binding = new HashMap<String, String>();
		for (int j = 0; j < i; j++)
			binding.put(s.params.get(j), objs[j]);
		for (Object[] c : s.conds) {
			List<Object> l = list(c[1]);
			List<Object> atom = literal(l);
			if (changed.contains(head(atom)) || functions.contains(head(atom)) || COMPARISONS.contains(l.get(0)))
				continue;
			int last = -1;
			for (Object a : atom.subList(1, atom.size()))
				last = Math.max(last, s.params.indexOf(a));
			if (last == i - 1 && initFacts.contains(key(atom, binding)) == "not".equals(l.get(0)))
				return;
		}
		if (i == objs.length) {
			GroundedCond[] precs = new GroundedCond[s.conds.size()];
			for (int j = 0; j < precs.length; j++)
				precs[j] = ground(s.conds.get(j), binding, false);
			GroundedEff[] effs = new GroundedEff[s.effs.size()];
			for (int j = 0; j < effs.length; j++)
				effs[j] = (GroundedEff) ground(s.effs.get(j), binding, true);
			GroundedCond duration = new GroundedCond(new GroundedVar("?duration", new String[0], true),
					eval(s.duration, binding), GroundedCond.EQUAL, GroundedCond.NONE);
			out.add(new Action(s.name, objs.clone(), precs, effs, duration));
			return;
		}
		for (Map.Entry<String, List<String>> o : objectTypes.entrySet())
			if (o.getValue().contains(s.paramTypes.get(i))) {
				objs[i] = o.getKey();
				bind(s, changed, objs, i + 1, out);
			}
	}

	private GroundedCond ground(Object[] timed, Map<String, String> binding, boolean effect) {
		List<Object> l = list(timed[1]);
		int time = (Integer) timed[0];
		GroundedVar v = variable(literal(l), binding);
		String value = "true";
		int code = GroundedCond.EQUAL;
		if ("not".equals(l.get(0)))
			value = "false";
		else if (v.isNumeric()) {
			code = effect ? ASSIGNMENT_CODES[ASSIGNMENTS.indexOf(l.get(0))] : COMPARISON_CODES[COMPARISONS.indexOf(l.get(0))];
			value = eval(l.get(2), binding);
		}
		return effect ? new GroundedEff(v, value, code, time) : new GroundedCond(v, value, code, time);
	}

	/** A numeric expression: numbers, functions (their initial value) and + - * /. */
	private String eval(Object exp, Map<String, String> binding) {
		return number(value(exp, binding));
	}

	private double value(Object exp, Map<String, String> binding) {
		if (!(exp instanceof List))
			return Double.parseDouble((String) exp);
		List<Object> l = list(exp);
		String op = (String) l.get(0);
		if (functions.contains(op)) {
			String v = initValues.get(key(l, binding));
			if (v == null)
				throw new IllegalArgumentException("Undefined value of (" + key(l, binding) + ")");
			return Double.parseDouble(v);
		}
		double a = value(l.get(1), binding);
		if (l.size() == 2)
			return op.equals("-") ? -a : a;
		double b = value(l.get(2), binding);
		switch (op) {
		case "+":
			return a + b;
		case "-":
			return a - b;
		case "*":
			return a * b;
		case "/":
			return a / b;
		default:
			throw new IllegalArgumentException("Unknown numeric expression (" + key(l, binding) + ")");
		}
	}

	/** Whole numbers without a decimal point, since the state values are read as integers. */
	public static String number(double d) {
		return d == Math.rint(d) ? String.valueOf((long) d) : String.valueOf(d);
	}
}
