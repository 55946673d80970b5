/*
 * Wraps a map from integer keys to Bloque_Dtg blocks; the no-argument constructor starts it empty,
 * the other stores the given map itself.
 */
package pelea.atpa.service.planning_task.parser.sas;

import java.util.HashMap;

public class Dtg {
	private HashMap<Integer, Bloque_Dtg> bloque_dtg = new HashMap<Integer, Bloque_Dtg>();
	
	public Dtg() {
	}

	public Dtg(HashMap<Integer, Bloque_Dtg> bloques) {
		this.bloque_dtg = bloques;
	}

	public HashMap<Integer, Bloque_Dtg> getBloque_dtg() {
		return bloque_dtg;
	}

	public void setBloque_dtg(HashMap<Integer, Bloque_Dtg> bloque_dtg) {
		this.bloque_dtg = bloque_dtg;
	}
}
