/*
 * Entry point that builds the game canvas, makes it current on the display and keeps itself in a
 * static field so that quit() can end the application; pausing forwards to the canvas's
 * hideNotify.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class GardeLinMidlet extends MIDlet {
	private static GardeLinMidlet instance;//实例指针
	private GameCanvas gameCanvas;//游戏画布
	private Display display;//显示操作

	public GardeLinMidlet() {
		//显示管理
		display = Display.getDisplay(this);
		//游戏画布
		gameCanvas = new GameCanvas(display);
		//设置游戏画布为当前显示
		display.setCurrent(gameCanvas);
		//保存实例指针
		instance = this;
	}

	//获取实例指针
	public static GardeLinMidlet getInstance() {
		return instance;
	}

	protected void startApp(){
		
	}

	public static void quit() {
		
		// Relies on the constructor having stored instance.
		GardeLinMidlet midlet = (GardeLinMidlet)instance;
        midlet.notifyDestroyed();
        midlet.destroyApp(true);
        instance = null;
	}

	protected void pauseApp() {
		gameCanvas.hideNotify();
	}

	protected void destroyApp(boolean unconditional){
		
	}
}
