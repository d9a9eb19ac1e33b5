/*
 * Runs the conversation box and the quest progression it drives. setEvent picks a line array from
 * StoryText using the touched event's state and the current stage, or closes at once for state 4
 * and for weapon-shop stages with nothing to say. onKey then pages through each line two rows at a
 * time and, after the last line, calls advance, which moves stage on when the event type matches,
 * grants items or shows messages, clears the box and refreshes map items. For state-11 events
 * outside stage 6, advance instead opens a yes/no healing offer that onKey settles, and paint
 * draws whichever of the two modes is current.
 */
import javax.microedition.lcdui.Graphics;

public final class Dialogue {
    public GameScreen game;
    private Pickup event;
    private boolean active;
    private String[] lines;
    private byte lineIndex;
    private byte charOffset;
    private byte charsPerLine;
    private byte linesPerPage;
    private byte charsPerPage;
    public short stage;
    public byte counter;
    private boolean choosing;
    private boolean yesSelected;
    public byte blinkFrame;
    private boolean nameTag;

    /**
     * Width in characters comes from the 220-pixel text area, so a spacing of 11 gives 20
     * characters per row and 40 per two-row page. Stage -1 means the story has not started.
     */
    public Dialogue(GameScreen game) {
        this.game = game;
        this.charsPerLine = (byte) (220 / TextMetrics.charSpacing);
        this.linesPerPage = 2;
        this.charsPerPage = (byte) (this.charsPerLine * this.linesPerPage);
        stage = -1;
    }

    public final boolean isActive() {
        return active;
    }

    public final void setActive(boolean active) {
        this.active = active;
        choosing = false;
        yesSelected = false;
        // Closing or opening the box also puts the player back into action 0.
        game.player.performAction(game, (byte) 0, true);
    }

    // A line starting with '@' is spoken by the event's character instead of the player
    private void updateNameTag() {
        // Also covers the time after advance has cleared lines.
        if ((lines == null) || (lines[lineIndex] == null)) {
            nameTag = false;
            return;
        }
        // Only the first character is tested, so every line must be non-empty or charAt throws.
        nameTag = (lines[lineIndex].charAt(0) + "").equals("@");
    }

    /**
     * Expects a non-null event; lines stays as before when the state matches no case below.
     */
    public final void setEvent(Pickup event) {
        this.event = event;

        // State-12 events are set to idle and turned to face the player before talking.
        if (this.event.getState() == 12) {
            this.event.performAction(game, (byte) 0, false);
            this.event.faceDirection(game, RandomUtil.opposite(game.player.getDirection()), true);
        }
        boolean flag = false;
        switch (this.event.getState()) {
            case 4:
                setActive(false);
                Player2.notifyEvent(game, this.event.getState());
                break;
            case 5:
                // The weapon shop only talks at stage 10, or at stage 11 once counter has reached
                // 5; otherwise the box closes and the player is notified.
                switch (this.stage) {
                    case 10:
                        lines = StoryText.weaponShopLines[0];
                        flag = true;
                        break;
                    case 11:
                        if (counter >= 5) {
                            lines = StoryText.weaponShopLines[1];
                            flag = true;
                        }
                        break;
                }
                if (!flag) {
                    setActive(false);
                    Player2.notifyEvent(game, this.event.getState());
                }
                break;
            case 7:
                // Stage -1 gets the opening text, the listed stages share the default text, and
                // the rest each have their own entry.
                switch (this.stage) {
                    case -1:
                        lines = StoryText.mainStoryLines[0];
                        break;
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 8:
                    case 11:
                    default:
                        lines = StoryText.mainStoryLines[1];
                        break;
                    case 5:
                        lines = StoryText.mainStoryLines[2];
                        break;
                    case 6:
                        lines = StoryText.mainStoryLines[3];
                        break;
                    case 7:
                        lines = StoryText.mainStoryLines[4];
                        break;
                    case 9:
                        lines = StoryText.mainStoryLines[5];
                        break;
                    case 10:
                        lines = StoryText.mainStoryLines[6];
                        break;
                    case 12:
                        lines = StoryText.mainStoryLines[7];
                        break;
                    case 13:
                        lines = StoryText.mainStoryLines[8];
                }
                break;
            case 11:
                switch (this.stage) {
                    case 6:
                        lines = StoryText.sideStoryLines[1];
                        break;
                    default:
                        lines = StoryText.sideStoryLines[0];
                }
                break;
            case 12:
                switch (this.stage) {
                    case 1:
                        lines = StoryText.lettersLines[1];
                        break;
                    case 2:
                    case 3:
                    case 4:
                        lines = StoryText.lettersLines[2];
                        break;
                    default:
                        lines = StoryText.lettersLines[0];
                }
                break;
            case 13:
                switch (this.stage) {
                    case 0:
                        lines = StoryText.villageLines[1];
                        break;
                    case 1:
                        lines = StoryText.villageLines[2];
                        break;
                    case 2:
                        lines = StoryText.villageLines[3];
                        break;
                    case 3:
                        lines = StoryText.villageLines[4];
                        break;
                    case 4:
                        lines = StoryText.villageLines[5];
                        break;
                    default:
                        lines = StoryText.villageLines[0];
                }
                break;
        }
        // Every new conversation starts at the first line and its first page.
        charOffset = (lineIndex = 0);
        updateNameTag();
    }

    private void advance() {
        // A state-11 event turns the end of its text into the yes/no offer with yes preselected,
        // and the stage does not change; at stage 6 it falls through to the stage switch instead.
        if ((event != null) && (isEventType((byte) 11)) && (!isStage(6))) {
            choosing = true;
            yesSelected = true;
            return;
        }
        // Each stage moves on only when the event type matches, for example stage 2 with a
        // state-13 event becomes 3 and places a new NPC sprite; stages 3 and 8 have no case here
        // and are not moved by this method.
        switch (this.stage) {
            case -1:
                if (isEventType((byte) 7)) {
                    this.stage = 0;
                    game.map.showMessage("第一章 碧湖小径");
                }
                break;
            case 0:
                if (isEventType((byte) 13)) {
                    this.stage = 1;
                    game.map.showMessage("接到任务");
                }
                break;
            case 1:
                if (isEventType((byte) 12)) {
                    this.stage = 2;
                    game.map.showMessage("接到任务");
                }
                break;
            case 2:
                if (isEventType((byte) 13)) {
                    this.stage = 3;
                    game.map.showMessage("接到项链任务");
                    game.map.addSprite(new NpcSprite(game, 256, 470,
                            (byte) 9, 5, 210, 252));
                }
                break;
            case 4:
                if (isEventType((byte) 13)) {
                    this.stage = 5;
                    game.player.addItem(67);
                }
                break;
            case 5:
                if (isEventType((byte) 7)) {
                    this.stage = 6;
                }
                break;
            case 6:
                if (isEventType((byte) 11)) {
                    this.stage = 7;
                }
                break;
            case 7:
                if (isEventType((byte) 7)) {
                    this.stage = 8;
                    game.player.addItem(1);
                }
                break;
            case 9:
                if (isEventType((byte) 7)) {
                    this.stage = 10;
                    game.map.showMessage("第二章 天空之城");
                }
                break;
            case 10:
                if (isEventType((byte) 5)) {
                    this.stage = 11;
                    game.map.showMessage("接到黑曜石任务");
                }
                break;
            case 11:
                if ((counter >= 5) && (isEventType((byte) 5))) {
                    this.stage = 12;
                    game.player.addItem(2);
                    counter = 0;
                }
                break;
            case 12:
                if (isEventType((byte) 7)) {
                    this.stage = 13;
                }
        }

        // Clearing lines and active hides the box before the map items are updated, so each item
        // sees the new stage.
        lines = null;
        active = false;

        if ((event != null) && (this.event.getState() == 12)) {
            this.event.active = true;
        }
        for (int i = 0; i < game.map.getItems().size(); i++) {
            game.map.getItemAt(i).update(game);
        }
        event = null;
        byte v;
        // event was cleared just above, so speakerIcon returns 14 here and image 14 is released.
        if ((v = speakerIcon()) != -1) {
            ImageManager.releaseImage(v);
        }
        System.gc();
    }

    // Healing price rises by 500 for every ten levels
    private static short costFor(Player2 player) {
        int mana = player.getLevel();
        // Integer division gives 500 for levels 0 to 9 and 1000 for levels 10 to 19; level 10
        // gives (20 / 10) * 500.
        return (short) (((mana + 10) / 10) * 500);
    }

    public final void onKey(int key) {
        // Keys 53, -5, -6 and -7 confirm or page on, 52 and -3 select yes, 54 and -4 select no.
        switch (key) {
            case 53:
            case -7:
            case -6:
            case -5:
                if (choosing) {
                    // Key -7 leaves the offer open; the other confirm keys settle it.
                    if (key != -7) {
                        if (yesSelected) {
                            if (game.player.getMoney() >= costFor(game.player)) {
                                // A full player is told so and not charged.
                                if (game.player.getMana() == game.player.getMaxMana() && game.player.getHealth() == game.player.getMaxHealth()) {
                                    game.map.showMessage("生命魔法值已满");
                                } else {
                                    Player2 player;
                                    (
                                            player = game.player).addGold(
                                            -costFor(player));
                                    // Health and mana are set to the maximum.
                                    player.setMana(player.getMaxMana());
                                    player.setHealth(player.getMaxHealth());
                                    game.map.showMessage("生命魔法值已满");
                                }
                            } else {
                                game.map.showMessage("金钱不够");
                            }
                        }
                        // With event and lines cleared first, advance finds no matching event
                        // type, so it only closes the box.
                        lines = null;
                        event = null;
                        advance();
                    }
                    return;
                }

                // charOffset counts rows, and the 2 skips the line's prefix. With 20 characters
                // per row and a 52-character line, 50 characters remain; at offset 0 that is more
                // than a page, so the offset becomes 2, and then 50 minus 40 fits and the next
                // line follows.
                if ((lines != null)
                        && (lines[lineIndex].length() - 2
                        - charOffset * charsPerLine <= charsPerPage)) {
                    charOffset = 0;
                    lineIndex = (byte) (lineIndex + 1);
                    // Passing the last line ends the conversation.
                    if (lineIndex >= lines.length) {
                        advance();
                        return;
                    }
                } else {
                    charOffset = (byte) (charOffset + 2);
                }
                updateNameTag();
                break;
            case 52:
            case -3:
                yesSelected = true;
                break;
            case 54:
            case -4:
                yesSelected = false;
        }
    }

    private boolean isEventType(byte type) {
        if ((this.event != null) && (this.event.getState() == type)) {
            return true;
        }
        return false;
    }

    public final boolean isStage(int id) {
        if (this.stage == id) {
            return true;
        }
        return false;
    }

    public final void paint(Graphics g) {
        g.setFont(TextMetrics.font);
        // The offer draws both answers in white, the price prompt, and then redraws the selected
        // answer in a second colour over it.
        if (choosing) {
            drawFrame(g);
            g.setColor(16777215);
            g.setClip(0, 0, 240, 320);
            g.drawString("是", 60, 290, 17);
            g.drawString("否", 180, 290, 17);
            g.setColor(0);
            g.drawString("花费" + costFor(game.player) + "金币", 120, 168, 17);
            g.setColor(9109504);

            if (yesSelected) {
                g.drawString("是", 60, 290, 17);
            } else {
                g.drawString("否", 180, 290, 17);
            }
            return;
        }
        if (lines != null) {
            drawFrame(g);
            // The first two characters are a prefix and are never shown.
            drawText(g, lines[lineIndex].substring(2,
                    lines[lineIndex].length()), 10, 260);
        }
    }

    /**
     * Character i is placed at column i modulo charsPerLine and at row i / charsPerLine minus
     * charOffset, starting from the first character of the current page; with charOffset 2 and 20
     * per row, character 40 lands on row 0. The fixed clip hides anything past linesPerPage rows.
     */
    private void drawText(Graphics g, String text, int x, int y) {
        g.setColor(16777215);
        g.setClip(10, 260, 220, this.linesPerPage * TextMetrics.lineHeight);
        for (int i = this.charOffset * this.charsPerLine; i < text.length(); i++) {
            if (i >= 0) {
                g.drawChar(text.charAt(i), x + i % this.charsPerLine
                        * TextMetrics.charSpacing, y + (i / this.charsPerLine - this.charOffset) * TextMetrics.lineHeight, 0);
            }
        }
    }

    private void drawFrame(Graphics g) {
        // Image 3 is drawn once plainly and three more times with transforms to build the frame.
        g.drawImage(ImageManager.getInstance().getImage((byte) 3), 0, 286, 36);

        g.drawRegion(ImageManager.getInstance().getImage((byte) 3), 0, 0, 120, 34, 1, 0, 320, 36);
        g.drawRegion(ImageManager.getInstance().getImage((byte) 3), 0, 0, 120, 34, 2, 120, 286, 36);
        g.drawRegion(ImageManager.getInstance().getImage((byte) 3), 0, 0, 120, 34, 3, 120, 320, 36);

        g.drawImage(ImageManager.getInstance().getImage((byte) 25), 240, 252, 40);

        if (!choosing) {
            g.drawImage(ImageManager.getInstance().getImage((byte) 10), 230, 310 + this.blinkFrame, 40);
        }

        // blinkFrame cycles 0 to 4 on each paint, so the continue marker bobs by up to 4 pixels.
        this.blinkFrame = (byte) (this.blinkFrame + 1);
        if (this.blinkFrame > 4) {
            this.blinkFrame = 0;
        }
        byte v;
        if ((v = speakerIcon()) != -1) {
            g.drawImage(ImageManager.getInstance().getImage(v), 0, 252, 36);
        }

        g.setColor(16777215);
        g.setFont(TextMetrics.font);
        // A tagged line shows the event's getHitLeft as the name; otherwise the player's name is
        // shown.
        if (this.event != null) {
            g.drawString(this.nameTag ? this.event.getHitLeft()
                    : this.game.player.getName(), 204, 252, 33);
        } else {
            g.drawString(this.game.player.getName(), 204, 252, 33);
        }
    }

    /**
     * Returns image 14 when the player is speaking and -1, meaning no portrait, when the event's
     * character speaks.
     */
    private byte speakerIcon() {
        if ((event == null) || (!nameTag)) {
            return 14;
        } else {
            return -1;
        }
    }
}
