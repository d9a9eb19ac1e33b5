/*
 * Shows a scrollable page of help text, with a back label and arrow hints. scrollY is the y of the
 * first line. The up and down keys move it by one line height between scrollTop and scrollBottom.
 * paint draws every line from scrollY inside a clipped window, so only the lines in that window
 * appear. The back key switches to scene 12 or scene 2, depending on MenuScreen.imageId, and
 * returns the scroll to the top.
 */
package com.gardelin.screen;

import com.gardelin.battle.Effect;
import com.gardelin.config.Constants;

import javax.microedition.lcdui.Graphics;

/***
 * 游戏介绍与操作说明
 ****/
public final class HelpScreen extends BaseScreen {
    private String[] helpLines = {
        "游戏介绍",
        "剑与魔法，天使与魔兽，",
        "在神秘的依诺斯大陆上",
        "体验火爆、刺激、精彩",
        "连绵的冒险！通过不断",
        "地提高自身装备和等级，",
        "完成任务获取丰厚的奖",
        "励。与天神大战，拯救",
        "世界改变自己命运！",
        "",
        "操作",
        "菜单界面——",
        "方向键上（或数字键２）：",
        "向上移动",
        "方向键下（或数字键８）：",
        "向下移动",
        "方向键左（或数字键４）：",
        "向左移动",
        "方向键右（或数字键６）：",
        "向右移动",
        "左软键（或数字键５或五",
        "向操纵杆键的中间键）：",
        "确定",
        "右软键：",
        "返回",
        "",
        "游戏界面——",
        "方向键上（或数字键２）：",
        "向上移动",
        "方向键下（或数字键８）：",
        "向下移动",
        "方向键左（或数字键４）：",
        "向左移动",
        "方向键右（或数字键６）：",
        "向右移动",
        "五向操纵杆键的中间键",
        "（或数字键５）：普通攻击 ，",
        "与NPC对话",
        "数字键1 ：",
        "特殊攻击",
        "数字键3：",
        "释放必杀",
        "数字键7：",
        "切换快捷栏道具",
        "数字键9：",
        "切换快捷栏技能",
        "数字键0：",
        "释放变身技能",
        "键盘*键：",
        "使用快捷栏道具",
        "键盘#键：",
        "使用快捷栏技能",
        "左软键：",
        "调出系统菜单或确认",
        "右软键：",
        "返回", "或取消","","",""};
    /**
     * scrollY starts equal to textTop, so the first line begins at the top of the window.
     */
    private int textTop = Constants.fontHeight;
    private int scrollY = textTop;
    private int lineHeight = Constants.fontHeight;
    /**
     * The text column is 11 padded glyphs wide and centred on the 320-pixel screen.
     */
    private int textWidth = Constants.hanWidthPadded * 11,
    textX = (320 - textWidth) / 2;
    private byte visibleLines = 14;
    /**
     * scrollBottom is textTop moved up by the lines that don't fit in the 14 visible rows. With 60
     * lines, it sits 46 line heights above textTop, which puts the last line in the last visible
     * row.
     */
    private int scrollTop = textTop,
        scrollBottom = textTop + (visibleLines * lineHeight -
                                  helpLines.length * lineHeight);

    private String[] backLabels = {"返回"},
    upArrowLabel = {"↑"},
    downArrowLabel = {"↓"};
    /**
     * Arrow cells are one glyph wide on the bottom row. The left and right cells sit next to the
     * centred one, for the case where both arrows are shown.
     */
    private int arrowWidth = Constants.hanWidthPadded,arrowHeight = Constants.fontHeight,
                arrowX = (320-arrowWidth)/2,leftArrowX = arrowX-arrowWidth,
                rightArrowX=arrowX+arrowWidth,arrowY=240-arrowHeight;

    //Constructs a HelpScreen object
    public HelpScreen(GameCanvas _game) {
        super(_game);
    }
    
    public final void release() {

    }

    public final void update() {
    }

    //Fired when a key is pressed
    public final void keyPressed(int key) {
        // Up raises scrollY, which moves the text down. It is capped at scrollTop so the first
        // line never drops below the top.
        if (key == -1) {
            scrollY += lineHeight;
            if (scrollY > scrollTop) {
                scrollY = scrollTop;

            }
        }
        // Down lowers scrollY and is floored at scrollBottom, so the text stops once the last line
        // is in view.
        if (key == -2) {
            scrollY -= lineHeight;
            if (scrollY < scrollBottom) {
            scrollY = scrollBottom;

            }
        }
        if (key == -7) {
            // imageId 2 returns to scene 12. Any other value returns to scene 2 and also resets
            // the shared state counter. Both branches set scrollY to lineHeight, which equals
            // textTop, so the next visit starts at the top.
            if(MenuScreen.imageId==2){
                game.switchScene((byte)12);
                scrollY=lineHeight;
            }else {
                game.switchScene((byte)2);
                scrollY=lineHeight;
                Constants.state=0;
            }

        }
    }

    //Not used
    public final void keyReleased(int i) {}


    //Draws the help text, the "back" label and the scroll arrows
    public final void paint(Graphics g) {

        // The first call resets the clip to the full screen. The second narrows it to the text
        // window, starting at textTop and four line heights shorter than the screen.
        g.setClip(0, 0, 320, 240);
        g.setClip(0, textTop, textWidth+100, 240 - (lineHeight<<2));

        // Each line is drawn 4 pixels below its slot.
        Effect.drawLines(g, helpLines, 0xFFFFFF,
                      textX, scrollY +4, lineHeight);


        //Draw the "back" Box
        g.setClip(320 - (Constants.hanWidthPadded<<1)-1,
                  240 - Constants.fontHeight-1,
                  (Constants.hanWidthPadded<<1)+1,
                  Constants.fontHeight+1);

        Effect.drawLines(g, backLabels,0xFFFFFF,
                      320 - (Constants.hanWidthPadded<<1),
                      240- Constants.fontHeight,
                      Constants.fontHeight);


        //Draw arrows as needed
        if (scrollY == scrollTop) {
            if (helpLines.length > visibleLines) {
                g.setClip(arrowX,
                          arrowY,
                          arrowWidth,
                          arrowHeight);

                //Draw down arrow part
                Effect.drawLines(g,downArrowLabel,0xFFFFFF,
                        arrowX,arrowY, arrowHeight);
            }
        } else if (scrollY == scrollBottom) {
            g.setClip(arrowX,
                      arrowY,
                      arrowWidth,
                      arrowHeight);

            //Draw up arrow part
            Effect.drawLines(g,upArrowLabel,0xFFFFFF,
                    arrowX,arrowY, arrowHeight);
        } else {
            g.setClip(leftArrowX,
                      arrowY,
                      arrowWidth,
                      arrowHeight);


            Effect.drawLines(g,upArrowLabel,0xFFFFFF,
                    leftArrowX,arrowY, arrowHeight);


            g.setClip(rightArrowX,
                      arrowY,
                      arrowWidth,
                      arrowHeight);

            //Draw right, down arrow part
            Effect.drawLines(g,downArrowLabel,0xFFFFFF,
                    rightArrowX,arrowY,arrowHeight);


        }
    }
}
