/*
 * Stand-in for the outside SAS+ tools ParserSAS runs, LAMA's and TFD's translate/translate.py and
 * preprocess/preprocess, which can't be had here. Installed under both names (see
 * stubs/install.sh), with "strips" (LAMA) or "temporal" (TFD) as first argument.
 * translate DOMAIN PROBLEM: grounds the task (through the grounding stand-in), makes one binary
 * variable per fact that some action changes (value 0 the fact, 1 <none of those>), writes the
 * variables' values to test.groups (LAMA) or variables.groups (TFD) in the working directory and
 * prints the task, a record a line, for preprocess.
 * preprocess: reads that task on standard input and writes the preprocessed output (the task,
 * one domain transition graph per variable, the causal graph with its arc weights) to the file
 * "output" (LAMA) or to standard output (TFD), in the form the SAS_Structure readers read.
 */
package translate;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;

import org.agreement_technologies.common.map_grounding.Action;
import org.agreement_technologies.common.map_grounding.GroundedCond;
import org.agreement_technologies.common.map_grounding.GroundedTask;
import org.agreement_technologies.common.map_grounding.GroundedVar;
import org.agreement_technologies.ground.ParserPddl;

public class StandInTranslator {

	private static final String[] TIMES = { "a", "s", "e", "a" };

	public static void main(String[] args) throws Exception {
		boolean temporal = args[1].equals("temporal");
		if (args[0].equals("translate"))
			translate(new ParserPddl(args[2], args[3]).getGroundedTask(), temporal);
		else
			preprocess(new BufferedReader(new InputStreamReader(System.in)), temporal);
	}

	/** Prints "var i atom", "init i v", "goal i v", "op name|duration", "pre i v t", "eff i from to t". */
	static void translate(GroundedTask task, boolean temporal) throws Exception {
		List<String> vars = new ArrayList<String>();
		for (Action a : task.getActions())
			for (GroundedCond e : a.getEffs())
				if (!e.getVar().isNumeric() && !vars.contains(atom(e.getVar())))
					vars.add(atom(e.getVar()));
		StringBuilder groups = new StringBuilder();
		for (int i = 0; i < vars.size(); i++) {
			groups.append("var").append(i).append(temporal ? "" : ":").append("\n   0: Atom ").append(vars.get(i))
					.append("\n   1: <none of those>\n");
			System.out.println("var " + i + " " + vars.get(i));
		}
		Files.writeString(Path.of(temporal ? "variables.groups" : "test.groups"), groups);
		for (GroundedVar v : task.getVars())
			if (vars.contains(atom(v)))
				System.out.println("init " + vars.indexOf(atom(v)) + " " + ("true".equals(v.getInitialValue()) ? 0 : 1));
		for (GroundedCond g : task.getGoals())
			if (vars.contains(atom(g.getVar())))
				System.out.println("goal " + vars.indexOf(atom(g.getVar())) + " " + value(g));
		for (Action a : task.getActions()) {
			System.out.println("op " + a + "|" + a.getDuration().getValueExpression());
			for (GroundedCond c : a.getPrecs())
				if (vars.contains(atom(c.getVar())))
					System.out.println("pre " + vars.indexOf(atom(c.getVar())) + " " + value(c) + " " + TIMES[c.getTimeSpecifier()]);
			for (GroundedCond e : a.getEffs())
				if (vars.contains(atom(e.getVar()))) {
					int from = -1;
					for (GroundedCond c : a.getPrecs())
						if (c.getVar().equals(e.getVar()) && c.getTimeSpecifier() <= e.getTimeSpecifier())
							from = value(c);
					System.out.println("eff " + vars.indexOf(atom(e.getVar())) + " " + from + " " + value(e) + " "
							+ TIMES[e.getTimeSpecifier()]);
				}
		}
	}

	private static String atom(GroundedVar v) {
		return v.toString();
	}

	private static int value(GroundedCond c) {
		return "true".equals(c.getValueExpression()) ? 0 : 1;
	}

	/** One operator of the task: its name, duration, conditions and effects as read. */
	private static class Op {
		String name, duration;
		List<int[]> pre = new ArrayList<int[]>(), eff = new ArrayList<int[]>();
		List<String> preTime = new ArrayList<String>(), effTime = new ArrayList<String>();
	}

	static void preprocess(BufferedReader in, boolean temporal) throws Exception {
		int n = 0;
		TreeMap<Integer, Integer> init = new TreeMap<Integer, Integer>(), goal = new TreeMap<Integer, Integer>();
		List<Op> ops = new ArrayList<Op>();
		for (String line = in.readLine(); line != null; line = in.readLine()) {
			String[] t = line.split(" ");
			if (t[0].equals("var"))
				n++;
			else if (t[0].equals("init"))
				init.put(Integer.parseInt(t[1]), Integer.parseInt(t[2]));
			else if (t[0].equals("goal"))
				goal.put(Integer.parseInt(t[1]), Integer.parseInt(t[2]));
			else if (t[0].equals("op")) {
				Op op = new Op();
				op.name = line.substring(3, line.lastIndexOf('|'));
				op.duration = line.substring(line.lastIndexOf('|') + 1);
				ops.add(op);
			} else if (t[0].equals("pre")) {
				ops.get(ops.size() - 1).pre.add(new int[] { Integer.parseInt(t[1]), Integer.parseInt(t[2]) });
				ops.get(ops.size() - 1).preTime.add(t[3]);
			} else {
				ops.get(ops.size() - 1).eff.add(new int[] { Integer.parseInt(t[1]), Integer.parseInt(t[2]), Integer.parseInt(t[3]) });
				ops.get(ops.size() - 1).effTime.add(t[4]);
			}
		}
		PrintStream out = temporal ? System.out : new PrintStream(Files.newOutputStream(Path.of("output")));
		out.println("begin_metric\n0\nend_metric\nbegin_variables\n" + n);
		for (int i = 0; i < n; i++)
			out.println("var" + i + " 2 -1");
		out.println("end_variables\nbegin_state");
		for (int i = 0; i < n; i++)
			out.println(init.getOrDefault(i, 1));
		out.println("end_state\nbegin_goal\n" + goal.size());
		for (Integer g : goal.keySet())
			out.println(g + " " + goal.get(g));
		out.println("end_goal\n" + ops.size());
		for (Op op : ops) {
			out.println("begin_operator\n" + op.name);
			if (temporal) {
				out.println("= " + Math.round(Double.parseDouble(op.duration)));
				for (String time : new String[] { "s", "a", "e" })
					out.print(pairs(op.pre, op.preTime, time, 2));
				for (String time : new String[] { "s", "e" }) {
					List<int[]> effs = select(op.eff, op.effTime, time);
					out.println(effs.size());
					for (int[] e : effs)
						out.println("0\n0\n0\n" + e[0] + " " + e[2] + " " + e[1]);
				}
				out.println("0\n0\nend_operator");
			} else {
				out.print(pairs(prevail(op), null, null, 2));
				out.println(op.eff.size());
				for (int[] e : op.eff)
					out.println("0\n" + e[0] + " " + e[1] + " " + e[2]);
				out.println("1\nend_operator");
			}
		}
		out.println("begin_SG");
		TreeMap<Integer, TreeMap<Integer, Integer>> cg = new TreeMap<Integer, TreeMap<Integer, Integer>>();
		for (int v = 0; v < n; v++) {
			out.println("begin_DTG");
			for (int value = 0; value < 2; value++) {
				StringBuilder arcs = new StringBuilder();
				int count = 0;
				for (int o = 0; o < ops.size(); o++)
					for (int k = 0; k < ops.get(o).eff.size(); k++) {
						int[] e = ops.get(o).eff.get(k);
						if (e[0] != v || e[2] == value || (e[1] != -1 && e[1] != value))
							continue;
						count++;
						Op op = ops.get(o);
						List<int[]> conds = new ArrayList<int[]>();
						List<String> times = new ArrayList<String>();
						for (int j = 0; j < op.pre.size(); j++)
							if (op.pre.get(j)[0] != v) {
								conds.add(op.pre.get(j));
								times.add(op.preTime.get(j));
							}
						arcs.append(e[2]).append('\n').append(o).append('\n');
						if (temporal)
							arcs.append(op.effTime.get(k).equals("s") ? "start" : "end").append('\n')
									.append(Math.round(Double.parseDouble(op.duration))).append('\n');
						arcs.append(pairs(conds, times, null, temporal ? 3 : 2));
						for (int[] c : conds)
							cg.computeIfAbsent(c[0], x -> new TreeMap<Integer, Integer>()).merge(v, 1, Integer::sum);
						for (int[] other : op.eff)
							if (other[0] != v)
								cg.computeIfAbsent(other[0], x -> new TreeMap<Integer, Integer>()).merge(v, 1, Integer::sum);
					}
				out.print(count + "\n" + arcs);
			}
			out.println("end_DTG");
		}
		out.println("begin_CG");
		for (int v = 0; v < n; v++) {
			TreeMap<Integer, Integer> arcs = cg.getOrDefault(v, new TreeMap<Integer, Integer>());
			out.println(arcs.size());
			for (Integer target : arcs.keySet())
				out.println(target + " " + arcs.get(target));
		}
		out.println("end_CG");
		out.close();
	}

	/** The conditions on variables the operator does not change. */
	private static List<int[]> prevail(Op op) {
		Set<Integer> changed = new HashSet<Integer>();
		for (int[] e : op.eff)
			changed.add(e[0]);
		List<int[]> prevail = new ArrayList<int[]>();
		for (int[] c : op.pre)
			if (!changed.contains(c[0]))
				prevail.add(c);
		return prevail;
	}

	private static List<int[]> select(List<int[]> items, List<String> times, String time) {
		List<int[]> selected = new ArrayList<int[]>();
		for (int i = 0; i < items.size(); i++)
			if (times.get(i).equals(time))
				selected.add(items.get(i));
		return selected;
	}

	/** The count, then "var value" (tokens 2) or "var value time" (tokens 3) a line. */
	private static String pairs(List<int[]> items, List<String> times, String time, int tokens) {
		List<int[]> selected = time == null ? items : select(items, times, time);
		StringBuilder sb = new StringBuilder().append(selected.size()).append('\n');
		for (int i = 0; i < selected.size(); i++) {
			sb.append(selected.get(i)[0]).append(' ').append(selected.get(i)[1]);
			if (tokens == 3)
				sb.append(' ').append(times.get(items.indexOf(selected.get(i))));
			sb.append('\n');
		}
		return sb.toString();
	}
}
