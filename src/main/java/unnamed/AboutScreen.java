/*
 * Shows a static about page: render clears the 240x320 screen to black, draws the info strings in
 * white, centred one per row, and puts the return label in the bottom-right corner. Pressing the
 * key with code -7 switches the scene manager to scene 2 and resets the shared menu state to 0.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class AboutScreen extends Screen
{
  /**
   * About information.
   */
  private String[] aboutString = { "天界传说", "版本1.0", "样例工作室", "样例团队",
      "客服电话", "000-00000000", "客服邮箱", "support@studio.example" };

  /**
   * Width of nine wide characters.
   */
  private int delta = TextStyle.wideCharWidth * 9;

  /**
   * "Return" label.
   */
  private String returnString = "返回";

  public AboutScreen(GameCanvas2 midlet)
  {
    super(midlet);
  }

  public final void dispose()
  {
  }

  public final void tick()
  {
  }

  public final void keyPressed(int code)
  {
    if (code == -7)
    {
      manager.switchScene((byte) 2);
      TextStyle.menuState = 0;

    }
  }

  public final void keyReleased(int code)
  {
  }

  public final void render(Graphics g)
  {

    g.setColor(0);
    g.fillRect(0, 0, 240, 320);
    {
      g.setColor(0xffffff);
      g.setFont(TextStyle.font);
      for (int i = 0; i < aboutString.length; i++)
      {
        // Row i starts at y = 80 + i * (lineHeight + 6), so each row is the font height plus 6
        // pixels of spacing below the previous one.
        g.drawString(aboutString[i], 120, 80
            + (i * (TextStyle.lineHeight + 6)), Graphics.TOP
            | Graphics.HCENTER);

      }

    }

    g.drawString(returnString, 236, 316, Graphics.BOTTOM | Graphics.RIGHT);
  }
}
