/*
 * Runs the dialogue box and the main quest chain. setTarget picks a line array from Texts by the
 * target's layer and questStep, showLines opens any array, and handleKey pages through it. Passing
 * the last line calls advanceQuest. It moves questStep one stage when the target is the kind that
 * stage expects, and may grant items, show messages or change the map phase. It then closes the
 * dialogue and refreshes the map items. Talking to a layer-20 target outside step 6 instead opens
 * a pay-to-restore prompt, whose choice is set by keys and kept in spendsGold. render reads the
 * same lines, lineIndex and charOffset fields to draw the panel, portrait, speaker name and
 * current page.
 */
package com.gardelin.battle;

import com.gardelin.config.Constants;
import com.gardelin.config.RandomUtil;
import javax.microedition.lcdui.Graphics;

public final class QuestController {

    /**
     * Glyphs per text row: a 300-pixel row divided by the padded glyph width.
     */
    private byte   charsPerLine;
    private byte   linesPerPage;
    private byte   charsPerPage;
    public Game game;
    /**
     * Character being talked to. Every switch here uses its layer as its kind, and advanceQuest
     * clears it.
     */
    private Companion    target;
    /**
     * Current dialogue. Each entry has a two-character prefix whose first char may be '@', and the
     * shown text starts after it.
     */
    private String[]     lines;
    /**
     * Quest progress. It starts at -4, reaches -1 through the opening steps, and advanceQuest then
     * moves it mostly one step at a time.
     */
    public short    questStep;
    private byte   lineIndex;
    public byte bounceFrame;
    /**
     * First shown row of the current line, counted in rows; handleKey moves it two rows at a time.
     */
    private byte   charOffset;
    /**
     * Checked at step 11, where 5 or more lets the layer-7 target finish the step, and reset to 0
     * there.
     */
    public byte killCount;
    public byte slot;
    /**
     * True while dialogue is open; setWaiting and advanceQuest change it.
     */
    private boolean      waiting;
    private boolean      isNpcLine;
    /**
     * True while the pay-to-restore prompt replaces the text.
     */
    private boolean      confirmPrompt;
    /**
     * During the prompt, true means the left choice, which pays on confirm. It also hides the
     * continue arrow in drawHud.
     */
    private boolean      spendsGold;

    public final boolean isWaiting() {
        return waiting;
    }

    public final void setWaiting(boolean b) {
        // Opening or closing dialogue this way always drops any prompt and asks the hero for state
        // 0.
        waiting = b;
        confirmPrompt = false;
        spendsGold = false;
        game.hero.setState(game, (byte) 0, true);
    }

    // A leading '@' marks a line spoken by the target rather than the hero.
    private void updateNpcFlag() {
        // With no dialogue the speaker counts as the hero.
        if ((lines == null || lines[lineIndex] == null)) {
            isNpcLine = false;
        } else {
            isNpcLine = (new StringBuffer().append("").append(lines[lineIndex].charAt(0))).toString().equals("@");
        }
    }

    public final void setTarget(Companion n) {
        target = n;
        // Layer-21 targets stop and turn to face the hero before talking.
        if (target.getLayer() == 21) {
            target.setState(game, (byte) 0, false);
            target.setDirection(game, RandomUtil.oppositeDirection(
                    game.hero.getDirection()), true);
        }
        boolean canRespond = true;
        switch (target.getLayer()) {
            case 9:
                // Outside steps -2, 32 and 33 the previous lines are kept.
                if (isStep(-2)) {
                    lines = Texts.stepLines;
                } else if (isStep(32)) {
                    lines = Texts.snakeLines;
                } else if (isStep(33)) {
                    lines = Texts.emptyLines;
                }
                break;
            case 16:
                // Most steps have their own entry. Steps 31 and 32 share one, and any unlisted
                // step uses entry 1.
                switch (questStep) {
                    case -1:
                        lines = Texts.npcLines[0];
                        break;
                    case 7:
                        lines = Texts.npcLines[4];
                        break;
                    case 9:
                        lines = Texts.npcLines[5];
                        break;
                    case 12:
                        lines = Texts.npcLines[7];
                        break;
                    case 14:
                        lines = Texts.npcLines[9];
                        break;
                    case 19:
                        lines = Texts.npcLines[11];
                        break;
                    case 21:
                        lines = Texts.npcLines[13];
                        break;
                    case 23:
                        lines = Texts.npcLines[15];
                        break;
                    case 25:
                        lines = Texts.npcLines[17];
                        break;
                    case 28:
                        lines = Texts.npcLines[18];
                        break;
                    case 30:
                        lines = Texts.npcLines[20];
                        break;
                    case 5:
                        lines = Texts.npcLines[2];
                        break;
                    case 6:
                        lines = Texts.npcLines[3];
                        break;
                    case 10:
                        lines = Texts.npcLines[6];
                        break;
                    case 13:
                        lines = Texts.npcLines[8];
                        break;
                    case 15:
                        lines = Texts.npcLines[10];
                        break;
                    case 20:
                        lines = Texts.npcLines[12];
                        break;
                    case 22:
                        lines = Texts.npcLines[14];
                        break;
                    case 24:
                        lines = Texts.npcLines[16];
                        break;
                    case 29:
                        lines = Texts.npcLines[19];
                        break;
                    case 31:
                    case 32:
                        lines = Texts.npcLines[21];
                        break;
                    // A step still in the opening range is snapped to -1 (e.g. -3 becomes -1), so
                    // these lines lead into the first stage.
                    case -4:
                    case -3:
                    case -2:
                        questStep = -1;
                        lines = Texts.npcLines[0];
                        break;
                    default:
                        lines = Texts.npcLines[1];
                }
                break;
            case 7:
                canRespond = true;
                switch (questStep) {
                    case 10:
                        lines = Texts.stoneLines[0];
                        break;
                    case 11:
                        // Below five kills this target has nothing to say.
                        if (killCount >= 5) {
                            lines = Texts.stoneLines[1];
                        } else {
                            canRespond = false;
                        }
                        break;
                    default:
                        canRespond = false;
                }
                // With nothing to say, the dialogue closes at once and Hero.setWorldFlag is given
                // this target's layer.
                if (!canRespond) {
                    setWaiting(false);
                    Hero.setWorldFlag(game, target.getLayer());
                }
                break;
            case 6:
                canRespond = true;
                switch (questStep) {
                    case 16:
                        lines = Texts.questLines[0];
                        break;
                    case 18:
                        lines = Texts.questLines[1];
                        break;
                    case 25:
                        lines = Texts.questLines[2];
                        break;
                    case 27:
                        lines = Texts.questLines[3];
                        break;
                    default:
                        canRespond = false;
                }
                if (!canRespond) {
                    setWaiting(false);
                    Hero.setWorldFlag(game, target.getLayer());
                }
                break;
            case 22:
                switch (questStep) {
                    case 0:
                        lines = Texts.innLines[1];
                        break;
                    case 1:
                        lines = Texts.innLines[2];
                        break;
                    case 2:
                        lines = Texts.innLines[3];
                        break;
                    case 3:
                        lines = Texts.innLines[4];
                        break;
                    case 4:
                        lines = Texts.innLines[5];
                        break;
                    default:
                        lines = Texts.innLines[0];
                }
                break;
            case 21:
                switch (questStep) {
                    case 1:
                        lines = Texts.forgeLines[1];
                        break;
                    case 2:
                    case 3:
                    case 4:
                        lines = Texts.forgeLines[2];
                        break;
                    default:
                        lines = Texts.forgeLines[0];
                }
                break;
            case 20:
                switch (questStep) {
                    case 6:
                        lines = Texts.shopLines[1];
                        break;
                    default:
                        lines = Texts.shopLines[0];
                }
                break;
            case -1:
                lines = Texts.idleLines;
                break;
            default:
                break;
        }
        // Every target starts at the first line and first page, and the speaker flag is read again
        // for that line.
        lineIndex = 0;
        charOffset = 0;
        updateNpcFlag();
    }

    public final boolean isStep(int step) {
        return (questStep == step);
    }

    private void advanceQuest() {
        // Talking to the shop (outside step 6) asks whether to pay for a full restore
        if ((target != null && isTargetKind((byte) 20) && !isStep(6))) {
            confirmPrompt = true;
            spendsGold = true;
            return;
        }
        // Each stage advances only when the expected kind of target was spoken to; otherwise
        // questStep stays, though the dialogue still closes below. Steps with no case, such as 3
        // or 8, are left unchanged here.
        switch (questStep) {
            case -1:
                if (isTargetKind((byte) 16)) {
                    questStep = 0;
                    game.mapScene.showMessage(" \u7b2c\u4e00\u7ae0 \u78a7\u6e56\u5c0f\u5f84 ");
                    game.mapScene.setPhase(1);
                }
                break;
            case 0:
                if (isTargetKind((byte) 22)) {
                    questStep = 1;
                    game.mapScene.showMessage("\u63a5\u5230\u4efb\u52a1");
                }
                break;
            case 1:
                if (isTargetKind((byte) 21)) {
                    questStep = 2;
                    game.mapScene.showMessage("\u63a5\u5230\u4efb\u52a1");
                }
                break;
            case 2:
                if (isTargetKind((byte) 22)) {
                    questStep = 3;
                    game.mapScene.showMessage("\u63a5\u5230\u9879\u94fe\u4efb\u52a1");
                    game.mapScene.addEntity(new Exit(game, 236, 618, (byte) 18, 7));
                }
                break;
            case -4:
            case -3:
            case -2:
                // The opening steps move on whatever the target is; three advances take -4 to -1.
                questStep++;
                break;
            case 4:
                if (isTargetKind((byte) 22)) {
                    questStep = 5;
                    game.hero.addItemWithMessage(67);
                }
                break;
            case 5:
                if (isTargetKind((byte) 16)) {
                    questStep = 6;
                }
                break;
            case 6:
                if (isTargetKind((byte) 20)) {
                    questStep = 7;
                }
                break;
            case 7:
                if (isTargetKind((byte) 16)) {
                    questStep = 8;
                    game.hero.addItemWithMessage(1);
                }
                break;
            case 9:
                if (isTargetKind((byte) 16)) {
                    questStep = 10;
                    game.mapScene.showMessage("\u6253\u602a\u4efb\u52a1\u5b8c\u6210");
                }
                break;
            case 10:
                if (isTargetKind((byte) 7)) {
                    questStep = 11;
                    game.mapScene.showMessage("\u63a5\u5230\u9ed1\u66dc\u77f3\u4efb\u52a1");
                }
                break;
            case 11:
                if (killCount >= 5
                        && isTargetKind((byte) 7)) {
                    questStep = 12;
                    game.hero.addItemWithMessage(2);
                    killCount = 0;
                }
                break;
            case 12:
                if (isTargetKind((byte) 16)) {
                    questStep = 13;
                    game.mapScene.showMessage("\u63a5\u5230\u86c7\u602a\u4efb\u52a1");
                }
                break;
            case 14:
                if (isTargetKind((byte) 16)) {
                    questStep = 15;
                    game.mapScene
                            .showMessage(" \u7b2c\u4e8c\u7ae0 \u7194\u5ca9\u4e4b\u5730 ");
                    game.mapScene.setPhase(2);
                    game.hero.upgradeSkill((byte) 0);
                }
                break;
            case 15:
                if (isTargetKind((byte) 16)) {
                    questStep = 16;
                }
                break;
            case 16:
                if (isTargetKind((byte) 6)) {
                    questStep = 17;
                    game.mapScene
                            .showMessage("\u63a5\u5230\u706b\u7130\u4e4b\u5fc3\u4efb\u52a1");
                }
                break;
            case 18:
                if (isTargetKind((byte) 6)) {
                    questStep = 19;
                    game.mapScene
                            .showMessage("\u706b\u7130\u4e4b\u5fc3\u4efb\u52a1\u5b8c\u6210");
                    // Calls canCarry for ids 49 to 54, six calls in all.
                    for (int i = 49; i <= 54; i++) {
                        game.hero.canCarry(i);
                    }
                }
                break;
            case 19:
                if (isTargetKind((byte) 16)) {
                    questStep = 20;
                    game.mapScene
                            .showMessage("\u63a5\u5230\u706b\u9f99\u4efb\u52a1");
                }
                break;
            case 21:
                if (isTargetKind((byte) 16)) {
                    questStep = 22;
                    game.hero.upgradeSkill((byte) 1);
                    game.mapScene
                            .showMessage(" \u7b2c\u4e09\u7ae0 \u53e4\u4ee3\u5c71\u6d1e ");
                    game.mapScene.setPhase(3);
                }
                break;
            case 22:
                if (isTargetKind((byte) 16)) {
                    questStep = 23;
                    game.mapScene
                            .showMessage("\u63a5\u5230\u5ca9\u77f3\u5de8\u4eba\u4efb\u52a1");
                }
                break;
            case 24:
                if (isTargetKind((byte) 16)) {
                    questStep = 25;
                    game.hero.upgradeSkill((byte) 2);
                    game.mapScene
                            .showMessage(" \u7b2c\u56db\u7ae0 \u9057\u8ff9\u4e4b\u68ee ");
                    game.mapScene.setPhase(4);
                }
                break;
            case 25:
                if (isTargetKind((byte) 6)) {
                    questStep = 26;
                    game.mapScene
                            .showMessage("\u63a5\u5230\u5b9d\u77f3\u888b\u4efb\u52a1");
                }
                break;
            case 27:
                if (isTargetKind((byte) 6)) {
                    questStep = 28;
                    game.mapScene
                            .showMessage("\u5b9d\u77f3\u888b\u4efb\u52a1\u5b8c\u6210");
                    game.hero.canCarry(56);
                    game.hero.canCarry(59);
                    game.hero.canCarry(62);
                    game.hero.canCarry(65);
                }
                break;
            case 28:
                if (isTargetKind((byte) 16)) {
                    questStep = 29;
                    game.mapScene
                            .showMessage("\u63a5\u5230\u9e70\u8eab\u5973\u5996\u4efb\u52a1");
                }
                break;
            case 30:
                if (isTargetKind((byte) 16)) {
                    // Step 31 is skipped: 30 goes straight to 32.
                    questStep = 32;
                    game.hero.upgradeSkill((byte) 3);
                    game.mapScene
                            .showMessage(" \u7b2c\u4e94\u7ae0 \u795e\u90fd\u8d1d\u4e9a\u62c9\u6bd4 ");
                    game.mapScene.setPhase(5);
                }
                break;
            case 33:
                // No target check here. It opens the final lines and returns before the cleanup,
                // so finishing them reaches case 34, which sets 35 and closes the dialogue.
                questStep = 34;
                if (target != null) {
                    target.setStep(-2);
                }
                showLines(Texts.finalLines);
                return;
            case 34:
                questStep = 35;
                break;
        }
        // Cleanup for every path that gets here: close the box, re-enable a layer-21 target,
        // refresh every map item, then forget the target.
        lines = null;
        waiting = false;
        if ((target != null && target.getLayer() == 21)) {
            target.active = true;
        }
        int i = 0;
        while (i < game.mapScene.getItems().size()) {
            game.mapScene.getItem(i).refresh(game);
            i++;
        }
        target = null;
        // target is already null at this point, so getNpcIcon returns 29 and that cached image is
        // the one cleared.
        byte icon = getNpcIcon();
        if (icon != -1) {
            ImageCache.clearImage(icon);
        }
        System.gc();
    }

    private static short priceFor(Hero hero) {
        // Integer division makes the price step every 10 levels: levels 0 to 9 pay 500 and 10 to
        // 19 pay 1000. The short cast holds while level stays below 650.
        return (short) ((hero.getLevel() + 10) / 10 * 500);
    }

    public final void handleKey(int button) {
        switch (button) {
            case -7:
            case -6:
            case -5:
            case 53:
                // In the prompt, key -7 backs out and any other confirm key applies the current
                // selection.
                if (confirmPrompt) {
                    if (button != -7) {
                        if (spendsGold) {
                            // Gold is taken only when HP or MP is below maximum; a full hero gets
                            // the message without paying.
                            if (game.hero.getEnergy() >= priceFor(game.hero)) {
                                if (game.hero.getHp() == game.hero
                                        .getMaxHp()
                                        && game.hero.getMp() == game.hero
                                                .getMaxMp()) {
                                    game.mapScene
                                            .showMessage("\u751f\u547d\u9b54\u6cd5\u503c\u5df2\u6ee1");
                                } else {
                                    game.hero.addEnergy(-priceFor(game.hero));
                                    // Adds exactly the missing amounts, so HP and MP end at their
                                    // maxima.
                                    game.hero
                                            .changeHp(game.hero.getMaxHp()
                                                    - game.hero.getHp());
                                    game.hero
                                            .changeMp(game.hero.getMaxMp()
                                                    - game.hero.getMp());
                                    game.mapScene
                                            .showMessage("\u751f\u547d\u9b54\u6cd5\u503c\u5df2\u6ee1");
                                }
                            } else {
                                game.mapScene
                                        .showMessage("\u91d1\u94b1\u4e0d\u591f");
                            }
                        }
                        // target is cleared first, so advanceQuest skips its shop branch and runs
                        // its step switch and cleanup.
                        lines = null;
                        target = null;
                        advanceQuest();
                    } else {
                        lines = null;
                        setWaiting(false);
                    }
                    return;
                } else if (( lines != null && lines[lineIndex]
                        .length() - 2 - charOffset * charsPerLine <= charsPerPage )) {
                    // Reached when the rest of the line, after the prefix and the rows already
                    // shown, fits one page. If charsPerLine is 15 (page 30), 40 chars of text
                    // first page to offset 2; then 40 - 30 = 10 fits, so the next line follows.
                    charOffset = 0;
                    lineIndex++;
                    // Passing the last line hands control to advanceQuest.
                    if (lineIndex >= lines.length) {
                        advanceQuest();
                        return;
                    }
                } else {
                    // Two rows, which is one page at linesPerPage 2.
                    charOffset += 2;
                }
                updateNpcFlag();
                return;
            // -4 and 54 select the right choice, which confirms without paying; -3 and 52 select
            // the left. Other keys do nothing.
            case -4:
            case 54:
                spendsGold = false;
                break;
            case -3:
            case 52:
                spendsGold = true;
                return;
        }
    }

    public QuestController(Game game) {
        this.game = game;
        // 300 matches the row width of drawText's clip.
        charsPerLine = (byte) (300 / Constants.hanWidthPadded);
        linesPerPage = 2;
        charsPerPage = (byte) (charsPerLine * linesPerPage);
        // Starts in the opening steps, before stage -1.
        questStep = -4;
    }

    public final void showLines(String[] ls) {
        // setWaiting runs before the new lines are set, so any open prompt is dropped.
        setWaiting(true);
        lines = ls;
        charOffset = 0;
        lineIndex = 0;
        updateNpcFlag();
    }

    private boolean isTargetKind(byte type) {
        return ((target != null && target.getLayer() == type));
    }

    public final void render(Graphics g) {
        g.setFont(Constants.font);
        if (confirmPrompt) {
            drawHud(g);
            // Both choices are drawn in the normal colour, then the selected one is redrawn over
            // it in dark red; anchor 17 is HCENTER|TOP.
            g.setColor(0xEEAACC);
            g.setClip(0, 0, 320, 240);
            g.drawString("\u662f", 80, 210, 17);
            g.drawString("\u5426", 240, 210, 17);
            g.drawString((new StringBuffer().append("\u82b1\u8d39").append(priceFor(game.hero)).append("\u91d1\u5e01")).toString(),
                    160, 180, 17);
            g.setColor(0x8B0000);
            if (spendsGold) {
                g.drawString("\u662f", 80, 210, 17);
            } else {
                g.drawString("\u5426", 240, 210, 17);
            }
        } else if ((lines != null)) {
            drawHud(g);
            // substring(2) drops the two-character prefix.
            drawText(g, lines[lineIndex].substring(2, lines[lineIndex].length()), 10,
                    260);
        }
    }

    private void drawText(Graphics g, String s, int x, int y) {
        g.setColor(0xEEAACC);
        g.setClip(10, 180, 320,
                linesPerPage * Constants.lineHeight);
        // Character i goes at column i % charsPerLine and row i / charsPerLine - charOffset. The
        // loop starts at the page's first char, and the clip, linesPerPage rows high, hides
        // whatever follows the page.
        for (int i = charOffset * charsPerLine; i < s.length(); i++) {
            int lx = i % charsPerLine * Constants.hanWidthPadded;
            int ly = i / charsPerLine - charOffset;
            if (i >= 0) {
                g.drawString((new StringBuffer().append("").append(s.charAt(i))).toString(), 10 + lx,
                        180 + ly * Constants.lineHeight, 0);
            }
        }
    }

    private void drawHud(Graphics g) {
        // One 160x34 image is drawn four times with the MIDP transforms none, mirror-rotate-180,
        // mirror and rotate-180. Each copy is anchored bottom-left in a 2x2 grid that fills x 0 to
        // 320 and y 172 to 240.
        g.drawImage(ImageCache.getInstance().getImage((byte) 5), 0,
                206, 36);
        g.drawRegion(ImageCache.getInstance().getImage((byte) 5), 0, 0,
                160, 34, 1, 0, 240, 36);
        g.drawRegion(ImageCache.getInstance().getImage((byte) 5), 0, 0,
                160, 34, 2, 160,
                206, 36);
        g.drawRegion(ImageCache.getInstance().getImage((byte) 5), 0, 0,
                160, 34, 3, 160, 240,
                36);
        g.drawImage(ImageCache.getInstance().getImage((byte) 19),
                320, 172, 40);
        if (!spendsGold) {
            g.drawImage(ImageCache.getInstance().getImage((byte) 20), 310,
                    230 + bounceFrame, 40);
        }
        // Cycles 0 to 4, one step per call, so the arrow bobs 0 to 4 pixels below y 230.
        bounceFrame = ((bounceFrame += 1) > 4) ? (byte) 0 : bounceFrame;
        byte icon = getNpcIcon();
        if (icon != -1) {
            g.drawImage(ImageCache.getInstance().getImage(icon), 0,
                    172, 36);
        }
        Graphics g2 = g;
        QuestController controller = this;
        g2.setColor(0xFFFFFF);
        g2.setFont(Constants.font);
        if (controller.target != null) {
            // '@' lines name the target; other lines name the hero.
            g2.drawString(controller.isNpcLine ? controller.target.getName() : controller.game.hero.getName(),
                    284, 172, 33);
        } else {
            g2.drawString(controller.game.hero.getName(),
                    284, 172, 33);
        }
    }

    private byte getNpcIcon() {
        // Also the result when there is no target, as after advanceQuest.
        if ((target == null || !isNpcLine)) {
            // Portrait shown when the hero is speaking
            return 29;
        }
        int res = -1;
        // Layers with no portrait give -1, which draws nothing and clears nothing.
        switch (target.getLayer()) {
            case 6:
                res = 22;
                break;
            case 7:
                res = 21;
                break;
            case 9:
                res = 30;
                break;
            case 16:
                res = 28;
                break;
        }
        return (byte) res;
    }
}
