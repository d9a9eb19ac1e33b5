/*
 * Shows a scrollable help text. keyPressed moves scrollOffset through the line list. render draws
 * visibleLines rows starting at that offset, plus a back label and up/down arrows that appear only
 * when more text lies in that direction. The line array is built lazily by getHelpLines and
 * dropped by dispose, so it is rebuilt the next time it is read.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class HelpScreen extends Screen {
    private String[] helpLines;

    private byte scrollOffset = 0;
    // 一屏可显示的行数，底部留出按钮提示的位置
    private byte visibleLines = (byte) ((320 - TextStyle.lineHeight - 8 - 40) / TextStyle.lineHeight);
    private String upArrowLabel;
    private String downArrowLabel;
    private String backLabel;

    public HelpScreen(GameCanvas2 parent) {
        super(parent);
    }

    /**
     * Builds the array only on first use. Each entry is one screen row, and empty strings show as
     * blank rows.
     */
    private String[] getHelpLines() {
        if (helpLines == null) {
            helpLines = new String[]{
                    "{游戏介绍}", "剑与魔法，天使",
                    "与魔兽，在神秘", "的依诺斯大陆",
                    "上体验火爆、", "刺激、精彩连绵",
                    "的冒险！通过不", "断地提高自身装",
                    "备和等级，完成", "任务获取丰厚",
                    "的奖励。与天神", "大战，拯救世界",
                    "改变自己命运！", "",
                    "{操作}", "",
                    "菜单界面——", "方向键上",
                    "（或数字键２）：", "向上移动", "",
                    "方向键下", "（或数字键８）：",
                    "向下移动", "", "方向键左",
                    "（或数字键４）：", "向左移动", "",
                    "方向键右", "（或数字键６）：",
                    "向右移动", "", "左软键",
                    "（或数字键５或", "五向操纵杆键",
                    "的中间键）：", "确定", "", "右软键：返回", "",
                    "游戏界面——", "",
                    "方向键上", "（或数字键２）：",
                    "向上移动", "", "方向键下",
                    "（或数字键８）：", "向下移动", "",
                    "方向键左", "（或数字键４）：",
                    "向左移动", "", "方向键右",
                    "（或数字键６）：", "向右移动", "",
                    "五向操纵杆键", "的中心键",
                    "（或数字键５）：", "普通攻击 ，",
                    "与NPC对话", "",
                    "数字键1 ：", "特殊攻击", "",
                    "数字键3：", "释放必杀", "",
                    "数字键7：", "切换快捷栏道具",
                    "", "数字键9：", "切换快捷栏技能",
                    "", "数字键0：", "释放变身技能", "",
                    "键盘*键：", "使用快捷栏道具",
                    "", "键盘#键：", "使用快捷栏技能",
                    "", "左软键：", "调出系统菜单", "或确认",
                    "", "右软键：", "返回", "或取消", ""
            };
        }

        return helpLines;
    }

    /**
     * Key -7 leaves the screen. The target scene depends on GameMenuScreen.state, and only the
     * branch where state is not 2 resets TextStyle.menuState and releases handler 3.
     */
    public final void keyPressed(int keyCode) {
        switch (keyCode) {
            case -7:
                if (GameMenuScreen.state == 2) {
                    manager.switchScene((byte) 12);
                } else {
                    manager.switchScene((byte) 2);
                    TextStyle.menuState = 0;
                    manager.sceneManager.releaseHandler((byte) 3);
                }
            default:
                break;
            case -2:
            case 56:
                scrollOffset = (byte) (++scrollOffset > getHelpLines().length - visibleLines ? getHelpLines().length - visibleLines : scrollOffset);
                break;
            case -1:
            case 50:
                // Clamped at 0 so the first help line is the upper limit.
                scrollOffset = --scrollOffset < 0 ? 0 : scrollOffset;
        }
    }

    public final void tick() {
    }

    public final void keyReleased(int keyCode) {
    }

    /**
     * Clears the 240x320 screen to black and draws the text in white. Each row reads helpLines[i +
     * scrollOffset], which stays in bounds because keyPressed never lets scrollOffset pass length
     * - visibleLines.
     */
    public final void render(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, 240, 320);
        g.setColor(16777215);

        for (int i = 0; i < visibleLines; ++i) {
            g.drawString(getHelpLines()[i + scrollOffset], 10, 20 + i * TextStyle.lineHeight, 0);
        }

        if (backLabel == null) {
            backLabel = "返回";
        }

        // Anchor 40 is BOTTOM|RIGHT, which pins the label to the bottom-right corner.
        g.drawString(backLabel, 236, 316, 40);
        if (scrollOffset > 0) {
            if (upArrowLabel == null) {
                upArrowLabel = "↑";
            }

            // The up arrow is right-anchored at 115 and the down arrow is left-anchored at 125, so
            // they sit on either side of x=120, the centre of the 240-pixel width.
            g.drawString(upArrowLabel, 115, 316, 40);
        }

        if (scrollOffset < getHelpLines().length - visibleLines) {
            if (downArrowLabel == null) {
                downArrowLabel = "↓";
            }

            g.drawString(downArrowLabel, 125, 316, 36);
        }

    }

    /**
     * Only the text is dropped. scrollOffset keeps its value, and getHelpLines rebuilds the array
     * on the next access.
     */
    public final void dispose() {
        helpLines = null;
    }
}
