/*
 * Stand-in for xml2java.xPddl.Gd of the outside xml2java library (no registry serves it):
 * a goal description.
 */
package xml2java.xPddl;

public class Gd {
}
