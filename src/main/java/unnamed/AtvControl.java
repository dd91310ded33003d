package unnamed;

/**
 * Every method except setListener declares TvException, so callers must handle it around each
 * call.
 */
public interface AtvControl extends TvComponent {
	
	/**
	 * Initialize ATV IF settings.
	 */
	void initAtvVif() throws TvException;
	
	/**
	 * Enable AFT.
	 */
	boolean enableAft() throws TvException;
	
	/**
	 * Disable AFT.
	 */
	boolean disableAft() throws TvException;
	
	/**
	 * Save ATV program data.
	 * 
	 * @param typeIndex
	 *            Channel type
	 */
	boolean saveAtvProgram(int typeIndex) throws TvException;

	/**
	 * Set the AFT mode.
	 */
	void setAftMode(boolean aftMode) throws TvException;
	
	/**
	 * Determine if AFT is currently enabled.
	 * 
	 * @return {@code true} if AFT is currently enabled, otherwise {@code false}.
	 */
	boolean isAftEnabled() throws TvException;
	
	/**
	 * Sets the {@code AtvListener} for this component.
	 * 
	 * @param listener The listener to add
	 */
	void setListener(AtvListener listener);
	
}
