/*
 * Stand-in for pddl2xml.Pddl2XML of the outside pddl2xml library (no registry serves it):
 * a PDDL domain or problem file to the XML form that xml2java reads (see xml2java.Xml2java).
 */
package pddl2xml;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.agreement_technologies.ground.PddlReader;

import xml2java.X2J;
import xml2java.xPddl.Define;
import xml2java.xPddl.Problem;

public class Pddl2XML {

	public static String convertDomain(String domain) throws Exception {
		X2J x2j = new X2J("");
		((Define) x2j.getXml2java().getEtiquetaPrincipal()).setDomain(pddl(domain));
		return x2j.getXml2java().xmlDomainToString();
	}

	public static String convertProblem(String problem) throws Exception {
		X2J x2j = new X2J("");
		List<Object> pddl = pddl(problem);
		((Define) x2j.getXml2java().getEtiquetaPrincipal()).getProblem()
				.add(new Problem((String) PddlReader.section(pddl, "problem").get(1), pddl));
		return x2j.getXml2java().xmlProblemToString();
	}

	@SuppressWarnings("unchecked")
	private static List<Object> pddl(String file) throws Exception {
		return (List<Object>) PddlReader.read(Files.readString(Path.of(file))).get(0);
	}
}
