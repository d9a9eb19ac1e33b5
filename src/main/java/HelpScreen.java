/*
 * Shows a scrollable page of fixed help text and the key handling to leave it. The text array is
 * built on first use and dropped by release, and getHelpLines rebuilds it on the next call. Paint
 * draws visibleRows lines starting at scrollOffset, plus a back label and up and down markers. The
 * up and down keys move scrollOffset within bounds, and the -7 key switches to another screen
 * chosen by GameMenuScreen.menuMode.
 */
import javax.microedition.lcdui.Graphics;

public final class HelpScreen extends Screen {

    /**
     * Index of the first drawn line; onKey keeps it between 0 and the line count minus visibleRows
     * so paint never reads past the array.
     */
    private byte scrollOffset = 0;
    /**
     * For example, a lineHeight of 16 gives (320 - 16 - 8 - 40) / 16 = 16 rows.
     */
    private byte visibleRows;
    private String[] lines;
    private String upLabel;
    private String downLabel;
    private String backLabel;

    public HelpScreen(GameCanvas manager) {
        super(manager);
        // Rows that fit between the top margin and the soft-key bar of a 320px screen
        this.visibleRows = (byte) ((320 - TextMetrics.lineHeight - 8 - 40) / TextMetrics.lineHeight);
    }

    private String[] getHelpLines() {
        if (this.lines == null) {
            this.lines = new String[]{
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
                    "向右移动", "", "左软键", "（或数字键５或",
                    "五向操纵杆键", "的中间键）：", "确定", "",
                    "右软键：返回", "", "游戏界面——", "",
                    "方向键上", "（或数字键２）：",
                    "向上移动", "", "方向键下",
                    "（或数字键８）：", "向下移动", "",
                    "方向键左", "（或数字键４）：",
                    "向左移动", "", "方向键右",
                    "（或数字键６）：", "向右移动", "",
                    "五向操纵杆键", "的中心键",
                    "（或数字键５）：", "普通攻击 ，",
                    "与NPC对话", "", "数字键7：",
                    "切换快捷栏道具", "", "键盘*键：",
                    "使用快捷栏道具", "", "键盘#键：",
                    "使用快捷栏技能", "", "左软键：",
                    "调出系统菜单", "或确认", "", "右软键：",
                    "返回", "或取消", ""};
        }
        return this.lines;
    }

    public final void onKey(int keyCode) {
        switch (keyCode) {
            // With menuMode 2 this returns to screen 12; otherwise it goes to screen 2, clears
            // pendingState and sets the controller to mode 3.
            case -7:
                if (GameMenuScreen.menuMode == 2) {
                    this.manager.switchScreen((byte) 12);
                    return;
                } else {
                    this.manager.switchScreen((byte) 2);
                    TextMetrics.pendingState = 0;
                    this.manager.controller.setMode((byte) 3);
                    return;
                }
            case -2:
            case 56:
                // Scrolls down one line, clamped so the last page stays full; e.g. 80 lines and 16
                // rows cap the offset at 64.
                this.scrollOffset = (byte) (++this.scrollOffset > this.getHelpLines().length - this.visibleRows ? this.getHelpLines().length - this.visibleRows : (int) this.scrollOffset);
            // Falls through to here after scrolling, so no other key acts.
            default:
                return;
            case -1:
            case 50:
                // Scrolls up one line and stops at 0.
                this.scrollOffset = --this.scrollOffset < 0 ? (byte) 0 : this.scrollOffset;
        }
    }

    public final void onEvent(int eventCode) {
    }

    public final void paint(Graphics graphics) {
        graphics.setColor(0);
        graphics.fillRect(0, 0, 240, 320);
        graphics.setColor(0xFFFFFF);
        for (int i = 0; i < this.visibleRows; ++i) {
            graphics.drawString(this.getHelpLines()[i + this.scrollOffset], 20, 20 + i * TextMetrics.lineHeight, 0);
        }
        if (this.backLabel == null) {
            this.backLabel = "\u8fd4\u56de";
        }
        // Anchor 8|32 is RIGHT|BOTTOM, so the label ends at the bottom-right corner.
        graphics.drawString(this.backLabel, 236, 316, 8 | 32);
        // The up marker shows only once the text has scrolled.
        if (this.scrollOffset > 0) {
            if (this.upLabel == null) {
                this.upLabel = "\u2191";
            }
            graphics.drawString(this.upLabel, 115, 316, 8 | 32);
        }
        if (this.scrollOffset < this.getHelpLines().length - this.visibleRows) {
            if (this.downLabel == null) {
                this.downLabel = "\u2193";
            }
            // LEFT|BOTTOM here against RIGHT|BOTTOM for the up marker puts the two markers either
            // side of x 120.
            graphics.drawString(this.downLabel, 125, 316, 4 | 32);
        }
    }

    public final void release() {
        this.lines = null;
    }

    public final void load() {
    }
}
