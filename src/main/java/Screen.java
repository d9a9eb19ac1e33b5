/*
 * show makes this screen the manager's current scene and records the scene it replaces in
 * previous, except when re-showing itself. Subclasses supply load, key, event, paint and release
 * handling.
 */
import javax.microedition.lcdui.Graphics;

public abstract class Screen
{
	public GameCanvas manager;

	public Screen previous;

	public Screen(GameCanvas manager)
	{
		this.manager = manager;
	}

	public final void show()
	{
		if (manager == null)
			return;
		if (manager.scene != null && manager.scene != this)
		{
			previous = manager.scene;
		}
		manager.scene = this;
	}

	public abstract void load();

	public abstract void onKey(int keyCode);

	public abstract void onEvent(int eventId);

	public abstract void paint(Graphics graphics);

	public abstract void release();
}
