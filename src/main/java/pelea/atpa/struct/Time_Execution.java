/*
 * Holds a start and end stamp and their difference as duration, computed at construction or by
 * getTimeNano.
 */
package pelea.atpa.struct;

public class Time_Execution {
	
	
	public long startTime, afterGrounding;
	public double duration;
	public String description;
	
	
	
	public Time_Execution(long startTime, long afterGrounding) {
		super();
		this.startTime = startTime;
		this.afterGrounding = afterGrounding;
		this.duration = (double)(this.afterGrounding-this.startTime)/(1000);
	}
	
	public void getTimeNano() {
		// Rounds each stamp to the nearest multiple of 1,000,000 by integer division before
		// subtracting, e.g. 3,600,000 and 1,400,000 give 4 - 1 = 3.0.
		this.duration = (double)((this.afterGrounding+500000)/1000000)-(double)((this.startTime+500000)/1000000);
	}

	public Time_Execution() {
		super();
		this.duration=0;
	}
}
