package unnamed;

/**
 * A boolean latch that guards an internal flag with the object's monitor.
 * Threads may wait until the flag is raised.
 */
public class BooleanLatch
{

	/**
	 * The flag guarded by the monitor, kept volatile for thread visibility.
	 */
	private volatile boolean signaled;
	
	public BooleanLatch()
	{
	}
	
	/**
	 * Waits until the signal is raised (true).
	 * The flag is not reset in any way.
	 * If the flag is already true this returns instantly.
	 * @throws InterruptedException
	 */
	public synchronized void awaitSignal() throws InterruptedException
	{
		
		//check flag.. if true return
		while(signaled == false)
		{
			// Waiting in a loop re-checks the flag after spurious wakeups. wait() releases the
			// monitor, so signal() can run meanwhile.
			wait();
		}
		//not reseting so that more threads can catch the signal
	}
	
	/**
	 * Sets the latch to the value given.
	 * if set to @true a signal is raised exactly like signal().
	 * if set to @false the latch is reset, as by reset().
	 * @param set
	 */
	public synchronized void setSignaled(boolean set)
	{
		// Both branches call synchronized methods on the same monitor. Reentrancy keeps this from
		// blocking.
		if(set)
		{
			signal();
		}
		else/*false*/
		{
			reset();
		}
	}
	
	/**
	 * sets signal flag to false, preparing it for another waiting threads.
	 */
	public synchronized void reset()
	{
		// Threads already waiting are not woken by a reset. They keep waiting for the next signal.
		signaled = false;
	}
	
	
	/**
	 * Raises a signal, waking all waiting threads.
	 * If already raised this does nothing.
	 */
	synchronized public void signal()
	{
		//if already true don't call notify
		boolean alreadyRaised = signaled;
		
		//set to true
		signaled = true;
		
		//notify waiting threads if the flag was not raised before
		if(!alreadyRaised)
		{
			notifyAll(); //wakes every waiting thread, unlike notify()
		}
		
	}

	//-----------------------------------------------------------------------------------
}
