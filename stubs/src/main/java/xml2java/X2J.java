/*
 * Stand-in for xml2java.X2J of the outside xml2java library (no registry serves it): reads the XML
 * form of a task into the model (see Xml2java) and adds the actions under way as placeholders.
 */
package xml2java;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.agreement_technologies.ground.ParserPddl;
import org.agreement_technologies.ground.PddlReader;

import xml2java.xPddl.ActionPlan;
import xml2java.xPddl.Atom;
import xml2java.xPddl.Plan;
import xml2java.xPddl.Problem;
import xml2java.xPddl.Term;

public class X2J {

	private final Xml2java xml2java = new Xml2java();
	private final List<Atom> ongoingLiterals = new ArrayList<Atom>();

	/** One document that may hold a domain, problems and plans. */
	public X2J(String xml) {
		xml2java.read(xml);
	}

	/** A problem, a domain and plans, each its own document; an empty text holds nothing. */
	public X2J(String problem, String domain, String plan) {
		xml2java.read(domain);
		xml2java.read(problem);
		xml2java.read(plan);
	}

	public Xml2java getXml2java() {
		return xml2java;
	}

	/** The facts the actions under way will bring. */
	public List<Atom> getOngoingLiterals() {
		return ongoingLiterals;
	}

	/**
	 * For each plan action running at currentInstantTime, adds a placeholder action named prefix +
	 * the action's name with '_' for spaces: it lasts what remains of the action and gives its
	 * end effects. The domain gets the action, the problem a fact (the placeholder's name) that
	 * lets it run once, and the plan the placeholder at timeDecision.
	 */
	public void creatingDummyActions(int currentInstantTime, int timeDecision, String prefix) {
		List<Object> domain = xml2java.getDefine().getDomain();
		ongoingLiterals.clear();
		for (Plan plan : xml2java.getPlan()) {
			List<ActionPlan> dummies = new ArrayList<ActionPlan>();
			for (ActionPlan a : new ArrayList<ActionPlan>(plan.getActionPlan())) {
				double remaining = a.getStart() + a.getDuration() - currentInstantTime;
				if (a.getStart() >= currentInstantTime || remaining <= 0 || a.getName().startsWith(prefix))
					continue;
				String[] ground = xml2java.toPddl_NameAction(a).split(" ");
				String name = prefix + String.join("_", ground);
				// A placeholder made before for the same action is replaced.
				domain.removeIf(o -> o instanceof List && ((List<?>) o).size() > 1 && name.equals(((List<?>) o).get(1)));
				PddlReader.section(domain, ":predicates").remove(list(name));
				for (Problem p : xml2java.getDefine().getProblem())
					PddlReader.section(p.getPddl(), ":init").remove(list(name));
				plan.getActionPlan().removeIf(d -> d.getName().equals(name));
				List<Object> effects = new ArrayList<Object>(Arrays.asList("and", list("at", "start", list("not", list(name)))));
				for (Object e : endEffects(domain, ground)) {
					effects.add(list("at", "end", e));
					if (e instanceof List && !"not".equals(((List<?>) e).get(0)))
						ongoingLiterals.add(atom((List<?>) e));
				}
				domain.add(list(":durative-action", name, ":parameters", list(), ":duration",
						list("=", "?duration", ParserPddl.number(remaining)), ":condition", list("at", "start", list(name)), ":effect", effects));
				PddlReader.section(domain, ":predicates").add(list(name));
				for (Problem p : xml2java.getDefine().getProblem())
					PddlReader.section(p.getPddl(), ":init").add(list(name));
				ActionPlan d = new ActionPlan();
				d.setName(name);
				d.setIndex(a.getIndex());
				d.setStart(timeDecision);
				d.setDuration(remaining);
				dummies.add(d);
			}
			plan.getActionPlan().addAll(dummies);
		}
	}

	private static List<Object> list(Object... items) {
		return new ArrayList<Object>(Arrays.asList(items));
	}

	private static Atom atom(List<?> literal) {
		Atom atom = new Atom();
		atom.setPredicate((String) literal.get(0));
		for (Object o : literal.subList(1, literal.size())) {
			Term t = new Term();
			t.setName((String) o);
			atom.getTerm().add(t);
		}
		return atom;
	}

	/** The end effects of the operator ground[0] (all effects of a plain action) on its objects. */
	private static List<Object> endEffects(List<Object> domain, String[] ground) {
		List<Object> effects = new ArrayList<Object>();
		for (Object o : domain) {
			if (!(o instanceof List) || ((List<?>) o).size() < 2 || !ground[0].equals(((List<?>) o).get(1)))
				continue;
			List<?> op = (List<?>) o;
			Map<String, String> binding = new HashMap<String, String>();
			int k = 1;
			for (Object p : (List<?>) op.get(op.indexOf(":parameters") + 1))
				if (((String) p).startsWith("?"))
					binding.put((String) p, ground[k++]);
			collect(op.get(op.indexOf(":effect") + 1), ":action".equals(op.get(0)), binding, effects);
		}
		return effects;
	}

	private static void collect(Object exp, boolean atEnd, Map<String, String> binding, List<Object> out) {
		List<?> l = (List<?>) exp;
		if (l.isEmpty())
			return;
		if ("and".equals(l.get(0)))
			for (Object o : l.subList(1, l.size()))
				collect(o, atEnd, binding, out);
		else if ("at".equals(l.get(0)) && l.size() == 3 && l.get(2) instanceof List)
			collect(l.get(2), "end".equals(l.get(1)), binding, out);
		else if (atEnd)
			out.add(substitute(l, binding));
	}

	private static Object substitute(Object exp, Map<String, String> binding) {
		if (!(exp instanceof List))
			return binding.getOrDefault(exp, (String) exp);
		List<Object> l = new ArrayList<Object>();
		for (Object o : (List<?>) exp)
			l.add(substitute(o, binding));
		return l;
	}
}
