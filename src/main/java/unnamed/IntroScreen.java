/*
 * Plays the story intro: a mirrored sky picture on top and the story text scrolling up beneath it,
 * one character per grid cell. tick moves the text 3 pixels up and advances the lightning
 * animation. Once the scroll passes below 150, render swaps the steady sky for the flashing
 * lightning scene. When the last row has scrolled past the top of the text area, or a skip key is
 * pressed, dispose hands over to scene handler 12 and drops the loaded text and images, which the
 * lazy getters load again on demand.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class IntroScreen extends Screen { 
	private int scrollY;
	private short textHeight; 
	private String storyText; 
	private Animation shandianSprite; 
	private Image skyImage; 
	
	public IntroScreen(GameCanvas2 gameCanvas) { 
		super(gameCanvas); 
		// Starts the first row one line above the bottom edge of the 320-pixel screen.
		this.scrollY = 320 - TextStyle.lineHeight; 
		// Rows hold 220 / wideCharWidth characters and each row is wideCharWidth tall. For
		// example, width 12 gives 18 per row, so 180 characters make 10 rows and 120 pixels; the
		// division truncates, so a partial last row adds nothing.
		this.textHeight = (short) ( 
			(getStoryText().length() / (220 / TextStyle.wideCharWidth)) 
			* TextStyle.wideCharWidth); 
	} 
	
	private String getStoryText() { 
		if (storyText == null) 
			storyText = "\u795e\u521b\u9020\u4e86\u5929\u4f7f\u4e0e\u51e1\u4eba\uff0c\u5929\u4f7f\u4eec\u4f5c\u4e3a\u795e\u7684\u4f7f\u8005\uff0c\u4e00\u76f4\u751f\u6d3b\u5728\u5929\u754c\u91cc\uff0c\u51e1\u4eba\u5219\u751f\u6d3b\u5728\u4f9d\u8bfa\u65af\u8fd9\u7247\u5927\u9646\u4e0a\u3002\u4f5c\u4e3a\u795e\u7684\u5b50\u6c11\uff0c\u51e1\u4eba\u4e00\u76f4\u4fe1\u5949\u4f9b\u517b\u7740\u795e\u3002\u4f9d\u8bfa\u65af\u5927\u9646\u53d8\u5f97\u7e41\u8363\u660c\u76db\uff0c\u53ef\u662f\u6e10\u6e10\u7684\u4eba\u4eec\u5f00\u59cb\u53d8\u5f97\u6b8b\u5fcd\uff0c\u8d2a\u5a6a\u4e5f\u5931\u53bb\u4e86\u5bf9\u795e\u7684\u4fe1\u4ef0\u3002\u8fd9\u4f7f\u5f97\u795e\u6781\u4e3a\u6124\u6012\uff0c\u547d\u4ee4\u795e\u7684\u4f7f\u8005\uff0c\u5929\u4f7f\u53bb\u6bc1\u706d\u4f9d\u8bfa\u65af\u5927\u9646\u3002\u5929\u4f7f\u4e2d\u7684\u6700\u9ad8\u7ea7\u522b\u7684\u5927\u795e\u5b98\u739b\u742a\u8fea\u5c14\u63a5\u53d7\u4e86\u795e\u7684\u65e8\u610f\uff0c\u8981\u6d88\u706d\u51e1\u4eba\u3002\u4f46\u662f\u5929\u4f7f\u4e2d\u6709\u4e00\u90e8\u5206\u4eba\u5e0c\u671b\u518d\u7ed9\u51e1\u4eba\u4e00\u6b21\u673a\u4f1a\uff0c\u76f8\u4fe1\u4eba\u4eec\u5185\u5fc3\u6b8b\u5b58\u7684\u5584\u826f\u4e4b\u5904\u3002\u7531\u6b64\u53d1\u52a8\u4e86\u5929\u754c\u4e4b\u6218\uff0c\u5584\u826f\u7684\u5723\u5973\u827e\u4e3d\u65af\u4e3a\u4e86\u4fdd\u62a4\u51e1\u4eba\u62fc\u6b7b\u5bf9\u6297\u5927\u795e\u5b98\u739b\u742a\u8fea\uff0c\u4f46\u5728\u6218\u6597\u4e2d\u5931\u8d25\uff0c\u5815\u5165\u51e1\u4e16\uff0c\u53ea\u6709\u5979\u89e3\u9664\u56db\u5904\u5c01\u5370\uff0c\u593a\u56de\u5929\u795e\u7684\u529b\u91cf\u624d\u80fd\u5bf9\u6297\u739b\u742a\u8fea\u5c14\u3002\u62ef\u6551\u4f9d\u8bfa\u65af\u5927\u9646\u7684\u547d\u8fd0\u5c31\u638c\u63e1\u5728\u5979\u7684\u624b\u4e2d!"; 
		return storyText; 
	} 
	
	/**
	 * Loaded on first use and cleared in dispose, so a later call loads it again.
	 */
	private Animation getShandianSprite() { 
		if (shandianSprite == null) 
			shandianSprite = new Animation("/shandian.sprite", "/shandian.png"); 
		return shandianSprite; 
	} 
	
	private Image getSkyImage() { 
		// A failed load is printed and leaves the field null, so the next call tries again.
		if (skyImage == null) 
			try { 
				skyImage = Image.createImage("/sky.png"); 
			} catch (Exception e) { 
				e.printStackTrace(); 
			} 
		return skyImage; 
	} 
	
	public final void keyPressed(int keyCode) { 
		switch (keyCode) { 
		case -6: 
		case -5: { 
			dispose(); 
			break; 
		} 
		} 
	} 
	
	public final void keyReleased(int keyCode) { 
	} 
	
	public final void render(Graphics g) { 
		g.setColor(0x000000); 
		g.fillRect(0, 0, 240, 320); 
		
		if (scrollY >= 150) { 
			// The sky is drawn twice, meeting at x 120: as is and right-aligned, then mirrored and
			// left-aligned. This gives a symmetric picture centred on the 240-pixel screen.
			g.drawImage(getSkyImage(), 120, 14, 
				Graphics.RIGHT | Graphics.TOP); 
			g.drawRegion(getSkyImage(), 0, 0, getSkyImage().getWidth(), 
				getSkyImage().getHeight(), Sprite.TRANS_MIRROR, 120, 
				14, Graphics.LEFT | Graphics.TOP); 
		} else if (scrollY < 150) { 
			// lightning flashes hide the sky on every fourth frame
			if (getShandianSprite().getFrame() % 4 != 0) { 
				g.drawImage(getSkyImage(), 120, 14, 
					Graphics.RIGHT | Graphics.TOP); 
				g.drawRegion(getSkyImage(), 0, 0, getSkyImage().getWidth(), 
					getSkyImage().getHeight(), Sprite.TRANS_MIRROR, 120, 
					14, Graphics.LEFT | Graphics.TOP); 
			} 
			
			// The lightning is centred horizontally and placed halfway down the sky image.
			getShandianSprite().draw(g, 120, 
				14 + (getSkyImage().getHeight() >> 1)); 
		} 
		
		g.setColor(0xffffff); 
		// Text is clipped to the band from 30 + sky height down to y 290, so rows appear and
		// vanish at those edges while scrolling.
		g.setClip(12, 
			30 + getSkyImage().getHeight(), 
			220, 
			260 - getSkyImage().getHeight()); 
		// Each character is drawn on its own at column i % perRow and row i / perRow, so wrapping
		// takes no account of words or punctuation.
		for (int i = 0; i < getStoryText().length(); i++) 
			g.drawString("" + getStoryText().charAt(i), 
				12 
					+ (i % (220 
					/ TextStyle.wideCharWidth)) * TextStyle.wideCharWidth, 
				(i / (220 / TextStyle.wideCharWidth)) 
					* TextStyle.wideCharWidth + scrollY, 0); 
		// Resets the clip so the skip label below the text band can be drawn.
		g.setClip(0, 0, 240, 320); 
		
		g.setColor(0xeeaacc); 
		g.drawString("跳过", 4, 316, Graphics.BOTTOM | Graphics.LEFT); 
	} 
	
	public final void tick() { 
		getShandianSprite().update(); 
		
		// scroll the story up until its end reaches the text area top
		if (scrollY > 30 + getSkyImage().getHeight() 
			- textHeight) { 
			// For example, sky height 100 and textHeight 120 stop the scroll once scrollY reaches
			// 10 or less.
			scrollY -= 3; 
		} else 
			dispose(); 
	} 
	
	public final void dispose() { 
		// The next screen is handler 12, obtained through getHandler after releaseHandler and then
		// attached.
		manager.sceneManager.releaseHandler((byte) 12); 
		manager.sceneManager.getHandler((byte) 12).attach(); 
		// Resetting scrollY and the cached fields returns the screen to its starting state; the
		// getters load text and images again if it is shown later.
		scrollY = 320; 
		
		storyText = null; 
		shandianSprite.dispose(); 
		Animation.releaseAll(); 
		shandianSprite = null; 
		skyImage = null; 
	} 
}
