/*
 * Draws a fixed block of white, centered text lines with a back label in the bottom-right corner.
 * Key code -7 leaves for panel 2 and sets its map to 4.
 */
import javax.microedition.lcdui.Graphics;

public final class AboutScreen extends Screen
{
	private String[]	lines;

	private int			titleY	  = TextMetrics.cellWidth * 9;

	private String		backLabel = "返回";

	public AboutScreen(GameCanvas canvas)
	{
		super(canvas);
	}

	/**
	 * The array is built on first use so release can drop it and a later paint rebuilds it.
	 */
	private String[] getLines()
	{
		if (lines == null)
			lines = new String[] { "天界传说", "版本1.0", "样例工作室",
					"客服电话", "000-00000000", "客服邮箱", "support@studio.example" };
		return lines;
	}

	@Override
	public final void release()
	{
		lines = null;
	}

	@Override
	public final void load()
	{}

	@Override
	public final void onKey(int keyCode)
	{
		if (keyCode == -7)
		{
			// changeMap is called on manager.panel after showPanel runs, so it acts on whatever
			// panel showPanel leaves there.
			manager.showPanel((byte) 2);
			TextMetrics.pendingState = 0;
			manager.panel.changeMap((byte) 4);
		}
	}

	@Override
	public final void onEvent(int eventId)
	{}

	@Override
	public final void paint(Graphics graphics)
	{
		graphics.setColor(16777215);
		graphics.setFont(TextMetrics.font);
		// Line j's top is 80 + j * (lineHeight + 6); with lineHeight 12 the third line (j = 2)
		// sits at 116, centered on x 120.
		for (int j = 0; j < getLines().length; j++)
			graphics.drawString(getLines()[j], 120, 80 + j
					* (TextMetrics.lineHeight + 6), Graphics.HCENTER | Graphics.TOP);
		graphics.drawString(backLabel, 236, 318,
				Graphics.BOTTOM | Graphics.RIGHT);
	}
}
