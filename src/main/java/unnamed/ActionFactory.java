/*
 * Lazily builds and caches one Screen per action id, so repeated getHandler calls with the same id
 * return the same instance until releaseHandler disposes it and empties the slot. Every screen is
 * built with the GameCanvas2 context given to the constructor.
 */
package unnamed;

public final class ActionFactory {
	private GameCanvas2 context;
	private Screen[] handlers;

	public ActionFactory(GameCanvas2 gc) {
		this.context = gc;
		// Sixteen slots, one per action id 0..15. A null slot means the screen was never built or
		// has been released.
		this.handlers = new Screen[16];
	}

	/**
	 * 按指定的事件ID返回对应的事件处理器
	 * 
	 * @param actionId
	 * @return
	 */
	public final Screen getHandler(byte actionId) {
		// The screen is built only on first request. actionId must lie in 0..15, or this access
		// throws ArrayIndexOutOfBoundsException. Ids 1, 9 and 11 have no case, so their slot stays
		// null and null is returned.
		if (this.handlers[actionId] == null) {
			switch (actionId) {
			case 0:
				//启动提示屏
				this.handlers[actionId] = new WapLogoScreen(this.context);
				break;
			case 5:
				//Logo动画
				this.handlers[actionId] = new LogoScreen(this.context);
				break;
			case 10:
				//菜单logo字动画
				this.handlers[actionId] = new SplashScreen(this.context);
				break;
			case 2:
				//菜单
				this.handlers[actionId] = new MenuScreen(this.context);
				break;
			case 8:
				//游戏过程
				this.handlers[actionId] = new GameCanvas(this.context);
				break;
			case 3:
				//帮助界面
				this.handlers[actionId] = new HelpScreen(this.context);
				break;
			case 4:
				//关于
				this.handlers[actionId] = new AboutScreen(this.context);
				break;
			case 12:
				//游戏菜单
				this.handlers[actionId] = new GameMenuScreen(this.context);
				break;
			case 6:
				//设置
				this.handlers[actionId] = new SettingsScreen(this.context);
				break;
			case 13:
				//存档
				this.handlers[actionId] = new SaveScreen(this.context);
				break;
			case 14:
				//选项
				this.handlers[actionId] = new OptionScreen(this.context);
				break;
			case 15:
				//新游戏/游戏剧情
				this.handlers[actionId] = new IntroScreen(this.context);
				break;
			case 7:
				//退出
				this.handlers[actionId] = new QuitScreen(this.context);
				break;
			}
		}
		return this.handlers[actionId];
	}

	/**
	 * 按指定的事件ID释放相应处理器，以释放处理器的所有相关资源
	 * 
	 * @param actionId
	 */
	public final void releaseHandler(byte actionId) {
		// Ids out of range and ids with an empty slot are ignored, so releasing the same id twice
		// does nothing the second time.
		if (actionId>=0 && actionId<this.handlers.length && this.handlers[actionId] != null) {
			this.handlers[actionId].dispose();//处理业务销毁
			// Clearing the slot after dispose makes the next getHandler build a fresh screen
			// instead of returning the disposed one.
			this.handlers[actionId] = null;
			System.gc();
		}
	}
}
