/*
 * Runs the quest conversation box. setTask picks a script from DialogueText by the unit's priority
 * and the story counter stage, and onKey pages through each line one two-row box at a time. When
 * the last line is passed, advance moves stage forward if the unit is the one that stage expects,
 * grants items or shows messages, and closes the box. stage and killCount are public and read
 * through isStage, so other code can test and change progress. A unit of priority 20 outside stage
 * 6 ends in a yes/no choice that spends gold to fill HP and MP. draw shows either that choice or
 * the current line with frame, portrait and speaker name.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class QuestDialog
{
    /**
     * Characters that fit in the 220-pixel text area. With wideCharWidth 12 that is 18 per row and
     * 36 per two-row box.
     */
    private byte charsPerLine;
    private byte linesPerBox;
    private byte charsPerBox;
    public GameCanvas owner;
    /**
     * The unit being talked to; its getPriority picks the script, portrait and stage rules. It is
     * null once a conversation closes.
     */
    private MonsterUnit task;
    /**
     * Current script. Each entry has a 2-character prefix: a leading '@' marks the unit as
     * speaker, and the text starts at index 2.
     */
    private String[] lines;
    /**
     * Story counter, starting at -4 and moved forward by advance; setTask reads it to choose
     * scripts.
     */
    public short stage;
    private byte lineIndex;
    /**
     * Bobbing offset for the prompt arrow, stepped 0 to 4 on each drawFrame call.
     */
    public byte bobFrame;
    /**
     * Rows of the current line already scrolled past; each page adds 2, one full box.
     */
    private byte charOffset;
    /**
     * Kill tally checked at stage 11. At least 5 are needed, and it is reset to 0 when stage 11
     * completes.
     */
    public byte killCount;
    public byte spare;
    private boolean active;
    private boolean speakerLine;
    /**
     * True while the yes/no question is shown; onKey and draw switch to choice handling.
     */
    private boolean choosing;
    private boolean yesSelected;
    
    public QuestDialog(final GameCanvas owner) {
        this.owner = owner;
        this.charsPerLine = (byte)(220 / TextStyle.wideCharWidth);
        this.linesPerBox = 2;
        this.charsPerBox = (byte)(this.charsPerLine * this.linesPerBox);
        this.stage = -4;
    }
    
    public final boolean isActive() {
        return this.active;
    }
    
    /**
     * Opening or closing clears the choice and puts the hero in state 0 with its variant
     * reapplied.
     */
    public final void setActive(final boolean active) {
        this.active = active;
        this.choosing = false;
        this.yesSelected = false;
        this.owner.hero.setState(this.owner, (byte)0, true);
    }
    
    /**
     * Reads charAt(0), so a line must not be empty. A missing script or missing line counts as the
     * hero speaking.
     */
    private void parseSpeaker() {
        if (this.lines != null && this.lines[this.lineIndex] != null) {
            this.speakerLine = new StringBuffer().append(this.lines[this.lineIndex].charAt(0)).toString().equals("@");
        }
        else {
            this.speakerLine = false;
        }
    }
    
    /**
     * A priority-21 unit stops, going to state 0, and turns to face the hero, taking the direction
     * opposite the hero's facing.
     */
    public final void setTask(final MonsterUnit monsterUnit) {
        this.task = monsterUnit;
        if (this.task.getPriority() == 21) {
            this.task.setState(this.owner, (byte)0, false);
            this.task.setDirection(this.owner, RandomUtil.oppositeDirection(this.owner.hero.getDirection()), true);
        }
        switch (this.task.getPriority()) {
            case 6: {
                boolean hasLines = true;
                switch (this.stage) {
                    case 16: {
                        this.lines = DialogueText.jewelerDialogue[0];
                        break;
                    }
                    case 18: {
                        this.lines = DialogueText.jewelerDialogue[1];
                        break;
                    }
                    case 25: {
                        this.lines = DialogueText.jewelerDialogue[2];
                        break;
                    }
                    case 27: {
                        this.lines = DialogueText.jewelerDialogue[3];
                        break;
                    }
                    default: {
                        hasLines = false;
                        break;
                    }
                }
                // With no script for this stage the box closes and control passes to
                // Player2.activateScene. lines keeps its previous value, and the reset at the end
                // still runs.
                if (!hasLines) {
                    this.setActive(false);
                    Player2.activateScene(this.owner, this.task.getPriority());
                }
                break;
            }
            case 7: {
                boolean hasLines = true;
                switch (this.stage) {
                    case 10: {
                        this.lines = DialogueText.blacksmithDialogue[0];
                        break;
                    }
                    case 11: {
                        // The second script is only shown once 5 or more kills are counted; fewer
                        // falls through to activateScene.
                        if (this.killCount >= 5) {
                            this.lines = DialogueText.blacksmithDialogue[1];
                            break;
                        }
                        hasLines = false;
                        break;
                    }
                    default: {
                        hasLines = false;
                        break;
                    }
                }
                if (!hasLines) {
                    this.setActive(false);
                    Player2.activateScene(this.owner, this.task.getPriority());
                }
                break;
            }
            case 9: {
                // Other stages leave lines unchanged for this priority.
                if (this.isStage(-2)) {
                    this.lines = DialogueText.godJudgmentLines;
                    break;
                }
                if (this.isStage(32)) {
                    this.lines = DialogueText.climaxDialogue;
                    break;
                }
                if (this.isStage(33)) {
                    this.lines = DialogueText.confidenceLines;
                    break;
                }
                break;
            }
            case 20: {
                switch (this.stage) {
                    case 6: {
                        this.lines = DialogueText.bearAttackDialogue[1];
                        break;
                    }
                    default: {
                        this.lines = DialogueText.bearAttackDialogue[0];
                        break;
                    }
                }
                break;
            }
            case 16: {
                switch (this.stage) {
                    // A first meeting during the intro stages jumps straight to -1 and shows the
                    // opening script; from -1, advance moves on to 0.
                    case -4:
                    case -3:
                    case -2: {
                        this.lines = DialogueText.storyDialogue[0];
                        this.stage = -1;
                        break;
                    }
                    case -1: {
                        this.lines = DialogueText.storyDialogue[0];
                        break;
                    }
                    case 5: {
                        this.lines = DialogueText.storyDialogue[2];
                        break;
                    }
                    case 6: {
                        this.lines = DialogueText.storyDialogue[3];
                        break;
                    }
                    case 7: {
                        this.lines = DialogueText.storyDialogue[4];
                        break;
                    }
                    case 9: {
                        this.lines = DialogueText.storyDialogue[5];
                        break;
                    }
                    case 10: {
                        this.lines = DialogueText.storyDialogue[6];
                        break;
                    }
                    case 12: {
                        this.lines = DialogueText.storyDialogue[7];
                        break;
                    }
                    case 13: {
                        this.lines = DialogueText.storyDialogue[8];
                        break;
                    }
                    case 14: {
                        this.lines = DialogueText.storyDialogue[9];
                        break;
                    }
                    case 15: {
                        this.lines = DialogueText.storyDialogue[10];
                        break;
                    }
                    case 19: {
                        this.lines = DialogueText.storyDialogue[11];
                        break;
                    }
                    case 20: {
                        this.lines = DialogueText.storyDialogue[12];
                        break;
                    }
                    case 21: {
                        this.lines = DialogueText.storyDialogue[13];
                        break;
                    }
                    case 22: {
                        this.lines = DialogueText.storyDialogue[14];
                        break;
                    }
                    case 23: {
                        this.lines = DialogueText.storyDialogue[15];
                        break;
                    }
                    case 24: {
                        this.lines = DialogueText.storyDialogue[16];
                        break;
                    }
                    case 25: {
                        this.lines = DialogueText.storyDialogue[17];
                        break;
                    }
                    case 28: {
                        this.lines = DialogueText.storyDialogue[18];
                        break;
                    }
                    case 29: {
                        this.lines = DialogueText.storyDialogue[19];
                        break;
                    }
                    case 30: {
                        this.lines = DialogueText.storyDialogue[20];
                        break;
                    }
                    case 31:
                    case 32: {
                        this.lines = DialogueText.storyDialogue[21];
                        break;
                    }
                    // Stages without their own script, such as 0 to 4, 8 or 11, share this
                    // fallback.
                    default: {
                        this.lines = DialogueText.storyDialogue[1];
                        break;
                    }
                }
                break;
            }
            case 21: {
                switch (this.stage) {
                    case 1: {
                        this.lines = DialogueText.robertLetterDialogue[1];
                        break;
                    }
                    case 2:
                    case 3:
                    case 4: {
                        this.lines = DialogueText.robertLetterDialogue[2];
                        break;
                    }
                    default: {
                        this.lines = DialogueText.robertLetterDialogue[0];
                        break;
                    }
                }
                break;
            }
            case 22: {
                switch (this.stage) {
                    case 0: {
                        this.lines = DialogueText.maryLetterDialogue[1];
                        break;
                    }
                    case 1: {
                        this.lines = DialogueText.maryLetterDialogue[2];
                        break;
                    }
                    case 2: {
                        this.lines = DialogueText.maryLetterDialogue[3];
                        break;
                    }
                    case 3: {
                        this.lines = DialogueText.maryLetterDialogue[4];
                        break;
                    }
                    case 4: {
                        this.lines = DialogueText.maryLetterDialogue[5];
                        break;
                    }
                    default: {
                        this.lines = DialogueText.maryLetterDialogue[0];
                        break;
                    }
                }
                break;
            }
            // Priority -1 shows the controls tutorial.
            case -1: {
                this.lines = DialogueText.controlsTutorial;
                break;
            }
        }
        // Every call starts at the first line and first row, whichever script was picked.
        this.charOffset = 0;
        this.lineIndex = 0;
        this.parseSpeaker();
    }
    
    public final boolean isStage(final int n) {
        if (this.stage == n) {
            return true;
        }
        return false;
    }
    
    /**
     * Runs after the last line. A priority-20 unit outside stage 6 opens the choice and leaves the
     * box open. Otherwise each case moves stage on only when the current unit has the priority
     * that stage expects, so talking to another unit closes the box with no progress. Stages with
     * no case here, such as 3, 8, 13, 17 or 20, only close the box.
     */
    private void advance() {
        if (this.task != null && this.isTaskType((byte)20) && !this.isStage(6)) {
            this.choosing = true;
            this.yesSelected = true;
            return;
        }
        switch (this.stage) {
            // Intro stages go up by one per finished conversation, whichever unit it was with.
            case -4:
            case -3:
            case -2: {
                ++this.stage;
                break;
            }
            case -1: {
                if (this.isTaskType((byte)16)) {
                    this.stage = 0;
                    this.owner.scene.showMessage(" 第一章 碧湖小径 ");
                    this.owner.scene.showChapter(1);
                    break;
                }
                break;
            }
            case 0: {
                if (this.isTaskType((byte)22)) {
                    this.stage = 1;
                    this.owner.scene.showMessage("接到任务");
                    break;
                }
                break;
            }
            case 1: {
                if (this.isTaskType((byte)21)) {
                    this.stage = 2;
                    this.owner.scene.showMessage("接到任务");
                    break;
                }
                break;
            }
            case 2: {
                if (this.isTaskType((byte)22)) {
                    this.stage = 3;
                    this.owner.scene.showMessage("接到项链任务");
                    // Reaching stage 3 also puts a new Trap, built from the given arguments, into
                    // the scene.
                    this.owner.scene.addTrap(new Trap(this.owner, 236, 618, (byte)18, 7));
                    break;
                }
                break;
            }
            case 4: {
                if (this.isTaskType((byte)22)) {
                    this.stage = 5;
                    this.owner.hero.takeItem(67);
                    break;
                }
                break;
            }
            case 5: {
                if (this.isTaskType((byte)16)) {
                    this.stage = 6;
                    break;
                }
                break;
            }
            case 6: {
                if (this.isTaskType((byte)20)) {
                    this.stage = 7;
                    break;
                }
                break;
            }
            case 7: {
                if (this.isTaskType((byte)16)) {
                    this.stage = 8;
                    this.owner.hero.takeItem(1);
                    break;
                }
                break;
            }
            case 9: {
                if (this.isTaskType((byte)16)) {
                    this.stage = 10;
                    this.owner.scene.showMessage("打怪任务完成");
                    break;
                }
                break;
            }
            case 10: {
                if (this.isTaskType((byte)7)) {
                    this.stage = 11;
                    this.owner.scene.showMessage("接到黑曜石任务");
                    break;
                }
                break;
            }
            case 11: {
                // Needs both the kill count and the right unit; killCount is cleared so a later
                // count starts from zero.
                if (this.killCount >= 5 && this.isTaskType((byte)7)) {
                    this.stage = 12;
                    this.owner.hero.takeItem(2);
                    this.killCount = 0;
                    break;
                }
                break;
            }
            case 12: {
                if (this.isTaskType((byte)16)) {
                    this.stage = 13;
                    this.owner.scene.showMessage("接到蛇怪任务");
                    break;
                }
                break;
            }
            case 14: {
                if (this.isTaskType((byte)16)) {
                    this.stage = 15;
                    this.owner.scene.showMessage(" 第二章 熔岩之地 ");
                    this.owner.scene.showChapter(2);
                    this.owner.hero.addSkillCharge((byte)0);
                    break;
                }
                break;
            }
            case 15: {
                if (this.isTaskType((byte)16)) {
                    this.stage = 16;
                    break;
                }
                break;
            }
            case 16: {
                if (this.isTaskType((byte)6)) {
                    this.stage = 17;
                    this.owner.scene.showMessage("接到火焰之心任务");
                    break;
                }
                break;
            }
            case 18: {
                if (this.isTaskType((byte)6)) {
                    this.stage = 19;
                    this.owner.scene.showMessage("火焰之心任务完成");
                    // Adds items 49 to 54 inclusive, six items in all.
                    for (int n = 49; n <= 54; ++n) {
                        this.owner.hero.addItemSilently(n);
                    }
                    break;
                }
                break;
            }
            case 19: {
                if (this.isTaskType((byte)16)) {
                    this.stage = 20;
                    this.owner.scene.showMessage("接到火龙任务");
                    break;
                }
                break;
            }
            case 21: {
                if (this.isTaskType((byte)16)) {
                    this.stage = 22;
                    this.owner.hero.addSkillCharge((byte)1);
                    this.owner.scene.showMessage(" 第三章 古代山洞 ");
                    this.owner.scene.showChapter(3);
                    break;
                }
                break;
            }
            case 22: {
                if (this.isTaskType((byte)16)) {
                    this.stage = 23;
                    this.owner.scene.showMessage("接到岩石巨人任务");
                    break;
                }
                break;
            }
            case 24: {
                if (this.isTaskType((byte)16)) {
                    this.stage = 25;
                    this.owner.hero.addSkillCharge((byte)2);
                    this.owner.scene.showMessage(" 第四章 遗迹之森 ");
                    this.owner.scene.showChapter(4);
                    break;
                }
                break;
            }
            case 25: {
                if (this.isTaskType((byte)6)) {
                    this.stage = 26;
                    this.owner.scene.showMessage("接到宝石袋任务");
                    break;
                }
                break;
            }
            case 27: {
                if (this.isTaskType((byte)6)) {
                    this.stage = 28;
                    this.owner.scene.showMessage("宝石袋任务完成");
                    this.owner.hero.addItemSilently(56);
                    this.owner.hero.addItemSilently(59);
                    this.owner.hero.addItemSilently(62);
                    this.owner.hero.addItemSilently(65);
                    break;
                }
                break;
            }
            case 28: {
                if (this.isTaskType((byte)16)) {
                    this.stage = 29;
                    this.owner.scene.showMessage("接到鹰身女妖任务");
                    break;
                }
                break;
            }
            case 30: {
                if (this.isTaskType((byte)16)) {
                    // Stage jumps from 30 to 32; 31 is never reached here.
                    this.stage = 32;
                    this.owner.hero.addSkillCharge((byte)3);
                    this.owner.scene.showMessage(" 第五章 神都贝亚拉比 ");
                    this.owner.scene.showChapter(5);
                    break;
                }
                break;
            }
            // This case ignores which unit it is. It sets the unit's priority to -2 and opens the
            // ending script, returning before cleanup so the box stays open with task still set.
            // Finishing those lines runs case 34, which closes normally.
            case 33: {
                this.stage = 34;
                if (this.task != null) {
                    this.task.setPriority(-2);
                }
                this.showLines(DialogueText.endingThanksDialogue);
                return;
            }
            case 34: {
                this.stage = 35;
                break;
            }
        }
        // Closes without calling setActive, so the hero's state is not reset on this path.
        this.lines = null;
        this.active = false;
        if (this.task != null && this.task.getPriority() == 21) {
            this.task.isAggressive = true;
        }
        // Every unit in the scene recomputes its stance, since stage may have just changed.
        for (int i = 0; i < this.owner.scene.getUnits().size(); ++i) {
            this.owner.scene.getUnit(i).updateStance(this.owner);
        }
        final byte speakerPortrait;
        // The portrait is looked up before task is cleared, because speakerPortrait reads task and
        // speakerLine.
        if ((speakerPortrait = this.speakerPortrait()) != -1) {
            ImageManager.releaseImage(speakerPortrait);
        }
        this.task = null;
        System.gc();
    }
    
    // Price of a full restore grows by 500 for every ten levels.
    private static short costOf(final Player2 player2) {
        // Division floors before multiplying. Level 1 gives 11 / 10 = 1, so 500; level 9 is still
        // 500; level 10 gives 1000; level 25 gives 1500.
        return (short)((player2.getLevel() + 10) / 10 * 500);
    }
    
    /**
     * Keys -5, -6, -7 and 53 confirm or page. 52 or -3 picks yes and 54 or -4 picks no; those only
     * move the highlight.
     */
    public final void onKey(final int n) {
        switch (n) {
            case -7:
            case -6:
            case -5:
            case 53: {
                if (this.choosing) {
                    // During the choice, -7 declines and closes without paying; any other confirm
                    // key acts on the highlighted answer.
                    if (n != -7) {
                        if (this.yesSelected) {
                            // Gold is spent only when HP or MP is below its maximum; each is then
                            // raised by exactly the missing amount. If gold is short, only a
                            // message appears, and no skips straight to closing.
                            if (this.owner.hero.getGold() >= costOf(this.owner.hero)) {
                                if (this.owner.hero.getHp() == this.owner.hero.getMaxHp() && this.owner.hero.getMp() == this.owner.hero.getMaxMp()) {
                                    this.owner.scene.showMessage("生命魔法值已满");
                                }
                                else {
                                    this.owner.hero.addGold(-costOf(this.owner.hero));
                                    this.owner.hero.moveHp(this.owner.hero.getMaxHp() - this.owner.hero.getHp());
                                    this.owner.hero.moveMp(this.owner.hero.getMaxMp() - this.owner.hero.getMp());
                                    this.owner.scene.showMessage("生命魔法值已满");
                                }
                            }
                            else {
                                this.owner.scene.showMessage("金钱不够");
                            }
                        }
                        // Clearing task first makes advance skip the choice check and every
                        // unit-gated stage change, so it just closes the box. Stages -4 to -2, 33
                        // and 34 still move, since those cases do not check the unit.
                        this.lines = null;
                        this.task = null;
                        this.advance();
                        return;
                    }
                    else {
                        // Declining closes through setActive, which also resets the hero's state;
                        // task stays set.
                        this.lines = null;
                        this.setActive(false);
                    }
                }
                else {
                    // Measures the body without its 2-character prefix. With 18 per row and 36 per
                    // box, a 52-character entry has a 50-character body. At offset 0, 50 > 36, so
                    // it scrolls; at offset 2, 50 - 36 = 14 fits, so the next key moves to the
                    // next line.
                    if (this.lines != null && this.lines[this.lineIndex].length() - 2 - this.charOffset * this.charsPerLine <= this.charsPerBox) {
                        this.charOffset = 0;
                        // After the last line advance decides what follows, and parseSpeaker is
                        // skipped because the script may be gone.
                        if (++this.lineIndex >= this.lines.length) {
                            this.advance();
                            return;
                        }
                    }
                    else {
                        // Two rows make one box because linesPerBox is 2.
                        this.charOffset += 2;
                    }
                    this.parseSpeaker();
                    return;
                }
                break;
            }
            case -4:
            case 54: {
                this.yesSelected = false;
                break;
            }
            case -3:
            case 52: {
                this.yesSelected = true;
                break;
            }
        }
    }
    
    /**
     * Opens the box on a given script without changing task or stage.
     */
    public final void showLines(final String[] lines) {
        this.setActive(true);
        this.lines = lines;
        this.charOffset = 0;
        this.lineIndex = 0;
        this.parseSpeaker();
    }
    
    private boolean isTaskType(final byte b) {
        if (this.task != null && this.task.getPriority() == b) {
            return true;
        }
        return false;
    }
    
    public final void draw(final Graphics graphics) {
        graphics.setFont(TextStyle.font);
        // Both answers are drawn in one colour, then the highlighted one is drawn again in another
        // colour on top. The cost shown comes from costOf, the same value onKey charges.
        if (this.choosing) {
            this.drawFrame(graphics);
            graphics.setColor(15641292);
            graphics.setClip(0, 0, 240, 320);
            graphics.drawString("是", 60, 290, 17);
            graphics.drawString("否", 180, 290, 17);
            graphics.drawString(new StringBuffer("花费").append(costOf(this.owner.hero)).append("金币").toString(), 120, 260, 17);
            graphics.setColor(9109504);
            if (this.yesSelected) {
                graphics.drawString("是", 60, 290, 17);
            }
            else {
                graphics.drawString("否", 180, 290, 17);
            }
        }
        else if (this.lines != null) {
            this.drawFrame(graphics);
            this.drawText(graphics, this.lines[this.lineIndex].substring(2, this.lines[this.lineIndex].length()), 10, 260);
        }
    }
    
    /**
     * Draws one character at a time on a grid, starting at the first scrolled row. Character i
     * goes to column i % charsPerLine and row i / charsPerLine - charOffset; the clip cuts off
     * rows past the two visible. With 18 per row and charOffset 2, i = 36 lands at column 0 of row
     * 0.
     */
    private void drawText(final Graphics graphics, final String s, final int n, final int n2) {
        graphics.setColor(15641292);
        graphics.setClip(10, 260, 220, this.linesPerBox * TextStyle.lineHeight);
        for (int i = this.charOffset * this.charsPerLine; i < s.length(); ++i) {
            if (i >= 0) {
                graphics.drawString(new StringBuffer().append(s.charAt(i)).toString(), 10 + i % this.charsPerLine * TextStyle.wideCharWidth, 260 + (i / this.charsPerLine - this.charOffset) * TextStyle.lineHeight, 0);
            }
        }
    }
    
    /**
     * The border is image 5 drawn four times with different transforms. Then image 19 is drawn,
     * and image 20 as a prompt bobbing by bobFrame unless yes is highlighted. bobFrame wraps from
     * 5 back to 0.
     */
    private void drawFrame(final Graphics graphics) {
        graphics.drawImage(ImageManager.getInstance().getImage((byte)5), 0, 286, 36);
        graphics.drawRegion(ImageManager.getInstance().getImage((byte)5), 0, 0, 120, 34, 1, 0, 320, 36);
        graphics.drawRegion(ImageManager.getInstance().getImage((byte)5), 0, 0, 120, 34, 2, 120, 286, 36);
        graphics.drawRegion(ImageManager.getInstance().getImage((byte)5), 0, 0, 120, 34, 3, 120, 320, 36);
        graphics.drawImage(ImageManager.getInstance().getImage((byte)19), 240, 252, 40);
        if (!this.yesSelected) {
            graphics.drawImage(ImageManager.getInstance().getImage((byte)20), 230, 310 + this.bobFrame, 40);
        }
        ++this.bobFrame;
        this.bobFrame = (byte)((this.bobFrame > 4) ? 0 : this.bobFrame);
        final byte speakerPortrait;
        if ((speakerPortrait = this.speakerPortrait()) != -1) {
            graphics.drawImage(ImageManager.getInstance().getImage(speakerPortrait), 0, 252, 36);
        }
        graphics.setColor(16777215);
        graphics.setFont(TextStyle.font);
        // '@' lines show the unit's name, and all other lines the hero's; with no unit it is
        // always the hero's.
        if (this.task != null) {
            graphics.drawString(this.speakerLine ? this.task.getName() : this.owner.hero.getName(), 204, 252, 33);
        }
        else {
            graphics.drawString(this.owner.hero.getName(), 204, 252, 33);
        }
    }
    
    /**
     * Priorities 6, 7, 9 and 16 map to image ids on '@' lines; other priorities give -1, which
     * callers treat as no portrait. Without a unit, or on a line without '@', it returns 29.
     */
    private byte speakerPortrait() {
        if (this.task != null && this.speakerLine) {
            int type = -1;
            switch (this.task.getPriority()) {
                case 6: {
                    type = 22;
                    break;
                }
                case 7: {
                    type = 21;
                    break;
                }
                case 9: {
                    type = 30;
                    break;
                }
                case 16: {
                    type = 28;
                    break;
                }
            }
            return (byte)type;
        }
        return 29;
    }
}
