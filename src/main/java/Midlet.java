import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * Entry point of the application: a subclass of the MIDP
 * javax.microedition.midlet.MIDlet class that shows the game screen.
 * 
 */
public class Midlet extends MIDlet 
{
	/**
	 * Null until the first startApp; afterwards it always holds the same screen.
	 */
	private GameCanvas screen;

	/**
	 * See MIDlet specification;
	 */
	protected void pauseApp() 
	{
	}

	/**
	 * See MIDlet specification;
	 */
	protected void destroyApp(boolean unconditional) 
	{
	}

	/**
	 * See MIDlet specification;
	 */
	protected void startApp() 
	{
		// startApp can run again after a pause, so only the first call builds the screen and later
		// calls show it again.
		if (this.screen == null) 
		{
			this.screen = new GameCanvas(this);
			Display.getDisplay(this).setCurrent(this.screen);
		} 
		else 
		{
			Display.getDisplay(this).setCurrent(this.screen);
		}
	}

}
