/*
 * Stand-in for the model of the outside xml2java library (no registry serves it): a domain, its
 * problems and their plans, read from and written to a plain XML form of PDDL, and written as
 * PDDL files. The XML:
 *   <define>
 *     <domain><list><token>define</token>...</list></domain>      the PDDL, a <list> per parenthesis
 *     <problem name="p01"><list>...</list></problem>
 *     <plan domain="d" problem="p01" executionTime="3.0" startTime="0.0" nActions="3">
 *       <action name="load-truck p1 t1 s0" index="0" start="0.0" duration="1.0"/>
 *     </plan>
 *   </define>
 */
package xml2java;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.agreement_technologies.ground.PddlReader;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

import tools.files.Files;
import xml2java.configuration.General;
import xml2java.xPddl.ActionPlan;
import xml2java.xPddl.Define;
import xml2java.xPddl.Plan;
import xml2java.xPddl.Problem;

public class Xml2java {

	private final Define define = new Define();
	/** The caller's settings; PATH_PDDL is the folder the PDDL files are written to. */
	private Map<String, String> configuration = new HashMap<String, String>();
	private String path_pddl_Domain, path_pddl_Problem;

	/** Adds the domain, problems and plans of an XML document; an empty text holds nothing. */
	void read(String xml) {
		if (xml == null || xml.trim().isEmpty())
			return;
		try {
			Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new InputSource(new StringReader(xml))).getDocumentElement();
			for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling()) {
				if (!(n instanceof Element))
					continue;
				Element e = (Element) n;
				if (e.getTagName().equals("domain"))
					define.setDomain(list(fromXml(firstElement(e))));
				else if (e.getTagName().equals("problem"))
					define.getProblem().add(new Problem(e.getAttribute("name"), list(fromXml(firstElement(e)))));
				else if (e.getTagName().equals("plan")) {
					Plan p = new Plan(e.getAttribute("domain"), e.getAttribute("problem"),
							Double.parseDouble(e.getAttribute("executionTime")), Double.parseDouble(e.getAttribute("startTime")),
							e.getAttribute("nActions"));
					for (Node a = e.getFirstChild(); a != null; a = a.getNextSibling())
						if (a instanceof Element) {
							ActionPlan ap = new ActionPlan();
							ap.setName(((Element) a).getAttribute("name"));
							ap.setIndex(Integer.parseInt(((Element) a).getAttribute("index")));
							ap.setStart(Double.parseDouble(((Element) a).getAttribute("start")));
							ap.setDuration(Double.parseDouble(((Element) a).getAttribute("duration")));
							p.getActionPlan().add(ap);
						}
					define.getPlan().add(p);
				}
			}
		} catch (Exception e) {
			throw new IllegalArgumentException("Not an XML task: " + e.getMessage(), e);
		}
	}

	private static Element firstElement(Element e) {
		for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element)
				return (Element) n;
		return null;
	}

	private static Object fromXml(Element e) {
		if (e.getTagName().equals("token"))
			return e.getTextContent().trim();
		List<Object> l = new ArrayList<Object>();
		for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element)
				l.add(fromXml((Element) n));
		return l;
	}

	@SuppressWarnings("unchecked")
	private static List<Object> list(Object o) {
		return (List<Object>) o;
	}

	private static Element toXml(Document doc, Object exp) {
		if (!(exp instanceof List)) {
			Element t = doc.createElement("token");
			t.setTextContent((String) exp);
			return t;
		}
		Element l = doc.createElement("list");
		for (Object o : (List<?>) exp)
			l.appendChild(toXml(doc, o));
		return l;
	}

	/** The parts asked for as an XML document. */
	private String toXml(boolean domain, boolean problems, boolean plans) {
		try {
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			Element root = doc.createElement("define");
			doc.appendChild(root);
			if (domain && define.getDomain() != null)
				root.appendChild(doc.createElement("domain")).appendChild(toXml(doc, define.getDomain()));
			if (problems)
				for (Problem p : define.getProblem()) {
					Element e = doc.createElement("problem");
					e.setAttribute("name", p.getName());
					root.appendChild(e).appendChild(toXml(doc, p.getPddl()));
				}
			if (plans)
				for (Plan p : define.getPlan()) {
					Element e = doc.createElement("plan");
					e.setAttribute("domain", p.getDomain());
					e.setAttribute("problem", p.getProblem());
					e.setAttribute("executionTime", String.valueOf(p.getExecutionTime()));
					e.setAttribute("startTime", String.valueOf(p.getStartTime()));
					e.setAttribute("nActions", p.getNActions());
					for (ActionPlan ap : p.getActionPlan()) {
						Element a = doc.createElement("action");
						a.setAttribute("name", ap.getName());
						a.setAttribute("index", String.valueOf(ap.getIndex()));
						a.setAttribute("start", String.valueOf(ap.getStart()));
						a.setAttribute("duration", String.valueOf(ap.getDuration()));
						e.appendChild(a);
					}
					root.appendChild(e);
				}
			StringWriter out = new StringWriter();
			javax.xml.transform.Transformer t = TransformerFactory.newInstance().newTransformer();
			t.setOutputProperty(OutputKeys.INDENT, "yes");
			t.transform(new DOMSource(doc), new StreamResult(out));
			return out.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public String xmlDomainToString() {
		return toXml(true, false, false);
	}

	public String xmlProblemToString() {
		return toXml(false, true, false);
	}

	public String xmlPlansToString() {
		return toXml(false, false, true);
	}

	public Map<String, String> getConfiguration() {
		return configuration;
	}

	public void setConfiguration(Map<String, String> configuration) {
		this.configuration = configuration;
	}

	/** TEMPORAL is YES for a domain with durative actions. */
	public Map<String, Object> getGeneral_configuration() {
		Map<String, Object> general = new HashMap<String, Object>();
		boolean temporal = false;
		for (Object o : define.getDomain())
			temporal |= o instanceof List && ":durative-action".equals(((List<?>) o).get(0));
		general.put("TEMPORAL", temporal ? "YES" : "NO");
		return general;
	}

	public List<Plan> getPlan() {
		return define.getPlan();
	}

	public Object getEtiquetaPrincipal() {
		return define;
	}

	/** "op a1 ... aN", lower case, as the grounded actions are named. */
	public String toPddl_NameAction(ActionPlan a) {
		return pddlName(a.getName());
	}

	public static String pddlName(String name) {
		return name.replaceAll("[()]", " ").trim().replaceAll("\\s+", " ").toLowerCase();
	}

	/** Writes the domain and the first problem as PDDL files named after the session id. */
	public void toPddl_Domain_and_Problem(String idSesion) {
		String dir = configuration.getOrDefault("PATH_PDDL", ".") + General.file_separator;
		path_pddl_Domain = dir + "domain_" + idSesion + ".pddl";
		path_pddl_Problem = dir + "problem_" + idSesion + ".pddl";
		new Files().toFile(path_pddl_Domain, PddlReader.write(define.getDomain()) + "\n", false);
		new Files().toFile(path_pddl_Problem, PddlReader.write(define.getProblem().get(0).getPddl()) + "\n", false);
	}

	/** Replaces the problems by the given PDDL problem. */
	public void setPddl_Problem(String pddl) {
		List<Object> problem = list(PddlReader.read(pddl).get(0));
		define.getProblem().clear();
		define.getProblem().add(new Problem((String) PddlReader.section(problem, "problem").get(1), problem));
	}

	public String getPath_pddl_Domain() {
		return path_pddl_Domain;
	}

	public String getPath_pddl_Problem() {
		return path_pddl_Problem;
	}

	Define getDefine() {
		return define;
	}
}
