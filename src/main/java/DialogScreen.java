import javax.microedition.lcdui.Graphics;

/**
 * Dialog and guide screen.
 */
public final class DialogScreen {
	/**
	 * Characters per line.
	 */
	private byte charsPerLine;

	/**
	 * Lines per page.
	 */
	private byte linesPerPage;

	/**
	 * Characters per page.
	 */
	private byte charsPerPage;

	/**
	 * Game object.
	 */
	public Game game;

	/**
	 * Current event.
	 */
	private GameEvent currentEvent;

	/**
	 * String text for rendering.
	 */
	private String[] lines;

	/**
	 * Stage.
	 */
	public short stage;

	/**
	 * Current line index.
	 */
	private byte lineIndex;

	/**
	 * Blink frame.
	 */
	public byte blinkFrame;

	/**
	 * Line offset of the current page.
	 */
	private byte charOffset;

	/**
	 * Counter checked by the stage 11 quest.
	 */
	public byte waitCount;

	/**
	 * Boolean value indicating if the dialog fragment is to be displayed.
	 */
	private boolean awaiting;

	/**
	 * Boolean value indicating if the current line in the dialog is a hint.
	 */
	private boolean hintLine;

	/**
	 * Boolean value indicating if confirmation is needed.
	 */
	private boolean confirming;

	/**
	 * Boolean value indicating if 'Yes' is selected.
	 */
	private boolean yesSelected;

	/**
	 * Gets the value indicating if a dialog fragment is to be displayed.
	 * 
	 * @return Boolean value indicating if a dialog fragment is to be displayed.
	 */
	public final boolean isAwaiting() {
		return awaiting;
	}

	/**
	 * Sets the value indicating if the dialog fragment is to be displayed.
	 * 
	 * @param awaitingDialog Boolean value indicating if the dialog fragment is
	 * to be displayed.
	 */
	public final void setAwaiting(boolean awaitingDialog) {
		this.awaiting = awaitingDialog;
		confirming = false;
		yesSelected = false;
		game.world.setStatus(game, (byte) 0, true);
	}

	/**
	 * Checks if current line is a hint line.
	 */
	private void checkHintLine() {
		// Get line start.
		if (lines == null || lines[lineIndex] == null) {
			// There is no hint line.
			hintLine = false;
			return;
		}

		// The first character of a line marks it as a hint when it is '@'. Every non-null line
		// must have at least one character, because charAt(0) throws on an empty string.
		String temp = "";
		temp += lines[lineIndex].charAt(0);
		hintLine = temp.equals("@");
	}

	/**
	 * Initializes a new instance of the DialogScreen class.
	 * 
	 * @param initialGame Game container.
	 */
	public DialogScreen(Game initialGame) {
		game = initialGame;
		// The width is fixed at 220 pixels and divided by the font's character width, so a width
		// of 12 would give 18 characters per line and 36 per page. The byte casts wrap any result
		// above 127.
		charsPerLine = (byte) (220 / Fonts.charWidth);
		linesPerPage = 2;
		charsPerPage = (byte) (charsPerLine * linesPerPage);
		stage = -1;
	}

	/**
	 * Sets dialog or guide text.
	 * 
	 * @param newEvent Event.
	 */
	public final void handleEvent(GameEvent newEvent) {
		boolean stageChanged = true;

		currentEvent = newEvent;

		// A type 12 event has its status and action reset, taking the action from the current
		// spell, before its text is chosen.
		if (currentEvent.getType() == 12) {
			currentEvent.setStatus(game, (byte) 0, false);
			currentEvent.setAction(game, Spells.actionFor(game.world.getSpell()), true);
		}

		// The text depends on both the event type and the current stage. Type 4 events, and type 5
		// events with no text for the stage, are processed at once and open no dialog.
		switch (currentEvent.getType()) {
		case 7:
			switch (stage) {
			case -1:
				lines = DialogTexts.storyTexts[0];
				break;
			case 5:
				lines = DialogTexts.storyTexts[2];
				break;
			case 6:
				lines = DialogTexts.storyTexts[3];
				break;
			case 7:
				lines = DialogTexts.storyTexts[4];
				break;
			case 9:
				lines = DialogTexts.storyTexts[5];
				break;
			case 10:
				lines = DialogTexts.storyTexts[6];
				break;
			case 12:
				lines = DialogTexts.storyTexts[7];
				break;
			case 13:
				lines = DialogTexts.storyTexts[8];
				break;
			default:
				lines = DialogTexts.storyTexts[1];
				break;
			}
			break;
		case 11:
			switch (stage) {
			case 6:
				lines = DialogTexts.healTexts[1];
				break;
			default:
				lines = DialogTexts.healTexts[0];
				break;
			}
			break;
		case 4:
			setAwaiting(false);
			Player.processEvent(game, newEvent.getType());
			break;
		case 13:
			switch (stage) {
			case 0:
				lines = DialogTexts.questTexts[1];
				break;
			case 1:
				lines = DialogTexts.questTexts[2];
				break;
			case 2:
				lines = DialogTexts.questTexts[3];
				break;
			case 3:
				lines = DialogTexts.questTexts[4];
				break;
			case 4:
				lines = DialogTexts.questTexts[5];
				break;
			default:
				lines = DialogTexts.questTexts[0];
				break;
			}
			break;
		case 12:
			switch (stage) {
			case 1:
				lines = DialogTexts.knightTexts[1];
				break;
			case 2:
			case 3:
			case 4:
				lines = DialogTexts.knightTexts[2];
				break;
			default:
				lines = DialogTexts.knightTexts[0];
				break;
			}
			break;
		case 5:
			stageChanged = true;
			switch (stage) {
			case 10:
				lines = DialogTexts.obsidianTexts[0];
				break;
			case 11:
				// At stage 11 the text only appears once waitCount reaches 5. Before that the
				// event is processed immediately, just as at any stage other than 10 and 11.
				if (waitCount >= 5) {
					lines = DialogTexts.obsidianTexts[1];
				} else {
					stageChanged = false;
				}

				break;
			default:
				stageChanged = false;
				break;
			}

			if (!stageChanged) {
				// Handles event immediately.
				setAwaiting(false);
				Player.processEvent(game, newEvent.getType());
			}

			break;
		}

		// Each new text starts on its first line and first page.
		charOffset = 0;
		lineIndex = 0;
		checkHintLine();
	}

	/**
	 * Determines if the current stage matches the provided stage.
	 * 
	 * @param targetStage Provided stage.
	 * @return Boolean value that shows if the current stage matches the provided
	 * stage.
	 */
	public final boolean isStage(int targetStage) {
		return stage == targetStage;
	}

	/**
	 * Ends the current dialog and advances the story stage.
	 */
	private void advanceStage() {
		// A type 11 event at any stage but 6 opens the Yes/No refill choice instead of closing,
		// with Yes preselected. The dialog stays open until the choice is made.
		if (currentEvent != null && isEventOfType((byte) 11)
		    && !isStage(6)) {
			confirming = true;
			yesSelected = true;
			return;
		}

		// The stage moves forward only when the closing event has the type that stage expects.
		// Stages 3 and 8 have no case here and never advance in this method.
		switch (stage) {
		case -1:
			if (isEventOfType((byte) 7)) {
				stage = 0;
				game.overlay.showMessage("第一章 碧湖小径");
			}
			break;
		case 0:
			if (isEventOfType((byte) 13)) {
				stage = 1;
				game.overlay.showMessage("接到任务");
			}
			break;
		case 1:
			if (isEventOfType((byte) 12)) {
				stage = 2;
				game.overlay.showMessage("接到任务");
			}
			break;
		case 2:
			if (isEventOfType((byte) 13)) {
				stage = 3;
				game.overlay.showMessage("接到项链任务");
				game.overlay.addSprite(new Turret(
				    game, 256, 470, (byte) 9,
				    5, 210, 252));
			}
			break;
		case 4:
			if (isEventOfType((byte) 13)) {
				stage = 5;
				game.world.gainItem(67);
			}
			break;
		case 5:
			if (isEventOfType((byte) 7)) {
				stage = 6;
			}
			break;
		case 6:
			if (isEventOfType((byte) 11)) {
				stage = 7;
			}
			break;
		case 7:
			if (isEventOfType((byte) 7)) {
				stage = 8;
				game.world.gainItem(1);
			}
			break;
		case 9:
			if (isEventOfType((byte) 7)) {
				stage = 10;
				game.overlay.showMessage("第二章 天空之城");
			}
			break;
		case 10:
			if (isEventOfType((byte) 5)) {
				stage = 11;
				game.overlay.showMessage("接到黑曜石任务");
			}
			break;
		case 11:
			if (waitCount >= 5) {
				if (isEventOfType((byte) 5)) {
					stage = 12;
					game.world.gainItem(2);
					waitCount = 0;
				}
			}
			break;
		case 12:
			if (isEventOfType((byte) 7)) {
				stage = 13;
			}
			break;
		}

		lines = null;
		awaiting = false;

		// A type 12 event is marked done only after its dialog closes.
		if (currentEvent != null && currentEvent.getType() == 12) {
			currentEvent.done = true;
		}

		// Deactivates turrets.
		for (int i = 0; i < game.overlay.getTurrets().size(); i++) {
			Turret turret
			        = game.overlay.getTurretAt(i);
			turret.deactivate(game);
		}

		// Because currentEvent is cleared first, getIconId always returns 14 here, even after a
		// hint line, so the portrait image is the one released.
		currentEvent = null;
		// Release graphics memory.
		byte iconIndex = getIconId();
		if (iconIndex != -1) {
			ImageBank2.release(iconIndex);
		}
		System.gc();
	}

	/**
	 * Gets the gold cost of refilling the player's life and magic.
	 * @param player Player.
	 * @return Cost depending on the player's level.
	 */
	private static short upgradeCost(Player player) {
		// Integer division makes the cost rise in steps of 500 for every 10 levels. Levels 0 to 9
		// cost 500 and levels 10 to 19 cost 1000. Results above 32767 wrap when cast to short.
		return (short) ((player.getLevel() + 10) / 10 * 500);
	}

	/**
	 * Responds to key event.
	 * 
	 * @param keyIndex Key code.
	 */
	public final void onKeyPressed(int keyIndex) {
		// 53, 52 and 54 are the MIDP codes for the 5, 4 and 6 number keys.
		switch (keyIndex) {
		case 53:
		case -5:
		case -6:
		case -7:
			if (confirming) {
				// Makes decision; the -7 soft key leaves it open.
				if (keyIndex != -7) {
					// Gold is checked first, and full life and magic are then checked so the
					// player is not charged for a refill that changes nothing.
					if (yesSelected) {
						// Pays for the refill.
						if (game.world.getGold() < upgradeCost(game.world)) {
							game.overlay.showMessage(
							    "金钱不够");
						} else {
							// Life and magic are already full.
							if (game.world.getHp() == game.world.getMaxHp()
							    && game.world.getMp() == game.world.getMaxMp()) {
								game.overlay.showMessage("生命魔法值已满");
							} else {
								// Refills life and magic.
								game.world.addGold(-upgradeCost(
								    game.world));
								game.world.addHp(
								    game.world.getMaxHp()
								    - game.world.getHp());
								game.world.addMp(
								    game.world.getMaxMp()
								    - game.world.getMp());
								game.overlay.showMessage(
								    "生命魔法值已满");
							}
						}
					}
					// Exit dialog.
					lines = null;
					// Both lines and currentEvent are cleared before advanceStage. That way its
					// type 11 check fails and the confirmation is closed instead of being
					// reopened.
					currentEvent = null;
					advanceStage();
				}

				return;
			}

			// Did not confirm at decision making state.
			boolean hasNextPage
			        = lines != null
			        && lines[lineIndex].length() - 2
			        - charOffset
			        * charsPerLine
			        <= charsPerPage;
			// This is true when the rest of the line from the current page fits within one page,
			// so the next key moves to the next line. The two-character prefix is not shown. With
			// 18 characters per line, a 50-character line first scrolls by one page, since 48 is
			// more than 36. It then moves on, since 48 - 36 = 12.
			if (hasNextPage) {
				charOffset = 0;
				lineIndex++;
				// Stepping past the last line ends the dialog.
				if (lineIndex >= lines.length) {
					advanceStage();
					return;
				}
			} else {
				// This adds two rows, which is one page of linesPerPage.
				charOffset += 2;
			}
			checkHintLine();
			break;
		case -3:
		case 52:
			yesSelected = true;
			break;
		case -4:
		case 54:
			yesSelected = false;
			break;
		}

		return;
	}

	/**
	 * Determines if current event matches the provided type.
	 * 
	 * @param targetType Provided type.
	 * @return Boolean value that shows if current event matches the provided type.
	 */
	private boolean isEventOfType(byte targetType) {
		return currentEvent != null
		    && currentEvent.getType() == targetType;
	}

	/**
	 * Renders dialog screen.
	 * 
	 * @param newGraphics Graphics object.
	 */
	public final void paint(Graphics newGraphics) {
		newGraphics.setFont(Fonts.font);

		// Both choices are drawn in white, and then the selected one is redrawn over it in the
		// highlight color.
		if (confirming) {
			drawFrame(newGraphics);
			newGraphics.setColor(16777215);
			newGraphics.setClip(0, 0, 240, 320);
			newGraphics.drawString("是", 60, 270,
			        Graphics.TOP | Graphics.HCENTER);
			newGraphics.drawString("否", 180, 270,
			        Graphics.TOP | Graphics.HCENTER);
			newGraphics.setColor(0);
			newGraphics.drawString("花费"
			    + upgradeCost(game.world) + "金币",
			    120, 148, Graphics.TOP | Graphics.HCENTER);
			newGraphics.setColor(8190976);

			if (yesSelected) {
				// Selects 'Yes'.
				newGraphics.drawString("是", 60, 270,
				        Graphics.TOP | Graphics.HCENTER);
			} else {
				// Selects 'No'.
				newGraphics.drawString("否", 180, 270,
				        Graphics.TOP | Graphics.HCENTER);
			}
			return;
		}

		if (lines == null) {
			// There is no message to show.
			return;
		}

		// Draws dialog page.
		drawFrame(newGraphics);
		// The first two characters of each line are a prefix that is never shown, so every line
		// needs at least two characters.
		drawText(newGraphics,
		        lines[lineIndex].substring(2,
		                lines[lineIndex].length()),
		        10, 260);
	}

	/**
	 * Draws dialog or guide text.
	 * 
	 * @param newGraphics Graphics object.
	 * @param text Text to draw.
	 * @param x Horizontal offset of the text.
	 * @param y Vertical offset of the text.
	 */
	private void drawText(Graphics newGraphics, String text, int x, int y) {
		newGraphics.setColor(16777215);
		newGraphics.setClip(10, 240, 220,
		        linesPerPage * Fonts.lineHeight);
		// Drawing starts at the first character of the current page, and each character's row is
		// taken relative to that page. The y parameter is not used. The first row lands at 260 -
		// 20 = 240, the top of the clip, which hides any rows beyond the page.
		for (int i = charOffset * charsPerLine;
		        i < text.length(); i++) {
			if (i >= 0) {
				// Draw visible text.
				newGraphics.drawChar(text.charAt(i), 10
				        + i % charsPerLine * Fonts.charWidth, 260
				        + (i / charsPerLine - charOffset) * Fonts.lineHeight - 20,
				        0);
			}
		}
	}

	/**
	 * Draws the frame containing the dialog and the speaker name.
	 * 
	 * @param newGraphics Graphics object.
	 */
	private void drawFrame(Graphics newGraphics) {
		newGraphics.drawImage(
				ImageBank2.getInstance()
		                .getImage((byte) 3), 0, 266,
		        Graphics.BOTTOM | Graphics.LEFT);
		// Draws dialog bar.
		newGraphics.drawRegion(
				    ImageBank2.getInstance()
                        .getImage((byte) 3),
		    0, 0,
		    120, 34, 1, 0, 300, Graphics.BOTTOM | Graphics.LEFT);
        newGraphics.drawRegion(
				    ImageBank2.getInstance()
                        .getImage((byte) 3),
		    0, 0,
		    120, 34, 2, 120, 266, Graphics.BOTTOM | Graphics.LEFT);
        newGraphics.drawRegion(
				    ImageBank2.getInstance()
                        .getImage((byte) 3),
		    0, 0,
		    120, 34, 3, 120, 300, Graphics.BOTTOM | Graphics.LEFT);
		newGraphics.drawImage(
				ImageBank2.getInstance()
		                .getImage((byte) 25), 240, 232,
		        Graphics.BOTTOM | Graphics.RIGHT);

		// The indicator is hidden while Yes is selected. setAwaiting clears that selection.
		if (!yesSelected) {
			// Draws indicator.
			newGraphics.drawImage(ImageBank2.getInstance().getImage((byte) 10),
			        230, 290 + blinkFrame,
			        Graphics.BOTTOM | Graphics.RIGHT);
		}

		// blinkFrame cycles through 0 to 4, one step per paint, and moves the indicator down by up
		// to 4 pixels.
		blinkFrame = ++blinkFrame > 4 ? (byte) 0 : blinkFrame;

		// Draws portrait.
		byte iconIndex = getIconId();
		if (iconIndex != -1) {
			newGraphics.drawImage(
					ImageBank2.getInstance()
			                .getImage(iconIndex), 0, 232,
			        Graphics.BOTTOM | Graphics.LEFT);
		}

		// Draws speaker name.
		newGraphics.setColor(16777215);
		newGraphics.setFont(Fonts.font);

		// Hint lines are labeled with the event title, and all other lines with the player's name.
		if (currentEvent != null) {
			newGraphics.drawString(
			        hintLine ? currentEvent.getTitle()
			        : game.world.getName(), 204,
			        232, Graphics.BOTTOM
			        | Graphics.HCENTER);
		} else {
			newGraphics.drawString(
			        game.world.getName(), 204, 232,
			        Graphics.BOTTOM | Graphics.HCENTER);
		}
	}

	/**
	 * Gets portrait index.
	 * 
	 * @return Portrait index.
	 */
	private byte getIconId() {
		// Hint lines show no portrait. The value -1 also tells advanceStage not to release an
		// image.
		if (currentEvent != null && hintLine) {
			// Hint does not have a portrait.
			return -1;
		}

		byte iconIndex = 14;
		return iconIndex;
	}
}
