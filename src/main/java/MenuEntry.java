import javax.microedition.lcdui.Image;

/**
 * This class represents the information structure associated to a menu
 * entry. 
 * 
 */
class MenuEntry {
	/**
	 * The label of the menu item
	 */
	String label;

	/**
	 * The icon of the menu item
	 */
	Image icon;
	
	/**
	 * The thumbnail image of the menu item
	 */
	Image thumbnail;
	
	/**
	 * The x offset of the menu item
	 */
	int offsetX = 0;
	
	/**
	 * The y offset of the menu item
	 */
	int offsetY = 0;

	/**
	 * Fields are set directly after construction; label, icon and thumbnail stay null until
	 * assigned, and offsets start at 0.
	 */
	public MenuEntry() {
	}
	
}
