/*
 * Three task-format tags: PDDL, ONPDDL and XML.
 */
package pelea.atpa.common.enums;

public enum TF_TYPE{
		TF_PDDL, TF_ONPDDL, TF_XML;
}
