/*
 * Stand-in for the outside planners the wrappers run (LAMA's plan, LPG-TD, LPG-ADAPT, Metric-FF,
 * SGPLAN, TSGP), which can't be had here. Invoked under each planner's name with the options the
 * wrappers pass, it grounds the domain and problem (through the grounding stand-in), searches
 * breadth-first over the grounded actions, a durative action taken as its start and end together,
 * and writes the plan where and in the form that planner does (LPG-ADAPT's with its distance from
 * the input plan). With no plan it writes what that planner leaves when it finds none.
 */
package planner;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.agreement_technologies.common.map_grounding.Action;
import org.agreement_technologies.common.map_grounding.GroundedCond;
import org.agreement_technologies.common.map_grounding.GroundedTask;
import org.agreement_technologies.common.map_grounding.GroundedVar;
import org.agreement_technologies.ground.ParserPddl;

public class StandInPlanner {

	/** At most this many states are expanded. */
	private static final int MAX_EXPANDED = 200000;

	/** args[0] is the planner's name, the rest what the wrapper passes. */
	public static void main(String[] args) throws IOException {
		String name = args[0];
		Map<String, String> opt = new HashMap<String, String>();
		List<String> positional = new ArrayList<String>();
		for (int i = 1; i < args.length; i++)
			if (args[i].startsWith("-"))
				opt.put(args[i], args[++i]);
			else
				positional.add(args[i]);
		boolean named = opt.containsKey("-o");
		String domain = named ? opt.get("-o") : positional.get(0);
		String problem = named ? opt.get("-f") : positional.get(1);
		long start = System.nanoTime();
		List<Action> plan = search(new ParserPddl(domain, problem).getGroundedTask());
		String time = String.format("%.2f", (System.nanoTime() - start) / 1e9);
		switch (name) {
		case "plan":
			if (plan != null)
				write(positional.get(2) + ".1", lines(plan, "", false));
			break;
		case "lpg-td-1.0":
		case "lpg-adapt":
			if (plan != null)
				write(opt.get("-out") + "_1.SOL", "; Time " + time + "\n; MakeSpan " + makespan(plan) + "\n"
						+ (name.equals("lpg-adapt") ? adapted(plan, opt.get("-input_plan")) : lines(plan, "timed", true)));
			break;
		case "ff":
			System.out.print(plan == null ? "ff: goal can be simplified to FALSE. No plan will solve it\n"
					: "ff: found legal plan as follows\n\n" + lines(plan, "step", true) + "\ntime spent:    " + time + " seconds total time\n");
			break;
		case "sgplan":
			if (plan != null)
				write(opt.get("-out"), "; Time " + time + "\n; ParsingTime 0.00\n; NrActions " + plan.size() + "\n; MakeSpan "
						+ makespan(plan) + "\n; MetricValue " + makespan(plan) + "\n; PlanningTechnique breadth-first search\n\n"
						+ lines(plan, "timed", true));
			break;
		case "tsgp-static":
			if (plan != null)
				System.out.print(";;;; Solution Found\n; Time " + time + "\n" + lines(plan, "timed", true));
			break;
		default:
			throw new IllegalArgumentException("Unknown planner " + name);
		}
	}

	private static void write(String file, String text) throws IOException {
		Files.writeString(Path.of(file), text);
	}

	private static double duration(Action a) {
		return Double.parseDouble(a.getDuration().getValueExpression());
	}

	private static String makespan(List<Action> plan) {
		double m = 0;
		for (Action a : plan)
			m += duration(a);
		return ParserPddl.number(m);
	}

	/** One action a line, in sequence: "(op a)", "k: OP A" or "start: (OP A) [duration]". */
	private static String lines(List<Action> plan, String form, boolean upper) {
		StringBuilder sb = new StringBuilder();
		double t = 0;
		for (int k = 0; k < plan.size(); k++) {
			String action = upper ? plan.get(k).toString().toUpperCase() : plan.get(k).toString();
			if (form.equals("step"))
				sb.append(k == 0 ? "step " : "     ").append(String.format("%4d: ", k)).append(action).append('\n');
			else if (form.equals("timed"))
				sb.append(ParserPddl.number(t)).append(": (").append(action).append(") [").append(ParserPddl.number(duration(plan.get(k)))).append("]\n");
			else
				sb.append('(').append(action).append(")\n");
			t += duration(plan.get(k));
		}
		return sb.toString();
	}

	/**
	 * LPG-ADAPT's distance from the input plan ("start: (ACTION) [duration]" lines, none when the
	 * file is empty or missing), the actions of either plan that the other lacks, then the plan
	 * with each action that the input plan holds marked " ;; InputAct".
	 */
	private static String adapted(List<Action> plan, String inputPlan) throws IOException {
		List<String> missing = new ArrayList<String>();
		if (inputPlan != null && Files.exists(Path.of(inputPlan)))
			for (String l : Files.readAllLines(Path.of(inputPlan)))
				if (l.contains("(") && l.contains(")"))
					missing.add(l.substring(l.indexOf('(') + 1, l.indexOf(')')).trim().toUpperCase());
		StringBuilder sb = new StringBuilder();
		double distance = 0;
		for (String l : lines(plan, "timed", true).lines().toList()) {
			boolean kept = missing.remove(l.substring(l.indexOf('(') + 1, l.indexOf(')')));
			distance += kept ? 0 : 1;
			sb.append(l).append(kept ? " ;; InputAct\n" : "\n");
		}
		return "; Distance from input plan: " + (distance + missing.size()) + "\n" + sb;
	}

	/** Breadth-first search from the initial state to one where the goal holds; null if none. */
	static List<Action> search(GroundedTask task) {
		TreeMap<String, String> init = new TreeMap<String, String>();
		for (GroundedVar v : task.getVars())
			if (v.getInitialValue() != null)
				init.put(v.toString(), v.getInitialValue());
		Map<TreeMap<String, String>, Object[]> parent = new HashMap<TreeMap<String, String>, Object[]>();
		ArrayDeque<TreeMap<String, String>> open = new ArrayDeque<TreeMap<String, String>>();
		parent.put(init, null);
		open.add(init);
		while (!open.isEmpty() && parent.size() < MAX_EXPANDED) {
			TreeMap<String, String> s = open.poll();
			if (holds(task.getGoals(), s)) {
				List<Action> plan = new ArrayList<Action>();
				for (Object[] p = parent.get(s); p != null; p = parent.get(p[0]))
					plan.add((Action) p[1]);
				Collections.reverse(plan);
				return plan;
			}
			for (Action a : task.getActions()) {
				if (!holds(List.of(a.getPrecs()), s))
					continue;
				TreeMap<String, String> next = new TreeMap<String, String>(s);
				for (int time = GroundedCond.NONE; time <= GroundedCond.OVER_ALL; time++)
					for (GroundedCond e : a.getEffs())
						if (e.getTimeSpecifier() == time)
							apply(e, next);
				if (!parent.containsKey(next)) {
					parent.put(next, new Object[] { s, a });
					open.add(next);
				}
			}
		}
		return null;
	}

	private static boolean holds(List<GroundedCond> conds, Map<String, String> s) {
		for (GroundedCond c : conds) {
			String v = s.getOrDefault(c.getVar().toString(), c.getVar().isNumeric() ? null : "false");
			if (!c.getVar().isNumeric()) {
				if (!v.equals(c.getValueExpression()))
					return false;
				continue;
			}
			if (v == null)
				return false;
			double a = Double.parseDouble(v), b = Double.parseDouble(c.getValueExpression());
			boolean ok = c.getCondition() == GroundedCond.GREATER_EQ ? a >= b
					: c.getCondition() == GroundedCond.LESS_EQ ? a <= b
							: c.getCondition() == GroundedCond.GREATER ? a > b : c.getCondition() == GroundedCond.LESS ? a < b : a == b;
			if (!ok)
				return false;
		}
		return true;
	}

	private static void apply(GroundedCond e, Map<String, String> s) {
		String key = e.getVar().toString();
		if (!e.getVar().isNumeric() || e.getCondition() == GroundedCond.EQUAL || e.getCondition() == GroundedCond.ASSIGN) {
			s.put(key, e.getValueExpression());
			return;
		}
		double v = Double.parseDouble(s.getOrDefault(key, "0")), d = Double.parseDouble(e.getValueExpression());
		double r = e.getCondition() == GroundedCond.INCREASE ? v + d : v - d;
		s.put(key, ParserPddl.number(r));
	}
}
