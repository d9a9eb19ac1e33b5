/*
 * Runs the startup splash as a per-frame state machine: update advances timers and positions,
 * paint draws from that state, and keyPressed answers the sound prompt. The phase moves from the
 * logo (0), after about 30 frames, to a sound prompt (1) that waits for key -6 or -7, then to
 * loading (2). In loading, stage steps from 0 to 12 and selects which panel images are drawn and
 * where. After the last stage, a further wait switches to scene 10 and releases the images. The
 * MIDI Player lives in static fields, so all instances share it, and the class maps scene ids to
 * music tracks.
 */
package com.gardelin.screen;

import com.gardelin.battle.Effect;
import com.gardelin.config.Constants;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public final class SplashScreen extends BaseScreen {
	// ======= 常量定义 =======
	private static final int LOGO_IMAGE = 0;
	private static final int LOGO_TEXT = 1;
	private static final int LOAD_BG = 2;
	private static final int PANEL_LEFT = 3;
	private static final int PANEL_RIGHT = 4;
	private static final int PANEL_BOTTOM = 5;
	private static final int PANEL_CENTER = 6;
	private static final int PANEL_J = 7;
	private static final int PANEL_I = 8;
	private static final int PANEL_H = 9;
	private static final int PANEL_TARGET_CENTER = 10;

	// ======= 闪屏阶段常量 =======
	private static final byte PHASE_NORMAL_LOAD = 0;    // 普通加载阶段
	private static final byte PHASE_SOUND_PROMPT = 1;   // 声音提示阶段
	private static final byte PHASE_GAME_LOAD = 2;      // 正式加载阶段

	// ======= 动画阶段常量 =======
	private static final byte STAGE_START = 0;
	private static final byte STAGE_SPLIT = 1;
	private static final byte STAGE_MERGE_RIGHT = 3;
	private static final byte STAGE_MERGE_LEFT = 4;
	private static final byte STAGE_STRAIGHT = 5;
	private static final byte STAGE_RETURN = 6;
	private static final byte STAGE_ALL_IN = 7;
	private static final byte STAGE_TRIANGLE = 8;
	private static final byte STAGE_REVERSE = 9;
	private static final byte STAGE_COMPLETE_FULL = 12;

	// ======= 图像相关变量 =======
	private int imageCount = 11;                        // 图片数量
	/**
	 * Indexes into this array are the int constants above; loadImages fills all 11 from logoPath
	 * on the first update.
	 */
	private Image[] images = new Image[imageCount];
	private String logoPath = "logo/Logo_";             // Logo图片资源路径

	// ======= 动画状态变量 =======
	private byte phase = PHASE_NORMAL_LOAD;             // 当前阶段
	private byte stage = 0;                             // 当前动画阶段（0-12）
	private byte waitTimer = 0;                         // 初始背景等待时间计数器
	private byte stageTimer = 0;                        // 阶段时间计数器
	/**
	 * stageTimer must exceed this value, so each stage lasts stageLimit + 1 = 4 update calls.
	 */
	private byte stageLimit = 3;                        // 每阶段持续帧数

	// ======= 布局坐标变量 =======
	private int layoutX1;
	private int layoutX2;
	private int layoutX3;
	private int layoutY;

	// ======= 各类资源尺寸变量 =======
	private int image1Width, image1X, image1Y;
	private int image2Width, image2Height, image2X, image2Y;
	private int image3Width, image3Height, image3X, image3Y;
	private int image4Width, image4Height, image4X, image4Y;
	private int image5Width, image5Height, image5X, image5Y;
	private int image6Width, image6Height, image6X, image6Y;
	private int image8Width, image8Height, image8X, image8Y;
	private int image7Width, image7Height, image7X, image7Y;
	private int image9Width, image9Height, image9X, image9Y;
	private int image10Width, image10Height, image10X, image10Y;

	// ======= 声音提示图片资源 =======
	private Image[] soundImages;
	private String soundPath = "z_TT_Sound_";           // 声音提示图片路径

	// ======= 声音状态标记 =======
	public byte soundState = 0;                         // 0=无声音 1=有声音

	/**
	 * Because this is static, a track started here keeps playing after the screen is left, and
	 * stopMusic from anywhere acts on the same player.
	 */
	private static Player player = null;                // 音频播放器
	private static boolean playing = false;             // 是否正在播放
	public static boolean musicEnabled = false;         // 音乐是否启用

	// ======= 音乐轨道标识 =======
	private byte musicTrackA = 1;      // 音轨A标识
	private byte musicTrackB = 2;      // 音轨B标识
	private byte musicTrackC = 3;      // 音轨C标识
	private byte musicTrackD = 4;      // 音轨D标识
	/**
	 * The last track chosen by setSceneMusic; playMusicById compares against it to skip reloading
	 * the same track.
	 */
	private byte[] currentTrack = {0};  // 当前音轨

	/**
	 * 绘制logo
	 */
	private void drawLogo(Graphics g) {
		// Zero coordinates mean update has not placed the logo yet. The text is drawn 70 pixels
		// above its centred position, and the PANEL_LEFT image is centred on the 320 by 240 screen
		// assumed throughout.
		if(this.image1X != 0 && this.image1Y != 0) {
			g.setClip(0, 0, 320, 240);
			Effect.drawImageAt(g, this.images, LOGO_TEXT, this.image1X, this.image1Y - 70);
			// 在屏幕中心绘制第3张图片
			g.drawImage(this.images[PANEL_LEFT], 160, 
				120, Graphics.HCENTER | Graphics.VCENTER);
		}
	}

	private void drawPanelA(Graphics g) {
		if(this.image3X != 0 && this.image3Y != 0) {
			// Each panel draw clips to its own rectangle first and, like the logo, is skipped
			// while its coordinates are still 0.
			g.setClip(this.image3X, this.image3Y, this.image3Width, this.image3Height);
			Effect.drawImageAt(g, this.images, PANEL_LEFT, this.image3X, this.image3Y);
		}

	}

	private void drawPanelB(Graphics g) {
		if(this.image4X != 0 && this.image4Y != 0) {
			g.setClip(this.image4X, this.image4Y, this.image4Width, this.image4Height);
			Effect.drawImageAt(g, this.images, PANEL_RIGHT, this.image4X, this.image4Y);
		}

	}

	private void drawPanelC(Graphics g) {
		if(this.image5X != 0 && this.image5Y != 0) {
			g.setClip(this.image5X, this.image5Y, this.image5Width, this.image5Height);
			Effect.drawImageAt(g, this.images, PANEL_BOTTOM, this.image5X, this.image5Y);
		}

	}

	private void drawPanelD(Graphics g) {
		if(this.image6X != 0 && this.image6Y != 0) {
			g.setClip(this.image6X, this.image6Y, this.image6Width, this.image6Height);
			Effect.drawImageAt(g, this.images, PANEL_CENTER, this.image6X, this.image6Y);
		}

	}

	private void drawPanelE(Graphics g) {
		if(this.image8X != 0 && this.image8Y != 0) {
			// The image8 fields hold the position of the PANEL_I image, and the image7 fields hold
			// that of PANEL_J.
			g.setClip(this.image8X, this.image8Y, this.image8Width, this.image8Height);
			Effect.drawImageAt(g, this.images, PANEL_I, this.image8X, this.image8Y);
		}

	}

	private void drawPanelF(Graphics g) {
		if(this.image7X != 0 && this.image7Y != 0) {
			g.setClip(this.image7X, this.image7Y, this.image7Width, this.image7Height);
			Effect.drawImageAt(g, this.images, PANEL_J, this.image7X, this.image7Y);
		}

	}

	private void drawPanelG(Graphics g) {
		if(this.image9X != 0 && this.image9Y != 0) {
			g.setClip(this.image9X, this.image9Y, this.image9Width, this.image9Height);
			Effect.drawImageAt(g, this.images, PANEL_H, this.image9X, this.image9Y);
		}

	}

	// ======= 加载音乐 =======
	private void loadMusic(String path) {
		try {
			// A player is built only when none exists, so an existing one is kept and path is
			// ignored; to change track, stopMusic must run first, as playMusicById does when a
			// track is playing.
			if(player == null) {
				player = Manager.createPlayer(this.getClass().getResourceAsStream(path), "audio/midi");
				player.realize();
				player.setLoopCount(-1);  // 无限循环
				player.prefetch();
			}
		} catch(Exception e) {
			System.out.println("load music error!");
		}

	}

	// ======= 完全停止音乐并释放资源 =======
	public static void stopMusic() {
		try {
			if(player != null) {
				player.stop();
				player.deallocate();
				player.close();
				playing = false;
				// Clearing the reference lets the next loadMusic build a new player for a
				// different file.
				player = null;
				System.gc();
			}
		} catch(Exception e) {
			System.out.println("close music error!");
		}

	}

	// ======= 播放音乐（需要先加载到播放器） =======
	private static void playMusic() {
		if(!musicEnabled) {
			return;
		}
		try {
			// The flag keeps start from being called twice on one player; only stopMusic clears
			// it.
			if(!playing) {
				playing = true;
				player.start();
			}
		} catch(Exception e) {
         System.out.println("play error"+e);
		}
	}

	// ======= 播放指定ID的音乐 =======
	public final void playMusicById(int trackId) {
		// 该音轨与当前音轨相同时不重新加载
		if(trackId != 0 && this.currentTrack[0] == trackId) {
			// Track 0 never takes this early return, so playMusicById(0) always reloads; other ids
			// return when they match currentTrack.
			return;
		}

		// 如果正在播放，先停止
		if(playing) {
			this.stopMusic();
		}

		// 加载新音轨
		String path = "/z_TT_Music_" + trackId + ".mid";
		// For trackId 3 the path is /z_TT_Music_3.mid. currentTrack is not changed here;
		// setSceneMusic records it after the call.
		this.loadMusic(path);
		playMusic();
	}

	// ======= 场景音乐选择（正在播放时不切换） =======
	public final void playSceneMusic(byte sceneId) {
				// Unlike setSceneMusic, this neither stops a playing track nor records
				// currentTrack, and scene ids not listed below play nothing.
				if (playing) {
					return;
				}
		// 根据场景ID选择播放的音乐轨道
		switch(sceneId) {
		case 0:
			this.loadMusic("/z_TT_Music_" + this.musicTrackB + ".mid");
			playMusic();
			break;

		case 1:
		case 2:
			this.loadMusic("/z_TT_Music_" + this.musicTrackA + ".mid");
			playMusic();
			break;

		case 5:
		case 8:
		case 11:
		case 13:
		case 15:
			this.loadMusic("/z_TT_Music_" + this.musicTrackC + ".mid");
			playMusic();
			break;

		case 9:
		case 10:
		case 12:
		case 14:
		case 16:
		case 17:
		case 18:
			this.loadMusic("/z_TT_Music_" + this.musicTrackD + ".mid");
			playMusic();
			break;
		}
	}

	// ======= 根据场景切换背景音乐并记录当前音轨 =======
	public final void setSceneMusic(byte sceneId) {
		// Uses the same scene-to-track grouping as playSceneMusic. Scenes 5 and 8 both use
		// musicTrackC (3), so moving from 5 to 8 returns early in playMusicById and the track
		// continues.
		switch(sceneId) {
		case 0:
			playMusicById(this.musicTrackB);
			this.currentTrack[0] = this.musicTrackB;
			return;

		case 1:
		case 2:
			playMusicById(this.musicTrackA);
			this.currentTrack[0] = this.musicTrackA;
			return;

		case 5:
		case 8:
		case 11:
		case 13:
		case 15:
			playMusicById(this.musicTrackC);
			this.currentTrack[0] = this.musicTrackC;
			return;

		case 9:
		case 10:
		case 12:
		case 14:
		case 16:
		case 17:
		case 18:
			playMusicById(this.musicTrackD);
			this.currentTrack[0] = this.musicTrackD;
			break;
		}
	}

	public SplashScreen(GameCanvas canvas) {
		super(canvas);
	}

	public final void release() {
	}

	public final void update() {
		// Images load lazily on the first update; soundImages becoming non-null is also what lets
		// paint start drawing.
		if(soundImages == null) {
			soundImages = new Image[2];
			Effect.loadImages(soundImages, 2, soundPath);
		}

		if(images[LOGO_IMAGE] == null) {
			Effect.loadImages(images, imageCount, logoPath);
		}
      // Sizes and layout are recomputed on every call from the loaded images, centring each on the
      // 320 by 240 screen.
      image1Width = Effect.imageWidth(images, LOGO_TEXT);
		Effect.imageHeight(images, LOGO_TEXT);
		image1X = (320 - image1Width) / 2;
		image1Y = (240 - Effect.imageHeight(images, LOGO_TEXT)) / 2;
      image2Width = Effect.imageWidth(images, LOAD_BG);
		image2Height = Effect.imageHeight(images, LOAD_BG);
		image2X = (320 - image2Width) / 2;
		image2Y = (240 - image2Height) / 2 - 5;
      image3Width = Effect.imageWidth(images, PANEL_LEFT);
		image3Height = Effect.imageHeight(images, PANEL_LEFT);
		image4Width = Effect.imageWidth(images, PANEL_RIGHT);
		image4Height = Effect.imageHeight(images, PANEL_RIGHT);
		image5Width = Effect.imageWidth(images, PANEL_BOTTOM);
		image5Height = Effect.imageHeight(images, PANEL_BOTTOM);
		image6Width = Effect.imageWidth(images, PANEL_CENTER);
		image6Height = Effect.imageHeight(images, PANEL_CENTER);
		image8Width = Effect.imageWidth(images, PANEL_I);
		image8Height = Effect.imageHeight(images, PANEL_I);
		image7Width = Effect.imageWidth(images, PANEL_J);
		image7Height = Effect.imageHeight(images, PANEL_J);
		image9Width = Effect.imageWidth(images, PANEL_H);
		image9Height = Effect.imageHeight(images, PANEL_H);
		image10Width = Effect.imageWidth(images, PANEL_TARGET_CENTER);
		image10Height = Effect.imageHeight(images, PANEL_TARGET_CENTER);
      // Three panel columns: with image2Width 200 the background starts at x 60, so layoutX1 is
      // 72; with image3Width 40, layoutX2 is 72 + 40 + 3 = 115 and layoutX3 is 72 + 80 + 8 = 160.
      layoutX1 = image2X + 12;
		layoutX2 = layoutX1 + image3Width + 3;
		layoutX3 = layoutX1 + (image3Width << 1) + 8;
		// layoutY centres panel 3 vertically in the background: image2Height 100 gives image2Y 65,
		// and image3Height 40 gives layoutY 65 + 30 = 95.
		layoutY = image2Y + (image2Height - image3Height) / 2;
		// Each stage moves only some panels, and positions set once persist into later stages;
		// stage 2 has no case, so it keeps the stage 1 positions.
		switch(stage) {
		case STAGE_START:
			this.image3X = this.layoutX1;
			this.image3Y = this.layoutY;
			this.image4X = this.layoutX2;
			this.image4Y = this.layoutY + 7;
			this.image5X = this.layoutX3;
			this.image5Y = this.layoutY + 7;
			break;
		case STAGE_SPLIT:
			this.image3X = this.layoutX1;
			this.image3Y = this.layoutY + 9;
			this.image4X = this.layoutX2;
			this.image4Y = this.layoutY + 7 + 9;
			this.image5X = this.layoutX3;
			this.image5Y = this.layoutY + 7 + 9;
			break;
		case STAGE_MERGE_RIGHT:
			this.image6X = this.layoutX2;
			// This offset centres panel 6 on the panel-3 row: heights 60 and 40 put it 10 pixels
			// above layoutY. Later stages add or subtract 10 so it bobs.
			this.image6Y = this.layoutY - (image6Height - image3Height) / 2;
			break;
		case STAGE_MERGE_LEFT:
			this.image6X = this.layoutX2;
			this.image6Y = this.layoutY - (image6Height - image3Height) / 2 - 10;
			this.image8X = this.layoutX1 - 2;
			this.image8Y = this.layoutY - 8;
			this.image7X = this.layoutX3 - 2;
			this.image7Y = this.layoutY - 8;
			break;
		// Stages 4 and 6 set the same positions; this stage swaps the E and F panels between the
		// first and third columns and drops D by 20 pixels.
		case STAGE_STRAIGHT:
			this.image6X = this.layoutX2;
			this.image6Y = this.layoutY - (image6Height - image3Height) / 2 + 10;
			this.image8X = this.layoutX3 - 2;
			this.image8Y = this.layoutY - 8;
			this.image7X = this.layoutX1 - 2;
			this.image7Y = this.layoutY - 8;
			break;
		case STAGE_RETURN:
			this.image6X = this.layoutX2;
			this.image6Y = this.layoutY - (image6Height - image3Height) / 2 - 10;
			this.image8X = this.layoutX1 - 2;
			this.image8Y = this.layoutY - 8;
			this.image7X = this.layoutX3 - 2;
			this.image7Y = this.layoutY - 8;
			break;
		case STAGE_ALL_IN:
			this.image3X = this.layoutX2;
			this.image3Y = this.layoutY - 10;
			this.image6X = this.layoutX3;
			this.image6Y = this.layoutY - (this.image6Height - this.image3Height) / 2 - 10;
			break;
		case STAGE_TRIANGLE:
			image3X = layoutX2;
			image3Y = layoutY + 10;
			image6X = layoutX3;
			image6Y = layoutY - (image6Height - image3Height) / 2;
			break;
		case STAGE_REVERSE:
			image3X = layoutX2;
			image3Y = layoutY;
			image6X = layoutX1;
			image6Y = layoutY - (image6Height - image3Height) / 2 + 10;
			break;
		case STAGE_REVERSE + 1:
			image3X = layoutX2;
			image3Y = layoutY;
			image9X = layoutX1;
			image9Y = layoutY - 10;
			break;
		case STAGE_REVERSE + 2:
			image3X = layoutX2;
			image3Y = layoutY;
			image9X = layoutX1;
			image9Y = layoutY + 10;
			image6X = layoutX3;
			image6Y = layoutY - (image6Height - image3Height) / 2 + 10;
			break;
		case STAGE_COMPLETE_FULL:
			image3X = layoutX2;
			image3Y = layoutY;
			image9X = layoutX1;
			image9Y = layoutY;
			image10X = layoutX3;
			image10Y = layoutY;
			break;
		}

		if(phase == PHASE_NORMAL_LOAD) {
			waitTimer++;  // 增加等待计数器
			// waitTimer starts at 0, so the prompt appears on the 31st update.
			if(waitTimer > 30) {  // 等待30帧后切换到声音提示阶段
				phase = PHASE_SOUND_PROMPT;
			}
		} else if(phase == PHASE_GAME_LOAD) {
			// 进入正式加载阶段后播放动画（stage < 12时）
			if(stage < 12) {
				// stage rises one step per 4 calls and reaches 12 after 48 calls; stageTimer is
				// reset to 0 on that last step, so the final wait counts from there.
				stageTimer++;
				if(stageTimer > stageLimit) {
					stageTimer = 0;
					++stage;
					if(stage > 12) {
						stage = 12; // 保持在最后一个阶段
					}
				}
			} else {
				// 动画完成后再等待50帧，然后切换场景
				stageTimer++;
				// The splash ends 51 calls after stage 12 is reached.
				if(stageTimer > 50) {
					if(musicEnabled) {
						// Track 0 bypasses the same-track check, and because the prompt's track
						// left playing set, that track is stopped before track 0 loads.
						playMusicById(0);
					}
					game.switchScene((byte) 10);
					Effect.releaseImages(this.soundImages, 2);
					Effect.releaseImages(this.images, this.imageCount);
					Constants.colorAlpha = 255;
					Constants.state = 0;
				}
			}
		}
	}

	// ======= 按键处理 =======
	public final void keyPressed(int keyCode) {
		// Keys are ignored outside the prompt phase, so pressing early or during loading does
		// nothing.
		if(phase == PHASE_SOUND_PROMPT) {
			// 只有在声音提示阶段才响应按键
			if(keyCode == -6) {
				// 开启音乐
				musicEnabled = true;
            try {
					if(player == null) {
						// This builds its own player for track 10 with loop count 1, instead of
						// using loadMusic, which loops forever; an existing static player is
						// reused as it is.
						player = Manager.createPlayer(this.getClass().getResourceAsStream("/z_TT_Music_10.mid"), "audio/midi");
						player.realize();
						player.setLoopCount(1);  // 播放1次
						player.prefetch();
					}
					// playing is set here because playMusic is bypassed, so later playMusicById
					// calls stop this track before loading another.
					playing = true;
					player.start();
				} catch(Exception e) {
					System.out.println("load music error!");
				}
				soundState = 1;  // 记录开启音乐状态
				phase = PHASE_GAME_LOAD;   // 切换到正式加载阶段
			} else if(keyCode == -7) {
				// 关闭音乐
				musicEnabled = false;  // 确保音乐禁用
				stopMusic();  // 确保音乐停止
				soundState = 0;  // 记录无声音状态
				// 直接进入正式加载阶段
				phase = PHASE_GAME_LOAD;
			}
		}
	}

	public final void keyReleased(int keyCode) {
	}

	// ======= 绘制闪屏 =======
	public final void paint(Graphics g) {
		// 只有在声音提示图片加载完成后才渲染
		if(soundImages == null) {
			// Nothing is drawn until the first update has loaded images.
			return;
		}

		// 先绘制默认背景
		g.setClip(0, 0, 320, 240);
		// The LOGO_IMAGE background covers the full screen from the origin in every phase.
		Effect.drawImageAt(g, this.images, 0, 0, 0);

		// 根据当前阶段显示不同的UI元素
		switch(phase) {
		case PHASE_NORMAL_LOAD:
			drawLogo(g);
			break;

		case PHASE_SOUND_PROMPT:
			// 声音提示阶段：显示logo和声音提示图片
			drawLogo(g);

			g.setClip(0, 0, 320, 240);
			// The prompt image is centred horizontally with its top at y 196; soundImages[1] is
			// then placed in both bottom corners.
			g.drawImage(soundImages[0], 160, 196, Graphics.HCENTER | Graphics.TOP);

			g.drawImage(soundImages[1], 318, 238, Graphics.BOTTOM | Graphics.RIGHT);
			g.drawImage(soundImages[1], 2, 238, Graphics.BOTTOM | Graphics.LEFT);

			// 只绘制图片的局部区域
			g.setClip(7, 222, 11, 11);
			// Two 11 by 11 clips show parts of soundImages[0]. At the left, its top-left square
			// shows. At the right, the image is drawn at x 291 under a clip starting at 302, so
			// its columns 11 to 21 show.
			g.drawImage(soundImages[0], 7, 222, Graphics.LEFT | Graphics.TOP);
			g.setClip(302, 222, 11, 11);
			g.drawImage(soundImages[0], 291, 222, Graphics.LEFT | Graphics.TOP);

			// 恢复剪裁区到全屏
			g.setClip(0, 0, 320, 240);
			break;

		case PHASE_GAME_LOAD:
			// 正式加载阶段：显示动画
			{
				// The loading background is drawn before any panel, so the panels appear on top of
				// it.
				if(this.image2X != 0 && this.image2Y != 0) {
					g.setClip(this.image2X, this.image2Y, this.image2Width, this.image2Height);
					Effect.drawImageAt(g, this.images, 2, this.image2X, this.image2Y);
				}

				switch(this.stage) {
				case 0:
					this.drawPanelA(g);
					this.drawPanelB(g);
					this.drawPanelC(g);
					break;
				case 1:
					this.drawPanelA(g);
					this.drawPanelB(g);
					this.drawPanelC(g);
					break;
				case 2:
					break;
				// On the first pass through stage 3, the E and F positions are still 0 because
				// stage 4 sets them, so their draws are skipped.
				case 3:
					this.drawPanelD(g);
				case 4:
					this.drawPanelD(g);
					this.drawPanelE(g);
					this.drawPanelF(g);
					break;
				case 5:
					this.drawPanelD(g);
					this.drawPanelE(g);
					this.drawPanelF(g);
					break;
				case 6:
					this.drawPanelD(g);
					this.drawPanelE(g);
					this.drawPanelF(g);
					break;
				case 7:
					this.drawPanelD(g);
					this.drawPanelA(g);
					break;
				case 8:
					this.drawPanelD(g);
					this.drawPanelA(g);
					break;
				case 9:
					this.drawPanelD(g);
					this.drawPanelA(g);
					break;
				case 10:
					this.drawPanelA(g);
					this.drawPanelG(g);
					break;
				case 11:
					this.drawPanelD(g);
					this.drawPanelA(g);
					this.drawPanelG(g);
					break;
				case 12:
					this.drawPanelA(g);
					this.drawPanelG(g);
					// Stage 12 adds the PANEL_TARGET_CENTER image in the third column, and it
					// stays there until the scene switch.
					if(this.image10X != 0 && this.image10Y != 0) {
						g.setClip(this.image10X, this.image10Y, this.image10Width, this.image10Height);
						Effect.drawImageAt(g, this.images, 10, this.image10X, this.image10Y);
					}
				}
			}
		}

	}
}
