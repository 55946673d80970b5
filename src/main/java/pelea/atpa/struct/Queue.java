/*
 * First-in, first-out queue of untyped items held in a LinkedList: enqueue appends at the tail,
 * dequeue removes from the head and throws EmptyQueueException when nothing is left, and
 * enqueueAll drains another queue into this one in its order.
 */
package pelea.atpa.struct;

import java.util.Iterator;
import java.util.LinkedList;

import org.apache.log4j.Logger;

import pelea.atpa.service.planners.Plan_Solve;

public class Queue {

	private LinkedList<Object> items = new LinkedList<Object>();

	private static Logger logger = Logger.getLogger(Queue.class);


	/**
	 * Add <code>element</code> to the queue.
	 *
	 * @param element is the data of the node added to the queue
	 */
	public Object enqueue(Object element) {
		items.add(element);

		return element;
	}

	public Queue enqueueAll(Queue queue) {
		while(!queue.isEmpty())
		{
			items.add(queue.dequeue());
		}
		// The returned queue is the argument, which is now empty because every item was moved
		// here.
		return queue;
	}

	public Object dequeue() {
		if (items.size() == 0) {
			throw new EmptyQueueException();
		}
		else {
			return items.removeFirst();
		}
	}

	public boolean isEmpty() {
		return items.isEmpty();
	} // isEmpty

	public Iterator<Object> iterator() {
		return items.iterator();
	}

	@Override
	public String toString() {
		return "Queue [items=" + items + "]";
	}

	public void toHumanInterprete() {
		Iterator<Object> n = items.iterator();
		while(n.hasNext()) {
			// Every item must be a Plan_Solve, otherwise this cast throws ClassCastException
			// partway through the log.
			Plan_Solve object = (Plan_Solve) n.next();
			logger.debug(object.toString());
		}
	}
}
